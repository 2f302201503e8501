/*
 * Holds one member's id, nickname, avatar, three integer values named on, surplus and longs, an
 * expiry date string and a list of MemberInfoList entries; toString prints all of them.
 */
package com.galtafen.tici.model.settings;

import java.util.List;

public class MemberInfo {

    private int id;
    private String nickname;
    private String avatar;
    private int on;
    private int surplus;
    private int longs;
    /**
     * expire_date is stored as text and never parsed here.
     */
    private String expire_date;
    /**
     * list stays null until set; setList keeps the caller's reference without copying it.
     */
    private List<MemberInfoList> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public int getLongs() {
        return longs;
    }

    public void setLongs(int longs) {
        this.longs = longs;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public List<MemberInfoList> getList() {
        return list;
    }

    public void setList(List<MemberInfoList> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, so a null nickname prints as 'null' and an
        // empty one as ''; the list prints through List.toString, which calls each entry's
        // toString.
        return "MemberInfo{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", on=" + on +
                ", surplus=" + surplus +
                ", longs=" + longs +
                ", expire_date='" + expire_date + '\'' +
                ", list=" + list +
                '}';
    }
}
