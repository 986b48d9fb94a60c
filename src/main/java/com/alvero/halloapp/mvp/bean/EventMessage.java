package com.alvero.halloapp.mvp.bean;

/**
 * An EventBus event: a code (911 = an invitation was accepted while matching) and its data.
 */
public class EventMessage {
    private int code;
    private Object data;

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
