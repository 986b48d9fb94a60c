/*
 * Serializable result that pairs a device token and its expiry with an optional user record.
 * UserBean repeats the user's profile, session and IM fields along with its own expired_time, and
 * DeviceOAuth does not link the two expiry values. Every field has a plain get/set pair with no
 * validation; strings default to null and ints to 0. Because DeviceOAuth is serialized together
 * with its user field, UserBean also implements Serializable.
 */
package com.alvero.halloapp.mvp.bean.result;

import java.io.Serializable;

public class DeviceOAuth implements Serializable {

    /**
     * Token for the device, held separately from the user_token inside UserBean.
     */
    private String device_token;
    /**
     * Expiry of the device token; UserBean keeps its own expired_time, and nothing here keeps the
     * two equal.
     */
    private int expired_time;
    /**
     * Null unless set; it is serialized along with this object.
     */
    private UserBean user;

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public int getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(int expired_time) {
        this.expired_time = expired_time;
    }

    /**
     * Returns the stored UserBean itself, so edits made through it change this object.
     */
    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Must implement Serializable because DeviceOAuth holds it; without that, serializing a
     * DeviceOAuth with a user set would throw NotSerializableException.
     */
    public static class UserBean implements Serializable{

        private String user_hash_id;
        /**
         * User session token, distinct from the IM token held below.
         */
        private String user_token;
        /**
         * Per-user expiry, with the same int range as the outer field and no unit given.
         */
        private int expired_time;
        private String nickname;
        private String email;
        /**
         * Integer code, 0 when never set.
         */
        private int gender;
        private String avatar_url;
        private String im_user_id;
        private String im_user_token;
        /**
         * No check ties win_numbers to this count; a 0 here makes an integer win ratio throw
         * ArithmeticException.
         */
        private int fight_numbers;
        private int win_numbers;
        /**
         * 0 when absent, which looks the same as an explicit age of 0.
         */
        private int age;
        /**
         * Declared last, so it is also printed last by toString.
         */
        private int user_type;

        public String getUser_hash_id() {
            return user_hash_id;
        }

        public void setUser_hash_id(String user_hash_id) {
            this.user_hash_id = user_hash_id;
        }

        public String getUser_token() {
            return user_token;
        }

        public void setUser_token(String user_token) {
            this.user_token = user_token;
        }

        public int getExpired_time() {
            return expired_time;
        }

        public void setExpired_time(int expired_time) {
            this.expired_time = expired_time;
        }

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

        public String getIm_user_id() {
            return im_user_id;
        }

        public void setIm_user_id(String im_user_id) {
            this.im_user_id = im_user_id;
        }

        public String getIm_user_token() {
            return im_user_token;
        }

        public void setIm_user_token(String im_user_token) {
            this.im_user_token = im_user_token;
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

        /**
         * Returns 0 if the value was never set.
         */
        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        /**
         * Lists all thirteen fields in declaration order, with strings quoted and ints unquoted,
         * so a null string shows as 'null'.
         */
        @Override
        public String toString() {
            return "UserBean{" +
                    "user_hash_id='" + user_hash_id + '\'' +
                    ", user_token='" + user_token + '\'' +
                    ", expired_time=" + expired_time +
                    ", nickname='" + nickname + '\'' +
                    ", email='" + email + '\'' +
                    ", gender=" + gender +
                    ", avatar_url='" + avatar_url + '\'' +
                    ", im_user_id='" + im_user_id + '\'' +
                    ", im_user_token='" + im_user_token + '\'' +
                    ", fight_numbers=" + fight_numbers +
                    ", win_numbers=" + win_numbers +
                    ", age=" + age +
                    ", user_type=" + user_type +
                    '}';
        }
    }
}
