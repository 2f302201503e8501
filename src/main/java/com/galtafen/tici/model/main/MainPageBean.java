/*
 * Collects everything a profile page shows: a nested InfoBean for identity and follow state, the
 * anchor data, the guard summary, photo and dynamic lists, gifts and skills. SkillBean is declared
 * here but also used by CallBean and VideoFeeBean, so a change to its fields reaches calls and
 * bills too. All fields are plain references that stay null until set, and the getters return them
 * unchanged.
 */
package com.galtafen.tici.model.main;

import java.util.List;

/**
 * A user's profile page.
 */
public class MainPageBean {
    /**
     * The identity block is null until set, so callers check it before reading its fields.
     */
    private InfoBean info;
    private MainPageAnchorBean anchor;
    private GuardOtherBean guard;
    /**
     * album and dynamic are both plain string lists; the class gives the strings no further
     * structure.
     */
    private List<String> album;
    private List<String> dynamic;
    private List<GiftBean> gifts;
    /**
     * Skills come as a list here, while CallBean and VideoFeeBean each hold a single SkillBean.
     */
    private List<SkillBean> skill;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public MainPageAnchorBean getAnchor() {
        return anchor;
    }

    public void setAnchor(MainPageAnchorBean anchor) {
        this.anchor = anchor;
    }

    public GuardOtherBean getGuard() {
        return guard;
    }

    public void setGuard(GuardOtherBean guard) {
        this.guard = guard;
    }

    public List<String> getAlbum() {
        return album;
    }

    public void setAlbum(List<String> album) {
        this.album = album;
    }

    public List<String> getDynamic() {
        return dynamic;
    }

    public void setDynamic(List<String> dynamic) {
        this.dynamic = dynamic;
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    public List<SkillBean> getSkill() {
        return skill;
    }

    public void setSkill(List<SkillBean> skill) {
        this.skill = skill;
    }

    /**
     * Static nested holder for the profile owner's identity, so it can be built on its own without
     * a MainPageBean.
     */
    public static class InfoBean {
        private int userId;
        private int gender;
        private int age;
        private int vip;
        /**
         * is_follow is an int rather than a boolean, so callers compare it to a number; it reads 0
         * when never set.
         */
        private int is_follow;
        private int fans_count;
        private String avatar;
        private String nickname;
        private String city;
        /**
         * usercode is a String while userId is an int, so the two are stored separately and never
         * converted into each other here.
         */
        private String usercode;
        /**
         * Starts as an empty string, not null, like the remark name defaults in AnchorBean and
         * CallBean.
         */
        private String remarkName = "";

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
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

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getFans_count() {
            return fans_count;
        }

        public void setFans_count(int fans_count) {
            this.fans_count = fans_count;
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

        public String getUsercode() {
            return usercode;
        }

        public void setUsercode(String usercode) {
            this.usercode = usercode;
        }

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }
    }

    /**
     * Static nested skill holder; price and score are Strings, so any arithmetic on them needs
     * parsing first, while service_count is an int.
     */
    public static class SkillBean {
        private int id;
        /**
         * An int count that reads 0 when never set.
         */
        private int service_count;
        private String name;
        /**
         * Price text, kept as a String like pay_money in VideoFeeBean.
         */
        private String price;
        private String score;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getService_count() {
            return service_count;
        }

        public void setService_count(int service_count) {
            this.service_count = service_count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
