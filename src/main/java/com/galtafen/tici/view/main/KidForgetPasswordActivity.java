/*
 * Checks a phone number with an SMS code before sending a KidEvent. sendCode asks RegisterManager
 * for a code of type "findadpwd" and, on success, starts a 60 second countdown on the send button.
 * The confirm button sends the phone number and code with MainManager.kidPhoneCode, then posts
 * KidEvent(1) and closes. mTextWatcher is attached to both fields and enables each button from
 * their contents. isCodeSend links the timer to the watcher.
 */
package com.galtafen.tici.view.main;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.eventBus.KidEvent;
import com.galtafen.tici.controller.main.manager.MainManager;
import com.galtafen.tici.controller.register.manager.RegisterManager;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.editor.CaiEditText;
import com.galtafen.uikit.toast.MaleToast;

import de.greenrobot.event.EventBus;

/**
 *
 * 忘记密码验证手机号
 */
public class KidForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button mConfirmButton;
    private CaiEditText mPhoneEditText;
    private Button mSendCodeButton;
    private CaiEditText mAuthCodeEditText;
    /**
     * True from a successful send until the countdown ends; while it is true the watcher keeps the
     * send button disabled.
     */
    private boolean isCodeSend;
    /**
     * Runs 60000 ms in 1000 ms ticks; onTick shows the whole seconds left, for example 59999 ms
     * shows "59".
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mSendCodeButton.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // Re-enables the button even if the phone field is empty; the next edit lets the
            // watcher decide again.
            mSendCodeButton.setEnabled(true);
            isCodeSend = false;
            mSendCodeButton.setText("获取验证码");
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Confirm only needs both fields non-empty; the phone number and code format are not
            // checked here.
            if (!TextUtils.isEmpty(mPhoneEditText.getText()) && !TextUtils.isEmpty(mAuthCodeEditText.getText())) {
                mConfirmButton.setEnabled(true);
            } else {
                mConfirmButton.setEnabled(false);
            }
            // Sending needs a phone number and no countdown running, so editing during the
            // countdown cannot re-enable the button.
            if (!TextUtils.isEmpty(mPhoneEditText.getText()) && !isCodeSend) {
                mSendCodeButton.setEnabled(true);
            } else {
                mSendCodeButton.setEnabled(false);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_forget_password);
        setTitleName("关闭未成年模式");
        initView();
    }

    private void initView() {
        mConfirmButton = (Button) findViewById(R.id.bind_phone_confirm_confirm);
        mSendCodeButton = (Button) findViewById(R.id.bind_phone_confirm_code_button);
        mPhoneEditText = (CaiEditText) findViewById(R.id.bind_phone_confirm_edit);
        mAuthCodeEditText = (CaiEditText) findViewById(R.id.bind_phone_confirm_code_input);
        // Both buttons start disabled until the watcher first runs on an edit.
        mSendCodeButton.setEnabled(false);
        mConfirmButton.setEnabled(false);
        mConfirmButton.setOnClickListener(this);
        mSendCodeButton.setOnClickListener(this);
        mPhoneEditText.getEditText().addTextChangedListener(mTextWatcher);
        mAuthCodeEditText.getEditText().addTextChangedListener(mTextWatcher);
        // Clearing the phone field triggers the watcher, which disables both buttons.
        mPhoneEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEditText.setText("");
            }
        });

    }


    public void sendCode(String phoneNumber) {
        RegisterManager.sendAuthCode(this, phoneNumber, "findadpwd", new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object info) {
                // The timer and flag are set only on success; after a failure the button stays
                // enabled so the user can retry.
                mTimer.start();
                isCodeSend = true;
                mSendCodeButton.setEnabled(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(activity, msg);
            }


            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showMessage(activity, "验证码获取失败");

            }
        });
    }

    public void bindPhone(String phoneNumber, String authCode) {
        MainManager.kidPhoneCode(this, phoneNumber, authCode, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object info) {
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


    @Override
    public void onClick(View v) {
        if (v == mSendCodeButton) {
            sendCode(mPhoneEditText.getText());
        } else if (v == mConfirmButton) {
            bindPhone(mPhoneEditText.getText(), mAuthCodeEditText.getText());
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so onTick and onFinish do not touch the button after the screen is
        // destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

}
