/*
 * Code entry screen. Once the input reaches four or more characters, the code is sent with
 * MainManager.setOpenKidModel. On success KidEvent(1) is posted on EventBus and the screen closes;
 * on failure or exception a toast is shown and the screen stays open.
 */
package com.galtafen.tici.view.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.eventBus.KidEvent;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.utils.CaptchaInputView;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

import de.greenrobot.event.EventBus;

public class KidInputPasswordActivity extends BaseActivity {

    private CaptchaInputView mCaptcha_input_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_input_password);
        hideTitleBar();

        initView();
    }

    private void initView() {

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCaptcha_input_view = findViewById(R.id.captcha_input_view);

        mCaptcha_input_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change at length four or more, so typing a fifth character sends
                // a second request.
                if(s.toString().length() >= 4){
                    inputPassword(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void inputPassword(String code) {
        MainManager.setOpenKidModel(this, code, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object info) {
                // Any listener for KidEvent, such as KidModelActivity, receives this and can close
                // as well.
                EventBus.getDefault().post(new KidEvent(1));
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showMessage(activity, "请重试");

            }
        });


    }

}
