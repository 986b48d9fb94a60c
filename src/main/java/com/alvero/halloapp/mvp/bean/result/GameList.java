/*
 * Holds the game list parsed from the API data.
 */
package com.alvero.halloapp.mvp.bean.result;

import java.util.List;

public class GameList {
    private List<Game> gamelist;

    public List<Game> getGamelist() {
        return gamelist;
    }
}
