/*
 * Stand-in for the app's older REST server (the ApiLoader/BaseLoader API host), which can't be had.
 * A small HTTP server on this machine answering the paths that reachable screens still call, in the
 * reply format data.parser.ResultParser reads: {status, error_message, data, request}.
 *   POST /user/forget_password  account=...        known account: 200; unknown: the server's error message
 *   GET  /frontcover/front_cover_list              the covers listed in data.json, served by this server
 *   GET  /frontcover/<file>                        a cover image from covers/
 *   POST /user/update           client_push_token  keeps the fields for the caller's ACCOUNT_UDID, returns the user
 * The app reaches it when the system property kind.api.site names it (see README).
 */
package oldapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OldApiServer {

	private final HttpServer server;
	private final File dir;
	private final JsonObject data;
	private final Map<String, Map<String, Object>> users = new HashMap<>();

	public OldApiServer(int port, File dir) throws IOException {
		this.dir = dir;
		try (InputStream in = new FileInputStream(new File(dir, "data.json"))) {
			data = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The value for the kind.api.site property: this server's base URL. */
	public String site() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The users kept by /user/update, for a look at what the app sent. */
	public List<Map<String, Object>> users() {
		synchronized (users) {
			return new ArrayList<>(users.values());
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = form(ex);
		if (path.equals("/user/forget_password")) {
			String account = params.get("account");
			if (account == null || account.isEmpty()) {
				reply(ex, 400, "请输入邮箱", new ArrayList<>());
			} else if (!data.getAsJsonArray("accounts").toString().contains("\"" + account + "\"")) {
				reply(ex, 404, "该邮箱未注册", new ArrayList<>());
			} else {
				reply(ex, 200, "", new ArrayList<>());
			}
		} else if (path.equals("/frontcover/front_cover_list")) {
			List<String> covers = new ArrayList<>();
			data.getAsJsonArray("frontcovers").forEach(c -> covers.add(site() + "/frontcover/" + c.getAsString()));
			Map<String, Object> cover = new HashMap<>();
			cover.put("frontcovers", covers);
			List<Object> list = new ArrayList<>();
			list.add(cover);
			reply(ex, 200, "", list);
		} else if (path.startsWith("/frontcover/") && new File(dir, "covers/" + path.substring(12)).isFile()) {
			byte[] bytes = Files.readAllBytes(new File(dir, "covers/" + path.substring(12)).toPath());
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		} else if (path.equals("/user/update")) {
			String udid = ex.getRequestHeaders().getFirst("ACCOUNT_UDID");
			Map<String, Object> user;
			synchronized (users) {
				user = users.get(udid);
				if (user == null) {
					user = new HashMap<>();
					user.put("oid", users.size() + 1);
					users.put(udid, user);
				}
				user.putAll(params);
				user.put("update_time", System.currentTimeMillis() / 1000);
			}
			List<Object> list = new ArrayList<>();
			list.add(user);
			reply(ex, 200, "", list);
		} else {
			reply(ex, 404, "not found: " + path, new ArrayList<>());
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0; ) {
			body.write(buf, 0, n);
		}
		String all = (query == null ? "" : query) + "&" + body.toString("UTF-8");
		Map<String, String> params = new HashMap<>();
		for (String pair : all.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private void reply(HttpExchange ex, int status, String error, List<Object> list) throws IOException {
		Map<String, Object> result = new HashMap<>();
		result.put("status", status);
		result.put("error_message", error);
		result.put("data", list);
		Map<String, Object> request = new HashMap<>();
		request.put("url", ex.getRequestURI().toString());
		request.put("page", 1);
		request.put("page_size", list.size());
		result.put("request", request);
		byte[] bytes = new Gson().toJson(result).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Runs the server alone: java oldapi.OldApiServer [port] [dir of data.json]. */
	public static void main(String[] args) throws IOException {
		OldApiServer s = new OldApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				new File(args.length > 1 ? args[1] : "stubs/oldapi"));
		System.out.println("kind.api.site=" + s.site());
	}
}
