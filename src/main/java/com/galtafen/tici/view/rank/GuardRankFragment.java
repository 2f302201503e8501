/*
 * Shows a guard ranking with four period tabs, where the first three entries of each first page
 * fill three podium slots and every later entry goes into a paging list. Tapping a tab restyles
 * the tab row, resets the page to 1 and calls getLoveRank with that tab's type code. A first-page
 * reply goes through notifyRankData, and later pages are appended to the list. mPage, mType and
 * mLoadGeneration are shared between each request and its callback so that replies for an old tab,
 * an old list or an out-of-order page are dropped. The list's scroll listener both gates
 * pull-to-refresh and triggers loading of the next page.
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
 * Serves as the single click listener for the four tabs and the three podium slots; onClick tells
 * them apart by view identity.
 */
public class GuardRankFragment extends Fragment implements View.OnClickListener {

    private TextView mMonthlyView;
    private TextView mTotalView;
    private TextView mWeeklyView;
    private TextView mDaylyView;

    /**
     * Podium containers for ranks one to three, set INVISIBLE when the current list has no entry
     * for that slot.
     */
    private View mDaka_rank_first_layout;
    private View mDaka_rank_second_layout;
    private View mDaka_rank_third_layout;

    private SimpleDraweeView mFirstPhoto;
    private SimpleDraweeView mSecondPhoto;
    private SimpleDraweeView mThirdPhoto;

    private TextView mFirstName;
    private TextView mSecondName;
    private TextView mThirdName;
    private TextView mTv_cost1;
    private TextView mTv_cost2;
    private TextView mTv_cost3;

    private LoadMoreListView mRankListView;
    private RankAdapter mRankAdpter;
    private SwipeRefreshLayout mChannelRefresh;
    private List<RankBean> mRankDataList = new ArrayList<>();
    /**
     * Always the next page to request: reset to 1 when a list starts over and advanced only after
     * a reply is accepted.
     */
    private int mPage = 1; // 页码
    /**
     * The initial 1 is replaced by 4 in onCreateView before any request is sent, so the day list
     * is the first one shown.
     */
    private int mType = 1; // 每周
    /**
     * Holds the last list given to notifyRankData; by then its podium entries have been removed
     * from it.
     */
    List<RankBean> rankBeans = new ArrayList<>();
    /**
     * User ids behind the three podium slots; 0 marks an empty slot, and onClick ignores taps on
     * such a slot.
     */
    private int oneId;
    private int twoId;
    private int threeId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound in initView before chooseDayData runs, because it restyles the tab
        // views and reads mChannelRefresh through the callback.
        View view = inflater.inflate(R.layout.fragment_charm_rank, container, false);
        initView(view);
        mPage = 1;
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

        mDaylyView.setOnClickListener(this);
        mWeeklyView.setOnClickListener(this);
        mMonthlyView.setOnClickListener(this);
        mTotalView.setOnClickListener(this);

        mDaka_rank_first_layout.setOnClickListener(this);
        mDaka_rank_second_layout.setOnClickListener(this);
        mDaka_rank_third_layout.setOnClickListener(this);

