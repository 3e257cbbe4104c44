/*
 * Holds the SDK's settings in one lazily created instance. The instance loads them once from the
 * res/xml/nmconfiguration resource when it is first built, and setters and a stored key=value
 * string can override them later. The constructor takes a Context from the session's Activity or
 * from Configuration, then streams the XML through loadXml, whose tag and text pairs fill the
 * fields. checkConfiguration validates the loaded values in a fixed chain, then checks manifest
 * metadata and permissions, logging a sample XML snippet for each problem. Language changes are
 * saved through SessionDataManager and then pushed to SessionImpl.
 */
package net.zalvovan.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.util.Utils;

import org.xmlpull.v1.XmlPullParser;

public class ConfigurationImpl {
    public static final String TAG = ConfigurationImpl.class.getCanonicalName();
    /**
     * Default cap used when the XML gives no valid number; loadXml and setMaxGameLogDataCount can
     * replace it with any non-negative int, including 0.
     */
    public static final int DEFAULT_MAX_GAME_LOG_DATA_COUNT = 50;

    private String gameCode;
    private String zone;
    private String market;
    private boolean useLog = false;
    private boolean usePush = true;
    /**
     * checkConfiguration accepts none, manually and automatically in any letter case, and it
     * lowercases the stored value as a side effect.
     */
    private String regionMode;
    private String gmc2Url;
    private boolean useFixedPlayerID = false;

    /**
     * In seconds; loadXml and setHttpTimeOutSec accept only positive values, so this stays 15
     * until a valid one arrives.
     */
    private int httpTimeOutSec = 15;
    private int maxGameLogDataCount = DEFAULT_MAX_GAME_LOG_DATA_COUNT;
    private int sendGameLogDataIntervalMin = 1; // minute
    /**
     * Assigned only during construction in initWithXml; if no Context was available then, it stays
     * null for the life of the instance, and the checks that need it log and bail out.
     */
    private Context context;

    /**
     * The instance is built when getInstance first touches this holder class, and JVM class
     * initialization guarantees that happens exactly once, even with concurrent callers.
     */
    private static class ConfiguraionImplHolder {
        final static ConfigurationImpl instance = new ConfigurationImpl();
    }

    private ConfigurationImpl() {
        // Set before initWithXml so that a market tag in the XML, if present, overwrites this
        // default.
        market = "google";
        initWithXml();
    }

    /**
     * The first call runs the constructor, so a Context must already be available from SessionImpl
     * or Configuration; the XML is never reread on later calls.
     */
    public static ConfigurationImpl getInstance() {
        return ConfiguraionImplHolder.instance;
    }

    @Override
    public String toString() {
        // Lists every field except context on one line, in a fixed order.
        StringBuffer sb = new StringBuffer();
        sb.append("ConfigurationImpl{");
        sb.append("GameCode=");
        sb.append(gameCode);

        sb.append(", Zone=");
        sb.append(zone);

        sb.append(", Market=");
        sb.append(market);

        sb.append(", UseLog=");
        sb.append(useLog);

        sb.append(", HttpTimeOutSec=");
        sb.append(httpTimeOutSec);

        sb.append(", MaxGameLogDataCount=");
        sb.append(maxGameLogDataCount);

        sb.append(", SendGameLogDataIntervalMin=");
        sb.append(sendGameLogDataIntervalMin);

        sb.append(", RegionMode=");
        sb.append(regionMode);

        sb.append(", UsePush=");
        sb.append(usePush);

        sb.append(", UseFixedPlayerID=");
        sb.append(useFixedPlayerID);

        sb.append(", GMC2Url=");
        sb.append(gmc2Url);

        sb.append('}');

        return sb.toString();
    }

