// Stand-in for the EveryZalvovan account server: the login page ({loginUrl}, here <stand-in>/everyZalvovan/login)
// checks a test account's password and redirects to a URL holding a new persistentSignToken; {applicationSignUrl}
// (<stand-in>/everyZalvovan/sign) signs that token in and answers with the account, an access token and its friends.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelServer
{
	// id, password, userKey, nickname, statusMessage; the first account is friends with the others
	static final String[][] ACCOUNTS = { { "tester", "1234", "EZ0000001", "zalvovan tester", "hello" }, { "haneul", "5678", "EZ0000002", "Haneul", "playing" },
			{ "dami", "9012", "EZ0000003", "Dami", "" } };
	// persistentSignToken -> account
	static final Map<String, String[]> tokens = new ConcurrentHashMap<>();

	public static void register(HttpServer server)
	{
		server.createContext("/everyZalvovan/", exchange -> {
			try
			{
				handle(exchange);
			}
			catch (JSONException e)
			{
				StandInServer.respond(exchange, 400, "{\"resultCode\":400,\"resultMessage\":\"" + e.getMessage() + "\"}");
			}
		});
	}

	static void handle(HttpExchange exchange) throws IOException, JSONException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = StandInServer.params(new String(StandInServer.body(exchange), StandardCharsets.UTF_8));
		if (path.endsWith("/login") && exchange.getRequestMethod().equals("POST"))
		{
			String location = login(params.get("id"), params.get("password"));
			if (location == null)
				StandInServer.respond(exchange, 200, "<html><body>Wrong ID or password</body></html>");
			else
			{
				exchange.getResponseHeaders().set("Location", location);
				StandInServer.respond(exchange, 302, "");
			}
		}
		else if (path.endsWith("/login"))
			StandInServer.respond(exchange, 200, "<html><body><form method=\"post\"><input name=\"id\"><input name=\"password\" type=\"password\"></form></body></html>");
		else if (path.endsWith("/sign"))
		{
			String[] account = tokens.get(String.valueOf(params.get("persistentSignToken")));
			if (account == null)
			{
				StandInServer.respond(exchange, 200, "{\"resultCode\":401,\"resultMessage\":\"invalid persistentSignToken\"}");
				return;
			}
			JSONObject data = user(account).put("accessToken", UUID.randomUUID().toString()).put("persistentSignToken", params.get("persistentSignToken"));
			JSONArray friends = new JSONArray();
			for (String[] friend : ACCOUNTS)
				if (account == ACCOUNTS[0] ? friend != account : friend == ACCOUNTS[0])
					friends.put(user(friend));
			data.put("friends", friends);
			StandInServer.respond(exchange, 200, new JSONObject().put("resultCode", 200).put("resultMessage", "Success").put("resultData", data).toString());
		}
		else
			StandInServer.respond(exchange, 404, "{\"resultCode\":404,\"resultMessage\":\"not found\"}");
	}

	// What the login page's form does: for the right password, the URL the page then goes to (with a new token), else null
	public static String login(String id, String password)
	{
		for (String[] account : ACCOUNTS)
			if (account[0].equals(id) && account[1].equals(password))
			{
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, account);
				return StandInServer.url() + "/everyZalvovan/login/done?persistentSignToken=" + token;
			}
		return null;
	}

	static JSONObject user(String[] account) throws JSONException
	{
		return new JSONObject().put("userKey", account[2]).put("nickname", account[3]).put("statusMessage", account[4])
				.put("profileImageUrl", StandInServer.url() + "/everyZalvovan/image/" + account[2]).put("profileThumbnailImageUrl", StandInServer.url() + "/everyZalvovan/image/" + account[2] + "?thumbnail");
	}
}
