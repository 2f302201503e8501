/*
 * Shows a spending leaderboard for four time ranges: a podium with the top three entries and a
 * paged list of everyone after them. Tapping a range tab restyles the tabs, resets paging to page
 * 1 and sets the type code passed to SettingManager.rankWealth. The reply either rebuilds the
 * podium and list through notifyRankData (page 1) or is appended to the list (later pages). The
 * fields mPage and mType are shared by tab clicks, pull-to-refresh and scroll paging, and replies
 * that no longer match them are ignored. Tapping a filled podium slot opens MainHomePageActivity
 * for the user id stored when the podium was filled.
 */
package com.galtafen.tici.view.rank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.adapter.RankAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.RankBean;
import com.galtafen.tici.model.settings.RankListBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.main.MainHomePageActivity;
import com.galtafen.uikit.refresh.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the four range tabs and the three podium slots, and onClick tells
 * them apart by comparing view references.
 */
public class ConsumptionRankFragment extends Fragment implements View.OnClickListener{

    private SwipeRefreshLayout mChannelRefresh;
    private TextView mDaylyView;
    private TextView mWeeklyView;
    private TextView mMonthlyView;
    private TextView mTotalView;
    private View mDaka_rank_first_layout;
    private View mDaka_rank_second_layout;
    private View mDaka_rank_third_layout;
    private SimpleDraweeView mFirstPhoto;
    private SimpleDraweeView mSecondPhoto;
    private SimpleDraweeView mThirdPhoto;
    private TextView mFirstName;
    private TextView mSecondName;
    private TextView mThirdName;
    private LoadMoreListView mRankListView;
    private RankAdapter mRankAdpter;

    /**
     * Rows shown below the podium. The same list object is handed to the adapter in initView and
     * is only ever cleared and refilled, never reassigned. Each change is followed by
     * notifyDataSetChanged.
     */
    private List<RankBean> mRankDataList = new ArrayList<>();

