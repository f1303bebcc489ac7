/*
 * Imitates the shop platform's HTTP backend inside the test JVM: an in-memory server on a loopback
 * port answers the absolute-URI requests that the JVM's HTTP proxy setting routes to it, so the
 * app's fixed URLs reach it unchanged. Each request is logged, and its query and, for POST, its
 * form body are merged into one parameter map. serve then picks a response by path: a path ending
 * in index.php is dispatched by its act/op pair to api, whose result map is sent as JSON; a stored
 * file comes back typed as PNG or JPEG; a wap path gets a generated HTML page; anything else gets
 * 404. Members, files, cards and the test date are shared between the request handler and the
 * test-facing seeding methods under the object's lock. Answers are fixed or computed here, so no
 * real billing or call-back is carried out.
 */
package com.torvano.benben83.server;

// Stands in for the shop's member-platform backend at http://203.0.113.10/ (mobile/index.php and
// shop/index.php with act/op, the data/upload images, the wap pages). A small HTTP server on
// 127.0.0.1 keeps its state in memory and answers the absolute-URI requests a proxy receives; the
// app reaches it through the JVM setting http.proxyHost/http.proxyPort (installAsHttpProxy), so its
// URLs stay as written and nothing ever contacts 203.0.113.10.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend replacement. {@code Backend b = Backend.start().installAsHttpProxy();} ... {@code b.close();}
 */
public final class Backend implements AutoCloseable {

	public static final String HOST = "203.0.113.10";
	public static final String BASE = "http://" + HOST + "/";
	/** AES/ECB/PKCS5Padding key of the recharge-card password (core.crypto.AesCipher uses the same), base64 text. */
	public static final String CARD_KEY = "benben83charge16";
	static final String AVATAR_DIR = "/data/upload/mobile/useravatar/";
	static final String BGWALL_DIR = "/data/upload/mobile/userbgwall/";
	static final String NOTICE_DIR = "/data/upload/shop/common/";

	/** A member of the platform; tests may read and change the fields. */
	public static final class Member {
		public String id, username, password, phone, nickname, avatar = "", sex = "", birthday = "",
				constellation = "", areainfo = "", signature = "", bgwall = "";
		public BigDecimal balance = BigDecimal.ZERO;
		public final Set<LocalDate> signDates = new HashSet<LocalDate>();
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private final HttpServer server;
	private final List<String> seen = new CopyOnWriteArrayList<String>();
	private final Map<String, Member> members = new LinkedHashMap<String, Member>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, BigDecimal> cards = new HashMap<String, BigDecimal>();
	private int nextId = 1;
	private LocalDate today;

	// The store (manifest meta-data storeid) and what it shows; public so a test can change them.
	public final int storeId = 83;
	public final Member store;
	public int storeLevel = 1;
	public String launchScreen = BASE + "data/upload/mobile/launch/launch_83.png";
	public boolean inviterRequired = false;
	public String noticeHint = "欢迎光临奔奔小店,每日签到领话费";
	/** Notice pictures: {picPath under data/upload/shop/common/, linkUrl}. */
	public final List<String[]> notices = new ArrayList<String[]>();
	/** Company tabs of the platform: {acId, acName, model}. */
	public final List<String[]> platformNames = new ArrayList<String[]>();
	/** Daily sign-in rewards in yuan, day 1..n of a run of consecutive days (then it starts again). */
	public final int[] signRewards = {1, 1, 2, 2, 3, 3, 5};

	private Backend() throws IOException {
		store = addMember("store83", "store83", "0");
		store.nickname = "奔奔小店";
		store.phone = "4008000083";
		putFile("/data/upload/mobile/launch/launch_83.png", png(0x3366CC));
		for (int i = 1; i <= 2; i++) {
			putFile(NOTICE_DIR + "notice_" + i + ".png", png(i == 1 ? 0xCC6633 : 0x33AA66));
			notices.add(new String[] {"notice_" + i + ".png", BASE + "wap/tmpl/notice/notice_" + i + ".html"});
		}
		platformNames.add(new String[] {"1", "公司简介", "about"});
		platformNames.add(new String[] {"2", "新闻动态", "news"});
		platformNames.add(new String[] {"3", "产品展示", "product"});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
	}

