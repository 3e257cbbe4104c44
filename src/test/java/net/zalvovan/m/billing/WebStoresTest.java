package net.zalvovan.m.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.ext.NativeProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

// raven's web stores (12Call, TrueMoney, True, Cayenne, FET) through NativeProxy: the payment page's request, the
// page's redirects (error page, bridge, back: no purchase; success page: a saved purchase) and a bad itemInfo
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebStoresTest.PostingWebView.class)
public class WebStoresTest
{
	// Robolectric's WebView keeps no POST: this one keeps the last
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView
	{
		String post;

		@Implementation
		protected void postUrl(String url, byte[] data)
		{
			loadUrl(url);
			post = new String(data);
		}
	}

	static final PrintStream stdout = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Activity game;

	@Before
	public void setUp()
	{
		System.setOut(new PrintStream(out, true));
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown()
	{
		System.setOut(stdout);
	}

	// Unity's calls; the store's screen then runs as Android runs it
	Activity buy(String store, String itemInfo, long tid) throws Exception
	{
		out.reset();
		NativeProxy.createIAP(store, false, "GO", "create");
		NativeProxy.initialize(game, "soulking", "GO", "init");
		NativeProxy.purchase(game, itemInfo, tid, "GO", "buy");
		assertTrue(out.toString().contains("UnitySendMessage GO init {\"code\":0,"));
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	// the store's payment WebView
	WebView page(Activity store) throws Exception
	{
		Field helper = store.getClass().getDeclaredField("mHelper");
		helper.setAccessible(true);
		ViewGroup view = (ViewGroup) helper.get(store);
		return (WebView) view.getChildAt(view.getChildCount() - 1);
	}

	// the page arrives at url (the payment site's redirect)
	void arrive(Activity store, String url) throws Exception
	{
		shadowOf(page(store)).getWebViewClient().onPageFinished(page(store), url);
	}

	// the page calls its RAVEN bridge
	void js(Activity store, String method, Object... args) throws Exception
	{
		Object bridge = shadowOf(page(store)).getJavascriptInterface("RAVEN");
		for (Method m : bridge.getClass().getMethods())
			if (m.getName().equals(method))
				m.invoke(bridge, args);
		shadowOf(Looper.getMainLooper()).idle();
	}

	JSONObject bought() throws Exception
	{
		String s = out.toString();
		return new JSONObject(s.substring(s.indexOf("UnitySendMessage GO buy ") + 24).split("\n")[0]);
	}

	int saved()
	{
		return DataManager.loadTransactions(game) == null ? 0 : DataManager.loadTransactions(game).size();
	}

	// 12Call and TrueMoney: GET of the order to Main.aspx; errors through the RAVEN bridge or back; success page x=JSON
	void thaiStore(String store, String type, String page) throws Exception
	{
		String info = "{\"productId\":\"gem100\",\"userNo\":\"5501\",\"method\":\"" + store + "\"}";
		int before = saved();
		Activity s = buy(store, info, 900011);
		Uri request = Uri.parse(shadowOf(page(s)).getLastLoadedUrl());
		assertEquals(page, request.buildUpon().clearQuery().build().toString());
		assertEquals("900011|5501|soulking|" + store + "|gem100", request.getQueryParameter("CP_ORDER_NO") + "|" + request.getQueryParameter("USER_NO") + "|"
				+ request.getQueryParameter("CP_CD") + "|" + request.getQueryParameter("PG_PAY_METHOD_CD") + "|" + request.getQueryParameter("ITEM_NO"));
		arrive(s, request.toString());
		js(s, "closePaymentBrowser", "3", "Not enough credit");
		assertEquals("{\"code\":3,\"msg\":\"Not enough credit\"}", bought().toString());
		assertTrue(s.isFinishing());

		s = buy(store, info, 900012);
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(5, bought().getInt("code"));
		assertEquals(before, saved());

		s = buy(store, info, 900013);
		arrive(s, page.replace(store.equals("OneTwoCall") ? "12Call/Main" : "TrueMoney/Main", "Success") + "?x="
				+ Uri.encode("{\"transactionId\":\"900013\",\"productId\":\"gem100\",\"amount\":\"99\",\"transactionIdOnMarket\":\"TH-555\"}"));
		JSONObject purchase = new JSONObject(bought().getString("purchase"));
		assertEquals(type + "|900013|gem100|TH-555|99", purchase.getString("storeType") + "|" + purchase.getLong("transactionId") + "|"
				+ purchase.getString("itemId") + "|" + purchase.getString("marketTID") + "|" + new JSONObject(purchase.getString("purchaseData")).getString("amount"));
		assertEquals(before + 1, saved());
	}

	@Test
	public void oneTwoCall() throws Exception
	{
		thaiStore("OneTwoCall", "OC", "http://billing-live.example/Payment/12Call/Main.aspx");
	}

	@Test
	public void trueMoney() throws Exception
	{
		thaiStore("TrueMoney", "TM", "http://billing.example/Payment/TrueMoney/Main.aspx");
	}

	@Test
	public void trueStore() throws Exception
	{
		String info = "{\"productId\":\"gem100\",\"userId\":\"u5501\",\"amount\":\"35\",\"accessToken\":\"t-secret\"}";
		int before = saved();
		Activity s = buy("True", info, 900021);
		assertEquals("http://smart.gg.in.th/MobileCharging/ProfileAuthen.aspx", shadowOf(page(s)).getLastLoadedUrl());
		Uri post = Uri.parse("?" + ((PostingWebView) Shadow.extract(page(s))).post);
		assertEquals("soulking|t-secret|u5501|35|900021", post.getQueryParameter("AppID") + "|" + post.getQueryParameter("EncryptSecret") + "|"
				+ post.getQueryParameter("MobileAccountID") + "|" + post.getQueryParameter("Price") + "|" + post.getQueryParameter("Order_ID"));
		arrive(s, "http://maoc.truelife.com/ccgw_wap/instruction.php?msg=Insufficient%20balance&backURL=http://smart.gg.in.th/");
		assertEquals("{\"code\":3,\"msg\":\"Insufficient balance\"}", bought().toString());
		assertEquals(before, saved());

		s = buy("True", info, 900022);
		arrive(s, "http://smart.gg.in.th/TDCM_Moblie_Charging/Recieved_from_TDCM.aspx?code=200&description=OK&reference=R1");
		JSONObject purchase = new JSONObject(bought().getString("purchase"));
		assertEquals("TR|900022|gem100|900022", purchase.getString("storeType") + "|" + purchase.getLong("transactionId") + "|"
				+ purchase.getString("itemId") + "|" + purchase.getString("marketTID"));
		assertTrue(purchase.getString("signature").matches("[0-9a-f]{32}"));
		assertEquals(before + 1, saved());
	}

	@Test
	public void cayenne() throws Exception
	{
		String info = "{\"productId\":\"gem100\",\"amount\":\"150\",\"accessToken\":\"mac-5501\"}";
		int before = saved();
		Activity s = buy("Cayenne", info, 900031);
		Uri request = Uri.parse(shadowOf(page(s)).getLastLoadedUrl());
		assertEquals("https://paypage.example/PhonePay/Mobile01.aspx", request.buildUpon().clearQuery().build().toString());
		assertEquals("mac-5501", request.getQueryParameter("StrMac"));
		assertTrue(request.getQueryParameter("AuthCode").matches("[0-9a-f]{32}") && request.getQueryParameter("CashPoint").length() > 0);
		arrive(s, "https://paypage.example/PhonePay/Mobile04Error.aspx?x=Card%20declined");
		assertEquals("{\"code\":3,\"msg\":\"Card declined\"}", bought().toString());
		assertEquals(before, saved());

		s = buy("Cayenne", info, 900032);
		arrive(s, "https://paypage.example/PhonePay/Mobile04OK.aspx");
		JSONObject purchase = new JSONObject(bought().getString("purchase"));
		assertEquals("CY|900032|gem100|900032", purchase.getString("storeType") + "|" + purchase.getLong("transactionId") + "|"
				+ purchase.getString("itemId") + "|" + purchase.getString("marketTID"));
		assertTrue((purchase.getString("signature") + purchase.getString("receiptData")).matches(".*[0-9a-f]{32}\\|900032\\|mac-5501.*"));
		assertEquals(before + 1, saved());
	}

	@Test
	public void fet() throws Exception
	{
		String info = "{\"productId\":\"gem100\",\"accessToken\":\"fet-token\"}";
		int before = saved();
		Activity s = buy("FET", info, 900041);
		assertEquals("https://member.gamevendor.example/MPay/CrossTradeStart?token=fet-token", shadowOf(page(s)).getLastLoadedUrl());
		arrive(s, "https://member.gamevendor.example/MPay/FETFail");
		assertTrue(shadowOf(page(s)).getLastLoadedUrl().startsWith("javascript:window.RAVEN.showHTML('<head>'+document"));
		js(s, "showHTML", "<html><head></head><body>Payment%20refused</body></html>");
		assertEquals("{\"code\":3,\"msg\":\"Payment refused\"}", bought().toString());
		assertEquals(before, saved());

		s = buy("FET", info, 900042);
		arrive(s, "https://member.gamevendor.example/MPay/FETDone");
		JSONObject purchase = new JSONObject(bought().getString("purchase"));
		assertEquals("FT|900042|gem100|fet-token", purchase.getString("storeType") + "|" + purchase.getLong("transactionId") + "|"
				+ purchase.getString("itemId") + "|" + purchase.getString("marketTID"));
		assertEquals(before + 1, saved());
	}

	@Test
	public void badItemInfo() throws Exception
	{
		for (String store : new String[] { "OneTwoCall", "TrueMoney", "True", "Cayenne", "FET" })
		{
			Activity s = buy(store, "gem100", 900014);
			assertEquals(store, 2, bought().getInt("code"));
			assertTrue(store, s.isFinishing());
		}
	}
}
