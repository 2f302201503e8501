/*
 * Fetches the setting-brand list through SettingManager and shows it in a two-column, vertically
 * scrolling staggered grid. The layout manager and adapter are attached only once the list
 * arrives.
 */
package com.galtafen.tici.view.settings;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.adapter.SettingBrandAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.SettingBrandBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;

import java.util.List;

/**
 * desc   : 来电提醒
 */
public class PhoneUseActivity extends BaseActivity {

    private RecyclerView mRv_phone;
    private SettingBrandAdapter mAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("来电提醒");
        setContentView(R.layout.phone_use_activity);
        mRv_phone = (RecyclerView) findViewById(R.id.rv_phone);
        getSettingBrand();
    }

    private void getSettingBrand() {
        SettingManager.getSettingBrand(this, new HttpUiCallBack<List<SettingBrandBean>>() {
            @Override
            public void onSuccess(BaseActivity activity, List<SettingBrandBean> settingBrandBeen) {
                // Two spans, vertical orientation; set on success rather than in onCreate, so the
                // RecyclerView has no layout manager until data loads.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mRv_phone.setLayoutManager(staggeredGridLayoutManager);
                // Each success builds a new adapter over the whole returned list.
                mAdapter = new SettingBrandAdapter(PhoneUseActivity.this, settingBrandBeen);
                mRv_phone.setAdapter(mAdapter);
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {

            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {

            }
        });
    }
}
