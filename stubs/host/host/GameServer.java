// Stand-in for the game's own servers the SDK talks to: the GMC2 constants server (its answer points every URL key at
// this stand-in), the auth server (/auth/...: sign-in, token refresh, channel links, OTP, profiles), the latency and
// attribution servers, and the game-log server (on host "localhost", so the SDK tells log traffic apart by host).
// Players, tokens, channel links and OTPs are kept in memory and answers come from them; each game log received is printed.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import net.zalvovan.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer
{
	static final String[] URL_KEYS = { "achievementViewUrl", "attributionUrl", "achievementUrl", "applicationSignUrl", "authUrl",
			"consultHomeUrl", "consultUrl", "couponUrl", "gameInfoUrl", "imageUploadServerUrl", "loginUrl", "logUrl", "marblePopUrl",
			"noticeUrl", "pushUrl", "reviewInfoUrl", "reviewUrl", "taskStatementUrl", "webviewUrl", "freeChargeUrl", "cafeUrl", "latencyUrl" };
	// where the GMC2 answer points each key (the rest: the views' server, /ui/<key>); logUrl is on host localhost
	static final Map<String, String> PATHS = Map.of("authUrl", "/auth", "logUrl", "/log", "latencyUrl", "/latency", "attributionUrl", "/attribution",
			"pushUrl", "/push", "loginUrl", "/everyZalvovan/login", "applicationSignUrl", "/everyZalvovan/sign");
	// playerId -> {playerId, gameRegion, <Channel.getIdKey()>: channel user id ...}
	public static final Map<String, JSONObject> players = new LinkedHashMap<>();
	// gameToken -> playerId
	public static final Map<String, String> tokens = new LinkedHashMap<>();
	// otpCode -> {playerId, expires}; an OTP is used up by /otp/verify
	public static final Map<String, JSONObject> otps = new LinkedHashMap<>();
	// OTP uses: {owner, gameCode, otpAuthPlayerId, creationDate}
	public static final List<JSONObject> otpHistories = new ArrayList<>();
	// deviceKey/channelCode -> channel user id asked about with /channel/get, linked by the next /channel/set
	static final Map<String, String> pending = new LinkedHashMap<>();
	static final Map<String, Integer> otpFails = new LinkedHashMap<>();
	public static final List<String> refreshes = new java.util.concurrent.CopyOnWriteArrayList<>();
	public static final List<JSONObject> logs = new java.util.concurrent.CopyOnWriteArrayList<>();
	public static final List<JSONObject> attributions = new java.util.concurrent.CopyOnWriteArrayList<>();
	// a test may take the log server down (it answers 503 then)
	public static volatile boolean logServerDown;

	public static void register(HttpServer server)
	{
		for (String path : new String[] { "/gmc2", "/auth/", "/latency", "/attribution/", "/log" })
			server.createContext(path, exchange -> {
				try
				{
					handle(exchange);
				}
				catch (Exception e)
				{
					StandInServer.respond(exchange, 500, "{\"resultCode\":500,\"resultMessage\":\"" + e + "\"}");
				}
			});
	}

	// Forgets every player, token, link, OTP and log (tests start from an empty server)
	public static synchronized void reset()
	{
		for (Map<?, ?> map : List.of(players, tokens, otps, pending, otpFails))
			map.clear();
		for (List<?> list : List.of(otpHistories, refreshes, logs, attributions))
			list.clear();
		logServerDown = false;
	}

	// Links a channel user id to a new player (another device's account) and returns its playerId
	public static synchronized String link(String channelCode, String channelUserId) throws JSONException
	{
		String playerId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		newPlayer(playerId, "kr");
		setLink(playerId, channelCode, channelUserId);
		return playerId;
	}

	static JSONObject newPlayer(String playerId, String region) throws JSONException
	{
		JSONObject player = new JSONObject().put("playerId", playerId).put("gameRegion", region == null ? "kr" : region);
		player.put("aesKey", random(16)).put("aesIv", random(16)).put("rc4Key", random(5));
		players.put(playerId, player);
		return player;
	}

	static String random(int length)
	{
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	static String idKey(String channelCode)
	{
		for (Channel channel : Channel.values())
			if (channel.getChannelCode().equals(channelCode))
				return channel.getIdKey();
		return null;
	}

	static JSONObject owner(String idKey, String channelUserId)
	{
		for (JSONObject player : players.values())
			if (channelUserId != null && channelUserId.equals(player.optString(idKey, null)))
				return player;
		return null;
	}

	static void setLink(String playerId, String channelCode, String channelUserId) throws JSONException
	{
		String idKey = idKey(channelCode);
		JSONObject former = owner(idKey, channelUserId);
		if (former != null)
			former.remove(idKey);
		players.get(playerId).put(idKey, channelUserId);
	}

	// the player as the client sees it: id, region and channel links
	static JSONObject view(JSONObject player) throws JSONException
	{
		JSONObject view = new JSONObject(player.toString());
		view.remove("aesKey");
		view.remove("aesIv");
		view.remove("rc4Key");
		return view;
	}

	static synchronized void handle(HttpExchange exchange) throws IOException, JSONException
	{
		String path = exchange.getRequestURI().getPath();
		byte[] body = StandInServer.body(exchange);
		if (path.equals("/log"))
		{
			if (logServerDown)
			{
				StandInServer.respond(exchange, 503, "down");
				return;
			}
			String text = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
			JSONObject envelope = new JSONObject(text.substring(text.indexOf('=') + 1));
			logs.add(envelope);
			JSONArray received = envelope.getJSONArray("I_LogDes");
			for (int i = 0; i < received.length(); i++)
				System.out.println("GameServer log " + received.getJSONObject(i).get("I_LogId") + " " + received.getJSONObject(i));
			StandInServer.respond(exchange, 200, "\"OK\"");
			return;
		}
		Map<String, String> p = StandInServer.params(exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery() : new String(body, StandardCharsets.UTF_8));
		if (path.equals("/gmc2"))
		{
			String base = StandInServer.url();
			JSONArray result = new JSONArray();
			for (String key : URL_KEYS)
				result.put(new JSONObject().put("key", key).put("value", (key.equals("logUrl") ? base.replace("127.0.0.1", "localhost") : base)
						+ PATHS.getOrDefault(key, "/ui/" + key)));
			result.put(new JSONObject().put("key", "latencyUrlChance").put("value", "100"));
			result.put(new JSONObject().put("key", "freeChargeUrlChance").put("value", "100"));
			String region = "true".equals(p.get("withRegion")) ? "\"region\":\"kr\"," : "";
			StandInServer.respond(exchange, 200, "{\"resCode\":0,\"geoLocation\":\"KR\",\"clientIp\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress()
					+ "\"," + region + "\"result\":" + result + "}");
			return;
		}
		if (path.equals("/latency"))
		{
			StandInServer.respond(exchange, 200, "{\"serverIp\":\"" + exchange.getLocalAddress().getAddress().getHostAddress() + "\"}");
			return;
		}
		if (path.startsWith("/attribution/"))
		{
			attributions.add(new JSONObject(p).put("kind", path.substring(13)));
			StandInServer.respond(exchange, 200, "{\"resultCode\":200}");
			return;
		}
		JSONObject answer = new JSONObject().put("resultCode", 200).put("resultMessage", "OK").put("errorCode", 0);
		String playerId = p.get("playerId");
		if (path.equals("/auth/signin"))
		{
			JSONObject player = players.get(playerId);
			if (player == null)
				player = newPlayer(playerId, p.get("gameRegion"));
			String token = UUID.randomUUID().toString();
			tokens.put(token, playerId);
			JSONArray keys = new JSONArray()
					.put(new JSONObject().put("cipherType", "CIPHER_AES_128_CBC").put("secretKey", player.getString("aesKey")).put("aesInitVec", player.getString("aesIv")))
					.put(new JSONObject().put("cipherType", "CIPHER_RC4_40").put("secretKey", player.getString("rc4Key")));
			answer.put("resultData", new JSONObject().put("gameToken", token).put("cipherKeyList", new JSONObject().put("keyInfos", keys)).put("hmacInfoList", new JSONObject()));
			answer.put("player", view(player));
		}
		else if (!playerId.equals(tokens.get(p.get("gameToken"))))
			answer.put("resultCode", 401).put("resultMessage", "invalid gameToken").put("errorCode", 401);
		else if (path.equals("/auth/refresh"))
			refreshes.add(playerId);
		else if (path.equals("/auth/channel/get"))
		{
			String idKey = idKey(p.get("channelCode")), channelUserId = p.get("channelUserKey");
			pending.put(p.get("deviceKey") + "/" + p.get("channelCode"), channelUserId);
			JSONObject me = new JSONObject().put("gameRegion", players.get(playerId).getString("gameRegion"));
			if (players.get(playerId).has(idKey))
				me.put(idKey, players.get(playerId).getString(idKey));
			JSONArray resultData = new JSONArray().put(new JSONObject().put("type", "playerId").put("player", me));
			JSONObject owner = owner(idKey, channelUserId);
			if (owner != null)
				resultData.put(new JSONObject().put("type", "channelUserKey").put("player", new JSONObject().put("playerId", owner.getString("playerId")).put("gameRegion", owner.getString("gameRegion"))));
			answer.put("resultData", resultData);
		}
		else if (path.equals("/auth/channel/set"))
		{
			String channelUserId = pending.remove(p.get("deviceKey") + "/" + p.get("channelCode"));
			for (String extra : new String[] { "kakao_user_id", "qqOpenId", "wechatOpenId", "cosdkOpenId" })
				if (channelUserId == null && p.get(extra) != null && !p.get(extra).equals("null"))
					channelUserId = p.get(extra);
			if (channelUserId == null || !players.containsKey(p.get("targetPlayerId")))
				answer.put("resultCode", 400).put("resultMessage", "no channel user").put("errorCode", 400);
			else
				setLink(p.get("targetPlayerId"), p.get("channelCode"), channelUserId);
		}
		else if (path.equals("/auth/profiles"))
		{
			String idKey = idKey(p.get("channelCode"));
			JSONArray found = new JSONArray();
			for (String key : p.get("channelKeys").split(","))
				if (owner(idKey, key) != null)
					found.put(new JSONObject().put("playerId", owner(idKey, key).getString("playerId")).put(idKey, key));
			answer.put("resultData", new JSONObject().put("count", found.length()).put("players", found));
		}
		else if (path.equals("/auth/otp/issue"))
		{
			String otp = random(Integer.parseInt(p.get("otpLength")));
			otps.put(otp, new JSONObject().put("playerId", playerId).put("expires", System.currentTimeMillis() + 1000L * Integer.parseInt(p.get("otpLifeCycle"))));
			answer.put("resultData", new JSONObject().put("otpCode", otp).put("otpAuthenticationHistories", histories(playerId)));
		}
		else if (path.equals("/auth/otp") || path.equals("/auth/otp/verify"))
		{
			JSONObject otp = otps.get(p.get("otpCode"));
			int fails = otpFails.getOrDefault(p.get("deviceKey"), 0);
			if (fails >= 5)
				answer.put("resultCode", 2001).put("resultMessage", "input restricted")
						.put("resultData", new JSONObject().put("otpAuthenticationFailCount", fails).put("retryDatetime", date(System.currentTimeMillis() + 600000)));
			else if (otp == null)
			{
				otpFails.put(p.get("deviceKey"), fails + 1);
				answer.put("resultCode", 404).put("resultMessage", "wrong OTP");
			}
			else if (otp.getLong("expires") < System.currentTimeMillis())
				answer.put("resultCode", 1002).put("resultMessage", "OTP expired");
			else
			{
				JSONObject owner = players.get(otp.getString("playerId"));
				answer.put("resultData", new JSONObject().put("playerId", owner.getString("playerId")).put("gameRegion", owner.getString("gameRegion")));
				if (path.equals("/auth/otp"))
					answer.getJSONObject("resultData").put("otpAuthenticationHistories", histories(owner.getString("playerId")));
				else
				{
					otps.remove(p.get("otpCode"));
					otpHistories.add(new JSONObject().put("owner", owner.getString("playerId")).put("gameCode", p.get("gameCode"))
							.put("otpAuthPlayerId", playerId).put("creationDate", date(System.currentTimeMillis())));
				}
			}
		}
		else
			answer.put("resultCode", 404).put("resultMessage", "no such API : " + path);
		StandInServer.respond(exchange, 200, answer.toString());
	}

	static JSONArray histories(String owner) throws JSONException
	{
		JSONArray list = new JSONArray();
		for (JSONObject history : otpHistories)
			if (history.getString("owner").equals(owner))
				list.put(new JSONObject(history.toString()));
		return list;
	}

	static String date(long time)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
