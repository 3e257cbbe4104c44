package net.zalvovan;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.impl.EveryZalvovanImpl;
import net.zalvovan.impl.SessionImpl;

import org.json.JSONObject;

/**
 * EveryZalvovan (the Zalvovan account) functionality.
 */
public abstract class EveryZalvovan {

	private static final String TAG = "EveryZalvovan";

	/**
	 * The container class for the user profile information of an EveryZalvovan account.
	 */
	public static class EveryZalvovanProfile {
		private String playerID;
		private String everyZalvovanID;
		private String nickname;
		private String profileImageURL;
		private String profileThumbnailImageURL;
		private String statusMessage;

		public EveryZalvovanProfile(JSONObject user) {
			this.everyZalvovanID = user.optString("userKey", null);
			this.nickname = user.optString("nickname", null);
			this.profileImageURL = user.optString("profileImageUrl", null);
			this.profileThumbnailImageURL = user.optString("profileThumbnailImageUrl", null);
			this.statusMessage = user.optString("statusMessage", null);
		}

		public void setPlayerID(String playerID) {
			this.playerID = playerID;
		}

		public String getPlayerID() {
			return playerID;
		}

		public String getEveryZalvovanID() {
			return everyZalvovanID;
		}

		public String getNickname() {
			return nickname;
		}

		public String getProfileImageURL() {
			return profileImageURL;
		}

		public String getProfileThumbnailImageURL() {
			return profileThumbnailImageURL;
		}

		public String getStatusMessage() {
			return statusMessage;
		}

		@Override
		public String toString() {
			return "EveryZalvovanProfile{playerID=" + playerID + ",everyZalvovanID=" + everyZalvovanID + ",nickname=" + nickname + ",profileImageURL=" + profileImageURL
					+ ",profileThumbnailImageURL=" + profileThumbnailImageURL + ",statusMessage=" + statusMessage + "}";
		}
	}

	public static interface RequestMyProfileListener {
		public void onReceived(Result result, EveryZalvovanProfile profile);
	}

	public static interface RequestFriendsListener {
		public void onReceived(Result result, List<EveryZalvovanProfile> appBuddyList, List<EveryZalvovanProfile> buddyList);
	}

	private static boolean hasActivity(String api) {
		Log.APICalled(api, null);
		if (null == SessionImpl.getInstance().getActivity()) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			Log.APICallback(api, "Activity is null");
			return false;
		}
		return true;
	}

	/**
	 * Request the profile of the signed in EveryZalvovan account.
	 */
	public static void requestMyProfile(final RequestMyProfileListener listener) {
		final String api = "void EveryZalvovan.requestMyProfile()";
		if (!hasActivity(api)) {
			listener.onReceived(new Result(196610, "Activity is null"), null);
			return;
		}

		EveryZalvovanImpl.getInstance().requestMyProfile(new RequestMyProfileListener() {
			@Override
			public void onReceived(Result result, EveryZalvovanProfile profile) {
				Log.APICallback(api, result + "\nprofile : " + profile);
				listener.onReceived(result, profile);
			}
		});
	}

	/**
	 * Request the friends of the signed in EveryZalvovan account, who play this game and who do not.
	 */
	public static void requestFriends(final RequestFriendsListener listener) {
		final String api = "void EveryZalvovan.requestFriends()";
		if (!hasActivity(api)) {
			listener.onReceived(new Result(196610, "Activity is null"), new ArrayList<EveryZalvovanProfile>(), new ArrayList<EveryZalvovanProfile>());
			return;
		}

		EveryZalvovanImpl.getInstance().requestFriends(new RequestFriendsListener() {
			@Override
			public void onReceived(Result result, List<EveryZalvovanProfile> appBuddyList, List<EveryZalvovanProfile> buddyList) {
				Log.APICallback(api, result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
				listener.onReceived(result, appBuddyList, buddyList);
			}
		});
	}
}
