/*
 * Runs an HTTP request as a ProgressTask producing an HttpResult and routes the outcome to an
 * HttpUiCallBack on the main thread, but only while the activity is alive. Succeeded results go to
 * onSuccess; other results go to onFailure, after user info is reset or the recharge screen is
 * opened for not-login and low-balance results; thrown errors go to onException. A
 * GeneralHttpUiHandler is bound to this task so it can rerun it.
 */
package com.galtafen.tici.view.base.utils.task;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.galtafen.tici.controller.user.manager.UserManager;
import com.galtafen.tici.model.user.bean.BaseUserInfo;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.http.HttpResult;
import com.galtafen.tici.view.settings.CaibeiRechargeActivity;

import java.util.concurrent.Executor;

public abstract class HttpWithUiTask<T> extends ProgressTask<HttpResult<T>> {
    private static final String TAG = HttpWithUiTask.class.getSimpleName();
    /**
     * Receives every outcome; it is never null after init, because a missing handler is replaced
     * by the inner default.
     */
    private HttpUiCallBack<T> mUiHandler;

    /**
     * Inside this class this name refers to the inner class, not the package-level
     * DefaultHttpUiCallBack. It forwards success to this task's onSuccess hook, ignores failures,
     * and leaves exceptions to GeneralHttpUiHandler.onException.
     */
    private class DefaultHttpUiCallBack extends GeneralHttpUiHandler<T> {
        @Override
        public void onSuccess(BaseActivity activity, T t) {
            HttpWithUiTask.this.onSuccess(activity, t);
        }

        @Override
        public void onFailure(BaseActivity activity, String msg) {
        }
    }

    public HttpWithUiTask(@NonNull BaseActivity context) {
        super(context);
        init(null);
        setRefresh(context.getRefresh());
    }

    public HttpWithUiTask(@NonNull BaseActivity context, HttpUiCallBack<T> handler) {
        super(context);
        init(handler);
        setRefresh(context.getRefresh());
    }

    public HttpWithUiTask(@NonNull BaseActivity context, HttpUiCallBack<T> handler, Executor executor) {
        super(context, executor);
        init(handler);
        setRefresh(context.getRefresh());
    }

    /**
     * A GeneralHttpUiHandler is bound to this task only if it has no task yet, so a handler shared
     * between tasks stays bound to the first one.
     */
    private void init(HttpUiCallBack<T> handler) {
        if (handler == null) {
            mUiHandler = new DefaultHttpUiCallBack();
        } else {
            if (handler instanceof GeneralHttpUiHandler) {
                mUiHandler = handler;
                GeneralHttpUiHandler<T> generalHttpUiHandler = (GeneralHttpUiHandler) handler;
                if (generalHttpUiHandler.getBindTask() == null) {
                    generalHttpUiHandler.setBindTask(this);
                }
            } else {
                mUiHandler = handler;
            }
        }
    }

    /**
     * The inner default handler calls this hook on success; it is not called when a custom handler
     * was passed.
     */
    protected void onSuccess(BaseActivity activity, T t){}


    /**
     * Without a live activity the request is skipped silently and the status stays PENDING.
     */
    @Override
    public void start() {
        if (getLivedActivity() != null)
            super.start();
    }

    @Override
    public void start(boolean showLoading) {
        if (getLivedActivity() != null)
            super.start(showLoading);
    }

    @Override
    protected void onResultSuccess(HttpResult<T> result) {
        BaseActivity livedActivity = getLivedActivity();
        if (livedActivity != null) {
            try {
                Log.v("wwl", "onResultSuccess data =" + new Gson().toJson(result.getData()));
                // Only a String data value equal to "" is replaced, so the handler receives null
                // instead of an empty string.
                if ("".equals(result.getData())) result.setData(null);
                if (result.isSucceed()) {
                    mUiHandler.onSuccess(livedActivity, result.getData());
                } else {
                    // Publishes an empty BaseUserInfo as the current user before the failure is
                    // reported.
                    if (result.notLogin()) { //未登录
                        UserManager.getInstance().notifyUserInfoChanged(new BaseUserInfo());
                        mUiHandler.onFailure(livedActivity, result.getMessage());
                    } else if (result.notEnoughMoney() || result.notEnoughCoin()) { //余额不足,跳转充值,钱包类页面
                        // The recharge screen is opened first, and the handler still receives the
                        // failure message.
                        livedActivity.startActivity(new Intent(livedActivity, CaibeiRechargeActivity.class));
                        mUiHandler.onFailure(livedActivity, result.getMessage());
                    } else {
                        mUiHandler.onFailure(livedActivity, result.getMessage());
                    }
                }
            } catch (Exception e) {
                // An exception from the handler or from the branches above is only printed, so
                // finish goes on and stopRefresh still runs.
                e.printStackTrace();
            }
        }
    }

    private boolean mHasCache = false; //已获取到缓存时不提示网络异常
    @Override
    protected void onResultException(Throwable throwable) {
        if(mHasCache){
            return;
        }
        BaseActivity livedActivity = getLivedActivity();
        if (livedActivity != null) {
            try {
                // Exceptions thrown by the handler are caught and logged.
                mUiHandler.onException(livedActivity, throwable);
            } catch (Exception e) {
                Log.e(TAG, "onResultException handler failed", e);
            }
        }
    }
}
