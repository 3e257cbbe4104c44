/*
 * Wraps Google Play services for a Google+ sign-in channel. It covers sign-in, the current user's
 * profile, the friend list, sign-out and the advertising ID. signIn builds and connects a
 * GoogleApiClient kept in a field, and its connection callback fetches the current person and then
 * an OAuth token on the session thread pool before answering the stored SignInCallback. That
 * stored callback also lets onActivityResult finish or fail a sign-in after the resolution screen.
 * requestMyProfile and requestFriends need that client connected and a Google+ channel ID in
 * SessionImpl; requestFriends then asks the auth server which visible people are players and
 * splits them into two lists delivered on the UI thread.
 */
package net.zalvovan.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableNotifiedException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.GooglePlus;
import net.zalvovan.Kakao;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance is meant to come from getInstance. The client, token, connection hint
 * and sign-in callback fields are shared by every method, so calls made from different sign-in
 * attempts see the latest values.
 */
public class GooglePlusImpl {
    private static final String TAG = GooglePlusImpl.class.getName();
    /**
     * Request code passed to startResolutionForResult when the user must resolve a connection
     * problem; the host activity's result for it is expected to reach onActivityResult.
     */
    private final int REQUEST_CODE_RESOLVE_ERR = 20140709;
    /**
     * Null until the first signIn, then replaced by a newly built client on every signIn call; may
     * be present but not connected.
     */
    private GoogleApiClient googleAPIClient;
    /**
     * Set by getAccessToken on a pool thread and read by clearToken, which resets it to empty only
     * when clearing succeeds.
     */
    private String accessToken = "";
    /**
     * Holds the bundle from the most recent onConnected, or null if no connection has succeeded
     * yet.
     */
    private Bundle connectionHint;
    /**
     * Remembered from the last signIn that got past the SDK and Play services checks, so
     * onActivityResult can report the outcome of a resolution screen.
     */
    private SignInCallback signInCallback;

    /**
     * Returns null before signIn and may return a disconnected client, so callers must check
     * isConnected themselves.
     */
    public GoogleApiClient getGooglePlusClient() {
        return googleAPIClient;
    }

    /**
     * Null until the client has connected at least once.
     */
    public Bundle getConnectionHint() {
        return connectionHint;
    }

    /**
     * Runs synchronously and answers the listener on the caller's thread, failing fast in order:
     * Play services unavailable, no Google+ channel ID in the session, no client, client not
     * connected. Only after all four pass is the profile read from the connected client.
     */
    public void requestMyProfile(Context context, final GooglePlus.RequestMyProfileListener listener)
    {
        Log.v(TAG, "requestMyProfile");

        int googlePlayServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // For any status other than SUCCESS, the status itself becomes the result code, so the
        // caller receives the Play services code unchanged.
        if (ConnectionResult.SUCCESS != googlePlayServiceAvailable)
        {
            Log.e(TAG, "isGooglePlayServicesAvailable : " + googlePlayServiceAvailable);
            // Posts a system notification that lets the user act on the Play services problem, in
            // addition to the failure result.
            GooglePlayServicesUtil.showErrorNotification(googlePlayServiceAvailable, context);

            StringBuffer sb = new StringBuffer();
            sb.append("SERVICE_MISSING 1");
            sb.append("\nSERVICE_VERSION_UPDATE_REQUIRED 2");
            sb.append("\nSERVICE_DISABLED 3");
            sb.append("\nSERVICE_INVALID 9");
            sb.append("\nGooglePlayServices is not available : ");
            sb.append(googlePlayServiceAvailable);
            Result result = new Result("GOOGLEPLUS_DOMAIN", googlePlayServiceAvailable, sb.toString());
            listener.onReceived(result, null);
            return;
        }

        SessionImpl sessionImpl = SessionImpl.getInstance();
        String googlePlusID = sessionImpl.getChannelID(Channel.GooglePlus);
        // A null or empty channel ID in the session is treated as not logged in to Google+.
        if (null == googlePlusID || 0 == googlePlusID.length())
        {
            Log.d(TAG, "googlePlus is not logined");
            Result result = new Result(196609, "googlePlus is not logined");
            listener.onReceived(result, null);
            return;
        }

        if (null == googleAPIClient)
        {
            Log.e(TAG, "googleAPIClient is null");
            Result result = new Result(65538, "googleAPIClient is null");
            listener.onReceived(result, null);
            return;
        }

        boolean isConnected = googleAPIClient.isConnected();
        Log.v(TAG, "requestMyProfile. googleAPIClient isConnected :  " + isConnected);
        if (false == isConnected)
        {
            Log.e(TAG, "googleAPIClient is not connected");
            Result result = new Result(65538, "googleAPIClient is not connected");
            listener.onReceived(result, null);
            return;
        }

        // getCurrentPerson reads the cached person from the connected client without a network
        // round trip.
        Person person = Plus.PeopleApi.getCurrentPerson(googleAPIClient);
        Log.v(TAG, "person : " + person);

        Result result = new Result(0, "Success");
        GooglePlus.GooglePlusProfile profile = new GooglePlus.GooglePlusProfile(person);
        // The profile carries the session's player ID, not an ID taken from the person.
        profile.setPlayerID(SessionImpl.getInstance().getPlayerID());
        listener.onReceived(result, profile);

    }

