package com.facebook;

/** Stand-in for Facebook's SDK: a failed login. */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
