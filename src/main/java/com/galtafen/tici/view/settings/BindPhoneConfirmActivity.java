/*
 * Binds a phone number to the account from three fields: phone, verification code and password.
 * The send-code button requests a "bind" code and, on success, starts a 60-second countdown on
 * that button. The confirm button submits all three values; on success the screen returns
 * RESULT_OK and closes. One shared text watcher re-enables both buttons after every edit, and the
 * isCodeSend flag keeps the send button off while a countdown runs. The flag is set by the
 * send-code callback, cleared by the timer and read by the watcher.
 */
package com.galtafen.tici.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.register.manager.RegisterManager;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.editor.CaiEditText;
import com.galtafen.uikit.toast.MaleToast;

/**
 * @Scene 绑定手机号，输入手机号，及验证码
 */

public class BindPhoneConfirmActivity extends BaseActivity implements View.OnClickListener {

    private Button mConfirmButton;//绑定按钮
    private Button mSendCodeButton;//发送验证码

    private CaiEditText mPhoneEditText;
    private CaiEditText mAuthCodeEditText;
    private CaiEditText mBind_password_layout;

    /**
     * Set true only after a code request succeeds and cleared when the countdown finishes; while
     * true, the text watcher keeps the send button disabled.
     */
    private boolean isCodeSend;
    /**
     * Starts false, matching the masked password field; each tap on the right button flips it.
     */
    private boolean isPasswordShowed;

    /**
     * Sixty seconds in one-second ticks; each tick shows whole seconds left by integer division,
     * so 59500 ms left shows "59".
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mSendCodeButton.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // Re-enables sending directly; the phone-field check in the text watcher applies again
            // only on the next edit.
            mSendCodeButton.setEnabled(true);
            isCodeSend = false;
            mSendCodeButton.setText("获取验证码");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultTitle();
        setTitleName("绑定手机");
        setContentView(R.layout.activity_bind_phone2);
        initView();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its callbacks no longer update the button after the screen is
        // destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

    private void initView() {
        mConfirmButton = (Button) findViewById(R.id.bind_phone_confirm_confirm);
        mSendCodeButton = (Button) findViewById(R.id.bind_phone_confirm_code_button);

        mPhoneEditText = (CaiEditText) findViewById(R.id.bind_phone_confirm_edit);
        mBind_password_layout = (CaiEditText) findViewById(R.id.bind_password_layout);
        mAuthCodeEditText = (CaiEditText) findViewById(R.id.bind_phone_confirm_code_input);

        // Both buttons start disabled; the text watcher enables them once the required fields hold
        // text.
        mSendCodeButton.setEnabled(false);
        mConfirmButton.setEnabled(false);

        mConfirmButton.setOnClickListener(this);
        mSendCodeButton.setOnClickListener(this);

        // The same watcher is on all three fields, so any edit re-evaluates both buttons from the
        // current values of every field.
        mPhoneEditText.getEditText().addTextChangedListener(mTextWatcher);
        mBind_password_layout.getEditText().addTextChangedListener(mTextWatcher);
        mAuthCodeEditText.getEditText().addTextChangedListener(mTextWatcher);

        mPhoneEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEditText.setText("");
            }
        });

        mBind_password_layout.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the icon and the transformation method together so they stay in step. The
                // cursor is then moved to the end of the text.
                if (isPasswordShowed){
                    isPasswordShowed = false;
                    mBind_password_layout.setRightButtonImageById(R.drawable.ic_sign_input2);
                    mBind_password_layout.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mBind_password_layout.getEditText().setSelection(mBind_password_layout.getEditText().getText().length());
                }else{
                    isPasswordShowed = true;
                    mBind_password_layout.setRightButtonImageById(R.drawable.ic_sign_input3);
                    mBind_password_layout.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mBind_password_layout.getEditText().setSelection(mBind_password_layout.getEditText().getText().length());
                }
            }
        });

    }

    /**
     * Only a successful request starts the timer and locks the button. Failure or exception just
     * shows a toast and leaves the button as it was, so the user can retry.
     */
    public void sendCode(String phone) {
        RegisterManager.sendAuthCode(this, phone, "bind", new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object o) {
                mTimer.start();
                isCodeSend = true;
                mSendCodeButton.setEnabled(false);
            }

            @Override
            public void onFailure(BaseActivity activity, String str) {
                MaleToast.showFailureMsg(activity, str);
            }

            @Override
            public void onException(BaseActivity activity, Throwable thr) {
                MaleToast.showFailureMsg(activity,"验证码获取失败");
            }
        });
    }

    /**
     * Success returns RESULT_OK to the caller and closes the screen. Failure or exception only
     * shows a message, so the entered values stay for another attempt.
     */
    public void bindPhone(String phone, String authCode, String password) {
        SettingManager.bindPhone(this, phone, authCode, password, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object o) {
                MaleToast.showMessage(BindPhoneConfirmActivity.this,"绑定成功");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String str) {
                MaleToast.showMessage(BindPhoneConfirmActivity.this,str);
            }

            @Override
            public void onException(BaseActivity activity, Throwable thr) {
                MaleToast.showMessage(BindPhoneConfirmActivity.this,"绑定失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compares by view identity, since both buttons share this listener.
        if (v == mSendCodeButton) {
            sendCode(mPhoneEditText.getText());
        } else if (v == mConfirmButton) {
            bindPhone(mPhoneEditText.getText(), mAuthCodeEditText.getText(), mBind_password_layout.getText());
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Confirm needs all three fields non-empty; no format or length check is made here.
            if (!TextUtils.isEmpty(mPhoneEditText.getText()) && !TextUtils.isEmpty(mBind_password_layout.getText()) && !TextUtils.isEmpty(mAuthCodeEditText.getText())) {
                mConfirmButton.setEnabled(true);
            } else {
                mConfirmButton.setEnabled(false);
            }

            // Send needs a non-empty phone number and no countdown in progress.
            if (!TextUtils.isEmpty(mPhoneEditText.getText()) && !isCodeSend) {
                mSendCodeButton.setEnabled(true);
            } else {
                mSendCodeButton.setEnabled(false);
            }
        }
    };
}
