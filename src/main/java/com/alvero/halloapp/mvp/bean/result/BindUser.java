/*
 * Holds a bound user's account, session and IM credentials, profile data and match counts, plus a
 * nested ExtUserInfoBean carrying a second copy of most of the same fields. Each field has a plain
 * get/set pair with no checks. Neither class implements Serializable, so writing either one to an
 * ObjectOutputStream throws NotSerializableException. toString lists every field and, for
 * ext_user_info, embeds the nested object's own toString.
 */
package com.alvero.halloapp.mvp.bean.result;

public class BindUser {

    /**
     * Present only on the outer object, not on ExtUserInfoBean; it is 0 when never set, and its
     * values are not defined here.
     */
    private int status;
    private String user_hash_id;
    /**
     * Integer code whose values are not defined in this class.
     */
    private int user_type;
    private String user_token;
    /**
     * A plain 32-bit int; this class does not state its unit.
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
     * Nothing keeps win_numbers at or below this count; a win rate computed with ints must guard a
     * 0 here, since 3 / 0 throws ArithmeticException.
     */
    private int fight_numbers;
    private int win_numbers;
    /**
     * Outer-only field: ExtUserInfoBean has no age.
     */
    private int age;
    /**
     * Null until set; toString then prints ext_user_info=null.
     */
    private ExtUserInfoBean ext_user_info;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUser_hash_id() {
        return user_hash_id;
    }

    public void setUser_hash_id(String user_hash_id) {
        this.user_hash_id = user_hash_id;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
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
     * Returns the stored object itself, so changes made through it show up in this BindUser.
     */
    public ExtUserInfoBean getExt_user_info() {
        return ext_user_info;
    }

    public void setExt_user_info(ExtUserInfoBean ext_user_info) {
        this.ext_user_info = ext_user_info;
    }

    /**
     * String fields appear quoted and int fields unquoted; a null nickname prints as
     * nickname='null', which looks the same as the text "null".
     */
    @Override
    public String toString() {
        return "BindUser{" +
                "status=" + status +
                ", user_hash_id='" + user_hash_id + '\'' +
                ", user_type=" + user_type +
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
                ", ext_user_info=" + ext_user_info +
                '}';
    }

    /**
     * Repeats the outer fields except status and age; the two copies are independent, so setting a
     * value on BindUser leaves the same field here unchanged.
     */
    public static class ExtUserInfoBean {

        /**
         * Can differ from the outer user_hash_id; nothing here keeps them equal.
         */
        private String user_hash_id;
        private int user_type;
        private String user_token;
        /**
         * Separate from the outer expired_time, with the same int range.
         */
        private int expired_time;
        private String nickname;
        private String email;
        private int gender;
        private String avatar_url;
        private String im_user_id;
        /**
         * Set on its own, apart from the outer im_user_token.
         */
        private String im_user_token;
        private int fight_numbers;
        private int win_numbers;

        public String getUser_hash_id() {
            return user_hash_id;
        }

        public void setUser_hash_id(String user_hash_id) {
            this.user_hash_id = user_hash_id;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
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

        /**
         * Returns the stored count with no link to the outer fight_numbers.
         */
        public int getFight_numbers() {
            return fight_numbers;
        }

        public void setFight_numbers(int fight_numbers) {
            this.fight_numbers = fight_numbers;
        }

        public int getWin_numbers() {
            return win_numbers;
        }

        /**
         * Accepts any int, negative values included.
         */
        public void setWin_numbers(int win_numbers) {
            this.win_numbers = win_numbers;
        }

        /**
         * Follows declaration order and has no status or age entries, unlike the outer toString.
         */
        @Override
        public String toString() {
            return "ExtUserInfoBean{" +
                    "user_hash_id='" + user_hash_id + '\'' +
                    ", user_type=" + user_type +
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
                    '}';
        }
    }
}
