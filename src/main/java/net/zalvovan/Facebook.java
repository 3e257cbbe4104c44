/*
 * Exposes Facebook requests (profile, friends, invites, inviters, photo and status posts) as
 * static calls that forward to the FacebookImpl singleton and report back through the listener
 * interfaces declared here. Each request method follows the same order: it logs its arguments,
 * reads the Activity held by the SessionImpl singleton, and fails at once if none is set. On that
 * failure it builds an error Result and an empty payload and calls the caller's listener
 * synchronously. Otherwise it wraps the caller's listener in one that logs the outcome and then
 * forwards it, and hands that wrapper to FacebookImpl. FacebookProfile carries one user's IDs and
 * name and builds picture URLs from the Facebook ID.
 */
package net.zalvovan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalvovan.impl.FacebookImpl;
import net.zalvovan.impl.SessionImpl;

public class Facebook {

	/**
	 * Tag passed to every Log.d and Log.e call in this class.
	 */
	private static final String TAG = "Facebook";

	/**
	 * Add facebook permissions list for authenticate yourself.
	 */
	public static List<String> facebookPermissions = null;

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through the
	 * field; passing null sets it back to null.
	 */
	public static void addPermissions(List<String> permissions) {
		facebookPermissions = permissions;
	}

	/**
	 * Request user's public profile information using the user.
	 * 
	 * @param listener
	 */
	public static void requestMyProfile(final RequestMyProfileListener listener) {
		// String concatenation renders a null listener as "null". The same text goes to both the
		// API-call log and the debug log.
		String parameters = new String();
		parameters += "Parameters\n";
		parameters += "listener : "+ listener;

		Log.APICalled("void Facebook.requestMyProfile()", parameters);
		Log.d (TAG, parameters);

		// The Activity is only checked here and is not passed to FacebookImpl. A null value means
		// the session was never given an Activity.
		SessionImpl sessionImpl = SessionImpl.getInstance();
		final Activity activity = sessionImpl.getActivity();
		if (null == activity) {
			Log.e (TAG, "Session.createSession(Activity activity) not called");
			// Every early failure in this class uses this same fixed code and message, so callers
			// can tell it apart from results produced by FacebookImpl.
			final Result result = new Result(196610, "Activity is null");

			String apiCallback = new String();
			apiCallback += result;
			apiCallback += "\n";
			// This empty profile is built only for the log line. The listener below gets a
			// separate empty instance. Concatenating it calls toString, which caches URLs
			// formatted with an empty ID on this logged copy only.
			final FacebookProfile profile = new FacebookProfile();
			apiCallback += "profile : "+ profile;

			Log.d (TAG, "requestMyProfile_callback "+ apiCallback);
			Log.APICallback("void Facebook.requestMyProfile()", apiCallback);
			// A null listener is allowed; the failure is then only logged. When present, it runs
			// on the caller's thread before requestMyProfile returns.
			if  ( null != listener ) {
				listener.onReceived(result, new FacebookProfile());
			}
			return;
		}

		// Logs the outcome and then forwards the same result and profile unchanged. Concatenating
		// the profile calls FacebookProfile.toString, which fills its cached image URLs from the
		// Facebook ID it holds at that moment, before the caller's listener ever sees it.
		final RequestMyProfileListener requestMyProfileListener = new RequestMyProfileListener() {
			@Override
			public void onReceived(final Result result, final FacebookProfile profile) {
				String apiCallback = new String();
				apiCallback += result;
				apiCallback += "\n";
				apiCallback += "profile : "+ profile;

				Log.d (TAG, "requestMyProfile_callback "+ apiCallback);
				Log.APICallback("void Facebook.requestMyProfile()", apiCallback);
				if  ( null != listener ) {
					listener.onReceived(result, profile);
				}
			}
		};

		// Hands off to the FacebookImpl singleton and returns; when the wrapper runs is up to
		// FacebookImpl.
		FacebookImpl facebookImpl = FacebookImpl.getInstance();
		facebookImpl.requestMyProfile(requestMyProfileListener);
	}

