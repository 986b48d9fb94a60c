/*
 * Serializable record of a user with a hash id, an avatar URL and an IM user id, all held as
 * strings through plain getters and setters that do no checks. Each field stays null until it is
 * set, and toString prints all three fields quoted, so a null value appears as 'null'.
 */
package com.alvero.halloapp.mvp.bean.result;

import java.io.Serializable;

public class ActiveUser implements Serializable {
    private String user_hash_id;
    private String avatar_url;
    private String im_user_id;

    public String getUser_hash_id() {
        return user_hash_id;
    }

    public void setUser_hash_id(String user_hash_id) {
        this.user_hash_id = user_hash_id;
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

    @Override
    public String toString() {
        return "ActiveUser{" +
                "user_hash_id='" + user_hash_id + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", im_user_id='" + im_user_id + '\'' +
                '}';
    }
}
