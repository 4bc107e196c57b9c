/*
 * Hosts the Cocos2d-x game view and serves as the receiver for calls from native game code, which
 * arrive as JSONObject parameters and are routed either to Google+ helpers inherited from the base
 * activity or to a FacebookWrapper. Lifecycle callbacks are forwarded to that wrapper and to the
 * Facebook app events logger. On creation it also checks a stored flag. If the flag is unset and
 * the launch intent carries no app link, it fetches deferred app link data, reads an invite id,
 * signs the request parameters and sends a GET request on a background task. A 200 reply sets the
 * flag, so the request is not repeated.
 */
package com.quadeno.ub.game.flaminggalaxy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import bolts.AppLinks;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.quadeno.ub.game.facebook.FacebookWrapper;
import com.quadeno.ub.game.flaminggalaxy.base.GplusAppActivity;
import com.quadeno.ub.game.flaminggalaxy.utils.AndroidUtil;
import com.quadeno.ub.game.libs.encryptor.Hash;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class AppActivity extends GplusAppActivity {
    /**
     * Created in onCreate, and used by the result, save, destroy and Facebook bridge methods, so
     * those calls rely on onCreate having run first.
     */
    private FacebookWrapper fbWrapper;

    private String INVITE_PROMOTE_SERVICE = "http://api.invite-service.example/game/galaxy/api/invite/bonus";
    private String SHARE_PREF_NAME = "FlamingGalaxy";
    /**
     * Preference key for the flag that records a successful invite bonus request; while it stays
     * false, every launch tries again.
     */
    private String KEY_SEND_INVITE_BONUS = "fg_send_invite_bonus";
    /**
     * Prefix and suffix placed around the parameter string before hashing in genSignature; the
     * receiving service must use the same pair for signatures to match.
     */
    private String KEY_GEN_SIGNATURE = "YOUR_SIGNATURE_PREFIX_KEY";
    private String KEY_GEN_SIGNATURE2 = "YOUR_SIGNATURE_SUFFIX_KEY";
    String to_be_called = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with AndroidNDKHelper as the receiver of calls from the native
        // game code.
        AndroidNDKHelper.SetNDKReceiver(this);

        fbWrapper = new FacebookWrapper(this, savedInstanceState);

        // Runs on every creation, but after the first successful request the stored flag makes it
        // return without doing anything.
        checkSendInviteFBBonus();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface with no
        // alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes first to the inherited Google handler and then to the Facebook wrapper,
        // so both see every request code.
        onActivityResultGoogle(requestCode, resultCode, data);

        fbWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        fbWrapper.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The wrapper is torn down before the superclass finishes destroying the activity.
        fbWrapper.onDestroy();
        super.onDestroy();
        AppEventsLogger.deactivateApp(this);
    }

    //--------------- Google+ ------------------------
    //--------------- Google+ ------------------------

    public void doAuthenticateGplus(JSONObject parameters) {
        // optString yields an empty string when the key is missing, so no null reaches the base
        // class.
        String callback = parameters.optString("callback");
        Log.d(TAG, "doAuthenticateGplus callback" + callback);
        // Saved on the inherited field so the base class can report the connect result to the
        // native callback once doConnect completes.
        mOAuthcallback = callback;
        doConnect();
    }

    public void shareLinkGooglePlus(JSONObject parameters) {
        mShareCallback = parameters.optString("callback");
        String caption = parameters.optString("caption");
        String link = parameters.optString("link");
        String image = parameters.optString("image");

        Log.d(TAG, "shareLinkGooglePlus " + mShareCallback + " caption " + caption + " link " + link + " image " + image);
        // With an image path, the file is copied to a fixed screenshot.png under the app's
        // external storage base and shared as a photo. Each photo share overwrites that copy.
        // Without an image path, the caption and link are shared as text.
        if (!TextUtils.isEmpty(image)) {
            File sourceFile = new File(image);
            File destfile = new File(FGApplication.extStorageAppBasePath, "screenshot.png");
            try {
                AndroidUtil.copyFile(sourceFile, destfile);
            } catch (Exception e) {
                // A failed copy is reported to the native side and the share is abandoned.
                sendShareError(e.toString());
                return;
            }
            shareGooglePlusPhoto(caption, destfile.getPath());
        } else {
            shareGooglePlusText(caption, link);
        }
    }

    //--------------- Facebook ------------------------
    //--------------- Facebook ------------------------
    public void FB_login(JSONObject prms) {
        Log.d("AppActivity", "---------- FB_login");
        fbWrapper.login(prms);
    }

    public void FB_logout(JSONObject prms) {
        Log.d("AppActivity", "---------- FB_logout");
        fbWrapper.logout(prms);
    }

    public void FB_shareLink(JSONObject prms) {
        Log.d("AppActivity", "---------- FB_shareLink");
        fbWrapper.shareLink(prms);
    }

    public void FB_uploadPhoto(JSONObject prms) {
        Log.d("AppActivity", "---------- FB_uploadPhoto");
        fbWrapper.postPhoto(prms);
    }

    public void shareFBSucc() {
        Toast.makeText(this.getApplicationContext(), "Share Facbook successful !", Toast.LENGTH_SHORT).show();
    }

    public void FB_inviteFriend(JSONObject prms) {
        fbWrapper.inviteFriends(prms);

        // Recorded as soon as the invite is handed to the wrapper, whatever its outcome.
        FGApplication.getInstance().trackEvent("Facebook", "Invite", "Send invitations");
    }

    public void sendInviteFBSucc() {
        Toast.makeText(this.getApplicationContext(), "Send invitations successful !", Toast.LENGTH_SHORT).show();
    }

    //--------------- Facebook FINISH ------------------------
    //--------------- Facebook FINISH ------------------------

    class RequestTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            String responseString = null;
            try {
                response = httpclient.execute(new HttpGet(uri[0]));
                if (response != null) {
                    StatusLine statusLine = response.getStatusLine();
                    Log.d("AppActivity", "---------- Send promove status: " + statusLine);
                    // Only a 200 status stores the flag. Any other status closes the body and
                    // throws, and the exception is caught below, so the flag stays false and the
                    // next launch retries.
                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        Log.d("AppActivity", "---------- Send promove succ");

                        SharedPreferences pref = getSharedPreferences(SHARE_PREF_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        editor.putBoolean(KEY_SEND_INVITE_BONUS, true);
                        editor.commit();

                    } else {
                        //Closes the connection.
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                }

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } finally {
                // Runs on success and on failure, releasing the client's connections either way.
                httpclient.getConnectionManager().shutdown();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    private void checkSendInviteFBBonus() {

        SharedPreferences pref = getSharedPreferences(SHARE_PREF_NAME, MODE_PRIVATE);
        // Defaults to false, so a fresh install proceeds to the app link check.
        boolean isSendInviteBonus = pref.getBoolean(KEY_SEND_INVITE_BONUS, false);
        if (!isSendInviteBonus) {
            Uri targetUrl = AppLinks.getTargetUrl(this.getIntent());
            final String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d("AppActivity", "=========== DEVICE_ID=" + android_id);

            // When the launch intent itself carries an app link target, the URL is only logged and
            // no bonus request is sent.
            if (targetUrl != null) {
                Log.d("AppActivity", "App Link Target URL: " + targetUrl.toString());

            } else {
                // Used only when the intent has no direct link, to look up a link recorded for
                // this install before it was first opened.
                AppLinkData.fetchDeferredAppLinkData(this,
                        new AppLinkData.CompletionHandler() {
                            @Override
                            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                if (appLinkData != null) {
                                    Uri targetUrl = appLinkData.getTargetUri();
                                    Log.d("AppActivity", "------ fetchDeferredAppLinkData: " + appLinkData.getTargetUri());

                                    // Null when the link has no invite_id parameter; such links
                                    // are ignored.
                                    String invite_id = targetUrl.getQueryParameter("invite_id");

                                    if (invite_id != null && !invite_id.isEmpty()) {
                                        // For example, a device id of abc and invite_id=42 give
                                        // "device_id=abc&invite_id=42". This exact string is
                                        // signed, so its order and content must match what the
                                        // server rebuilds.
                                        String params = "device_id=" + android_id + "&invite_id=" + invite_id;

                                        String sign = genSignature(params);

                                        // The final URL is the service address followed by
                                        // ?device_id=abc&invite_id=42&signature=<hash of the
                                        // wrapped string>.
                                        new RequestTask().execute(INVITE_PROMOTE_SERVICE + "?" + params + "&signature=" + sign);
                                    }
                                }
                            }
                        }
                );
            }
        }
    }

    // MD5 of the request parameters wrapped between the two signature keys
    String genSignature(String params) {
        // For example, the string hashed is the prefix key, then "device_id=abc&invite_id=42",
        // then the suffix key. Swapping the keys or their order changes every signature.
        String signatureInput = KEY_GEN_SIGNATURE + params + KEY_GEN_SIGNATURE2;
        return Hash.md5(signatureInput);
    }

}
