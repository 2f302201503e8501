package com.galtafen.tici.agora;

import android.content.Context;
import android.util.Log;

import com.galtafen.tici.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoSource;

/**
 * Owns the RTC engine for the call screens. The engine is made when the thread starts (live
 * broadcasting, video on); channel and video source calls are queued and run in order on this
 * thread. exit() leaves the channel and destroys the engine.
 */
public class WorkerThread extends Thread {

    private static final String TAG = "WorkerThread";

    private final Context mContext;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final MyRtcEngineEventHandler mEngineEventHandler = new MyRtcEngineEventHandler(mEngineConfig);
    private final LinkedBlockingQueue<Runnable> mTasks = new LinkedBlockingQueue<>();
    private final CountDownLatch mReady = new CountDownLatch(1);
    private volatile RtcEngine mRtcEngine;
    private volatile boolean mExit;

    public WorkerThread(Context context) {
        super(TAG);
        mContext = context;
        // The thread must not keep the process alive on its own.
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            mRtcEngine = RtcEngine.create(mContext, mContext.getString(R.string.agora_app_id), mEngineEventHandler.mRtcEventHandler);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.enableVideo();
        } finally {
            mReady.countDown();
        }
        while (!mExit) {
            try {
                mTasks.take().run();
            } catch (InterruptedException e) {
                break;
            }
        }
        mRtcEngine.leaveChannel();
        RtcEngine.destroy();
        mEngineConfig.reset();
    }

    /** Blocks until the engine exists. */
    public void waitForReady() {
        boolean interrupted = false;
        while (true) {
            try {
                mReady.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyRtcEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    /**
     * Joins channel as uid (0: the engine picks one; the uid in use reaches EngineConfig on
     * joining). A join while in a channel is refused by the engine.
     */
    public void joinChannel(final String channel, final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                String previous = mEngineConfig.mChannel;
                mEngineConfig.mChannel = channel;
                int result = mRtcEngine.joinChannel(null, channel, "", uid);
                if (result != 0) {
                    mEngineConfig.mChannel = previous;
                    Log.w(TAG, "joinChannel " + channel + " failed: " + result);
                }
            }
        });
    }

    /** Leaves the channel the engine is in; channel names it for the log only. */
    public void leaveChannel(final String channel) {
        post(new Runnable() {
            @Override
            public void run() {
                mRtcEngine.leaveChannel();
                mEngineConfig.reset();
                Log.d(TAG, "left channel " + channel);
            }
        });
    }

    public void setVideoSource(final IVideoSource source) {
        post(new Runnable() {
            @Override
            public void run() {
                mRtcEngine.setVideoSource(source);
            }
        });
    }

    /** Stops the thread after the queued calls; the caller may then join() it. */
    public void exit() {
        post(new Runnable() {
            @Override
            public void run() {
                mExit = true;
            }
        });
    }

    private void post(Runnable task) {
        mTasks.add(task);
    }
}
