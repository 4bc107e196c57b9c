package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Facebook's SDK: told of every token change from construction to stopTracking. */
public abstract class AccessTokenTracker {
    static final List<AccessTokenTracker> TRACKING = new CopyOnWriteArrayList<>();

    public AccessTokenTracker() {
        TRACKING.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                        AccessToken currentAccessToken);

    public void stopTracking() {
        TRACKING.remove(this);
    }
}
