/*
 * Second step of setting a code. The code typed on the previous screen arrives as the "code"
 * extra. Once the input reaches four or more characters it is compared with that code. A match is
 * sent with MainManager.setKidPassword, and on success KidEvent(-1) is posted and the screen
 * closes.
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

/**
 *
 * 第二次输入密码
 */
public class KidConfirmPasswordActivity extends BaseActivity {

    private CaptchaInputView mCaptcha_input_view;
    /**
     * The code from the previous screen; if the extra is missing it is null, and equals never
     * matches.
     */
    private String mCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_confirm_password);
        hideTitleBar();
       mCode = this.getIntent().getStringExtra("code");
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
                // Checked on every change, so each extra keystroke past four characters repeats
                // the comparison and may send another request.
                if(s.toString().length() >= 4){

                    // A mismatch only shows a toast; the input is not cleared.
                    if(s.toString().equals(mCode)){
                        setPass(s.toString());
                    }else {
                        MaleToast.showMessage(KidConfirmPasswordActivity.this, "密码不正确");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        }

    private void setPass(String code) {

        MainManager.setKidPassword(this, code, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object info) {
                // KidModelActivity listens for KidEvent and finishes on any value, so this closes
                // the earlier screen as well.
                EventBus.getDefault().post(new KidEvent(-1));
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
