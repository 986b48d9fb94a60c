package com.alvero.halloapp.mvp.bean.result;

/**
 * The data of endpoints that only acknowledge: report, online status, single game quit/result,
 * system error.
 */
public class BaseResult {
    private int status;
    private long last_time;

    public int getStatus() {
        return status;
    }

    public long getLast_time() {
        return last_time;
    }

    @Override
    public String toString() {
        return "BaseResult{status=" + status + ", last_time=" + last_time + '}';
    }
}