	/**
	 * Request user's friends list (app friends) that use the same
	 * FacebookAppID.
	 * 
	 * @param listener
	 */
	public static void requestFriends(final RequestFriendsListener listener) {
		String parameters = new String();
		parameters += "Parameters\n";
		parameters += "listener : "+ listener;

		Log.APICalled("void Facebook.requestFriends()", parameters);
		Log.d (TAG, parameters);

		SessionImpl sessionImpl = SessionImpl.getInstance();
		final Activity activity = sessionImpl.getActivity();
		// Same guard as requestMyProfile: with no session Activity, the listener gets the fixed
		// failure result and an empty list.
		if (null == activity) {
			Log.e (TAG, "Session.createSession(Activity activity) not called");
			final Result result = new Result(196610, "Activity is null");

			String apiCallback = new String();
			apiCallback += result;
			apiCallback += "\n";
			// Logged list and the list given to the listener are separate empty ArrayLists.
			final List<FacebookProfile> facebookProfileList = new ArrayList<FacebookProfile>();
			apiCallback += "facebookProfileList : "+ facebookProfileList;

			Log.d (TAG, "requestFriends_callback "+ apiCallback);
			Log.APICallback("void Facebook.requestFriends()", apiCallback);
			if  ( null != listener ) {
				listener.onReceived(result, new ArrayList<FacebookProfile>());
			}
			return;
		}

		// Concatenating the list calls its toString; for standard collections that renders each
		// profile and so fills each profile's cached URLs.
		final RequestFriendsListener requestFriendsListener = new RequestFriendsListener() {
			@Override
			public void onReceived(final Result result, final List<FacebookProfile> facebookProfileList) {
				String apiCallback = new String();
				apiCallback += result;
				apiCallback += "\n";
				apiCallback += "facebookProfileList : "+ facebookProfileList;

				Log.d (TAG, "requestFriends_callback "+ apiCallback);
				Log.APICallback("void Facebook.requestFriends()", apiCallback);
				if  ( null != listener ) {
					listener.onReceived(result, facebookProfileList);
				}
			}
		};

		FacebookImpl facebookImpl = FacebookImpl.getInstance();
		facebookImpl.requestFBFriends(requestFriendsListener);
	}

	/**
	 * Call the UI for the Facebook Friends selection.
	 * 
	 * @param Message to be sent to Friends (optional)
	 * @param Title to be shown on Dialog
	 * @param InviteFriendsListener
	 */
	public static void inviteFriends(final String message, final String title, final InviteFriendsListener listener) {
		// Message and title are logged as given; a null message, which the javadoc treats as
		// optional, prints as "null".
		String parameters = new String();
		parameters += "Parameters\n";
		parameters += "message : "+ message +"\n";
		parameters += "title : "+ title +"\n";
		parameters += "listener : "+ listener;

		Log.APICalled("void Facebook.inviteFriends()", parameters);
		Log.d (TAG, parameters);

		SessionImpl sessionImpl = SessionImpl.getInstance();
		final Activity activity = sessionImpl.getActivity();
		if (null == activity) {
			Log.e (TAG, "Session.createSession(Activity activity) not called");
			final Result result = new Result(196610, "Activity is null");

			String apiCallback = new String();
			apiCallback += result;
			apiCallback += "\n";
			// No invitations were sent, so the failure path reports an empty ID list rather than
			// null.
			final List<String> facebookIDList = new ArrayList<String>();
			apiCallback += "facebookIDList : "+ facebookIDList;

			Log.d (TAG, "inviteFriends_callback "+ apiCallback);
			Log.APICallback("void Facebook.inviteFriends()", apiCallback);
			if  ( null != listener ) {
				listener.onInvite(result, new ArrayList<String>());
			}
			return;
		}

		// Logs the returned Facebook ID list, then passes it on to the caller unchanged.
		final InviteFriendsListener inviteFriendsListener = new InviteFriendsListener() {
			@Override
			public void onInvite(final Result result, final List<String> facebookIDList) {
				String apiCallback = new String();
				apiCallback += result;
				apiCallback += "\n";
				apiCallback += "facebookIDList : "+ facebookIDList;

				Log.d (TAG, "inviteFriends_callback "+ apiCallback);
				Log.APICallback("void Facebook.inviteFriends()", apiCallback);
				if  ( null != listener ) {
					listener.onInvite(result, facebookIDList);
				}
			}
		};

		FacebookImpl facebookImpl = FacebookImpl.getInstance();
		// Message and title are forwarded unchanged; any handling of null or empty values is left
		// to FacebookImpl.
		facebookImpl.inviteFriends(message, title, inviteFriendsListener);
	}

