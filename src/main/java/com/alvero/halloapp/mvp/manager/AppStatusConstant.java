package com.alvero.halloapp.mvp.manager;

/**
 * Groups a home-action intent key with action codes and app status codes; within each group every
 * value is distinct.
 */
public class AppStatusConstant {
    public static final String KEY_HOME_ACTION = "key_home_action";

    public static final int ACTION_KICK_OUT = 10;
    public static final int ACTION_RESTART_APP = 9;
    public static final int STATUS_FORCE_KILLED =-1;
    public static final int STATUS_KICK_OUT =1;
    public static final int STATUS_NORMAL =2;
    public static final int ACTION_BACK_TO_HOME = 6;

}
