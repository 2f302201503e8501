/*
 * Shows a city-filtered list of anchors in a two-column staggered grid under an image carousel,
 * with pull-to-refresh and page-by-page loading. getChannelData is the one loading path:
 * onCreateView, the swipe listener, refresh() and the layout manager's scroll check all call it
 * with mPage and the city id saved under "picker_city_id". Its success callback replaces or
 * appends the list, drops repeated userids, advances mPage and fills the carousel from the first
 * page. mPage, newPage and isNodata together decide whether scrolling may request another page.
 * The app bar offset and carousel dragging switch pull-to-refresh on and off.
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
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.main.utils.JumpUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块：推荐同城
 */
public class MainRecommendCityFragment extends Fragment {
    private SwipeRefreshLayout mChannelRefresh;
    private Banner mImageBanner;
    private RecyclerView mRvMainChannel;
    private MainChannelAdapter mAdapter;
    /**
     * Holds every loaded page in order; a page-1 response replaces the contents and later pages
     * append.
     */
    private List<AnchorBean> mChannelAnchors = new ArrayList<>();

    /**
     * Set when the latest successful response had an empty list; while true, scrolling requests no
     * more pages.
     */
    private boolean isNodata;

    /**
     * Carousel image URLs, rebuilt from mBanners on each addBanner call.
     */
    List<String> images = new ArrayList<>();

    /**
     * Next page to request; reset to 1 for a refresh and raised by one after every successful
     * response, including one with a null body.
     */
    private int mPage = 1;
    /**
     * Page of the most recent request. It equals mPage while a request is pending or after one
     * failed, and falls one below mPage after a success, which is the only state in which
     * scrolling loads more.
     */
    private int newPage = 1;

