/*
 * Holds only a bitmap; build() accepts a null bitmap.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

/** Stand-in for Facebook's SDK: one photo to share. */
public final class SharePhoto {
    final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static class Builder {
        private Bitmap bitmap = null;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap);
        }
    }
}
