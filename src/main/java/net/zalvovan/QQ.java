package net.zalvovan;

import com.tencent.msdk.remote.api.PersonInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalvovan.impl.MSDKImpl;
import net.zalvovan.impl.SessionImpl;

/**
 * QQ functionality (through Tencent MSDK).
 */
public abstract class QQ {

	private static final String TAG = "QQ";

	/**
	 * The container class for the user profile information that was imported from QQ.
	 */
	public static class QQProfile extends MSDKImpl.PersonProfile {
		public QQProfile(PersonInfo person, String playerID) {
			super(person, playerID);
		}

		public String getQQID() {
			return person.openId;
		}
	}

	public static interface RequestMyProfileListener {
		public void onReceived(Result result, QQProfile profile);
	}

	public static interface RequestFriendsListener {
		public void onReceived(Result result, List<QQProfile> appBuddyList, List<QQProfile> buddyList);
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
	 * Request user's QQ profile.
	 */
	public static void requestMyProfile(final RequestMyProfileListener listener) {
		final String api = "void QQ.requestMyProfile()";
		if (!hasActivity(api)) {
			listener.onReceived(new Result(196610, "Activity is null"), null);
			return;
		}

		MSDKImpl.getInstance().requestPersons(Channel.QQ, false, new MSDKImpl.PersonsCallback() {
			@Override
			public void onReceived(Result result, List<PersonInfo> persons, Map<String, String> playerIDs) {
				QQProfile profile = persons.isEmpty() ? null : new QQProfile(persons.get(0), playerIDs.get(persons.get(0).openId));
				Log.APICallback(api, result + "\nprofile : " + profile);
				listener.onReceived(result, profile);
			}
		});
	}

	/**
	 * Request your QQ friends who play this game and those who do not.
	 */
	public static void requestFriends(final RequestFriendsListener listener) {
		final String api = "void QQ.requestFriends()";
		final List<QQProfile> appBuddyList = new ArrayList<QQProfile>();
		final List<QQProfile> buddyList = new ArrayList<QQProfile>();
		if (!hasActivity(api)) {
			listener.onReceived(new Result(196610, "Activity is null"), appBuddyList, buddyList);
			return;
		}

		MSDKImpl.getInstance().requestPersons(Channel.QQ, true, new MSDKImpl.PersonsCallback() {
			@Override
			public void onReceived(Result result, List<PersonInfo> persons, Map<String, String> playerIDs) {
				for (PersonInfo person : persons) {
					String playerID = playerIDs.get(person.openId);
					(null != playerID ? appBuddyList : buddyList).add(new QQProfile(person, playerID));
				}
				Log.APICallback(api, result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
				listener.onReceived(result, appBuddyList, buddyList);
			}
		});
	}
}
