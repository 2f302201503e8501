/*
 * Shows active anchors in a two-column staggered grid under an image banner, with pull-to-refresh
 * and paged loading. getChannelData asks MainManager for a page, appends it to mChannelAnchors (or
 * replaces the list on page 1), removes rows with repeated user ids, sets up the banner from a
 * first-page reply, and increments mPage. Further pages are requested from the layout manager's
 * canScrollVertically when the last visible item nears the end. The refresh gesture works only
 * while the app bar is fully expanded and no banner is being dragged.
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

/**
 * 推荐活跃界面
 */

public class MainRecommendActiveFragment extends Fragment {
    private Banner mImageBanner;
    private RecyclerView mRvMainChannel;

    /**
     * Given to the adapter via setAnchorListBeans; changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<AnchorBean> mChannelAnchors = new ArrayList<>();

    private SwipeRefreshLayout mChannelRefresh;
    private MainChannelAdapter mAdapter;
    /**
     * Image URLs built from mBanners; cleared and rebuilt on each addBanner call.
     */
    List<String> images = new ArrayList<>();
    /**
     * Banner entries from a page-1 reply; they are loaded only while this is empty, so refreshes
     * keep the banners already shown.
     */
    private List<BannerBean> mBanners = new ArrayList<>();
    /**
     * Next page to request; set to 1 on view creation and on refresh, and incremented after each
     * accepted reply.
     */
    private  int mPage=1;
    /**
     * Page of the latest request; replies for a different page are dropped, and
     * canScrollVertically asks for more only while this is below mPage, i.e. after the latest
     * request was answered.
     */
    private  int newPage=1;
    /**
     * Set by a reply with an empty list; blocks load-more until a reply brings rows again.
     */
    private boolean isNodata;
    /**
     * Whether the app bar offset is 0; read when a banner drag settles to decide if refresh may be
     * re-enabled.
     */
    private boolean mAppBarExpanded = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_recommend_active, container, false);
        initView(view);
        mPage=1;
        getChannelData(mPage);
        return view;
    }

    private void initView(View view) {
        mImageBanner = (Banner) view.findViewById(R.id.image_banner);
        mRvMainChannel = (RecyclerView) view.findViewById(R.id.rv_main_channel);
        mChannelRefresh = (SwipeRefreshLayout) view.findViewById(R.id.channel_refresh);

        mRvMainChannel.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) mRvMainChannel.getLayoutManager();
                int positions[] = new int[linearLayoutManager.getSpanCount()];
                // One slot per span; index 1 is the second column's last visible position, plus 1.
                // E.g. with 20 anchors it loads once that position reaches 18, since 19 > 18.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPositions(positions)[1] + 1;
                // canScrollVertically runs often during layout and scrolling, so the newPage <
                // mPage guard is what stops repeated requests.
                if(mChannelAnchors.size()!=0 && newPage<mPage&& !isNodata){
                    if(lastVisibleItem > mChannelAnchors.size()-2){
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
                // The list is not cleared here; the page-1 reply clears it on success.
                mPage=1;
                getChannelData(mPage);
            }
        });

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.channel_app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded; any collapse disables the refresh gesture so it
                // can't fire mid-scroll.
                mAppBarExpanded = verticalOffset == 0;
                if (verticalOffset == 0) {
                    mChannelRefresh.setEnabled(true);
                } else {
                    mChannelRefresh.setEnabled(false);
                }
            }
        });
        mBanners = new ArrayList<>();
    }

    private void addBanner() {

        images.clear();
        if(mBanners!=null && mBanners.size()!=0){
            for (int j = 0; j <mBanners.size() ; j++) {
                // Each banner's image path is joined to a fixed host prefix.
                images.add("https://images.example/"+mBanners.get(j).getImage());
            }
        }
        mImageBanner.setImages(images).setImageLoader(new GlideImageLoader()).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (mBanners!=null){
                    int size=mBanners.size();
                    if (size!=0){
                        // Modulo maps any position the banner reports into mBanners; e.g. position
                        // 5 with 3 banners opens banner 2.
                        int realPosition = position % size;
                        JumpUtils.jump(mBanners.get(realPosition).getLink_type(),mBanners.get(realPosition).getLink_url(),getActivity());
                    }
                }
            }
        }).setDelayTime(3000).start();
        mImageBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // States 1 and 2 are ViewPager dragging and settling. Refresh is disabled while a
                // banner is dragged and re-enabled once it settles, if the app bar is expanded.
                if(state == 1){
                    mChannelRefresh.setEnabled(false);
                }else if (state == 2){
                    mChannelRefresh.setEnabled(mAppBarExpanded);
                }
            }
        });
    }

    /**
     * The parameter is stored in the field so the reply can tell whether it still answers the
     * latest request.
     */
    private void getChannelData(final int newPage) {
        this.newPage=newPage;
        // The request carries mPage, which every caller here also passes as newPage.
        MainManager.getActiveAnchors((BaseActivity) getActivity(), mPage, new HttpUiCallBack<ChannelAnchorBean>() {
            @Override
            public void onSuccess(final BaseActivity activity, ChannelAnchorBean channelAnchorBean) {
                // A reply overtaken by a newer request, e.g. a refresh started while a later page
                // loaded, is dropped without advancing mPage.
                if (newPage != MainRecommendActiveFragment.this.newPage) {
                    return;
                }
                if (channelAnchorBean != null) {
                    if (channelAnchorBean.getList() != null) {
                        if (channelAnchorBean.getList().getList() != null) {
                            // An empty page marks the end and leaves the shown rows untouched;
                            // mPage still increments below.
                            if (channelAnchorBean.getList().getList().size() == 0) {
                                isNodata = true;
                            } else {
                                isNodata = false;
                                if(mPage==1){
                                    mChannelAnchors.clear();
                                }
                                mChannelAnchors.addAll(channelAnchorBean.getList().getList());
                                // Removes later rows whose user id matches an earlier one, keeping
                                // the first; j walks downward so a removal only shifts rows
                                // already checked. E.g. ids [5, 7, 5] become [5, 7].
                                for (int i = 0; i < mChannelAnchors.size(); i++) {
                                    for (int j = mChannelAnchors.size() - 1; j > i; j--) {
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
                    }
                }
                //添加banner
                if(mPage==1 && channelAnchorBean != null && mBanners!=null && mBanners.size()==0){
                    mBanners=channelAnchorBean.getBanner();
                    addBanner();
                }
                // Runs for empty replies too; failures leave mPage unchanged so the same page is
                // asked for again.
                mPage++;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String message) {
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable error) {
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    public void refresh() {
        // refresh() may run before onCreateView has created the list; onCreateView then loads the
        // first page itself. The scroll to the top happens right away, without waiting for the reply.
        if (mRvMainChannel != null) {
            mPage=1;
            getChannelData(mPage);
            mRvMainChannel.scrollToPosition(0);
        }
    }

}