	/**
	 * Return connected users lists using Facebook Invitation.
	 * 
	 * @param listener
	 */
	public static void requestInviters(final RequestInvitersListener listener) {
		String parameters = new String();
		parameters += "Parameters\n";
		parameters += "listener : "+ listener;

		Log.APICalled("void Facebook.requestInviters()", parameters);
		Log.d (TAG, parameters);

		SessionImpl sessionImpl = SessionImpl.getInstance();
		final Activity activity = sessionImpl.getActivity();
		if (null == activity) {
			Log.e (TAG, "Session.createSession(Activity activity) not called");
			final Result result = new Result(196610, "Activity is null");

			String apiCallback = new String();
			apiCallback += result;
			apiCallback += "\n";
			final List<FacebookProfile> inviterFacebookProfileList = new ArrayList<FacebookProfile>();
			apiCallback += "inviterFacebookProfileList : "+ inviterFacebookProfileList;

			Log.d (TAG, "requestInviters_callback "+ apiCallback);
			Log.APICallback("void Facebook.requestInviters()", apiCallback);
			if  ( null != listener ) {
				listener.onReceived(result, new ArrayList<FacebookProfile>());
			}
			return;
		}

		final RequestInvitersListener requestInvitersListener = new RequestInvitersListener() {
			@Override
			public void onReceived(final Result result, final List<FacebookProfile> inviterFacebookProfileList) {
				String apiCallback = new String();
				apiCallback += result;
				apiCallback += "\n";
				apiCallback += "inviterFacebookProfileList : "+ inviterFacebookProfileList;

				Log.d (TAG, "requestInviters_callback "+ apiCallback);
				Log.APICallback("void Facebook.requestInviters()", apiCallback);
				if  ( null != listener ) {
					listener.onReceived(result, inviterFacebookProfileList);
				}
			}
		};

		FacebookImpl facebookImpl = FacebookImpl.getInstance();
		facebookImpl.requestInviters(requestInvitersListener);
	}

	/**
	 * Delete the connected user to invite using Facebook
	 * 
	 * @param A list of invitees to delete
	 * @param DeleteInvitersListener
	 */
	public static void deleteInviters(final List<String> playerIDList, final DeleteInvitersListener listener) {
		String parameters = new String();
		parameters += "Parameters\n";
		// The ID list is logged through its own toString, so a null list shows as "null".
		parameters += "playerIDList : "+ playerIDList +"\n";
		parameters += "listener : "+ listener;

		Log.APICalled("void Facebook.deleteInviters()", parameters);
		Log.d (TAG, parameters);

		SessionImpl sessionImpl = SessionImpl.getInstance();
		final Activity activity = sessionImpl.getActivity();
		if (null == activity) {
			Log.e (TAG, "Session.createSession(Activity activity) not called");
			final Result result = new Result(196610, "Activity is null");

			String apiCallback = new String();
			// DeleteInvitersListener carries only a Result, so only the result is logged.
			apiCallback += result.toString();

			Log.d (TAG, "deleteInvitersListener_callback "+ apiCallback);
			Log.APICallback("void Facebook.deleteInviters()", apiCallback);
			if  ( null != listener ) {
				listener.onDelete(result);
			}
			return;
		}

		// Forwards only the Result; the delete call returns no list.
		final DeleteInvitersListener deleteInvitersListener = new DeleteInvitersListener() {
			@Override
			public void onDelete(final Result result) {
				String apiCallback = new String();
				apiCallback += result.toString();

				Log.d (TAG, "deleteInvitersListener_callback "+ apiCallback);
				Log.APICallback("void Facebook.deleteInviters()", apiCallback);
				if  ( null != listener ) {
					listener.onDelete(result);
				}
			}
		};

		FacebookImpl facebookImpl = FacebookImpl.getInstance();
		// The player ID list is forwarded as given, without copying or checking.
		facebookImpl.deleteInviters(playerIDList, deleteInvitersListener);
	}

