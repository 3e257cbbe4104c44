// Stand-in for the MOLPoints payment API (https://api.jalbenex.com/payout/ and sandbox.api.jalbenex.com): HTTPS on
// 127.0.0.3:443 (stubs/host/hosts), with the trust store's key. It answers payments/molpoints/auth, .../wallet,
// payments/pin and payments (query), checking and signing as the library's RequestSigner does. Unpaid by default:
// the wallets hold no points and no PIN card is valid, until a test's own call (credit, issuePin).
package host;

import com.jalbenex.payment.util.RequestSigner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class MolServer
{
	static final String[] KEYS = { "applicationCode", "referenceId", "version", "amount", "currencyCode", "description", "customerId" };
	// applications and their secret keys; one account (e-mail -> password, name, wallets: region, currency, points)
	static final Map<String, String> apps = new HashMap<>(Map.of("soulking", "mol-secret-soulking"));
	static final String[] account = { "player@soulking.test", "molpay123", "player" };
	static final Map<String, Object[]> wallets = new LinkedHashMap<>();
	static final Map<String, String> cards = new HashMap<>(), tokens = new HashMap<>();
	static final Map<String, Map<String, Object>> payments = new HashMap<>();
	static HttpsServer server;
	// set by the host: a start run is a try, and only a test's own call may make the stand-in pay
	static boolean hosted;

	static
	{
		wallets.put("MY", new Object[] { "MOLPoints Malaysia", "MYR", 0 });
		wallets.put("SG", new Object[] { "MOLPoints Singapore", "SGD", 0 });
	}

	// A test's call: adds points to the account's preferred (first) wallet
	public static void credit(int points) throws java.io.IOException
	{
		call("credit?points=" + points);
	}

	// A test's call: a valid PIN card, good for one payment
	public static void issuePin(String serial, String pin) throws java.io.IOException
	{
		call("card?serial=" + serial + "&pin=" + pin);
	}

	// through the listener: it may live in another class loader (Robolectric sandbox) of this JVM
	static void call(String query) throws java.io.IOException
	{
		new java.net.URL("https://api.jalbenex.com/payout/standin/" + query).openStream().close();
	}

	static void start() throws java.io.IOException
	{
		try
		{
			listen();
		}
		catch (java.security.GeneralSecurityException e)
		{
			throw new java.io.IOException(e);
		}
	}

	static void listen() throws java.io.IOException, java.security.GeneralSecurityException
	{
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
		{
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		try
		{
			server = HttpsServer.create(new InetSocketAddress("127.0.0.3", 443), 0);
		}
		catch (java.net.BindException running)
		{
			return; // another class loader of this JVM serves it
		}
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/payout/payments", MolServer::handle);
		server.createContext("/payout/standin/", MolServer::standIn);
		server.start();
	}

	static synchronized void standIn(HttpExchange exchange) throws java.io.IOException
	{
		if (hosted)
		{
			System.out.println("MolServer refused " + exchange.getRequestURI() + ": only a test's own call pays");
			StandInServer.respond(exchange, 403, "{}");
			return;
		}
		Map<String, String> params = StandInServer.params(exchange.getRequestURI().getRawQuery());
		if (exchange.getRequestURI().getPath().endsWith("/credit"))
		{
			Object[] w = wallets.values().iterator().next();
			w[2] = (Integer) w[2] + Integer.parseInt(params.get("points"));
		}
		else
			cards.put(params.get("serial"), params.get("pin"));
		StandInServer.respond(exchange, 200, "{}");
	}

	static synchronized void handle(HttpExchange exchange) throws java.io.IOException
	{
		String path = exchange.getRequestURI().getPath().substring("/payout/".length());
		Map<String, String> params = StandInServer.params(exchange.getRequestMethod().equals("POST")
				? new String(StandInServer.body(exchange), "UTF-8") : exchange.getRequestURI().getRawQuery());
		String secret = apps.get(params.get("applicationCode")), signature = params.remove("signature");
		if (secret == null || !RequestSigner.verify(params, secret, signature))
		{
			error(exchange, 401, "40103", "Invalid signature.");
			return;
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		for (String key : KEYS)
			if (params.containsKey(key))
				answer.put(key, key.equals("amount") ? Integer.valueOf(params.get(key)) : params.get(key));
		JSONObject json = new JSONObject();
		int amount = answer.containsKey("amount") ? (Integer) answer.get("amount") : 0;
		try
		{
			if (path.equals("payments/molpoints/auth"))
			{
				if (!account[0].equals(params.get("email")) || !account[1].equals(params.get("password")))
				{
					error(exchange, 401, "40105", "Invalid email or password.");
					return;
				}
				String token = UUID.randomUUID().toString();
				tokens.put(token, account[0]);
				answer.put("authToken", token);
				answer.put("username", account[2]);
				JSONArray list = new JSONArray();
				boolean first = true;
				for (Map.Entry<String, Object[]> w : wallets.entrySet())
				{
					list.put(wallet(w.getKey(), w.getValue()).put("payablePoints", amount).put("payableAmount", amount).put("isPreferred", first));
					first = false;
				}
				json.put("wallets", list);
			}
			else if (path.equals("payments/molpoints/wallet") || path.equals("payments/pin"))
			{
				Object[] w = wallets.get(params.get("walletRegionId"));
				if (path.equals("payments/pin") && !(params.get("pin") != null && params.get("pin").equals(cards.get(params.get("serialNo")))))
				{
					error(exchange, 400, "40007", "Invalid serial number and pin combination.");
					return;
				}
				if (path.endsWith("wallet") && (tokens.remove(params.get("authToken")) == null || w == null))
				{
					error(exchange, 401, "40104", "Invalid or expired authToken.");
					return;
				}
				if (w != null && (Integer) w[2] < amount)
				{
					error(exchange, 400, "40008", "Insufficient funds.");
					return;
				}
				if (w != null)
				{
					w[2] = (Integer) w[2] - amount;
					answer.put("username", account[2]);
					json.put("wallet", wallet(params.get("walletRegionId"), w));
				}
				else
					cards.remove(params.get("serialNo"));
				answer.put("paymentId", "MP" + (payments.size() + 1000001));
				answer.put("paymentStatusCode", "00");
				answer.put("paymentStatusDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				payments.put(params.get("applicationCode") + "/" + params.get("referenceId"), new LinkedHashMap<>(answer));
			}
			else if (path.equals("payments") && payments.containsKey(params.get("applicationCode") + "/" + params.get("referenceId")))
				answer = payments.get(params.get("applicationCode") + "/" + params.get("referenceId"));
			else
			{
				error(exchange, 404, "40401", "No such payment.");
				return;
			}
			for (Map.Entry<String, Object> e : answer.entrySet())
				json.put(e.getKey(), e.getValue());
			json.put("signature", StandInServer.params(RequestSigner.sign(answer, null, secret)).get("signature"));
		}
		catch (org.json.JSONException e)
		{
			throw new IllegalStateException(e);
		}
		StandInServer.respond(exchange, 200, json.toString());
	}

	static JSONObject wallet(String region, Object[] w) throws org.json.JSONException
	{
		return new JSONObject().put("regionId", region).put("name", w[0]).put("currencyCode", w[1]).put("pointsBalance", w[2]).put("amountBalance", w[2]);
	}

	static void error(HttpExchange exchange, int status, String code, String message) throws java.io.IOException
	{
		StandInServer.respond(exchange, status, "{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}");
	}
}
