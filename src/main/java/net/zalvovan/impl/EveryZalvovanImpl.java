package net.zalvovan.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.EveryZalvovan;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;
import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EveryZalvovanImpl {
    private static final String TAG = EveryZalvovanImpl.class.getName();
    private static final int REQUEST_CODE_EVERYNETMARBLE_LOGIN = 20140724;
    private static final String PERSISTENT_SIGN_TOKEN = "persistentSignToken";
    private SignInCallback signInCallback;
    private JSONObject account; // the account of the last sign-in: user, tokens and friends

    public interface SignInCallback
    {
        void onSignIn(Result result, String playerID, String accessToken);
    }

    /**
     * Shows the EveryZalvovan login page (loginUrl); its persistent sign token then signs in at applicationSignUrl.
     */
    public void signIn(Activity activity, SignInCallback callback)
    {
        signInCallback = callback;
        Intent intent = new Intent(activity, SignInActivity.class);
        intent.putExtra("url", SessionImpl.getInstance().getUrl("loginUrl"));
        activity.startActivityForResult(intent, REQUEST_CODE_EVERYNETMARBLE_LOGIN);
    }

    /**
     * Signs in with the persistent sign token of the last login.
     */
    public void autoSignIn(Activity activity, SignInCallback callback)
    {
        Context context = SessionImpl.getInstance().getApplicationContext();
        String persistentToken = SessionDataManager.getPersistentToken(context);
        if (TextUtils.isEmpty(persistentToken)) {
            callback.onSignIn(new Result(196609, "everyZalvovan is not logined"), null, null);
            return;
        }
        applicationSignIn(context, persistentToken, callback);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
    {
        SignInCallback callback = signInCallback;
        signInCallback = null;
        if (null == callback) {
            return;
        }
        if (Activity.RESULT_OK == resultCode && null != data) {
            applicationSignIn(context, data.getStringExtra(PERSISTENT_SIGN_TOKEN), callback);
        } else {
            callback.onSignIn(new Result(131073, "Try everyZalvovan login. but user canceled"), null, null);
        }
    }

    private void applicationSignIn(final Context context, String persistentToken, final SignInCallback callback)
    {
        HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String response) {
                if (!result.isSuccess()) {
                    callback.onSignIn(result, null, null);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int resultCode = jsonObject.getInt("resultCode");
                    if (200 != resultCode) {
                        callback.onSignIn(new Result(65538, "applicationSign resultCode : " + resultCode + ", resultMessage : " + jsonObject.optString("resultMessage")), null, null);
                        return;
                    }
                    account = jsonObject.getJSONObject("resultData");
                    SessionDataManager.setPersistentToken(context, account.getString(PERSISTENT_SIGN_TOKEN));
                    callback.onSignIn(new Result(0, "Success"), account.getString("userKey"), account.getString("accessToken"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onSignIn(new Result(196613, e.getMessage()), null, null);
                }
            }
        };
        SessionNetwork.applicationSignIn(SessionImpl.getInstance().getUrl("applicationSignUrl"), Configuration.getGameCode(),
                SessionImpl.getInstance().getDefaultLocale(), persistentToken, httpAsyncTaskListener);
    }

    private boolean isLogined()
    {
        return null != account && TextUtils.equals(account.optString("userKey"), SessionImpl.getInstance().getChannelID(Channel.EveryZalvovan));
    }

    public void requestMyProfile(EveryZalvovan.RequestMyProfileListener listener)
    {
        if (!isLogined()) {
            listener.onReceived(new Result(196609, "everyZalvovan is not logined"), null);
            return;
        }
        EveryZalvovan.EveryZalvovanProfile profile = new EveryZalvovan.EveryZalvovanProfile(account);
        profile.setPlayerID(SessionImpl.getInstance().getPlayerID());
        listener.onReceived(new Result(0, "Success"), profile);
    }

    public void requestFriends(final EveryZalvovan.RequestFriendsListener listener)
    {
        final List<EveryZalvovan.EveryZalvovanProfile> appBuddyList = new ArrayList<EveryZalvovan.EveryZalvovanProfile>();
        final List<EveryZalvovan.EveryZalvovanProfile> buddyList = new ArrayList<EveryZalvovan.EveryZalvovanProfile>();
        if (!isLogined()) {
            listener.onReceived(new Result(196609, "everyZalvovan is not logined"), appBuddyList, buddyList);
            return;
        }
        final List<EveryZalvovan.EveryZalvovanProfile> profiles = new ArrayList<EveryZalvovan.EveryZalvovanProfile>();
        List<String> userKeys = new ArrayList<String>();
        JSONArray friends = account.optJSONArray("friends");
        for (int index = 0; null != friends && index < friends.length(); index++) {
            EveryZalvovan.EveryZalvovanProfile profile = new EveryZalvovan.EveryZalvovanProfile(friends.optJSONObject(index));
            profiles.add(profile);
            userKeys.add(profile.getEveryZalvovanID());
        }
        ChannelFriends.requestPlayerIDs(Channel.EveryZalvovan, userKeys, new ChannelFriends.PlayerIDsListener() {
            @Override
            public void onReceive(Result result, Map<String, String> playerIDs) {
                for (EveryZalvovan.EveryZalvovanProfile profile : profiles) {
                    profile.setPlayerID(playerIDs.get(profile.getEveryZalvovanID()));
                    (null != profile.getPlayerID() ? appBuddyList : buddyList).add(profile);
                }
                ZalvovanLog.getBuddyList(buddyList.size(), appBuddyList.size(), Channel.EveryZalvovan);
                listener.onReceived(result, appBuddyList, buddyList);
            }
        });
    }

    /**
     * The login page in a WebView (layout nm_login_activity). The page ends at a URL holding persistentSignToken,
     * which goes back as the activity result; the back button cancels.
     */
    public static class SignInActivity extends Activity
    {
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(Utils.getLayoutId(getApplicationContext(), "nm_login_activity"));

            findViewById(Utils.getViewId(getApplicationContext(), "nm_base_header_backpress_button")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            WebView webView = (WebView) findViewById(Utils.getViewId(getApplicationContext(), "nm_sign_activity_webview"));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    String persistentToken = Uri.parse(url).getQueryParameter(PERSISTENT_SIGN_TOKEN);
                    Log.v(TAG, "shouldOverrideUrlLoading : " + url);
                    if (TextUtils.isEmpty(persistentToken)) {
                        return false;
                    }
                    setResult(RESULT_OK, new Intent().putExtra(PERSISTENT_SIGN_TOKEN, persistentToken));
                    finish();
                    return true;
                }
            });
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    public EveryZalvovanImpl()
    {

    }

    public static EveryZalvovanImpl getInstance()
    {
        return EveryZalvovanImplHolder.instance;
    }

    private static class EveryZalvovanImplHolder
    {
        static final EveryZalvovanImpl instance = new EveryZalvovanImpl();
    }
}
