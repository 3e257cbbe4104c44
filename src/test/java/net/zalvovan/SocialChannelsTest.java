package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.ChannelServer;
import host.GameServer;
import host.HostRun;
import host.StandInServer;
import net.zalvovan.impl.EveryZalvovanImpl;
import net.zalvovan.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

// Social channels: connect/disconnect Kakao, Naver, EveryZalvovan, QQ, WeChat and CO through the Session, their
// auto sign-in, profiles, friends, Kakao messages and story posts, the MSDK pay values
@RunWith(RobolectricTestRunner.class)
public class SocialChannelsTest
{
	Activity activity;
	final Object[] got = new Object[3];

	@Before
	public void signIn() throws Exception
	{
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

	@Test
	public void connectAndDisconnectEachChannel() throws Exception
	{
		String[][] channels = { { "Kakao", "88001001" }, { "Naver", "31337001" }, { "QQ", "A1B2C3D4E5F60001" }, { "WeChat", "oWX0000000000001" }, { "CO", "CO0000000001" } };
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
	}

	@Test
	public void connectedChannelsSignInAgainAtTheNextSignIn() throws Exception
	{
		Map<Channel, Integer> signedIn = new HashMap<>();
		Session.getInstance().setChannelSignInListener((result, channel) -> signedIn.put(channel, result.getCode()));
		for (Channel channel : new Channel[] { Channel.Kakao, Channel.Naver, Channel.WeChat, Channel.CO })
			assertEquals(0, connect(channel).getCode());
		Session.getInstance().signIn((result, options) -> got[0] = result);
		assertEquals(0, result().getCode());
		assertTrue(HostRun.until(() -> signedIn.size() == 4));
		assertEquals(Map.of(Channel.Kakao, 0, Channel.Naver, 0, Channel.WeChat, 0, Channel.CO, 0), signedIn);
	}

	// the login page of connectToChannel(EveryZalvovan) arrives at url (null: the user goes back)
	void everyZalvovanLogin(String url) throws Exception
	{
		Session.getInstance().connectToChannel(Channel.EveryZalvovan, (result, options) -> got[0] = result);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Activity page = Robolectric.buildActivity(EveryZalvovanImpl.SignInActivity.class, started.intent).setup().get();
		WebView webView = page.findViewById(Utils.getViewId(page, "nm_sign_activity_webview"));
		assertEquals(StandInServer.url() + "/everyZalvovan/login", webView.getUrl());
		if (url == null)
			page.findViewById(Utils.getViewId(page, "nm_base_header_backpress_button")).performClick();
		else
			shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		assertTrue(page.isFinishing());
		Session.getInstance().onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	@Test
	public void everyZalvovanSignsInOnItsLoginPageThenAnswersProfileAndFriends() throws Exception
	{
		everyZalvovanLogin(ChannelServer.login("tester", "1234"));
		assertEquals(0, result().getCode());
		assertEquals("EZ0000001", Session.getInstance().getChannelID(Channel.EveryZalvovan));
		String friendPlayer = GameServer.link("0", "EZ0000002");

		EveryZalvovan.requestMyProfile((result, profile) -> { got[1] = profile; got[0] = result; });
		assertEquals(0, result().getCode());
		EveryZalvovan.EveryZalvovanProfile me = (EveryZalvovan.EveryZalvovanProfile) got[1];
		assertEquals("zalvovan tester|hello|" + Session.getInstance().getPlayerID(), me.getNickname() + "|" + me.getStatusMessage() + "|" + me.getPlayerID());

		EveryZalvovan.requestFriends((result, app, others) -> { got[1] = app; got[2] = others; got[0] = result; });
		assertEquals(0, result().getCode());
		assertEquals("[Haneul " + friendPlayer + "]", names(got[1]));
		assertEquals("[Dami null]", names(got[2]));

		// the next sign-in signs the account in again with the kept persistent token
		Session.getInstance().setChannelSignInListener((result, channel) -> got[1] = channel + " " + result.getCode());
		Session.getInstance().signIn((result, options) -> got[0] = result);
		assertEquals(0, result().getCode());
		assertTrue(HostRun.until(() -> "EveryZalvovan 0".equals(got[1])));

		Session.getInstance().disconnectFromChannel(Channel.EveryZalvovan, result -> got[0] = result);
		assertEquals(0, result().getCode());
		EveryZalvovan.requestMyProfile((result, profile) -> got[0] = result);
		assertEquals(196609, result().getCode());
	}

	static String names(Object profiles)
	{
		StringBuilder names = new StringBuilder();
		for (Object profile : (List<?>) profiles)
			names.append(names.length() == 0 ? "" : ", ").append(profile.toString().replaceAll(".*nickname=([^,}]*).*", "$1")).append(' ')
					.append(profile.toString().replaceAll(".*playerID=([^,]*).*", "$1"));
		return "[" + names + "]";
	}

	@Test
	public void everyZalvovanLoginCancelledOrWithAnUnknownTokenFails() throws Exception
	{
		everyZalvovanLogin(null);
		assertEquals(131073, result().getCode());
		everyZalvovanLogin(StandInServer.url() + "/everyZalvovan/login/done?persistentSignToken=forged");
		assertEquals(65538, result().getCode());
		assertNull(Session.getInstance().getChannelID(Channel.EveryZalvovan));
	}

	@Test
	public void kakaoProfileAndFriends() throws Exception
	{
		assertEquals(0, connect(Channel.Kakao).getCode());
		String friendPlayer = GameServer.link("2", "88001002");

		Kakao.requestMyProfile((result, profile) -> { got[1] = profile; got[0] = result; });
		assertEquals(0, result().getCode());
		Kakao.KakaoProfile me = (Kakao.KakaoProfile) got[1];
		assertEquals("88001001 kakao tester h88001001 " + Session.getInstance().getPlayerID(), me.getKakaoID() + " " + me.getNickname() + " " + me.getHashedUserKey() + " " + me.getPlayerID());

		Kakao.requestFriends((result, app, others) -> { got[1] = app; got[2] = others; got[0] = result; });
		assertEquals(0, result().getCode());
		assertEquals("[Minsu " + friendPlayer + "]", names(got[1]));
		assertEquals("[Jiwoo null]", names(got[2]));
	}

	@Test
	public void kakaoMessagesStoryExecuteUrlAndUnregister() throws Exception
	{
		assertEquals(0, connect(Channel.Kakao).getCode());
		com.kakao.api.Kakao.sentMessages.clear();
		Kakao.KakaoProfile friend = new Kakao.KakaoProfile();
		friend.setKakaoID("88001002");
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Kakao.sendMessage(friend, "1001", "stage=3", Map.of("name", "tester"), result -> got[0] = result);
		assertEquals(0, result().getCode());
		Kakao.sendMessage(friend, "1002", image, "stage=4", Map.of(), result -> got[0] = result);
		assertEquals(0, result().getCode());
		assertEquals("1001 {name=tester} null, 1002 {} " + image, com.kakao.api.Kakao.sentMessages.get(0).get("template_id") + " " + com.kakao.api.Kakao.sentMessages.get(0).get("meta_info")
				+ " " + com.kakao.api.Kakao.sentMessages.get(0).get("image") + ", " + com.kakao.api.Kakao.sentMessages.get(1).get("template_id") + " "
				+ com.kakao.api.Kakao.sentMessages.get(1).get("meta_info") + " " + com.kakao.api.Kakao.sentMessages.get(1).get("image"));

		// Jiwoo blocks messages
		friend.setKakaoID("88001003");
		Kakao.sendMessage(friend, "1001", "stage=3", Map.of(), result -> got[0] = result);
		Result blocked = result();
		assertEquals("KAKAO_DOMAIN -17", blocked.getDomain() + " " + blocked.getCode());
		assertEquals(2, com.kakao.api.Kakao.sentMessages.size());

		Kakao.postStory(image, "I cleared stage 3", "stage=3", result -> got[0] = result);
		assertEquals(0, result().getCode());
		Map<String, Object> story = com.kakao.api.Kakao.postedStories.get(com.kakao.api.Kakao.postedStories.size() - 1);
		assertEquals("I cleared stage 3", story.get("message"));

		assertNull(Kakao.getExecuteUrl());
		activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kakao91234567://exec?stage=3")));
		assertEquals("kakao91234567://exec?stage=3", Kakao.getExecuteUrl());

		Kakao.unregister(result -> got[0] = result);
		assertEquals(0, result().getCode());
		Kakao.postStory(image, "again", "", result -> got[0] = result);
		assertEquals(-401, result().getCode());
	}

	@Test
	public void naverProfile() throws Exception
	{
		assertEquals(0, connect(Channel.Naver).getCode());
		Naver.requestMyProfile((result, profile) -> { got[1] = profile; got[0] = result; });
		assertEquals(0, result().getCode());
		Naver.NaverProfile me = (Naver.NaverProfile) got[1];
		assertEquals("31337001 tester@naver.com naver tester FEMALE", me.getNaverID() + " " + me.getEmail() + " " + me.getNickname() + " " + me.getGender());
		assertEquals(Session.getInstance().getPlayerID(), me.getPlayerID());
	}

	@Test
	public void qqAndWeChatProfilesFriendsAndPayValues() throws Exception
	{
		assertEquals(0, connect(Channel.QQ).getCode());
		String friendPlayer = GameServer.link("9", "A1B2C3D4E5F60003");
		QQ.requestMyProfile((result, profile) -> { got[1] = profile; got[0] = result; });
		assertEquals(0, result().getCode());
		assertEquals("qq tester 广东 " + Session.getInstance().getPlayerID(), ((QQ.QQProfile) got[1]).getNickname() + " " + ((QQ.QQProfile) got[1]).getProvince() + " " + ((QQ.QQProfile) got[1]).getPlayerID());
		QQ.requestFriends((result, app, others) -> { got[1] = app; got[2] = others; got[0] = result; });
		assertEquals(0, result().getCode());
		assertEquals("[小红 " + friendPlayer + "] [小明 null]", names(got[1]) + " " + names(got[2]));
		assertTrue(MSDK.getPayToken().startsWith("pay-"));
		assertTrue(MSDK.getPf("cinfo").endsWith("-cinfo"));

		assertEquals(0, connect(Channel.WeChat).getCode());
		WeChat.requestFriends((result, app, others) -> { got[1] = app; got[2] = others; got[0] = result; });
		assertEquals(0, result().getCode());
		assertEquals("[] [阿强 null]", names(got[1]) + " " + names(got[2]));
		assertTrue(MSDK.getPayToken().startsWith("access-"));
		assertNotNull(MSDK.getPfKey());
		// MSDK keeps one login: QQ's queries fail once WeChat signed in
		QQ.requestMyProfile((result, profile) -> { got[1] = profile; got[0] = result; });
		assertEquals("MSDK_DOMAIN", result().getDomain());
	}

	@Test
	public void profilesBeforeConnectingAreNotSignedIn() throws Exception
	{
		Kakao.requestMyProfile((result, profile) -> got[0] = result);
		assertEquals(196609, result().getCode());
		Naver.requestMyProfile((result, profile) -> got[0] = result);
		assertEquals(196609, result().getCode());
		EveryZalvovan.requestFriends((result, app, others) -> got[0] = result);
		assertEquals(196609, result().getCode());
		WeChat.requestMyProfile((result, profile) -> got[0] = result);
		assertEquals(196609, result().getCode());
	}
}
