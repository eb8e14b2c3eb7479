/*
 * Stand-in for the app's servers: the old UI's endpoints (.ashx services, Q&A, sync, violations,
 * dealers, news, videos, images) served by the stand-in backend.
 */
package stub.backend;

import static stub.backend.StubBackend.GSON;
import static stub.backend.StubBackend.data;
import static stub.backend.StubBackend.obj;
import static stub.backend.StubBackend.route;
import static stub.backend.StubBackend.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.backend.StubBackend.Req;
import stub.backend.StubBackend.Resp;
import stub.backend.Store.Account;
import stub.backend.Store.Answer;
import stub.backend.Store.Question;

/**
 * Answers the old interface's requests: register binds each path, with an op value or an empty
 * string, to a handler, and each handler turns a Req into a Resp of JSON, text, HTML, bytes or a
 * bare status. Handlers share the static store, which keeps accounts, tokens, captchas, questions,
 * uploads and orders in memory, and read the data files, whose objects lose their "_" keys through
 * clean before they are sent. Signed endpoints reject a bad signature before resolving the account
 * that the token parameter names. Login counts wrong passwords and asks for a captcha once an
 * account reaches three; a captcha id is issued, shown as an image, and removed from the store the
 * first time it is checked.
 */
final class OldUi {
	private OldUi() {
	}

	static void register() {
		route("/webapi/api.ashx", "bit.userlogin", OldUi::login);
		route("/webapi/validatecodeimage.ashx", "", OldUi::loginCaptcha);
		route("/webapi/askuser.ashx", "myinfo", OldUi::askInfo);
		route("/webapi/askuser.ashx", "myquestion", OldUi::myQuestions);
		route("/webapi/askuser.ashx", "myanswer2", OldUi::myQuestions);
		route("/webapi/user.ashx", "get", OldUi::forumInfo);
		route("/webapi/user.ashx", "reg", OldUi::register);
		route("/webapi/askop.ashx", "", OldUi::askOp);
		route("/webapi/askdetail.ashx", "", OldUi::questionDetail);
		route("/api/askapi/getrelatedquestions/", "", OldUi::search);
		route("/iphoneapi/v2/ext/file.ashx", "", OldUi::upload);
		route("/webapi/list.ashx", "", OldUi::carList);
		route("/sync/api.ashx", "", OldUi::sync);
		route("/weizhang/index.ashx", "city", OldUi::violationCities);
		route("/weizhang/index.ashx", "cap", OldUi::violationCaptcha);
		route("/weizhang/index.ashx", "vio", OldUi::violations);
		route("/weizhang/capimg.ashx", "", OldUi::captchaImage);
		route("/webapi/weather.ashx", "", r -> byCity(r, "weather.json", null));
		route("/webapi/fuleprice.ashx", "", r -> byCity(r, "fuelprice.json", "List"));
		route("/webapi/limit.ashx", "", OldUi::limits);
		route("/g/ext/baoyang2.ashx", "", OldUi::maintenance);
		route("/iphoneapi/v2/getvendorbyserid/", "", OldUi::vendors);
		route("/dealer/api.ashx", "bit.dealer.maintaindealerinfo", OldUi::dealers);
		route("/dealer/api.ashx", "bit.dealer.maintenanceorder", OldUi::book);
		route("/webapi/userregister.ashx", "", OldUi::registerPage);
		route("/webapi/news.ashx", "list", OldUi::news);
		route("/webapi/news.ashx", "detail", OldUi::newsDetail);
		route("/webapi/video.ashx", "", OldUi::videos);
	}

	/** The common envelope {Status, Message, Method, Data}. */
	static Map<String, Object> env(Object status, String message, String method, Object data) {
		return obj("Status", status, "Message", message, "Method", method, "Data", data);
	}

	static <T> List<T> page(List<T> all, int index, int size) {
		int from = Math.max(0, (Math.max(index, 1) - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + Math.max(size, 1)));
	}

	/** A copy of a data object without its "_" keys (the server's own bookkeeping). */
	static JsonObject clean(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				c.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return c;
	}

