/*
 * Holds an int type fixed at construction and exposed read-only through getType.
 */
package com.galtafen.tici.controller.eventBus;

//社交主界面跳转个人设置界面
public class SocialToSettingEvent {

    private int type;

    public SocialToSettingEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
