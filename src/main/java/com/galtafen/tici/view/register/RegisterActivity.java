/*
 * Phone-number registration screen: the user enters a phone number, a password and an SMS code,
 * requests the code through RegisterManager.sendAuthCode, then registers with
 * RegisterManager.register. A single TextWatcher enables the register button only when all three
 * fields are filled, and the send-code button only when a phone number is present and no countdown
 * is running. After a code is sent, a 60-second CountDownTimer shows the remaining seconds on the
 * send button and re-enables it at the end. A successful registration stores the token, records
 * whether an invite code came back and opens InfoEditActivity; this screen closes when a
 * RegisterInfoEvent arrives over EventBus.
 */
package com.galtafen.tici.view.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.galtafen.device.DeviceManager;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.eventBus.RegisterInfoEvent;
import com.galtafen.tici.controller.register.manager.RegisterManager;
import com.galtafen.tici.controller.user.manager.UserManager;
import com.galtafen.tici.model.login.bean.LoginBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.editor.CaiEditText;
import com.galtafen.uikit.toast.MaleToast;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button mRegisterButton;
    private CaiEditText mPhoneEditText;
    private CaiEditText mPasswordEditText;
    private CaiEditText mAuthCodeEditText;
    private Button mSendCodeButton;
    private View mRl_back;
    private boolean isPasswordShowed;
    /**
     * True from a successful send until the countdown finishes; while set, the watcher keeps the
     * send button disabled.
     */
    private boolean isCodeSend;
    /**
     * Ticks once a second for 60 seconds, and the label shows whole seconds left, so 59999 ms
     * shows 59.
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            mSendCodeButton.setText("" + millisUntilFinished / 1000);
            return;
        }
        // Restores the button label and clears isCodeSend so the watcher can enable sending again.
        public void onFinish() {
            mSendCodeButton.setEnabled(true);
            isCodeSend = false;
            mSendCodeButton.setText("获取验证码");
            return;
        }
    };
    /**
     * One watcher is shared by all three fields, so an edit in any of them re-evaluates both
     * buttons.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(mPhoneEditText.getText())
                    && !TextUtils.isEmpty(mPasswordEditText.getText())
                    && !TextUtils.isEmpty(mAuthCodeEditText.getText())) {
                mRegisterButton.setEnabled(true);
            } else {
                mRegisterButton.setEnabled(false);
            }
            // Typing while the countdown runs keeps the send button off, because isCodeSend is
            // still true.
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
        setContentView(R.layout.activity_register);
        // Registered here and unregistered in onDestroy; RegisterInfoEvent is delivered to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        hideTitleBar();
        initView();
        Intent intent = getIntent();
        // A phone number passed in the intent pre-fills the phone field.
        String phoneNumber = intent.getStringExtra("phoneNumber");
        mPhoneEditText.setText(phoneNumber);
    }

    private void initView() {
        mRegisterButton = (Button) findViewById(R.id.register_button);
        mPhoneEditText = (CaiEditText) findViewById(R.id.register_phone_num_layout);
        mPasswordEditText = (CaiEditText) findViewById(R.id.register_password_layout);
        mAuthCodeEditText = (CaiEditText) findViewById(R.id.register_verify_edit);
        mSendCodeButton = (Button) findViewById(R.id.register_send_code_button);
        mRl_back = findViewById(R.id.rl_back);
        mRegisterButton.setOnClickListener(this);
        mSendCodeButton.setOnClickListener(this);
        mRl_back.setOnClickListener(this);
        mPhoneEditText.getEditText().addTextChangedListener(mTextWatcher);
        mPasswordEditText.getEditText().addTextChangedListener(mTextWatcher);
        mAuthCodeEditText.getEditText().addTextChangedListener(mTextWatcher);
        mPhoneEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneEditText.setText("");
            }
        });
        mPasswordEditText.setRightButtonFunction(new CaiEditText.OnRightFunctionButtonClickListener() {
            @Override
            public void onClick(View view) {
                // The right button toggles between masked and plain text and swaps its icon; after
                // each switch the cursor is put back at the end of the text.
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
    public void onClick(View v) {
        if (v == mRegisterButton) {
            register(mPhoneEditText.getText(), mPasswordEditText.getText(),
                    mAuthCodeEditText.getText(),"1", UserManager.getInviteCode());
            // Disabled right after submitting; the failure and exception callbacks enable it
            // again, while success leaves it off.
            mRegisterButton.setEnabled(false);
        } else if (v == mSendCodeButton) {
            sendCode(mPhoneEditText.getText());
        } else if (v == mRl_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTimer != null) mTimer.cancel();
    }

    public void register(String phone, String password, String code,String client,String inviteid) {
        RegisterManager.register(this, phone, password,inviteid,client,code, new HttpUiCallBack<LoginBean>() {
            @Override
            public void onSuccess(BaseActivity activity, LoginBean result) {
                // The token from the response is stored in DeviceManager. A non-null invite code
                // sets the invite flag, which makes InfoEditActivity hide its referee row.
                DeviceManager.getInstance().setToken(result.getUserinfo().getToken());
                if (result.getUserinfo().getInvite_code() != null) {
                    UserManager.setInviteResult(true);
                }
                // Opens the profile screen without finishing this one; closing waits for the
                // RegisterInfoEvent.
                Intent intent=new Intent(RegisterActivity.this,InfoEditActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(BaseActivity activity, String err) {
                MaleToast.showFailureMsg(activity, err);
                mRegisterButton.setEnabled(true);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                Log.d("nail", "onException: "+throwable);
                MaleToast.showMessage(activity, "请重试");
                mRegisterButton.setEnabled(true);
            }
        });
    }

    public void sendCode(String phone) {
        // Requests a code for the register purpose. Only on success do the countdown start and the
        // send button lock.
        RegisterManager.sendAuthCode(this, phone,"register" ,new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                mTimer.start();
                mSendCodeButton.setEnabled(false);
                isCodeSend = true;
            }

            @Override
            public void onFailure(BaseActivity activity, String err) {
                MaleToast.showFailureMsg(activity, err);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each RegisterInfoEvent, closing the registration
     * screen.
     */
    public void onEventMainThread(RegisterInfoEvent event) {
        finish();
    }

}
