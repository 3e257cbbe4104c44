package net.zalvovan;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalvovan.impl.KakaoImpl;
import net.zalvovan.impl.SessionImpl;

import org.json.JSONObject;

/**
 * Kakao functionality.
 */
public abstract class Kakao {

	private static final String TAG = "Kakao";

	/**
	 * The container class for the user profile information that was imported from Kakao.
	 */
	public static class KakaoProfile {
		private String playerID;
		private String kakaoID;
		private String nickname;
		private String profileImageURL;
		private String hashedUserKey;
		private boolean messageBlocked;
		private boolean supportedDevice;

		public KakaoProfile() {

		}

		public KakaoProfile(JSONObject user) {
			this.kakaoID = user.optString("user_id", null);
			this.nickname = user.optString("nickname", null);
			this.profileImageURL = user.optString("profile_image_url", null);
			this.hashedUserKey = user.optString("hashed_talk_user_id", null);
			this.messageBlocked = user.optBoolean("message_blocked");
			this.supportedDevice = user.optBoolean("supported_device");
		}

		public void setPlayerID(String playerID) {
			this.playerID = playerID;
		}

		public String getPlayerID() {
			return playerID;
		}

		public void setKakaoID(String kakaoID) {
			this.kakaoID = kakaoID;
		}

		public String getKakaoID() {
			return kakaoID;
		}

		public String getNickname() {
			return nickname;
		}

		public String getProfileImageURL() {
			return profileImageURL;
		}

		public String getHashedUserKey() {
			return hashedUserKey;
		}

		public boolean getMessageBlocked() {
			return messageBlocked;
		}

		public boolean getSupportedDevice() {
			return supportedDevice;
		}

		@Override
		public String toString() {
			return "KakaoProfile{playerID=" + playerID + ",kakaoID=" + kakaoID + ",nickname=" + nickname + ",profileImageURL=" + profileImageURL
					+ ",hashedUserKey=" + hashedUserKey + ",messageBlocked=" + messageBlocked + ",supportedDevice=" + supportedDevice + "}";
		}
	}

	/**
	 * The base of the Kakao listeners.
	 */
	public static interface ResponseListener {
	}

	public static interface RequestMyProfileListener extends ResponseListener {
		public void onReceived(Result result, KakaoProfile profile);
	}

	public static interface RequestFriendsListener extends ResponseListener {
		public void onReceived(Result result, List<KakaoProfile> appBuddyList, List<KakaoProfile> buddyList);
	}

	public static interface SendMessageListener extends ResponseListener {
		public void onSend(Result result);
	}

	public static interface PostStoryListener extends ResponseListener {
		public void onPost(Result result);
	}

	public static interface UnregisterListener extends ResponseListener {
		public void onUnregister(Result result);
	}

	/**
	 * @return the activity of the session, or null after logging the failed call
	 */
	private static Activity getActivity(String api, Object parameters) {
		Log.APICalled(api, "Parameters\n" + parameters);
		Activity activity = SessionImpl.getInstance().getActivity();
		if (null == activity) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			Log.APICallback(api, "Activity is null");
		}
		return activity;
	}

	/**
	 * Request user's Kakao profile.
	 */
	public static void requestMyProfile(final RequestMyProfileListener listener) {
		final String api = "void Kakao.requestMyProfile()";
		if (null == getActivity(api, "listener : " + listener)) {
			listener.onReceived(new Result(196610, "Activity is null"), null);
			return;
		}

		KakaoImpl.getInstance().requestMyProfile(new RequestMyProfileListener() {
			@Override
			public void onReceived(Result result, KakaoProfile profile) {
				Log.APICallback(api, result + "\nprofile : " + profile);
				listener.onReceived(result, profile);
			}
		});
	}

	/**
	 * Request your Kakao friends who play this game and those who do not.
	 */
	public static void requestFriends(final RequestFriendsListener listener) {
		final String api = "void Kakao.requestFriends()";
		if (null == getActivity(api, "listener : " + listener)) {
			listener.onReceived(new Result(196610, "Activity is null"), new ArrayList<KakaoProfile>(), new ArrayList<KakaoProfile>());
			return;
		}

		KakaoImpl.getInstance().requestFriends(new RequestFriendsListener() {
			@Override
			public void onReceived(Result result, List<KakaoProfile> appBuddyList, List<KakaoProfile> buddyList) {
				Log.APICallback(api, result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
				listener.onReceived(result, appBuddyList, buddyList);
			}
		});
	}

	/**
	 * Send a Kakao message of a template to a friend.
	 */
	public static void sendMessage(KakaoProfile profile, String templateID, String executeURL, Map<String, String> tags, SendMessageListener listener) {
		sendMessage(profile, templateID, null, executeURL, tags, listener);
	}

	/**
	 * Send a Kakao message of a template with an image to a friend.
	 */
	public static void sendMessage(KakaoProfile profile, String templateID, Bitmap image, String executeURL, Map<String, String> tags, final SendMessageListener listener) {
		final String api = "void Kakao.sendMessage()";
		if (null == getActivity(api, "profile : " + profile + "\ntemplateID : " + templateID + "\nimage : " + image + "\nexecuteURL : " + executeURL + "\ntags : " + tags)) {
			listener.onSend(new Result(196610, "Activity is null"));
			return;
		}

		KakaoImpl.getInstance().sendMessage(profile, templateID, image, executeURL, tags, new SendMessageListener() {
			@Override
			public void onSend(Result result) {
				Log.APICallback(api, result.toString());
				listener.onSend(result);
			}
		});
	}

	/**
	 * Post an image and a message to KakaoStory.
	 */
	public static void postStory(Bitmap image, String message, String executeURL, final PostStoryListener listener) {
		final String api = "void Kakao.postStory()";
		Activity activity = getActivity(api, "image : " + image + "\nmessage : " + message + "\nexecuteURL : " + executeURL);
		if (null == activity) {
			listener.onPost(new Result(196610, "Activity is null"));
			return;
		}

		KakaoImpl.getInstance().postStory(activity, image, message, executeURL, new PostStoryListener() {
			@Override
			public void onPost(Result result) {
				Log.APICallback(api, result.toString());
				listener.onPost(result);
			}
		});
	}

	/**
	 * Unregister the Kakao account from this application.
	 */
	public static void unregister(final UnregisterListener listener) {
		final String api = "void Kakao.unregister()";
		if (null == getActivity(api, "listener : " + listener)) {
			listener.onUnregister(new Result(196610, "Activity is null"));
			return;
		}

		KakaoImpl.getInstance().unregister(new UnregisterListener() {
			@Override
			public void onUnregister(Result result) {
				Log.APICallback(api, result.toString());
				listener.onUnregister(result);
			}
		});
	}

	/**
	 * @return the Kakao URL that launched this game (from a Kakao message), or null
	 */
	public static String getExecuteUrl() {
		String api = "String Kakao.getExecuteUrl()";
		Log.APICalled(api, null);
		String executeUrl = KakaoImpl.getInstance().getExecuteUrl();
		Log.APIReturn(api, "executeUrl : " + executeUrl);
		return executeUrl;
	}
}
