/*
 * Holds a single game parameter string, which stays null until setGame_para is called.
 */
package com.alvero.halloapp.mvp.bean.result;

public class SingleInit {

    private String game_para;

    public String getGame_para() {
        return game_para;
    }

    public void setGame_para(String game_para) {
        this.game_para = game_para;
    }
}
