/*
 * Wraps one Agora RtcEngine for a video call. init creates the engine with the caller's event
 * handler and applies a fixed encoder profile. The caller then builds local and remote render
 * views, joins a channel and toggles camera, audio and speaker. leaveChannel destroys the engine
 * and clears the reference, so init must run again before any method that uses mRtcEngine. Only
 * joinChannel, leaveChannel and getRtvEngine check it for null.
 */
package com.galtafen.tici.controller.video.manager;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.galtafen.tici.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class VideoManager {

    private static VideoManager mInstance;

    public static VideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new VideoManager();
        }

        return mInstance;
    }
    private Context mContext;

    private RtcEngine mRtcEngine;

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
        }
    };




    /**
     * The engine must exist before setupVideoProfile runs, because that method dereferences it.
     */
    public void init(Context context, IRtcEngineEventHandler mRtcEventHandler) {
        mContext = context;

        initializeAgoraEngine(mContext,mRtcEventHandler);
        setupVideoProfile();
    }


    public void setupVideoProfile() {
        mRtcEngine.enableVideo();
        // Requests 840x480 frames at 15 fps with 610 as the bitrate, in a portrait orientation
        // that does not rotate with the device.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_840x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                610,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        mRtcEngine.setVideoEncoderConfiguration(configuration);

    }

    public SurfaceView setupLocalVideo() {
        SurfaceView surface = RtcEngine.CreateRendererView(mContext);
        // Draws this surface over other media surfaces in the window, so the local preview can sit
        // on top of remote video.
        surface.setZOrderMediaOverlay(true);
        // Uid 0 binds the canvas to the local camera, and hidden render mode fills the surface by
        // cropping.
        mRtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        return surface;
    }

    public void joinChannel(String channelName, int uid) {
        if (mRtcEngine != null){
            // Passes no token and empty optional info. Before init or after leaveChannel, the join
            // is skipped without notice.
            mRtcEngine.joinChannel(null, channelName, "", uid);
        }

    }

    public SurfaceView setupRemoteVideo(int uid) {
        SurfaceView surface = RtcEngine.CreateRendererView(mContext);

        mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));

        // Stores the uid on the view so it can be read back from the surface later.
        surface.setTag(uid);

        return surface;
    }

    public void leaveChannel() {

        if (mRtcEngine != null){
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
            mRtcEngine = null;
        }

    }

    public void initializeAgoraEngine(Context context, IRtcEngineEventHandler mRtcEventHandler) {
        try {
            mRtcEngine = RtcEngine.create(context, context.getString(R.string.agora_app_id), mRtcEventHandler);
            mRtcEngine.muteLocalAudioStream(false);
        } catch (Exception e) {
            // Any failure while creating the engine becomes an unchecked exception that carries
            // the original stack trace as text.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    public void switchCamera() {
        mRtcEngine.switchCamera();
    }

    public void enableVideo(boolean enable) {
        // Passing true mutes, so the local video stream stops being sent; false resumes it.
        mRtcEngine.muteLocalVideoStream(enable);
    }

    public void enableAudio() {
        mRtcEngine.enableAudio();
    }

    public void disableAudio() {
        mRtcEngine.disableAudio();
    }

    public void speak() {
        // Routes audio output to the speakerphone; no method here switches it back.
        mRtcEngine.setEnableSpeakerphone(true);
    }

    public RtcEngine getRtvEngine() {
        if (mRtcEngine != null) {
            return mRtcEngine;
        }

        return null;

    }

}
