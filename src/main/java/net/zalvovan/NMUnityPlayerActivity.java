/*
 * Bridges a Unity game to a native SDK on Android. The activity forwards its lifecycle events and
 * activity results to the Session singleton, and the public static nm_* methods are the entry
 * points the Unity side calls. Synchronous calls return a value directly. Asynchronous calls pass
 * a listener that, when it fires, encodes the reply as a '$'-delimited string and delivers it with
 * UnityPlayer.UnitySendMessage to the game object named in _cbGameObject, under a method name
 * ending in _callback. Every such reply starts with the caller's handlerNum and most then carry a
 * Result as domain, code and message. nm_session_createSession must run first, because it stores
 * the callback object name and creates the session that most other calls fetch with
 * Session.getInstance() without a null check.
 */
package net.zalvovan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.uiview.UiViewImpl;
import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the Unity player as the app's activity. The instance methods only relay lifecycle events,
 * while the static methods form the bridge that Unity-side code calls by name. Because the bridge
 * state is static, it outlives any one activity instance and every caller shares it.
 */
public class NMUnityPlayerActivity extends UnityPlayerActivity
{
	/**
	 * Log tag for every message this class writes, so all bridge traffic, including each encoded
	 * reply string, can be filtered under one tag.
	 */
	private static final String TAG = "Zalvovan UnityPlugin Android";
	/**
	 * Written to the log once per onCreate so the log shows which bridge build is running; no
	 * other code in this class reads it.
	 */
	private static final String NMUnityPlayerActivity_VERSION = "3.7.0";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs first so the Unity player and UnityPlayer.currentActivity exist before the code
		// below hands that activity to Configuration.
		super.onCreate(savedInstanceState);

		// Uses android.util.Log by its full name because the bare name Log in this class resolves
		// to a same-package Log type, the one that also offers sendGameLog.
		android.util.Log.i(TAG, "NMUnityPlayerActivity Version : " + NMUnityPlayerActivity_VERSION);

		// With the window background cleared, the window paints nothing behind the player's view.
		getWindow().setBackgroundDrawable(null);
		
		// The Handler is static and created only on the first onCreate. Since onCreate runs on the
		// main thread, the no-argument constructor binds it to the main looper, and a recreated
		// activity keeps the existing instance.
		if(shandler == null){
			shandler = new Handler();
		}