	public static Backend start() throws IOException {
		Backend b = new Backend();
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy at this server and checks that 203.0.113.10 goes nowhere else. */
	public Backend installAsHttpProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		List<Proxy> route = ProxySelector.getDefault().select(URI.create(BASE + "x"));
		InetSocketAddress a = route.size() == 1 && route.get(0).type() == Proxy.Type.HTTP
				? (InetSocketAddress) route.get(0).address() : null;
		if (a == null || !"127.0.0.1".equals(a.getHostString()) || a.getPort() != port()) {
			throw new IllegalStateException("requests to " + HOST + " would not reach the backend: " + route);
		}
		return this;
	}

	/** Stops the server. The proxy setting stays on its closed port, so a late request of the app fails
	 *  here instead of going to 203.0.113.10. */
	@Override
	public void close() {
		server.stop(0);
	}

	// ---- seeding and inspection for tests ----

	public synchronized Member addMember(String username, String password, String balance) {
		Member m = new Member();
		m.id = String.valueOf(nextId++);
		m.username = username;
		m.password = password;
		m.phone = username;
		m.nickname = username;
		m.balance = new BigDecimal(balance);
		m.avatar = "avatar_" + m.id + ".png";
		putFile(AVATAR_DIR + m.avatar, png(0x808080 ^ (m.id.hashCode() * 0x2F5A7B & 0xFFFFFF)));
		members.put(username, m);
		return m;
	}

	/** The member with this username, member id or phone number, or null. */
	public synchronized Member member(String key) {
		if (key == null) return null;
		Member m = members.get(key);
		for (Member o : members.values()) {
			if (m == null && (key.equals(o.id) || key.equals(o.phone))) m = o;
		}
		return m;
	}

	public synchronized String balance(String username) {
		Member m = member(username);
		return m == null ? null : money(m.balance);
	}

	/** A recharge card that pay_card accepts once, by its plain password. */
	public synchronized void addCard(String password, String amount) {
		cards.put(password, new BigDecimal(amount));
	}

	public synchronized void setToday(LocalDate day) {
		today = day;
	}

	/** "METHOD uri" of every request seen, in order. */
	public List<String> requests() {
		return new ArrayList<String>(seen);
	}

