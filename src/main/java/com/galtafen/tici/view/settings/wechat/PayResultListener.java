/*
 * Callbacks a payment flow uses to report success, failure or cancellation.
 */
package com.galtafen.tici.view.settings.wechat;

public interface PayResultListener {
    public void onPaySuccess();

    public void onPayFailed();

    public void onPayCancel();
}