		// Gives Configuration the current activity as its context at startup; the
		// nm_configuration_* accessors below repeat this call before each use.
		Configuration.setContext(UnityPlayer.currentActivity);
	}

	@Override
	protected void onResume()
	{
		Log.i(TAG, "onResume");

		// Resume reaches the session only after nm_session_createSession has set this flag,
		// whereas pause, stop and destroy are forwarded whenever an instance exists. The flag is
		// static, so it stays set for later activity instances in the same process.
		if(isCalledCreateSession ==true){
			Session session = Session.getInstance();
			if(session != null){
				session.onResume();
			}
		}

		// The session is told about the resume before Unity's own onResume runs; the other
		// lifecycle overrides keep the same session-first order.
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		Log.i(TAG, "onPause");

		// No isCalledCreateSession check here, unlike onResume; the null check alone covers a
		// session that was never created.
		Session session = Session.getInstance();
		if(session != null){
			session.onPause();
		}

		super.onPause();
	}

	@Override
	protected void onStop()
	{
		Log.i(TAG, "onStop");

		// Stop is forwarded under the same null-check rule as pause, then Unity's own onStop runs.
		Session session = Session.getInstance();
		if(session != null){
			session.onStop();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		Log.i(TAG, "onDestroy");

		// The session hears about destroy before super.onDestroy, so it can still use the activity
		// while handling it.
		Session session = Session.getInstance();
		if(session != null){
			session.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "onActivityResult");

		// Every activity result is offered to the session first, whatever its requestCode, and is
		// then passed on to Unity's own handling.
		Session session = Session.getInstance();
		if(session != null){
			session.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Main-thread Handler kept for the life of the process; onCreate is the only place that
	 * assigns it.
	 */
	private static Handler shandler = null;
	/**
	 * Set to true by nm_session_createSession and never reset, it gates resume forwarding in
	 * onResume.
	 */
	private static boolean isCalledCreateSession = false;
	
	// Each value is appended followed by '$'; strings are prefixed with their length.
	public static StringBuilder addByteValue(StringBuilder builder, byte value)
	{
		// The byte is written as decimal text, not as a raw byte, so addByteValue(b, (byte) -3)
		// appends "-3$".
		builder.append(value).append("$");
		return builder;
	}
	
	public static StringBuilder addIntValue(StringBuilder builder, int value)
	{
		// For example, 42 becomes "42$" and -1 becomes "-1$". Handler numbers, counts and enum
		// codes all go on the wire this way.
		builder.append(value).append("$");
		return builder;
	}
	
	public static StringBuilder addLongValue(StringBuilder builder, long value)
	{
		// A long also uses Java's decimal form, so 0L becomes "0$"; the profile callbacks write
		// their timestamps with it.
		builder.append(value).append("$");
		return builder;
	}
	
	public static StringBuilder addFloatVallue(StringBuilder builder, float value)
	{
		// Writes Java's float text: 1.5f gives "1.5$", and a literal 0 passed in widens to 0.0f
		// and gives "0.0$". The reader must accept a decimal point even for whole numbers.
		builder.append(value).append("$");
		return builder;
	}

	public static StringBuilder addDoubleValue(StringBuilder builder, double value)
	{
		// Works like the float variant but with double precision, so 0.1 gives "0.1$".
		builder.append(value).append("$");
		return builder;
	}
	
	public static StringBuilder addStringValue(StringBuilder builder, String value)
	{
		// A null string is written as the empty string. A missing field therefore still yields a
		// well-formed entry, "0$$", and the field count never changes.
		if(value == null) value = "";
		// The length prefix lets the reader take exactly that many characters, so a value may
		// itself contain '$': "a$b" is written as "3$a$b$". The length is String.length(), a count
		// of UTF-16 code units, not of bytes or code points.
		builder.append(value.length()).append("$").append(value).append("$");
		return builder;
	}
	
	 public static StringBuilder addBooleanValue(StringBuilder builder, boolean bValue)
	 {
		 // Booleans are spelled out, giving "true$" or "false$" rather than 1 or 0.
		 String value = bValue ? "true" : "false";
		 builder.append(value).append("$");
		 return builder;
	 }

	 public static StringBuilder addResultValue(StringBuilder builder, Result result)
	 {
		 // Unlike addStringValue, domain and message get no null substitution. Both must be
		 // non-null, or the length() calls below throw NullPointerException.
		 String domain = result.getDomain();
		 int code = result.getCode();
		 String message = result.getMessage();
		 // Writes three fields in order: the length-prefixed domain, the decimal code and the
		 // length-prefixed message. With domain "d", code 0 and an empty message this appends
		 // "1$d$0$0$$".
		 builder.append(domain.length()).append("$").append(domain).append("$");
		 builder.append(code).append("$");
		 builder.append(message.length()).append("$").append(message).append("$");
		 
		 return builder;
	 }

	 /**
	  * Converts a Channel to its integer code on the wire. The codes are not contiguous: 3, 4 and
	  * 8 are unused. A null or unlisted channel matches no comparison and yields 0, the same code
	  * as EveryZalvovan.
	  */
	 public static int getChannelNumber(Channel channel)
		{
			int channelNum = 0;

			if(channel == Channel.EveryZalvovan)
			{
				channelNum = 0;
			}
			else if(channel == Channel.Facebook)
			{
				channelNum = 1;
			}
			else if(channel == Channel.Kakao)
			{
				channelNum = 2;
			}
			else if(channel == Channel.GooglePlus)
			{
				channelNum = 5;
			}
			else if(channel == Channel.AppleGameCenter)
			{
				channelNum = 6;
			}
			else if(channel == Channel.Naver)
			{
				channelNum = 7;
			}
			else if(channel == Channel.QQ)
			{
				channelNum = 9;
			}
			else if(channel == Channel.WeChat)
			{
				channelNum = 10;
			}
			else if(channel == Channel.CO)
			{
				channelNum = 11;
			}

			return channelNum;
		}

	/**
	 * Reverses getChannelNumber for the listed codes. Any other number, such as 3 or 12, yields
	 * EveryZalvovan, so a bad code from Unity selects channel 0 instead of failing.
	 */
	public static Channel getChannel(int channelNum)
		{
		Channel channel = Channel.EveryZalvovan;

		if(channelNum == 0)
		{
			channel = Channel.EveryZalvovan;
		}
		else if(channelNum == 1)
		{
			channel = Channel.Facebook;
		}
		else if(channelNum == 2)
		{
			channel = Channel.Kakao;
		}
		else if(channelNum == 5)
		{
			channel = Channel.GooglePlus;
		}
		else if(channelNum == 6)
		{
			channel = Channel.AppleGameCenter;
		}
		else if(channelNum == 7)
		{
			channel = Channel.Naver;
		}
		else if(channelNum == 9)
		{
			channel = Channel.QQ;
		}
		else if(channelNum == 10)
		{
			channel = Channel.WeChat;
		}
		else if(channelNum == 11)
		{
			channel = Channel.CO;
		}

		return channel;
	}

	/**
	 * Maps 0 to 3 onto Cancel, UpdateChannelConnection, LoadChannelConnection and
	 * CreateChannelConnection; any other number yields Cancel.
	 */
	public static Session.ChannelConnectOptionType getChannelConnectOptionType(int channelConnectOptionNum)
	{
		Session.ChannelConnectOptionType channelConnectOptionType = Session.ChannelConnectOptionType.Cancel;

		if(channelConnectOptionNum == 0)
		{
			channelConnectOptionType = Session.ChannelConnectOptionType.Cancel;
		}
		else if(channelConnectOptionNum == 1)
		{
			channelConnectOptionType = Session.ChannelConnectOptionType.UpdateChannelConnection;
		}
		else if(channelConnectOptionNum == 2)
		{
			channelConnectOptionType = Session.ChannelConnectOptionType.LoadChannelConnection;
		}
		else if(channelConnectOptionNum == 3)
		{
			channelConnectOptionType = Session.ChannelConnectOptionType.CreateChannelConnection;
		}

		return channelConnectOptionType;
	}

	/**
	 * Maps 0 to RC4_40 and 1 to AES_128_CBC; every other number, negatives included, yields
	 * RC4_40.
	 */
	public static CipherType getCipherType(int cipherTypeNum)
	{
		CipherType cipherType = CipherType.RC4_40;

		if(cipherTypeNum == 0)
		{
			cipherType = CipherType.RC4_40;
		}
		else if(cipherTypeNum == 1)
		{
			cipherType = CipherType.AES_128_CBC;
		}

		return cipherType;
	}

	 /**
	  * Name of the Unity game object that receives every UnitySendMessage reply. It stays empty
	  * until nm_session_createSession stores a name, and each later call to that method replaces
	  * it.
	  */
	 static String _cbGameObject = "";

	 /************************************************************************
	  *				Session
	  ************************************************************************/
	 public static boolean nm_session_createSession(String cbGameObject)
	 {
		 // The name is stored before the session check, so a repeated call still redirects future
		 // callbacks even though no new session is made.
		 _cbGameObject = cbGameObject;
		 
		 isCalledCreateSession = true;
		 
		 // A session is created only when none exists, and the return value is then
		 // Session.createSession's own result. A repeated call returns true without touching the
		 // existing session.
		 if (Session.getInstance() == null)
		 {
			 return Session.createSession(UnityPlayer.currentActivity);
		 }
		 
		 return true;
	 }
	 
	 /**
	  * Starts sign-in. The reply on nm_session_signIn_callback holds the handler, the Result, an
	  * option count and, per option, its type value, player ID, channel code, channel ID and
	  * region. A session must exist, because getInstance() is not null-checked here.
	  */
	 public static void nm_session_signIn(final int handlerNum)
	 {
		 Log.i(TAG, "nm_session_signIn");

		 Session.SignInListener listener = new Session.SignInListener()
		 {
			public void onSignIn(Result result, List<Session.ChannelConnectOption> channelConnectOptionList)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);

				// A null option list is written as a count of 0 with nothing after it. The reader
				// uses the count to know how many five-field groups follow.
				if(channelConnectOptionList != null)
				{
					addIntValue(res, channelConnectOptionList.size());
					for (Session.ChannelConnectOption channelConnectOption : channelConnectOptionList)
					{
						 // The option type is written from getType().getValue(), not through
						 // getChannelConnectOptionType, so the number Unity sees comes from the
						 // SDK enum itself.
						 addIntValue(res, channelConnectOption.getType().getValue());
						 addStringValue(res, channelConnectOption.getPlayerID());
						 // The channel goes through getChannelNumber, so it uses the same codes
						 // that getChannel accepts on the way in.
						 addIntValue(res, getChannelNumber(channelConnectOption.getChannel()));
						 addStringValue(res, channelConnectOption.getChannelID());
						 addStringValue(res, channelConnectOption.getRegion());
					}
				}
				else
				{
					addIntValue(res, 0);
				}

				Log.i(TAG,"nm_session_signIn_callback : " + res.toString());
				// The reply is also logged in full under TAG, which shows the exact wire string
				// when checking what Unity should parse.
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_session_signIn_callback",res.toString());
			}

		};

		Session.getInstance().signIn(listener);
	 }
	 
	 /**
	  * Registers a listener for channel sign-in events and starts nothing itself. Each event
	  * reported to it is sent on nm_session_setChannelSignIn_callback as handler, Result and
	  * channel code, all tagged with the handlerNum given here.
	  */
	 public static void nm_session_setChannelSignIn(final int handlerNum)
	 {
		 Log.i(TAG, "nm_session_addChannelSignIn");
		 
		 Session.ChannelSignInListener listener = new Session.ChannelSignInListener()
		 {

			@Override
			public void onChannelSignIn(Result result, Channel channel)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				addIntValue(res, getChannelNumber(channel));
				Log.i(TAG,"nm_session_setChannelSignIn_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_session_setChannelSignIn_callback",res.toString());
			}

		 };

		 Session.getInstance().setChannelSignInListener(listener);
	 }

	 /**
	  * Connects the session to the channel given by its wire code. The work is posted with
	  * runOnUiThread, so when called off the main thread this method returns before the connect
	  * starts. The reply on nm_session_connectToChannel_callback has the same layout as the
	  * sign-in reply.
	  */
	 public static void nm_session_connectToChannel(final int channel, final int handlerNum)
	 {
		 Log.i(TAG, "nm_session_connectToChannel");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Session.getInstance() is read inside the posted Runnable, so the session must
				// still exist when that Runnable runs on the main thread.
				Session.getInstance().connectToChannel(getChannel(channel),
					new Session.ConnectToChannelListener() {
						@Override
						public void onConnect(Result result, List<Session.ChannelConnectOption> channelConnectOptionList) {
							StringBuilder res = new StringBuilder();
							addIntValue(res, handlerNum);
							addResultValue(res, result);
							// The count is written before the null check, so a null list yields
							// exactly "0$" and no option groups.
							addIntValue(res, channelConnectOptionList == null ? 0 : channelConnectOptionList.size());
							if (channelConnectOptionList != null)
								for (Session.ChannelConnectOption channelConnectOption : channelConnectOptionList)
								{
									addIntValue(res, channelConnectOption.getType().getValue());
									addStringValue(res, channelConnectOption.getPlayerID());
									addIntValue(res, getChannelNumber(channelConnectOption.getChannel()));
									addStringValue(res, channelConnectOption.getChannelID());
									addStringValue(res, channelConnectOption.getRegion());
								}
							Log.i(TAG, "nm_session_connectToChannel_callback : " + res.toString());
							UnityPlayer.UnitySendMessage(_cbGameObject, "nm_session_connectToChannel_callback", res.toString());
						}
					}
				);
			}
		});
		 
	 }

	 /**
	  * Rebuilds a ChannelConnectOption from plain values that mirror the five fields of an option
	  * in the sign-in reply, and submits it as the chosen option.
	  */
	 public static void nm_session_selectChannelConnectOption(int type, int channel, String playerID, String channelID, 
			 String region, final int handlerNum)
	 {
		 Log.i(TAG, "nm_session_selectChannelConnectOption");
		 
		 // An unknown type number is submitted as Cancel and an unknown channel code as
		 // EveryZalvovan, instead of being rejected here.
		 Session.ChannelConnectOption option = new Session.ChannelConnectOption(getChannelConnectOptionType(type), playerID, getChannel(channel), channelID, region);
		 
		 Session.SelectChannelConnectOptionListener listener = new Session.SelectChannelConnectOptionListener()
		 {

			@Override
			public void onSelect(Result result)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				Log.i(TAG,"nm_session_selectChannelConnectOption_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_session_selectChannelConnectOption_callback",res.toString());
			}
			 
		 };
		 
		 Session.getInstance().selectChannelConnectOption(option, listener);
	 }

	 /**
	  * Disconnects the channel given by its wire code; the reply holds only the handler and the
	  * Result.
	  */
	 public static void nm_session_disconnectFromChannel(final int channel, final int handlerNum)
	 {
		 Log.i(TAG, "nm_session_disconnectFromChannel");
		 
		 Session.DisconnectFromChannelListener listener = new Session.DisconnectFromChannelListener()
		 {

			@Override
			public void onDisconnect(Result result)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				Log.i(TAG,"nm_session_disconnectFromChannel_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_session_disconnectFromChannel_callback",res.toString());
			}
			 
		 };
		 // The code is mapped with getChannel, so an unlisted number disconnects EveryZalvovan.
		 Session.getInstance().disconnectFromChannel(getChannel(channel), listener);
	 }

	 /**
	  * Requests a new one-time code. The reply on nm_session_issueOTP_callback holds the handler,
	  * the Result, the code string, a history count and, only when that count is non-zero, one
	  * length-prefixed JSON array of history entries.
	  */
	 public static void nm_session_issueOTP(final int handlerNum)
	 {
		 Log.i(TAG, "nm_session_issueOTP");
		 
		 Session.IssueOTPListener issueOTPListener = new Session.IssueOTPListener()
		 {
			@Override
			public void onIssue(Result result, String OTP,
					List<Session.OTPAuthenticationHistory> OTPAuthenticationHistoryList)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				addStringValue(res, OTP);
				// A null list and an empty list are treated alike: both produce a bare "0$" with
				// no JSON field after it, so the reader must check the count before expecting the
				// array.
				if (OTPAuthenticationHistoryList != null && OTPAuthenticationHistoryList.size() > 0)
				{
					addIntValue(res, OTPAuthenticationHistoryList.size());
					JSONArray historyList = new JSONArray();
					for(Session.OTPAuthenticationHistory item:OTPAuthenticationHistoryList)
					{
						// Each history entry becomes an object with the keys gameCode, playerId
						// and creationDate. If a put throws, the exception is printed and that
						// entry is left out of the array.
						JSONObject history = new JSONObject();
						try
						{
							history.put("gameCode", item.getGameCode());
							history.put("playerId", item.getPlayerID());
							history.put("creationDate", item.getCreationDate());

							historyList.put(history);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					// The whole array is a single string field, so its length prefix spans the
					// entire JSON text.
					addStringValue(res, historyList.toString());
				}
				else
				{
					addIntValue(res, 0);
				}
				Log.i(TAG,"nm_session_issueOTP_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_session_issueOTP_callback",res.toString());
			}
		 };
		 Session.getInstance().issueOTP(issueOTPListener);	 
	 }

	 /**
	  * Looks up an existing one-time code. OTPInfo1 and restrictOTPInput are dereferenced without
	  * checks, so the session must supply both even when the Result reports failure.
	  */
	 public static void nm_session_requestOTPInfo(String OTP, final int handlerNum)
	 {
		 Log.i(TAG, "nm_session_requestOTPInfo");
		 
		 Session.RequestOTPInfoListener requestOTPInfoListener = new Session.RequestOTPInfoListener()
		 {
			@Override
			public void onReceived(Result result, Session.OTPInfo OTPInfo1, Session.RestrictOTPInput restrictOTPInput)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				// Code, player ID and region are written first, then the history section in the
				// same count-then-optional-JSON form that nm_session_issueOTP uses.
				addStringValue(res, OTPInfo1.getOTP());
				addStringValue(res, OTPInfo1.getPlayerID());
				addStringValue(res, OTPInfo1.getRegion());

				List<Session.OTPAuthenticationHistory> OTPAuthenticationHistoryList = OTPInfo1.getOTPAuthenticationHistoryList();

				if (OTPAuthenticationHistoryList != null && OTPAuthenticationHistoryList.size() > 0)
				{
					addIntValue(res, OTPAuthenticationHistoryList.size());
					JSONArray historyList = new JSONArray();
					for(Session.OTPAuthenticationHistory item:OTPAuthenticationHistoryList)
					{
						JSONObject history = new JSONObject();
						try
						{
							history.put("gameCode", item.getGameCode());
							history.put("playerId", item.getPlayerID());
							history.put("creationDate", item.getCreationDate());

							historyList.put(history);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, historyList.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				// The restriction pair, fail count then retry time as a string, always ends the
				// message. After a zero history count, the next field is the fail count.
				addIntValue(res, restrictOTPInput.getFailCount());
				addStringValue(res, restrictOTPInput.getRetryDateTime());
				Log.i(TAG,"nm_session_requestOTPInfo_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_session_requestOTPInfo_callback",res.toString());
			}

		 };
		 Session.getInstance().requestOTPInfo(OTP, requestOTPInfoListener);
	 }

	 /**
	  * Copies a player ID by one-time code. The reply holds the handler, the Result, and the same
	  * fail count and retry time pair that ends the OTP info reply; restrictOTPInput must be
	  * non-null.
	  */
	 public static void nm_session_copyPlayerIDWithOTP(String OTP, final int handlerNum)
	 {
		 Log.i(TAG, "nm_session_copyPlayerIDWithOTP");
		 
		 Session.CopyPlayerIDWithOTPListener copyPlayerIDWithOTPListener = new Session.CopyPlayerIDWithOTPListener()
		 {
			@Override
			public void onCopy(Result result, Session.RestrictOTPInput restrictOTPInput)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				addIntValue(res, restrictOTPInput.getFailCount());
				addStringValue(res, restrictOTPInput.getRetryDateTime());
				Log.i(TAG,"nm_session_copyPlayerIDWithOTP_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_session_copyPlayerIDWithOTP_callback",res.toString());
			}

		 };	 
		 Session.getInstance().copyPlayerIDWithOTP(OTP, copyPlayerIDWithOTPListener);
	 }

	 /**
	  * Resets the existing session synchronously; nothing is sent back to Unity.
	  */
	 public static void nm_session_resetSession()
	 {
		 Log.i(TAG, "nm_session_resetSession");
		 
		 Session.getInstance().resetSession();
	 }

	 /**
	  * Returns the player ID directly instead of through a callback. Like the other plain session
	  * getters, it needs an existing session.
	  */
	 public static String nm_session_getPlayerID()
	 {
		 Log.i(TAG, "nm_session_getPlayerID");
		 
		 return Session.getInstance().getPlayerID();
	 }

	 /**
	  * The game token is returned as the session holds it at call time; nothing is cached here.
	  */
	 public static String nm_session_getGameToken()
	 {
		 Log.i(TAG, "nm_session_getGameToken");
		 
		 return Session.getInstance().getGameToken();
	 }

	 /**
	  * Returns cipher details as an encoded string instead of sending a message, or null when the
	  * session has no cipher for the requested type.
	  */
	 public static String nm_session_getCipherData(int cipherTypeNum)
	 {
		 Log.i(TAG, "nm_session_getCipherData");

		 String result = null;
		 // The requested number is mapped with getCipherType, so any number other than 1 asks for
		 // RC4_40.
		 Cipher cipher = Session.getInstance().getCipherData(getCipherType(cipherTypeNum));

		 if (cipher != null)
		 {
			 // The raw input number is echoed, not the resolved type. An input of 5 produces a
			 // payload starting "5$" even though RC4_40 was used.
			 int type = cipherTypeNum;
			 String secretKey = cipher.getSecretKey();
			 String AESInitialVector = cipher.getAESInitialVector();

			 StringBuilder res = new StringBuilder();
			 addIntValue(res, type);
			 addStringValue(res, secretKey);
			 // The layout is type, secret key, initial vector, for example "1$3$key$2$iv$". A null
			 // key or vector is written as "0$$".
			 addStringValue(res, AESInitialVector);

			 result = res.toString();
		 }

		 return result;
	 }

	 /**
	  * The channel code is mapped with getChannel, so an unknown code returns the channel ID for
	  * EveryZalvovan.
	  */
	 public static String nm_session_getChannelID(int channel)
	 {
		 Log.i(TAG, "nm_session_getChannelID");

		 return Session.getInstance().getChannelID(getChannel(channel));
	 }

	 /**
	  * Returns the session's country code synchronously and needs an existing session.
	  */
	 public static String nm_session_getCountryCode()
	 {
		 Log.i(TAG, "nm_session_getCountryCode");
		 
		 return Session.getInstance().getCountryCode();
	 }

	 /**
	  * Unlike most session calls, this method and nm_session_getRegion check for a missing session
	  * and only log an error instead of throwing.
	  */
	 public static void nm_session_setRegion(String region)
	 {
		 Log.i(TAG, "nm_session_setRegion");

		 Session session = Session.getInstance();
		 if(session == null)
		 {
			 Log.e(TAG, "session is null");
		 }
		 else
		 {
			 session.setRegion(region);
		 }
	 }

	 /**
	  * Returns null both when no session exists and when the session itself returns null, so the
	  * value alone does not tell the two cases apart.
	  */
	 public static String nm_session_getRegion()
	 {
		 Log.i(TAG, "nm_session_getRegion");

		 String result = null;
		 Session session = Session.getInstance();
		 if(session == null)
		 {
			 Log.e(TAG, "session is null");
		 }
		 else
		 {
			 result = session.getRegion();
		 }

		 return result;
	 }

	 /************************************************************************
	  *				Configuration
	  ************************************************************************/
	 public static String nm_configuration_getSDKVersion()
	 {
		// The only Configuration accessor here that does not refresh the context first.
		return Configuration.getSDKVersion();
	 }

	 /**
	  * Every Configuration accessor below first rebinds Configuration to
	  * UnityPlayer.currentActivity. Each call therefore works with whatever activity is current at
	  * that moment, not only the one set in onCreate.
	  */
	 public static String nm_configuration_getGameCode()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.getGameCode();
	 }
	 
	 public static void nm_configuration_setGameCode(String gameCode)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setGameCode(gameCode);
	 }

	 public static String nm_configuration_getZone()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.getZone();
	 }
	 
	 public static void nm_configuration_setZone(String zone)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setZone(zone);
	 }

	 public static String nm_configuration_getMarket()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.getMarket();
	 }
	 
	 public static void nm_configuration_setMarket(String market)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setMarket(market);
	 }

	 public static boolean nm_configuration_getUseLog()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.getUseLog();
	 }
	 
	 public static void nm_configuration_setUseLog(boolean use)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setUseLog(use);
	 }
	 
	 /**
	  * The timeout is passed through as an int in both directions with no range check here.
	  */
	 public static int nm_configuration_getHttpTimeOutSec()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.getHttpTimeOutSec();
	 }

	 public static void nm_configuration_setHttpTimeOutSec(int sec)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		
		 Configuration.setHttpTimeOutSec(sec);
	 }
	 public static int nm_configuration_getMaxGameLogDataCount()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.getMaxGameLogDataCount();
	 }
	 
	 public static void nm_configuration_setMaxGameLogDataCount(int count)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setMaxGameLogDataCount(count);
	 }
	 
	 public static int nm_configuration_getSendGameLogDataIntervalMin()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.getSendGameLogDataIntervalMin();
	 }
	 
	 public static void nm_configuration_setSendGameLogDataIntervalMin(int min)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setSendGameLogDataIntervalMin(min);
		 
	 }
	 
	 public static boolean nm_configuration_getUseHeartBeat()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.getUseHeartBeat();
	 }
	 
	 public static void nm_configuration_setUseHeartBeat(boolean use)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setUseHeartBeat(use);
	 }
	 
	 /**
	  * Converts the configured language to a wire code from 0 to 8. NONE and any language missing
	  * from this list both give 0, so a 0 does not prove the language is NONE.
	  */
	 public static int nm_configuration_getLanguage()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.Language language = Configuration.getLanguage();
		 
		 int languageCode = 0;
		 if (language == Configuration.Language.NONE)
		 {
			 languageCode = 0;
		 }
		 else if (language == Configuration.Language.KOREAN)
		 {
			 languageCode = 1;
		 }
		 else if (language == Configuration.Language.JAPANESE)
		 {
			 languageCode = 2;
		 }
		 else if (language == Configuration.Language.ENGLISH)
		 {
			 languageCode = 3;
		 }
		 else if (language == Configuration.Language.THAI)
		 {
			 languageCode = 4;
		 }
		 else if (language == Configuration.Language.SIMPLIFIED_CHINESE)
		 {
			 languageCode = 5;
		 }
		 else if (language == Configuration.Language.TRADITIONAL_CHINESE)
		 {
			 languageCode = 6;
		 }
		 else if (language == Configuration.Language.TURKISH)
		 {
			 languageCode = 7;
		 }
		 else if (language == Configuration.Language.ARABIC)
		 {
			 languageCode = 8;
		 }
		 
		 return languageCode;
	 }
	 
	 /**
	  * Reverses nm_configuration_getLanguage: codes 0 to 8 select a language and any other code
	  * selects NONE. The mapping needs no context, so it runs before setContext, which only the
	  * final set call needs.
	  */
	 public static void nm_configuration_setLanguage(int languageCode)
	 {	
		 Configuration.Language language = Configuration.Language.NONE;
		 if (languageCode == 0)
		 {
			 language = Configuration.Language.NONE;
		 }
		 else if (languageCode == 1)
		 {
			 language = Configuration.Language.KOREAN;
		 }
		 else if (languageCode == 2)
		 {
			 language = Configuration.Language.JAPANESE;
		 }
		 else if (languageCode == 3)
		 {
			 language = Configuration.Language.ENGLISH;
		 }
		 else if (languageCode == 4)
		 {
			 language = Configuration.Language.THAI;
		 }
		 else if (languageCode == 5)
		 {
			 language = Configuration.Language.SIMPLIFIED_CHINESE;
		 }
		 else if (languageCode == 6)
		 {
			 language = Configuration.Language.TRADITIONAL_CHINESE;
		 }
		 else if (languageCode == 7)
		 {
			 language = Configuration.Language.TURKISH;
		 }
		 else if (languageCode == 8)
		 {
			 language = Configuration.Language.ARABIC;
		 }
						
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setLanguage(language);
	 }

	 /**
	  * The custom language is a free string, read and written separately from the enum-based
	  * language above.
	  */
	 public static String nm_configuration_getCustomLanguage()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);

		 return Configuration.getCustomLanguage();
	 }

	 public static void nm_configuration_setCustomLanguage(String language)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);

		 Configuration.setCustomLanguage(language);
	 }

	 /**
	  * The global-game flag is passed through unchanged in both directions.
	  */
	 public static boolean nm_configuration_isGlobalGame()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.isGlobalGame();
	 }
	 
	 public static void nm_configuration_setGlobalGame(boolean isGlobalGame)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setGlobalGame(isGlobalGame);
	 }
	 
	 public static boolean nm_configuration_getUsePush()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.getUsePush();
	 }
	 
	 public static void nm_configuration_setUsePush(boolean use)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setUsePush(use);
	 }
	 
	 public static boolean nm_configuration_getUseFixedPlayerID()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 return Configuration.getUseFixedPlayerID();
	 }
	 
	 public static void nm_configuration_setUseFixedPlayerID(boolean use)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);
		 
		 Configuration.setUseFixedPlayerID(use);
	 }
	 
	 /**
	  * The region mode is passed through as a plain string without validation.
	  */
	 public static String nm_configuration_getRegionMode()
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);

		 return Configuration.getRegionMode();
	 }

	 public static void nm_configuration_setRegionMode(String regionMode)
	 {
		 Configuration.setContext(UnityPlayer.currentActivity);

		 Configuration.setRegionMode(regionMode);
	 }
	 
	/************************************************************************
	 *				Cipher
	 ************************************************************************/
	 public static String nm_cipher_encrypt(String cleartext, int cipherTypeNum)
	 {
		 // Unlike nm_session_getCipherData, this uses the returned cipher without a null check. A
		 // session must exist and must hold a cipher of the mapped type.
		 Session session = Session.getInstance();
		 Cipher cipher = session.getCipherData(getCipherType(cipherTypeNum));
		 
		 // Decryption repeats the same lookup, so pass the same type number to nm_cipher_decrypt
		 // to reverse this.
		 return cipher.encrypt(cleartext);
	 }
	 
	 public static String nm_cipher_decrypt(String encrypted, int cipherTypeNum)
	 {
		 Session session = Session.getInstance();
		 Cipher cipher = session.getCipherData(getCipherType(cipherTypeNum));
		 
		 // Any type number other than 1 resolves to RC4_40 here as well, matching the lookup in
		 // nm_cipher_encrypt.
		 return cipher.decrypt(encrypted);
	 }
	 
	/************************************************************************
	 *				UIView
	 ************************************************************************/
	 public static void nm_uiview_showNoticeView(int location, final int handlerNum)
	 {
		 Log.i(TAG, "nm_uiview_showNoticeView");

		 // Shows the notice view. The listener reports four states with a bare status code after
		 // the handler: 0 opened, 1 closed, 2 failed, 3 rewarded. A close for handler 4 therefore
		 // arrives as "4$1$". Every ShowViewListener below uses this layout and carries no Result.
		 UiView.showNoticeView(location, new UiView.ShowViewListener()
		 {
			@Override
			public void onOpened()
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 0);
				Log.i(TAG,"nm_uiview_showNoticeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showNoticeView_callback",res.toString());
			}

			@Override
			public void onClosed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 1);
				Log.i(TAG,"nm_uiview_showNoticeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showNoticeView_callback",res.toString());
			}

			@Override
			public void onFailed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 2);
				Log.i(TAG,"nm_uiview_showNoticeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showNoticeView_callback",res.toString());
			}

			@Override
			public void onRewarded() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 3);
				Log.i(TAG,"nm_uiview_showNoticeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showNoticeView_callback",res.toString());
			}

		 });
	 }
	 
	 public static void nm_uiview_showPromotionView(int location, final int handlerNum)
	 {
		 Log.i(TAG, "nm_uiview_showPromotionView");

		 // Same four-state reply as the notice view, sent on nm_uiview_showPromotionView_callback
		 // for every state.
		 UiView.showPromotionView(location, new UiView.ShowViewListener()
		 {
			@Override
			public void onOpened()
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 0);
				Log.i(TAG,"nm_uiview_showPromotionView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showPromotionView_callback",res.toString());
			}

			@Override
			public void onClosed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 1);
				Log.i(TAG,"nm_uiview_showNoticeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showPromotionView_callback",res.toString());
			}

			@Override
			public void onFailed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 2);
				Log.i(TAG,"nm_uiview_showNoticeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showPromotionView_callback",res.toString());
			}

			@Override
			public void onRewarded() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 3);
				Log.i(TAG,"nm_uiview_showNoticeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showPromotionView_callback",res.toString());
			}

		 });
	 }
	 
	 public static void nm_uiview_showCouponView(final int handlerNum)
	 {
		 Log.i(TAG, "nm_uiview_showCouponView");

		 // Takes no arguments besides the handler and sends the same four status codes on
		 // nm_uiview_showCouponView_callback.
		 UiView.showCouponView(new UiView.ShowViewListener()
		 {
			@Override
			public void onOpened()
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 0);
				Log.i(TAG,"nm_uiview_showCouponView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCouponView_callback",res.toString());
			}

			@Override
			public void onClosed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 1);
				Log.i(TAG,"nm_uiview_showCouponView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCouponView_callback",res.toString());
			}

			@Override
			public void onFailed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 2);
				Log.i(TAG,"nm_uiview_showCouponView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCouponView_callback",res.toString());
			}

			@Override
			public void onRewarded() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 3);
				Log.i(TAG,"nm_uiview_showCouponView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCouponView_callback",res.toString());
			}

		 });
	 }
	 
	 public static void nm_uiview_showCustomerSupportView(int pageNum, final int handlerNum)
	 {
		 Log.i(TAG, "nm_uiview_showCustomerSupportView");
		 
		 // Page codes 1 to 4 select FAQ, Inquiry, Guide and InquiryHistory; 0 and any other value
		 // open Home.
		 UiView.CustomerSupportPage page = UiView.CustomerSupportPage.Home;
		 if (pageNum == 1)
		 {
			 page = UiView.CustomerSupportPage.FAQ;
		 }
		 else if (pageNum == 2)
		 {
			 page = UiView.CustomerSupportPage.Inquiry;
		 }
		 else if (pageNum == 3)
		 {
			 page = UiView.CustomerSupportPage.Guide;
		 }
		 else if (pageNum == 4)
		 {
			 page = UiView.CustomerSupportPage.InquiryHistory;
		 }
		 
		 // The page is resolved before the view is requested, so one listener covers every page
		 // and reports on a single callback name.
		 UiView.showCustomerSupportView(page, new UiView.ShowViewListener()
		 {
			@Override
			public void onOpened()
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 0);
				Log.i(TAG,"nm_uiview_showCustomerSupportView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCustomerSupportView_callback",res.toString());
			}

			@Override
			public void onClosed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 1);
				Log.i(TAG,"nm_uiview_showCustomerSupportView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCustomerSupportView_callback",res.toString());
			}

			@Override
			public void onFailed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 2);
				Log.i(TAG,"nm_uiview_showCustomerSupportView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCustomerSupportView_callback",res.toString());
			}

			@Override
			public void onRewarded() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 3);
				Log.i(TAG,"nm_uiview_showCustomerSupportView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCustomerSupportView_callback",res.toString());
			}

		 });
	 }

		 public static void nm_uiview_showGameReviewView(final int handlerNum)
		 {
			 Log.i(TAG, "nm_uiview_showGameReviewView");
			 
			 // Reports the same four status codes on nm_uiview_showGameReviewView_callback.
			 UiView.showGameReviewView(new UiView.ShowViewListener() {

				@Override
				public void onOpened() {
					StringBuilder res = new StringBuilder();
					addIntValue(res, handlerNum);
					addIntValue(res, 0);
					Log.i(TAG,"nm_uiview_showGameReviewView_callback : " + res.toString());
					UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showGameReviewView_callback",res.toString());
				}

				@Override
				public void onClosed() {
					StringBuilder res = new StringBuilder();
					addIntValue(res, handlerNum);
					addIntValue(res, 1);
					Log.i(TAG,"nm_uiview_showGameReviewView_callback : " + res.toString());
					UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showGameReviewView_callback",res.toString());
				}

				@Override
				public void onFailed() {
					StringBuilder res = new StringBuilder();
					addIntValue(res, handlerNum);
					addIntValue(res, 2);
					Log.i(TAG,"nm_uiview_showGameReviewView_callback : " + res.toString());
					UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showGameReviewView_callback",res.toString());
				}

				@Override
				public void onRewarded() {
					StringBuilder res = new StringBuilder();
					addIntValue(res, handlerNum);
					addIntValue(res, 3);
					Log.i(TAG,"nm_uiview_showGameReviewView_callback : " + res.toString());
					UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showGameReviewView_callback",res.toString());
				}
				
			});
		 }

		 /**
		  * Shows the exit view and asks to be told when the game is closed. The only reply, on
		  * nm_uiview_showExitView_callback, is the handler number alone, with no status or Result.
		  */
		 public static void nm_uiview_showExitViewWithCloseGameListener(String gameLinkUrl, final int handlerNum)
		 {		 
			 Log.i(TAG, "nm_uiview_showExitView");

			 UiView.CloseGameListener closeGameListener = new UiView.CloseGameListener()
			 {
				@Override
				public void onGameClosed()
				{
					StringBuilder res = new StringBuilder();
					addIntValue(res, handlerNum);
					Log.i(TAG,"nm_uiview_showExitView_callback : " + res.toString());
					UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showExitView_callback",res.toString());
				}
			 };
			 
			 UiView.showExitView(gameLinkUrl, closeGameListener);
		 }

		 /**
		  * This overload registers no close listener, so nothing is reported back to Unity.
		  */
		 public static void nm_uiview_showExitView(String gameLinkUrl)
		 {
			 Log.i(TAG, "nm_uiview_showExitView");

			 UiView.showExitView(gameLinkUrl);
		 }

	 /**
	  * Fetches display data for reward codes sent as a JSON array string, for example ["r1","r2"].
	  */
	 public static void nm_uiview_requestRewardViewData(String jsonRewardCodeArray, final int handlerNum){

		 Log.i(TAG, "nm_uiview_requestRewardViewData");
		 // If the JSON cannot be parsed, the exception is printed and null goes on as the code
		 // list.
		 List<String> rewardCodeList = null;
		 try {
			 JSONArray array = new JSONArray(jsonRewardCodeArray);
			 // The double cast through the raw List is unchecked. Elements are not checked to be
			 // Strings, so a non-string entry only fails where it is later read as a String.
			 rewardCodeList = (List<String>) (List) Utils.toList(array);
		 }
		 catch (JSONException e)
		 {
			 e.printStackTrace();
		 }

		 UiView.reqeustRewardViewData(rewardCodeList, new UiView.RequestRewardViewDataListener() {
			 @Override
			 public void onReceived(Result result, List<UiView.RewardViewData> rewardViewDataList) {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);

				 // Rewards are flattened here rather than put in JSON. After the count come four
				 // strings per entry: code, game name, description and image URL. Null and empty
				 // lists both give a count of 0.
				 if (rewardViewDataList != null && rewardViewDataList.size() > 0) {
					 addIntValue(res, rewardViewDataList.size());
					 for (UiView.RewardViewData rewardViewData : rewardViewDataList) {
						 addStringValue(res, rewardViewData.getRewardCode());
						 addStringValue(res, rewardViewData.getGameName());
						 addStringValue(res, rewardViewData.getRewardDescription());
						 addStringValue(res, rewardViewData.getItemImageUrl());
					 }
				 } else {
					 addIntValue(res, 0);
				 }

				 Log.i(TAG, "nm_uiview_requestRewardViewData_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject, "nm_uiview_requestRewardViewData_callback", res.toString());
			 }
		 });
	 }
    /**
     * Shows the reward view for the codes in the JSON array. Parsing works as in
     * nm_uiview_requestRewardViewData, including passing null on bad JSON, and the replies use the
     * four status codes.
     */
    public static void nm_uiview_showRewardView(String jsonRewardCodeArray, final int handlerNum)
    {
		Log.i(TAG, "nm_uiview_showRewardView");
		List<String> rewardCodeList = null;
		try {
			JSONArray array = new JSONArray(jsonRewardCodeArray);
			rewardCodeList = (List<String>) (List) Utils.toList(array);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		UiView.showRewardView(rewardCodeList, new UiView.ShowViewListener()
		{
			@Override
			public void onOpened()
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 0);
				Log.i(TAG,"nm_uiview_showRewardView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showRewardView_callback",res.toString());
			}

			@Override
			public void onClosed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 1);
				Log.i(TAG,"nm_uiview_showRewardView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showRewardView_callback",res.toString());
			}

			@Override
			public void onFailed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 2);
				Log.i(TAG,"nm_uiview_showRewardView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showRewardView_callback",res.toString());
			}

			@Override
			public void onRewarded() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 3);
				Log.i(TAG,"nm_uiview_showRewardView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showRewardView_callback",res.toString());
			}

		});
	}
	 public static void nm_uiview_showFreeChargeView(final int handlerNum)
	 {
		 Log.i(TAG, "nm_uiview_showFreeChargeView");

		 // Sends states 0 to 3 on nm_uiview_showFreeChargeView_callback, whatever the log line
		 // says.
		 UiView.showFreeChargeView(new UiView.ShowViewListener()
		 {
			 @Override
			 public void onOpened()
			 {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addIntValue(res, 0);
				 Log.i(TAG,"nm_uiview_showFreeChargeView_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showFreeChargeView_callback",res.toString());
			 }

			 @Override
			 public void onClosed() {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addIntValue(res, 1);
				 Log.i(TAG,"nm_uiview_showCouponView_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showFreeChargeView_callback",res.toString());
			 }

			 @Override
			 public void onFailed() {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addIntValue(res, 2);
				 Log.i(TAG,"nm_uiview_showCouponView_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showFreeChargeView_callback",res.toString());
			 }

			 @Override
			 public void onRewarded() {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addIntValue(res, 3);
				 Log.i(TAG,"nm_uiview_showCouponView_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showFreeChargeView_callback",res.toString());
			 }

		 });
	 }


	 /**
	  * Hides the quick menu synchronously, with no callback.
	  */
	 public static void nm_uiview_hideQuickMenuView()
	 {
		 Log.i(TAG, "nm_uiview_hideQuickMenuView");
		 UiView.hideQuickMenuView();
	 }
	 
	 /**
	  * Builds quick menu options from flat arguments, so the Unity side passes only primitives and
	  * strings. Width, height and the two percentage positions are forwarded without range checks.
	  */
	 public static void nm_uiview_showQuickMenuView(int viewType,
			 int width, 
			 int height, 
			 int positionXPercent, 
			 int positionYPercent, 
			 String cafeID, 
			 String fanPageURL, 
			 String fanPageID,
			 boolean enabledNoticeView, 
			 boolean enabledCafeView, 
			 boolean enabledMoreGamesView, 
			 boolean enabledFanPageView, 
			 boolean enabledCustomerSupport, 
			 final int handlerNum)
	 {
		 Log.i(TAG, "nm_uiview_showQuickMenuView");
		 
		 UiView.QuickMenutype quickMenutype;
		 
		 // viewType 0 to 3 selects the menu direction. Any other value logs an error and a warning
		 // and falls back to TOP_TO_BOTTOM, the same as 0.
		 if(0 == viewType ) {
			 quickMenutype = UiView.QuickMenutype.TOP_TO_BOTTOM;
		 }
		 else if(1 == viewType ){
			 quickMenutype = UiView.QuickMenutype.RIGHT_TO_LEFT;
		 }
		 else if(2 == viewType ){
			 quickMenutype = UiView.QuickMenutype.BOTTOM_TO_TOP;
		 }
		 else if(3 == viewType ){
			 quickMenutype = UiView.QuickMenutype.LEFT_TO_RIGHT;
		 }
		 else {
			 Log.e(TAG, "viewType is wrong value " + viewType);
			 quickMenutype =  UiView.QuickMenutype.TOP_TO_BOTTOM;
			 Log.w(TAG, "set quickMenutype TOP_TO_BOTTOM");
		 }


		 
		 // The arguments follow the constructor's parameter order. The five boolean flags are
		 // positional, so swapping two compiles without complaint.
		 UiView.QuickMenuOptions quickMenuOptions
					= new UiView.QuickMenuOptions(quickMenutype
							, width
							, height
							, positionXPercent
							, positionYPercent
							, cafeID
							, fanPageURL
							, fanPageID
							, enabledNoticeView
							, enabledCafeView
							, enabledMoreGamesView
							, enabledFanPageView
							, enabledCustomerSupport);

		 
		 // Status codes 0 to 3 go to nm_uiview_showQuickMenuView_callback, whatever name the log
		 // lines use.
		 UiView.ShowViewListener showViewListener = new UiView.ShowViewListener()
		 {
			@Override
			public void onOpened()
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 0);
				Log.i(TAG,"nm_uiview_showCafeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showQuickMenuView_callback",res.toString());
			}

			@Override
			public void onClosed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 1);
				Log.i(TAG,"nm_uiview_showCafeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showQuickMenuView_callback",res.toString());
			}

			@Override
			public void onFailed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 2);
				Log.i(TAG,"nm_uiview_showCafeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showQuickMenuView_callback",res.toString());
			}

			@Override
			public void onRewarded() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 3);
				Log.i(TAG,"nm_uiview_showCafeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showQuickMenuView_callback",res.toString());
			}

		 };

		 UiView.showQuickMenuView(quickMenuOptions, showViewListener);
	 }
	 
	 public static void nm_uiview_showCafeView(String cafeId, final int handlerNum)
	 {
		 Log.i(TAG, "nm_uiview_showCafeView");
		 
		 // Opens the cafe view for the given ID and reports the usual four status codes on
		 // nm_uiview_showCafeView_callback.
		 UiView.showCafeView(cafeId, new UiView.ShowViewListener()
		 {
			@Override
			public void onOpened()
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 0);
				Log.i(TAG,"nm_uiview_showCafeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCafeView_callback",res.toString());
			}

			@Override
			public void onClosed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 1);
				Log.i(TAG,"nm_uiview_showCafeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCafeView_callback",res.toString());
			}

			@Override
			public void onFailed() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 2);
				Log.i(TAG,"nm_uiview_showCafeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCafeView_callback",res.toString());
			}

			@Override
			public void onRewarded() {
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addIntValue(res, 3);
				Log.i(TAG,"nm_uiview_showCafeView_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_uiview_showCafeView_callback",res.toString());
			}

		 });
	 }
	 
	 public static void nm_uiview_showFanPageView(String facebookFanPageID, String facebookFanPageUrl)
	 {
		 Log.i(TAG, "nm_uiview_showFanPageView");
		 
		 // Calls UiViewImpl directly instead of the UiView methods and passes no listener, so
		 // Unity gets no reply for the fan page.
		 UiViewImpl.getInstance().showFanPage(facebookFanPageID, facebookFanPageUrl);
	 }
	 
	/************************************************************************
	 *				Push
	 ************************************************************************/
	 public static void nm_push_sendPushNotification(String message, String jsonplayerIDArray, final int handlerNum)
	 {		 
		 // Sends a push message to the players listed in a JSON array of IDs.
		 Log.i(TAG, "nm_push_sendPushNotification");
		 
		 // Stays null when the JSON is malformed, and that null list is still handed to
		 // Push.sendPushNotification.
		 List<String> playerIDList = null;
		 
		 try {
			 JSONArray array = new JSONArray(jsonplayerIDArray);
			 playerIDList = (List<String>) (List) Utils.toList(array);
		 }
		 catch (JSONException e)
		 {
			 e.printStackTrace();
		 }

		 // The reply holds only the handler and the Result.
		 Push.SendPushNotificationListener listener = new Push.SendPushNotificationListener() {

			 @Override
			 public void onSend(Result result) {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);
				 Log.i(TAG,"nm_push_sendPushNotification_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_push_sendPushNotification_callback",res.toString());
			 }

		 };
		 

		 Push.sendPushNotification(message, playerIDList, listener);
	 }

	 /**
	  * Same as nm_push_sendPushNotification plus a notification ID. Both variants answer on
	  * nm_push_sendPushNotification_callback, so Unity tells them apart only by handlerNum.
	  */
	 public static void nm_push_sendPushNotificationWithNotificationID(String message
			 , int  notificationID
			 , String jsonplayerIDArray, final int handlerNum){

		 Log.i(TAG, "nm_push_sendPushNotificationWithNotificationID.  notificationID  : " + notificationID);

		 List<String> playerIDList = null;

		 try {
			 JSONArray array = new JSONArray(jsonplayerIDArray);
			 playerIDList = (List<String>) (List) Utils.toList(array);
		 }
		 catch (JSONException e)
		 {
			 e.printStackTrace();
		 }

		 Push.SendPushNotificationListener listener = new Push.SendPushNotificationListener() {

			 @Override
			 public void onSend(Result result) {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);
				 Log.i(TAG,"nm_push_sendPushNotification_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_push_sendPushNotification_callback",res.toString());
			 }

		 };


		 Push.sendPushNotification(message, notificationID, playerIDList, listener);

	 }

	 /**
	  * Turns push notification use on or off; the reply holds the handler and the Result.
	  */
	 public static void nm_push_setUsePushNotification(boolean use, final int handlerNum)
	 {
		 Log.i(TAG, "nm_push_setUsePushNotification");

		 Push.SetUsePushNotificationListener listener = new Push.SetUsePushNotificationListener() {

			 @Override
			 public void onSet(Result result) {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);
				 Log.i(TAG,"nm_push_setUsePushNotification_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_push_setUsePushNotification_callback",res.toString());
			 }

		 };

		 Push.setUsePushNotification(use, listener);
		 
	 }
	 
	/**
	 * Variant that takes a notification ID. Its reply uses the same callback name as
	 * nm_push_setUsePushNotification, so handlerNum is what separates the two.
	 */
	public static void nm_push_setUsePushNotificationWithNotificationID(boolean use,
			 final int notificationID, final int handlerNum)
	 {
		 Log.i(TAG, "nm_push_setUsePushNotificationWithNotificationID.  notificationID  : " + notificationID);

		 Push.SetUsePushNotificationListener listener = new Push.SetUsePushNotificationListener() {

			 @Override
			 public void onSet(Result result) {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);
				 Log.i(TAG,"nm_push_setUsePushNotification_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_push_setUsePushNotification_callback",res.toString());
			 }

		 };

		 Push.setUsePushNotification(use, notificationID, listener);

	 }

	 /**
	  * Reads whether push is in use; the reply ends with the flag as "true$" or "false$".
	  */
	 public static void nm_push_getUsePushNotification(final int handlerNum)
	 {
		 Log.i(TAG, "nm_push_getUsePushNotification");
		 
		 Push.GetUsePushNotificationListener listener = new Push.GetUsePushNotificationListener() {

			 @Override
			 public void onGet(Result result, boolean use) {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);
				 addBooleanValue(res, use);
				 Log.i(TAG,"nm_push_getUsePushNotification_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_push_getUsePushNotification_callback",res.toString());
			 }

		 };

		 Push.getUsePushNotification(listener);
		 
	 }
	 
	 /**
	  * Lists push settings per notification ID. After the Result comes a count and then an ID and
	  * a flag per entry, flattened rather than JSON, so two entries give "2$10$true$11$false$".
	  */
	 public static void nm_push_getUsePushNotificationList(final int handlerNum)
	 {
		 Log.i(TAG, "nm_push_getUsePushNotification");

		 Push.GetUsePushNotificationListListener listener = new Push.GetUsePushNotificationListListener() {

			 @Override
			 public void onGet(Result result, List<Push.UsePush> usePushList) {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);

				 if (usePushList != null && usePushList.size() > 0)
				 {
					 addIntValue(res, usePushList.size());
					 for (Push.UsePush usePush : usePushList) {
					 	addIntValue(res, usePush.getNotificationID());
					 	addBooleanValue(res, usePush.isUse());
					 }
				 }
				 else
				 {
					 addIntValue(res, 0);
				 }

				 Log.i(TAG,"nm_push_getUsePushNotificationList_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_push_getUsePushNotificationList_callback",res.toString());
			 }

		 };

		 Push.getUsePushNotificationList(listener);

	 }
	 
	 /**
	  * Schedules a local notification synchronously and returns Push.setLocalNotification's int
	  * result directly, not through a callback.
	  */
	 public static int nm_push_setLocalNotification(int sec, String message, int notificationID, String soundFileName, String jsonExtras)
	 {
		 Log.i(TAG, "nm_push_setLocalNotification");
		 // Malformed extras JSON leaves extras null, and that null is still passed to
		 // Push.setLocalNotification.
		 Map<String, Object> extras = null;
		 
		 try
		 {
			 JSONObject jsonExtrasDataObj = new JSONObject(jsonExtras);
			 extras = Utils.toMap(jsonExtrasDataObj);
		 }
		 catch (JSONException e)
		 {
			 e.printStackTrace();
		 }
		 
		 return Push.setLocalNotification(sec, message, notificationID, soundFileName, extras);
	 }
	 
	 /**
	  * Returns Push.cancelLocalNotification's boolean directly.
	  */
	 public static boolean nm_push_cancelLocalNotification(int localPushID)
	 {
		 Log.i(TAG, "nm_push_cancleLocalNotification");
		 
		 return Push.cancelLocalNotification(localPushID);
	 }
	 
	/************************************************************************
	 *				Facebook
	 ************************************************************************/
	 public static void nm_facebook_addpermissions(String permissionsArray)
	 {	 
		 // Parses a JSON array of permission names; on a parse error, null is passed to
		 // Facebook.addPermissions.
		 Log.i(TAG, "nm_facebook_addpermissions");
		 
		 List<String> permissions = null;
		 
		 try
		 {
			 JSONArray array = new JSONArray(permissionsArray);
			 permissions = (List<String>) (List) Utils.toList(array);
		 }
		 catch (JSONException e)
		 {
			 e.printStackTrace();
		 }
		 
		 Facebook.addPermissions(permissions);
	 }
	 
	 /**
	  * Requests the signed-in Facebook profile. The reply holds the handler, the Result, then
	  * player ID, Facebook ID and name.
	  */
	 public static void nm_facebook_requestMyProfile(final int handlerNum)
	 {
		 Log.i(TAG, "nm_facebook_requestMyProfile");
		 
		 Facebook.RequestMyProfileListener listener = new Facebook.RequestMyProfileListener() {
			 @Override
			 public void onReceived(Result result, Facebook.FacebookProfile facebookProfile) {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);

				 // A null profile is written as three empty strings, "0$$0$$0$$", so the layout
				 // after the Result is the same whether or not a profile came back.
				 if (facebookProfile != null) {
					 addStringValue(res, facebookProfile.getPlayerID());
					 addStringValue(res, facebookProfile.getFacebookID());
					 addStringValue(res, facebookProfile.getName());
				 }
				 else
				 {
					 addStringValue(res, null);
					 addStringValue(res, null);
					 addStringValue(res, null);
				 }

				 Log.i(TAG,"nm_facebook_requestMyProfile_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_facebook_requestMyProfile_callback",res.toString());
			 }
		 };

		 Facebook.requestMyProfile(listener);
	 }
	 
	/**
	 * Requests Facebook friends. The reply gives a count and, when it is non-zero, one JSON array
	 * with playerID, facebookID and name for each friend.
	 */
	public static void nm_facebook_requestFriends(final int handlerNum)
	 {		 
		 Log.i(TAG, "nm_facebook_requestFriends");
		 Facebook.RequestFriendsListener listener = new Facebook.RequestFriendsListener()
		 {

			@Override
			public void onReceived(Result result, List<Facebook.FacebookProfile> facebookProfileList)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				if (facebookProfileList != null && facebookProfileList.size() > 0)
				{
					addIntValue(res, facebookProfileList.size());
					JSONArray friends = new JSONArray();
					for (Facebook.FacebookProfile facebookProfile : facebookProfileList)
					{
						JSONObject profile = new JSONObject();
						try
						{
							profile.put("playerID", facebookProfile.getPlayerID());
							profile.put("facebookID", facebookProfile.getFacebookID());
							profile.put("name", facebookProfile.getName());

							friends.put(profile);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, friends.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				Log.i(TAG,"nm_facebook_requestFriends_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_facebook_requestFriends_callback",res.toString());
			}
			 
		 };
		 
		 Facebook.requestFriends(listener);
	 }
									 
	 /**
	  * Sends Facebook invites. The reply gives the count of invited IDs followed by a JSON array
	  * of objects that each hold only a facebookID key, or just "0$" if there are none.
	  */
	 public static void nm_facebook_inviteFriends(String message, String title, final int handlerNum)
	 {
		 Log.i(TAG, "nm_facebook_inviteFriends");

		 Facebook.InviteFriendsListener listener = new Facebook.InviteFriendsListener() {
			 @Override
			 public void onInvite(Result result, List<String> facebookIDList) {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);
				 if (facebookIDList != null && facebookIDList.size() > 0)
				 {
					 addIntValue(res, facebookIDList.size());
					 JSONArray facebookIDs = new JSONArray();
					 for (String facebookID : facebookIDList)
					 {
						 JSONObject id = new JSONObject();
						 try
						 {
							 id.put("facebookID", facebookID);

							 facebookIDs.put(id);
						 }
						 catch (Exception e)
						 {
							 e.printStackTrace();
						 }
					 }
					 addStringValue(res, facebookIDs.toString());
				 }
				 else
				 {
					 addIntValue(res, 0);
				 }

				 Log.i(TAG,"nm_facebook_inviteFriends_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_facebook_inviteFriends_callback",res.toString());
			 }

		 };
		Facebook.inviteFriends(message, title, listener);
	 }
	 
	/**
	 * Uses the same reply layout and JSON keys as nm_facebook_requestFriends, for players who sent
	 * invites.
	 */
	public static void nm_facebook_requestInviters(final int handlerNum)
	 {
		 Log.i(TAG, "nm_facebook_requestInviters");
		 Facebook.RequestInvitersListener listener = new Facebook.RequestInvitersListener()
		 {

			@Override
			public void onReceived(Result result, List<Facebook.FacebookProfile> facebookProfileList)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				if (facebookProfileList != null && facebookProfileList.size() > 0)
				{
					addIntValue(res, facebookProfileList.size());
					JSONArray inviters = new JSONArray();
					for (Facebook.FacebookProfile facebookProfile : facebookProfileList)
					{
						JSONObject profile = new JSONObject();
						try
						{
							profile.put("playerID", facebookProfile.getPlayerID());
							profile.put("facebookID", facebookProfile.getFacebookID());
							profile.put("name", facebookProfile.getName());

							inviters.put(profile);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, inviters.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				Log.i(TAG,"nm_facebook_requestInviters_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_facebook_requestInviters_callback",res.toString());
			}
			 
		 };
		 
		 Facebook.requestInviters(listener);
	 }
	 
	/**
	 * Deletes inviters given as a JSON array of player IDs; bad JSON sends null to
	 * Facebook.deleteInviters.
	 */
	public static void nm_facebook_deleteInviters(String jsonplayerIDArray, final int handlerNum)
	 {
		Log.i(TAG, "nm_facebook_deleteInviters");

		List<String> playerIDList = null;
		try
		{
			JSONArray array = new JSONArray(jsonplayerIDArray);
			playerIDList = (List<String>) (List) Utils.toList(array);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		Facebook.DeleteInvitersListener listener = new Facebook.DeleteInvitersListener()
		{

			@Override
			public void onDelete(Result result)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				Log.i(TAG,"nm_facebook_deleteInviters_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_facebook_deleteInviters_callback",res.toString());
			}
			 
		};
		
		Facebook.deleteInviters(playerIDList, listener);
	 }
	 
	 /**
	  * Loads the image file into a Bitmap and posts it with the message.
	  */
	 public static void nm_facebook_postPhoto(String message, String imageFilePath, final int handlerNum)
	 {
		 Log.i(TAG, "nm_facebook_postPhoto message:" + message + ", imageFilePath:" + imageFilePath);
		 
		 // Stays null if the file cannot be opened, and BitmapFactory.decodeStream also returns
		 // null for data it cannot decode. Either way, null is passed on to Facebook.postPhoto.
		 Bitmap bitmap = null;
		 
		 try
		 {
			 FileInputStream in = new FileInputStream(imageFilePath);
		     BufferedInputStream buf = new BufferedInputStream(in);          
		     bitmap = BitmapFactory.decodeStream(buf);

		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 
		 Facebook.PostPhotoListener listener = new Facebook.PostPhotoListener()
		 {

			@Override
			public void onPost(Result result)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				Log.i(TAG,"nm_facebook_postPhoto_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_facebook_postPhoto_callback",res.toString());
			}
			 
		 };
		 Facebook.postPhoto(message, bitmap, listener);
	 }
	 
	 /**
	  * Posts a status update from separate text fields; the reply holds the handler and the
	  * Result.
	  */
	 public static void nm_facebook_postStatusUpdate(String message, String name, String picture, String link, 
			 String caption, String description, final int handlerNum)
	 {
		 Log.i(TAG, "nm_facebook_postStatusUpdate");
		 
		 Facebook.PostStatusUpdateListener listener = new Facebook.PostStatusUpdateListener()
		 {

			@Override
			public void onPost(Result result)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				Log.i(TAG,"nm_facebook_postStatusUpdate_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_facebook_postStatusUpdate_callback",res.toString());
			}
			 
		 };
		 
		 Facebook.postStatusUpdate(message, name, picture, link, caption, description, listener);
	 }
	 
	/**
	 * Variant that takes a JSON object of extras instead of a message. It answers on the same
	 * callback name as nm_facebook_postStatusUpdate, so replies are told apart by handlerNum.
	 */
	public static void nm_facebook_postStatusUpdateWithName(String name, String picture, String link,
			 String caption, String description, String jsonExtras, final int handlerNum)
	 {
		Log.i(TAG, "nm_facebook_postStatusUpdate");

		Map<String, String> extras = null;
		try
		{
			JSONObject jsonObject = new JSONObject(jsonExtras);
			// The cast to Map<String, String> is unchecked, so number, boolean or nested values
			// from the JSON keep their own types inside the map. Malformed JSON leaves extras
			// null.
			extras = (Map<String, String>) (Map) Utils.toMap(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		Facebook.PostStatusUpdateListener listener = new Facebook.PostStatusUpdateListener()
		{

			@Override
			public void onPost(Result result)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				Log.i(TAG,"nm_facebook_postStatusUpdate_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_facebook_postStatusUpdate_callback",res.toString());
			}
			 
		 };
		 
		 Facebook.postStatusUpdate(name, picture, link, caption, description, extras, listener);
	 }
	 
	/************************************************************************
	 *				Kakao
	 ************************************************************************/
	 public static void nm_kakao_requestMyProfile(final int handlerNum)
	 {
		 Log.i(TAG, "nm_kakao_requestMyProfile");
		 
		 Kakao.RequestMyProfileListener listener = new Kakao.RequestMyProfileListener()
		 {

			@Override
			public void onReceived(Result result, Kakao.KakaoProfile kakaoProfile)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				// Seven fields follow the Result: player ID, Kakao ID, nickname, image URL, hashed
				// user key, then the message-blocked and supported-device flags. Without a
				// profile, the strings are empty and both flags are false, so there are still
				// seven fields.
				if (kakaoProfile != null) {
					addStringValue(res, kakaoProfile.getPlayerID());
					addStringValue(res, kakaoProfile.getKakaoID());
					addStringValue(res, kakaoProfile.getNickname());
					addStringValue(res, kakaoProfile.getProfileImageURL());
					addStringValue(res, kakaoProfile.getHashedUserKey());
					addBooleanValue(res, kakaoProfile.getMessageBlocked());
					addBooleanValue(res, kakaoProfile.getSupportedDevice());
				}
				else
				{
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addBooleanValue(res, false);
					addBooleanValue(res, false);
				}

				Log.i(TAG,"nm_kakao_requestMyProfile_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_kakao_requestMyProfile_callback",res.toString());
			}
			 
		 };
		 
		 Kakao.requestMyProfile(listener);
	 }
	 
	/**
	 * Kakao friends come in two sections, app buddies and then other buddies. Each section is a
	 * count followed, when non-zero, by its own JSON array; an empty first list gives "0$" and the
	 * second section follows at once.
	 */
	public static void nm_kakao_requestFriends(final int handlerNum)
	 {
		 Log.i(TAG, "nm_kakao_requestFriends");
		 
		 Kakao.RequestFriendsListener listener = new Kakao.RequestFriendsListener()
		 {

			@Override
			public void onReceived(Result result, List<Kakao.KakaoProfile> appBuddyList, List<Kakao.KakaoProfile> buddyList)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				if (appBuddyList != null && appBuddyList.size() > 0)
				{
					addIntValue(res, appBuddyList.size());
					JSONArray appFriends = new JSONArray();
					for (Kakao.KakaoProfile kakaoProfile : appBuddyList)
					{	
						JSONObject profile = new JSONObject();
						try
						{
							// JSON keys differ from the getter names, for example the Kakao ID is
							// stored under kakaoUserID, and the two flags are JSON booleans.
							profile.put("playerID", kakaoProfile.getPlayerID());
							profile.put("kakaoUserID", kakaoProfile.getKakaoID());
							profile.put("nickname", kakaoProfile.getNickname());
							profile.put("profileImageUrl", kakaoProfile.getProfileImageURL());
							profile.put("hashedUserKey", kakaoProfile.getHashedUserKey());
							profile.put("messageBlocked", kakaoProfile.getMessageBlocked());
							profile.put("supportedDevice", kakaoProfile.getSupportedDevice());

							appFriends.put(profile);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, appFriends.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				if (buddyList != null && buddyList.size() > 0)
				{
					addIntValue(res, buddyList.size());
					JSONArray nonAppFriends = new JSONArray();
					for (Kakao.KakaoProfile kakaoProfile : buddyList)
					{
						JSONObject profile = new JSONObject();
						try
						{
							profile.put("playerID", kakaoProfile.getPlayerID());
							profile.put("kakaoUserID", kakaoProfile.getKakaoID());
							profile.put("nickname", kakaoProfile.getNickname());
							profile.put("profileImageUrl", kakaoProfile.getProfileImageURL());
							profile.put("hashedUserKey", kakaoProfile.getHashedUserKey());
							profile.put("messageBlocked", kakaoProfile.getMessageBlocked());
							profile.put("supportedDevice", kakaoProfile.getSupportedDevice());

							nonAppFriends.put(profile);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, nonAppFriends.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				Log.i(TAG,"nm_kakao_requestFriends_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_kakao_requestFriends_callback",res.toString());
			}
			 
		 };
		 
		 Kakao.requestFriends(listener);
	 }
	 
	/**
	 * Sends a Kakao message to one user by ID, using a template and tag values sent as a JSON
	 * object string.
	 */
	public static void nm_kakao_sendMessage(String kakaoID, String templateID, String executeURL, String jsonTagDic, final int handlerNum)
	 {
		 Log.i(TAG, "nm_kakao_sendMessage kakaoID:" + kakaoID + ", templateID:" + templateID + ", executeURL:" + executeURL + ", jsonTagDic:" + jsonTagDic);
		 
		 // The profile carries only the Kakao ID; that is the only field set before it is passed
		 // to Kakao.sendMessage.
		 Kakao.KakaoProfile kakaoProfile = new Kakao.KakaoProfile();
		 kakaoProfile.setKakaoID(kakaoID);
		 
		 // Starts empty instead of null, so malformed JSON still sends an empty tag map.
		 Map<String, String> jsonTagMap = new HashMap<String, String>();
		 
		 try {
			 JSONObject jsonTagDicObj = new JSONObject(jsonTagDic);
			 Map<String, Object> objectMap = Utils.toMap(jsonTagDicObj);
			 
			 for (Map.Entry<String, Object> entry : objectMap.entrySet())
			 {
				 // Only string values are kept: {"a":"x","b":2} yields just a -> x, and the number
				 // is dropped silently.
				 if (entry.getValue() instanceof String)
				 {
					 jsonTagMap.put(entry.getKey(), (String)entry.getValue());
				 }
			 }
		 }
		 catch (JSONException e1)
		 {
			 e1.printStackTrace();
		 }
		 
		 Kakao.SendMessageListener listener = new Kakao.SendMessageListener()
		 {

			@Override
			public void onSend(Result result)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				Log.i(TAG,"nm_kakao_sendMessage_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_kakao_sendMessage_callback",res.toString());
			}
			 
		 };
		 Kakao.sendMessage(kakaoProfile, templateID, executeURL, jsonTagMap, listener);
	 }
	 
	/**
	 * Bitmap variant of nm_kakao_sendMessage. The image file is decoded as in
	 * nm_facebook_postPhoto, with null passed on when loading fails, and the reply shares the
	 * nm_kakao_sendMessage_callback name.
	 */
	public static void nm_kakao_sendMessageWithBitmap(String kakaoID, String templateID, String imageFilePath, String executeURL, String jsonTagDic, final int handlerNum)
	 {
		Log.i(TAG, "nm_kakao_sendMessageWithBitmap kakaoID:" + kakaoID + ", templateID:" + templateID + ", imageFilePath:" + imageFilePath + ", executeURL:" + executeURL + ", jsonTagDic:" + jsonTagDic);
		
		Kakao.KakaoProfile kakaoProfile = new Kakao.KakaoProfile();
		kakaoProfile.setKakaoID(kakaoID);
		 
		Bitmap bitmap = null;
		
		try
		{
			FileInputStream in = new FileInputStream(imageFilePath);
			BufferedInputStream buf = new BufferedInputStream(in);          
			bitmap = BitmapFactory.decodeStream(buf);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		 
		Map<String, String> jsonTagMap = new HashMap<String, String>();
		 
		 try {
			 JSONObject jsonTagDicObj = new JSONObject(jsonTagDic);
			 Map<String, Object> objectMap = Utils.toMap(jsonTagDicObj);
			 
			 for (Map.Entry<String, Object> entry : objectMap.entrySet())
			 {
				 if (entry.getValue() instanceof String)
				 {
					 jsonTagMap.put(entry.getKey(), (String)entry.getValue());
				 }
			 }
		 }
		 catch (JSONException e1)
		 {
			 e1.printStackTrace();
		 }
		 
		Kakao.SendMessageListener listener = new Kakao.SendMessageListener()
		{

			@Override
			public void onSend(Result result)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				Log.i(TAG,"nm_kakao_sendMessage_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_kakao_sendMessage_callback",res.toString());
			}
			 
		};
		
		Kakao.sendMessage(kakaoProfile, templateID, bitmap, executeURL, jsonTagMap, listener);
	 }
	 
	/**
	 * Posts a story with an image loaded from a file path. A missing or undecodable file leaves
	 * the bitmap null, and that null is still passed to Kakao.postStory.
	 */
	public static void nm_kakao_postStory(String imageFilePath, String message, String executeURL, final int handlerNum)
	 {
		 Log.i(TAG, "nm_kakao_postStory imageFilePath:" + imageFilePath + ", message:" + message + ", executeURL:" + executeURL);
		 
		 Bitmap bitmap = null;
		 
		 try
		 {
			 FileInputStream in = new FileInputStream(imageFilePath);
		     BufferedInputStream buf = new BufferedInputStream(in);          
		     bitmap = BitmapFactory.decodeStream(buf);
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }

		 Kakao.PostStoryListener listener = new Kakao.PostStoryListener()
		 {

			@Override
			public void onPost(Result result)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				Log.i(TAG,"nm_kakao_postStory_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_kakao_postStory_callback",res.toString());
			}
			 
		 };
		 
		 Kakao.postStory(bitmap, message, executeURL, listener);
	 }
	 
	/**
	 * Unregisters the Kakao user; the reply holds the handler and the Result.
	 */
	public static void nm_kakao_unregister(final int handlerNum)
	 {
		 Log.i(TAG, "nm_kakao_unregister handlerNum:" + handlerNum);
		 
		 Kakao.UnregisterListener listener = new Kakao.UnregisterListener() {

			@Override
			public void onUnregister(Result result)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				Log.i(TAG,"nm_kakao_unregister_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_kakao_unregister_callback",res.toString());
			}
			 
		 };
		 
		 Kakao.unregister(listener);
	 }
	 
	 /**
	  * Returns Kakao's execute URL synchronously.
	  */
	 public static String nm_kakao_getExecuteURL()
	 {
		 Log.i(TAG, "nm_kakao_getExecuteURL");
		 
		 return Kakao.getExecuteUrl();
	 }
	 
	/************************************************************************
	 *				Naver
	 ************************************************************************/
	 public static void nm_naver_requestMyProfile(final int handlerNum)
	 {
		 // The Naver profile reply holds six strings (player ID, Naver ID, encrypted ID, email,
		 // nickname, image URL), then the gender's integer value.
		 Log.i(TAG, "nm_naver_requestMyProfile");
		 
		 Naver.RequestMyProfileListener listener = new Naver.RequestMyProfileListener()
		 {

			@Override
			public void onReceived(Result result, Naver.NaverProfile naverProfile)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				if (naverProfile != null) {
					addStringValue(res, naverProfile.getPlayerID());
					addStringValue(res, naverProfile.getNaverID());
					addStringValue(res, naverProfile.getEncryptID());
					addStringValue(res, naverProfile.getEmail());
					addStringValue(res, naverProfile.getNickname());
					addStringValue(res, naverProfile.getProfileImageURL());
					// getGender() is dereferenced, so a returned profile must carry a gender.
					addIntValue(res, naverProfile.getGender().getValue());
				}
				else
				{
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					// With no profile, this writes Profile.Gender.OTHER's value instead of 0, so
					// the reader gets a valid gender code either way.
					addIntValue(res, Profile.Gender.OTHER.getValue());
				}

				Log.i(TAG,"nm_naver_requestMyProfile_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_naver_requestMyProfile_callback",res.toString());
			}
			 
		 };
		 
		 Naver.requestMyProfile(listener);
	 }
	 
	/************************************************************************
	 *				GooglePlus
	 ************************************************************************/
	public static void nm_googlePlus_requestMyProfile(final int handlerNum)
	 {
		// The GooglePlus profile reply holds four strings, then the gender value, with
		// Profile.Gender.OTHER written when no profile is returned.
		Log.i(TAG, "nm_googlePlus_requestMyProfile");
		 
		 GooglePlus.RequestMyProfileListener listener = new GooglePlus.RequestMyProfileListener()
		 {

			@Override
			public void onReceived(Result result, GooglePlus.GooglePlusProfile googlePlusProfile)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				if (googlePlusProfile != null) {
					addStringValue(res, googlePlusProfile.getPlayerID());
					addStringValue(res, googlePlusProfile.getGooglePlusID());
					addStringValue(res, googlePlusProfile.getNickname());
					addStringValue(res, googlePlusProfile.getProfileImageURL());
					addIntValue(res, googlePlusProfile.getGender().getValue());
				}
				else
				{
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addIntValue(res, Profile.Gender.OTHER.getValue());
				}

				Log.i(TAG,"nm_googlePlus_requestMyProfile_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_googlePlus_requestMyProfile_callback",res.toString());
			}
			 
		 };
		 
		 GooglePlus.requestMyProfile(listener);
	 }
	 
	/**
	 * Uses two sections like the Kakao friends reply. Each JSON object holds playerID,
	 * googlePlusID, nickname, profileImageURL and gender as its integer value.
	 */
	public static void nm_googlePlus_requestFriends(final int handlerNum)
	 {		 
		Log.i(TAG, "nm_googlePlus_requestFriends");
		 
		GooglePlus.RequestFriendsListener listener = new GooglePlus.RequestFriendsListener()
		 {
			@Override
			public void onReceived(Result result, List<GooglePlus.GooglePlusProfile> appBuddyList, List<GooglePlus.GooglePlusProfile> buddyList)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				if (appBuddyList != null && appBuddyList.size() > 0)
				{
					addIntValue(res, appBuddyList.size());
					JSONArray appFriends = new JSONArray();
					for (GooglePlus.GooglePlusProfile googlePlusProfile : appBuddyList)
					{
						JSONObject profile = new JSONObject();
						try
						{
							profile.put("playerID", googlePlusProfile.getPlayerID());
							profile.put("googlePlusID", googlePlusProfile.getGooglePlusID());
							profile.put("nickname", googlePlusProfile.getNickname());
							profile.put("profileImageURL", googlePlusProfile.getProfileImageURL());
							profile.put("gender", googlePlusProfile.getGender().getValue());

							appFriends.put(profile);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, appFriends.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				if (buddyList != null && buddyList.size() > 0)
				{
					addIntValue(res, buddyList.size());
					JSONArray nonAppFriends = new JSONArray();
					for (GooglePlus.GooglePlusProfile googlePlusProfile : buddyList)
					{
						JSONObject profile = new JSONObject();
						try
						{
							profile.put("playerID", googlePlusProfile.getPlayerID());
							profile.put("googlePlusID", googlePlusProfile.getGooglePlusID());
							profile.put("nickname", googlePlusProfile.getNickname());
							profile.put("profileImageURL", googlePlusProfile.getProfileImageURL());
							profile.put("gender", googlePlusProfile.getGender().getValue());

							nonAppFriends.put(profile);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, nonAppFriends.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				Log.i(TAG,"nm_googlePlus_requestFriends_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_googlePlus_requestFriends_callback",res.toString());
			}
			 
		 };
		 
		 GooglePlus.requestFriends(listener);
	 }
	 
	/************************************************************************
	 *				EveryZalvovan
	 ************************************************************************/
	 public static void nm_everyZalvovan_requestMyProfile(final int handlerNum)
	 {
		 // The profile reply holds six strings: player ID, EveryZalvovan ID, nickname, image URL,
		 // thumbnail URL and status message. All six are empty when no profile is returned.
		 Log.i(TAG, "nm_everyZalvovan_requestMyProfile");

		 EveryZalvovan.RequestMyProfileListener listener = new EveryZalvovan.RequestMyProfileListener()
		 {

			@Override
			public void onReceived(Result result, EveryZalvovan.EveryZalvovanProfile everyZalvovanProfile)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				if (everyZalvovanProfile != null) {
					addStringValue(res, everyZalvovanProfile.getPlayerID());
					addStringValue(res, everyZalvovanProfile.getEveryZalvovanID());
					addStringValue(res, everyZalvovanProfile.getNickname());
					addStringValue(res, everyZalvovanProfile.getProfileImageURL());
					addStringValue(res, everyZalvovanProfile.getProfileThumbnailImageURL());
					addStringValue(res, everyZalvovanProfile.getStatusMessage());
				}
				else
				{
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
				}

				Log.i(TAG,"nm_everyZalvovan_requestMyProfile_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_everyZalvovan_requestMyProfile_callback",res.toString());
			}
			 
		 };
		 
		 EveryZalvovan.requestMyProfile(listener);
	 }
	 
	 /**
	  * Two-section friends reply whose JSON objects carry the same six fields as the profile
	  * reply.
	  */
	 public static void nm_everyZalvovan_requestFriends(final int handlerNum)
	 {
		 Log.i(TAG, "nm_everyZalvovan_requestFriends");
		 
		 EveryZalvovan.RequestFriendsListener listener = new EveryZalvovan.RequestFriendsListener()
		 {

			@Override
			public void onReceived(Result result, List<EveryZalvovan.EveryZalvovanProfile> appBuddyList, List<EveryZalvovan.EveryZalvovanProfile> buddyList)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				if (appBuddyList != null && appBuddyList.size() > 0)
				{
					addIntValue(res, appBuddyList.size());
					JSONArray appFriends = new JSONArray();
					for (EveryZalvovan.EveryZalvovanProfile everyZalvovanProfile : appBuddyList)
					{
						JSONObject profile = new JSONObject();
						try
						{
							profile.put("playerID", everyZalvovanProfile.getPlayerID());
							profile.put("everyZalvovanID", everyZalvovanProfile.getEveryZalvovanID());
							profile.put("nickname", everyZalvovanProfile.getNickname());
							profile.put("profileImageURL", everyZalvovanProfile.getProfileImageURL());
							profile.put("profileThumbnailImageURL", everyZalvovanProfile.getProfileThumbnailImageURL());
							profile.put("statusMessage", everyZalvovanProfile.getStatusMessage());

							appFriends.put(profile);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, appFriends.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				if (buddyList != null && buddyList.size() > 0)
				{
					addIntValue(res, buddyList.size());
					JSONArray nonAppFriends = new JSONArray();
					for (EveryZalvovan.EveryZalvovanProfile everyZalvovanProfile : buddyList)
					{
						JSONObject profile = new JSONObject();
						try
						{
							profile.put("playerID", everyZalvovanProfile.getPlayerID());
							profile.put("everyZalvovanID", everyZalvovanProfile.getEveryZalvovanID());
							profile.put("nickname", everyZalvovanProfile.getNickname());
							profile.put("profileImageURL", everyZalvovanProfile.getProfileImageURL());
							profile.put("profileThumbnailImageURL", everyZalvovanProfile.getProfileThumbnailImageURL());
							profile.put("statusMessage", everyZalvovanProfile.getStatusMessage());

							nonAppFriends.put(profile);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, nonAppFriends.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				Log.i(TAG,"nm_everyZalvovan_requestFriends_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_everyZalvovan_requestFriends_callback",res.toString());
			}
			 
		 };
		 
		 EveryZalvovan.requestFriends(listener);
	 }
	 
	/************************************************************************
	 *				AppleGameCenter
	 ************************************************************************/
	 public static void nm_appleGameCenter_requestMyProfile(final int handlerNum)
	 {
		 // Game Center profiles are not available in this class, so a fixed failure Result is sent
		 // without calling any SDK.
		 Log.i(TAG, "nm_appleGameCenter_requestMyProfile");

		 // The reply is posted to the UI thread like the asynchronous calls, and the three empty
		 // strings give it the same layout as a real profile reply.
		 UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			 public void run() {
				 // The code and message are fixed constants; this Result constructor takes only
				 // those two, so the domain written by addResultValue comes from Result itself.
				 Result result = new Result(196611, "Not Supported API");
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);
				 addStringValue(res, null);
				 addStringValue(res, null);
				 addStringValue(res, null);
				 Log.i(TAG,"nm_appleGameCenter_requestMyProfile_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_appleGameCenter_requestMyProfile_callback",res.toString());
			 }
		 });
	 }
	 
	 public static void nm_appleGameCenter_requestFriends(final int handlerNum)
	 {
		 Log.i(TAG, "nm_appleGameCenter_requestFriends");

		 UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			 public void run() {
				 Result result = new Result(196611, "Not Supported API");
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);
				 // Two zero counts match the two-section friends layout with both sections empty.
				 addIntValue(res, 0);
				 addIntValue(res, 0);
				 Log.i(TAG,"nm_appleGameCenter_requestFriends_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_appleGameCenter_requestFriends_callback",res.toString());
			 }
		 });
	 }
	 
	/************************************************************************
	 *				QQ
	 ************************************************************************/
	 public static void nm_qq_requestMyProfile(final int handlerNum)
	 {
		 Log.i(TAG, "nm_qq_requestMyProfile");
		 
		 QQ.RequestMyProfileListener listener = new QQ.RequestMyProfileListener()
		 {

			@Override
			public void onReceived(Result result, QQ.QQProfile qqProfile)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				// Fourteen fields follow the Result: nine strings, a float, a boolean, a long and
				// two strings, in the getter order below. Gender is a string here, not a code as
				// in the Naver reply.
				if (qqProfile != null) {
					addStringValue(res, qqProfile.getPlayerID());
					addStringValue(res, qqProfile.getQQID());
					addStringValue(res, qqProfile.getNickname());
					addStringValue(res, qqProfile.getProfileImageURL());
					addStringValue(res, qqProfile.getProfileThumbnailImageURL());
					addStringValue(res, qqProfile.getProvince());
					addStringValue(res, qqProfile.getGender());
					addStringValue(res, qqProfile.getCity());
					addStringValue(res, qqProfile.getGpsCity());
					addFloatVallue(res, qqProfile.getDistance());
					addBooleanValue(res, qqProfile.isFriend());
					addLongValue(res, qqProfile.getTimestamp());
					addStringValue(res, qqProfile.getLang());
					addStringValue(res, qqProfile.getCountry());
				}
				else
				{
					// The fallback keeps all fourteen fields, using empty strings, 0.0, false and
					// 0, so the tail from the float onward is "0.0$false$0$0$$0$$".
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addStringValue(res, null);
					addFloatVallue(res, 0);
					addBooleanValue(res, false);
					addLongValue(res, 0);
					addStringValue(res, null);
					addStringValue(res, null);
				}

				Log.i(TAG,"nm_qq_requestMyProfile_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_qq_requestMyProfile_callback",res.toString());
			}
			 
		 };
		 
		 QQ.requestMyProfile(listener);
	 }
	 
	 /**
	  * Two-section friends reply. Each JSON object holds all fourteen profile fields, with
	  * distance, isFriend and timestamp as JSON numbers and booleans.
	  */
	 public static void nm_qq_requestFriends(final int handlerNum)
	 {		 
		 Log.i(TAG, "nm_qq_requestFriends");
		 
		 QQ.RequestFriendsListener listener = new QQ.RequestFriendsListener()
		 {
			@Override
			public void onReceived(Result result, List<QQ.QQProfile> appBuddyList, List<QQ.QQProfile> buddyList)
			{
				StringBuilder res = new StringBuilder();
				addIntValue(res, handlerNum);
				addResultValue(res, result);
				if (appBuddyList != null && appBuddyList.size() > 0)
				{
					addIntValue(res, appBuddyList.size());
					JSONArray appFriends = new JSONArray();
					for (QQ.QQProfile qqProfile : appBuddyList)
					{
						JSONObject profile = new JSONObject();
						try
						{
							profile.put("playerID", qqProfile.getPlayerID());
							profile.put("qqID", qqProfile.getQQID());
							profile.put("nickname", qqProfile.getNickname());
							profile.put("profileImageURL", qqProfile.getProfileImageURL());
							profile.put("profileThumbnailImageURL", qqProfile.getProfileThumbnailImageURL());
							profile.put("province", qqProfile.getProvince());
							profile.put("gender", qqProfile.getGender());
							profile.put("city", qqProfile.getCity());
							profile.put("gpsCity", qqProfile.getGpsCity());
							profile.put("distance", qqProfile.getDistance());
							profile.put("isFriend", qqProfile.isFriend());
							profile.put("timestamp", qqProfile.getTimestamp());
							profile.put("lang", qqProfile.getLang());
							profile.put("country", qqProfile.getCountry());

							appFriends.put(profile);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, appFriends.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				if (buddyList != null && buddyList.size() > 0)
				{
					addIntValue(res, buddyList.size());
					JSONArray nonAppFriends = new JSONArray();
					for (QQ.QQProfile qqProfile : buddyList)
					{
						JSONObject profile = new JSONObject();
						try
						{
							profile.put("playerID", qqProfile.getPlayerID());
							profile.put("qqID", qqProfile.getQQID());
							profile.put("nickname", qqProfile.getNickname());
							profile.put("profileImageURL", qqProfile.getProfileImageURL());
							profile.put("profileThumbnailImageURL", qqProfile.getProfileThumbnailImageURL());
							profile.put("province", qqProfile.getProvince());
							profile.put("gender", qqProfile.getGender());
							profile.put("city", qqProfile.getCity());
							profile.put("gpsCity", qqProfile.getGpsCity());
							profile.put("distance", qqProfile.getDistance());
							profile.put("isFriend", qqProfile.isFriend());
							profile.put("timestamp", qqProfile.getTimestamp());
							profile.put("lang", qqProfile.getLang());
							profile.put("country", qqProfile.getCountry());

							nonAppFriends.put(profile);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					addStringValue(res, nonAppFriends.toString());
				}
				else
				{
					addIntValue(res, 0);
				}

				Log.i(TAG,"nm_qq_requestFriends_callback : " + res.toString());
				UnityPlayer.UnitySendMessage(_cbGameObject,"nm_qq_requestFriends_callback",res.toString());
			}
			 
		 };
		 
		 QQ.requestFriends(listener);
	 }
	 
	/************************************************************************
	 *				WeChat
	 ************************************************************************/
	 public static void nm_weChat_requestMyProfile(final int handlerNum)
	 {
		 // The profile reply has the same fourteen-field layout and fallback as
		 // nm_qq_requestMyProfile.
		 Log.i(TAG, "nm_weChat_requestMyProfile");
		 
		 WeChat.RequestMyProfileListener listener = new WeChat.RequestMyProfileListener()
		 {

			 @Override
			 public void onReceived(Result result, WeChat.WeChatProfile profile)
			 {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);
				 if (profile != null) {
					 addStringValue(res, profile.getPlayerID());
					 addStringValue(res, profile.getWeChatID());
					 addStringValue(res, profile.getNickname());
					 addStringValue(res, profile.getProfileImageURL());
					 addStringValue(res, profile.getProfileThumbnailImageURL());
					 addStringValue(res, profile.getProvince());
					 addStringValue(res, profile.getGender());
					 addStringValue(res, profile.getCity());
					 addStringValue(res, profile.getGpsCity());
					 addFloatVallue(res, profile.getDistance());
					 addBooleanValue(res, profile.isFriend());
					 addLongValue(res, profile.getTimestamp());
					 addStringValue(res, profile.getLang());
					 addStringValue(res, profile.getCountry());
				 }
				 else
				 {
					 addStringValue(res, null);
					 addStringValue(res, null);
					 addStringValue(res, null);
					 addStringValue(res, null);
					 addStringValue(res, null);
					 addStringValue(res, null);
					 addStringValue(res, null);
					 addStringValue(res, null);
					 addStringValue(res, null);
					 addFloatVallue(res, 0);
					 addBooleanValue(res, false);
					 addLongValue(res, 0);
					 addStringValue(res, null);
					 addStringValue(res, null);
				 }

				 Log.i(TAG,"nm_weChat_requestMyProfile_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_weChat_requestMyProfile_callback",res.toString());
			 }

		 };

		 WeChat.requestMyProfile(listener);
	 }

	 /**
	  * Two-section friends reply with the fourteen profile fields in each JSON object.
	  */
	 public static void nm_weChat_requestFriends(final int handlerNum)
	 {
		 Log.i(TAG, "nm_weChat_requestFriends");

		 WeChat.RequestFriendsListener listener = new WeChat.RequestFriendsListener()
		 {
			 @Override
			 public void onReceived(Result result, List<WeChat.WeChatProfile> appBuddyList, List<WeChat.WeChatProfile> buddyList)
			 {
				 StringBuilder res = new StringBuilder();
				 addIntValue(res, handlerNum);
				 addResultValue(res, result);
				 if (appBuddyList != null && appBuddyList.size() > 0)
				 {
					 addIntValue(res, appBuddyList.size());
					 JSONArray appFriends = new JSONArray();
					 for (WeChat.WeChatProfile weChatProfile : appBuddyList)
					 {
						 JSONObject profile = new JSONObject();
						 try
						 {
							 profile.put("playerID", weChatProfile.getPlayerID());
							 profile.put("weChatID", weChatProfile.getWeChatID());
							 profile.put("nickname", weChatProfile.getNickname());
							 profile.put("profileImageURL", weChatProfile.getProfileImageURL());
							 profile.put("profileThumbnailImageURL", weChatProfile.getProfileThumbnailImageURL());
							 profile.put("province", weChatProfile.getProvince());
							 profile.put("gender", weChatProfile.getGender());
							 profile.put("city", weChatProfile.getCity());
							 profile.put("gpsCity", weChatProfile.getGpsCity());
							 profile.put("distance", weChatProfile.getDistance());
							 profile.put("isFriend", weChatProfile.isFriend());
							 profile.put("timestamp", weChatProfile.getTimestamp());
							 profile.put("lang", weChatProfile.getLang());
							 profile.put("country", weChatProfile.getCountry());

							 appFriends.put(profile);
						 }
						 catch (Exception e)
						 {
							 e.printStackTrace();
						 }
					 }
					 addStringValue(res, appFriends.toString());
				 }
				 else
				 {
					 addIntValue(res, 0);
				 }

				 if (buddyList != null && buddyList.size() > 0)
				 {
					 addIntValue(res, buddyList.size());
					 JSONArray nonAppFriends = new JSONArray();
					 for (WeChat.WeChatProfile weChatProfile : buddyList)
					 {
						 JSONObject profile = new JSONObject();
						 try
						 {
							 profile.put("playerID", weChatProfile.getPlayerID());
							 profile.put("weChatID", weChatProfile.getWeChatID());
							 profile.put("nickname", weChatProfile.getNickname());
							 profile.put("profileImageURL", weChatProfile.getProfileImageURL());
							 profile.put("profileThumbnailImageURL", weChatProfile.getProfileThumbnailImageURL());
							 profile.put("province", weChatProfile.getProvince());
							 profile.put("gender", weChatProfile.getGender());
							 profile.put("city", weChatProfile.getCity());
							 profile.put("gpsCity", weChatProfile.getGpsCity());
							 profile.put("distance", weChatProfile.getDistance());
							 profile.put("isFriend", weChatProfile.isFriend());
							 profile.put("timestamp", weChatProfile.getTimestamp());
							 profile.put("lang", weChatProfile.getLang());
							 profile.put("country", weChatProfile.getCountry());

							 nonAppFriends.put(profile);
						 }
						 catch (Exception e)
						 {
							 e.printStackTrace();
						 }
					 }
					 addStringValue(res, nonAppFriends.toString());
				 }
				 else
				 {
					 addIntValue(res, 0);
				 }

				 Log.i(TAG,"nm_weChat_requestFriends_callback : " + res.toString());
				 UnityPlayer.UnitySendMessage(_cbGameObject,"nm_weChat_requestFriends_callback",res.toString());
			 }

		 };

		 WeChat.requestFriends(listener);
	 }
	 
	 /************************************************************************
	  *				MSDK
	  ************************************************************************/
	 public static String nm_msdk_getPayToken()
	 {	 
		 // The MSDK getters are synchronous and return the SDK's strings unchanged, or whatever
		 // MSDK returns, including null.
		 Log.i(TAG, "nm_msdk_getPayToken");
		 return MSDK.getPayToken();
	 }
	 
	 public static String nm_msdk_getPfKey()
	 {
		 Log.i(TAG, "nm_msdk_getPfKey");
		 return MSDK.getPfKey();
	 }
	 
	 /**
	  * gameCustomInfo is passed to MSDK.getPf unchanged.
	  */
	 public static String nm_msdk_getPf(String gameCustomInfo)
	 {
		 Log.i(TAG, "nm_msdk_getPf");
		 return MSDK.getPf(gameCustomInfo);
	 }
	 
	 /************************************************************************
	  *				Log
	  ************************************************************************/
	 public static void nm_log_sendGameLog(int logID, int detailID, String pcSeq, String jsonLogDataDic)
	 {
		 // Sends a game log entry whose data arrives as a JSON object string.
		 Log.i(TAG, "nm_log_sendGameLog");
		 
		 // Stays null when the JSON is malformed, and Log.sendGameLog is still called with null
		 // data.
		 Map<String, Object> logDataDic = null;
		 
		 try
		 {
			 JSONObject jsonLogDataObj = new JSONObject(jsonLogDataDic);
			 logDataDic = Utils.toMap(jsonLogDataObj);
		 }
		 catch (JSONException e)
		 {
			 e.printStackTrace();
		 }
			 
		 Log.sendGameLog(logID, detailID, pcSeq, logDataDic);
	 }
}
