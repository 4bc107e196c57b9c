package com.facebook;

/** Stand-in for Facebook's SDK: the outcome of a login or dialog. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
