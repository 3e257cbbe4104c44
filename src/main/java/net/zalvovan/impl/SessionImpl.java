/*
 * Keeps one process-wide session that loads a service constant table, signs a player in against
 * the auth server, and links, switches or unlinks third-party login channels for that player.
 * initialize() fetches the constants through SessionNetwork.getGMC2; while the status is NONE or
 * INITIALIZING, signIn calls are parked as Runnables in the shared queue and replayed when the
 * fetch finishes. A successful sign-in fills gameToken, cipherKeyList, hmacInfoList and player,
 * and the channel, cipher, refresh and OTP calls read these, so they depend on signIn having
 * succeeded first. Connecting a channel logs in through that channel's wrapper, asks the server
 * which players own the IDs, and then either links directly or returns ChannelConnectOption
 * choices that selectChannelConnectOption later acts on. Listener callbacks are posted to the UI
 * thread when an Activity is set; otherwise they run on the thread that delivered the result.
 */
package net.zalvovan.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.nhn.android.naverlogin.OAuthLoginDefine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.zalvovan.Channel;
import net.zalvovan.Cipher;
import net.zalvovan.CipherType;
import net.zalvovan.Configuration;
import net.zalvovan.Facebook;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.Session;
import net.zalvovan.Session.ChannelConnectOption;
import net.zalvovan.Session.ChannelConnectOptionType;
import net.zalvovan.Session.ChannelSignInListener;
import net.zalvovan.Session.ConnectToChannelListener;
import net.zalvovan.Session.CopyPlayerIDWithOTPListener;
import net.zalvovan.Session.DisconnectFromChannelListener;
import net.zalvovan.Session.IssueOTPListener;
import net.zalvovan.Session.OTPAuthenticationHistory;
import net.zalvovan.Session.OTPInfo;
import net.zalvovan.Session.RequestOTPInfoListener;
import net.zalvovan.Session.SelectChannelConnectOptionListener;
import net.zalvovan.Session.SignInListener;
import net.zalvovan.attribution.AttributionNetwork;
import net.zalvovan.attribution.AttributionNetwork.AttributionData;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;
import net.zalvovan.customersupport.impl.CustomerSupportImpl;
import net.zalvovan.impl.NaverImpl.AutoSignInCallback;
import net.zalvovan.impl.SessionNetwork.GetGMC2Listener;
import net.zalvovan.impl.SessionNetwork.OTPIssueInfos;
import net.zalvovan.impl.SessionNetwork.OTPRequestInfos;
import net.zalvovan.impl.SessionNetwork.OTPVerifyInfos;
import net.zalvovan.impl.SessionNetwork.SignInInfos;
import net.zalvovan.impl.log.LogManager;
import net.zalvovan.popup.impl.PopupImpl;
import net.zalvovan.push.impl.PushDataManager;
import net.zalvovan.push.impl.PushImpl;
import net.zalvovan.push.impl.PushImpl.UpdatePushListener;
import net.zalvovan.uiview.UiViewImpl;
import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is used as a singleton through getInstance(). Its state is read and written from
 * UI-thread callbacks, network listeners and pool threads, which is why the status, flag, activity
 * and listener fields are volatile. The annotation turns off Android lint's DefaultLocale check
 * for the whole class.
 */
@SuppressLint("DefaultLocale")
public class SessionImpl {

	/**
	 * Lifecycle stages of the session in ascending order. The int value, not the ordinal, drives
	 * compare(), so a new stage needs a value that keeps this order. checkSessionStatus uses
	 * compare(INITIALIZED) < 0 to catch NONE and INITIALIZING in one test.
	 */
	public enum SessionStatus {
		
		NONE(0),
		INITIALIZING(1),
		INITIALIZED(2),
		SIGNIN_COMPLETE(3);
		
		/**
		 * Rank used by compare(). Each constant sets it once through the constructor.
		 */
		int value;
		public int getValue() {
			return value;
		}
		
		SessionStatus(int value) {
			this.value = value;
		}
		
		/**
		 * Works like a Comparator result built from the stored values: 1 if this stage is later,
		 * -1 if earlier, 0 if equal. Example: INITIALIZING(1).compare(INITIALIZED(2)) gives -1,
		 * and SIGNIN_COMPLETE(3).compare(INITIALIZED(2)) gives 1.
		 */
		public int compare(SessionStatus target) {
			
			int result = 0;
			if(this.value > target.getValue()) {
				result = 1;
			}
			else if(this.value < target.getValue()) {
				result = -1;
			}
			return result;
		}
	}
	
	/**
	 * Log tag is the fully qualified class name, net.zalvovan.impl.SessionImpl.
	 */
	private static final String TAG = SessionImpl.class.getName();
	
	/**
	 * onActivityResult compares the incoming requestCode with these values to decide which channel
	 * handler gets the result: GooglePlus, EveryZalvovan, Kakao and Naver respectively. The Kakao
	 * value is checked last and only when the Kakao SDK is present.
	 */
	private final int REQUEST_CODE_RESOLVE_ERR               = 20140709;
	private final int REQUEST_CODE_EVERYNETMARBLE_LOGIN      = 20140724;
	private final int REQUEST_CODE_KAKAO_DEFAULT_ACTIVITY_CODE = 17797;
	private final int REQUEST_CODE_NAVER_LOGIN               = 20141210;
	
	// ZalvovanS Constants
	public static final String[] NETMARBLES_URLS = {"achievementViewUrl","attributionUrl","achievementUrl","applicationSignUrl","authUrl","consultHomeUrl","consultUrl","couponUrl","gameInfoUrl","imageUploadServerUrl","loginUrl","logUrl","marblePopUrl","noticeUrl","pushUrl","reviewInfoUrl","reviewUrl","taskStatementUrl","webviewUrl","freeChargeUrl","cafeUrl","latencyUrl"};
	/**
	 * Required constant keys for serviceCode "security" in checkConstants. NETMARBLES_URLS just
	 * above lists the keys for "netmarbles", which is the set initialize() checks against the
	 * fetched table.
	 */
	public static final String[] SECURITY_URLS = {"iv","key","salt"};
	
	/**
	 * Shared worker pool with 8 core threads, up to 32, and extra threads dropped after 20 idle
	 * seconds. It is fed by a bounded queue of 128. With a bounded queue, ThreadPoolExecutor adds
	 * threads beyond the core only when the queue is full. A task submitted while 32 threads are
	 * busy and 128 tasks are queued is rejected by the executor's default policy, which throws
	 * RejectedExecutionException.
	 */
	private ThreadPoolExecutor threadPool = null;
	private ArrayBlockingQueue<Runnable> blockingQueue = null;
	
	/**
	 * Second pool with the same sizes and its own 128-slot queue, handed out by getLogThreadPool
	 * for log work. Log tasks therefore do not take slots in the session pool's queue.
	 */
	private ThreadPoolExecutor logThreadPool = null;
	private ArrayBlockingQueue<Runnable> logBlockingQueue = null;
	
	/**
	 * Holds the signIn Runnables that checkSessionStatus adds while the constants are not loaded.
	 * The GMC2 listener in initialize() empties it. The volatile keyword applies to the reference;
	 * the LinkedList itself has no locking.
	 */
	private volatile Queue<Runnable> queue = null;
	/**
	 * Starts as NONE in the constructor. initialize() sets INITIALIZING before the fetch. The
	 * constants callback sets INITIALIZED on success, or NONE on failure or when required keys are
	 * missing.
	 */
	private volatile SessionStatus sessionStatus = null;
	/**
	 * Set to true by signIn once any channel produced connect options. channelLoginByForce reads
	 * it to run that channel's auto sign-in before forcing a link, and resets it afterwards.
	 */
	private boolean isProceedAutoChannelSignIn = false;
	/**
	 * Set in onStop when another package's activity is on top, and cleared in onResume after the
	 * foreground log is sent. Each background period therefore produces at most one foreground
	 * event.
	 */
	private volatile boolean isBackGround = false;
	/**
	 * Guard against overlapping signIn calls. checkSessionStatus sets it when it accepts a call,
	 * and the response paths of signIn clear it.
	 */
	private volatile boolean isCalledSignIn = false;
	/**
	 * Guard against overlapping connectToChannel calls. It is set just before the gameToken check,
	 * and responseOnConnect clears it on every outcome.
	 */
	private volatile boolean isCalledConnectToChannel = false;
	/**
	 * Marks that the pending connect is for Channel.WeChat. When this is set, onResume clears both
	 * connect flags.
	 */
	private volatile boolean isCalledConnectToChannelWeChat = false;
	
	/**
	 * Current player ID. initialize() fills it from storage or a new ID, and the force-link,
	 * new-player and OTP copy flows replace it.
	 */
	private String playerID;
	/**
	 * Null until signIn succeeds. A null or empty gameToken is treated as signed out by
	 * connectToChannel, getChannelID, onPause and the OTP calls. resetSession and
	 * copyPlayerIDWithOTP set it back to null.
	 */
	private String gameToken;
	/**
	 * Object from the sign-in response whose "keyInfos" array getCipherDataAtCipherKeyList
	 * searches.
	 */
	private JSONObject cipherKeyList;
	/**
	 * HMAC data from the sign-in response. It is stored, and resetSession and copyPlayerIDWithOTP
	 * clear it.
	 */
	private JSONObject hmacInfoList;
	/**
	 * Top-level "player" object from the sign-in response. Its per-channel ID keys drive the
	 * channel checks, and getPlayer() returns it.
	 */
	private JSONObject player;

	/**
	 * Channel ID already mapped to the current player, saved when a non-Kakao conflict path offers
	 * options. channelLoginByForce compares it with the chosen option's channel ID, and the force
	 * calls reset it to null after answering.
	 */
	private String savedChannelIDAtForce;
	
	/**
	 * Key/value table from getGMC2, null until the first successful fetch. getUrl checks for null,
	 * but signIn, setChannelId, requestPlayerInfoByChannelID, the force paths and onPause call
	 * constants.get directly. Those calls require initialize() to have succeeded first.
	 */
	private Map<String, String> constants;
	
	/**
	 * Host Activity, used to post callbacks to the UI thread and to start channel logins. When it
	 * is null, responses run on the calling thread and getApplicationContext falls back to
	 * Configuration.getContext().
	 */
	private volatile Activity activity = null;
	/**
	 * Receives the result of every channel auto sign-in through responseChannelSignIn. It is set
	 * or removed with setChannelSignInListener.
	 */
	private volatile ChannelSignInListener channelSignInListener = null;
	/**
	 * One-shot listener that channelLoginByForce installs. responseChannelSignIn calls it once and
	 * then clears it.
	 */
	private volatile ChannelSignInListener selectChannelConnectOptionChannelSignInListener = null;

	/**
	 * 생성시에 필요한 멤버변수 할당과 스레드 생성
	 */
	private SessionImpl() {
		// 큐
		this.queue = new LinkedList<Runnable>();
		// The status starts at NONE, so the first signIn makes checkSessionStatus queue the
		// request and start initialize().
		this.sessionStatus = SessionStatus.NONE;
		// 스레드
		blockingQueue = new ArrayBlockingQueue<Runnable>(128);
		// Both pools are created when the holder creates the instance, so they exist before any
		// method runs.
		threadPool = new ThreadPoolExecutor(8, 32, 20, TimeUnit.SECONDS, blockingQueue);
		// 스레드(넷마블 로그용)
		logBlockingQueue = new ArrayBlockingQueue<Runnable>(128);
		// The log pool gets its own queue object, which getLogThreadPool reuses if it has to
		// rebuild the pool.
		logThreadPool = new ThreadPoolExecutor(8, 32, 20, TimeUnit.SECONDS, logBlockingQueue);
	}

	// Static Holder
	private static class SessionImplHolder {
		/**
		 * Holder idiom: the JVM creates the instance once, the first time getInstance() touches
		 * this class. Class initialization is locked by the JVM, so no explicit synchronization is
		 * needed.
		 */
		private static final SessionImpl instance = new SessionImpl();
	}

	/**
	 * @return 싱글톤 인스턴스
	 */
	public static SessionImpl getInstance() {
		// Every caller shares this one instance and its fields.
		return SessionImplHolder.instance;
	}
	
	/**
	 * Returns the live pending queue, not a copy. Anything added here runs during the next drain
	 * in initialize()'s callback.
	 */
	public Queue<Runnable> getQueue() {
		return this.queue;
	}
	/**
	 * 스레드 풀이 종료된 경우 새로 생성해서 반환한다.
	 * 
	 * @return Thread Pool
	 */
	public ThreadPoolExecutor getThreadPool() {
		// isTerminated() is true only after shutdown and after every task has finished. The pool
		// is replaced only in that state; any other state, including one still shutting down,
		// returns the existing pool. The replacement pool takes the same blockingQueue object.
		if (this.threadPool.isTerminated()) {
			this.threadPool = null;
			this.threadPool = new ThreadPoolExecutor(8, 32, 20, TimeUnit.SECONDS, blockingQueue);
		}
		return this.threadPool;
	}

	/**
	 * 로그용 스레드 풀이 종료된 경우 새로 생성해서 반환한다.
	 * 
	 * @return Thread Pool
	 */
	public ThreadPoolExecutor getLogThreadPool() {
		// Same rule as getThreadPool, applied to the log pool and logBlockingQueue.
		if (this.logThreadPool.isTerminated()) {
			this.logThreadPool = null;
			this.logThreadPool = new ThreadPoolExecutor(8, 32, 20, TimeUnit.SECONDS, logBlockingQueue);
		}
		return this.logThreadPool;
	}
	
	/**
	 * @return Status
	 */
	public SessionStatus getStatus() {
		// Returns the current SessionStatus stage, read without locking.
		return this.sessionStatus;
	}
	
	/**
	 * @param key 주소값에 대한 키
	 * @return 해당하는 주소값
	 */
	public String getUrl(String key) {
		
		// Returns null both when the constants are not loaded yet and when the key is absent, so
		// callers cannot tell those two cases apart.
		String url = null;
		
		if(this.constants != null) {
			if(this.constants.containsKey(key)) {
				url = this.constants.get(key);
			}
		}
		
		return url;
	}
	
	/**
	 * @return 로그인 시 얻어온 player 정보
	 */
	public JSONObject getPlayer() {
		// Last player object stored by signIn or newIssuedPlayerIDAndSetChannel. It is null before
		// sign-in or when the response had no "player" field.
		return this.player;
	}
	
	/**
	 * 액티비티를 설정한다.
	 * 
	 * @param activity Activity
	 */
	public void setActivity(Activity activity) {
		// Call this before initialize(). initializeChannelImpl, the Facebook request paths and
		// naverChannelLogout call methods on the activity without a null check.
		this.activity = activity;
	}
	
	/**
	 * @return Activity
	 */
	public Activity getActivity() {
		
		return this.activity;
	}
	
	/**
	 * 액티비티가 null 일 경우 Configuration 에 저장된 Context 객체를 반환. Context 의 null 여부는 반환 값을 통해서 판단할 것
	 * 
	 * @return Context
	 */
	public Context getApplicationContext() {
		
		// Prefers the activity's application context and falls back to Configuration.getContext().
		// Either may be null, so callers that need a context check the returned value.
		return this.activity != null ? this.activity.getApplicationContext() : Configuration.getContext();
	}
	
	/**
	 * 푸시 정보를 업데이트 한다.<br>
	 * Configuration 의 usepush가 false 일 경우 push data 를 update 하지 않는다.
	 * 
	 * @param playerID Player ID
	 * @param gameToken Game Token
	 */
	private void updatePush(String playerID, String gameToken) {
		
		// The push update is skipped completely when push is turned off in Configuration.
		final boolean usePush = Configuration.getUsePush();
		if(!usePush) {
			net.zalvovan.Log.v(TAG, "try to updatePush. but usePush is false");
			return;
		}
		
		PushDataManager saveDataManager = new PushDataManager(getApplicationContext());
		// The stored flag is an int. The check below turns it into a boolean.
		int pushAllowFlagInteger = saveDataManager.loadPushAllowFlag();
		// Only a stored value of 1 means push is not allowed; any other value counts as allowed.
		// Example: 0 gives true and 1 gives false.
		boolean pushAllowFlag = pushAllowFlagInteger == 1 ? false : true;
		// NMDeviceKey 세팅
		String nmDeviceKey = Utils.getAndroidID(getApplicationContext());
		if(TextUtils.isEmpty(nmDeviceKey)) {
			Log.w(TAG, "updatePush. AndroidID is null");
			nmDeviceKey = getDeviceKey();
		}
		
		PushImpl pushImpl = PushImpl.getInstance();
		// The update result is ignored, so a failed push update is neither retried nor reported
		// here.
		pushImpl.updatePushInfo(getApplicationContext(), null, playerID, pushAllowFlag, nmDeviceKey, gameToken, new UpdatePushListener() {
			
			@Override
			public void onUpdated(Result result) {
				
			}
		});
	}
	
	/**
	 * 상수 테이블에 서비스 코드별 필수 키가 모두 존재하는지 확인한다.
	 * 
	 * @param constants 상수 테이블
	 * @param serviceCode 서비스 코드
	 * @return 성공 여부
	 */
	public boolean checkConstants(Map<String, String> constants, String serviceCode) {
		
		// Default
		boolean result = true;
		// Error text collects one line per missing key, so a single log entry lists all of them.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("Required url not contains");
		
		// A null or empty serviceCode fails before any key lookup.
		if(TextUtils.isEmpty(serviceCode)) {
			Log.e(TAG, "serviceCode is null or empty");
			result = false;
			return result;
		}
		
		String[] urls = null;
		// The serviceCode match ignores case, so "Netmarbles" or "SECURITY" also select a key
		// list. Any other code fails.
		if(serviceCode.equalsIgnoreCase("netmarbles")) {
			urls = NETMARBLES_URLS;
		}
		else if(serviceCode.equalsIgnoreCase("security")) {
			urls = SECURITY_URLS;
		}
		else {
			Log.e(TAG, "Invalid serviceCode : " + serviceCode);
			result = false;
			return result;
		}
		
		// 필수 항목 체크
		for(String url : urls) {
			// The loop keeps going past the first missing key so that every missing key reaches
			// the log. Only the presence of a key is checked; a key mapped to an empty string
			// passes. Example: a table without authUrl and logUrl returns false and logs both
			// names.
			if(!constants.containsKey(url)) {
				stringBuffer.append("\n :" + url);
				result = false;
			}
			else {
				String value = constants.get(url);
				net.zalvovan.Log.v(TAG, url + " : " + value);
			}
		}
		
		if(result == false) {
			net.zalvovan.Log.e(TAG, stringBuffer.toString());
		}
		
		return result;
	}
	
	/**
	 * 푸시 SDK 초기화. usePush 값이 true 경우에만 초기화를 시킨다.
	 */
	private void initializeComponent() {
		
		// Push is initialized only when usePush is true. updatePush runs after a successful
		// asynchronous initialization.
		final boolean usePush = Configuration.getUsePush();
		
		if(usePush) {
			Log.v(TAG, "usePush is true. start push initialize...");
			PushImpl pushImpl = PushImpl.getInstance();
			// onInitialized reads playerID and gameToken when it fires, not when initialize was
			// requested. A token set by a sign-in that finished in between is used.
			pushImpl.initialize(getApplicationContext(), new PushImpl.InitializeListener() {

				@Override
				public void onInitialized(Result result) {
					
					if(result.isSuccess()) {
						// 초기화 성공시 푸시 정보를 업데이트 한다.
						updatePush(playerID, gameToken);
						
					}
				}
			});
		}
		else {
			Log.v(TAG, "usePush is false. could not push initialized");
		}
	}
	
