/*
 * Kept in memory only; the SDK saves it.
 */
package com.facebook;

/** Stand-in for Facebook's SDK: the logged-in user's profile. */
public class Profile {
    private static Profile current = null;

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : ProfileTracker.TRACKING)
            tracker.onCurrentProfileChanged(old, profile);
    }
}
