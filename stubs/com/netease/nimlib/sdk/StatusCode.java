// Stand-in for the NetEase IM SDK enum StatusCode: the login status that AuthServiceObserver reports.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(1), LOGINING(3), LOGINED(6), KICKOUT(7), KICK_BY_OTHER_CLIENT(8);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
