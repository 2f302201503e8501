/*
 * Hosts two user lists in a ViewPager with a MagicIndicator title bar: an active list at index 0
 * and a city list at index 1. While the city page is selected, tapping its title opens
 * CityPickerActivity. The result is saved as "gender_city" and mapped to an id stored as
 * "gender_city_id". The titles are rebuilt and the city fragment reloads for the new id. A greet
 * button leads to a group call screen, gated on stored preference values.
 */
package com.galtafen.tici.view.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.MainViewPagerAdapter;
import com.galtafen.tici.controller.main.adapter.ScaleTransitionPagerTitleView;
import com.galtafen.tici.controller.main.manager.GlobalManager;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.base.BaseActivity;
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

public class GenderUserAndMibiRankActivity extends BaseActivity implements View.OnClickListener{

    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private MainViewPagerAdapter mViewPagerAdapter;
    /**
     * The order fixes the indexes used in the rest of the class: 0 is the active list and 1 is the
     * city list.
     */
    private List<Fragment> mChannelFragments = new ArrayList<>();

    private GenderActiveFragment mGenderActiveFragment;
    private GenderCityFragment mGenderCityFragment;
    private ImageView mIvMoreCity;
    private TextView mTvGreet;
    private View mBack;
    /**
     * True only while page 1 is selected. In that state, a tap on the second title opens the city
     * picker instead of only switching pages.
     */
    private boolean isReClick = false;

    /**
     * Request code that onActivityResult matches to pick up the chosen city.
     */
    private static int GENDER_CHANGE_CITY_REQUEST = 1005;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_user_and_mibi_rank);
        hideTitleBar();
        initView();
    }

    private void initView() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The more-city icon and the picker tap are both tied to the city page, so leaving
                // it hides the icon and turns the picker tap off.
                if(i == 1){
                    mIvMoreCity.setVisibility(View.VISIBLE);
                    isReClick = true;
                }else {
                    mIvMoreCity.setVisibility(View.INVISIBLE);
                    isReClick = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mGenderActiveFragment = new GenderActiveFragment();
        mGenderCityFragment = new GenderCityFragment();

        mChannelFragments.add(mGenderActiveFragment);
        mChannelFragments.add(mGenderCityFragment);

        //设置适配器
        mViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), mChannelFragments);
        mViewPager.setAdapter(mViewPagerAdapter);

        initMagicIndicator();

        mViewPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);

        mBack = findViewById(R.id.exchange_title_back);
        mIvMoreCity = (ImageView) findViewById(R.id.iv_more_city);
        mTvGreet = (TextView) findViewById(R.id.tv_greet);
        // The greet button shows only when zb_gender is 1. For any other value it is removed from
        // layout.
        if (SPUtils.getInt(GenderUserAndMibiRankActivity.this,"zb_gender") == 1){
            mTvGreet.setVisibility(View.VISIBLE);
        }else {
            mTvGreet.setVisibility(View.GONE);
        }
        mTvGreet.setOnClickListener(this);

        mBack.setOnClickListener(this);
    }

    /**
     * Tab titles read by the navigator adapter. They are refilled each time initMagicIndicator
     * runs.
     */
    private List<String> mDataList = new ArrayList<>();

    private void initMagicIndicator() {
        // Cleared first because initMagicIndicator runs again after every city pick. Without the
        // clear, titles would pile up.
        mDataList.clear();
        mDataList.add("活跃");

        // The second title is the saved city name, or a fixed fallback when that name is empty or
        // missing.
        String city = SPUtils.getString(this, "gender_city");
        if(!TextUtils.isEmpty(city)){
            mDataList.add(city);
        }else {
            mDataList.add("同城");
        }

        mMagicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText(mDataList.get(index));
                scaleTransitionPagerTitleView.setTextSize(23);
                scaleTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //设置粗体
                scaleTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.two_text));
                scaleTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.one_text));
                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the first title always just switches pages. Tapping the second
                        // title opens the picker only if page 1 was already selected; otherwise it
                        // selects page 1.
                        if(isReClick && index == 1){
                            Intent intent = new Intent(GenderUserAndMibiRankActivity.this, CityPickerActivity.class);
                            startActivityForResult(intent, GENDER_CHANGE_CITY_REQUEST);
                        }else {
                            mViewPager.setCurrentItem(index);
                        }
                        mViewPager.setCurrentItem(index);
                    }
                });
                return scaleTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed line under the selected title, 12 dp wide and 4 dp
                // tall with 3 dp corners, instead of matching the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.one_text));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow the pager's scrolling and selection.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    public void onClick(View view) {
        if(view == mTvGreet){

            // Only a zb_is_anchor value of 1 opens the group call screen. Any other value shows a
            // toast and stays here.
            int isAuth = SPUtils.getInt(GenderUserAndMibiRankActivity.this,"zb_is_anchor");
            if (isAuth == 1){
                Intent intent = new Intent(GenderUserAndMibiRankActivity.this, GroupCallActivity.class);
                startActivity(intent);
            }else {
                MaleToast.showMessage(GenderUserAndMibiRankActivity.this,"通过主播认证才能使用该功能");
            }
            return;
        }

        if(view == mBack){
            finish();
            return;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GENDER_CHANGE_CITY_REQUEST) {
            if (resultCode == RESULT_OK && null != data) {
                // The picker returns the chosen name in the "city" extra, and it may be null.
                String province = data.getStringExtra("city");

                // Saved before initMagicIndicator so the rebuilt second title shows the new city
                // name.
                SPUtils.saveString(GenderUserAndMibiRankActivity.this, "gender_city", province);

                // Going to page 0, rebuilding the navigator, and then returning to page 1 makes
                // the indicator redraw with the new title selected.
                mViewPager.setCurrentItem(0);
                initMagicIndicator();
                //重新刷新视图
                mViewPager.setCurrentItem(1);

                // An empty name skips the id lookup. Otherwise the name is mapped to an id, which
                // is saved so later scroll loads in both fragments use it, and the city fragment
                // then reloads from page 1.
                if (!TextUtils.isEmpty(province)){
                    String id = GlobalManager.getCityMap().get(province);
                    SPUtils.saveString(this,"gender_city_id",id);
                    if(mGenderCityFragment != null){
                        mGenderCityFragment.setCityChoose(id);
                    }
                }

            }
            return;
        }

    }
}
