/*
 * Holds one user record as plain mutable fields, with one getter and one setter per field and no
 * validation or derived values. It implements Serializable, so an instance can go through Java
 * serialization, and its default serialized form is built from these fields. Each field stays null
 * or zero until its setter runs. toString prints all fifteen fields in declaration order.
 */
package com.alvero.halloapp.mvp.bean.result;

import java.io.Serializable;

public class ExaUser implements Serializable{

    private String user_hash_id;
    private String user_token;
    /**
     * Kept as a long, unlike the int counters below. The class never compares it with a clock, so
     * callers decide what an expired value means.
     */
    private long expired_time;
    private String nickname;
    private String email;
    /**
     * gender, user_type and first_social_login_exp are plain ints. No set of allowed codes is
     * enforced here, and an unset value reads as 0.
     */
    private int gender;
    private String avatar_url;
    /**
     * The im_user_id and im_user_token pair has the same names and String types as the two fields
     * of ImUserId, so values can be copied across field for field.
     */
    private String im_user_id;
    private String im_user_token;
    /**
     * Fight and win counts are independent ints, and nothing here ties win_numbers to
     * fight_numbers.
     */
    private int fight_numbers;
    private int win_numbers;
    private int age;
    private int user_type;
    private int first_social_login_exp;
    /**
     * An int here, while UserInfo keeps a field of the same name as a long, so copying from
     * UserInfo needs an explicit narrowing cast.
     */
    private int hallo_id;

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

    public long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(long expired_time) {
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

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getFirst_social_login_exp() {
        return first_social_login_exp;
    }

    public void setFirst_social_login_exp(int first_social_login_exp) {
        this.first_social_login_exp = first_social_login_exp;
    }

    public int getHallo_id() {
        return hallo_id;
    }

    public void setHallo_id(int hallo_id) {
        this.hallo_id = hallo_id;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation. String fields are wrapped in single quotes, so
        // a null value prints as 'null' inside the quotes.
        return "ExaUser{" +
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
                ", first_social_login_exp=" + first_social_login_exp +
                ", hallo_id=" + hallo_id +
                '}';
    }
}
