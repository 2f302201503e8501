/*
 * Groups another user's details with two int flags and a list of strings, with no logic of its
 * own; the nested info object and the list are held by reference, so later changes made through
 * them show here.
 */
package com.galtafen.tici.model.news;

import java.util.List;

/**
 * The chat-settings page of another user.
 */
public class ChatSettingBean {
    private ChatSettingInfoBean info;
    /**
     * These are int flags, not booleans, and both read 0 until set.
     */
    private int is_black;
    private int is_follow;
    private List<String> dynamic;

    public ChatSettingInfoBean getInfo() {
        return info;
    }

    public void setInfo(ChatSettingInfoBean info) {
        this.info = info;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public List<String> getDynamic() {
        return dynamic;
    }

    public void setDynamic(List<String> dynamic) {
        this.dynamic = dynamic;
    }
}