	/** The cleaned objects of a data array whose {@code key} equals {@code value} (all when key is null). */
	static JsonArray select(String file, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.array(file)) {
			JsonObject o = e.getAsJsonObject();
			if (key == null || (o.has(key) && o.get(key).getAsString().equals(value))) {
				out.add(clean(o));
			}
		}
		return out;
	}

	static Account account(Req r) {
		return store.tokens.get(r.get("token"));
	}

	// ---- accounts --------------------------------------------------------------------------

	static Resp login(Req r) {
		String m = "bit.userlogin";
		String name = StubBackend.rsaDecrypt(r.get("username"));
		String pwd = StubBackend.rsaDecrypt(r.get("userpassword"));
		if (name == null || pwd == null) {
			return Resp.json(env(1, "用户名或密码错误", m, ""));
		}
		Account a = store.byLogin(name);
		if (!r.get("validatecodeid").isEmpty()) {
			if (!captchaAnswered(r.get("validatecodeid"), r.get("validatecodedata"))) {
				return Resp.json(env(-2, "验证码错误", m, ""));
			}
		} else if (a != null && a.failures >= 3) {
			return Resp.json(env(-2, "请输入验证码", m, ""));
		}
		if (a == null || !a.password.equals(pwd)) {
			if (a != null) {
				a.failures++;
			}
			return Resp.json(env(1, "用户名或密码错误", m, ""));
		}
		if (!a.active) {
			return Resp.json(env(-3, "帐号未激活", m, ""));
		}
		a.failures = 0;
		String token = store.newToken(a);
		return Resp.json(env(2, "登录成功", m, obj("uid", token, "uname", a.name)));
	}

	/** Issues one of the data captchas; the id is what comes back with the typed answer. */
	static String issueCaptcha() {
		int n = data.array("captchas.json").size();
		String id = store.token(16, 16);
		store.captchas.put(id, String.valueOf((int) (Math.random() * n)));
		return id;
	}

	static JsonObject captcha(String id) {
		String i = store.captchas.get(id);
		return i == null ? null : data.array("captchas.json").get(Integer.parseInt(i)).getAsJsonObject();
	}

	/** Checks (and uses up) a captcha. */
	static boolean captchaAnswered(String id, String answer) {
		JsonObject c = captcha(id);
		store.captchas.remove(id);
		return c != null && Store.str(c, "answer").equalsIgnoreCase(answer.trim());
	}

	static Resp loginCaptcha(Req r) {
		String id = issueCaptcha();
		byte[] png = data.bytes(Store.str(captcha(id), "file"));
		return Resp.json(env(2, "", "", obj("ValidateCodeID", id, "ValidateCodeData", Base64.getEncoder().encodeToString(png))));
	}

	static Resp askInfo(Req r) {
		Account a = account(r);
		int q = 0, an = 0, best = 0;
		String id = a == null ? "" : String.valueOf(a.id);
		for (Question x : store.questions) {
			q += x.userId.equals(id) ? 1 : 0;
			for (Answer y : x.answers) {
				an += y.userId.equals(id) ? 1 : 0;
				best += y.userId.equals(id) && y.best ? 1 : 0;
			}
		}
		if (a == null) {
			return Resp.json(obj("UserId", "", "UserName", "", "UserType", "", "UserAvatar", "", "RegisterTime", "",
					"QuestionCount", "", "AnswerCount", "", "BestAnswerCount", ""));
		}
		return Resp.json(obj("UserId", id, "UserName", a.showname, "UserType", "1", "UserAvatar", a.headerurl,
				"RegisterTime", a.regTime, "QuestionCount", String.valueOf(q), "AnswerCount", String.valueOf(an),
				"BestAnswerCount", String.valueOf(best)));
	}

	static Resp forumInfo(Req r) {
		Account a = r.signed("sign", StubBackend.SIGN_ACCOUNT) ? account(r) : null;
		if (a == null) {
			return Resp.json(obj("UserID", "", "UserName", "", "UserGrade", "", "UserAvatar", "", "PostCount", "", "Money", ""));
		}
		int posts = 0;
		for (Question x : store.questions) {
			posts += x.userId.equals(String.valueOf(a.id)) ? 1 : 0;
		}
		return Resp.json(obj("UserID", String.valueOf(a.id), "UserName", a.name, "UserGrade", "1", "UserAvatar", a.headerurl,
				"PostCount", String.valueOf(posts), "Money", "0"));
	}

	static Resp register(Req r) {
		String auth = r.get("uauth"), name = r.get("uname"), pass = r.get("upass");
		String msg = !r.signed("sign", StubBackend.SIGN_ACCOUNT) ? "签名错误"
				: auth.isEmpty() || pass.isEmpty() ? "帐号和密码不能为空"
				: store.byLogin(auth) != null || (!name.isEmpty() && store.byLogin(name) != null) ? "该帐号已注册" : null;
		if (msg != null) {
			return Resp.json(obj("userauth", "", "msg", msg, "userid", "", "username", ""));
		}
		Account a = store.addAccount(auth, auth.matches("1\\d{10}") ? auth : "", pass);
		if (!name.isEmpty()) {
			a.showname = name;
		}
		String token = store.newToken(a);
		return Resp.json(obj("userauth", token, "msg", "注册成功", "userid", String.valueOf(a.id), "username", a.showname));
	}

	/**
	 * The register web page (the app opens it in a WebView): a form that creates the account and
	 * then goes to the portal address carrying the token, which the app reads.
	 */
	static Resp registerPage(Req r) {
		String user = r.get("txt_LoginName"), pass = r.get("txt_Password");
		String error = "";
		if ("POST".equals(r.verb)) {
			Account a = store.byLogin(user);
			if ("forget".equals(r.get("op")) && a != null) {
				a.password = pass;
			} else if (!"forget".equals(r.get("op")) && a == null && !user.isEmpty() && !pass.isEmpty()) {
				a = store.addAccount(user, user.matches("1\\d{10}") ? user : "", pass);
			} else if (!"login".equals(r.get("op")) || a == null || !a.password.equals(pass)) {
				a = null;
			}
			if (a != null) {
				a.active = true;
				String token = store.newToken(a);
				return Resp.status(302, "").header("Location", "http://app.portal.example/userauth/login.aspx?token=" + token);
			}
			error = "<p>帐号或密码有误</p>";
		}
		String html = "<html><head><meta charset=\"utf-8\"><script>function $(s){var e=document.querySelector(s);"
				+ "return {trigger:function(){e.click();}};}</script></head><body>" + error
				+ "<form method=\"post\"><input type=\"hidden\" name=\"op\" value=\"" + r.get("op") + "\">"
				+ "<input id=\"txt_LoginName\" name=\"txt_LoginName\"><input id=\"txt_Password\" name=\"txt_Password\" type=\"password\">"
				+ "<input id=\"btn_Login\" type=\"submit\" value=\"提交\"></form></body></html>";
		return Resp.text(html).type("text/html; charset=utf-8");
	}

	// ---- questions and answers ---------------------------------------------------------------

	static Resp askOp(Req r) {
		if (!r.signed("sign", StubBackend.SIGN_ACCOUNT)) {
			return Resp.json(obj("Status", 1, "Message", "签名错误", "ID", ""));
		}
		Account a = account(r);
		if (a == null) {
			return Resp.json(obj("Status", 1, "Message", "请先登录", "ID", ""));
		}
		String me = String.valueOf(a.id), op = r.get("op").toLowerCase(Locale.ROOT), now = Store.now("yyyy-MM-dd HH:mm:ss");
		Question q = store.question(r.get("QuestionID"));
		String content = r.get("content").trim();
		if ("add".equals(op)) {
			if (r.get("title").trim().isEmpty()) {
				return Resp.json(obj("Status", 1, "Message", "问题不能为空", "ID", ""));
			}
			q = new Question();
			q.id = store.id();
			q.title = r.get("title").trim();
			q.image = r.get("imageurl");
			q.userId = me;
			q.userName = a.showname;
			q.created = now;
			store.questions.add(0, q);
			return Resp.json(obj("Status", 2, "Message", "提问成功", "ID", q.id));
		}
		if (q == null) {
			return Resp.json(obj("Status", 1, "Message", "问题不存在", "ID", ""));
		}
		if ("answer".equals(op) || "subjoin".equals(op)) {
			boolean owner = q.userId.equals(me);
			if (content.isEmpty() || "2".equals(q.status) || owner != "subjoin".equals(op)) {
				return Resp.json(obj("Status", 1, "Message", content.isEmpty() ? "内容不能为空" : "2".equals(q.status) ? "问题已解决" : owner ? "不能回答自己的问题" : "只有提问者可以追问", "ID", ""));
			}
			if (owner) {
				q.appends.add(new String[] { content, now });
				return Resp.json(obj("Status", 2, "Message", "追问成功", "ID", q.id));
			}
			Answer an = new Answer();
			an.id = store.id();
			an.content = content;
			an.userId = me;
			an.userName = a.showname;
			an.created = now;
			q.answers.add(an);
			return Resp.json(obj("Status", 2, "Message", "回答成功", "ID", an.id));
		}
		if ("setbest".equals(op)) {
			for (Answer an : q.answers) {
				if (an.id.equals(r.get("AnswerID")) && q.userId.equals(me) && !"2".equals(q.status)) {
					an.best = true;
					q.status = "2";
					return Resp.json(obj("Status", 2, "Message", "设置成功", "ID", an.id));
				}
			}
			return Resp.json(obj("Status", 1, "Message", "无法设置最佳答案", "ID", ""));
		}
		return Resp.status(400, "unknown op");
	}

	static Resp questionDetail(Req r) {
		Question q = store.question(r.get("questionID"));
		List<Object> detail = new ArrayList<Object>(), added = new ArrayList<Object>(), answers = new ArrayList<Object>();
		if (q != null) {
			detail.add(obj("Id", q.id, "Title", q.title, "Content", "", "ComtentImage", q.image, "UserId", q.userId,
					"UserName", q.userName, "CreatedTime", q.created, "Status", q.status));
			for (String[] s : q.appends) {
				added.add(obj("AppendContent", s[0], "AppendTime", s[1]));
			}
			for (Answer a : page(q.answers, r.getInt("PageIndex", 1), r.getInt("PageSize", 20))) {
				answers.add(obj("Id", a.id, "Content", a.content, "imagehtml", a.image, "CreatedTime", a.created,
						"UserName", a.userName, "UserId", a.userId, "IsBestAnswer", String.valueOf(a.best)));
			}
		}
		return Resp.json(obj("QuestionDetial", detail, "QuestionAdded", added, "QuestionAnswer", answers));
	}

	static Resp myQuestions(Req r) {
		Account a = account(r);
		boolean answers = "myanswer2".equalsIgnoreCase(r.get("op"));
		List<Object> rows = new ArrayList<Object>();
		for (Question q : store.questions) {
			boolean mine = false;
			String me = a == null ? "-" : String.valueOf(a.id);
			if (answers) {
				for (Answer an : q.answers) {
					mine |= an.userId.equals(me);
				}
			} else {
				mine = q.userId.equals(me);
			}
			if (mine) {
				rows.add(obj("Id", q.id, "Title", q.title, "UserName", q.userName, "CreatedTime", q.created,
						"AnswersCount", String.valueOf(q.answers.size()), answers ? "status" : "Status", q.status));
			}
		}
		return Resp.json(page(rows, r.getInt("PageIndex", 1), r.getInt("PageSize", 20)));
	}

	/** Related questions: those whose title contains the text or shares a two-character piece with it. */
	static Resp search(Req r) {
		String text = r.get("message").trim();
		List<Object> items = new ArrayList<Object>();
		for (Question q : store.questions) {
			boolean hit = !text.isEmpty() && q.title.contains(text);
			for (int i = 0; !hit && i + 2 <= text.length(); i++) {
				hit = q.title.contains(text.substring(i, i + 2));
			}
			if (hit) {
				items.add(obj("id", q.id, "title", q.title, "username", q.userName, "created", q.created, "status", q.status,
						"userid", q.userId, "answerscount", String.valueOf(q.answers.size())));
			}
		}
		return Resp.json(obj("body", obj("data", obj("items", page(items, r.getInt("page", 1), r.getInt("length", 20))))));
	}

	static Resp upload(Req r) {
		byte[] img;
		try {
			img = Base64.getMimeDecoder().decode(r.get("file"));
		} catch (IllegalArgumentException e) {
			img = new byte[0];
		}
		if (img.length == 0) {
			return Resp.status(400, "no file");
		}
		String path = "/upload/" + store.id() + ".jpg";
		store.uploads.put(path, img);
		return Resp.json(obj("imageurl", "http://img.carapp.example" + path));
	}

	/** Any image URL: an uploaded image, a file of data/img, or the placeholder. */
	static Resp image(Req r) {
		byte[] b = store.uploads.get(r.path);
		if (b == null) {
			b = data.bytes("img/" + r.path.substring(r.path.lastIndexOf('/') + 1));
		}
		if (b == null) {
			b = data.bytes("img/placeholder.png");
		}
		return Resp.bytes(b, r.path.endsWith(".png") ? "image/png" : "image/jpeg");
	}

	// ---- car models (DES) ------------------------------------------------------------------

	static Resp carList(Req r) {
		JsonArray out;
		switch (r.get("queryid")) {
		case "12":
			out = select("brands.json", null, null);
			break;
		case "13":
			out = select("serials.json", "_master", r.get("masterid"));
			break;
		case "45":
			out = select("models.json", "_serial", r.get("serialid"));
			break;
		case "28":
			out = new JsonArray();
			JsonObject car = data.find("models.json", "Car_ID", r.get("car_id"));
			if (car != null) {
				out.add(GSON.toJsonTree(obj("Car_YearType", car.get("Car_YearType").getAsInt(), "SerialID", car.get("_serial").getAsInt())));
			}
			break;
		case "7":
			out = new JsonArray();
			JsonObject serial = data.find("serials.json", "SerialID", r.get("serialid"));
			if (serial != null) {
				out.add(GSON.toJsonTree(obj("Picture", Store.str(serial, "Picture"), "CoverPhoto", Store.str(serial, "CoverPhoto"))));
			}
			break;
		default:
			return Resp.status(400, "unknown queryid");
		}
		return Resp.text(StubBackend.des(out.toString()));
	}

	// ---- sync -------------------------------------------------------------------------------

	static Resp sync(Req r) {
		String m = r.get("method");
		boolean cars = m.startsWith("user.carinfo"), add = m.endsWith(".add");
		if (!cars && !m.startsWith("user.carfee") || !add && !m.endsWith(".get")) {
			return Resp.status(400, "unknown method");
		}
		if (!r.signed("Sign", StubBackend.SIGN_ACCOUNT)) {
			return Resp.json(env(1, "签名错误", m, ""));
		}
		Account a = account(r);
		if (a == null) {
			return Resp.json(env(1, "请重新登录", m, ""));
		}
		Map<String, JsonObject> stored = cars ? a.carsA : a.feesA;
		if (!add) {
			JsonArray list = new JsonArray();
			for (JsonObject o : stored.values()) {
				list.add(o.deepCopy());
			}
			return Resp.json(env(2, "", m, list));
		}
		JsonArray sent;
		try {
			sent = JsonParser.parseString(r.get("data")).getAsJsonArray();
		} catch (RuntimeException e) {
			return Resp.json(env(1, "数据格式错误", m, ""));
		}
		for (JsonElement e : sent) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			String key = cars ? Store.str(o, "mCarLoc") + Store.str(o, "mCarNumber") : Store.str(o, "feeid");
			int op = o.has("o_type") ? o.get("o_type").getAsInt() : 0;
			if (key.isEmpty()) {
				continue;
			}
			if (op == (cars ? 2 : 1)) {
				stored.remove(key);
			} else {
				o.addProperty("o_type", 0);
				if (cars) {
					o.addProperty("syncFlag", 1);
				}
				stored.put(key, o);
			}
		}
		return Resp.json(env(2, "同步成功", m, ""));
	}

	// ---- violations -------------------------------------------------------------------------

	static JsonObject violationCity(String apikey) {
		for (JsonElement e : data.array("weizhang_cities.json")) {
			JsonObject c = e.getAsJsonObject();
			if (!apikey.isEmpty() && apikey.equals(Store.str(c.getAsJsonObject("Params"), "apikey"))) {
				return c;
			}
		}
		return null;
	}

	static Resp violationCities(Req r) {
		if (!r.signed("sign", StubBackend.SIGN_TOOLS)) {
			return Resp.json(env("-1", "签名错误", "city", obj("list", new ArrayList<Object>())));
		}
		return Resp.json(env("2", "", "city", obj("list", data.array("weizhang_cities.json"))));
	}

	static Resp violationCaptcha(Req r) {
		JsonObject c = violationCity(r.get("apikey"));
		if (!r.signed("sign", StubBackend.SIGN_TOOLS) || c == null || !"1".equals(Store.str(c.getAsJsonObject("Params"), "needcap"))) {
			return Resp.json(env("-1", "获取验证码失败", "cap", ""));
		}
		return Resp.json(env("2", "", "cap", "http://api.carapp.example/weizhang/capimg.ashx?cid=" + issueCaptcha()));
	}

	static Resp captchaImage(Req r) throws Exception {
		JsonObject c = captcha(r.get("cid"));
		if (c == null) {
			return Resp.status(404, "no captcha");
		}
		return Resp.bytes(data.bytes(Store.str(c, "file")), "image/png").header("attach", r.get("cid"))
				.header("hint", URLEncoder.encode(Store.str(c, "hint"), "UTF-8"));
	}

	/** Length code of the city's params ("06" = 6, "0"/"00"/"" = not asked). */
	static int needed(JsonObject params, String key) {
		String s = Store.str(params, key);
		try {
			return s.isEmpty() ? -1 : Integer.parseInt(s.length() > 1 ? s.substring(1) : s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static Resp violations(Req r) {
		JsonObject c = violationCity(r.get("apikey"));
		String fail = !r.signed("sign", StubBackend.SIGN_TOOLS) ? "签名错误" : c == null ? "暂不支持该城市的查询" : null;
		if (fail == null && "1".equals(Store.str(c.getAsJsonObject("Params"), "needcap"))
				&& !captchaAnswered(r.get("attach"), r.get("captcha"))) {
			fail = "验证码错误";
		}
		String carno = r.get("carno").toUpperCase(Locale.ROOT);
		if (fail == null && !carno.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
			fail = "车牌号有误";
		}
		JsonObject record = null;
		if (fail == null) {
			JsonObject p = c.getAsJsonObject("Params");
			for (String k : new String[] { "ecode", "vcode" }) {
				if (needed(p, k) > 0 && r.get(k).isEmpty()) {
					fail = "ecode".equals(k) ? "请填写发动机号" : "请填写车架号";
				}
			}
			for (JsonElement e : data.array("violations.json")) {
				JsonObject o = e.getAsJsonObject();
				if (carno.equals(Store.str(o, "carno")) && Store.str(c, "CityName").equals(Store.str(o, "city"))) {
					record = o;
				}
			}
			for (String k : new String[] { "ecode", "vcode" }) {
				String want = record == null ? "" : Store.str(record, k), sent = r.get(k).toUpperCase(Locale.ROOT);
				if (fail == null && !want.isEmpty() && !sent.isEmpty() && !want.endsWith(sent)) {
					fail = "车辆信息与车牌不符";
				}
			}
		}
		if (fail != null) {
			return Resp.json(obj("ID", "", "Status", "-1", "Message", fail, "Method", "vio", "Data", new ArrayList<Object>()));
		}
		return Resp.json(obj("ID", "", "Status", "2", "Message", "", "Method", "vio",
				"Data", record == null ? new JsonArray() : record.getAsJsonArray("Data")));
	}

	// ---- home screen ------------------------------------------------------------------------

	/** The entry of a data file keyed by city id; 404 for an unknown city. */
	static Resp byCity(Req r, String file, String wrap) {
		JsonObject o = data.object(file);
		JsonElement e = o.get(r.get("cityid"));
		if (e == null) {
			return Resp.status(404, "unknown city");
		}
		JsonObject out = clean(e.getAsJsonObject());
		if (wrap != null) {
			JsonObject w = new JsonObject();
			w.add(wrap, out);
			out = w;
		} else {
			out.addProperty("UpdateTime", Store.now("yyyy-MM-dd HH:mm"));
		}
		return Resp.json(out.toString());
	}

	/**
	 * The plates not allowed on the road on {@code day} in the city ({@code cityId}), or null
	 * when there is no restriction that day; the rules are in limits.json by weekday.
	 */
	static JsonArray limitOn(String cityId, Calendar day) {
		JsonObject city = data.object("limits.json").getAsJsonObject(cityId);
		if (city == null) {
			return null;
		}
		String weekday = String.valueOf((day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
		JsonElement e = city.getAsJsonObject("byWeekday").get(weekday);
		return e == null ? null : e.getAsJsonArray();
	}

	/** Rows for today and the days after it, from the request's date on (the app caches 15 days). */
	static Resp limits(Req r) {
		JsonObject city = data.find("cities.json", "id", r.get("cityid"));
		List<Object> rows = new ArrayList<Object>();
		Calendar day = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		for (int i = 0; city != null && i < 16; i++) {
			JsonArray nos = limitOn(r.get("cityid"), day);
			rows.add(obj("cityId", city.get("id").getAsInt(), "cityName", Store.str(city, "name"), "limitdate", f.format(day.getTime()),
					"status", nos == null ? 0 : 1, "limitNo", nos == null ? new JsonArray() : nos));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return Resp.json(rows);
	}

	static Resp maintenance(Req r) {
		for (JsonElement e : data.array("maintenance.json")) {
			JsonObject g = e.getAsJsonObject();
			if (g.getAsJsonArray("_cars").contains(new com.google.gson.JsonPrimitive(r.get("ModelId")))) {
				return Resp.json(clean(g).toString());
			}
		}
		return Resp.json("{}");
	}

	// ---- dealers and booking ----------------------------------------------------------------

	static boolean sells(JsonObject dealer, String cityId, String serialId) {
		return Store.str(dealer, "_city").equals(cityId)
				&& dealer.getAsJsonArray("_serials").contains(new com.google.gson.JsonPrimitive(serialId));
	}

	static Resp dealers(Req r) {
		JsonArray out = new JsonArray();
		boolean ok = r.signed("sign", StubBackend.SIGN_DEALER);
		for (JsonElement e : data.array("dealers.json")) {
			if (ok && sells(e.getAsJsonObject(), r.get("cityid"), r.get("serialid"))) {
				out.add(clean(e.getAsJsonObject()));
			}
		}
		return Resp.json(obj("Status", ok ? 2 : -1, "Message", ok ? "" : "签名错误", "Data", out));
	}

	/** The old dealer list by car and city (no caller in the app). */
	static Resp vendors(Req r) {
		JsonObject car = data.find("models.json", "Car_ID", r.get("carid"));
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : data.array("dealers.json")) {
			JsonObject d = e.getAsJsonObject();
			if (car != null && sells(d, r.get("city"), Store.str(car, "_serial"))) {
				out.add(obj("vendorID", Store.str(d, "DealerID"), "vendorName", Store.str(d, "DealerName"),
						"vendorFullName", Store.str(d, "DealerName"), "vendorTel", Store.str(d, "CallCenterNumber"),
						"vendorSaleAddr", Store.str(d, "DealerAddress"), "CallCenterNumber", Store.str(d, "CallCenterNumber"),
						"Vendorsite", "", "GoogleMapLat", Store.str(d, "BaiduMapLat"), "GoogleMapLng", Store.str(d, "BaiduMapLng"),
						"weighing", "", "NewsTitle", "", "NewsUrl", "", "VendorBizMode", "4S"));
			}
		}
		return Resp.json(out);
	}

	static Resp book(Req r) {
		if (!r.signed("sign", StubBackend.SIGN_DEALER)) {
			return Resp.json(obj("Status", -1, "Message", "签名错误", "Data", new ArrayList<Object>()));
		}
		JsonObject dealer = data.find("dealers.json", "DealerID", r.get("dealerid"));
		JsonObject car = data.find("models.json", "Car_ID", r.get("carid"));
		String fail = dealer == null ? "经销商不存在" : !r.get("cityid").equals(Store.str(dealer, "_city")) ? "经销商不在该城市"
				: car == null || !sells(dealer, r.get("cityid"), Store.str(car, "_serial")) ? "该经销商不保养此车型"
				: !r.get("umobile").matches("1\\d{10}") ? "手机号码有误"
				: r.get("uname").trim().isEmpty() ? "姓名不能为空" : r.getInt("usedmiles", -1) < 0 ? "里程有误" : null;
		int orderId = 0;
		if (fail == null) {
			for (JsonObject o : store.orders) {
				if (Store.str(o, "umobile").equals(r.get("umobile")) && Store.str(o, "dealerid").equals(r.get("dealerid"))
						&& Store.str(o, "carid").equals(r.get("carid")) && o.get("finalstate").getAsInt() < 6) {
					orderId = -5;
					fail = "您已预约过该经销商";
				}
			}
		}
		if (orderId == 0 && fail == null) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "carid", "dealerid", "cityid", "uname", "umobile", "usedmiles", "buydate", "remark" }) {
				o.addProperty(k, r.get(k));
			}
			orderId = Integer.parseInt(store.id());
			o.addProperty("OrderId", orderId);
			o.addProperty("dealername", Store.str(dealer, "DealerName"));
			o.addProperty("created", Store.now("yyyy-MM-dd HH:mm:ss"));
			o.addProperty("finalstate", 1);
			store.orders.add(0, o);
		}
		return Resp.json(obj("Status", 2, "Message", "", "Data", new Object[] { obj("OrderId", orderId, "Message", fail == null ? "预约成功" : fail) }));
	}

	// ---- news and videos --------------------------------------------------------------------

	static Resp news(Req r) {
		JsonArray out = new JsonArray();
		List<JsonElement> all = new ArrayList<JsonElement>();
		data.array("news.json").forEach(all::add);
		for (JsonElement e : page(all, r.getInt("pageindex", 1), r.getInt("pagesize", 20))) {
			JsonObject o = clean(e.getAsJsonObject());
			o.addProperty("content", "");
			out.add(o);
		}
		return Resp.json(obj("ID", "", "Status", "2", "Message", "", "Method", "", "Data", out));
	}

	static Resp newsDetail(Req r) {
		JsonObject o = data.find("news.json", "newsid", r.get("newsid"));
		if (o == null) {
			return Resp.status(404, "unknown news");
		}
		String html = Store.str(o, "_html");
		return Resp.json(obj("facetitle", Store.str(o, "facetitle"), "publishtime", Store.str(o, "publishtime"),
				"content", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)), "template", "1"));
	}

	static Resp videos(Req r) {
		List<JsonElement> all = new ArrayList<JsonElement>();
		data.array("videos.json").forEach(all::add);
		return Resp.json(obj("ID", "", "Status", "2", "Message", "", "Method", "",
				"Data", obj("rowCount", all.size(), "Table", page(all, r.getInt("pageindex", 1), r.getInt("pagesize", 20)))));
	}
}
