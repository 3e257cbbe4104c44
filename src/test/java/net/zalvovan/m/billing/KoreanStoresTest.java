package net.zalvovan.m.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.feelingk.lguiab.LguIAPLib;
import com.kakao.api.KakaoPayment;
import com.kt.olleh.inapp.KTInAppActivity;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.skplanet.dodo.IapPlugin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;

import host.HostRun;
import host.StandInServer;
import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.ext.NativeProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The Korean stores through NativeProxy: each store's unpaid answer (no transaction), a paid one set by the test
// (saved and reported), consumeItems; MarbleStore and NMPay pay on their web pages and keep pending payments
@RunWith(RobolectricTestRunner.class)
public class KoreanStoresTest
{
	static final PrintStream stdout = System.out;
	static final String ITEM = "{\"productId\":\"gem_100\",\"userNo\":\"88001001\",\"applicationKey\":\"kakao-key\",\"accessToken\":\"token-1\","
			+ "\"PlatformCD\":\"NM\",\"PlatformID\":\"100001\",\"CountryCD\":\"KR\",\"accountSeq\":\"100001\",\"ChannelSiteCD\":\"NM\",\"locale\":\"ko_KR\"}";
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Activity game;

	@Before
	public void setUp() throws Exception
	{
		StandInServer.start();
		System.setOut(new PrintStream(out, true));
		game = Robolectric.buildActivity(Activity.class).setup().get();
		IapPlugin.paid = KTInAppActivity.paid = LguIAPLib.paid = NIAPActivity.paid = KakaoPayment.paid = false;
	}

	@After
	public void tearDown()
	{
		System.setOut(stdout);
	}

	JSONObject unity(String method) throws Exception
	{
		String last = null;
		for (String line : out.toString().split("\n"))
			if (line.startsWith("UnitySendMessage GO " + method + " "))
				last = line.substring(("UnitySendMessage GO " + method + " ").length());
		return last == null ? null : new JSONObject(last);
	}

	boolean saved(long tid)
	{
		if (DataManager.loadTransactions(game) != null)
			for (Purchase p : DataManager.loadTransactions(game))
				if (p.getTransactionId() == tid)
					return true;
		return false;
	}

	void store(String type, String appId) throws Exception
	{
		NativeProxy.createIAP(type, true, "GO", "create");
		assertEquals(0, unity("create").getInt("code"));
		NativeProxy.initialize(game, appId, "GO", "init");
	}

	// buys and returns the store screen raven started (run as Android would)
	Activity buy(long tid) throws Exception
	{
		out.reset();
		NativeProxy.purchase(game, ITEM, tid, "GO", "buy");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		return screen.get();
	}

	// the store's answer to Unity: its code, with the transaction saved or not
	int bought(long tid, boolean paid) throws Exception
	{
		assertTrue(HostRun.until(() -> out.toString().contains("GO buy")));
		assertEquals(paid, saved(tid));
		return unity("buy").getInt("code");
	}

	void consume(long tid) throws Exception
	{
		NativeProxy.consumeItems(game, "[{\"transactionId\":" + tid + ",\"itemId\":\"gem_100\"}]", "GO", "consume");
		assertTrue(HostRun.until(() -> out.toString().contains("GO consume")));
		assertEquals(0, unity("consume").getInt("code"));
		assertFalse(saved(tid));
	}

	@Test
	public void tStore() throws Exception
	{
		store("TStore", "com.zalvovan.soulking");
		buy(8101);
		assertEquals(3, bought(8101, false));
		IapPlugin.paid = true;
		buy(8102);
		assertEquals(0, bought(8102, true));
		consume(8102);
		assertTrue(IapPlugin.commands.get(IapPlugin.commands.size() - 1).contains("\"item_use\""));
	}

	@Test
	public void ollehMarket() throws Exception
	{
		store("OllehMarket", "com.zalvovan.soulking");
		buy(8201);
		assertEquals(3, bought(8201, false));
		KTInAppActivity.paid = true;
		buy(8202);
		assertEquals(0, bought(8202, true));
		consume(8202);
	}

