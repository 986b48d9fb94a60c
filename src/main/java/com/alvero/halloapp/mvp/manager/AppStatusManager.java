package com.alvero.halloapp.mvp.manager;

/**
 * The app status both base activities check. It reads as force-killed until LaunchActivity sets
 * STATUS_NORMAL, so a screen restored by the system after the process died restarts the app.
 */
public class AppStatusManager {
    private static final AppStatusManager instance = new AppStatusManager();

    private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
