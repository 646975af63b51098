// Part of the replacement back end (see LocalServer): the user server under <account_url>/foreign.
// It keeps in memory, seeded from data/accounts.json, the game accounts (cyid, the session cysid,
// the guest device, the bound email and the Facebook "5" / Google "6" ids), the email passwords,
// the verification codes it "mailed" and the take-over codes. Every call is a form POST whose
// "sign" it checks as the SDK makes it (md5 of the other fields sorted by name, "k=v" joined by
// "&", with the salt after the last value); it answers {"code", "msg", "info"}. Codes: 0 done,
// 1 refused (bad sign, appId or field), 12 too many codes asked, 101 email not registered,
// 102 wrong password, 103 no such account, 104 no such take-over code, 201 email registered,
// 242 bad email, 245 password not 6-18, 400 wrong code, 401 no code (never sent, used or older
// than 10 minutes), 1003 open id bound to another account, 10993 take-over password not 6-8
// letters or digits. GatewayServer adds the header-signed calls and the server list.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class AccountServer {

	static final class Account {
		final String cyid;
		String cysid;
		String device;
		String email;
		/** Bound ids by type ("5" Facebook, "6" Google): {openid, nick}. */
		final Map<String, String[]> binds = new TreeMap<String, String[]>();
		String takeOverCode;
		String takeOverPassword;

		Account(String cyid) {
			this.cyid = cyid;
		}
	}

	private interface Call {
		Object answer(Map<String, String> p) throws Exception;
	}

	/** An answer with a non-zero code. */
	static final class Refusal extends Exception {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static final String SALT = "SIGN_SALT_PLACEHOLDER";
	private static final long CODE_LIFE = 10 * 60 * 1000L;
	private static final SecureRandom RANDOM = new SecureRandom();

	static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
	private static final Map<String, String> DEVICES = new HashMap<String, String>();
	private static final Map<String, String> OPENIDS = new HashMap<String, String>();
	private static final Map<String, String> EMAILS = new HashMap<String, String>();
	private static final Map<String, String> PASSWORDS = new HashMap<String, String>();
	/** "email|sendtype" to {code, time sent}; and each address's send times. */
	private static final Map<String, String[]> CODES = new HashMap<String, String[]>();
	private static final Map<String, List<Long>> SENDS = new HashMap<String, List<Long>>();
	private static final Map<String, String> TAKE_OVER = new HashMap<String, String>();
	private static long nextCyid = 80000001L;
	private static JSONObject terms;

	private AccountServer() {
	}

	static void register(HttpServer server) throws Exception {
		seed(new JSONArray(LocalServer.data("accounts.json")));
		terms = new JSONObject(LocalServer.data("terms.json"));
		path(server, "/V3/login/guest", AccountServer::guest);
		path(server, "/V3/bind/openid", AccountServer::bindOpenId);
		path(server, "/V3/switch/openid", AccountServer::switchOpenId);
		path(server, "/V3/get/bindInfo", p -> bindInfo(account(p.get("cyid"))));
		path(server, "/V3/get/userInfoByOpenId", AccountServer::userInfoByOpenId);
		path(server, "/V3/login/email", AccountServer::loginEmail);
		path(server, "/V3/register/email", AccountServer::registerEmail);
		path(server, "/email/send", AccountServer::sendCode);
		path(server, "/V3/switch/email", AccountServer::switchEmail);
		path(server, "/V3/update/emailpwdNobinding", AccountServer::resetPassword);
		path(server, "/V3/get/ppmsg", AccountServer::terms);
		path(server, "/V3/yjcode/create", AccountServer::createTakeOver);
		path(server, "/V3/yjcode/updatepwd", AccountServer::updateTakeOver);
		path(server, "/V3/yjcode/login", AccountServer::loginTakeOver);
		path(server, "/V3/yjcode/findbycyid", AccountServer::findTakeOver);
		GatewayServer.register(server);
	}

	/** The code that "email send" mailed last to this address (no mail leaves this machine), or null. */
	public static synchronized String lastCode(String email) {
		String[] last = null;
		for (Map.Entry<String, String[]> entry : CODES.entrySet()) {
			if (entry.getKey().startsWith(email.toLowerCase() + "|") && (last == null || Long.parseLong(entry.getValue()[1]) >= Long.parseLong(last[1]))) {
				last = entry.getValue();
			}
		}
		return last == null ? null : last[0];
	}

	private static void path(HttpServer server, String path, Call call) {
		server.createContext("/foreign" + path, LocalServer.safe(exchange -> {
			Map<String, String> p = LocalServer.form(new String(LocalServer.body(exchange), StandardCharsets.UTF_8));
			JSONObject reply = new JSONObject();
			try {
				if (!"POST".equals(exchange.getRequestMethod()) || !signed(p)) {
					throw new Refusal(1, "The request was refused: bad sign or appId.");
				}
				Object info;
				synchronized (AccountServer.class) {
					info = call.answer(p);
				}
				reply.put("code", 0).put("msg", "ok");
				if (info instanceof String) {
					reply.put("msg", info);
				} else {
					reply.put("info", info);
				}
			} catch (Refusal refusal) {
				reply.put("code", refusal.code).put("msg", refusal.getMessage());
			}
			LocalServer.json(exchange, 200, reply);
		}));
	}

	/** The form sign, made again from the fields as the server reads them. */
	static boolean signed(Map<String, String> p) {
		TreeMap<String, String> sorted = new TreeMap<String, String>(p);
		String sign = sorted.remove("sign");
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
		}
		return LocalServer.setting("appId").equals(p.get("appId"))
				&& LocalServer.md5Hex(text + SALT).equals(sign);
	}

	// ---- accounts and binds ----

	static Account account(String cyid) throws Refusal {
		Account account = cyid == null ? null : ACCOUNTS.get(cyid);
		if (account == null) {
			throw new Refusal(103, "No such account: " + cyid);
		}
		return account;
	}

	static Account create(String device) {
		Account account = new Account(String.valueOf(nextCyid++));
		account.device = device;
		ACCOUNTS.put(account.cyid, account);
		if (device != null) {
			DEVICES.put(device, account.cyid);
		}
		return account;
	}

	/** A new session of the account: {cyid, cysid}. */
	static JSONObject session(Account account) throws Exception {
		account.cysid = UUID.randomUUID().toString().replace("-", "");
		return new JSONObject().put("cyid", account.cyid).put("cysid", account.cysid);
	}

	/** The account of this guest device, made on its first login. */
	static Account guest(String device) throws Refusal {
		if (device == null || device.isEmpty()) {
			throw new Refusal(1, "No device.");
		}
		String cyid = DEVICES.get(device);
		return cyid != null ? ACCOUNTS.get(cyid) : create(device);
	}

	private static Object guest(Map<String, String> p) throws Exception {
		return session(guest(p.get("device")));
	}

	static void bind(Account account, String type, String openid, String nick) throws Refusal {
		if (!("5".equals(type) || "6".equals(type)) || openid == null || openid.isEmpty()) {
			throw new Refusal(1, "Bad type or openid.");
		}
		String owner = OPENIDS.get(type + ":" + openid);
		if (owner != null && !owner.equals(account.cyid)) {
			throw new Refusal(1003, "This id is bound to another game account.");
		}
		String[] old = account.binds.get(type);
		if (old != null) {
			OPENIDS.remove(type + ":" + old[0]);
		}
		account.binds.put(type, new String[] {openid, nick == null ? "" : nick});
		OPENIDS.put(type + ":" + openid, account.cyid);
	}

	static void unbind(Account account, String type, String openid) {
		String[] old = account.binds.get(type);
		if (old != null && old[0].equals(openid)) {
			account.binds.remove(type);
			OPENIDS.remove(type + ":" + openid);
		}
	}

	static Account ofOpenId(String type, String openid) {
		String cyid = OPENIDS.get(type + ":" + openid);
		return cyid == null ? null : ACCOUNTS.get(cyid);
	}

	static String platform(String type) {
		return "5".equals(type) ? "facebook" : "googleplus";
	}

	private static Object bindOpenId(Map<String, String> p) throws Exception {
		Account account = account(p.get("cyid"));
		bind(account, p.get("type"), p.get("openid"), p.get("nick"));
		return new JSONObject().put("cyid", account.cyid).put("type", p.get("type")).put("openid", p.get("openid"));
	}

	/** Logs in with a Facebook or Google id: the account bound to it, or a new one bound to it. */
	private static Object switchOpenId(Map<String, String> p) throws Exception {
		Account account = ofOpenId(p.get("type"), p.get("openid"));
		if (account == null) {
			account = create(null);
			bind(account, p.get("type"), p.get("openid"), p.get("nick"));
		}
		return session(account);
	}

	static JSONObject bindInfo(Account account) throws Exception {
		JSONArray binds = new JSONArray();
		for (Map.Entry<String, String[]> bind : account.binds.entrySet()) {
			binds.put(new JSONObject().put("type", bind.getKey()).put("platform", platform(bind.getKey()))
					.put("openid", bind.getValue()[0]).put("nick", bind.getValue()[1]));
		}
		return new JSONObject().put("cyid", account.cyid).put("email", account.email == null ? "" : account.email)
				.put("binds", binds);
	}

	/** The accounts bound to any of the ids "[id1,id2,...]" (of the type, if given): [{userId, cyid}]. */
	private static Object userInfoByOpenId(Map<String, String> p) {
		String ids = p.getOrDefault("openid", "").replaceAll("[\\[\\]\\s\"]", "");
		JSONArray found = new JSONArray();
		for (String id : ids.split(",")) {
			for (String type : p.containsKey("type") ? new String[] {p.get("type")} : new String[] {"5", "6"}) {
				Account account = ofOpenId(type, id);
				if (account != null) {
					found.put(new JSONObject(Map.of("userId", id, "cyid", account.cyid)));
				}
			}
		}
		return found;
	}

	// ---- email ----

	static String email(Map<String, String> p) throws Refusal {
		String email = p.get("email");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Refusal(242, "Invalid email address.");
		}
		return email.toLowerCase();
	}

	static void passwordRule(String password) throws Refusal {
		if (password == null || password.length() < 6 || password.length() > 18) {
			throw new Refusal(245, "The password must be 6-18 characters.");
		}
	}

	/** Uses up the code mailed to the address for that purpose (sendtype). */
	static void useCode(String email, String sendtype, String code) throws Refusal {
		String[] sent = CODES.get(email + "|" + sendtype);
		if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE) {
			throw new Refusal(401, "No valid verification code was sent to this address.");
		}
		if (!sent[0].equals(code)) {
			throw new Refusal(400, "The verification code is wrong.");
		}
		CODES.remove(email + "|" + sendtype);
	}

	/** Binds the address to the account, taking it from any other account. */
	static void bindEmail(Account account, String email) {
		String owner = EMAILS.get(email);
		if (owner != null && ACCOUNTS.containsKey(owner)) {
			ACCOUNTS.get(owner).email = null;
		}
		if (account.email != null) {
			EMAILS.remove(account.email);
		}
		account.email = email;
		EMAILS.put(email, account.cyid);
	}

	/**
	 * Login-and-bind: the address's password, or a bind code (sendtype 2) mailed to it, binds it to
	 * the account; an address with a bind code and no password is checked against the code.
	 */
	private static Object loginEmail(Map<String, String> p) throws Exception {
		Account account = account(p.get("cyid"));
		String email = email(p);
		String[] bindCode = CODES.get(email + "|2");
		if (bindCode != null && (bindCode[0].equals(p.get("password")) || !PASSWORDS.containsKey(email))) {
			useCode(email, "2", p.get("password"));
		} else if (!PASSWORDS.containsKey(email)) {
			throw new Refusal(101, "This email is not registered.");
		} else if (!PASSWORDS.get(email).equals(p.get("password"))) {
			throw new Refusal(102, "The password is wrong.");
		}
		bindEmail(account, email);
		return new JSONObject().put("cyid", account.cyid).put("email", email);
	}

	private static Object registerEmail(Map<String, String> p) throws Exception {
		Account account = account(p.get("cyid"));
		String email = email(p);
		if (PASSWORDS.containsKey(email)) {
			throw new Refusal(201, "This email is already registered.");
		}
		passwordRule(p.get("password"));
		useCode(email, "3", p.get("verifycode"));
		PASSWORDS.put(email, p.get("password"));
		bindEmail(account, email);
		return new JSONObject().put("cyid", account.cyid).put("email", email);
	}

	/** Mails a 6-digit code: sendtype 2 binds an address, 3 registers it, 4 resets its password. */
	private static Object sendCode(Map<String, String> p) throws Exception {
		String email = email(p);
		String sendtype = p.get("sendtype");
		if (!("2".equals(sendtype) || "3".equals(sendtype) || "4".equals(sendtype))) {
			throw new Refusal(1, "Bad sendtype.");
		}
		if ("3".equals(sendtype) && PASSWORDS.containsKey(email)) {
			throw new Refusal(201, "This email is already registered.");
		}
		if ("4".equals(sendtype) && !PASSWORDS.containsKey(email) && !EMAILS.containsKey(email)) {
			throw new Refusal(101, "This email is not registered.");
		}
		long now = System.currentTimeMillis();
		List<Long> sends = SENDS.computeIfAbsent(email, k -> new ArrayList<Long>());
		sends.removeIf(time -> now - time > CODE_LIFE);
		if (sends.size() >= 5) {
			throw new Refusal(12, "Too many codes asked for this address.");
		}
		sends.add(now);
		CODES.put(email + "|" + sendtype, new String[] {String.format("%06d", RANDOM.nextInt(1000000)), String.valueOf(now)});
		return "The code was sent.";
	}

	private static Object switchEmail(Map<String, String> p) throws Exception {
		String email = email(p);
		if (!PASSWORDS.containsKey(email)) {
			throw new Refusal(101, "This email is not registered.");
		}
		if (!PASSWORDS.get(email).equals(p.get("password"))) {
			throw new Refusal(102, "The password is wrong.");
		}
		Account account = EMAILS.containsKey(email) ? ACCOUNTS.get(EMAILS.get(email)) : null;
		if (account == null) {
			account = create(null);
			bindEmail(account, email);
		}
		return session(account);
	}

	private static Object resetPassword(Map<String, String> p) throws Exception {
		String email = email(p);
		if (!PASSWORDS.containsKey(email) && !EMAILS.containsKey(email)) {
			throw new Refusal(101, "This email is not registered.");
		}
		passwordRule(p.get("newPassword"));
		useCode(email, "4", p.get("verifycode"));
		PASSWORDS.put(email, p.get("newPassword"));
		return new JSONObject().put("email", email);
	}

	/** The terms ("tos") or privacy policy ("pp") of the brand (platform), in English. */
	private static Object terms(Map<String, String> p) throws Exception {
		String text = terms.optString(String.valueOf(p.get("type")), null);
		String brand = terms.getJSONObject("brands").optString(String.valueOf(p.get("platform")), null);
		if (text == null || brand == null || p.get("type").equals("brands")) {
			throw new Refusal(1, "Unknown type or platform.");
		}
		return String.format(text, brand);
	}

	// ---- take-over codes ----

	static String takeOverPassword(Map<String, String> p) throws Refusal {
		String password = p.get("password");
		if (password == null || !password.matches("[a-zA-Z0-9]{6,8}")) {
			throw new Refusal(10993, "The take-over password must be 6-8 letters or digits.");
		}
		return password;
	}

	private static Object createTakeOver(Map<String, String> p) throws Exception {
		Account account = account(p.get("cyid"));
		String password = takeOverPassword(p);
		if (account.takeOverCode == null) {
			String code;
			do {
				code = String.format("%07d", RANDOM.nextInt(10000000));
			} while (TAKE_OVER.containsKey(code));
			account.takeOverCode = code;
			TAKE_OVER.put(code, account.cyid);
		}
		account.takeOverPassword = password;
		return new JSONObject().put("yjCode", account.takeOverCode);
	}

	private static Object updateTakeOver(Map<String, String> p) throws Exception {
		Account account = account(p.get("cyid"));
		String password = takeOverPassword(p);
		if (account.takeOverCode == null) {
			return new JSONObject().put("pwdupdate", "1");
		}
		account.takeOverPassword = password;
		return new JSONObject().put("pwdupdate", "0");
	}

	private static Object loginTakeOver(Map<String, String> p) throws Exception {
		String cyid = TAKE_OVER.get(p.get("yjcode"));
		if (cyid == null) {
			throw new Refusal(104, "No such take-over code.");
		}
		Account account = ACCOUNTS.get(cyid);
		if (!account.takeOverPassword.equals(p.get("password"))) {
			throw new Refusal(102, "The password is wrong.");
		}
		return session(account);
	}

	private static Object findTakeOver(Map<String, String> p) throws Exception {
		String code = account(p.get("cyid")).takeOverCode;
		return new JSONObject().put("yjcodes", new JSONArray(code == null ? List.of() : List.of(code)));
	}

	private static void seed(JSONArray seeds) throws Exception {
		for (int i = 0; i < seeds.length(); i++) {
			JSONObject seed = seeds.getJSONObject(i);
			Account account = new Account(seed.getString("cyid"));
			ACCOUNTS.put(account.cyid, account);
			account.device = seed.getString("device");
			DEVICES.put(account.device, account.cyid);
			JSONArray binds = seed.getJSONArray("binds");
			for (int j = 0; j < binds.length(); j++) {
				bind(account, binds.getJSONObject(j).getString("type"), binds.getJSONObject(j).getString("openid"),
						binds.getJSONObject(j).getString("nick"));
			}
			if (seed.has("email")) {
				bindEmail(account, seed.getString("email"));
				PASSWORDS.put(seed.getString("email"), seed.getString("password"));
			}
		}
	}
}
