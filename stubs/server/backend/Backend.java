/*
 * Stand-in for the conference backend, which can't be had here: a small working replacement on the
 * JDK's HTTP server. It serves POST /<Service>/<method> with form fields, as the app's services send
 * them, and computes every reply from in-memory data loaded at start from the seed files beside it
 * (stubs/server/seed-*.json) and from the request. Images are served under /img/. Dates in the seeds
 * are written relative to the day of the start ("{today+20}") so that they never go stale.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend {

	/** One endpoint: the decoded form fields in, the reply body out. */
	public interface Handler {
		String handle(Map<String, String> params) throws Exception;
	}

	/** One image endpoint: the path after /img/ in, the bytes (PNG) out, or null when unknown. */
	public interface ImageHandler {
		byte[] image(String path) throws Exception;
	}

	static final Gson GSON = new Gson();

	/** A date in a seed written relative to the day the stand-in starts: {today}, {today+20}, {today-3}. */
	private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");

	/** All data, one JSON object: the members of every seed file, merged. Handlers change it in place. */
	public final JsonObject data = new JsonObject();
	final Map<String, Handler> routes = new HashMap<>();
	final Map<String, ImageHandler> images = new HashMap<>();
	/** The highest id seen in each list: those of the seed, and those given out since. */
	private final Map<String, Long> highestIds = new HashMap<>();
	private HttpServer server;

	/**
	 * The language of the app's texts, "zh" or "en": the calls that carry no language take it from
	 * the last call that did (the zh/en conference lists, the password mail). Tests may set it.
	 */
	public volatile String language = "en";

	/** Loads the seed and registers every endpoint; port 0 takes a free one. */
	public static Backend start(int port) throws IOException {
		Backend backend = new Backend();
		File dir = new File(System.getProperty("backend.seed", "stubs/server"));
		File[] seeds = dir.listFiles((d, name) -> name.startsWith("seed") && name.endsWith(".json"));
		for (File seed : seeds) {
			JsonObject part = resolveDates(JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : part.entrySet()) {
				backend.data.add(e.getKey(), e.getValue());
				backend.highestId(e.getKey());
			}
		}
		CoreEndpoints.register(backend);
		ProgramEndpoints.register(backend);
		AttendData.register(backend);
		backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		backend.server.createContext("/", backend::serve);
		backend.server.start();
		return backend;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	public void route(String service, String method, Handler handler) {
		routes.put("/" + service + "/" + method, handler);
	}

	public void image(String name, ImageHandler handler) {
		images.put(name, handler);
	}

	/** A list of the seed, by its member name (created empty when missing). */
	public JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The elements of a seed list, as objects. */
	public List<JsonObject> all(String list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list(list)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The first element of a seed list whose member key has the given value, or null. */
	public JsonObject find(String list, String key, String value) {
		for (JsonObject o : all(list)) {
			if (value.equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	/** As find, ignoring case and outer spaces; null for a blank value (user names, mails, people's names). */
	public JsonObject findIgnoreCase(String list, String key, String value) {
		for (JsonObject o : all(list)) {
			if (!value.trim().isEmpty() && str(o, key).equalsIgnoreCase(value.trim())) {
				return o;
			}
		}
		return null;
	}

	/** The next numeric id of a seed list, past every id the list has held, so that none is given twice. */
	public String nextId(String list) {
		long next = highestId(list) + 1;
		highestIds.put(list, next);
		return String.valueOf(next);
	}

	/** The highest numeric id a seed list holds now or has held before (as far as this stand-in saw it). */
	private long highestId(String list) {
		long max = highestIds.getOrDefault(list, 0L);
		for (JsonObject o : all(list)) {
			try {
				max = Math.max(max, Long.parseLong(str(o, "id")));
			} catch (NumberFormatException e) {
				// ids that are not numbers take no part
			}
		}
		highestIds.put(list, max);
		return max;
	}

	/** A member as text, "" when missing or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A member as a boolean: true, "true" or "1"; false when missing. */
	public static boolean bool(JsonObject o, String key) {
		String s = str(o, key);
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	/** Remembers the language of a call that carries one, for the calls that don't. */
	public void language(boolean zh) {
		language = zh ? "zh" : "en";
	}

	/** The text in the current language. */
	public String say(String zh, String en) {
		return "zh".equals(language) ? zh : en;
	}

	/** A text member in the current language: key + "En" when the language is English and that member is there. */
	public String text(JsonObject o, String key) {
		if (!"zh".equals(language) && o != null && o.has(key + "En")) {
			return str(o, key + "En");
		}
		return str(o, key);
	}

	/** A path of this stand-in ("/img/...") as a full URL; "" and full URLs stay as they are. */
	public String abs(String path) {
		return path.startsWith("/") ? url() + path : path;
	}

	/** A placeholder picture: a solid circle on a transparent square, its colour picked by key. */
	public static byte[] circlePng(String key, int size) throws IOException {
		Color[] colours = { new Color(0x1E88E5), new Color(0x43A047), new Color(0xE53935), new Color(0x8E24AA),
				new Color(0xFB8C00), new Color(0x00897B), new Color(0x6D4C41), new Color(0x3949AB) };
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(colours[Math.abs(key.hashCode() % colours.length)]);
		g.fillOval(0, 0, size, size);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Replaces {today}, {today+N} and {today-N} in every text of a seed by that date, yyyy-MM-dd. */
	static JsonElement resolveDates(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				m.setValue(resolveDates(m.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, resolveDates(a.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = TODAY.matcher(e.getAsString());
			StringBuffer b = new StringBuffer();
			boolean found = false;
			while (m.find()) {
				found = true;
				long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
				m.appendReplacement(b, LocalDate.now().plusDays(days).toString());
			}
			if (found) {
				m.appendTail(b);
				return new JsonPrimitive(b.toString());
			}
		}
		return e;
	}

	/** {"code":code,"msg":msg} plus "data" when data is not null. */
	public static String reply(String code, String msg, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		if (data != null) {
			o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		}
		return o.toString();
	}

	/** A field of the request, "~" decoded to a space, "" when missing. */
	public static String arg(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v.replace('~', ' ');
	}

	private synchronized void serve(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				String rest = path.substring(5);
				ImageHandler h = images.get(rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest);
				body = h == null ? null : h.image(rest);
				type = "image/png";
			} else {
				Handler h = routes.get(path);
				String reply = h == null ? null : h.handle(form(ex));
				body = reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
			}
			if (body == null) {
				status = 404;
				body = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		Map<String, String> params = new HashMap<>();
		for (String pair : buf.toString("UTF-8").split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(k, v);
		}
		return params;
	}

	/** Runs the stand-in on its own: port from the first argument, default 8080. */
	public static void main(String[] args) throws IOException {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in on " + b.url());
	}
}
