/*
 * Builds HTTP requests for session features and sends them through HttpAsyncTask: channel lookup
 * and linking, OTP issue, query and verify, sign-in, token refresh, profiles, and persistent-token
 * sign-in. Each builder puts its arguments into a string map and hands that map, together with the
 * caller's listener, to a new task, so those replies go straight back to the caller. The constants
 * fetch is the one flow whose reply is handled here. getGMC2 may answer at once from saved
 * constants and then still asks the server. getGMC2ToServer retries once on a 502, and parseResult
 * stores the country code, client IP, region and new constants through SessionDataManager before
 * the GetGMC2Listener is called. The class keeps no state of its own beyond constants; shared
 * state lives in SessionDataManager, Configuration and the singletons it calls.
 */
package net.zalvovan.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;
import net.zalvovan.util.CookieHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with package visibility; every request method is fire-and-forget and returns
 * before the reply arrives.
 */
class SessionNetwork {
	private static final String TAG = SessionNetwork.class.getName();
	
	/**
	 * Channel codes are kept as strings because every request parameter in this class is a string.
	 */
	public static final String CHANNEL_EMA = "0"; // 이메일 가입
	public static final String CHANNEL_FACEBOOK = "1"; // Facebook
	public static final String CHANNEL_GOOGLE_PLUS = "5"; // Google+
	
	/**
	 * Default service code, used by the short getGMC2 overload.
	 */
	private static final String SERVICE_CODE = "netmarbles";
	/**
	 * Always sent as the localeCode parameter of the constants request; the caller's locale goes
	 * into the zone parameter instead.
	 */
	private static final String LOCALE = "ko_kr";
	/**
	 * Default constants endpoint; a non-empty Configuration.getGMC2Url() replaces it in getGMC2.
	 */
	private static final String GMC2 = "https://mobileapi.zalvovan.com/v2/commonCs/getKey"; // GMC2 정보를 가져오기 위한 URL
	
    /**
     * Path suffixes are appended directly to the caller's isvrUrl, so that base must not end in a
     * slash or the path would contain a double slash.
     */
    private static final String CHANNEL_GET = "/channel/get";
    private static final String CHANNEL_SET = "/channel/set";
	private static final String SIGN_IN = "/signin";
	private static final String REFRESH = "/refresh";
    private static final String PROFILES = "/profiles";
	
    private static final String REQUEST_OTP_INFO = "/otp";
    private static final String OTP_ISSUE = "/otp/issue";
    private static final String OTP_VERIFY = "/otp/verify";

    
	/**
	 * Looks up a player by channel user key with a GET; the context parameter is not read here.
	 */
	public static void requestPlayerInfoByChannelID(Context context, String isvrUrl, String gameToken, String gameCode, 
	                                                String playerID, String channnelCode, String channelUserKey, String deviceKey, HttpAsyncTaskListener listener) {
        Log.d(TAG, "Request PlayerInfoByChannelID");

        String path = isvrUrl + CHANNEL_GET;
        HttpAsyncTask task = new HttpAsyncTask(path, "GET");
        task.addHeader("Accept", "application/json");

        Map<String, String> params = new HashMap<String, String>();
        params.put("gameToken", gameToken);
        params.put("gameCode", gameCode);
        params.put("playerId", playerID);
        
        params.put("channelCode", channnelCode);
        params.put("channelUserKey", channelUserKey);
        
        params.put("deviceKey", deviceKey);
        
        task.execute(params, listener);
	}
	
