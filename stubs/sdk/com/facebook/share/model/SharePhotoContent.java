package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Facebook's SDK: photos to share. */
public final class SharePhotoContent extends ShareContent {
    private SharePhotoContent(Bundle fields) {
        super(fields);
    }

    public static class Builder {
        private final Bundle fields = new Bundle();

        public Builder setPhotos(List<SharePhoto> photos) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            // A null list throws here; the real builder treats it as no photos.
            for (SharePhoto photo : photos)
                bitmaps.add(photo.bitmap);
            fields.putParcelableArrayList("photos", bitmaps);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(fields);
        }
    }
}