	/**
	 * Post picture to facebook
	 * 
	 * @param Photo Description
	 * @param pictute image object
	 * @param PostPhotoListener
	 */
	public static void postPhoto(final String message, final Bitmap image, final PostPhotoListener listener) {
		String parameters = new String();
		parameters += "Parameters\n";
		parameters += "message : "+ message +"\n";
		// Logs the Bitmap through its toString, which describes the object rather than its pixels.
		parameters += "image : "+ image +"\n";
		parameters += "listener : "+ listener;

		Log.APICalled("void Facebook.postPhoto()", parameters);
		Log.d (TAG, parameters);

		SessionImpl sessionImpl = SessionImpl.getInstance();
		final Activity activity = sessionImpl.getActivity();
		if (null == activity) {
			Log.e (TAG, "Session.createSession(Activity activity) not called");
			final Result result = new Result(196610, "Activity is null");

			String apiCallback = new String();
			apiCallback += result.toString();

			Log.d (TAG, "postPhoto_callback "+ apiCallback);
			Log.APICallback("void Facebook.postPhoto()", apiCallback);
			if  ( null != listener ) {
				listener.onPost(result);
			}
			return;
		}

		// Same logging wrapper as the other post methods; it forwards only the Result.
		final PostPhotoListener postPhotoListener = new PostPhotoListener() {
			@Override
			public void onPost(final Result result) {
				String apiCallback = new String();
				apiCallback += result.toString();

				Log.d (TAG, "postPhoto_callback "+ apiCallback);
				Log.APICallback("void Facebook.postPhoto()", apiCallback);
				if  ( null != listener ) {
					listener.onPost(result);
				}
			}
		};

		FacebookImpl facebookImpl = FacebookImpl.getInstance();
		// The Bitmap reference is passed straight on to FacebookImpl.
		facebookImpl.postPhoto(message, image, postPhotoListener);
	}

	/**
	 * Post message, url(link), picture to Facebook
	 * 
	 * @param message
	 * @param name of the post
	 * @param picture of the post
	 * @param link address of the post
	 * @param link caption for displaying
	 * @param link description for description
	 * @param PostStatusUpdateListener
	 */
	public static void postStatusUpdate(final String message, final String name, final String picture, final String link, final String caption, final String description, final PostStatusUpdateListener listener) {
		// Each of the six text fields is logged on its own line; null values print as "null".
		String parameters = new String();
		parameters += "Parameters\n";
		parameters += "message : "+ message +"\n";
		parameters += "name : "+ name +"\n";
		parameters += "picture : "+ picture +"\n";
		parameters += "link : "+ link +"\n";
		parameters += "caption : "+ caption +"\n";
		parameters += "description : "+ description +"\n";
		parameters += "listener : "+ listener;

		Log.APICalled("void Facebook.postStatusUpdate()", parameters);
		Log.d (TAG, parameters);

		SessionImpl sessionImpl = SessionImpl.getInstance();
		final Activity activity = sessionImpl.getActivity();
		if (null == activity) {
			Log.e (TAG, "Session.createSession(Activity activity) not called");
			// Both postStatusUpdate overloads share this failure path and log under the same API
			// name, so their log lines look alike.
			final Result result = new Result(196610, "Activity is null");

			String apiCallback = new String();
			apiCallback += result.toString();

			Log.d (TAG, "postStatusUpdate_callback "+ apiCallback);
			Log.APICallback("void Facebook.postStatusUpdate()", apiCallback);
			if  ( null != listener ) {
				listener.onPost(result);
			}
			return;
		}

		final PostStatusUpdateListener postStatusUpdateListener = new PostStatusUpdateListener() {
			@Override
			public void onPost(final Result result) {
				String apiCallback = new String();
				apiCallback += result.toString();

				Log.d (TAG, "postStatusUpdate_callback "+ apiCallback);
				Log.APICallback("void Facebook.postStatusUpdate()", apiCallback);
				if  ( null != listener ) {
					listener.onPost(result);
				}
			}
		};

		FacebookImpl facebookImpl = FacebookImpl.getInstance();
		// Arguments keep their order when forwarded: message first, then name, picture, link,
		// caption and description.
		facebookImpl.postStatusUpdate(message, name, picture, link, caption, description, postStatusUpdateListener);
	}

