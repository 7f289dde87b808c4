// A stand-in for the franchise web server (franchise.example and shop.franchise.example, the urlmain
// that getVar.php hands out) and for the app store's details page (play.google.com), neither of which
// can be had here. It keeps its own stores (read from stubs/server/stores.properties), members, guests
// and web sessions in memory and answers from them. JDK only (com.sun.net.httpserver).
// Alone, from the project root: java -Djdk.net.hosts.file=stubs/hosts stubs/server/stub/FranchiseServer.java
// In-process (tests): FranchiseServer.ensureStarted().
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FranchiseServer {

	/** The data file, relative to the project root (the working directory). */
	static final String DATA = "stubs/server/stores.properties";
	static final String[] COLOURS = { "categoryBg", "categoryFont", "menuBg", "menuFont" };
	/** The url* keys of getVar.php after urlmain, in the order the app reads them. */
	static final String[] URL_KEYS = { "urlCommon", "urlSiteInfo", "urlMainContent", "urlOrderPop",
			"urlOderPopAgree", "urlMemberJoinAgreePersonal", "urlMemberJoinForm", "urlMemberJoinComplete",
			"urlFindId", "urlFindPw", "urlOrder", "urlOderComplete", "urlGoodsList", "urlGoodsDetail",
			"urlShopInfo", "urlShopTel", "urlMyPage", "urlMemberUpdate", "urlCart", "urlOrderList",
			"urlCouponList", "urlPointList", "urlPwChange", "urlpwChangeForm", "urlMemberDrop", "urlEventList",
			"urlEventDetail", "urlArticleLsit", "urlArticleDetail", "urlArticleWrite", "urlArticleUpdate",
			"urlFAQ", "urlNotice", "urlChkId", "urlChgPw", "urlBICInfo", "urlSetPush", "urlPopup", "urlPopupLimit" };
	/** memberJoin.php fields that JoinManager URL-encodes itself before the form encoding. */
	static final String[] JOIN_ENCODED = { "memberId", "memberPw", "memberName", "memberPostcode",
			"memberAddress1", "memberAddress2", "memberEmail" };
	static final String COOKIE = "SID";

	/** Stores by id, read-only: storeName, the four colours, urlmain, the url* keys, categories
	 *  ("A01:Coffee,B01:Tea"), beacons (32 hex digits, comma-separated). */
	public static final Map<String, Map<String, String>> stores = new LinkedHashMap<>();
	/** Members by storeId + "/" + memberId: store, id, pw, name, cell (digits), email, postcode, address1,
	 *  address2, birthday, gender, agreeSms, agreeEmail, pushId, push ("1"/"0"), joinWith, diKey. */
	public static final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();
	/** Guests: storeId + "/" + name + "/" + phone digits -> loginTmpId. */
	public static final Map<String, String> guests = new ConcurrentHashMap<>();
	/** Web sessions by cookie value: store plus member (id) or guest (loginTmpId) and guestName. */
	public static final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
	/** The app store's data: package -> { version, update day }. */
	static final Map<String, String[]> market = new LinkedHashMap<>();
	static final AtomicInteger guestNo = new AtomicInteger(1000);
	static String listUrl;
	static boolean tried;
	static HttpServer server;

	/** Starts the server once per JVM on 127.0.0.1:80; a server already listening there is left alone. */
	public static synchronized void ensureStarted() {
		if (tried) return;
		tried = true;
		try {
			load();
			HttpServer s;
			try {
				s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (BindException e) {
				System.err.println("FranchiseServer: 127.0.0.1:80 is taken (" + e.getMessage() + "); leaving it alone");
				return;
			}
			s.createContext("/", FranchiseServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "franchise-stub");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, so that the server's dispatcher thread is a daemon too
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("FranchiseServer could not start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		if (server == null) return;
		System.out.println("FranchiseServer listening on http://127.0.0.1:80 (stores " + stores.keySet() + ")");
		Thread.currentThread().join();
	}

	static void load() throws IOException {
		Properties d = new Properties();
		try (Reader r = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
			d.load(r);
		}
		List<String> keys = new ArrayList<>(List.of("storeName", "categories", "beacons", "urlmain"));
		keys.addAll(List.of(COLOURS));
		keys.addAll(List.of(URL_KEYS));
		for (String id : d.getProperty("stores", "").split(",")) {
			Map<String, String> s = new LinkedHashMap<>();
			for (String k : keys) {
				String v = d.getProperty(id.trim() + "." + k, d.getProperty(k));
				if (v == null) throw new IllegalStateException(DATA + ": store " + id + " has no " + k);
				s.put(k, v.trim());
			}
			stores.put(id.trim(), Collections.unmodifiableMap(s));
		}
		listUrl = d.getProperty("urlmain") + "/storeList.php";
		for (String k : d.stringPropertyNames())
			if (k.startsWith("market.") && k.endsWith(".version")) {
				String pkg = k.substring(7, k.length() - 8);
				market.put(pkg, new String[] { d.getProperty(k), d.getProperty("market." + pkg + ".updated", "") });
			}
	}

	// ---- dispatch ----

	static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			String query = x.getRequestURI().getRawQuery();
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.equals("/") || path.equals("/index.php")) {
				// web-session posts are forms, decoded leniently (a stray % stays as it is)
				Map<String, String> p = parse(query);
				p.putAll(parse(body));
				front(x, p);
			} else if (path.equals("/storeList.php")) {
				Map<String, String> p = parse(query);
				p.putAll(parse(body));
				storeList(x, p.getOrDefault("store_id", ""));
			} else if (path.equals("/popup.php")) {
				popup(x, parse(query).getOrDefault("store_id", ""));
			} else if (path.equals("/store/apps/details")) {
				marketPage(x, parse(query).getOrDefault("id", ""));
			} else {
				Map<String, String> p = parse(query);
				p.putAll(parse(body));
				Map<String, Object> r = api(x, path, p);
				if (r == null) send(x, 404, "text/html", page("Not found", "<p>No page " + esc(path) + "</p>"));
				else send(x, 200, "application/json", json(r));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/html", page("Error", "<p>" + esc(String.valueOf(e)) + "</p>"));
		} finally {
			x.close();
		}
	}

	static Map<String, Object> api(HttpExchange x, String path, Map<String, String> p) {
		if (path.equals("/api/updateBeacon.php")) return updateBeacon(p);
		if (!path.startsWith("/proc/")) return null;
		String file = path.substring(6);
		switch (file) {
		case "getVar.php": return getVar(p);
		case "chkFranchise.php": return obj("resultCode", "complete", "chkFranchise",
				listUrl + "?store_id=" + URLEncoder.encode(p.getOrDefault("store_id", ""), StandardCharsets.UTF_8));
		case "login.php": return login(p);
		case "loginTmp.php": return loginTmp(p);
		case "chkDuplicateJoin.php": return chkDuplicateJoin(p);
		case "memberJoin.php": return memberJoin(p);
		case "logout.php": return logout(x);
		case "getBeaconDisp.php": return beaconDisp(p);
		}
		// the three pages whose file names the stores' data gives
		if (named("urlChkId", file)) return findId(p);
		if (named("urlChgPw", file)) return chgPw(p);
		if (named("urlSetPush", file)) return setPush(p);
		return null;
	}

	static boolean named(String key, String file) {
		for (Map<String, String> s : stores.values())
			if (file.equals(s.get(key))) return true;
		return false;
	}

	// ---- manager endpoints (JSON) ----

	static Map<String, Object> getVar(Map<String, String> p) {
		// the reply is the store's; a saved login it is sent (loginId/loginPw) records the member's pushId
		String id = p.getOrDefault("store_id", "");
		Map<String, String> s = stores.get(id);
		if (s == null) return fail();
		Map<String, String> m = member(id, p.get("loginId"));
		if (m != null && m.get("pw").equals(p.get("loginPw")) && p.containsKey("pushId")) m.put("pushId", p.get("pushId"));
		Map<String, Object> r = obj("resultCode", "complete");
		for (String c : COLOURS) r.put(c, s.get(c));
		r.put("storeName", s.get("storeName"));
		Map<String, Object> cat = new LinkedHashMap<>();
		List<Object> list = categories(s);
		for (int i = 0; i < list.size(); i++) cat.put(String.valueOf(i), list.get(i));
		r.put("categoryObj", cat);
		r.put("urlmain", s.get("urlmain"));
		for (String k : URL_KEYS) r.put(k, s.get(k));
		List<Object> beacons = new ArrayList<>();
		for (String uid : beacons(s)) beacons.add(obj("store_id", id, "beacon_uid", uid));
		r.put("beacon", beacons);
		return r;
	}

	static Map<String, Object> login(Map<String, String> p) {
		Map<String, String> s = stores.get(p.getOrDefault("store_id", ""));
		Map<String, String> m = member(p.get("store_id"), p.get("loginId"));
		if (s == null || m == null || !m.get("pw").equals(p.get("loginPw"))) return fail();
		if (p.containsKey("pushId")) m.put("pushId", p.get("pushId"));
		Map<String, Object> r = obj("resultCode", "complete", "categoryObj", categories(s));
		for (String c : COLOURS) r.put(c, s.get(c));
		return r;
	}

	static Map<String, Object> loginTmp(Map<String, String> p) {
		String store = p.getOrDefault("store_id", ""), name = p.getOrDefault("chkMember", "").trim();
		String phone = digits(p.get("chkMobile"));
		if (!stores.containsKey(store) || name.isEmpty() || phone.length() < 10) return fail();
		String tmpId = guests.computeIfAbsent(store + "/" + name + "/" + phone, k -> "G" + guestNo.incrementAndGet());
		return obj("resultCode", "complete", "loginTmpId", tmpId);
	}

	static Map<String, Object> chkDuplicateJoin(Map<String, String> p) {
		String store = p.getOrDefault("storeId", ""), id = p.getOrDefault("memberId", "");
		boolean free = stores.containsKey(store) && !id.isEmpty() && member(store, id) == null;
		return free ? obj("resultCode", "complete") : fail();
	}

	static Map<String, Object> memberJoin(Map<String, String> p) {
		for (String k : JOIN_ENCODED) p.put(k, decode(p.getOrDefault(k, "")));
		String store = p.getOrDefault("storeId", ""), id = p.get("memberId");
		if (!stores.containsKey(store) || id.isEmpty() || p.get("memberPw").isEmpty() || p.get("memberName").isEmpty())
			return fail();
		Map<String, String> m = new ConcurrentHashMap<>();
		String[][] fields = { { "pw", "memberPw" }, { "name", "memberName" }, { "email", "memberEmail" },
				{ "postcode", "memberPostcode" }, { "address1", "memberAddress1" }, { "address2", "memberAddress2" },
				{ "birthday", "memberBirthday" }, { "gender", "memberMFType" }, { "agreeSms", "agreeSms" },
				{ "agreeEmail", "agreeEmail" }, { "pushId", "pushId" }, { "joinWith", "joinWith" },
				{ "diKey", "memberDiKey" }, { "joinPart", "joinPart" } };
		for (String[] f : fields) m.put(f[0], p.getOrDefault(f[1], ""));
		m.put("store", store);
		m.put("id", id);
		m.put("cell", digits(p.get("memberCell")));
		m.put("push", "1");
		return members.putIfAbsent(store + "/" + id, m) == null ? obj("resultCode", "complete") : fail();
	}

	static Map<String, Object> findId(Map<String, String> p) {
		String store = p.getOrDefault("storeId", ""), name = p.getOrDefault("memberName", "").trim();
		String cell = digits(p.get("memberCell"));
		for (Map<String, String> m : members.values())
			if (m.get("store").equals(store) && m.get("name").equals(name) && !cell.isEmpty() && m.get("cell").equals(cell))
				return obj("resultCode", "complete", "rtnId", m.get("id"));
		return fail();
	}

	static Map<String, Object> chgPw(Map<String, String> p) {
		Map<String, String> m = member(p.get("storeId"), p.get("memberId"));
		String pw = p.getOrDefault("memberPw", "");
		if (m == null || pw.isEmpty() || !m.get("cell").equals(digits(p.get("memberCell")))) return fail();
		m.put("pw", pw);
		return obj("resultCode", "complete");
	}

	static Map<String, Object> setPush(Map<String, String> p) {
		Map<String, String> m = member(p.get("storeId"), p.get("memberId"));
		String on = p.getOrDefault("pushYn", "");
		if (m == null || !(on.equals("1") || on.equals("0"))) return fail();
		m.put("push", on);
		return obj("resultCode", "complete");
	}

	static Map<String, Object> logout(HttpExchange x) {
		String sid = cookie(x);
		x.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
		return sid != null && sessions.remove(sid) != null ? obj("resultCode", "complete") : fail();
	}

	static Map<String, Object> updateBeacon(Map<String, String> p) {
		Map<String, String> s = stores.get(p.getOrDefault("store_id", ""));
		if (s == null) return fail();
		List<Object> list = new ArrayList<>();
		for (String uid : beacons(s)) list.add(obj("beacon_uid", uid));
		return obj("resultCode", "complete", "beacon", list);
	}

	static Map<String, Object> beaconDisp(Map<String, String> p) {
		String id = p.getOrDefault("store_id", "");
		Map<String, String> s = stores.get(id);
		if (s == null) return fail();
		return obj("resultCode", "complete", "resultUrl",
				s.get("urlmain") + "/?store_id=" + id + "&target_page=" + s.get("urlEventDetail"));
	}

	// ---- pages (HTML) ----

	/** The front controller at urlmain: sets or ends the session, then names the store, page and user. */
	static void front(HttpExchange x, Map<String, String> p) throws IOException {
		String store = p.getOrDefault("store_id", "");
		Map<String, String> s = stores.get(store);
		if (s == null) {
			send(x, 404, "text/html", page("Unknown store", "<p>No store " + esc(store) + "</p>"));
			return;
		}
		String sid = cookie(x), note = "";
		Map<String, String> ses = sid == null ? null : sessions.get(sid);
		if (p.containsKey("loginId")) {
			Map<String, String> m = member(store, p.get("loginId"));
			if (m != null && m.get("pw").equals(p.get("loginPw"))) ses = session(x, sid, store, "member", m.get("id"), "");
			else note = "<p>Login failed.</p>";
		}
		String tmp = p.get("loginTmpId");
		if ("null".equals(tmp)) {
			if (ses != null && ses.containsKey("guest")) {
				sessions.remove(sid);
				ses = null;
			}
		} else if (tmp != null) {
			String name = guestName(store, tmp);
			if (name != null) ses = session(x, sid, store, "guest", tmp, name);
			else note = "<p>Guest login failed.</p>";
		}
		String who = "not logged in";
		if (ses != null && store.equals(ses.get("store")))
			who = ses.containsKey("member") ? "member " + ses.get("member")
					: "guest " + ses.get("guestName") + " (" + ses.get("guest") + ")";
		String target = p.getOrDefault("target_page", s.get("urlMainContent"));
		send(x, 200, "text/html", page(s.get("storeName") + " - " + target, "<h1>" + esc(s.get("storeName"))
				+ "</h1>\n<p>Page: " + esc(target) + "</p>\n<p>User: " + esc(who) + "</p>\n" + note));
	}

	static Map<String, String> session(HttpExchange x, String sid, String store, String kind, String id, String guestName) {
		if (sid == null || !sessions.containsKey(sid)) {
			sid = UUID.randomUUID().toString().replace("-", "");
			x.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/; HttpOnly");
		}
		Map<String, String> ses = new ConcurrentHashMap<>();
		ses.put("store", store);
		ses.put(kind, id);
		if (kind.equals("guest")) ses.put("guestName", guestName);
		sessions.put(sid, ses);
		return ses;
	}

	static String guestName(String store, String tmpId) {
		for (Map.Entry<String, String> e : guests.entrySet()) {
			String k = e.getKey();
			if (e.getValue().equals(tmpId) && k.startsWith(store + "/"))
				return k.substring(store.length() + 1, k.lastIndexOf('/'));
		}
		return null;
	}

	static void storeList(HttpExchange x, String current) throws IOException {
		StringBuilder b = new StringBuilder("<h1>Stores</h1>\n<ul>\n");
		for (Map.Entry<String, Map<String, String>> e : stores.entrySet())
			b.append("<li><a href=\"javascript:window.android.getStore('").append(esc(e.getKey())).append("')\">")
					.append(esc(e.getValue().get("storeName"))).append("</a>")
					.append(e.getKey().equals(current) ? " (current)" : "").append("</li>\n");
		send(x, 200, "text/html", page("Stores", b.append("</ul>\n").toString()));
	}

	static void popup(HttpExchange x, String store) throws IOException {
		Map<String, String> s = stores.get(store);
		if (s == null) {
			send(x, 404, "text/html", page("Unknown store", "<p>No store " + esc(store) + "</p>"));
			return;
		}
		String events = s.get("urlmain") + "/?store_id=" + store + "&target_page=" + s.get("urlEventList");
		send(x, 200, "text/html", page(s.get("storeName"), "<h1>" + esc(s.get("storeName")) + "</h1>\n<p><a href=\""
				+ esc(events) + "\">Events</a></p>\n<p>Shown again after " + esc(s.get("urlPopupLimit")) + " day(s).</p>\n"));
	}

	static void marketPage(HttpExchange x, String pkg) throws IOException {
		String[] app = market.get(pkg);
		if (app == null) {
			send(x, 404, "text/html", page("Not found", "<p>No app " + esc(pkg) + "</p>"));
			return;
		}
		send(x, 200, "text/html", page(pkg, "<h1>" + esc(pkg) + "</h1>\n<div itemprop=\"softwareVersion\">" + esc(app[0])
				+ "</div>\n<div itemprop=\"datePublished\">" + esc(app[1]) + "</div>\n"));
	}

	// ---- helpers ----

	static Map<String, String> member(String store, String id) {
		return store == null || id == null ? null : members.get(store + "/" + id);
	}

	static List<Object> categories(Map<String, String> s) {
		List<Object> list = new ArrayList<>();
		for (String c : s.get("categories").split(",")) {
			String[] f = c.split(":", 2);
			list.add(obj("categoryCode", f[0].trim(), "categoryName", f.length > 1 ? f[1].trim() : ""));
		}
		return list;
	}

	static List<String> beacons(Map<String, String> s) {
		List<String> list = new ArrayList<>();
		for (String b : s.get("beacons").split(","))
			if (!b.isBlank()) list.add(b.trim());
		return list;
	}

	static String digits(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	static Map<String, Object> fail() {
		return obj("resultCode", "fail");
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** k=v&k=v, the last of a repeated name winning; decoded as a form, leniently (a stray % stays). */
	static Map<String, String> parse(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String cookie(HttpExchange x) {
		for (String h : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : h.split(";")) {
				String t = c.trim();
				if (t.startsWith(COOKIE + "=") && t.length() > COOKIE.length() + 1) return t.substring(COOKIE.length() + 1);
			}
		return null;
	}

	static void send(HttpExchange x, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head>\n<body>\n"
				+ body + "</body></html>\n";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	@SuppressWarnings("unchecked")
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
				b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.append('}').toString();
		}
		if (o instanceof List) {
			b.append('[');
			for (Object v : (List<Object>) o) b.append(b.length() > 1 ? "," : "").append(json(v));
			return b.append(']').toString();
		}
		b.append('"');
		for (char c : String.valueOf(o).toCharArray()) {
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
		}
		return b.append('"').toString();
	}
}
