/*
 * Shows a gift ranking with four period tabs: the top three entries of the first page go into
 * fixed podium views, and the rest go into a paged list. Each tab click restyles the tabs, resets
 * the page to 1, stores a type code and calls getLoveRank. Its success callback sends page one
 * through notifyRankData or appends later pages to the list shown by the adapter. Scrolling near
 * the end of the list requests the next page, and pull-to-refresh reloads page one of the current
 * tab. A request counter drops responses that a newer request has overtaken, and tapping a filled
 * podium slot opens that user's home page.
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

public class GiftRankFragment extends Fragment implements View.OnClickListener {

    /**
     * Period tabs; the selected one gets a highlight background and the important_color text, and
     * the others get white text.
     */
    private TextView mDaylyView;
    private TextView mWeeklyView;
    private TextView mMonthlyView;
    private TextView mTotalView;

    private SwipeRefreshLayout mChannelRefresh;

    /**
     * Podium photo, name and cost views for ranks one to three, filled only by notifyRankData.
     */
    private SimpleDraweeView mFirstPhoto;
    private SimpleDraweeView mSecondPhoto;
    private SimpleDraweeView mThirdPhoto;
    private TextView mFirstName;
    private TextView mSecondName;
    private TextView mThirdName;

    private TextView mTv_cost1;
    private TextView mTv_cost2;
    private TextView mTv_cost3;

    /**
     * Holds ranks four and up of the current tab; the list fires page loads from its scroll
     * listener.
     */
    private LoadMoreListView mRankListView;

    //top three layout
    private View mDaka_rank_first_layout;
    /**
     * Podium containers, hidden or shown per slot and used as click targets for opening a profile.
     */
    private View mDaka_rank_second_layout;
    private View mDaka_rank_third_layout;

    private RankAdapter mRankAdpter;
    /**
     * Rows below the podium, handed to the adapter once in initView and afterwards only cleared,
     * refilled or appended to, never reassigned.
     */
    private List<RankBean> mRankDataList = new ArrayList<>();

    /**
     * Next page to request; set to 1 by each tab choice and by refresh, and raised after each
     * accepted success.
     */
    private int mPage = 1;
    /**
     * Type code of the selected tab (day 4, week 1, month 2, total 3); onCreateView switches it to
     * 4 before the first request.
     */
    private int mType = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_charm_rank, container, false);
        // initView must run before chooseDayData, which styles the tab views and whose request
        // callback uses the refresh layout and adapter created there.
        initView(view);
        mPage = 1;
        // The day tab is the initial selection, so the first request is page 1 with type 4.
        chooseDayData();

        return view;
    }

    /**
     * Looks up every view, routes tab and podium clicks to onClick, attaches the adapter, and
     * installs the scroll and refresh listeners.
     */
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

        mDaylyView.setOnClickListener(this);
        mWeeklyView.setOnClickListener(this);
        mMonthlyView.setOnClickListener(this);
        mTotalView.setOnClickListener(this);
        mDaka_rank_first_layout.setOnClickListener(this);
        mDaka_rank_second_layout.setOnClickListener(this);
        mDaka_rank_third_layout.setOnClickListener(this);

        mRankAdpter = new RankAdapter(getActivity());
        mRankAdpter.setRankBeans(mRankDataList);
        mRankListView.setAdapter(mRankAdpter);
        // The listener does two jobs: it gates pull-to-refresh and it triggers loading the next
        // page.
        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is enabled only when row 0 is the first visible row and its top edge
                // sits exactly at 0, so a downward swipe mid-list scrolls instead of refreshing;
                // with no child views, such as an empty list, refresh stays disabled.
                boolean enable = false;
                if (mRankListView != null && mRankListView.getChildCount() > 0) {
                    boolean firstItemVisible = mRankListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = mRankListView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mChannelRefresh.setEnabled(enable);

                // the top three entries are shown outside the list, so they are added back to the count
                int count = mRankDataList.size() + 3;
                // The last visible list position is shifted by 3 so it counts on the same overall
                // rank scale as count.
                int position = mRankListView.getLastVisiblePosition() + 3;
                // Example: a first page of 10 entries leaves 7 rows in the list, so count is 10;
                // when row 6 becomes visible, position is 9, which is above 8, so the next page is
                // requested. A count that is not a multiple of ten, as after a short page, stops
                // further scroll loads.
                if(count != 0 && count % 10 == 0 && !mPageLoad && position > count - 2){
                    getLoveRank(mPage, mType);
                    // Setting the flag right after the call keeps later onScroll calls near the
                    // bottom from sending the same request again.
                    mPageLoad = true;
                }else {
                    // The flag clears once position falls back to count - 2 or below, for example
                    // after appended rows raise count.
                    if (position <= count - 2) {
                        mPageLoad = false;
                    }
                }
            }
        });
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 for the current tab, so its response goes through
                // notifyRankData and replaces the podium and the list.
                mPage = 1;
                getLoveRank(mPage, mType);
            }
        });
    }

    /**
     * The day tab uses the shape_rank_left drawable as its highlight and selects type 4.
     */
    private void chooseDayData() {
        mDaylyView.setBackgroundResource(R.drawable.shape_rank_left);
        mWeeklyView.setBackgroundResource(android.R.color.transparent);
        mMonthlyView.setBackgroundResource(android.R.color.transparent);
        mTotalView.setBackgroundResource(android.R.color.transparent);

        mDaylyView.setTextColor(getResources().getColor(R.color.important_color));
        mWeeklyView.setTextColor(Color.WHITE);
        mMonthlyView.setTextColor(Color.WHITE);
        mTotalView.setTextColor(Color.WHITE);

        mPage = 1;
        mType = 4;
        getLoveRank(mPage, mType);
    }

    /**
     * The week tab's highlight is a plain white background; it selects type 1.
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
        mType = 1;
        getLoveRank(mPage, mType);
    }

    /**
     * The month tab is highlighted with a plain white background and selects type 2.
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
        mType = 2;
        getLoveRank(mPage, mType);
    }

    /**
     * The total tab uses the shape_rank_right drawable as its highlight and selects type 3.
     */
    private void chooseTotalData() {
        mDaylyView.setBackgroundResource(android.R.color.transparent);
        mWeeklyView.setBackgroundResource(android.R.color.transparent);
        mMonthlyView.setBackgroundResource(android.R.color.transparent);
        mTotalView.setBackgroundResource(R.drawable.shape_rank_right);

        mDaylyView.setTextColor(Color.WHITE);
        mWeeklyView.setTextColor(Color.WHITE);
        mMonthlyView.setTextColor(Color.WHITE);
        mTotalView.setTextColor(getResources().getColor(R.color.important_color));

        mPage = 1;
        mType = 3;
        getLoveRank(mPage, mType);
    }

    /**
     * True from a scroll-triggered load until the scroll position moves back away from the end; it
     * blocks repeated loads meanwhile.
     */
    private boolean mPageLoad = false;
    /**
     * Id of the most recent request. Responses of earlier requests are ignored.
     */
    private int mRequestId = 0;
    /**
     * Sends the ranking request for the given page and type. Only the newest request's success
     * changes any data: page one rebuilds the podium and list, and other pages append rows. Each
     * outcome stops the refresh spinner.
     */
    public void getLoveRank(final int page, int type) {
        // Pre-increment gives this call its own id; any later call raises mRequestId, so this
        // callback's check then fails and its result is dropped. For example, switching tabs while
        // page 2 loads discards page 2.
        final int requestId = ++mRequestId;
        SettingManager.rankGift((BaseActivity) getActivity(), type, page, new HttpUiCallBack<RankListBean>() {
            @Override
            public void onSuccess(BaseActivity context, final RankListBean result) {
                if (requestId != mRequestId) {
                    return;
                }
                // Only page one feeds the podium; later pages hold ranks beyond the first three,
                // so they go straight into the list.
                if(page == 1){
                    notifyRankData(result.getList());
                }else {
                    mRankDataList.addAll(result.getList());
                    mRankAdpter.notifyDataSetChanged(); // 添加后刷新
                }
                // Advanced on every success of the latest request, so the next scroll-triggered load asks for the
                // following page. A refresh or a tab switch resets it to 1 first.
                mPage++;

                // Cleared on every success, including a page-two load where no refresh gesture was
                // active.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity context, String error) {
                // Failures skip the request-id check and leave mPage unchanged, so a later load
                // asks for the same page again.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity context, Throwable e) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Holds the most recent page-one list; notifyRankData removes its first entries in place.
     */
    List<RankBean> rankBeans = new ArrayList<>();
    /**
     * Splits a page-one result: up to three leading entries fill the podium slots and record their
     * user ids, and the remaining entries replace the list rows. Each branch ends by refilling
     * mRankDataList and notifying the adapter.
     */
    public void notifyRankData(List<RankBean> zhekous) {
        // The list is kept by reference and then shortened in place, so the caller's list loses
        // its leading entries too.
        rankBeans = zhekous;

        // With a single entry, only the first slot is shown; INVISIBLE keeps the other slots'
        // space in the layout, and their ids are zeroed so taps on them do nothing.
        if(rankBeans.size() == 1){
            RankBean rankBean = rankBeans.get(0);
            mFirstPhoto.setImageURI("https://media.example/" + rankBean.getAvatar());
            mFirstName.setText(rankBean.getNickname());

            mTv_cost1.setText(rankBean.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);

            oneId = rankBean.getUser_id();
            twoId = 0;
            threeId = 0;

            // Removing index 0 once per podium entry shifts the rest down; with one entry this
            // leaves the list empty.
            for(int i = 0; i < 1; i++){
                rankBeans.remove(0);
            }

            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged(); // 添加后刷新

        }else if(rankBeans.size() == 2){
            RankBean oneRankBean = rankBeans.get(0);
            mFirstName.setText(oneRankBean.getNickname());
            mFirstPhoto.setImageURI("https://media.example/" + oneRankBean.getAvatar());

            mTv_cost1.setText(oneRankBean.getTotalMoney());

            RankBean towRankBean = rankBeans.get(1);
            mSecondName.setText(towRankBean.getNickname());
            mSecondPhoto.setImageURI("https://media.example/" + towRankBean.getAvatar());

            mTv_cost2.setText(towRankBean.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);

            oneId = oneRankBean.getUser_id();
            twoId = towRankBean.getUser_id();
            threeId = 0;

            // Two removals take ranks one and two off the front, leaving no list rows for a
            // two-entry page.
            for(int i = 0; i < 2; i++){
                rankBeans.remove(0);
            }

            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged(); // 添加后刷新

        }else if (rankBeans.size() == 3){
            RankBean oneRankBean = rankBeans.get(0);
            mFirstName.setText(oneRankBean.getNickname());
            mFirstPhoto.setImageURI("https://media.example/" + oneRankBean.getAvatar());

            mTv_cost1.setText(oneRankBean.getTotalMoney());

            RankBean towRankBean = rankBeans.get(1);
            mSecondName.setText(towRankBean.getNickname());
            mSecondPhoto.setImageURI("https://media.example/" + towRankBean.getAvatar());

            mTv_cost2.setText(towRankBean.getTotalMoney());

            RankBean threeRankBean = rankBeans.get(2);
            mThirdName.setText(threeRankBean.getNickname());
            mThirdPhoto.setImageURI("https://media.example/" + threeRankBean.getAvatar());

            mTv_cost3.setText(threeRankBean.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);

            oneId = oneRankBean.getUser_id();
            twoId = towRankBean.getUser_id();
            threeId = threeRankBean.getUser_id();

            for(int i = 0; i < 3; i++){
                rankBeans.remove(0);
            }

            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged(); // 添加后刷新


        }else if (rankBeans.size() > 3){
            RankBean oneRankBean = rankBeans.get(0);
            mFirstName.setText(oneRankBean.getNickname());
            mFirstPhoto.setImageURI("https://media.example/" + oneRankBean.getAvatar());

            mTv_cost1.setText(oneRankBean.getTotalMoney());

            RankBean towRankBean = rankBeans.get(1);
            mSecondName.setText(towRankBean.getNickname());
            mSecondPhoto.setImageURI("https://media.example/" + towRankBean.getAvatar());

            mTv_cost2.setText(towRankBean.getTotalMoney());

            RankBean threeRankBean = rankBeans.get(2);
            mThirdName.setText(threeRankBean.getNickname());
            mThirdPhoto.setImageURI("https://media.example/" + threeRankBean.getAvatar());

            mTv_cost3.setText(threeRankBean.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);

            oneId = oneRankBean.getUser_id();
            twoId = towRankBean.getUser_id();
            threeId = threeRankBean.getUser_id();

            for(int i = 0; i < 3; i++){
                rankBeans.remove(0);
            }

            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged(); // 添加后刷新
        }else {
            mDaka_rank_first_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);

            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged(); // 添加后刷新
        }
    }

    /**
     * Dispatches by view identity: tabs reload data, and podium containers open a profile.
     */
    @Override
    public void onClick(View v) {
        if (v == mDaylyView) {
            chooseDayData();
        } else if (v == mWeeklyView) {
            chooseWeekData();
        } else if (v == mMonthlyView) {
            chooseMonthData();
        } else if (v == mTotalView) {
            chooseTotalData();
        } else if (v == mDaka_rank_first_layout){
            // A zero id marks an empty slot, so no activity starts; otherwise the id is passed as
            // a string under the "userId" extra.
            if(oneId != 0){
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId", oneId + "");
                getActivity().startActivity(intent);
            }
        } else if (v == mDaka_rank_second_layout){
            if(twoId != 0){
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId", twoId + "");
                getActivity().startActivity(intent);
            }
        } else if (v == mDaka_rank_third_layout){
            if(threeId != 0) {
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId", threeId + "");
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * User ids shown in podium slots one to three, set by notifyRankData; 0 means the slot holds
     * no user.
     */
    private int oneId,twoId,threeId;

}
