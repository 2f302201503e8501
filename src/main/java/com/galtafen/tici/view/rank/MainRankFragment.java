/*
 * Hosts four ranking boards in a ViewPager with a tab strip above it. onCreateView hides the host
 * activity's title bar, then builds the tab strip and the pages. The titles in mDataList and the
 * fragments in mRankFragments share index order, so an index from 0 to 3 picks both a title and
 * its page. Tapping a tab or calling selectRank moves the pager, and ViewPagerHelper keeps the
 * strip in step with swipes.
 */
package com.galtafen.tici.view.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.MainViewPagerAdapter;
import com.galtafen.tici.controller.main.adapter.ScaleTransitionPagerTitleView;
import com.galtafen.tici.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class MainRankFragment extends Fragment {

    private MagicIndicator mMagicIndicator;
    private ViewPager mDynamicViewPager;

    private MainViewPagerAdapter mViewPagerAdapter;
    /**
     * Passed to MainViewPagerAdapter and filled after the adapter is built but before it is set on
     * the pager.
     */
    private List<Fragment> mRankFragments = new ArrayList<>();
    private List<String> mDataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rank_view_pager, container, false);

        initTitle();
        initView(view);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hides the title bar again each time this fragment becomes visible after being hidden.
        if(!hidden) {
            initTitle();
        }
    }

    /***
     * 初始化标题
     */
    private void initTitle() {
        // Requires the host activity to be a BaseActivity, because the cast fails otherwise.
        BaseActivity baseActivity = (BaseActivity)getActivity();
        baseActivity.hideTitleBar();
    }

    private void initView(View view) {

        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        mDynamicViewPager = (ViewPager) view.findViewById(R.id.dynamic_view_pager);

        // Runs after the pager is looked up, because it binds the indicator to that pager.
        initMagicIndicator();

        mViewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), mRankFragments);
        CharmRankFragment charmRankFragment = new CharmRankFragment();            //魅力榜
        ConsumptionRankFragment consumptionRankFragment = new ConsumptionRankFragment();  //富豪榜
        GiftRankFragment giftRankFragment = new GiftRankFragment();                 //赠送礼物榜
        GuardRankFragment guardRankFragment = new GuardRankFragment();             //守护榜

        mRankFragments.add(charmRankFragment);
        mRankFragments.add(consumptionRankFragment);
        mRankFragments.add(giftRankFragment);
        mRankFragments.add(guardRankFragment);

        // With four pages, a limit of 4 keeps every page's fragment alive instead of destroying
        // the pages out of range.
        mDynamicViewPager.setOffscreenPageLimit(4);
        mDynamicViewPager.setAdapter(mViewPagerAdapter);
    }

    private void initMagicIndicator() {

        // Cleared first so the titles are not added twice if this runs again.
        mDataList.clear();
        mDataList.add("魅力榜");
        mDataList.add("富豪榜");
        mDataList.add("礼物榜");
        mDataList.add("守护榜");
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(23);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The normal and selected colours are both white, so colour does not mark the
                // selected tab.
                simplePagerTitleView.setNormalColor(Color.WHITE);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // index is the captured tab position, so the tap moves the pager to the
                        // board with the same index.
                        mDynamicViewPager.setCurrentItem(index);

                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 12dp width set below, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Links the strip to the pager so that swiping pages updates the selected tab.
        ViewPagerHelper.bind(mMagicIndicator, mDynamicViewPager);
    }

    public void selectRank(int position){
        // Calls made before onCreateView has built the pager are ignored.
        if(mDynamicViewPager != null) {
            mDynamicViewPager.setCurrentItem(position);
        }
    }
}
