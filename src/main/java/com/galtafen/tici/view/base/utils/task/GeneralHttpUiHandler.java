/*
 * Base UI callback for an HttpWithUiTask that keeps a tips string, an optional BaseView and the
 * task it is bound to. HttpWithUiTask binds itself through setBindTask when the handler has no
 * task yet, and refreshHandler later reruns that bound task. Subclasses supply onSuccess.
 */
package com.galtafen.tici.view.base.utils.task;

import android.view.View;

import com.galtafen.http.httprequest.HttpException;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.view.BaseView;

public abstract class GeneralHttpUiHandler<T> implements HttpUiCallBack<T> {
    private String mTipsType;
    private BaseView mBaseView;
    private HttpWithUiTask mBindTask;

    /**
     * Every constructor chains to the two-argument form, with tips defaulting to an empty string
     * and the view to null.
     */
    public GeneralHttpUiHandler() {
        this("");
    }

    public GeneralHttpUiHandler(String tips) {
        this(tips, null);
    }

    public GeneralHttpUiHandler(BaseView baseView) {
        this("", baseView);
    }

    public GeneralHttpUiHandler(String tips, BaseView baseView) {
        mBaseView = baseView;
        mTipsType = tips;
    }

    /**
     * HttpWithUiTask calls this only while no task is bound, so the first task that receives the
     * handler keeps it.
     */
    public void setBindTask(HttpWithUiTask task) {
        mBindTask = task;
    }

    public HttpWithUiTask getBindTask() {
        return mBindTask;
    }

    @Override
    public void onException(BaseActivity activity, final Throwable throwable) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHandler();
            }
        };
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            int statusCode = exception.getHttpStatusCode();
            if (statusCode != 401) {
                return;
            }
        }
    }

    /**
     * Reruns the bound task through doAgain, which throws IllegalStateException unless that task
     * has FINISHED, then hides the view's loading indicator; with no bound task it does nothing.
     */
    public void refreshHandler() {
        if (mBindTask != null) {
            mBindTask.doAgain();
            mBindTask.getLivedActivity();
            if (mBaseView != null)
                mBaseView.hideLoading();
        }
    }

    @Override
    public void onFailure(BaseActivity activity, String msg) {
        if (msg == null) {
            return;
        }
    }

}
