/*
 * Shows a two-column staggered grid of anchors that MainManager.getNewAnchors fetches page by
 * page, with an image banner in a collapsing app bar above it. onCreateView builds the views and
 * requests page 1. The layout manager's scroll check requests later pages, and pull-to-refresh or
 * refresh() start again from page 1. Two counters gate loading: mPage is the next page to ask for,
 * and newPage is the page of the latest request. A response is applied only if no newer request
 * has started, and scrolling starts a new request only after the previous one has succeeded. The
 * banner is built from the first page-1 response that arrives while mBanners is empty.
 */
package com.galtafen.tici.view.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.MainChannelAdapter;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.controller.main.manager.WrapStaggeredGridLayoutManager;
import com.galtafen.tici.model.main.AnchorBean;
import com.galtafen.tici.model.main.BannerBean;
import com.galtafen.tici.model.main.ChannelAnchorBean;
import com.galtafen.tici.utils.GlideImageLoader;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.main.utils.JumpUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MainRecommendPeopleFragment extends Fragment {

    private SwipeRefreshLayout mChannelRefresh;
    private Banner mImageBanner;
    private RecyclerView mRvMainChannel;
    /**
     * Handed to the adapter in initView. onSuccess changes this list in place and then calls
     * notifyDataSetChanged.
     */
    private List<AnchorBean> mChannelAnchors = new ArrayList<>();
    private MainChannelAdapter mAdapter;
    private List<BannerBean> mBanners = new ArrayList<>();
    List<String> images = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and goes up only when a response is accepted.
     */
    private int mPage = 1;
    /**
     * Page of the most recent getChannelData call. It equals mPage while a request is pending and
     * is one less once that request succeeds, which is the condition the scroll check tests.
     */
    private int newPage = 1;
    /**
     * Set when the last response had an empty list. It blocks scroll-triggered loads until a
     * non-empty page arrives.
     */
    private boolean isNodata;
    /**
     * True while the app bar offset is 0. It restores the refresh gesture after a banner swipe
     * settles.
     */
    private boolean mAppBarExpanded = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_recommend_recommend, container, false);
        initView(view);
        mPage = 1;
        getChannelData(mPage);
        return view;
    }

    private void initView(View views) {
        mChannelRefresh = views.findViewById(R.id.channel_refresh);
        mImageBanner = views.findViewById(R.id.image_banner);
        mRvMainChannel = views.findViewById(R.id.rv_main_channel);
        // Two vertical columns. canScrollVertically is overridden only to get a hook that runs
        // while RecyclerView scrolls; it returns the parent's answer unchanged.
        mRvMainChannel.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                StaggeredGridLayoutManager linearManager = (StaggeredGridLayoutManager) mRvMainChannel.getLayoutManager();
                int[] mFirstVisiblePositions = new int[linearManager.getSpanCount()];
                // Index 1 is the second column's last visible adapter position, plus one. With 20
                // anchors, a load starts once that position reaches 18, because 19 > 18.
                int lastPosition = linearManager.findLastVisibleItemPositions(mFirstVisiblePositions)[1] + 1;
                // load the next page when the list is scrolled close to its end
                if (mChannelAnchors.size() !=0 && newPage<mPage && !isNodata) {
                    if (lastPosition > mChannelAnchors.size()-2) {
                        // Example: after page 1 succeeds, newPage is 1 and mPage is 2. This call
                        // sets newPage to 2, so the guard stays false until that response raises
                        // mPage to 3.
                        getChannelData(mPage);
                    }
                }
                return super.canScrollVertically();
            }
        });
        mAdapter = new MainChannelAdapter(getActivity());
        mAdapter.setAnchorListBeans(mChannelAnchors);
        mRvMainChannel.setAdapter(mAdapter);

        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting mPage makes the next accepted response replace the list instead of
                // appending to it.
                mPage = 1;
                getChannelData(mPage);
            }
        });
        AppBarLayout channelAppBar = views.findViewById(R.id.channel_app_bar);
        channelAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded. Pull-to-refresh is allowed
                // only then, so the gesture does not compete with expanding the header.
                mAppBarExpanded = i == 0;
                if (i == 0) {
                    mChannelRefresh.setEnabled(true);
                } else {
                    mChannelRefresh.setEnabled(false);
                }
            }
        });
        // Emptying mBanners lets the first page-1 response after the view is created build the
        // banner.
        if (mBanners != null) {
            mBanners.clear();
        }
    }

    private void addBanner() {
        // Cleared first so that rebuilding does not append to URLs left from an earlier banner.
        images.clear();
        if (mBanners != null && mBanners.size() != 0) {
            for (int i = 0; i < mBanners.size(); i++) {
                // Each banner's image path is appended to a fixed host prefix to form the URL the
                // loader fetches.
                images.add("https://cdn.example/" + mBanners.get(i).getImage());
            }
        }
        // Slides change every 3000 ms. start() runs after the images, loader and click listener
        // have been set.
        mImageBanner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (mBanners != null && mBanners.size() != 0) {
                            // The modulo keeps the index inside mBanners when the click position
                            // is past its last index. For example, position 4 with 3 banners opens
                            // banner 1.
                            int index = position % mBanners.size();
                            JumpUtils.jump(mBanners.get(index).getLink_type(), mBanners.get(index).getLink_url(), getActivity());
                        }
                    }
                })
                .setDelayTime(3000)
                .start().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state. Refresh is disabled so that a horizontal
                // banner swipe is not taken as a pull.
                if (state == 1) {
                    mChannelRefresh.setEnabled(false);
                } else if (state == 2) {
                    // On settling (state 2), refresh comes back only if the app bar is still
                    // expanded. The idle state leaves it as it is.
                    mChannelRefresh.setEnabled(mAppBarExpanded);
                }
            }
        });
    }

    private void getChannelData(final int page) {
        // Recording the page here lets onSuccess discard a response when a later call has already
        // started, such as a refresh while page 3 is loading.
        newPage = page;
        // Every caller passes mPage as page, so the page sent and the page recorded match.
        MainManager.getNewAnchors((BaseActivity) getActivity(), mPage, new HttpUiCallBack<ChannelAnchorBean>() {
            @Override
            public void onSuccess(BaseActivity activity, ChannelAnchorBean bean) {
                // A stale response leaves here without touching mPage or the refreshing indicator.
                if (page != newPage) {
                    return;
                }
                if (bean != null && bean.getList() != null && bean.getList().getList() != null) {
                    // An empty list marks the end of data. The anchors already shown stay in
                    // place.
                    if (bean.getList().getList().size() ==0) {
                        isNodata = true;
                    } else {
                        isNodata = false;
                        // Page 1 replaces the list; any other page appends to it.
                        if (mPage == 1) {
                            mChannelAnchors.clear();
                        }
                        mChannelAnchors.addAll(bean.getList().getList());
                        // drop anchors whose user id already appears earlier in the list
                        for(int i = 0;i<mChannelAnchors.size();i++){
                            // Walking j downward means a removal only shifts entries that have
                            // already been checked. For example, user ids 5,7,5,9,7 become 5,7,9.
                            for (int j = mChannelAnchors.size()-1;j>i;j--){
                                if (mChannelAnchors.get(i).getUserid() == mChannelAnchors.get(j).getUserid()) {
                                    mChannelAnchors.remove(j);
                                }
                            }
                        }
                        if (mChannelAnchors != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if (mPage == 1) {
                    // Banners are taken only while mBanners is empty, so a later refresh keeps the
                    // banner built earlier.
                    if (bean != null && mBanners != null && mBanners.size() ==0){
                        mBanners = bean.getBanner();
                        addBanner();
                    }
                }
                // Raised on every accepted response, including a null bean, which makes newPage
                // less than mPage again.
                mPage++;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String statusMsg) {
                // A failure only stops the spinner. mPage is unchanged and still equals newPage,
                // so scrolling does not request again until a refresh resets both.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                // Handled like onFailure.
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    public void refresh() {
        // mRvMainChannel is null until onCreateView has run; onCreateView then loads the first
        // page itself.
        if (mRvMainChannel != null){
            mPage = 1;
            getChannelData(mPage);
            // Jumps the grid to the top at once, before the page-1 response arrives.
            mRvMainChannel.scrollToPosition(0);
        }
    }

}
