package com.alvero.halloapp.mvp.bean.result;

/**
 * A chat room of chatroom/lists. The id is the RongCloud chat room target id.
 */
public class Chatroom {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
