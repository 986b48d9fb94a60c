/*
 * Lifecycle hooks that BaseActivity forwards from its own onCreate, onResume, onPause, onStop and
 * onDestroy.
 */
package com.alvero.halloapp.mvp.base;

/**
 * Description: <BaseActivity><br>
 */
public interface ActivityDelegate {

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
