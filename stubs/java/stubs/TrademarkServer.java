/*
 * Serves the app's HTTPS calls on localhost from the JSON file named by stub.data, with a PKCS12
 * keystore opened under a fixed password. handle() routes each request by path: /applet/ methods
 * go to answer(), /outbox returns the code kept for a mobile number, and /notice/….png and /tm/…-m
 * return a solid-colour PNG when the data holds that notice or a mark with a picture; anything
 * else, an unknown method included, gets 404. Users and codes sit in concurrent maps shared by the
 * cached thread pool, so validateSignIn.do succeeds only after getRand.do has stored a code for
 * that number, and success removes that code.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the trademark server that the app asks (controller.server.ServerUtils): an HTTPS
 * server on this machine that answers the app's calls from stubs/data.json. Its users and the
 * verification codes live in memory from its start. It also stands in for the SMS gateway:
 * getRand.do "sends" a code by printing it and keeping it in an outbox, served at
 * /outbox?mobile=NUMBER.
 */
public class TrademarkServer {
	static final int PAGE_SIZE = 5;
	// The fields of a search result, and the keys of a mark's record besides its lists.
	static final String[] RESULT_KEYS = {"regNo", "intCls", "stringCls", "tmName", "appDate",
			"applicantCn", "currentStatus"};
	static final String[] RECORD_KEYS = {"regNo", "agent", "color", "idCardNo", "regDate", "appDate",
			"applicantOther1", "intCls", "applicantOther2", "yxqrq", "gjzcrq", "hqzdrq", "id",
			"addressEn", "addressCn", "announcementIssue", "announcementDate", "applicantEn",
			"applicantCn", "privateDate", "stringCls", "tmName", "isShare", "category", "regIssue"};

	private static TrademarkServer running;

	private final JsonObject data;
	private final String base;
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final Map<String, String> outbox = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws Exception {
		System.out.println("Trademark server stand-in at " + start().base);
	}

	/** Starts the server once; later calls return the running one. */
	public static synchronized TrademarkServer start() throws Exception {
		if (running == null) {
			running = new TrademarkServer(Integer.getInteger("stub.port", 18443),
					System.getProperty("stub.data", "stubs/data.json"),
					System.getProperty("stub.keystore", "target/stub.p12"));
		}
		return running;
	}

