package com.facebook.share.model;

import android.os.Bundle;

/** Stand-in for Facebook's SDK: content to share, its fields as they travel in a request. */
public abstract class ShareContent {
    private final Bundle fields;

    ShareContent(Bundle fields) {
        this.fields = fields;
    }

    public Bundle toBundle() {
        return new Bundle(fields);
    }
}
