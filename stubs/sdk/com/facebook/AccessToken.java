/*
 * Keeps the token only in a static field, whereas Facebook's SDK also stores it on the device.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for Facebook's SDK: the token of the logged-in user and the permissions granted. */
public class AccessToken {
    private static AccessToken current = null;
    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        for (AccessTokenTracker tracker : AccessTokenTracker.TRACKING)
            tracker.onCurrentAccessTokenChanged(old, accessToken);
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
