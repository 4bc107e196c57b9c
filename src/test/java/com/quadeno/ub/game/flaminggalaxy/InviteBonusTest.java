/*
 * Checks the bonus sent for a Facebook invite: on launch the game reads the deferred app link and,
 * when its target has an invite_id, sends a signed request to a local InviteService and sets the
 * "fg_send_invite_bonus" preference once that request succeeds. AsyncTasks run on one background
 * thread so each test can wait for them before reading the preference.
 */
package com.quadeno.ub.game.flaminggalaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.applinks.AppLinkData;
import com.quadeno.ub.game.server.InviteService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class InviteBonusTest extends GameTest {
    /**
     * A single thread runs tasks in order, so waiting on an empty task after launch means every
     * earlier task has finished.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private InviteService service;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // This ID becomes device_id in the request.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev1");
        service = new InviteService();
    }

    @After
    public void tearDown() {
        service.stop();
        background.shutdown();
    }

    /** Launches the game and waits for its request to the invite service, if it sends one. */
    boolean launchSendsBonus(Intent extra) throws Exception {
        launch(extra);
        background.submit(() -> { }).get();
        // Results posted back to the main thread run only when its looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return RuntimeEnvironment.getApplication().getSharedPreferences("FlamingGalaxy", Context.MODE_PRIVATE)
                .getBoolean("fg_send_invite_bonus", false);
    }

    @Test
    public void deferredInviteLinkSendsSignedBonusOnce() throws Exception {
        AppLinkData.setDeferredAppLink(Uri.parse("https://fb.me/app?invite_id=42"));

        assertTrue(launchSendsBonus(null));
        // The second launch finds the flag set and sends nothing, leaving one request.
        assertTrue(launchSendsBonus(null));
        assertEquals(1, service.requests().size());
        // md5("YOUR_SIGNATURE_PREFIX_KEY" + "device_id=dev1&invite_id=42" + "YOUR_SIGNATURE_SUFFIX_KEY")
        assertEquals("device_id=dev1&invite_id=42&signature=82fb4e36f99262d0863cf35d7195b422",
                service.requests().get(0));
    }

    @Test
    public void unansweredBonusIsTriedAgainOnNextStart() throws Exception {
        AppLinkData.setDeferredAppLink(Uri.parse("https://fb.me/app?invite_id=42"));
        // With the service down, the request fails and the flag stays false; a new service gets
        // the retry on the next launch.
        service.stop();
        assertFalse(launchSendsBonus(null));

        service = new InviteService();
        assertTrue(launchSendsBonus(null));
    }

    @Test
    public void noBonusForAppLinkOrLinkWithoutInvite() throws Exception {
        AppLinkData.setDeferredAppLink(Uri.parse("https://fb.me/app?invite_id=42"));
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://fb.me/app?invite_id=7");
        // Opened through an app link, the game sends no bonus even though the deferred link has an
        // invite_id.
        assertFalse(launchSendsBonus(new Intent().putExtra("al_applink_data", appLink)));

        AppLinkData.setDeferredAppLink(Uri.parse("https://fb.me/app?ref=news"));
        assertFalse(launchSendsBonus(null));
        assertTrue(service.requests().isEmpty());
    }
}
