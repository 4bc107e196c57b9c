package com.facebook.share;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

/** Stand-in for Facebook's SDK: posts with no dialog, for a user who granted publish_actions. */
public final class ShareApi {
    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || !token.getPermissions().contains("publish_actions")) {
            callback.onError(new FacebookException("publish_actions not granted"));
            return;
        }
        // Only logs the content; the real ShareApi posts it through the Graph API.
        Log.i("ShareApi", "Posted " + content.toBundle());
        callback.onSuccess(new Sharer.Result());
    }
}
