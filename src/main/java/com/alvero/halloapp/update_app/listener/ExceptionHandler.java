/*
 * Receives UpdateAppManager's check, download and install failures.
 */
package com.alvero.halloapp.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
