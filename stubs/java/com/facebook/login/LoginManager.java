// Stand-in for the Facebook login SDK, which can't be had here (sign-in service, not rebuilt).
// The login screen is whoever answers the started Intent for result: RESULT_OK with
// "access_token" and "user_id" signs in (the token lasts 60 days), RESULT_OK with "error" fails,
// anything else is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    static final int LOGIN_REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                boolean answered = resultCode == Activity.RESULT_OK && data != null;
                if (answered && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (answered && data.hasExtra("access_token")) {
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                            new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
