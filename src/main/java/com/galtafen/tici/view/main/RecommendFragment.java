/*
 * Shows recommended anchors from MainManager.getRecommendAnchors in a two-column staggered grid.
 * Above the grid is a collapsing header with an image banner and two rank strips of up to three
 * avatars each. onCreateView builds the views and loads page 1. The layout manager's scroll check
 * requests further pages, and pull-to-refresh or refresh() reload from page 1. mPage holds the
 * next page to request and newPage the page of the latest request. A response is used only if no
 * newer request has begun, and scrolling loads again only after the previous page has succeeded.
 * Page-1 responses also fill the banner once and fill the rank avatars. Tapping a rank strip
 * passes control to MainActivity.clickRank.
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

import com.facebook.drawee.view.SimpleDraweeView;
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
 * Registered as the click listener of both rank layouts; onClick tells them apart by identity.
 */
public class RecommendFragment extends Fragment implements View.OnClickListener{

    private SwipeRefreshLayout mChannelRefresh;
    private Banner mImageBanner;
    private SimpleDraweeView mLoveRank1;
    private SimpleDraweeView mLoveRank2;
    private SimpleDraweeView mLoveRank3;
    private View mLoveRankLayout;
    private SimpleDraweeView mWealthRank1;
    private SimpleDraweeView mWealthRank2;
    private SimpleDraweeView mWealthRank3;
    private View mWealthRankLayout;
    private RecyclerView mRvMainChannel;
    private MainChannelAdapter mAdapter;


