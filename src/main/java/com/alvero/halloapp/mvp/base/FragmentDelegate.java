/*
 * Fragment counterpart of ActivityDelegate, with view creation and view destruction hooks in place
 * of create and destroy.
 */
package com.alvero.halloapp.mvp.base;

/**
 * Description: <BaseFragment><br>
 */
public interface FragmentDelegate {

    void onCreateView();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();
}
