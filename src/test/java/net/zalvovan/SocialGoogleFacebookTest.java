package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import host.GameServer;
import host.HostRun;
import host.StandInServer;
import com.zalvovan.soulking.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Facebook and Google+ channels: connect/disconnect through the Session, the Facebook login permissions, profiles,
// friends with their player ids, invites, inviters, photo and feed posts; Google+ profile and circles
@RunWith(RobolectricTestRunner.class)
public class SocialGoogleFacebookTest
{
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	static PrintStream tee;
	Activity activity;
	final Object[] got = new Object[3];

	@Before
	public void signIn() throws Exception
	{
		if (System.out != tee)
			System.setOut(tee = new PrintStream(new OutputStream()
			{
				final PrintStream console = System.out;

				public void write(int b)
				{
					printed.write(b);
					console.write(b);
				}
			}, true));
		if (com.facebook.Session.getActiveSession() != null)
			com.facebook.Session.getActiveSession().closeAndClearTokenInformation();
		StandInServer.start();
		GameServer.reset();
		Configuration.setContext(RuntimeEnvironment.getApplication());
		Configuration.setGMC2Url(StandInServer.url() + "/gmc2");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(Session.createSession(activity));
		Session.getInstance().signIn((result, options) -> got[0] = result);
		assertEquals(0, result().getCode());
	}

	// waits for got[0] (the answer's Result), then clears it for the next call
	Result result() throws Exception
	{
		assertTrue(HostRun.until(() -> got[0] != null));
		Result result = (Result) got[0];
		got[0] = null;
		return result;
	}

	Result connect(Channel channel) throws Exception
	{
		Session.getInstance().connectToChannel(channel, (result, options) -> got[0] = result);
		return result();
	}

	@SuppressWarnings("unchecked")
	<T> T answer(int code) throws Exception
	{
		assertEquals(code, result().getCode());
		return (T) got[1];
	}

	static String toString(List<Facebook.FacebookProfile> profiles)
	{
		String text = "";
		for (Facebook.FacebookProfile profile : profiles)
			text += profile.getPlayerID() + "/" + profile.getFacebookID() + "/" + profile.getName() + " ";
		return text.trim();
	}

	@Test
	public void connectAndDisconnectFacebookAndGooglePlus() throws Exception
	{
		String[][] channels = { { "Facebook", "100001" }, { "GooglePlus", "200001" } };
		for (String[] channel : channels)
		{
			Channel c = Channel.valueOf(channel[0]);
			assertEquals(channel[0], 0, connect(c).getCode());
			assertEquals(channel[1], Session.getInstance().getChannelID(c));
			assertEquals(channel[1], GameServer.players.get(Session.getInstance().getPlayerID()).getString(c.getIdKey()));
			Session.getInstance().disconnectFromChannel(c, result -> got[0] = result);
			assertEquals(0, result().getCode());
			assertNull(Session.getInstance().getChannelID(c));
		}
		assertFalse(com.facebook.Session.getActiveSession().isOpened());
	}

	@Test
	public void facebookLoginAsksTheAddedPermissions() throws Exception
	{
		Facebook.addPermissions(new ArrayList<String>(Arrays.asList("user_birthday")));
		assertEquals(0, connect(Channel.Facebook).getCode());
		assertEquals(Arrays.asList("user_birthday", "user_friends", "email"), Facebook.facebookPermissions);
		assertTrue(printed.toString().contains("Facebook login Soulking Tester permissions [user_birthday, user_friends, email]"));
	}

	@Test
	public void facebookMyProfile() throws Exception
	{
		connect(Channel.Facebook);
		Facebook.requestMyProfile((result, profile) -> { got[1] = profile; got[0] = result; });
		Facebook.FacebookProfile profile = answer(0);
		assertEquals(Session.getInstance().getPlayerID() + "/100001/Soulking Tester", toString(Arrays.asList(profile)));
	}

	@Test
	public void facebookFriendsWhoPlayGetTheirPlayerID() throws Exception
	{
		String mina = GameServer.link("1", "100002");
		connect(Channel.Facebook);
		Facebook.requestFriends((result, friends) -> { got[1] = friends; got[0] = result; });
		assertEquals(mina + "/100002/Mina Park /100003/Joon Lee", toString(answer(0)));
	}

