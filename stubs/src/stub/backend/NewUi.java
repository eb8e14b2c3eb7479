/*
 * Stand-in for the app's servers: the new UI's Retrofit services (http://api.view.carservice.example/,
 * POST of {"body":{...}}, reply {"head":{"error_code","error_msg"},"body":...}) and its web pages.
 */
package stub.backend;

import static stub.backend.StubBackend.data;
import static stub.backend.StubBackend.obj;
import static stub.backend.StubBackend.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.backend.StubBackend.Handler;
import stub.backend.StubBackend.Req;
import stub.backend.StubBackend.Resp;
import stub.backend.Store.Account;

/**
 * Answers the new UI's calls and pages from the data files and from store instead of a live
 * server; nothing leaves the device. Each path goes through rpc, which wraps a service's result or
 * Fail in the head/body reply, and register must run before any request so that StubBackend has
 * the routes. The release route is taken from version.json's appurl, so that file must be present
 * and hold a valid URI when register runs.
 */
final class NewUi {
	static final String HOST = "api.view.carservice.example";
	static final String BASE = "http://" + HOST;
	private static long lastStamp;

	private NewUi() {
	}

	/** A service method: gets the request's "body", returns the reply body or throws Fail. */
	interface Service {
		Object call(JsonObject b) throws Exception;
	}

	static final class Fail extends Exception {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static void register() {
		rpc("homepage/getTianQi", NewUi::weather);
		rpc("homepage/getCarLimit", NewUi::carLimit);
		rpc("homepage/getCarMatainMile", NewUi::nextService);
		rpc("homepage/getCarMatainArticals", b -> list(OldUi.page(cleaned("articles.json"), i(b, "pageindex", 1), i(b, "pagesize", 10))));
		rpc("homepage/getHotCities", b -> list(hotCities()));
		rpc("carmatain/getCarMainItems", NewUi::serviceItems);
		rpc("user/login", NewUi::login);
		rpc("user/register", NewUi::register);
		rpc("user/identifyingcode", NewUi::smsCode);
		rpc("user/validatepassword", b -> checkCode(b, false));
		rpc("user/resetpassword", NewUi::resetPassword);
		rpc("user/changepassword", NewUi::changePassword);
		rpc("user/changeuserhead", NewUi::changeHead);
		rpc("user/changeusershowname", b -> setUser(b, "showname"));
		rpc("user/changeusercity", b -> setUser(b, "usercity"));
		rpc("notification/getNotifications", NewUi::notes);
		rpc("notification/deleteNotifications", NewUi::deleteNotes);
		rpc("notification/markNotifications", NewUi::markNote);
		rpc("order/loadOrders", NewUi::orders);
		rpc("order/cancelOrder", NewUi::cancelOrder);
		rpc("order/loadCancelReasons", b -> list(data.array("cancel_reasons.json")));
		rpc("feedback/feedback", NewUi::feedback);
		rpc("version/getVersion", b -> data.object("version.json"));
		rpc("selectcar/getBrands", NewUi::brands);
		rpc("selectcar/getSerials", NewUi::serials);
		rpc("selectcar/getYearTypes", NewUi::yearTypes);
		rpc("car/addCar", NewUi::addCar);
		rpc("car/getCar", b -> list(cars(user(b), false)));
		rpc("car/editCar", b -> changeCar(b, false));
		rpc("car/deleteCar", b -> changeCar(b, true));
		rpc("carfee/addOrEditCarFee", NewUi::saveFees);
		rpc("carfee/getCarFee", b -> list(fees(user(b), l(b, "lastuptime"))));
		StubBackend.route(HOST + "/page/order", "", NewUi::orderPage);
		StubBackend.route(HOST + "/page/article", "", NewUi::articlePage);
		StubBackend.route(HOST + "/page/dealers", "", NewUi::dealerPage);
		// URI.create throws on an unparsable appurl; Store.str's result for a missing key decides
		// whether an empty URI is routed.
		java.net.URI apk = java.net.URI.create(Store.str(data.object("version.json"), "appurl"));
		StubBackend.route(apk.getHost() + apk.getPath(), "", NewUi::release);
	}

