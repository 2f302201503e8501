/*
 * Starts a WeChat payment and maps its response onto PayResultListener calls. pay keeps a new
 * instance holding the listener in a static field, and sends the request only when the WeChat app
 * is installed; otherwise it shows a toast asking the user to install it. onResp reports the
 * result and clears that field, which getHandler exposes.
 */
package com.galtafen.tici.view.settings.wechat;

import android.content.Context;

import com.galtafen.uikit.toast.MaleToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPay implements IWXAPIEventHandler {

    private PayResultListener mPayResultListener;
    /**
     * Null before the first pay and after a response. Each pay replaces it, which drops any
     * listener still waiting.
     */
    private static WeChatPay mHandler;

    public static void pay(Context context, PayReq request, PayResultListener listener) {

        mHandler = new WeChatPay();
        mHandler.mPayResultListener = listener;

        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (msgApi.isWXAppInstalled()) {
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
            msgApi.sendReq(request);
        } else {
            MaleToast.showMessage(context, "请先安装微信客户端");
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Codes other than these three reach no listener, but the handler is still cleared below.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                mPayResultListener.onPaySuccess();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                mPayResultListener.onPayFailed();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                mPayResultListener.onPayCancel();
                break;
        }
        destroy();
    }

    public static IWXAPIEventHandler getHandler() {
        return mHandler;
    }

    public static void destroy() {
        mHandler = null;
    }
}