    /**
     * Banner image URLs, rebuilt by addBanner from mBanners.
     */
    List<String> images = new ArrayList<>();
    /**
     * Handed to the adapter in initView. onSuccess changes this list in place and then calls
     * notifyDataSetChanged.
     */
    private List<AnchorBean> mChannelAnchors = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and goes up only when a response is accepted.
     */
    private int mPage = 1;
    /**
     * Page of the latest getChannelData call. It equals mPage while a request is pending and is
     * one less after that request succeeds, which is what the scroll check tests.
     */
    private int newPage =1;
    private List<BannerBean> mBanners = new ArrayList<>();
    /**
     * Set by an empty response. It stops scroll-triggered loads until a non-empty page arrives.
     */
    private boolean isNodata;
    /**
     * True while the app bar offset is 0. It is read when a banner swipe settles.
     */
    private boolean mAppBarExpanded = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend1, container, false);
        initView(view);
        mPage = 1;
        getChannelData(mPage);
        return view;
    }

    private void initView(View view) {

        mChannelRefresh = (SwipeRefreshLayout) view.findViewById(R.id.channel_refresh);
        mImageBanner = view.findViewById(R.id.image_banner);
        mLoveRank1 = view.findViewById(R.id.recommend_love_1);
        mLoveRank2 = view.findViewById(R.id.recommend_love_2);
        mLoveRank3 = view.findViewById(R.id.recommend_love_3);
        mLoveRankLayout = view.findViewById(R.id.recommend_love_rank);
        mWealthRank1 = view.findViewById(R.id.recommend_wealth_1);
        mWealthRank2 = view.findViewById(R.id.recommend_wealth_2);
        mWealthRank3 = view.findViewById(R.id.recommend_wealth_3);
        mWealthRankLayout = view.findViewById(R.id.recommend_wealth_rank);

        // Both rank strips route their clicks to onClick.
        mLoveRankLayout.setOnClickListener(this);
        mWealthRankLayout.setOnClickListener(this);

        mRvMainChannel = view.findViewById(R.id.rv_recommend_channel);
        // Two vertical columns. canScrollVertically is overridden only as a hook that runs during
        // scrolling; it returns the parent's answer unchanged.
        mRvMainChannel.setLayoutManager(new WrapStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                StaggeredGridLayoutManager linearManager = (StaggeredGridLayoutManager) mRvMainChannel.getLayoutManager();
                int[] mFirstVisiblePositions = new int[linearManager.getSpanCount()];
                // Index 1 is the second column's last visible adapter position, plus one. With 20
                // anchors, loading starts once that position reaches 18, because 19 > 18.
                int lastPosition =linearManager.findLastVisibleItemPositions(mFirstVisiblePositions)[1] + 1;
                // load the next page when the list is scrolled close to its end
                if (mChannelAnchors.size() !=0 && newPage<mPage && !isNodata ) {
                    if (lastPosition > mChannelAnchors.size() - 2) {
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
                // Resetting mPage makes the next accepted response replace the list and refill the
                // rank avatars.
                mPage = 1;
                getChannelData(mPage);
            }
        });

        AppBarLayout channelAppBar = view.findViewById(R.id.channel_app_bar);
        channelAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the header is fully expanded. Pull-to-refresh is allowed
                // only then, so it does not compete with expanding the header.
                mAppBarExpanded = i == 0;
                if (i == 0) {
                    mChannelRefresh.setEnabled(true);
                } else {
                    mChannelRefresh.setEnabled(false);
                }
            }
        });
        // A fresh empty list lets the first page-1 response after view creation build the banner.
        mBanners = new ArrayList<>();
    }

    private void addBanner() {
        // Cleared first so that rebuilding does not add to URLs left from an earlier banner.
        images.clear();
        if (mBanners != null && mBanners.size() != 0) {
            for (int i = 0;i<mBanners.size();i++){
                // Each banner's image path is appended to a fixed host prefix to make the URL the
                // loader fetches.
                images.add("https://cdn.example/" + mBanners.get(i).getImage());
            }
        }

        // Slides change every 3000 ms. start() runs after the images, loader and click listener
        // are in place.
        mImageBanner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (mBanners != null) {
                            int mBannerSize = mBanners.size();
                            if (mBannerSize != 0) {
                                // The modulo keeps the index within mBanners when the click
                                // position is past its last index. For example, position 4 with 3
                                // banners opens banner 1.
                                int index = position % mBannerSize;
                                JumpUtils.jump(mBanners.get(index).getLink_type(), mBanners.get(index).getLink_url(), getActivity());
                            }
                        }

                    }
                })
                .setDelayTime(3000)
                .start().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 1 is ViewPager's dragging state. Refresh is disabled so that a sideways
                // banner swipe is not read as a pull.
                if (i == 1){
                    mChannelRefresh.setEnabled(false);
                } else if (i == 2) {
                    // On settling (state 2), refresh returns only if the header is still expanded.
                    // The idle state changes nothing.
                    mChannelRefresh.setEnabled(mAppBarExpanded);
                }
            }
        });
    }

    private void getChannelData(final int page) {
        // Recording the page lets onSuccess drop a response that a later call has overtaken, such
        // as a refresh started while page 3 is loading.
        newPage = page;
        // Every caller passes mPage as page, so the page sent and the page recorded match.
        MainManager.getRecommendAnchors((BaseActivity) getActivity(), mPage, new HttpUiCallBack<ChannelAnchorBean>() {
            @Override
            public void onSuccess(BaseActivity activity, ChannelAnchorBean bean) {
                // A stale response leaves here without changing mPage, the ranks or the refreshing
                // indicator.
                if (page != newPage) {
                    return;
                }
                if (bean != null && bean.getList() != null && bean.getList().getList() != null) {
                    // An empty list marks the end of data. The anchors already shown stay in
                    // place.
                    if ( bean.getList().getList().size() == 0) {
                        isNodata = true;
                    } else {
                        isNodata = false;
                        // Page 1 replaces the list; any other page appends to it.
                        if (mPage == 1){
                            mChannelAnchors.clear();
                        }
                        mChannelAnchors.addAll(bean.getList().getList());
                        // drop anchors whose user id already appears earlier in the list
                        for(int i = 0;i<mChannelAnchors.size();i++){
                            // Walking j downward means a removal only shifts entries already
                            // checked. For example, user ids 5,7,5,9,7 become 5,7,9.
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
                // Banners and ranks come only from page-1 responses. Later pages change only the
                // grid.
                if (mPage == 1 && bean != null) {
                    // Banners are taken only while mBanners is empty, so a refresh keeps the
                    // banner built earlier.
                    if (mBanners != null && mBanners.size() == 0) {
                        mBanners = bean.getBanner();
                        addBanner();
                    }
                    if (bean.getRank() !=null){
                        if (bean.getRank().getLove_rank() != null) {
                            int loveSize = bean.getRank().getLove_rank().size();
                            // Each strip fills as many slots as there are entries, from 1 to 3. A
                            // list of any other size, including an empty one, leaves all three
                            // images as they were.
                            if (loveSize ==1){
                                mLoveRank1.setImageURI("https://cdn.example/" + bean.getRank().getLove_rank().get(0).getAvatar());
                            }else if(loveSize ==2){
                                mLoveRank1.setImageURI("https://cdn.example/" + bean.getRank().getLove_rank().get(0).getAvatar());
                                mLoveRank2.setImageURI("https://cdn.example/" + bean.getRank().getLove_rank().get(1).getAvatar());
                            }else if (loveSize ==3){
                                mLoveRank1.setImageURI("https://cdn.example/" + bean.getRank().getLove_rank().get(0).getAvatar());
                                mLoveRank2.setImageURI("https://cdn.example/" + bean.getRank().getLove_rank().get(1).getAvatar());
                                mLoveRank3.setImageURI("https://cdn.example/" + bean.getRank().getLove_rank().get(2).getAvatar());
                            }
                        }
                        if (bean.getRank().getWealth_rank() != null) {
                            // Same rule as the love strip: sizes 1 to 3 fill that many slots in
                            // order, and any other size changes nothing.
                            int wealthSize = bean.getRank().getWealth_rank().size();
                            if (wealthSize ==1){
                                mWealthRank1.setImageURI("https://cdn.example/" + bean.getRank().getWealth_rank().get(0).getAvatar());
                            }else if( wealthSize ==2){
                                mWealthRank1.setImageURI("https://cdn.example/" + bean.getRank().getWealth_rank().get(0).getAvatar());
                                mWealthRank2.setImageURI("https://cdn.example/" + bean.getRank().getWealth_rank().get(1).getAvatar());
                            }else if (wealthSize ==3){
                                mWealthRank1.setImageURI("https://cdn.example/" + bean.getRank().getWealth_rank().get(0).getAvatar());
                                mWealthRank2.setImageURI("https://cdn.example/" + bean.getRank().getWealth_rank().get(1).getAvatar());
                                mWealthRank3.setImageURI("https://cdn.example/" + bean.getRank().getWealth_rank().get(2).getAvatar());
                            }
                        }
                    }

                }
                // Raised on every accepted response, including a null bean, which makes newPage
                // less than mPage again.
                mPage++;
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String statusMsg) {
                // A failure only stops the spinner. mPage still equals newPage, so scrolling does
                // not request again until a refresh resets both.
                mChannelRefresh.setRefreshing(false);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                // Handled like onFailure.
                mChannelRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The love strip passes 0 to clickRank and the wealth strip passes 1.
        if (mLoveRankLayout == view) {
            // The cast requires the host activity to be MainActivity. getActivity returns null
            // once the fragment is detached, which the check below covers.
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.clickRank(0);
            }
        } else if (mWealthRankLayout == view) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.clickRank(1);
            }
        }
    }

    public void refresh(){
        // mRvMainChannel stays null until onCreateView has run; onCreateView then loads the first
        // page itself.
        if (mRvMainChannel != null) {
            mPage = 1;
            getChannelData(mPage);
            // Jumps the grid to the top at once, before the page-1 response arrives.
            mRvMainChannel.scrollToPosition(0);
        }
    }
}
