// Stands in for the lending platform's mobile API server (https://app.lending.example/Api/Mobile/).
package com.valvario.fenwoo.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The server stand-in: a small HTTP server on a free loopback port with fresh in-memory state.
 * <pre>
 * FakeServer server = FakeServer.start();
 * System.setProperty("fenwoo.server", server.url());   // http://127.0.0.1:PORT/Api/Mobile/
 * ...
 * server.stop();
 * </pre>
 * An API request ".../Api/Mobile//Name" (GET or POST, form or multipart) goes to the handler
 * registered for its last path segment "Name"; every other path is looked up among the files
 * registered with {@link #serve}, and any "/img/NAME.png" answers a small solid placeholder PNG.
 * Handlers are grouped by area in the classes listed in AREAS.
 */
public class FakeServer {

	/** The areas; each registers its endpoints in {@link Api#register}. Add a new area here. */
	private static final Api[] AREAS = {
			new HomeApi(),
			new AccountApi(),
			new LoanApi(),
			new ClauseApi(),
			new MyAccountApi(),
			new CardApi(),
			new SettingsApi(),
			new GuardBaoApi(),
	};

	public static final String API_PATH = "/Api/Mobile/";

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> fileTypes = new HashMap<String, String>();
	private final Gson gson = new Gson();
	private HttpServer http;
	private String root;

	/** The fixed content, read from seed.json. */
	public Seed seed;
	/** The state: members by id, loans by id, SMS codes by phone, feedback texts. */
	public final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
	public final Map<Integer, Loan> loans = new LinkedHashMap<Integer, Loan>();
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final List<String> feedbacks = new ArrayList<String>();
	/** The lucky numbers drawn (OpenLuckyNumber), by goods cycle id. */
	public final Map<String, String> luckyNumbers = new HashMap<String, String>();
	public final Random random = new Random();
	/** The billing page (OnlinePay) answers unpaid unless test code sets this. */
	public boolean billingPaid;
	private int nextId = 1;

	/** Newest version that CheckVersion offers (from the seed; see {@link #setNewestVersion}). */
	public String versionCode, versionName, versionMsg;

	public interface Handler {
		/** Returns the answer: a String is written as it is (as a page when it starts with "<html"), any other object as JSON. */
		Object handle(Req req) throws Exception;
	}

	/**
	 * Starts a server on 127.0.0.1 with fresh state. The first start in a JVM takes a free port; later
	 * starts take the same port again when they can (the app's Business keeps the URL it first read),
	 * which the system property "fenwoo.server.port" remembers.
	 */
	public static FakeServer start() {
		FakeServer s = new FakeServer();
		int port = Integer.parseInt(System.getProperty("fenwoo.server.port", "0"));
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			try {
				s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e2) {
				throw new RuntimeException(e2);
			}
		}
		System.setProperty("fenwoo.server.port", String.valueOf(s.http.getAddress().getPort()));
		s.root = "http://127.0.0.1:" + s.http.getAddress().getPort();
		s.seed = new Seed(s.root);
		s.load();
		for (Api area : AREAS) {
			area.register(s);
		}
		s.http.createContext("/", s::dispatch);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	/** The API base to put in the system property "fenwoo.server": "http://127.0.0.1:PORT/Api/Mobile/". */
	public String url() {
		return root + API_PATH;
	}

	/** "http://127.0.0.1:PORT", the root of the pages and files this server serves. */
	public String root() {
		return root;
	}

	/** The last SMS code sent to this phone, as the phone would receive it; null when none was asked for. */
	public synchronized String lastCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Sets the version CheckVersion offers (its download stays at the seed's URL). */
	public synchronized void setNewestVersion(int code, String name) {
		versionCode = String.valueOf(code);
		versionName = name;
	}

	/** Fills the state from the seed: the loans, the members, the newest version. */
	private void load() {
		for (JsonElement e : seed.array("loans")) {
			Loan l = new Loan(this, e.getAsJsonObject());
			loans.put(l.id, l);
		}
		for (JsonElement e : seed.array("members")) {
			JsonObject o = e.getAsJsonObject();
			Member m = addMember(o.get("mobile").getAsString(), o.get("password").getAsString());
			m.realName = o.get("realName").getAsString();
			m.idNumber = o.get("IDNumber").getAsString();
			m.leaveAmount = o.get("leaveAmount").getAsDouble();
			m.guardBao = o.get("guardBao").getAsDouble();
			for (JsonElement c : o.has("cards") ? o.getAsJsonArray("cards") : new com.google.gson.JsonArray()) {
				Card card = gson.fromJson(c, Card.class);
				card.id = newId();
				m.cards.add(card);
			}
		}
		JsonObject v = seed.obj("newestVersion");
		versionCode = v.get("versioncode").getAsString();
		versionName = v.get("versionname").getAsString();
		versionMsg = v.get("msg").getAsString();
	}

	/** Registers a handler for the API endpoint named by the last path segment. */
	public void on(String name, Handler handler) {
		handlers.put(name, handler);
	}

	/** Serves bytes at a path of this server (e.g. "/page/activity.html"). */
	public void serve(String path, String contentType, byte[] body) {
		files.put(path, body);
		fileTypes.put(path, contentType);
	}

	/** A new id, unique across the state (members, bids, log lines, messages, cards …). */
	public synchronized int newId() {
		return nextId++;
	}

	/** Adds a member with a raw password; returns it. */
	public synchronized Member addMember(String mobile, String password) {
		Member m = new Member();
		m.id = 10000 + newId();
		m.mobile = mobile;
		m.regName = mobile;
		m.photo = root + "/img/head" + m.id + ".png";
		m.password = password;
		members.put(m.id, m);
		return m;
	}

	/** The member with this phone, or null. */
	public synchronized Member member(String mobile) {
		for (Member m : members.values()) {
			if (m.mobile.equals(mobile)) {
				return m;
			}
		}
		return null;
	}

	/** The member with this id, or null. */
	public synchronized Member member(int id) {
		return members.get(id);
	}

	/**
	 * The member a request names ("memberId") whose password ("pwd", escaped or not) matches; null otherwise.
	 */
	public synchronized Member auth(Req r) {
		Member m = members.get(r.i("memberId"));
		return m != null && Pwd.matches(r.s("pwd"), m.password) ? m : null;
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int status = 200;
			String type = "application/json; charset=utf-8";
			byte[] body;
			if (path.startsWith(API_PATH)) {
				String[] segs = path.split("/");
				String name = segs.length == 0 ? "" : segs[segs.length - 1];
				Handler h = handlers.get(name);
				if (h == null) {
					System.err.println("FakeServer: no endpoint " + name);
					status = 404;
					body = ("no endpoint " + name).getBytes(StandardCharsets.UTF_8);
					type = "text/plain; charset=utf-8";
				} else {
					Req req = Req.parse(ex, readAll(ex.getRequestBody()));
					Object out;
					synchronized (this) {
						out = h.handle(req);
					}
					String text = out instanceof String ? (String) out : gson.toJson(out);
					if (text.startsWith("<html")) {
						type = "text/html; charset=utf-8";
					}
					body = text.getBytes(StandardCharsets.UTF_8);
				}
			} else if (files.containsKey(path)) {
				body = files.get(path);
				type = fileTypes.get(path);
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				body = Res.png(path);
				type = "image/png";
			} else {
				status = 404;
				body = ("not found " + path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