    /**
     * Answers asynchronously. A Play services failure calls the listener directly on the caller's
     * thread, while every later outcome goes through responseRequestFriends, which posts to the UI
     * thread when a session activity exists.
     */
    public void requestFriends(Context context, final GooglePlus.RequestFriendsListener listener){

        Log.v(TAG, "requestFriends");

        final int googlePlayServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (ConnectionResult.SUCCESS != googlePlayServiceAvailable)
        {
            Log.e(TAG, "isGooglePlayServicesAvailable : " + googlePlayServiceAvailable);
            GooglePlayServicesUtil.showErrorNotification(googlePlayServiceAvailable, context);

            StringBuffer sb = new StringBuffer();
            sb.append("SERVICE_MISSING 1");
            sb.append("\nSERVICE_VERSION_UPDATE_REQUIRED 2");
            sb.append("\nSERVICE_DISABLED 3");
            sb.append("\nSERVICE_INVALID 9");
            sb.append("\nGooglePlayServices is not available : ");
            sb.append(googlePlayServiceAvailable);
            Result result = new Result("GOOGLEPLUS_DOMAIN", googlePlayServiceAvailable, sb.toString());
            listener.onReceived(result, null, null);
            return;
        }


        SessionImpl sessionImpl = SessionImpl.getInstance();

        String googlePlusID = sessionImpl.getChannelID(Channel.GooglePlus);
        if (null == googlePlusID || 0 == googlePlusID.length())
        {
            Log.e(TAG, "googlePlus is not logined");
            Result result = new Result(196609, "googlePlus is not logined");
            responseRequestFriends(listener, result, null, null);
            return;
        }

        if (null == googleAPIClient || false == googleAPIClient.isConnected())
        {
            Log.e(TAG, "googleAPIClient is not connected");
            Result result = new Result(65538, "googleAPIClient is not connected");
            responseRequestFriends(listener, result, null, null);
            return;
        }

        // A null page token asks for the first page only; further pages are never requested here.
        PendingResult<People.LoadPeopleResult> pendingResult =
                Plus.PeopleApi.loadVisible(googleAPIClient, 1, null);
        pendingResult.setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
            @Override
            public void onResult(People.LoadPeopleResult loadPeopleResult) {
                // Runs when the people load completes; only a SUCCESS status reads the buffer.
                if (loadPeopleResult.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {

                    List<GooglePlus.GooglePlusProfile> googlePlusProfileList = new ArrayList<GooglePlus.GooglePlusProfile>();
                    PersonBuffer personBuffer = loadPeopleResult.getPersonBuffer();
                    // The finally block closes the buffer even if building a profile throws, which
                    // releases its backing data.
                    try {
                        // 친구목록 하나씩 받기
                        int personCount = personBuffer.getCount();
                        for(int i=0; i<personCount; i++) {
                            Person person = personBuffer.get(i);
                            GooglePlus.GooglePlusProfile googlePlusProfile = new GooglePlus.GooglePlusProfile(person);
                            googlePlusProfileList.add(googlePlusProfile);

                            String displayName = personBuffer.get(i).getDisplayName();
                            String displayNameDebug = i + "th displayName: " + displayName;
                            Log.v(TAG, displayNameDebug);
                        }
                    } finally {
                        personBuffer.close();
                    }

                    // A non-empty list continues with the server lookup, and the return keeps the
                    // empty-list reply below from also firing.
                    if( googlePlusProfileList.size() != 0 ){
                        // Keyed by Google+ ID, so two people with the same ID collapse to the last
                        // one seen.
                        Map<String, GooglePlus.GooglePlusProfile> profileMap = new HashMap<String, GooglePlus.GooglePlusProfile>();
                        for( GooglePlus.GooglePlusProfile profile : googlePlusProfileList){
                            String googlePlusPlayerID = profile.getGooglePlusID();
                            profileMap.put( googlePlusPlayerID , profile);
                        }
                        requestProfiles(profileMap, listener);
                        return;
                    }

                    // With no visible people, success is reported with two empty lists and no
                    // server call.
                    Result result = new Result(0, "Success");
                    List<GooglePlus.GooglePlusProfile> appBuddyList = new ArrayList<GooglePlus.GooglePlusProfile>();
                    responseRequestFriends(listener, result, googlePlusProfileList, appBuddyList);
                } else {
                    String errorMessage = "Error requesting visible circles: " + loadPeopleResult.getStatus();
                    Log.e(TAG, errorMessage);
                    Result result = new Result(65538, errorMessage);
                    // This failure passes empty lists, unlike the other failure paths here, which
                    // pass null.
                    responseRequestFriends(listener, result, new ArrayList<GooglePlus.GooglePlusProfile>(), new ArrayList<GooglePlus.GooglePlusProfile>());
                }
            }
        });

    }

    /**
     * Runs on the session thread pool because GoogleAuthUtil token calls block and are rejected on
     * the main thread. Failures are only printed, and then accessToken keeps its old value.
     */
    private void clearToken(final Activity activity)
    {
        SessionImpl.getInstance().getThreadPool().execute( new Runnable() {
            @Override
            public void run() {
                try
                {
                    GoogleAuthUtil.clearToken(activity, accessToken);
                    accessToken = "";
                }
                catch (UserRecoverableNotifiedException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (GoogleAuthException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches an OAuth token on the session thread pool and reports to the given callback from
     * that pool thread, not the UI thread. On success the callback gets the Google+ person ID and
     * the token; any caught exception leaves token null and yields a failure result.
     */
    private void getAccessToken(final Activity activity, final String userID, final SignInCallback signInCallback)
    {
        SessionImpl.getInstance().getThreadPool().execute( new Runnable() {
            @Override
            public void run() {
                String token = null;
                try
                {
                    // Needs googleAPIClient connected; it is called from onConnected, which
                    // guarantees that.
                    String accountName = Plus.AccountApi.getAccountName(googleAPIClient);
                    // The notifying variant posts a system notification when user action is needed
                    // and throws UserRecoverableNotifiedException, which here ends in the
                    // null-token failure.
                    token = GoogleAuthUtil.getTokenWithNotification(activity, accountName, "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me", null);
                    accessToken = token;
                    Log.d(TAG, "channelToken received");
                }
                catch (UserRecoverableNotifiedException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (GoogleAuthException e)
                {
                    e.printStackTrace();
                }

                if ( null == token )
                {
                    Result result = new Result(65538, "GooglePlus service error. accessToken is  null");
                    signInCallback.onSignIn(result, null, null);
                }
                else
                {
                    Result result = new Result(0, "Success");
                    signInCallback.onSignIn(result, userID, token);
                }
            }
        });
    }

    /**
     * Reads the games app ID from this package's manifest meta-data. Any exception, including a
     * manifest with no meta-data at all, is logged and yields false.
     */
    private boolean isContainsGoogleGamesAppId(Context context)
    {
        Log.v(TAG, "isContainsGoogleGamesAppId. start");
        boolean returnValue = false;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String googleGamesAppID = ai.metaData.getString("com.google.android.gms.games.APP_ID");
            if (false == TextUtils.isEmpty(googleGamesAppID))
            {
                Log.v(TAG, "googleGamesAppID : " + googleGamesAppID);
                returnValue = true;
            }
            else
            {
                Log.v(TAG, "Not found com.google.android.gms.games.APP_ID");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Try to check metaData(com.google.android.gms.games.APP_ID) at AndroidManifest.xml.\nbut error : " + e.getMessage());
        }

        Log.v(TAG, "returnValue : " + returnValue + "\nisContainsGoogleGamesAppId. end");
        return returnValue;
    }


    /**
     * Checks in order that the Google+ SDK is present, Play services is available and GET_ACCOUNTS
     * is granted, each failing synchronously through the callback. It then builds a new client and
     * connects it; the rest of the sign-in finishes later in the connection callbacks below or in
     * onActivityResult.
     */
    public void signIn(final Activity activity, final boolean isAutoSignIn, final SignInCallback signInCallback)
    {
        boolean isExistGooglePlusSDK = Utils.checkSDK(Channel.GooglePlus);
        if (!isExistGooglePlusSDK)
        {
            Result result = new Result(196611, "GooglePlus SDK is not included.");
            signInCallback.onSignIn(result, null, null);
            return;
        }

        int googlePlayServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if (ConnectionResult.SUCCESS != googlePlayServiceAvailable)
        {
            Log.e(TAG, "isGooglePlayServicesAvailable : " + googlePlayServiceAvailable);
            GooglePlayServicesUtil.showErrorNotification(googlePlayServiceAvailable, activity);

            StringBuffer sb = new StringBuffer();
            sb.append("SERVICE_MISSING 1");
            sb.append("\nSERVICE_VERSION_UPDATE_REQUIRED 2");
            sb.append("\nSERVICE_DISABLED 3");
            sb.append("\nSERVICE_INVALID 9");
            sb.append("\nGooglePlayServices is not available : ");
            sb.append(googlePlayServiceAvailable);
            Result result = new Result("GOOGLEPLUS_DOMAIN", googlePlayServiceAvailable, sb.toString());
            signInCallback.onSignIn(result, null, null);

            return;
        }

        boolean GET_ACCOUNTS = Utils.checkPermission(activity, "android.permission.GET_ACCOUNTS");
        // Stored before the permission check, so even a sign-in refused for permission replaces
        // the callback that onActivityResult will use.
        this.signInCallback = signInCallback;
        if (false == GET_ACCOUNTS)
        {
            String errorMessage = "Permission denied. android.permission.GET_ACCOUNTS";
            Log.e(TAG, errorMessage);
            Result result = new Result(196612, errorMessage);
            signInCallback.onSignIn(result, null, null);
            return;
        }

        // On connect, it records the hint and looks up the current person. With a person it
        // continues to getAccessToken, which completes the sign-in. A null person ends the sign-in
        // with an error result.
        final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks()
        {
            @Override
            public void onConnected(Bundle bundle)
            {
                Log.d(TAG, "GooglePlus connected");
                connectionHint = bundle;
                Log.d(TAG, "set connectionHint : " + connectionHint);

                Person person = Plus.PeopleApi.getCurrentPerson(googleAPIClient);
                Log.v(TAG, "person  : " + person);
                if (null != person)
                {
                    String userID = person.getId();
                    // Example: a person with ID X leads to onSignIn(success, X, token) from a pool
                    // thread once the token arrives.
                    getAccessToken(activity, userID, signInCallback);
                }
                else
                {
                    Log.e(TAG, "check https://console.developers.google.com\nGoogle Developers Console - APIS & AUTH - APIS - Google+ Domains API - ON");

                    Result result = new Result(65538, "GooglePlus service error. user info is  null");
                    signInCallback.onSignIn(result, null, null);
                }
            }

            // Suspension is only logged, and the sign-in callback is not told.
            @Override
            public void onConnectionSuspended(int i) {
                Log.d(TAG, "GooglePlus connection is suspended : " + i);
            }
        };

        // Handles a failed connect. Failures without a resolution are reported at once. With a
        // resolution, an automatic sign-in reports the error code instead of showing UI, while an
        // interactive one launches the resolution screen whose result comes back through
        // onActivityResult.
        final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {

                Log.d(TAG, "GooglePlus connection failed. request connect");
                if (result.hasResolution())
                {
                    Log.d(TAG, "result : " + result);

                    if (isAutoSignIn)
                    {
                        Result nmResult = new Result("GOOGLEPLUS_DOMAIN", result.getErrorCode(), "GooglePlus connection failed. see https://developers.google.com/android/reference/com/google/android/gms/common/ConnectionResult");
                        signInCallback.onSignIn(nmResult, null, null);
                    }
                    else
                    {
                        try
                        {
                            result.startResolutionForResult(activity, REQUEST_CODE_RESOLVE_ERR);
                        }
                        catch (IntentSender.SendIntentException e)
                        {
                            // If the resolution intent cannot be sent, connect is tried again,
                            // which re-enters these callbacks.
                            e.printStackTrace();
                            googleAPIClient.connect();
                        }
                    }
                }
                else
                {
                    Result nmResult = new Result(65538, "GooglePlus connection failed.");
                    signInCallback.onSignIn(nmResult, null, null);
                }
            }
        };

        // Only the reference to any earlier client is dropped before a new one is built.
        if (null != googleAPIClient)
        {
            googleAPIClient = null;
        }

        // The Plus API and its login scope are always requested; Games and Drive are optional
        // additions below.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN);

        // Games is added only when the manifest declares a games app ID, because that meta-data is
        // read in isContainsGoogleGamesAppId.
        if (isContainsGoogleGamesAppId(activity.getApplicationContext()))
        {
            Log.d(TAG, "addScope&Api : Games.SCOPE_PLUS_LOGIN, Games.API");
            builder.addScope(Games.SCOPE_GAMES).addApi(Games.API);
        }

        // Drive's app-folder scope and API are added only when the GooglePlus flag enables them.
        if (GooglePlus.IS_INCLUDE_DRIVE_API)
        {
            Log.d(TAG, "addScope&Api : Drive.SCOPE_APPFOLDER, Drive.API");
            builder.addScope(Drive.SCOPE_APPFOLDER).addApi(Drive.API);
        }

        googleAPIClient = builder.build();
        // connect returns immediately; the outcome arrives through connectionCallbacks or
        // connectionFailedListener.
        googleAPIClient.connect();
    }

    /**
     * On success playerID holds the Google+ person ID and channelToken the OAuth token; on every
     * failure path both are null.
     */
    public interface SignInCallback
    {
        void onSignIn(Result result, String playerID, String channelToken);
    }

    public interface SignOutListener extends Kakao.ResponseListener
    {
        void onSignOut(Result result);
    }

    /**
     * Always reports success, whether or not a client was connected. When connected, it clears the
     * default account and disconnects, tells the listener, and only then starts the token clearing
     * on the pool. The listener can therefore run before the token is cleared.
     */
    public void signOut(SignOutListener listener)
    {
        if (null != googleAPIClient && googleAPIClient.isConnected())
        {
            Plus.AccountApi.clearDefaultAccount(googleAPIClient);
            googleAPIClient.disconnect();

            if (null != listener)
            {
                Result result = new Result(0, "Success");
                listener.onSignOut(result);
            }

            // The session activity serves as the context for clearing the token.
            Activity activity = SessionImpl.getInstance().getActivity();
            clearToken(activity);
        }
        else
        {
            Log.d(TAG, "GooglePlus not connected");

            if (null != listener)
            {
                Result result = new Result(0, "Success");
                listener.onSignOut(result);
            }
        }
    }

    /**
     * Must be forwarded from the host activity after a resolution screen; requestCode is not
     * examined, so any forwarded result is treated as that screen's outcome. Cancel fails the
     * sign-in, OK reconnects so onConnected can continue it, and any other code fails with that
     * code and a message listing Games result codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult. resultCode : " + resultCode);
        if (Activity.RESULT_CANCELED == resultCode)
        {
            String errorMessage = "Try googlePlus login, but user canceled.";
            Log.d(TAG, errorMessage);
            // No callback is present before any signIn has passed its Play services check, and
            // then nothing is reported.
            if (null != signInCallback)
            {
                Result result = new Result(131073, errorMessage);
                signInCallback.onSignIn(result, null, null);
            }
        }
        else
        {
            if (Activity.RESULT_OK == resultCode)
            {
                // Reuses the client built by signIn; the connection callbacks then carry the
                // sign-in through to the token request.
                googleAPIClient.connect();
            }
            else
            {
                StringBuffer sb = new StringBuffer();
                sb.append("see https://developer.android.com/reference/com/google/android/gms/games/GamesActivityResultCodes.html");
                sb.append("\n\nRESULT_APP_MISCONFIGURED(10004 (0x00002714))\n");
                sb.append("Result code sent back to the calling Activity when the game is not properly configured to access the Games service. Developers should check the logs for more details.");
                sb.append("\nRESULT_LICENSE_FAILED(10003 (0x00002713))\n");
                sb.append("Result code sent back to the calling Activity when the game is not licensed to the user.");
                sb.append("\nRESULT_NETWORK_FAILURE(10006 (0x00002716))\n");
                sb.append("Result code sent back to the calling Activity when the server request resulted in a network error.");
                sb.append("\nRESULT_RECONNECT_REQUIRED(10001 (0x00002711))\n");
                sb.append("Result code sent back to the calling Activity when a reconnect is required.");
                sb.append("\n\nThe GoogleApiClient is in an inconsistent state and must reconnect to the service to resolve the issue. Further calls to the service using the current connection are unlikely to succeed.");
                sb.append("\nRESULT_SIGN_IN_FAILED(10002 (0x00002712))\n");
                sb.append("Result code sent back to the calling Activity when the server request resulted in a network error.");

                String errorMessage = sb.toString();
                Log.e(TAG, errorMessage);

                if (null != signInCallback)
                {
                    Result result = new Result("GOOGLEPLUS_DOMAIN", resultCode, errorMessage);
                    signInCallback.onSignIn(result, null, null);
                }
            }
        }
    }

    /**
     * Delivers friend results on the UI thread through runOnUiThread when the session has an
     * activity, otherwise directly on the current thread. The two lists are passed to the listener
     * in the order received.
     */
    private void responseRequestFriends(final GooglePlus.RequestFriendsListener listener, final Result result, final List<GooglePlus.GooglePlusProfile> appBuddyList, final List<GooglePlus.GooglePlusProfile> buddyList){

        Activity activity = SessionImpl.getInstance().getActivity();
        if( activity == null ){
            Log.w(TAG, "activity is null");
            listener.onReceived(result, appBuddyList, buddyList);
        }else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onReceived(result, appBuddyList, buddyList);
                }
            });
        }
    }


    /**
     * Sends the Google+ IDs of the visible people, together with the session's device key, player
     * ID, game code and game token, to the auth server's profiles call. The reply splits
     * profileMap into friends known as players and the rest.
     */
    private void requestProfiles(final Map<String, GooglePlus.GooglePlusProfile> profileMap,
                                 final GooglePlus.RequestFriendsListener requestFriendsListener)
    {
        SessionImpl sessionImpl = SessionImpl.getInstance();
        Activity activity = sessionImpl.getActivity();
        String authUrl = sessionImpl.getUrl("authUrl");
        String deviceKey = sessionImpl.getDeviceKey();
        String playerID = sessionImpl.getPlayerID();
        String channelCode = Channel.GooglePlus.getChannelCode();
        String gameCode = Configuration.getGameCode();
        String gameToken = sessionImpl.getGameToken();

        HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTask.HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String response) {
                if (result.isSuccess()) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        // A missing resultCode defaults to -1, which takes the server-error
                        // branch. A missing resultMessage throws JSONException and is reported by
                        // the catch below.
                        int resultCode = responseJson.optInt("resultCode", -1);
                        String resultMessage = responseJson.getString("resultMessage");
                        if (200 == resultCode) {
                            JSONObject resultDataJson = responseJson.getJSONObject("resultData");
                            // The count is only logged; the players array decides the outcome.
                            int count = resultDataJson.optInt("count", -1);
                            String countString = "player count : " + count;
                            Log.v(TAG, countString);
                            JSONArray array = resultDataJson.getJSONArray("players");


                            List<GooglePlus.GooglePlusProfile> buddyList = new ArrayList<GooglePlus.GooglePlusProfile>();
                            List<GooglePlus.GooglePlusProfile> appBuddyList = new ArrayList<GooglePlus.GooglePlusProfile>();

                            Map<String, String> playerIDs = new HashMap<String, String>();
                            // Builds a map from Google+ ID to player ID, skipping entries missing
                            // either value; a repeated Google+ ID keeps the last player ID.
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject playerJson = array.getJSONObject(index);
                                String _playerID = playerJson.optString("playerId");
                                String googlePlusPlayerID = playerJson.optString(Channel.GooglePlus.getIdKey());
                                if( TextUtils.isEmpty(_playerID) || TextUtils.isEmpty(googlePlusPlayerID) ){
                                    continue;
                                }

                                playerIDs.put(googlePlusPlayerID, _playerID);
                            }

                            // Example: profileMap with keys A and B, and a reply player {playerId
                            // "p1", Google+ ID A}, puts A with player ID p1 into appBuddyList and
                            // B into buddyList.
                            Iterator<String> iterator = profileMap.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();

                                GooglePlus.GooglePlusProfile googlePlusProfile = profileMap.get(key);
                                if (playerIDs.containsKey(key)) {
                                    String googlePlayerID = playerIDs.get(key);
                                    googlePlusProfile.setPlayerID(googlePlayerID);
                                    appBuddyList.add(googlePlusProfile);
                                }
                                else
                                {
                                    buddyList.add(googlePlusProfile);
                                }
                            }

                            List<GooglePlus.GooglePlusProfile> googlePlusProfileList = appBuddyList;
                            String message = "googlePlusProfileList : " + googlePlusProfileList;
                            message += "\nbudyList: " + buddyList;
                            Log.v(TAG, message);

                            // Logs the number of friends not found as players for this channel.
                            ZalvovanLog.getBuddyList(buddyList.size(), 0, Channel.GooglePlus);

                            Result result1 = new Result(0, "Success");
                            // appBuddyList goes in the listener's second position and buddyList in
                            // its third.
                            responseRequestFriends(requestFriendsListener, result1, appBuddyList, buddyList);

                        } else {
                            Result result1 = new Result(65538, "auth server error. resultCode : " + resultCode + ", resultMessage : " + resultMessage);
                            responseRequestFriends(requestFriendsListener, result1, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        // Any JSON parsing error, including missing resultData or players, ends
                        // here with the exception's message.
                        Result result1 = new Result(196613, e.getMessage());
                        responseRequestFriends(requestFriendsListener, result1, null, null);
                    }
                } else {
                    // A transport-level failure passes the HTTP task's own result through
                    // unchanged.
                    responseRequestFriends(requestFriendsListener, result, null, null);
                }
            }
        };

        // The request carries exactly the distinct Google+ IDs from profileMap.
        List<String> googlePlusPlayerIDs = new ArrayList<String>(profileMap.keySet());
        SessionNetwork.profiles(
                activity.getApplicationContext(),
                authUrl,
                deviceKey,
                playerID,
                channelCode,
                gameCode,
                googlePlusPlayerIDs,
                gameToken,
                httpAsyncTaskListener);
    }



    /**
     * Blocks while querying Play services, and that library refuses calls on the main thread with
     * IllegalStateException, which is caught here. Every caught failure yields null.
     */
    public String getAdvertisingId(Context context) {
        String advertisingId = null;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = adInfo.getId();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }

        return advertisingId;
    }

    /**
     * Direct instances do not share state with the one returned by getInstance.
     */
    public GooglePlusImpl()
    {

    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * exactly once, even when first calls happen at the same time.
     */
    public static GooglePlusImpl getInstance()
    {
        return GooglePlusImplHolder.instance;
    }

    private static class GooglePlusImplHolder
    {
        static final GooglePlusImpl instance = new GooglePlusImpl();
    }
}
