/*
 * Generic wrapper that API responses are parsed into, with the payload type given by T.
 */
package com.alvero.halloapp.mvp.bean;

/**
 * The API envelope: {"success":1,"data":...} or {"success":0,"error":{"code":..,"message":..}}.
 */
public class HttpResponse<T> {
    private int success;
    private T data;
    private ErrorBean error;

    public int getSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public ErrorBean getError() {
        return error;
    }

    /**
     * Holds the failure code and message of a call that did not succeed.
     */
    public static class ErrorBean {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
