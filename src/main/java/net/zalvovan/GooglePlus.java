/*
 * Exposes Google+ profile and friend requests as static calls on a class that is never
 * instantiated. They forward to the GooglePlusImpl singleton, passing the application Context of
 * the Activity held by SessionImpl. With no Activity, each request calls the listener
 * synchronously with a fixed failure Result and empty data. Otherwise the listener is wrapped so
 * every result is logged before it is forwarded. Two getters return the connection hint and the
 * Google API client held by GooglePlusImpl, with logging. GooglePlusProfile maps a Google Play
 * services Person into IDs, nickname, image URL and gender.
 */
package net.zalvovan;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.impl.GooglePlusImpl;
import net.zalvovan.impl.SessionImpl;

/**
 * Google+ functionality.
 */
public abstract class GooglePlus {

	private static final String TAG = "GooglePlus";
	/**
	 * A public, mutable flag that defaults to false; no code in this class reads it.
	 */
	public static boolean IS_INCLUDE_DRIVE_API = false;
	
	/**
	 * The container class for the user profile information that was imported
	 * from Google+.
	 */	
	
	public static class GooglePlusProfile {
		private String playerID;
		private String googlePlusID;
		private String nickname;
		private String profileImageURL;
		/**
		 * Starts as OTHER, and every constructor path assigns a constant. With no setter it is
		 * never null, which toString relies on.
		 */
		private Profile.Gender gender = Profile.Gender.OTHER;

		/**
		 * Leaves every String field null, so toString prints "null" for each of them.
		 */
		public GooglePlusProfile() {

		}

		/**
		 * Copies the ID, display name and image URL from the Person. person.getImage() must not be
		 * null, or the call chain throws. playerID is not set here and stays null until
		 * setPlayerID is called.
		 */
		public GooglePlusProfile(Person person) {
			this.googlePlusID = person.getId();
			this.nickname = person.getDisplayName();
			this.profileImageURL = person.getImage().getUrl();

			// Compares the Person's integer gender with each enum constant's value. A match on
			// MALE or FEMALE picks that constant; any other value falls back to OTHER.
			final int gender = person.getGender();
			if (Profile.Gender.MALE.getValue() == gender) {
				this.gender = Profile.Gender.MALE;
			} else if (Profile.Gender.FEMALE.getValue() == gender) {
				this.gender = Profile.Gender.FEMALE;
			} else {
				this.gender = Profile.Gender.OTHER;
			}
		}

		public void setPlayerID(final String playerID) {
			this.playerID = playerID;
		}

		public String getPlayerID() {
			return playerID;
		}

		public void setGooglePlusID(final String googlePlusID) {
			this.googlePlusID = googlePlusID;
		}

		public String getGooglePlusID() {
			return googlePlusID;
		}

		public void setNickname(final String nickname) {
			this.nickname = nickname;
		}

		public String getNickname() {
			return nickname;
		}

		public void setProfileImageURL(final String imageURL) {
			this.profileImageURL = imageURL;
		}

		public String getProfileImageURL() {
			return profileImageURL;
		}

		public Profile.Gender getGender() {
			return gender;
		}

		/**
		 * Because gender is never null, gender.getName() below does not throw.
		 */
		@Override
		public String  toString() {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("GooglePlusProfile{");
			stringBuffer.append("playerID=");
			stringBuffer.append(playerID);
			stringBuffer.append(",");
			stringBuffer.append("googlePlusID=");
			stringBuffer.append(googlePlusID);
			stringBuffer.append(",");
			stringBuffer.append("nickname=");
			stringBuffer.append(nickname);
			stringBuffer.append(",");
			stringBuffer.append("profileImageURL=");
			stringBuffer.append(profileImageURL);
			stringBuffer.append(",");
			stringBuffer.append("gender=");
			stringBuffer.append(gender.getName());
			stringBuffer.append("}");

			return stringBuffer.toString();
		}
	}
	
	/**
	 * A listener that processes the results necessary to import your Google+
	 * profile on Google+.
	 */	
	
	public static interface RequestMyProfileListener {
		/**
		 * Request information from your Google+ profile.
		 * 
		 * @param pofile
		 *            information
		 */
		public void onReceived(final Result result, final GooglePlusProfile profile);
	}

	/**
	 * A listener that processes the results necessary to import your Google+
	 * friends and your same mobile-enabled Google+ friends on Google+.
	 */	
	
	public static interface RequestFriendsListener {
		/**
		 * Request a Google+ friend list.
		 * 
		 * @param list
		 *            of information for Google+ friends who are also using
		 *            mobile
		 * @param list
		 *            of Google+ friend information (For example, regardless of
		 *            whether the friends are using mobile)
		 */
		public void onReceived(final Result result, final List<GooglePlusProfile> appBuddyList, final List<GooglePlusProfile> buddyList);
	}

	/**
	 * Request user's public profile information using the user.
	 * 
	 * @param listener
	 */	
	