	/** The release that version.json names: the file of that name under stubs/data/app. */
	static Resp release(Req r) {
		// Only the last path segment picks the file: a request for /dl/v2/app.apk serves
		// stubs/data/app/app.apk, whatever folders come before it.
		byte[] b = data.bytes("app/" + r.path.substring(r.path.lastIndexOf('/') + 1));
		return b == null ? Resp.status(404, r.path) : Resp.bytes(b, "application/vnd.android.package-archive");
	}

	static void rpc(String path, Service s) {
		Handler h = r -> {
			JsonElement b = r.json().get("body");
			try {
				Object body = s.call(b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject());
				return reply(0, "", body);
			} catch (Fail f) {
				return reply(f.code, f.getMessage(), null);
			}
		};
		StubBackend.route(HOST + "/" + path, "", h);
	}

	static Resp reply(int code, String msg, Object body) {
		Map<String, Object> m = obj("head", obj("error_code", code, "error_msg", msg));
		if (body != null) {
			m.put("body", body);
		}
		return Resp.json(m);
	}

	static Map<String, Object> list(Object items) {
		return obj("data", items);
	}

	static String s(JsonObject b, String k) {
		return Store.str(b, k).trim();
	}

	static int i(JsonObject b, String k, int def) {
		try {
			return Integer.parseInt(s(b, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static long l(JsonObject b, String k) {
		try {
			return Long.parseLong(s(b, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static List<JsonElement> cleaned(String file) {
		List<JsonElement> out = new ArrayList<JsonElement>();
		OldUi.select(file, null, null).forEach(out::add);
		return out;
	}

	static Account user(JsonObject b) throws Fail {
		Account a = store.byId(s(b, "userid"));
		if (a == null) {
			throw new Fail(1001, "请先登录");
		}
		return a;
	}

	/** Later than every stamp before it: the server's change time of a fee. */
	static long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	// ---- home -------------------------------------------------------------------------------

	static JsonObject city(String name) throws Fail {
		String n = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
		JsonObject c = data.find("cities.json", "name", n);
		if (c == null) {
			throw new Fail(2001, "暂无该城市的数据");
		}
		return c;
	}

	static Object weather(JsonObject b) throws Fail {
		JsonObject c = city(s(b, "cityname"));
		// Weather comes from the saved weather.json entry under the city's id, not from a live
		// forecast, and only date and weekday follow the device clock.
		JsonObject w = data.object("weather.json").getAsJsonObject(Store.str(c, "id"));
		if (w == null) {
			throw new Fail(2001, "暂无该城市的天气");
		}
		// The first Weather entry is always reported as today, whatever the date.
		JsonObject today = w.getAsJsonArray("Weather").get(0).getAsJsonObject();
		return obj("date", Store.now("MM月dd日"), "weekday", Store.now("EEEE"), "wash", Store.str(w, "Wash"),
				"temperature", Store.str(today, "TempRegion"), "backPicture", Store.str(w, "_back"),
				"icon", today.getAsJsonArray("Picture").get(0).getAsString());
	}

	static Object carLimit(JsonObject b) throws Exception {
		JsonObject c = city(s(b, "cityname"));
		Calendar day = Calendar.getInstance();
		if (!s(b, "day").isEmpty()) {
			day.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(s(b, "day")));
		}
		JsonArray nos = OldUi.limitOn(Store.str(c, "id"), day);
		StringBuilder tail = new StringBuilder();
		for (int k = 0; nos != null && k < nos.size(); k++) {
			tail.append(k > 0 ? "和" : "").append(nos.get(k).getAsInt());
		}
		return obj("tailno", tail.toString());
	}

	static List<Object> hotCities() {
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : data.array("cities.json")) {
			JsonObject c = e.getAsJsonObject();
			if (c.has("hot") && c.get("hot").getAsBoolean()) {
				out.add(obj("name", Store.str(c, "name") + "市", "code", Store.str(c, "id"), "pinyin", Store.str(c, "pinyin")));
			}
		}
		return out;
	}

	/** The car with this server id, among all accounts. */
	static JsonObject anyCar(String usercarid) throws Fail {
		for (Account a : store.accounts) {
			JsonObject c = a.carsB.get(usercarid);
			if (c != null && "Y".equals(Store.str(c, "isvalid"))) {
				return c;
			}
		}
		throw new Fail(1006, usercarid);
	}

	static long nextServiceAt(long mileage) {
		long every = data.object("maintain_items.json").get("interval").getAsLong();
		return (mileage / every + 1) * every;
	}

	/** A car the server does not know (e.g. a guest's local car) has no next service: flag 0. */
	static Object nextService(JsonObject b) {
		try {
			return obj("mileageflag", 2, "mileage", nextServiceAt(l(anyCar(s(b, "usercarid")), "mileage")));
		} catch (Fail unknown) {
			return obj("mileageflag", 0, "mileage", 0);
		}
	}

	/** The items depend on the car's mileage only, so a guest (userid 0) gets them too. */
	static Object serviceItems(JsonObject b) throws Fail {
		Account a = store.byId(s(b, "userid"));
		long at = nextServiceAt(l(b, "mileage"));
		List<Object> items = new ArrayList<Object>();
		for (JsonElement e : data.object("maintain_items.json").getAsJsonArray("items")) {
			JsonObject o = e.getAsJsonObject();
			if (at % o.get("every").getAsLong() == 0) {
				items.add(obj("itemname", Store.str(o, "itemname"), "itemdesc", Store.str(o, "itemdesc")));
			}
		}
		String cityId = "";
		try {
			cityId = a == null ? "201" : Store.str(city(a.city), "id");
		} catch (Fail f) {
			cityId = "201";
		}
		return obj("transferurl", BASE + "/page/dealers?serialid=" + s(b, "serialid") + "&cityid=" + cityId, "data", items);
	}

	// ---- users ------------------------------------------------------------------------------

	static Map<String, Object> buUser(Account a) {
		return obj("userid", a.id, "mobile", a.mobile, "showname", a.showname, "headerurl", a.headerurl, "usercity", a.city);
	}

	static Object login(JsonObject b) throws Fail {
		Account a = store.byLogin(s(b, "mobile"));
		if (a == null || !a.password.equals(s(b, "userpwd"))) {
			throw new Fail(1002, "手机号或密码错误");
		}
		return buUser(a);
	}

	static Object smsCode(JsonObject b) throws Fail {
		String mobile = s(b, "mobile"), type = s(b, "codetype");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail(1003, "请输入正确的手机号");
		}
		if ("R".equals(type) && store.byLogin(mobile) != null) {
			throw new Fail(1004, "该手机号已注册");
		}
		if ("P".equals(type) && store.byLogin(mobile) == null) {
			throw new Fail(1005, "该手机号未注册");
		}
		// No SMS is sent: the code is only kept in store.smsCodes as "type|code", replacing any
		// earlier one for that mobile, so a tester must read it from the store. checkCode then
		// matches only the "|code" suffix.
		store.smsCodes.put(mobile, type + "|" + store.token(6, 10));
		return obj();
	}

	/** Checks the SMS code sent to the mobile for {@code type}; uses it up when {@code use}. */
	static Object checkCode(JsonObject b, boolean use) throws Fail {
		String sent = store.smsCodes.get(s(b, "mobile"));
		String code = s(b, "identifyingcode");
		if (sent == null || code.isEmpty() || !sent.endsWith("|" + code)) {
			throw new Fail(1008, "验证码错误");
		}
		if (use) {
			store.smsCodes.remove(s(b, "mobile"));
		}
		return obj();
	}

	static Object register(JsonObject b) throws Fail {
		String mobile = s(b, "mobile"), pwd = s(b, "userpwd");
		if (store.byLogin(mobile) != null) {
			throw new Fail(1004, "该手机号已注册");
		}
		if (pwd.length() < 6) {
			throw new Fail(1009, "密码至少6位");
		}
		checkCode(b, true);
		Account a = store.addAccount(mobile, mobile, pwd);
		JsonObject c = data.find("cities.json", "id", s(b, "cityid"));
		a.city = c == null ? "" : Store.str(c, "name");
		return buUser(a);
	}

	static Object resetPassword(JsonObject b) throws Fail {
		Account a = store.byLogin(s(b, "mobile"));
		if (a == null) {
			throw new Fail(1005, "该手机号未注册");
		}
		if (s(b, "newpwd").length() < 6) {
			throw new Fail(1009, "密码至少6位");
		}
		checkCode(b, true);
		a.password = s(b, "newpwd");
		return obj();
	}

	static Object changePassword(JsonObject b) throws Fail {
		Account a = user(b);
		String fail = !a.password.equals(s(b, "oldpwd")) ? "原密码错误" : s(b, "newpwd").length() < 6 ? "密码至少6位"
				: !s(b, "newpwd").equals(s(b, "confirmnewpwd")) ? "两次输入的密码不一致" : null;
		if (fail != null) {
			throw new Fail(1010, fail);
		}
		a.password = s(b, "newpwd");
		return obj();
	}

	static Object changeHead(JsonObject b) throws Fail {
		Account a = user(b);
		byte[] img;
		try {
			img = Base64.getMimeDecoder().decode(s(b, "imgfile"));
		} catch (IllegalArgumentException e) {
			img = new byte[0];
		}
		if (img.length == 0) {
			throw new Fail(1011, "头像上传失败");
		}
		String path = "/avatar/" + a.id + "_" + store.id() + ".jpg";
		// The image is not uploaded anywhere; its bytes are only kept in store.uploads under this
		// path, and headerurl names the same path on the image host.
		store.uploads.put(path, img);
		a.headerurl = "http://img.carapp.example" + path;
		return obj("data", a.headerurl);
	}

	static Object setUser(JsonObject b, String field) throws Fail {
		Account a = user(b);
		String v = s(b, field);
		if (v.isEmpty()) {
			throw new Fail(1012, "内容不能为空");
		}
		if ("showname".equals(field)) {
			a.showname = v;
		} else {
			a.city = city(v).get("name").getAsString();
		}
		return obj();
	}

	// ---- notifications, orders, feedback ------------------------------------------------------

	/** A guest (userid 0: the home card asks for a local car's notes) has none. */
	static Object notes(JsonObject b) throws Fail {
		List<Object> out = new ArrayList<Object>();
		if (store.byId(s(b, "userid")) == null) {
			return list(out);
		}
		for (JsonObject n : user(b).notes) {
			if (s(b, "usercarid").isEmpty() || s(b, "usercarid").equals(Store.str(n, "usercarid"))) {
				out.add(n);
			}
		}
		return list(out);
	}

	static Object deleteNotes(JsonObject b) throws Fail {
		List<String> ids = java.util.Arrays.asList(s(b, "msgids").split(","));
		int n = 0;
		for (Account a : store.accounts) {
			for (java.util.Iterator<JsonObject> it = a.notes.iterator(); it.hasNext();) {
				JsonObject note = it.next();
				if (s(b, "usercarid").equals(Store.str(note, "usercarid"))
						&& ("Y".equals(s(b, "isall")) || ids.contains(Store.str(note, "msgid")))) {
					it.remove();
					n++;
				}
			}
		}
		if (n == 0) {
			throw new Fail(1013, "没有可删除的消息");
		}
		return "删除成功";
	}

	static Object markNote(JsonObject b) throws Fail {
		for (Account a : store.accounts) {
			for (JsonObject note : a.notes) {
				if (s(b, "msgid").equals(Store.str(note, "msgid"))) {
					note.addProperty("viewstatus", "Y");
					return obj();
				}
			}
		}
		throw new Fail(1014, "消息不存在");
	}

	static final String[] ORDER_TAGS = { "", "待确认", "已确认", "待到店", "已到店", "保养中", "待评价", "已评价" };

	static Map<String, Object> order(JsonObject o) {
		int state = o.get("finalstate").getAsInt();
		long id = o.get("OrderId").getAsLong();
		// The booking code is made from the order id rather than issued: id 1000 gives 1000 * 7919
		// % 1000000 = 919000.
		return obj("orderid", id, "orderstatusid", state, "finalstate", state,
				"tagname", state < ORDER_TAGS.length ? ORDER_TAGS[state] : state == 10 ? "已取消" : "已关闭",
				"qrcode", String.valueOf(id * 7919 % 1000000), "maintaintypepic", "http://img.carapp.example/order/maintain.png",
				"goodsname", Store.str(o, "dealername") + " 保养预约", "reservetime", Store.str(o, "created").split(" ")[0],
				"operate", state <= 5 ? "取消订单" : state == 6 ? "去评价" : state == 7 ? "已评价" : "",
				"orderdetailurl", BASE + "/page/order?orderid=" + id, "ordercommnetlurl", BASE + "/page/order?comment=1&orderid=" + id);
	}

	/** The bookings made with the account's mobile: tab 0 the open ones, tab 1 the finished. */
	static Object orders(JsonObject b) throws Fail {
		Account a = user(b);
		List<Object> out = new ArrayList<Object>();
		for (JsonObject o : store.orders) {
			boolean open = o.get("finalstate").getAsInt() <= 6;
			if (Store.str(o, "umobile").equals(a.mobile) && open == (i(b, "status", 0) == 0)) {
				out.add(order(o));
			}
		}
		return list(out);
	}

	static Object cancelOrder(JsonObject b) throws Fail {
		Account a = user(b);
		for (JsonObject o : store.orders) {
			if (Store.str(o, "OrderId").equals(s(b, "orderid")) && Store.str(o, "umobile").equals(a.mobile)
					&& o.get("finalstate").getAsInt() <= 5) {
				o.addProperty("finalstate", 10);
				o.addProperty("cancelreason", s(b, "reason"));
				return obj();
			}
		}
		throw new Fail(1015, "该订单无法取消");
	}

	static Object feedback(JsonObject b) throws Fail {
		if (s(b, "content").isEmpty()) {
			throw new Fail(1012, "内容不能为空");
		}
		// Feedback is only appended to store.feedback; nobody answers it.
		store.feedback.add(obj("userid", l(b, "userid"), "content", s(b, "content"), "time", Store.now("yyyy-MM-dd HH:mm:ss")));
		return obj();
	}

	// ---- car models -------------------------------------------------------------------------

	static Map<String, Object> brand(JsonObject m) {
		return obj("brandid", m.get("MasterID").getAsInt(), "brandname", Store.str(m, "Name"),
				"brandlogo", Store.str(m, "CoverPhoto"), "firstletter", Store.str(m, "Initial"));
	}

	static Object brands(JsonObject b) {
		List<Object> all = new ArrayList<Object>(), hot = new ArrayList<Object>();
		for (JsonElement e : data.array("brands.json")) {
			JsonObject m = e.getAsJsonObject();
			all.add(brand(m));
			if (m.has("_hot") && m.get("_hot").getAsBoolean()) {
				hot.add(brand(m));
			}
		}
		return obj("brandlist", all, "hotbrandlist", hot);
	}

	static Object serials(JsonObject b) throws Fail {
		Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
		for (JsonElement e : data.array("serials.json")) {
			JsonObject o = e.getAsJsonObject();
			if (Store.str(o, "_master").equals(s(b, "masterbrandid")) && Store.str(o, "debug").isEmpty()) {
				groups.computeIfAbsent(Store.str(o, "BrandName"), k -> new ArrayList<Object>())
						.add(obj("serialid", o.get("SerialID").getAsLong(), "serialname", Store.str(o, "AliasName"),
								"serialimg", Store.str(o, "CoverPhoto").replace("{0}", "1"), "brandname", Store.str(o, "BrandName")));
			}
		}
		if (groups.isEmpty()) {
			throw new Fail(3001, "没有该品牌的车系");
		}
		List<Object> out = new ArrayList<Object>();
		groups.forEach((k, v) -> out.add(obj("brandName", k, "list", v)));
		return list(out);
	}

	static Object yearTypes(JsonObject b) throws Fail {
		Map<Integer, List<Object>> years = new java.util.TreeMap<Integer, List<Object>>(java.util.Collections.reverseOrder());
		for (JsonElement e : data.array("models.json")) {
			JsonObject o = e.getAsJsonObject();
			if (Store.str(o, "_serial").equals(s(b, "serialid"))) {
				years.computeIfAbsent(o.get("Car_YearType").getAsInt(), k -> new ArrayList<Object>())
						.add(obj("carid", o.get("Car_ID").getAsLong(), "carname", Store.str(o, "Car_Name")));
			}
		}
		if (years.isEmpty()) {
			throw new Fail(3002, "没有该车系的车款");
		}
		List<Object> out = new ArrayList<Object>();
		years.forEach((y, v) -> out.add(obj("yearid", y, "yearname", y + "款", "typeList", v)));
		return list(out);
	}

	// ---- cars and fees ----------------------------------------------------------------------

	static List<JsonObject> cars(Account a, boolean all) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : a.carsB.values()) {
			if (all || "Y".equals(Store.str(c, "isvalid"))) {
				out.add(c);
			}
		}
		return out;
	}

	/** Keeps one default car: when {@code car} is the default, the others are not. */
	static void oneDefault(Account a, JsonObject car) {
		if ("Y".equals(Store.str(car, "isdefault"))) {
			for (JsonObject c : a.carsB.values()) {
				if (c != car) {
					c.addProperty("isdefault", "N");
				}
			}
		}
	}

	static Object addCar(JsonObject b) throws Fail {
		Account a = user(b);
		JsonArray sent = b.has("cars") && b.get("cars").isJsonArray() ? b.getAsJsonArray("cars") : new JsonArray();
		if (sent.size() == 0) {
			throw new Fail(1016, "没有车辆信息");
		}
		String temp = "";
		for (JsonElement e : sent) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			temp = Store.str(c, "usercarid");
			JsonObject known = null;
			for (JsonObject k : a.carsB.values()) {
				known = temp.equals(Store.str(k, "oldusercarid")) ? k : known;
			}
			if (known != null) {
				continue;
			}
			String id = "S" + store.id();
			c.addProperty("usercarid", id);
			c.addProperty("oldusercarid", temp);
			c.addProperty("userid", a.id);
			c.addProperty("isadd", "N");
			// The server id is freshly made ("S" plus store.id()) and oldusercarid keeps the
			// client's id, so a car sent twice with the same client id is skipped by the loop
			// above.
			a.carsB.put(id, c);
			// A car deleted before it was sent (isvalid "N") is kept as deleted, with no notes.
			if ("N".equals(Store.str(c, "isvalid"))) {
				continue;
			}
			c.addProperty("isvalid", "Y");
			oneDefault(a, c);
			List<JsonObject> notes = new ArrayList<JsonObject>();
			// Each new car gets a copy of every template in notes.json with {car} filled in,
			// standing in for notifications a real service would push.
			for (JsonElement t : data.array("notes.json")) {
				JsonObject n = t.getAsJsonObject().deepCopy();
				String car = Store.str(c, "prefixname") + Store.str(c, "platenumber") + " " + Store.str(c, "carname");
				n.addProperty("msgconent", Store.str(n, "msgconent").replace("{car}", car.trim()));
				n.addProperty("msgid", store.id());
				n.addProperty("usercarid", id);
				n.addProperty("viewstatus", "N");
				n.addProperty("createtime", Store.now("yyyy-MM-dd HH:mm:ss"));
				notes.add(n);
			}
			a.notes.addAll(0, notes);
		}
		return obj("usercarid", temp, "data", cars(a, false));
	}

	/** Edit or delete: 1006 when the server does not know the car, 1007 when it was deleted. */
	static Object changeCar(JsonObject b, boolean delete) throws Fail {
		JsonObject sent = delete ? b : b.has("car") && b.get("car").isJsonObject() ? b.getAsJsonObject("car") : new JsonObject();
		Account a = user(sent);
		String id = s(sent, "usercarid");
		JsonObject c = a.carsB.get(id);
		if (c == null) {
			throw new Fail(1006, id);
		}
		if (!"Y".equals(Store.str(c, "isvalid"))) {
			throw new Fail(1007, id);
		}
		if (delete) {
			c.addProperty("isvalid", "N");
			for (java.util.Iterator<JsonObject> it = a.notes.iterator(); it.hasNext();) {
				if (id.equals(Store.str(it.next(), "usercarid"))) {
					it.remove();
				}
			}
		} else {
			for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
				if (!e.getKey().equals("userid") && !e.getKey().equals("oldusercarid") && !e.getValue().isJsonNull()) {
					c.add(e.getKey(), e.getValue().deepCopy());
				}
			}
			c.addProperty("isvalid", "Y");
			oneDefault(a, c);
		}
		List<Object> out = new ArrayList<Object>();
		out.add(c);
		return list(out);
	}

	static List<JsonObject> fees(Account a, long after) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : a.feesB.values()) {
			if (f.get("lastuptime").getAsLong() > after) {
				out.add(f);
			}
		}
		return out;
	}

