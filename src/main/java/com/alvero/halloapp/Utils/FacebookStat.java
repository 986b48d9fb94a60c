/*
 * Sends app analytics events to the Facebook app-events logger through one shared static logger.
 * init must run first: it starts the SDK, creates the logger and records a session-start event.
 * Every other method calls the logger directly, so calling one before init fails with a
 * NullPointerException. Each event is logged with a value of 1.0, and only the game-open and
 * single-game-end events carry parameters.
 */
package com.alvero.halloapp.Utils;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FacebookStat {
    /**
     * Set only by init, and null until then.
     */
    private static AppEventsLogger logger;

    private static final String CONNECT_FACEBOOK = "connect_facebook";
    private static final String GAME_END = "game_end";
    private static final String GAME_OPEN = "game_open";
    private static final String SINGLE_GAME_OPEN = "single_game_open";
    private static final String SINGLE_GAME_END = "single_game_end";
    private static final String ACCEPT_GAME_INVITATION = "accept_game_invitation";
    private static final String SEND_GAME_INVITATION = "send_game_invitation";
    private static final String SESSION_START = "session_start";
    private static final String SEND_MESSAGE = "send_message";

    public static void init(Application application) {
        FacebookSdk.sdkInitialize(application);
        logger = AppEventsLogger.newLogger(application);
        // Runs after the logger is assigned, because logSessionStart uses it.
        logSessionStart();
    }

    public static void logGameOpen(String gameHashId) {
        Bundle params = new Bundle();
        params.putString("game_hash_id", gameHashId);
        logger.logEvent(GAME_OPEN, 1.0, params);
    }

    public static void logSingleGameOpen() {
        logger.logEvent(SINGLE_GAME_OPEN, 1.0);
    }

    public static void logSingleGameEnd(int time) {
        Bundle params = new Bundle();
        // Stored as an int under the key time, in whatever unit the caller passes.
        params.putInt("time", time);
        logger.logEvent(SINGLE_GAME_END, 1.0, params);
    }

    public static void logGameEnd() {
        logger.logEvent(GAME_END, 1.0);
    }

    public static void logSendInvitation() {
        logger.logEvent(SEND_GAME_INVITATION, 1.0);
    }

    public static void logAcceptInvitation() {
        logger.logEvent(ACCEPT_GAME_INVITATION, 1.0);
    }

    private static void logSessionStart() {
        logger.logEvent(SESSION_START, 1.0);
    }

    public static void logConnectFaceBook() {
        logger.logEvent(CONNECT_FACEBOOK, 1.0);
    }

    public static void logSendMessage() {
        logger.logEvent(SEND_MESSAGE, 1.0);
    }
}
