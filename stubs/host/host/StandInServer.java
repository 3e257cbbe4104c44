// Stand-in for the game's servers: one small loopback HTTP server (the JDK's com.sun.net.httpserver) that answers
// from the requests it gets and what it keeps in memory. Each area registers its paths in start(); hosts that the
// code names as constants resolve to loopback through stubs/host/hosts, given to the JVM as jdk.net.hosts.file.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer
{
	static HttpServer server;

	// Starts the server once (tests and the host share it) and returns its base URL, http://127.0.0.1:port
	public static synchronized String start() throws IOException
	{
		if (server == null)
		{
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			PushServer.register(server);
			UiServer.register(server);
			GameServer.register(server);
			ChannelServer.register(server);
			server.start();
			try { BillingServer.start(); } catch (Exception e) { throw new IOException(e); }
			MolServer.start();
		}
		return url();
	}

	public static String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static byte[] body(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	// Parameters of a query string or form body: a=1&b=2
	public static Map<String, String> params(String text)
	{
		Map<String, String> params = new LinkedHashMap<>();
		if (text != null && !text.isEmpty())
			for (String pair : text.split("&"))
			{
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return params;
	}

	public static void respond(HttpExchange exchange, int code, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
