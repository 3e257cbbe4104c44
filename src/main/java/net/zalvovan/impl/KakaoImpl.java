package net.zalvovan.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.api.KakaoResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Kakao;
import net.zalvovan.Log;
import net.zalvovan.Result;

import org.json.JSONArray;
import org.json.JSONObject;

public class KakaoImpl {
    private static final String TAG = KakaoImpl.class.getName();
    private com.kakao.api.Kakao kakao;
    private String clientId;

    public interface SignInCallback
    {
        void onSignIn(Result result, String playerID);
    }

    public interface SignOutListener extends Kakao.ResponseListener
    {
        void onSignOut(Result result);
    }

    /**
     * Makes the Kakao SDK object with the client ID and secret of the string resources kakao_client_id and kakao_client_secret.
     */
    public void initialize(Activity activity)
    {
        Context context = activity.getApplicationContext();
        clientId = ChannelFriends.getString(context, "kakao_client_id");
        String clientSecret = ChannelFriends.getString(context, "kakao_client_secret");
        Log.v(TAG, "initialize. clientId : " + clientId);
        kakao = new com.kakao.api.Kakao(context, clientId, clientSecret, "kakao" + clientId + "://exec");
    }

    public String getAccessToken()
    {
        return null == kakao ? null : kakao.getAccessToken();
    }

    public String getClientId()
    {
        return clientId;
    }

    public String getVersion()
    {
        return com.kakao.api.Kakao.SDK_VERSION;
    }

    /**
     * The launch URL of this game, kakao{clientId}://exec..., when a Kakao message started it.
     */
    public String getExecuteUrl()
    {
        Activity activity = SessionImpl.getInstance().getActivity();
        Uri data = null == activity ? null : activity.getIntent().getData();
        if (null == data || !("kakao" + clientId).equals(data.getScheme())) {
            return null;
        }
        return data.toString();
    }

    /**
     * Signs in with the tokens that the Kakao SDK kept from the last sign-in.
     */
    public void persistedSignIn(Context context, SignInCallback callback)
    {
        if (null == kakao || !kakao.hasTokens()) {
            callback.onSignIn(new Result(196609, "Kakao is not logined"), null);
            return;
        }
        requestUserID(callback);
    }

