package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

/** Stand-in for Facebook's SDK: a dialog is Facebook's screen started for result. */
abstract class FacebookDialogBase<RESULT> {
    private final Activity activity;
    private final int requestCode;
    private final String action;
    private final CallbackManager.Reader<RESULT> reader;

    FacebookDialogBase(Activity activity, int requestCode, String action,
                       CallbackManager.Reader<RESULT> reader) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
        this.reader = reader;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.register(requestCode, callback, reader);
    }

    /**
     * Always starts the app screen, where the real dialog may fall back to a web dialog.
     */
    public void show(ShareContent content) {
        CallbackManager.start(activity, action, requestCode, content.toBundle());
    }
}
