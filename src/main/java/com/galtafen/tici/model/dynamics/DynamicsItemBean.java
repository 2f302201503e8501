/*
 * Holds one dynamics entry as plain fields with getters and setters. There are no checks and no
 * derived values.
 */
package com.galtafen.tici.model.dynamics;

import java.util.List;

/**
 * One entry of a dynamics list.
 */
public class DynamicsItemBean {
    private String id;
    private String user_id;
    private String avatar;
    private String nickname;
    private String city;
    private String content;
    /**
     * Kept as a string; nothing here parses it.
     */
    private String create_time;
    /**
     * The int fields read 0 until they are set.
     */
    private int gender;
    private int age;
    private int is_follow;
    private int is_thumb;
    private int thumb_count;
    /**
     * Null until set.
     */
    private List<String> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_thumb() {
        return is_thumb;
    }

    public void setIs_thumb(int is_thumb) {
        this.is_thumb = is_thumb;
    }

    public int getThumb_count() {
        return thumb_count;
    }

    public void setThumb_count(int thumb_count) {
        this.thumb_count = thumb_count;
    }

    /**
     * Returns the stored list itself, so changes made through it change this entry.
     */
    public List<String> getImages() {
        return images;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }
}
