/*
 * Hosts four tabbed pages in a ViewPager under a MagicIndicator title bar: recommended, active,
 * new users, and a city page whose title is the saved city name. The pager listener stores the
 * selected index in mIndex, and only on the city page does it show the city-change icon and set
 * isReClick. A second tap on that tab opens CityPickerActivity, and onActivityResult saves the
 * chosen city and its id, rebuilds the titles and returns to the city page. clickRefresh forwards
 * a refresh to whichever page mIndex names, and the search and ranking areas each open their own
 * activity.
 */
package com.galtafen.tici.view.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.MainViewPagerAdapter;
import com.galtafen.tici.controller.main.adapter.ScaleTransitionPagerTitleView;
import com.galtafen.tici.controller.main.manager.GlobalManager;
import com.galtafen.tici.utils.SPUtils;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 功能模块：热推主页面
 */
public class MainRecommendFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches against the city picker's result.
     */
    private static int RECOMMEND_CHANGE_CITY_REQUEST = 1001;

    private ViewPager mMainViewPager;
    private MainViewPagerAdapter mViewPagerAdapter;
    private MagicIndicator mMagicIndicator;
    private List<String> mDataList = new ArrayList<>();
    private View mLl_great;
    private View mLl_search;
    /**
     * True only while the city page is selected, so the first tap on its tab switches to it and a
     * later tap opens the picker.
     */
    private boolean isReClick = false;
    private ImageView mIv_more_city;

    /**
     * Index of the selected page. It starts at 1, so the pager opens on the second tab, and
     * clickRefresh uses it to choose which page to refresh.
     */
    private int mIndex = 1;

    /**
     * The fragment order must match the titles in initMagicIndicator and the indices 0 to 3 used
     * in onPageSelected, the tab clicks and clickRefresh.
     */
    private List<Fragment> mChannelFragments = new ArrayList<>();
    /**
     * Kept as typed fields so clickRefresh can call each page's refresh method directly.
     */
    private RecommendFragment mRecommendFragment;
    private MainRecommendActiveFragment mMainRecommendActiveFragment;
    private MainRecommendPeopleFragment mMainRecommendPeopleFragment;
    private MainRecommendCityFragment mMainRecommendCityFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_recommend, container, false);
        initTitle();
        initView(view);
        return view;
    }

    private void initTitle() {
        ((BaseActivity) getActivity()).hideTitleBar();
    }

    private void initView(View view) {
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        mIv_more_city = (ImageView) view.findViewById(R.id.iv_more_city);
        mLl_search = view.findViewById(R.id.ll_search);
        mLl_great = view.findViewById(R.id.ll_great);
        mMainViewPager = (ViewPager) view.findViewById(R.id.main_view_pager);

        mLl_search.setOnClickListener(this);
        mLl_great.setOnClickListener(this);

        mRecommendFragment = new RecommendFragment();
        mMainRecommendActiveFragment = new MainRecommendActiveFragment();
        mMainRecommendPeopleFragment = new MainRecommendPeopleFragment();
        mMainRecommendCityFragment = new MainRecommendCityFragment();

        mChannelFragments.add(mRecommendFragment);
        mChannelFragments.add(mMainRecommendActiveFragment);
        mChannelFragments.add(mMainRecommendPeopleFragment);
        mChannelFragments.add(mMainRecommendCityFragment);

        // The child fragment manager ties the pages' lifecycle to this fragment.
        mViewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), mChannelFragments);
        mMainViewPager.setAdapter(mViewPagerAdapter);

        initMagicIndicator();

        // viewpager监听滑动
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 3) { // 同城页显示切换城市图标
                    isReClick = true;
                    mIv_more_city.setVisibility(View.VISIBLE);
                } else {
                    isReClick = false;
                    mIv_more_city.setVisibility(View.INVISIBLE);
                }
                mIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPagerAdapter.notifyDataSetChanged();
        // Before any user choice, the pager opens on the page mIndex names, the second tab.
        mMainViewPager.setCurrentItem(mIndex);
    }

    /**
     * 初始化顶部 tab 指示器
     */
    private void initMagicIndicator() {
        // 初始化数据
        mDataList.clear();
        // The titles are rebuilt from scratch on every call, so a city change only needs another
        // call.
        mDataList.add("推荐");
        mDataList.add("活跃");
        mDataList.add("新人");
        String picker_city = SPUtils.getString(getActivity(), "picker_city");
        // With no saved city, the fourth title falls back to a fixed label.
        if (!TextUtils.isEmpty(picker_city)) {
            mDataList.add(picker_city);
        } else {
            mDataList.add("同城");
        }

        mMagicIndicator.setBackgroundColor(Color.WHITE);
        // Each call builds a new navigator that replaces the previous one; the bind call below
        // keeps the indicator in step with page scrolls.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(23);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.two_text));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.one_text));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 在同城页再次点击同城 tab 时打开城市选择
                        if (isReClick && index == 3) {
                            Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                            // The picker's answer comes back in onActivityResult under
                            // RECOMMEND_CHANGE_CITY_REQUEST.
                            startActivityForResult(intent, RECOMMEND_CHANGE_CITY_REQUEST);
                        } else {
                            mMainViewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed line, 12dp wide and 4dp high with a 3dp corner
                // radius, under the selected title instead of matching the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // An accelerating start and a decelerating end make the line's two ends move at
                // different speeds during a switch.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.one_text));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mMainViewPager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hides the activity's title bar again whenever this fragment is shown after being hidden.
        if (!hidden) {
            initTitle();
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the two views registered in initView.
        if (v == mLl_search) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (v == mLl_great) {
            startActivity(new Intent(getActivity(), GenderUserAndMibiRankActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass; a cancelled picker or a null intent changes nothing.
        if (requestCode == RECOMMEND_CHANGE_CITY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String picker_city = data.getStringExtra("city");
                    // Saved before initMagicIndicator because that method reads the title back
                    // from preferences.
                    SPUtils.saveString(getActivity(), "picker_city", picker_city);
                    // An empty name still updates the tab title, which falls back to the default
                    // label, and leaves the saved city id unchanged. A city's id is saved before
                    // the moves below: the move to page 1, made without scrolling so that it ends
                    // at once, destroys the city page's view, and the move back to 3 creates it
                    // again, and its onCreateView loads the saved id.
                    if (!TextUtils.isEmpty(picker_city)) {
                        // 根据城市名取城市 id
                        String city_id = GlobalManager.getCityMap().get(picker_city);
                        SPUtils.saveString(getActivity(), "picker_city_id", city_id);
                    }

                    mMainViewPager.setCurrentItem(1, false); // 刷新 tab 文本要跳 viewpager
                    // Rebuilds the titles so the fourth one shows the name just saved.
                    initMagicIndicator();

                    // An animated move back; onPageSelected then shows the city icon again and
                    // sets isReClick.
                    mMainViewPager.setCurrentItem(3);
                }
            }
        }
    }

    // 点击主页 icon refresh
    public void clickRefresh() {
        // Indices follow the order the pages were added in initView. Each page is null-checked,
        // and any other index does nothing.
        if (mIndex == 0) {
            if (mRecommendFragment != null) {
                mRecommendFragment.refresh();
            }
        } else if (mIndex == 1) {
            if (mMainRecommendActiveFragment != null) {
                mMainRecommendActiveFragment.refresh();
            }
        } else if (mIndex == 2) {
            if (mMainRecommendPeopleFragment != null) {
                mMainRecommendPeopleFragment.refresh();
            }
        } else if (mIndex == 3) {
            if (mMainRecommendCityFragment != null) {
                mMainRecommendCityFragment.refresh();
            }
        }
    }
}