    /**
     * Links a channel to the player with a POST; targetPlayerId and nmDeviceKey are sent even when
     * null.
     */
    public static void setChannel(Context context, String isvrUrl, Channel channel, String channelAccessToken, String gameToken, String gameCode, 
                                  String playerID, String deviceKey, String targetPlayerId, String nmDeviceKey, HttpAsyncTaskListener listener) {
        Log.d(TAG, "Request setChannel");

        String path = isvrUrl + CHANNEL_SET;
        HttpAsyncTask task = new HttpAsyncTask(path, "POST");
        task.addHeader("Accept", "application/json");

        Map<String, String> params = new HashMap<String, String>();
        params.put("channelCode", channel.getChannelCode());
        params.put("channelAccessToken", channelAccessToken);
        params.put("gameToken", gameToken);
        params.put("gameCode", gameCode);
        params.put("playerId", playerID);
        
        params.put("deviceKey", deviceKey);
        params.put("targetPlayerId", targetPlayerId);
        params.put("nmDeviceKey", nmDeviceKey);
        
        // for QQ
        if (Channel.QQ == channel) {
            SessionImpl sessionImpl = SessionImpl.getInstance();
            params.put("qqOpenId", sessionImpl.getChannelID(Channel.QQ));
            params.put("qqUserIp", sessionImpl.getClientIP());
            MSDKImpl msdkImpl = MSDKImpl.getInstance();
            params.put("qqAppId", msdkImpl.getQQAppID(context));
            params.put("qqAppKey", msdkImpl.getQQAppKey(context));
        }
        
        // for WeChat
        if (Channel.WeChat == channel) {
            SessionImpl sessionImpl = SessionImpl.getInstance();
            params.put("wechatOpenId", sessionImpl.getChannelID(Channel.WeChat));
            MSDKImpl msdkImpl = MSDKImpl.getInstance();
            params.put("wechatAppId", msdkImpl.getWeChatAppID(context));
            params.put("wechatAppKey", msdkImpl.getWeChatAppKey(context));
        }

        // for CO
        if (Channel.CO == channel) {
            SessionImpl sessionImpl = SessionImpl.getInstance();
            params.put("cosdkOpenId", sessionImpl.getChannelID(Channel.CO));                    
            COImpl coImpl = COImpl.getInstance();
            params.put("cosdkAppId", coImpl.getGlobalAppID(context));
            params.put("cosdkAppSecret", coImpl.getAppSecret(context));
        }

        // for Kakao
        if (Channel.Kakao == channel) {
            // Here the user ID comes from the session, while the token, client ID and SDK version
            // come from the channel singleton.
            String kakaoUserId = SessionImpl.getInstance().getChannelID(Channel.Kakao);
            KakaoImpl kakaoImpl = KakaoImpl.getInstance();
            params.put("kakao_access_token", kakaoImpl.getAccessToken());
            params.put("kakao_user_id", kakaoUserId);
            params.put("kakao_client_id", kakaoImpl.getClientId());
            params.put("kakao_sdkver", kakaoImpl.getVersion());
        }
        
        task.execute(params, listener);
    }
    
    // OTP
    public static class OTPIssueInfos {
        public String playerId;
        public String deviceKey;
        public String gameCode;
        public String gameToken;
        public int otpLength;
        public int otpLifeCycle;
        public int period;
        public String nmDeviceKey;
    }
    
    /**
     * Requests a new OTP; for example, otpLength 6 is sent as "6".
     */
    public static void otpIssue(String isvrUrl, OTPIssueInfos issueInfos, HttpAsyncTaskListener listener) {
        Log.d(TAG, "Request otp issue");

        String path = isvrUrl + OTP_ISSUE;
        HttpAsyncTask task = new HttpAsyncTask(path, "POST");
        task.addHeader("Accept", "application/json");

        Map<String, String> params = new HashMap<String, String>();
        params.put("playerId", issueInfos.playerId);
        params.put("deviceKey", issueInfos.deviceKey);
        params.put("gameCode", issueInfos.gameCode);
        params.put("gameToken", issueInfos.gameToken);
        
        params.put("otpLength", String.valueOf(issueInfos.otpLength));
        params.put("otpLifeCycle", String.valueOf(issueInfos.otpLifeCycle));
        
        // includeHistories is always sent as "true", whatever is in issueInfos.
        params.put("includeHistories", String.valueOf(true));
        params.put("period", String.valueOf(issueInfos.period));
        
        params.put("nmDeviceKey", issueInfos.nmDeviceKey);
        
        task.execute(params, listener);
    }
    
    /**
     * Plain holder for the OTP query arguments; unlike the issue holder, it carries an otpCode and
     * no length or lifetime.
     */
    public static class OTPRequestInfos {
        public String playerId;
        public String deviceKey;
        public String gameCode;
        public String gameToken;
        public String nmDeviceKey;
        public String otpCode;
        public int period;
    }
    
