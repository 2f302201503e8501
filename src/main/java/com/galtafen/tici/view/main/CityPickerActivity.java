/*
 * Shows a searchable, indexed list of cities loaded from a local database and returns the tapped
 * city's name to the caller as the "city" extra. A placeholder located-city row sits at index 0 of
 * the full list, and a location observer later replaces it through the adapter once a fix arrives.
 * Location updates start only once both location permissions are held. Typing in the search box
 * switches the adapter and the section decoration between the full list and database search
 * results, and the side index bar scrolls the adapter to a section.
 */
package com.galtafen.tici.view.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtafen.location.LocationBean;
import com.galtafen.location.LocationManager;
import com.galtafen.tici.R;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.uikit.picker.citypicker.adapter.CityListAdapter;
import com.galtafen.uikit.picker.citypicker.adapter.InnerListener;
import com.galtafen.uikit.picker.citypicker.adapter.decoration.DividerItemDecoration;
import com.galtafen.uikit.picker.citypicker.adapter.decoration.SectionItemDecoration;
import com.galtafen.uikit.picker.citypicker.db.DBManager;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.HotCity;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;
import com.galtafen.uikit.picker.citypicker.view.SideIndexBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CityPickerActivity extends BaseActivity implements InnerListener, SideIndexBar.OnIndexTouchedChangedListener, TextWatcher, View.OnClickListener {

    private ImageView mClearAllBtn;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private View mEmptyView;

    private SideIndexBar mIndexBar;
    private TextView mOverlayTextView;

    /**
     * Either the same list object as mAllCities or the latest search result list.
     */
    private List<City> mResults;

    private CityListAdapter mAdapter;
    private TextView mCancelBtn;
    private EditText mSearchBox;
    /**
     * 所有的城市数据
     */
    private List<City> mAllCities = new ArrayList<>();
    public static final int PERMISSION_REQUEST_CODE = 101;
    private Disposable mDisposable;
    private Observer<LocationBean> mLocationObserver;
    /**
     * Placeholder shown before a fix arrives; it is also reused when the observer receives a null
     * location.
     */
    private LocatedCity mLocatedCity;
    private List<HotCity> mHotCities;
    private boolean isAllPermissionsGranted;
    /**
     * 数据库
     */
    private DBManager dbManager;
    /**
     * Locate state passed to the adapter: 123 at start and after initLocatedCity, then set by the
     * observer to 321 or 132 depending on whether a city name arrived.
     */
    private int locateState = 123;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        hideTitleBar();
        // initLocatedCity must run before the database load because its placeholder is inserted at
        // index 0 of the city list. The adapter and decorations built in initView then see it as
        // the first row.
        initHotCities();
        initLocatedCity();
        dbManager = new DBManager(this);
        mAllCities = dbManager.getAllCities();
        mAllCities.add(0, mLocatedCity);
        mResults = mAllCities;
        initView();
        checkNewPermission();
        // The observer is kept in a field so locate() can register it again after it has been
        // disposed.
        LocationManager.getInstance().addLocationObserver(mLocationObserver = new Observer<LocationBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(LocationBean value) {
                // Each delivered value stops location updates and disposes this subscription, so
                // one fix is handled per registration; a later fix needs locate().
                LocationManager.getInstance().stop();
                // A null value or a blank city name sets state 321; otherwise the state is 132. A
                // null value keeps the placeholder city, while a blank city name still builds a
                // new LocatedCity from the value's fields.
                if(value==null){
                    locateState = 321;
                }else if(TextUtils.isEmpty(value.getCity())){
                    locateState = 321;
                }else{
                    locateState = 132;
                }
                LocatedCity city = value == null ? mLocatedCity
                        : new LocatedCity(value.getCity(),value.getProvince(),value.getCityCode());
                locationChanged(city,locateState);
                mDisposable.dispose();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposing and stopping here ends updates that may still be pending if the activity
        // closes before a fix arrives.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        LocationManager.getInstance().stop();
        super.onDestroy();
    }

    /**
     * 定位改变监听方法
     */
    public void locationChanged(LocatedCity location, int state) {
        mAdapter.updateLocateState(location, state);
    }

    /**
     * 初始化相关view
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.cp_city_recyclerview);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Added at index 0 because afterTextChanged gets it back with getItemDecorationAt(0) and
        // casts it to SectionItemDecoration; any decoration inserted before it would break that
        // cast.
        mRecyclerView.addItemDecoration(new SectionItemDecoration(this, mAllCities), 0);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this), 1);

        mAdapter = new CityListAdapter(this, mAllCities, mHotCities, 123);
        mAdapter.setInnerListener(this);
        mAdapter.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The located-city row is refreshed each time scrolling stops.
                    mAdapter.refreshLocationItem();
                }
            }
        });

        mEmptyView = findViewById(R.id.cp_empty_view);
        mOverlayTextView = (TextView) findViewById(R.id.cp_overlay);
        mIndexBar = (SideIndexBar) findViewById(R.id.cp_side_index_bar);
        mIndexBar.setOverlayTextView(mOverlayTextView)
                .setOnIndexChangedListener(this);
        mSearchBox = (EditText) findViewById(R.id.cp_search_box);
        mSearchBox.addTextChangedListener(this);
        mCancelBtn = (TextView) findViewById(R.id.cp_cancel);
        mClearAllBtn = (ImageView) findViewById(R.id.cp_clear_all);
        mCancelBtn.setOnClickListener(this);
        mClearAllBtn.setOnClickListener(this);

    }

    /**
     * 热门城市
     */
    private void initHotCities() {
        // Fills the nine fixed hot cities only when the list is null or empty, so a second call
        // keeps the existing list.
        if (mHotCities == null || mHotCities.isEmpty()) {
            mHotCities = new ArrayList<>();
            mHotCities.add(new HotCity("北京", "北京", "101010100"));
            mHotCities.add(new HotCity("上海", "上海", "101020100"));
            mHotCities.add(new HotCity("广州", "广东", "101280101"));
            mHotCities.add(new HotCity("深圳", "广东", "101280601"));
            mHotCities.add(new HotCity("天津", "天津", "101030100"));
            mHotCities.add(new HotCity("杭州", "浙江", "101210101"));
            mHotCities.add(new HotCity("南京", "江苏", "101190101"));
            mHotCities.add(new HotCity("成都", "四川", "101270101"));
            mHotCities.add(new HotCity("武汉", "湖北", "101200101"));
        }
    }

    /**
     * 初始化定位城市
     */
    private void initLocatedCity() {
        mLocatedCity = new LocatedCity(getString(R.string.cp_locating), "未知", "0");
        locateState = 123;
    }

    private void checkNewPermission() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (needToRequestPermission(permissions)) {
            requestPermission(permissions, PERMISSION_REQUEST_CODE);
        } else {
            isAllPermissionsGranted = true;
            LocationManager.getInstance().start();
        }
    }

    /**
     * Returns true as soon as any one permission is not granted; an empty array returns false.
     */
    protected boolean needToRequestPermission(String[] permissions) {
        boolean need = false;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                need = true;
                break;
            }
        }
        return need;
    }

    /**
     * Only permissions not yet granted are requested. If all are already held, nothing is
     * requested and onRequestPermissionsResult does not run for this call.
     */
    protected void requestPermission(String[] permissions, int requestCode) {
        ArrayList<String> requestPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permissions[i]);
            }
        }
        if (requestPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Location starts only if every returned result is granted. An empty grantResults
            // array counts as not granted.
            isAllPermissionsGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                }
            }
            if (isAllPermissionsGranted) {
                LocationManager.getInstance().start();
            }
        }

    }

    /**
     * 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The adapter calls this for a picked city; only the city name is returned, not its province
     * or code.
     */
    @Override
    public void dismiss(int position, City data) {
        Intent intent = new Intent();
        intent.putExtra("city", data.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Registers the observer again only when the previous subscription was disposed, as after a
     * delivered fix. It then reruns the permission check, which starts location at once when
     * permissions are already held.
     */
    @Override
    public void locate() {
        if (mDisposable != null && mDisposable.isDisposed()) {
            LocationManager.getInstance().addLocationObserver(mLocationObserver);
        }
        checkNewPermission();
    }

    @Override
    public void onIndexChanged(String s, int position) {
        if (mAdapter != null) {
            mAdapter.scrollToSection(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        // An empty keyword restores the full list, including the located row at index 0. The
        // decoration's data is updated along with the adapter so section headers match the rows
        // shown.
        if (TextUtils.isEmpty(keyword)) {
            mClearAllBtn.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mResults = mAllCities;
            SectionItemDecoration decoration = (SectionItemDecoration) mRecyclerView.getItemDecorationAt(0);
            decoration.setData(mResults);
            mAdapter.updateData(mResults);
        } else {
            mClearAllBtn.setVisibility(View.VISIBLE);
            mResults = dbManager.searchCity(keyword);
            SectionItemDecoration decoration = (SectionItemDecoration) mRecyclerView.getItemDecorationAt(0);
            decoration.setData(mResults);
            // With no results, the empty view is shown and the adapter keeps its previous rows
            // behind it, while the decoration has already received the new list.
            if (mResults == null || mResults.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mAdapter.updateData(mResults);
            }
        }
        // Every keyword change returns the list to the top.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelBtn) {
            finish();
        } else if (v == mClearAllBtn) {
            // Clearing the text triggers afterTextChanged with an empty keyword, which restores
            // the full list.
            mSearchBox.setText("");
        }
    }

}
