/*
 * Shows a paged ranking list for the user whose id and name come from the intent extras. getData
 * requests page mPage, appends the rows to mDataList, which the adapter shares, and moves mPage
 * on. The scroll listener asks for the next page when the last rows are visible, and mPageLoad
 * keeps one pass near the end from sending repeated requests.
 */
package com.galtafen.tici.view.main;

import android.os.Bundle;
import android.widget.AbsListView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.GuardRankAdapter;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.model.main.GuardListBean;
import com.galtafen.tici.model.main.GuardRankBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

public class GuardRankActivity extends BaseActivity {
    private LoadMoreListView mListView;
    private GuardRankAdapter mAdapter;
    private List<GuardRankBean> mDataList = new ArrayList<>();
    /**
     * The next page to request; it starts at 1 and only advances when a load succeeds.
     */
    private int mPage = 1;
    /**
     * Set once a request fires near the end; it is cleared only when the user scrolls back up, so
     * one visit to the end sends one request.
     */
    private boolean mPageLoad;
    private int mUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_rank);
        String name = getIntent().getStringExtra("name");
        // Falls back to 0 when the intent has no "userId" extra.
        mUserId = getIntent().getIntExtra("userId", 0);
        setTitleName(name + "的守护榜");
        initView();
        getData(mPage);
    }

    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.guard_list_view);
        mAdapter = new GuardRankAdapter(this);
        mAdapter.setDatas(mDataList);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page when a full page is shown and the end of the list is reached
                if (mDataList.size() != 0 && mDataList.size() % 10 == 0
                        && !mPageLoad
                        && mListView.getLastVisiblePosition() > mDataList.size() - 2) {
                    // For example, with 20 rows the last visible position 19 is above 18, so page
                    // 3 is requested. The modulo 10 check means a part-filled last page, such as
                    // 23 rows, stops any further requests.
                    getData(mPage);
                    mPageLoad = true;
                } else if (mListView.getLastVisiblePosition() <= mDataList.size() - 2) {
                    mPageLoad = false;
                }
            }
        });
    }

    private void getData(int page) {
        MainManager.getGuardList(GuardRankActivity.this, page, mUserId + "", new HttpUiCallBack<GuardListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, GuardListBean info) {
                // Appends instead of replacing, so pages build up in the order they arrive.
                mDataList.addAll(info.getList());
                mAdapter.notifyDataSetChanged();
                mPage++;
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showFailureMsg(activity, "网络异常，请稍后重试");
            }
        });
    }
}
