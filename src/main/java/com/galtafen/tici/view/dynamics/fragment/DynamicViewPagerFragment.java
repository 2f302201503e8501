/*
 * Hosts the dynamics screen: a ViewPager with three child fragments (latest DynamicTwoFragment,
 * followed DynamicThreeFragment, city DynamicOneFragment) under a MagicIndicator title strip, plus
 * a post button. Page indices 0, 1 and 2 map in that order to both dynamicFragments and mDataList.
 * onPageSelected records the current index in currentag and sets isReClick on the city page.
 * Tapping the city title again opens CityPickerActivity; its result is saved in SPUtils and the
 * titles are rebuilt. A post result refreshes the list through clickRefresh. The host activity
 * must be a BaseActivity.
 */
package com.galtafen.tici.view.dynamics.fragment;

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
import com.galtafen.tici.view.dynamics.activity.DynamicPostActivity;
import com.galtafen.tici.view.main.CityPickerActivity;
import com.galtafen.uikit.toast.MaleToast;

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

public class DynamicViewPagerFragment extends Fragment implements View.OnClickListener {
    public DynamicOneFragment mCityFragment;
    public DynamicTwoFragment mHotFragment;
    public DynamicThreeFragment mFocusFragment;
    private MainViewPagerAdapter mViewPagerAdapter;
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private ImageView mIvMoreCity;
    private View mTitlePost;
    /**
     * Filled in initView in the order latest, followed, city; that order fixes the page indices
     * used by onPageSelected, clickRefresh and the title list.
     */
    private List<Fragment> dynamicFragments = new ArrayList<>();
    /**
     * Called on creation and again from onHiddenChanged whenever the fragment is shown, so the
     * host's title bar stays hidden while this screen is up.
     */
    private void initTitle() {
        ((BaseActivity) getActivity()).hideTitleBar();
    }
    /**
     * currentag mirrors the pager's selected page. isReClick is true only while the city page
     * (index 2) is selected, so a first tap on its title just switches pages and a second tap
     * opens the city picker.
     */
    private int currentag = 0;
    private boolean isReClick = false;
    /**
     * Request codes that onActivityResult uses to tell the city picker's result from the post
     * screen's.
     */
    private static int DYNAMIC_CHANGE_CITY_REQUEST = 1003;
    public static int REQUEST_POST = 1004;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_view_pager, container, false);
        initTitle();
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            initTitle();
        }
    }

    private void initView(View view) {
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.dynamic_view_pager);
        mIvMoreCity = (ImageView) view.findViewById(R.id.iv_more_city);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentag = position;
                // Only the city page shows the more-city icon; INVISIBLE keeps its layout space on
                // the other pages.
                if(position == 2){
                    isReClick =true;
                    mIvMoreCity.setVisibility(View.VISIBLE);
                }else{
                    isReClick =false;
                    mIvMoreCity.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is built over dynamicFragments, and the three fragments are added before
        // setAdapter runs.
        mViewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), dynamicFragments);
        mCityFragment = new DynamicOneFragment();
        mHotFragment = new DynamicTwoFragment();
        mFocusFragment = new DynamicThreeFragment();
        dynamicFragments.add(mHotFragment);
        dynamicFragments.add(mFocusFragment);
        dynamicFragments.add(mCityFragment);
        mViewPager.setAdapter(mViewPagerAdapter);
        initMagicIndicator();
        mViewPager.setCurrentItem(0);

        mTitlePost = view.findViewById(R.id.dynamic_title_post);
        mTitlePost.setOnClickListener(this);
        // zb_gender 为 2 时隐藏发布入口
        if (SPUtils.getInt(getActivity(),"zb_gender") == 2) {
            mTitlePost.setVisibility(View.GONE);
        }else {
            mTitlePost.setVisibility(View.VISIBLE);
        }
    }

    private List<String> mDataList = new ArrayList<>();
    /**
     * Rebuilds the title strip from scratch by clearing mDataList and installing a new navigator,
     * so it can run again after a city change to show the new name. The third title is the saved
     * city name, or 同城 when none is saved.
     */
    private void initMagicIndicator() {
        mDataList.clear();
        mDataList.add("最新");
        mDataList.add("关注");
        // 读取已选择的城市
        String city = SPUtils.getString(getActivity(), "dynamic_city");
        if (!TextUtils.isEmpty(city)) {
            mDataList.add(city);
        } else {
            mDataList.add("同城");
        }
        mMagicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView clipPagerTitleView = new ScaleTransitionPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                clipPagerTitleView.setTextSize(23);
                clipPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //粗体

                clipPagerTitleView.setNormalColor(Color.parseColor("#666666"));
                clipPagerTitleView.setSelectedColor(Color.parseColor("#111111"));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // On the city page the tap opens the picker, whose result is handled in
                        // onActivityResult; on other pages it switches pages. In both cases the
                        // pager is then moved to the tapped page.
                        if (isReClick && index == 2) {
                            Intent intent1= new Intent(getActivity(),CityPickerActivity.class);
                            startActivityForResult(intent1,DYNAMIC_CHANGE_CITY_REQUEST);
                        } else {
                            mViewPager.setCurrentItem(index);
                        }
                        mViewPager.setCurrentItem(index);

                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator= new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed bar 12dp wide and 4dp tall with 3dp corners under the
                // selected title, instead of sizing it to the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#111111"));
                return indicator;
            }


        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the bar
        // and the title scaling follow swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful post reloads the latest list, or jumps to it if another page is showing.
        if (requestCode == REQUEST_POST && resultCode == Activity.RESULT_OK) {
            clickRefresh();
        } else if (requestCode == DYNAMIC_CHANGE_CITY_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            String city = data.getStringExtra("city");
            SPUtils.saveString(getActivity(), "dynamic_city", city);
            // The city id is looked up and saved only when a city name came back, before the move
            // to page 2 below, whose visible hint reloads the city page with the saved id.
            if (!TextUtils.isEmpty(city)) {
                String cityId = GlobalManager.getCityMap().get(city);
                SPUtils.saveString(getActivity(), "dynamic_city_id", cityId);
            }
            // Stepping to page 1 first makes the later move to page 2 a real page change, even
            // when page 2 was already showing. initMagicIndicator between the two moves replaces
            // the title strip, so the third title shows the new city.
            mViewPager.setCurrentItem(1);
            initMagicIndicator();
            mViewPager.setCurrentItem(2);
        }
    }

    public void clickRefresh() {
        // On the latest page the list is reloaded from page 1 directly; from any other page the
        // pager only switches to the latest page.
        if (currentag == 0) {
            if(mHotFragment != null) {
                mHotFragment.getData(1,1);
            }
        } else {
            mViewPager.setCurrentItem(0);

        }
    }
    @Override
    public void onClick(View v) {
        if (v == mTitlePost) {
            // 仅认证主播可发布动态
            if (SPUtils.getInt(getActivity(), "zb_is_anchor") == 1) {
                Intent intent = new Intent(getActivity(), DynamicPostActivity.class);
                // The post screen is started on the host activity rather than on this fragment, so
                // its result is delivered to the activity's onActivityResult under REQUEST_POST.
                getActivity().startActivityForResult(intent, REQUEST_POST);
            } else {
                MaleToast.showMessage(getActivity(), "通过主播认证才能使用该功能");
            }
        }
    }
}