    public void signIn(Activity activity, final SignInCallback callback)
    {
        if (null == kakao) {
            callback.onSignIn(new Result(196611, "Kakao SDK is not initialized"), null);
            return;
        }
        kakao.login(activity, new KakaoResponseHandler() {
            @Override
            public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                requestUserID(callback);
            }

            @Override
            public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                callback.onSignIn(error(kakaoStatus, result), null);
            }
        });
    }

    private void requestUserID(final SignInCallback callback)
    {
        kakao.localUser(new KakaoResponseHandler() {
            @Override
            public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                callback.onSignIn(new Result(0, "Success"), result.optString("user_id"));
            }

            @Override
            public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                callback.onSignIn(error(kakaoStatus, result), null);
            }
        });
    }

    public void signOut(Context context, final SignOutListener listener)
    {
        if (null == kakao) {
            listener.onSignOut(new Result(0, "Success"));
            return;
        }
        kakao.logout(new Listener() {
            @Override
            void onResult(Result result, JSONObject json) {
                listener.onSignOut(result);
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Log.v(TAG, "onActivityResult. requestCode : " + requestCode + ", resultCode : " + resultCode);
    }

    private static Result error(int kakaoStatus, JSONObject result)
    {
        return new Result("KAKAO_DOMAIN", kakaoStatus, null == result ? "Kakao error" : result.optString("message", "Kakao error"));
    }

    /**
     * @return whether Kakao is connected to the player (its channel ID is kept)
     */
    private boolean isLogined()
    {
        return null != kakao && !TextUtils.isEmpty(SessionImpl.getInstance().getChannelID(Channel.Kakao));
    }

    /**
     * A Kakao SDK handler whose answer goes to one method, on the UI thread.
     */
    private abstract static class Listener extends KakaoResponseHandler
    {
        abstract void onResult(Result result, JSONObject json);

        @Override
        public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
            respond(new Result(0, "Success"), result);
        }

        @Override
        public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
            respond(error(kakaoStatus, result), result);
        }

        private void respond(final Result result, final JSONObject json) {
            ChannelFriends.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResult(result, json);
                }
            });
        }
    }

    public void requestMyProfile(final Kakao.RequestMyProfileListener listener)
    {
        if (!isLogined()) {
            listener.onReceived(new Result(196609, "kakao is not logined"), null);
            return;
        }
        kakao.localUser(new Listener() {
            @Override
            void onResult(Result result, JSONObject json) {
                Kakao.KakaoProfile profile = null;
                if (result.isSuccess()) {
                    profile = new Kakao.KakaoProfile(json);
                    profile.setPlayerID(SessionImpl.getInstance().getPlayerID());
                }
                listener.onReceived(result, profile);
            }
        });
    }

    public void requestFriends(final Kakao.RequestFriendsListener listener)
    {
        final List<Kakao.KakaoProfile> appBuddyList = new ArrayList<Kakao.KakaoProfile>();
        final List<Kakao.KakaoProfile> buddyList = new ArrayList<Kakao.KakaoProfile>();
        if (!isLogined()) {
            listener.onReceived(new Result(196609, "kakao is not logined"), appBuddyList, buddyList);
            return;
        }
        kakao.friends(new Listener() {
            @Override
            void onResult(Result result, JSONObject json) {
                if (!result.isSuccess()) {
                    listener.onReceived(result, appBuddyList, buddyList);
                    return;
                }
                final List<Kakao.KakaoProfile> profiles = new ArrayList<Kakao.KakaoProfile>();
                List<String> kakaoIDs = new ArrayList<String>();
                JSONArray friends = json.optJSONArray("friends_info");
                for (int index = 0; null != friends && index < friends.length(); index++) {
                    Kakao.KakaoProfile profile = new Kakao.KakaoProfile(friends.optJSONObject(index));
                    profiles.add(profile);
                    kakaoIDs.add(profile.getKakaoID());
                }
                ChannelFriends.requestPlayerIDs(Channel.Kakao, kakaoIDs, new ChannelFriends.PlayerIDsListener() {
                    @Override
                    public void onReceive(Result result, Map<String, String> playerIDs) {
                        for (Kakao.KakaoProfile profile : profiles) {
                            profile.setPlayerID(playerIDs.get(profile.getKakaoID()));
                            (null != profile.getPlayerID() ? appBuddyList : buddyList).add(profile);
                        }
                        ZalvovanLog.getBuddyList(buddyList.size(), appBuddyList.size(), Channel.Kakao);
                        listener.onReceived(result, appBuddyList, buddyList);
                    }
                });
            }
        });
    }

    public void sendMessage(Kakao.KakaoProfile profile, String templateID, Bitmap image, String executeURL, Map<String, String> tags, final Kakao.SendMessageListener listener)
    {
        if (!isLogined()) {
            listener.onSend(new Result(196609, "kakao is not logined"));
            return;
        }
        Context context = SessionImpl.getInstance().getApplicationContext();
        kakao.sendMessage(context, new Listener() {
            @Override
            void onResult(Result result, JSONObject json) {
                listener.onSend(result);
            }
        }, profile.getKakaoID(), templateID, image, executeURL, tags);
    }

    public void postStory(Activity activity, Bitmap image, String message, String executeURL, final Kakao.PostStoryListener listener)
    {
        if (!isLogined()) {
            listener.onPost(new Result(196609, "kakao is not logined"));
            return;
        }
        kakao.postStory(activity, new Listener() {
            @Override
            void onResult(Result result, JSONObject json) {
                listener.onPost(result);
            }
        }, image, message, executeURL);
    }

    public void unregister(final Kakao.UnregisterListener listener)
    {
        if (!isLogined()) {
            listener.onUnregister(new Result(196609, "kakao is not logined"));
            return;
        }
        kakao.unregister(new Listener() {
            @Override
            void onResult(Result result, JSONObject json) {
                listener.onUnregister(result);
            }
        });
    }

    public KakaoImpl()
    {

    }

    public static KakaoImpl getInstance()
    {
        return KakaoImplHolder.instance;
    }

    private static class KakaoImplHolder
    {
        static final KakaoImpl instance = new KakaoImpl();
    }
}
