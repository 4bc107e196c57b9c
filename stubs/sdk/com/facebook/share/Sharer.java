package com.facebook.share;

/** Stand-in for Facebook's SDK: what a share reports. */
public interface Sharer {
    class Result {
    }
}
