/*
 * Shows the agreement page at ConstUrl.CONTRACT_URL in a WebView and, unless the caller passed
 * agree=1, an agree button that reports agreement to the server. On success it sets RESULT_OK,
 * shows a toast and finishes; a failure leaves the screen as it is.
 */
package com.galtafen.tici.view.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.uikit.toast.MaleToast;

public class ContractActivity extends BaseActivity implements View.OnClickListener {

    private WebView mContractWebView;
    private Button mAgreeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_contract);
        initView();
    }

    private void initView() {
        // The extra defaults to 0, so a missing extra shows the button; only exactly 1 hides it.
        int agree = getIntent().getIntExtra("agree", 0);

        mContractWebView = (WebView) findViewById(R.id.anchor_contract_webview);
        mAgreeButton = (Button) findViewById(R.id.anchor_contract_agree_button);
        if (1 == agree) {
            mAgreeButton.setVisibility(View.GONE);
        } else {
            mAgreeButton.setVisibility(View.VISIBLE);
        }

        mAgreeButton.setOnClickListener(this);

        mContractWebView.loadUrl(ConstUrl.CONTRACT_URL);
    }

    @Override
    public void onClick(View v) {
        if (v == mAgreeButton) {
            this.agreeContract();
        }
    }

    /**
     * setResult runs before finish so the caller receives RESULT_OK. The failure and exception
     * callbacks do nothing, so the user can press the button again.
     */
    public void agreeContract() {
        SettingManager.agreeContract(this, new HttpUiCallBack<Boolean>() {
            @Override
            public void onSuccess(BaseActivity activity, Boolean response) {
                setResult(RESULT_OK);
                MaleToast.showMessage(ContractActivity.this, "已同意主播服务协议");
                ContractActivity.this.finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String errorString) {
            }

            @Override
            public void onException(BaseActivity activity, Throwable exception) {
            }
        });
    }

}
