// Stand-in for OkGo: the outcome of a request as the callback sees it.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final int code;
    private final String message;

    public Response(T body, int code, String message) {
        this.body = body;
        this.code = code;
        this.message = message;
    }

    public T body() {
        return body;
    }

    /** The HTTP status, or -1 when no response arrived. */
    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
