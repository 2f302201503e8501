/*
 * Shows one user's posts in a load-more list with pull-to-refresh, follow toggling, and report and
 * delete menus. The user id and nickname come from the launching intent, and onCreate asks for
 * page 1 before building the views. getDynamicList fills mImageList, which is handed to the
 * adapter, and moves mPage on after each accepted reply. The scroll listener asks for mPage again
 * near the end of the list, and mLoadingPage and mPageLoad keep the same page from being requested
 * twice. Follow and delete change the rows only after the server answers with success.
 */
package com.galtafen.tici.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.dynamics.adapter.DynamicsAdapter;
import com.galtafen.tici.controller.dynamics.manager.DynamicsManager;
import com.galtafen.tici.model.dynamics.DynamicsItemBean;
import com.galtafen.tici.model.dynamics.DynamicsListBean;
import com.galtafen.tici.model.main.FollowResultBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

public class MainDynamicActivity extends BaseActivity {

    private LoadMoreListView mListView;
    private DynamicsAdapter mAdapter;
    /**
     * Given to the adapter and filled by getDynamicList; the scroll listener replaces this
     * reference with the list the adapter returns, so later code works on the adapter's list.
     */
    private List<DynamicsItemBean> mImageList = new ArrayList<>();
    /**
     * Next page to request; starts at 1, is reset to 1 by pull-to-refresh, and is set to page + 1
     * after each accepted reply.
     */
    private int mPage = 1;
    /**
     * Set when a load-more request fires and cleared once the user scrolls back above the last two
     * rows, so one approach to the bottom sends at most one request.
     */
    private boolean mPageLoad;
    /**
     * Page number of the last load-more request; while it equals mPage that page is in flight and
     * onScroll won't resend it. Refresh, or a failure of that request, sets it to 0 so the page
     * can be asked for again.
     */
    private int mLoadingPage;
    private SwipeRefreshLayout mRefresh;
    private int mUserId;
    private String mNickName;
    private BottomSelectiveDialog mSelectiveDialog;
    private BottomSelectiveDialog mDeleteBottomDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dynamic_channel);
        // A missing extra gives user id 0.
        mUserId = getIntent().getIntExtra("userId", 0);
        mNickName = getIntent().getStringExtra("nickName");
        setTitleName(mNickName+"的动态");
        getDynamicList(mUserId+"", mPage);
        initView();
    }

    private void initView() {
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.dynamics_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.dynamics_list);
        mAdapter = new DynamicsAdapter(this);
        mAdapter.setList(mImageList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mImageList = mAdapter.getmDynamicsItemList();
                // More pages are assumed only when the loaded count, with deleted rows added back,
                // is a multiple of 10, so deletions don't hide a full page; e.g. 19 rows after 1
                // delete gives 20 and still counts as full.
                if (mImageList.size() != 0 && (mImageList.size() + mAdapter.getDeleteCount()) % 10 == 0 && !mPageLoad && mLoadingPage != mPage) {
                    // Fires once the last visible row is within the final two; with 20 rows,
                    // position 19 qualifies because 19 > 18.
                    if (mListView.getLastVisiblePosition() > mImageList.size() - 2) {
                        // Recorded before sending so the mLoadingPage != mPage check blocks
                        // repeats until the reply moves mPage on.
                        mLoadingPage = mPage;
                        getDynamicList(mUserId+"", mPage);
                        mPageLoad = true;
                    }
                } else {
                    if (mListView.getLastVisiblePosition() <= mImageList.size() - 2) {
                        mPageLoad = false;
                    }
                }
            }
        });
        mAdapter.setOnDynamicClickListener(new DynamicsAdapter.OnDynamicClickListener() {
            @Override
            public void onClick(int position) {
                focus(position);
            }

            @Override
            public void onMenuClicked(final String uid) {
                mSelectiveDialog = new BottomSelectiveDialog(MainDynamicActivity.this, R.style.SelectiveDialog);
                mSelectiveDialog.addSelectButton("举报", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View view, int item) {
                        mSelectiveDialog.dismiss();
                        Intent intent = new Intent(MainDynamicActivity.this, ComplaintActivity.class);
                        intent.putExtra("uid", uid);
                        intent.putExtra("type",3);
                        startActivity(intent);
                    }
                });
                mSelectiveDialog.show();
            }

            @Override
            public void onMenuDelete(final int position, final List<DynamicsItemBean> mDynamicsItemList) {
                mDeleteBottomDialog = new BottomSelectiveDialog(MainDynamicActivity.this, R.style.SelectiveDialog);
                mDeleteBottomDialog.addSelectButton("删除", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View view, int item) {
                        mDeleteBottomDialog.dismiss();
                        deleteDynamics(mDynamicsItemList.get(position).getId(),position);
                    }
                });
                mDeleteBottomDialog.show();
            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the in-flight marker so load-more can request page 2 again after the
                // refresh.
                mLoadingPage = 0;
                mPage = 1;
                getDynamicList(mUserId+"", mPage);
            }
        });

    }

    /**
     * Toggles following of the author of the clicked row; an "add" action in the reply sets
     * is_follow to 1, any other action sets it to 0. postion is fixed at click time and indexes
     * mImageList as it is when the reply arrives.
     */
    private void focus(final int postion) {
        DynamicsManager.follow(this, mImageList.get(postion).getUser_id(), new HttpUiCallBack<FollowResultBean>() {
            @Override
            public void onSuccess(BaseActivity activity, FollowResultBean followResultBean) {
                if ("add".equals(followResultBean.getAction())) {
                    MaleToast.showMessage(activity,"关注成功");
                    mImageList.get(postion).setIs_follow(1);
                }else {
                    MaleToast.showMessage(activity,"取消关注");
                    mImageList.get(postion).setIs_follow(0);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                MaleToast.showMessage(activity, "关注失败");
            }
        });
    }

    /**
     * The row is removed through mAdapter.delete only after the server confirms; onScroll then
     * adds the adapter's delete count back into its page check.
     */
    private void deleteDynamics(String dynamics_id, final int index) {
        DynamicsManager.deleteDynamics(this, dynamics_id, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object o) {
                mAdapter.delete(index);
                MaleToast.showMessage(MainDynamicActivity.this,"删除成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                MaleToast.showMessage(activity, message);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                MaleToast.showMessage(activity, "删除失败");
            }
        });
    }

    /**
     * Asks for that page of the user's dynamics; page 1 replaces the list, later pages are appended.
     */
    public void getDynamicList(String uid, final int page) {
        DynamicsManager.getUserDynamicList(this, uid, page, new HttpUiCallBack<DynamicsListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, DynamicsListBean DynamicsListBean) {
                // Drops stale replies: a later page whose number no longer equals mPage, e.g. page
                // 3 arriving after a refresh reset mPage to 1, is ignored. A page 1 reply is
                // always taken.
                if (page != 1 && page != mPage) {
                    return;
                }
                if (page == 1) {
                    mImageList.clear();
                    // A fresh first page restarts the delete count used by the multiple-of-10
                    // check in onScroll.
                    mAdapter.setDeleteCount(0);
                }
                mImageList.addAll(DynamicsListBean.getList());
                mAdapter.notifyDataSetChanged();
                // Checks page, so the list jumps to the top after the first load or a refresh.
                if (page == 1){
                    mListView.setSelection(0);
                }
                // E.g. the reply for page 2 sets mPage to 3, which no longer equals mLoadingPage
                // 2, so onScroll may request page 3.
                mPage = page + 1;
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                // Only the load-more request's own failure clears the marker, letting the next
                // scroll retry that page.
                if (page == mLoadingPage) {
                    mLoadingPage = 0;
                }
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                if (page == mLoadingPage) {
                    mLoadingPage = 0;
                }
                mRefresh.setRefreshing(false);
            }
        });
    }

}