	/**
	 * Post name, url(link), picture with additional extras to Facebook
	 */
	public static void postStatusUpdate(final String name, final String picture, final String link, final String caption, final String description, final Map<String, String> extras, final PostStatusUpdateListener listener) {
		// Differs from the overload above only in the sixth parameter, a Map here and a String
		// there. A call passing a bare null literal in that position matches both and does not
		// compile without a cast.
		String parameters = new String();
		parameters += "Parameters\n";
		parameters += "name : "+ name +"\n";
		parameters += "picture : "+ picture +"\n";
		parameters += "link : "+ link +"\n";
		parameters += "caption : "+ caption +"\n";
		parameters += "description : "+ description +"\n";
		// A null extras map is logged as "null" and forwarded as is.
		parameters += "extras : "+ extras +"\n";
		parameters += "listener : "+ listener;

		Log.APICalled("void Facebook.postStatusUpdate()", parameters);
		Log.d (TAG, parameters);

		SessionImpl sessionImpl = SessionImpl.getInstance();
		final Activity activity = sessionImpl.getActivity();
		if (null == activity) {
			Log.e (TAG, "Session.createSession(Activity activity) not called");
			final Result result = new Result(196610, "Activity is null");

			String apiCallback = new String();
			apiCallback += result.toString();

			Log.d (TAG, "postStatusUpdate_callback "+ apiCallback);
			Log.APICallback("void Facebook.postStatusUpdate()", apiCallback);
			if  ( null != listener ) {
				listener.onPost(result);
			}
			return;
		}

		final PostStatusUpdateListener postStatusUpdateListener = new PostStatusUpdateListener() {
			@Override
			public void onPost(final Result result) {
				String apiCallback = new String();
				apiCallback += result.toString();

				Log.d (TAG, "postStatusUpdate_callback "+ apiCallback);
				Log.APICallback("void Facebook.postStatusUpdate()", apiCallback);
				if  ( null != listener ) {
					listener.onPost(result);
				}
			}
		};

		FacebookImpl facebookImpl = FacebookImpl.getInstance();
		// The extras map is forwarded without a message argument.
		facebookImpl.postStatusUpdate(name, picture, link, caption, description, extras, postStatusUpdateListener);
	}

	/**
	 * The container class for the user profile information that was imported
	 * from Facebook.
	 */
	public static class FacebookProfile {
		/**
		 * Format string with two %s slots: the Facebook ID first, then the size word (LARGE or
		 * SMALL).
		 */
		private final String facebookPictureUrl = "http://graph.facebook.com/%s/picture?type=%s";
		private String playerID;
		private String facebookID;
		private String name;
		private final String LARGE = "large";
		private final String SMALL = "small";
		/**
		 * Both cached URLs stay null until their getter first runs, and are never reset
		 * afterwards.
		 */
		private String profileImageURL;
		private String profileThumbnailImageURL;

		/**
		 * Fields start as empty strings, not null, so getProfileImageURL(boolean) returns null for
		 * a default profile.
		 */
		public FacebookProfile() {
			playerID = new String();
			facebookID = new String();
			name = new String();
		}

		/**
		 * The nickname argument is stored as the name field.
		 */
		public FacebookProfile(String playerID, String facebookID,
				String nickname) {
			this.playerID = playerID;
			this.facebookID = facebookID;
			this.name = nickname;
		}

		public void setPlayerID(final String playerID) {
			this.playerID = playerID;
		}

		public String getPlayerID() {
			return playerID;
		}

		/**
		 * Does not clear the cached URLs. A URL already built from an earlier ID keeps that ID.
		 */
		public void setFacebookID(final String facebookID) {
			this.facebookID = facebookID;
		}

