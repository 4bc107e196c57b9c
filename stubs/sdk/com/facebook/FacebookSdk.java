package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for Facebook's SDK: keeps the application context. */
public final class FacebookSdk {
    private static Context applicationContext = null;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Dialogs can show only when the Facebook app is on the device. */
    public static boolean isFacebookAppInstalled() {
        try {
            applicationContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
