/*
 * Shows a ranking in two parts: the top three entries in fixed header slots with photo, name and
 * amount, and the rest in a paging list. Each of the four tab views sets mType, resets mPage to 1
 * and calls getLoveRank. A reply is used only while its type and page still match those fields:
 * page 1 goes through notifyRankData, and later pages are appended. The scroll listener asks for
 * the next page near the end of the list and enables pull-to-refresh only at the very top.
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
 * 魅力排行榜
 */
public class CharmRankFragment extends Fragment implements View.OnClickListener {
    private RankAdapter mRankAdpter;
    private TextView mDaylyView, mWeeklyView, mMonthlyView, mTotalView;
    private TextView mFirstName, mSecondName, mThirdName;
    private SimpleDraweeView mFirstPhoto, mSecondPhoto, mThirdPhoto;
    private TextView mTv_cost1, mTv_cost2, mTv_cost3;
    private LoadMoreListView mRankListView;
    private View mDaka_rank_first_layout;
    private View mDaka_rank_second_layout;
    private View mDaka_rank_third_layout;
    /**
     * Entries ranked below the header slots. This is the list handed to the adapter in initView,
     * so the code only clears and refills it and never replaces it.
     */
    private List<RankBean> mRankDataList = new ArrayList<>();
    private SwipeRefreshLayout mChannelRefresh;
    /**
     * Next page to request for the current type; each accepted reply in getLoveRank raises it by
     * one.
     */
    private int mPage = 1;
    /**
     * Type code sent with each request for the selected tab; onCreateView replaces the initial 1
     * with 4 through chooseDayData.
     */
    private int mType = 1;
    /**
     * Last list passed to notifyRankData; by then it has lost its first entries to the header
     * slots.
     */
    List<RankBean> rankBeans = new ArrayList<>();


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_charm_rank, container, false);
        initView(layoutView);
        //获取数据并显示
        mPage = 1;
        // Starts on the mDaylyView tab, so the first request uses type 4 and page 1.
        chooseDayData();
        return layoutView;
    }

    /**
     * Finds the views, sends clicks from the four tabs and the three header slots to onClick, and
     * wires up the adapter, scroll paging and pull-to-refresh.
     */
    private void initView(View layoutView) {
        mChannelRefresh = (SwipeRefreshLayout) layoutView.findViewById(R.id.channel_refresh);
        mDaylyView = (TextView) layoutView.findViewById(R.id.daka_rank_header_day);
        mWeeklyView = (TextView) layoutView.findViewById(R.id.daka_rank_header_week);
        mMonthlyView = (TextView) layoutView.findViewById(R.id.daka_rank_header_month);
        mTotalView = (TextView) layoutView.findViewById(R.id.daka_rank_header_total);
        mDaka_rank_first_layout = layoutView.findViewById(R.id.daka_rank_first_layout);
        mDaka_rank_second_layout = layoutView.findViewById(R.id.daka_rank_second_layout);
        mDaka_rank_third_layout = layoutView.findViewById(R.id.daka_rank_third_layout);
        mFirstPhoto = (SimpleDraweeView) layoutView.findViewById(R.id.daka_rank_first_photo);
        mSecondPhoto = (SimpleDraweeView) layoutView.findViewById(R.id.daka_rank_second_photo);
        mThirdPhoto = (SimpleDraweeView) layoutView.findViewById(R.id.daka_rank_third_photo);
        mFirstName = (TextView) layoutView.findViewById(R.id.daka_rank_first_name);
        mSecondName = (TextView) layoutView.findViewById(R.id.daka_rank_second_name);
        mThirdName = (TextView) layoutView.findViewById(R.id.daka_rank_third_name);
        mRankListView = (LoadMoreListView) layoutView.findViewById(R.id.daka_rank_list_view);
        mTv_cost1 = (TextView) layoutView.findViewById(R.id.tv_cost1);
        mTv_cost2 = (TextView) layoutView.findViewById(R.id.tv_cost2);
        mTv_cost3 = (TextView) layoutView.findViewById(R.id.tv_cost3);
        //设置监听
        mDaylyView.setOnClickListener(this);
        mWeeklyView.setOnClickListener(this);
        mMonthlyView.setOnClickListener(this);
        mTotalView.setOnClickListener(this);
        mDaka_rank_first_layout.setOnClickListener(this);
        mDaka_rank_second_layout.setOnClickListener(this);
        mDaka_rank_third_layout.setOnClickListener(this);
        mRankAdpter = new RankAdapter(getActivity());
        // notifyRankData and onSuccess change this same list and then call notifyDataSetChanged.
        mRankAdpter.setRankBeans(mRankDataList);
        mRankListView.setAdapter(mRankAdpter);
        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is allowed only when item 0 is shown with its top edge at the list's
                // top, so a refresh can start only from the top of the list.
                boolean enable = false;
                if (mRankListView != null && mRankListView.getChildCount() > 0) {
                    boolean firstItemVisible = mRankListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = mRankListView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mChannelRefresh.setEnabled(enable);
                // Adding 3 counts the entries moved into the header slots, so count is the total
                // received so far. Example: a first page of 10 leaves 7 rows, and count is 10.
                int count = mRankDataList.size() + 3;
                // The same 3 puts the last visible row in those units: with 7 rows, position 6
                // gives 9.
                int visibleLastIndex = mRankListView.getLastVisiblePosition() + 3;
                // Loads page mPage only when three things hold: the total is a multiple of 10,
                // which is taken as a sign that more may follow; the last row is on screen (9 > 10
                // - 2 in the example); and no load is flagged. The flag stops the same request
                // from firing on every scroll event.
                if (count != 0 && count % 10 == 0 && !mPageLoad && visibleLastIndex > count - 2) {
                    //是分页且滑动到底部，加载下一页
                    getLoveRank(mPage, mType);
                    mPageLoad = true;
                } else if (visibleLastIndex <= count - 2) {
                    // Scrolling back until the last row is hidden clears the flag, and this is the
                    // only place it is cleared. After a failed page, scrolling away and back asks
                    // for that page again.
                    mPageLoad = false;
                }
            }
        });
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 of the current type; the accepted reply rebuilds the header slots
                // and the rows through notifyRankData.
                mPage = 1;
                getLoveRank(mPage, mType);
            }
        });
    }

    /**
     * User ids behind the three header slots; 0 marks an empty slot, and onClick then does
     * nothing.
     */
    private int oneId;
    private int twoId;
    private int threeId;

    /**
     * 选择日数据
     */
    private void chooseDayData() {
        // mDaylyView and mTotalView sit at the two ends and take shaped backgrounds, while the
        // middle tabs take plain white. The selected tab's text uses important_color, and the
        // others use white.
        mDaylyView.setBackgroundResource(R.drawable.shape_rank_left);
        mWeeklyView.setBackgroundResource(android.R.color.transparent);     //transparent蒙板效果。
        mMonthlyView.setBackgroundResource(android.R.color.transparent);
        mTotalView.setBackgroundResource(android.R.color.transparent);
        mDaylyView.setTextColor(this.getResources().getColor(R.color.important_color));
        mWeeklyView.setTextColor(Color.WHITE);
        mMonthlyView.setTextColor(Color.WHITE);
        mTotalView.setTextColor(Color.WHITE);
        // mPage and mType are set before the request so that its reply passes the match check in
        // onSuccess; a reply still pending for the previous tab then fails that check and is
        // dropped.
        mPage = 1;
        mType = 4;
        getLoveRank(mPage, mType);
    }

    /**
     * 选择周数据
     */
    private void chooseWeekData() {
        mDaylyView.setBackgroundResource(android.R.color.transparent);
        mWeeklyView.setBackgroundColor(Color.WHITE);
        mMonthlyView.setBackgroundResource(android.R.color.transparent);
        mTotalView.setBackgroundResource(android.R.color.transparent);
        mDaylyView.setTextColor(Color.WHITE);
        mWeeklyView.setTextColor(this.getResources().getColor(R.color.important_color));
        mMonthlyView.setTextColor(Color.WHITE);
        mTotalView.setTextColor(Color.WHITE);
        mPage = 1;
        // The tab codes are 4 for mDaylyView, 1 for mWeeklyView, 2 for mMonthlyView and 3 for
        // mTotalView.
        mType = 1;
        getLoveRank(mPage, mType);
    }

    /**
     * 选择月数据
     */
    private void chooseMonthData() {
        mDaylyView.setBackgroundResource(android.R.color.transparent);
        mWeeklyView.setBackgroundResource(android.R.color.transparent);
        mMonthlyView.setBackgroundColor(Color.WHITE);
        mTotalView.setBackgroundResource(android.R.color.transparent);
        mDaylyView.setTextColor(Color.WHITE);
        mWeeklyView.setTextColor(Color.WHITE);
        mMonthlyView.setTextColor(this.getResources().getColor(R.color.important_color));
        mTotalView.setTextColor(Color.WHITE);
        mPage = 1;
        mType = 2;
        getLoveRank(mPage, mType);
    }

    /**
     * 选择总的数据
     */
    private void chooseTotalData() {
        mDaylyView.setBackgroundResource(android.R.color.transparent);
        mWeeklyView.setBackgroundResource(android.R.color.transparent);
        mMonthlyView.setBackgroundResource(android.R.color.transparent);
        mTotalView.setBackgroundResource(R.drawable.shape_rank_right);
        mDaylyView.setTextColor(Color.WHITE);
        mWeeklyView.setTextColor(Color.WHITE);
        mMonthlyView.setTextColor(Color.WHITE);
        mTotalView.setTextColor(this.getResources().getColor(R.color.important_color));
        mPage = 1;
        mType = 3;
        getLoveRank(mPage, mType);
    }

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
        } else if (v == mDaka_rank_first_layout) {//第一名跳转主页
            // A 0 id means notifyRankData left this slot empty. Otherwise the id is sent as a
            // String extra under "userId".
            if (oneId != 0) {
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId", oneId + "");
                getActivity().startActivity(intent);
            }
        } else if (v == mDaka_rank_second_layout) {//第二名跳转主页
            if (twoId != 0) {
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId", twoId + "");
                getActivity().startActivity(intent);
            }
        } else if (v == mDaka_rank_third_layout) {//第三名跳转主页
            if (threeId != 0) {
                Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                intent.putExtra("userId", threeId + "");
                getActivity().startActivity(intent);
            }
        }
    }

    /*********************************************************************************************
     *
     * 获取排行榜数据
     *
     *********************************************************************************************/
    private boolean mPageLoad = false;    //在加载中
    /**
     * Requests one page of the given type. getActivity() must be a BaseActivity, or the cast
     * throws. page and type are captured so that the reply can be compared with the fields when it
     * arrives.
     */
    public void getLoveRank(final int page, final int type) {
        SettingManager.rankLove((BaseActivity) getActivity(), type, page, new HttpUiCallBack<RankListBean>() {
            @Override
            public void onSuccess(BaseActivity ct, RankListBean data) {
                // A reply for another tab or page is dropped. The current page-1 reply, from a
                // refresh or a tab switch, replaces the header and the whole list. Later pages are
                // appended.
                if (type != mType || page != mPage) {
                    return;
                }
                // Page 1 goes to notifyRankData, which splits off the top three; later pages go
                // straight into the rows.
                if (page == 1) {
                    notifyRankData(data.getList());
                } else {
                    mRankDataList.addAll(data.getList());
                    mRankAdpter.notifyDataSetChanged();
                }
                // mPage now names the next page. A second reply for the same page then fails the
                // check above and is dropped. Example: once page 1 is accepted, mPage becomes 2.
                mPage++;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity ct, String errorMsg) {
                // mPage is left as it was, so the next request asks for the same page again.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity ct, Throwable exception) {
                // As in onFailure, only the refresh spinner is stopped, and mPage is kept.
                mChannelRefresh.setRefreshing(false);
            }
        });

    }
    //更新排行榜数据
    public void notifyRankData(List<RankBean> rankBeans) {
        // The remove calls below change this same list, which came from the reply, so the field
        // ends up holding only the entries below the header.
        this.rankBeans = rankBeans;
        // Each branch fills as many header slots as there are entries, up to three, and sets the
        // rest to INVISIBLE so the layout keeps its space. In the one- and two-entry cases, the
        // ids of the unused slots are set to 0.
        if (rankBeans.size() == 1) {
            RankBean rankBean = rankBeans.get(0);
            mFirstPhoto.setImageURI("https://cdn.example/" + rankBean.getAvatar());
            mFirstName.setText(rankBean.getNickname());
            mTv_cost1.setText(rankBean.getTotalMoney());
            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            oneId = rankBean.getUser_id();
            twoId = 0;
            threeId = 0;
            // Removing index 0 repeatedly drops the top entries, so only the ones below the header
            // stay for the rows.
            for (int i = 0; i < 1; i++) {
                rankBeans.remove(0);
            }
            // Cleared and refilled instead of replaced, because the adapter was given this list
            // object.
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size() == 2) {
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://cdn.example/" + rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());

            RankBean rankBean1 = rankBeans.get(1);
            mSecondName.setText(rankBean1.getNickname());
            mSecondPhoto.setImageURI("https://cdn.example/" + rankBean1.getAvatar());
            mTv_cost2.setText(rankBean1.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            oneId = rankBean.getUser_id();
            twoId = rankBean1.getUser_id();
            threeId = 0;
            for (int i = 0; i < 2; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size() == 3) {
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://cdn.example/" + rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());

            RankBean rankBean1 = rankBeans.get(1);
            mSecondName.setText(rankBean1.getNickname());
            mSecondPhoto.setImageURI("https://cdn.example/" + rankBean1.getAvatar());
            mTv_cost2.setText(rankBean1.getTotalMoney());

            RankBean rankBean2 = rankBeans.get(2);
            mThirdName.setText(rankBean2.getNickname());
            mThirdPhoto.setImageURI("https://cdn.example/" + rankBean2.getAvatar());
            mTv_cost3.setText(rankBean2.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);
            oneId = rankBean.getUser_id();
            twoId = rankBean1.getUser_id();
            threeId = rankBean2.getUser_id();
            for (int i = 0; i < 3; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size() > 3) {
            RankBean rankBean = rankBeans.get(0);
            mFirstName.setText(rankBean.getNickname());
            mFirstPhoto.setImageURI("https://cdn.example/" + rankBean.getAvatar());
            mTv_cost1.setText(rankBean.getTotalMoney());

            RankBean rankBean1 = rankBeans.get(1);
            mSecondName.setText(rankBean1.getNickname());
            mSecondPhoto.setImageURI("https://cdn.example/" + rankBean1.getAvatar());
            mTv_cost2.setText(rankBean1.getTotalMoney());

            RankBean rankBean2 = rankBeans.get(2);
            mThirdName.setText(rankBean2.getNickname());
            mThirdPhoto.setImageURI("https://cdn.example/" + rankBean2.getAvatar());
            mTv_cost3.setText(rankBean2.getTotalMoney());

            mDaka_rank_first_layout.setVisibility(View.VISIBLE);
            mDaka_rank_second_layout.setVisibility(View.VISIBLE);
            mDaka_rank_third_layout.setVisibility(View.VISIBLE);
            oneId = rankBean.getUser_id();
            twoId = rankBean1.getUser_id();
            threeId = rankBean2.getUser_id();
            // Example: 10 entries fill the three slots and leave 7 for the rows.
            for (int i = 0; i < 3; i++) {
                rankBeans.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        } else if (rankBeans.size() <= 0) {
            mDaka_rank_first_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_second_layout.setVisibility(View.INVISIBLE);
            mDaka_rank_third_layout.setVisibility(View.INVISIBLE);
            mRankDataList.clear();
            mRankDataList.addAll(rankBeans);
            mRankAdpter.notifyDataSetChanged();
        }
    }
}