	TrademarkServer(int port, String dataFile, String keystore) throws Exception {
		try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(reader, JsonObject.class);
		}
		for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("users").entrySet()) {
			users.put(user.getKey(), user.getValue().getAsString());
		}
		base = "https://localhost:" + port + "/";

		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = params(exchange);
		byte[] body = null;
		String type = "image/png";
		if (path.startsWith("/applet/")) {
			JsonObject answer = answer(path.substring("/applet/".length()), params);
			body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json;charset=UTF-8";
		} else if (path.equals("/outbox")) {
			String code = outbox.get(String.valueOf(params.get("mobile")));
			body = code == null ? null : code.getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		} else if (path.startsWith("/notice/") && path.endsWith(".png")) {
			body = noticeExists(path.substring("/notice/".length(), path.length() - 4)) ? png(Color.ORANGE) : null;
		} else if (path.startsWith("/tm/") && path.endsWith("-m")) {
			JsonObject mark = findMark(null, path.substring("/tm/".length(), path.length() - 2));
			body = mark != null && !mark.has("noImage") ? png(Color.BLUE) : null;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** The answer to one of the app's calls, or null for a method that the server does not have. */
	JsonObject answer(String method, Map<String, String> p) {
		JsonObject answer = new JsonObject();
		switch (method) {
		case "getTMCategory.do":
			JsonArray categories = new JsonArray();
			for (JsonElement category : data.getAsJsonArray("categories")) {
				categories.add(pick(category.getAsJsonObject(), "id", "name", "intro"));
			}
			answer.add("data", categories);
			return answer;
		case "getSubTMCategory.do":
			JsonArray subs = new JsonArray();
			for (JsonElement category : data.getAsJsonArray("categories")) {
				if (category.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
					subs = category.getAsJsonObject().getAsJsonArray("subs");
				}
			}
			answer.add("data", subs);
			return answer;
		case "getTMPages.do":
			return page(decode(p.get("searchKey")), p.get("searchType"), Integer.parseInt(p.get("pageNo")));
		case "getTMInfo.do":
			JsonObject mark = findMark(decode(p.get("intCls")), decode(p.get("regNo")));
			JsonObject record = new JsonObject();
			if (mark == null) {
				record.addProperty("msg", "没有找到该商标");
				record.addProperty("ret", 1);
			} else {
				record = pick(mark, RECORD_KEYS);
				record.addProperty("msg", "");
				record.addProperty("ret", 0);
				record.addProperty("tmImg", image(mark));
				for (String list : new String[] {"goods", "flow", "notices"}) {
					record.add(list, mark.has(list) ? mark.get(list) : new JsonArray());
				}
			}
			answer.add("record", record);
			return answer;
		case "validateLogin.do":
			answer.addProperty("success", p.get("password") != null && p.get("password").equals(users.get(p.get("mobile"))));
			return answer;
		case "getRand.do":
			String code = String.format("%06d", random.nextInt(1000000));
			outbox.put(p.get("mobile"), code);
			System.out.println("SMS to " + p.get("mobile") + ": verification code " + code);
			answer.addProperty("success", true);
			return answer;
		case "validateSignIn.do":
			// One call registers a new number or sets a known number's new password.
			boolean success = p.get("rand") != null && p.get("rand").equals(outbox.get(p.get("mobile")));
			if (success) {
				users.put(p.get("mobile"), p.get("password"));
				outbox.remove(p.get("mobile"));
			}
			answer.addProperty("success", success);
			return answer;
		default:
			return null;
		}
	}

	/** Type 1 searches names, 2 registration numbers, 3 applicants, 4 all three. */
	private JsonObject page(String key, String searchType, int pageNo) {
		String[][] fields = {{"tmName"}, {"regNo"}, {"applicantCn"}, {"tmName", "regNo", "applicantCn"}};
		int type = Integer.parseInt(searchType);
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonElement element : data.getAsJsonArray("marks")) {
			JsonObject mark = element.getAsJsonObject();
			boolean hit = false;
			for (String field : type >= 1 && type <= 4 ? fields[type - 1] : new String[0]) {
				hit |= !key.isEmpty() && mark.get(field).getAsString().contains(key);
			}
			if (hit) {
				hits.add(mark);
			}
		}
		JsonArray results = new JsonArray();
		for (int i = (pageNo - 1) * PAGE_SIZE; i >= 0 && i < Math.min(hits.size(), pageNo * PAGE_SIZE); i++) {
			JsonObject result = pick(hits.get(i), RESULT_KEYS);
			result.addProperty("tmImg", image(hits.get(i)));
			results.add(result);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("msg", "");
		answer.addProperty("ret", 0);
		answer.addProperty("allRecords", String.valueOf(hits.size()));
		answer.add("results", results);
		return answer;
	}

	/** The mark with that registration number, and of that class unless intCls is null. */
	private JsonObject findMark(String intCls, String regNo) {
		for (JsonElement element : data.getAsJsonArray("marks")) {
			JsonObject mark = element.getAsJsonObject();
			if (mark.get("regNo").getAsString().equals(regNo)
					&& (intCls == null || mark.get("intCls").getAsString().equals(intCls))) {
				return mark;
			}
		}
		return null;
	}

	/** A notice is named as the app names it: issue-page-vcode. */
	private boolean noticeExists(String name) {
		for (JsonElement mark : data.getAsJsonArray("marks")) {
			JsonArray notices = mark.getAsJsonObject().getAsJsonArray("notices");
			for (JsonElement element : notices == null ? new JsonArray() : notices) {
				JsonObject notice = element.getAsJsonObject();
				if (name.equals(notice.get("ggQihao").getAsString() + "-" + notice.get("ggPage").getAsString()
						+ "-" + notice.get("vcode").getAsString())) {
					return true;
				}
			}
		}
		return false;
	}

	/** A mark filed without a picture ("noImage") has none: its image field is empty. */
	private String image(JsonObject mark) {
		return mark.has("noImage") ? "" : base + "tm/" + mark.get("regNo").getAsString();
	}

	/** Copies the keys, an absent one as "". */
	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject to = new JsonObject();
		for (String key : keys) {
			to.addProperty(key, from.has(key) ? from.get(key).getAsString() : "");
		}
		return to;
	}

	/** A placeholder picture: one solid colour. */
	private static byte[] png(Color color) throws IOException {
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 120, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The query's and the form body's fields, each decoded once as a server does. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return params;
	}

	/** URL-decodes a value; the fields that the app encodes twice are decoded once more. */
	private static String decode(String value) {
		return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
	}
}
