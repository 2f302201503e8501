/*
 * Lists call records in pages, filling mListBeans through SettingManager and showing them via
 * VideoRecordAdapter. onCreateView requests page 1; scrolling to the end requests the next page,
 * and pull-to-refresh restarts from page 1. mPage names the next page to fetch and only advances
 * on a successful response, while mRequestGen lets a refresh discard replies to requests sent
 * before it.
 */
package com.galtafen.tici.view.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.adapter.VideoRecordAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.VideoRecordBean;
import com.galtafen.tici.model.settings.VideoRecordListBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.refresh.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordFragment extends Fragment {
  private LoadMoreListView          mListView;
  private SwipeRefreshLayout        mChannelRefresh;
  private VideoRecordAdapter        mAdapter;
  private int                       mPage       = 1;
  private boolean                   mPageLoad;
  private List<VideoRecordListBean> mListBeans  = new ArrayList<>();
  /**
   * Advanced on each pull-to-refresh so responses to earlier requests are ignored.
   */
  private int                       mRequestGen;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_video_record, container, false);
    initView(view);
    getData(mPage);
    return view;
  }

  /**
   * 数据请求
   */
  private void getData(final int page) {
    // The generation is captured per request; if a refresh bumps mRequestGen before this reply
    // arrives, onSuccess returns without touching the list.
    final int gen = mRequestGen;
    SettingManager.getVideoRecordList((BaseActivity) getActivity(), page, new HttpUiCallBack<VideoRecordBean>() {
      @Override
      public void onSuccess(BaseActivity activity, VideoRecordBean bean) {
        if (gen != mRequestGen) {
          return;
        }
        // Page 1 replaces the list, so a refresh does not append to the old rows.
        if (page == 1) {
          mListBeans.clear();
        }
        mListBeans.addAll(bean.getList());
        mAdapter.notifyDataSetChanged();
        mPage++;
        mChannelRefresh.setRefreshing(false);
      }

      @Override
      public void onFailure(BaseActivity activity, String msg) {
        mChannelRefresh.setRefreshing(false);
      }

      @Override
      public void onException(BaseActivity activity, Throwable error) {
        mChannelRefresh.setRefreshing(false);
      }
    });
  }

  /**
   * 初始化布局
   */
  private void initView(View view) {
    mListView = view.findViewById(R.id.video_record_list_view);
    mChannelRefresh = view.findViewById(R.id.channel_refresh);
    mAdapter = new VideoRecordAdapter(getActivity());
    mAdapter.setData(mListBeans);
    mListView.setAdapter(mAdapter);
    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // More is fetched only when the row count is a non-zero multiple of 10, and mPageLoad
        // blocks repeat requests while the end stays in view. Example: with 10 rows the last
        // visible position 9 exceeds 8, so page 2 is requested; a reply with fewer than 10 rows
        // leaves a count such as 15 and stops further loading.
        if (mListBeans.size() != 0 && mListBeans.size() % 10 == 0 && !mPageLoad) {
          if (mListView.getLastVisiblePosition() > mListBeans.size() - 2) {
            getData(mPage);
            mPageLoad = true;
          }
        } else if (mListView.getLastVisiblePosition() <= mListBeans.size() - 2) {
          mPageLoad = false;
        }
      }
    });
    mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        mPage = 1;
        // Bumped before getData so the new request captures the new generation while replies to
        // older in-flight requests are ignored.
        mRequestGen++;
        getData(mPage);
      }
    });
  }
}
