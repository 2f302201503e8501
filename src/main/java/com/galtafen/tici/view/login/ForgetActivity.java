/*
 * Runs the reset-password screen, where the user enters a phone number, a new password and a
 * verification code. The send-code button asks for a code through RegisterManager with the
 * "forget" type. When that succeeds, a 60-second countdown starts, and isCodeSend keeps the button
 * disabled until the timer ends. A single TextWatcher shared by all three fields re-checks both
 * buttons after each edit. On confirm, LoginManager.forget runs; if it succeeds, the phone number
 * and password go back to the caller as the "UserName" and "Password" extras with RESULT_OK, and
 * the screen closes.
 */
package com.galtafen.tici.view.login;

import android.content.Intent;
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
import com.galtafen.tici.controller.login.manager.LoginManager;
import com.galtafen.tici.controller.register.manager.RegisterManager;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.editor.CaiEditText;
import com.galtafen.uikit.toast.MaleToast;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private boolean isPasswordShowed; // 密码是否以明文显示
    /**
     * Set when sending a code succeeds and cleared by the timer's onFinish. While it is set, the
     * text watcher will not re-enable the send button.
     */
    private boolean isCodeSend; // 验证码已发送时，发送按钮不可点击
    private Button mConfirmButton;
    private Button mSendCodeButton;
    private CaiEditText mPhoneEditText;
    private CaiEditText mPasswordEditText;
    private CaiEditText mAuthCodeEditText;
    private View mRl_back;

    // 发送验证码后的倒计时
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mSendCodeButton.setText((millisUntilFinished / 1000) + "");
        }

        @Override
        public void onFinish() {
            // Re-enables the button and clears the flag directly, because the text watcher only
            // runs on the next edit.
            mSendCodeButton.setEnabled(true);
            isCodeSend = false;
            mSendCodeButton.setText("获取验证码");
        }
    };

    // 在输入框内容发生改变的时候，改变按钮状态
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Confirm is enabled only when none of the three fields is empty. Send-code also needs a
        // non-empty phone number, and it stays off during a countdown, so editing the number does
        // not allow a second request.
        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(mPhoneEditText.getText()) || TextUtils.isEmpty(mPasswordEditText.getText()) || TextUtils.isEmpty(mAuthCodeEditText.getText())) {
                mConfirmButton.setEnabled(false);
            } else {
                mConfirmButton.setEnabled(true);
            }

            if (TextUtils.isEmpty(mPhoneEditText.getText()) || isCodeSend) {
                mSendCodeButton.setEnabled(false);
            } else {
                mSendCodeButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        hideTitleBar();

        // Runs after setContentView so the findViewById calls in initView can find the views.
        initView();
    }

    private void initView() {
        mConfirmButton = (Button) findViewById(R.id.forget_button);
        mPhoneEditText = (CaiEditText) findViewById(R.id.forget_phone_num_layout);
        mPasswordEditText = (CaiEditText) findViewById(R.id.forget_password_layout);
        mAuthCodeEditText = (CaiEditText) findViewById(R.id.forget_verify_edit);
        mSendCodeButton = (Button) findViewById(R.id.forget_send_code_button);
        mRl_back = findViewById(R.id.rl_back);
        mConfirmButton.setOnClickListener(this);
        mSendCodeButton.setOnClickListener(this);
        mRl_back.setOnClickListener(this);
        // The same watcher is added to all three inner edit fields, so a change in any one of them
        // re-checks both buttons.
        mPhoneEditText.getEditText().addTextChangedListener(mTextWatcher);
        mPasswordEditText.getEditText().addTextChangedListener(mTextWatcher);
        mAuthCodeEditText.getEditText().addTextChangedListener(mTextWatcher);
        mPhoneEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEditText.setText("");
            }
        });
        mPasswordEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between hidden and plain-text password. It flips the flag, swaps the
                // right-hand icon to match, and puts the cursor back at the end of the text after
                // the transformation changes.
                if (isPasswordShowed) {
                    isPasswordShowed = false;
                    mPasswordEditText.setRightButtonImageById(R.drawable.ic_sign_input2);
                    mPasswordEditText.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPasswordEditText.getEditText().setSelection(mPasswordEditText.getEditText().getText().length());
                } else {
                    isPasswordShowed = true;
                    mPasswordEditText.setRightButtonImageById(R.drawable.ic_sign_input3);
                    mPasswordEditText.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPasswordEditText.getEditText().setSelection(mPasswordEditText.getEditText().getText().length());
                }
            }
        });
    }

    @Override
    public void onClick(final View view) {
        if (view == mConfirmButton) {
            forget(mPhoneEditText.getText(), mPasswordEditText.getText(), mAuthCodeEditText.getText());
            return;
        }
        if (view == mSendCodeButton) {
            sendCode(mPhoneEditText.getText());
            return;
        }
        if (view == mRl_back) {
            finish();
            return;
        }
    }


    @Override
    public void onDestroy() {
        // Cancelling the timer stops its ticks from updating the button after the activity is
        // gone.
        super.onDestroy();
        if (mTimer != null)
            mTimer.cancel();
    }

    /**
     * 忘记密码
     *
     * @param userName 用户名
     * @param password 新密码
     * @param authCode 验证码
     */
    public void forget(final String userName, final String password, String authCode) {
        // On success, the same phone number and password the user typed are returned to the
        // calling activity, which can use them to log in again.
        LoginManager.forget(this, userName, password, authCode, new
                HttpUiCallBack<String>() {
                    @Override
                    public void onSuccess(BaseActivity activity, String o) {
                        Intent intent = new Intent();
                        intent.putExtra("UserName", userName);
                        intent.putExtra("Password", password);
                        setResult(RESULT_OK, intent);
                        ForgetActivity.this.finish();
                    }

                    @Override
                    public void onFailure(BaseActivity activity, String msg) {
                        MaleToast.showFailureMsg(activity, msg);
                    }

                    @Override
                    public void onException(BaseActivity activity, Throwable t) {
                        // Exceptions show a generic "try again" message instead of the throwable's
                        // details.
                        MaleToast.showMessage(activity, "请重试");
                    }
                });
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     */
    public void sendCode(final String phone) {
        RegisterManager.sendAuthCode(this, phone, "forget", new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object o) {
                // The button is disabled here as well as by the flag, so it stays off until the
                // countdown's onFinish runs.
                mTimer.start();
                mSendCodeButton.setEnabled(false);
                isCodeSend = true;
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showFailureMsg(activity, msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable t) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }
}
