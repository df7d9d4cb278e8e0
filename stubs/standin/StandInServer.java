// Stand-in for the app's servers: directory, WFS building server, config/content, indoor routing, outdoor routing and transit.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.json.*;

/** Serves the data set in /standin/data on 127.0.0.1:18080; every answer is computed from it and the request. */
public final class StandInServer {

	static final String BASE = "http://127.0.0.1:18080";
	private static StandInServer running;
	private final HttpServer server;
	private final ExecutorService pool;
	private final JsonArray buildings = read("buildings.json").asJsonArray(), stops = read("transit.json").asJsonArray();
	private final JsonObject styles = read("styles.json").asJsonObject(), streets = read("streets.json").asJsonObject();

	private record Reply(int code, String type, byte[] body) {}

	/** A feature: properties in order, a rectangle [s, w, n, e] as geometry and an optional point. */
	private record F(String id, Map<String, String> p, double[] box, double[] pt) {}

	private record Layer(String name, String title, List<F> items) {}

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; });
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	/** Starts the server once per JVM and returns the running one. Its threads are daemons. */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				StandInServer s = new StandInServer();
				// the dispatcher thread takes the daemon flag of the thread that starts it
				Thread t = new Thread(s.server::start);
				t.setDaemon(true);
				t.start();
				t.join();
				running = s;
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	public void stop() {
		synchronized (StandInServer.class) {
			server.stop(0);
			pool.shutdown();
			if (running == this) running = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	private static JsonValue read(String name) {
		try (InputStream in = StandInServer.class.getResourceAsStream("/standin/data/" + name)) {
			return Json.createReader(in).readValue();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) for (String kv : query.split("&")) if (kv.contains("=")) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		Reply r;
		try {
			r = answer(path.substring(1).split("/"), q, path);
		} catch (RuntimeException e) {
			r = text(400, e.toString());
		}
		if (r == null) r = text(404, "Not found: " + path);
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	private Reply answer(String[] s, Map<String, String> q, String path) {
		int n = s.length;
		switch (s[0]) {
		case "directory": return n == 2 && s[1].equals("bb") ? directory(q) : null;
		case "wfs": return n == 2 ? wfs(building(s[1]), q) : null;
		case "config": return n == 3 ? config(building(s[1]), s[2]) : null;
		case "img": return n == 2 ? image(s[1]) : null;
		case "demo": return demo(path);
		case "routing": return n == 3 ? indoor(building(s[1]), s[2], q) : null;
		case "geo":
			if (n == 3 && s[1].equals("routing") && s[2].equals("route")) return outdoor(q);
			if (n == 10 && s[4].equals("pins")) return stations(d(s[6]), d(s[7]), d(s[8]), d(s[9]));
			if (n == 6 && s[4].equals("monitor")) return departures(s[5]);
		}
		return null;
	}

	// ---- helpers

	private static double d(String v) { return Double.parseDouble(v); }

	private static String num(double v) { return BigDecimal.valueOf(v).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }

	private static double round1(double v) { return Math.round(v * 10) / 10.0; }

	private static Reply text(int code, String body) { return new Reply(code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)); }

	private static String str(JsonStructure j) {
		StringWriter w = new StringWriter();
		Json.createWriter(w).write(j);
		return w.toString();
	}

	private static Reply json(int code, JsonStructure j) { return new Reply(code, "application/json; charset=utf-8", str(j).getBytes(StandardCharsets.UTF_8)); }

	private static Reply xml(StringBuilder x) { return new Reply(200, "text/xml; charset=utf-8", x.toString().getBytes(StandardCharsets.UTF_8)); }

	private static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	private static double[] box(JsonArray a) { return a.getValuesAs(JsonNumber.class).stream().mapToDouble(JsonNumber::doubleValue).toArray(); }

	private static double r7(double v) { return Math.round(v * 1e7) / 1e7; }

	private static double[] ll(JsonObject o) { return new double[] { o.getJsonNumber("lat").doubleValue(), o.getJsonNumber("lon").doubleValue() }; }

	/** Metres between two points (equirectangular). */
	private static double metres(double[] a, double[] b) {
		double dy = (a[0] - b[0]) * 111320, dx = (a[1] - b[1]) * 111320 * Math.cos(Math.toRadians((a[0] + b[0]) / 2));
		return Math.sqrt(dx * dx + dy * dy);
	}

	/** Compass octant from a to b: 0 north, 1 north-east ... 7 north-west. */
	private static int octant(double[] a, double[] b) {
		double deg = Math.toDegrees(Math.atan2((b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0]));
		return Math.floorMod(Math.round(deg / 45), 8);
	}

	private static final String[] DIR_EN = { "north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west" },
			DIR_DE = { "Norden", "Nordosten", "Osten", "Südosten", "Süden", "Südwesten", "Westen", "Nordwesten" },
			DIR = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };

	/** Dijkstra over an undirected weighted graph; fills dist and prev from src. */
	private static void dijkstra(Map<String, Map<String, Double>> g, String src, Map<String, Double> dist, Map<String, String> prev) {
		Set<String> done = new HashSet<>();
		dist.put(src, 0.0);
		for (String u = src; u != null; ) {
			done.add(u);
			for (Map.Entry<String, Double> e : g.getOrDefault(u, Map.of()).entrySet()) {
				double nd = dist.get(u) + e.getValue();
				if (nd < dist.getOrDefault(e.getKey(), Double.MAX_VALUE)) { dist.put(e.getKey(), nd); prev.put(e.getKey(), u); }
			}
			u = null;
			for (Map.Entry<String, Double> e : dist.entrySet()) if (!done.contains(e.getKey()) && (u == null || e.getValue() < dist.get(u))) u = e.getKey();
		}
	}

	private static List<String> path(Map<String, String> prev, String src, String dst) {
		List<String> p = new ArrayList<>();
		for (String v = dst; v != null; v = v.equals(src) ? null : prev.get(v)) p.add(0, v);
		return p;
	}

	private static void link(Map<String, Map<String, Double>> g, String a, String b, double len) {
		g.computeIfAbsent(a, k -> new HashMap<>()).put(b, len);
		g.computeIfAbsent(b, k -> new HashMap<>()).put(a, len);
	}

	// ---- directory and WFS

	/** The building whose key starts with the given address ("tud_apb"), or null. */
	private JsonObject building(String addr) {
		for (JsonObject b : buildings.getValuesAs(JsonObject.class)) if (b.getString("id").startsWith(addr + ":")) return b;
		return null;
	}

	private Reply directory(Map<String, String> q) {
		double s = d(q.get("minlat")), w = d(q.get("minlon")), n = d(q.get("maxlat")), e = d(q.get("maxlon"));
		JsonArrayBuilder a = Json.createArrayBuilder();
		for (JsonObject b : buildings.getValuesAs(JsonObject.class)) {
			double[] x = box(b.getJsonArray("box"));
			if (x[0] <= n && x[2] >= s && x[1] <= e && x[3] >= w)
				a.add(Json.createObjectBuilder().add("id", b.getString("id")).add("wfsurl", BASE + "/wfs/" + b.getString("id").split(":")[0])
						.add("minlat", x[0]).add("minlon", x[1]).add("maxlat", x[2]).add("maxlon", x[3]));
		}
		return json(200, Json.createObjectBuilder().add("buildings", a).build());
	}

	private static F feature(String id, double[] box, double[] pt, String... kv) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("item_id", id);
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) p.put(kv[i], kv[i + 1]);
		return new F(id, p, box, pt);
	}

	/** The five kinds of layer of a building: outline, one rooms_at_floor per floor, beacons, event and its content. */
	private List<Layer> layers(JsonObject b) {
		String key = b.getString("id"), addr = key.split(":")[0];
		JsonObject floors = b.getJsonObject("floors");
		double[] outline = box(b.getJsonArray("box"));
		List<Layer> ls = new ArrayList<>();
		JsonObjectBuilder fl = Json.createObjectBuilder();
		floors.forEach((label, nr) -> fl.add(nr.toString(), label));
		ls.add(new Layer(key + "_OUTLINE", "outline", List.of(feature(addr, outline, null, "item_name", b.getString("name"), "item_type", "17",
				"item_subtype", "1", "bs_shortname", b.getString("short"), "bs_address", b.getString("address"),
				"bs_floorlist", str(Json.createObjectBuilder().add("fl", fl).build())))));
		Map<String, double[]> roomBoxes = new HashMap<>();
		for (String label : floors.keySet()) {
			List<F> rooms = new ArrayList<>();
			for (JsonObject r : b.getJsonArray("rooms").getValuesAs(JsonObject.class)) {
				roomBoxes.put(r.getString("id"), box(r.getJsonArray("box")));
				if (r.getString("floor").equals(label))
					rooms.add(feature(r.getString("id"), box(r.getJsonArray("box")), null, "item_name", r.getString("name"), "item_type", "48",
							"item_subtype", r.get("subtype").toString(), "bp_aliasname", r.getString("alias", null)));
			}
			ls.add(new Layer(key + "_" + label, "rooms_at_floor", rooms));
		}
		List<F> beacons = new ArrayList<>();
		for (JsonObject c : b.getJsonArray("beacons").getValuesAs(JsonObject.class)) {
			double[] p = ll(c);
			beacons.add(feature(c.getString("id"), new double[] { p[0] - 2e-5, p[1] - 3e-5, p[0] + 2e-5, p[1] + 3e-5 }, p, "item_name", c.getString("name"),
					"item_type", "64", "item_subtype", "2", "ili_floornr", floors.get(c.getString("floor")).toString()));
		}
		ls.add(new Layer(key + "_beacons", "beacon_complete", beacons));
		JsonObject ev = b.getJsonObject("event");
		String content = ev.getString("content"), event = content.substring(content.lastIndexOf('_') + 1), cfg = BASE + "/config/" + addr + "/";
		JsonArrayBuilder usage = Json.createArrayBuilder();
		for (String lang : styles.getJsonObject("usageinfo").keySet())
			usage.add(Json.createObjectBuilder().add("language", lang).add("contentsource", source("usageinfo", cfg + "usageinfo_" + lang + ".json")));
		String config = str(Json.createObjectBuilder().add("contentsource", Json.createObjectBuilder()
				.add("descriptor", Json.createObjectBuilder().add("type", "config").add("subtype", "mb_config").add("event", event))
				.add("source", Json.createObjectBuilder().add("mb_config", Json.createObjectBuilder()
						.add("colorcodes", Json.createObjectBuilder().add("contentsource", source("colorcodes", cfg + "colorcodes.json")))
						.add("usageinfo", usage)))).build());
		ls.add(new Layer(key + "_event", "event", List.of(feature(ev.getString("id"), outline, null, "item_name", ev.getString("name"),
				"ev_config", config, "ev_content", content))));
		List<F> items = new ArrayList<>();
		for (JsonObject c : b.getJsonArray("content").getValuesAs(JsonObject.class))
			items.add(feature("ct_" + c.getString("ref"), roomBoxes.get(c.getString("ref")), null, "ct_refid", c.getString("ref"),
					"ct_source", str(c.getJsonObject("source"))));
		ls.add(new Layer(addr + ":" + content, "content_for_event", items));
		return ls;
	}

	private static JsonObjectBuilder source(String type, String url) {
		return Json.createObjectBuilder().add("descriptor", Json.createObjectBuilder().add("type", type)).add("source", Json.createObjectBuilder().add("url", url));
	}

	private static double[] bounds(List<F> items) {
		double[] x = { 90, 180, -90, -180 };
		for (F f : items) {
			x[0] = Math.min(x[0], f.box[0]); x[1] = Math.min(x[1], f.box[1]);
			x[2] = Math.max(x[2], f.box[2]); x[3] = Math.max(x[3], f.box[3]);
		}
		return x;
	}

	private Reply wfs(JsonObject b, Map<String, String> q) {
		if (b == null) return null;
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if ("GetCapabilities".equals(q.get("REQUEST"))) {
			x.append("<WFS_Capabilities xmlns=\"http://www.opengis.net/wfs/2.0\" version=\"2.0.0\"><FeatureTypeList>");
			for (Layer l : layers(b)) {
				double[] e = bounds(l.items);
				x.append("<FeatureType><Name>").append(l.name).append("</Name><Title>").append(l.title).append("</Title><SRS>EPSG:4326</SRS>");
				if (!l.items.isEmpty())
					x.append("<LatLongBoundingBox minx=\"").append(num(e[1])).append("\" miny=\"").append(num(e[0])).append("\" maxx=\"")
							.append(num(e[3])).append("\" maxy=\"").append(num(e[2])).append("\"/>");
				x.append("</FeatureType>");
			}
			return xml(x.append("</FeatureTypeList></WFS_Capabilities>"));
		}
		if (!"GetFeature".equals(q.get("REQUEST"))) return null;
		String addr = b.getString("id").split(":")[0];
		for (Layer l : layers(b)) {
			if (!l.name.equals(q.get("TYPENAME"))) continue;
			double[] e = bounds(l.items);
			x.append("<wfs:FeatureCollection xmlns:wfs=\"http://www.opengis.net/wfs/2.0\" xmlns:gml=\"http://www.opengis.net/gml/3.2\" xmlns:")
					.append(addr).append("=\"urn:x-stand-in:").append(addr).append("\"><wfs:boundedBy><gml:Envelope><gml:lowerCorner>")
					.append(num(e[0])).append(' ').append(num(e[1])).append("</gml:lowerCorner><gml:upperCorner>").append(num(e[2])).append(' ')
					.append(num(e[3])).append("</gml:upperCorner></gml:Envelope></wfs:boundedBy>");
			for (F f : l.items) {
				x.append("<wfs:member><").append(l.name).append(" gml:id=\"").append(esc(f.id)).append("\">");
				f.p.forEach((k, v) -> x.append('<').append(addr).append(':').append(k).append('>').append(esc(v)).append("</").append(addr).append(':').append(k).append('>'));
				double[] r = f.box;
				String surface = l.title.equals("beacon_complete") ? addr + ":beacon" : "gml:MultiSurface"; // listBeacons wants a beacon layer's surface named so
				x.append('<').append(addr).append(":geometry><").append(surface).append(" srsDimension=\"2\"><gml:surfaceMember><gml:Polygon><gml:exterior><gml:LinearRing><gml:posList>");
				x.append(num(r[0])).append(' ').append(num(r[1]));
				for (int[] c : new int[][] { { 0, 3 }, { 2, 3 }, { 2, 1 }, { 0, 1 } }) x.append(' ').append(num(r[c[0]])).append(' ').append(num(r[c[1]]));
				x.append("</gml:posList></gml:LinearRing></gml:exterior></gml:Polygon></gml:surfaceMember></").append(surface).append("></").append(addr).append(":geometry>");
				if (f.pt != null)
					x.append('<').append(addr).append(":li_coordinate><gml:Point srsDimension=\"2\"><gml:pos>").append(num(f.pt[0])).append(' ')
							.append(num(f.pt[1])).append("</gml:pos></gml:Point></").append(addr).append(":li_coordinate>");
				x.append("</").append(l.name).append("></wfs:member>");
			}
			return xml(x.append("</wfs:FeatureCollection>"));
		}
		return null;
	}

	// ---- config, images, demo pages

	private Reply config(JsonObject b, String file) {
		if (b == null) return null;
		if (file.equals("colorcodes.json")) {
			Set<String> used = new HashSet<>();
			for (Layer l : layers(b)) for (F f : l.items) used.add(f.p.get("item_type") + "/" + f.p.get("item_subtype"));
			JsonArrayBuilder a = Json.createArrayBuilder();
			for (JsonObject c : styles.getJsonArray("colorCodes").getValuesAs(JsonObject.class))
				if (used.contains(c.getString("type") + "/" + c.getString("subtype"))) a.add(c);
			return json(200, Json.createObjectBuilder().add("colorCodes", a).build());
		}
		String lang = file.replaceAll("^usageinfo_(\\w+)\\.json$", "$1");
		JsonObject entries = styles.getJsonObject("usageinfo").getJsonObject(lang);
		if (lang.equals(file) || entries == null) return null;
		return json(200, Json.createObjectBuilder().add("usageinfo", Json.createObjectBuilder().add("language", lang).add("entries", entries)).build());
	}

	private static Reply image(String file) {
		if (!file.matches("\\w+\\.png")) return null;
		try (InputStream in = StandInServer.class.getResourceAsStream("/standin/data/img/" + file)) {
			return in == null ? null : new Reply(200, "image/png", in.readAllBytes());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A page for a demo link named in some content item. */
	private Reply demo(String path) {
		for (JsonObject b : buildings.getValuesAs(JsonObject.class))
			for (JsonObject c : b.getJsonArray("content").getValuesAs(JsonObject.class))
				for (JsonObject m : c.getJsonObject("source").getOrDefault("demo", JsonValue.EMPTY_JSON_ARRAY).asJsonArray().getValuesAs(JsonObject.class))
					if (m.getString("demolink").equals(BASE + path))
						return new Reply(200, "text/html; charset=utf-8", ("<html><head><title>" + esc(m.getString("demotitle")) + "</title></head><body><h1>"
								+ esc(m.getString("demotitle")) + "</h1><p>" + esc(b.getString("name")) + ", " + esc(c.getString("ref")) + "</p></body></html>")
								.getBytes(StandardCharsets.UTF_8));
		return null;
	}

	// ---- indoor routing

	private Reply indoor(JsonObject b, String op, Map<String, String> q) {
		if (b == null) return op.equals("route") ? null : json(200, Json.createArrayBuilder().build());
		JsonObject floors = b.getJsonObject("floors");
		Map<String, double[]> at = new HashMap<>();   // node -> lat, lon, floor number
		Map<String, String> names = new HashMap<>();
		for (String kind : new String[] { "rooms", "entrances", "nodes" })
			for (JsonObject o : b.getJsonArray(kind).getValuesAs(JsonObject.class)) {
				String id = o.getString(kind.equals("entrances") ? "name" : "id");
				double[] p = o.containsKey("box") ? box(o.getJsonArray("box")) : null;
				double[] c = p != null ? new double[] { r7((p[0] + p[2]) / 2), r7((p[1] + p[3]) / 2) } : ll(o);
				at.put(id, new double[] { c[0], c[1], floors.getInt(o.getString("floor")) });
				names.put(id, o.getString("name", id));
			}
		Map<String, Map<String, Double>> g = new HashMap<>();
		for (JsonArray e : b.getJsonArray("edges").getValuesAs(JsonArray.class)) {
			double[] u = at.get(e.getString(0)), v = at.get(e.getString(1));
			link(g, e.getString(0), e.getString(1), metres(u, v) + 5 * Math.abs(u[2] - v[2]));
		}
		String upper = b.getString("id").split(":")[1], lang = q.getOrDefault("lang", "en");
		Map<String, Double> dist = new HashMap<>();
		Map<String, String> prev = new HashMap<>();
		if (op.equals("entrances") || op.equals("bestentrance")) {
			String from = op.equals("bestentrance") ? q.get("bpid") : null;
			if (op.equals("bestentrance")) {
				if (from == null || !at.containsKey(from)) return json(200, Json.createArrayBuilder().build());
				dijkstra(g, from, dist, prev);
			}
			JsonArrayBuilder a = Json.createArrayBuilder();
			for (JsonObject en : b.getJsonArray("entrances").getValuesAs(JsonObject.class)) {
				double[] p = at.get(en.getString("name"));
				if (from == null || dist.containsKey(en.getString("name")))
					a.add(Json.createObjectBuilder().add("name", en.getString("name")).add("building", upper).add("floor", String.valueOf((int) p[2]))
							.add("lat", p[0]).add("lon", p[1]).add("type", (int) p[2]).add("distanceToRoot", from == null ? 0 : round1(dist.get(en.getString("name")))));
			}
			return json(200, a.build());
		}
		String start = q.get("start"), dest = q.get("destination");
		if (!op.equals("route") || start == null || dest == null) return null;
		// the building's own id as an end (the app's building ends) stands for its entrance nearest to the other end
		boolean fromBuilding = start.equals(b.getString("id"));
		if (fromBuilding != dest.equals(b.getString("id"))) {
			String other = fromBuilding ? dest : start, best = null;
			if (at.containsKey(other)) dijkstra(g, other, dist, prev);
			for (JsonObject en : b.getJsonArray("entrances").getValuesAs(JsonObject.class))
				if (dist.containsKey(en.getString("name")) && (best == null || dist.get(en.getString("name")) < dist.get(best))) best = en.getString("name");
			if (best != null && fromBuilding) start = best;
			else if (best != null) dest = best;
			dist.clear();
			prev.clear();
		}
		if (at.containsKey(start)) dijkstra(g, start, dist, prev);
		if (!dist.containsKey(dest))
			return json(404, Json.createObjectBuilder().add("status", "404").add("msg", "No path from " + start + " to " + dest).build());
		List<String> p = path(prev, start, dest);
		JsonArrayBuilder steps = Json.createArrayBuilder();
		boolean de = lang.equals("de");
		for (int i = 0; i < p.size(); i++) {
			double[] c = at.get(p.get(i)), l = at.get(p.get(Math.max(i - 1, 0)));
			String name = names.get(p.get(i)), dir;
			if (i == 0) dir = de ? "Start bei " + name : "Start at " + name;
			else if (c[2] != l[2]) {
				String label = "";
				for (String k : floors.keySet()) if (floors.getInt(k) == (int) c[2]) label = k;
				dir = de ? "Treppe nehmen zur Etage " + label : "Take the stairs to floor " + label;
			} else if (i == p.size() - 1) dir = de ? "Ziel " + name + " erreicht" : "Arrive at " + name;
			else dir = de ? "Nach " + DIR_DE[octant(l, c)] + " gehen zu " + name : "Walk " + DIR_EN[octant(l, c)] + " to " + name;
			steps.add(Json.createObjectBuilder().add("name", name).add("building", upper).add("floor", String.valueOf((int) c[2])).add("direction", dir)
					.add("distance", String.valueOf(round1(i == 0 ? 0 : dist.get(p.get(i)) - dist.get(p.get(i - 1))))).add("lat", c[0]).add("lon", c[1]));
		}
		return json(200, Json.createObjectBuilder().add("status", "200").add("msg", "OK").add("start", start).add("destination", dest).add("steps", steps).build());
	}

	// ---- outdoor routing

	private Reply outdoor(Map<String, String> q) {
		Map<String, double[]> at = new HashMap<>();
		streets.getJsonObject("nodes").forEach((k, v) -> at.put(k, box(v.asJsonArray())));
		Map<String, Map<String, Double>> g = new HashMap<>();
		Map<String, String> street = new HashMap<>();
		for (JsonArray e : streets.getJsonArray("edges").getValuesAs(JsonArray.class)) {
			link(g, e.getString(0), e.getString(1), metres(at.get(e.getString(0)), at.get(e.getString(1))));
			street.put(e.getString(0) + " " + e.getString(1), e.getString(2));
			street.put(e.getString(1) + " " + e.getString(0), e.getString(2));
		}
		String[] sp = q.get("start").split(","), ep = q.get("end").split(",");
		double[] s = { d(sp[0]), d(sp[1]) }, e = { d(ep[0]), d(ep[1]) };
		String ns = null, ne = null;
		for (String k : at.keySet()) {
			if (ns == null || metres(s, at.get(k)) < metres(s, at.get(ns))) ns = k;
			if (ne == null || metres(e, at.get(k)) < metres(e, at.get(ne))) ne = k;
		}
		Map<String, Double> dist = new HashMap<>();
		Map<String, String> prev = new HashMap<>();
		dijkstra(g, ns, dist, prev);
		List<String> ids = new ArrayList<>(List.of("@start"));
		ids.addAll(path(prev, ns, ne));
		ids.add("@end");
		at.put("@start", s);
		at.put("@end", e);
		// a step per edge, skipping those under a metre; each step's street is that of the edge ending at its end point
		List<Integer> keep = new ArrayList<>();
		for (int i = 1, last = 0; i < ids.size(); i++) if (metres(at.get(ids.get(last)), at.get(ids.get(i))) >= 1) keep.add(last = i);
		if (keep.isEmpty()) keep.add(ids.size() - 1);
		boolean de = "de".equals(q.get("lang"));
		JsonArrayBuilder steps = Json.createArrayBuilder();
		double total = 0;
		StringBuilder line = new StringBuilder();
		for (int k = 0; k < keep.size(); k++) {
			int i = keep.get(k);
			double[] a = at.get(ids.get(k == 0 ? 0 : keep.get(k - 1))), b = at.get(ids.get(i));
			double len = metres(a, b);
			int o = octant(a, b);
			boolean end = k == keep.size() - 1;
			String on = street.get(ids.get(i - 1) + " " + ids.get(i)), ins;
			if (end) ins = de ? "Nach " + DIR_DE[o] + " zum Ziel gehen" : "Walk " + DIR_EN[o] + " to the destination";
			else if (on != null) ins = de ? "Nach " + DIR_DE[o] + " auf " + on + " gehen" : "Walk " + DIR_EN[o] + " on " + on;
			else ins = de ? "Nach " + DIR_DE[o] + " gehen" : "Walk " + DIR_EN[o];
			String seg = num(a[0]) + "," + num(a[1]) + " " + num(b[0]) + "," + num(b[1]);
			line.append(k == 0 ? seg : seg.substring(seg.indexOf(' ')));
			total += len;
			steps.add(Json.createObjectBuilder().add("instruction", ins).add("instruction_code", end ? "4" : "0")
					.add("time", String.valueOf(Math.round(len / 1.4))).add("distance", String.valueOf(round1(len))).add("direction", DIR[o]).add("polyline", seg));
		}
		JsonObjectBuilder summery = Json.createObjectBuilder().add("start", num(s[0]) + "," + num(s[1])).add("end", num(e[0]) + "," + num(e[1]))
				.add("time", String.valueOf(Math.round(total / 1.4))).add("distance", String.valueOf(round1(total))).add("polyline", line.toString());
		return json(200, Json.createObjectBuilder().add("summery", summery).add("steps", steps).build());
	}

	// ---- transit

	private Reply stations(double s, double w, double n, double e) {
		JsonArrayBuilder a = Json.createArrayBuilder();
		for (JsonObject st : stops.getValuesAs(JsonObject.class)) {
			double[] p = ll(st);
			if (p[0] < s || p[0] > n || p[1] < w || p[1] > e) continue;
			JsonArrayBuilder con = Json.createArrayBuilder();
			Set<String> seen = new HashSet<>();
			for (JsonObject l : st.getJsonArray("lines").getValuesAs(JsonObject.class))
				if (seen.add(l.getString("line"))) con.add(Json.createObjectBuilder().add("line", l.getString("line")).add("type", l.getString("type")));
			a.add(Json.createObjectBuilder().add("id", st.getString("id")).add("name", st.getString("name"))
					.add("coords", Json.createArrayBuilder().add(p[0]).add(p[1])).add("connections", con));
		}
		return json(200, a.build());
	}

	/** The departures of the next hour (at most ten): line l leaves at every minute m of the day with (m - offset) % headway == 0. */
	private Reply departures(String id) {
		for (JsonObject st : stops.getValuesAs(JsonObject.class)) {
			if (!st.getString("id").equals(id)) continue;
			ZonedDateTime now = ZonedDateTime.now().truncatedTo(ChronoUnit.MINUTES);
			int minute = now.getHour() * 60 + now.getMinute(), count = 0;
			JsonArrayBuilder a = Json.createArrayBuilder();
			for (int dm = 1; dm <= 60 && count < 10; dm++)
				for (JsonObject l : st.getJsonArray("lines").getValuesAs(JsonObject.class))
					if (Math.floorMod((minute + dm) % 1440 - l.getInt("offset"), l.getInt("headway")) == 0 && count++ < 10)
						a.add(Json.createObjectBuilder().add("line", l.getString("line")).add("direction", l.getString("direction"))
								.add("arrivalTimeRelative", dm).add("arrivalTime", now.plusMinutes(dm).toInstant().toString()));
			return json(200, a.build());
		}
		return null;
	}
}
