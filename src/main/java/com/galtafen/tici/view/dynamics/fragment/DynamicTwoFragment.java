/*
 * Shows a paged list of dynamics of type mType (1), fetched through DynamicsManager ten at a time,
 * with pull-to-refresh, loading of further pages on scroll, follow toggling, deletion and
 * reporting. mImageList is handed to DynamicsAdapter and filled by getDynamicList. mPage names the
 * next page to request and advances only after a page loads. A first page is requested when the
 * fragment is visible to the user (in onCreateView or later in setUserVisibleHint), on a swipe
 * refresh, or through getData from the hosting pager. Adapter callbacks route taps to focus,
 * deleteDynamics or the complaint screen.
 */
package com.galtafen.tici.view.dynamics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.dynamics.adapter.DynamicsAdapter;
import com.galtafen.tici.controller.dynamics.manager.DynamicsManager;
import com.galtafen.tici.model.dynamics.DynamicsItemBean;
import com.galtafen.tici.model.dynamics.DynamicsListBean;
import com.galtafen.tici.model.main.FollowResultBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.main.ComplaintActivity;
import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Every network call casts getActivity() to BaseActivity, so this fragment must be hosted by a
 * BaseActivity subclass.
 */
public class DynamicTwoFragment extends Fragment {
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mRefresh;
    public DynamicsAdapter mAdapter;
    private BottomSelectiveDialog mSelectiveDialog;
    /**
     * Blocks a second load-more request while the user stays near the bottom. It is set when a
     * request is made and cleared only by scrolling back above the second-to-last item, not by the
     * request's callbacks.
     */
    private boolean mPageLoad;
    private int mType = 1;
    private BottomSelectiveDialog mDeleteBottomDialog;
    private List<DynamicsItemBean> mImageList = new ArrayList<>();
    /**
     * Page to request next: reset to 1 before each reload and incremented by each successful load,
     * so a failed request is retried with the same page.
     */
    private int mPage = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_channel, container, false);
        initView(view);
        // If the fragment is already the shown page when its view is created, load here, because
        // setUserVisibleHint may have fired earlier while isVisible() was still false.
        if (getUserVisibleHint()) {
            mPage = 1;
            getDynamicList(mType,1);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {   //用户可见，并且已经实现 onCreateView()
            mPage = 1;
            getDynamicList(mType,1);
        }
    }

    private void initView(View view) {
        mListView = (LoadMoreListView) view.findViewById(R.id.dynamics_list);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.dynamics_refresh);
        mAdapter = new DynamicsAdapter(getActivity());
        // The adapter is given the fragment's own list, which getDynamicList clears and appends to
        // in place.
        mAdapter.setList(mImageList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mImageList = mAdapter.getmDynamicsItemList();
                // Loads more only when the list is non-empty, the loaded count plus the adapter's
                // delete count is a multiple of ten (so the last page came back full), no request
                // is pending, and the last visible position is at or past the final item. E.g. 17
                // shown with a delete count of 3 gives 20, so page mPage is requested. A short
                // page of 7 after 20 gives 27, and paging stops.
                if (mImageList.size() != 0 && (mImageList.size()+ mAdapter.getDeleteCount()) % 10 == 0 && !mPageLoad && mListView.getLastVisiblePosition() > mImageList.size() - 2) {
                    getDynamicList(mType, mPage);
                    mPageLoad = true;
                } else if (mListView.getLastVisiblePosition() <= mImageList.size() - 2) {
                    mPageLoad = false;
                }
            }
        });
        mAdapter.setOnDynamicClickListener(new DynamicsAdapter.OnDynamicClickListener() {
            @Override
            public void onClick(int position) {
                focus(position);
            }

            @Override
            public void onMenuDelete(final int position, final List<DynamicsItemBean> mDynamicsItemList) {
                mDeleteBottomDialog = new BottomSelectiveDialog(getActivity(), R.style.SelectiveDialog);
                mDeleteBottomDialog.addSelectButton("删除", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View v, int which) {
                        mDeleteBottomDialog.dismiss();
                        // The id is read from the adapter's list at the tapped position, and the
                        // same position is later passed to mAdapter.delete.
                        deleteDynamics(mDynamicsItemList.get(position).getId(), position);
                    }
                });
                mDeleteBottomDialog.show();
            }

            @Override
            public void onMenuClicked(final String uid) {
                mSelectiveDialog = new BottomSelectiveDialog(getActivity(), R.style.SelectiveDialog);
                mSelectiveDialog.addSelectButton("举报", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View v, int which) {
                        mSelectiveDialog.dismiss();
                        Intent intent = new Intent(getActivity(), ComplaintActivity.class);
                        intent.putExtra("uid", uid);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    }
                });
                mSelectiveDialog.show();
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getDynamicList(mType,1);
            }
        });
    }

    private void deleteDynamics(String did, final int index) {
        DynamicsManager.deleteDynamics((BaseActivity) getActivity(), did, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object data) {
                // The row is removed locally rather than by reloading the page.
                mAdapter.delete(index);
                MaleToast.showMessage(getActivity(), "删除成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(getActivity(), message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(getActivity(), "删除失败");
            }
        });
    }

    public void getDynamicList(int type, final int page) {
        DynamicsManager.getDynamicList((BaseActivity) getActivity(), type, page, 10, new HttpUiCallBack<DynamicsListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, DynamicsListBean data) {
                mRefresh.setRefreshing(false);
                // A page-1 result replaces the list: it is cleared and the adapter's delete count
                // reset before the new items are appended, and the list then scrolls back to the
                // top.
                if (page == 1){
                    mImageList.clear();
                    mAdapter.setDeleteCount(0);
                }
                mImageList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
                if (page == 1){
                    mListView.setSelection(0);
                }
                // Advancing only on success keeps mPage one past the last loaded page; e.g. after
                // pages 1 and 2 load it is 3.
                mPage++;
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                // The refresh spinner is stopped on every outcome, so a failed pull-to-refresh
                // does not leave it spinning.
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Lets the parent pager reload from a given page; mPage is set first so the success callback
     * advances from that page.
     */
    public void getData(int type, int pager) {
        mPage = pager;
        getDynamicList(type,pager);
    }

    private void focus(final int index) {
        // The follow request is sent for the user of the item at index, and the reply's action
        // says whether that user is now followed or unfollowed.
        DynamicsManager.follow((BaseActivity) getActivity(), mImageList.get(index).getUser_id(),
                new HttpUiCallBack<FollowResultBean>() {
                    @Override
                    public void onSuccess(BaseActivity activity, FollowResultBean data) {
                        // An action of "add" sets is_follow to 1; any other action is treated as
                        // an unfollow and sets 0. Either way the list is redrawn.
                        if ("add".equals(data.getAction())) {
                            MaleToast.showMessage(getActivity(), "关注成功");
                            mImageList.get(index).setIs_follow(1);
                        } else {
                            MaleToast.showMessage(getActivity(), "取消关注");
                            mImageList.get(index).setIs_follow(0);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(BaseActivity activity, String message) {
                        MaleToast.showMessage(getActivity(), message);
                    }

                    @Override
                    public void onException(BaseActivity activity, Throwable e) {
                        MaleToast.showMessage(getActivity(), "关注失败");
                    }
                });
    }
}
