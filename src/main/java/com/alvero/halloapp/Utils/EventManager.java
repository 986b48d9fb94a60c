package com.alvero.halloapp.Utils;

/**
 * Sends Event objects (the unread private message count) over the default EventBus.
 */
public class EventManager {

    public static void register(Object subscriber) {
        EventBusUtils.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBusUtils.unregister(subscriber);
    }

    public static void sendEvent(Event event) {
        EventBusUtils.post(event);
    }
}
