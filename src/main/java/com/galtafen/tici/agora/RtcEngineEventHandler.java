/*
 * Callback interface for channel join, connection state changes, remote users joining or going
 * offline, first decoded remote video and video mute events.
 */
package com.galtafen.tici.agora;

public interface RtcEngineEventHandler {

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onConnectionStateChanged(int state, int reason, String channel);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onUserMuteVideo(int uid, boolean muted);

}
