/*
 * Receives GCM messages and registration callbacks for the push library. Each delivered message
 * becomes a notification, a popup service start, or an alarm that is scheduled or cancelled.
 * onMessage checks PushImpl.isCanUseNotification and then hands the intent to
 * startGCMIntentService, which reads the extras bundle and drops the message on campaign data, a
 * disabled local notification id, an empty alert or quiet hours. What is left is either scheduled
 * through AlarmManager or logged and passed to sendNotification and startPushService. Image
 * variants first fetch a bitmap through PushNetwork, with one retry. Registration callbacks store
 * state in the PushImpl singleton, report a Result to its initialize listener and then reset that
 * listener to the default.
 */
package net.zalvovan.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.impl.ZalvovanLog;
import net.zalvovan.push.impl.PushImpl;
import net.zalvovan.push.impl.PushNetwork;
import net.zalvovan.util.AlarmWakeLock;
import net.zalvovan.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Notification id used when pushId is not numeric and notificationID is not digit-only.
     * Because NotificationManager.notify replaces a notification with the same id, such pushes
     * overwrite each other instead of stacking.
     */
    public static final int NOTIFICATION_ID = 20140626;
    public static final int NOTICE_NOTIFICATION_ID = 0;
    /**
     * Reassigned from the system service just before each notify call, on both the text and the
     * image paths.
     */
    private NotificationManager mNotificationManager;

    /**
     * Meta-data keys read for non-numeric pushIds. If the first names a custom service and the
     * second is false, startGCMIntentService returns before logging receipt or notifying.
     */
    public static final String KEY_CUSTOM_PUSH_SERVICE = "net.zalvovan.push.custom";
    public static final String KEY_CUSTOM_PUSH_NOTIFY = "net.zalvovan.push.custom.notify";

    public GCMIntentService() {
        // The sender id is read from the PushImpl singleton each time the system constructs this
        // service, and is handed to the base class.
        super(PushImpl.getInstance().getSenderID());
    }

    /**
     * Shows a popup only when the screen is off. With the screen on, the popup is skipped and only
     * a debug line is written. A null PowerManager also takes the popup branch.
     */
    private void startGCMPopService(String title, String message, String imageUrl, String url, long pushId, int csId, long hId, long sId) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null && pm.isScreenOn()) {
            StringBuffer sb = new StringBuffer();
            sb.append("ScreenOn  : ")
                .append(pm.isScreenOn())
                .append("\ndon't show popup");

            Log.d("ZalvovanS.Push", sb.toString());
        } else {
            // The wake lock is taken only on the screen-off path, before the push is handed to
            // GCMPopupService.
            AlarmWakeLock.wakeLock(getApplicationContext());
            Intent pushActivityIntent = new Intent(getApplicationContext(), GCMPopupService.class);
            pushActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // isShowPopup true marks this start as a popup. The notification tap intents built in
            // sendNotification and notifiyImageNotification pass false instead.
            pushActivityIntent.putExtra("isShowPopup", true);
            pushActivityIntent.putExtra("title", title);
            pushActivityIntent.putExtra("message", message);
            pushActivityIntent.putExtra("imageUrl", imageUrl);
            pushActivityIntent.putExtra("url", url);
            pushActivityIntent.putExtra("pushId", pushId);
            pushActivityIntent.putExtra("csId", csId);
            pushActivityIntent.putExtra("hId", hId);
            pushActivityIntent.putExtra("sId", sId);
            startService(pushActivityIntent);
        }
    }

    /**
     * Starts the popup only after its image can be downloaded. A first failure triggers exactly
     * one retry, and if the retry also fails the popup is dropped with no fallback. The bitmap
     * itself is not forwarded: GCMPopupService receives only imageUrl.
     */
    private void startImagePushService(final String title, final String message, final String imageUrl, final String url, final long pushId, final int csId, final long hId, final long sId) {
        // Declared first because getBitmapListener captures it for the retry. It never retries
        // again itself.
        PushNetwork.GetBitmapListener retryGetBitmapListener = new PushNetwork.GetBitmapListener() {
            @Override
            public void onGet(int errorCode, Bitmap bitmap) {
                if (errorCode == 0) {
                    startGCMPopService(title, message, imageUrl, url, pushId, csId, hId, sId);
                }
            }
        };

        PushNetwork.GetBitmapListener getBitmapListener = new PushNetwork.GetBitmapListener() {
            @Override
            public void onGet(int errorCode, Bitmap bitmap) {
                if (errorCode == 0) {
                    startGCMPopService(title, message, imageUrl, url, pushId, csId, hId, sId);
                } else {
                    PushNetwork.getBitmap(getApplicationContext(), imageUrl, retryGetBitmapListener);
                }
            }
        };

        PushNetwork.getBitmap(getApplicationContext(), imageUrl, getBitmapListener);
    }

    /**
     * A null or empty imageUrl starts the popup at once. Any other value waits for a successful
     * image fetch.
     */
    private void startPushService(String title, String message, String imageUrl, String url, long pushId, int csId, long hId, long sId) {
        if (!TextUtils.isEmpty(imageUrl)) {
            startImagePushService(title, message, imageUrl, url, pushId, csId, hId, sId);
        } else {
            startGCMPopService(title, message, imageUrl, url, pushId, csId, hId, sId);
        }
    }

    /**
     * Percent-decodes a payload field as UTF-8, so "Hi%20there" and "Hi+there" both become "Hi
     * there". A malformed escape such as "100%" throws, and the raw string is returned. A null
     * input throws inside URLDecoder, is caught, and null is returned.
     */
    private String decodeString(String str) {
        String resultString = new String();

        try {
            resultString = URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            resultString = str;
        }

        return resultString;
    }

    /**
     * Maps pushId to a PendingIntent request code. "12345" gives 12345, while "abc" or the
     * out-of-range "9999999999" falls back to String.hashCode. The same pushId always yields the
     * same code, which lets a later "D" reservation find the alarm set by an earlier "C".
     */
    private int toRequestCode(String pushId) {
        try {
            return Integer.valueOf(pushId);
        } catch (NumberFormatException e) {
            return pushId.hashCode();
        }
    }

    /**
     * Forwards the original GCM intent to an app-defined service. This happens only when the app
     * holds <package>.permission.CUSTOM_PUSH_SERVICE and its manifest meta-data names the class,
     * and the component is always built in the app's own package. If the meta-data is missing,
     * setup instructions are logged; any lookup exception, including a null metaData bundle, is
     * caught and printed.
     */
    private void startUserPushService(Intent intent) {
        String packageName = getPackageName();
        String permission = packageName + ".permission.CUSTOM_PUSH_SERVICE";
        boolean isGranted = Utils.checkPermission(getApplicationContext(), permission);
        if (!isGranted) {
            return;
        }

        Log.d("ZalvovanS.Push", packageName + ".permission.CUSTOM_PUSH_SERVICE is granted");

        try {
            String name = getApplicationContext().getPackageName();
            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(name, PackageManager.GET_META_DATA);
            String className = ai.metaData.getString("net.zalvovan.m.push.service");
            if (!TextUtils.isEmpty(className)) {
                ComponentName componentName =
                        new ComponentName(getApplicationContext().getPackageName(),
                                className);
                // setComponent changes the received intent itself, so the custom service gets
                // every original extra.
                startService(intent.setComponent(componentName));

            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("You are not setting meta-data\n");
                sb.append("please check your AndroidManifest.xml\n");
                sb.append("<meta-data\n");
                sb.append("android:name=\"net.zalvovan.m.push.service\"\n");
                sb.append("android:value=\"Your class name\" />\n");
                Log.e("ZalvovanS.Push", sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false inside the configured quiet hours. The check applies only when both hours are
     * non-zero, and both bounds are inclusive. With start 9 and end 18, pushes are suppressed from
     * 9:00 through 18:59. With start 22 and end 6 the window wraps midnight, so hours 22, 23 and 0
     * through 6 are suppressed.
     */
    private boolean isShowPush() {
        PushImpl push = PushImpl.getInstance();
        int ignoreStartHour = push.getIgnoreStartHour();
        int ignoreEndHour = push.getIgnoreEndHour();

        if (ignoreStartHour != 0 && ignoreEndHour != 0) {
            // The hour comes from the default time zone, so quiet hours follow the device clock.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            if (ignoreStartHour <= ignoreEndHour
                    ? (ignoreStartHour <= currentHour && ignoreEndHour >= currentHour)
                    : (ignoreStartHour <= currentHour || ignoreEndHour >= currentHour)) {
                StringBuffer sb = new StringBuffer();
                sb.append("Set ignore time")
                    .append("\nignoreStartHour : ")
                    .append(ignoreStartHour)
                    .append("\nignoreEndHour : ")
                    .append(ignoreEndHour)
                    .append("\ncurrentHour : ")
                    .append(currentHour)
                    .append("\ndon't show popup");

                Log.d("ZalvovanS.Push", sb.toString());

                return false;
            }
        }

        return true;
    }

    /**
     * Logs the bundle's toString, then one "key : value" line for each extra.
     */
    private void printPushLog(Bundle extras) {
        StringBuffer sb = new StringBuffer();
        sb.append("Push data : ").append(extras.toString());

        Set<String> keySet = extras.keySet();
        Iterator<String> iterator =  keySet.iterator();

        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            sb.append("\n").append(key).append(" : ").append(extras.get(key));
        }
        Log.d("ZalvovanS.Push", sb.toString());
    }

    /**
     * A message with a missing or empty pushId counts as an in-game push.
     */
    public boolean isInGamePush(Intent intent) {
        String pushId = intent.getExtras().getString("pushId");
        return TextUtils.isEmpty(pushId);
    }

    /**
     * Early exits run in this order: no extras, campaignData present, a digit-only notificationID
     * disabled in local settings, then an empty alert. Each of them calls stopSelf.
     */
    private void startGCMIntentService(Intent intent) {
        // default push
        Bundle extras = intent.getExtras();

        if (extras == null) {
            Log.e("GCMBaseIntentService", "Can not showing notification. extras is null");
            stopSelf();
            return;
        }

        printPushLog(extras);

        // Columbus (campaign) pushes are not shown here
        String campaignData = extras.getString("campaignData");

        if (campaignData != null) {
            Log.w("GCMBaseIntentService", "Can not showing notification. cause of columbus push");
            stopSelf();
            return;
        }

        String notificationID = extras.getString("notificationID");
        // The local setting is consulted only for digit-only ids. Other values skip the check
        // entirely.
        if (!TextUtils.isEmpty(notificationID) && TextUtils.isDigitsOnly(notificationID)) {
            boolean isUse = PushImpl.isCanUseLocalNotification(getApplicationContext(), Integer.valueOf(notificationID));
            if (!isUse) {
                StringBuffer sb = new StringBuffer();
                sb.append("Can not showing notification. cause of setting.")
                    .append("\n")
                    .append("notificationId=").append(notificationID)
                    .append(", isUse=")
                    .append(false);

                Log.w("GCMBaseIntentService", sb.toString());
                stopSelf();
                return;
            }
        }

        String alert = extras.getString("alert");
        if (TextUtils.isEmpty(alert)) {
            Log.e("GCMBaseIntentService", "alert is null or empty");
            stopSelf();
            return;
        }

        String pushId = extras.getString("pushId");
        String reserveType = extras.getString("reserveType");
        String reservedDate = extras.getString("reservedDate");
        String title = extras.getString("title");
        String url = extras.getString("url");
        // -1 remains for any of csId, hId or sId missing from segmentInfo, or for all three if its
        // JSON fails to parse. The values are passed unchanged to ZalvovanLog.receivePush and to
        // the popup.
        int csId = -1;
        long hId = -1;
        long sId = -1;

        String segmentInfo = extras.getString("segmentInfo");
        if (!TextUtils.isEmpty(segmentInfo)) {
            try {
                JSONObject jo = new JSONObject(segmentInfo);
                csId = jo.optInt("csId", -1);
                hId = jo.optLong("hId", -1);
                sId = jo.optLong("sId", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Decoding happens before the branch, so the reserved-push intent carries the decoded
        // title and alert.
        title = decodeString(title);
        alert = decodeString(alert);

        String soundFile = extras.getString("sound");
        String pushImageFilePath = extras.getString("pushImageFilePath");
        String popupType = extras.getString("popupType");
        String pushPopupImageFilePath = extras.getString("pushPopupImageFilePath");

        String sound = soundFile;
        if (!TextUtils.isEmpty(soundFile)) {
            String packageName = "android.resource://" + getApplicationContext().getPackageName() + "/raw/";
            String[] splitName = soundFile.split("\\.");
            sound = packageName + splitName[0];

            int resourceID = Utils.getResourceId(getApplicationContext(), "raw", splitName[0]);

            if (resourceID == 0) {
                sound = "default";

                Log.w("ZalvovanS.Push", "Sound file not setting. set default.");
            }
        }

        // An empty title after decoding falls back to the application name.
        if (TextUtils.isEmpty(title)) {
            title = Utils.getApplicationName(getApplicationContext());
        }

        if (alert == null) {
            alert = "";
        }

        // A message carrying pushId, reserveType and reservedDate together is a reservation and is
        // not shown now. "C" sets an RTC_WAKEUP alarm at the parsed time, which later broadcasts a
        // rebuilt RECEIVE intent marked reservedPush to PushBroadcastReceiver. "D" cancels that
        // alarm. Quiet hours are not checked in this branch.
        if (pushId != null && reserveType != null && reservedDate != null) {
            long time = Utils.getTime(reservedDate);

            Intent intentReserve = new Intent(getApplicationContext(), PushBroadcastReceiver.class);
            intentReserve.setAction("com.google.android.c2dm.intent.RECEIVE");
            intentReserve.putExtra("reservedPush", true);
            intentReserve.putExtra("title", title);
            intentReserve.putExtra("alert", alert);
            // The raw soundFile name is stored here, not the resolved resource URI.
            intentReserve.putExtra("sound", soundFile);
            intentReserve.putExtra("pushImageFilePath", pushImageFilePath);
            intentReserve.putExtra("popupType", popupType);
            intentReserve.putExtra("pushPopupImageFilePath", pushPopupImageFilePath);
            intentReserve.putExtra("url", url);

            // Alarm matching ignores extras and uses only the intent's action and component plus
            // the request code. So a "D" message with different extras still cancels the "C" alarm
            // for the same pushId. FLAG_UPDATE_CURRENT makes a repeated "C" refresh the extras,
            // and set then replaces the earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    getApplicationContext(), toRequestCode(pushId), intentReserve,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            if (reserveType.equals("C")) {
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (reserveType.equals("D")) {
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                am.cancel(pendingIntent);
            } else {
                Log.e("ZalvovanS.Push", "reserveType is wrong");
            }
        } else {
            // Quiet hours apply only to immediate pushes.
            boolean isShowPush = isShowPush();
            if (!isShowPush) {
                stopSelf();
                return;
            }

            // A numeric pushId such as "1024" gives compaignId 1024 and leaves the notification id
            // at 0. Every such push therefore shares id 0 and replaces the previous one. A
            // non-numeric pushId keeps compaignId 0 and takes the id from notificationID or
            // NOTIFICATION_ID.
            long compaignId = 0;
            int id = 0;
            if (!TextUtils.isEmpty(pushId) && TextUtils.isDigitsOnly(pushId)) {
                compaignId = Long.valueOf(pushId);
            } else {
                String customPushService = Utils.getMetaDataString(getApplicationContext(), KEY_CUSTOM_PUSH_SERVICE);
                boolean useNotify = Utils.getMetaDataBoolean(getApplicationContext(), KEY_CUSTOM_PUSH_NOTIFY);

                // With a custom service declared and notify off, the method returns here, before
                // receipt logging, forwarding or notification.
                if (!TextUtils.isEmpty(customPushService)) {
                    Log.v("GCMBaseIntentService", "customPushService : " + customPushService);
                    if (!useNotify) {
                        Log.v("GCMBaseIntentService", "useNotify false. return");
                        return;
                    }
                }

                if (!TextUtils.isEmpty(notificationID) && TextUtils.isDigitsOnly(notificationID)) {
                    id = Integer.valueOf(notificationID);
                } else {
                    id = NOTIFICATION_ID;
                }
            }

            Log.d("GCMBaseIntentService", "notificationID : " + notificationID);

            // 1: popup text, 2: popup image, 3: notification text, 4: notification image
            int pushType;
            // Example: any popupType other than "none" with an empty pushPopupImageFilePath gives
            // 1. An empty popupType with pushImageFilePath set gives 4. pushType only feeds the
            // receipt log, and a popup push still posts its notification too.
            if (!TextUtils.isEmpty(popupType) && !popupType.equals("none")) {
                if (TextUtils.isEmpty(pushPopupImageFilePath)) {
                    pushType = 1;
                } else {
                    pushType = 2;
                }
            } else {
                if (TextUtils.isEmpty(pushImageFilePath)) {
                    pushType = 3;
                } else {
                    pushType = 4;
                }
            }
            ZalvovanLog.receivePush(compaignId, pushType, csId, hId, sId);

            // The custom service, when configured, is started before the built-in notification,
            // and both run.
            startUserPushService(intent);

            // The notification image comes from pushImageFilePath. The popup image comes from the
            // separate pushPopupImageFilePath field.
            sendNotification(extras, title, alert, pushImageFilePath, sound, url, id);

            // Same popupType condition as pushTypes 1 and 2. The popup runs whether or not a
            // notification was posted.
            if (!TextUtils.isEmpty(popupType) && !popupType.equals("none")) {
                startPushService(title, alert, pushPopupImageFilePath, url, compaignId, csId, hId, sId);
            }
        }
    }

    /**
     * Posts the big-picture notification once the bitmap is available. Tapping it starts
     * GCMPopupService with the original extras plus isShowPopup false and the notificationID.
     * FLAG_CANCEL_CURRENT with request code id replaces any older pending intent for that id, so a
     * tap never delivers stale extras. Unlike the text path, sound is applied without checking the
     * notification stream volume.
     */
    private void notifiyImageNotification(Bundle extras, String title, String message, Bitmap bigPicture, String sound, int id) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent pushActivityIntent = new Intent(getApplicationContext(), GCMPopupService.class);
        pushActivityIntent.putExtras(extras);
        pushActivityIntent.putExtra("notificationID", id);
        pushActivityIntent.putExtra("isShowPopup", false);

        PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), id,
                pushActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // A drawable named push_icon is preferred; 0 means it is absent, and the app icon is used
        // instead.
        int icon = Utils.getDrawableId(getApplicationContext(), "push_icon");
        if (icon == 0) {
            icon = Utils.getIconResourceID(getApplicationContext());
        }

        // Priority 2 is the maximum notification priority. Title and message are parsed as HTML.
        // The vibrate-and-lights defaults set here are overwritten, not combined, by any later
        // setDefaults call.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(icon)
                        .setContentTitle(Html.fromHtml(title)).setContentText(Html.fromHtml(message))
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(Html.fromHtml(message)).setBigContentTitle(Html.fromHtml(title)))
                        .setPriority(2).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);

        // An empty or "default" sound enables all defaults. "noSound" keeps only vibrate and
        // lights. Any other value is taken as the sound URI resolved in startGCMIntentService.
        if (TextUtils.isEmpty(sound)) {
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else if (sound.equals("default")) {
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else if (sound.equals("noSound")) {
        } else {
            mBuilder.setSound(Uri.parse(sound));
        }

        mNotificationManager.notify(id, mBuilder.build());

    }

    /**
     * Uses the same one-retry image fetch as startImagePushService. If both attempts fail, no
     * notification is posted at all, not even a text one.
     */
    private void sendImageNotification(Bundle extras, final String title, final String message, String imageUrl, final String sound, final int id) {
        PushNetwork.GetBitmapListener retryGetBitmapListener = new PushNetwork.GetBitmapListener() {
            @Override
            public void onGet(int errorCode, Bitmap bitmap) {
                if (errorCode == 0) {
                    notifiyImageNotification(extras, title, message, bitmap, sound, id);
                }
            }
        };

        PushNetwork.GetBitmapListener getBitmapListener = new PushNetwork.GetBitmapListener() {
            @Override
            public void onGet(int errorCode, Bitmap bitmap) {
                if (errorCode == 0) {
                    notifiyImageNotification(extras, title, message, bitmap, sound, id);
                } else {
                    PushNetwork.getBitmap(getApplicationContext(), imageUrl, retryGetBitmapListener);
                }
            }
        };

        PushNetwork.getBitmap(getApplicationContext(), imageUrl, getBitmapListener);
    }

    /**
     * Notifications stay enabled unless the manifest meta-data string equals exactly "false". A
     * missing key or any lookup exception leaves them enabled.
     */
    private boolean isSendNotification() {
        boolean isUseNotification = true;
        try {
            String name = getApplicationContext().getPackageName();
            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(name, PackageManager.GET_META_DATA);
            String stringIsUseNotification = ai.metaData.getString("net.zalvovan.m.push.use.notificaiton");
            if (!TextUtils.isEmpty(stringIsUseNotification) && stringIsUseNotification.equals("false")) {
                isUseNotification = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isUseNotification;
    }

    /**
     * Posts nothing when isSendNotification is false. An empty imageUrl gives a big-text
     * notification at once; anything else goes through the image fetch.
     */
    private void sendNotification(Bundle extras, String title, String message, String imageUrl, String sound, String url, int id) {
        Log.d("GCMBaseIntentService", "sendNotification. notificationID : " + id);

        boolean isSend = isSendNotification();
        if (!isSend) {
            Log.d("GCMBaseIntentService", "Use Notification : false");
            return;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Intent pushActivityIntent = new Intent(getApplicationContext(), GCMPopupService.class);
            pushActivityIntent.putExtras(extras);
            pushActivityIntent.putExtra("isShowPopup", false);
            pushActivityIntent.putExtra("notificationID", id);

            PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), id,
                    pushActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            int icon = Utils.getDrawableId(getApplicationContext(), "push_icon");
            if (icon == 0) {
                icon = Utils.getIconResourceID(getApplicationContext());
            }

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(icon)
                            .setContentTitle(Html.fromHtml(title)).setContentText(Html.fromHtml(message))
                            .setContentIntent(contentIntent)
                            .setPriority(2).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)).setBigContentTitle(Html.fromHtml(title)));

            // Sound and full defaults are applied only when the notification stream volume is
            // non-zero. With volume 0 and sound "default", the notification keeps only vibrate and
            // lights.
            if (TextUtils.isEmpty(sound)) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int r = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if (r != 0) {
                    mBuilder.setDefaults(Notification.DEFAULT_ALL);
                }
            } else if (sound.equals("default")) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int r = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if (r != 0) {
                    mBuilder.setDefaults(Notification.DEFAULT_ALL);
                }
            } else if (sound.equals("noSound")) {
            } else {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int r = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if (r != 0) {
                    mBuilder.setSound(Uri.parse(sound));
                }
            }

            mNotificationManager.notify(id, mBuilder.build());
        } else {
            sendImageNotification(extras, title, message, imageUrl, sound, id);
        }
    }

    /**
     * Global gate for every incoming message. When it is off, the message is dropped and only a
     * debug line is written.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.d("ZalvovanS.Push", "Push received");

        boolean isCanUse = PushImpl.isCanUseNotification(context);
        if (isCanUse) {
            startGCMIntentService(intent);
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("Can not excute setLocalNotification. cause of setting.")
                    .append(" notificationId=0, isUse=false");

            Log.d("ZalvovanS.Push", sb.toString());
        }
    }

    /**
     * Reports result code 65538 to a pending initialize listener, then resets it to the default.
     * Each listener set by an initialization is therefore called at most once from these
     * callbacks.
     */
    @Override
    protected void onError(Context context, String errorId) {
        Log.e("ZalvovanS.Push", "onError. errorId : " + errorId);
        PushImpl push = PushImpl.getInstance();
        PushImpl.InitializeListener listener = push.getInitializeListener();
        if (listener != null) {
            Result result = new Result(65538, "onRegistered error. errorId : " + errorId);
            listener.onInitialized(result);
            push.setDefaultInitializeListener();
        }
    }

    /**
     * Called back when a registration token has been received from the Google
     * Cloud Messaging service.
     *
     * @param context   application's context.
     * @param registrationId the registration id.
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d("ZalvovanS.Push", "onRegistered. registrationId : " + registrationId);
        PushImpl push = PushImpl.getInstance();
        // The id is stored before the listener is called, so the listener can already read it from
        // PushImpl.
        push.setRegistrationId(registrationId);
        PushImpl.InitializeListener listener = push.getInitializeListener();
        if (listener != null) {
            Result result = new Result(0, "Success");
            listener.onInitialized(result);
            push.setDefaultInitializeListener();
        }
    }

    /**
     * Called back when the device has been unregistered.
     *
     * @param context application's context.
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.w("ZalvovanS.Push", "onUnregistered. registrationId : " + registrationId);
        PushImpl push = PushImpl.getInstance();
        push.setRegistrationId(registrationId);
        PushImpl.InitializeListener listener = push.getInitializeListener();
        if (listener != null) {
            // Uses the same code 65538 as onError, so only the message text tells unregistration
            // apart from a registration error.
            Result result = new Result(65538, "RegistrationId unregistered");
            listener.onInitialized(result);
            push.setDefaultInitializeListener();
        }
    }
}
