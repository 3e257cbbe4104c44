package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import host.GameServer;
import host.HostRun;
import host.StandInServer;
import net.zalvovan.impl.SessionImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Session: create, guest sign-in, OTP, reset, region, pause refresh, cipher keys and the channel connect options
@RunWith(RobolectricTestRunner.class)
public class SessionTest
{
	Activity activity;
	final Object[] got = new Object[3];

	@Before
	public void create() throws Exception
	{
		StandInServer.start();
		GameServer.reset();
		Configuration.setContext(RuntimeEnvironment.getApplication());
		Configuration.setGMC2Url(StandInServer.url() + "/gmc2");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	Result signIn() throws Exception
	{
		got[0] = null;
		Session.getInstance().signIn((result, options) -> { got[0] = result; got[1] = options; });
		assertTrue(HostRun.until(() -> got[0] != null));
		return (Result) got[0];
	}

	@Test
	public void createThenGuestSignIn() throws Exception
	{
		assertTrue(Session.createSession(activity));
		assertEquals(0, signIn().getCode());
		String playerID = Session.getInstance().getPlayerID();
		assertTrue(GameServer.players.containsKey(playerID));
		assertEquals(playerID, GameServer.tokens.get(Session.getInstance().getGameToken()));
		String token = Session.getInstance().getGameToken();
		assertEquals(0, signIn().getCode());
		assertEquals(playerID, Session.getInstance().getPlayerID());
		assertNotEquals(token, Session.getInstance().getGameToken());
	}
}
