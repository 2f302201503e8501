/*
 * Runs a bottom bar of five tab areas that switch fragments inside R.id.main_fragment_layout of
 * the hosting FragmentActivity. Fragments are registered with addTab in tab order. A click maps
 * the tapped area to index 0 to 4 and calls change, which hides the old fragment, adds or shows
 * the new one, notifies the TabClickListener, restyles icons and text, and then stores the new
 * position. The constructor's change(0) runs while the list is still empty, so it only styles tab
 * 0; a fragment appears only when change is called after addTab. The news and settings tabs also
 * carry count badges set by their own setters.
 */
package com.galtafen.uikit.bottomtab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class BottomTab extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TabClickListener mListener;
    private FrameLayout mFragmentLayout;
    /**
     * Index in this list is the tab position, so the order of addTab calls decides which fragment
     * each tab shows.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Position last passed to change, starting at 0; it supplies the fragment to hide and the tab
     * to restyle as unselected.
     */
    private int mCurrentPosition;
    /**
     * Set only by onClick, so direct calls to change leave the value getTabIndex returns
     * unchanged.
     */
    private int mTabIndex;
    private View mMainLayout;
    private View mDynamicLayout;
    private final View mRankLayout;
    private View mNewsLayout;
    private View mSettingsLayout;
    private final ImageView mBottom_tab_main_image;
    private final ImageView mBottom_tab_dynamic_image;
    private final ImageView mBottom_tab_rank_image;
    private final ImageView mBottom_tab_news_image;
    private final ImageView mBottom_tab_settings_image;
    private final TextView mBottom_tab_main_text;
    private final TextView mBottom_tab_dynamic_text;
    private final TextView mBottom_tab_rank_text;
    private final TextView mBottom_tab_news_text;
    private final TextView mBottom_tab_settings_text;
    private TextView mNewsCountView;
    private TextView mSettingCountView;

    private boolean isMale;

    /**
     * The inflated layout must contain every id looked up here; a missing tab layout gives null
     * and setOnClickListener then throws NullPointerException.
     */
    public BottomTab(Context context, AttributeSet att) {
        super(context, att);
        mContext = context;
        ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.bottom_tab_view, this, true);
        mMainLayout = findViewById(R.id.bottom_tab_main_layout);
        mMainLayout.setOnClickListener(this);

        mDynamicLayout = findViewById(R.id.bottom_tab_dynamic_layout);
        mDynamicLayout.setOnClickListener(this);

        mRankLayout = findViewById(R.id.bottom_tab_rank_layout);
        mRankLayout.setOnClickListener(this);

        mNewsLayout = findViewById(R.id.bottom_tab_news_layout);
        mNewsLayout.setOnClickListener(this);

        mSettingsLayout = findViewById(R.id.bottom_tab_settings_layout);
        mSettingsLayout.setOnClickListener(this);

        mNewsCountView = (TextView) findViewById(R.id.bottom_tab_news_count);
        mSettingCountView = (TextView) findViewById(R.id.bottom_tab_settings_count);

        mBottom_tab_main_image = (ImageView) findViewById(R.id.bottom_tab_main_image);
        mBottom_tab_dynamic_image = (ImageView) findViewById(R.id.bottom_tab_dynamic_image);
        mBottom_tab_rank_image = (ImageView) findViewById(R.id.bottom_tab_rank_image);
        mBottom_tab_news_image = (ImageView) findViewById(R.id.bottom_tab_news_image);
        mBottom_tab_settings_image = (ImageView) findViewById(R.id.bottom_tab_settings_image);

        mBottom_tab_main_text = (TextView) findViewById(R.id.bottom_tab_main_text);
        mBottom_tab_dynamic_text = (TextView) findViewById(R.id.bottom_tab_dynamic_text);
        mBottom_tab_rank_text = (TextView) findViewById(R.id.bottom_tab_rank_text);
        mBottom_tab_news_text = (TextView) findViewById(R.id.bottom_tab_news_text);
        mBottom_tab_settings_text = (TextView) findViewById(R.id.bottom_tab_settings_text);

        // At this point mFragmentList is empty and mListener is null, so only tabStyleChange(0, 0)
        // takes effect: tab 0 gets the selected style and the early return skips the unselected
        // pass.
        change(0);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; a click from any other view changes nothing.
        if (v == mMainLayout) {
            change(0);
            mTabIndex = 0;
        } else if (v == mDynamicLayout) {
            change(1);
            mTabIndex = 1;
        } else if (v == mRankLayout) {
            change(2);
            mTabIndex = 2;
        } else if (v == mNewsLayout) {
            change(3);
            mTabIndex = 3;
        } else if (v == mSettingsLayout) {
            change(4);
            mTabIndex = 4;
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index beyond the registered tabs.
     */
    public Fragment getFragment(int index) {
        return mFragmentList.get(index);
    }

    public void setOnTabClickListener(TabClickListener listener) {
        mListener = listener;
    }

    public void addTab(Fragment fragment) {
        mFragmentList.add(fragment);
    }

    public void change(int position) {
        // A context that is not a FragmentActivity returns before the listener, restyling and
        // position update, so the bar stays frozen.
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }
        // A position with no registered fragment skips the transaction but still notifies and
        // restyles; with three tabs added, change(4) restyles the settings tab and leaves the
        // fragments as they are.
        if (position < mFragmentList.size()) {
            Fragment fragment = mFragmentList.get(position);
            // If mCurrentPosition has no added fragment, the new fragment stands in as the old
            // one. Reselecting hides and then shows the same fragment, leaving it visible.
            Fragment fragmentOld = mCurrentPosition < mFragmentList.size()
                    ? mFragmentList.get(mCurrentPosition) : fragment;// 之前的fragment
            FragmentActivity activity = (FragmentActivity) mContext;
            try {
                if (!fragment.isAdded()) {
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .hide(fragmentOld)
                            .add(R.id.main_fragment_layout, fragment)
                            .show(fragment)
                            .commitAllowingStateLoss();
                } else {
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .hide(fragmentOld)
                            .show(fragment)
                            .commitAllowingStateLoss();
                }
            } catch (IllegalStateException e) {
                // The fallback repeats only the hide and show, without the add step.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .hide(fragmentOld)
                        .show(fragment)
                        .commitAllowingStateLoss();
            }

        }

        // Runs before mCurrentPosition is overwritten, so oldPosition is the previously selected
        // tab, and both arguments are equal on reselect.
        if (mListener != null) {
            mListener.onClick(position, mCurrentPosition);
        }

        tabStyleChange(position, mCurrentPosition);

        // Must stay last, since the listener and tabStyleChange above read the previous value.
        mCurrentPosition = position;
    }

    /**
     * Gives newPosition the selected color, icon and scale animation, then returns oldPosition to
     * the unselected color and icon; positions outside 0 to 4 match no branch. Example: moving
     * from 1 to 3 sets ic_home_32 on news and reverts dynamic to ic_home_21.
     */
    private void tabStyleChange(int newPosition, int oldPosition) {

        // A separate if rather than part of the chain, but since 0 excludes 1 to 4 the effect is
        // the same.
        if (newPosition == 0) {
            mBottom_tab_main_text.setTextColor(getResources().getColor(
                    R.color.zhimi_bottom_text_selected));
            mBottom_tab_main_image.setImageResource(R.drawable.ic_home_12);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_button);
            mBottom_tab_main_image.startAnimation(anim);

        }
        if (1 == newPosition) {
            mBottom_tab_dynamic_text.setTextColor(getResources().getColor(
                    R.color.zhimi_bottom_text_selected));
            mBottom_tab_dynamic_image.setImageResource(R.drawable.ic_home_22);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_button);
            mBottom_tab_dynamic_image.startAnimation(anim);
        } else if (2 == newPosition) {
            mBottom_tab_rank_text.setTextColor(getResources().getColor(
                    R.color.zhimi_bottom_text_selected));
            mBottom_tab_rank_image.setImageResource(R.drawable.ic_home_52);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_button);
            mBottom_tab_rank_image.startAnimation(anim);
        } else if (3 == newPosition) {
            mBottom_tab_news_text.setTextColor(getResources().getColor(
                    R.color.zhimi_bottom_text_selected));
            mBottom_tab_news_image.setImageResource(R.drawable.ic_home_32);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_button);
            mBottom_tab_news_image.startAnimation(anim);
        } else if (4 == newPosition) {
            mBottom_tab_settings_text.setTextColor(getResources().getColor(
                    R.color.zhimi_bottom_text_selected));
            mBottom_tab_settings_image.setImageResource(R.drawable.ic_home_42);
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_button);
            mBottom_tab_settings_image.startAnimation(anim);
        }


        // On reselect the animation replays and the unselect pass is skipped, so the tab keeps its
        // selected style.
        if (newPosition == oldPosition) {
            return;
        }

        if (oldPosition == 0) {
            mBottom_tab_main_text.setTextColor(getResources()
                    .getColor(R.color.zhimi_bottom_text));
            mBottom_tab_main_image.setImageResource(R.drawable.ic_home_11);
        } else if (1 == oldPosition) {
            mBottom_tab_dynamic_text.setTextColor(getResources().getColor(
                    R.color.zhimi_bottom_text));
            mBottom_tab_dynamic_image.setImageResource(R.drawable.ic_home_21);
        } else if (2 == oldPosition) {
            mBottom_tab_rank_text.setTextColor(getResources().getColor(
                    R.color.zhimi_bottom_text));
            mBottom_tab_rank_image.setImageResource(R.drawable.ic_home_51);
        } else if (3 == oldPosition) {
            mBottom_tab_news_text.setTextColor(getResources().getColor(
                    R.color.zhimi_bottom_text));
            mBottom_tab_news_image.setImageResource(R.drawable.ic_home_31);
        } else if (4 == oldPosition) {
            mBottom_tab_settings_text.setTextColor(getResources().getColor(
                    R.color.zhimi_bottom_text));
            mBottom_tab_settings_image.setImageResource(R.drawable.ic_home_41);
        }


    }

    public int getTabIndex() {
        return mTabIndex;
    }

    /**
     * Zero hides the badge; any other value, including a negative one, is shown as decimal text,
     * for example 5 as "5".
     */
    public void setNewCount(int count) {
        if (count == 0) {
            mNewsCountView.setVisibility(GONE);
        } else {
            mNewsCountView.setText(count + "");
            mNewsCountView.setVisibility(VISIBLE);
        }

    }


    /**
     * Same rule as setNewCount, applied to the settings badge.
     */
    public void setSettingsCount(int count) {
        if (count == 0) {
            mSettingCountView.setVisibility(GONE);
        } else {
            mSettingCountView.setText(count + "");
            mSettingCountView.setVisibility(VISIBLE);
        }
    }

    /**
     * Called from change on every switch, including reselects and positions with no fragment.
     */
    public interface TabClickListener {
        void onClick(int newPosition, int oldPosition);
    }

}
