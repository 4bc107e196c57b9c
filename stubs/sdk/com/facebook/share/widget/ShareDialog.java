package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/** Stand-in for Facebook's SDK: the share dialog of the Facebook app. */
public class ShareDialog extends FacebookDialogBase<Sharer.Result> {
    public static final int REQUEST_CODE = 0xfb02;

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE, "com.facebook.SHARE", data -> new Sharer.Result());
    }

    /**
     * Ignores contentType, unlike the real SDK, which checks whether that content type is
     * supported.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return FacebookSdk.isFacebookAppInstalled();
    }
}
