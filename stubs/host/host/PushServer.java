// Stand-in for the push server ({pushUrl} of the GMC2 answer, here <stand-in>/push) and, for the devices registered
// with it, the GCM cloud that carries its messages to them: keeps the devices (POST/GET/DELETE /v3/devices) and
// the in-game messages (POST /v2/messages/ingame) in memory and answers from them. A message reaches each target
// player's device that allows push, as the c2dm RECEIVE broadcast Google's services send.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public class PushServer
{
	// serviceCode/deviceKey -> pushInformation
	public static final Map<String, JSONObject> devices = new LinkedHashMap<>();
	public static final List<JSONObject> messages = new ArrayList<>();

	public static void register(HttpServer server)
	{
		server.createContext("/push/", exchange -> {
			try
			{
				handle(exchange);
			}
			catch (JSONException e)
			{
				StandInServer.respond(exchange, 400, "{\"errorCode\":400,\"errorMessage\":\"" + e.getMessage() + "\"}");
			}
		});
	}

	static synchronized void handle(HttpExchange exchange) throws IOException, JSONException
	{
		String path = exchange.getRequestURI().getPath(), method = exchange.getRequestMethod();
		JSONObject answer = new JSONObject().put("errorCode", 0);
		if (path.equals("/push/v3/devices") && method.equals("GET"))
		{
			Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
			JSONObject device = devices.get(query.get("serviceCode") + "/" + query.get("deviceKey"));
			if (device != null)
				answer.put("device", device);
		}
		else if (path.equals("/push/v3/devices"))
		{
			JSONObject information = new JSONObject(new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).getJSONObject("pushInformation");
			String key = information.getString("serviceCode") + "/" + information.getString("deviceKey");
			if (method.equals("DELETE"))
				devices.remove(key);
			else if (exchange.getRequestHeaders().getFirst("gameToken") == null)
				answer.put("errorCode", 401).put("errorMessage", "gameToken is required");
			else
				devices.put(key, information);
		}
		else if (path.equals("/push/v2/messages/ingame") && method.equals("POST"))
		{
			JSONObject message = new JSONObject(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
			JSONArray targets = message.getJSONArray("targetUserList");
			if (exchange.getRequestHeaders().getFirst("gameToken") == null || targets.length() == 0)
				answer.put("errorCode", 400).put("errorMessage", "gameToken and targetUserList are required");
			else
			{
				messages.add(message);
				List<String> users = new ArrayList<>();
				for (int i = 0; i < targets.length(); i++)
					users.add(targets.getString(i));
				for (JSONObject device : devices.values())
					if (device.getString("serviceCode").equals(message.getString("serviceCode")) && users.contains(device.optString("userKey")))
						deliver(device, message.getJSONObject("payload"));
			}
		}
		else
		{
			StandInServer.respond(exchange, 404, "{\"errorCode\":404}");
			return;
		}
		StandInServer.respond(exchange, 200, answer.toString());
	}

	// The operator's campaign push: the payload (GCM data) goes to every registered device that allows push
	public static synchronized void send(String payload) throws JSONException
	{
		for (JSONObject device : devices.values())
			deliver(device, new JSONObject(payload));
	}

	// GCM: the data reach the app that holds the device's registration id, each value as a string extra
	static void deliver(JSONObject device, JSONObject payload)
	{
		if (device.optInt("pushAllowFlag") != 0 || device.optString("pushRegistrationID").isEmpty())
			return;
		final Application app = RuntimeEnvironment.getApplication();
		final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName());
		for (Iterator<String> keys = payload.keys(); keys.hasNext(); )
		{
			String key = keys.next();
			intent.putExtra(key, String.valueOf(payload.opt(key)));
		}
		new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
	}
}
