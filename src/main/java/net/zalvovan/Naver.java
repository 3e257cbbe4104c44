package net.zalvovan;

import net.zalvovan.impl.NaverImpl;
import net.zalvovan.impl.SessionImpl;

import org.json.JSONObject;

/**
 * Naver functionality.
 */
public abstract class Naver {

	private static final String TAG = "Naver";

	/**
	 * The container class for the user profile information that was imported from Naver.
	 */
	public static class NaverProfile {
		private String playerID;
		private String naverID;
		private String encryptID;
		private String email;
		private String nickname;
		private String profileImageURL;
		private Profile.Gender gender = Profile.Gender.OTHER;

		public NaverProfile(JSONObject response) {
			this.naverID = response.optString("id", null);
			this.encryptID = response.optString("enc_id", null);
			this.email = response.optString("email", null);
			this.nickname = response.optString("nickname", null);
			this.profileImageURL = response.optString("profile_image", null);

			String gender = response.optString("gender");
			if ("M".equals(gender)) {
				this.gender = Profile.Gender.MALE;
			} else if ("F".equals(gender)) {
				this.gender = Profile.Gender.FEMALE;
			}
		}

		public void setPlayerID(String playerID) {
			this.playerID = playerID;
		}

		public String getPlayerID() {
			return playerID;
		}

		public String getNaverID() {
			return naverID;
		}

		public String getEncryptID() {
			return encryptID;
		}

		public String getEmail() {
			return email;
		}

		public String getNickname() {
			return nickname;
		}

		public String getProfileImageURL() {
			return profileImageURL;
		}

		public Profile.Gender getGender() {
			return gender;
		}

		@Override
		public String toString() {
			return "NaverProfile{playerID=" + playerID + ",naverID=" + naverID + ",encryptID=" + encryptID + ",email=" + email + ",nickname=" + nickname
					+ ",profileImageURL=" + profileImageURL + ",gender=" + gender.getName() + "}";
		}
	}

	public static interface RequestMyProfileListener {
		public void onReceived(Result result, NaverProfile profile);
	}

	/**
	 * Request user's Naver profile.
	 */
	public static void requestMyProfile(final RequestMyProfileListener listener) {
		final String api = "void Naver.requestMyProfile()";
		Log.APICalled(api, "Parameters\nlistener : " + listener);
		if (null == SessionImpl.getInstance().getActivity()) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			Log.APICallback(api, "Activity is null");
			listener.onReceived(new Result(196610, "Activity is null"), null);
			return;
		}

		NaverImpl.getInstance().requestMyProfile(new RequestMyProfileListener() {
			@Override
			public void onReceived(Result result, NaverProfile profile) {
				Log.APICallback(api, result + "\nprofile : " + profile);
				listener.onReceived(result, profile);
			}
		});
	}
}
