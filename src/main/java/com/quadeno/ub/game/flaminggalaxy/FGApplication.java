package com.quadeno.ub.game.flaminggalaxy;

import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class FGApplication extends Application {
    private static FGApplication instance;
    // The app's folder on external storage, e.g. for the screenshot shared to Google+
    public static String extStorageAppBasePath;

    public static FGApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        extStorageAppBasePath = getExternalFilesDir(null).getPath();
    }

    // Analytics event: the category is the event name, action and label its parameters
    public void trackEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        AppEventsLogger.newLogger(this).logEvent(category, params);
    }
}
