/*
 * Mutable holder for channel, client role, user id and video profile; reset clears only the
 * channel.
 */
package com.galtafen.tici.agora;

public class EngineConfig {

    public String mChannel;
    public int mClientRole;
    public int mUid;

    public int mVideoProfile;

    EngineConfig() {

    }

    public void reset() {
        mChannel = null;
    }
}
