package net.zalvovan.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cosdk.COSDK;

import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.util.Utils;

public class COImpl {
    private static final String TAG = COImpl.class.getName();
    private boolean initialized = false;

    public interface SignInCallback
    {
        void onSignIn(Result result, String userKey, String accessToken);
    }

    public interface SignOutCallback
    {
        void onSignOut(Result result);
    }

    public void initialize(Activity activity)
    {
        Context context = activity.getApplicationContext();
        COSDK.init(activity, getGlobalAppID(context), Utils.getMetaDataString(context, "cosdk.global.app.key"), getAppSecret(context));
        initialized = true;
    }

    public String getGlobalAppID(Context context)
    {
        return Utils.getMetaDataString(context, "cosdk.global.app.id");
    }

    public String getAppSecret(Context context)
    {
        return Utils.getMetaDataString(context, "cosdk.global.app.secret");
    }

    public void signIn(final SignInCallback callback)
    {
        if (!initialized) {
            callback.onSignIn(new Result(196611, "COSDK is not initialized"), null, null);
            return;
        }
        COSDK.login(new COSDK.LoginListener() {
            @Override
            public void onLogin(int code, String message, String userKey, String accessToken) {
                if (0 == code) {
                    callback.onSignIn(new Result(0, "Success"), userKey, accessToken);
                } else {
                    callback.onSignIn(new Result("CO_DOMAIN", code, "COSDK login fail : " + message), null, null);
                }
            }
        });
    }

    /**
     * Signs in with the login that the CO SDK kept.
     */
    public void autoSignIn(SignInCallback callback)
    {
        if (initialized && COSDK.isLogin()) {
            callback.onSignIn(new Result(0, "Success"), COSDK.getUserKey(), COSDK.getAccessToken());
        } else {
            callback.onSignIn(new Result(196609, "CO is not logined"), null, null);
        }
    }

    public void signOut(SignOutCallback callback)
    {
        if (initialized) {
            COSDK.logout();
        }
        callback.onSignOut(new Result(0, "Success"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.v(TAG, "onActivityResult. requestCode : " + requestCode + ", resultCode : " + resultCode);
    }

    public void onPause()
    {
        Log.v(TAG, "onPause");
    }

    public void onResume()
    {
        Log.v(TAG, "onResume");
    }

    public void onStop()
    {
        Log.v(TAG, "onStop");
    }

    public void onDestroy()
    {
        Log.v(TAG, "onDestroy");
    }

    public COImpl()
    {

    }

    public static COImpl getInstance()
    {
        return COImplHolder.instance;
    }

    private static class COImplHolder
    {
        static final COImpl instance = new COImpl();
    }
}
