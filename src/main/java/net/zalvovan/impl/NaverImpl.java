package net.zalvovan.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import net.zalvovan.Channel;
import net.zalvovan.Log;
import net.zalvovan.Naver;
import net.zalvovan.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverImpl {
    private static final String TAG = NaverImpl.class.getName();
    private static final String PROFILE_URL = "https://openapi.naver.com/v1/nid/me";
    private OAuthLogin oAuthLogin;

    public interface SignInCallback
    {
        void onSignIn(Result result, String playerID, String accessToken);
    }

    public interface AutoSignInCallback
    {
        void onSignIn(Result result);
    }

    private interface ProfileCallback
    {
        void onProfile(Result result, JSONObject response);
    }

    /**
     * Initializes the Naver login with the string resources naver_client_id, naver_client_secret and naver_client_name.
     */
    public void initialize(Activity activity)
    {
        Context context = activity.getApplicationContext();
        oAuthLogin = OAuthLogin.getInstance();
        oAuthLogin.init(context, ChannelFriends.getString(context, "naver_client_id"), ChannelFriends.getString(context, "naver_client_secret"),
                ChannelFriends.getString(context, "naver_client_name"));
    }

    public void signIn(final Activity activity, final SignInCallback callback)
    {
        if (null == oAuthLogin) {
            callback.onSignIn(new Result(196611, "Naver SDK is not initialized"), null, null);
            return;
        }
        oAuthLogin.startOauthLoginActivity(activity, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (!success) {
                    callback.onSignIn(new Result(131073, "Try naver login. but failed or user canceled"), null, null);
                    return;
                }
                final Context context = activity.getApplicationContext();
                requestProfile(context, new ProfileCallback() {
                    @Override
                    public void onProfile(Result result, JSONObject response) {
                        if (result.isSuccess()) {
                            callback.onSignIn(result, response.optString("id"), oAuthLogin.getAccessToken(context));
                        } else {
                            callback.onSignIn(result, null, null);
                        }
                    }
                });
            }
        });
    }

    public void autoSignIn(Activity activity, AutoSignInCallback callback)
    {
        if (null != oAuthLogin && OAuthLoginState.OK == oAuthLogin.getState(activity)) {
            callback.onSignIn(new Result(0, "Success"));
        } else {
            callback.onSignIn(new Result(196609, "naver is not logined"));
        }
    }

    public void signOut(Context context, KakaoImpl.SignOutListener listener)
    {
        if (null != oAuthLogin) {
            oAuthLogin.logout(context);
        }
        listener.onSignOut(new Result(0, "Success"));
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
    {
        Log.v(TAG, "onActivityResult. requestCode : " + requestCode + ", resultCode : " + resultCode);
    }

    public void requestMyProfile(final Naver.RequestMyProfileListener listener)
    {
        SessionImpl sessionImpl = SessionImpl.getInstance();
        if (null == oAuthLogin || TextUtils.isEmpty(sessionImpl.getChannelID(Channel.Naver))) {
            listener.onReceived(new Result(196609, "naver is not logined"), null);
            return;
        }
        requestProfile(sessionImpl.getApplicationContext(), new ProfileCallback() {
            @Override
            public void onProfile(Result result, JSONObject response) {
                Naver.NaverProfile profile = null;
                if (result.isSuccess()) {
                    profile = new Naver.NaverProfile(response);
                    profile.setPlayerID(SessionImpl.getInstance().getPlayerID());
                }
                listener.onReceived(result, profile);
            }
        });
    }

    /**
     * Reads the Naver profile of the signed in user off the UI thread; answers on the UI thread.
     */
    private void requestProfile(final Context context, final ProfileCallback callback)
    {
        SessionImpl.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Result result = new Result(0, "Success");
                JSONObject response = null;
                try {
                    JSONObject answer = new JSONObject(oAuthLogin.requestApi(context, oAuthLogin.getAccessToken(context), PROFILE_URL));
                    Log.v(TAG, "profile : " + answer);
                    response = answer.optJSONObject("response");
                    if (null == response) {
                        result = new Result("NAVER_DOMAIN", answer.optInt("resultcode", -1), answer.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = new Result(196613, e.getMessage());
                }

                final Result result1 = result;
                final JSONObject response1 = response;
                ChannelFriends.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProfile(result1, response1);
                    }
                });
            }
        });
    }

    public NaverImpl()
    {

    }

    public static NaverImpl getInstance()
    {
        return NaverImplHolder.instance;
    }

    private static class NaverImplHolder
    {
        static final NaverImpl instance = new NaverImpl();
    }
}
