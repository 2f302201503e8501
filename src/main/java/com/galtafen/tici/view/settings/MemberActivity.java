/*
 * Shows a two-page member screen: a ViewPager holding a general-member fragment and a super-member
 * fragment, with tab titles in a MagicIndicator placed inside the activity's custom title bar.
 * onCreate first replaces the default title contents with an inflated layout that carries a back
 * button and the indicator, then builds the pager, wires the indicator to it and opens on the
 * second page. Titles and fragments share positions, so tapping title i moves the pager to page i
 * and swiping moves the indicator. Other code can jump to the super-member page through
 * toSuperMemberFragment.
 */
package com.galtafen.tici.view.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.adapter.MainViewPagerAdapter;
import com.galtafen.tici.controller.main.adapter.ScaleTransitionPagerTitleView;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.uikit.title.Title;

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

public class MemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pager pages in display order: index 0 is the general-member fragment and index 1 the
     * super-member fragment; the labels in mDataList and every setCurrentItem(1) call rely on this
     * order.
     */
    private List<Fragment> mChannelFragments = new ArrayList<>();
    private MainViewPagerAdapter mViewPagerAdapter;
    private GeneralMemberFragment mGeneralMemberFragment;
    private SuperMemberFragment mSuperMemberFragment;

    private ViewPager mViewPager;

    /**
     * Tab labels, one per page and in the same order as mChannelFragments; the navigator's tab
     * count is this list's size.
     */
    private List<String> mDataList = new ArrayList<String>();
    private View mTitleView, mBack;
    private MagicIndicator mMagicIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_people);
        // initTitle must run before initView: it sets mMagicIndicator from the inflated title
        // layout, and initMagicIndicator uses it immediately, so swapping the calls throws a
        // NullPointerException.
        initTitle();
        initView();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mGeneralMemberFragment = new GeneralMemberFragment();
        mSuperMemberFragment = new SuperMemberFragment();
        mChannelFragments.add(mGeneralMemberFragment);
        mChannelFragments.add(mSuperMemberFragment);
        mViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), mChannelFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        initMagicIndicator();
        // Runs after initMagicIndicator has bound the indicator, so the jump to page 1, the
        // super-member fragment, reaches the indicator and its second title starts selected.
        mViewPager.setCurrentItem(1);
    }

    private void initMagicIndicator() {
        // Cleared first so a repeated call would not append the two labels a second time.
        mDataList.clear();
        mDataList.add("普通会员");
        mDataList.add("超级会员");

        mMagicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title shows the two_text colour and switches to one_text while its page is
                // selected.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(23);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.two_text));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.one_text));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each listener keeps the position it was built for:
                        // tapping title i shows page i.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 12dp width set below rather than the
                // title's width; dip2px turns dp into pixels, e.g. 4dp at a density of 3.0 becomes
                // 12px.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // Separate interpolators for the line's start and end edges make the two edges
                // move at different rates during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.one_text));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator; with the title click
        // listeners above, the two stay in sync in both directions.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    private void initTitle() {
        Title title = getCustomTitle();
        title.setVisibility(View.VISIBLE);
        title.findViewById(R.id.title_bg).setBackgroundColor(Color.WHITE);
        title.dismissBottomLine();
        title.dimissRight();
        title.dismissLeft();
        title.setTitle("");
        // Inflated with no parent and then handed to the title through addViewTo; its back button
        // and indicator are kept in fields for onClick and initMagicIndicator.
        mTitleView = View.inflate(this, R.layout.item_member_title, null);
        mBack = (View) mTitleView.findViewById(R.id.exchange_title_back);
        mMagicIndicator = mTitleView.findViewById(R.id.magic_indicator);
        mBack.setOnClickListener(this);
        title.addViewTo(mTitleView, 2);
    }

    @Override
    public void onClick(View view) {
        // The custom back button is the only view registered with this listener, and it closes the
        // screen.
        if (view == mBack) finish();
    }

    public void toSuperMemberFragment() {
        // mViewPager is assigned only in initView, so this guards calls that arrive before
        // onCreate has run.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
