import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's global score server: a small HTTP server on loopback, its port from its
 * argument. A POST of "NAME SCORE" keeps that score in memory; any request is answered with the
 * best ten, one "NAME SCORE" line each, highest first.
 */
public final class ScoreServer {
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> scores = new ArrayList<Integer>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	static HttpServer start(int port) throws IOException {
		final ScoreServer table = new ScoreServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> table.handle(exchange));
		server.start();
		return server;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		if ("POST".equals(exchange.getRequestMethod())) {
			String entry = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
			int space = entry.lastIndexOf(' ');
			try {
				add(entry.substring(0, space + 1).trim(), Integer.parseInt(entry.substring(space + 1)));
			} catch (NumberFormatException e) {
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				return;
			}
		}
		StringBuilder best = new StringBuilder();
		for (int i = 0; i < names.size() && i < 10; i++)
			best.append(names.get(i)).append(' ').append(scores.get(i)).append('\n');
		byte[] body = best.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// keeps the list highest first; a tie goes after the scores already there
	private void add(String name, int score) {
		int i = 0;
		while (i < scores.size() && scores.get(i) >= score)
			i++;
		names.add(i, name);
		scores.add(i, score);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer))
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}
}
