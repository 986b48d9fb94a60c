package com.alvero.halloapp.Utils;

/**
 * An EventManager event: a code and an int value.
 */
public class Event {
    private int code;
    private int data;

    public Event(int code, int data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public int getData() {
        return data;
    }
}
