/*
 * Passes each engine callback on to every registered handler, after first recording the joined
 * channel and uid where the callback carries them. The copy-on-write set lets handlers be added or
 * removed from any thread while a callback is looping. Each loop sees the set as it was when the
 * loop began.
 */
package com.galtafen.tici.agora;

import java.util.concurrent.CopyOnWriteArraySet;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Receives the engine's callbacks (on the engine's thread) and hands them to every registered
 * RtcEngineEventHandler. A connection state carries the channel being joined (EngineConfig) or,
 * once that is cleared on leaving, the channel last joined.
 */
public class MyRtcEngineEventHandler {

    private final EngineConfig mConfig;
    /**
     * Because this is a set, adding the same handler twice registers it only once.
     */
    private final CopyOnWriteArraySet<RtcEngineEventHandler> mHandlers = new CopyOnWriteArraySet<>();
    /**
     * Volatile because the engine's callback thread writes it while other threads may read it.
     */
    private volatile String mLastChannel;

    public MyRtcEngineEventHandler(EngineConfig config) {
        mConfig = config;
    }

    public void addEventHandler(RtcEngineEventHandler handler) {
        mHandlers.add(handler);
    }

    public void removeEventHandler(RtcEngineEventHandler handler) {
        mHandlers.remove(handler);
    }

    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            mLastChannel = channel;
            // The uid the engine actually assigned is stored in the shared config, which matters
            // when 0 was requested.
            mConfig.mUid = uid;
            for (RtcEngineEventHandler handler : mHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            // The config's channel is preferred, with the last joined channel as the fallback.
            // Both are null before any join, so handlers may receive null.
            String channel = mConfig.mChannel != null ? mConfig.mChannel : mLastChannel;
            for (RtcEngineEventHandler handler : mHandlers) {
                handler.onConnectionStateChanged(state, reason, channel);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // No channel or uid is recorded for remote users; these callbacks are only passed on.
            for (RtcEngineEventHandler handler : mHandlers) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (RtcEngineEventHandler handler : mHandlers) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (RtcEngineEventHandler handler : mHandlers) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            for (RtcEngineEventHandler handler : mHandlers) {
                handler.onUserMuteVideo(uid, muted);
            }
        }
    };
}
