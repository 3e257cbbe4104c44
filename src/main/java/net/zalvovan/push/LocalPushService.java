package net.zalvovan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import net.zalvovan.Log;
import net.zalvovan.push.impl.PushImpl;
import net.zalvovan.util.Utils;

/**
 * Shows a local notification set with Push.setLocalNotification when its alarm goes off.
 */
public class LocalPushService extends Service {

	private static final String TAG = "ZalvovanS.Push";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int notificationId = intent.getIntExtra("notificationId", 0);
			if (PushImpl.isCanUseNotification(this) && PushImpl.isCanUseLocalNotification(this, notificationId)) {
				showNotification(intent, notificationId);
			} else {
				Log.d(TAG, "Can not showing local notification. cause of setting. notificationId=" + notificationId);
			}
		}
		stopSelf();
		return START_NOT_STICKY;
	}

	private void showNotification(Intent intent, int notificationId) {
		String message = intent.getStringExtra("message");
		String title = Utils.getApplicationName(getApplicationContext());

		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		launchIntent.putExtras(intent.getExtras());
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		int icon = Utils.getDrawableId(getApplicationContext(), "push_icon");
		if (icon == 0) {
			icon = Utils.getIconResourceID(getApplicationContext());
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(icon)
				.setContentTitle(title).setContentText(message).setContentIntent(contentIntent)
				.setPriority(2).setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title));

		String soundFileName = intent.getStringExtra("soundFileName");
		String soundName = TextUtils.isEmpty(soundFileName) ? null : soundFileName.split("\\.")[0];
		if (soundName != null && Utils.getResourceId(getApplicationContext(), "raw", soundName) != 0) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
			builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/" + soundName));
		} else {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, builder.build());
		Log.d(TAG, "Local notification shown. notificationId : " + notificationId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
