/*
 * Takes the first entry of the kid-mode password from a captcha-style input and passes it on to
 * KidConfirmPasswordActivity, then closes itself. The back control closes the screen without
 * passing anything on, and nothing is saved here.
 */
package com.galtafen.tici.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galtafen.tici.R;
import com.galtafen.tici.utils.CaptchaInputView;
import com.galtafen.tici.view.base.BaseActivity;

/**
 * 设置密码: first entry of the kid-mode password. Once 4 characters are in, it hands them to
 * KidConfirmPasswordActivity (extra "code"), which asks for them again and turns kid mode on.
 */
public class KidSetPasswordActivity extends BaseActivity {

    private CaptchaInputView mCaptcha_input_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_set_password);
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

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses >= rather than == and runs after every edit, so a paste that brings in more
                // than four characters also moves on, and the extra "code" then holds the whole
                // text rather than just the first four characters.
                if (s.length() >= 4) {
                    Intent intent = new Intent(KidSetPasswordActivity.this, KidConfirmPasswordActivity.class);
                    intent.putExtra("code", s.toString());
                    startActivity(intent);
                    // Closing here takes this screen off the back stack, so going back from the
                    // confirm screen skips it and returns to whatever opened it.
                    finish();
                }
            }
        });
    }
}
