package com.galtafen.uikit.picker.citypicker;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.galtafen.uikit.picker.citypicker.adapter.CityListAdapter;
import com.galtafen.uikit.picker.citypicker.adapter.OnPickListener;
import com.galtafen.uikit.picker.citypicker.model.HotCity;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the city picker as a full-screen dialog over the given FragmentManager. The located city
 * is kept between shows; set the manager and the listener before each show.
 */
public class CityPicker {
    private static final String TAG = "CityPicker";
    private static CityPicker sInstance;

    private FragmentManager mFragmentManager;
    private boolean mAnimation;
    private OnPickListener mListener;
    private LocatedCity mLocatedCity;
    private CityPickerDialogFragment mShowing;

    public static synchronized CityPicker getInstance() {
        if (sInstance == null) {
            sInstance = new CityPicker();
        }
        return sInstance;
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        mAnimation = enable;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Remembers the city found by location and shows it in an open picker at once.
     */
    public CityPicker setLocatedCity(LocatedCity city) {
        mLocatedCity = city;
        if (mShowing != null) {
            mShowing.locationChanged(city, locateState());
        }
        return this;
    }

    int locateState() {
        if (mLocatedCity == null) {
            return CityListAdapter.LOCATING;
        }
        return TextUtils.isEmpty(mLocatedCity.getName()) ? CityListAdapter.FAILURE : CityListAdapter.SUCCESS;
    }

    LocatedCity getLocatedCity() {
        return mLocatedCity;
    }

    List<HotCity> getHotCities() {
        List<HotCity> hot = new ArrayList<>();
        hot.add(new HotCity("北京", "北京", "101010100"));
        hot.add(new HotCity("上海", "上海", "101020100"));
        hot.add(new HotCity("广州", "广东", "101280101"));
        hot.add(new HotCity("深圳", "广东", "101280601"));
        hot.add(new HotCity("杭州", "浙江", "101210101"));
        hot.add(new HotCity("成都", "四川", "101270101"));
        return hot;
    }

    void onDismissed(CityPickerDialogFragment fragment) {
        if (mShowing == fragment) {
            mShowing = null;
        }
    }

    public void show() {
        if (mFragmentManager == null) {
            throw new IllegalStateException("setFragmentManager must be called before show");
        }
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        fragment.setup(mListener, mAnimation);
        mShowing = fragment;
        fragment.show(mFragmentManager, TAG);
        // The screen's manager and listener now belong to the dialog; the next show sets its own.
        mFragmentManager = null;
        mListener = null;
    }
}