    /**
     * Posts to the OTP info path with the given code, and always asks for histories over the given
     * period.
     */
    public static void requestOTPInfo(String isvrUrl, OTPRequestInfos requestInfos, HttpAsyncTaskListener listener) {
        Log.d(TAG, "Request opt info");

        String path = isvrUrl + REQUEST_OTP_INFO;
        HttpAsyncTask task = new HttpAsyncTask(path, "POST");
        task.addHeader("Accept", "application/json");

        Map<String, String> params = new HashMap<String, String>();
        params.put("playerId", requestInfos.playerId);
        params.put("deviceKey", requestInfos.deviceKey);
        params.put("gameCode", requestInfos.gameCode);
        params.put("gameToken", requestInfos.gameToken);
        
        params.put("otpCode", requestInfos.otpCode);
        
        params.put("includeHistories", String.valueOf(true));
        params.put("period", String.valueOf(requestInfos.period));
        
        params.put("nmDeviceKey", requestInfos.nmDeviceKey);
        
        task.execute(params, listener);
    }
    
    /**
     * Plain holder for OTP verification; no period is sent with it.
     */
    public static class OTPVerifyInfos {
        public String playerId;
        public String deviceKey;
        public String gameCode;
        public String gameToken;
        public String nmDeviceKey;
        public String otpCode;
    }
    
    /**
     * Posts the code for verification; the outcome is left to the caller's listener.
     */
    public static void otpVerify(String isvrUrl, OTPVerifyInfos verifyInfos, HttpAsyncTaskListener listener) {
        Log.d(TAG, "Request otp verify");

        String path = isvrUrl + OTP_VERIFY;
        HttpAsyncTask task = new HttpAsyncTask(path, "POST");
        task.addHeader("Accept", "application/json");

        Map<String, String> params = new HashMap<String, String>();
        params.put("playerId", verifyInfos.playerId);
        params.put("deviceKey", verifyInfos.deviceKey);
        params.put("gameCode", verifyInfos.gameCode);
        params.put("gameToken", verifyInfos.gameToken);

        params.put("otpCode", verifyInfos.otpCode);
        
        params.put("nmDeviceKey", verifyInfos.nmDeviceKey);
        
        task.execute(params, listener);
    }
    
    public static class SignInInfos {
        public String deviceKey;
        public String gameCode;
        public String playerId;
        public String nmDeviceKey;
        public String gameRegion;
    }
    
    /**
     * Posts a sign-in request; gameRegion is the one optional field.
     */
    public static void signIn(String isvrUrl, SignInInfos signInInfos, HttpAsyncTaskListener listener) {
        Log.d(TAG, "Request signIn");

        String path = isvrUrl + SIGN_IN;
        HttpAsyncTask task = new HttpAsyncTask(path, "POST");
        task.addHeader("Accept", "application/json");

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceKey", signInInfos.deviceKey);
        params.put("gameCode", signInInfos.gameCode);
        params.put("playerId", signInInfos.playerId);
        // The gameRegion key is left out entirely when the region is null or empty, rather than
        // being sent as an empty value.
        if (!TextUtils.isEmpty(signInInfos.gameRegion)) {
            params.put("gameRegion", signInInfos.gameRegion);
        }
        params.put("nmDeviceKey", signInInfos.nmDeviceKey);
        
        task.execute(params, listener);
    }
    
    /**
     * Refreshes the game token with a GET carrying the same identity fields as the channel lookup.
     */
    public static void refresh(Context context, String isvrUrl, String deviceKey, String playerID, String gameCode, String gameToken, HttpAsyncTaskListener listener) {
        Log.d(TAG, "Request refresh");

        String path = isvrUrl + REFRESH;
        HttpAsyncTask task = new HttpAsyncTask(path, "GET");
        task.addHeader("Accept", "application/json");

        Map<String, String> params = new HashMap<String, String>();
        params.put("gameToken", gameToken);
        params.put("gameCode", gameCode);
        params.put("playerId", playerID);
        
        params.put("deviceKey", deviceKey);
        
        task.execute(params, listener);
    }
    
