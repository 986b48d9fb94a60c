/*
 * Callback told when a game starts, with the matched opponent, and when it ends, with its result.
 */
package com.alvero.halloapp.Listener;

import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.GameResult;

public interface StartGameListener {
    void onStarted(GameMatchUser user);

    void onEnd(GameResult gameResult);
}
