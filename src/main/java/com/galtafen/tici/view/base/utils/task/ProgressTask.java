/*
 * Runs a blocking run() on a worker executor and hands its result or thrown error back on the main
 * thread through onResultSuccess or onResultException. A status field moves from PENDING to
 * RUNNING on start and to FINISHED before the callbacks; doAgain resets it to PENDING and starts
 * again. An optional SwipeRefreshLayout is shown while the task runs and is stopped after the
 * callbacks. The activity is held weakly, so callbacks can check that it is still alive.
 */
package com.galtafen.tici.view.base.utils.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

import com.galtafen.tici.view.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ProgressTask<T> {

    private static final String TAG=ProgressTask.class.getSimpleName();

    /**
     * Every task built without its own executor shares this pool. It creates threads on demand and
     * names them with a counter that starts at 1.
     */
    private static final Executor DEFAULT_THREAD_POOL=Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger mCount=new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,"ProgressTask Thread #"+mCount.getAndIncrement());
        }
    });
    private WeakReference<BaseActivity> mActivityWeakReference;
    private SwipeRefreshLayout mRefresh;
    private boolean mShowWaitingDialog=false;
    private CharSequence mTip;
    private Status mStatus=Status.PENDING;
    private Runnable mRunnable;
    private Executor mExecutor;
    private static Handler sHandler;

    public ProgressTask(@NonNull BaseActivity Activity) {
        this(Activity,null);
    }

    public ProgressTask(@NonNull BaseActivity Activity, Executor executor) {
        mActivityWeakReference=new WeakReference<>(Activity);
        if(executor!=null)
            mExecutor=executor;
        else
            mExecutor=DEFAULT_THREAD_POOL;
        // Runs on the worker thread. Any Throwable from run() is captured instead of propagated,
        // and finish is posted to the main thread, so the callbacks never run on the worker.
        mRunnable=new Runnable() {
            @Override
            public void run() {
                final TaskResult result=new TaskResult();
                try {
                    result.mData=ProgressTask.this.run();
                    result.mState=true;
                } catch (Throwable e) {
                    result.mThrowable=e;
                    result.mState=false;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finish(result);
                    }
                });
            }
        };
    }


    protected void setRefresh(SwipeRefreshLayout refresh) {
        this.mRefresh=refresh;

    }

    /**
     * Lazily creates one main-looper Handler that all tasks share.
     */
    protected static Handler getHandler() {
        if(sHandler==null){
            synchronized (ProgressTask.class){
                if(sHandler==null) {
                    sHandler=new Handler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }


    protected abstract T run() throws Exception ;


    public Status getStatus() {
        return mStatus;
    }

    protected void onResultSuccess(T data) {
    }

    protected void onResultException(Throwable throwable) {

    }

    /**
     * FINISHED is set before the callbacks, so a callback may call doAgain, which requires that
     * status.
     */
    private void finish(ProgressTask<T>.TaskResult result) {
        mStatus=Status.FINISHED;
        if(result.mState){
            onResultSuccess(result.mData);
        }else{
            onResultException(result.mThrowable);
        }
        stopRefresh();
    }

    /**
     * Also disables the layout, so a pull gesture cannot start a refresh until startRefresh
     * enables it again.
     */
    public void stopRefresh(){
        if(mRefresh!=null){
            mRefresh.setRefreshing(false);
            mRefresh.setEnabled(false);
        }
    }

    public void setWaitingTip(CharSequence tip) {
        if (mStatus!=Status.PENDING) {
            throw new IllegalStateException("You cannot invoke this method after running!");
        }
        mTip=tip;
    }

    public void setShowWaitingDialog(boolean show) {
        if (mStatus!=Status.PENDING) {
            throw new IllegalStateException("You cannot invoke this method after running!");
        }
        mShowWaitingDialog=show;
    }

    /**
     * Must be called on the UI thread, and only once per run; calling it again before doAgain
     * throws IllegalStateException.
     */
    public void start() {
        if (Looper.getMainLooper().getThread()!=Thread.currentThread()) {
            throw new RuntimeException("start must be invoked in ui thread!");
        }
        if (mStatus!=Status.PENDING) {
            throw new IllegalStateException("Cannot start task: the task is already running.");
        }
        mStatus=Status.RUNNING;
        startRefresh();
        mExecutor.execute(mRunnable);
    }

    /**
     * Makes the same checks as start(), but shows the refresh layout only when showRefresh is
     * true.
     */
    public void start(boolean showRefresh) {
        if (Looper.getMainLooper().getThread()!=Thread.currentThread()) {
            throw new RuntimeException("start must be invoked in ui thread!");
        }
        if (mStatus!=Status.PENDING) {
            throw new IllegalStateException("Cannot start task: the task is already running.");
        }
        mStatus=Status.RUNNING;
        if(showRefresh)startRefresh();
        mExecutor.execute(mRunnable);
    }

    public void startRefresh() {
        if (mRefresh != null) {
            mRefresh.setEnabled(true);
            mRefresh.setRefreshing(true);
        }
    }

    /**
     * The reset and restart are posted to the main handler, so a call made from inside a callback
     * runs after finish has returned; the restarted run goes through start() and so always shows
     * the refresh indicator.
     */
    protected void doAgain() {
        if (mStatus!=Status.FINISHED) {
            throw new IllegalStateException("Cannot do again task:  the task has not finished.");
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mStatus=Status.PENDING;
                start();
            }
        });
    }

    /**
     * Returns null when the reference is gone or, on API 17 and above, when the activity is
     * destroyed; below API 17 a destroyed activity is still returned.
     */
    protected BaseActivity getLivedActivity() {
        if (mActivityWeakReference!=null) {
            BaseActivity activity=mActivityWeakReference.get();
            if (activity==null) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    return activity;
                }else{
                    return null;
                }
            } else {
                return activity;
            }
        }
        return null;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    /**
     * When mState is true, mData holds the value run() returned; when it is false, mThrowable
     * holds what run() threw.
     */
    private class TaskResult {
        T mData;
        boolean mState;
        Throwable mThrowable;
    }
}
