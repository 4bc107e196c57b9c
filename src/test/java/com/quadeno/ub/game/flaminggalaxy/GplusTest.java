/*
 * Tests AppActivity's Google+ methods with Robolectric's shadow AccountManager and its record of
 * started activities. doAuthenticateGplus replies under the "callback" param, and
 * shareLinkGooglePlus starts a Google+ share that answer then completes as the Google+ screen
 * would.
 */
package com.quadeno.ub.game.flaminggalaxy;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

public class GplusTest extends GameTest {
    static final Account PLAYER = new Account("player@example.com", "com.google");

    static String authenticate(AppActivity activity) throws Exception {
        activity.doAuthenticateGplus(new JSONObject().put("callback", "onGplus"));
        // getAuthToken delivers its result through the main looper, so the looper must be idled
        // before the reply exists.
        shadowOf(Looper.getMainLooper()).idle();
        return reply("onGplus");
    }

    @Test
    public void authenticateRepliesWithTheAccountsToken() throws Exception {
        AppActivity activity = launch(null).get();
        AccountManager accounts = AccountManager.get(activity);
        shadowOf(accounts).addAccount(PLAYER);
        // The token is stored for the exact scope string the activity requests, so getAuthToken
        // returns it without a prompt.
        accounts.setAuthToken(PLAYER, "oauth2:https://www.googleapis.com/auth/plus.login", "gtok");

        assertEquals("{'success':true,'access_token':'gtok'}", authenticate(activity));
    }

    @Test
    public void authenticateFailsWithoutAccountOrToken() throws Exception {
        AppActivity activity = launch(null).get();
        assertEquals("{'success':false,'error':'No Google account'}", authenticate(activity));

        shadowOf(AccountManager.get(activity)).addAccount(PLAYER);
        // With an account but no stored token the request fails; only the prefix is checked
        // because the message comes from the shadow.
        assertTrue(authenticate(activity).startsWith("{'success':false,'error':"));
    }

    @Test
    public void shareCopiesTheImageOrSendsTheLink() throws Exception {
        AppActivity activity = launch(null).get();
        File image = File.createTempFile("shot", ".png");
        // Three bytes, so the length check below proves the content was copied.
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        activity.shareLinkGooglePlus(new JSONObject().put("callback", "onShare")
                .put("caption", "Top score").put("image", image.getPath()));
        Intent photo = answer(activity, RESULT_OK, null);

        Uri stream = photo.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.google.android.apps.plus", photo.getPackage());
        // The share sends a copy at screenshot.png in the app's external folder, not the temp file
        // itself.
        assertEquals(new File(FGApplication.extStorageAppBasePath, "screenshot.png").getPath(), stream.getPath());
        assertEquals(3, new File(stream.getPath()).length());
        assertEquals("null", reply("onShare"));

        activity.shareLinkGooglePlus(new JSONObject().put("callback", "onShare")
                .put("caption", "Top score").put("link", "http://game.example/"));
        // Caption and link are joined by one space; cancelling the share gives error 1.
        assertEquals("Top score http://game.example/",
                answer(activity, RESULT_CANCELED, null).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("{'error':1,'message':'User cancelled'}", reply("onShare"));
    }
}