    /**
     * Page number for the next request. The tab choosers and pull-to-refresh reset it to 1, and a
     * successful reply moves it to the page after the one answered.
     */
    private int mPage = 1;
    /**
     * Range code sent to the server, as set by the choosers: 4 for day, 1 for week, 2 for month
     * and 3 for total. onCreateView calls chooseDayData before any request, so the initial 1 is
     * replaced by 4 first.
     */
    private int mType = 1;
    private TextView mTv_cost1;
    private TextView mTv_cost2;
    private TextView mTv_cost3;
    /**
     * Last list passed to notifyRankData. Because that method removes the podium entries from this
     * same object, it ends up holding only the entries below the podium.
     */
    List<RankBean> rankBeans = new ArrayList<>();
    /**
     * Latch that stops onScroll from sending a request on every scroll event while the bottom
     * stays in view. It is cleared once the user scrolls back above the threshold.
     */
    private boolean mPageLoad = false;
    /**
     * User ids behind the three podium slots. Slots left empty by a one- or two-entry reply get 0,
     * and onClick opens nothing for 0.
     */
    private int oneId;
    private int twoId;
    private int threeId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charm_rank,container,false);
        // initView must run first, because chooseDayData restyles the tab views and the reply
        // writes into the adapter that initView creates.
        initView(view);
        mPage = 1;
        // Selects the day tab and sends the first request, so the day range is what opens by
        // default.
        chooseDayData();
        return view;
    }

    private void initView(View view) {
        mChannelRefresh = (SwipeRefreshLayout) view.findViewById(R.id.channel_refresh);
        mDaylyView = (TextView) view.findViewById(R.id.daka_rank_header_day);
        mWeeklyView = (TextView) view.findViewById(R.id.daka_rank_header_week);
        mMonthlyView = (TextView) view.findViewById(R.id.daka_rank_header_month);
        mTotalView = (TextView) view.findViewById(R.id.daka_rank_header_total);
        mDaka_rank_first_layout = view.findViewById(R.id.daka_rank_first_layout);
        mDaka_rank_second_layout = view.findViewById(R.id.daka_rank_second_layout);
        mDaka_rank_third_layout = view.findViewById(R.id.daka_rank_third_layout);
        mFirstPhoto = (SimpleDraweeView) view.findViewById(R.id.daka_rank_first_photo);
        mSecondPhoto = (SimpleDraweeView) view.findViewById(R.id.daka_rank_second_photo);
        mThirdPhoto = (SimpleDraweeView) view.findViewById(R.id.daka_rank_third_photo);
        mFirstName = (TextView) view.findViewById(R.id.daka_rank_first_name);
        mSecondName = (TextView) view.findViewById(R.id.daka_rank_second_name);
        mThirdName = (TextView) view.findViewById(R.id.daka_rank_third_name);
        mRankListView = (LoadMoreListView) view.findViewById(R.id.daka_rank_list_view);
        mTv_cost1 = (TextView) view.findViewById(R.id.tv_cost1);
        mTv_cost2 = (TextView) view.findViewById(R.id.tv_cost2);
        mTv_cost3 = (TextView) view.findViewById(R.id.tv_cost3);

        //榜单的不同时间段及前三名的点击
        mDaylyView.setOnClickListener(this);
        mWeeklyView.setOnClickListener(this);
        mMonthlyView.setOnClickListener(this);
        mTotalView.setOnClickListener(this);
        mDaka_rank_first_layout.setOnClickListener(this);
        mDaka_rank_second_layout.setOnClickListener(this);
        mDaka_rank_third_layout.setOnClickListener(this);

        //1.初始化adapter添加上去
        mRankAdpter = new RankAdapter(getActivity());
        // The adapter gets the fragment's own list, so later in-place changes to mRankDataList are
        // what it displays after notifyDataSetChanged.
        mRankAdpter.setRankBeans(mRankDataList);
        mRankListView.setAdapter(mRankAdpter);
        //设置监听器，保证下拉刷新的正常使用，并在滚动到底部时加载下一页
        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Pull-to-refresh is enabled only when the first row is visible and its top edge
                // sits at 0, so a downward swipe inside a scrolled list scrolls it instead. With
                // no rows, getChildCount is 0 and refresh stays disabled.
                boolean enable = mRankListView!=null && mRankListView.getChildCount() > 0
                        && mRankListView.getFirstVisiblePosition()==0
                        && mRankListView.getChildAt(0).getTop()==0;
                mChannelRefresh.setEnabled(enable);

                // The three podium entries were taken out of the list, so 3 is added back to
                // compare against the server's page size. Example: a first page of 10 has 3 on the
                // podium and 7 rows, giving 10.
                int totalItemCount = mRankDataList.size() + 3;
                // Shifted by the same 3 so it is measured on the same scale as totalItemCount.
                int lastvisibleitemposition = mRankListView.getLastVisiblePosition() + 3;

                // Loads the next page only when the count is a multiple of 10 (a shorter page ends
                // paging), no load is pending, and the last visible row is past total minus 2.
                // Example: total 10 with last visible index 6 gives 9 > 8, so page mPage is
                // requested.
                if(totalItemCount!=0 && totalItemCount%10==0 && !mPageLoad &&
                        lastvisibleitemposition>totalItemCount -2){
                    getLoveRank(mPage,mType);
                    mPageLoad = true;
                }else if(lastvisibleitemposition<=totalItemCount-2){
                    mPageLoad = false;
                }

            }
        });

        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新原来的内容
                mPage = 1;
                // Reloads page 1 of the current range. Its reply goes through notifyRankData and
                // rebuilds both podium and list.
                getLoveRank(mPage,mType);

            }
        });

    }

    /**
     * 点击日榜
     */
    private void chooseDayData() {
        // The day tab is the left end and uses a shaped drawable. The middle tabs use a plain
        // white background when selected.
        mDaylyView.setBackgroundResource(R.drawable.shape_rank_left);
        mWeeklyView.setBackgroundResource(android.R.color.transparent);
        mMonthlyView.setBackgroundResource(android.R.color.transparent);
        mTotalView.setBackgroundResource(android.R.color.transparent);
        mDaylyView.setTextColor(getResources().getColor(R.color.important_color));
        mWeeklyView.setTextColor(Color.WHITE);
        mMonthlyView.setTextColor(Color.WHITE);
        mTotalView.setTextColor(Color.WHITE);
        mPage = 1;
        // Day range code. A reply for the previously selected type is dropped by the mType check
        // in getLoveRank.
        mType = 4;
        getLoveRank(mPage,mType);
    }

    /**
     * 点击周榜
     */
    private void chooseWeekData() {
        mDaylyView.setBackgroundResource(android.R.color.transparent);
        mWeeklyView.setBackgroundColor(Color.WHITE);
        mMonthlyView.setBackgroundResource(android.R.color.transparent);
        mTotalView.setBackgroundResource(android.R.color.transparent);
        mDaylyView.setTextColor(Color.WHITE);
        mWeeklyView.setTextColor(getResources().getColor(R.color.important_color));
        mMonthlyView.setTextColor(Color.WHITE);
        mTotalView.setTextColor(Color.WHITE);
        mPage = 1;
        // Week range code.
        mType = 1;
        getLoveRank(mPage,mType);
    }

    /**
     * Selects the month tab: white background and highlight text on it, transparent background and
     * white text on the others, then requests page 1.
     */
    private void chooseMonthData() {
        mDaylyView.setBackgroundResource(android.R.color.transparent);
        mWeeklyView.setBackgroundResource(android.R.color.transparent);
        mMonthlyView.setBackgroundColor(Color.WHITE);
        mTotalView.setBackgroundResource(android.R.color.transparent);
        mDaylyView.setTextColor(Color.WHITE);
        mWeeklyView.setTextColor(Color.WHITE);
        mMonthlyView.setTextColor(getResources().getColor(R.color.important_color));
        mTotalView.setTextColor(Color.WHITE);
        mPage = 1;
        // Month range code.
        mType = 2;
        getLoveRank(mPage,mType);
    }

    private void chooseTotalData() {
        mDaylyView.setBackgroundResource(android.R.color.transparent);
        mWeeklyView.setBackgroundResource(android.R.color.transparent);
        mMonthlyView.setBackgroundResource(android.R.color.transparent);
        // The total tab is the right end and, like the day tab, uses a shaped drawable instead of
        // a flat colour.
        mTotalView.setBackgroundResource(R.drawable.shape_rank_right);
        mDaylyView.setTextColor(Color.WHITE);
        mWeeklyView.setTextColor(Color.WHITE);
        mMonthlyView.setTextColor(Color.WHITE);
        mTotalView.setTextColor(getResources().getColor(R.color.important_color));
        mPage = 1;
        // Total range code.
        mType = 3;
        getLoveRank(mPage,mType);
    }

    /**
     * http
     * 获取消费榜
     * @param page 页码
     * @param type 榜单时间段类型
     */
    public void getLoveRank(final int page, final int type) {
        // The hosting activity must be a BaseActivity for this cast. All three callbacks stop the
        // refresh spinner, so it never stays on after the current reply.
        SettingManager.rankWealth((BaseActivity) getActivity(), type, page, new HttpUiCallBack<RankListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, RankListBean data) {
                // A reply for another tab or page is dropped. Page 1 replaces the podium and the
                // list, and later pages are appended. mPage becomes the page after the one
                // answered, so a failure leaves it on the page that still needs loading.
                if (type != mType || page != mPage) {
                    return;
                }
                if(page == 1){
                    notifyRankData(data.getList());
                }else{
                    // Later pages go entirely into the list. The podium keeps the entries from
                    // page 1.
                    mRankDataList.addAll(data.getList());
                    mRankAdpter.notifyDataSetChanged();
                }
                mPage = page + 1;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * 填充消费榜数据
     */

    public void notifyRankData(List<RankBean> rankBeans) {
        // Keeps a reference rather than a copy, so removing the podium entries below also shrinks
        // the caller's list.
        this.rankBeans = rankBeans;
        // Branches on the reply size: one, two, three, more than three, or none. It fills that
        // many podium slots and hides the rest with INVISIBLE, which keeps their space in the
        // layout.
        if(rankBeans.size() ==1){
            RankBean rankBean1 = rankBeans.get(0);
            // The avatar value is a path appended to a fixed URL prefix before the image view
            // loads it.
            mFirstPhoto.setImageURI("https://media.example/" + rankBean1.getAvatar());
            mFirstName.setText(rankBean1.getNickname());
            mTv_cost1.setText(rankBean1.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);

            oneId = rankBean1.getUser_id();
            // 0 marks the unused slots so onClick opens no profile for them.
            twoId = 0;
            threeId = 0;

            // Takes the podium entry off the front. Each remove(0) shifts the next entry to index
            // 0, so the loop strips exactly the podium's count.
            for(int i=0;i<1;i++){
                rankBeans.remove(0);
            }
            // Clear followed by addAll replaces the rows instead of appending, as a page-1 reply
            // requires.
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();

        }else if(rankBeans.size() ==2){
            RankBean rankBean1 = rankBeans.get(0);
            mFirstName.setText(rankBean1.getNickname());
            mFirstPhoto.setImageURI("https://media.example/"+rankBean1.getAvatar());
            mTv_cost1.setText(rankBean1.getTotalMoney());
            RankBean rankBean2 = rankBeans.get(1);
            mSecondName.setText(rankBean2.getNickname());
            mSecondPhoto.setImageURI("https://media.example/"+rankBean2.getAvatar());
            mTv_cost2.setText(rankBean2.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);

            oneId = rankBean1.getUser_id();
            twoId = rankBean2.getUser_id();
            threeId = 0;

            for(int i=0;i<2;i++){
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();


        }else if(rankBeans.size() ==3){
            // All three slots are filled here. After removing three entries the list is empty, so
            // nothing shows below the podium.
            RankBean rankBean1 = rankBeans.get(0);
            mFirstName.setText(rankBean1.getNickname());
            mFirstPhoto.setImageURI("https://media.example/"+rankBean1.getAvatar());
            mTv_cost1.setText(rankBean1.getTotalMoney());
            RankBean rankBean2 = rankBeans.get(1);
            mSecondName.setText(rankBean2.getNickname());
            mSecondPhoto.setImageURI("https://media.example/"+rankBean2.getAvatar());
            mTv_cost2.setText(rankBean2.getTotalMoney());
            RankBean rankBean3 = rankBeans.get(2);
            mThirdName.setText(rankBean3.getNickname());
            mThirdPhoto.setImageURI("https://media.example/"+rankBean3.getAvatar());
            mTv_cost3.setText(rankBean3.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);

            oneId = rankBean1.getUser_id();
            twoId = rankBean2.getUser_id();
            threeId = rankBean3.getUser_id();

            for(int i=0;i<3;i++){
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();


        }else if(rankBeans.size() > 3) {
            // Same podium fill as the three-entry case, and the remainder becomes the list.
            // Example: 10 entries leave 3 on the podium and 7 rows.
            RankBean rankBean1 = rankBeans.get(0);
            mFirstName.setText(rankBean1.getNickname());
            mFirstPhoto.setImageURI("https://media.example/" + rankBean1.getAvatar());
            mTv_cost1.setText(rankBean1.getTotalMoney());
            RankBean rankBean2 = rankBeans.get(1);
            mSecondName.setText(rankBean2.getNickname());
            mSecondPhoto.setImageURI("https://media.example/" + rankBean2.getAvatar());
            mTv_cost2.setText(rankBean2.getTotalMoney());
            RankBean rankBean3 = rankBeans.get(2);
            mThirdName.setText(rankBean3.getNickname());
            mThirdPhoto.setImageURI("https://media.example/" + rankBean3.getAvatar());
            mTv_cost3.setText(rankBean3.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);

            oneId = rankBean1.getUser_id();
            twoId = rankBean2.getUser_id();
            threeId = rankBean3.getUser_id();

            for (int i = 0; i < 3; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();

        }else{
            //没有一个
            mDaka_rank_first_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        // Tab taps reset to page 1 and refetch through the chooser methods. Podium taps open a
        // profile.
        if(view == mDaylyView){
            chooseDayData();
        }else if(view == mWeeklyView) {
            chooseWeekData();
        }else if(view == mMonthlyView){
            chooseMonthData();
        }else if(view == mTotalView){
            chooseTotalData();
        }else if(view == mDaka_rank_first_layout){
            // 0 means the slot has no user, so the tap does nothing.
            if(oneId !=0){
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                // The id is passed as a String extra under "userId", built by string
                // concatenation.
                intent.putExtra("userId",""+oneId);
                getActivity().startActivity(intent);
            }
        }else if(view == mDaka_rank_second_layout){
            // 0 means no second-place user was set, so the tap does nothing.
            if(twoId !=0){
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId",""+twoId);
                getActivity().startActivity(intent);
            }
        }else if(view == mDaka_rank_third_layout){
            // 0 means no third-place user was set, so the tap does nothing.
            if(threeId !=0){
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId",""+threeId);
                getActivity().startActivity(intent);
            }
        }
    }
}
