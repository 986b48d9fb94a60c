/*
 * Pairs an IM user id with its token; both strings stay null until set, and toString prints both
 * in single quotes.
 */
package com.alvero.halloapp.mvp.bean.result;

public class ImUserId {

    /**
     * Same names and types as the two im_ fields of ExaUser.
     */
    private String im_user_id;
    private String im_user_token;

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

    @Override
    public String toString() {
        return "ImUserId{" +
                "im_user_id='" + im_user_id + '\'' +
                ", im_user_token='" + im_user_token + '\'' +
                '}';
    }
}