    /**
     * Requests profiles for a list of channel keys; channelCode is optional, and the key list must
     * not be null because the loop iterates over it.
     */
    public static void profiles(Context context, String isvrUrl, String deviceKey, String playerID, String channelCode, 
            String gameCode, List<String> channelIDList, String gameToken, HttpAsyncTaskListener listener) {
        Log.d(TAG, "Request profiles");

        String path = isvrUrl + PROFILES;
        HttpAsyncTask task = new HttpAsyncTask(path, "POST");
        task.addHeader("Accept", "application/json");

        Map<String, String> params = new HashMap<String, String>();
        params.put("gameCode", gameCode);
        params.put("playerId", playerID);
        
        if (channelCode != null) {
            params.put("channelCode", channelCode);
        }
        
        // Joins the IDs with commas and no spaces: ["a","b"] gives "a,b", and an empty list still
        // sends channelKeys with an empty value.
        StringBuffer channelStringBuffer = new StringBuffer();
        String key = "channelKeys";
        for (String channelID : channelIDList) {
            if (channelStringBuffer.length() > 0) {
                channelStringBuffer.append(",");
            }
            
            channelStringBuffer.append(channelID);
        }
        params.put(key, channelStringBuffer.toString());
        params.put("gameToken", gameToken);
        
        task.execute(params, listener);
    }

    /**
     * Service code that forces the constants URL onto https in getGMC2.
     */
    public static final String SECURITY = "security";
    /**
     * Parses a constants reply, stores side data, and returns the constants map, or null when no
     * usable constants came back. A null result makes the caller report an error.
     */
    private static Map<String, String> parseResult(Context context, String serviceCode, String localeCode, String json) {
        Map<String, String> constants = null;

        // Empty or null input, and input that is not a JSON object, both yield null without
        // storing anything.
        if (TextUtils.isEmpty(json)) {
            return constants;
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        String jsonString = null;


        // 국가코드 처리
        jsonString = jsonObj.optString("geoLocation", null);
        if (jsonString != null) {

            // The country code is stored and then read back, so the cookies get whatever
            // SessionDataManager keeps rather than the raw reply value. Each domain is set both
            // with and without a leading dot.
            SessionDataManager.setCountryCode(context, jsonString);
            jsonString = SessionDataManager.getCountryCode(context);
            Log.v(TAG, "countryCode : " + jsonString);
            CookieHelper.setCookie(context, ".zalvovan.net", "countryCode", jsonString);
            CookieHelper.setCookie(context, "zalvovan.net", "countryCode", jsonString);
            CookieHelper.setCookie(context, ".zalvovan.com", "countryCode", jsonString);
            CookieHelper.setCookie(context, "zalvovan.com", "countryCode", jsonString);
            CookieHelper.setCookie(context, ".zalvovan.com.cn", "countryCode", jsonString);
            CookieHelper.setCookie(context, "zalvovan.com.cn", "countryCode", jsonString);
        }

        // 클라이언트 아이피
        jsonString = jsonObj.optString("clientIp", null);
        if (jsonString != null) {
            SessionDataManager.setClientIP(context, jsonString);
        }

        // GMC2 서버에대해서 지역정보를 요청했을때 응답값에 같이 줄수 있는 지역정보를 저장함
        jsonString = jsonObj.optString("region", null);
        if (jsonString != null) {
            Log.v(TAG, "update regionInfo from ZalvovanS Server : " + jsonString);
            // The GMC2 region is always saved. The main region is seeded from it only when the
            // region mode is "automatically" (any case) and no region has been saved yet, so an
            // existing choice is never overwritten here.
            SessionDataManager.setGMC2Region(context, jsonString);
            String regionMode = Configuration.getRegionMode();
            if (!TextUtils.isEmpty(regionMode) && regionMode.equalsIgnoreCase("automatically")) {
                String oldRegion = SessionDataManager.getRegion(context);
                if (TextUtils.isEmpty(oldRegion)) { // 지역정보가 지정되어 있지 않은 경우 GMC2 서버의 값을사용함
                    Log.v(TAG, "region is not setting. save region :  " + jsonString);
                    SessionDataManager.setRegion(context, jsonString);
                } else {
                    Log.v(TAG, "already region exist :  " + jsonString);
                }
            }
        }

        String result = null;
        // A missing resCode defaults to 1, so a reply without it is treated like a server error
        // and returns null.
        int resultCode = jsonObj.optInt("resCode", 1);
        // Code 2 means the server's constants match the saved ones. The saved map for the current
        // major version is returned, and an empty saved map becomes null so the caller reports an
        // error.
        if (2 == resultCode) {
            Log.d(TAG, "ZalvovanS constants is equals. return saved data.");
            constants = SessionDataManager.loadConstants(context, serviceCode, localeCode, Configuration.getMajorVersion());
            if (constants != null && constants.size() == 0) {
                constants = null;
            }
        } else if (1 == resultCode) {
            Log.d(TAG, "NetmarblS constants server error. return saved data.");
        } else {
            // Any other code is treated as new constants: the key/value array is parsed, and its
            // raw text is kept for saving.
            JSONArray jsonArray = jsonObj.optJSONArray("result");

            // raw text of the "result" value, without the closing brace of the outer object
            int startIndex = json.indexOf("\"result\":") + "\"result\":".length();
            int endIndex = json.length() - 1;
            result = json.substring(startIndex, endIndex);

            // A missing or empty array leaves constants null, so nothing is saved and the caller
            // sees an error.
            if (jsonArray != null && jsonArray.length() != 0) {
                constants = new HashMap<String, String>();

                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.optJSONObject(i);

                    // Entries that are not objects, or that have an empty or missing key, are
                    // skipped. A missing value is stored as an empty string, and a repeated key
                    // keeps its last value.
                    if (jsonData == null) {
                        continue;
                    }

                    jsonString = jsonData.optString("key", "");

                    if (jsonString.length() == 0) {
                        continue;
                    }

                    constants.put(jsonString, jsonData.optString("value", ""));
                }
                
                Log.v(TAG, "serviceName : " + serviceCode);
                Log.v(TAG, "before save contants, check required urls");
                SessionImpl sessionImpl = SessionImpl.getInstance();
                // Constants are saved only when SessionImpl accepts them for this service code.
                // Otherwise the parsed map is discarded, and the saved copy stays as it was.
                boolean enable = sessionImpl.checkConstants(constants, serviceCode);
                if (enable) {
                    Log.v(TAG, "OK. done");
                    // The raw JSON text of the array is saved, not the parsed map.
                    SessionDataManager.saveConstants(context, serviceCode, localeCode, Configuration.getMajorVersion(), result);

                } else {
                    constants = null;
                    Log.e(TAG, "Required url not contains. check Zalvovan constants server");
                }

            }
        }
        
        return constants;
    }
	
