/*
 * Entry screen whose button opens KidSetPasswordActivity. It registers on EventBus and finishes on
 * any KidEvent that the later screens post, so their success also closes this screen.
 */
package com.galtafen.tici.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.eventBus.KidEvent;
import com.galtafen.tici.view.base.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 未成年模式
 */

public class KidModelActivity extends BaseActivity {
    private Button mBt_kid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_model);
        // Registering here is paired with unregistering in onDestroy, so the activity is not kept
        // as a subscriber after it is destroyed.
        EventBus.getDefault().register(this);
        setTitleName("未成年模式");
        initView();
    }

    private void initView() {
        mBt_kid = findViewById(R.id.bt_kid);
        mBt_kid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KidModelActivity.this, KidSetPasswordActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * greenrobot EventBus calls a method named onEventMainThread on the main thread; the value
     * inside the event is ignored.
     */
    public void onEventMainThread(KidEvent event) {
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
