/*
 * Stand-in for the conference backend's account side: LoginService, ProfileService (the user's own
 * data, managed conferences, presenter pictures), VersionService, ManageService (attendance records
 * of contributions), UtilityService.InsertLog and the head pictures under /img/head/. Replies are
 * computed from the seed members "users", "conferences", "presenters", "attendanceRecords", "logs"
 * and "versions", and the updates change them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

class CoreEndpoints {

	/** The text members of a user as the callers read them, in reply order. */
	private static final String[] USER_TEXTS = { "id", "userName", "mail", "familyName", "firstName", "fullName",
			"language", "mobile", "nickName", "telephone", "zipCode", "address", "affiliation", "birthday",
			"password" };

	static void register(Backend backend) {
		CoreEndpoints core = new CoreEndpoints(backend);
		backend.route("LoginService", "doLogin", core::doLogin);
		backend.route("LoginService", "Register", core::register);
		backend.route("LoginService", "sendPasswordMail", core::sendPasswordMail);
		backend.route("LoginService", "unregist", core::unregist);
		backend.route("ProfileService", "getUserDataById", core::getUserDataById);
		backend.route("ProfileService", "updateUser", core::updateUser);
		backend.route("ProfileService", "getManageConferenceList", core::getManageConferenceList);
		backend.route("ProfileService", "getPresenterImgByMail", core::getPresenterImgByMail);
		backend.route("VersionService", "getHistoryVersion", core::getHistoryVersion);
		backend.route("ManageService", "getAttendanceRecord", core::getAttendanceRecord);
		backend.route("ManageService", "doSubmitRecord", core::doSubmitRecord);
		backend.route("UtilityService", "InsertLog", core::insertLog);
		backend.image("head", core::headImage);
	}

	private final Backend backend;

	private CoreEndpoints(Backend backend) {
		this.backend = backend;
	}

	private boolean zh() {
		return "zh".equals(backend.language);
	}

	/** The user with that name, ignoring case, or null. */
	private JsonObject userByName(String userName) {
		for (JsonElement e : backend.list("users")) {
			if (Backend.str(e.getAsJsonObject(), "userName").equalsIgnoreCase(userName)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user with that mail, ignoring case, or null. */
	private JsonObject userByMail(String mail) {
		for (JsonElement e : backend.list("users")) {
			if (Backend.str(e.getAsJsonObject(), "mail").equalsIgnoreCase(mail)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * A user as login and getUserDataById answer it: every text "" rather than missing, gender and
	 * isSSA as booleans, the head picture as a full URL, conferenceIds (the conferences the user
	 * manages) and attendIds (the user's registrations) as ";"-joined strings.
	 */
	private JsonObject userJson(JsonObject user) {
		JsonObject o = new JsonObject();
		for (String key : USER_TEXTS) {
			o.addProperty(key, Backend.str(user, key));
		}
		o.addProperty("gender", !user.has("gender") || bool(user.get("gender")));
		o.addProperty("headImg", backend.abs(Backend.str(user, "headImg")));
		o.addProperty("isSSA", user.has("isSSA") && bool(user.get("isSSA")));
		o.addProperty("conferenceIds", Backend.str(user, "conferenceIds"));
		o.addProperty("attendIds", attendIds(Backend.str(user, "id")));
		return o;
	}

	/** A seed value as a boolean: true, "true" or "1". */
	private static boolean bool(JsonElement e) {
		String s = e.isJsonNull() ? "" : e.getAsString();
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	/** The ids of the registrations (seed member "attendinfos") made by that user, ";"-joined. */
	private String attendIds(String uid) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : backend.list("attendinfos")) {
			JsonObject a = e.getAsJsonObject();
			if (uid.equals(Backend.str(a, "uid"))) {
				b.append(b.length() > 0 ? ";" : "").append(Backend.str(a, "id"));
			}
		}
		return b.toString();
	}

	String doLogin(Map<String, String> p) {
		JsonObject user = userByName(Backend.arg(p, "userName"));
		if (user == null || !Backend.str(user, "password").equals(p.get("password"))) {
			return Backend.reply("0", zh() ? "用户名或密码错误" : "Wrong user name or password", null);
		}
		return Backend.reply("1", "success", userJson(user));
	}

	/** code 0: the user name is taken; code 2: the mail is taken. The new user is not logged in. */
	String register(Map<String, String> p) {
		String userName = Backend.arg(p, "userName").trim();
		String mail = Backend.arg(p, "mail").trim();
		if (userName.isEmpty() || mail.isEmpty() || Backend.arg(p, "password").isEmpty()) {
			return Backend.reply("3", zh() ? "信息不完整" : "Incomplete data", null);
		}
		if (userByName(userName) != null) {
			return Backend.reply("0", zh() ? "用户名已存在" : "The user name is taken", null);
		}
		if (userByMail(mail) != null) {
			return Backend.reply("2", zh() ? "邮箱已注册" : "The mail is already registered", null);
		}
		int max = 0;
		for (JsonElement e : backend.list("users")) {
			try {
				max = Math.max(max, Integer.parseInt(Backend.str(e.getAsJsonObject(), "id")));
			} catch (NumberFormatException ignored) {
			}
		}
		JsonObject user = new JsonObject();
		user.addProperty("id", String.valueOf(max + 1));
		user.addProperty("userName", userName);
		user.addProperty("password", p.get("password"));
		user.addProperty("mail", mail);
		user.addProperty("familyName", Backend.arg(p, "familyName"));
		user.addProperty("firstName", Backend.arg(p, "firstName"));
		user.addProperty("fullName", (Backend.arg(p, "familyName") + " " + Backend.arg(p, "firstName")).trim());
		user.addProperty("language", backend.language);
		user.addProperty("mobile", Backend.arg(p, "mobile"));
		user.addProperty("nickName", userName);
		user.addProperty("telephone", "");
		user.addProperty("zipCode", "");
		user.addProperty("address", "");
		user.addProperty("affiliation", Backend.arg(p, "affiliation"));
		user.addProperty("birthday", "");
		user.addProperty("gender", true);
		user.addProperty("headImg", "");
		user.addProperty("isSSA", false);
		user.addProperty("conferenceIds", "");
		backend.list("users").add(user);
		return Backend.reply("1", "success", null);
	}

	/** Records the mail in the seed member "sentMails" instead of sending it. */
	String sendPasswordMail(Map<String, String> p) {
		boolean isZh = "true".equals(p.get("isZh"));
		backend.language = isZh ? "zh" : "en";
		JsonObject user = userByMail(Backend.arg(p, "mail").trim());
		if (user == null) {
			return Backend.reply("0", isZh ? "该邮箱未注册" : "This mail is not registered", null);
		}
		JsonObject sent = new JsonObject();
		sent.addProperty("mail", Backend.str(user, "mail"));
		sent.addProperty("userName", Backend.str(user, "userName"));
		sent.addProperty("language", backend.language);
		sent.addProperty("time", now());
		backend.list("sentMails").add(sent);
		return Backend.reply("1", isZh ? "密码已发送到您的邮箱" : "The password has been sent to your mail", null);
	}

	/** Deletes the account; the caller checks only msg "success". */
	String unregist(Map<String, String> p) {
		String uid = Backend.arg(p, "userId");
		for (Iterator<JsonElement> it = backend.list("users").iterator(); it.hasNext();) {
			if (uid.equals(Backend.str(it.next().getAsJsonObject(), "id"))) {
				it.remove();
				return Backend.reply("1", "success", null);
			}
		}
		return Backend.reply("0", zh() ? "用户不存在" : "No such user", null);
	}

	/** An unknown uid gets an empty data object (the callers read data without a check). */
	String getUserDataById(Map<String, String> p) {
		JsonObject user = backend.find("users", "id", Backend.arg(p, "uid"));
		if (user == null) {
			return Backend.reply("0", zh() ? "用户不存在" : "No such user", new JsonObject());
		}
		return Backend.reply("1", "success", userJson(user));
	}

	/** type gender takes "1" (male) or "2" (female); the names, affiliation and mobile take the text. */
	String updateUser(Map<String, String> p) {
		JsonObject user = backend.find("users", "id", Backend.arg(p, "uid"));
		String type = Backend.arg(p, "type");
		String value = Backend.arg(p, "value").trim();
		String fail = zh() ? "修改失败" : "Update failed";
		if (user == null) {
			return Backend.reply("0", fail, null);
		}
		if (type.equals("gender")) {
			if (!value.equals("1") && !value.equals("2")) {
				return Backend.reply("0", fail, null);
			}
			user.addProperty("gender", value.equals("1"));
		} else if (type.equals("familyName") || type.equals("firstName") || type.equals("affiliation")
				|| type.equals("mobile")) {
			if (value.isEmpty()) {
				return Backend.reply("0", fail, null);
			}
			user.addProperty(type, value);
			if (!type.equals("affiliation") && !type.equals("mobile")) {
				user.addProperty("fullName", (Backend.str(user, "familyName") + " " + Backend.str(user, "firstName")).trim());
			}
		} else {
			return Backend.reply("0", fail, null);
		}
		return Backend.reply("1", "success", null);
	}

	/** The conferences in the user's conferenceIds. */
	String getManageConferenceList(Map<String, String> p) {
		JsonObject user = backend.find("users", "id", Backend.arg(p, "uid"));
		if (user == null) {
			return Backend.reply("0", zh() ? "用户不存在" : "No such user", new JsonArray());
		}
		JsonArray data = new JsonArray();
		for (String id : Backend.str(user, "conferenceIds").split(";")) {
			JsonObject c = backend.find("conferences", "id", id);
			if (c != null) {
				JsonObject o = new JsonObject();
				o.addProperty("id", id);
				o.addProperty("conferenceName", backend.text(c, "conferenceName"));
				o.addProperty("conferenceStartDate", Backend.str(c, "conferenceStartDate"));
				o.addProperty("conferenceEndDate", ProgramEndpoints.DATE_SEPARATOR + Backend.str(c, "conferenceEndDate"));
				o.addProperty("operateLocation", backend.text(c, "operateLocation"));
				o.addProperty("conferenceNickName", backend.text(c, "conferenceNickName"));
				data.add(o);
			}
		}
		return Backend.reply("1", "success", data);
	}

	/** The presenter's picture, else that of the user with the mail, else "" (the default avatar). */
	String getPresenterImgByMail(Map<String, String> p) {
		String mail = Backend.arg(p, "mail").trim();
		String img = "";
		for (JsonElement e : backend.list("presenters")) {
			if (Backend.str(e.getAsJsonObject(), "mail").equalsIgnoreCase(mail)) {
				img = Backend.str(e.getAsJsonObject(), "headImg");
			}
		}
		JsonObject user = userByMail(mail);
		if (img.isEmpty() && user != null) {
			img = Backend.str(user, "headImg");
		}
		JsonObject data = new JsonObject();
		data.addProperty("headImg", backend.abs(img));
		return Backend.reply("1", "success", data);
	}

	/** The last entry of "versions" is the latest; its download address points at the stand-in. */
	String getHistoryVersion(Map<String, String> p) {
		JsonArray versions = backend.list("versions");
		JsonObject data = new JsonObject();
		JsonObject latest = versions.size() == 0 ? null : versions.get(versions.size() - 1).getAsJsonObject();
		data.addProperty("versionNo", Backend.str(latest, "versionNo"));
		data.addProperty("releaseDate", Backend.str(latest, "releaseDate"));
		data.addProperty("downloadUrl", backend.abs(Backend.str(latest, "downloadUrl")));
		data.addProperty("description", Backend.str(latest, "description"));
		return Backend.reply("1", "success", data);
	}

	/** The stored record of the contribution, or empty texts when none is stored yet. */
	String getAttendanceRecord(Map<String, String> p) {
		String cid = Backend.arg(p, "contributeId");
		if (backend.find("essays", "id", cid) == null) {
			return Backend.reply("0", zh() ? "投稿不存在" : "No such contribution", new JsonObject());
		}
		JsonObject record = backend.find("attendanceRecords", "contributeId", cid);
		JsonObject data = new JsonObject();
		data.addProperty("attendance", Backend.str(record, "attendance"));
		data.addProperty("description", Backend.str(record, "description"));
		data.addProperty("summary", Backend.str(record, "summary"));
		return Backend.reply("1", "success", data);
	}

	/** Stores the record; situation is the name the app shows. The texts come without "~" encoding. */
	String doSubmitRecord(Map<String, String> p) {
		String cid = p.containsKey("contributeId") ? p.get("contributeId") : "";
		String situation = p.containsKey("situation") ? p.get("situation").trim() : "";
		if (backend.find("essays", "id", cid) == null || situation.isEmpty()) {
			return Backend.reply("0", zh() ? "提交失败" : "Submission failed", null);
		}
		JsonObject record = backend.find("attendanceRecords", "contributeId", cid);
		if (record == null) {
			record = new JsonObject();
			record.addProperty("contributeId", cid);
			backend.list("attendanceRecords").add(record);
		}
		record.addProperty("attendance", situation);
		record.addProperty("description", p.containsKey("description") ? p.get("description") : "");
		record.addProperty("summary", p.containsKey("summary") ? p.get("summary") : "");
		return Backend.reply("1", "success", null);
	}

	String insertLog(Map<String, String> p) {
		JsonObject log = new JsonObject();
		log.addProperty("ip", p.containsKey("ip") ? p.get("ip") : "");
		log.addProperty("page", Backend.arg(p, "page"));
		log.addProperty("userName", p.containsKey("userName") ? p.get("userName") : "");
		log.addProperty("time", now());
		backend.list("logs").add(log);
		return Backend.reply("1", "success", null);
	}

	/** /img/head/<name>.png for a user or presenter whose headImg names it: a circle in a colour per name. */
	byte[] headImage(String path) throws Exception {
		String wanted = "/img/" + path;
		for (String list : new String[] { "users", "presenters" }) {
			for (JsonElement e : backend.list(list)) {
				if (wanted.equals(Backend.str(e.getAsJsonObject(), "headImg"))) {
					return Backend.circlePng(path, 96);
				}
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
