package com.easyndk.classes;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the EasyNDK bridge to the game's native (C++) side. Each message for the native
 * side is written as one log line under TAG: {"method": name, "params": {...} or null}.
 */
public class AndroidNDKHelper {
    public static final String TAG = "AndroidNDKHelper";
    private static Object receiver = null;

    public static void SetNDKReceiver(Object callReceiver) {
        receiver = callReceiver;
    }

    /** The object whose public methods the native side calls. */
    public static Object getReceiver() {
        return receiver;
    }

    public static void SendMessageWithParameters(String methodToCall, JSONObject paramList) {
        JSONObject message = new JSONObject();
        try {
            message.put("method", methodToCall);
            message.put("params", paramList == null ? JSONObject.NULL : paramList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, message.toString());
    }
}