    /**
     * Logs at info level under its own tag: the SDK version, then one line per bundled SDK through
     * the Utils helpers, then a multi-line block of settings framed by start and end markers.
     */
    public void print() {
        String tag = "ZalvovanS";
        final String SEPARATOR = "    ";
        Log.i(tag, "ZalvovanS SDK version " + Configuration.getSDKVersion());

        Utils.printFacebookSDK(tag);
        Utils.printGooglePlaySDK(context, tag);
        Utils.printKakaoSDK(tag);
        Utils.printNaverSDK(tag);
        Utils.printMSDK(tag);
        Utils.printCOSDK(tag);

        StringBuffer sb = new StringBuffer();
        sb.append("<<< Configuration Start >>>\n");
        sb.append(SEPARATOR);
        sb.append("GameCode : ");
        sb.append(gameCode);
        sb.append("\n");
        sb.append(SEPARATOR);
        sb.append("Zone : ");
        sb.append(zone);
        sb.append("\n");
        sb.append(SEPARATOR);
        sb.append("Market : ");
        sb.append(market);
        sb.append("\n");
        sb.append(SEPARATOR);
        sb.append("UseLog : ");
        sb.append(useLog);
        sb.append("\n");
        sb.append(SEPARATOR);
        sb.append("HttpTimeOutSec : ");
        sb.append(httpTimeOutSec);
        sb.append("\n");
        sb.append(SEPARATOR);
        sb.append("MaxGameLogDataCount : ");
        sb.append(maxGameLogDataCount);
        sb.append("\n");
        sb.append(SEPARATOR);
        sb.append("SendGameLogDataIntervalMin : ");
        sb.append(sendGameLogDataIntervalMin);
        sb.append("\n");
        sb.append(SEPARATOR);
        sb.append("RegionMode : ");
        sb.append(regionMode);
        sb.append("\n");
        sb.append(SEPARATOR);
        sb.append("UseFixedPlayerID : ");
        sb.append(useFixedPlayerID);
        sb.append("\n");
        sb.append("<<< Configuration End >>>\n");

        Log.i(tag, sb.toString());
    }

    /**
     * Returns true when the Channel.CO SDK is absent, since there is nothing to verify. Otherwise
     * it reads three metadata keys in the order app.id, app.key, app.secret and stops at the first
     * one that is null or empty. It logs the meta-data element to add and returns false, so at
     * most one missing key is reported per call.
     */
    private boolean checkCOSDKConfig() {
        String key;
        boolean result = true;

        boolean isContatins = Utils.checkSDK(Channel.CO);
        if (!isContatins) {
            net.zalvovan.Log.v(TAG, "COSDK not included");
        } else {
            key = "cosdk.global.app.id";
            String appId = Utils.getMetaDataString(context, key);
            if (TextUtils.isEmpty(appId)) {
                StringBuffer sb = new StringBuffer();
                sb.append(key + " not found\n");
                sb.append("please check your AndroidManifest.xml\n");
                sb.append("<meta-data\n");
                sb.append("android:name=\"" + key + "\"\n");
                sb.append("android:value=\"@string/cosdkGlobalAppID\"/>\n");
                net.zalvovan.Log.e(TAG, sb.toString());
                result = false;
            } else {
                key = "cosdk.global.app.key";
                String appKey = Utils.getMetaDataString(context, key);
                if (TextUtils.isEmpty(appKey)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(key + " not found\n");
                    sb.append("please check your AndroidManifest.xml\n");
                    sb.append("<meta-data\n");
                    sb.append("android:name=\"" + key + "\"\n");
                    sb.append("android:value=\"@string/cosdkGlobalAppKey\"/>\n");
                    net.zalvovan.Log.e(TAG, sb.toString());
                    result = false;
                } else {
                    key = "cosdk.global.app.secret";
                    String appSecret = Utils.getMetaDataString(context, key);
                    if (TextUtils.isEmpty(appSecret)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(key + " not found\n");
                        sb.append("please check your AndroidManifest.xml\n");
                        sb.append("<meta-data\n");
                        sb.append("android:name=\"" + key + "\"\n");
                        sb.append("android:value=\"@string/cosdkGlobalAppSecret\"/>\n");
                        net.zalvovan.Log.e(TAG, sb.toString());
                        result = false;
                    } else {
                        net.zalvovan.Log.v(TAG, "configuraion is setted.");
                    }
                }
            }

        }

        return result;
    }

