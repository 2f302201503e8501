/*
 * Shows a paged ranking: the first three entries of the first page fill a podium header with
 * photo, name and amount, and later entries go into a load-more list backed by RankAdapter.
 * onCreateView inflates the layout, wires the views in initView and requests page 1 through
 * getLoveRank. The request callback sends page 1 to notifyRankData, which splits off the podium,
 * and appends any later page straight to mRankDataList, then advances mPage. Scrolling near the
 * end asks for the next page, and pull-to-refresh starts again at page 1. mPageLoad keeps one
 * scroll position from sending repeated requests.
 */
package com.galtafen.tici.view.rank;

import android.content.Intent;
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

public class ZhimiMiBiRankFragment extends Fragment {


    private TextView mFirstName;
    private TextView mSecondName;
    private TextView mThirdName;
    private TextView mFirstCost;
    private TextView mSecondCost;
    private TextView mThirdCost;
    private SimpleDraweeView mFirstPhoto;
    private SimpleDraweeView mSecondPhoto;
    private SimpleDraweeView mThirdPhoto;
    private SwipeRefreshLayout mChannelRefresh;
    private LoadMoreListView mRankListView;

    /**
     * Entries below the podium, shown by the list. The adapter gets this list in initView and is
     * notified after each change, so the field is only cleared and refilled in place, never
     * reassigned.
     */
    private List<RankBean> mRankDataList = new ArrayList<>();

    private RankAdapter mRankAdpter;

    /**
     * User ids of the three podium slots. A value of 0 marks an empty slot, and that slot's photo
     * click handler then does nothing.
     */
    private int oneId;
    private int twoId;
    private int threeId;
    /**
     * Next page to request. It is set back to 1 when the view is created and on refresh, and goes
     * up by one after each successful response.
     */
    private int mPage = 1;
    /**
     * Points at the last list given to notifyRankData. That list is trimmed afterwards, so this
     * field ends up holding only the entries below the podium.
     */
    List<RankBean> rankBeans = new ArrayList<>();

