/*
 * Stand-in server for local runs and tests. It stands in for the GPS-watch tracker
 * platform (which commands the watches) and for Google's geocoder, neither of which
 * can be had here. Its data (user, groups, devices, places) is in data.json beside
 * this file and is loaded afresh at each start(); changes (commands sent, devices
 * removed from groups) last only while the server runs.
 *
 * Tracker: POST /api/<Method> with a JSON body, answered with HTTP 200 and a JSON
 * object holding an int "State" (0 = ok). Geocoder: GET /geocode/json?latlng=LAT,LNG.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers tracker calls and reverse-geocoding requests on the loopback address from data.json,
 * which start reads before it registers the two handlers and starts listening. Tracker calls run
 * one at a time under the server's lock. Login issues a random token held in usersByToken, and
 * each later call finds its user by that token. Such calls reach devices only through the user's
 * groups. SendCommand records accepted codes in sent, and sentCommands hands back a copy of them.
 */
public class StandInServer {
	static final String DATA_FILE = "stubs/server/standin/data.json";
	static final double NEAR_KM = 5.0;

	private final HttpServer http;
	private final JsonObject data;
	private final Map<String, JsonObject> usersByToken = new HashMap<String, JsonObject>();
	private final Map<Integer, List<String>> sent = new HashMap<Integer, List<String>>();
	private final Gson gson = new Gson();

	private StandInServer(HttpServer http, JsonObject data) {
		this.http = http;
		this.data = data;
	}

