package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Facebook's SDK. Every login and dialog is an activity started for result with the
 * request in its extras; its result reaches the callback registered for that request code:
 * an "error" extra -> onError, RESULT_OK -> onSuccess, else onCancel.
 */
public class CallbackManager {
    /** Turns a finished request into its callback's result or error. */
    public interface Reader<RESULT> {
        RESULT read(Intent data);

        default FacebookException error(String message) {
            return new FacebookException(message);
        }
    }

    private interface Handler {
        void handle(int resultCode, Intent data);
    }

    private final Map<Integer, Handler> handlers = new HashMap<>();

    public static void start(Activity activity, String action, int requestCode, Bundle request) {
        activity.startActivityForResult(new Intent(action).putExtras(request), requestCode);
    }

    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback,
                                  Reader<RESULT> reader) {
        handlers.put(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null)
                callback.onError(reader.error(error));
            else if (resultCode == Activity.RESULT_OK)
                callback.onSuccess(reader.read(data));
            else
                callback.onCancel();
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler handler = handlers.get(requestCode);
        if (handler == null)
            return false;
        handler.handle(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
