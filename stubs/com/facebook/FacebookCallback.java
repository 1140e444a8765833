// Stand-in for the Facebook Android SDK (not rebuilt here): the callback of a login, share or request.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