    private List<BannerBean> mBanners = new ArrayList<>();
    /**
     * True while the app bar offset is 0; used to restore pull-to-refresh once a carousel swipe
     * settles.
     */
    private boolean mAppBarExpanded = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_recommend_city, container, false);
        initView(view);

        // The fragment object can outlive its view, so a new view always starts again from page 1.
        mPage=1;
        getChannelData(mPage,SPUtils.getString(getActivity(),"picker_city_id"));
        return view;
    }

    private void initView(View view) {
        mChannelRefresh = (SwipeRefreshLayout) view.findViewById(R.id.channel_refresh);
        mImageBanner = (Banner) view.findViewById(R.id.image_banner);
        mRvMainChannel = (RecyclerView) view.findViewById(R.id.rv_main_channel);

        // 滑动到列表底部附近时加载下一页
        mRvMainChannel.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL){
            @Override
            public boolean canScrollVertically() {
                // RecyclerView calls this whenever it checks scrolling, so it also serves as a
                // scroll-position probe.
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mRvMainChannel.getLayoutManager();
                int[] position = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
                // Uses the last visible position in the second column. Example: with 20 items
                // loaded and position 18 visible there, maxPosition is 19, which is above 18, so
                // the next page is requested.
                int maxPosition = position[1]+1;

                if(mChannelAnchors.size()!=0){
                    // Blocks repeat requests: getChannelData sets newPage to mPage, so nothing
                    // gets through until the success callback raises mPage; after a failure it
                    // stays blocked until a refresh succeeds.
                    if(newPage < mPage){
                        if(!isNodata){
                            if(maxPosition > mChannelAnchors.size()-2){
                                getChannelData(mPage,SPUtils.getString(getActivity(),"picker_city_id"));
                            }
                        }
                    }
                }
                // The load check never changes whether the list can scroll.
                return super.canScrollVertically();
            }
        });

        mAdapter = new MainChannelAdapter(getActivity());
        // 设置数据
        mAdapter.setAnchorListBeans(mChannelAnchors);

        mRvMainChannel.setAdapter(mAdapter);

        mChannelRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the success callback clear the list before adding.
                mPage = 1;

                // 请求接口
                getChannelData(mPage,SPUtils.getString(getActivity(),"picker_city_id"));
            }
        });

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.channel_app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Pull-to-refresh is enabled only while the bar is fully expanded (offset 0); any
                // collapse disables it.
                mAppBarExpanded = offset == 0;
                if(offset == 0){
                    mChannelRefresh.setEnabled(true);
                }else{
                    mChannelRefresh.setEnabled(false);
                }
            }
        });

        if (mBanners == null) {
            mBanners = new ArrayList<>();
        }
        // Emptying mBanners lets the first page-1 response for this view fill the carousel,
        // because the success callback only takes banners while the list is empty.
        mBanners.clear();
    }

    // 开启轮播
    private void addBanner() {
        // Clearing first stops URLs from an earlier call from piling up; with no banners the
        // carousel starts with an empty list.
        images.clear();
        if (mBanners != null && mBanners.size() != 0) {
            for (int i = 0; i < mBanners.size(); i++) {
                // Each banner's image value is appended to a fixed host to form its URL.
                images.add("https://cdn.example/" + mBanners.get(i).getImage());
            }
        }

        mImageBanner
                .setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (mBanners != null) {
                            int size = mBanners.size();
                            if (size != 0) {
                                // 轮播图 item 的点击跳转
                                int jumpPosition = position % size;
                                JumpUtils.jump(mBanners.get(jumpPosition).getLink_type(), mBanners.get(jumpPosition).getLink_url(), getActivity());
                            }
                        }
                    }
                })
                .setDelayTime(3000)
                // 启动轮播图
                .start()
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // State 1 is ViewPager's dragging state and 2 its settling state.
                        // Pull-to-refresh is off while the carousel is dragged and, once it
                        // settles, comes back only if the app bar is expanded. Idle (0) leaves it
                        // as it is.
                        if (state == 1) {
                            mChannelRefresh.setEnabled(false);
                        } else if (state == 2) {
                            mChannelRefresh.setEnabled(mAppBarExpanded);
                        }
                    }
                });
    }

    // 请求接口
    private void getChannelData(final int page, String city_id) {
        // Recorded before the request so the scroll check sees a request in flight.
        newPage = page;
        MainManager.getCityAnchors((BaseActivity) getActivity(), city_id, page, new HttpUiCallBack<ChannelAnchorBean>() {
            @Override
            public void onSuccess(BaseActivity activity, ChannelAnchorBean response) {
                if(response != null){
                    if(response.getList() != null){
                        if(response.getList().getList() != null){
                            // An empty page marks the end of data and stops scroll loading; a
                            // non-empty one allows it again.
                            if(response.getList().getList().size() == 0){
                                isNodata = true;
                            }else{
                                isNodata = false;
                            }
                            if(page == 1){
                                mChannelAnchors.clear();
                            }
                            mChannelAnchors.addAll(response.getList().getList());
                            // Removes later entries whose userid matches an earlier one, keeping
                            // the first occurrence. Walking j downward keeps the indices still to
                            // be checked valid after each remove. The pass covers the whole list,
                            // so its cost is quadratic in the list size.
                            for (int i = 0; i < mChannelAnchors.size(); i++) {
                                for (int j = mChannelAnchors.size() - 1; j > i; j--) {
                                    if (mChannelAnchors.get(i).getUserid() == mChannelAnchors.get(j).getUserid()) {
                                        mChannelAnchors.remove(j);
                                    }
                                }
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    // Banners are taken only from page 1 and only while mBanners is empty, so
                    // refreshes keep the carousel already built for this view. If getBanner
                    // returns null, mBanners becomes null and no later response fills it until
                    // initView runs again.
                    if(page == 1){
                        if(mBanners != null){
                            if(mBanners.size() == 0){
                                mBanners = response.getBanner();

                                addBanner();
                            }
                        }
                    }
                }

                // Runs for any successful call, even one with a null response, which re-opens the
                // scroll check.
                mPage += 1;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String responseString) {
                // mPage is not advanced, so newPage still equals it and scroll loading stays off
                // until a refresh.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    // 点击主页 icon 刷新
    public void refresh() {
        // With no adapter, initView has not run and there is no view to refresh.
        if (mAdapter == null) {
            return;
        }
        mPage = 1;
        // 请求接口
        getChannelData(mPage,SPUtils.getString(getActivity(),"picker_city_id"));
        if (mRvMainChannel != null) {
            // Jumps to the top at once instead of waiting for the response.
            mRvMainChannel.scrollToPosition(0);
        }
    }
}
