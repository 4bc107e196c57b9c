/*
 * Builder setters store fields in one Bundle under fixed keys; build() passes that same Bundle on.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/** Stand-in for Facebook's SDK: a link to share. */
public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle fields) {
        super(fields);
    }

    public static class Builder {
        private final Bundle fields = new Bundle();

        public Builder setContentTitle(String title) {
            fields.putString("title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            fields.putString("description", description);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            fields.putParcelable("url", url);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            fields.putParcelable("image_url", imageUrl);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(fields);
        }
    }
}
