/*
 * Holds the Firebase Analytics event names and parameter keys the app uses, and sends events
 * through the Firebase instance for the application context. logEvent sends any event and writes a
 * debug log line. logFirstTimeEvent adds a once-only guard by keeping a Boolean flag per event
 * name in SPUtils, so that event is sent at most once for as long as the stored preferences last.
 */
package com.alvero.halloapp.Utils;

import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseStat {

    public class EventName {

        public static final String MatchingBegin = "matching_begin";
        public static final String MatchingFail = "matching_fail";
        public static final String MatchingSuccessUser = "matching_success_user";
        public static final String MatchingSuccessRobot = "matching_success_robot";

        public static final String PlayWithBot = "play_with_bot";
        public static final String GameLoaded = "game_loaded";
        public static final String GameStart = "game_start";
        public static final String GameOpen = "game_open";
        public static final String GameBackward = "game_backward";
        public static final String GameBackwardUnloaded = "game_backward_unloaded";
        public static final String GameEnd = "game_end";
        public static final String GameCacheBegin = "game_cache_begin";
        public static final String GameCacheEnd = "game_cache_end";
        public static final String GameEndReMatch = "game_end_re_match";
        public static final String GameEndContinue = "game_end_challenge";
        public static final String GameEndBackward = "game_end_backward";

        public static final String AcceptGameInvitation = "accept_game_invitation";
        public static final String SendGameInvitation = "send_game_invitation";

        public static final String SingleGameOpen = "single_game_open";
        public static final String SingleGameLoaded = "single_game_loaded";
        public static final String SingleGameEnd = "single_game_end";
        public static final String SingleGameBackwardUnloaded = "single_game_backward_unloaded";

        public static final String Voice = "voice";

        public static final String FirstLaunchActivity = "first_launch_activity";
        public static final String FirstLoginActivity = "first_login_activity";
        public static final String FirstHomeActivity = "first_home_activity";

        public static final String FirstMatchingBegin = "first_matching_begin";
        public static final String FirstMatchingSuccess = "first_matching_success";
        /**
         * Holds a %s placeholder, so it must go through String.format before use: with the
         * argument x it becomes first_game_x_loaded.
         */
        public static final String FirstGameLoaded = "first_game_%s_loaded";
        public static final String FirstGameOpen = "first_game_open";
        public static final String FirstGameEnd = "first_game_end";

        public static final String SessionHomeActivity = "session_home_activity";
        public static final String SessionLaunchActivity = "session_launch_activity";
        public static final String sessionTime = "session_time";

    }

    /**
     * Keys for the values placed in the Bundle that is sent with an event.
     */
    public class EventParamKey {

        public static final String MatchingTime = "matching_time";
        public static final String LoadingTime = "loading_time";
        public static final String GameHashId = "game_hash_id";
        public static final String Time = "time";
        public static final String RoomId = "room_id";
        public static final String TimeAfterLoaded = "time_after_loaded";
        public static final String CallTime = "call_time";

    }

    /**
     * params goes to Firebase as given. The debug line goes through HalloLogUtils, so it only
     * appears outside production mode.
     */
    public static void logEvent(String eventName, Bundle params) {
        FirebaseAnalytics.getInstance(Utils.getApp()).logEvent(eventName, params);
        HalloLogUtils.d("send firebase event: " + eventName);
    }

    /**
     * Prefix for the Boolean flag key: for the event first_home_activity the key is
     * HasLoggedFirstTime_first_home_activity.
     */
    private static final String SPKeyPrefixForFirstTimeEvent = "HasLoggedFirstTime_";

    public static void logFirstTimeEvent(String eventName, Bundle params) {
        String spKey = SPKeyPrefixForFirstTimeEvent + eventName;
        // A missing flag reads as false, so the first call for each event name sends it.
        boolean hasLogged = SPUtils.getBoolean(spKey, false);
        if (!hasLogged) {
            logEvent(eventName, params);
            // Set only after the event is sent, so the flag never marks an event that was not
            // logged. Later calls with the same name do nothing.
            SPUtils.saveBoolean(spKey, true);
        }
    }

}
