/*
 * Stores per-account block flags as boolean preferences keyed as "<myUserId>_blacklist_<userId>",
 * so each signed-in account keeps its own list.
 */
package com.alvero.halloapp;

import com.alvero.halloapp.Utils.SPUtils;

public class LocalBlacklistUtils {
    private static final String KEY_BLACKLIST = "_blacklist_";

    /**
     * Returns false for any pair that was never stored. No call shown here clears a stored flag.
     */
    public static boolean isUserInMyBlacklist(String myUserId, String userId) {
        return SPUtils.getBoolean(myUserId + KEY_BLACKLIST + userId, false);
    }

    public static void putUserInMyBlacklist(String myUserId, String userId) {
        SPUtils.saveBoolean(myUserId + KEY_BLACKLIST + userId, true);
    }
}
