package net.zalvovan.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.consts.CallbackFlag;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.consts.TokenType;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.util.Utils;

public class MSDKImpl implements WGPlatformObserver {
    private static final String TAG = MSDKImpl.class.getName();
    private boolean initialized = false;
    private SignInCallback signInCallback;
    private PersonsCallback personsCallback;
    private Channel personsChannel;
    private boolean personsFriends;

    public interface SignInCallback
    {
        void onSignIn(Result result, String userID, String accessToken);
    }

    public interface SignOutCallback
    {
        void onSignOut(Result result);
    }

    // What QQ's and WeChat's profiles share: a Tencent person, with the player id of the game's server
    public static class PersonProfile
    {
        private final String playerID;
        protected final PersonInfo person;

        protected PersonProfile(PersonInfo person, String playerID)
        {
            this.person = person;
            this.playerID = playerID;
        }

        public String getPlayerID()
        {
            return playerID;
        }

        public String getNickname()
        {
            return person.nickName;
        }

        public String getProfileImageURL()
        {
            return person.pictureLarge;
        }

        public String getProfileThumbnailImageURL()
        {
            return person.pictureSmall;
        }

        public String getProvince()
        {
            return person.province;
        }

        public String getGender()
        {
            return person.gender;
        }

        public String getCity()
        {
            return person.city;
        }

        public String getGpsCity()
        {
            return person.gpsCity;
        }

        public float getDistance()
        {
            return person.distance;
        }

        public boolean isFriend()
        {
            return person.isFriend;
        }

        public long getTimestamp()
        {
            return person.timestamp;
        }

        public String getLang()
        {
            return person.lang;
        }

        public String getCountry()
        {
            return person.country;
        }

        @Override
        public String toString()
        {
            return getClass().getSimpleName() + "{playerID=" + playerID + ",openId=" + person.openId + ",nickname=" + person.nickName + "}";
        }
    }

    public interface PersonsCallback
    {
        void onReceived(Result result, List<PersonInfo> persons, Map<String, String> playerIDs);
    }

    /**
     * Initializes MSDK with the app IDs and keys of the meta-data msdk.qq.app.id/key and msdk.wechat.app.id/key.
     */
    public void initialize()
    {
        Context context = SessionImpl.getInstance().getApplicationContext();
        MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        baseInfo.qqAppId = getQQAppID(context);
        baseInfo.qqAppKey = getQQAppKey(context);
        baseInfo.wxAppId = getWeChatAppID(context);
        baseInfo.wxAppKey = getWeChatAppKey(context);
        WGPlatform.Initialized(SessionImpl.getInstance().getActivity(), baseInfo);
        WGPlatform.WGSetObserver(this);
        initialized = true;
    }

    public String getQQAppID(Context context)
    {
        return Utils.getMetaDataString(context, "msdk.qq.app.id");
    }

    public String getQQAppKey(Context context)
    {
        return Utils.getMetaDataString(context, "msdk.qq.app.key");
    }

    public String getWeChatAppID(Context context)
    {
        return Utils.getMetaDataString(context, "msdk.wechat.app.id");
    }

    public String getWeChatAppKey(Context context)
    {
        return Utils.getMetaDataString(context, "msdk.wechat.app.key");
    }

    public void QQSignIn(SignInCallback callback)
    {
        signIn(EPlatform.ePlatform_QQ, callback);
    }

    public void WeChatSignIn(SignInCallback callback)
    {
        signIn(EPlatform.ePlatform_Weixin, callback);
    }

    public void QQAutoSignIn(SignInCallback callback)
    {
        autoSignIn(EPlatform.ePlatform_QQ, callback);
    }

    public void weChatAutoSignIn(SignInCallback callback)
    {
        autoSignIn(EPlatform.ePlatform_Weixin, callback);
    }

    private void signIn(EPlatform platform, SignInCallback callback)
    {
        if (!initialized) {
            callback.onSignIn(new Result(196611, "MSDK is not initialized"), null, null);
            return;
        }
        signInCallback = callback;
        WGPlatform.WGLogin(platform);
    }

    /**
     * Signs in with the login that MSDK kept, if it is of the platform.
     */
    private void autoSignIn(EPlatform platform, SignInCallback callback)
    {
        LoginRet ret = new LoginRet();
        if (!initialized || platform.val() != WGPlatform.WGGetLoginRecord(ret) || CallbackFlag.eFlag_Succ != ret.flag) {
            callback.onSignIn(new Result(196609, platform + " is not logined"), null, null);
            return;
        }
        callback.onSignIn(new Result(0, "Success"), ret.open_id, getToken(ret, EPlatform.ePlatform_QQ.val() == ret.platform ? TokenType.eToken_QQ_Access : TokenType.eToken_WX_Access));
    }

