package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookSdk;

/** Stand-in for Facebook's SDK: the app invite dialog of the Facebook app. */
public class AppInviteDialog extends FacebookDialogBase<AppInviteDialog.Result> {
    public static final int REQUEST_CODE = 0xfb03;

    public AppInviteDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.APP_INVITE", data -> new Result());
    }

    public static boolean canShow() {
        return FacebookSdk.isFacebookAppInstalled();
    }

    public static final class Result {
    }
}
