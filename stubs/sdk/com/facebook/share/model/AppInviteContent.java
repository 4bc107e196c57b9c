package com.facebook.share.model;

import android.os.Bundle;

/** Stand-in for Facebook's SDK: an invitation to the app. */
public final class AppInviteContent extends ShareContent {
    private AppInviteContent(Bundle fields) {
        super(fields);
    }

    public static class Builder {
        private final Bundle fields = new Bundle();

        public Builder setApplinkUrl(String applinkUrl) {
            fields.putString("app_link_url", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            fields.putString("preview_image_url", previewImageUrl);
            return this;
        }

        /**
         * Gives a ShareContent here, unlike the real SDK, where AppInviteContent does not extend
         * ShareContent.
         */
        public AppInviteContent build() {
            return new AppInviteContent(fields);
        }
    }
}
