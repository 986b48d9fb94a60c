/*
 * Wraps a list of achievement entries, each an AchievementsBean with display strings and a win
 * count. Both the wrapper and the nested class implement Serializable. The nested class must,
 * because Java serialization of the outer object also writes every element of the list. The list
 * is null until setAchievements runs, and the getter returns the same list reference it stored.
 */
package com.alvero.halloapp.mvp.bean.result;

import java.io.Serializable;
import java.util.List;

public class GameAchievement implements Serializable{

    private List<AchievementsBean> achievements;

    public List<AchievementsBean> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<AchievementsBean> achievements) {
        this.achievements = achievements;
    }

    /**
     * Static nested, so entries can be created without an outer instance.
     */
    public static class AchievementsBean implements Serializable {

        private String game_icon;
        private String title;
        /**
         * wins is an int, while current_star and current_max are strings, so any numeric
         * comparison between them needs parsing first.
         */
        private int wins;
        private String wins_description;
        private String current_star;
        private String current_max;

        public String getGame_icon() {
            return game_icon;
        }

        public void setGame_icon(String game_icon) {
            this.game_icon = game_icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getWins() {
            return wins;
        }

        public void setWins(int wins) {
            this.wins = wins;
        }

        public String getWins_description() {
            return wins_description;
        }

        public void setWins_description(String wins_description) {
            this.wins_description = wins_description;
        }

        public String getCurrent_star() {
            return current_star;
        }

        public void setCurrent_star(String current_star) {
            this.current_star = current_star;
        }

        public String getCurrent_max() {
            return current_max;
        }

        public void setCurrent_max(String current_max) {
            this.current_max = current_max;
        }
    }
}
