package net.zalvovan;

import com.tencent.msdk.remote.api.PersonInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalvovan.impl.MSDKImpl;
import net.zalvovan.impl.SessionImpl;

/**
 * WeChat functionality (through Tencent MSDK).
 */
public abstract class WeChat {

	private static final String TAG = "WeChat";

	/**
	 * The container class for the user profile information that was imported from WeChat.
	 */
	public static class WeChatProfile extends MSDKImpl.PersonProfile {
		public WeChatProfile(PersonInfo person, String playerID) {
			super(person, playerID);
		}

		public String getWeChatID() {
			return person.openId;
		}
	}

	public static interface RequestMyProfileListener {
		public void onReceived(Result result, WeChatProfile profile);
	}

	public static interface RequestFriendsListener {
		public void onReceived(Result result, List<WeChatProfile> appBuddyList, List<WeChatProfile> buddyList);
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
	 * Request user's WeChat profile.
	 */
	public static void requestMyProfile(final RequestMyProfileListener listener) {
		final String api = "void WeChat.requestMyProfile()";
		if (!hasActivity(api)) {
			listener.onReceived(new Result(196610, "Activity is null"), null);
			return;
		}

		MSDKImpl.getInstance().requestPersons(Channel.WeChat, false, new MSDKImpl.PersonsCallback() {
			@Override
			public void onReceived(Result result, List<PersonInfo> persons, Map<String, String> playerIDs) {
				WeChatProfile profile = persons.isEmpty() ? null : new WeChatProfile(persons.get(0), playerIDs.get(persons.get(0).openId));
				Log.APICallback(api, result + "\nprofile : " + profile);
				listener.onReceived(result, profile);
			}
		});
	}

	/**
	 * Request your WeChat friends who play this game and those who do not.
	 */
	public static void requestFriends(final RequestFriendsListener listener) {
		final String api = "void WeChat.requestFriends()";
		final List<WeChatProfile> appBuddyList = new ArrayList<WeChatProfile>();
		final List<WeChatProfile> buddyList = new ArrayList<WeChatProfile>();
		if (!hasActivity(api)) {
			listener.onReceived(new Result(196610, "Activity is null"), appBuddyList, buddyList);
			return;
		}

		MSDKImpl.getInstance().requestPersons(Channel.WeChat, true, new MSDKImpl.PersonsCallback() {
			@Override
			public void onReceived(Result result, List<PersonInfo> persons, Map<String, String> playerIDs) {
				for (PersonInfo person : persons) {
					String playerID = playerIDs.get(person.openId);
					(null != playerID ? appBuddyList : buddyList).add(new WeChatProfile(person, playerID));
				}
				Log.APICallback(api, result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
				listener.onReceived(result, appBuddyList, buddyList);
			}
		});
	}
}
