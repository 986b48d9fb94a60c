/*
 * Holds one accepted game invitation: the room and game parameter strings, the invite time and
 * status, and four fields about the user named with an a_ prefix. It is a plain mutable holder in
 * which each setter stores its argument as given. toString prints all eight fields in declaration
 * order, with string values in single quotes.
 */
package com.alvero.halloapp.mvp.bean.result;

public class GameAccept {

    private String room_id;
    private String gamepara;
    /**
     * An int here, while GameInvite keeps invite_time as a long, so copying from GameInvite needs
     * an explicit narrowing cast.
     */
    private int invite_time;
    /**
     * Stored without range checks; this class does not define its codes.
     */
    private int invite_status;
    private String a_user_id;
    private String a_user_nickname;
    private String a_user_avatar_url;
    /**
     * The same int type as the gender fields of ExaUser and UserInfo, so values copy across
     * without conversion.
     */
    private int a_user_gender;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getGamepara() {
        return gamepara;
    }

    public void setGamepara(String gamepara) {
        this.gamepara = gamepara;
    }

    public int getInvite_time() {
        return invite_time;
    }

    public void setInvite_time(int invite_time) {
        this.invite_time = invite_time;
    }

    public int getInvite_status() {
        return invite_status;
    }

    public void setInvite_status(int invite_status) {
        this.invite_status = invite_status;
    }

    public String getA_user_id() {
        return a_user_id;
    }

    public void setA_user_id(String a_user_id) {
        this.a_user_id = a_user_id;
    }

    public String getA_user_nickname() {
        return a_user_nickname;
    }

    public void setA_user_nickname(String a_user_nickname) {
        this.a_user_nickname = a_user_nickname;
    }

    public String getA_user_avatar_url() {
        return a_user_avatar_url;
    }

    public void setA_user_avatar_url(String a_user_avatar_url) {
        this.a_user_avatar_url = a_user_avatar_url;
    }

    public int getA_user_gender() {
        return a_user_gender;
    }

    public void setA_user_gender(int a_user_gender) {
        this.a_user_gender = a_user_gender;
    }

    @Override
    public String toString() {
        return "GameAccept{" +
                "room_id='" + room_id + '\'' +
                ", gamepara='" + gamepara + '\'' +
                ", invite_time=" + invite_time +
                ", invite_status=" + invite_status +
                ", a_user_id='" + a_user_id + '\'' +
                ", a_user_nickname='" + a_user_nickname + '\'' +
                ", a_user_avatar_url='" + a_user_avatar_url + '\'' +
                ", a_user_gender=" + a_user_gender +
                '}';
    }
}
