/*
 * Shows a pull-to-refresh list of dynamics items of type 0, fetched ten at a time and filtered by
 * a city id, which comes from shared preferences under "dynamic_city_id" or from setCityChoose.
 * Every load goes through getDynamicList, which replaces the list on page 1 and appends on later
 * pages, and advances mPage only when a response succeeds. The scroll listener asks for the next
 * page when the final row comes into view, and mPageLoad stops repeat requests. Adapter callbacks
 * start follow, delete and report actions through DynamicsManager, then update the list the
 * adapter shares with this fragment.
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
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.main.ComplaintActivity;
import com.galtafen.uikit.dialog.BottomSelectiveDialog;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

public class DynamicOneFragment extends Fragment {
    /**
     * Category sent with every list request; this fragment always asks for type 0.
     */
    private int mType = 0;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mRefresh;
    public DynamicsAdapter mAdapter;
    /**
     * Handed to the adapter in initView, so clearing or appending here changes what the adapter
     * shows once it is notified.
     */
    private List<DynamicsItemBean> mImageList = new ArrayList<>();
    /**
     * Next page to request; set to 1 before every full reload and incremented only in the success
     * callback.
     */
    private int mPage = 1;
    /**
     * Set when a next-page request is issued and cleared only when the final row leaves view, so
     * reaching the end fires one request rather than one per scroll event.
     */
    private boolean mPageLoad;
    private BottomSelectiveDialog mSelectiveDialog;
    private BottomSelectiveDialog mDeleteBottomDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dynamic_channel, container, false);
        initView(v);
        // setUserVisibleHint skips loading while isVisible() is false, so a fragment that is
        // already the user-visible page when its view is built loads its first page here.
        if (getUserVisibleHint()) {
            mPage = 1;
            getDynamicList(mType, mPage, SPUtils.getString(getActivity(), "dynamic_city_id"));
        }
        return v;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() stays false until the view exists and is attached, which keeps this from
        // using mListView or mAdapter before initView has run; each later return to this page
        // reloads from page 1.
        if (isVisibleToUser && isVisible()) {
            // 可见
            mPage = 1;
            getDynamicList(mType, mPage, SPUtils.getString(getActivity(), "dynamic_city_id"));
        }
    }

    private void initView(View view) {
        mListView = (LoadMoreListView) view.findViewById(R.id.dynamics_list);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.dynamics_refresh);
        mAdapter = new DynamicsAdapter(getActivity());
        mAdapter.setList(mImageList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The field is reassigned to the adapter's current list, so later clear and addAll
                // calls act on that same list.
                mImageList = mAdapter.getmDynamicsItemList();
                // A full page is assumed while the row count plus the adapter's delete count is a
                // multiple of ten. For example, 19 rows with a delete count of 1 still gives 20
                // and passes, while a short last page of 23 rows stops further loading.
                if (mImageList.size() != 0 && (mImageList.size() + mAdapter .getDeleteCount()) % 10 == 0 && !mPageLoad) {
                    // With 20 rows the request fires once the last visible position reaches 19,
                    // the final row.
                    if (mListView.getLastVisiblePosition() > mImageList.size() - 2) {
                        getDynamicList(mType, mPage, SPUtils.getString(getActivity(), "dynamic_city_id"));
                        mPageLoad = true;
                    }
                } else {
                    // Also reached while mPageLoad is set; scrolling back until position 18 or
                    // earlier is the last visible one rearms loading.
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
            public void onMenuDelete(final int position, final List<DynamicsItemBean> mDynamicsItemList) {
                mDeleteBottomDialog = new BottomSelectiveDialog(getActivity(), R.style.SelectiveDialog);
                mDeleteBottomDialog.addSelectButton("删除", new BottomSelectiveDialog.OnButtonSelectListener() {
                    @Override
                    public void onClicked(View button, int id) {
                        mDeleteBottomDialog.dismiss();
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
                    public void onClicked(View button, int id) {
                        mSelectiveDialog.dismiss();
                        // The report option opens ComplaintActivity for the uid passed in by the
                        // adapter's menu callback.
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
                // Pull-to-refresh restarts at page 1, so the success handler clears the list and
                // scrolls back to the top.
                mPage = 1;
                getDynamicList(mType, mPage, SPUtils.getString(getActivity(), "dynamic_city_id"));
            }
        });
    }

    private void deleteDynamics(String id, final int position) {
        // The row is removed from the adapter only after the server reports success; failures only
        // show a toast and leave the list unchanged.
        DynamicsManager.deleteDynamics((BaseActivity) getActivity(), id, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object response) {
                mAdapter.delete(position);
                MaleToast.showMessage(getActivity(), "删除成功");
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(getActivity(), msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                MaleToast.showMessage(getActivity(), "删除失败");
            }
        });
    }


    public void getDynamicList(int type, final int page, String currentCity) {
        DynamicsManager.getDynamicCityList((BaseActivity) getActivity(), type, page, 10, currentCity, new HttpUiCallBack<DynamicsListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, DynamicsListBean bean) {
                // Page 1 replaces the content and resets the adapter's delete count, so the
                // page-size check in the scroll listener starts again from the new data.
                if (page == 1) {
                    mImageList.clear();
                    mAdapter.setDeleteCount(0);
                }
                mImageList.addAll(bean.getList());
                mAdapter.notifyDataSetChanged();
                if (page == 1) {
                    mListView.setSelection(0);
                }
                // Incremented only on success, so after a failed page the next trigger requests
                // the same page number again.
                mPage++;
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                // Both failure paths only stop the refresh spinner, leaving mPage and the list as
                // they were.
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                mRefresh.setRefreshing(false);
            }
        });
    }


    private void focus(final int position) {
        // The follow request toggles: a response action of "add" marks the item as followed (1),
        // any other action marks it as not followed (0), and then the adapter redraws.
        DynamicsManager.follow((BaseActivity) getActivity(), mImageList.get(position).getUser_id(), new HttpUiCallBack<FollowResultBean>() {
            @Override
            public void onSuccess(BaseActivity activity, FollowResultBean bean) {
                if ("add".equals(bean.getAction())) {
                    MaleToast.showMessage(getActivity(), "关注成功");
                    mImageList.get(position).setIs_follow(1);
                } else {
                    MaleToast.showMessage(getActivity(), "取消关注");
                    mImageList.get(position).setIs_follow(0);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(getActivity(), msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                MaleToast.showMessage(getActivity(), "关注失败");
            }
        });
    }

    /**
     * Uses the given city id directly instead of the stored preference, and starts again at page
     * 1.
     */
    public void setCityChoose(String cityId) {
        mPage = 1;
        getDynamicList(mType, mPage, cityId);
    }
}
