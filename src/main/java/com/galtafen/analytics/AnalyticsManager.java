/*
 * Wraps the TCAgent analytics SDK behind a lazily created singleton. onInint passes a context to
 * TCAgent.init and turns on uncaught-exception reporting. Page start and stop events use the
 * context stored when the instance was created, while onEvent uses whatever context the caller
 * passes. The login methods differ only in the account type they report. onResume, onPause,
 * onProfileSignIn and onProfileSignOff have empty bodies.
 */
package com.galtafen.analytics;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

public class AnalyticsManager {
    private Context mContext;
    private static AnalyticsManager mInstance;

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static AnalyticsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AnalyticsManager(context);
        }
        return mInstance;
    }

    private AnalyticsManager(Context context) {
        mContext = context;
    }

    public void onInint(Context context) {
        TCAgent.init(context);
        TCAgent.setReportUncaughtExceptions(true);
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    /**
     * Uses the stored context, so page tracking needs no caller context.
     */
    public void onPageStart(String viewName) {
        TCAgent.onPageStart(mContext, viewName);
    }

    public void onPageStop(String viewName) {
        TCAgent.onPageEnd(mContext, viewName);
    }

    public void onEvent(Context context, String eventId) {
        TCAgent.onEvent(context, eventId);
    }

    public void onRegister(String enableId, String userId) {
        TCAgent.onRegister(enableId, TDAccount.AccountType.REGISTERED, userId);
    }

    public void onLogin(String enableId, String userId) {
        TCAgent.onLogin(enableId, TDAccount.AccountType.REGISTERED, userId);
    }

    public void onLoginByWeixin(String enableId, String userId) {
        TCAgent.onLogin(enableId, TDAccount.AccountType.WEIXIN, userId);
    }

    public void onLoginByQQ(String enableId, String userId) {
        TCAgent.onLogin(enableId, TDAccount.AccountType.QQ, userId);
    }

    public void onLoginByWeibo(String enableId, String userId) {
        TCAgent.onLogin(enableId, TDAccount.AccountType.SINA_WEIBO, userId);
    }

    public void onProfileSignIn(String userID) {
    }

    public void onProfileSignOff() {
    }
}
