/*
 * Implements the SDK's push feature as a process-wide singleton that sets up GCM registration,
 * keeps the device's push record on the push server in step with local state, and schedules local
 * notifications through AlarmManager. initialize must succeed first, because it fills pushUrl, and
 * every server call (update, delete, get, send) refuses to run while pushUrl is empty. The server
 * calls share one pattern: check configuration, pushUrl and context, then post through PushNetwork
 * with a listener that reads the JSON "errorCode" and reports a Result. PushDataManager stores
 * what was last sent, and updatePushInfo compares against it to skip redundant uploads. The local
 * notification methods keep their ID counter and per-ID enable flags in the same storage.
 */
package net.zalvovan.push.impl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Push;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;
import net.zalvovan.impl.ZalvovanLog;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.push.LocalPushService;
import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push pubilc interface main class
 * 
 */
public class PushImpl {

	/**
	 * Stored push-allow flag meaning "disallowed"; updatePushInfo saves 1 when isPushAllowed is
	 * false and 0 when true, and isCanUseNotification blocks only on 1.
	 */
	private static final int PUSH_CONFIG_OFF = 1;
	public static final String TAG = "ZalvovanS.Push";
	/**
	 * Kept after init so it stays reachable through getInitializeListener; init itself reports
	 * only failures to it.
	 */
	private InitializeListener initializeListener;
	/**
	 * When true, updatePushInfo skips the all-fields-unchanged shortcut and always posts to the
	 * server.
	 */
	private boolean isForceUpdate = false;
	private boolean isUsePushUi = true;
	/**
	 * Set from outside through setRegistrationId; updatePushInfo compares it to the saved ID and
	 * sends it to the server.
	 */
	private String registrationId;
	/**
	 * Filled lazily from the manifest meta-data key net.zalvovan.push.senderId unless setSenderId
	 * supplied a value first.
	 */
	private String senderId;
	/**
	 * Read from the session in init; an empty value is what isExistPushUrl treats as "not
	 * initialized".
	 */
	private String pushUrl;
	/**
	 * Hours in 0..24 kept by setIgnoreTime; out-of-range input is stored as 0.
	 */
	private int ignoreStartHour = 0;
	private int ignoreEndHour = 0;
	
	/**
	 * Private so that the only instance is the one built by PushImplHolder.
	 */
	private PushImpl() {
		super();
	}
	
	/**
	 * PushImplHolder is initialized on the first call here, and the JVM runs class initialization
	 * once, so every caller gets the same instance.
	 */
	public static PushImpl getInstance() {
		return PushImplHolder.instance;
	}
	
