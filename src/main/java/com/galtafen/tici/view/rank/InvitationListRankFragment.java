/*
 * Shows an invitation ranking for a weekly or monthly period. The top three entries fill a podium
 * of photos, names and amounts, the rest go into a paged list, and a footer row shows the current
 * user's own rank. SettingManager.rankInvitationList fetches one page per call. The callback drops
 * replies whose page or period no longer match mPage and mType, sends page 1 to notifyRankData and
 * appends later pages. Scrolling near the list end asks for the next page, while pull-to-refresh
 * or switching period resets mPage to 1.
 */
package com.galtafen.tici.view.rank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.adapter.InvitationListAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.InvitationListBean;
import com.galtafen.tici.model.settings.ListBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.refresh.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class InvitationListRankFragment extends Fragment implements View.OnClickListener{


    private static final String TAG = "InvitationListRankFragm";

    private LoadMoreListView mRankListView;   //排行榜列表

    private SimpleDraweeView mFirstPhoto,mSecondPhoto,mThirdPhoto;   //第一名二名三名的头像

    private TextView mFirstName,mSecondName,mThirdName;  //第一名二名三名的名字
    private TextView mFirstCost,mSecondCost,mThirdCost;      //第一名二名三名的消费金额

    private SwipeRefreshLayout mChannelRefresh;     //下拉刷新

    /**
     * Backs the list adapter and holds only the entries below the podium, from the fourth-ranked
     * entry onward.
     */
    private List<ListBean> mRankDataList = new ArrayList<>();
    private InvitationListAdapter mRankAdpter;   //列表适配器

    private TextView mWeeklyView, mMonthlyView;       //每周榜、每月榜

    /**
     * Next page to request: reset to 1 before a fresh load and incremented after each accepted
     * reply, so once page 1 succeeds it is 2.
     */
    private int mPage = 1;     //页
    /**
     * Period sent with each request: 1 from chooseWeekData, 2 from chooseMonthData.
     */
    private int mType = 1;     //日期类型

    /**
     * Receives the page-1 list in notifyRankData; its leading podium entries are removed from that
     * same list before the rest are copied into mRankDataList.
     */
    List<ListBean> rankBeans = new ArrayList<>();

    /**
     * Latch that keeps the scroll listener from sending the same request again while the list end
     * stays in view; cleared once the user scrolls back above the threshold.
     */
    private boolean mPageLoad = false;
    private TextView mInviteList2NumerTv;
    private SimpleDraweeView mUserPhoto;
    private TextView mInviteList2Name;
    private TextView mInviteIist2DifferenceNumberTv;

    /**
     * User ids of the podium places, set to a single space when that place is empty.
     */
    private String oneId,twoId,threeId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invitation_list_rank, container, false);
        // initView must run first because chooseWeekData restyles the header views, and the reply
        // fills views that initView looks up; chooseWeekData also sends the first weekly page-1
        // request.
        initView(view);
        mPage = 1;
        chooseWeekData();
        return view;
    }

    private void initView(final View view) {
        mRankListView = (LoadMoreListView)view.findViewById(R.id.daka_rank_list_view);
        mFirstPhoto = (SimpleDraweeView)view.findViewById(R.id.daka_rank_first_photo);
        mSecondPhoto = (SimpleDraweeView)view.findViewById(R.id.daka_rank_second_photo);
        mThirdPhoto = (SimpleDraweeView)view.findViewById(R.id.daka_rank_third_photo);
        mFirstName = (TextView)view.findViewById(R.id.daka_rank_first_name);
        mSecondName = (TextView)view.findViewById(R.id.daka_rank_second_name);
        mThirdName = (TextView)view.findViewById(R.id.daka_rank_third_name);

        mFirstCost = (TextView)view.findViewById(R.id.daka_rank_first_cost);
        mSecondCost = (TextView)view.findViewById(R.id.daka_rank_second_cost);
        mThirdCost = (TextView)view.findViewById(R.id.daka_rank_third_cost);

        mChannelRefresh = (SwipeRefreshLayout)view.findViewById(R.id.channel_refresh);
        mWeeklyView = (TextView)view.findViewById(R.id.daka_rank_header_week);
        mMonthlyView = (TextView)view.findViewById(R.id.daka_rank_header_month);

        mRankListView.colorLoadMoreViewByResId(R.drawable.shape_dake_rank_header);
        Log.i(TAG, "initView:aaaa "+mRankDataList.toString());
        // The adapter gets mRankDataList, which later updates change with clear and addAll
        // followed by notifyDataSetChanged rather than by assigning the field a new list.
        mRankAdpter = new InvitationListAdapter(mRankDataList, getActivity());
        mRankListView.setAdapter(mRankAdpter);
        Log.i(TAG, "initView:适配器 "+mRankDataList.toString());
        mInviteList2NumerTv = (TextView) view.findViewById(R.id.invite_list2_numer_tv);
        mUserPhoto = (SimpleDraweeView) view.findViewById(R.id.user_photo);
        mInviteList2Name = (TextView) view.findViewById(R.id.invite_list2_name);
        mInviteIist2DifferenceNumberTv = (TextView) view.findViewById(R.id.invite_list2_difference_number_tv);

        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                //滑动到顶部的时候刷新，否则不能刷新
                boolean enable = false;
                // Pull-to-refresh is enabled only when the first row is shown with its top at
                // zero, so dragging down mid-list scrolls the list instead of reloading.
                if(mRankListView != null && mRankListView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mRankListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mRankListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mChannelRefresh.setEnabled(enable);

                //加载更多
                int totalItemCount = mRankDataList.size() + 3;
                int visibleLastIndex = mRankListView.getLastVisiblePosition() + 3;
                // The three podium entries are added back so counts line up with whole pages, and
                // a multiple of 10 means the last reply looked full. Example: page 1 returns 10, 7
                // go to the list, 7+3=10, residue 0, so loading is allowed; a page 1 of 8 gives
                // 5+3=8 and no further loads.
                int residue = totalItemCount % 10; //剩余数量
                // A load starts when the last visible position plus three passes the total minus
                // two. With 7 list rows that is 10-2=8, so last visible position 6 triggers it,
                // and the latch holds off repeats until the user scrolls back.
                if(residue == 0 && !mPageLoad && (visibleLastIndex > totalItemCount - 2)) {
                    geInvitationListRank(mPage, mType);

                    mPageLoad = true;
                }else if(visibleLastIndex <= totalItemCount - 2){
                    mPageLoad = false;
                }
            }
        });
        mFirstPhoto.setOnClickListener(InvitationListRankFragment.this);
        mSecondPhoto.setOnClickListener(InvitationListRankFragment.this);
        mThirdPhoto.setOnClickListener(InvitationListRankFragment.this);

        mWeeklyView.setOnClickListener(InvitationListRankFragment.this);
        mMonthlyView.setOnClickListener(InvitationListRankFragment.this);

        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 for the current period; its reply replaces both the podium and
                // the list.
                mPage = 1;
                geInvitationListRank(mPage, mType);
            }
        });
    }

    /***
     * 选择周数据
     */
    private void chooseWeekData() {
        mMonthlyView.setBackgroundResource(android.R.color.transparent);
        mMonthlyView.setTextColor(getResources().getColor(android.R.color.black));

        mWeeklyView.setBackgroundResource(R.drawable.shape_rank_left);
        mWeeklyView.setTextColor(getResources().getColor(R.color.white));

        // Resetting to page 1 makes any pending reply for an older page or the other period fail
        // the match check in the callback, so only this request's reply is applied.
        mPage = 1;
        mType = 1;
        geInvitationListRank(mPage, mType);
    }

    /***
     * 选择每月数据
     */
    private void chooseMonthData() {
        mWeeklyView.setBackgroundResource(android.R.color.transparent);
        mMonthlyView.setBackgroundResource(R.drawable.shape_rank_right);

        mWeeklyView.setTextColor(getResources().getColor(android.R.color.black));
        mMonthlyView.setTextColor(getResources().getColor(android.R.color.white));

        mPage = 1;
        // Type 2 selects the monthly board; the styling mirrors chooseWeekData with the two tabs
        // swapped.
        mType = 2;
        geInvitationListRank(mPage, mType);
    }


    //获取排行榜
    public void geInvitationListRank(final int page, final int mType){
        // The parameter mType hides the field of the same name, so the callback reads the field
        // through InvitationListRankFragment.this. The cast requires the host activity to be a
        // BaseActivity.
        SettingManager.rankInvitationList((BaseActivity) getActivity(), mType, page, new HttpUiCallBack<InvitationListBean >() {
            @Override
            public void onSuccess(BaseActivity context, InvitationListBean response) {
                Log.i(TAG, "onSuccess:111 "+response.toString());
                // Drops stale replies. For example, if the user switches to monthly before a
                // weekly page-1 reply arrives, the field is then 2 and the weekly reply is
                // ignored; a late page-3 reply after a refresh has reset mPage to 1 is dropped the
                // same way.
                if (page != mPage || mType != InvitationListRankFragment.this.mType) {
                    return;
                }
                // Page 1 replaces the podium and the list; later pages only append to the list.
                if (page == 1) {
                    notifyRankData(response.getList());
                }else{
                    mRankDataList.addAll(response.getList());
                    Log.i(TAG, "onSuccess: 222"+mRankDataList.toString());
                    mRankAdpter.notifyDataSetChanged();
                }
                // Advances only after an accepted reply, so the next scroll-triggered load asks
                // for the following page.
                mPage++;
                mChannelRefresh.setRefreshing(false);
                Log.i(TAG, "onSuccess:当前用户 "+response.getMy_rank().getNo());

                // The footer row shows the current user's avatar and nickname from getMy_rank.
                mUserPhoto.setImageURI("https://images.example/"+response.getMy_rank().getAvatar());
                mInviteList2Name.setText(response.getMy_rank().getNickname());

                // A zero total counts as not on the board: the rank number is blanked with spaces
                // and the not-ranked label replaces the amount.
                if (response.getMy_rank().getTotalMoney() == 0){
                    mInviteList2NumerTv.setText("     ");
                    mInviteIist2DifferenceNumberTv.setText("未上榜");
                }else {
                    mInviteIist2DifferenceNumberTv.setText(response.getMy_rank().getTotalMoney() + " ");
                    mInviteList2NumerTv.setText(response.getMy_rank().getNo() + " ");

                }
            }
            @Override
            public void onFailure(BaseActivity context, String msg) {
                // Failures only stop the spinner and log; mPage stays the same, so a later load
                // asks for the same page again.
                mChannelRefresh.setRefreshing(false);
                Log.i(TAG, "onFailure: "+msg);
            }
            @Override
            public void onException(BaseActivity context, Throwable e) {
                mChannelRefresh.setRefreshing(false);
                Log.i(TAG, "onException: "+e.getMessage());
            }
        });
    }

    /**
     * 更新排行榜
     * @param listBean
     */
    public void notifyRankData(List<ListBean> listBean){
        Log.i(TAG, "notifyRankData:listbean "+listBean.toString());

            // Assigns the reply's own list, so the remove(0) calls below shorten the list that the
            // reply holds.
            rankBeans = listBean;
            // Branches on the entry count: one to three entries fill that many podium places, more
            // than three fill all three places and leave the rest for the list, and an empty list
            // hides the whole podium.
            if (rankBeans.size() == 1) {
                ListBean bean = rankBeans.get(0);

                // getRemarkName must not return null here, because isEmpty is called on it
                // directly.
                if (bean.getRemarkName().isEmpty()) {
                    mFirstName.setText(bean.getNickname());
                } else {
                    mFirstName.setText(bean.getRemarkName());
                }
                setTextMoney(mFirstCost, String.valueOf(bean.getTotalMoney()));
                mFirstPhoto.setImageURI("https://images.example/" + bean.getAvatar());

                mFirstName.setVisibility(View.VISIBLE);
                mFirstCost.setVisibility(View.VISIBLE);
                mFirstPhoto.setVisibility(View.VISIBLE);

                // Unused places hide their name and amount and clear the photo with an empty URI;
                // the photo view keeps its visibility.
                mSecondName.setVisibility(View.GONE);
                mSecondCost.setVisibility(View.GONE);
                mSecondPhoto.setImageURI("");

                mThirdName.setVisibility(View.GONE);
                mThirdCost.setVisibility(View.GONE);
                mThirdPhoto.setImageURI("");

                oneId = bean.getUser_id();        //第一
                // A single space marks the empty second and third places.
                twoId = " ";
                threeId = " ";

                // Removes the one podium entry, which empties the list, so mRankDataList ends up
                // empty.
                for (int i =0;i <1;i++){
                    rankBeans.remove(0);
                }
                mRankDataList.clear();
                mRankDataList.addAll(rankBeans);
                Log.i(TAG, "notifyRankData:前三  "+mRankDataList.toString());
                mRankAdpter.notifyDataSetChanged();
            }else if (rankBeans.size() == 2){
                ListBean bean = rankBeans.get(0);
                if (bean.getRemarkName().isEmpty()){
                    mFirstName.setText(bean.getNickname());
                }else {
                    mFirstName.setText(bean.getRemarkName());
                }

                setTextMoney(mFirstCost, String.valueOf(bean.getTotalMoney()));
                mFirstPhoto.setImageURI("https://images.example/"+bean.getAvatar());

                ListBean bean2 = rankBeans.get(1);

                if (bean2.getRemarkName().isEmpty()){
                    mSecondName.setText(bean2.getNickname());
                }else {
                    mSecondName.setText(bean2.getRemarkName());
                }

                setTextMoney(mSecondCost, String.valueOf(bean2.getTotalMoney()));
                mSecondPhoto.setImageURI("https://images.example/"+bean2.getAvatar());

                mFirstName.setVisibility(View.VISIBLE);
                mFirstCost.setVisibility(View.VISIBLE);
                mFirstPhoto.setVisibility(View.VISIBLE);

                mSecondName.setVisibility(View.VISIBLE);
                mSecondCost.setVisibility(View.VISIBLE);
                mSecondPhoto.setVisibility(View.VISIBLE);

                mThirdName.setVisibility(View.GONE);
                mThirdCost.setVisibility(View.GONE);
                mThirdPhoto.setImageURI("");

                oneId = bean.getUser_id();        //第一
                twoId = bean2.getUser_id();      //第二
                threeId = " ";

                // Removes both podium entries, so the list below shows no rows.
                for (int i =0;i <2;i++){
                    rankBeans.remove(0);
                }
                mRankDataList.clear();
                mRankDataList.addAll(rankBeans);
                mRankAdpter.notifyDataSetChanged();
            }else if (rankBeans.size() == 3){
                ListBean bean = rankBeans.get(0);
                if (bean.getRemarkName().isEmpty()){
                    mFirstName.setText(bean.getNickname());
                }else {
                    mFirstName.setText(bean.getRemarkName());
                }

                setTextMoney(mFirstCost, String.valueOf(bean.getTotalMoney()));
                mFirstPhoto.setImageURI("https://images.example/"+bean.getAvatar());

                ListBean bean2 = rankBeans.get(1);
                if (bean2.getRemarkName().isEmpty()){
                    mSecondName.setText(bean2.getNickname());
                }else {
                    mSecondName.setText(bean2.getRemarkName());
                }

                setTextMoney(mSecondCost, String.valueOf(bean2.getTotalMoney()));
                mSecondPhoto.setImageURI("https://images.example/"+bean2.getAvatar());

                ListBean bean3 = rankBeans.get(2);

                if (bean3.getRemarkName().isEmpty()){
                    mThirdName.setText(bean3.getNickname());
                }else {
                    mThirdName.setText(bean3.getRemarkName());
                }

                setTextMoney(mThirdCost, String.valueOf(bean3.getTotalMoney()));
                mThirdPhoto.setImageURI("https://images.example/"+bean3.getAvatar());

                mFirstName.setVisibility(View.VISIBLE);
                mFirstCost.setVisibility(View.VISIBLE);
                mFirstPhoto.setVisibility(View.VISIBLE);

                mSecondName.setVisibility(View.VISIBLE);
                mSecondCost.setVisibility(View.VISIBLE);
                mSecondPhoto.setVisibility(View.VISIBLE);

                mThirdName.setVisibility(View.VISIBLE);
                mThirdCost.setVisibility(View.VISIBLE);
                mThirdPhoto.setVisibility(View.VISIBLE);

                oneId = bean.getUser_id();        //第一
                twoId = bean2.getUser_id();      //第二
                threeId = bean3.getUser_id();     //第三

                // Exactly three entries all go to the podium, and the list is emptied.
                for (int i =0;i <3;i++){
                    rankBeans.remove(0);
                }
                mRankDataList.clear();
                mRankDataList.addAll(rankBeans);
                mRankAdpter.notifyDataSetChanged();

            }else if (rankBeans.size() > 3){
                // This branch shows the remark name when set, else the nickname.
                ListBean bean = rankBeans.get(0);
                if (bean.getRemarkName().isEmpty()){
                    mFirstName.setText(bean.getNickname());
                }else {
                    mFirstName.setText(bean.getRemarkName());
                }
                setTextMoney(mFirstCost, String.valueOf(bean.getTotalMoney()));
                mFirstPhoto.setImageURI("https://images.example/"+bean.getAvatar());

                ListBean bean2 = rankBeans.get(1);
                if (bean2.getRemarkName().isEmpty()){
                    mSecondName.setText(bean2.getNickname());
                }else {
                    mSecondName.setText(bean2.getRemarkName());
                }
                setTextMoney(mSecondCost, String.valueOf(bean2.getTotalMoney()));
                mSecondPhoto.setImageURI("https://images.example/"+bean2.getAvatar());
                ListBean bean3 = rankBeans.get(2);
                if (bean3.getRemarkName().isEmpty()){
                    mThirdName.setText(bean3.getNickname());
                }else {
                    mThirdName.setText(bean3.getRemarkName());
                }
                setTextMoney(mThirdCost, String.valueOf(bean3.getTotalMoney()));
                mThirdPhoto.setImageURI("https://images.example/"+bean3.getAvatar());

                mFirstName.setVisibility(View.VISIBLE);
                mFirstCost.setVisibility(View.VISIBLE);
                mFirstPhoto.setVisibility(View.VISIBLE);

                mSecondName.setVisibility(View.VISIBLE);
                mSecondCost.setVisibility(View.VISIBLE);
                mSecondPhoto.setVisibility(View.VISIBLE);

                mThirdName.setVisibility(View.VISIBLE);
                mThirdCost.setVisibility(View.VISIBLE);
                mThirdPhoto.setVisibility(View.VISIBLE);

                oneId = bean.getUser_id();        //第一
                twoId = bean2.getUser_id();      //第二
                threeId = bean3.getUser_id();     //第三

                // Removing the first three leaves entries four onward; a page of 10 gives the list
                // 7 rows.
                for (int i =0;i <3;i++){
                    rankBeans.remove(0);
                }
                mRankDataList.clear();
                mRankDataList.addAll(rankBeans);
                mRankAdpter.notifyDataSetChanged();

                // Only this branch scrolls back to the top, and it is the only one that leaves
                // rows in the list.
                mRankListView.setSelection(0);

            }else {

                // Reached only for an empty reply: every podium place is hidden and mRankDataList
                // ends up empty.
                mFirstName.setVisibility(View.GONE);
                mFirstCost.setVisibility(View.GONE);
                mFirstPhoto.setImageURI("");

                mSecondName.setVisibility(View.GONE);
                mSecondCost.setVisibility(View.GONE);
                mSecondPhoto.setImageURI("");

                mThirdName.setVisibility(View.GONE);
                mThirdCost.setVisibility(View.GONE);
                mThirdPhoto.setImageURI("");
                mRankDataList.clear();
                mRankDataList.addAll(rankBeans);
                mRankAdpter.notifyDataSetChanged();

            }
        }

    /**
     * Amounts arrive already turned into strings by String.valueOf and are shown unformatted.
     */
    private void setTextMoney(TextView priceView, String money){
        priceView.setText(money);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity; the week and month headers switch the period and reload
        // page 1.
        if (v == mWeeklyView){
            chooseWeekData();
        }else if (v == mMonthlyView){
            chooseMonthData();
        }else if (v == mFirstPhoto){
            String oneId1 = this.oneId;
        } else if (v == mSecondPhoto){
            String twoId1 = this.twoId;
        }else if (v == mThirdPhoto){
            String threeId1 = this.threeId;
        }
    }
}
