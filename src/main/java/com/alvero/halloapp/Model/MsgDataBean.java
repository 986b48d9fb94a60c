package com.alvero.halloapp.Model;

/**
 * The content of the matching request (msgid 201). Field names are the JSON keys.
 */
public class MsgDataBean {

    private String user_hash_id;
    private String avatar_url;
    private String game_hash_id;
    private String nickname;

    public void setUser_hash_id(String user_hash_id) {
        this.user_hash_id = user_hash_id;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setGame_hash_id(String game_hash_id) {
        this.game_hash_id = game_hash_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