	@Test
	public void uPlusAppMarket() throws Exception
	{
		store("UPlusAppMarket", "com.zalvovan.soulking");
		buy(8301);
		assertEquals(5, bought(8301, false));
		LguIAPLib.paid = true;
		buy(8302);
		assertEquals(0, bought(8302, true));
		consume(8302);
	}

	@Test
	public void nStoreNeedsTheNaverAppStore() throws Exception
	{
		store("NStore", "com.zalvovan.soulking");
		assertEquals("AppStore Not Installed", unity("init").getString("msg"));
		PackageInfo appstore = new PackageInfo();
		appstore.packageName = "com.nhn.android.appstore";
		appstore.versionCode = 120;
		shadowOf(game.getPackageManager()).installPackage(appstore);
		NativeProxy.initialize(game, "com.zalvovan.soulking", "GO", "init");
		assertEquals(0, unity("init").getInt("code"));
		buy(8401);
		assertEquals(5, bought(8401, false));
		NIAPActivity.paid = true;
		buy(8402);
		assertEquals(0, bought(8402, true));
		consume(8402);
	}

	@Test
	public void kakaoMarket() throws Exception
	{
		store("KakaoMarket", "88001");
		for (long tid : new long[] { 8501, 8502 })
		{
			Activity screen = buy(tid);
			Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Activity kakao = Robolectric.buildActivity(KakaoPayment.class, payment).setup().get();
			shadowOf(screen).receiveResult(payment, shadowOf(kakao).getResultCode(), shadowOf(kakao).getResultIntent());
			assertEquals(tid == 8501 ? 5 : 0, bought(tid, tid == 8502));
			KakaoPayment.paid = true;
		}
		consume(8502);
	}

	static WebView web(Activity screen)
	{
		try
		{
			return HostRun.heldWebView(screen);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	// the screen has posted its payment page (its WvHelper holds the page's url)
	static boolean posted(Activity screen)
	{
		try
		{
			android.view.View helper = web(screen);
			while (!helper.getClass().getSimpleName().equals("WvHelper"))
				helper = (android.view.View) helper.getParent();
			java.lang.reflect.Field url = helper.getClass().getDeclaredField("mBaseUrl");
			url.setAccessible(true);
			return url.get(helper) != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// the payment page arrives at url (the WebView is attached on the first page)
	void page(Activity screen, String url) throws Exception
	{
		WebView web = web(screen);
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	void webStore(String type, String host, long tid) throws Exception
	{
		store(type, "com.zalvovan.soulking");
		Activity screen = buy(tid);
		assertTrue(HostRun.until(() -> posted(screen)));
		page(screen, host + "/Service/Payment/Main.aspx");
		screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(3, bought(tid, false));

		Activity paying = buy(tid + 1);
		HostRun.until(() -> posted(paying));
		page(paying, host + "/Service/Payment/Main.aspx");
		String answer = new JSONObject().put("transactionId", tid + 1).put("productId", "gem_100").put("amount", 1100)
				.put("transactionIdOnMarket", "M" + tid).put("signature", "sig").put("displaymsg", "Thanks").toString();
		page(paying, host + "/Service/Payment/Success.aspx?x=" + URLEncoder.encode(answer, "UTF-8"));
		assertEquals(0, bought(tid + 1, true));
		consume(tid + 1);

		// a phone (ARS) payment the page started is pending: the next initialize says to continue it
		Activity pending = buy(tid + 2);
		HostRun.until(() -> posted(pending));
		page(pending, host + "/Service/Payment/Main.aspx");
		Object bridge = shadowOf(web(pending)).getJavascriptInterface("NMIAP");
		bridge.getClass().getMethod("requestPhoneCall", String.class, String.class, String.class, String.class).invoke(bridge, "0601234567", "gem_100", "ars-1", "30");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		NativeProxy.initialize(game, "com.zalvovan.soulking", "GO", "init");
		assertEquals(11, unity("init").getInt("code"));
	}

	@Test
	public void marbleStore() throws Exception
	{
		webStore("MarbleStore", "https://storepay.shop.example", 8601);
	}

	@Test
	public void nmPay() throws Exception
	{
		webStore("NMPay", "https://nmpay.zalvovan.net", 8701);
	}
}
