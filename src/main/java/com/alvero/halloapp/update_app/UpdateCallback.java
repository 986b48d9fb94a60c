package com.alvero.halloapp.update_app;

/**
 * Turns the update URL's reply into an UpdateAppBean.
 */
public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);
}
