/*
 * Builds a two-tab message screen: a ViewPager holding a recent-contacts page and a call-record
 * page, with a MagicIndicator title strip bound to it. onCreateView hides the host activity's
 * title bar, then initView creates both child fragments, hands them to the pager adapter and
 * builds the indicator from mDataList, whose titles share indexes with the pages. Tapping a title
 * jumps the pager to that index, and the indicator follows pager swipes through ViewPagerHelper.
 * The post button opens a one-to-one chat session.
 */
package com.galtafen.tici.view.news.fragment;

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
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.business.recent.RecentContactsFragment;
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

public class MainMessageFragment extends Fragment implements View.OnClickListener {
  private MagicIndicator mMagicIndicator;
  private MainViewPagerAdapter mViewPagerAdapter;
  private ViewPager         mMainViewPager;
  private View mIvMoreCity;
  private RecentContactsFragment mRecentContactsFragment;
  private VideoRecordFragment mVideoRecordFragment;

  /**
   * Tab titles; index i labels page i in mChannelFragments.
   */
  private List<String> mDataList = new ArrayList<>();
  private List<Fragment> mChannelFragments = new ArrayList<>();

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_news_view_pager,container,false);
    initTitle();
    initView(view);
    return view;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Each time this fragment becomes visible again the title bar is hidden again; nothing is
    // restored when it is hidden.
    if (!hidden) {
      initTitle();
    }
  }

  /**
   * The cast throws a ClassCastException if the host activity is not a BaseActivity.
   */
  private void initTitle() {
    ((BaseActivity) getActivity()).hideTitleBar();
  }

  private void initView(View view){
    mMagicIndicator = view.findViewById(R.id.magic_indicator);
    mIvMoreCity = view.findViewById(R.id.dynamic_title_post);
    mMainViewPager = view.findViewById(R.id.dynamic_view_pager);
    mIvMoreCity.setOnClickListener(this);
    mRecentContactsFragment = new RecentContactsFragment();
    mVideoRecordFragment = new VideoRecordFragment();
    // Page order must match the title order in initMagicIndicator: index 0 is recent contacts and
    // index 1 is call records.
    mChannelFragments.add(mRecentContactsFragment);
    mChannelFragments.add(mVideoRecordFragment);
    // The child fragment manager ties both pages' lifecycles to this fragment rather than to the
    // activity.
    mViewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), mChannelFragments);
    mMainViewPager.setAdapter(mViewPagerAdapter);
    initMagicIndicator();
    // Starts on the recent-contacts page.
    mMainViewPager.setCurrentItem(0);
  }

  private void initMagicIndicator() {
    // Cleared first so calling this again does not append duplicate titles and make getCount
    // exceed the two pages.
    mDataList.clear();
    mDataList.add("消息");
    mDataList.add("通话");
    mMagicIndicator.setBackgroundColor(Color.WHITE);
    CommonNavigator commonNavigator = new CommonNavigator(getActivity());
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
        scaleTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        scaleTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.two_text));
        scaleTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.one_text));
        scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mMainViewPager.setCurrentItem(index);
          }
        });
        return scaleTransitionPagerTitleView;
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 12dp width set below instead of the title's
        // width.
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
    // Binding forwards the pager's scroll and selection events to the indicator so the line and
    // the title scaling track swipes.
    ViewPagerHelper.bind(mMagicIndicator, mMainViewPager);
  }


  @Override
  public void onClick(View v) {
    if (v == mIvMoreCity) {
      // Opens a peer-to-peer chat with the fixed account id "2".
      NimUIKit.startP2PSession(getActivity(), "2");
    }
  }
}