	public static void requestMyProfile(final RequestMyProfileListener listener) {
		String parameters = new String();
		parameters += "Parameters\n";
		// A null listener is rendered as "null" in the log text.
		parameters += "listener : "+ listener;

		Log.APICalled("void GooglePlus.requestMyProfile()", parameters);
		Log.d (TAG, parameters);

		SessionImpl sessionImpl = SessionImpl.getInstance();
		final Activity activity = sessionImpl.getActivity();
		// Same guard as in the Facebook class: with no session Activity, the failure is reported
		// at once on the caller's thread.
		if (null == activity) {
			Log.e (TAG, "Session.createSession(Activity activity) not called");
			final Result result = new Result(196610, "Activity is null");

			String apiCallback = new String();
			apiCallback += result;
			apiCallback += "\n";
			// The profile logged here has all-null fields. The listener receives a separate,
			// equally empty instance.
			final GooglePlusProfile profile = new GooglePlusProfile();
			apiCallback += "profile : "+ profile;

			Log.d (TAG, "requestMyProfile_callback "+ apiCallback);
			Log.APICallback("void GooglePlus.requestMyProfile()", apiCallback);
			if  ( null != listener ) {
				listener.onReceived(result, new GooglePlusProfile());
			}
			return;
		}

		// Logs the result and profile through GooglePlusProfile.toString, then forwards both
		// unchanged.
		final RequestMyProfileListener requestMyProfileListener = new RequestMyProfileListener() {
			@Override
			public void onReceived(final Result result, final GooglePlusProfile profile) {
				String apiCallback = new String();
				apiCallback += result;
				apiCallback += "\n";
				apiCallback += "profile : "+ profile;

				Log.d (TAG, "requestMyProfile_callback "+ apiCallback);
				Log.APICallback("void GooglePlus.requestMyProfile()", apiCallback);
				if  ( null != listener ) {
					listener.onReceived(result, profile);
				}
			}
		};

		GooglePlusImpl googlePlusImpl = GooglePlusImpl.getInstance();
		// Passes the application Context rather than the Activity itself, so GooglePlusImpl does
		// not hold the Activity.
		googlePlusImpl.requestMyProfile(activity.getApplicationContext(), requestMyProfileListener);
	}


	/**
	 * Request your Google+ friends and your same mobile-enabled Google+ friends
	 * on Google+.
	 * 
	 * @param listener
	 */	
		
	public static void requestFriends(final RequestFriendsListener listener) {
		String parameters = new String();
		parameters += "Parameters\n";
		parameters += "listener : "+ listener;

		Log.APICalled("void GooglePlus.requestFriends()", parameters);
		Log.d (TAG, parameters);

		SessionImpl sessionImpl = SessionImpl.getInstance();
		final Activity activity = sessionImpl.getActivity();
		if (null == activity) {
			Log.e (TAG, "Session.createSession(Activity activity) not called");
			final Result result = new Result(196610, "Activity is null");

			String apiCallback = new String();
			apiCallback += result;
			apiCallback += "\n";
			// Unlike the other failure paths, the very lists that were logged are the ones handed
			// to the listener; both are empty.
			final List<GooglePlusProfile> appBuddyList = new ArrayList<GooglePlusProfile>();
			apiCallback += "appBuddyList : "+ appBuddyList;
			apiCallback += "\n";
			final List<GooglePlusProfile> buddyList = new ArrayList<GooglePlusProfile>();
			apiCallback += "buddyList : "+ buddyList;

			Log.d (TAG, "requestFriends_callback "+ apiCallback);
			Log.APICallback("void GooglePlus.requestFriends()", apiCallback);
			if  ( null != listener ) {
				listener.onReceived(result, appBuddyList, buddyList);
			}
			return;
		}

		// Logs both lists and forwards them unchanged, keeping the app-user list first and the
		// full friend list second.
		final RequestFriendsListener requestFriendsListener = new RequestFriendsListener() {
			@Override
			public void onReceived(final Result result, final List<GooglePlusProfile> appBuddyList, final List<GooglePlusProfile> buddyList) {
				String apiCallback = new String();
				apiCallback += result;
				apiCallback += "\n";
				apiCallback += "appBuddyList : "+ appBuddyList;
				apiCallback += "\n";
				apiCallback += "buddyList : "+ buddyList;

				Log.d (TAG, "requestFriends_callback "+ apiCallback);
				Log.APICallback("void GooglePlus.requestFriends()", apiCallback);
				if  ( null != listener ) {
					listener.onReceived(result, appBuddyList, buddyList);
				}
			}
		};

		GooglePlusImpl googlePlusImpl = GooglePlusImpl.getInstance();
		googlePlusImpl.requestFriends(activity.getApplicationContext(), requestFriendsListener);
	}
	
	
	/**
	 * Getter for the connection hint captured by the Google API client.
	 */	
	
	public static Bundle getConnectionHint() {
		// No session check: it returns whatever GooglePlusImpl currently holds, which may be null.
		String apiCalled = "Bundle GooglePlus.getConnectionHint()";
		Log.APICalled(apiCalled, null);

		GooglePlusImpl googlePlusImpl = GooglePlusImpl.getInstance();
		Bundle connectionHint = googlePlusImpl.getConnectionHint();

		String apiReturn = "connectionHint : "+ connectionHint;

		Log.d (TAG, apiReturn);
		Log.APIReturn(apiCalled, apiReturn);

		return connectionHint;
	}

	/**
	 * Getter for the Google API client used for Google+ authentication.
	 */	
	
	public static GoogleApiClient getGoogleAPIClient() {
		String apiCalled = "GoogleApiClient GooglePlus.getConnectionHint()";
		Log.APICalled(apiCalled, null);

		GooglePlusImpl googlePlusImpl = GooglePlusImpl.getInstance();
		// The client may be null, for example before GooglePlusImpl has created one, so the
		// connection state is logged only when a client exists.
		GoogleApiClient googleApiClient = googlePlusImpl.getGooglePlusClient();

		if (googleApiClient != null) {
			// Verbose-level log of the connection state; reading it does not change the client.
			Log.v (TAG, "googleApiClient.isConnected() : "+ googleApiClient.isConnected());
		}

		String apiReturn = "googleApiClient : "+ googleApiClient;

		Log.d (TAG, apiReturn);
		Log.APIReturn(apiCalled, apiReturn);

		return googleApiClient;
	}

}