	// the requests dialog's page arrives at url (null: the user goes back)
	Result invite(String url) throws Exception
	{
		Facebook.inviteFriends("Come and play", "Invite", (result, ids) -> { got[1] = ids; got[0] = result; });
		assertTrue(HostRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(page.getUrl(), page.getUrl().startsWith("https://m.facebook.com/dialog/apprequests?app_id=0&access_token=EAAB"));
		assertTrue(page.getUrl().contains("&message=Come%20and%20play") && page.getUrl().contains("&title=Invite"));
		if (url == null)
			dialog.onBackPressed();
		else
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		return result();
	}

	@Test
	public void facebookInviteGivesTheInvitedIDs() throws Exception
	{
		connect(Channel.Facebook);
		assertEquals(0, invite("fbconnect://success?request=7001&to%5B0%5D=100002&to%5B1%5D=100003").getCode());
		assertEquals(Arrays.asList("100002", "100003"), got[1]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, invite("fbconnect://success?request=7002&to[0]=100002").getCode());
		assertEquals(Arrays.asList("100002"), got[1]);
	}

	@Test
	public void facebookInviteCancelled() throws Exception
	{
		connect(Channel.Facebook);
		assertEquals(131073, invite(null).getCode());
		assertEquals(131073, invite("fbconnect://success?error_code=4201&error_message=User+canceled").getCode());
		assertEquals(65538, invite("fbconnect://success?error_code=100&error_message=Bad+request").getCode());
	}

	@Test
	public void facebookInvitersWithTheirPlayerIDs() throws Exception
	{
		String mina = GameServer.link("1", "100002");
		connect(Channel.Facebook);
		Facebook.requestInviters((result, inviters) -> { got[1] = inviters; got[0] = result; });
		assertTrue(toString(answer(0)).startsWith(mina + "/100002/Mina Park"));
	}

	@Test
	public void facebookDeleteInvitersByPlayerID() throws Exception
	{
		String mina = GameServer.link("1", "100002");
		connect(Channel.Facebook);
		// Joon and Hana don't play: both have player id "", and both their requests go
		Facebook.deleteInviters(Arrays.asList(""), result -> got[0] = result);
		assertEquals(0, result().getCode());
		Facebook.requestInviters((result, inviters) -> { got[1] = inviters; got[0] = result; });
		assertEquals(mina + "/100002/Mina Park", toString(answer(0)));
	}

	@Test
	public void facebookPostPhoto() throws Exception
	{
		connect(Channel.Facebook);
		Facebook.postPhoto("My castle", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), result -> got[0] = result);
		assertEquals(0, result().getCode());
		assertTrue(printed.toString().matches("(?s).*Facebook me/photos 100001_\\d+ [^\n]*message=My castle.*"));
		Facebook.postPhoto("No picture", null, result -> got[0] = result);
		assertEquals(65538, result().getCode());
	}

	@Test
	public void facebookPostStatusUpdate() throws Exception
	{
		connect(Channel.Facebook);
		Facebook.postStatusUpdate("Level 10!", "Soulking", null, "https://soulking.example/", "caption", "desc", result -> got[0] = result);
		assertEquals(0, result().getCode());
		assertTrue(printed.toString().matches("(?s).*Facebook me/feed 100001_\\d+ [^\n]*message=Level 10!.*"));
	}

	@Test
	public void facebookPostStatusUpdateWithExtras() throws Exception
	{
		connect(Channel.Facebook);
		Facebook.postStatusUpdate("Soulking", "https://soulking.example/p.png", "https://soulking.example/", null, null, Map.of("ref", "raid"), result -> got[0] = result);
		assertEquals(0, result().getCode());
		assertTrue(printed.toString().contains("ref=raid"));
	}

	@Test
	public void callsBeforeConnectingAnswerNotLoggedIn() throws Exception
	{
		Facebook.requestMyProfile((result, profile) -> got[0] = result);
		assertEquals(196609, result().getCode());
		Facebook.postStatusUpdate("Hi", null, null, null, null, (String) null, result -> got[0] = result);
		assertEquals(196609, result().getCode());
		GooglePlus.requestMyProfile((result, profile) -> got[0] = result);
		assertEquals(196609, result().getCode());
		GooglePlus.requestFriends((result, app, others) -> got[0] = result);
		assertEquals(196609, result().getCode());
	}

	@Test
	public void googlePlusMyProfile() throws Exception
	{
		connect(Channel.GooglePlus);
		GooglePlus.requestMyProfile((result, profile) -> { got[1] = profile; got[0] = result; });
		GooglePlus.GooglePlusProfile profile = answer(0);
		assertEquals("200001 Soulking Tester MALE " + Session.getInstance().getPlayerID(), profile.getGooglePlusID() + " " + profile.getNickname() + " " + profile.getGender() + " " + profile.getPlayerID());
	}

	@Test
	public void googlePlusCirclesWhoPlayGetTheirPlayerID() throws Exception
	{
		String mina = GameServer.link("5", "200002");
		connect(Channel.GooglePlus);
		GooglePlus.requestFriends((result, app, others) -> { got[1] = app; got[2] = others; got[0] = result; });
		List<GooglePlus.GooglePlusProfile> app = answer(0);
		assertEquals(1, app.size());
		assertEquals(mina + " Mina Park FEMALE", app.get(0).getPlayerID() + " " + app.get(0).getNickname() + " " + app.get(0).getGender());
		assertEquals(2, ((List<?>) got[2]).size());
	}

	// Play Games through MainActivity: a report answers hash&success&id, and hash&false&id before Google+ is connected
	@Test
	public void achievementAndLeaderboardReports() throws Exception
	{
		Session.getInstance().disconnectFromChannel(Channel.GooglePlus, result -> got[0] = result);
		result();
		MainActivity.Soulking_Native_AchievementReport(77, "ach_first");
		connect(Channel.GooglePlus);
		MainActivity.Soulking_Native_AchievementReport(78, "ach_first");
		MainActivity.Soulking_Native_LeaderboardReport(79, "lb_score", 1200);
		assertTrue(HostRun.until(() -> printed.toString().contains("NativeUtil OnLeaderboardReport 79&true&lb_score")));
		assertTrue(printed.toString().contains("NativeUtil OnAchievementReport 77&false&ach_first"));
		assertTrue(printed.toString().contains("NativeUtil OnAchievementReport 78&true&ach_first"));
	}

	@Test
	public void achievementAndLeaderboardScreens() throws Exception
	{
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		connect(Channel.GooglePlus);
		MainActivity.Soulking_Native_ShowAchievementUI();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(main).getNextStartedActivityForResult().intent.getAction());
		MainActivity.Soulking_Native_ShowLeaderboardUI();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(main).getNextStartedActivityForResult().intent.getAction());
	}
}
