/*
 * Holds a game message as an action string plus a content payload. The payload is ContentBean: a
 * room id, a load time, a parameter string, a ResultBean and a ResultContentBean. The classes are
 * plain getter and setter holders with no logic, and nothing here links the values to each other.
 * H5GameAction groups five string constants whose values equal their names, for use as action
 * values.
 */
package com.alvero.halloapp.Model;

public class GameResult {

    /**
     * Null until setAction is called; nothing in this class checks it against the H5GameAction
     * constants.
     */
    private String action;
    /**
     * Null until set, so callers of getContent() must check it before reading nested fields.
     */
    private ContentBean content;


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {

        private String hallo_room_id;
        /**
         * Primitive long, so it reads 0 rather than null when never set.
         */
        private long loaded_time;
        private String hallo_game_para;
        /**
         * Unlike the fields of ResultBean, result and result_content have no initializer and stay
         * null until their setters run.
         */
        private ResultBean result;
        private ResultContentBean result_content;

        public String getHallo_room_id() {
            return hallo_room_id;
        }

        public void setHallo_room_id(String hallo_room_id) {
            this.hallo_room_id = hallo_room_id;
        }

        public long getLoaded_time() {
            return loaded_time;
        }

        public void setLoaded_time(long loaded_time) {
            this.loaded_time = loaded_time;
        }

        public String getHallo_game_para() {
            return hallo_game_para;
        }

        public void setHallo_game_para(String hallo_game_para) {
            this.hallo_game_para = hallo_game_para;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public ResultContentBean getResult_content() {
            return result_content;
        }

        public void setResult_content(ResultContentBean result_content) {
            this.result_content = result_content;
        }

        public static class ResultBean {

            /**
             * Every ResultBean field starts at 0 or the empty string, so an unset result reads as
             * zeros and empty strings rather than null; a setter can still store null.
             */
            private int type = 0;
            private String winner_user_id = "";
            private long game_start_time = 0;
            private long game_end_time = 0;
            private String score = "";

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getWinner_user_id() {
                return winner_user_id;
            }

            public void setWinner_user_id(String winner_user_id) {
                this.winner_user_id = winner_user_id;
            }

            public long getGame_start_time() {
                return game_start_time;
            }

            public void setGame_start_time(long game_start_time) {
                this.game_start_time = game_start_time;
            }

            public long getGame_end_time() {
                return game_end_time;
            }

            public void setGame_end_time(long game_end_time) {
                this.game_end_time = game_end_time;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }

        public static class ResultContentBean {

            /**
             * Starts as the empty string, so getSteps() returns "" rather than null until a value
             * is set.
             */
            private String steps = "";

            public String getSteps() {
                return steps;
            }

            public void setSteps(String steps) {
                this.steps = steps;
            }
        }
    }

    /**
     * A non-static inner class, but its members are compile-time constants, so they are read as
     * GameResult.H5GameAction.h5GameEnd without any instance.
     */
    public class H5GameAction {
        public static final String h5GameLoaded = "h5GameLoaded";
        public static final String h5SingleLoaded = "h5SingleLoaded";
        public static final String h5GameStart = "h5GameStart";
        public static final String h5GameEnd = "h5GameEnd";
        public static final String h5SingleEnd = "h5SingleEnd";


    }
}
