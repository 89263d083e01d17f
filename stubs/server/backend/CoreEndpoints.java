/*
 * Stand-in for the conference backend's account side: LoginService, ProfileService (the user's own
 * data, managed conferences, presenter pictures), VersionService, ManageService (attendance records
 * of contributions), UtilityService.InsertLog and the head pictures under /img/head/. Replies are
 * computed from the seed members "users", "conferences", "presenters", "attendanceRecords", "logs"
 * and "versions", and the updates change them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class CoreEndpoints {

	/** The text members of a user, as the callers read them. */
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
		o.addProperty("gender", Backend.bool(user, "gender"));
		o.addProperty("headImg", backend.abs(Backend.str(user, "headImg")));
		o.addProperty("isSSA", Backend.bool(user, "isSSA"));
		o.addProperty("conferenceIds", Backend.str(user, "conferenceIds"));
		o.addProperty("attendIds", attendIds(Backend.str(user, "id")));
		return o;
	}

	/** The ids of the registrations (seed member "attendinfos") made by that user, ";"-joined. */
	private String attendIds(String uid) {
		StringBuilder b = new StringBuilder();
		for (JsonObject a : backend.all("attendinfos")) {
			if (uid.equals(Backend.str(a, "uid"))) {
				b.append(b.length() > 0 ? ";" : "").append(Backend.str(a, "id"));
			}
		}
		return b.toString();
	}

	/**
	 * Adds an account and returns it. The person (the register form's fields, or a registration)
	 * gives the user's texts, "" where it has none, and the gender (male when it has none).
	 */
	static JsonObject addUser(Backend backend, String userName, String password, JsonObject person) {
		JsonObject user = new JsonObject();
		for (String key : USER_TEXTS) {
			user.addProperty(key, Backend.str(person, key));
		}
		user.addProperty("id", backend.nextId("users"));
		user.addProperty("userName", userName);
		user.addProperty("nickName", userName);
		user.addProperty("password", password);
		user.addProperty("language", backend.language);
		user.addProperty("gender", !person.has("gender") || Backend.bool(person, "gender"));
		user.addProperty("headImg", "");
		user.addProperty("isSSA", false);
		user.addProperty("conferenceIds", "");
		backend.list("users").add(user);
		return user;
	}

	String doLogin(Map<String, String> p) {
		JsonObject user = backend.findIgnoreCase("users", "userName", Backend.arg(p, "userName"));
		if (user == null || !Backend.str(user, "password").equals(p.get("password"))) {
			return Backend.reply("0", backend.say("用户名或密码错误", "Wrong user name or password"), null);
		}
		return Backend.reply("1", "success", userJson(user));
	}

	/** code 0: the user name is taken; code 2: the mail is taken. The new user is not logged in. */
	String register(Map<String, String> p) {
		String userName = Backend.arg(p, "userName").trim();
		String mail = Backend.arg(p, "mail").trim();
		if (backend.findIgnoreCase("users", "userName", userName) != null) {
			return Backend.reply("0", backend.say("用户名已存在", "The user name is taken"), null);
		}
		if (backend.findIgnoreCase("users", "mail", mail) != null) {
			return Backend.reply("2", backend.say("邮箱已注册", "The mail is already registered"), null);
		}
		JsonObject person = new JsonObject();
		for (String key : new String[] { "familyName", "firstName", "affiliation", "mobile" }) {
			person.addProperty(key, Backend.arg(p, key));
		}
		person.addProperty("fullName", (Backend.arg(p, "familyName") + " " + Backend.arg(p, "firstName")).trim());
		person.addProperty("mail", mail);
		addUser(backend, userName, p.get("password"), person);
		return Backend.reply("1", "success", null);
	}

	/** Records the mail in the seed member "sentMails" instead of sending it. */
	String sendPasswordMail(Map<String, String> p) {
		backend.language("true".equals(p.get("isZh")));
		JsonObject user = backend.findIgnoreCase("users", "mail", Backend.arg(p, "mail"));
		if (user == null) {
			return Backend.reply("0", backend.say("该邮箱未注册", "This mail is not registered"), null);
		}
		JsonObject sent = new JsonObject();
		sent.addProperty("mail", Backend.str(user, "mail"));
		sent.addProperty("userName", Backend.str(user, "userName"));
		sent.addProperty("language", backend.language);
		sent.addProperty("time", now());
		backend.list("sentMails").add(sent);
		return Backend.reply("1", backend.say("密码已发送到您的邮箱", "The password has been sent to your mail"), null);
	}

	/** Deletes the account; the caller checks only msg "success". */
	String unregist(Map<String, String> p) {
		JsonObject user = backend.find("users", "id", Backend.arg(p, "userId"));
		if (user == null) {
			return Backend.reply("0", backend.say("用户不存在", "No such user"), null);
		}
		backend.list("users").remove(user);
		return Backend.reply("1", "success", null);
	}

	/** An unknown uid gets an empty data object (the callers read data without a check). */
	String getUserDataById(Map<String, String> p) {
		JsonObject user = backend.find("users", "id", Backend.arg(p, "uid"));
		if (user == null) {
			return Backend.reply("0", backend.say("用户不存在", "No such user"), new JsonObject());
		}
		return Backend.reply("1", "success", userJson(user));
	}

	/** type gender takes "1" (male) or "2" (female); the names, affiliation and mobile take the text, not blank. */
	String updateUser(Map<String, String> p) {
		JsonObject user = backend.find("users", "id", Backend.arg(p, "uid"));
		String type = Backend.arg(p, "type");
		String value = Backend.arg(p, "value").trim();
		if (user == null || value.isEmpty()) {
			return Backend.reply("0", backend.say("修改失败", "Update failed"), null);
		}
		if (type.equals("gender")) {
			user.addProperty("gender", value.equals("1"));
		} else {
			user.addProperty(type, value);
		}
		if (type.equals("familyName") || type.equals("firstName")) {
			user.addProperty("fullName", (Backend.str(user, "familyName") + " " + Backend.str(user, "firstName")).trim());
		}
		return Backend.reply("1", "success", null);
	}

	/** The conferences in the user's conferenceIds. */
	String getManageConferenceList(Map<String, String> p) {
		JsonObject user = backend.find("users", "id", Backend.arg(p, "uid"));
		JsonArray data = new JsonArray();
		for (String id : Backend.str(user, "conferenceIds").split(";")) {
			JsonObject c = backend.find("conferences", "id", id);
			if (c != null) {
				data.add(ProgramEndpoints.conferenceJson(backend, c));
			}
		}
		return Backend.reply("1", "success", data);
	}

	/** The presenter's picture, else that of the user with the mail, else "" (the default avatar). */
	String getPresenterImgByMail(Map<String, String> p) {
		String mail = Backend.arg(p, "mail");
		String img = Backend.str(backend.findIgnoreCase("presenters", "mail", mail), "headImg");
		if (img.isEmpty()) {
			img = Backend.str(backend.findIgnoreCase("users", "mail", mail), "headImg");
		}
		JsonObject data = new JsonObject();
		data.addProperty("headImg", backend.abs(img));
		return Backend.reply("1", "success", data);
	}

	/** The last entry of "versions" is the latest; the caller reads only its number. */
	String getHistoryVersion(Map<String, String> p) {
		JsonArray versions = backend.list("versions");
		JsonObject data = new JsonObject();
		data.addProperty("versionNo", Backend.str(versions.get(versions.size() - 1).getAsJsonObject(), "versionNo"));
		return Backend.reply("1", "success", data);
	}

	/** The stored record of the contribution, or empty texts when none is stored yet. */
	String getAttendanceRecord(Map<String, String> p) {
		JsonObject record = backend.find("attendanceRecords", "contributeId", Backend.arg(p, "contributeId"));
		JsonObject data = new JsonObject();
		data.addProperty("attendance", Backend.str(record, "attendance"));
		data.addProperty("description", Backend.str(record, "description"));
		data.addProperty("summary", Backend.str(record, "summary"));
		return Backend.reply("1", "success", data);
	}

	/** Stores the record; situation is the name the app shows. The texts come without "~" encoding. */
	String doSubmitRecord(Map<String, String> p) {
		String cid = p.getOrDefault("contributeId", "");
		JsonObject record = backend.find("attendanceRecords", "contributeId", cid);
		if (record == null) {
			record = new JsonObject();
			record.addProperty("contributeId", cid);
			backend.list("attendanceRecords").add(record);
		}
		record.addProperty("attendance", p.getOrDefault("situation", "").trim());
		record.addProperty("description", p.getOrDefault("description", ""));
		record.addProperty("summary", p.getOrDefault("summary", ""));
		return Backend.reply("1", "success", null);
	}

	String insertLog(Map<String, String> p) {
		JsonObject log = new JsonObject();
		log.addProperty("ip", p.getOrDefault("ip", ""));
		log.addProperty("page", Backend.arg(p, "page"));
		log.addProperty("userName", p.getOrDefault("userName", ""));
		log.addProperty("time", now());
		backend.list("logs").add(log);
		return Backend.reply("1", "success", null);
	}

	/** /img/head/<name>.png for a user or presenter whose headImg names it: a circle in a colour per name. */
	byte[] headImage(String path) throws Exception {
		String wanted = "/img/" + path;
		boolean known = backend.find("users", "headImg", wanted) != null || backend.find("presenters", "headImg", wanted) != null;
		return known ? Backend.circlePng(path, 96) : null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
