/*
 * Connects a native game layer, which talks through AndroidNDKHelper messages, to the Facebook
 * Android SDK for login, logout, link sharing, photo posting and app invites. Each public action
 * first copies fields from its JSONObject into instance state through parseInputParams. Login goes
 * straight to LoginManager, while publishing goes through performPublish, then
 * handlePendingAction, then _shareLink, _postPhoto or _invite. Results go back as a message to the
 * name held in to_be_called. The host activity must forward onActivityResult so the
 * CallbackManager can deliver results, and should save and restore pendingAction through
 * onSaveInstanceState and the constructor's Bundle. An action that needs a publish login is parked
 * in pendingAction and replayed when login succeeds.
 */
package com.quadeno.ub.game.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.quadeno.ub.game.flaminggalaxy.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {

    private static final String TAG = FacebookWrapper.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the pendingAction enum name, and from
     * which the constructor reads it back.
     */
    private static final String PENDING_ACTION_BUNDLE_KEY =
            "com.quadeno.ub.game.flaminggalaxy:PendingAction";
    // To post status, photo, news,... on facebook
    private static final String PERMISSION = "publish_actions";
    /**
     * Permissions that make _loginWithPermissions use a publish login instead of a read login;
     * matching is exact, so an entry such as " publish_actions" with a leading space does not
     * count.
     */
    private static final List<String> allPublishPermissions = Arrays.asList("publish_actions",
            "ads_management",
            "create_event",
            "rsvp_event",
            "manage_friendlists",
            "manage_notifications",
            "manage_pages");
    // Basic info
    private static String to_be_called = "";
    /**
     * Must be an AppActivity, because the invite success callback casts it to call
     * sendInviteFBSucc.
     */
    private Activity mActivity = null;
    private CallbackManager callbackMgr = null;
    /**
     * Action to run once a login succeeds; handlePendingAction resets it to NONE, and a cancelled
     * login clears it.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * Set true only by a successful login callback and false by logout, so it starts false even if
     * the SDK already holds a token from an earlier session.
     */
    private boolean isLoggedIn = false;
    /**
     * This and the following content fields keep their last values between calls, because
     * parseInputParams overwrites a field only when its key is present.
     */
    private String message = "";
    private String link = "";
    private String picture = "";
    private String name = "";
    private String caption = "";
    private String description = "";
    private String img_path = "";
    private String fid;
    private String app_link = "";
    private String preview_image_url = "";
    // games request
    private String game_request_title = "";
    private String game_request_message = "";
    private String game_request_to = "";
    private String game_request_app_id = "";
    private String game_request_redirect_uri = "";
    private String game_request_object_id = "";
    private String game_request_data = "";
    private ShareDialog shareDialog;
    private AccessTokenTracker accessTokenTracker;
    private AccessToken accessToken;
    private ProfileTracker profileTracker;
    private Profile profile;
    /**
     * The canPresent flags are computed once in the constructor and are not refreshed later.
     */
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    private AppInviteDialog appInviteDialog;
    private boolean canPresentInviteDialog;
    private GameRequestDialog gameRequestDialog;
    private boolean canPresentGameRequestDialog;
    // == SHARE CALL BACK ==
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        // Reports error code 1 to the native side; nothing is sent when no callback name was
        // given.
        @Override
        public void onCancel() {
            Log.d(TAG, "Canceled");
            if (!to_be_called.isEmpty()) {
                JSONObject prms = new JSONObject();
                try {
                    prms.put("error", 1);
                    prms.put("message", "User cancelled");
                    AndroidNDKHelper.SendMessageWithParameters(to_be_called, prms);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reports error code 2 with the exception text as the message.
        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, String.format("Error: %s", error.toString()));
            if (!to_be_called.isEmpty()) {
                JSONObject prms = new JSONObject();
                try {
                    prms.put("error", 2);
                    prms.put("message", error.toString());
                    AndroidNDKHelper.SendMessageWithParameters(to_be_called, prms);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Success is signalled by sending the callback name with no parameters.
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "Success!");
            if (!to_be_called.isEmpty()) {
                AndroidNDKHelper.SendMessageWithParameters(to_be_called, null);
            }

        }
    };
    // == APP LINK == INVITE CALLBACKS
    private FacebookCallback<AppInviteDialog.Result> appInviteCallback = new
            FacebookCallback<AppInviteDialog.Result>() {
                // Success goes to the host activity instead of to_be_called, so the native side
                // gets no reply message here.
                @Override
                public void onSuccess(AppInviteDialog.Result result) {

                    Log.d(TAG, "Invite success");

                    ((AppActivity) mActivity).sendInviteFBSucc();
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "Invite cancelled");
                    if (!to_be_called.isEmpty()) {
                        JSONObject prms = new JSONObject();
                        try {
                            prms.put("error", 1);
                            prms.put("message", "User Cancelled");
                            AndroidNDKHelper.SendMessageWithParameters(to_be_called, prms);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "Invite error");
                    if (!to_be_called.isEmpty()) {
                        JSONObject prms = new JSONObject();
                        try {
                            prms.put("error", 2);
                            prms.put("message", error.toString());
                            AndroidNDKHelper.SendMessageWithParameters(to_be_called, prms);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
    // GAME REQUESTS CALLBACKS
    private FacebookCallback<GameRequestDialog.Result> gameRequestCallback = new
            FacebookCallback<GameRequestDialog.Result>() {
                // Game request results are only logged and never sent back to the native side.
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    Log.d(TAG, "Request success");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "Request error: " + error.getMessage());
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "Request cancel");
                }
            };

    /**
     * The SDK is initialized before the CallbackManager and dialogs are created. Every dialog and
     * the login callback register with the same callbackMgr, so one forwarded onActivityResult
     * serves all of them.
     */
    public FacebookWrapper(Activity act, Bundle savedInstanceState) {
        mActivity = act;

        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        callbackMgr = CallbackManager.Factory.create();

        setLoginCallback();

        shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(callbackMgr, shareCallback);

        // Restores an action saved by onSaveInstanceState, so a publish step interrupted by
        // activity recreation can still be replayed after login.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            pendingAction = PendingAction.valueOf(name);
        }

        // Keeps the accessToken field in step with SDK token changes until onDestroy stops the
        // tracker.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken
                    currentAccessToken) {
                Log.d(TAG, "=========== Track access token");
                accessToken = currentAccessToken;
            }
        };
        // Seeded with the current token because the tracker only reports later changes.
        accessToken = AccessToken.getCurrentAccessToken();
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                profile = currentProfile;
            }
        };
        profile = Profile.getCurrentProfile();

        // These results become the allowNoToken argument of performPublish, so an action can run
        // without a token when its dialog is available.
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
        appInviteDialog = new AppInviteDialog(mActivity);
        appInviteDialog.registerCallback(callbackMgr, appInviteCallback);
        canPresentInviteDialog = AppInviteDialog.canShow();

        gameRequestDialog = new GameRequestDialog(mActivity);
        gameRequestDialog.registerCallback(callbackMgr, gameRequestCallback);
        canPresentGameRequestDialog = GameRequestDialog.canShow();

    }

    /**
     * Must be called from the host activity's onActivityResult; without it no login, share or
     * invite callback fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackMgr.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the enum name is stored; the constructor turns it back into a value with valueOf.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    /**
     * Call from the activity's onDestroy so the trackers stop listening.
     */
    public void onDestroy() {
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    // ========================================================================
    // =========================   LOGIN   ====================================
    // ========================================================================

    /**
     * @param prms
     * {
     * "to_be_called": js_function_name,
     * "permissions" : comma-separated permissions to be requested
     * }
     */
    public void login(JSONObject prms) {
        Log.d(TAG, "============ LOGIN ==========");
        // Parsing first sets to_be_called, so the login callbacks reply to the caller named in
        // this request.
        parseInputParams(prms);
        try {
            // opt returns null only when the key is absent. With a permissions string the login
            // goes to _loginWithPermissions, and otherwise it uses the default read set.
            if (prms.opt("permissions") != null)
                _loginWithPermissions(prms.getString("permissions"));
            else
                _login();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ========================================================================
    // =========================   LOGOUT / SHARE LINK   ======================
    // ========================================================================

    public void logout(JSONObject prms) {
        // Besides to_be_called, any content keys in prms are kept for later share calls.
        parseInputParams(prms);

        LoginManager.getInstance().logOut();
        accessToken = null;
        profile = null;
        isLoggedIn = false;

        // The reply is sent at once with no parameters, since logout here has no asynchronous
        // result.
        AndroidNDKHelper.SendMessageWithParameters(to_be_called, null);
    }

    public void shareLink(JSONObject prms) {
        parseInputParams(prms);

        // Runs when a token exists or the link dialog can be shown; otherwise nothing happens and
        // no reply is sent.
        performPublish(PendingAction.SHARE_LINK, canPresentShareDialog);
    }

    // ========================================================================
    // =========================   POST PHOTO   ===============================
    // ========================================================================

    /**
     * @param prms
     * {
     * "to_be_called": js_function_name,
     * "img": img_path
     * }
     */
    public void postPhoto(JSONObject prms) {
        parseInputParams(prms);

        // The photo path comes from the "img" key; the photo dialog's availability decides whether
        // a missing token still lets the post go ahead.
        performPublish(PendingAction.POST_PHOTO, canPresentShareDialogWithPhotos);
    }

    // ========================================================================
    // =========================   INVITE FRIENDS   ===========================
    // ========================================================================

    public void inviteFriends(JSONObject prms) {
        parseInputParams(prms);

        // Goes ahead without a token only if the invite dialog can be shown.
        performPublish(PendingAction.INVITE, canPresentInviteDialog);
    }

    /**
     * Registered once from the constructor; these handlers serve every login started through
     * LoginManager, including the publish logins requested by _postPhoto and _invite.
     */
    private void setLoginCallback() {
        LoginManager.getInstance().registerCallback(callbackMgr,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        Log.d(TAG, "============== LOGIN SUCCESSFULL");
                        isLoggedIn = true;

                        // When an action was waiting for login, it is replayed instead of
                        // answering the login. The caller then hears from the share or invite
                        // callback instead, with to_be_called unchanged.
                        if (pendingAction != PendingAction.NONE) {
                            handlePendingAction();
                        } else {
                            JSONObject prms = new JSONObject();
                            try {
                                prms.put("success", true);
                                // The token string is sent so the native side can use it directly,
                                // for example {"success":true,"access_token":"..."}.
                                prms.put("access_token", result.getAccessToken().getToken());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!to_be_called.isEmpty())
                                AndroidNDKHelper.SendMessageWithParameters(to_be_called, prms);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login drops any parked action, so a later unrelated login
                        // does not replay it.
                        if (pendingAction != PendingAction.NONE) {
                            pendingAction = PendingAction.NONE;
                        }

                        JSONObject prms = new JSONObject();
                        try {
                            prms.put("success", false);
                            prms.put("error", "User Cancel !");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AndroidNDKHelper.SendMessageWithParameters(to_be_called, prms);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Only authorization failures drop the parked action. With other errors it
                        // stays set and runs after the next successful login.
                        if (pendingAction != PendingAction.NONE
                                && error instanceof FacebookAuthorizationException) {
                            pendingAction = PendingAction.NONE;
                        }

                        JSONObject prms = new JSONObject();
                        try {
                            prms.put("success", false);
                            prms.put("error", "Login Error !!!");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AndroidNDKHelper.SendMessageWithParameters(to_be_called, prms);
                    }
                });
    }

    /**
     * The pending value is cleared before dispatch so that _shareLink, _postPhoto or _invite can
     * set it again if they need another login. POST_STATUS_UPDATE and NONE do nothing.
     */
    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case NONE:
                break;
            case POST_PHOTO:
                _postPhoto();
                break;
            case POST_STATUS_UPDATE:
                break;
            case SHARE_LINK:
                _shareLink();
                break;
            case INVITE:
                _invite();
                break;
        }
    }

    /**
     * Default read-only login, used when the request has no permissions key.
     */
    private void _login() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity,
                Arrays.asList("email", "user_photos", "public_profile"));
    }

    /**
     * Example: "email,publish_actions" splits into two entries, and the second is in
     * allPublishPermissions, so both are requested in one publish login. Entries are not trimmed,
     * so "email, publish_actions" gives a read login.
     */
    private void _loginWithPermissions(String permissions) {
        // Any publish permission in the list makes this a publish login, otherwise a read login
        String[] permissionArray = permissions.split(",");
        boolean publishPermission = false;
        for (int i = 0; i < permissionArray.length; i++) {
            if (allPublishPermissions.contains(permissionArray[i])) {
                publishPermission = true;
                break;
            }
        }
        if (publishPermission)
            LoginManager.getInstance().logInWithPublishPermissions(mActivity,
                    Arrays.asList(permissionArray));
        else
            LoginManager.getInstance().logInWithReadPermissions(mActivity,
                    Arrays.asList(permissionArray));
    }

    private void _shareLink() {
        // Reads the SDK's current profile directly; this local variable shadows the tracked
        // profile field.
        Profile profile = Profile.getCurrentProfile();

        // Built from caption, description, url and img_url values that parseInputParams kept;
        // unset values are empty strings passed to Uri.parse.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(caption)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(link))
                .setImageUrl(Uri.parse(picture))
                .build();

        // The dialog is preferred. Direct ShareApi posting needs both a profile and
        // publish_actions. Otherwise the action is only parked and waits for a later successful
        // login, since no login is started here.
        if (canPresentShareDialog) {
            shareDialog.show(linkContent);
        } else if (profile != null && hasPublishPermission()) {
            // Get share without dialog
            ShareApi.share(linkContent, shareCallback);
        } else {
            pendingAction = PendingAction.SHARE_LINK;
        }
    }

    private void _postPhoto() {
        Log.d(TAG, "======== Post photo: " + img_path);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that result
        // is passed into the builder as is.
        Bitmap image = BitmapFactory.decodeFile(img_path);
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(image)
                .build();
        ArrayList<SharePhoto> photos = new ArrayList<>();
        photos.add(sharePhoto);

        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .setPhotos(photos)
                .build();
        // Falls back from the photo dialog to direct posting with publish_actions. Failing both,
        // it parks POST_PHOTO and requests a publish login, whose success callback replays the
        // post.
        if (canPresentShareDialogWithPhotos) {
            shareDialog.show(sharePhotoContent);
        } else if (hasPublishPermission()) {
            ShareApi.share(sharePhotoContent, shareCallback);
        } else {
            pendingAction = PendingAction.POST_PHOTO;
            // We need to get new permissions, then complete the action when we get called back.
            LoginManager.getInstance().logInWithPublishPermissions(mActivity,
                    Arrays.asList(PERMISSION));
        }
    }

    private void _invite() {
        // The app link and preview image come from the "app_link" and "preview_image_url" keys of
        // the latest request.
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(app_link)
                .setPreviewImageUrl(preview_image_url)
                .build();
        Log.d(TAG, "========= AppLink = " + app_link);
        // Without the invite dialog it parks INVITE and asks for a publish login. A successful
        // login then retries _invite, which still needs the dialog to show anything.
        if (canPresentInviteDialog) {
            appInviteDialog.show(content);
        } else {
            pendingAction = PendingAction.INVITE;
            LoginManager.getInstance().logInWithPublishPermissions(mActivity,
                    Arrays.asList(PERMISSION));
        }
    }

    /**
     * Checks the SDK's live token rather than the tracked field, so it reflects permissions
     * granted moments earlier.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Example: with no current token and allowNoToken false, nothing runs and no reply is sent.
     * With a token or allowNoToken true, the action is set and dispatched at once.
     */
    private void performPublish(PendingAction action, boolean allowNoToken) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null || allowNoToken) {
            pendingAction = action;
            handlePendingAction();
        }
    }

    /**
     * optString returns "" for a missing key, so each call resets to_be_called, while every other
     * field changes only when its key is present. On a JSONException the remaining keys are
     * skipped and the error is logged.
     */
    private void parseInputParams(JSONObject prms) {
        try {
            to_be_called = prms.optString("to_be_called");
            if (prms.opt("name") != null)
                name = prms.getString("name");
            if (prms.opt("status") != null)
                message = prms.getString("status");
            if (prms.opt("url") != null)
                link = prms.getString("url");
            if (prms.opt("img_url") != null)
                picture = prms.getString("img_url");
            if (prms.opt("description") != null)
                description = prms.getString("description");
            if (prms.opt("caption") != null)
                caption = prms.getString("caption");
            if (prms.opt("img") != null)
                img_path = prms.getString("img");
            if (prms.opt("fid") != null)
                fid = prms.getString("fid");
            if (prms.opt("app_link") != null)
                app_link = prms.getString("app_link");
            if (prms.opt("preview_image_url") != null)
                preview_image_url = prms.getString("preview_image_url");

            if (prms.opt("game_request_title") != null)
                game_request_title = prms.getString("game_request_title");
            if (prms.opt("game_request_message") != null)
                game_request_message = prms.getString("game_request_message");
            if (prms.opt("game_request_to") != null)
                game_request_to = prms.getString("game_request_to");
            if (prms.opt("game_request_app_id") != null)
                game_request_app_id = prms.getString("game_request_app_id");
            if (prms.opt("game_request_redirect_uri") != null)
                game_request_redirect_uri = prms.getString("game_request_redirect_uri");
            if (prms.opt("game_request_object_id") != null)
                game_request_object_id = prms.getString("game_request_object_id");
            if (prms.opt("game_request_data") != null)
                game_request_data = prms.getString("game_request_data");

        } catch (JSONException e) {
            Log.e("setParams", e.getMessage());
        }
    }

    /**
     * Saved by name in the Bundle, so renaming a constant breaks restoring a previously saved
     * state.
     */
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE,
        SHARE_LINK,
        INVITE
    }
}
