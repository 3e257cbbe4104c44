package com.zalvovan.soulking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.HostRun;
import host.StandInServer;
import net.zalvovan.Configuration;
import net.zalvovan.NMUnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The program's start: MainActivity launched as Unity does, then the game's calls through the bridge
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	PrintStream console;
	ActivityController<MainActivity> game;

	@Before
	public void launch() throws Exception
	{
		StandInServer.start();
		Configuration.setContext(RuntimeEnvironment.getApplication());
		Configuration.setGMC2Url(StandInServer.url() + "/gmc2");
		console = System.out;
		System.setOut(new PrintStream(out, true));
		MainActivity.actionReceiver = null;
		game = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void restore()
	{
		System.setOut(console);
	}

	@Test
	public void startsAndSignsInThroughTheBridge() throws Exception
	{
		assertTrue(out.toString().contains("NmssSa init com.zalvovan.soulking.MainActivity"));
		assertTrue((game.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(NMUnityPlayerActivity.nm_session_createSession("SessionCallback"));
		NMUnityPlayerActivity.nm_session_signIn(1);
		assertTrue(HostRun.until(() -> out.toString().contains("UnitySendMessage SessionCallback nm_session_signIn_callback 1$16$ZALVOVANS_DOMAIN$0$")));
	}

	@Test
	public void focusFollowsPauseResumeAndTheUnlock()
	{
		game.pause();
		// the last message to Unity (the stand-in servers print what they are handed as it arrives)
		assertTrue(out.toString().substring(out.toString().lastIndexOf("UnitySendMessage")).startsWith("UnitySendMessage SoundManager SetApplicationFocus false\n"));
		shadowOf((KeyguardManager) game.get().getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		game.resume().pause().resume();
		out.reset();
		game.get().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(game.get().getMainLooper()).idle();
		// registered once: one unlock, one message
		assertEquals(1, out.toString().split("SetApplicationFocus true").length - 1);
		assertTrue(out.toString().contains("Tracker received android.intent.action.USER_PRESENT"));
	}

	@Test
	public void installReferrerReachesTheTrackers()
	{
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(game.get().getPackageName()).putExtra("referrer", "adKey=77");
		game.get().sendBroadcast(referrer);
		shadowOf(game.get().getMainLooper()).idle();
		assertTrue(out.toString().contains("Tracker received com.android.vending.INSTALL_REFERRER adKey=77"));
		assertTrue(out.toString().contains("GrowMobileInstallReceiver received com.android.vending.INSTALL_REFERRER adKey=77"));
		assertEquals("77", net.zalvovan.impl.SessionDataManager.getAdKey(game.get()));
	}
}