	/**
	 * Runs after initialize has checked context, listener and permissions. Each failure reports
	 * one Result and stops, in this order: no ApplicationInfo, no sender ID, no push URL, then GCM
	 * errors. A successful GCMRegistrar.register finishes asynchronously, so no success Result is
	 * sent from here.
	 */
	private void init(Context context, InitializeListener initializeListener) {

		this.initializeListener = initializeListener;
		
		// GET_META_DATA is needed so metaData is filled; without it the sender ID lookup below
		// would see null.
		ApplicationInfo applicationInfo = null;;
		try {
			applicationInfo = context.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(
							context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (NameNotFoundException exception) {
			exception.printStackTrace();
		}
		
		// Reached when the package lookup threw; the error is reported rather than continuing with
		// no meta-data.
		if (applicationInfo == null) {
			Result result = new Result(65537, "applicationInfo is null");
			initializeListener.onInitialized(result);
			return;
		}
		
		// A sender ID given earlier through setSenderId is kept; the manifest is read only when
		// none is set.
		if (TextUtils.isEmpty(senderId)) {
			senderId = applicationInfo.metaData != null
					? applicationInfo.metaData.getString("net.zalvovan.push.senderId") : null;
			if (TextUtils.isEmpty(senderId)) {

				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("senderId is null\n");
				stringBuffer.append("please check your AndroidManifest.xml\n");
				stringBuffer.append("<meta-data\n");
				stringBuffer.append("android:name=\"net.zalvovan.push.senderId\"\n");
				stringBuffer.append("android:value=\"@string/senderId\"/>\n");
				Log.e(TAG, stringBuffer.toString());
				
				Result result = new Result(65537, "Initialize failure - senderId is null");
				initializeListener.onInitialized(result);
				return;
				
			}
		}
		
		// The push server base URL comes from the session; every later server call depends on this
		// field being non-empty.
		pushUrl = SessionImpl.getInstance().getUrl("pushUrl");
		if (TextUtils.isEmpty(pushUrl)) {
			Result result = new Result(65537, "push_url is null");
			initializeListener.onInitialized(result);
			return;
		}
		
		// checkDevice and checkManifest throw for an unsupported device or a manifest that is
		// incomplete for GCM; both throws are turned into a 65538 Result instead of escaping.
		try {
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			GCMRegistrar.register(context, senderId);
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			Result result = new Result(65538, e.getMessage());
			initializeListener.onInitialized(result);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Result result = new Result(65538, e.getMessage());
			initializeListener.onInitialized(result);
		}
		
	}
	
	/**
	 * Checks every required permission before returning, so one log message lists all missing
	 * entries at once. For example, lacking INTERNET and WAKE_LOCK gives false and a message with
	 * both uses-permission lines.
	 */
	private boolean checkPermission(Context context) {
		boolean result = true;
		
		StringBuffer strBulider = new StringBuffer();
		strBulider.append("You are not setting uses-permission\n");
		strBulider.append("please check your AndroidManifest.xml\n");
		
		if (!Utils.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			strBulider.append("<uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />\n");
			result = false;
		}
		
		if (!Utils.checkPermission(context, "android.permission.INTERNET")) {
			strBulider.append("<uses-permission android:name=\"android.permission.INTERNET\" />\n");
			result = false;
		}
		
		if (!Utils.checkPermission(context, "android.permission.WAKE_LOCK")) {
			strBulider.append("<uses-permission android:name=\"android.permission.WAKE_LOCK\" />\n");
			result = false;
		}
		
		// reported but not required
		if (!Utils.checkPermission(context, "android.permission.SYSTEM_ALERT_WINDOW")) {
			strBulider.append("<uses-permission android:name=\"android.permission.SYSTEM_ALERT_WINDOW\" />\n");
		}
		
		if (!Utils.checkPermission(context, "com.google.android.c2dm.permission.RECEIVE")) {
			strBulider.append("<uses-permission android:name=\"com.google.android.c2dm.permission.RECEIVE\" />\n");
			result = false;
		}
		
		String packageName = context.getPackageName();
		// The C2D_MESSAGE permission name is built from the app's own package name, e.g.
		// "com.example.game.permission.C2D_MESSAGE".
		if (!Utils.checkPermission(context, packageName + ".permission.C2D_MESSAGE")) {
			strBulider.append("<uses-permission android:name=\"");
			strBulider.append(packageName);
			strBulider.append(".permission.C2D_MESSAGE\" />\n");
			result = false;
		}
		
		if (!result) {
			Log.e(TAG, strBulider.toString());
		}
		
		return result;
		
	}
	
	/**
	 * Entry point for push setup: validates arguments and permissions, then hands off to init.
	 */
	public void initialize(final Context context, final InitializeListener initializeListener) {
		
		// A null context is reported to the listener when there is one; with both null only the
		// log records it.
		if (context == null) {
			String message = "Context is null";
			Log.e(TAG, message);
			if (initializeListener != null) {
				Result result = new Result(196610, message);
				initializeListener.onInitialized(result);
			}
			return;
		}
		
		// Without a listener no failure or outcome could be delivered, so nothing further runs.
		if (initializeListener == null) {
			String message = "initializeListener is null";
			Log.e(TAG, message);
			return;
		}
		
		boolean isPass = checkPermission(context);
		
		if (!isPass) {
			String message = "Permission is required";
			Log.e(TAG, message);
			if (initializeListener != null) {
				Result result = new Result(196612, message);
				initializeListener.onInitialized(result);
			}
			return;
		} 

		init(context, initializeListener);
		
	}

	/**
	 * Any exception from GCMRegistrar is caught and printed, so callers are never interrupted by a
	 * teardown error.
	 */
	public void destroy(Context context) {
		try {
			if (GCMRegistrar.isRegistered(context)) {
				GCMRegistrar.onDestroy(context);		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delivers an update or delete result on the UI thread when the session has an Activity;
	 * otherwise calls the listener directly on the current thread. A null listener means the
	 * result is dropped.
	 */
	private void responseOnUpdate(final UpdatePushListener listener, final Result result) {
		
		if (listener != null) {
			
			Activity activity = SessionImpl.getInstance().getActivity();
			if (activity == null) {
				Log.e(TAG, "activity is null");
				listener.onUpdated(result);
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onUpdated(result);
					}
				});
			}
		}
		
	}
	
	/**
	 * Uploads the device's push settings only when something differs from what was last saved,
	 * unless isForceUpdate is set. Guards run in order: usePush configuration, pushUrl, context,
	 * then the comparison, then gameToken. Because the gameToken check comes after the comparison,
	 * an unchanged state reports Success even with a null token.
	 */
	public void updatePushInfo(Context context, List<String> cookie, String userKey, boolean isPushAllowed, String deviceKey, String gameToken, final UpdatePushListener updatePushListener) {
		
		boolean usePush = Configuration.getUsePush();
		if (!usePush) {
			String message = "usePush is false. If you use this API, set usePush true first";
			Log.e(TAG, message);
			
			Result result = new Result(196611, message);
			responseOnUpdate(updatePushListener, result);
			return;
		}
		
		boolean isExistPushUrl = this.isExistPushUrl();
		if (!isExistPushUrl) {
			String message = "Not initialized";
			Log.e(TAG, message);

			Result result = new Result(65537, message);
			responseOnUpdate(updatePushListener, result);
			return;
		}
		
		if (context == null) {
			String message = "Context is null";
			Log.e(TAG, message);

			Result result = new Result(196610, message);
			responseOnUpdate(updatePushListener, result);
			return;
		}
		
		// Saved values are read through the application context, the same store that the response
		// listener writes to.
		PushDataManager pushDataManager = new PushDataManager(context.getApplicationContext());
		
		String version = Configuration.getSDKVersion();
		String savedVersion = pushDataManager.loadPushVersion();
		
		boolean isExistsVersion = savedVersion != null;
		boolean isSameVersion = false;
		if (isExistsVersion) {
			isSameVersion = savedVersion.equals(version);
		}
		
		String locale = null;
		boolean isExistsLocale = false;
		boolean isSameLocale = false;
		String savedLocale = pushDataManager.loadLocale();
		// Compared as the default Locale's string form, e.g. "en_US".
		locale = Locale.getDefault().toString();
		isExistsLocale = savedLocale != null;
		if (isExistsLocale && locale !=null) {
			isSameLocale = savedLocale.equals(locale);
		}
		
		boolean isExistsAppVersion = false;
		boolean isSameAppVersion = false;
		
		String savedAppVersion = pushDataManager.loadAppversion();
		String appVersion = Utils.getAppVersion(context);
		isExistsAppVersion = savedAppVersion != null;
		if (isExistsAppVersion && appVersion != null) {
			isSameAppVersion = savedAppVersion.equals(appVersion);
		}
		
		boolean isExistsCountryCode = false;
		boolean isSameGeoLocation = false;
		
		String savedCountryCode = pushDataManager.loadGeoLocation();
		String countryCode = SessionImpl.getInstance().getCountryCode();
		isExistsCountryCode = savedCountryCode != null;
		if (isExistsCountryCode && countryCode != null) {
			isSameGeoLocation = savedCountryCode.equals(countryCode);
		}
		
		// Region counts as unchanged when either the saved or the current region is null, so only
		// two different non-null regions force an upload.
		boolean isExistsSavedRegion = false;
		boolean isSameRegion = false;
		
		String savedRegion = pushDataManager.loadRegion();
		String region = SessionImpl.getInstance().getRegion();
		isExistsSavedRegion = savedRegion != null;
		if (isExistsSavedRegion && region != null) {
			isSameRegion = savedRegion.equals(region);
		} else {
			isSameRegion = true;
		}
		
		String savedUserKey = pushDataManager.loadUserKey();
		
		boolean isSameUserKey = false;
		// Two null user keys match; one null and one non-null differ, e.g. saved null and current
		// "u1" gives false.
		if (savedUserKey == null || userKey == null) {
			isSameUserKey = savedUserKey == null && userKey == null;
		} else {
			isSameUserKey = savedUserKey.equals(userKey);
		}

		String savedRegistrationId = pushDataManager.loadRegistrationId();
		
		boolean isSameRegistrationId = false;
		// Decided only by the current ID when either side is null: saved "abc" with current null
		// counts as the same, while saved null with current "abc" counts as changed.
		if (savedRegistrationId == null || registrationId == null) {
			isSameRegistrationId = (registrationId == null);
		} else {
			isSameRegistrationId = savedRegistrationId.equals(registrationId);
		}
		
		// Same encoding as the stored flag: allowed maps to 0, disallowed to 1. After
		// deletePushInfo the stored value is 2, which matches neither, so the next update always
		// posts.
		int iPushAllowed = isPushAllowed ? 0 : 1;
		int savedCkPushAllowed = pushDataManager.loadPushAllowFlag();
		boolean isSameCkPushAllowed = savedCkPushAllowed == iPushAllowed;
		
		if (!isForceUpdate) {
			// All eight comparisons must hold; a single difference, such as a new app version,
			// falls through to the server post.
			if (isSameCkPushAllowed && isSameRegistrationId
					&& isSameUserKey && isSameVersion && isSameLocale
					&& isSameAppVersion && isSameGeoLocation && isSameRegion) {
				StringBuffer strBuffer = new StringBuffer();
				strBuffer.append("savedRegistrationId : ");
				strBuffer.append(savedRegistrationId);
				strBuffer.append("\nsavedVersion : ");
				strBuffer.append(savedVersion);
				strBuffer.append("\nsavedUserKey : ");
				strBuffer.append(savedUserKey);
				strBuffer.append("\nsavedPushAllowFlag : ");
				strBuffer.append(savedCkPushAllowed);
				strBuffer.append("\nsavedLocale : ");
				strBuffer.append(savedLocale);
				strBuffer.append("\nsavedGeoLocation : ");
				strBuffer.append(savedCountryCode);
				strBuffer.append("\nsavedAppVersion : ");
				strBuffer.append(savedAppVersion);
				strBuffer.append("\nsavedRegion : ");
				strBuffer.append(savedRegion);
				strBuffer.append("\nall data is equals. not updated");
				Log.v(TAG, strBuffer.toString());
				
				Result result = new Result(0, "Success");
				responseOnUpdate(updatePushListener, result);
				return;
			}
		}
		
		if (gameToken == null) {
			String message = "gameToken is null";
			Log.e(TAG, message);

			Result result = new Result(196609, message);
			responseOnUpdate(updatePushListener, result);
			return;
		}
		
		// Final copies let the anonymous listener use these locals once the response arrives.
		final PushDataManager pushDataManager_ = pushDataManager;
		final String version_ = version;
		final String userKey_ = userKey;
		final boolean isPushAllowed_ = isPushAllowed;
		final String locale_ = locale;
		final String appVersion_ = appVersion;
		final String countryCode_ = countryCode;
		
		HttpAsyncTaskListener listener = new HttpAsyncTaskListener() {
			@Override
			public void onReceive(Result result, String jsonString) {
				// Stored values change only on a server errorCode of 0; any other outcome leaves
				// the saved state alone, so the next call compares against the old data and
				// retries.
				if (result.isSuccess()) {
					
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						
						// A missing errorCode reads as -1 and is therefore treated as a server
						// error.
						int errorCode = jsonObject.optInt("errorCode", -1);
						
						if (errorCode == 0) {
							// Reads the registrationId field when the response arrives, not when
							// the request was made, so an ID set in between is the one saved.
							pushDataManager_.saveRegistrationId(registrationId);
							pushDataManager_.saveUserKey(userKey_);
							pushDataManager_.savePushVersion(version_);
							pushDataManager_.saveLocale(locale_);
							pushDataManager_.saveAppversion(appVersion_);
							pushDataManager_.saveGeoLocation(countryCode_);

							// Written with the same 0/1 encoding that the comparison above and
							// isCanUseNotification read.
							if (!isPushAllowed_) {
								pushDataManager_.savePushAllowFlag(1);
							} else {
								pushDataManager_.savePushAllowFlag(0);
							}
							
							responseOnUpdate(updatePushListener, result);
							
							ZalvovanLog.updatePush();
							
						} else {
							Result errorResult = new Result(65538, "Push update error code : " + errorCode);
							responseOnUpdate(updatePushListener, errorResult);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();

						Result errorResult = new Result(196613, e.getMessage());
						responseOnUpdate(updatePushListener, errorResult);
					}
					

				} else {
					Result errorResult = new Result(65538, "Push update error " + result);
					responseOnUpdate(updatePushListener, errorResult);
				}
			}
		};
		
		// The request goes out asynchronously; every outcome reaches updatePushListener through
		// responseOnUpdate inside the listener above.
		PushNetwork.postDevicesV3(pushUrl, registrationId, deviceKey, isPushAllowed, userKey, gameToken, appVersion, listener);

		
	}
	
	/**
	 * Removes this device's record from the push server and, on success, resets the saved
	 * registration state so that the next updatePushInfo posts again. It uses the same guard order
	 * as updatePushInfo.
	 */
	public void deletePushInfo(Context context, final UpdatePushListener updatePushListener) {

		boolean usePush = Configuration.getUsePush();
		if (!usePush) {
			String message = "usePush is false. If you use this API, set usePush true first";
			Log.e(TAG, message);
			
			Result result = new Result(196611, message);
			responseOnUpdate(updatePushListener, result);
			return;
		}
		
		boolean isExistPushUrl = this.isExistPushUrl();
		if (!isExistPushUrl) {
			String message = "Not initialized";
			Log.e(TAG, message);

			Result result = new Result(65537, message);
			responseOnUpdate(updatePushListener, result);
			return;
		}
		
		if (context == null) {
			String message = "Context is null";
			Log.e(TAG, message);

			Result result = new Result(196610, message);
			responseOnUpdate(updatePushListener, result);
			return;
		}

		final PushDataManager pushDataManager = new PushDataManager(context.getApplicationContext());
		
		SessionImpl session = SessionImpl.getInstance();
		
		// The device is identified by its Android ID, falling back to the session's device key
		// when that is empty.
		String anid = Utils.getAndroidID(context);
		if (TextUtils.isEmpty(anid)) {
			Log.w(TAG, "deletePushInfo. AndroidID is null");
			anid = session.getDeviceKey();
		}
		
		HttpAsyncTaskListener listener = new HttpAsyncTaskListener() {
			@Override
			public void onReceive(Result result, String jsonString) {				
				if (result.isSuccess()) {
					
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						
						int errorCode = jsonObject.optInt("errorCode", -1);
						
						if (errorCode == 0) {
							// Locale, app version and country code stay saved; the allow flag set
							// to 2 below is enough to make the next update comparison fail.
							pushDataManager.saveRegistrationId(null);
							pushDataManager.saveIsFirstPushRegistration(true);
							pushDataManager.saveUserKey(null);
							pushDataManager.savePushVersion(null);
							// 2 is neither allowed (0) nor disallowed (1); isCanUseNotification
							// blocks only on 1, so local notifications stay usable after a delete.
							pushDataManager.savePushAllowFlag(2);
							
							responseOnUpdate(updatePushListener, result);
							
						} else {
							Result errorResult = new Result(65538, "Push data delete error code : " + errorCode);
							responseOnUpdate(updatePushListener, errorResult);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();

						Result errorResult = new Result(196613, e.getMessage());
						responseOnUpdate(updatePushListener, errorResult);
					}
					

				} else {
					// A transport failure is passed through as is, while update wraps it in a
					// 65538 Result.
					responseOnUpdate(updatePushListener, result);
				}
			}
		};
		
		PushNetwork.deleteDevicesV3(pushUrl, anid, listener);
		
	}
	
	/**
	 * Fetches the server's record for this device and hands the "device" JSON object to the
	 * listener. Every failure path delivers a null object.
	 */
	public void getPushInfo(Context context, final GetRegistedDataListener getRegistedDataListener ) {
		
		boolean usePush = Configuration.getUsePush();
		if (!usePush) {
			String message = "usePush is false. If you use this API, set usePush true first";
			Log.e(TAG, message);
			
			if (getRegistedDataListener != null) {
				Result result = new Result(196611, message);
				getRegistedDataListener.onReceived(result, null);
			}
			return;
		}
		
		boolean isExistPushUrl = this.isExistPushUrl();
		if (!isExistPushUrl) {
			String message = "Not initialized";
			Log.e(TAG, message);
			
			if (getRegistedDataListener != null) {
				Result result = new Result(65537, message);
				getRegistedDataListener.onReceived(result, null);
			}
			return;
		}
		
		if (context == null) {
			String message = "Context is null";
			Log.e(TAG, message);
			
			if (getRegistedDataListener != null) {
				Result result = new Result(196610, message);
				getRegistedDataListener.onReceived(result, null);
			}
			return;
		}
		
		SessionImpl session = SessionImpl.getInstance();
		
		String anid = Utils.getAndroidID(context);
		if (TextUtils.isEmpty(anid)) {
			Log.w(TAG, "getPushInfo. AndroidID is null");
			anid = session.getDeviceKey();
		}

		HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
			@Override
			public void onReceive(Result result, String resultString) {
				// With no listener the response is dropped after the request has already been
				// made.
				if (getRegistedDataListener == null) return;
				if (result.isSuccess()) {
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						
						int errorCode = jsonObject.optInt("errorCode", -1);
						
						if (errorCode == 0) {
							// optJSONObject yields null when "device" is absent, so a success
							// Result may still come with a null pushInfo.
							JSONObject pushInfo = jsonObject.optJSONObject("device");
							Log.i(TAG, "pushInfo : " + pushInfo);
							
							getRegistedDataListener.onReceived(result, pushInfo);
							
						} else {
							Result errorResult = new Result(65538, "get push data server error. errorCode : " + errorCode);
							getRegistedDataListener.onReceived(errorResult, null);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						Result errorResult = new Result(196613, e.getMessage());
						getRegistedDataListener.onReceived(errorResult, null);
					}
					
				} else {
					getRegistedDataListener.onReceived(result, null);
				}
				
			}
		};

		PushNetwork.getDevicesV3(pushUrl, anid, httpAsyncTaskListener);
		
	}

	/**
	 * Sends a push message from the current player to a list of players through the game's push
	 * endpoint. It requires the configuration flag, pushUrl, context, a session game token, a
	 * non-empty message and at least one recipient, and each failure is reported once through the
	 * listener.
	 */
	public void sendPush(Context context, String alertMessage, List<String> toPlayers, Map<String, Object> extraData, final Push.SendPushNotificationListener sendPushNotificationListener) {
		
		boolean usePush = Configuration.getUsePush();
		if (!usePush) {
			String message = "usePush is false. If you use this API, set usePush true first";
			Log.e(TAG, message);
			
			if (sendPushNotificationListener != null) {
				Result result = new Result(196611, message);
				sendPushNotificationListener.onSend(result);
			}
			return;
		}

		boolean isExistPushUrl = this.isExistPushUrl();
		if (!isExistPushUrl) {
			String message = "Not initialized";
			Log.e(TAG, message);
			
			if (sendPushNotificationListener != null) {
				Result result = new Result(65537, message);
				sendPushNotificationListener.onSend(result);
			}
			return;
		}
		
		if (context == null) {
			String message = "Context is null";
			Log.e(TAG, message);
			
			if (sendPushNotificationListener != null) {
				Result result = new Result(196610, message);
				sendPushNotificationListener.onSend(result);
			}			
			return;
		}
		
		SessionImpl session = SessionImpl.getInstance();
		// The sender is the session's player ID, sent as the "userKey" parameter.
		final String senderPlayerID = session.getPlayerID();
		String gameToken = session.getGameToken();
		
		if (gameToken == null) {
			String message = "gameToken is null";
			Log.e(TAG, message);
			
			if (sendPushNotificationListener != null) {
				Result result = new Result(196609, message);
				sendPushNotificationListener.onSend(result);
			}
			return;
		}
		
		if (TextUtils.isEmpty(alertMessage)) {
			String message = "pushMessage is null or size 0";
			Log.e(TAG, message);
			
			if (sendPushNotificationListener != null) {
				Result result = new Result(196610, message);
				sendPushNotificationListener.onSend(result);
			}
			return;
		}
		
		if (toPlayers == null || toPlayers.size() == 0) {
			String message = "toPlayerIDList is null or size 0";
			Log.e(TAG, message);
			
			if (sendPushNotificationListener != null) {
				Result result = new Result(196610, message);
				sendPushNotificationListener.onSend(result);
			}
			return;
		}
		
		// url params make
		final Map<String, Object> params = new HashMap<String, Object>();
		
		
		// message
		JSONObject jsonObject = new JSONObject();
		// extraData entries go into the same JSON object as "alert", so a key "alert" in extraData
		// replaces the message text. A JSONException is only printed and the message is sent with
		// whatever was put before it.
		try {
			jsonObject.put("alert", alertMessage);
			
			if (extraData != null) {
				Set<String> keys = extraData.keySet();
				for (String key : keys) {
					Object value = extraData.get(key);
					jsonObject.put(key, value);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// to
		StringBuffer to = new StringBuffer();
		// Joins recipients with commas and no spaces, e.g. ["p1","p2"] becomes "p1,p2".
		for (String playerID : toPlayers) {
			if (to.length() != 0) to.append(","); 
			to.append(playerID);
		}
		
		// userKey
		params.put("userKey", senderPlayerID);
		
		// to
		params.put("to", to.toString());
		
		// message
		params.put("message", jsonObject.toString());
		

		HttpAsyncTaskListener httpAsyncTaskLitener = new HttpAsyncTaskListener() {
			@Override
			public void onReceive(Result result, final String resultString) {
				
				if (result.isSuccess()) {
					
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						
						int errorCode = jsonObject.optInt("errorCode", -1);
						String errorMessage = jsonObject.optString("errorMessage");
						if (errorCode == 0) {
							// success SendPush
							if (sendPushNotificationListener != null) sendPushNotificationListener.onSend(result);
							
							// Recovers the recipients from the posted "to" value, removing any
							// spaces, and logs one send event per player ID.
							String toStr = (String) params.get("to");
							String[] playerIDs = toStr.replace(" ", "").split(",");
							for (String playerID : playerIDs) {
								ZalvovanLog.sendPush(playerID);
							}
							
						} else {
							Result errorResult = new Result(65538, 
									"send push error. erorrCode : " + errorCode + ", erorMessage : " + errorMessage);
							if (sendPushNotificationListener != null) sendPushNotificationListener.onSend(errorResult);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();

						Result errorResult = new Result(196613, e.getMessage());
						if (sendPushNotificationListener != null) sendPushNotificationListener.onSend(errorResult);
					}

					
				} else {
					if (sendPushNotificationListener != null) sendPushNotificationListener.onSend(result);
				}
				
			}
		};

		// The game code from Configuration and the session game token go with the request; the
		// result arrives through the listener above.
		PushNetwork.postMessagesInGame(pushUrl, Configuration.getGameCode(), params, gameToken, httpAsyncTaskLitener);

	}
	
	/**
	 * Reads the user key last saved by a successful updatePushInfo; it is null after a successful
	 * deletePushInfo.
	 */
	public String getSavedUserKey(Context applicationContext) {
		PushDataManager pushDataManager = new PushDataManager(applicationContext.getApplicationContext());
		String userKey = pushDataManager.loadUserKey();
		return userKey;
	}
	
	/**
	 * Falls back to reading the manifest through the session's application context when no sender
	 * ID is set yet; it can still return null or empty when that context is missing or the
	 * meta-data is absent.
	 */
	public String getSenderID() {
		
		if (TextUtils.isEmpty(this.senderId)) {
			SessionImpl sessionImpl = SessionImpl.getInstance();
			Context context = sessionImpl.getApplicationContext();
			
			if (context != null) { 
				this.checkSenderId(context);
			} else {
				Log.e(TAG, "context is null");
			}
		}
		
		return this.senderId;
		
	}
	
	/**
	 * Only fills an empty sender ID, so a value from setSenderId or an earlier lookup is never
	 * replaced.
	 */
	public void checkSenderId(Context context) {
		if (TextUtils.isEmpty(this.senderId)) {
			this.senderId = Utils.getMetaDataString(context, "net.zalvovan.push.senderId");
		}
	}
	
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	
	public void setIsForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}
	
	public void setIsUsePushUi(boolean isUsePushUi) {
		this.isUsePushUi = isUsePushUi;
	}
	
	public boolean getIsUsePushUi() {
		return this.isUsePushUi;
	}
	
	public String getRegistrationId() {
		return this.registrationId;
	}
	
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}
	
	/**
	 * Accepts hours from 0 to 24 inclusive; each bound is checked on its own, so setIgnoreTime(22,
	 * 30) stores start 22 and end 0.
	 */
	public void setIgnoreTime(int hourStart, int hourEnd) {
		
		int checkStart = hourStart;
		int checkEnd = hourEnd;
		
		if (checkStart < 0 || 24 < checkStart) {
			Log.e(TAG, "Wrong value ignoreStartHour : " + hourStart + "\n" 
					 + "set ignoreStartHour 0");
			checkStart = 0;
		}
		
		if (checkEnd < 0 || 24 < checkEnd) {
			Log.e(TAG, "Wrong value ignoreEndHour : " + hourEnd + "\n" 
					 + "set ignoreEndHour 0");
			checkEnd = 0;
		}
		
		ignoreStartHour = checkStart;
		ignoreEndHour = checkEnd;
		
		StringBuffer strBulider = new StringBuffer();
		strBulider.append("setIgnoreTime Called");
		strBulider.append("\nignoreStartHour : ");
		strBulider.append(ignoreStartHour);
		strBulider.append("\nignoreEndHour : ");
		strBulider.append(ignoreEndHour);
		Log.i(TAG, strBulider.toString());
	}
	
	public int getIgnoreStartHour() {
		return this.ignoreStartHour;
	}
	
	public int getIgnoreEndHour() {
		return this.ignoreEndHour;
	}
	
	
	/**
	 * The single test the server calls use for "initialized": init stores pushUrl only after the
	 * sender ID check passes.
	 */
	private boolean isExistPushUrl() {
		return !TextUtils.isEmpty(pushUrl);
	}
	

	/**
	 * Advances a persisted counter and returns the next local notification ID, saving it so that
	 * the next call continues from there. For example, a saved 5 returns and saves 6.
	 */
	private int generateLocalNotificationID(Context context) {
		PushDataManager pushDataManager = new PushDataManager(context);
		int saveNotificationID = pushDataManager.loadCurrentLocalNotificationID();
		
		int generateNotificationID = saveNotificationID;
		
		// Resetting at Integer.MAX_VALUE keeps the +1 below from overflowing to a negative number,
		// so the next ID is 1.
		if (Integer.MAX_VALUE <= saveNotificationID) {
			generateNotificationID = 0;
			Log.d(TAG, "Saved current Local Notification ID is max value. set default");
		}

		// 20140626 is reserved, skip past it
		if (20140626 == saveNotificationID) {
			generateNotificationID = 20140627;
			StringBuffer strBulider = new StringBuffer();
			strBulider.append("Saved current Local Notification ID is already defined value. set another value.");
			strBulider.append("\ncurrent value : ");
			strBulider.append(saveNotificationID);
			strBulider.append("\nchanged value : ");
			strBulider.append(generateNotificationID);
			Log.d(TAG, strBulider.toString());
		}
		
		int localNotificationID = generateNotificationID + 1;
		Log.d(TAG, "Generate localNotificationID : " + localNotificationID);
		pushDataManager.saveCurrentLocalNotificationID(localNotificationID);
		
		return localNotificationID;
	}
	
	/**
	 * Parses the saved JSON array of {notificationID, isUse} entries. An empty string gives an
	 * empty list, and a JSONException keeps only the entries parsed before it.
	 */
	private static List<Push.UsePush> getUsePushList(Context context) {
		PushDataManager pushDataManager = new PushDataManager(context);
		String jsonArrayString = pushDataManager.loadUseLocalNotifications();
		List<Push.UsePush> usePushList = new ArrayList<Push.UsePush>();
		try {
			if (!TextUtils.isEmpty(jsonArrayString)) {
				JSONArray jsonArray = new JSONArray(jsonArrayString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					boolean isUse = jsonObject.getBoolean("isUse");
					int notificationID = jsonObject.getInt("notificationID");
					Push.UsePush usePush = new Push.UsePush(notificationID, isUse);
					usePushList.add(usePush);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return usePushList;
	}

	
	/**
	 * IDs not in the saved list are allowed; with several entries for the same ID, any entry with
	 * isUse false disables it.
	 */
	public static boolean isCanUseLocalNotification(Context context, int notificationIdParam) {
		List<Push.UsePush> usePushList = getUsePushList(context);
		
		boolean isUseNotification = true;
		
		for (Push.UsePush usePush : usePushList) {
			int notificationID = usePush.getNotificationID();
			if (notificationID == notificationIdParam) {
				boolean isUse = usePush.isUse();
				if (!isUse) {
					isUseNotification = false;
					break;
				}
			} 
		}
		
		return isUseNotification;
	}
	
	/**
	 * Only the "disallowed" flag 1 blocks; the 0 and 2 written by update and delete both allow
	 * notifications.
	 */
	public static boolean isCanUseNotification(Context context) {
		PushDataManager pushDataManager = new PushDataManager(context);
		int savePushAllowFlag = pushDataManager.loadPushAllowFlag();
		
		boolean isCanUsePush = true;
		if (PUSH_CONFIG_OFF == savePushAllowFlag) {
			isCanUsePush = false;
		}
		
		return isCanUsePush;
	}
	
	/**
	 * Schedules one local notification through AlarmManager and returns its generated ID, or -1
	 * when push is disallowed, the given notificationId is disabled, or the trigger time falls
	 * before now. The returned ID is what cancelLocalNotification needs.
	 */
	public int setLocalNotification(Context context, int sec, String message, int notificationId, String soundFileName, Map<String, Object> extraData) {
		
		boolean isCanUsePush = isCanUseNotification(context);
		if (!isCanUsePush) {
			Log.d(TAG, "Can not excute setLocalNotification. cause of setting. notificationId=0, isUse=false");
			return -1;
		}
		
		boolean isCanUseLocalNotification = isCanUseLocalNotification(context, notificationId);
		if (!isCanUseLocalNotification) {
			StringBuffer strBulider = new StringBuffer();
			strBulider.append("Can not excute setLocalNotification. cause of setting.\nnotificationId=");
			strBulider.append(notificationId);
			strBulider.append(", isUse=false");
			Log.d(TAG, strBulider.toString());
			return -1;
		}
		
		Intent intent = new Intent(context, LocalPushService.class);
		intent.putExtra("message", message);
		intent.putExtra("notificationId", notificationId);
		intent.putExtra("soundFileName", soundFileName);
		
		// Intent extras are typed, so String, Integer, Long and Boolean keep their types and any
		// other value, null included, is stored as its String.valueOf text.
		if (extraData != null) {
			Set<String> keys = extraData.keySet();
			for (String key : keys) {
				Object value = extraData.get(key);
				
				if (value instanceof String) {
					intent.putExtra(key, (String) value);
				} else if (value instanceof Integer) {
					intent.putExtra(key, ((Integer) value).intValue());
				} else if (value instanceof Long) {
					intent.putExtra(key, ((Long) value).longValue());
				} else if (value instanceof Boolean) {
					intent.putExtra(key, ((Boolean) value).booleanValue());
				} else {
					intent.putExtra(key, String.valueOf(value));
				}
			}
		}
		
		// The ID is generated and saved before the time check below, so a call rejected there
		// still advances the counter.
		int localNotificationID = generateLocalNotificationID(context);
		
		// The generated ID is the request code, so each scheduled notification gets its own
		// PendingIntent instead of replacing the previous one.
		PendingIntent pendingIntent = PendingIntent.getService(context, localNotificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		long currentTimeMillis = System.currentTimeMillis();
		// sec is widened to long before multiplying, so e.g. sec = 60 adds 60000 ms; for an int
		// sec the check below rejects only a negative value.
		long triggerAtMillis = currentTimeMillis + sec * 1000L;
		
		if (currentTimeMillis > triggerAtMillis) {
			Log.e(TAG, "Can not excute setLocalNotification. cause of paramter[sec]. sec is too big.");
			return -1;
		}
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
		
		StringBuffer strBulider = new StringBuffer();
		strBulider.append("alarmManager setting.\ncurrentTimeMillis : ");
		strBulider.append(currentTimeMillis);
		strBulider.append("\ntriggerAtMillis : ");
		strBulider.append(triggerAtMillis);
		strBulider.append("\nlocalNotificationID : ");
		strBulider.append(localNotificationID);
		Log.d(TAG, strBulider.toString());
		
		return localNotificationID;
	}
	
	/**
	 * Rebuilds a PendingIntent with the same component and request code that setLocalNotification
	 * used; extras do not take part in PendingIntent matching, so the ID alone selects the alarm.
	 * The result is true whether or not an alarm existed.
	 */
	public boolean cancelLocalNotification(Context context, int localNotificationID) {
		
		Intent intent = new Intent(context, LocalPushService.class);
		PendingIntent pendingIntent = PendingIntent.getService(
				context, 
				localNotificationID, 
				intent, 
				PendingIntent.FLAG_CANCEL_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE); 
		alarmManager.cancel(pendingIntent);
		
		Log.v(TAG, "Cancel local notification success");
		
		return true;
		
	}

	public void deleteAllNotification(Context context) {

		// Clears every notification this app has posted, both from server pushes and from local
		// alarms.
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		
	}

	/**
	 * Stores the enable flag for one notification ID, which isCanUseLocalNotification checks
	 * before scheduling. It then reports Success directly, so the listener must not be null.
	 */
	public void setUsePushNotification(Context context, boolean use, int notificationID, Push.SetUsePushNotificationListener setUsePushNotificationListener) {
		PushDataManager pushDataManager = new PushDataManager(context);
		pushDataManager.saveUseLocalNotifications(use, notificationID);
		
		StringBuffer strBulider = new StringBuffer();
		strBulider.append("Saved usePushNotification use : ");
		strBulider.append(use);
		strBulider.append(", notificationID : ");
		strBulider.append(notificationID);
		Log.d(TAG, strBulider.toString());
		
		Result result = new Result(0, "Success");
		setUsePushNotificationListener.onSet(result);
	}
	
	/**
	 * Reports the saved per-ID settings with Success; parse failures show up only as a shorter or
	 * empty list.
	 */
	public void getUsePushNotificationList(Context context, Push.GetUsePushNotificationListListener getUsePushNotificationListListener) {
		List<Push.UsePush> usePushList = getUsePushList(context);
		
		Result result = new Result(0, "Success");
		getUsePushNotificationListListener.onGet(result, usePushList);
	}
	
	/**
	 * Clears the listener saved by init; getInitializeListener returns null afterwards.
	 */
	public void setDefaultInitializeListener() {
		initializeListener = null;
	}
	
	public InitializeListener getInitializeListener() {
		return initializeListener;
	}
	
	public interface GetRegistedDataListener {
		void onReceived(Result result, JSONObject pushInfo);
	}
	
	public interface UpdatePushListener {
		void onUpdated(Result result);
	}
	
	public interface InitializeListener {
		void onInitialized(Result result);
	}
	
	/**
	 * Holder class whose static field is created when getInstance first touches it, giving lazy
	 * creation of the single instance.
	 */
	private static class PushImplHolder {
		static final PushImpl instance = new PushImpl();
	}
}
