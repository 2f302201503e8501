/*
 * Shows two text fields, which onCreate pre-fills from SettingManager.getAccountInfo, and submits
 * them through SettingManager.bindAccount when the confirm button is tapped. A shared TextWatcher
 * keeps the button enabled only while both fields hold text. A successful bind returns RESULT_OK
 * to the caller and closes the screen.
 */
package com.galtafen.tici.view.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.model.settings.AccountBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNameView;
    private EditText mAccountView;
    private Button mConfirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultTitle();
        setTitleName("提现账户");
        setContentView(R.layout.activity_bind_account);
        // Must follow setContentView so findViewById finds the layout's views. It must also come
        // before getAccountInfo so the fields exist when the response fills them.
        initView();
        getAccountInfo();
    }

    private void initView(){
        mNameView = (EditText) findViewById(R.id.bind_account_name);
        mAccountView = (EditText) findViewById(R.id.bind_account_account);
        mConfirmButton = (Button) findViewById(R.id.bind_account_confirm_button);
        // Registered before getAccountInfo runs, so pre-filling with setText also updates the
        // button state.
        mNameView.addTextChangedListener(mTextWatcher);
        mAccountView.addTextChangedListener(mTextWatcher);

        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Compared by reference; the confirm button is the only view registered with this
        // listener.
        if (mConfirmButton == v){
            bindAccount();
        }
    }


    /**
     * Initialised as a field, so it already exists when onCreate calls initView and registers it.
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
            // Rechecks both fields after an edit to either one. TextUtils.isEmpty only tests for
            // null or zero length, so text made only of spaces still enables the button.
            if (!TextUtils.isEmpty(mNameView.getText().toString()) &&
                    !TextUtils.isEmpty(mAccountView.getText().toString())){
                mConfirmButton.setEnabled(true);
            }else{
                mConfirmButton.setEnabled(false);
            }
        }
    };

    private void getAccountInfo(){
        SettingManager.getAccountInfo(this, new HttpUiCallBack<AccountBean>() {
            @Override
            public void onSuccess(BaseActivity host, AccountBean response) {
                // Each field is only overwritten when the server returns a non-empty value, so a
                // response with one value leaves the other field as it is.
                String card_account = response.getCard_account();
                String card_name = response.getCard_name();
                if (!TextUtils.isEmpty(card_name)){
                    mNameView.setText(card_name);
                }
                if (!TextUtils.isEmpty(card_account)){
                    mAccountView.setText(card_account);
                }
            }

            @Override
            public void onException(BaseActivity host, Throwable exception) {

            }


            @Override
            public void onFailure(BaseActivity host, String msg) {

            }
        });
    }

    private void bindAccount(){
        // Sends the current text of both fields; the watcher disables the button while either
        // field is empty.
        SettingManager.bindAccount(this,mNameView.getText().toString() ,mAccountView.getText().toString(), new HttpUiCallBack<String>() {

            @Override
            public void onSuccess(BaseActivity host, String response) {
                MaleToast.showMessage(BindAccountActivity.this, "绑定成功");
                // RESULT_OK lets a caller that started this screen for a result refresh its data
                // after it finishes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity host, String msg) {
                // A failure shows the server's message; an exception shows a fixed text.
                MaleToast.showMessage(BindAccountActivity.this, msg);
            }

            @Override
            public void onException(BaseActivity host, Throwable exception) {
                MaleToast.showMessage(BindAccountActivity.this, "绑定失败");
            }
        });
    }

}
