package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook's SDK. A login is Facebook's screen started for result (extras
 * "permissions" and "publish"); success grants the permissions asked for to a token made from
 * the result's "access_token" extra.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 0xfb01;
    private static LoginManager instance = null;
    private ArrayList<String> requested = new ArrayList<>();

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, new CallbackManager.Reader<LoginResult>() {
            @Override
            public LoginResult read(Intent data) {
                // The token holds every permission asked for; the real SDK grants only those the
                // user accepts and reports declined ones.
                AccessToken token = new AccessToken(data.getStringExtra("access_token"), requested);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile());
                return new LoginResult(token);
            }

            @Override
            public FacebookException error(String message) {
                return new FacebookAuthorizationException(message);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * Permissions are not checked by kind here, whereas the real SDK throws FacebookException for
     * a read permission in a publish login or the reverse.
     */
    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        requested = new ArrayList<>(permissions);
        Bundle request = new Bundle();
        request.putStringArrayList("permissions", requested);
        request.putBoolean("publish", publish);
        CallbackManager.start(activity, "com.facebook.LOGIN", REQUEST_CODE, request);
    }
}