	/**
	 * 필요한 경우 독립된 스레드(1초 지연 후 실행)로 Language를 설정한다.<br>
	 * 컴포넌트 같은 필요한 것들을 초기화 한다.
	 */
	private void initializeSessionImpl() {
		
		// The default language is stored as the device locale in lower case with '_' replaced by
		// '-'. Example: ko_KR becomes "ko-kr". setLanguage turns '-' back into '_' before building
		// a Locale.
		Locale locale = Locale.getDefault();
		SessionDataManager.setDefaultLanguage(getApplicationContext(), locale.toString().toLowerCase(locale).replace("_", "-"));
		
		// SDK_INT 10 or lower runs language and push setup on a pool thread after a one-second
		// sleep. Higher versions run both directly on the calling thread.
		if(Build.VERSION.SDK_INT <= 10)
		{
			getThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					// An interrupted sleep is only printed, and setup still continues right away.
					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {

						e.printStackTrace();
					}
					
					Log.v(TAG, "Android sdk version : " + Build.VERSION.SDK_INT);
					
					setLanguage();
					initializeComponent();
				}
			});
		}
		else { // Gingerbread보다 높은 버전에서는 Language를 즉시 적용
			// setLanguage needs the activity. Without one it only logs, but initializeComponent
			// still runs.
			setLanguage();
			initializeComponent();
		}
	}
	
	/**
	 * Adservice 에게 게임의 런칭여부를 전송한다.
	 */
	public synchronized void sendAppLaunch() {
		
		net.zalvovan.Log.v(TAG, "sendAppLaunch. start");
		
		String adKeyString = SessionDataManager.getAdKey(getApplicationContext());
		// A missing adKey means there is nothing to report. A successful launch report clears the
		// key, so later calls stop here.
		if(TextUtils.isEmpty(adKeyString)) {
			net.zalvovan.Log.v(TAG, "try to sendAppLaunch. but adKey is null. return");
			return;
		}
		// Only an all-digit key reaches Integer.valueOf. Example: "12a" is rejected and logged.
		if(!TextUtils.isDigitsOnly(adKeyString)) {
			net.zalvovan.Log.w(TAG, "try to sendAppLaunch. but adKey is not digit. return");
			return;
		}
		
		final int adKey = Integer.valueOf(adKeyString);
		final String gameCode = Configuration.getGameCode(); 
		// The install and launch events go to ZalvovanLog on the calling thread before the
		// attribution request is queued.
		ZalvovanLog.install(getApplicationContext(), adKey, gameCode);
		ZalvovanLog.launch(getApplicationContext(), adKey, gameCode);
		
		// Building the attribution data runs on the pool. Utils.getAdvertisingId and the Android
		// ID lookup are both called inside the task.
		threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				
				AttributionData attributionData = new AttributionData();
				attributionData.adKey = adKey;
				attributionData.deviceKey = Utils.getAndroidID(getApplicationContext());
				attributionData.gameCode = gameCode;
				attributionData.platformAdId = Utils.getAdvertisingId(getApplicationContext()); 
				// channelUserId takes the playerID field as it is when the task runs.
				attributionData.channelUserId = playerID;
				
				HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
					@Override
					public void onReceive(Result result, String response) {
						Log.d(TAG, "launch onReceived result : " + result + ", response : " + response);
	
						if(result.isSuccess()) {
	
							// Clearing the adKey after success makes the launch report happen
							// once. On failure the key stays stored, and the next sendAppLaunch
							// call tries again.
							SessionDataManager.setAdKey(getApplicationContext(), null);
						}
					}
				};
				
				// The target URL comes from the constants table through getUrl and is passed on
				// without a null check.
				String attributionUrl = getUrl("attributionUrl");
				AttributionNetwork.launch(getApplicationContext(), attributionUrl, attributionData, httpAsyncTaskListener);
			}
		});
	}
	
	
	/**
	 * SDK 각 서드파티에 따른 초기화 작업을 진행
	 */
	private void initializeChannelImpl() {
		
		// Channel SDK Init
		boolean isExistKakaoSDK = net.zalvovan.util.Utils.checkSDK(Channel.Kakao);
		// Each SDK wrapper is initialized only if Utils.checkSDK reports that SDK present. Kakao
		// runs on the calling thread; Naver, MSDKImpl and COImpl are posted to the UI thread.
		Log.v(TAG, "isExistKakaoSDK : " + isExistKakaoSDK);
		if(isExistKakaoSDK) {
			KakaoImpl kakaoImpl = KakaoImpl.getInstance();
			kakaoImpl.initialize(this.activity);
		}
		
		boolean isExistNaverSDK = net.zalvovan.util.Utils.checkSDK(Channel.Naver);
		Log.v(TAG, "isExistNaverSDK : " + isExistNaverSDK);
		if (isExistNaverSDK) {
            // The activity is used without a null check here, so setActivity must come first when
            // the Naver SDK is present.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	NaverImpl naverImpl = NaverImpl.getInstance();
        			naverImpl.initialize(activity);
                }
            });
		}
		
		boolean isExistMSDK = net.zalvovan.util.Utils.checkSDK(Channel.QQ);
		Log.v(TAG, "isExistMSDK : " + isExistMSDK);
		// The presence check uses Channel.QQ but initializes MSDKImpl, which also serves the
		// WeChat sign-in and sign-out calls.
		if (isExistMSDK) {
			this.activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MSDKImpl msdkImpl = MSDKImpl.getInstance();
					msdkImpl.initialize();
				}
			});
		}
		
		boolean isExistCOSDK = net.zalvovan.util.Utils.checkSDK(Channel.CO);
		net.zalvovan.Log.v(TAG, "isExistCOSDK : " + isExistCOSDK);
		if (isExistCOSDK) {
			// COImpl.initialize gets the activity field as it is when the Runnable runs on the UI
			// thread.
			this.activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					COImpl coImpl = COImpl.getInstance();
					coImpl.initialize(activity);
				}
			});
		}
	}
	
	/**
	 * 구글로 부터 adverstisingId 값을 백그라운드 thread 에서 조회한다.
	 */
	private void initAdvertisingId() {
		
		// The lookup runs on the pool and stores the result for getPlatformADID. Until the task
		// finishes, getPlatformADID returns whatever was stored before.
		threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				
				String advertisingId = Utils.getAdvertisingId(getApplicationContext());
				Log.v(TAG, "advertisingId : " + advertisingId);
				SessionDataManager.setAdvertisingID(getApplicationContext(), advertisingId);
			}
		});
	}
	
	/**
	 * 일반적으로 사용하지 않는 설정값에 대한 토스트 출력<br>
	 * zone = dev, useLog = true
	 */
	private void notifySettingInfo() {
		
		// A Toast needs an activity, so without one the method only logs.
		if(this.activity == null) {
			Log.e(TAG, "activity is null");
			return;
		}
		
		String zone = Configuration.getZone();
		if(TextUtils.isEmpty(zone)) {
			Log.e(TAG, "zone is null or empty");
			return;
		}
		
		// Zone "dev" (any case) always shows a Toast. Zone "real" shows one only when useLog is
		// on. Any other zone shows nothing.
		if(zone.equalsIgnoreCase("dev")) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(activity, "Configuration{zone=dev}", Toast.LENGTH_SHORT).show();					
				}
			});
		}
		else if(zone.equalsIgnoreCase("real")) {
			boolean useLog = Configuration.getUseLog();
			if(useLog) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(activity, "Configuration{UseLog=true}", Toast.LENGTH_SHORT).show();					
					}
				});
			}
		}
	}
	
	/**
	 * <ol>
	 * <li>플레이어 아이디를 만들거나, 저장된 값을 얻어온다.</li>
	 * <li>채널 SDK 들을 초기화한다.</li>
	 * <li>Zalvovan 기본 상수들을 얻어오고 필수 값을 확인한다.</li>
	 * <li>대기 중인 요청들을 실행한다.</li>
	 * </ol>
	 */
	public void initialize() {
		
		// playerID is settled first so that channel init, attribution and sign-in all use the same
		// ID.
		playerID = this.checkPlayerID();	//현재 사용하는 플레이어 아이디를 얻는다.

		// Channel SDK init uses the activity field, so setActivity must have been called.
		initializeChannelImpl();
		
		initAdvertisingId();

		final String gameCode = Configuration.getGameCode();
		final String zone = Configuration.getZone(); 
		
		// The Naver login timeout is set in milliseconds from the configured seconds. Example: 10
		// seconds gives 10000.
		OAuthLoginDefine.TIMEOUT = 1000 * Configuration.getHttpTimeOutSec();
		
		// 상수값을 가져와서 필수 상수가 빠졌으면 초기화에 실패한다.
		GetGMC2Listener getGMC2Listener = new GetGMC2Listener() {
			
			@Override
			public void onGetGMC2(Result result, Map<String, String> consts) {

				// On success the table is stored before the check. getUrl therefore returns values
				// even when the required-key check then fails.
				if(result.isSuccess()) {
					SessionImpl.this.constants = consts;
					
					Log.v(TAG, "get saved contants, check required urls");
					// Only the "netmarbles" key list is required here.
					boolean result3 = checkConstants(consts, "netmarbles");
					// Missing keys put the status back to NONE and run every queued signIn
					// Runnable. Each replay finds the status below INITIALIZED and answers its
					// listener with an error, so no waiting caller is left unanswered.
					if(!result3) {
						Log.e(TAG, "Initialize fail. Required Url is not contained");
						sessionStatus = SessionStatus.NONE;
						// peek-then-poll empties the queue in FIFO order. Each Runnable runs on
						// the callback's thread.
						while(queue.peek() != null) {
							Log.d(TAG, "queue poll...");
							Runnable runnable = queue.poll();
							runnable.run();
						}
						return;
					}
					
					// On success, reward apply, session setup, the game-start log, the launch
					// report and the settings Toast all run before the status changes to
					// INITIALIZED.
					UiViewImpl uiViewImpl = UiViewImpl.getInstance();
					uiViewImpl.requestRewardApply();

					initializeSessionImpl();
					ZalvovanLog.gameStart();
					sendAppLaunch();
					notifySettingInfo();
					Log.v(TAG, "initialize succeed");
					// The status is set just before the drain below, so replayed signIn calls pass
					// checkSessionStatus and go on to the server request.
					sessionStatus = SessionStatus.INITIALIZED;
				}
				else {
					// A failed fetch also drains the queue. Each waiting signIn is answered with
					// an error because the status is NONE.
					sessionStatus = SessionStatus.NONE;
					Log.e(TAG, "Fail to get zalvovanS constants");
				}
				
				while(queue.peek() != null) {
					Log.d(TAG, "queue poll...");
					Runnable runnable = queue.poll();
					runnable.run();
				}
			}
		};
		// INITIALIZING is set before the request, so a signIn arriving during the fetch is queued
		// and does not start a second initialize().
		sessionStatus = SessionStatus.INITIALIZING;
		SessionNetwork.getGMC2(this.getApplicationContext(), gameCode, zone, getGMC2Listener, true);
		
		// 로그 매니저 타이머 작동
		LogManager logManager = LogManager.getInstance();
		// The log timer starts whatever the fetch outcome, right after the request is issued.
		logManager.makeLogTimer();
	}
	
	/**
	 * 초기화 전이면 signIn 요청을 큐에 쌓고, 초기화되지 않은 상태면 초기화를 진행한다.
	 * 
	 * @param listener SignIn Listener
	 * @param isRequestAtQueue 큐에서 호출된 요청 여부
	 * @return 바로 signIn 을 진행할 수 있으면 true
	 */
	private boolean checkSessionStatus(final SignInListener listener, boolean isRequestAtQueue) {

		// Default
		boolean isReturn = false;
		
		// Queueing
		if(isRequestAtQueue && this.sessionStatus.compare(SessionStatus.INITIALIZED) < 0) {
			// A replayed request that still sees the status below INITIALIZED means initialization
			// failed. The listener gets an error and the in-progress flag is released.
			Result result = new Result(65538, "Fail to get Zalvovan constants");
			this.responseOnSignIn(listener, result, null);
			isCalledSignIn = false;
		}
		else if(!isRequestAtQueue && isCalledSignIn) {
			
			// A direct call while another signIn is in progress is rejected, and the flag is
			// reset.
			Result result = new Result(196614, "Already API called : signIn");
			responseOnSignIn(listener, result, null);
			isCalledSignIn = false;
		}
		else {
			// From here the accepted call owns the flag until one of signIn's response paths
			// clears it.
			isCalledSignIn = true;
			// With status NONE the request is queued before initialize() starts. The Runnable is
			// then already in place however soon the constants callback drains the queue.
			if(SessionStatus.NONE == this.sessionStatus) {

				Log.d(TAG, "not initialized. waiting...");
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// The replay passes isRequestAtQueue true, so checkSessionStatus tests the
						// status instead of the duplicate-call flag. isDeleteChannelInfo is passed
						// as false.
						signIn(listener, true, false);
					}
				};
				this.queue.add(runnable);
				this.initialize();
			}
			else if(SessionStatus.INITIALIZING == this.sessionStatus) {
				
				// While initialization is already running, the request is only queued; the pending
				// fetch will drain it.
				Log.d(TAG, "session initialing.. waiting...");
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						signIn(listener, true, false);
					}
				};
				this.queue.add(runnable);
			}
			else {

				// INITIALIZED or any later stage lets the caller go straight to the server
				// request.
				isReturn = true;
			}
		}
		return isReturn;
	}
	
	/**
	 * @param channelSignInListener Channel SignIn Listener
	 */
	public void setChannelSignInListener(final ChannelSignInListener channelSignInListener) {
		
		Log.v(TAG, "setChannelSignInListener. channelSignInListener : " + channelSignInListener);
		// Passing null removes the stored listener. After that, auto sign-in results reach only
		// the one-shot force listener, if one is set.
		if(channelSignInListener == null) {
			
			Log.v(TAG, "channelSignInListener is null. try to delete previous channelSingInListenr");
			if(this.channelSignInListener == null) {
				
				Log.v(TAG, "saved channelSignInListener is null");
			}
			else {
				
				this.channelSignInListener = null;
				Log.v(TAG, "saved channelSignInListener is removed");
			}
		}
		else {
			Log.v(TAG, "previous channelSignInListener : " + channelSignInListener);
			// The listener is replaced, not added; only one listener is kept.
			this.channelSignInListener = channelSignInListener;
			Log.v(TAG, "after channelSignInListener : " + channelSignInListener);
			
			Log.v(TAG, "setChannelSignInListener was set");
		}
	}
	
	/**
	 * 로그인을 진행한다.
	 * 
	 * @param listener SignIn Listener
	 * @param isRequestAtQueue Request At Queue
	 * @param isDeleteChannelInfo Delete Channel SignIn Information
	 */
	public void signIn(final SignInListener listener, boolean isRequestAtQueue, final boolean isDeleteChannelInfo) {
		
		Log.v(TAG, "API called : signIn 1");
		
		// ZalvovanS 초기화 상태에 따라 API호출 처리 전후로 다르므로 상태 체크 후 추가 처리를 구분.
		boolean checkResult = checkSessionStatus(listener, isRequestAtQueue);
		if(checkResult) {
			
			// The server sign-in runs with isNewPlayerId false, so mismatched channels come back
			// as options.
			signIn(listener, isRequestAtQueue, isDeleteChannelInfo, false);
		}
	}

	/**
	 * @param listener SignIn Listener
	 * @param isRequestAtQueue Request At Queue
	 * @param isDeleteChannelInfo Delete Channel SignIn Information
	 */
	public void signInWithNewPlayerId(final SignInListener listener, boolean isRequestAtQueue, boolean isDeleteChannelInfo) {

		Log.v(TAG, "API called : signInWithNewPlayerId");
		// Same gate as signIn.
		boolean checkResult = this.checkSessionStatus(listener, isRequestAtQueue);
		if(checkResult) {
			
			// isNewPlayerId true makes the sign-in report success without channel options, even
			// when IDs differ.
			signIn(listener, isRequestAtQueue, isDeleteChannelInfo, true);
		}
	}
	
	/**
	 * SignIn Listener 전달 호출
	 * 
	 * @param listener SignIn Listener
	 * @param result Result
	 * @param channelConnectOptionList ChannelConnectOptionList
	 */
	private void responseOnSignIn(final SignInListener listener, final Result result, final List<ChannelConnectOption> channelConnectOptionList) {

		// A null listener is ignored, and the result is dropped.
		if(listener == null) {
			Log.v(TAG, "responseOnSignIn. listener is null");
			return;
		}
		
		// Without an activity the listener runs on the thread that delivered the result. With one,
		// it is posted to the UI thread and runs after this method returns.
		if(activity == null) {
			
			Log.w(TAG, "responseOnSignIn. activity is null");
			listener.onSignIn(result, channelConnectOptionList);
		}
		else {
			this.activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					listener.onSignIn(result, channelConnectOptionList);
				}
			});
		}
	}
	
	/**
	 * ConnectToChannel Listener 전달 호출
	 * 
	 * @param channel Channel
	 * @param listener ConnectToChannel Listener
	 * @param result Result
	 * @param channelConnectOptionList ChannelConnectionOption List
	 */
	private void responseOnConnect(final Channel channel, final ConnectToChannelListener listener, final Result result, final List<ChannelConnectOption> channelConnectOptionList) {
		
		// The duplicate-call guard is cleared first, so every connect outcome frees
		// connectToChannel for the next call, including one with a null listener.
		isCalledConnectToChannel = false;
		
		// A successful connect is logged for its channel even when no listener is attached.
		if(result.isSuccess()) {
			
			ZalvovanLog.connecToChannel(channel);
		}
		
		if(listener == null) {
			Log.v(TAG, "responseOnConnect. listener is null");
			return;
		}
		
		if(activity == null) {
			
			Log.w(TAG, "responseOnConnect. activity is null");
			listener.onConnect(result, channelConnectOptionList);
		}
		else {
			
			this.activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					listener.onConnect(result, channelConnectOptionList);					
				}
			});
		}
	}
	
	/**
	 * SelectChannelConnectOption Listener 전달 호출
	 * 
	 * @param channel Channel
	 * @param listener SelectChannelConnectOption Listener
	 * @param result Result
	 */
	private void responseOnSelect(final Channel channel, final SelectChannelConnectOptionListener listener, final Result result) {
		
		// A successful selection is logged as a channel connect, the same as a direct connect.
		if(result.isSuccess()) {
			
			ZalvovanLog.connecToChannel(channel);
		}
		
		if(listener == null) {
			Log.v(TAG, "responseOnSelect. listener is null");
			return;
		}
		
		if(activity == null) {
			
			Log.w(TAG, "responseOnSelect. activity is null");
			listener.onSelect(result);
		}
		else {
			
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					listener.onSelect(result);					
				}
			});
		}
	}
	
	/**
	 * DisconnectFromChannel Listener 전달 호출
	 * 
	 * @param channel Channel
	 * @param listener DisconnectFromChannel Listener
	 * @param result Result
	 */
	private void responseOnDisconenct(final Channel channel, final DisconnectFromChannelListener listener, final Result result) {
		
		// A null listener is ignored. The channel argument is not used for dispatch here.
		if(listener == null) {
			Log.v(TAG, "responseOnDisconenct. listener is null");
			return;
		}
		
		if(activity == null) {
			
			Log.w(TAG, "responseOnDisconenct. activity is null");
			listener.onDisconnect(result);
		}
		else {
			
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					listener.onDisconnect(result);					
				}
			});
		}
	}
	
	/**
	 * Zalvovan SDK SignIn
	 * 
	 * @param listener SignIn Listener
	 * @param isRequestAtQueue Request At Queue
	 * @param isDeleteChannelInfo Delete Channel Information
	 * @param isNewPlayerId New playerID for persistence
	 */
	private void signIn(final SignInListener listener, final boolean isRequestAtQueue, final boolean isDeleteChannelInfo, final boolean isNewPlayerId) {

		Log.v(TAG, "API called : signIn 2");
		
		// This listener handles the auth server's answer and runs every post-sign-in step: storing
		// the token, building channel options, auto sign-in, the log, push and popups.
		HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
			
			@Override
			public void onReceive(Result apiResult, String response) {

				// apiResult reflects the transport. The JSON resultCode below decides whether the
				// server accepted the sign-in.
				if(apiResult.isSuccess()) {

					JSONObject jsonObject = null;
					
					try {
						// A body that is not JSON ends the sign-in with an error and releases
						// isCalledSignIn.
						jsonObject = new JSONObject(response);
					}
					catch (JSONException e) {

						e.printStackTrace();
						
						Result resultJSONException = new Result(196613, e.getMessage());
						responseOnSignIn(listener, resultJSONException, null);
						isCalledSignIn = false;
						return;
					}
						
					// optInt with default -1 makes a missing resultCode count as failure, because
					// only 200 passes.
					int resultCode = jsonObject.optInt("resultCode", -1);
					String resultMessage = jsonObject.optString("resultMessage");
					if(200 != resultCode) {
						
						Result failCodeResult = new Result(65538, "Zalvovan auth server is fail errorCode : " + resultCode + " ,errorMessage : " + resultMessage);
						responseOnSignIn(listener, failCodeResult, null);
						isCalledSignIn = false;
						return;
					}
					
					// The token and key lists live under "resultData". "player" is read from the
					// top level.
					JSONObject resultDataJsonObject = jsonObject.optJSONObject("resultData");
					if(resultDataJsonObject == null) {
						
						Result nullResult = new Result(65538, "resultData is null : " + jsonObject.toString());
						responseOnSignIn(listener, nullResult, null);
						return;
					}
					
					// Parsing
					gameToken = resultDataJsonObject.optString("gameToken", "");
					Log.d(TAG, "gameToken is empty : " + TextUtils.isEmpty(gameToken));
					
					cipherKeyList = resultDataJsonObject.optJSONObject("cipherKeyList");
					Log.d(TAG, "cipherKeyList is null : " + (cipherKeyList == null));
					
					hmacInfoList = resultDataJsonObject.optJSONObject("hmacInfoList");
					Log.d(TAG, "hmacInfoList is null : " + (hmacInfoList == null));
					
					// player may be null. checkChannelInformation and checkChannelAutoSignIn then
					// do nothing.
					player = jsonObject.optJSONObject("player");
					Log.d(TAG, "player : " + player);
					
					if(player != null) {
						
						// The server's gameRegion replaces the stored region only when it is
						// non-empty.
						String region = player.optString("gameRegion");
						if(!TextUtils.isEmpty(region)) {
							
							Log.d(TAG, "update region");
							SessionDataManager.setRegion(getApplicationContext(), region);
						}
					}
					
					// 채널 정보를 체크한다.
					List<ChannelConnectOption> channelConnectOptionList = new ArrayList<ChannelConnectOption>();
					// Every Channel value is checked. Each mismatching channel adds two options,
					// so two mismatching channels give four.
					for(Channel channel : Channel.values()) {
						
						// Null means this channel has no conflict. A list means its stored and
						// server IDs differ.
						List<ChannelConnectOption> channeInformationList = checkChannelInformation(player, channel, isDeleteChannelInfo);
						if(channeInformationList != null) {
							
							channelConnectOptionList.addAll(channeInformationList);
							
							// Any channel with options arms the auto sign-in step used by a later
							// force selection.
							if(!isProceedAutoChannelSignIn) {
								
								Log.v(TAG, "isProceedAutoChannelSignIn was set : true");
								isProceedAutoChannelSignIn = true;
							}							
						}
					}
					
					// 새 플레이어 아이디인 경우 채널 선택지와 상관없이 로그인 성공을 반환
					if(isNewPlayerId) {
						
						// New-player sign-in reports success even if options were built; they are
						// discarded.
						responseOnSignIn(listener, apiResult, null);
						isCalledSignIn = false;
					}
					else {
						
						// Channel Information 이 불일치할 경우 사용자가 어떤 채널을 선택할지 선택지를 전달한다.
						if(channelConnectOptionList.size() == 0) {
							// No channel mismatched, so the caller gets plain success.
							responseOnSignIn(listener, apiResult, null);
							isCalledSignIn = false;
						}
						else {
							
							// On a mismatch the caller gets a non-success Result whose message is
							// the options' toString, together with the list itself. The caller
							// passes one option back to selectChannelConnectOption.
							Result failResult = new Result(327681, channelConnectOptionList.toString());
							// 콜백 전달
							responseOnSignIn(listener, failResult, channelConnectOptionList);
							isCalledSignIn = false;
						}
					}
					
					// Auto sign-in runs after the listener has been answered, for every channel
					// whose server ID equals the stored one. Results go to channelSignInListener.
					for(Channel channel : Channel.values()) {
						
						checkChannelAutoSignIn(player, channel);
					}
					
					// 로그인 완료 로그 전송
					ThreadPoolExecutor threadPool = getThreadPool();
					threadPool.execute(new Runnable() {
						
						@Override
						public void run() {
							ZalvovanLog.signIn(getApplicationContext());
						}
					});

					// updatePush gets the fresh gameToken and the unchanged playerID field.
					updatePush(playerID, gameToken);
					PopupImpl popupImpl = PopupImpl.getInstance();
					// Popups are initialized only after a parsed, successful sign-in.
					popupImpl.initialize();
				}
				else {
					
					responseOnSignIn(listener, apiResult, null);
					isCalledSignIn = false;
				}
				
				// Latency Check
				checkGlobalLatency();
			}
		};
		
		// constants is non-null here because the public paths reach this method only after
		// checkSessionStatus has seen INITIALIZED.
		String authUrl = this.constants.get("authUrl");
		SignInInfos signInInfos = new SignInInfos();
		signInInfos.gameCode = Configuration.getGameCode();
    	signInInfos.gameRegion = SessionDataManager.getRegion(getApplicationContext());
		// getDeviceKey may generate and store a key if none exists.
		signInInfos.deviceKey = getDeviceKey();
		signInInfos.playerId = playerID;
		// NMDeviceKey 세팅
		String nmDeviceKey = Utils.getAndroidID(getApplicationContext());
		signInInfos.nmDeviceKey = nmDeviceKey;
		
		// The request is asynchronous. Every outcome comes back through the listener above.
		SessionNetwork.signIn(authUrl, signInInfos, httpAsyncTaskListener);
	}
	
	/**
	 * Channel SignIn Listener 전달 호출
	 * 
	 * @param result Result
	 * @param channel Channel
	 */
	private void responseChannelSignIn(final Result result, final Channel channel) {
		
		Log.d(TAG, "responseChannelSignInConnnected" + result + ", channel : " + channel);
		// Without a main listener this step is skipped, but the force listener below is still
		// checked.
		if(channelSignInListener != null) {
			
			// No activity means a direct call on the current thread; otherwise the call is posted
			// to the UI thread.
			if(activity == null) {
				channelSignInListener.onChannelSignIn(result, channel);
			}
			else {
				
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						channelSignInListener.onChannelSignIn(result, channel);
					}
				});
			}
		}
		
		// Force 모드로 인한 Listener가 필요할 경우 객체를 전달한다.
		if(selectChannelConnectOptionChannelSignInListener != null) {
			
			// The force listener is called directly on the current thread and then cleared, so it
			// fires once for each force selection.
			selectChannelConnectOptionChannelSignInListener.onChannelSignIn(result, channel);
			selectChannelConnectOptionChannelSignInListener = null;
		}
	}
	
	/**
	 * Channel SDK AutoSignIn
	 * 
	 * @param channel Channel
	 */
	private void autoSignIn(final Channel channel) {
		
		Log.v(TAG, "autoSignIn : " + channel);
		// Dispatches by channel. Channels not listed only log, so their listeners never hear an
		// outcome from here.
		if(Channel.EveryZalvovan == channel) {
			
			everyZalvovanAutoSignIn();
		}
		else if(Channel.Facebook == channel) {
			
			facebookAutoSignIn();
		}
		else if(Channel.GooglePlus == channel) {
			
			googlePlusAutoSignIn();
		}
		else if(Channel.Naver == channel) {
			
			naverAutoSignIn();
		}
		else if(Channel.Kakao == channel) {
			
			kakaoAutoSignIn();
		}
		else if(Channel.QQ == channel) {
			
			QQAutoSignIn();
		}
		else if(Channel.WeChat == channel) {
			
			weChatAutoSignIn();
		}
		else if(Channel.CO == channel) {
			
			COAutoSignIn();
		}
		else {
			Log.w(TAG, "Not implement autoSignIn");
		}
	}
	
	/**
	 * Chanel SDK Logout
	 * 
	 * @param channel Channel
	 * @param listener DisconnectFromChannel Listener
	 */
	private void signOut(final Channel channel, final DisconnectFromChannelListener listener) {
		
		// Routes to the per-channel logout. A channel not listed is answered with a not-supported
		// result through responseOnDisconenct, which ignores a null listener.
		switch (channel) {
			case Facebook: {

				facebookChannelLogout(listener);
				break;
			}
			case EveryZalvovan: {

				everyZalvovanChannelLogout(listener);
				break;
			}
			case GooglePlus: {

				googlePlusChannelLogout(listener);
				break;
			}
			case Kakao:
				kakaoChannelLogout(listener);
				break;
				
			case Naver:
				naverChannelLogout(listener);
				break;
				
			case QQ:
				QQChannelLogout(listener);
				break;
				
			case WeChat:
				weChatChannelLogout(listener);
				break;
				
			case CO:
				COChannelLogout(listener);
				break;
			
			default: {

				Result result = new Result(196611, "Not supported API");
				responseOnDisconenct(channel, listener, result);
				break;
			}
		}
	}
	
	/**
	 * 서버의 채널 아이디와 저장된 채널 아이디가 같으면 AutoSignIn 을 진행한다.
	 * 
	 * @param player PlayerInfo
	 * @param channel Channel
	 */
	private void checkChannelAutoSignIn(JSONObject player, Channel channel) {
		// value 값을 체크한다.
		if(player != null) {
			
			// A missing ID key gives an empty string, which skips auto sign-in.
			String idKey = player.optString(channel.getIdKey(), new String());
			if(!TextUtils.isEmpty(idKey)) {
				
				String savedID = SessionDataManager.getChannelID(getApplicationContext(), channel);
				// Auto sign-in requires the server's channel ID to equal the stored one. Example:
				// server ID "123" with nothing stored does nothing.
				if(idKey.equals(savedID)) {
					
					Log.v(TAG, "try to channelSignIn " + channel);
					this.autoSignIn(channel);
				}
			}
		}
	}
	
	/**
	 * ChannelInformation Check
	 * 
	 * @param player PlayerInfo
	 * @param channel Channel
	 * @param isDeleteChannelInfo Delete Channel Information
	 * @return ChannelConnectOption List
	 */
	private List<ChannelConnectOption> checkChannelInformation(JSONObject player, Channel channel, boolean isDeleteChannelInfo) {

		List<ChannelConnectOption> channelConnectOptionList = null;
		// A null player gives null: no options and no sign-out.
		if(player == null) {
			return channelConnectOptionList;
		}

		Log.v(TAG, "checkChannelInformation : " + channel);
		String idKey = player.optString(channel.getIdKey(), new String());

		// 서버에 채널 아이디가 없으면 채널에 대한 정보를 초기화 시켜준다.
		if(idKey.length() == 0) {
			// When the server has no ID for this channel, the local channel login is cleared
			// without a listener and no options are returned.
			this.signOut(channel, null);
			return channelConnectOptionList;
		}

		// 저장된 값과 서버 값을 비교한다.
		String savedID = SessionDataManager.getChannelID(getApplicationContext(), channel);
		
		Log.d(TAG, "idKey : " + idKey);
		Log.d(TAG, "savedID : " + savedID);
		
		// Equal IDs fall through and return null.
		if(!idKey.equals(savedID)) {

			Log.d(TAG, channel.getValue() + "idKey is different");
			// A server ID with nothing stored also returns null. Options appear only when both IDs
			// exist and differ.
			if(savedID != null) {

				// isDeleteChannelInfo also signs the channel out locally; the options are still
				// returned.
				if(isDeleteChannelInfo) {
					
					this.signOut(channel, null);
				}
				
				channelConnectOptionList = new ArrayList<ChannelConnectOption>();
				
				// Both options carry the currently stored region.
				String region = this.getRegion();  // 저장된 region
				// Cancel carries the server's ID and UpdateChannelConnection carries the locally
				// stored ID, both for the current playerID.
				channelConnectOptionList.add(
						new ChannelConnectOption(ChannelConnectOptionType.Cancel, playerID, channel, idKey, region));
				channelConnectOptionList.add(
						new ChannelConnectOption(ChannelConnectOptionType.UpdateChannelConnection, playerID, channel, savedID, region));

				return channelConnectOptionList;
			}
		}
		
		return channelConnectOptionList;
	}
	
	/**
	 * 플레이어에 채널 아이디를 연결한다.
	 * 
	 * @param channel Channel
	 * @param facebookId FacebookId
	 * @param playerID PlayerID
	 * @param gameToken GameToken
	 * @param connectToChannelListener ConnectToChannel Listener
	 */
	private void setChannelId(final Channel channel, final String facebookId, 
								final String playerID, final String gameToken, 
									final ConnectToChannelListener connectToChannelListener) {
		
		// Links the channel's stored access token to the given player. The result reaches the
		// listener through responseOnConnect.
		final String gameCode = Configuration.getGameCode();
		// The token comes from what the channel login stored just before this call.
		String accessToken = SessionDataManager.getChannelToken(getApplicationContext(), channel);
		
		String authUrl = this.constants.get("authUrl");
		
		HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
			
			@Override
			public void onReceive(Result serverResult, String response) {

				// Transport failure is passed on unchanged. A success still has to parse and show
				// resultCode 200.
				if(serverResult.isSuccess()) {
					
					JSONObject jsonObject = null;
					try {
						// getInt/getString throw when a key is missing, so a body without
						// resultCode, resultMessage or errorCode lands in the JSONException
						// branch.
						jsonObject = new JSONObject(response);
						int resultCode = jsonObject.getInt("resultCode");
						String resultMessage = jsonObject.getString("resultMessage");
						int errorCode = jsonObject.getInt("errorCode");
						
						// Only 200 counts as linked. Every branch ends in responseOnConnect, which
						// also clears the connect guard.
						if(200 == resultCode) {
							
							Result connectToChannelResult = new Result(0, "Success");
							responseOnConnect(channel, connectToChannelListener, connectToChannelResult, new ArrayList<ChannelConnectOption>());
						}
						else {
							
							Result connectToChannelResult = new Result(65538, "Zalvovan Auth Server errorCode : " + errorCode + ", resultCode : " + resultCode + ", resultMessage : " + resultMessage);
							responseOnConnect(channel, connectToChannelListener, connectToChannelResult, new ArrayList<ChannelConnectOption>());
						}
					}
					catch (JSONException e) {
						
						e.printStackTrace();
						
						Result jsonExceptionResult = new Result(196613, "Fail to JSONException");
						responseOnConnect(channel, connectToChannelListener, jsonExceptionResult, new ArrayList<ChannelConnectOption>());
					}
				}
				else {
					
					responseOnConnect(channel, connectToChannelListener, serverResult, new ArrayList<ChannelConnectOption>());
				}
			}
		};
		
		// NMDeviceKey 세팅
		String nmDeviceKey = Utils.getAndroidID(getApplicationContext());
		// playerID and gameToken here are the parameters, which hide the fields.
		// newIssuedPlayerIDAndSetChannel relies on this to link under a new ID and token that are
		// not yet in the fields. The same player fills both player slots.
		SessionNetwork.setChannel(getApplicationContext(), authUrl, channel, accessToken, gameToken, gameCode, playerID, getDeviceKey(), playerID, nmDeviceKey, httpAsyncTaskListener);
	}
	
	/**
	 * 채널 아이디가 다른 플레이어 아이디에 연결되어 있는 경우 선택지를 전달한다.<br>
	 * Kakao 는 선택지 없이 LoadChannelConnection 을 바로 진행한다.
	 * 	
	 * @param channel Channel
	 * @param playerID PlayerID
	 * @param channelID ChannelID
	 * @param playerIDAtChannel PlayerID at Channel
	 * @param gameRegionAtPlayerID Game Region at PlayerID
	 * @param gameRegionAtChannel Game Region at Channel
	 * @param connectToChannelListener ConnectToChannel Listener 
	 */
	private void channelIDMappedAnotherPlayerID(final Channel channel, String playerID, final String channelID, 
													String playerIDAtChannel, String gameRegionAtPlayerID, String gameRegionAtChannel,
														final ConnectToChannelListener connectToChannelListener) {

		// Case: the current player has no ID for this channel, but another player owns the channel
		// ID.
		List<ChannelConnectOption> channelConnectOptionList = null;
		Log.d(TAG, "ZalvovanS.Auth server info : current channelID saved another playerID");

		// Kakao skips the choice and loads the player already mapped to the channel ID. The select
		// result is passed on as the connect result.
		if(Channel.Kakao == channel) {
			
			SelectChannelConnectOptionListener selectChannelConnectOptionListener = new SelectChannelConnectOptionListener() {
				
				@Override
				public void onSelect(Result result) {

					responseOnConnect(channel, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
				}
			};
			// The option carries the other player's ID and region, so channelLoginByForce takes
			// the switch-player path.
			ChannelConnectOption channelConnectOption = new ChannelConnectOption(ChannelConnectOptionType.LoadChannelConnection, playerIDAtChannel, channel, channelID, gameRegionAtChannel);
			this.selectChannelConnectOption(channel, channelConnectOption, selectChannelConnectOptionListener);
		}
		else {

			// Other channels get three options: Cancel, link this channel ID to the current
			// player, or load the player that owns it.
			channelConnectOptionList = new ArrayList<ChannelConnectOption>();
			
			channelConnectOptionList.add(
					new ChannelConnectOption(ChannelConnectOptionType.Cancel, playerID, channel, null, gameRegionAtPlayerID));
			channelConnectOptionList.add(
					new ChannelConnectOption(ChannelConnectOptionType.UpdateChannelConnection, playerID, channel, channelID, gameRegionAtPlayerID));
			channelConnectOptionList.add(
					new ChannelConnectOption(ChannelConnectOptionType.LoadChannelConnection, playerIDAtChannel, channel, channelID, gameRegionAtChannel));
			
			// A non-success Result with the options list; the caller chooses one and passes it to
			// selectChannelConnectOption.
			Result result = new Result(327682, channelConnectOptionList.toString());
			responseOnConnect(channel, connectToChannelListener, result, channelConnectOptionList);
		}
	}
	
	/**
	 * 현재 플레이어 아이디에 다른 채널 아이디가 연결되어 있고, 요청한 채널 아이디에는 플레이어 아이디가 없는 경우 선택지를 전달한다.<br>
	 * Kakao 는 선택지 없이 CreateChannelConnection 을 바로 진행한다.
	 * 	
	 * @param channel Channel
	 * @param playerID PlayerID
	 * @param channelID ChannelID
	 * @param channelIDAtPlayerID ChannelID at PlayerID
	 * @param gameRegionAtPlayerID Game Region at Player ID
	 * @param gameRegionAtChannel Game Region at Channel
	 * @param connectToChannelListener ConnectToChannel Listener
	 */
	private void channelIDMappedNoPlayerID(final Channel channel, final String playerID, final String channelID, 
											String channelIDAtPlayerID, String gameRegionAtPlayerID, String gameRegionAtChannel, 
												final ConnectToChannelListener connectToChannelListener) {
		
		List<ChannelConnectOption> channelConnectOptionList = null;
		Log.d(TAG, "ZalvovanS.Auth server info : current playerID saved another channelID");
		// The stored GMC2 region is attached to the option that creates a new player.
		String GMC2Region = SessionDataManager.getGMC2Region(this.getApplicationContext());
		
		// Case: the current player holds a different ID for this channel, and nobody owns the new
		// channel ID.
		if(Channel.Kakao == channel) {
			
			SelectChannelConnectOptionListener selectChannelConnectOptionListener = new SelectChannelConnectOptionListener() {

				@Override
				public void onSelect(Result result) {

					responseOnConnect(channel, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
				}
			};
			// Kakao goes straight to CreateChannelConnection. Its null playerID makes
			// channelLoginByForce issue a new player.
			ChannelConnectOption channelConnectOption = new ChannelConnectOption(ChannelConnectOptionType.CreateChannelConnection, null, channel, channelID, GMC2Region);
			this.selectChannelConnectOption(channel, channelConnectOption, selectChannelConnectOptionListener);
		}
		else {

			// Saved so that channelLoginByForce can compare the option's channel ID with the ID
			// the current player already holds.
			this.savedChannelIDAtForce = channelIDAtPlayerID;
			
			channelConnectOptionList = new ArrayList<ChannelConnectOption>();
			channelConnectOptionList.add(
					new ChannelConnectOption(ChannelConnectOptionType.Cancel, playerID, channel, channelIDAtPlayerID, gameRegionAtPlayerID));
			channelConnectOptionList.add(
					new ChannelConnectOption(ChannelConnectOptionType.UpdateChannelConnection, playerID, channel, channelID, gameRegionAtPlayerID));
			// Create option: null playerID with the new channel ID and the GMC2 region.
			channelConnectOptionList.add(
					new ChannelConnectOption(ChannelConnectOptionType.CreateChannelConnection, null, channel, channelID, GMC2Region));
			
			// The caller receives all three options with a non-success Result.
			Result result = new Result(327683, channelConnectOptionList.toString());
			responseOnConnect(channel, connectToChannelListener, result, channelConnectOptionList);
		}
	}
	
	/**
	 * 현재 플레이어 아이디에 다른 채널 아이디가 연결되어 있고, 요청한 채널 아이디도 다른 플레이어 아이디에 연결되어 있는 경우 선택지를 전달한다.<br>
	 * Kakao 는 선택지 없이 LoadChannelConnection 을 바로 진행한다.
	 * 
	 * @param channel Channel
	 * @param playerID PlayerID
	 * @param channelID ChannelID
	 * @param playerIDAtChannel PlayerID at Channel
	 * @param channelIDAtPlayerID ChannelID at PlayerID
	 * @param connectToChannelListener ConnectToChannel Listener 
	 */
	private void bothChannelIDsMappedPlayerIDs(final Channel channel, String playerID, final String channelID, 
												String playerIDAtChannel, String channelIDAtPlayerID, String gameRegionAtPlayerID, 
													String gameRegionAtChannel, final ConnectToChannelListener connectToChannelListener) {
		
		Log.d(TAG, "ZalvovanS.Auth server info : current facebookId saved another playerID");
		
		// Case: the current player holds a different channel ID and another player owns the new
		// one. Kakao loads the other player directly.
		if(Channel.Kakao == channel) {
			
			SelectChannelConnectOptionListener selectChannelConnectOptionListener = new SelectChannelConnectOptionListener() {
				
				@Override
				public void onSelect(Result result) {

					// This path passes null as the options list, where the sibling paths pass an
					// empty list.
					responseOnConnect(channel, connectToChannelListener, result, null);
				}
			};
			
			ChannelConnectOption channelConnectOption = new ChannelConnectOption(ChannelConnectOptionType.LoadChannelConnection, playerIDAtChannel, channel, channelID, gameRegionAtChannel);
			this.selectChannelConnectOption(channel, channelConnectOption, selectChannelConnectOptionListener);
		}
		else {

			// Saved for the equality test in channelLoginByForce, as in channelIDMappedNoPlayerID.
			this.savedChannelIDAtForce = channelIDAtPlayerID;
			
			List<ChannelConnectOption> channelConnectOptionList = new ArrayList<ChannelConnectOption>();
			channelConnectOptionList.add(
					new ChannelConnectOption(ChannelConnectOptionType.Cancel, playerID, channel, channelIDAtPlayerID, gameRegionAtPlayerID));
			channelConnectOptionList.add(
					new ChannelConnectOption(ChannelConnectOptionType.UpdateChannelConnection, playerID, channel, channelID, gameRegionAtPlayerID));
			channelConnectOptionList.add(
					new ChannelConnectOption(ChannelConnectOptionType.LoadChannelConnection, playerIDAtChannel, channel, channelID, gameRegionAtChannel));
			
			// Three options: Cancel, update the current player's link, or load the owning player.
			Result result = new Result(327682, channelConnectOptionList.toString());
			responseOnConnect(channel, connectToChannelListener, result, channelConnectOptionList);
		}
	}
	
	/**
	 * 채널 아이디가 플레이어 아이디에 의해 매핑되었는지 여부를 확인한다.
	 * 
	 * @param channel Channel
	 * @param channelID ChannelID
	 * @param connectToChannelListener ConnectToChannel Listener
	 */
	public void requestPlayerInfoByChannelID(final Channel channel, final String channelID, final ConnectToChannelListener connectToChannelListener) {
		
		String gameCode = Configuration.getGameCode();
		String channelCode = channel.getChannelCode();
		// The channel's ID key names the field in a player object that holds that channel's ID.
		String channelKey = channel.getIdKey();
		final String finalChannelKey = channelKey;
		
		String authUrl = this.constants.get("authUrl");
		
		// Asks the auth server which player owns channelID and what ID the current player holds
		// for this channel. The three flags below sort the answer into six cases.
		SessionNetwork.requestPlayerInfoByChannelID(this.getApplicationContext(), authUrl, gameToken, 
				gameCode, playerID, channelCode, channelID, this.getDeviceKey(), new HttpAsyncTaskListener() {
					
					@Override
					public void onReceive(Result serverResult, String response) {

						// Transport failure goes straight to responseOnConnect.
						if(serverResult.isSuccess()) {
							
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(response);
								int resultCode = jsonObject.getInt("resultCode");
								String resultMessage = jsonObject.getString("resultMessage");
								int errorCode = jsonObject.getInt("errorCode");
								
								// Only 200 carries usable resultData. Other codes end the connect
								// with a server error.
								if(200 == resultCode) {

									// resultData is an array. An entry typed "playerId" (any case)
									// describes the current player; any other type describes the
									// player mapped to channelID.
									JSONArray resultData = jsonObject.getJSONArray("resultData");
									// hasChannelID means the current player holds some ID for this
									// channel. isSameChannelID means that ID equals channelID.
									// isChannelIDMappedPID means some player owns channelID.
									boolean hasChannelID = false;
									boolean isSameChannelID = false;
									boolean isChannelIDMappedPID = false;
									
									// Default to empty strings, so the options built later get ""
									// when the server omits a field.
									String channelIDAtPlayerID = new String();
									String playerIDAtChannel = new String();
									String gameRegionAtPlayerID = new String();
									String gameRegionAtChannel = new String();
									
									for(int i=0; i<resultData.length(); ++i) {
										
										JSONObject resultDataJsonObject = resultData.getJSONObject(i);
										String type = resultDataJsonObject.getString("type");
										
										// 플레이어 아이디로 검색한 데이터
										if(type.equalsIgnoreCase("playerId")) {
											
											JSONObject playerJsonObject = resultDataJsonObject.getJSONObject("player");
											net.zalvovan.Log.d(TAG, "player: " + playerJsonObject.toString());
								
											if( playerJsonObject.has("gameRegion") ) {

												gameRegionAtPlayerID = playerJsonObject.optString("gameRegion");
												net.zalvovan.Log.v(TAG, "gameRegionAtPlayerID: " + gameRegionAtPlayerID);
											}
											
											// A different held ID is kept in channelIDAtPlayerID
											// for the conflict options.
											if( playerJsonObject.has(finalChannelKey) )
											{
												hasChannelID = true;
												
												String revChannelID = playerJsonObject.optString(finalChannelKey);
												if(revChannelID.equals(channelID)) {

													isSameChannelID = true;
												}
												else {
													
													isSameChannelID = false;
													channelIDAtPlayerID = revChannelID;
												}
											}
										}
										else {
											
											// 채널 아이디로 검색한 데이터
											JSONObject playerJsonObject = resultDataJsonObject.getJSONObject("player");
											
											if( playerJsonObject.has("gameRegion") ) {

												gameRegionAtChannel = playerJsonObject.optString("gameRegion");
												net.zalvovan.Log.v(TAG, "gameRegionAtChannel: " + gameRegionAtChannel);
											}
											
											if( playerJsonObject.has("playerId") ) {

												playerIDAtChannel = playerJsonObject.optString("playerId");
											}
											
											// Any non-playerId entry marks the channel ID as
											// owned, even if its player lacks "playerId", which
											// leaves playerIDAtChannel empty.
											isChannelIDMappedPID = true;
										}
									}
									
									// The six branches cover every reachable flag combination,
									// because isSameChannelID stays false whenever hasChannelID is
									// false. The listener is therefore answered on each path.
									// Example: no held ID and no owner gives a direct link.
									if(!hasChannelID && !isChannelIDMappedPID) {
										
										Log.d(TAG, "ZalvovanS.Auth server info : channelID not exist");
										// channelID is passed in setChannelId's facebookId slot
										// for every channel.
										setChannelId(channel, channelID, playerID, gameToken, connectToChannelListener);
									}
									else if(!hasChannelID && isChannelIDMappedPID) {

										channelIDMappedAnotherPlayerID(channel, playerID, channelID, playerIDAtChannel, gameRegionAtPlayerID, gameRegionAtChannel, connectToChannelListener);
									}
									else if(hasChannelID && isSameChannelID && !isChannelIDMappedPID) {
										
										// The current player holds exactly this ID, but no player
										// appears as its owner. This is reported as an
										// inconsistent server state.
										Log.e(TAG, "Exception ouccure.");
										Result result = new Result(65537, "Current playerID has mapped the authenticated channelID, " +
												"but this channelID has no mapped playerID. Check authenticate server.");
										responseOnConnect(channel, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
									}
									else if(hasChannelID && isSameChannelID && isChannelIDMappedPID) {
										
										// Already linked to this player, so success is reported
										// with the server's Result.
										Log.d(TAG, "ZalvovanS.Auth server info : already channelID saved");
										responseOnConnect(channel, connectToChannelListener, serverResult, new ArrayList<ChannelConnectOption>());
									}
									else if(hasChannelID && !isSameChannelID && !isChannelIDMappedPID) {

										// Different held ID and no owner: choose between keeping,
										// updating or creating.
										channelIDMappedNoPlayerID(channel, playerID, channelID, channelIDAtPlayerID, gameRegionAtPlayerID, gameRegionAtChannel, connectToChannelListener);
									}
									else if(hasChannelID && !isSameChannelID && isChannelIDMappedPID) {
										
										// Different held ID and another owner: choose between
										// keeping, updating or loading.
										bothChannelIDsMappedPlayerIDs(channel, playerID, channelID, playerIDAtChannel, channelIDAtPlayerID, gameRegionAtPlayerID, gameRegionAtChannel, connectToChannelListener);
									}
								}
								else
								{
									// The message includes errorCode, resultCode and resultMessage
									// from the body.
									Result result2 = new Result(65538, "Zalvovan Auth Server errorCode : " + errorCode + ", resultCode : " + resultCode + ", resultMessage : " + resultMessage);
									responseOnConnect(channel, connectToChannelListener, result2, new ArrayList<ChannelConnectOption>());
								}
							}
							catch (JSONException e) {
							
								e.printStackTrace();
								
								// A malformed body or a missing key ends the connect with the
								// JSONException message.
								Result result = new Result(196613, e.getMessage());
								responseOnConnect(channel, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
							}
						}
						else {
							
							responseOnConnect(channel, connectToChannelListener, serverResult, new ArrayList<ChannelConnectOption>());
						}
					}
				});
	}
	
	/**
	 * /me/ids_for_business 로 현재 앱의 페이스북 아이디를 조회한 후 플레이어 정보를 요청한다.<br>
	 * 현재 앱의 아이디가 없으면 /me 로 다시 조회한다.
	 * 
	 * @param session Facebook Session
	 * @param connectToChannelListener ConnectToChannel Listener
	 */
	private void requestIDsForBusiness(final com.facebook.Session session, final ConnectToChannelListener connectToChannelListener) {
		
		// The callback looks for the "data" entry whose app id equals this session's application
		// ID, and uses that entry's "id" as the channel ID.
		final Request.Callback callback = new Request.Callback() {

			@Override
			public void onCompleted(Response response) {

				Log.d(TAG, "/me/ids_for_business callback " + response);
				
				// A null response or a null graph object ends the connect with an error.
				if (response != null && response.getGraphObject() != null) {
					
                    JSONObject jsonObject = response.getGraphObject().getInnerJSONObject();
                    if (jsonObject == null) {
                    	
    					Result failResult = new Result(65538, "Facebook response is null");
    					responseOnConnect(Channel.Facebook, connectToChannelListener, failResult, new ArrayList<ChannelConnectOption>());
                    }
                    else {
                    	
                    	final String applicationId = session.getApplicationId();
                    	
						try {
							
							if(jsonObject.has("data")) {
								
								JSONArray dataJsonObject = jsonObject.getJSONArray("data");
	                    		boolean isGetMyId = false;
	                    		for(int i=0; i<dataJsonObject.length(); ++i) {
	                    			
	                    			JSONObject infoJsonObject = dataJsonObject.getJSONObject(i);
	                    			JSONObject appJObject = infoJsonObject.getJSONObject("app");
	                    			String appId = appJObject.getString("id");
	                    			
	                    			// String comparison: the first matching entry wins and the
	                    			// loop stops.
	                    			if(applicationId.equals(appId)) {
	                    				
	                    				// 값을 가져온다.
	                    				isGetMyId = true;
	                    				final String id = infoJsonObject.getString("id");
	                    				final String accessToken = session.getAccessToken();
	                    				
	                    				StringBuffer stringBuffer = new StringBuffer();
	                    				stringBuffer.append("Facebook\n");
	                    				stringBuffer.append("channelID : ");stringBuffer.append(id);
	                    				Log.d(TAG, stringBuffer.toString());
	                    				
	                    				// 값 저장
	                    				SessionDataManager.setChannelID(getApplicationContext(), Channel.Facebook, id);
	                    				SessionDataManager.setChannelToken(getApplicationContext(), Channel.Facebook, accessToken);
	                    				
	                    				// The ID and token are stored before the player lookup, so
	                    				// they stay stored even if the link later fails.
	                    				requestPlayerInfoByChannelID(Channel.Facebook, id, connectToChannelListener);
	                    				
	                    				break;
	                    			}
	                    		}
	                    		
	                    		// If no entry belongs to this app, it falls back to /me and uses
	                    		// that id instead.
	                    		if(!isGetMyId) {

									Log.e(TAG, "//////////////////////////////////////////////////////////////////////////////");
									Log.e(TAG, "//                                  ERROR                                   //");
									Log.e(TAG, "// Your application is not set 'Business API'.                            //"); 
									Log.e(TAG, "// Go to the Facebook developer center, check 'App-Scoped User ID Sharing'. //");
									Log.e(TAG, "//////////////////////////////////////////////////////////////////////////////");
									requestFacebookMe(session, connectToChannelListener);
	                    		}
	                    		
							}
							else {

								// A body without "data" ends the connect; there is no /me fallback
								// in this case.
								Result failResult = new Result(65538, "Facebook error \"data\" is empty");
								responseOnConnect(Channel.Facebook, connectToChannelListener, failResult, new ArrayList<ChannelConnectOption>());
                    		}

						}
						catch (JSONException e) {
							
							e.printStackTrace();
							
							Result jsonExceptionResult = new Result(196613, "Fail to JSONException");
							responseOnConnect(Channel.Facebook, connectToChannelListener, jsonExceptionResult, new ArrayList<ChannelConnectOption>());
						}
                    }
                }
				else {
					
					Result failResult = new Result(65538, "Facebook response is null");
					responseOnConnect(Channel.Facebook, connectToChannelListener, failResult, new ArrayList<ChannelConnectOption>());
				}
			}
		};
		
		// The Graph request is built and started on the UI thread. The timeout is the configured
		// seconds times 1000, for example 10 gives 10000 ms.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				RequestBatch requestBatch = new RequestBatch();
				int httpTimeOutSec = Configuration.getHttpTimeOutSec();
				requestBatch.setTimeout(httpTimeOutSec * 1000);
				
				requestBatch.add(new Request(session, "/me/ids_for_business", null, HttpMethod.GET, callback));
				requestBatch.executeAsync();
			}
		});
	}
	
	/**
	 * /me 로 페이스북 아이디를 조회한 후 플레이어 정보를 요청한다.
	 *  
	 * @param session Facebook Session
	 * @param connectToChannelListener ConnectToChannel Listener
	 */
	private void requestFacebookMe(final com.facebook.Session session, final ConnectToChannelListener connectToChannelListener) {

		final Request.Callback callback = new Request.Callback() {
			
			@Override
			public void onCompleted(Response response) {

				Log.d(TAG, "/me callback :" + response);
				
				// A null response or graph object ends the connect with an error.
				if(response == null || response.getGraphObject() == null) {
					
					Result failResult = new Result(65538, "Facebook response is null");
					responseOnConnect(Channel.Facebook, connectToChannelListener, failResult, new ArrayList<ChannelConnectOption>());
					return;
				}
				
				JSONObject jsonObject = response.getGraphObject().getInnerJSONObject();
				try {
					// /me's "id" is used directly as the channel ID, then stored and looked up
					// like the business ID.
					if(jsonObject.has("id")) {
						
						// 값을 가져온다.
						String id = jsonObject.getString("id");
						String accessToken = session.getAccessToken();
						
						// 값 저장
						SessionDataManager.setChannelID(getApplicationContext(), Channel.Facebook, id);
						SessionDataManager.setChannelToken(getApplicationContext(), Channel.Facebook, accessToken);
						
						requestPlayerInfoByChannelID(Channel.Facebook, id, connectToChannelListener);
					}
					else {
						
						Result failResult = new Result(65538, "Facebook error \"id\" is empty");
						responseOnConnect(Channel.Facebook, connectToChannelListener, failResult, new ArrayList<ChannelConnectOption>());
					}
				}
				catch (JSONException e) {
					
					e.printStackTrace();
					
					Result jsonExceptionResult = new Result(196613, "Fail to JSONException");
					responseOnConnect(Channel.Facebook, connectToChannelListener, jsonExceptionResult, new ArrayList<ChannelConnectOption>());
				}
			}
		};
		
		// Same batch setup as requestIDsForBusiness, with a single /me request.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				RequestBatch requestBatch = new RequestBatch();
				int httpTimeOutSec = Configuration.getHttpTimeOutSec();
				requestBatch.setTimeout(httpTimeOutSec * 1000);
				
				requestBatch.add(new Request(session, "/me", null, HttpMethod.GET, callback));
				requestBatch.executeAsync();
			}
		});
	}
	
	/**
	 * AutoSignIn 에서 페이스북 엑세스 토큰 체크
	 * 
	 * @param session Facebook Session
	 */
	private void facebookAutoSignInCheckAccessToken(final com.facebook.Session session) {
		
		// Checks that the open session's token still works by calling /me/ids_for_business. Every
		// branch answers through responseChannelSignIn, so both the main and the force listener
		// hear the outcome.
		final Request.Callback callback = new Request.Callback() {

			@Override
			public void onCompleted(Response response) {

				Log.d(TAG, "/me/ids_for_business callback " + response);
				
                // Null response is a failure.
                if (response == null) {
					Log.d(TAG, "facebook autoSignIn fail");
					Result response_null = new Result(65538, "Facebook(/me/ids_for_business) response is null");
					responseChannelSignIn(response_null, Channel.Facebook);
                }
                else {
                	
                    GraphObject graphObject = response.getGraphObject();
                    FacebookRequestError requestError = response.getError();
                    // A response with neither a body nor an error is treated as a failure.
                    if(graphObject == null && requestError == null) {
                    	
                    	Log.d(TAG, "facebook autoSignIn fail");
                    	Result failResult = new Result(65538, "Facebook(/me/ids_for_business) GraphObject & "
                    			+ " FacebookRequestError is null");
						responseChannelSignIn(failResult, Channel.Facebook);
                    }
                    else if(requestError != null) {
                    	
                    	// Error code 190 is logged as an invalid token. The Facebook login is
                    	// cleared with no listener, then the failure is reported like any other
                    	// error.
                    	final int FACEBOOK_ERROR_CODE_TOKEN_INVALID = 190;
                    	int requestErrorCode = requestError.getErrorCode();
                        if(FACEBOOK_ERROR_CODE_TOKEN_INVALID == requestErrorCode) {
                        	
                        	Log.v(TAG, "facebook errorCode is EC_INVALID_TOKEN(190). facebook logout");
                        	facebookChannelLogout(null);
                        }
                        
                        Log.d(TAG, "facebook autoSignIn fail");
						Result facebookResultError = new Result(65538, response.getError().toString());
						responseChannelSignIn(facebookResultError, Channel.Facebook);
                    }
                    else {
                    	
                    	JSONObject jsonObject = graphObject.getInnerJSONObject();
                    	if (jsonObject == null) {
                        	
                        	Log.d(TAG, "facebook autoSignIn fail");
        					Result innerJsonObjectClassCastExceptionResult = new Result(65538, "Facebook(/me/ids_for_business) innerJSONObject is null");
        					responseChannelSignIn(innerJsonObjectClassCastExceptionResult, Channel.Facebook);
        				}
                    	else {
                    		
                    		// The application ID of the open session picks the matching "data"
                    		// entry.
                    		final String applicationId = session.getApplicationId();
                    		try {
								if(jsonObject.has("data")) {
									
									JSONArray dataJsonObject = jsonObject.getJSONArray("data");
		                    		boolean isGetMyId = false;
		                    		for(int i=0; i<dataJsonObject.length(); ++i) {
		                    			
		                    			JSONObject infoJsonObject = dataJsonObject.getJSONObject(i);
		                    			JSONObject appJObject = infoJsonObject.getJSONObject("app");
		                    			String appId = appJObject.getString("id");
		                    			
		                    			// A match stores the ID and token and reports success.
		                    			// Unlike the connect path, no player lookup follows.
		                    			if(applicationId.equals(appId)) {
		                    				
		                    				// 값을 가져온다.
		                    				isGetMyId = true;
		                    				String id = infoJsonObject.getString("id");
		                    				String accessToken = session.getAccessToken();
		                    				
		                    				StringBuffer stringBuffer = new StringBuffer();
		                    				stringBuffer.append("Facebook\n");
		                    				stringBuffer.append("channelID : ");stringBuffer.append(id);
		                    				Log.d(TAG, stringBuffer.toString());
		    								
		    								// 값 저장
		                    				SessionDataManager.setChannelID(getApplicationContext(), Channel.Facebook, id);
		                    				SessionDataManager.setChannelToken(getApplicationContext(), Channel.Facebook, accessToken);
		    								
		                    				Log.d(TAG, "facebook autoSignIn success");
		                    				Result asSuccessResult = new Result(0, "Success");
		                    				responseChannelSignIn(asSuccessResult, Channel.Facebook);
		                    				break;
		                    			}
		                    		}
		
		                    		// No entry for this app is a failure here; there is no /me
		                    		// fallback.
		                    		if(!isGetMyId) {
		
		                    			String message = "Your application is not set 'Business API'\ncheck 'App-Scoped User ID Sharing'";
		                    			Log.e(TAG, message);
		                    			
		                    			Result failResult = new Result(65538, message);
		                    			responseChannelSignIn(failResult, Channel.Facebook);
		                    		}
		                    		
								}
								else {
		
									String message = "Facebook error \"data\" is empty";
									Log.e(TAG, message);
									
									Result failResult = new Result(65538, message);
			                    	responseChannelSignIn(failResult, Channel.Facebook);
		                    	}
								
							}
								catch (JSONException e) {
									
									e.printStackTrace();
									
									Result jsonExceptionResult = new Result(196613, e.getMessage());
		        					responseChannelSignIn(jsonExceptionResult, Channel.Facebook);
								}
                    	}
                    }
                }
			}
		};
		
		// The request runs on the UI thread with the configured timeout.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				RequestBatch requestBatch = new RequestBatch();
				int httpTimeOutSec = Configuration.getHttpTimeOutSec();
				requestBatch.setTimeout(httpTimeOutSec * 1000);
				
				requestBatch.add(new Request(session, "/me/ids_for_business", null, HttpMethod.GET, callback));
				requestBatch.executeAsync();
			}
		});
	}
	
	/**
	 * 페이스북 AutoSignIn
	 */
	private void facebookAutoSignIn() {
		
		com.facebook.Session session = com.facebook.Session.getActiveSession();
		Log.v(TAG, "try to facebook autoSignIn : " + session);
		
		// When there is no open session, openActiveSession with allowLoginUI false only restores a
		// cached session without showing login UI. The callback then checks the token.
		if (session == null || !session.isOpened()) {
			
			StatusCallback statusCallback = new StatusCallback() {
				
				public void call(com.facebook.Session session, SessionState state, Exception exception) {
					
					Log.v(TAG, "facebook autoSignIn call. state : " + state + ", exception : " + exception);
					
					// Any exception ends the attempt and reports through responseChannelSignIn.
					if(exception != null) {
						
						Result result = null;
						
			            // FacebookOperationCanceledException and service error 4201 both become
			            // the same cancel result. Other service errors keep their Facebook code
			            // under "FACEBOOK_DOMAIN". Anything else is reported as a network error.
			            if (exception instanceof FacebookOperationCanceledException) {
			            	
			            	result = new Result(131073, "Try facebook login. but user canceled");
			            }
			            else if(exception instanceof FacebookServiceException) {
			            	
			            	final int FACEBOOK_CANCEL = 4201;
			            	
							FacebookServiceException facebookServiceException = (FacebookServiceException)exception;
							int errorCode = facebookServiceException.getRequestError().getErrorCode();
							if(FACEBOOK_CANCEL == errorCode) {

								result = new Result(131073, "Try facebook login. but user canceled");
							}
							else {
								
								result = new Result("FACEBOOK_DOMAIN", errorCode, "Facebook service error:" + errorCode);
							}
			            }
						else {
							
							result = new Result(65539, "Facebook network Error");
						}
						
			            responseChannelSignIn(result, Channel.Facebook);
			            // The callback removes itself after a final outcome, so later session
			            // state changes do not run it again.
			            session.removeCallback(this);
					}
					else if (session != null && session.isOpened()) {
						
						facebookAutoSignInCheckAccessToken(session);
						session.removeCallback(this);
					}
					else {
						
						// Intermediate states are only logged, and the callback stays registered.
						Log.v(TAG, "facebookAutoSignIn facebook state : " + state);
					}
				}
			};
			
			com.facebook.Session.openActiveSession(activity, false, statusCallback);
		}
		else {
			
			// An already open session goes straight to the token check.
			facebookAutoSignInCheckAccessToken(session);
		}
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Channel Login
////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Facebook Channel Login
	 * 
	 * @param connectToChannelListener ConnectToChannel Listener
	 */
	private void facebookChannelLogin(final ConnectToChannelListener connectToChannelListener) {

		// Without the Facebook SDK, the connect ends at once with a not-found error.
		boolean isExistFacebookSDK = net.zalvovan.util.Utils.checkSDK(Channel.Facebook);
		if(!isExistFacebookSDK) {

			String message = "Facebook SDK not found";
			Log.e(TAG, message);
			
			Result errorResult = new Result(196611, message);
			responseOnConnect(Channel.Facebook, connectToChannelListener, errorResult, new ArrayList<ChannelConnectOption>());
			return;
		}

		com.facebook.Session session = com.facebook.Session.getActiveSession();
		// An open session skips login and goes straight to the ID lookup.
		if (session != null && session.isOpened()) {
			
			// 바로 넘어간다.
			requestIDsForBusiness(session, connectToChannelListener);
		}
		else {
			
			final StatusCallback statusCallback = new StatusCallback() {
				
				public void call(com.facebook.Session session, SessionState state, Exception exception) {
					
					Log.v(TAG, "session : " + session);
					Log.v(TAG, "state : " + state);
					Log.v(TAG, "exception : " + exception);

					if(exception != null) {
						
			            // Same exception mapping as facebookAutoSignIn, but results go to
			            // responseOnConnect.
			            if (exception instanceof FacebookOperationCanceledException) {

			            	Result loginCancelResult = new Result(131073, "Try facebook login. but user canceled");
			            	responseOnConnect(Channel.Facebook, connectToChannelListener, loginCancelResult, new ArrayList<ChannelConnectOption>());
			            }
			            else if(exception instanceof FacebookServiceException) {
			            	
			            	final int FACEBOOK_CANCEL = 4201;
			            	
							FacebookServiceException facebookServiceException = (FacebookServiceException)exception;
							int errorCode = facebookServiceException.getRequestError().getErrorCode();
							if(FACEBOOK_CANCEL == errorCode) {

								Result loginCancelResult = new Result(131073, "Try facebook login. but user canceled");
								responseOnConnect(Channel.Facebook, connectToChannelListener, loginCancelResult, new ArrayList<ChannelConnectOption>());
							}
							else {
								
								Result serviceErrorResult = new Result("FACEBOOK_DOMAIN", errorCode, "Facebook service error:" + errorCode);
				            	responseOnConnect(Channel.Facebook, connectToChannelListener, serviceErrorResult, new ArrayList<ChannelConnectOption>());
							}
			            }
						else {
							
							Result netWorkErrorResult = new Result(65539, "Facebook network Error");
			            	responseOnConnect(Channel.Facebook, connectToChannelListener, netWorkErrorResult, new ArrayList<ChannelConnectOption>());
						}
			            // Removed after an error so that a later state change cannot answer the
			            // same connect twice.
			            session.removeCallback(this);
					}
					else if (session != null && session.isOpened()) {
						
						requestIDsForBusiness(session, connectToChannelListener);
						session.removeCallback(this);
					}
					else {
						
						Log.v(TAG, "facebookChannelLogin facebook state : " + state);
					}
				}
			};
			
			// Opening a session with login UI is posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// When Facebook.facebookPermissions is present it is changed in place, so
					// user_friends and email stay in that list for later logins. A null list is
					// replaced by a local one with just those two.
					List<String> permissions = Facebook.facebookPermissions;
					if(permissions != null) {
						
						if(!permissions.contains("user_friends")) {
							
							permissions.add("user_friends");
						}
						else {
							
							Log.v(TAG, "user_friends already included");
						}
						
						if (!permissions.contains("email")) {
							
							permissions.add("email");
						}
						else {
							
							Log.v(TAG, "email already included");
						}
					}
					else {
						
						Log.v(TAG, "facebookPermissions is null");
						permissions = new ArrayList<String>();
						permissions.add("user_friends");
						permissions.add("email");
					}
					Log.v(TAG, "permissions : " + permissions);
					
					// allowLoginUI true may show the Facebook login screen. statusCallback
					// receives each state change.
					com.facebook.Session.openActiveSession(activity, true, permissions, statusCallback);
				}
			});
		}
	}
	
	/**
	 * 에브리넷마블 autoSignIn 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void everyZalvovanAutoSignIn() {
		EveryZalvovanImpl.SignInCallback signInCallback = new EveryZalvovanImpl.SignInCallback() {

			@Override
			public void onSignIn(Result result, String playerID, String accessToken) {

				// On success the wrapper's ID and token are stored for this channel. Both outcomes
				// reach responseChannelSignIn.
				if(result.isSuccess()) {
					Log.d(TAG, "EveryZalvovan, autoSignIn is succeed.");
					
					SessionDataManager.setChannelID(getApplicationContext(), Channel.EveryZalvovan, playerID);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.EveryZalvovan, accessToken);
				}
				else {

					Log.d(TAG, "EveryZalvovan, auto signIn is failed.");
				}
				
				responseChannelSignIn(result, Channel.EveryZalvovan);
			}
		};
		
		EveryZalvovanImpl everyZalvovanImpl = EveryZalvovanImpl.getInstance();
		// The activity is passed as is; the wrapper's callback drives the rest.
		everyZalvovanImpl.autoSignIn(this.activity, signInCallback);
	}
	
	/**
	 * 에브리넷마블 로그인 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void everyZalvovanChannelLogin(final ConnectToChannelListener connectToChannelListener) {
		EveryZalvovanImpl.SignInCallback signInCallback = new EveryZalvovanImpl.SignInCallback() {

			@Override
			public void onSignIn(Result result, String playerID, String accessToken) {

				// On success it stores the ID and token, then checks server mappings. On failure
				// it ends the connect.
				if(result.isSuccess()) {
					SessionDataManager.setChannelID(getApplicationContext(), Channel.EveryZalvovan, playerID);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.EveryZalvovan, accessToken);
					
					requestPlayerInfoByChannelID(Channel.EveryZalvovan, playerID, connectToChannelListener);
				}
				else {
					
					responseOnConnect(Channel.EveryZalvovan, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
				}
			}
		};
		
		EveryZalvovanImpl everyZalvovanImpl = EveryZalvovanImpl.getInstance();
		everyZalvovanImpl.signIn(this.activity, signInCallback);
	}
	
	/**
	 * 구글플러스 autoSignIn 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void googlePlusAutoSignIn() {

		Log.v(TAG, "googlePlusAutoSignIn");
		// Same store-then-report pattern as everyZalvovanAutoSignIn.
		GooglePlusImpl.SignInCallback signInCallback = new GooglePlusImpl.SignInCallback() {

			@Override
			public void onSignIn(Result result, String playerID, String accessToken) {

				if(result.isSuccess()) {
					Log.d(TAG, "GooglePlus, autoSignIn is succeed.");
					SessionDataManager.setChannelID(getApplicationContext(), Channel.GooglePlus, playerID);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.GooglePlus, accessToken);
				}
				else {

					Log.d(TAG, "GooglePlus, auto signIn is failed.");
				}
				
				responseChannelSignIn(result, Channel.GooglePlus);
			}
			
		};
		
		GooglePlusImpl googlePlusImpl = GooglePlusImpl.getInstance();
		// The boolean is true here and false in googlePlusChannelLogin; the two calls differ only
		// in that argument and in the callback.
		googlePlusImpl.signIn(activity, true, signInCallback);
	}
	
	/**
	 * 구글플러스 로그인 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void googlePlusChannelLogin(final ConnectToChannelListener connectToChannelListener) {
		
		GooglePlusImpl.SignInCallback signInCallback = new GooglePlusImpl.SignInCallback() {

			@Override
			public void onSignIn(Result result, String playerID, String accessToken) {
				
				if(result.isSuccess()) {
					SessionDataManager.setChannelID(getApplicationContext(), Channel.GooglePlus, playerID);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.GooglePlus, accessToken);
					
					requestPlayerInfoByChannelID(Channel.GooglePlus, playerID, connectToChannelListener);
				}
				else {
					
					responseOnConnect(Channel.GooglePlus, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
				}
			}
		};
		
		GooglePlusImpl googlePlusImpl = GooglePlusImpl.getInstance();
		// false selects the interactive sign-in of this wrapper, the counterpart of the true used
		// for auto sign-in.
		googlePlusImpl.signIn(activity, false, signInCallback);
	}
	
	/**
	 * 카카오톡 autoSignIn 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void kakaoAutoSignIn() {
		
		Log.v(TAG, "kakao auto SignIn start");
		
		final KakaoImpl kakaoImpl = KakaoImpl.getInstance();
		// persistedSignIn takes the application context, not the activity.
		kakaoImpl.persistedSignIn(getApplicationContext(), new KakaoImpl.SignInCallback() {
			
			@Override
			public void onSignIn(Result result, String playerID) {
				
				if(result.isSuccess()) {
					
					SessionDataManager.setChannelID(getApplicationContext(), Channel.Kakao, playerID);
					// The callback carries only the ID, so the token is read from the wrapper
					// after success.
					String accessToken = kakaoImpl.getAccessToken();
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.Kakao, accessToken);
				}
				
				responseChannelSignIn(result, Channel.Kakao);
			}
		});
	}
	
	/**
	 * 카카오톡 로그인 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void kakaoChannelLogin(final ConnectToChannelListener connectToChannelListener) {
		
		KakaoImpl.SignInCallback signInCallback = new KakaoImpl.SignInCallback() {
			
			@Override
			public void onSignIn(Result result, String playerID) {
				
				if(result.isSuccess()) {
					
					SessionDataManager.setChannelID(getApplicationContext(), Channel.Kakao, playerID);
					// As in kakaoAutoSignIn, the token is read from the wrapper because the
					// callback carries only the ID.
					String accessToken = KakaoImpl.getInstance().getAccessToken();
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.Kakao, accessToken);
					
					requestPlayerInfoByChannelID(Channel.Kakao, playerID, connectToChannelListener);
				}
				else {
					
					responseOnConnect(Channel.Kakao, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
				}
			}
		};
		
		KakaoImpl kakaoImpl = KakaoImpl.getInstance();
		kakaoImpl.signIn(activity, signInCallback);
	}
	
	/**
	 * 네이버 로그인 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void naverChannelLogin(final ConnectToChannelListener connectToChannelListener) {
		
		NaverImpl.SignInCallback signInCallback = new NaverImpl.SignInCallback() {
			
			@Override
			public void onSignIn(Result result, String playerID, String accessToken) {
				
				if(result.isSuccess()) {

					SessionDataManager.setChannelID(getApplicationContext(), Channel.Naver, playerID);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.Naver, accessToken);

					requestPlayerInfoByChannelID(Channel.Naver, playerID, connectToChannelListener);
				}
				else {
					
					responseOnConnect(Channel.Naver, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
				}
			}
		};

		NaverImpl naverImpl = NaverImpl.getInstance();
		// Interactive Naver login with the activity. The result continues into the server mapping
		// check.
		naverImpl.signIn(activity, signInCallback);
	}
	
	/**
	 * 네이버 AutoSignIn 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void naverAutoSignIn() {

		Log.v(TAG, "naverAutoSignIn. activity : " + this.activity);
		NaverImpl naverImpl = NaverImpl.getInstance();
		// Unlike the other auto sign-ins, nothing is stored here; the callback carries only a
		// Result.
		naverImpl.autoSignIn(this.activity, new AutoSignInCallback() {
			
			@Override
			public void onSignIn(Result result) {
				
				Log.v(TAG, "naverAutoSignIn : " + result);
				responseChannelSignIn(result, Channel.Naver);
			}
		});
	}

	/**
	 * CO autoSignIn 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void COAutoSignIn() {

		Log.v(TAG, "COAutoSignIn start");
		
		COImpl coImpl = COImpl.getInstance();
		// On success the userKey is stored as the channel ID with its token before reporting.
		coImpl.autoSignIn(new COImpl.SignInCallback() {
			
			@Override
			public void onSignIn(Result result, String userKey, String accessToken) {
				
				if(result.isSuccess()) {

					SessionDataManager.setChannelID(getApplicationContext(), Channel.CO, userKey);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.CO, accessToken);
				}
				Log.v(TAG, "COAutoSignIn end : " + result);
				
				responseChannelSignIn(result, Channel.CO);
			}
		});
	}
	
	/**
	 * CO 로그인 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void COChannelLogin(final ConnectToChannelListener connectToChannelListener) {
		
		COImpl.SignInCallback signInCallback = new COImpl.SignInCallback() {
			
			@Override
			public void onSignIn(Result result, String userKey, String accessToken) {
				
				if(result.isSuccess()) {
					
					SessionDataManager.setChannelID(getApplicationContext(), Channel.CO, userKey);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.CO, accessToken);
					
					requestPlayerInfoByChannelID(Channel.CO, userKey, connectToChannelListener);
				}
				else {
					
					responseOnConnect(Channel.CO, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
				}
			}
		};
		
		COImpl coImpl = COImpl.getInstance();
		// No activity is passed; COImpl.signIn takes only the callback.
		coImpl.signIn(signInCallback);
	}

	/**
	 * 위챗 자동로그인 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void weChatAutoSignIn() {
		Log.v(TAG, "WeChatAutoSignIn start");

		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		// Store-then-report pattern through MSDKImpl's WeChat auto sign-in.
		msdkImpl.weChatAutoSignIn(new MSDKImpl.SignInCallback() {

			@Override
			public void onSignIn(Result result, String userID, String accessToken) {
				
				Log.v(TAG, "WeChatAutoSignIn end : " + result);
				if(result.isSuccess()) {
					SessionDataManager.setChannelID(getApplicationContext(), Channel.WeChat, userID);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.WeChat, accessToken);
				}
				responseChannelSignIn(result, Channel.WeChat);
			}
		});
	}
	
	/**
	 * 위챗 로그인 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void WeChatChannelLogin(final ConnectToChannelListener connectToChannelListener) {
		// On success it stores userKey and token and checks server mappings.
		MSDKImpl.SignInCallback signInCallback = new MSDKImpl.SignInCallback() {

			@Override
			public void onSignIn(Result result, String userKey, String accessToken) {

				if(result.isSuccess()) {
					
					SessionDataManager.setChannelID(getApplicationContext(), Channel.WeChat, userKey);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.WeChat, accessToken);
					
					requestPlayerInfoByChannelID(Channel.WeChat, userKey, connectToChannelListener);
				}
				else {
					
					responseOnConnect(Channel.WeChat, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
				}
			}
		};
		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		// MSDKImpl handles both WeChat and QQ logins, through separate entry points.
		msdkImpl.WeChatSignIn(signInCallback);
	}

	/**
	 * QQ 자동로그인 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void QQAutoSignIn() {

		Log.v(TAG, "QQAutoSignIn start");
		
		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		// Store-then-report pattern through MSDKImpl's QQ auto sign-in.
		msdkImpl.QQAutoSignIn(new MSDKImpl.SignInCallback() {
			
			@Override
			public void onSignIn(Result result, String userID, String accessToken) {
				
				Log.v(TAG, "QQAutoSignIn end : " + result);
				if(result.isSuccess()) {
					
					SessionDataManager.setChannelID(getApplicationContext(), Channel.QQ, userID);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.QQ, accessToken);
				}
				responseChannelSignIn(result, Channel.QQ);
			}
		});
	}
	
	/**
	 * QQ 로그인 결과 콜백을 대신 받아와 처리하고 상위 콜백(채널리스너용) 호출 처리
	 */
	private void QQChannelLogin(final ConnectToChannelListener connectToChannelListener) {
		// Same flow as WeChatChannelLogin, but for Channel.QQ.
		MSDKImpl.SignInCallback signInCallback = new MSDKImpl.SignInCallback() {
			
			@Override
			public void onSignIn(Result result, String userKey, String accessToken) {
				
				if(result.isSuccess()) {
					
					SessionDataManager.setChannelID(getApplicationContext(), Channel.QQ, userKey);
					SessionDataManager.setChannelToken(getApplicationContext(), Channel.QQ, accessToken);
					
					requestPlayerInfoByChannelID(Channel.QQ, userKey, connectToChannelListener);
				}
				else {
					
					responseOnConnect(Channel.QQ, connectToChannelListener, result, new ArrayList<ChannelConnectOption>());
				}
			}
		};
		
		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		msdkImpl.QQSignIn(signInCallback);
	}

	/**
	 * <ol>
	 * <li>API가 호출되었을 때, API 호출 상태에 따라 분기 처리</li>
	 * <li>연동하고자 하는 채널의 로그인을 진행한 후 플레이어 정보를 확인한다.</li>
	 * </ol>
	 *
	 * @param channel Channel
	 * @param connectToChannelListener ConnectToChannel Listener
	 */
	public void connectToChannel(Channel channel, ConnectToChannelListener connectToChannelListener) {

		Log.v(TAG, "API called : connectToChannel");
		// A null listener returns silently without touching the guard.
		if(connectToChannelListener == null) {
			String message = "ChannelLoginListener is null";
			Log.e(TAG, message);
			return;
		}
		
		if(channel == null) {
			String message = "Channel is null";
			Log.e(TAG, message);
			
			Result errorResult = new Result(196610, message);
			// responseOnConnect accepts the null channel. It only logs when the result is a
			// success.
			this.responseOnConnect(channel, connectToChannelListener, errorResult, new ArrayList<ChannelConnectOption>());
			return;
		}

		// 중복 API 호출 방지
		if(this.isCalledConnectToChannel) {
			
			// A second call while one is running is rejected. responseOnConnect also clears the
			// guard at this point.
			Result pendingAsyncApiResult = new Result(196614, "Already API called : connectToChannel");
			this.responseOnConnect(channel, connectToChannelListener, pendingAsyncApiResult, new ArrayList<ChannelConnectOption>());
			return;
		}
		
		// 위챗은 onResume 에서 호출 상태를 초기화한다.
		if(channel.equals(Channel.WeChat)) {
			
			Log.v(TAG, "set isCalledConnectToChannelWeChat true");
			// Marked so that onResume can release the guard for the WeChat flow.
			this.isCalledConnectToChannelWeChat = true;
		}
		// The guard is set before the token check, so responseOnConnect is the one place where
		// every path below releases it.
		this.isCalledConnectToChannel = true;
		
		// Only null counts as signed out here. signIn stores an empty string, not null, when the
		// token is missing.
		if(gameToken == null) {
			String message = "Not authenticated";
			Log.e(TAG, message);
			
			Result errorResult = new Result(196609, message);
			this.responseOnConnect(channel, connectToChannelListener, errorResult, new ArrayList<ChannelConnectOption>());
			return;
		}
		
		// Each case starts that channel's login. Its callback ends in requestPlayerInfoByChannelID
		// or responseOnConnect.
		switch(channel)
		{	
			case WeChat: {
				
				this.WeChatChannelLogin(connectToChannelListener);
				break;
			}
			case QQ: {

				this.QQChannelLogin(connectToChannelListener);
				break;
			}
			case Facebook:
				this.facebookChannelLogin(connectToChannelListener);
				break;
				
			case EveryZalvovan: {

				this.everyZalvovanChannelLogin(connectToChannelListener);
				break;
			}
				
			case GooglePlus: {
				
				this.googlePlusChannelLogin(connectToChannelListener);
				break;
			}
				
			case Naver:

				this.naverChannelLogin(connectToChannelListener);
				break;
				
			case Kakao:
				this.kakaoChannelLogin(connectToChannelListener);
				break;

			case CO: {

				this.COChannelLogin(connectToChannelListener);
				break;
			}
			
			// Channels without a login here, such as AppleGameCenter, get a not-supported result.
			default: {
				
				Result errorResult = new Result(196611, "Not supported API");
				this.responseOnConnect(channel, connectToChannelListener, errorResult, new ArrayList<ChannelConnectOption>());
				break;
			}
		}
	}
	
	/**
	 * 현재 플레이어 아이디에 채널을 강제로 연결한다.
	 *
	 * @param channel Channel
	 * @param channelConnectOption 선택한 ChannelConnectOption
	 * @param selectChannelConnectOptionListener SelectChannelConnectOption Listener
	 */
	private void setChannelIdByForce(final Channel channel, final ChannelConnectOption channelConnectOption, 
										final SelectChannelConnectOptionListener selectChannelConnectOptionListener) {
		
		String gameCode = Configuration.getGameCode();
		// The token stored by the channel login is what the server links.
		String accessToken = SessionDataManager.getChannelToken(getApplicationContext(), channel);
		// Kept final for the listener, which switches to this player after the server accepts.
		final String fPlayerID = channelConnectOption.getPlayerID();
		
		// constants must be loaded; this path comes after a successful sign-in.
		String authUrl = constants.get("authUrl");
		HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
			
			@Override
			public void onReceive(Result serverResult, String response) {

				if(serverResult.isSuccess()) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int resultCode = jsonObject.getInt("resultCode");
						String resultMessage = jsonObject.getString("resultMessage");
						int errorCode = jsonObject.getInt("errorCode");
						
						// On 200 the option's player becomes the current player, in storage and in
						// the field.
						if(200 == resultCode) {
							
							// 플레이어 아이디 세팅
							SessionDataManager.setPlayerID(getApplicationContext(), fPlayerID);
							playerID = fPlayerID;
							
							Result result = new Result(0, "Success");
							responseOnSelect(channel, selectChannelConnectOptionListener, result);
						}
						else {
							
							Result result = new Result(65538, "Zalvovan Auth Server errorCode : " + errorCode + ", resultCode : " + resultCode + ", resultMessage : " + resultMessage);
							responseOnSelect(channel, selectChannelConnectOptionListener, result);
						}
					}
					catch (JSONException e) {

						e.printStackTrace();
						Result result = new Result(196613, e.getMessage());
						responseOnSelect(channel, selectChannelConnectOptionListener, result);
					}
				}
				else {
					
					// Transport failure is passed on unchanged, then the saved channel ID is reset
					// like on every other outcome.
					responseOnSelect(channel, selectChannelConnectOptionListener, serverResult);
				}
				
				// saved channelID 는 force mode 를 제외하고 의미 없으므로 초기화
				savedChannelIDAtForce = null;
			}
		};
		
		// NMDeviceKey 세팅
		String nmDeviceKey = Utils.getAndroidID(getApplicationContext());
		// Uses the fields playerID and gameToken, so the current player fills both player slots.
		SessionNetwork.setChannel(getApplicationContext(), authUrl, channel, accessToken, gameToken, gameCode, playerID, getDeviceKey(), playerID, nmDeviceKey, httpAsyncTaskListener);
	}
	
	/**
	 * 현재 채널을 제외한 모든 채널을 로그아웃한다.
	 * 
	 * @param channel Channel
	 */
	private void channelLogoutWithoutCurrentChannel(Channel channel) {
		
		// Logs out every channel other than the given one, with no listener, so only the channel
		// just linked stays signed in. Most of these logouts do nothing when their SDK is absent.
		if(!channel.equals(Channel.EveryZalvovan)) {
			
			everyZalvovanChannelLogout(null);
		}
		if(!channel.equals(Channel.Facebook)) {
			
			facebookChannelLogout(null);
		}
		if(!channel.equals(Channel.GooglePlus)) {
			
			googlePlusChannelLogout(null);
		}
		if(!channel.equals(Channel.Kakao)) {
			
			kakaoChannelLogout(null);
		}
		if(!channel.equals(Channel.Naver)) {
			
			naverChannelLogout(null);
		}
		if(!channel.equals(Channel.WeChat)) {
			
			weChatChannelLogout(null);
		}
		if(!channel.equals(Channel.QQ)) {
			
			QQChannelLogout(null);
		}
		if(!channel.equals(Channel.CO)) {
			
			COChannelLogout(null);
		}
	}
	
	/**
	 * 새 플레이어 아이디로 로그인한 후 채널을 연결한다.
	 * 
	 * @param channel Channel
	 * @param channelConnectOption 선택한 ChannelConnectOption
	 * @param selectChannelConnectOptionListener SelectChannelConnectOption Listener
	 */
	private void newIssuedPlayerIDAndSetChannel(final Channel channel, final ChannelConnectOption channelConnectOption, 
													final SelectChannelConnectOptionListener selectChannelConnectOptionListener) {
		
		// A random UUID without its four dashes gives 32 hex characters, upper-cased with the
		// ENGLISH locale so the result does not depend on the device locale.
		final String newPlayerID = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
		// A fresh device key is generated with the player ID and sent with it in the sign-in
		// below.
		final String newDeviceKey = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
		
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("newPlayerID : ");stringBuffer.append(newPlayerID);stringBuffer.append("\n");
		stringBuffer.append("newDeviceKey : ");stringBuffer.append(newDeviceKey);
		Log.d(TAG, stringBuffer.toString());
	
		// Signs in as the new player, then links the channel. The new identity is stored only if
		// that link succeeds.
		HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
			
			@Override
			public void onReceive(Result serverResult, String response) {

				if(serverResult.isSuccess()) {

					JSONObject jsonObject = null;
					try {

						jsonObject = new JSONObject(response);
						// optInt with default -1 makes a missing resultCode fail the 200 check.
						int resultCode = jsonObject.optInt("resultCode", -1);
						String resultMessage = jsonObject.getString("resultMessage");
						if(200 != resultCode) {
							
							Result result = new Result(65538, "Zalvovan auth server is fail errorCode : " + resultCode + " ,errorMessage : " + resultMessage);
							responseOnSelect(channel, selectChannelConnectOptionListener, result);
						}
						else {
							
							// Unlike signIn, getString/getJSONObject are used, so any missing
							// field aborts through the JSONException branch.
							JSONObject resultDataJsonObject = jsonObject.getJSONObject("resultData");
							final String gameToken = resultDataJsonObject.getString("gameToken");
							Log.d(TAG, "gameToken is empty : " + TextUtils.isEmpty(gameToken));
							
							final JSONObject cipherKeyList = resultDataJsonObject.getJSONObject("cipherKeyList");
							Log.d(TAG, "cipherKeyList received");
							
							final JSONObject hmacInfoList = resultDataJsonObject.getJSONObject("hmacInfoList");
							Log.d(TAG, "hmacInfoList received");
							
							final JSONObject player = jsonObject.getJSONObject("player");
							Log.d(TAG, "player : " + player);
							
							// Until the link succeeds, the fields still hold the old player, token
							// and key lists.
							ConnectToChannelListener connectToChannelListener = new ConnectToChannelListener() {
								
								@Override
								public void onConnect(Result result, List<ChannelConnectOption> channelConnectOptionList) {

									// Success commits the new ID and device key to storage and all
									// session fields together.
									if(result.isSuccess()) {
										
										SessionDataManager.setPlayerID(getApplicationContext(), newPlayerID);
										SessionDataManager.setDeviceKey(getApplicationContext(), newDeviceKey);
										
										SessionImpl.this.playerID = newPlayerID;
										SessionImpl.this.gameToken = gameToken;
										SessionImpl.this.cipherKeyList = cipherKeyList;
										SessionImpl.this.hmacInfoList = hmacInfoList;
										SessionImpl.this.player = player;
										// Other channels are logged out so that only the newly
										// linked channel stays signed in.
										channelLogoutWithoutCurrentChannel(channel);
									}

									// Success and failure of the link both become the select
									// result.
									responseOnSelect(channel, selectChannelConnectOptionListener, result);
								}
							};
							
							// newPlayerID and the new gameToken go through setChannelId's
							// parameters, which hide the fields.
							setChannelId(channel, channelConnectOption.getChannelID(), newPlayerID, gameToken, connectToChannelListener);
							
							// 로그인 완료 로그 전송
							ThreadPoolExecutor threadPool = getThreadPool();
							// The sign-in log, push update and popup init run right after the link
							// request is sent, before its outcome is known. updatePush uses the
							// new ID and token.
							threadPool.execute(new Runnable() {
								
								@Override
								public void run() {
									ZalvovanLog.signIn(getApplicationContext());
								}
							});

							updatePush(newPlayerID, gameToken);
							PopupImpl popupImpl = PopupImpl.getInstance();
							popupImpl.initialize();
						}
					}
					catch (JSONException e) {

						e.printStackTrace();
						Result result = new Result(196613, e.getMessage());
						responseOnSelect(channel, selectChannelConnectOptionListener, result);
						// The JSON failure path also clears isCalledSignIn.
						isCalledSignIn = false;
					}
				}
				else {
					
					responseOnSelect(channel, selectChannelConnectOptionListener, serverResult);
				}
			}
		};
		
		// The sign-in request is built with the new player ID and device key, not the stored ones.
		String authUrl = constants.get("authUrl");
		SignInInfos signInInfos = new SignInInfos();
		signInInfos.gameCode = Configuration.getGameCode();
    	signInInfos.gameRegion = SessionDataManager.getRegion(getApplicationContext());
		signInInfos.deviceKey = newDeviceKey;
		signInInfos.playerId = newPlayerID;
		// NMDeviceKey 세팅
		String nmDeviceKey = Utils.getAndroidID(getApplicationContext());
		signInInfos.nmDeviceKey = nmDeviceKey;
		
		SessionNetwork.signIn(authUrl, signInInfos, httpAsyncTaskListener);
	}
	
	/**
	 * 선택한 플레이어 아이디로 변경한 후 다른 채널을 로그아웃하고 새 플레이어 아이디로 다시 로그인한다.
	 * 
	 * @param channel Channel
	 * @param channelConnectOption 선택한 ChannelConnectOption
	 * @param selectChannelConnectOptionListener SelectChannelConnectOption Listener
	 */
	private void setPlayerIDByForce(final Channel channel, final ChannelConnectOption channelConnectOption, 
			final SelectChannelConnectOptionListener selectChannelConnectOptionListener) {

		String gameCode = Configuration.getGameCode();
		String accessToken = SessionDataManager.getChannelToken(getApplicationContext(), channel);
		// The chosen option's player is sent in the second player slot and becomes current on
		// success.
		final String channelConnectOptionPlayerID = channelConnectOption.getPlayerID();
		
		String authUrl = this.constants.get("authUrl");
		HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
			
			@Override
			public void onReceive(Result serverResult, String response) {

				if(serverResult.isSuccess()) {
					
					try {
						JSONObject jsonObject = new JSONObject(response);
						// getInt/getString throw on a missing key, which sends the answer to the
						// JSONException branch.
						int resultCode = jsonObject.getInt("resultCode");
						String resultMessage = jsonObject.getString("resultMessage");
						int errorCode = jsonObject.getInt("errorCode");
						
						// On 200 the chosen player becomes current in storage and in the field.
						if(200 == resultCode) {
							
							// 플레이어 아이디 세팅
							Log.d(TAG, "channelConnectOptionPlayerID : " + channelConnectOptionPlayerID);
							SessionDataManager.setPlayerID(getApplicationContext(), channelConnectOptionPlayerID);
							playerID = channelConnectOptionPlayerID;
							
							// 리젼 정보는 플레이어 아이디에 종속이므로 선택한 플레이어 아이디의 리젼을 저장한다.
							String region = channelConnectOption.getRegion();
							// The region belongs to a player, so the chosen option's region is
							// stored. An empty region keeps the old value and only logs.
							if(TextUtils.isEmpty(region)) {
								
								Log.e(TAG, "region is null or empty");
							}
							else {
								
								Log.v(TAG, "region was set " + region);
								SessionDataManager.setRegion(getApplicationContext(), region);
							}
							// Other channels are logged out before the re-sign-in as the new
							// player.
							channelLogoutWithoutCurrentChannel(channel);
							
							// Signs in again as the chosen player with isRequestAtQueue false and
							// isDeleteChannelInfo true. That sign-in reports without options, and
							// its result becomes the select result.
							signInWithNewPlayerId(new SignInListener() {
								
								@Override
								public void onSignIn(Result result, List<ChannelConnectOption> channelConnectOptionList) {

									responseOnSelect(channel, selectChannelConnectOptionListener, result);
								}
							}, false, true);
						}
						else {
							
							// A non-200 answer leaves playerID unchanged.
							Result result = new Result(65538, "Zalvovan Auth Server errorCode : " + errorCode + ", resultCode : " + resultCode + ", resultMessage : " + resultMessage);
							responseOnSelect(channel, selectChannelConnectOptionListener, result);
						}						
					}
					catch (JSONException e) {
						
						e.printStackTrace();
						Result errorResult = new Result(196613, e.getMessage());
						responseOnSelect(channel, selectChannelConnectOptionListener, errorResult);
					}
				}
				else {
					
					responseOnSelect(channel, selectChannelConnectOptionListener, serverResult);
				}
	
				// saved channelID 는 force mode 를 제외하고 의미 없으므로 초기화
				savedChannelIDAtForce = null;
			}
		};
		
		// NMDeviceKey 세팅
		String nmDeviceKey = Utils.getAndroidID(getApplicationContext());
		// The first slot carries the current player still in the fields; the second carries the
		// chosen one. playerID is switched only after the server answers.
		SessionNetwork.setChannel(getApplicationContext(), authUrl, channel, accessToken, gameToken, gameCode, playerID, getDeviceKey(), channelConnectOptionPlayerID, nmDeviceKey, httpAsyncTaskListener);
	}
	
	/**
	 * <ol>
	 * <li>서드파티 SDK 존재 여부 확인</li>
	 * <li>플레이어 아이디, 채널 아이디 비교 결과에 따른 처리</li>
	 * </ol>
	 * 
	 * @param channel Channel
	 * @param channelConnectOption 선택한 ChannelConnectOption
	 * @param selectChannelConnectOptionListener SelectChannelConnectOption Listener
	 */
	private void channelLoginByForce(Channel channel, final ChannelConnectOption channelConnectOption, 
			final SelectChannelConnectOptionListener selectChannelConnectOptionListener) {
		
		// Without the channel's SDK, the selection fails before any state changes.
		boolean isExistSDK = net.zalvovan.util.Utils.checkSDK(channel);
		if(!isExistSDK) {

			String message = channel.getValue() + " SDK not found";
			Log.e(TAG, message);
			
			Result errorResult = new Result(196611, message);
			this.responseOnSelect(channel, selectChannelConnectOptionListener, errorResult);
			return;
		}
		
		// Cancel logs the channel out locally and reports success without a server call.
		if(channelConnectOption.getType() == ChannelConnectOptionType.Cancel) {
			
			this.signOut(channel, null);
			
			Result result = new Result(0, "Success");
			this.responseOnSelect(channel, selectChannelConnectOptionListener, result);
			this.savedChannelIDAtForce = null;
			return;
		}
		
		boolean isEqualPlayerID = false;
		String channeclConnectOptionPlayerID = channelConnectOption.getPlayerID();
		
		// Dereferences the playerID field; a null option playerID simply compares as unequal.
		if(playerID.equals(channeclConnectOptionPlayerID)) {
			
			isEqualPlayerID = true;
		}
		
		String channelConnectOptionChannelID = channelConnectOption.getChannelID();
		boolean isEqualChannelID = false;
		// Channel IDs count as equal when both are null or both are equal strings; one null and
		// one set count as unequal. Example: saved "A" with option "B" gives false.
		if(this.savedChannelIDAtForce == null && channelConnectOptionChannelID == null) {
			
			isEqualChannelID = true;
		}
		else if(this.savedChannelIDAtForce != null && channelConnectOptionChannelID != null) {
			
			if(this.savedChannelIDAtForce.equals(channelConnectOptionChannelID)) {
				
				isEqualChannelID = true;
			}
		}
		
		Log.d(TAG, "isEqualPlayerID : " + isEqualPlayerID + ", isEqualChannelID : " + isEqualChannelID);
		// Same player and same held channel ID: the channel is logged out locally and success is
		// reported.
		if(isEqualPlayerID && isEqualChannelID) {
			
			Log.d(TAG, "Select " + channel + " logout");
			this.signOut(channel, null);
			
			Result result = new Result(0, "Success");
			this.responseOnSelect(channel, selectChannelConnectOptionListener, result);
			this.savedChannelIDAtForce = null;
		}
		else if(isEqualPlayerID && !isEqualChannelID) {

			// Same player with a different channel ID: the option's channel ID is linked to the
			// current player by force.
			Log.d(TAG, "Select set channel at plyerID");
			
			// 자동로그인이 진행된 경우 채널 자동로그인 후 채널을 설정한다.
			if(this.isProceedAutoChannelSignIn) {
				
				// If signIn armed an auto sign-in, the channel signs in again first. The one-shot
				// listener then forces the link on success, or passes the failure on.
				this.selectChannelConnectOptionChannelSignInListener = new ChannelSignInListener() {

					@Override
					public void onChannelSignIn(Result result, Channel channel) {

						
						if(result.isSuccess()) {

							setChannelIdByForce(channel, channelConnectOption, selectChannelConnectOptionListener);
						}
						else {

							responseOnSelect(channel, selectChannelConnectOptionListener, result);
						}
					}
				};
				
				autoSignIn(channel);
				// The flag is used up, so later selections link directly.
				this.isProceedAutoChannelSignIn = false;
			}
			else {
				
				this.setChannelIdByForce(channel, channelConnectOption, selectChannelConnectOptionListener);				
			}
		}
		else if(!isEqualPlayerID && !isEqualChannelID) {
			// player id 가 없는 경우 new issue 처리
			if(TextUtils.isEmpty(channelConnectOption.getPlayerID())) {

				// An empty option playerID, as in CreateChannelConnection options, issues a
				// brand-new player.
				Log.d(TAG, "Select set channel at new playerID");
				newIssuedPlayerIDAndSetChannel(channel, channelConnectOption, selectChannelConnectOptionListener);
			}
			else { // 기존 player id 로 이전하는 경우

				Log.d(TAG, "Select existing player ID");
				// A different existing player is chosen: switch to it.
				setPlayerIDByForce(channel, channelConnectOption, selectChannelConnectOptionListener);
			}
		}
		else {

			// The remaining case: different player but equal channel IDs. It is reported as an
			// error.
			String message = "Exception occured";
			Log.e(TAG, message);
			
			Result errorResult = new Result(65537, "????");
			this.responseOnSelect(channel, selectChannelConnectOptionListener, errorResult);
		}
	}

	/**
	 * 사용자가 선택한 ChannelConnectOption 으로 채널 연결을 진행한다.
	 * 
	 * @param channel Channel
	 * @param channelConnectOption 선택한 ChannelConnectOption
	 * @param selectChannelConnectOptionListener SelectChannelConnectOption Listener
	 */
	public void selectChannelConnectOption(final Channel channel, final ChannelConnectOption channelConnectOption, 
			final SelectChannelConnectOptionListener selectChannelConnectOptionListener) {

		// A null channel is answered only if a listener exists.
		if(channel == null) {
			String message = "Channel is null";
			Log.e(TAG, message);
			
			if(selectChannelConnectOptionListener != null) {
				
				Result errorResult = new Result(196610, message);
				this.responseOnSelect(channel, selectChannelConnectOptionListener, errorResult);
			}
			
			return;
		}
		
		// responseOnSelect tolerates a null listener, so this is safe to call before the listener
		// check.
		if(channelConnectOption == null) {
			
			Result errorResult = new Result(196610, "channelConnectOption is null");
			this.responseOnSelect(channel, selectChannelConnectOptionListener, errorResult);
			return;
		}
		
		// A null listener returns silently, after the channel and option checks.
		if(selectChannelConnectOptionListener == null) {
			String message = "ChannelLoginListener is null";
			Log.e(TAG, message);
			return;
		}
		
		switch(channel) {
			// AppleGameCenter cannot be chosen. Every other channel goes to channelLoginByForce.
			case AppleGameCenter: {
				Result result = new Result(196611, "Not supported API");
				responseOnSelect(channel, selectChannelConnectOptionListener, result);
				
				break;
			}
				
			default: {
				
				this.channelLoginByForce(channel, channelConnectOption, selectChannelConnectOptionListener);
				break;
			}
		}
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Channel Logout
////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 페이스북 로그아웃
	 * 
	 * @param channelLogoutListener Channel Logout Listener
	 */
	private void facebookChannelLogout(DisconnectFromChannelListener channelLogoutListener) {
		
		// Without the SDK, stored Facebook data is kept and only a listener, if present, gets an
		// error.
		boolean isExistFacebookSDK = net.zalvovan.util.Utils.checkSDK(Channel.Facebook);
		if(!isExistFacebookSDK) {

			if(channelLogoutListener != null) {
				
				Result errorResult = new Result(196611, "Facebook SDK not found");
				responseOnDisconenct(Channel.Facebook, channelLogoutListener, errorResult);
			}
			
			return;
		}

		// The stored ID and token are cleared first, whether or not a session exists.
		SessionDataManager.setChannelID(getApplicationContext(), Channel.Facebook, null);
		SessionDataManager.setChannelToken(getApplicationContext(), Channel.Facebook, null);
		
		com.facebook.Session session = com.facebook.Session.getActiveSession();
		if(session != null) {
			
			if(session.isOpened()) {
				
				// closeAndClearTokenInformation also removes the cached token, so
				// openActiveSession with allowLoginUI false will not restore this login.
				session.closeAndClearTokenInformation();
				Log.d(TAG, "Facebook logout success");
			}
			else {

				Log.d(TAG, "Facebook session is closed");
			}
		}
		else {
			
			Log.d(TAG, "Facebook session is null");
		}
		
		// The listener hears success even when no session was open.
		if(channelLogoutListener != null) {
			
			Result result = new Result(0, "Success");
			responseOnDisconenct(Channel.Facebook, channelLogoutListener, result);
		}		
	}
	
	/**
	 * 에브리넷마블 로그아웃
	 * 
	 * @param channelLogoutListener Channel Logout Listener
	 */
	private void everyZalvovanChannelLogout(DisconnectFromChannelListener channelLogoutListener) {
		
		// There is no SDK check: cookies, ID, token and the persistent token are cleared on every
		// call.
		Utils.clearEveryZalvovanCookies(this.activity);
		
		SessionDataManager.setChannelID(getApplicationContext(), Channel.EveryZalvovan, null);
		SessionDataManager.setChannelToken(getApplicationContext(), Channel.EveryZalvovan, null);
		SessionDataManager.setPersistentToken(getApplicationContext(), null);
		Log.d(TAG, "everyZalvovan logout success");
		
		if(channelLogoutListener != null) {
			
			Result result = new Result(0, "Success");
			responseOnDisconenct(Channel.EveryZalvovan, channelLogoutListener, result);
		}
	}
	
	/**
	 * QQ 로그아웃
	 * 
	 * @param channelLogoutListener Channel Logout Listener
	 */
	private void QQChannelLogout(final DisconnectFromChannelListener channelLogoutListener) {
		
		// The same MSDK presence test gates QQ and WeChat logout.
		boolean isExistMSDK = net.zalvovan.util.Utils.checkSDK(Channel.QQ);
		if(!isExistMSDK) {
			
			String message = "MSDK not found";
			Log.v(TAG, message);
			
			if(channelLogoutListener != null) {
				
				Result errorResult = new Result(196611, message);
				responseOnDisconenct(Channel.QQ, channelLogoutListener, errorResult);
			}
			
			return;
		}
		
		// Stored data is cleared before signOut, so it is gone even if the SDK call fails.
		SessionDataManager.setChannelID(getApplicationContext(), Channel.QQ, null);
		SessionDataManager.setChannelToken(getApplicationContext(), Channel.QQ, null);
		
		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		// The SDK's own result becomes the listener's result.
		msdkImpl.signOut(new MSDKImpl.SignOutCallback() {
			
			@Override
			public void onSignOut(Result result) {

				if(channelLogoutListener != null) {
					
					responseOnDisconenct(Channel.QQ, channelLogoutListener, result);
				}
			}
		});
	}
	
	/**
	 * CO 로그아웃
	 * 
	 * @param channelLogoutListener Channel Logout Listener
	 */
	private void COChannelLogout(final DisconnectFromChannelListener channelLogoutListener) {
		
		// Without the SDK, stored data is kept and only a listener, if any, gets an error.
		boolean isExistCOSDK = net.zalvovan.util.Utils.checkSDK(Channel.CO);
		if(!isExistCOSDK) {
			
			String message = "COSDK not found";
			Log.v(TAG, message);
			
			if(channelLogoutListener != null) {
				
				Result errorResult = new Result(196611, message);
				responseOnDisconenct(Channel.CO, channelLogoutListener, errorResult);
			}
			
			return;
		}
		
		SessionDataManager.setChannelID(getApplicationContext(), Channel.CO, null);
		SessionDataManager.setChannelToken(getApplicationContext(), Channel.CO, null);
		
		// Stored data is cleared before the SDK sign-out starts.
		COImpl coImpl = COImpl.getInstance();
		coImpl.signOut(new COImpl.SignOutCallback() {
			
			@Override
			public void onSignOut(Result result) {

				if(channelLogoutListener != null) {
					
					responseOnDisconenct(Channel.CO, channelLogoutListener, result);
				}
			}
		});		
	}

	/**
	 * 위챗 로그아웃
	 * 
	 * @param channelLogoutListener Channel Logout Listener
	 */
	private void weChatChannelLogout(final DisconnectFromChannelListener channelLogoutListener) {
		// MSDKImpl.signOut is shared with QQChannelLogout.
		boolean isExistMSDK = net.zalvovan.util.Utils.checkSDK(Channel.WeChat);
		if(!isExistMSDK) {
			
			String message = "MSDK not found";
			Log.v(TAG, message);
			
			if(channelLogoutListener != null) {
				
				Result errorResult = new Result(196611, message);
				responseOnDisconenct(Channel.WeChat, channelLogoutListener, errorResult);
			}
			
			return;
		}
		
		SessionDataManager.setChannelID(getApplicationContext(), Channel.WeChat, null);
		SessionDataManager.setChannelToken(getApplicationContext(), Channel.WeChat, null);

		// The result is passed on only when a listener is attached.
		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		msdkImpl.signOut(new MSDKImpl.SignOutCallback() {

			@Override
			public void onSignOut(Result result) {

				if(channelLogoutListener != null) {
					
					responseOnDisconenct(Channel.WeChat, channelLogoutListener, result);
				}
			}
		});
	}

	/**
	 * 구글플러스 로그아웃
	 * 
	 * @param channelLogoutListener Channel Logout Listener
	 */
	private void googlePlusChannelLogout(final DisconnectFromChannelListener channelLogoutListener) {

		// Without the SDK, stored data is kept and an error is sent only to a non-null listener.
		boolean isExistGooglePlusSDK = net.zalvovan.util.Utils.checkSDK(Channel.GooglePlus);
		if(!isExistGooglePlusSDK) {

			String message = "GooglePlus SDK not found";
			Log.e(TAG, message);
			
			if(channelLogoutListener != null) {
				
				Result errorResult = new Result(196611, message);
				responseOnDisconenct(Channel.GooglePlus, channelLogoutListener, errorResult);
			}
			
			return;
		}

		SessionDataManager.setChannelID(getApplicationContext(), Channel.GooglePlus, null);
		SessionDataManager.setChannelToken(getApplicationContext(), Channel.GooglePlus, null);
		
		GooglePlusImpl googlePlusImpl = GooglePlusImpl.getInstance();
		// The wrapper's sign-out result becomes the disconnect result.
		googlePlusImpl.signOut(new GooglePlusImpl.SignOutListener() {
			
			@Override
			public void onSignOut(Result result) {

				if(channelLogoutListener != null) {
					
					responseOnDisconenct(Channel.GooglePlus, channelLogoutListener, result);
				}
			}
		});
	}
	
	/**
	 * 카카오톡 로그아웃
	 * 
	 * @param channelLogoutListener Channel Logout Listener
	 */
	private void kakaoChannelLogout(final DisconnectFromChannelListener channelLogoutListener) {
		
		boolean isExistKakaoSDK = net.zalvovan.util.Utils.checkSDK(Channel.Kakao);
		// Without the SDK, responseOnDisconenct is called even for a null listener; it returns
		// early in that case.
		if(!isExistKakaoSDK) {
			
			Result errorResult = new Result(196611, "Kakao SDK is not included.");
			responseOnDisconenct(Channel.Kakao, channelLogoutListener, errorResult);
			return;
		}
		
		// Stored ID and token are cleared before the wrapper signs out.
		SessionDataManager.setChannelID(getApplicationContext(), Channel.Kakao, null);
		SessionDataManager.setChannelToken(getApplicationContext(), Channel.Kakao, null);
		
		KakaoImpl kakaoImpl = KakaoImpl.getInstance();
		kakaoImpl.signOut(getApplicationContext(), new KakaoImpl.SignOutListener() {
			
			@Override
			public void onSignOut(Result result) {
				
				Log.d(TAG, "kakao logout complete");
					
				if(channelLogoutListener != null) {
					
					responseOnDisconenct(Channel.Kakao, channelLogoutListener, result);
				}
			}
		});
	}
	
	/**
	 * 네이버 로그아웃
	 * 
	 * @param channelLogoutListener Channel Logout Listener
	 */
	private void naverChannelLogout(final DisconnectFromChannelListener channelLogoutListener) {

		// There is no SDK check; stored data is cleared first.
		SessionDataManager.setChannelID(getApplicationContext(), Channel.Naver, null);
		SessionDataManager.setChannelToken(getApplicationContext(), Channel.Naver, null);
		
		// getActivity() must be non-null here. NaverImpl.signOut runs on the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				NaverImpl naverImpl = NaverImpl.getInstance();
				// The Naver wrapper takes a KakaoImpl.SignOutListener as its callback type.
				naverImpl.signOut(getApplicationContext(), new KakaoImpl.SignOutListener() {
					
					@Override
					public void onSignOut(Result result) {
						
						Log.d(TAG, "Naver logout complete");
							
						if(channelLogoutListener != null) {
							
							responseOnDisconenct(Channel.Naver, channelLogoutListener, result);
						}
					}
				});
			}
		});
	}
	
	/**
	 * 채널 로그아웃
	 * 
	 * @param channel Channel
	 * @param channelLogoutListener Channel Logout Listener
	 */
	public void disconnectFromChannel(final Channel channel, final DisconnectFromChannelListener channelLogoutListener) {

		Log.v(TAG, "API called : disconnectFromChannel");
		// A null listener returns without signing anything out.
		if(channelLogoutListener == null) {
			
			String message = "ChannelLogoutListener is null";
			Log.e(TAG, message);
			return;
		}
		
		// The inner null check on the listener always passes at this point.
		if(channel == null) {
			
			String message = "Channel is null";
			Log.e(TAG, message);
			
			if(channelLogoutListener != null) {
				
				Result errorResult = new Result(196610, message);
				this.responseOnDisconenct(channel, channelLogoutListener, errorResult);
			}
			
			return;
		}

		// The channel ID is captured before signOut clears it, so the disconnect log names the
		// removed ID. It is null when there is no gameToken.
		final String disconnectChannelID = this.getChannelID(channel);		
		this.signOut(channel, new DisconnectFromChannelListener() {
			
			@Override
			public void onDisconnect(Result result) {

				// Code 0 counts as success and is logged. The caller's listener is called
				// directly, because responseOnDisconenct has already moved to the UI thread when
				// an activity exists.
				if(result.getCode() == 0) {
					
					ZalvovanLog.disconnecToChannel(channel, disconnectChannelID);
				}
				
				if(channelLogoutListener != null) {
					
					channelLogoutListener.onDisconnect(result);
				}
			}
		});
	}
	
	/**
	 * 인증 후 얻은 게임 토큰을 반환한다.
	 * 
	 * @return 게임 토큰
	 */
	public String getGameToken() {
		
		// Null before sign-in and after resetSession or an OTP copy; empty if the server omitted
		// the token.
		return this.gameToken;
	}
	
	/**
	 * 로그인 시 얻은 암호화 키 목록에서 암호화 정보를 찾는다.
	 * 
	 * @param cipherType 암호화 방법
	 * @return 암호화 데이터
	 */
	private Cipher getCipherDataAtCipherKeyList(CipherType cipherType) {
		
		Log.v(TAG, "getCipherDataAtCipherKeyList. cipherType : " + cipherType);
		
		Cipher cipherData = null;
		
		// Before sign-in there are no keys, so the result is null.
		if(this.cipherKeyList == null) {
			
			Log.v(TAG, "cipherKeyList is null");
			return cipherData;
		}
		
		try {
			
			// A missing "keyInfos" array throws, which is caught below and returns null.
			JSONArray jsonArray = cipherKeyList.getJSONArray("keyInfos");
			Log.v(TAG, "getCipherDataAtCipherKeyList. keyInfos count : " + jsonArray.length());
			
			for(int i=0; i<jsonArray.length(); ++i) {
				
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// optString with null default leaves type, secretKey or aesInitVec null when
				// absent.
				String type = jsonObject.optString("cipherType", null);
				String secretKey = jsonObject.optString("secretKey", null);
				String aesInitVec = jsonObject.optString("aesInitVec", null);

				// type 값에 cipherType 값이 포함되어 있는지 확인한다.
				if( type.contains(cipherType.getValue()) ) {
					
					// Substring match: the first entry whose cipherType text contains the
					// requested type's value wins, so list order decides between overlapping
					// names.
					cipherData = new Cipher(cipherType, secretKey, aesInitVec);
					break;
				}
			}
		}
		catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return cipherData;
	}
	
	/**
	 * @param cipherType 암호화 설정
	 * @return 암호화 데이터
	 */
	public Cipher getCipherData(CipherType cipherType) {
		
		Cipher cipherData = null;

		// A null type returns null with an error log.
		if(cipherType == null) {
			
			Log.e(TAG, "cipherType is null");
			return null;
		}
		
		// Null when no key list exists, no entry matches, or the list is malformed.
		cipherData = this.getCipherDataAtCipherKeyList(cipherType);
		return cipherData;
	}
	
	/**
	 * 플레이어 아이디를 체크한다.
	 * 
	 * @return 플레이어 아이디
	 */
	private String checkPlayerID() {
		
		// Reads the stored ID. Only when it is empty is a new one made and stored, so later
		// launches reuse it.
		String playerIDAtGMC = SessionDataManager.getPlayerID(getApplicationContext());
		// 플레이어 아이디가 없다면 랜덤으로 발행한다. 다만 고정 플레이어 아이디를 사용한다면 고정된 값이 출력될 것이다.
		if(TextUtils.isEmpty(playerIDAtGMC)) {

            // Fixed-ID mode takes the fixed value from Utils; otherwise a 32-character UUID is
            // generated.
            boolean useFixedPlayerID = Configuration.getUseFixedPlayerID();
			if(useFixedPlayerID) {

				StringBuffer stringBuffer = new StringBuffer();
				playerIDAtGMC = net.zalvovan.util.Utils.getFixedPlayerID(getApplicationContext());
				SessionDataManager.setPlayerID(getApplicationContext(), playerIDAtGMC);
				stringBuffer.append("not saved. generate fixedPlayerID : ");
				stringBuffer.append(playerIDAtGMC);
				Log.d(TAG, stringBuffer.toString());
			}
			else {
				
				// 36-character UUID minus four dashes gives 32 hex characters, upper-cased with
				// the ENGLISH locale.
				playerIDAtGMC = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
				SessionDataManager.setPlayerID(getApplicationContext(), playerIDAtGMC);
				Log.d(TAG, "not saved. generate playerID : " + playerIDAtGMC);
			}
		}
		
		return playerIDAtGMC;
	}
	
	/**
	 * @return Device Key
	 */
	public String getDeviceKey() {
		
		// Read from storage on every call. A key is generated and stored only when none exists, so
		// repeated calls return the same key.
		String deviceKeyAtGMC = SessionDataManager.getDeviceKey(getApplicationContext());
		// 디바이스 키가 없다면 랜덤으로 발행한다. 다만 고정 플레이어 아이디를 사용한다면 고정된 값이 출력될 것이다.
		if(TextUtils.isEmpty(deviceKeyAtGMC)) {

            // The fixed-ID setting also selects a fixed device key.
            boolean useFixedPlayerID = Configuration.getUseFixedPlayerID();
            if(useFixedPlayerID) {
            	
            	deviceKeyAtGMC = net.zalvovan.util.Utils.getFixedDeviceKey(getApplicationContext());
				SessionDataManager.setDeviceKey(getApplicationContext(), deviceKeyAtGMC);
				Log.d(TAG, "fixedDeviceKey generate : " + deviceKeyAtGMC);
			}
			else {
				
				// Same 32-character upper-case UUID format as the player ID.
				deviceKeyAtGMC = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
				SessionDataManager.setDeviceKey(getApplicationContext(), deviceKeyAtGMC);
				Log.d(TAG, "deviceKey generate : " + deviceKeyAtGMC);
			}
		}
		
		return deviceKeyAtGMC;
	}
	
	/**
	 * @return TrackingID
	 */
	public String getTrackingID() {
		
		Context applicationContext = null;
		// Both branches return the same context that getApplicationContext() would give.
		if(this.activity == null) {
			
			applicationContext = Configuration.getContext();
		}
		else {
			
			applicationContext = getApplicationContext();
		}
		
		// Generated once and stored, then reused.
		String trackingID = SessionDataManager.getTrackingID(applicationContext);
		if(TextUtils.isEmpty(trackingID)) {
			
			trackingID = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
			SessionDataManager.setTrackingID(applicationContext, trackingID);
		}
		
		return trackingID;
	}
	
	/**
	 * @return 플레이어 아이디
	 */
	public String getPlayerID() {
		return this.playerID;
	}

	/**
	 * @param region 멀티게임 지역정보
	 */
	public void setRegion(String region) {
    	// A caller's region is accepted only when regionMode is "manually" (any case); other modes
    	// log and ignore it.
    	String mode = Configuration.getRegionMode();
    	if ( TextUtils.isEmpty(mode) ) {
    		net.zalvovan.Log.e(TAG, "regionMode is null or empty");
    		return;
    	}
    	
    	if ( mode.equalsIgnoreCase("manually") ) {
	    	SessionDataManager.setRegion(this.getApplicationContext(), region);
    	}
    	else {

    		net.zalvovan.Log.w(TAG, "regionMode is wrong value : " + mode);
    	}
	}
	
	/**
	 * @return 멀티게임 지역정보
	 */
	public String getRegion() {
		
		// Stored region: set by sign-in, setRegion, force switches, OTP copy or resetSession.
		String region = SessionDataManager.getRegion(this.getApplicationContext());
		return region;
	}
	
	/**
	 * @return 국가정보
	 */
	public String getCountryCode() {
		
		String countryCode = SessionDataManager.getCountryCode(this.getApplicationContext());
		return countryCode;
	}
	
	/**
	 * @return 접속 아이피
	 */
	public String getClientIP() {
		
		String clientIP = SessionDataManager.getClientIP(this.getApplicationContext());
		return clientIP;
	}
	
	/**
	 * @return Platform ADID
	 */
	public String getPlatformADID() {
		
		// Filled asynchronously by initAdvertisingId; may still hold an older or empty value right
		// after initialize().
		String platformADID = SessionDataManager.getAdvertisingID(this.getApplicationContext());
		return platformADID;
	}

	/**
	 * 로그인(gameToken) 전에는 null 을 반환한다.
	 * 
	 * @param channel	Channel
	 * @return 채널 아이디
	 */
	public String getChannelID(Channel channel) {
		
		// While signed out, stored IDs are hidden. checkChannelInformation and
		// checkChannelAutoSignIn read SessionDataManager directly for that reason.
		if(this.gameToken == null) {
			Log.v(TAG, "getChannelID. Not SignIn . return null : " + channel);
			return null;
		}
		
		String ChannelID = SessionDataManager.getChannelID(getApplicationContext(), channel);
		return ChannelID;
	}
	
	/**
	 * 저장된 채널 토큰을 반환
	 * 
	 * @param channel Channel
	 * @return 채널 토큰
	 */
	public String getChannelToken(Channel channel) {

		// Unlike getChannelID, this is returned whatever the sign-in state.
		String channelToken = SessionDataManager.getChannelToken(this.getApplicationContext(), channel);
		return channelToken;
	}
	
	/**
	 * 각 채널 SDK 에 onActivityResult 를 전달한다.
	 * 
 	 * @param requestCode 수신 요청 코드
 	 * @param resultCode 수신 결과 코드
 	 * @param data 수신 데이터
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult requestCode " + requestCode + ", resultCode " + resultCode);
		// Request codes are tested one by one without else-if, so several handlers can receive the
		// same result.
		if(requestCode == this.REQUEST_CODE_RESOLVE_ERR) {
			
			GooglePlusImpl googlePlusImpl = GooglePlusImpl.getInstance();
			googlePlusImpl.onActivityResult(requestCode, resultCode, data);
		}
		
		if(requestCode == REQUEST_CODE_EVERYNETMARBLE_LOGIN) { // 에브리넷마블 로그인 처리
			
			EveryZalvovanImpl everyZalvovanImpl = EveryZalvovanImpl.getInstance();
			everyZalvovanImpl.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
		}
		
		if(requestCode == REQUEST_CODE_NAVER_LOGIN) { // 네이버 로그인 처리
			
			NaverImpl naverImpl = NaverImpl.getInstance();
			naverImpl.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
		}
		
		// The Facebook session, MSDKImpl and COImpl get every result regardless of requestCode.
		boolean isExistFacebookSDK = net.zalvovan.util.Utils.checkSDK(Channel.Facebook);
		if(isExistFacebookSDK) {
			
			com.facebook.Session activeSession = com.facebook.Session.getActiveSession();
			if(activeSession != null) {
				
				activeSession.onActivityResult(this.activity, requestCode, resultCode, data);
			}
		}

		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		msdkImpl.onActivityResult(requestCode, resultCode, data);
		
		COImpl coImpl = COImpl.getInstance();
		coImpl.onActivityResult(requestCode, resultCode, data);

		// The Kakao handler is reached only with its request code and when the SDK is present.
		if(requestCode == REQUEST_CODE_KAKAO_DEFAULT_ACTIVITY_CODE) {

			boolean isExistKakaoSDK = net.zalvovan.util.Utils.checkSDK(Channel.Kakao);
			if(isExistKakaoSDK) {
				
				KakaoImpl kakaoImpl = KakaoImpl.getInstance();
				kakaoImpl.onActivityResult(this.activity, requestCode, resultCode, data);
			}
		}
		
		// CustomerSupportImpl is chosen by resultCode, not requestCode.
		if(resultCode == 20140407) {
			
			CustomerSupportImpl customerSupportImpl = CustomerSupportImpl.getInstance();
			customerSupportImpl.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Activity 가 종료 될 경우 리소스 및 기타 동작들을 중지 시킨다.
	 */
	public void onDestroy() {
		
		// Passes the destroy event to the popup, customer support, UI view, MSDK and CO
		// components; session fields are left untouched.
		PopupImpl popupImpl = PopupImpl.getInstance();
		popupImpl.onDestroy();
		
		CustomerSupportImpl customerSupportImpl = CustomerSupportImpl.getInstance();
		customerSupportImpl.onDestroy();
		
		UiViewImpl uiViewImpl = UiViewImpl.getInstance();
		uiViewImpl.onDestroy();
		
		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		msdkImpl.onDestroy();
		
		COImpl coImpl = COImpl.getInstance();
		coImpl.onDestroy();
	}
	
	/**
	 * 로그인 상태이면 gameToken 갱신을 요청한다.
	 */
	public void onPause() {

		// The SDK wrappers are paused first, regardless of sign-in state.
		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		msdkImpl.onPause();
		
		COImpl coImpl = COImpl.getInstance();
		coImpl.onPause();
		
		// The token is refreshed only when signed in.
		if(TextUtils.isEmpty(gameToken)) {
			return;
		}
		
		// constants is loaded whenever a gameToken exists, because sign-in needs it.
		String authUrl = constants.get("authUrl");
		if(TextUtils.isEmpty(authUrl)) {
			return;
		}
		
		String deviceKey = getDeviceKey();
		String gameCode = Configuration.getGameCode();
		
		HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
			
			@Override
			public void onReceive(Result result, String response) {

				if(result.isSuccess()) {
					
					Log.d(TAG, "refresh gameToken is succeed");
				}
			}
		};
		// A refresh failure is ignored; success is only logged.
		SessionNetwork.refresh(getApplicationContext(), authUrl, deviceKey, playerID, gameCode, gameToken, httpAsyncTaskListener);
	}
	
	/**
	 * OnStop에서 다른 앱이 최상위인지 확인하여 백그라운드 로그 전송
	 */
	public void onStop() {

		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		msdkImpl.onStop();
		
		COImpl coImpl = COImpl.getInstance();
		coImpl.onStop();
		
		// Background 처리
		ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		
		// No task information means no background log.
		if(taskInfo == null || taskInfo.size() == 0) {

			Log.d(TAG, "onStop. taskInfo is null or empty");
			return;
		}
		
		ComponentName topActivity = taskInfo.get(0).topActivity;
		String packageName = topActivity.getPackageName();
		Log.d(TAG, "onStop. packageName : " + packageName);
		
		// Being covered by the app's own activities does not count as background.
		if(!packageName.equals(getApplicationContext().getPackageName())) {

			isBackGround = true;
			ZalvovanLog.backGround();
		}
	}
	
	/**
	 * OnResume에서 백그라운드에서 돌아온 경우 포그라운드 로그 전송
	 */
	public void onResume() {

		// 위챗 연결 요청 중이었다면 호출 상태를 초기화한다.
		if(this.isCalledConnectToChannelWeChat && this.isCalledConnectToChannel) {
			
			// Releases the connect guard for the WeChat flow when returning to the app.
			Log.v(TAG, "set defulat : isCalledConnectToChannel");
			isCalledConnectToChannel = false;
			isCalledConnectToChannelWeChat = false;
		}
		
		MSDKImpl msdkImpl = MSDKImpl.getInstance();
		msdkImpl.onResume();
		
		COImpl coImpl = COImpl.getInstance();
		coImpl.onResume();
		
		// The foreground log is sent once for each recorded background period.
		if(isBackGround) {
			
			ZalvovanLog.foreGround();
			isBackGround = false;
		}
	}

	/**
	 * 게임에서 설정되었던 언어를 적용시킨다.
	 */
	public void setLanguage() {
		
		Log.v(TAG, "setLanguage");
		// Changing resources needs an activity, so without one nothing happens.
		if(this.activity == null) {
			
			Log.e(TAG, "activity is null");
			return;
		}
		
		String languageAtSavedData = SessionDataManager.getLanguage(getApplicationContext());
		String language = null;
		// 이전 설정 언어가 없으면 기기 언어로 설정한다.
		if(TextUtils.isEmpty(languageAtSavedData)) {
			
			// With no saved choice, the device language stored by initializeSessionImpl is used.
			language = SessionDataManager.getDefaultLanguage(getApplicationContext());
		}
		else {
			
			language = languageAtSavedData;
		}
		
		// Example: "ko-kr" becomes "ko_kr", splits into "ko" and "kr", and builds Locale("ko",
		// "KR").
		language = language.replace("-", "_");
		Log.v(TAG, "language  : " + language);
		
		String[] split = language.split("_");
		
		Locale locale = null;
		if(1 == split.length) {
			
			locale = new Locale(split[0]);
		}
		else if(2 == split.length) {
			
			locale = new Locale(split[0], split[1].toUpperCase(Locale.getDefault()));
		}
		else {
			
			// Three or more parts, such as "zh-hant-tw", leave locale null, so the current default
			// is used below.
			Log.v(TAG, "split.length : " + split.length);
			Log.e(TAG, "error occured");
		}
		
		if(locale == null) {
			
			Log.d(TAG, "locale is null. set default.");
			locale = Locale.getDefault();
		}
		Log.v(TAG, "get Language : " + locale.getLanguage());
    	Log.v(TAG, "get Country : " + locale.getCountry());

    	
    	// Stops when the default locale's string equals the language ignoring case. Example:
    	// default ko_KR and "ko_kr" match, so nothing changes.
    	if(Locale.getDefault().toString().equalsIgnoreCase(language)) {
    		
    		Log.v(TAG, "Equal locale return.");
    		return;
    	}
    	
        // Both the JVM default and the activity's resource configuration are updated.
        Locale.setDefault(locale);
        
        // The application context's Configuration object is changed and applied to the activity's
        // base resources.
        android.content.res.Configuration config = getApplicationContext().getResources().getConfiguration();
        config.locale = locale;
        this.activity.getBaseContext().getResources().updateConfiguration(config, this.activity.getResources().getDisplayMetrics());
        
        Log.v(TAG, "Locale.getDefault().toString() : " + Locale.getDefault());
        // Language가 변경된 경우에만 push 정보를 업데이트한다.
    	if(TextUtils.isEmpty(playerID)) {

    		// Push is updated only when the language actually changed and both playerID and
    		// gameToken are set.
    		Log.v(TAG, "playerID is null or empty");
    	}
    	else if(TextUtils.isEmpty(gameToken)) {

    		Log.v(TAG, "gameToken is null or empty");
    	}
    	else {
    		
    		updatePush(playerID, gameToken);
    	}
	}
	
	/**
	 * @return 설정된 언어
	 */
	public String getDefaultLocale() {
		
		// Returns the device language stored by initializeSessionImpl, in the lowercase,
		// dash-separated form.
		String locale = SessionDataManager.getDefaultLanguage(getApplicationContext());
		return locale;
	}

	/**
	 * 플레이어 아이디와 디바이스 키를 새로 발급하고 채널 및 세션 정보를 초기화한다.
	 */
	public void resetSession() {

		// Fixed-ID mode restores the fixed player ID and device key; other modes get fresh UUIDs.
		boolean useFixedPlayerID = Configuration.getUseFixedPlayerID();
		if(useFixedPlayerID) {
			
			StringBuffer stringBuffer = new StringBuffer();
			
			String fixedPlayerID = net.zalvovan.util.Utils.getFixedPlayerID(getApplicationContext());
			SessionDataManager.setPlayerID(getApplicationContext(), fixedPlayerID);
			stringBuffer.append("generate fixedPlayerID : ");
			stringBuffer.append(fixedPlayerID);
			Log.d(TAG, stringBuffer.toString());
			this.playerID = fixedPlayerID;
			
			// The device key is only stored, because getDeviceKey reads storage on each call.
			String fixedDeviceKey = net.zalvovan.util.Utils.getFixedDeviceKey(getApplicationContext());
			SessionDataManager.setDeviceKey(getApplicationContext(), fixedDeviceKey);
			stringBuffer = new StringBuffer();
			stringBuffer.append("generate fixedDeviceKey : ");
			stringBuffer.append(fixedDeviceKey);
			Log.d(TAG, stringBuffer.toString());
			
		}
		else {
			
			StringBuffer stringBuffer = new StringBuffer();
			
			String newPlayerID = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
			SessionDataManager.setPlayerID(getApplicationContext(), newPlayerID);
			stringBuffer.append("generate new PlayerID : ");
			stringBuffer.append(newPlayerID);
			Log.d(TAG, stringBuffer.toString());
			this.playerID = newPlayerID;
			
			String newDeviceKey = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
			SessionDataManager.setDeviceKey(getApplicationContext(), newDeviceKey);
			stringBuffer = new StringBuffer();
			stringBuffer.append("generate new DeviceKey : ");
			stringBuffer.append(newDeviceKey);
			Log.d(TAG, stringBuffer.toString());
		}
		
		// 모든 채널 연동 인증 정보를 초기화 한다.
		this.facebookChannelLogout(null);
		// Every channel is logged out with no listener; most of these do nothing when their SDK is
		// absent.
		this.googlePlusChannelLogout(null);
		this.everyZalvovanChannelLogout(null);
		this.kakaoChannelLogout(null);
		this.naverChannelLogout(null);
		this.QQChannelLogout(null);
		this.weChatChannelLogout(null);
		this.COChannelLogout(null);
		
		// Clearing the token makes later channel, OTP and refresh calls treat the session as
		// signed out until signIn runs again.
		this.gameToken = null;
		this.cipherKeyList = null;
		this.hmacInfoList = null;
		
		// An empty regionMode returns here, after the IDs and channels have already been reset.
		String mode = Configuration.getRegionMode();
    	if ( TextUtils.isEmpty(mode) ) {
    		net.zalvovan.Log.e(TAG, "regionMode is null or empty");
    		return;
    	}
    	
    	// "none" keeps the region, "manually" clears it, and "automatically" resets it to the
    	// stored GMC2 region.
    	if ( mode.equalsIgnoreCase("none") ) {
    	}
    	else if ( mode.equalsIgnoreCase("manually") ) {

    		SessionDataManager.setRegion(this.getApplicationContext(), null);
    	}
    	else if ( mode.equalsIgnoreCase("automatically") ) {
			
    		String GMC2Region = SessionDataManager.getGMC2Region(getApplicationContext());
    		SessionDataManager.setRegion(this.getApplicationContext(), GMC2Region);
    	}
	}
	
	/**
	 * latencyUrlChance 확률(%)로 latencyUrl 에 요청을 보낸다.
	 */
	private void checkGlobalLatency() {
		
		// Latency checks need the constants table, so they are skipped before initialization.
		if(this.constants == null) {
			
			return;
		}
		
		// Latency Check
		String latencyUrl = constants.get("latencyUrl");
		// latencyUrlChance is not among the required keys, so its absence just skips the check.
		String latencyUrlChance = constants.get("latencyUrlChance");
		
		if(TextUtils.isEmpty(latencyUrl) || TextUtils.isEmpty(latencyUrlChance)) {
			
			return;
		}
		
		// Only plain digits are accepted, so negative or decimal values skip the check.
		if(!TextUtils.isDigitsOnly(latencyUrlChance)) {
			
			return;
		}
		
		// Zero turns the check off.
		int chance = Integer.valueOf(latencyUrlChance);
		if(chance == 0) {
			
			return;
		}
		
		Random random = new Random();
		// percent is uniform in 1..100 and the request fires when it is at most chance. Example:
		// chance 25 fires on draws 1..25, about a quarter of calls; chance 100 or more fires every
		// time.
		int percent = random.nextInt(100) + 1;
		if(percent <= chance) {
			
			// Plain GET whose response is ignored.
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(latencyUrl, "GET");
			httpAsyncTask.execute("", new HttpAsyncTask.HttpAsyncTaskListener() {

				@Override
				public void onReceive(Result result, String response) {

				}
			});
		}
	}
	
	/**
	 * 사용자가 OTP 식별코드를 발급받는다.
	 * @param listener 리스너
	 */
	public void issueOTP(final IssueOTPListener listener) {
		
		// 최대 OTP Size 한계 설정 : 8 ~ 16
		int otpLength = Session.OTP_LENGTH;
		// OTP_LENGTH must be 8..16 inclusive. Example: 7 or 17 fail before any request, with an
		// empty code and history.
		if(8 > otpLength || 16 < otpLength) {
			
			Result result = new Result(196610, "Session.OTP_LENGTH is invalid(8~16) : " + otpLength);
			listener.onIssue(result, new String(), new ArrayList<Session.OTPAuthenticationHistory>());
			return;
		}
		
		// 최대 OTP 유효기간 한계 설정 : 180 ~ 86400
		int otpLifeCycleLength = Session.OTP_LIFE_CYCLE;
		// The lifetime must be 180..86400 inclusive.
		if(180 > otpLifeCycleLength || 86400 < otpLifeCycleLength) {
			
			Result result = new Result(196610, "Session.OTP_LIFE_CYCLE is invalid(180 ~ 86400) : " + otpLifeCycleLength);
			listener.onIssue(result, new String(), new ArrayList<Session.OTPAuthenticationHistory>());
			return;
		}
		
		// 인증 기록 조회 기간
		int otpHistoryPeriod = Session.OTP_HISTORY_PERIOD;
		// The history period must be at least 1.
		if(1 > otpHistoryPeriod) {

			Result result = new Result(196610, "Session.OTP_HISTORY_PERIOD is invalid. use 0 < : " + otpHistoryPeriod);
			listener.onIssue(result, new String(), new ArrayList<Session.OTPAuthenticationHistory>());
			return;
		}
		
		// Issuing needs a signed-in session.
		if(TextUtils.isEmpty(gameToken)) {
			String message = "Not authenticated";
			Log.e(TAG, message);
			
			Result errorResult = new Result(196609, message);
			listener.onIssue(errorResult, new String(), new ArrayList<Session.OTPAuthenticationHistory>());
			return;
		}
		
		// OTP 생성 요청 콜백
		HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
			
			@Override
			public void onReceive(Result serverResult, String response) {

				Log.d(TAG, "OTPIssue onReceived" + serverResult);

				// Transport failure is passed on unchanged with an empty code and history.
				if(!serverResult.isSuccess()) {

					listener.onIssue(serverResult, new String(), new ArrayList<Session.OTPAuthenticationHistory>());
					return;
				}
				
				try {

					JSONObject jsonObject = new JSONObject(response);
					// optInt with default -1 makes a missing resultCode fail the 200 check.
					int resultCoce = jsonObject.optInt("resultCode", -1);
					String resultMessage = jsonObject.optString("resultMessage");
					
					// 성공
					if(200 == resultCoce) {

						String otpCode = new String();
						List<OTPAuthenticationHistory> OTPAuthenticationHistoryList = new ArrayList<OTPAuthenticationHistory>();
						
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						otpCode = resultData.optString("otpCode");
						// Each history entry becomes an OTPAuthenticationHistory of gameCode,
						// player ID and creation date, in server order.
						JSONArray jsonArray = resultData.optJSONArray("otpAuthenticationHistories");
						
						for(int i=0; i<jsonArray.length(); ++i) {
							
							JSONObject otpAuthenticationHistoryObject = jsonArray.getJSONObject(i);
							String gameCode = otpAuthenticationHistoryObject.optString("gameCode");
							String playerID = otpAuthenticationHistoryObject.optString("otpAuthPlayerId");
							String creationDate = otpAuthenticationHistoryObject.optString("creationDate");
							OTPAuthenticationHistory authenticationHistory = new OTPAuthenticationHistory(gameCode, playerID, creationDate);
							OTPAuthenticationHistoryList.add(authenticationHistory);
						}
						
						// On success the transport Result is passed on as the success result.
						listener.onIssue(serverResult, otpCode, OTPAuthenticationHistoryList);
					}
					else {
						
						String errorMessage = "Zalvovan auth server is fail errorCode : " + resultCoce + " ,errorMessage : " + resultMessage;
						Result failResult = new Result(65538, errorMessage);
						listener.onIssue(failResult, new String(), new ArrayList<Session.OTPAuthenticationHistory>());
					}
				}
				catch (JSONException e) {

					e.printStackTrace();
					Result errorResult = new Result(196613, e.getMessage());
					listener.onIssue(errorResult, new String(), new ArrayList<Session.OTPAuthenticationHistory>());
					return;
				}
			}
		};
		
		// authUrl comes through getUrl and may be null if constants are missing.
		String authUrl = getUrl("authUrl");

		OTPIssueInfos otpIssueInfos = new OTPIssueInfos();
		otpIssueInfos.playerId = playerID;
		otpIssueInfos.deviceKey = getDeviceKey();
		otpIssueInfos.gameCode = Configuration.getGameCode();
		otpIssueInfos.gameToken = gameToken;
		otpIssueInfos.otpLength = Session.OTP_LENGTH;
		otpIssueInfos.otpLifeCycle = Session.OTP_LIFE_CYCLE;
		// The validated length, lifetime and period go in the request as they are.
		otpIssueInfos.period = Session.OTP_HISTORY_PERIOD;

		// NMDeviceKey 세팅 
		String nmDeviceKey = Utils.getAndroidID(getApplicationContext());
		otpIssueInfos.nmDeviceKey = nmDeviceKey;
		
		SessionNetwork.otpIssue(authUrl, otpIssueInfos, httpAsyncTaskListener);
	}
	
	/**
	 * 입력된 OTP 에 해당하는 계정 정보를 조회하여 반환한다.
	 * @param OTP 식별 코드
	 * @param listener 조회 결과 리스너
	 */
	public void requestOTPInfo(final String OTP, final RequestOTPInfoListener listener) {

		// 인증 기록 조회 기간
		int otpHistoryPeriod = Session.OTP_HISTORY_PERIOD;
		// Same period rule as issueOTP.
		if(1 > otpHistoryPeriod) {
			
			Result result = new Result(196610, "Session.OTP_HISTORY_PERIOD is invalid. use 0 < : " + otpHistoryPeriod);
			listener.onReceived(result, new Session.OTPInfo(), new Session.RestrictOTPInput());
			return;
		}

		if(TextUtils.isEmpty(gameToken)) {
			String message = "Not authenticated";
			Log.e(TAG, message);
			
			Result errorResult = new Result(196609, message);
			listener.onReceived(errorResult, new Session.OTPInfo(), new Session.RestrictOTPInput());
			return;
		}
		
		// Empty or null OTP is rejected before the length and pattern checks.
		if(TextUtils.isEmpty(OTP)) {
			
			Result errorResult = new Result(393217, "wrong OTP(null or empty)");
			listener.onReceived(errorResult, new Session.OTPInfo(), new Session.RestrictOTPInput());
			return;
		}
		
		// Checked before the regex; an out-of-range length gets its own message.
		int length = OTP.length();
		if(8 > length || 16 < length) {

			Result errorResult = new Result(393217, "wrong OTP(length)");
			listener.onReceived(errorResult, new Session.OTPInfo(), new Session.RestrictOTPInput());
			return;
		}
		
		// Pattern.matches needs the whole string to match, so with the length check this requires
		// 8..16 ASCII letters or digits. Example: "ABCD-1234" fails on the dash.
		boolean isMathes = Pattern.matches("^[a-zA-Z0-9]{8,16}", OTP);
		if(!isMathes) {

			Result errorResult = new Result(393217, "wrong OTP(not maches)");
			listener.onReceived(errorResult, new Session.OTPInfo(), new Session.RestrictOTPInput());
			return;
		}
		
		// OTP 정보 요청 콜백
		HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
			
			@Override
			public void onReceive(Result serverResult, String response) {

				Log.d(TAG, "OTPIssue onReceived" + serverResult + ", response : " + response);

				// Transport failure is passed on unchanged with empty info and no restriction.
				if(!serverResult.isSuccess()) {

					listener.onReceived(serverResult, new Session.OTPInfo(), new Session.RestrictOTPInput());
					return;
				}
				
				try {

					JSONObject jsonObject = new JSONObject(response);
					int resultCoce = jsonObject.optInt("resultCode", -1);
					String resultMessage = jsonObject.optString("resultMessage");
					
					// 성공
					if(200 == resultCoce) {
						
						String playerId = new String();
						String gameRegion = new String();
						List<OTPAuthenticationHistory> OTPAuthenticationHistoryList = new ArrayList<OTPAuthenticationHistory>();
						
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						playerId = resultData.optString("playerId");
						gameRegion = resultData.optString("gameRegion");
						
						JSONArray jsonArray = resultData.optJSONArray("otpAuthenticationHistories");
						
						for(int i=0; i<jsonArray.length(); ++i) {
							
							JSONObject otpAuthenticationHistoryObject = jsonArray.getJSONObject(i);
							String gameCode = otpAuthenticationHistoryObject.optString("gameCode");
							String playerID = otpAuthenticationHistoryObject.optString("otpAuthPlayerId");
							String creationDate = otpAuthenticationHistoryObject.optString("creationDate");
							OTPAuthenticationHistory authenticationHistory = new OTPAuthenticationHistory(gameCode, playerID, creationDate);
							OTPAuthenticationHistoryList.add(authenticationHistory);
						}
						
						// OTPInfo combines the entered OTP with the player, region and history
						// from resultData.
						OTPInfo OTPCodeInfo = new OTPInfo(OTP, playerId, gameRegion, OTPAuthenticationHistoryList);
						listener.onReceived(serverResult, OTPCodeInfo, new Session.RestrictOTPInput());
					}
					else {
						
						String errorMessage = "Zalvovan auth server is fail errorCode : " + resultCoce + " ,errorMessage : " + resultMessage;
						Result failResult = null;
						
						// 입력 제한 정보를 함께 전달
						if(2001 == resultCoce) {

							// Server code 2001 maps to a result carrying the fail count and retry
							// time from resultData. 404 and 1001 share one result code, 1002 has
							// another, and any other code gets the generic server failure.
							failResult = new Result(393219, errorMessage);
							
							// A 2001 answer without resultData throws and ends in the
							// JSONException branch.
							JSONObject resultData = jsonObject.getJSONObject("resultData");
							int otpAuthenticationFailCount = resultData.optInt("otpAuthenticationFailCount", -1);
							String retryDatetime = resultData.optString("retryDatetime");
							
							Session.RestrictOTPInput restrictOTPInput = new Session.RestrictOTPInput(otpAuthenticationFailCount, retryDatetime);
							listener.onReceived(failResult, new Session.OTPInfo(), restrictOTPInput);
						}
						else if(404 == resultCoce || 1001 == resultCoce) {
							
							failResult = new Result(393217, errorMessage);
							listener.onReceived(failResult, new Session.OTPInfo(), new Session.RestrictOTPInput());
						}
						else if(1002 == resultCoce) {
							
							failResult = new Result(393218, errorMessage);
							listener.onReceived(failResult, new Session.OTPInfo(), new Session.RestrictOTPInput());
						}
						else {
							
							failResult = new Result(65538, errorMessage);
							listener.onReceived(failResult, new Session.OTPInfo(), new Session.RestrictOTPInput());
						}
					}
				}
				catch (JSONException e) {

					e.printStackTrace();
					Result errorResult = new Result(196613, e.getMessage());
					listener.onReceived(errorResult, new Session.OTPInfo(), new Session.RestrictOTPInput());
					return;
				}
			}
		};
		
		String authUrl = getUrl("authUrl");

		OTPRequestInfos otpRequestInfos = new OTPRequestInfos();
		otpRequestInfos.playerId = playerID;
		otpRequestInfos.deviceKey = getDeviceKey();
		otpRequestInfos.gameCode = Configuration.getGameCode();
		otpRequestInfos.gameToken = gameToken;
		// The OTP is sent as entered, after validation.
		otpRequestInfos.otpCode = OTP;
		otpRequestInfos.period = Session.OTP_HISTORY_PERIOD;

		// NMDeviceKey 세팅 
		String nmDeviceKey = Utils.getAndroidID(getApplicationContext());
		otpRequestInfos.nmDeviceKey = nmDeviceKey;
		
		SessionNetwork.requestOTPInfo(authUrl, otpRequestInfos, httpAsyncTaskListener);
	}
	
	/**
	 * OTP 를 검증하고 해당 PlayerID 로 변경한 후 채널 및 세션 정보를 초기화한다.
	 * @param OTP 식별 코드
	 * @param listener 복사 결과 리스너
	 */
	public void copyPlayerIDWithOTP(final String OTP, final CopyPlayerIDWithOTPListener listener) {

		// Copying needs a signed-in session for the request's gameToken.
		if(TextUtils.isEmpty(gameToken)) {
			String message = "Not authenticated";
			Log.e(TAG, message);
			
			Result errorResult = new Result(196609, message);
			listener.onCopy(errorResult, new Session.RestrictOTPInput());
			return;
		}
		
		if(TextUtils.isEmpty(OTP)) {
			
			Result errorResult = new Result(393217, "wrong OTP(null or empty)");
			listener.onCopy(errorResult, new Session.RestrictOTPInput());
			return;
		}
		
		int length = OTP.length();
		if(8 > length || 16 < length) {

			Result errorResult = new Result(393217, "wrong OTP(length)");
			listener.onCopy(errorResult, new Session.RestrictOTPInput());
			return;
		}
		
		// Same format rule as requestOTPInfo: 8..16 ASCII letters or digits.
		boolean isMathes = Pattern.matches("^[a-zA-Z0-9]{8,16}", OTP);
		if(!isMathes) {

			Result errorResult = new Result(393217, "wrong OTP(not maches)");
			listener.onCopy(errorResult, new Session.RestrictOTPInput());
			return;
		}
		
		// OTPVerify 요청 콜백
		HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTaskListener() {
			
			@Override
			public void onReceive(Result serverResult, String response) {

				Log.d(TAG, "OTPVerify onReceived" + serverResult + ", response : " + response);

				// Transport failure is passed on unchanged with no restriction info.
				if(!serverResult.isSuccess()) {

					listener.onCopy(serverResult, new Session.RestrictOTPInput());
					return;
				}
				
				try {

					JSONObject jsonObject = new JSONObject(response);
					int resultCoce = jsonObject.optInt("resultCode", -1);
					String resultMessage = jsonObject.optString("resultMessage");
					
					// 성공
					if(200 == resultCoce) {
						
						JSONObject resultData = jsonObject.getJSONObject("resultData");
						String playerId = resultData.optString("playerId");
						
						// playerID 가 없으면 실패
						if(TextUtils.isEmpty(playerId)) {
							
							// A success without a playerId is treated as a failure, and nothing
							// changes.
							Result errorResult = new Result(65538, "response OTPVerify. but playerID is null");
							listener.onCopy(errorResult, new Session.RestrictOTPInput());
							return;
						}
						
						// A non-empty region from the server replaces the stored one before the
						// player switch.
						String gameRegion = resultData.optString("gameRegion");
						if(!TextUtils.isEmpty(gameRegion)) {
							
							Log.d(TAG, "update region");
							SessionDataManager.setRegion(getApplicationContext(), gameRegion);
						}
						
						// 새 playerID 저장
						SessionDataManager.setPlayerID(getApplicationContext(), playerId);
						// Switches to the OTP's player in storage and in the field. All channels
						// are then logged out and the token dropped, so the caller must call
						// signIn again as the new player.
						playerID = playerId;
						
						// 새 playerID 에 따라 현재 설정되어있는 모든 채널 정보 초기화
						facebookChannelLogout(null);
						googlePlusChannelLogout(null);
						everyZalvovanChannelLogout(null);
						kakaoChannelLogout(null);
						naverChannelLogout(null);
						QQChannelLogout(null);
						weChatChannelLogout(null);
						COChannelLogout(null);
						
						// Clearing the token and key lists makes the session count as signed out.
						gameToken = null;
						cipherKeyList = null;
						hmacInfoList = null;
						
						// Success is reported only after the switch and logouts have been started.
						listener.onCopy(serverResult, new Session.RestrictOTPInput());
					}
					else {
						
						String errorMessage = "Zalvovan auth server is fail errorCode : " + resultCoce + " ,errorMessage : " + resultMessage;
						Result failResult = null;
						
						// 입력 제한 정보를 함께 전달
						if(2001 == resultCoce) {

							// The same 2001/404/1001/1002 mapping as requestOTPInfo, passed to
							// onCopy.
							failResult = new Result(393219, errorMessage);
							
							JSONObject resultData = jsonObject.getJSONObject("resultData");
							int otpAuthenticationFailCount = resultData.optInt("otpAuthenticationFailCount", -1);
							String retryDatetime = resultData.optString("retryDatetime");
							
							
							Session.RestrictOTPInput restrictOTPInput = new Session.RestrictOTPInput(otpAuthenticationFailCount, retryDatetime);
							listener.onCopy(failResult, restrictOTPInput);
						}
						else if(404 == resultCoce || 1001 == resultCoce) {
							
							failResult = new Result(393217, errorMessage);
							listener.onCopy(failResult, new Session.RestrictOTPInput());
						}
						else if(1002 == resultCoce) {
							
							failResult = new Result(393218, errorMessage);
							listener.onCopy(failResult, new Session.RestrictOTPInput());
						}
						else {
							
							failResult = new Result(65538, errorMessage);
							listener.onCopy(failResult, new Session.RestrictOTPInput());
						}
					}
				}
				catch (JSONException e) {

					e.printStackTrace();
					Result errorResult = new Result(196613, e.getMessage());
					listener.onCopy(errorResult, new Session.RestrictOTPInput());
					return;
				}
			}
		};
		
		String authUrl = getUrl("authUrl");

		OTPVerifyInfos otpVerifyInfos = new OTPVerifyInfos();
		otpVerifyInfos.deviceKey = getDeviceKey();
		otpVerifyInfos.gameCode = Configuration.getGameCode();
		otpVerifyInfos.gameToken = gameToken;
		otpVerifyInfos.otpCode = OTP;
		// playerId is the current player, not the one being copied.
		otpVerifyInfos.playerId = playerID;

		// NMDeviceKey 세팅 
		String nmDeviceKey = Utils.getAndroidID(getApplicationContext());
		otpVerifyInfos.nmDeviceKey = nmDeviceKey;
		
		// The result reaches the caller only through the listener above.
		SessionNetwork.otpVerify(authUrl, otpVerifyInfos, httpAsyncTaskListener);
	}
}