    @Override
    public void OnLoginNotify(LoginRet ret)
    {
        Log.v(TAG, "OnLoginNotify flag : " + ret.flag + ", desc : " + ret.desc + ", platform : " + ret.platform);
        SignInCallback callback = signInCallback;
        signInCallback = null;
        if (null == callback) {
            return;
        }
        if (CallbackFlag.eFlag_Succ == ret.flag) {
            callback.onSignIn(new Result(0, "Success"), ret.open_id, getToken(ret, EPlatform.ePlatform_QQ.val() == ret.platform ? TokenType.eToken_QQ_Access : TokenType.eToken_WX_Access));
        } else {
            callback.onSignIn(new Result("MSDK_DOMAIN", ret.flag, "MSDK login fail : " + ret.desc), null, null);
        }
    }

    private static String getToken(LoginRet ret, int type)
    {
        for (TokenRet token : ret.token) {
            if (type == token.type) {
                return token.value;
            }
        }
        return null;
    }

    /**
     * MSDK keeps one login, of QQ or of WeChat: it is logged out unless its channel is still connected (SessionImpl
     * clears the channel it signs out first), so that signing out the other platform leaves it.
     */
    public void signOut(SignOutCallback callback)
    {
        LoginRet ret = new LoginRet();
        int platform = initialized ? WGPlatform.WGGetLoginRecord(ret) : 0;
        Channel channel = EPlatform.ePlatform_QQ.val() == platform ? Channel.QQ : Channel.WeChat;
        if (0 != platform && TextUtils.isEmpty(SessionImpl.getInstance().getChannelID(channel))) {
            WGPlatform.WGLogout();
        }
        callback.onSignOut(new Result(0, "Success"));
    }

    /**
     * Asks MSDK for the profile (friends false) or the game friends of the QQ or WeChat account; the friends get
     * their player IDs from the auth server. The callback runs on the UI thread.
     */
    public void requestPersons(Channel channel, boolean friends, PersonsCallback callback)
    {
        if (!initialized || TextUtils.isEmpty(SessionImpl.getInstance().getChannelID(channel))) {
            callback.onReceived(new Result(196609, channel + " is not logined"), new ArrayList<PersonInfo>(), new HashMap<String, String>());
            return;
        }
        personsCallback = callback;
        personsChannel = channel;
        personsFriends = friends;
        if (Channel.QQ == channel) {
            if (friends) WGPlatform.WGQueryQQGameFriendsInfo(); else WGPlatform.WGQueryQQMyInfo();
        } else {
            if (friends) WGPlatform.WGQueryWXGameFriendsInfo(); else WGPlatform.WGQueryWXMyInfo();
        }
    }

    @Override
    public void OnRelationNotify(RelationRet ret)
    {
        Log.v(TAG, "OnRelationNotify flag : " + ret.flag + ", desc : " + ret.desc);
        final PersonsCallback callback = personsCallback;
        personsCallback = null;
        if (null == callback) {
            return;
        }
        final List<PersonInfo> persons = new ArrayList<PersonInfo>(ret.persons);
        final Map<String, String> playerIDs = new HashMap<String, String>();
        if (CallbackFlag.eFlag_Succ != ret.flag || !personsFriends) {
            final Result result = CallbackFlag.eFlag_Succ == ret.flag ? new Result(0, "Success") : new Result("MSDK_DOMAIN", ret.flag, "MSDK query fail : " + ret.desc);
            for (PersonInfo person : persons) {
                playerIDs.put(person.openId, SessionImpl.getInstance().getPlayerID());
            }
            ChannelFriends.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onReceived(result, persons, playerIDs);
                }
            });
            return;
        }
        List<String> openIDs = new ArrayList<String>();
        for (PersonInfo person : persons) {
            openIDs.add(person.openId);
        }
        ChannelFriends.requestPlayerIDs(personsChannel, openIDs, new ChannelFriends.PlayerIDsListener() {
            @Override
            public void onReceive(Result result, Map<String, String> playerIDs) {
                ZalvovanLog.getBuddyList(persons.size() - playerIDs.size(), playerIDs.size(), personsChannel);
                callback.onReceived(result, persons, playerIDs);
            }
        });
    }

    /**
     * @return the token for payments: QQ's pay token, or WeChat's access token
     */
    public String getPayToken()
    {
        LoginRet ret = new LoginRet();
        int platform = initialized ? WGPlatform.WGGetLoginRecord(ret) : 0;
        if (EPlatform.ePlatform_QQ.val() == platform) {
            return getToken(ret, TokenType.eToken_QQ_Pay);
        }
        return EPlatform.ePlatform_Weixin.val() == platform ? getToken(ret, TokenType.eToken_WX_Access) : null;
    }

    public String getPfKey()
    {
        return initialized ? WGPlatform.WGGetPfKey() : null;
    }

    public String getPf(String gameCustomInfo)
    {
        return initialized ? WGPlatform.WGGetPf(gameCustomInfo) : null;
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

    public MSDKImpl()
    {

    }

    public static MSDKImpl getInstance()
    {
        return MSDKImplHolder.instance;
    }

    private static class MSDKImplHolder
    {
        static final MSDKImpl instance = new MSDKImpl();
    }
}
