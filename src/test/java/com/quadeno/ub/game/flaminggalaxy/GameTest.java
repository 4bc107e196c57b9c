package com.quadeno.ub.game.flaminggalaxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.applinks.AppLinkData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Launches the game as the launcher would and reads what it sends to the native side. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    @Before
    public void clearFacebookServer() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        AppLinkData.setDeferredAppLink(null);
    }

    static ActivityController<AppActivity> launch(Intent extra) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extra != null)
            intent.fillIn(extra, 0);
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    /** The params of the last message to the native method, quotes as ', or null if none. */
    static String reply(String method) throws Exception {
        String params = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AndroidNDKHelper.TAG)) {
            JSONObject message = new JSONObject(item.msg);
            if (message.getString("method").equals(method))
                params = message.get("params").toString().replace('"', '\'');
        }
        return params;
    }

    /** The activity the game started last, answered as its screen would. */
    static Intent answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(started, resultCode, data);
        return started;
    }
}
