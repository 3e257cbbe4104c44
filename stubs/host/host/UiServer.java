// Stand-in for the servers behind the SDK's views (the GMC2 keys point under <stand-in>/ui/<key>): the promotion popup
// list (marblePopUrl), the web pages the views load (notice, promotion, coupon, free charge, cafe, customer support,
// review, fan page), the images they show, reward item data (achievementViewUrl), the free-charge reward apply, the
// review reward (once per player) and the game info (/extend) for run-or-install. Answers from the request and memory.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiServer
{
	// requests as "METHOD path?query", and the players that got the review reward
	public static final List<String> requests = new ArrayList<>();
	static final Set<String> reviewRewarded = new HashSet<>();

	public static void register(HttpServer server)
	{
		server.createContext("/ui/", exchange -> {
			try
			{
				handle(exchange);
			}
			catch (JSONException e)
			{
				StandInServer.respond(exchange, 400, "{\"resultCode\":400}");
			}
		});
	}

	static String page(String title, String body)
	{
		return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	static JSONObject popup(String name, String type, int location, int priority, int seq) throws JSONException
	{
		return new JSONObject().put("fileUrl", StandInServer.url() + "/ui/webviewUrl/" + name).put("webViewTypeCd", type).put("webViewLoc", location)
				.put("priority", priority).put("todayEnableFlag", "Y").put("seq", seq).put("adKey", 0);
	}

	static synchronized void handle(HttpExchange exchange) throws IOException, JSONException
	{
		String path = exchange.getRequestURI().getPath(), base = StandInServer.url() + "/ui/";
		Map<String, String> query = StandInServer.params(exchange.getRequestURI().getRawQuery());
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		String gameCode = query.get("gameCode");
		if (path.startsWith("/ui/img/"))
		{
			// a solid square, its colour by the image's name
			BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[16];
			Arrays.fill(pixels, path.hashCode() | 0x808080);
			image.setRGB(0, 0, 4, 4, pixels, 0, 4);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream out = exchange.getResponseBody())
			{
				png.writeTo(out);
			}
		}
		else if (path.equals("/ui/marblePopUrl/popup"))
			// location 0: two web pages; location 1: an image popup (its HTML and image are cached by the SDK)
			StandInServer.respond(exchange, 200, new JSONObject().put("resultCode", 0)
					.put("popups", new JSONArray().put(popup("event1", "1", 0, 2, 11)).put(popup("event2", "1", 0, 1, 12)).put(popup("banner3", "0", 1, 1, 13)))
					.put("exitView", new JSONObject().put("game", new JSONObject().put("imgUrl", base + "img/game.png").put("link", "http://[run]GAME2").put("seq", 21)))
					.toString());
		else if (path.equals("/ui/webviewUrl/banner3"))
			StandInServer.respond(exchange, 200, page("banner3", "<a href=\"http://[run]GAME2\"><img src=\"" + base + "img/banner3.png\"></a>"));
		else if (path.startsWith("/ui/achievementViewUrl/reward/item/webview"))
		{
			String codes = query.getOrDefault("rewardCode", "");
			JSONArray rewards = new JSONArray();
			for (String code : codes.split(","))
				if (!code.isEmpty())
					rewards.put(new JSONObject().put("rewardCode", code).put("gameName", "Soulking").put("rewardTitle", "Reward " + code).put("rewardImageUrl", base + "img/" + code + ".png"));
			StandInServer.respond(exchange, 200, new JSONObject().put("resultCode", rewards.length() == 0 ? 1 : 0).put("rewards", rewards).toString());
		}
		else if (path.equals("/ui/freeChargeUrl/v1/reward/apply"))
		{
			// the player and game come in the Cookie header (UiViewImpl.makeFreeChargeCookie); without them it is refused
			Map<String, String> cookie = StandInServer.params(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).replace("; ", "&"));
			String player = cookie.getOrDefault("PlayerID", ""), game = cookie.getOrDefault("gameCode", "");
			boolean refused = player.isEmpty() || game.isEmpty();
			System.out.println("Free charge reward " + (refused ? "refused" : "applied") + " player " + player + " game " + game);
			StandInServer.respond(exchange, refused ? 400 : 200, new JSONObject().put("resultCode", refused ? 400 : 0).put("playerId", player).put("gameCode", game).toString());
		}
		else if (path.equals("/ui/gameInfoUrl/extend"))
			StandInServer.respond(exchange, 200, new JSONObject().put("games", new JSONArray().put(new JSONObject()
					.put("packageName", new JSONObject().put("googlePackage", "com.zalvovan." + gameCode.toLowerCase()))
					.put("appStores", new JSONArray().put(new JSONObject().put("appStoreType", "googleMobile").put("appStoreUrl", "market://details?id=com.zalvovan." + gameCode.toLowerCase())))))
					.toString());
		else if (path.equals("/ui/reviewInfoUrl"))
			StandInServer.respond(exchange, 200, reviewRewarded.add(query.get("playerId"))
					? "{\"resultCode\":0,\"rewardTitle\":\"Thank you\",\"rewardDesc\":\"Your review reward is in the mailbox.\",\"buttonClose\":\"OK\"}"
					: "{\"resultCode\":1,\"resultMessage\":\"already rewarded\"}");
		else if (path.startsWith("/ui/freeChargeUrl/v1/freecharge"))
			StandInServer.respond(exchange, 200, page("Free charge", "<a href=\"http://receiveRewardOk?action=" + base + "freeChargeUrl/v1/freecharge\">offer</a>"));
		else if (path.startsWith("/ui/reviewUrl/"))
			StandInServer.respond(exchange, 200, page("Review", "<a href=\"" + base + path.substring(4) + "/result\">send</a>"));
		else
			// the other web pages: notice, promotion pages, coupon, cafe, customer support, fan page
			StandInServer.respond(exchange, 200, page(path.substring(path.lastIndexOf('/') + 1), "<a href=\"http://[run]GAME2\">GAME2</a>"));
	}
}
