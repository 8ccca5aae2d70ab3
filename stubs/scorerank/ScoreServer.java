/*
 * Stand-in for the game's score server at http://scorerank.example/ (a game's server, not
 * rebuilt). It keeps in memory what is posted and answers the ranking request from it. It listens
 * on 127.0.0.1 port 80; stubs/hosts points scorerank.example there.
 */
package scorerank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	private static class Entry {
		int kindGames;
		String name;
		long score;
		Date date;
	}

	private final HttpServer server;
	private final List<Entry> entries = new ArrayList<Entry>();

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		new ScoreServer(80).start();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	// POST / stores kindGames, score and name; GET /scorerank answers that kind's best "rank"
	// entries, ascending by score or descending with "reverse".
	private void handle(HttpExchange exchange) throws IOException {
		String body;
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Entry entry = new Entry();
			entry.kindGames = Integer.parseInt(form.get("kindGames"));
			entry.score = Long.parseLong(form.get("score"));
			entry.name = form.get("name");
			entry.date = new Date();
			synchronized (entries) {
				entries.add(entry);
			}
			body = "OK";
		} else if ("/scorerank".equals(exchange.getRequestURI().getPath())) {
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			int kindGames = Integer.parseInt(query.get("kindGames"));
			List<Entry> found = new ArrayList<Entry>();
			synchronized (entries) {
				for (Entry entry : entries) {
					if (entry.kindGames == kindGames) found.add(entry);
				}
			}
			Comparator<Entry> byScore = Comparator.comparingLong(entry -> entry.score);
			Collections.sort(found, query.containsKey("reverse") ? byScore.reversed() : byScore);
			StringBuilder json = new StringBuilder("{\"HighScore\":[");
			for (Entry entry : found.subList(0, Math.min(found.size(), Integer.parseInt(query.get("rank"))))) {
				if (json.charAt(json.length() - 1) == '}') json.append(',');
				json.append("{\"kindGames\":").append(entry.kindGames)
					.append(",\"name\":\"").append(entry.name.replace("\\", "\\\\").replace("\"", "\\\""))
					.append("\",\"score\":").append(entry.score)
					.append(",\"date\":\"").append(entry.date.toGMTString()).append("\"}");
			}
			body = json.append("]}").toString();
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parse(String pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : pairs.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}
}
