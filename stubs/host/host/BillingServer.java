// Stand-in for the billing servers the code names as constants (hosts mapped to 127.0.0.2 in stubs/host/hosts):
// the SKU server (product version and list), pluto's GMC2 security key, profile (device account) and tester/app check.
// HTTP on port 80 and HTTPS on 443 (stubs/host/standin.p12); answers from the products, keys and accounts it holds.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingServer implements HttpHandler
{
	// the SKU catalogue: each product row as the SKU server lists it; the version changes with the list
	static final JSONArray products = new JSONArray();
	static String version = "1";
	// pluto's account check: the GMC2 "security" key and iv, the test account of this device, the registered apps
	static final byte[] key = new byte[16], iv = new byte[16];
	static final String accountCn = "100001", accountEmail = "tester@zalvovan.example";
	static final String registeredApp = "com.zalvovan.soulking";
	static boolean started;

	public static synchronized void start() throws Exception
	{
		if (started)
			return;
		started = true;
		new SecureRandom().nextBytes(key);
		new SecureRandom().nextBytes(iv);
		addProduct("gem_100", "100 Gems", "1100");
		addProduct("gem_500", "500 Gems", "5500");
		try
		{
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
			http.createContext("/", new BillingServer());
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(new FileInputStream("stubs/host/standin.p12"), "standin".toCharArray());
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, "standin".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", new BillingServer());
			https.start();
		}
		catch (BindException running)
		{
			// another class loader of this JVM already serves it
		}
	}

	// a product in every store's list (a new catalogue version)
	static synchronized void addProduct(String productNo, String name, String amount) throws Exception
	{
		products.put(new JSONObject().put("PRODUCT_NO", productNo).put("STORE_PRODUCT_NO", productNo).put("PRODUCT_NAME", name)
				.put("PRODUCT_NOTE", name).put("AMOUNT", amount).put("CURRENCY_CD", "KRW").put("CURRENCY_SYMBOL", "₩")
				.put("DISCOUNT_RATE", "0").put("IMG_URL", "").put("REWARD_ITEM", new JSONArray().put(new JSONObject().put("ITEMID", productNo).put("ITEMNAME", name))));
		version = String.valueOf(System.currentTimeMillis());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
			Map<String, String> form = StandInServer.params(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
			JSONObject reply = new JSONObject();
			synchronized (BillingServer.class)
			{
				if (path.equals("/product/product_update_check"))
					reply.put("RESULTCODE", form.containsKey("gameCode") ? "0" : "1").put("LASTUPDATE", version);
				else if (path.equals("/product/product_list_select"))
				{
					JSONObject param = new JSONObject(form.get("param"));
					JSONArray list = new JSONArray();
					for (int i = 0; i < products.length(); i++)
						list.put(new JSONObject(products.getJSONObject(i).toString()).put("STORE_CD", param.optString("storeCd")));
					reply.put("RESULTCODE", "0").put("RESULTMESSAGE", "success").put("TOTALROWS", list.length()).put("LASTUPDATE", version).put("DATA", list);
				}
				else if (path.equals("/v2/commonCs/getKey") && "security".equals(query.get("serviceCode")))
					reply.put("resCode", 0).put("result", new JSONArray().put(new JSONObject().put("key", "iv").put("value", HexFormat.of().formatHex(iv)))
							.put(new JSONObject().put("key", "key").put("value", HexFormat.of().formatHex(key))));
				else if (path.startsWith("/device/user/"))
				{
					// the device key must come encrypted with the security key: then this device's test account answers
					String deviceKey = new String(cipher(Cipher.DECRYPT_MODE, HexFormat.of().parseHex(path.substring("/device/user/".length()))), StandardCharsets.UTF_8);
					reply = deviceKey.length() == 64 ? new JSONObject().put("encryptedCn", encrypt(accountCn)).put("encryptedEmailId", encrypt(accountEmail)).put("emailIdSettingFlag", true)
							: new JSONObject().put("code", 404).put("msg", "device not found");
				}
				else if (path.startsWith("/testers/") && path.endsWith("/Check"))
				{
					boolean known = registeredApp.equals(query.get("appId")) && path.equals("/testers/" + accountCn + "/Check");
					reply.put("resultCode", known ? 0 : 1).put("resultMessage", known ? "success" : "app not registered").put("cn", accountCn)
							.put("zoneCd", "P").put("appStatusCde", "S").put("apkStatusCde", "A").put("sandBoxPayFlag", "N").put("zoneTesterFlag", "N").put("sellerCn", "");
				}
				else
				{
					StandInServer.respond(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
					return;
				}
			}
			StandInServer.respond(exchange, 200, reply.toString());
		}
		catch (Exception e)
		{
			StandInServer.respond(exchange, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
		}
	}

	static byte[] cipher(int mode, byte[] data) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	static String encrypt(String text) throws Exception
	{
		return HexFormat.of().formatHex(cipher(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
	}
}
