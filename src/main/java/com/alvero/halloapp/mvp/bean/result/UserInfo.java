/*
 * Holds a user's profile and progress data: identity strings, int counts and levels, daily
 * experience fields, a hallo_id, and a list of recent games as RecentGameListBean entries. It is a
 * mutable holder with one getter and one setter per field, except today_end_time, which has two
 * setters. toString prints all seventeen fields in declaration order. Unlike ExaUser, it does not
 * implement Serializable.
 */
package com.alvero.halloapp.mvp.bean.result;

import java.util.List;

public class UserInfo {

    private String nickname;
    private String email;
    private int gender;
    private String avatar_url;
    private String user_hash_id;
    private int user_type;
    private int fight_numbers;
    private int win_numbers;
    private String im_user_id;
    private int age;
    /**
     * level, exp, today_exp and today_exp_limit are separate ints. Nothing here derives level from
     * exp or caps today_exp at today_exp_limit.
     */
    private int level;
    private int exp;
    private int today_exp;
    private int today_exp_limit;
    /**
     * A long that either overload of setToday_end_time can set.
     */
    private long today_end_time;
    /**
     * A long here, while ExaUser keeps hallo_id as an int.
     */
    private long hallo_id;
    /**
     * Null until set. The getter returns the stored reference, so changes a caller makes to that
     * list show up in this object.
     */
    private List<RecentGameListBean> recent_game_list;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getUser_hash_id() {
        return user_hash_id;
    }

    public void setUser_hash_id(String user_hash_id) {
        this.user_hash_id = user_hash_id;
    }

    public int getFight_numbers() {
        return fight_numbers;
    }

    public void setFight_numbers(int fight_numbers) {
        this.fight_numbers = fight_numbers;
    }

    public int getWin_numbers() {
        return win_numbers;
    }

    public void setWin_numbers(int win_numbers) {
        this.win_numbers = win_numbers;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public List<RecentGameListBean> getRecent_game_list() {
        return recent_game_list;
    }

    public void setRecent_game_list(List<RecentGameListBean> recent_game_list) {
        this.recent_game_list = recent_game_list;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getIm_user_id() {
        return im_user_id;
    }

    public void setIm_user_id(String im_user_id) {
        this.im_user_id = im_user_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getToday_exp() {
        return today_exp;
    }

    public void setToday_exp(int today_exp) {
        this.today_exp = today_exp;
    }

    public int getToday_exp_limit() {
        return today_exp_limit;
    }

    public void setToday_exp_limit(int today_exp_limit) {
        this.today_exp_limit = today_exp_limit;
    }

    public long getToday_end_time() {
        return today_end_time;
    }

    /**
     * The int overload widens its argument to long, so setToday_end_time(5) and
     * setToday_end_time(5L) store the same value. A call with an int argument picks this overload.
     */
    public void setToday_end_time(int today_end_time) {
        this.today_end_time = today_end_time;
    }

    public void setToday_end_time(long today_end_time) {
        this.today_end_time = today_end_time;
    }

    public long getHallo_id() {
        return hallo_id;
    }

    public void setHallo_id(long hallo_id) {
        this.hallo_id = hallo_id;
    }

    @Override
    public String toString() {
        // recent_game_list prints through List.toString. RecentGameListBean has no toString
        // override, so each entry shows as its class name and hash code, and a null list prints as
        // null.
        return "UserInfo{" +
                "nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", gender=" + gender +
                ", avatar_url='" + avatar_url + '\'' +
                ", user_hash_id='" + user_hash_id + '\'' +
                ", user_type=" + user_type +
                ", fight_numbers=" + fight_numbers +
                ", win_numbers=" + win_numbers +
                ", im_user_id='" + im_user_id + '\'' +
                ", age=" + age +
                ", level=" + level +
                ", exp=" + exp +
                ", today_exp=" + today_exp +
                ", today_exp_limit=" + today_exp_limit +
                ", today_end_time=" + today_end_time +
                ", hallo_id=" + hallo_id +
                ", recent_game_list=" + recent_game_list +
                '}';
    }

    /**
     * Static nested, with no toString, equals or hashCode of its own.
     */
    public static class RecentGameListBean {

        private String icon_url;
        /**
         * win_number is a String here, unlike the int win_numbers of the outer class, so
         * arithmetic on it needs parsing first.
         */
        private String win_number;
        private String hash_id;

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getWin_number() {
            return win_number;
        }

        public void setWin_number(String win_number) {
            this.win_number = win_number;
        }

        public String getHash_id() {
            return hash_id;
        }

        public void setHash_id(String hash_id) {
            this.hash_id = hash_id;
        }
    }
}
