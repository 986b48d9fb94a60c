/*
 * Serializable app-configuration result: version details, invite and countdown settings, and a
 * nested customer-service contact. Every field has a plain get/set pair with no validation. String
 * fields default to null, and latest_version_code defaults to 0 when it is never set. The nested
 * LevelBean is declared here as well, but AppInfo has no field of that type.
 */
package com.alvero.halloapp.mvp.bean.result;

import java.io.Serializable;
import java.util.List;

public class AppInfo implements Serializable {


    /**
     * Free-form version name, kept apart from the numeric code below.
     */
    private String latest_version;
    /**
     * Numeric code for ordering versions: 10 > 9 as ints, while the strings "10" and "9" compare
     * the other way round.
     */
    private int latest_version_code;
    private String version_content;
    /**
     * Held as a string, so any arithmetic on it needs parsing first.
     */
    private String invite_numbers;
    /**
     * Countdown values are strings; Integer.parseInt("30") gives 30, while a null or non-numeric
     * value throws NumberFormatException.
     */
    private String invite_countdown_time;
    private String match_countdown_time;
    private String rematch_countdown_time;
    /**
     * Null unless set; it must stay Serializable, because serializing AppInfo serializes it too.
     */
    private CustomerServiceBean customer_service;

    public String getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    public int getLatest_version_code() {
        return latest_version_code;
    }

    public void setLatest_version_code(int latest_version_code) {
        this.latest_version_code = latest_version_code;
    }

    public String getVersion_content() {
        return version_content;
    }

    public void setVersion_content(String version_content) {
        this.version_content = version_content;
    }

    public String getInvite_numbers() {
        return invite_numbers;
    }

    public void setInvite_numbers(String invite_numbers) {
        this.invite_numbers = invite_numbers;
    }

    public String getInvite_countdown_time() {
        return invite_countdown_time;
    }

    public void setInvite_countdown_time(String invite_countdown_time) {
        this.invite_countdown_time = invite_countdown_time;
    }

    public String getMatch_countdown_time() {
        return match_countdown_time;
    }

    public void setMatch_countdown_time(String match_countdown_time) {
        this.match_countdown_time = match_countdown_time;
    }

    public String getRematch_countdown_time() {
        return rematch_countdown_time;
    }

    public void setRematch_countdown_time(String rematch_countdown_time) {
        this.rematch_countdown_time = rematch_countdown_time;
    }

    public CustomerServiceBean getCustomer_service() {
        return customer_service;
    }

    public void setCustomer_service(CustomerServiceBean customer_service) {
        this.customer_service = customer_service;
    }



    /**
     * Implements Serializable because AppInfo holds an instance of it; without that, serializing
     * an AppInfo with a contact set would throw NotSerializableException.
     */
    public static class CustomerServiceBean implements Serializable {
        private String im_user_id;
        private String avatar_url;
        private String nickname;
        /**
         * Text stored as given; nothing here formats or trims it.
         */
        private String auto_reply;

        public String getIm_user_id() {
            return im_user_id;
        }

        public void setIm_user_id(String im_user_id) {
            this.im_user_id = im_user_id;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAuto_reply() {
            return auto_reply;
        }

        public void setAuto_reply(String auto_reply) {
            this.auto_reply = auto_reply;
        }
    }

    /**
     * Pairs an instruction text with a rule table stored as rows of integers; this class does not
     * define what each row or column means.
     */
    public static class LevelBean implements Serializable {
        private String level_instruction;
        /**
         * Nested lists of Integer: a null element throws NullPointerException when unboxed to int,
         * and serializing this bean works only if the list objects assigned here are serializable.
         */
        private List<List<Integer>> level_exp_rule;

        public String getLevel_instruction() {
            return level_instruction;
        }

        public void setLevel_instruction(String level_instruction) {
            this.level_instruction = level_instruction;
        }

        public List<List<Integer>> getLevel_exp_rule() {
            return level_exp_rule;
        }

        public void setLevel_exp_rule(List<List<Integer>> level_exp_rule) {
            this.level_exp_rule = level_exp_rule;
        }

    }
}
