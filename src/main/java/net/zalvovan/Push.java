package net.zalvovan;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.impl.SessionImpl;
import net.zalvovan.push.impl.PushImpl;
import net.zalvovan.util.Utils;

import org.json.JSONObject;

/**
 * Push functionality: in-game pushes to other players, the push settings and local notifications.
 */
public abstract class Push {

	private static final String TAG = "ZalvovanS.Push";

	public interface SendPushNotificationListener {
		void onSend(Result result);
	}

	public interface SetUsePushNotificationListener {
		void onSet(Result result);
	}

	public interface GetUsePushNotificationListener {
		void onGet(Result result, boolean use);
	}

	public interface GetUsePushNotificationListListener {
		void onGet(Result result, List<UsePush> usePushList);
	}

	/**
	 * Whether the notifications of one notificationID are shown.
	 */
	public static class UsePush {
		private int notificationID;
		private boolean isUse;

		public UsePush(int notificationID, boolean isUse) {
			this.notificationID = notificationID;
			this.isUse = isUse;
		}

		public int getNotificationID() {
			return notificationID;
		}

		public boolean isUse() {
			return isUse;
		}
	}

	private static Context getContext() {
		return SessionImpl.getInstance().getApplicationContext();
	}

	/**
	 * Sends an in-game push with the message to the players.
	 */
	public static void sendPushNotification(String message, List<String> playerIDList, SendPushNotificationListener listener) {
		Log.APICalled("void Push.sendPushNotification()", "message : " + message + "\nplayerIDList : " + playerIDList);
		PushImpl.getInstance().sendPush(getContext(), message, playerIDList, null, listener);
	}

	/**
	 * Sends an in-game push of the notificationID category with the message to the players.
	 */
	public static void sendPushNotification(String message, int notificationID, List<String> playerIDList, SendPushNotificationListener listener) {
		Log.APICalled("void Push.sendPushNotification()", "message : " + message + "\nnotificationID : " + notificationID + "\nplayerIDList : " + playerIDList);
		Map<String, Object> extraData = new HashMap<String, Object>();
		extraData.put("notificationID", notificationID);
		PushImpl.getInstance().sendPush(getContext(), message, playerIDList, extraData, listener);
	}

	/**
	 * Turns the pushes of this device on or off on the push server.
	 */
	public static void setUsePushNotification(boolean use, final SetUsePushNotificationListener listener) {
		Log.APICalled("void Push.setUsePushNotification()", "use : " + use);
		Context context = getContext();
		SessionImpl session = SessionImpl.getInstance();
		String deviceKey = Utils.getAndroidID(context);
		if (TextUtils.isEmpty(deviceKey)) {
			deviceKey = session.getDeviceKey();
		}
		PushImpl.getInstance().updatePushInfo(context, null, session.getPlayerID(), use, deviceKey, session.getGameToken(), new PushImpl.UpdatePushListener() {
			@Override
			public void onUpdated(Result result) {
				Log.APICallback("void Push.setUsePushNotification()", result.toString());
				if (listener != null) {
					listener.onSet(result);
				}
			}
		});
	}

	/**
	 * Turns the notifications of one notificationID category on or off on this device.
	 */
	public static void setUsePushNotification(boolean use, int notificationID, SetUsePushNotificationListener listener) {
		Log.APICalled("void Push.setUsePushNotification()", "use : " + use + "\nnotificationID : " + notificationID);
		PushImpl.getInstance().setUsePushNotification(getContext(), use, notificationID, listener);
	}

	/**
	 * Reads whether the pushes of this device are on, as the push server holds it.
	 */
	public static void getUsePushNotification(final GetUsePushNotificationListener listener) {
		Log.APICalled("void Push.getUsePushNotification()", null);
		final Context context = getContext();
		PushImpl.getInstance().getPushInfo(context, new PushImpl.GetRegistedDataListener() {
			@Override
			public void onReceived(Result result, JSONObject pushInfo) {
				boolean use = pushInfo != null ? pushInfo.optInt("pushAllowFlag") != 1 : PushImpl.isCanUseNotification(context);
				Log.APICallback("void Push.getUsePushNotification()", result + "\nuse : " + use);
				if (listener != null) {
					listener.onGet(result, use);
				}
			}
		});
	}

	/**
	 * Reads the notificationID categories set with setUsePushNotification(boolean, int, listener).
	 */
	public static void getUsePushNotificationList(GetUsePushNotificationListListener listener) {
		Log.APICalled("void Push.getUsePushNotificationList()", null);
		PushImpl.getInstance().getUsePushNotificationList(getContext(), listener);
	}

	/**
	 * Shows a notification with the message after sec seconds. Returns its local notification ID, or -1.
	 */
	public static int setLocalNotification(int sec, String message, int notificationID, String soundFileName, Map<String, Object> extras) {
		Log.APICalled("int Push.setLocalNotification()", "sec : " + sec + "\nmessage : " + message + "\nnotificationID : " + notificationID + "\nsoundFileName : " + soundFileName + "\nextras : " + extras);
		return PushImpl.getInstance().setLocalNotification(getContext(), sec, message, notificationID, soundFileName, extras);
	}

	public static boolean cancelLocalNotification(int localNotificationID) {
		Log.APICalled("boolean Push.cancelLocalNotification()", "localNotificationID : " + localNotificationID);
		return PushImpl.getInstance().cancelLocalNotification(getContext(), localNotificationID);
	}
}