    /**
     * Sends one GET for constants and reports to the listener at most once. isRetryOn502 allows a
     * single retry, because the retry passes false.
     */
    private static void getGMC2ToServer(final Context context, final String serviceCode, final String localeCode, final String gmc2Url, final Map<String, String> params, final GetGMC2Listener listener, final boolean isRetryOn502) {
        Log.d(TAG, "Request zalvovanS constants");

        HttpAsyncTask task = new HttpAsyncTask(gmc2Url, "GET");

        HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {

            @Override
            public void onReceive(Result result, String data) {
                // An HTTP success can still become a failure: when parseResult returns null, the
                // result is replaced with an error code, and the listener gets that result with
                // null data.
                if (result.isSuccess()) {
                    Map<String, String> constants = parseResult(context, serviceCode, localeCode, data);

                    if (constants == null) {
                        result = new Result(196610, "No constants, Error is occured.");
                    }

                    if (listener != null) {
                        listener.onGetGMC2(result, constants);
                    }
                } else {

                    if (502 == result.getCode()) {
                        Log.e(TAG, "GMC2 error HTTP_STATUS_BAD_GATEWAY : Retry = " + (isRetryOn502 ? "true" : "false"));

                        // Only a 502 on the first attempt is retried, with the same URL and
                        // parameters. The retry's own reply then reaches the listener, and this
                        // attempt returns without calling it.
                        if (isRetryOn502) {
                            getGMC2ToServer(context, serviceCode, localeCode, gmc2Url, params, listener, false);
                            return;
                        }
                    }

                    // Every other failure, including a second 502, goes to the listener with null
                    // data.
                    if (listener != null) {
                        listener.onGetGMC2(result, null);
                    }
                }
            }
        };

        task.execute(params, httpAsyncTaskListener);
    }

