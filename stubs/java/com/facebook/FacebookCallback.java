// Stand-in for the Facebook login SDK, which can't be had here (sign-in service, not rebuilt).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
