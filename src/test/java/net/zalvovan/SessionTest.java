package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.List;

import host.GameServer;
import host.HostRun;
import host.StandInServer;
import net.zalvovan.Session.ChannelConnectOption;
import net.zalvovan.Session.ChannelConnectOptionType;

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
	static final String CO_USER = "CO0000000001"; // the CO SDK stand-in's test account
	boolean created;
	Session session;
	final Object[] got = new Object[2]; // answers of a listener: got[0] (the Result) is set last

	@Before
	public void create() throws Exception
	{
		StandInServer.start();
		GameServer.reset();
		Configuration.setContext(RuntimeEnvironment.getApplication());
		Configuration.setGMC2Url(StandInServer.url() + "/gmc2");
		created = Session.createSession(Robolectric.buildActivity(Activity.class).setup().get());
		session = Session.getInstance();
		session.resetSession(); // the SDK is a singleton: start each test as a new device
	}

	void await() throws Exception
	{
		assertTrue(HostRun.until(() -> got[0] != null));
	}

	Result signIn() throws Exception
	{
		got[0] = null;
		session.signIn((result, options) -> { got[1] = options; got[0] = result; });
		await();
		return (Result) got[0];
	}

	@SuppressWarnings("unchecked")
	List<ChannelConnectOption> connectCO(int expectedCode) throws Exception
	{
		got[0] = null;
		session.connectToChannel(Channel.CO, (result, options) -> { got[1] = options; got[0] = result; });
		await();
		assertEquals(expectedCode, ((Result) got[0]).getCode());
		return (List<ChannelConnectOption>) got[1];
	}

	Result select(ChannelConnectOption option) throws Exception
	{
		got[0] = null;
		session.selectChannelConnectOption(option, result -> got[0] = result);
		await();
		return (Result) got[0];
	}

	@Test
	public void createThenGuestSignIn() throws Exception
	{
		assertTrue(created);
		assertEquals(0, signIn().getCode());
		String playerID = session.getPlayerID(), token = session.getGameToken();
		assertEquals(playerID, GameServer.tokens.get(token));
		assertEquals(0, signIn().getCode());
		assertEquals(playerID, session.getPlayerID());
		assertNotEquals(token, session.getGameToken());
	}

	@Test
	public void callsBeforeCreateOrSignInAndTwice() throws Exception
	{
		Field instance = Session.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertNull(Session.getInstance()); // the bridge has no session to sign in with
		Session.createSession(Robolectric.buildActivity(Activity.class).setup().get());
		session = Session.getInstance();
		session.issueOTP((result, otp, histories) -> got[0] = result);
		await();
		assertEquals(196609, ((Result) got[0]).getCode());
		final Result[] first = new Result[1];
		session.signIn((result, options) -> first[0] = result);
		assertEquals(196614, signIn().getCode());
		assertTrue(HostRun.until(() -> first[0] != null));
		assertEquals(0, first[0].getCode());
	}

	@Test
	public void otpMovesThePlayerToAnotherDevice() throws Exception
	{
		signIn();
		String owner = session.getPlayerID();
		got[0] = null;
		session.issueOTP((result, otp, histories) -> { got[1] = otp; got[0] = result; });
		await();
		String otp = (String) got[1];
		assertEquals(Session.OTP_LENGTH, otp.length());
		got[0] = null;
		session.requestOTPInfo(otp, (result, info, restrict) -> { got[1] = info; got[0] = result; });
		await();
		assertEquals(owner, ((Session.OTPInfo) got[1]).getPlayerID());
		session.resetSession();
		signIn();
		assertNotEquals(owner, session.getPlayerID());
		got[0] = null;
		session.copyPlayerIDWithOTP("WRONG0000", (result, restrict) -> got[0] = result);
		await();
		assertEquals(393217, ((Result) got[0]).getCode());
		got[0] = null;
		session.copyPlayerIDWithOTP(otp, (result, restrict) -> got[0] = result);
		await();
		assertEquals(0, ((Result) got[0]).getCode());
		assertEquals(owner, session.getPlayerID());
		assertNull(session.getGameToken());
		assertEquals(0, signIn().getCode());
		assertEquals(owner, GameServer.tokens.get(session.getGameToken()));
	}

	@Test
	public void resetGivesANewPlayer() throws Exception
	{
		signIn();
		String before = session.getPlayerID();
		session.resetSession();
		assertNull(session.getGameToken());
		signIn();
		assertNotEquals(before, session.getPlayerID());
		assertTrue(GameServer.players.containsKey(session.getPlayerID()));
	}

	@Test
	public void regionIsSetOnlyInManualMode() throws Exception
	{
		session.setRegion("jp");
		assertEquals("jp", session.getRegion());
		signIn();
		assertEquals("jp", GameServer.players.get(session.getPlayerID()).getString("gameRegion"));
		Configuration.setRegionMode("none");
		try
		{
			session.setRegion("us");
			assertEquals("jp", session.getRegion());
		}
		finally
		{
			Configuration.setRegionMode("manually");
		}
	}

	@Test
	public void pauseRefreshesOnlyWhenSignedIn() throws Exception
	{
		session.onPause();
		signIn();
		session.onPause();
		assertTrue(HostRun.until(() -> GameServer.refreshes.size() > 0));
		assertEquals(List.of(session.getPlayerID()), GameServer.refreshes);
	}

	@Test
	public void cipherUsesTheServersKeys() throws Exception
	{
		assertNull(session.getCipherData(CipherType.AES_128_CBC));
		signIn();
		Cipher aes = session.getCipherData(CipherType.AES_128_CBC), rc4 = session.getCipherData(CipherType.RC4_40);
		assertEquals(GameServer.players.get(session.getPlayerID()).getString("aesKey"), aes.getSecretKey());
		assertEquals(GameServer.players.get(session.getPlayerID()).getString("rc4Key"), rc4.getSecretKey());
		for (Cipher cipher : new Cipher[] { aes, rc4 })
		{
			String secret = cipher.encrypt("소울킹 gold=100");
			assertNotEquals("소울킹 gold=100", secret);
			assertEquals("소울킹 gold=100", cipher.decrypt(secret));
		}
	}

	@Test
	public void channelOfAnotherPlayerCancelUpdateLoad() throws Exception
	{
		signIn();
		String me = session.getPlayerID(), other = GameServer.link("11", CO_USER);
		List<ChannelConnectOption> options = connectCO(327682);
		assertEquals(ChannelConnectOptionType.Cancel, options.get(0).getType());
		assertEquals(0, select(options.get(0)).getCode());
		assertNull(session.getChannelID(Channel.CO));
		options = connectCO(327682);
		assertEquals(ChannelConnectOptionType.UpdateChannelConnection, options.get(1).getType());
		assertEquals(0, select(options.get(1)).getCode());
		assertEquals(CO_USER, GameServer.players.get(me).getString("coId"));
		assertEquals(me, session.getPlayerID());
		other = GameServer.link("11", CO_USER);
		options = connectCO(327682);
		assertEquals(ChannelConnectOptionType.LoadChannelConnection, options.get(2).getType());
		assertEquals(other, options.get(2).getPlayerID());
		assertEquals(0, select(options.get(2)).getCode());
		assertEquals(other, session.getPlayerID());
		assertEquals(other, GameServer.tokens.get(session.getGameToken()));
	}

	@Test
	public void playerWithAnotherChannelIDCreatesANewPlayer() throws Exception
	{
		signIn();
		String me = session.getPlayerID();
		GameServer.players.get(me).put("coId", "CO0000000099");
		List<ChannelConnectOption> options = connectCO(327683);
		assertEquals(ChannelConnectOptionType.CreateChannelConnection, options.get(2).getType());
		assertEquals(0, select(options.get(2)).getCode());
		assertNotEquals(me, session.getPlayerID());
		assertEquals(CO_USER, GameServer.players.get(session.getPlayerID()).getString("coId"));
		connectCO(0);
	}
}
