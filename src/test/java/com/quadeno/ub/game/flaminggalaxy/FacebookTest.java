/*
 * Drives AppActivity's FB_ methods as the native side would, answers each activity the Facebook
 * SDK classes start through answer, and reads the replies AndroidNDKHelper logs through reply.
 * Requests default to the callback name "cb", and reply returns only the last message for a name,
 * so a later assertion on "cb" sees the newest reply. Tests that expect a share or invite dialog
 * install the Facebook package first, because isFacebookAppInstalled allows dialogs only then.
 */
package com.quadeno.ub.game.flaminggalaxy;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FacebookTest extends GameTest {

    /**
     * Pairs are added after to_be_called, so a repeated key overrides it: prms("to_be_called",
     * "share") sends replies to "share"; an odd count throws ArrayIndexOutOfBoundsException.
     */
    static JSONObject prms(String... keysAndValues) throws Exception {
        JSONObject prms = new JSONObject().put("to_be_called", "cb");
        for (int i = 0; i < keysAndValues.length; i += 2)
            prms.put(keysAndValues[i], keysAndValues[i + 1]);
        return prms;
    }

    /**
     * A login result carrying the token that the later reply is expected to echo.
     */
    static Intent token(String token) {
        return new Intent().putExtra("access_token", token);
    }

    /**
     * Registers the Facebook app with the shadow package manager so
     * FacebookSdk.isFacebookAppInstalled returns true.
     */
    static void installFacebookApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * Leaves a read-only login with token "tok" in place; its success reply stays logged under
     * "cb".
     */
    static AppActivity loggedIn(String permissions) throws Exception {
        AppActivity activity = launch(null).get();
        activity.FB_login(prms("permissions", permissions));
        answer(activity, RESULT_OK, token("tok"));
        return activity;
    }

    @Test
    public void loginAsksForReadPermissionsAndRepliesWithToken() throws Exception {
        AppActivity activity = launch(null).get();
        activity.FB_login(prms());
        Bundle request = answer(activity, RESULT_OK, token("tok")).getExtras();

        // Without a permissions param, the login asks for these three read permissions, in this
        // order.
        assertEquals(Arrays.asList("email", "user_photos", "public_profile"),
                request.getStringArrayList("permissions"));
        assertFalse(request.getBoolean("publish"));
        assertEquals("{'success':true,'access_token':'tok'}", reply("cb"));
    }

    @Test
    public void loginCancelAndErrorReplies() throws Exception {
        AppActivity activity = launch(null).get();
        activity.FB_login(prms());
        answer(activity, RESULT_CANCELED, null);
        assertEquals("{'success':false,'error':'User Cancel !'}", reply("cb"));

        activity.FB_login(prms());
        // An "error" extra makes CallbackManager call onError rather than onCancel, which gives a
        // different message and leaves no token set.
        answer(activity, RESULT_CANCELED, new Intent().putExtra("error", "denied"));
        assertEquals("{'success':false,'error':'Login Error !!!'}", reply("cb"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void anyPublishPermissionMakesAPublishLogin() throws Exception {
        AppActivity activity = launch(null).get();
        activity.FB_login(prms("permissions", "email,user_friends"));
        // Each getBooleanExtra default is the opposite of the expected value, so a missing publish
        // extra fails the test; one publish_ name in the list is enough.
        assertFalse(answer(activity, RESULT_CANCELED, null).getBooleanExtra("publish", true));

        activity.FB_login(prms("permissions", "email,publish_actions"));
        assertTrue(answer(activity, RESULT_CANCELED, null).getBooleanExtra("publish", false));
    }

    @Test
    public void logoutClearsTheTokenAndReplies() throws Exception {
        AppActivity activity = loggedIn("email");
        activity.FB_logout(prms());

        assertNull(AccessToken.getCurrentAccessToken());
        // A null params object reads back as the string "null".
        assertEquals("null", reply("cb"));
    }

    @Test
    public void shareLinkThroughTheDialogRepliesEachOutcome() throws Exception {
        installFacebookApp();
        AppActivity activity = launch(null).get();
        activity.FB_shareLink(prms("caption", "Galaxy", "description", "Play", "url", "http://game.example/",
                "img_url", "http://game.example/a.png"));
        Bundle request = answer(activity, RESULT_OK, null).getExtras();
        assertEquals("Galaxy", request.getString("title"));
        assertEquals("http://game.example/", request.getParcelable("url").toString());
        assertEquals("null", reply("cb"));

        activity.FB_shareLink(prms());
        answer(activity, RESULT_CANCELED, null);
        assertEquals("{'error':1,'message':'User cancelled'}", reply("cb"));

        activity.FB_shareLink(prms());
        answer(activity, RESULT_CANCELED, new Intent().putExtra("error", "offline"));
        // An SDK error gives code 2, with the exception's toString as the message.
        assertEquals("{'error':2,'message':'com.facebook.FacebookException: offline'}", reply("cb"));
    }

    @Test
    public void sharedLinkWaitsForAPublishLogin() throws Exception {
        AppActivity activity = loggedIn("email");
        activity.FB_shareLink(prms("to_be_called", "share", "url", "http://game.example/"));
        // Logged in with email only, the share waits for a publish login and sends nothing yet.
        assertNull(reply("share"));

        activity.FB_login(prms("permissions", "publish_actions"));
        answer(activity, RESULT_OK, token("tok2"));
        // Login replies carry success, so null params as the last "cb" reply show that the waiting
        // share ran after the login and replied under the latest request's callback.
        assertEquals("null", reply("cb"));
    }

    @Test
    public void photoWaitingForPublishLoginSurvivesRecreation() throws Exception {
        // No Facebook app is installed here, and the upload after a read login starts a publish
        // login.
        File img = File.createTempFile("shot", ".png");
        ActivityController<AppActivity> controller = launch(null);
        controller.get().FB_login(prms());
        answer(controller.get(), RESULT_OK, token("tok"));

        controller.get().FB_uploadPhoto(prms("img", img.getPath()));
        Intent login = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertTrue(login.getBooleanExtra("publish", false));
        // recreate destroys the activity, logging deactivateApp, and the login result then reaches
        // the new instance; the null reply shows the waiting photo was kept.
        controller.recreate();
        assertTrue(ShadowLog.getLogsForTag(AppEventsLogger.TAG).stream()
                .anyMatch(item -> item.msg.startsWith("deactivateApp")));
        shadowOf(controller.get()).receiveResult(login, RESULT_OK, token("tok2"));

        assertEquals("null", reply("cb"));
    }

    @Test
    public void uploadPhotoThroughTheDialog() throws Exception {
        installFacebookApp();
        AppActivity activity = launch(null).get();
        File img = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // A real 4x4 PNG, so the request can carry the decoded Bitmap checked below.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.FB_uploadPhoto(prms("img", img.getPath()));

        Bitmap photo = (Bitmap) answer(activity, RESULT_OK, null).getExtras().getParcelableArrayList("photos").get(0);
        assertEquals(4, photo.getWidth());
        assertEquals("null", reply("cb"));
    }

    @Test
    public void inviteFriendsShowsToastOrRepliesCancel() throws Exception {
        installFacebookApp();
        AppActivity activity = launch(null).get();
        activity.FB_inviteFriend(prms("app_link", "https://fb.me/1", "preview_image_url", "http://game.example/p.png"));
        assertEquals("https://fb.me/1", answer(activity, RESULT_OK, null).getStringExtra("app_link_url"));
        assertEquals("Send invitations successful !", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag(AppEventsLogger.TAG).stream()
                .anyMatch(item -> item.msg.matches("Facebook .*action=Invite.*")));

        activity.FB_inviteFriend(prms());
        answer(activity, RESULT_CANCELED, null);
        // The cancel message here is 'User Cancelled', capitalized unlike the share's.
        assertEquals("{'error':1,'message':'User Cancelled'}", reply("cb"));
    }
}