    /**
     * Set once the scroll listener has sent a next-page request, and cleared when the user scrolls
     * back above the trigger zone. A stop near the end therefore sends at most one request.
     */
    private boolean mPageLoad = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xiabi_rank, container, false);
        initView(view);
        // The fragment object can outlive its view. Without this reset, a stale page number would
        // send the first load down the append path instead of the podium path.
        mPage = 1;
        getLoveRank(mPage);
        return view;
    }

    private void initView(View view) {
        mRankListView = (LoadMoreListView) view.findViewById(R.id.daka_rank_list_view);
        mFirstPhoto = (SimpleDraweeView) view.findViewById(R.id.daka_rank_first_photo);
        mSecondPhoto = (SimpleDraweeView) view.findViewById(R.id.daka_rank_second_photo);
        mThirdPhoto = (SimpleDraweeView) view.findViewById(R.id.daka_rank_third_photo);

        mFirstName = (TextView) view.findViewById(R.id.daka_rank_first_name);
        mSecondName = (TextView) view.findViewById(R.id.daka_rank_second_name);
        mThirdName = (TextView) view.findViewById(R.id.daka_rank_third_name);

        mFirstCost = (TextView) view.findViewById(R.id.daka_rank_first_cost);
        mSecondCost = (TextView) view.findViewById(R.id.daka_rank_second_cost);
        mThirdCost = (TextView) view.findViewById(R.id.daka_rank_third_cost);
        mChannelRefresh = (SwipeRefreshLayout) view.findViewById(R.id.channel_refresh);
        mRankAdpter = new RankAdapter(getActivity());
        mRankAdpter.setRankBeans(mRankDataList);
        mRankListView.setAdapter(mRankAdpter);
        mRankListView.colorLoadMoreViewByResId(R.drawable.shape_dake_rank_header);
        mRankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the list is at the very top, with the first
                // position visible and its top edge at 0. If the list has no child views, the flag
                // stays false and refresh is disabled.
                boolean enable = false;
                if (mRankListView != null && mRankListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mRankListView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = mRankListView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }

                mChannelRefresh.setEnabled(enable);

                // The three podium entries are added back so listSize counts every entry received,
                // and the last visible position is shifted by the same amount. Example: page 1
                // returns 10, so the list holds 7 and listSize is 10. When position 6 becomes the
                // last visible row, visiable is 9, which is more than 8, so page 2 is requested.
                int listSize = mRankDataList.size() + 3;
                int visiable = mRankListView.getLastVisiblePosition() + 3;
                // The multiple-of-ten test expects full pages of ten. A shorter page leaves the
                // count off a multiple of ten, so no further page is requested.
                if (listSize != 0 && (listSize) % 10 == 0 && !mPageLoad && visiable > listSize - 2) {
                    getLoveRank(mPage);
                    mPageLoad = true;
                } else if (visiable <= listSize - 2) {
                    mPageLoad = false;
                }
            }
        });

        mFirstPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of zero means notifyRankData left this slot empty, so nothing opens.
                // Otherwise the id goes into the intent as a string extra named userId.
                if (oneId != 0) {
                    Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                    intent.putExtra("userId", oneId + "");
                    getActivity().startActivity(intent);
                }
            }
        });
        mSecondPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoId != 0) {
                    Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                    intent.putExtra("userId", twoId + "");
                    getActivity().startActivity(intent);
                }
            }
        });
        mThirdPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (threeId != 0) {
                    Intent intent = new Intent(getActivity(), MainHomePageActivity.class);
                    intent.putExtra("userId", threeId + "");
                    getActivity().startActivity(intent);
                }
            }
        });
        // Starting again at page 1 sends the response through notifyRankData, which rebuilds the
        // podium and replaces the list contents instead of appending to them.
        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getLoveRank(mPage);
            }
        });
    }

    public void getLoveRank(final int page) {
        // The host activity must be a BaseActivity, or this cast fails. The page argument is
        // captured so the callback picks the right path even if a refresh has changed mPage before
        // the response arrives.
        SettingManager.rankRich((BaseActivity) getActivity(), 3, page, new HttpUiCallBack<RankListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, RankListBean response) {
                if (page == 1) {
                    notifyRankData(response.getList());
                } else {
                    // Later pages are appended as they arrive, and the podium is left as it is.
                    mRankDataList.addAll(response.getList());
                    mRankAdpter.notifyDataSetChanged();
                }
                // mPage advances only on success, so a page that failed is requested again on a
                // later trigger.
                mPage++;
                mChannelRefresh.setRefreshing(false);

            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                // A failure only stops the refresh spinner; mPage and the data on screen stay
                // unchanged.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable msg) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Receives the full first page. An empty list matches no branch and leaves the header and list
     * unchanged. Each branch shows the remark name when it is not empty and the nickname
     * otherwise, so getRemarkName must not return null. The photo address is the avatar path
     * appended to a fixed prefix.
     */
    public void notifyRankData(List<RankBean> s) {
        rankBeans = s;
        if (s.size() == 1) {
            RankBean RankBean = s.get(0);
            if (RankBean.getRemarkName().isEmpty()) {
                mFirstName.setText(RankBean.getNickname());
            } else {
                mFirstName.setText(RankBean.getRemarkName());
            }
            setTextMoney(mFirstCost, RankBean.getTotalMoney());
            mFirstPhoto.setImageURI("https://cdn.example/" + RankBean.getAvatar());

            mFirstName.setVisibility(View.VISIBLE);
            mFirstCost.setVisibility(View.VISIBLE);
            mFirstPhoto.setVisibility(View.VISIBLE);
            // With a single entry, the second and third slots have their texts hidden and their
            // photos given an empty address, while the photo views keep their visibility.
            mSecondName.setVisibility(View.GONE);
            mSecondCost.setVisibility(View.GONE);
            mSecondPhoto.setImageURI("");
            mThirdName.setVisibility(View.GONE);
            mThirdCost.setVisibility(View.GONE);
            mThirdPhoto.setImageURI("");

            // Zeroing the other ids turns off clicks on the slots that show nothing.
            oneId = RankBean.getUser_id();
            twoId = 0;
            threeId = 0;
            // The podium entries are removed from the front of s itself, which is the response's
            // list and the one rankBeans points at. Whatever remains becomes the list content;
            // with one entry nothing remains, so the list is emptied.
            for (int i = 0; i < 1; i++) {
                s.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(s);
            mRankAdpter.notifyDataSetChanged();
        } else if (s.size() == 2) {
            RankBean RankBean = s.get(0);
            if (RankBean.getRemarkName().isEmpty()) {
                mFirstName.setText(RankBean.getNickname());
            } else {
                mFirstName.setText(RankBean.getRemarkName());
            }
            setTextMoney(mFirstCost, RankBean.getTotalMoney());
            mFirstPhoto.setImageURI("https://cdn.example/" + RankBean.getAvatar());

            RankBean = s.get(1);
            if (RankBean.getRemarkName().isEmpty()) {
                mSecondName.setText(RankBean.getNickname());
            } else {
                mSecondName.setText(RankBean.getRemarkName());
            }
            setTextMoney(mSecondCost, RankBean.getTotalMoney());
            mSecondPhoto.setImageURI("https://cdn.example/" + RankBean.getAvatar());

            mFirstName.setVisibility(View.VISIBLE);
            mFirstCost.setVisibility(View.VISIBLE);
            mFirstPhoto.setVisibility(View.VISIBLE);
            mSecondName.setVisibility(View.VISIBLE);
            mSecondCost.setVisibility(View.VISIBLE);
            mSecondPhoto.setVisibility(View.VISIBLE);
            mThirdName.setVisibility(View.GONE);
            mThirdCost.setVisibility(View.GONE);
            mThirdPhoto.setImageURI("");

            oneId = s.get(0).getUser_id();
            twoId = s.get(1).getUser_id();
            threeId = 0;
            // Two entries fill the first two slots, and the list is empty after they are removed.
            for (int i = 0; i < 2; i++) {
                s.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(s);
            mRankAdpter.notifyDataSetChanged();
        } else if (s.size() == 3) {
            RankBean RankBean = s.get(0);
            if (RankBean.getRemarkName().isEmpty()) {
                mFirstName.setText(RankBean.getNickname());
            } else {
                mFirstName.setText(RankBean.getRemarkName());
            }
            setTextMoney(mFirstCost, RankBean.getTotalMoney());
            mFirstPhoto.setImageURI("https://cdn.example/" + RankBean.getAvatar());

            RankBean = s.get(1);
            if (RankBean.getRemarkName().isEmpty()) {
                mSecondName.setText(RankBean.getNickname());
            } else {
                mSecondName.setText(RankBean.getRemarkName());
            }
            setTextMoney(mSecondCost, RankBean.getTotalMoney());
            mSecondPhoto.setImageURI("https://cdn.example/" + RankBean.getAvatar());

            RankBean = s.get(2);
            if (RankBean.getRemarkName().isEmpty()) {
                mThirdName.setText(RankBean.getNickname());
            } else {
                mThirdName.setText(RankBean.getRemarkName());
            }
            setTextMoney(mThirdCost, RankBean.getTotalMoney());
            mThirdPhoto.setImageURI("https://cdn.example/" + RankBean.getAvatar());
            mFirstName.setVisibility(View.VISIBLE);
            mFirstCost.setVisibility(View.VISIBLE);
            mFirstPhoto.setVisibility(View.VISIBLE);
            mSecondName.setVisibility(View.VISIBLE);
            mSecondCost.setVisibility(View.VISIBLE);
            mSecondPhoto.setVisibility(View.VISIBLE);
            mThirdName.setVisibility(View.VISIBLE);
            mThirdCost.setVisibility(View.VISIBLE);
            mThirdPhoto.setVisibility(View.VISIBLE);
            oneId = s.get(0).getUser_id();
            twoId = s.get(1).getUser_id();
            threeId = s.get(2).getUser_id();
            // Exactly three entries fill the podium and leave the list empty.
            for (int i = 0; i < 3; i++) {
                s.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(s);
            mRankAdpter.notifyDataSetChanged();
        } else if (s.size() > 3) {
            RankBean RankBean = s.get(0);
            if (RankBean.getRemarkName().isEmpty()) {
                mFirstName.setText(RankBean.getNickname());
            } else {
                mFirstName.setText(RankBean.getRemarkName());
            }
            setTextMoney(mFirstCost, RankBean.getTotalMoney());
            mFirstPhoto.setImageURI("https://cdn.example/" + RankBean.getAvatar());

            RankBean = s.get(1);
            if (RankBean.getRemarkName().isEmpty()) {
                mSecondName.setText(RankBean.getNickname());
            } else {
                mSecondName.setText(RankBean.getRemarkName());
            }
            setTextMoney(mSecondCost, RankBean.getTotalMoney());
            mSecondPhoto.setImageURI("https://cdn.example/" + RankBean.getAvatar());

            RankBean = s.get(2);
            if (RankBean.getRemarkName().isEmpty()) {
                mThirdName.setText(RankBean.getNickname());
            } else {
                mThirdName.setText(RankBean.getRemarkName());
            }
            setTextMoney(mThirdCost, RankBean.getTotalMoney());
            mThirdPhoto.setImageURI("https://cdn.example/" + RankBean.getAvatar());
            mFirstName.setVisibility(View.VISIBLE);
            mFirstCost.setVisibility(View.VISIBLE);
            mFirstPhoto.setVisibility(View.VISIBLE);
            mSecondName.setVisibility(View.VISIBLE);
            mSecondCost.setVisibility(View.VISIBLE);
            mSecondPhoto.setVisibility(View.VISIBLE);
            mThirdName.setVisibility(View.VISIBLE);
            mThirdCost.setVisibility(View.VISIBLE);
            mThirdPhoto.setVisibility(View.VISIBLE);
            oneId = s.get(0).getUser_id();
            twoId = s.get(1).getUser_id();
            threeId = s.get(2).getUser_id();
            for (int i = 0; i < 3; i++) {
                s.remove(0);
            }
            mRankDataList.clear();
            mRankDataList.addAll(s);
            mRankAdpter.notifyDataSetChanged();
        }
    }

    /**
     * Every podium amount is written here, showing the amount string exactly as received.
     */
    private void setTextMoney(TextView mFirstCost, String totalMoney) {
        mFirstCost.setText(totalMoney);
    }
}
