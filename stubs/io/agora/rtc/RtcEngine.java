// Stand-in for the Agora RTC SDK's io.agora.rtc.RtcEngine. It sends and receives no media and renders nothing: of the
// settings it is given it keeps only whether audio is on. It joins and leaves channels on this machine and reports that
// to its handler on its own callback thread, and opens/starts a custom video source while in a channel (stops/closes it
// on leaving), dropping the frames pushed to it. Remote users exist only when something announces them through the
// static testRemoteUser* hooks.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    /** One lock for all engines and the announced remote users. */
    private static final Object LOCK = new Object();
    private static final List<RtcEngine> sEngines = new ArrayList<>();
    /** Remote users announced by the test hooks, per channel: uid -> {width, height}. */
    private static final Map<String, Map<Integer, int[]>> sRemoteUsers = new HashMap<>();

    private final IRtcEngineEventHandler mHandler;
    private final ExecutorService mCallbackThread;
    private final Random mRandom = new Random();

    private String mChannel;
    private int mUid;
    private long mJoinNanos;
    private boolean mAudioEnabled = true;
    private IVideoSource mVideoSource;
    private boolean mSourceRunning;
    private boolean mDestroyed;

    private final IVideoFrameConsumer mConsumer = new IVideoFrameConsumer() {
        @Override
        public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
            // No media leaves this machine, so a pushed frame ends here.
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
        mCallbackThread = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "RtcEngine-callbacks");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        RtcEngine engine = new RtcEngine(handler);
        synchronized (LOCK) {
            sEngines.add(engine);
        }
        return engine;
    }

    /** Destroys the engine made by the latest create() that is still alive, leaving its channel first. */
    public static void destroy() {
        RtcEngine engine;
        synchronized (LOCK) {
            if (sEngines.isEmpty()) {
                return;
            }
            engine = sEngines.get(sEngines.size() - 1);
            engine.leaveChannel();
            sEngines.remove(engine);
            engine.mDestroyed = true;
        }
        engine.mCallbackThread.shutdown();
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return status();
    }

    public int setClientRole(int role) {
        return status();
    }

    public int enableVideo() {
        return status();
    }

    public int enableAudio() {
        synchronized (LOCK) {
            mAudioEnabled = true;
        }
        return status();
    }

    public int disableAudio() {
        synchronized (LOCK) {
            mAudioEnabled = false;
        }
        return status();
    }

    public int muteLocalAudioStream(boolean muted) {
        return status();
    }

    public int muteLocalVideoStream(boolean muted) {
        return status();
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return status();
    }

    public int switchCamera() {
        return status();
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        return configuration == null ? ERR_INVALID_ARGUMENT : status();
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return canvas == null ? ERR_INVALID_ARGUMENT : status();
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return canvas == null ? ERR_INVALID_ARGUMENT : status();
    }

    public int setRemoteVideoRenderer(int uid, AgoraTextureView view) {
        return view == null ? ERR_INVALID_ARGUMENT : status();
    }

    /** Replaces the custom video source; a source set while in a channel is opened and started at once. */
    public boolean setVideoSource(IVideoSource source) {
        synchronized (LOCK) {
            if (mDestroyed) {
                return false;
            }
            stopSource();
            mVideoSource = source;
            startSource();
            return true;
        }
    }

    /** Joins at once; uid 0 lets the engine pick one. Joining again before leaving is rejected. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        synchronized (LOCK) {
            if (mDestroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (channelName == null || channelName.isEmpty()) {
                return ERR_INVALID_ARGUMENT;
            }
            if (mChannel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            mChannel = channelName;
            mUid = uid != 0 ? uid : 1 + mRandom.nextInt(Integer.MAX_VALUE - 1);
            mJoinNanos = System.nanoTime();
            final int localUid = mUid;
            final Map<Integer, int[]> present = new HashMap<>();
            if (sRemoteUsers.containsKey(channelName)) {
                present.putAll(sRemoteUsers.get(channelName));
            }
            post(() -> {
                mHandler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING);
                mHandler.onJoinChannelSuccess(channelName, localUid, elapsed());
                mHandler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
                for (Map.Entry<Integer, int[]> user : present.entrySet()) {
                    reportRemoteUser(user.getKey(), user.getValue());
                }
            });
            startSource();
            return 0;
        }
    }

    public int leaveChannel() {
        synchronized (LOCK) {
            if (mDestroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (mChannel == null) {
                return 0;
            }
            stopSource();
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.nanoTime() - mJoinNanos) / 1000000000L);
            mChannel = null;
            mUid = 0;
            post(() -> {
                mHandler.onLeaveChannel(stats);
                mHandler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
            });
            return 0;
        }
    }

    /** The channel joined, or null. */
    public String getChannel() {
        synchronized (LOCK) {
            return mChannel;
        }
    }

    /** What a setting call returns: it changes nothing here, so only a destroyed engine refuses it. */
    private int status() {
        synchronized (LOCK) {
            return mDestroyed ? ERR_NOT_INITIALIZED : 0;
        }
    }

    public boolean isAudioEnabled() {
        synchronized (LOCK) {
            return mAudioEnabled;
        }
    }

    /** Test hook: a remote user joins the channel and sends video of the given size. */
    public static void testRemoteUserJoined(String channel, int uid, int width, int height) {
        synchronized (LOCK) {
            Map<Integer, int[]> users = sRemoteUsers.get(channel);
            if (users == null) {
                users = new HashMap<>();
                sRemoteUsers.put(channel, users);
            }
            final int[] size = {width, height};
            users.put(uid, size);
            for (final RtcEngine engine : sEngines) {
                if (channel.equals(engine.mChannel)) {
                    engine.post(() -> engine.reportRemoteUser(uid, size));
                }
            }
        }
    }

    private void reportRemoteUser(int uid, int[] size) {
        mHandler.onUserJoined(uid, elapsed());
        mHandler.onFirstRemoteVideoDecoded(uid, size[0], size[1], elapsed());
    }

    private int elapsed() {
        return (int) ((System.nanoTime() - mJoinNanos) / 1000000L);
    }

    /** Called under LOCK. */
    private void startSource() {
        if (mChannel == null || mVideoSource == null || mSourceRunning) {
            return;
        }
        mSourceRunning = true;
        final IVideoSource source = mVideoSource;
        post(() -> {
            if (source.onInitialize(mConsumer)) {
                source.onStart();
            }
        });
    }

    /** Called under LOCK. */
    private void stopSource() {
        if (!mSourceRunning) {
            return;
        }
        mSourceRunning = false;
        final IVideoSource source = mVideoSource;
        post(() -> {
            source.onStop();
            source.onDispose();
        });
    }

    private void post(Runnable callback) {
        try {
            mCallbackThread.execute(callback);
        } catch (RejectedExecutionException e) {
            // Destroyed: callbacks are no longer delivered.
        }
    }
}
