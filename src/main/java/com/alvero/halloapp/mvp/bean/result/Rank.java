/*
 * Parses the wins ranking into three parts: the current user's ranking and wins, the game's name,
 * and one entry per ranked user.
 */
package com.alvero.halloapp.mvp.bean.result;

import java.util.List;

/**
 * game/rank: the current user's place, the game, and the wins list. The numbers are shown as text.
 */
public class Rank {
    private UserBean user;
    private GameBean game;
    private List<RankBean> rank;

    public UserBean getUser() {
        return user;
    }

    public GameBean getGame() {
        return game;
    }

    public List<RankBean> getRank() {
        return rank;
    }

    public static class UserBean {
        private String ranking;
        private String wins;

        public String getRanking() {
            return ranking;
        }

        public String getWins() {
            return wins;
        }
    }

    public static class GameBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * One ranked user with id, nickname, avatar URL and win count. The rank list keeps the order
     * of the parsed JSON array.
     */
    public static class RankBean {
        private String user_id;
        private String nickname;
        private String avatar_url;
        private String wins;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getWins() {
            return wins;
        }
    }
}
