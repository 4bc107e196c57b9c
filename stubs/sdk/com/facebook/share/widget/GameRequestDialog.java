package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookSdk;

/** Stand-in for Facebook's SDK: the game request dialog of the Facebook app. */
public class GameRequestDialog extends FacebookDialogBase<GameRequestDialog.Result> {
    public static final int REQUEST_CODE = 0xfb04;

    public GameRequestDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.GAME_REQUEST", data -> new Result());
    }

    public static boolean canShow() {
        return FacebookSdk.isFacebookAppInstalled();
    }

    public static final class Result {
    }
}