        // The adapter receives mRankDataList once; later code clears and refills that same
        // instance rather than replacing it.
        mRankAdpter = new RankAdapter(getActivity());
        mRankAdpter.setRankBeans(mRankDataList);
        mRankListView.setAdapter(mRankAdpter);
        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 当滑到listview的顶部时把swiperefresh设为可用
                boolean enable = false;
                // With no rows laid out, enable stays false.
                if (mRankListView != null && mRankListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mRankListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mRankListView.getChildAt(0).getTop() == 0;
                    // Refresh is allowed only when row 0 is visible and flush with the top, so a
                    // downward drag scrolls the list back up instead of starting a refresh early.
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mChannelRefresh.setEnabled(enable);

                // 加载更多
                int total = mRankDataList.size() + 3 ;
                // Both counts add 3 for the podium entries kept outside mRankDataList, so the last
                // visible row and the size are measured against the whole ranking.
                int temp = mRankListView.getLastVisiblePosition() + 3;
                // Loads only while the total is a multiple of ten, no load is pending and the user
                // is near the end; e.g. 7 list rows give total 10, and reaching list position 6
                // gives temp 9 > 8, so page mPage is requested, whereas a total of 17 stops
                // further loading.
                if (total != 0 && total % 10 == 0 && !mPageLoad && temp > total - 2) {
                    getLoveRank(mPage, mType);
                    // Without this flag, every later onScroll callback past the threshold would
                    // send the same page again.
                    mPageLoad = true;
                } else if (temp <= total - 2) {
                    mPageLoad = false;
                }

            }
        });
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1; getLoveRank then bumps the generation, so replies for
                // later pages still in flight are ignored.
                mPage = 1;
                getLoveRank(mPage, mType);
            }
        });
    }

    // 日榜
    private void chooseDayData() {
        // The end tabs use shaped drawables and the middle ones a plain white background; each
        // chooseXData method sets all four tabs, so only the chosen one is highlighted.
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

    // 周榜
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

    // 月榜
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

    // 总榜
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
     * 请求排行榜数据
     *
     * @param page
     * @param type  1每周,2每月,3总榜,4每日
     */
    public void getLoveRank(final int page, final int type) {
        // Only a page-1 request starts a new list, so only it advances the generation that older
        // replies are compared against.
        if (page == 1) {
            mLoadGeneration++;
        }
        // Captured now so the callback can tell whether a newer page-1 request was made while this
        // one was pending.
        final int generation = mLoadGeneration;
        SettingManager.rankGuard((BaseActivity) getActivity(), type, page, new HttpUiCallBack<RankListBean>() {

            @Override
            public void onSuccess(BaseActivity activity, RankListBean data) {
                // A reply for an older tab or list, or for a page other than the next one, is
                // dropped.
                if (generation != mLoadGeneration || type != mType || page != mPage) {
                    return;
                }

                // Page 1 goes through notifyRankData, which splits off the podium; later pages
                // belong entirely to the list and are appended.
                if (page == 1) {
                    notifyRankData(data.getList());
                } else {
                    mRankDataList.addAll(data.getList());
                    mRankAdpter.notifyDataSetChanged();
                }
                // Advancing here keeps mPage equal to the next page the load-more check will ask
                // for, e.g. 2 after page 1 is shown; the page != mPage test above relies on this.
                mPage++;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String info) {
                // Failure only stops the refresh spinner; mPage and the list stay as they were,
                // and mPageLoad stays set until the user scrolls back up.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Set when a load-more request is sent and cleared by the scroll listener once the user is
     * back above the threshold.
     */
    private boolean mPageLoad = false;

    /**
     * Raised each time page 1 is requested, so replies belonging to an earlier list are ignored.
     */
    private int mLoadGeneration = 0;

    /*
    刷新排行榜数据
     */
    public void notifyRankData(List<RankBean> rankBeans) {
        // Keeps a reference to the same list object, so the removals below also change what this
        // field holds.
        this.rankBeans = rankBeans;
        // Chooses by size how many podium slots to fill; e.g. with 5 entries, slots one to three
        // take entries 0 to 2, those three are removed, and the remaining 2 become list rows.
        if (rankBeans.size() == 1) {
            RankBean rankBean1 = rankBeans.get(0);

            // The avatar value is appended to a fixed base address to form the image address.
            mFirstPhoto.setImageURI("https://media.example/" + rankBean1.getAvatar());
            mFirstName.setText(rankBean1.getNickname());
            mTv_cost1.setText(rankBean1.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);

            oneId = rankBean1.getUser_id();
            // Unfilled slots get id 0 so taps on them do not open a user from an earlier list.
            twoId = 0;
            threeId = 0;

            // Removes the podium entry from the list passed in, so that caller's list is changed,
            // before the remaining entries are copied into mRankDataList.
            rankBeans.remove(0);
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size() == 2) {
            RankBean rankBean1 = rankBeans.get(0);
            mFirstName.setText(rankBean1.getNickname());
            mFirstPhoto.setImageURI("https://media.example/" + rankBean1.getAvatar());
            mTv_cost1.setText(rankBean1.getTotalMoney());

            RankBean rankBean2 = rankBeans.get(1);
            mSecondName.setText(rankBean2.getNickname());
            mSecondPhoto.setImageURI("https://media.example/" + rankBean2.getAvatar());
            mTv_cost2.setText(rankBean2.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);

            oneId = rankBean1.getUser_id();
            twoId = rankBean2.getUser_id();
            threeId = 0;

            rankBeans.remove(0);
            rankBeans.remove(0);
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size() == 3) {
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

            rankBeans.remove(0);
            rankBeans.remove(0);
            rankBeans.remove(0);
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size() > 3) {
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
            rankBeans.remove(0);
            rankBeans.remove(0);
            rankBeans.remove(0);
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else {
            // Only an empty list reaches this branch: all podium slots are hidden and the list is
            // emptied.
            mDaka_rank_first_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);

            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        // Reference comparison is enough because each listened view is a distinct field set in
        // initView.
        if (v == mDaylyView) {
            chooseDayData();
        } else if (v == mWeeklyView) {
            chooseWeekData();
        } else if (v == mMonthlyView) {
            chooseMonthData();
        } else if (v == mTotalView) {
            chooseTotalData();
        } else if (v == mDaka_rank_first_layout) {
            // An id of 0 means the slot has no user, so no page is opened.
            if (oneId != 0) {
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                // The id is passed as its decimal string under the "userId" extra.
                intent.putExtra("userId", oneId + "");
                getActivity().startActivity(intent);
            }
        } else if (v == mDaka_rank_second_layout) {
            if (twoId != 0) {
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId", twoId + "");
                getActivity().startActivity(intent);
            }
        } else if (v == mDaka_rank_third_layout) {
            if (threeId != 0) {
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId", threeId + "");
                getActivity().startActivity(intent);
            }
        }
    }
}
