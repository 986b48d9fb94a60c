// Stand-in for the Facebook SDK (com.facebook): the callback a login result is reported to.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
