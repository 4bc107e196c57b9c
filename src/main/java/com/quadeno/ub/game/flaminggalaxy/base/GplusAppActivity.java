/*
 * Gets a Google OAuth token for the device's first Google account through AccountManager, and
 * shares an image or text through the Google+ app. Each outcome goes to the native side with
 * AndroidNDKHelper.SendMessageWithParameters: token replies go under mOAuthcallback and share
 * replies under mShareCallback. Shares are started for result with REQUEST_CODE_SHARE, and the
 * subclass must pass every activity result to onActivityResultGoogle, which answers only that
 * code.
 */
package com.quadeno.ub.game.flaminggalaxy.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.easyndk.classes.AndroidNDKHelper;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google+ sign-in with the device's Google account, and sharing through the Google+ app. Replies
 * go to the native side under the callback names the game gives.
 */
public abstract class GplusAppActivity extends Cocos2dxActivity {
    protected static final String TAG = "GplusAppActivity";
    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    private static final String SCOPE_PLUS_LOGIN = "oauth2:https://www.googleapis.com/auth/plus.login";
    private static final String GPLUS_PACKAGE = "com.google.android.apps.plus";
    private static final int REQUEST_CODE_SHARE = 0x9b01;

    /**
     * Subclasses set these before doConnect or a share; each reply reads the field when it is
     * sent, not when the request began.
     */
    protected String mOAuthcallback = "";
    protected String mShareCallback = "";

    // Asks for an OAuth token of the first Google account; Android asks the user where it must.
    // Replies like the Facebook login: success and access_token, or success false and error.
    protected void doConnect() {
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE_GOOGLE);
        // With no Google account, the failure reply is sent at once and no prompt is shown.
        if (accounts.length == 0) {
            sendConnectResult(null, "No Google account");
            return;
        }
        // Passing the activity lets AccountManager show its own sign-in or permission screen; the
        // null handler runs the callback on the main thread.
        accountManager.getAuthToken(accounts[0], SCOPE_PLUS_LOGIN, null, this,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            // getResult throws when the user declines or the authenticator fails;
                            // a bundle without a token gives null, which sends the "No token"
                            // error.
                            String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                            sendConnectResult(token, "No token");
                        } catch (Exception e) {
                            Log.d(TAG, "getAuthToken failed: " + e);
                            // A null message leaves the error key out, since JSONObject.put with a
                            // null value removes the name.
                            sendConnectResult(null, e.getMessage());
                        }
                    }
                }, null);
    }

    private void sendConnectResult(String token, String error) {
        JSONObject prms = new JSONObject();
        try {
            // For a token "gtok" this builds {"success":true,"access_token":"gtok"}; the error
            // argument is used only when token is null.
            prms.put("success", token != null);
            if (token != null)
                prms.put("access_token", token);
            else
                prms.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters(mOAuthcallback, prms);
    }

    protected void shareGooglePlusPhoto(String caption, String path) {
        // setPackage limits the intent to the Google+ app; if that app is not installed,
        // startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(GPLUS_PACKAGE).setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, caption);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    protected void shareGooglePlusText(String caption, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(GPLUS_PACKAGE).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, caption + " " + link);
        startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    // Called for every result; only the Google+ share's is answered here, the Facebook ones by FacebookWrapper
    protected void onActivityResultGoogle(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE)
            return;
        if (resultCode == RESULT_OK) {
            AndroidNDKHelper.SendMessageWithParameters(mShareCallback, null);
            return;
        }
        // Any result but RESULT_OK is answered as a cancel.
        sendShareError("User cancelled");
    }

    protected void sendShareError(String message) {
        JSONObject prms = new JSONObject();
        try {
            prms.put("error", 1);
            prms.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters(mShareCallback, prms);
    }
}