    /**
     * Returns true only when the Channel.GooglePlus SDK is present and the gms version metadata
     * reads non-zero. A missing library is only a warning, and checkConfiguration discards the
     * result, so neither case blocks configuration.
     */
    private boolean checkIncludeGooglePlayServiceLibrary() {
        boolean result = false;
        boolean isContatins = Utils.checkSDK(Channel.GooglePlus);
        if (!isContatins) {
            net.zalvovan.Log.w(TAG, "google-play-services-library not included");
        } else {
            String key = "com.google.android.gms.version";
            int version = Utils.getMetaDataInteger(context, key);
            net.zalvovan.Log.v(TAG, key + " : " + version);
            // A value of 0 is taken to mean the entry is absent from the manifest.
            if (version == 0) {
                StringBuffer sb = new StringBuffer();
                sb.append(key + " not found\n");
                sb.append("please check your AndroidManifest.xml\n");
                sb.append("<meta-data\n");
                sb.append("android:name=\"" + key + "\"\n");
                sb.append("android:value=\"@integer/google_play_services_version\"/>\n");
                net.zalvovan.Log.e(TAG, sb.toString());
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Only logs and changes no result. The drawable named push_icon is looked up only for apps
     * whose targetSdkVersion is 21 or higher; lower targets skip the lookup.
     */
    private void checkPushIcon() {
        if (context == null) {
            net.zalvovan.Log.e(TAG, "context is null");
            return;
        }
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();

        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if(ai.targetSdkVersion >= 21) {
                int pushIconId = Utils.getDrawableId(context, "push_icon");
                // Android never hands out 0 as a valid resource ID, so 0 is read as no such
                // drawable.
                if (pushIconId == 0) {
                    net.zalvovan.Log.w(TAG, "\"push_icon\" is not contations at res. please check your resources");
                } else {
                    net.zalvovan.Log.v(TAG, "\"push_icon\" founded");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be resolved, only the stack trace is printed and the
            // icon check is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Returns false when context is null or when any required permission is missing, and gathers
     * the missing ones into one manifest snippet logged as an error. The SYSTEM_ALERT_WINDOW and
     * two C2D checks at the top, and checkPushIcon, only warn and never change the result. The one
     * exception is that SYSTEM_ALERT_WINDOW becomes required when Channel.QQ is bundled.
     */
    private boolean checkPermission() {
        boolean result = true;

        if (context == null) {
            net.zalvovan.Log.e(TAG, "context is null");
            return false;
        }

        // Kept in a variable because the Channel.QQ block below reuses it instead of checking
        // again.
        boolean overlayPermission
                = Utils.checkPermission(context, "android.permission.SYSTEM_ALERT_WINDOW");
        if (!overlayPermission) {
            net.zalvovan.Log.w(TAG, "\"android.permission.SYSTEM_ALERT_WINDOW\" permission denied");
        }

        boolean c2dmReceivePermission
                = Utils.checkPermission(context, "com.google.android.c2dm.permission.RECEIVE");
        if (!c2dmReceivePermission) {
            net.zalvovan.Log.w(TAG, "com.google.android.c2dm.permission.RECEIVE\" permission denied");
        }

        boolean c2dmMessagePermission
                = Utils.checkPermission(context, context.getPackageName() + ".permission.C2D_MESSAGE");
        if (!c2dmMessagePermission) {
            net.zalvovan.Log.w(TAG, context.getPackageName() + ".permission.C2D_MESSAGE permission denied");
        }

        checkPushIcon();

        // The snippet header is built now but closed and logged only if something below is
        // missing. For example, lacking only INTERNET logs the header, one uses-permission line
        // and the closing tags.
        StringBuffer sb = new StringBuffer();
        sb.append("Check AndroidManifest.xml\n");
        sb.append("<manifest>\n");
        sb.append("   <application>\n");
        
        // These five are required for every app, whichever SDKs are bundled.
        boolean permission = Utils.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        if (!permission) {
            sb.append("       <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />\n");
            result = false;
        }

        permission = Utils.checkPermission(context, "android.permission.INTERNET");
        if (!permission) {
            sb.append("       <uses-permission android:name=\"android.permission.INTERNET\" />\n");
            result = false;
        }

        permission = Utils.checkPermission(context, "android.permission.VIBRATE");
        if (!permission) {
            sb.append("       <uses-permission android:name=\"android.permission.VIBRATE\" />\n");
            result = false;
        }

        permission = Utils.checkPermission(context, "android.permission.WAKE_LOCK");
        if (!permission) {
            sb.append("       <uses-permission android:name=\"android.permission.WAKE_LOCK\" />\n");
            result = false;
        }

        permission = Utils.checkPermission(context, "android.permission.GET_TASKS");
        if (!permission) {
            sb.append("       <uses-permission android:name=\"android.permission.GET_TASKS\" />\n");
            result = false;
        }

        // Extra permissions that are required only when Channel.QQ is bundled.
        boolean isExistMSDK = Utils.checkSDK(Channel.QQ);
        if (isExistMSDK) {
            permission = Utils.checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.ACCESS_WIFI_STATE\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.ACCESS_FINE_LOCATION\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.CHANGE_WIFI_STATE");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.CHANGE_WIFI_STATE\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.READ_PHONE_STATE");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.READ_PHONE_STATE\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.RESTART_PACKAGES");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.RESTART_PACKAGES\" />\n");
                result = false;
            }

            if (!overlayPermission) {
                sb.append("       <uses-permission android:name=\"android.permission.SYSTEM_ALERT_WINDOW\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.BLUETOOTH");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.BLUETOOTH\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.BLUETOOTH_ADMIN");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.RECEIVE_BOOT_COMPLETED");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.RECEIVE_BOOT_COMPLETED\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.BROADCAST_STICKY");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.BROADCAST_STICKY\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.WRITE_SETTINGS");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.WRITE_SETTINGS\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.KILL_BACKGROUND_PROCESSES");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.KILL_BACKGROUND_PROCESSES\" />\n");
                result = false;
            }
        }

        // Channel.CO adds two requirements. If Channel.QQ is also bundled and these are missing,
        // each appears twice in the snippet, because both blocks append independently.
        boolean isExistCOSDK = Utils.checkSDK(Channel.CO);
        if (isExistCOSDK) {
            permission = Utils.checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.ACCESS_WIFI_STATE\" />\n");
                result = false;
            }

