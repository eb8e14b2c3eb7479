/*
 * Stand-in for the app's servers: the in-memory state of the stand-in backend (accounts, cars, fees,
 * questions, orders, feedback, notifications, uploads), seeded from stubs/data.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** All state; the server runs one request at a time, so nothing here is synchronized. */
final class Store {

	static final class Account {
		long id;
		String name = "", mobile = "", password = "", showname = "", headerurl = "", city = "", regTime = "";
		boolean active = true;
		int failures;
		/** Old UI sync: cars by plate, fees by feeid. New UI: cars by usercarid, fees by consumeid. */
		final Map<String, JsonObject> carsA = new LinkedHashMap<String, JsonObject>();
		final Map<String, JsonObject> feesA = new LinkedHashMap<String, JsonObject>();
		final Map<String, JsonObject> carsB = new LinkedHashMap<String, JsonObject>();
		final Map<String, JsonObject> feesB = new LinkedHashMap<String, JsonObject>();
		final List<JsonObject> notes = new ArrayList<JsonObject>();
	}

	static final class Answer {
		String id, content, image = "", userId, userName, created;
		boolean best;
	}

	static final class Question {
		String id, title, image = "", userId, userName, created, status = "1";
		final List<String[]> appends = new ArrayList<String[]>();
		final List<Answer> answers = new ArrayList<Answer>();
	}

	final List<Account> accounts = new ArrayList<Account>();
	final Map<String, Account> tokens = new HashMap<String, Account>();
	/** Captcha id to answer (login and violation captchas). */
	final Map<String, String> captchas = new HashMap<String, String>();
	/** "mobile|codetype" to the SMS code sent. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final List<Question> questions = new ArrayList<Question>();
	/** Maintenance bookings (old UI), shown as the new UI's orders of the account with that mobile. */
	final List<JsonObject> orders = new ArrayList<JsonObject>();
	final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	/** Uploaded images by path. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1000;

	Store(Data data) {
		for (JsonElement e : data.array("accounts.json")) {
			JsonObject o = e.getAsJsonObject();
			Account a = addAccount(str(o, "name"), str(o, "mobile"), str(o, "password"));
			a.showname = str(o, "showname");
			a.city = str(o, "city");
			a.active = !o.has("active") || o.get("active").getAsBoolean();
		}
		for (JsonElement e : data.array("questions.json")) {
			JsonObject o = e.getAsJsonObject();
			Question q = new Question();
			q.id = id();
			q.title = str(o, "title");
			q.userId = str(o, "userId");
			q.userName = str(o, "userName");
			q.created = str(o, "created");
			q.status = str(o, "status");
			for (JsonElement ae : o.getAsJsonArray("answers")) {
				JsonObject ao = ae.getAsJsonObject();
				Answer a = new Answer();
				a.id = id();
				a.content = str(ao, "content");
				a.userId = str(ao, "userId");
				a.userName = str(ao, "userName");
				a.created = str(ao, "created");
				a.best = ao.has("best") && ao.get("best").getAsBoolean();
				q.answers.add(a);
			}
			questions.add(q);
		}
		for (JsonElement e : data.array("orders.json")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("OrderId", Long.parseLong(id()));
			orders.add(o);
		}
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A new numeric id, unique across everything the server hands out. */
	String id() {
		return String.valueOf(++nextId);
	}

	/** A URL-safe random token or code of {@code n} digits in {@code radix} (16: hex, 10: decimal). */
	String token(int n, int radix) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < n) {
			sb.append(Character.forDigit(random.nextInt(radix), radix));
		}
		return sb.toString();
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	Account addAccount(String name, String mobile, String password) {
		Account a = new Account();
		a.id = 10001 + accounts.size();
		a.name = name.isEmpty() ? mobile : name;
		a.mobile = mobile;
		a.password = password;
		a.showname = a.name;
		a.regTime = now("yyyy-MM-dd HH:mm:ss");
		accounts.add(a);
		return a;
	}

	/** The account whose name or mobile is {@code login}, or null. */
	Account byLogin(String login) {
		for (Account a : accounts) {
			if (!login.isEmpty() && (login.equals(a.name) || login.equals(a.mobile))) {
				return a;
			}
		}
		return null;
	}

	Account byId(String id) {
		for (Account a : accounts) {
			if (String.valueOf(a.id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** Logs the account in: a new token for it. */
	String newToken(Account a) {
		String t = token(32, 16);
		tokens.put(t, a);
		return t;
	}

	Question question(String id) {
		for (Question q : questions) {
			if (q.id.equals(id)) {
				return q;
			}
		}
		return null;
	}
}
