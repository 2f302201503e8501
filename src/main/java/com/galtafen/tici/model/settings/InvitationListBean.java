/*
 * Pairs a list of ranking rows with one nested MyRank record for the current user. The list and
 * the record are separate objects, so nothing keeps the user's own row in step with the list.
 */
package com.galtafen.tici.model.settings;

import java.util.List;

/**
 * The invitation ranking and the user's own place in it.
 */
public class InvitationListBean {
    private List<ListBean> list;
    private MyRank my_rank;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public MyRank getMy_rank() {
        return my_rank;
    }

    public void setMy_rank(MyRank my_rank) {
        this.my_rank = my_rank;
    }

    /**
     * Static nested class, so it can be created without an outer instance; it mirrors ListBean but
     * stores totalMoney as an int where ListBean uses a String.
     */
    public static class MyRank {
        /**
         * Rank position; it reads 0 until set.
         */
        private int no;
        private int totalMoney;
        private String avatar;
        private String nickname;

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public int getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(int totalMoney) {
            this.totalMoney = totalMoney;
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
    }
}
