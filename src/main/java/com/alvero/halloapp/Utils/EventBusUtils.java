package com.alvero.halloapp.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Facade of the default EventBus. EventManager uses the same bus and an object may register
 * through both, so a second register or unregister is skipped.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
