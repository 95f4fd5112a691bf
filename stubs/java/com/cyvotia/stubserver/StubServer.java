/*
 * Stand-in for the app's backend at cyvotia_host (remote config, session log, login, message post)
 * and for the sites the feeds and their media come from: one small HTTP server on this machine,
 * serving and recording files in a data folder.
 */
package com.cyvotia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class StubServer {

	/** app.conf config.url.root: GET CONFIG_ROOT + build pk serves config/<build pk>.json. */
	public static final String CONFIG_ROOT = "/config/";
	/** app.conf session.url.root: each query is appended to sessions.log. */
	public static final String SESSION_PATH = "/analytics/log_application_download";
	/** config.json configuration.login_url: form fields username, password against users.properties. */
	public static final String LOGIN_PATH = "/login";
	/** config.json url of the message module: multipart posts stored under messages/<n>/. */
	public static final String MESSAGE_PATH = "/message";

	private final HttpServer server;
	private final File dataDir;

	private StubServer(HttpServer server, File dataDir) {
		this.server = server;
		this.dataDir = dataDir;
	}

	/** Starts serving dataDir on the port (0 picks a free one, see getPort). */
	public static StubServer start(int port, File dataDir) {
		try {
			HttpServer httpServer = HttpServer.create(new InetSocketAddress(port), 0);
			final StubServer stub = new StubServer(httpServer, dataDir);
			httpServer.createContext("/", exchange -> {
				try {
					stub.handle(exchange);
				} catch (RuntimeException | IOException e) {
					// After the headers are out, a failure is only the client going away.
					if (exchange.getResponseCode() < 0) {
						e.printStackTrace();
						stub.send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
					}
				} finally {
					exchange.close();
				}
			});
			httpServer.start();
			return stub;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return this.server.getAddress().getPort();
	}

	public void stop() {
		this.server.stop(0);
	}

	public static void main(String[] args) {
		int port = Integer.parseInt(System.getProperty("stub.port", "8765"));
		File dataDir = new File(System.getProperty("stub.data", "stubs/data"));
		StubServer stub = start(port, dataDir);
		System.out.println("StubServer on port " + stub.getPort() + " serving " + dataDir.getAbsolutePath());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(method) && path.startsWith(CONFIG_ROOT)) {
			sendFile(exchange, new File(this.dataDir, "config"), path.substring(CONFIG_ROOT.length()) + ".json");
		} else if ("GET".equals(method) && path.equals(SESSION_PATH)) {
			String query = exchange.getRequestURI().getRawQuery();
			synchronized (this) {
				try (OutputStream out = new FileOutputStream(new File(this.dataDir, "sessions.log"), true)) {
					out.write(((query == null ? "" : query) + "\n").getBytes(StandardCharsets.UTF_8));
				}
			}
			send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		} else if ("POST".equals(method) && path.equals(LOGIN_PATH)) {
			login(exchange);
		} else if ("POST".equals(method) && path.equals(MESSAGE_PATH)) {
			postMessage(exchange);
		} else if ("GET".equals(method)) {
			sendFile(exchange, new File(this.dataDir, "www"), path);
		} else {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(readBody(exchange), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		Properties users = new Properties();
		File usersFile = new File(this.dataDir, "users.properties");
		if (usersFile.isFile()) {
			try (InputStream in = new FileInputStream(usersFile)) {
				users.load(in);
			}
		}
		String user = form.get("username");
		String password = form.get("password");
		boolean authenticated = user != null && password != null && password.equals(users.getProperty(user));
		send(exchange, 200, "application/json", ("{\"authenticated\": " + authenticated + "}").getBytes(StandardCharsets.UTF_8));
	}

	private void postMessage(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = contentType == null ? null : Multipart.parameter(contentType, "boundary");
		if (boundary == null) {
			send(exchange, 400, "text/plain", "multipart/form-data expected".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, byte[]> fields = Multipart.parse(readBody(exchange), boundary);
		File messageDir;
		synchronized (this) {
			File messages = new File(this.dataDir, "messages");
			int n = 1;
			while (new File(messages, String.valueOf(n)).exists()) {
				n++;
			}
			messageDir = new File(messages, String.valueOf(n));
			messageDir.mkdirs();
		}
		for (Map.Entry<String, byte[]> field : fields.entrySet()) {
			// Field names become file names, so only letters, digits, '_' and '-' are kept.
			Files.write(new File(messageDir, field.getKey().replaceAll("[^A-Za-z0-9_-]", "_")).toPath(), field.getValue());
		}
		send(exchange, 200, "text/plain", ("Stored as message " + messageDir.getName()).getBytes(StandardCharsets.UTF_8));
	}

	/** Serves dir/relativePath; a path that leads outside dir, or to no file, answers 404. */
	private void sendFile(HttpExchange exchange, File dir, String relativePath) throws IOException {
		File root = dir.getCanonicalFile();
		File target = new File(root, relativePath).getCanonicalFile();
		if (!target.isFile() || !target.getPath().startsWith(root.getPath() + File.separator)) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, contentType(target.getName()), Files.readAllBytes(target.toPath()));
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "xml": return "text/xml; charset=utf-8";
			case "json": return "application/json";
			case "html": return "text/html; charset=utf-8";
			case "css": return "text/css";
			case "js": return "application/javascript";
			case "txt": return "text/plain; charset=utf-8";
			case "png": return "image/png";
			case "jpg": case "jpeg": return "image/jpeg";
			case "gif": return "image/gif";
			case "mp3": return "audio/mpeg";
			case "m4a": return "audio/mp4";
			case "mp4": return "video/mp4";
			case "3gp": return "video/3gpp";
			default: return "application/octet-stream";
		}
	}

	private static byte[] readBody(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return in.readAllBytes();
		}
	}

	private void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