		public String getFacebookID() {
			return facebookID;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Builds the URL on first call and reuses it afterwards. Example: with facebookID "42",
		 * the first slot gets "42" and the second gets "large". A null ID is formatted as the text
		 * "null" and, once cached, stays even after setFacebookID.
		 */
		public String getProfileImageURL() {
			if (profileImageURL == null) {
				profileImageURL = String.format(facebookPictureUrl, facebookID,LARGE);
			}
			return profileImageURL;
		}

		/**
		 * Same lazy caching as getProfileImageURL, but with the SMALL size word.
		 */
		public String getProfileThumbnailImageURL() {
			if (profileThumbnailImageURL == null) {
				profileThumbnailImageURL = String.format(facebookPictureUrl, facebookID,SMALL);
			}
			return profileThumbnailImageURL;
		}

		/**
		 * Unlike the no-argument getters, this is not cached and returns null when the ID is null
		 * or empty, so it always reflects the current ID.
		 */
		public String getProfileImageURL(final boolean isThumbnail) {
			if (TextUtils.isEmpty(facebookID))
				return null;
			return isThumbnail ? String.format(facebookPictureUrl, facebookID,SMALL)
					: String.format(facebookPictureUrl, facebookID, LARGE);
		}

		/**
		 * Calls the caching getters rather than reading the fields, so printing a profile fixes
		 * its URLs to the ID it holds at that time.
		 */
		@Override
		public String toString() {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("FacebookProfile{");
			stringBuffer.append("playerID=");
			stringBuffer.append(playerID);
			stringBuffer.append(",");
			stringBuffer.append("facebookID=");
			stringBuffer.append(facebookID);
			stringBuffer.append(",");
			stringBuffer.append("name=");
			stringBuffer.append(name);
			stringBuffer.append(",");
			stringBuffer.append("profileImageURL=");
			stringBuffer.append(getProfileImageURL());
			stringBuffer.append(",");
			stringBuffer.append("profileThumbnailImageURL=");
			stringBuffer.append(getProfileThumbnailImageURL());
			stringBuffer.append("}");

			return stringBuffer.toString();
		}
	}

	/**
	 * A listener that processes the request result to get information on a
	 * given user's Facebook profile.
	 */
	public static interface RequestMyProfileListener {
		/**
		 * Received information about a given user in a Facebook profile.
		 * 
		 * @param Facebook profile information
		 */
		public void onReceived(final Result result, final FacebookProfile profile);
	}

	/**
	 * A listener that process the request results to get information on the
	 * logged in user's Facebook friends.
	 */
	public static interface RequestFriendsListener {
		/**
		 * Received a list of friends using the same FacebookAppID.
		 * 
		 * @param list
		 *            of information for the Facebook application that uses
		 *            friends
		 */
		public void onReceived(final Result result, final List<FacebookProfile> facebookProfileList);
	}

	/**
	 * A listener that processes the request results necessary to invite friends
	 * using Facebook.
	 */
	public static interface InviteFriendsListener {
		/**
		 * After sending the invitation, the callback has one list of requesters
		 * 
		 * @param IDs of Facebook Inviters
		 */
		public void onInvite(final Result result, final List<String> facebookIDList);
	}

	/**
	 * A listener that processes the results required to get information on
	 * users who have accepted an invitation to use it on Facebook.
	 */
	public static interface RequestInvitersListener {
		/**
		 * After the call, one list of users as the user data structure is back
		 * 
		 * @param List of information for users
		 */
		public void onReceived(final Result result, final List<FacebookProfile> inviterFacebookProfileList);
	}

	/**
	 * Listener that handles the results necessary to remove an invitation to
	 * Facebook.
	 */
	public static interface DeleteInvitersListener {
		/**
		 * After deleting, the call has been made with the results from the API
		 */
		public void onDelete(final Result result);
	}

	/**
	 * Listener for objects that are issued API responses on results from
	 * signing a post on Facebook.
	 */
	public static interface PostPhotoListener {
		/**
		 * Returns the results from the API call after you post to the Facebook
		 * application.
		 */
		public void onPost(final Result result);
	}

	/**
	 * Shared by both postStatusUpdate overloads; it receives only the Result.
	 */
	public static interface PostStatusUpdateListener {
		public void onPost(final Result result);
	}
}
