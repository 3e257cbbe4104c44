package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TimerTask;

import host.GameServer;
import host.HostRun;
import host.StandInServer;
import net.zalvovan.analytics.ReferralReceiver;
import net.zalvovan.impl.SessionDataManager;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.impl.log.LogManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// SDK core: configuration and its checks, game logs to the log server (and the resend of failed ones), app-launch attribution
@RunWith(RobolectricTestRunner.class)
public class CoreTest
{
	Activity activity;
	Context context;

	@Before
	public void create() throws Exception
	{
		StandInServer.start();
		GameServer.reset();
		context = RuntimeEnvironment.getApplication();
		Configuration.setContext(context);
		Configuration.setGMC2Url(StandInServer.url() + "/gmc2");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	void signIn() throws Exception
	{
		Session.createSession(activity);
		final Result[] got = new Result[1];
		Session.getInstance().signIn((result, options) -> got[0] = result);
		assertTrue(HostRun.until(() -> got[0] != null));
	}

	// the log entry with this I_LogId that reached the log server, or null
	JSONObject logEntry(int logID) throws Exception
	{
		for (JSONObject envelope : GameServer.logs.toArray(new JSONObject[0]))
			for (int i = 0; i < envelope.getJSONArray("I_LogDes").length(); i++)
				if (envelope.getJSONArray("I_LogDes").getJSONObject(i).getInt("I_LogId") == logID)
					return envelope.getJSONArray("I_LogDes").getJSONObject(i);
		return null;
	}

	String savedLogs()
	{
		return context.getSharedPreferences(LogManager.PREFS_NAME, Context.MODE_PRIVATE).getString(LogManager.PREFS_KEY, "");
	}

	@Test
	public void configurationFromXmlAndItsChecks() throws Exception
	{
		assertEquals("soulking", Configuration.getGameCode());
		assertEquals("manually", Configuration.getRegionMode());
		assertTrue(Session.createSession(activity));
		Configuration.setHttpTimeOutSec(0);
		assertEquals(15, Configuration.getHttpTimeOutSec());
		Configuration.setHttpTimeOutSec(30);
		assertEquals(30, Configuration.getHttpTimeOutSec());
		Configuration.setHttpTimeOutSec(15);
		Configuration.setZone("moon");
		try
		{
			assertFalse(Session.createSession(activity));
		}
		finally
		{
			Configuration.setZone("real");
		}
	}

	@Test
	public void gameLogReachesTheLogServer() throws Exception
	{
		signIn();
		Log.sendGameLog(7001, 3, "12", Map.of("I_Gold", 100));
		assertTrue(HostRun.until(() -> GameServer.logs.toString().contains("7001")));
		JSONObject entry = logEntry(7001);
		assertEquals(3, entry.getInt("I_LogDetailId"));
		assertEquals(100, entry.getInt("I_Gold"));
		assertEquals(Session.getInstance().getPlayerID(), entry.getString("I_PID"));
	}

	@Test
	public void failedGameLogIsSavedAndSentLater() throws Exception
	{
		signIn();
		GameServer.logServerDown = true;
		Log.sendGameLog(7002, 1, "1", Map.of());
		assertTrue(HostRun.until(() -> savedLogs().contains("7002")));
		assertNull(logEntry(7002));
		GameServer.logServerDown = false;
		Field task = LogManager.class.getDeclaredField("task"); // the resend timer's next run, without waiting a minute
		task.setAccessible(true);
		((TimerTask) task.get(LogManager.getInstance())).run();
		assertTrue(HostRun.until(() -> !savedLogs().contains("7002")));
		assertEquals(1, logEntry(7002).getInt("I_LogDetailId"));
	}

	@Test
	public void installReferrerIsReportedAtLaunch() throws Exception
	{
		signIn();
		new ReferralReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dpromo%26adKey%3D77"));
		assertEquals("77", SessionDataManager.getAdKey(context));
		SessionImpl.getInstance().sendAppLaunch();
		assertTrue(HostRun.until(() -> SessionDataManager.getAdKey(context) == null));
		assertEquals("77", GameServer.attributions.get(0).getString("adKey"));
		assertEquals("launch", GameServer.attributions.get(0).getString("kind"));
	}
}
