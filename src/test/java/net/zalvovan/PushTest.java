package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import host.HostRun;
import host.PushServer;
import host.StandInServer;
import com.zalvovan.soulking.R;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.push.impl.PushDataManager;
import net.zalvovan.push.impl.PushImpl;
import net.zalvovan.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

// Push: registration after sign-in, in-game pushes, the push settings, local notifications and GCM messages
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	Activity activity;
	String playerID;
	final Object[] answer = new Object[2];

	@Before
	public void signIn() throws Exception
	{
		StandInServer.start();
		Configuration.setContext(RuntimeEnvironment.getApplication());
		Configuration.setGMC2Url(StandInServer.url() + "/gmc2");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		Session.createSession(activity);
		final Result[] signedIn = new Result[1];
		Session.getInstance().signIn((result, options) -> signedIn[0] = result);
		assertTrue(HostRun.until(() -> signedIn[0] != null));
		assertTrue(signedIn[0].isSuccess());
		playerID = Session.getInstance().getPlayerID();
		// the device registers with GCM once, and with the push server after each sign-in (then keeps what it sent)
		assertTrue(HostRun.until(() -> device() != null && !device().optString("pushRegistrationID").isEmpty() && device().optInt("pushAllowFlag") == 0
				&& new PushDataManager(activity).loadPushAllowFlag() == 0));
	}

	// what the push server holds for this device, when it belongs to the signed-in player
	JSONObject device()
	{
		JSONObject device = PushServer.devices.get(Configuration.getGameCode() + "/" + SessionImpl.getInstance().getDeviceKey());
		return device != null && device.optString("userKey").equals(playerID) ? device : null;
	}

	Notification notification(int id)
	{
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	static String text(Notification notification)
	{
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void registersWithGcmAndThePushServer() throws Exception
	{
		// GCM registration as at start-up (SessionImpl.initializeComponent); the game's service tells Unity the id
		PrintStream console = System.out;
		ByteArrayOutputStream unity = new ByteArrayOutputStream();
		System.setOut(new PrintStream(unity, true));
		try
		{
			PushImpl.getInstance().initialize(activity, result -> answer[0] = result);
			assertTrue(HostRun.until(() -> answer[0] != null));
		}
		finally
		{
			System.setOut(console);
		}
		assertTrue(((Result) answer[0]).isSuccess());
		String registrationId = PushImpl.getInstance().getRegistrationId();
		assertTrue(registrationId.startsWith("APA91b"));
		assertTrue(unity.toString().contains("UnitySendMessage NativeUtil SetPushRegistrationID " + registrationId));
		assertEquals(registrationId, device().optString("pushRegistrationID"));
	}

	@Test
	public void sendsInGamePushesToSeveralPlayers() throws Exception
	{
		int sent = PushServer.messages.size();
		Push.sendPushNotification("Help me", Arrays.asList("P-friend1", "P-friend2"), result -> answer[0] = result);
		assertTrue(HostRun.until(() -> answer[0] != null));
		Push.sendPushNotification("Raid", 7, Arrays.asList("P-friend3"), result -> answer[1] = result);
		assertTrue(HostRun.until(() -> answer[1] != null));
		assertTrue(((Result) answer[0]).isSuccess() && ((Result) answer[1]).isSuccess());
		assertEquals("[\"P-friend1\",\"P-friend2\"] {\"alert\":\"Help me\"}", PushServer.messages.get(sent).get("targetUserList") + " " + PushServer.messages.get(sent).get("payload"));
		assertEquals("[\"P-friend3\"] {\"alert\":\"Raid\",\"notificationID\":7}", PushServer.messages.get(sent + 1).get("targetUserList") + " " + PushServer.messages.get(sent + 1).get("payload"));
	}

	@Test
	public void sendWithoutPlayersOrMessageFails() throws Exception
	{
		int sent = PushServer.messages.size();
		Push.sendPushNotification("Hi", new ArrayList<String>(), result -> answer[0] = result);
		Push.sendPushNotification("", Arrays.asList("P-friend1"), result -> answer[1] = result);
		assertEquals(196610, ((Result) answer[0]).getCode());
		assertEquals(196610, ((Result) answer[1]).getCode());
		assertEquals(sent, PushServer.messages.size());
	}

	@Test
	public void inGamePushInForegroundShowsNotificationWithDefaultSound() throws Exception
	{
		Push.sendPushNotification("Help%20me", 12, Arrays.asList(playerID), result -> answer[0] = result);
		assertTrue(HostRun.until(() -> notification(12) != null));
		assertEquals("Soulking: Help me", text(notification(12)));
		assertEquals(Notification.DEFAULT_ALL, notification(12).defaults);
	}

	@Test
	public void campaignPushWithScreenOffShowsPopupAndNotificationWithItsSound() throws Exception
	{
		shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		PushServer.send("{\"pushId\":\"1001\",\"title\":\"Event\",\"alert\":\"Come%20back\",\"sound\":\"sheep.mp3\",\"popupType\":\"text\"}");
		assertTrue(HostRun.until(() -> popup() != null && notification(0) != null));
		assertEquals("Event: Come back", text(notification(0)));
		assertEquals("android.resource://com.zalvovan.soulking/raw/sheep", String.valueOf(notification(0).sound));
		assertEquals("Event", ((TextView) popup().findViewById(R.id.nm_push_title)).getText().toString());
		assertEquals("Come back", ((TextView) popup().findViewById(R.id.nm_push_message)).getText().toString());
	}

	@Test
	public void reservedPushWithALongIdIsScheduledThenCancelled() throws Exception
	{
		// campaign ids are longs: one past the int range still sets, then cancels, its alarm
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		String reserved = "{\"pushId\":\"3000000001\",\"alert\":\"Later\",\"reservedDate\":\"20991231120000\",\"reserveType\":";
		PushServer.send(reserved + "\"C\"}");
		assertTrue(HostRun.until(() -> shadowOf(alarms).getScheduledAlarms().size() == 1));
		assertEquals(Utils.getTime("20991231120000"), shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
		PushServer.send(reserved + "\"D\"}");
		assertTrue(HostRun.until(() -> shadowOf(alarms).getScheduledAlarms().isEmpty()));
	}

	View popup()
	{
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews())
			if (view.findViewById(R.id.nm_push_run) != null)
				return view;
		return null;
	}

	@Test
	public void usePushSetThenReadBack() throws Exception
	{
		Push.setUsePushNotification(false, result -> answer[0] = result);
		assertTrue(HostRun.until(() -> answer[0] != null));
		assertEquals(1, device().optInt("pushAllowFlag"));
		Push.getUsePushNotification((result, use) -> answer[1] = result.isSuccess() + " " + use);
		assertTrue(HostRun.until(() -> answer[1] != null));
		assertEquals("true false", answer[1]);
		assertEquals(-1, Push.setLocalNotification(1, "Energy full", 3, null, null));

		answer[0] = answer[1] = null;
		Push.setUsePushNotification(true, result -> answer[0] = result);
		assertTrue(HostRun.until(() -> answer[0] != null));
		Push.getUsePushNotification((result, use) -> answer[1] = result.isSuccess() + " " + use);
		assertTrue(HostRun.until(() -> answer[1] != null));
		assertEquals("true true", answer[1]);

		Push.setUsePushNotification(false, 5, result -> answer[0] = result);
		Push.setUsePushNotification(true, 6, result -> answer[0] = result);
		Push.getUsePushNotificationList((result, list) -> {
			String text = "";
			for (Push.UsePush usePush : list)
				text += usePush.getNotificationID() + "=" + usePush.isUse() + " ";
			answer[1] = text;
		});
		assertEquals("5=false 6=true ", answer[1]);
	}

	@Test
	public void disabledCategoryDropsItsPushesAndLocalNotifications() throws Exception
	{
		Push.setUsePushNotification(false, 8, result -> answer[0] = result);
		assertEquals(-1, Push.setLocalNotification(1, "Energy full", 8, null, null));
		answer[0] = null;
		Push.sendPushNotification("Off", 8, Arrays.asList(playerID), result -> answer[0] = result);
		assertTrue(HostRun.until(() -> answer[0] != null));
		Push.sendPushNotification("On", 9, Arrays.asList(playerID), result -> answer[1] = result);
		assertTrue(HostRun.until(() -> notification(9) != null));
		Thread.sleep(200);
		HostRun.system();
		assertNull(notification(8));
	}

	@Test
	public void localNotificationShowsAfterItsDelayAndCancelStopsIt() throws Exception
	{
		Map<String, Object> extras = new HashMap<String, Object>();
		extras.put("stage", 4);
		int shown = Push.setLocalNotification(1, "Energy full", 3, "whistle.mp3", extras);
		int cancelled = Push.setLocalNotification(1, "Never", 4, null, null);
		assertTrue(Push.cancelLocalNotification(cancelled));
		assertTrue(shown > 0 && cancelled > shown);
		assertNull(notification(3));
		assertTrue(HostRun.until(() -> notification(3) != null));
		assertEquals("Soulking: Energy full", text(notification(3)));
		assertEquals("android.resource://com.zalvovan.soulking/raw/whistle", String.valueOf(notification(3).sound));
		Thread.sleep(300);
		HostRun.system();
		assertNull(notification(4));
	}
}