	/** Serves bytes (an image) at this path, e.g. "/data/upload/shop/common/x.png". */
	public synchronized void putFile(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	/** A small valid 32x32 PNG of one colour (0xRRGGBB). */
	public static byte[] png(int rgb) {
		int n = 32;
		byte[] raw = new byte[n * (1 + 3 * n)];
		for (int y = 0, i = 0; y < n; y++) {
			raw[i++] = 0;
			for (int x = 0; x < n; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			seen.add(ex.getRequestMethod() + " " + uri);
			Map<String, String> p = new HashMap<String, String>();
			parse(uri.getRawQuery(), p);
			if ("POST".equals(ex.getRequestMethod())) {
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			}
			String path = uri.getPath();
			byte[] body;
			String type;
			int status = 200;
			synchronized (this) {
				byte[] file = files.get(path);
				if (path.endsWith("/index.php")) {
					body = GSON.toJson(api(p.get("act") + "/" + p.get("op"), p)).getBytes(StandardCharsets.UTF_8);
					type = "application/json; charset=utf-8";
				} else if (file != null) {
					body = file;
					type = file.length > 1 && file[1] == 'P' ? "image/png" : "image/jpeg";
				} else if (path.startsWith("/wap/")) {
					String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
					String title = name.equals("favorites") ? "我的收藏" : name.equals("address_list") ? "收货地址" : name;
					body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
							+ title + "</h1><p>奔奔小店 " + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				} else {
					status = 404;
					body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
					type = "text/plain; charset=utf-8";
				}
			}
			ex.getResponseHeaders().add("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** The value of the first of these parameters that is set (not empty, not "null"), else null. */
	private static String param(Map<String, String> p, String... names) {
		for (String n : names) {
			String v = p.get(n);
			if (v != null && !v.isEmpty() && !"null".equals(v)) return v;
		}
		return null;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> ok(Object datas) {
		return map("result", "ok", "code", "200", "datas", datas);
	}

	private static Map<String, Object> fail(String errorText) {
		return map("result", "fail", "code", "400", "datas", map("errorText", errorText));
	}

	private static String money(BigDecimal b) {
		return b.signum() == 0 ? "0" : b.setScale(2, RoundingMode.DOWN).toPlainString();
	}

	private Map<String, Object> profile(Member m) {
		return map("member_id", m.id, "member_name", m.username, "member_nickname", m.nickname,
				"member_avatar", m.avatar, "member_sex", m.sex, "member_birthday", m.birthday,
				"member_constellation", m.constellation, "member_areainfo", m.areainfo, "member_signature", m.signature);
	}

	private LocalDate today() {
		return today != null ? today : LocalDate.now();
	}

	/** Consecutive signed days ending on this day (0 if it is not signed). */
	private static int signedStreak(Member m, LocalDate day) {
		int n = 0;
		while (m.signDates.contains(day.minusDays(n))) n++;
		return n;
	}

	private Object api(String call, Map<String, String> p) {
		Member m;
		switch (call) {
		case "api_launch_screen/get_launch_screen":
			return ok(map("launch_screen", launchScreen));

		case "chat/get_member_info":
			m = member(param(p, "username"));
			return m == null ? fail("用户不存在") : ok(profile(m));

		case "chat/set_member_info": {
			m = member(param(p, "username", "userid"));
			if (m == null) return fail("用户不存在");
			String[][] fields = {{"usersex", m.sex}, {"usernick", m.nickname}, {"userconstellation", m.constellation},
					{"userbirthday", m.birthday}, {"userareainfo", m.areainfo}, {"usersignature", m.signature}};
			for (String[] f : fields) f[1] = p.containsKey(f[0]) && !"null".equals(p.get(f[0])) ? p.get(f[0]) : f[1];
			m.sex = fields[0][1];
			m.nickname = fields[1][1];
			m.constellation = fields[2][1];
			m.birthday = fields[3][1];
			m.areainfo = fields[4][1];
			m.signature = fields[5][1];
			String avatar = param(p, "useravatar");
			if (avatar != null) {
				String uid = param(p, "userid");
				m.avatar = (uid != null ? uid : m.id) + ".jpg";
				files.put(AVATAR_DIR + m.avatar, decode(avatar));
			}
			return ok(profile(m));
		}

		case "chat/add_friend":
			m = member(param(p, "username"));
			if (m == null) return fail("用户不存在");
			return map("result", "ok", "code", "200", "data", map("memberAvatar", m.avatar, "memberNickname", m.nickname));

		case "chat/get_member_bgwall":
			m = member(param(p, "username"));
			return m == null ? fail("用户不存在") : ok(map("member_bgwall", m.bgwall));

		case "chat/set_member_bgwall": {
			m = member(param(p, "userid"));
			String wall = param(p, "userbgwall");
			if (m == null) return fail("用户不存在");
			if (wall == null) return fail("图片不能为空");
			m.bgwall = "bg_" + m.id + ".jpg";
			files.put(BGWALL_DIR + m.bgwall, decode(wall));
			return ok(map("member_bgwall", m.bgwall));
		}

		case "chat/get_platform_name": {
			List<Object> tabs = new ArrayList<Object>();
			for (String[] t : platformNames) {
				tabs.add(map("acId", t[0], "acName", t[1], "model", t[2]));
			}
			return map("result", "1", "titleBeens", tabs);
		}

		case "chat/get_system_notice": {
			List<Object> pics = new ArrayList<Object>();
			for (String[] n : notices) pics.add(map("picPath", n[0], "linkUrl", n[1]));
			Map<String, Object> r = ok(map("hintText", noticeHint, "picInfos", pics));
			r.put("status", "1");
			return r;
		}

		case "chat/set_cookie":
			return ok(map());

		case "chat/get_store_info":
			if (!String.valueOf(storeId).equals(p.get("storeid"))) return fail("店铺不存在");
			return ok(map("store_level", storeLevel, "avatar", store.avatar, "member_id", store.id,
					"member_name", store.username, "member_phone", store.phone, "nick_name", store.nickname));

		case "login/login":
			m = member(param(p, "username"));
			if (m == null || !m.password.equals(param(p, "password"))) return fail("用户名或密码错误");
			return ok(map("key", "key_" + m.id + "_" + Integer.toHexString(m.password.hashCode()),
					"member_nickname", m.nickname));

		case "login/register": {
			String u = param(p, "username");
			String pw = param(p, "password");
			if (u == null || pw == null) return fail("用户名或密码不能为空");
			if (members.containsKey(u)) return fail("该用户已注册");
			if (inviterRequired && member(param(p, "inviter")) == null) return fail("邀请人不存在");
			addMember(u, pw, "0");
			return ok(map());
		}

		case "login/reset_password": {
			m = member(param(p, "username"));
			String pw = param(p, "password");
			if (m == null) return fail("用户不存在");
			if (pw == null) return fail("密码不能为空");
			m.password = pw;
			return ok(map());
		}

		case "login/get_inviter":
			return ok(map("inviterset", inviterRequired));

		case "login/sign_money": {
			m = member(param(p, "membername"));
			if (m == null) return fail("用户不存在");
			LocalDate day = today();
			int n = signRewards.length;
			if (!"true".equals(p.get("signtag"))) {
				boolean signed = m.signDates.contains(day);
				int days = signedStreak(m, signed ? day : day.minusDays(1));
				List<Object> rules = new ArrayList<Object>();
				for (int i = 0; i < n; i++) {
					rules.add(map("description", "连续签到第" + (i + 1) + "天,签到可获得" + signRewards[i] + "元话费",
							"days", i + 1, "money", signRewards[i]));
				}
				return ok(map("authority", true, "isSigned", signed, "oldDays", String.valueOf(days == 0 ? 0 : (days - 1) % n + 1),
						"signRules", rules));
			}
			if (m.signDates.contains(day)) return fail("今天已签到");
			m.signDates.add(day);
			int days = signedStreak(m, day);
			int reward = signRewards[(days - 1) % n];
			m.balance = m.balance.add(BigDecimal.valueOf(reward));
			return ok(map("sign_money", String.valueOf(days)));
		}

		case "phone_vos/phone_money":
			m = member(param(p, "membername"));
			return m == null ? map("result", "fail", "code", "400", "datas", "用户不存在") : ok(money(m.balance));

		case "phone_vos/callWithBack": {
			// Commands no phone: accepts or refuses the call-back as the app expects.
			m = member(param(p, "initiative_call"));
			if (!String.valueOf(storeId).equals(p.get("storeid"))) return callFail(-11, "店铺不存在");
			if (m == null) return callFail(-1, "您的号码未注册");
			if (param(p, "passive_call") == null) return callFail(-1, "被叫号码不能为空");
			if (m.balance.signum() <= 0) return callFail(-2, "余额不足,请充值");
			return map("a", "ok");
		}

		case "phone_vos/pay_card": {
			// Billing: only a card a test added is accepted, and only once.
			m = member(param(p, "membername"));
			if (m == null) return fail("用户不存在");
			BigDecimal value = null;
			try {
				Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
				c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CARD_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
				value = cards.remove(new String(c.doFinal(decode(p.get("cardpwd"))), StandardCharsets.UTF_8));
			} catch (Exception e) {
				// not a card password of ours
			}
			if (value == null) return fail("充值卡密码无效");
			m.balance = m.balance.add(value);
			return ok(map());
		}

		case "phone_vos/online_pay":
			// Billing: no payment is ever completed here.
			return fail(member(param(p, "membername")) == null ? "用户不存在" : "支付未完成");

		default:
			return fail("未知请求: " + call);
		}
	}

	private static Map<String, Object> callFail(int code, String msg) {
		return map("a", "fail", "b", map("a", code, "b", msg));
	}

	private static byte[] decode(String base64) {
		return Base64.getMimeDecoder().decode(base64 == null ? "" : base64.trim().replace(' ', '+'));
	}
}