	static Object saveFees(JsonObject b) throws Fail {
		Account a = user(b);
		JsonArray sent = b.has("carfees") && b.get("carfees").isJsonArray() ? b.getAsJsonArray("carfees") : new JsonArray();
		for (JsonElement e : sent) {
			JsonObject f = e.getAsJsonObject().deepCopy();
			if (Store.str(f, "consumeid").isEmpty()) {
				continue;
			}
			f.remove("syncflag");
			f.addProperty("userid", a.id);
			f.addProperty("isadd", "N");
			f.addProperty("isvalid", "N".equals(Store.str(f, "isvalid")) ? "N" : "Y");
			// stamp() keeps each saved fee's lastuptime strictly rising even within one
			// millisecond, so a client asking for changes after its last lastuptime misses none.
			f.addProperty("lastuptime", stamp());
			a.feesB.put(Store.str(f, "consumeid"), f);
		}
		return list(fees(a, l(b, "lastuptime")));
	}

	// ---- web pages --------------------------------------------------------------------------

	static Resp html(String title, String body) {
		return Resp.text("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>").type("text/html; charset=utf-8");
	}

	static Resp orderPage(Req r) {
		for (JsonObject o : store.orders) {
			if (Store.str(o, "OrderId").equals(r.get("orderid"))) {
				Map<String, Object> v = order(o);
				return html("订单详情", "<p>订单号：" + v.get("orderid") + "</p><p>" + v.get("goodsname") + "</p><p>状态："
						+ v.get("tagname") + "</p><p>预约码：" + v.get("qrcode") + "</p>");
			}
		}
		return Resp.status(404, "unknown order");
	}

	static Resp articlePage(Req r) {
		JsonObject a = data.find("articles.json", "_id", r.get("id"));
		return a == null ? Resp.status(404, "unknown article")
				: html(Store.str(a, "title"), "<p>" + Store.str(a, "author") + " " + Store.str(a, "time") + "</p>" + Store.str(a, "_html"));
	}

	static Resp dealerPage(Req r) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement e : data.array("dealers.json")) {
			JsonObject d = e.getAsJsonObject();
			if (OldUi.sells(d, r.get("cityid"), r.get("serialid"))) {
				sb.append("<p><b>").append(Store.str(d, "DealerName")).append("</b><br>").append(Store.str(d, "DealerAddress"))
						.append("<br><a href=\"tel:").append(Store.str(d, "CallCenterNumber")).append("\">")
						.append(Store.str(d, "CallCenterNumber")).append("</a></p>");
			}
		}
		return html("附近4S店", sb.length() == 0 ? "<p>暂时没有4S店数据</p>" : sb.toString());
	}
}
