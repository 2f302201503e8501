/*
 * Receives the result of a WeChat payment. In onCreate or onNewIntent the intent is given to the
 * WeChat API, which calls back onReq or onResp. A pay response is rebroadcast on the default
 * EventBus as a PayEvent carrying the SDK's errCode. Every path closes the screen, so it never
 * stays visible.
 */
package com.galtafen.tici.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galtafen.tici.controller.eventBus.PayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat pay's result screen: WeChat starts it with the payment result, which goes to the waiting
 * screens (recharge, membership) as a PayEvent(errCode); then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, which needs an instance that already exists.
     */
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        // handleIntent returns false when the intent holds nothing the SDK recognises; the screen
        // then closes at once instead of waiting for a callback.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new payment result, not the
        // one that first started the screen.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled here, only dismissed.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are posted; other response types just close the screen. errCode
        // passes through unchanged, so the listeners interpret it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new PayEvent(resp.errCode));
        }
        // Runs for every response type, after any post, so the event is already sent when the
        // screen goes.
        finish();
    }
}
