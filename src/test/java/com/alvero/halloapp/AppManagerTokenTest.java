/*
 * Checks AppManager's user and device token checks against expiry times given in epoch seconds.
 * Each test writes the cache first and then reads the check's verdict.
 */
package com.alvero.halloapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AppManager's token checks over the expiry times it stores (in seconds).
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTokenTest {

    /**
     * Epoch seconds, the unit every expiry argument here uses; the integer division drops the
     * milliseconds.
     */
    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void userTokenCountsAsExpiredWithinAnHourOfExpiry() {
        // 7200 s leaves two hours and passes. The second write's 3599 s is one second short of an
        // hour and is expected to fail.
        AppManager.writeUserTokenToCache("user-token", nowSeconds() + 7200, "u1");
        assertTrue(AppManager.checkUserToken());

        AppManager.writeUserTokenToCache("user-token", nowSeconds() + 3599, "u1");
        assertFalse(AppManager.checkUserToken());
    }

    @Test
    public void emptyUserTokenIsInvalidWhateverItsExpiry() {
        AppManager.writeUserTokenToCache("", nowSeconds() + 7200, "u1");
        assertFalse(AppManager.checkUserToken());
    }

    @Test
    public void deviceTokenWithoutStoredExpiryIsInvalid() {
        // Puts only the token into AppManager's preferences, so a device token exists but no
        // expiry has been stored for it.
        SPUtils.getInstance(AppManager.TAG).put(Constant.InfoKey.DeviceToken, "device-token");
        assertFalse(AppManager.checkDeviceToken());

        AppManager.writeDeviceTokenToCache("device-token", nowSeconds() + 7200);
        assertTrue(AppManager.checkDeviceToken());
    }
}