    /**
     * Short form that uses the default service code and the configured major version as the
     * service version.
     */
    public static void getGMC2(Context context, String gameCode, String localeCode, final GetGMC2Listener listener, boolean useCache) {
        getGMC2(context, SessionNetwork.SERVICE_CODE, Configuration.getMajorVersion(), gameCode, localeCode, listener, useCache);
	}

    /**
     * Fetches constants for a service. When useCache is set and saved constants exist, the
     * listener is answered at once, and the request that follows only refreshes storage.
     */
    public static void getGMC2(Context context, String serviceCode, String serviceVersion, String gameCode, String localeCode, GetGMC2Listener listener, boolean useCache) {
        Log.d(TAG, "Get zalvovanS constants");

        // The saved constants and checksum are keyed by the configured major version, while
        // serviceVersion is only sent to the server.
        String majorVersion = Configuration.getMajorVersion();
        
        if (useCache) {
            Map<String, String> constants = SessionDataManager.loadConstants(context, serviceCode, localeCode, majorVersion);
            // The listener is cleared after the cached answer, so getGMC2ToServer's null checks
            // keep it from being called a second time.
            if (constants.size() > 0) {
                Log.d(TAG, "Already ZalvovanS constants saved. return success");
                Result result = new Result(0, "Success");
                listener.onGetGMC2(result, constants);
                // the server is still asked below to refresh the saved constants, without a callback
                listener = null;
            }
        }

        String gmc2Url = GMC2;
        String configGMC2 = Configuration.getGMC2Url();
        if (!TextUtils.isEmpty(configGMC2)) {
            gmc2Url = configGMC2;
            Log.v(TAG, "GMC2Url is setted. " + gmc2Url);
        }
        // Only a plain http scheme is rewritten; an https URL, such as the default one, is left as
        // it is.
        if (serviceCode.equals(SECURITY)) {
            // serviceCode가 security 인경우에는 https 프로토콜을 사용함
            gmc2Url = gmc2Url.replace("http://", "https://"); 
        }
        // Sends the checksum saved for this service, locale and version; a reply with resCode 2
        // then makes parseResult fall back to the saved constants.
        String checksum = SessionDataManager.loadChecksum(context, serviceCode, localeCode, majorVersion);

        Map<String, String> params = new HashMap<String, String>();
        params.put("serviceCode", serviceCode);        
        params.put("localeCode", LOCALE); // 요청하는 국가코드는 항상 ko_kr 을 사용함
        params.put("version", serviceVersion);
        params.put("zone", localeCode); // 국가코드를 zone으로 사용함
        params.put("gameCode", gameCode);
        params.put("checksum", checksum);
        
        // Sends the device's default time zone ID, such as "Asia/Seoul".
        String timZoneId = TimeZone.getDefault().getID();
        params.put("timeZoneID", timZoneId);

        // 지역정보를 사용함 true
        String regionMode = Configuration.getRegionMode();
        // withRegion is added only in automatic region mode, which matches the condition under
        // which parseResult may seed the saved region.
        if (!TextUtils.isEmpty(regionMode) && regionMode.equalsIgnoreCase("automatically")) {
            Log.v(TAG, "regionMode [automatically]");
            params.put("withRegion", Boolean.TRUE.toString());   
        }
        // The first call always allows one retry on a 502.
        getGMC2ToServer(context, serviceCode, localeCode, gmc2Url, params, listener, true);
	}

    /**
     * Callback for the constants fetch; data is non-null only together with a successful result.
     */
    public static interface GetGMC2Listener {
        public void onGetGMC2(Result result, Map<String, String> data);
    }
    
    /**
     * Posts to isvrUrl itself with no path suffix, sending the persistent token with isPersisted
     * always set to "true".
     */
    public static void applicationSignIn(String isvrUrl, String gameCode, String locale, String persistentToken, HttpAsyncTaskListener listener) {
        Log.d(TAG, "Request applicationSignIn");

        Map<String, String> params = new HashMap<String, String>();
        params.put("persistentSignToken", persistentToken);
        params.put("gameCode", gameCode);
        params.put("locale", locale);
        params.put("isPersisted", "true");

        HttpAsyncTask task = new HttpAsyncTask(isvrUrl, "POST");
        task.addHeader("Accept", "application/json");
        task.execute(params, listener);        
    }
    
}
