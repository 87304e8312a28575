/*
 * Stand-in for the app's search server, which can't be had: answers the caller lookups that
 * IncommingCallsReceiver posts to RestFulUrls.searchUrl() from a directory file of "mobile,name" lines.
 * Run: java stubs/server/SearchServer.java [port] [directory file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class SearchServer {

	private final HttpServer server;
	private final Path directory;
	public volatile int requests;

	public SearchServer(int port, Path directory) throws IOException {
		this.directory = directory;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/search", this::search);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path directory = Paths.get(args.length > 1 ? args[1] : "stubs/server/directory.csv");
		new SearchServer(port, directory);
		System.out.println("Search server on http://localhost:" + port + "/search, directory " + directory);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void search(HttpExchange exchange) throws IOException {
		requests++;
		String number = "";
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : form.split("&")) {
			String[] pair = field.split("=", 2);
			if (pair.length == 2 && pair[0].equals("number")) {
				String encoded = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
				number = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
			}
		}
		List<String> names = new ArrayList<>();
		for (String line : Files.readAllLines(directory, StandardCharsets.UTF_8)) {
			String[] entry = line.split(",", 2);
			if (entry.length == 2 && entry[0].trim().equals(number)) {
				names.add(entry[1].trim());
			}
		}
		String answer = names.isEmpty()
				? "{\"success\":false,\"message\":\"No name found for this number\"}"
				: "{\"success\":true,\"name\":" + quote(names.get(0)) + ",\"results\":" + quote(String.join("\n", names)) + "}";
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}
