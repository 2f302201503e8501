/*
 * Shows the paged list of invited users and opens a user's home page when an entry is tapped.
 * Pages are fetched from SettingManager starting at 1, and each success appends to mBeanList,
 * which the adapter shares, then advances mPage. A scroll listener requests the next page when the
 * last row comes into view. mPageLoad holds off repeat requests until that row leaves the screen
 * again.
 */
package com.galtafen.tici.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.adapter.InviteAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.SocialBean;
import com.galtafen.tici.model.settings.SocialListBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.main.MainHomePageActivity;
import com.galtafen.uikit.refresh.LoadMoreListView;
import com.galtafen.uikit.toast.MaleToast;

import java.util.ArrayList;
import java.util.List;

public class InviteListActivity extends BaseActivity {


    private LoadMoreListView mListView;
    /**
     * Next page to request; it advances only when a page arrives, so a failed request is retried
     * with the same number.
     */
    private int mPage = 1;
    private InviteAdapter mAdapter;
    /**
     * Set when a page request is issued, and cleared by the scroll listener once the final row is
     * scrolled out of view.
     */
    private boolean mPageLoad;
    /**
     * Shared with the adapter through setUserList, so appending here and notifying is enough to
     * show new rows.
     */
    private List<SocialBean> mBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);
        setDefaultTitle();
        setTitleName("邀请列表");
        initView();
        getData(mPage);
    }

    private void getData(int page) {

        SettingManager.getInviteList(this, page, new HttpUiCallBack<SocialListBean>() {
            @Override
            public void onSuccess(BaseActivity activity, SocialListBean data) {

                mBeanList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
                mPage++;
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showFailureMsg(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showFailureMsg(activity, "网络异常，请稍后重试");
            }
        });

    }

    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.invite_list);
        mAdapter = new InviteAdapter(this);
        mAdapter.setUserList(mBeanList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(InviteListActivity.this, MainHomePageActivity.class);
                // The user id is passed to the home page as a string under userId.
                intent.putExtra("userId",mBeanList.get(position).getUserid()+"");
                startActivity(intent);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A page is requested only when the list is non-empty, its size is a multiple of
                // 10, and no request is pending, so a size such as 15 stops further loads.
                // Example: with 10 rows, last visible position 9 is greater than 8, so page 2 is
                // fetched.
                if (mBeanList.size() != 0 && mBeanList.size() % 10 == 0 && !mPageLoad) {
                    if (mListView.getLastVisiblePosition() > mBeanList.size() - 2) {
                        getData(mPage);
                        mPageLoad = true;
                    }
                } else {
                    // onScroll fires repeatedly, so clearing the flag only after the last row
                    // leaves the screen keeps one page from being sent twice. After a failed
                    // request, scrolling up and back down retries it.
                    if (mListView.getLastVisiblePosition() <= mBeanList.size() - 2) {
                        mPageLoad = false;
                    }
                }
            }
        });
    }


}
