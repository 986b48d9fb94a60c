package com.alvero.halloapp;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import standin.server.StandInServer;

/**
 * The app as the tests and the launcher run it (robolectric.properties): before HalloApplication
 * starts, the stand-in backend runs, one for the JVM, and the settings point the app at it. Like
 * a device, it creates the manifest's content providers first, which Robolectric does not.
 */
public class TestHalloApplication extends HalloApplication {

    public static StandInServer server;
    private static final Locale SYSTEM_LOCALE = Locale.getDefault();

    @Override
    public void onCreate() {
        // a new process starts in the system's locale, whatever language an earlier one set
        Locale.setDefault(SYSTEM_LOCALE);
        if (server == null) {
            server = StandInServer.start(0);
            server.pointAppAtMe();
        }
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** Runs the main looper until the condition holds (server replies, relay frames and
     * posted callbacks arrive there). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