	public static StandInServer start(int port) throws IOException {
		JsonObject data;
		try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final StandInServer s = new StandInServer(http, data);
		http.createContext("/api/", ex -> s.answer(ex, s.api(ex)));
		http.createContext("/geocode/json", ex -> s.answer(ex, s.geocode(ex.getRequestURI().getQuery())));
		http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The CmdCodes sent to a device since start, oldest first. */
	public synchronized List<String> sentCommands(int deviceId) {
		List<String> codes = sent.get(deviceId);
		return codes == null ? new ArrayList<String>() : new ArrayList<String>(codes);
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("stand-in server on http://localhost:" + s.port());
	}

	private void answer(HttpExchange ex, JsonObject body) throws IOException {
		byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---- tracker API ----

	private JsonObject api(HttpExchange ex) {
		JsonObject req;
		try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
			JsonElement e = JsonParser.parseReader(r);
			req = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception e) {
			req = new JsonObject();
		}
		String method = ex.getRequestURI().getPath().substring("/api/".length());
		synchronized (this) {
			return call(method, req);
		}
	}

	private JsonObject call(String method, JsonObject req) {
		if (method.equals("Login")) return login(req);
		JsonObject user = usersByToken.get(str(req, "Token"));
		if (user == null) return state(1002);
		int deviceId = num(req, "DeviceId");
		switch (method) {
		case "UserGroup": {
			JsonArray items = new JsonArray();
			for (JsonElement g : user.getAsJsonArray("Groups")) {
				JsonObject item = new JsonObject();
				item.add("Id", g.getAsJsonObject().get("Id"));
				item.add("Name", g.getAsJsonObject().get("Name"));
				items.add(item);
			}
			return list(items);
		}
		case "PersonDeviceList": {
			JsonObject group = group(user, num(req, "GroupId"));
			if (group == null) return state(1802);
			JsonArray items = new JsonArray();
			for (JsonElement id : group.getAsJsonArray("Devices")) {
				JsonObject d = device(id.getAsInt());
				if (d == null) continue;
				JsonObject copy = d.deepCopy();
				copy.addProperty("UserGroupId", group.get("Id").getAsInt());
				items.add(copy);
			}
			return list(items);
		}
		case "SendCommand": {
			JsonObject d = userDevice(user, deviceId);
			if (d == null || d.get("IsShared").getAsBoolean()) return state(1802);
			if (d.get("Status").getAsInt() == 0) return state(1800);
			String code = str(req, "CmdCode");
			if (!hasCommand(d, code) || !d.get("TypeValue").getAsString().equals(str(req, "DeviceModel"))) return state(1801);
			if (code.equals("0072") && d.get("MainPhone").getAsString().isEmpty()) return state(2200);
			List<String> l = sent.get(deviceId);
			if (l == null) sent.put(deviceId, l = new ArrayList<String>());
			l.add(code);
			return state(0);
		}
		case "CommandList": {
			JsonObject d = userDevice(user, deviceId);
			if (d == null) return state(1802);
			return list(d.has("Commands") ? d.getAsJsonArray("Commands").deepCopy() : new JsonArray());
		}
		case "RemoveShare": {
			JsonObject group = group(user, num(req, "UserGroupId"));
			JsonArray ids = group == null ? new JsonArray() : group.getAsJsonArray("Devices");
			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i).getAsInt() == deviceId) {
					ids.remove(i);
					return state(0);
				}
			}
			return state(1802);
		}
		default:
			JsonObject r = state(1);
			r.addProperty("Message", "unknown method " + method);
			return r;
		}
	}

	private JsonObject login(JsonObject req) {
		for (JsonElement e : data.getAsJsonArray("Users")) {
			JsonObject u = e.getAsJsonObject();
			if (!u.get("LoginName").getAsString().equals(str(req, "LoginName"))
					|| !u.get("Password").getAsString().equals(str(req, "Password"))) continue;
			String token = UUID.randomUUID().toString();
			usersByToken.put(token, u);
			JsonObject r = state(0);
			r.addProperty("AccessToken", token);
			r.addProperty("UserId", u.get("Id").getAsInt());
			for (String k : new String[] {"UserName", "LoginName", "Avatar"}) r.add(k, u.get(k));
			return r;
		}
		return state(1001);
	}

	private static JsonObject byId(JsonArray items, int id) {
		for (JsonElement e : items) {
			if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
		}
		return null;
	}

	private JsonObject group(JsonObject user, int groupId) {
		return byId(user.getAsJsonArray("Groups"), groupId);
	}

	/** The device if it is in one of the user's groups, else null. */
	private JsonObject userDevice(JsonObject user, int deviceId) {
		for (JsonElement g : user.getAsJsonArray("Groups")) {
			for (JsonElement id : g.getAsJsonObject().getAsJsonArray("Devices")) {
				if (id.getAsInt() == deviceId) return device(deviceId);
			}
		}
		return null;
	}

	private JsonObject device(int id) {
		return byId(data.getAsJsonArray("Devices"), id);
	}

	private static boolean hasCommand(JsonObject device, String code) {
		if (!device.has("Commands")) return false;
		for (JsonElement c : device.getAsJsonArray("Commands")) {
			if (c.getAsJsonObject().get("Code").getAsString().equals(code)) return true;
		}
		return false;
	}

	private static JsonObject state(int state) {
		JsonObject r = new JsonObject();
		r.addProperty("State", state);
		return r;
	}

	/** State 0 with the items, or State 100 with an empty list when there are none. */
	private static JsonObject list(JsonArray items) {
		JsonObject r = state(items.size() == 0 ? 100 : 0);
		r.add("Items", items);
		return r;
	}

	/** A string field ("" if missing or null); numbers are given as their text. */
	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	/** An int field given as number or string; -1 if missing or not a number. */
	private static int num(JsonObject o, String key) {
		try {
			return Integer.parseInt(str(o, key).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// ---- geocoder ----

	private JsonObject geocode(String query) {
		JsonObject r = new JsonObject();
		JsonArray results = new JsonArray();
		r.addProperty("status", "ZERO_RESULTS");
		r.add("results", results);
		String latlng = null;
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals("latlng")) latlng = pair.substring(eq + 1);
			}
		}
		String[] parts = latlng == null ? new String[0] : latlng.split(",");
		if (parts.length != 2) return r;
		double lat, lng;
		try {
			lat = Double.parseDouble(parts[0].trim());
			lng = Double.parseDouble(parts[1].trim());
		} catch (NumberFormatException e) {
			return r;
		}
		String best = null;
		double bestKm = NEAR_KM;
		for (JsonElement e : data.getAsJsonArray("Places")) {
			JsonObject p = e.getAsJsonObject();
			double km = haversineKm(lat, lng, p.get("Latitude").getAsDouble(), p.get("Longitude").getAsDouble());
			if (km <= bestKm) {
				bestKm = km;
				best = p.get("Name").getAsString();
			}
		}
		if (best != null) {
			JsonObject place = new JsonObject();
			place.addProperty("formatted_address", best);
			results.add(place);
			r.addProperty("status", "OK");
		}
		return r;
	}

	static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
