/*
 * Serializable description of a matched opponent and game used when a game starts, as a msgid plus
 * a ContentBean holding the opponent's profile, the room and the game details. The two static
 * builders fill it from a GameInvitation and the opponent User, looking up the game in
 * CacheHelper.GameCache by the invitation's gameId to take its double_url and screen orientation.
 * Both return null when that game is not cached. The AI builder differs only in setting isAi to
 * true and also copying the opponent's nickname into b_nickname; both set msgid and match_win_exp
 * to 0.
 */
package com.alvero.halloapp.Model;

import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.mvp.bean.result.Game;

import java.io.Serializable;

public class GameMatchUser implements Serializable {

    /**
     * Both builders set this to 0.
     */
    private int msgid;
    private ContentBean content;

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static GameMatchUser buildFromInvitationAndOpponent(GameInvitation invitation, User opponent) {
        Game gameUsed = CacheHelper.GameCache.getGameViaId(invitation.gameId);

        // Without a cached game there is no URL or orientation, so null is returned and callers
        // must check for it.
        if (gameUsed == null) {
            return null;
        }

        GameMatchUser matchUser = new GameMatchUser();
        ContentBean content = new ContentBean();
        content.setGame_para(invitation.gamepara);
        // room_id is the invitation's roomId, which buildWithJson takes from invite_id or room_id.
        content.setRoom_id(invitation.roomId);

        // game_hash_id is the same gameId used for the cache lookup above.
        content.setGame_hash_id(invitation.gameId);

        // gameUrl comes from the cached game's double_url, not from the invitation.
        content.setGameUrl(gameUsed.getDouble_url());

        content.setScreenOrientation(gameUsed.getScreen_orientation());

        content.setAi(false);

        // hash_id takes the opponent's userId, and im_user_id takes its rongcloudId.
        content.setHash_id(opponent.userId);
        content.setAvatar_url(opponent.avatarUrl);
        content.setGender(opponent.gender);
        content.setNickname(opponent.nickname);
        content.setIm_user_id(opponent.rongcloudId);

        content.setMatch_win_exp(0);

        matchUser.setMsgid(0);
        matchUser.setContent(content);

        return matchUser;
    }

    /**
     * Same as buildFromInvitationAndOpponent, except isAi is true and b_nickname is also set to
     * the opponent's nickname.
     */
    public static GameMatchUser buildFromInvitationAndOpponentForAi(GameInvitation invitation, User opponent) {
        Game gameUsed = CacheHelper.GameCache.getGameViaId(invitation.gameId);

        if (gameUsed == null) {
            return null;
        }

        GameMatchUser matchUser = new GameMatchUser();
        ContentBean content = new ContentBean();
        content.setGame_para(invitation.gamepara);
        content.setRoom_id(invitation.roomId);

        content.setGame_hash_id(invitation.gameId);

        content.setGameUrl(gameUsed.getDouble_url());

        content.setScreenOrientation(gameUsed.getScreen_orientation());

        content.setAi(true);

        content.setHash_id(opponent.userId);
        content.setAvatar_url(opponent.avatarUrl);
        content.setGender(opponent.gender);
        content.setNickname(opponent.nickname);
        content.setIm_user_id(opponent.rongcloudId);

        content.setB_nickname(opponent.nickname);

        content.setMatch_win_exp(0);

        matchUser.setMsgid(0);
        matchUser.setContent(content);

        return matchUser;
    }

    /**
     * Plain bean of opponent and game fields; Serializable so it can travel with GameMatchUser.
     */
    public static class ContentBean implements Serializable {

        /**
         * The opponent's userId when built by either builder.
         */
        private String hash_id;
        private String avatar_url;
        private int gender;
        private String nickname;
        /**
         * The opponent's rongcloudId when built by either builder.
         */
        private String im_user_id;
        private String room_id;
        /**
         * Copied from the invitation's gamepara.
         */
        private String game_para;
        private String game_hash_id;
        /**
         * Set through setAi and read through isAi.
         */
        private boolean isAi;
        private String gameUrl;
        /**
         * Copied from the cached game's screen orientation.
         */
        private int screenOrientation;

        /**
         * Both builders set this to 0.
         */
        private int match_win_exp;

        /**
         * Only the AI builder sets this; it stays null otherwise.
         */
        private String b_nickname;


        public String getHash_id() {
            return hash_id;
        }

        public void setHash_id(String hash_id) {
            this.hash_id = hash_id;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIm_user_id() {
            return im_user_id;
        }

        public void setIm_user_id(String im_user_id) {
            this.im_user_id = im_user_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getGame_para() {
            return game_para;
        }

        public void setGame_para(String game_para) {
            this.game_para = game_para;
        }

        public String getGame_hash_id() {
            return game_hash_id;
        }

        public void setGame_hash_id(String game_hash_id) {
            this.game_hash_id = game_hash_id;
        }

        public boolean isAi() {
            return isAi;
        }

        public void setAi(boolean ai) {
            isAi = ai;
        }

        public String getGameUrl() {
            return gameUrl;
        }

        public void setGameUrl(String gameUrl) {
            this.gameUrl = gameUrl;
        }

        public int getScreenOrientation() {
            return screenOrientation;
        }

        public void setScreenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
        }

        public int getMatch_win_exp() {
            return match_win_exp;
        }

        public void setMatch_win_exp(int match_win_exp) {
            this.match_win_exp = match_win_exp;
        }

        public String getB_nickname() {
            return b_nickname;
        }

        public void setB_nickname(String b_nickname) {
            this.b_nickname = b_nickname;
        }

        /**
         * Lists every field, with b_nickname placed right after nickname.
         */
        @Override
        public String toString() {
            return "ContentBean{" +
                    "hash_id='" + hash_id + '\'' +
                    ", avatar_url='" + avatar_url + '\'' +
                    ", gender=" + gender +
                    ", nickname='" + nickname + '\'' +
                    ", b_nickname='" + b_nickname + '\'' +
                    ", im_user_id='" + im_user_id + '\'' +
                    ", room_id='" + room_id + '\'' +
                    ", game_para='" + game_para + '\'' +
                    ", game_hash_id='" + game_hash_id + '\'' +
                    ", isAi=" + isAi +
                    ", gameUrl='" + gameUrl + '\'' +
                    ", screenOrientation=" + screenOrientation +
                    ", match_win_exp=" + match_win_exp +
                    '}';
        }
    }
}