            permission = Utils.checkPermission(context, "android.permission.READ_PHONE_STATE");
            if (!permission) {
                sb.append("       <uses-permission android:name=\"android.permission.READ_PHONE_STATE\" />\n");
                result = false;
            }
        }

        // The closing tags are added only on failure, so a passing check logs nothing here.
        if (!result) {
            sb.append("   </application>\n");
            sb.append("</manifest>");

            net.zalvovan.Log.e(TAG, sb.toString());
        }

        return result;
    }

    /**
     * Each step runs only if the previous one passed: gameCode, zone, regionMode, then market, the
     * gms metadata, the Channel.CO metadata and finally permissions. Returns true only when all of
     * those pass. The first failure logs a sample XML element and leaves the result false. For
     * example, zone "Real" passes because comparisons ignore case, while "prod" logs "zone is
     * wrong" and returns false.
     */
    public boolean checkConfiguration() {
        boolean result = false;

        if (TextUtils.isEmpty(gameCode)) {
            StringBuffer sb = new StringBuffer();
            sb.append("gameCode is not setting.\n");
            sb.append("<!-- set your issued gameCode -->\n");
            sb.append("<gameCode>banana</gameCode>");
            net.zalvovan.Log.e(TAG, sb.toString());
        } else {
            if (TextUtils.isEmpty(zone)) {
                StringBuffer sb = new StringBuffer();
                sb.append("zone is not setting.\n");
                sb.append("<!-- dev, real -->\n");
                sb.append("<zone>real</zone>");
                net.zalvovan.Log.e(TAG, sb.toString());
            } else {

                net.zalvovan.Log.v(TAG, "check zone");
                // Only dev, beta, alpha and real are accepted, in any letter case; the zone field
                // keeps its original spelling.
                if (zone.equalsIgnoreCase("dev")
                        || zone.equalsIgnoreCase("beta")
                        || zone.equalsIgnoreCase("alpha")
                        || zone.equalsIgnoreCase("real")) {
                    // regionMode : none , manually, automatically
                    if (TextUtils.isEmpty(regionMode)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("regionMode is not setting.\n");
                        sb.append("<!-- none , manually, automatically -->\n");
                        sb.append("<regionMode>none</regionMode>");
                        net.zalvovan.Log.e(TAG, sb.toString());

                    } else {
                        // This writes back to the field, so after a passing check getRegionMode
                        // returns e.g. "manually" for an XML value of "Manually".
                        regionMode = regionMode.toLowerCase(Locale.getDefault());
                        if (regionMode.equalsIgnoreCase("none")
                                || regionMode.equalsIgnoreCase("manually")
                                || regionMode.equalsIgnoreCase("automatically")) {
                            // An empty market is not fatal: it is reset to google with a warning,
                            // and the chain continues.
                            if(TextUtils.isEmpty(market)) {
                                StringBuffer sb = new StringBuffer();
                                sb.append("nmconfiguration.xml is wrong.\n");
                                sb.append("market is not setting.\n");
                                sb.append("<!-- google, tStore, olleh, nStore, uPlus -->\n");
                                sb.append("<market>google</market>");
                                net.zalvovan.Log.w(TAG, sb.toString());
                                market = "google";
                            }

                            // The return value is not used, so any problem found here only appears
                            // in the log.
                            checkIncludeGooglePlayServiceLibrary();

                            // Permissions are checked only when the Channel.CO metadata passes,
                            // and that check's result becomes this method's result.
                            if (checkCOSDKConfig()) {
                                result = checkPermission();
                            }
                        } else {
                            net.zalvovan.Log.e(TAG, "regionMode is wrong : " + regionMode);
                        }
                    }
                } else {
                    net.zalvovan.Log.e(TAG, "zone is wrong : " + zone);
                }

            }
        }

        return result;
    }

    /**
     * Applies one override from the stored custom configuration. Keys match ignoring case, and
     * only zone, useLog and useTraceLog are known; any other key is logged and ignored. Boolean
     * values follow Boolean.parseBoolean, so only "true" in any case gives true, and anything
     * else, such as "yes" or "1", gives false.
     */
    private void setDynamicConfiguration(String key, String value) {

        if (TextUtils.isEmpty(key)) {
            Log.w(TAG, "key is null or empty");
            return;
        }

        if (TextUtils.isEmpty(value)) {
            Log.w(TAG, "value is null or empty");
            return;
        }

        if (key.equalsIgnoreCase("zone")) {
            zone = value;
            Log.d(TAG, "Set custom configuration. " + key + " : " + value);
        } else if (key.equalsIgnoreCase("useLog")) {
            useLog = Boolean.parseBoolean(value);
            Log.d(TAG, "Set custom configuration. " + key + " : " + value);
        } else if (key.equalsIgnoreCase("useTraceLog")) {
             boolean useTraceLog = Boolean.parseBoolean(value);
             Log.d(TAG, "set " + key + " : " + value);
             // Not stored in this object: it sets a static flag on the SDK's own Log class, which
             // affects every caller of that class.
             net.zalvovan.Log.useTraceLog = useTraceLog;
        } else {
            Log.w(TAG, "Wrong key name key : " + key + ", value : " + value);
        }
    }

    /**
     * Parses pairs joined by '&', each written key=value; null or empty input does nothing. For
     * example, "zone=dev&useLog=true" sets zone to dev and useLog to true. A pair without '='
     * yields a null value, which setDynamicConfiguration rejects. "a=b=c" keeps only "b", because
     * just the first two split pieces are read. Pairs apply left to right, so a repeated key ends
     * with its last value.
     */
    private void initDynamicConfigurationValue(String value) {
        Log.v(TAG, "initDynamicConfigurationValue : " + value);
        if (!TextUtils.isEmpty(value)) {
            String[] configurations = value.split("&");
            for (String configuration : configurations) {
                String[] values = configuration.split("=");
                String key = values.length > 0 ? values[0] : null;
                String v = values.length > 1 ? values[1] : null;
                setDynamicConfiguration(key, v);
            }
        }
    }

    /**
     * With no Context it warns and applies nothing. Otherwise it reassigns the same fields loadXml
     * filled, so zone and useLog from the stored string win over the XML values.
     */
    public void checkDynamicConfiguration() {

        if (context == null) {
            net.zalvovan.Log.w(TAG, "context is null");
            return;
        }

        String value = SessionDataManager.getCustomConfiguration(context);
        initDynamicConfigurationValue(value);
    }

    private void initWithXml() {
        // The session Activity is tried first; it serves as a fallback when Configuration has no
        // context.
        Activity activity = SessionImpl.getInstance().getActivity();
        if (activity != null) {
            context = activity;
        }

        // This local shadows the field, which is why the field is written through this.context
        // from here on; a non-null value here replaces the Activity chosen above.
        Context context = Configuration.getContext();
        if (context != null) {
            this.context = context;
        }

        if (this.context == null) {
            Log.e(TAG, "context is null");
            return;
        } else {
            int resId = this.context.getResources().getIdentifier("nmconfiguration",
                    "xml", this.context.getPackageName());
            // getIdentifier returns 0 when no res/xml/nmconfiguration resource exists; every field
            // then keeps its default.
            if (resId == 0) {
                net.zalvovan.Log.e(TAG, "res/xml/nmconfiguration.xml file is not found.");
            } else {
                XmlResourceParser parser = this.context.getResources().getXml(resId);
                loadXml(parser);
            }
        }
    }

    /**
     * Walks the pull-parser events once, remembering the most recent start-tag name and assigning
     * each text event to the field that name selects, with names compared ignoring case. Unknown
     * tag names are skipped. Any exception ends the loop, for example a NumberFormatException from
     * a digit string too large for int such as "99999999999". Fields already assigned keep their
     * values, and the rest keep their defaults.
     */
    private void loadXml(XmlPullParser parser) {
        try {
            String name = null;
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();

                } else if (eventType == XmlPullParser.TEXT) {
                    if (name.equalsIgnoreCase("gameCode")) {
                        gameCode = parser.getText();

                    } else if (name.equalsIgnoreCase("zone")) {
                        zone = parser.getText();

                    } else if (name.equalsIgnoreCase("market")) {
                        market = parser.getText();

                    } else if (name.equalsIgnoreCase("useLog")) {
                        useLog = Boolean.parseBoolean(parser.getText());

                    } else if (name.equalsIgnoreCase("httpTimeOutSec")) {
                        String value = parser.getText();
                        // isDigitsOnly rejects signs and decimal points, so "-5" and "1.5" are
                        // logged as not digits, and a parsed 0 is rejected as well; each case
                        // leaves the previous value, 15 by default.
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            int valueInteger = Integer.parseInt(value);
                            if (valueInteger > 0) {
                                httpTimeOutSec = valueInteger;
                            } else {
                                net.zalvovan.Log.e(TAG, "httpTimeOutSec <= 0");
                            }
                        } else {
                            net.zalvovan.Log.e(TAG, "httpTimeOutSec is null or empty or not digits");

                        }
                    } else if (name.equalsIgnoreCase("maxGameLogDataCount")) {
                        String value = parser.getText();
                        // Unlike httpTimeOutSec, invalid text here is skipped without a log, and 0
                        // is accepted.
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            maxGameLogDataCount = Integer.parseInt(parser.getText());
                        }
                    } else if (name.equalsIgnoreCase("sendGameLogDataIntervalMin")) {
                        String value = parser.getText();
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            sendGameLogDataIntervalMin = Integer.parseInt(parser.getText());
                        }
                    } else if (name.equalsIgnoreCase("regionMode")) {
                        regionMode = parser.getText();

                    } else if (name.equalsIgnoreCase("usePush")) {
                        usePush = Boolean.parseBoolean(parser.getText());
                        
                    } else if (name.equalsIgnoreCase("useFixedPlayerID")) {
                        useFixedPlayerID = Boolean.parseBoolean(parser.getText());
                        
                    } else if (name.equalsIgnoreCase("gmc2Url")) {
                        gmc2Url = parser.getText();
                    }
                }

                // Moves to the next event; reaching END_DOCUMENT ends the loop.
                eventType = parser.next();
            }

        } catch (Exception e) {
            net.zalvovan.Log.w(TAG, "nmconfiguration.xml file parsing fail.");
            e.printStackTrace();
        }
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }


    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getMarket() {
        return market;
    }

    /**
     * Known names match ignoring case and are stored in a fixed spelling, so "TSTORE" becomes
     * "tStore". Null or empty falls back to google, and any other text is stored as given after a
     * warning.
     */
    public void setMarket(String market) {

        if (TextUtils.isEmpty(market)) {
            this.market = "google";
        } else if (market.equalsIgnoreCase("nStore")) {
            this.market = "nStore";
        } else if (market.equalsIgnoreCase("olleh")) {
            this.market = "olleh";
        } else if (market.equalsIgnoreCase("tStore")) {
            this.market = "tStore";
        } else if (market.equalsIgnoreCase("google")) {
            this.market = "google";
        } else {
            net.zalvovan.Log.w(TAG, "Undefined value. " + market);
            this.market = market;
        }
    }

    public void setUsePush(boolean value) {
        usePush = value;
    }

    public boolean getUsePush() {
        return usePush;
    }

    public boolean getUseLog() {
        return useLog;
    }

    public void setUseLog(boolean value) {
        useLog = value;
    }

    public String getRegionMode() {
        return regionMode;
    }

    public void setRegionMode(String value) {
        regionMode = value;
    }

    public int getHttpTimeOutSec() {
        return httpTimeOutSec;
    }

    public void setHttpTimeOutSec(int value){
        // Zero and negative values are logged and ignored, so the current timeout stays in effect.
        if (value <= 0) {
            net.zalvovan.Log.e(TAG, "httpTimeOutSec >= 0");
        } else {
            httpTimeOutSec = value;
        }
    }

    public int getMaxGameLogDataCount() {
        return maxGameLogDataCount;
    }

    public void setMaxGameLogDataCount(int value) {
        maxGameLogDataCount = value;
    }

    public int getSendGameLogDataIntervalMin() {
        return sendGameLogDataIntervalMin;
    }

    public void setSendGameLogDataIntervalMin(int value) {
        sendGameLogDataIntervalMin = value;
    }

    public boolean getUseFixedPlayerID() {
        return useFixedPlayerID;
    }

    public void setUseFixedPlayerID(boolean value) {
        useFixedPlayerID = value;
    }

    public String getGMC2Url() {
        return gmc2Url;
    }

    public void setGMC2Url(String value) {
        gmc2Url = value;
    }

    public int getUpdateGMC2DataIntervalHour() {
        return 0;
    }

    public void setUpdateGMC2DataIntervalHour(int updateGMC2DataIntervalHour) {
        return;
    }

    public String getLanguage() {
        // Reads whatever SessionDataManager holds for the Context captured at construction.
        return SessionDataManager.getLanguage(context);
    }

    /**
     * Needs an exact match, ignoring case, against a fixed list that includes both underscore and
     * hyphen forms. "EN-us" passes, while "en" alone or "en_GB" fails because neither is listed.
     */
    private boolean checkLanguage(String language) {
        boolean isPass = false;

        final String[] languages = {
          "ko_KR", "ko-KR", "ko", "en_US", "en-US", "ja_JP", "ja-JP", "ja",
          "th_TH", "th-TH", "th", "zh_CN", "zh-CN", "zh_Hans", "zh-Hans",
          "zh_TW", "zh-TW", "zh_Hant", "zh-Hant", "tr_TR", "tr-TR", "tr",
          "ar_EG", "ar-EG", "ar"
        };

        for (String k : languages) {
            if (k.equalsIgnoreCase(language)) {
                isPass = true;
                break;
            }
        }
        return isPass;
    }

    /**
     * Skips checkLanguage, so any string, including null, is saved before SessionImpl is told to
     * apply it.
     */
    public void setCustomLanguage(String language) {
        SessionDataManager.setLanguage(context, language);
        net.zalvovan.Log.d(TAG, "Save language : " + language );

        SessionImpl session = SessionImpl.getInstance();
        session.setLanguage();
    }

    public void setLanguage(String language) {
        // A null language skips validation and is saved as is. An empty string is accepted without
        // a list lookup. Anything else must pass checkLanguage, or the method logs and returns
        // without saving or notifying the session.
        if(language != null) {
            boolean isPass = (language.length() == 0) ? true : checkLanguage(language);
            if (!isPass) {
                net.zalvovan.Log.e(TAG, "Invalid language : " + language);
                return;
            }
        }

        // Saved before session.setLanguage(), which takes no argument, so the new value is already
        // stored when the session applies it.
        SessionDataManager.setLanguage(context, language);
        net.zalvovan.Log.d(TAG, "Save language : " + language);

        SessionImpl session = SessionImpl.getInstance();
        session.setLanguage();
    }

}
