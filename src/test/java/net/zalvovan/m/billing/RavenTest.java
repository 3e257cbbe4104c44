package net.zalvovan.m.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.HostRun;
import host.StandInServer;
import net.zalvovan.m.billing.raven.ext.NativeProxy;
import net.zalvovan.m.billing.raven.sku.CacheManager;
import net.zalvovan.m.billing.raven.sku.SkuUpdateService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// raven through NativeProxy as Unity calls it: version, store choice, the Dummy store's purchase cycle, the SKU list
@RunWith(RobolectricTestRunner.class)
public class RavenTest
{
	static final PrintStream stdout = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Activity activity;

	@Before
	public void setUp() throws Exception
	{
		StandInServer.start();
		System.setOut(new PrintStream(out, true));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown()
	{
		System.setOut(stdout);
	}

	// the last message Unity got on that method, as JSON
	JSONObject unity(String method) throws Exception
	{
		String last = null;
		for (String line : out.toString().split("\n"))
			if (line.startsWith("UnitySendMessage GO " + method + " "))
				last = line.substring(("UnitySendMessage GO " + method + " ").length());
		return last == null ? null : new JSONObject(last);
	}

	boolean answered(String method)
	{
		return out.toString().contains("UnitySendMessage GO " + method + " ");
	}

	// the store screen raven started, run as Android would
	void runStarted() throws Exception
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	@Test
	public void versionAndStoreChoice() throws Exception
	{
		NativeProxy.getVersion("GO", "version");
		assertEquals("3.1.0_r1", unity("version").getString("version"));
		NativeProxy.createIAP("Dummy", true, "GO", "create");
		assertEquals(0, unity("create").getInt("code"));
		NativeProxy.createIAP("NoSuchStore", true, "GO", "create");
		assertEquals(1, unity("create").getInt("code"));
	}

	@Test
	public void dummyPurchaseIsSavedListedAndConsumed() throws Exception
	{
		NativeProxy.createIAP("Dummy", true, "GO", "create");
		NativeProxy.initialize(activity, "com.zalvovan.soulking", "GO", "init");
		assertEquals(0, unity("init").getInt("code"));
		NativeProxy.purchase(activity, "{\"productId\":\"gem_100\"}", 7001L, "GO", "buy");
		runStarted();
		JSONObject bought = new JSONObject(unity("buy").getString("purchase"));
		assertEquals(7001L, bought.getLong("transactionId"));
		assertEquals("gem_100", bought.getString("itemId"));

		NativeProxy.getRemainTransactions(activity, "GO", "remain");
		JSONArray remain = unity("remain").getJSONArray("purchases");
		assertEquals(7001L, remain.getJSONObject(remain.length() - 1).getLong("transactionId"));

		NativeProxy.consumeItems(activity, "[{\"transactionId\":7001}]", "GO", "consume");
		assertEquals(0, unity("consume").getInt("code"));
		NativeProxy.getRemainTransactions(activity, "GO", "remain");
		assertTrue(!unity("remain").toString().contains("7001"));
	}

	@Test
	public void purchaseWithoutProductIsRefused() throws Exception
	{
		NativeProxy.createIAP("Dummy", true, "GO", "create");
		NativeProxy.initialize(activity, "com.zalvovan.soulking", "GO", "init");
		NativeProxy.purchase(activity, "gem_100", 7002L, "GO", "buy");
		assertEquals(2, unity("buy").getInt("code"));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void skuListComesFromTheServerThenFromTheCache() throws Exception
	{
		NativeProxy.createIAP("Dummy", true, "GO", "create");
		NativeProxy.setSkuZone("real");
		NativeProxy.skuList(activity, "{\"gameCode\":\"SK01\",\"storeCd\":\"KK\",\"kindType\":\"D\"}", "GO", "sku");
		assertTrue(HostRun.until(() -> answered("sku")));
		JSONArray list = unity("sku").getJSONArray("skulist");
		assertEquals("gem_100", list.getJSONObject(0).getString("PRODUCT_NO"));
		long fetched = CacheManager.getTimestamp("KK");

		// the server's version is unchanged: the list comes from the cache, which is not written again
		out.reset();
		NativeProxy.skuList(activity, "{\"gameCode\":\"SK01\",\"storeCd\":\"KK\",\"kindType\":\"D\"}", "GO", "sku");
		assertTrue(HostRun.until(() -> answered("sku")));
		assertEquals(list.toString(), unity("sku").getJSONArray("skulist").toString());
		assertEquals(fetched, CacheManager.getTimestamp("KK"));
	}

	@Test
	public void skuServiceRefreshesTheCache() throws Exception
	{
		NativeProxy.setSkuZone("real");
		assertFalse(CacheManager.isSkuList(activity, "TS", "D"));
		NativeProxy.startupSkuService(activity, "TStore", "SK01");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SkuUpdateService.class.getName(), intent.getComponent().getClassName());
		Service service = Robolectric.buildService(SkuUpdateService.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		assertTrue(HostRun.until(() -> CacheManager.isSkuList(activity, "TS", "D")));
	}
}
