package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for Facebook's SDK: the deferred app link that Facebook's server holds for this
 * install. It holds none until a run sets one with setDeferredAppLink.
 */
public class AppLinkData {
    private static Uri deferredTarget = null;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** The server's record: the link target for this install, or null. */
    public static void setDeferredAppLink(Uri target) {
        deferredTarget = target;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(
                deferredTarget == null ? null : new AppLinkData(deferredTarget));
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
