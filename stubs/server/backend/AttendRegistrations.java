/*
 * Stand-in for the conference backend's registrations: ConferenceService.meetingRegisterSubmit
 * (adds a registration, and an account for a new mail), checkAttendByUid, getQrCode and
 * getUserInvoiceByAttendId, AttendinfoService.getAttendInfoByMail, AttendeeService.getAttendee and
 * the ProfileService calls on registrations (list, record, edits, country, visa data, the user's
 * invoice data), and the registration QR codes under /img/qr/<attendId>.png. Replies are computed
 * from the seed member "attendinfos" and the lists it points into; submits and edits change them.
 */
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

class AttendRegistrations {

	static void register(Backend backend, AttendData d) {
		AttendRegistrations registrations = new AttendRegistrations(d);
		backend.route("ConferenceService", "meetingRegisterSubmit", registrations::meetingRegisterSubmit);
		backend.route("ConferenceService", "checkAttendByUid", registrations::checkAttendByUid);
		backend.route("ConferenceService", "getQrCode", registrations::getQrCode);
		backend.route("ConferenceService", "getUserInvoiceByAttendId", registrations::getUserInvoiceByAttendId);
		backend.route("AttendinfoService", "getAttendInfoByMail", registrations::getAttendInfoByMail);
		backend.route("AttendeeService", "getAttendee", registrations::getAttendee);
		backend.route("ProfileService", "getProfileAttendInfo", registrations::getProfileAttendInfo);
		backend.route("ProfileService", "getAttendInfoById", registrations::getAttendInfoById);
		backend.route("ProfileService", "getUserInvoiceDataById", registrations::getUserInvoiceDataById);
		backend.route("ProfileService", "modifyAttendenceInfo", registrations::modifyAttendenceInfo);
		backend.route("ProfileService", "modifyAttendenceCountry", registrations::modifyAttendenceCountry);
		backend.route("ProfileService", "visaSubmit", registrations::visaSubmit);
		backend.image("qr", registrations::qrImage);
	}

	/** The invoice members of a registration, of a user's invoice data and of the replies on them. */
	private static final String[] INVOICE = { "invoiceTitle", "taxNum", "addressAndTel", "bank", "bankAccount" };

	/**
	 * The editors' flags that name a registration member otherwise (text flags, and the choices
	 * that take an id); every other text flag is the member's own name.
	 */
	private static final Map<String, String> MEMBERS = new HashMap<>();
	static {
		String[] pairs = { "zipcode", "zipCode", "tel", "telephone", "idcard", "cardId", "invoicetitle", "invoiceTitle",
				"taxnum", "taxNum", "title", "titleId", "attendidentity", "identityId", "attendenceFee", "attendenceFeeId",
				"pageFee", "pageFeeId", "mealFee", "mealFeeId", "invoiceDetail", "invoiceDetailId", "payType", "payTypeId",
				"favouriteTopic", "favouriteTopicId" };
		for (int i = 0; i < pairs.length; i += 2) {
			MEMBERS.put(pairs[i], pairs[i + 1]);
		}
	}

	private final AttendData d;
	private final Random random = new Random();

	private AttendRegistrations(AttendData d) {
		this.d = d;
	}

	// ---- ConferenceService ----

	/**
	 * Adds a registration from the form; code 2 when the mail is already registered for the
	 * conference. A mail without an account gets a new account, whose name and password the reply
	 * carries (isNewUser).
	 */
	String meetingRegisterSubmit(Map<String, String> p) {
		JsonObject info = JsonParser.parseString(p.get("meetingRegisterInfo")).getAsJsonObject();
		Map<String, String> f = new HashMap<>();
		for (Map.Entry<String, JsonElement> e : info.entrySet()) {
			f.put(e.getKey(), e.getValue().getAsString().replace('~', ' ').trim());
		}
		d.backend.language("true".equals(value(f, "language")));
		String conferenceId = value(f, "conferenceId");
		String mail = value(f, "mailtxt");
		if (registered(conferenceId, mail) != null) {
			return Backend.reply("2", sameMail(), new JsonObject());
		}
		String currency = d.currency(conferenceId, !"false".equals(value(f, "currencytxt")));

		JsonObject reg = new JsonObject();
		reg.addProperty("id", d.backend.nextId("attendinfos"));
		reg.addProperty("conferenceId", conferenceId);
		reg.addProperty("mail", mail);
		reg.addProperty("currency", currency);
		reg.addProperty("gender", !"false".equals(value(f, "gendertxt")));
		String[][] texts = { { "familyName", "lastNametxt" }, { "firstName", "firstNametxt" }, { "fullName", "fullNametxt" },
				{ "job", "jobtxt" }, { "affiliation", "affiliationtxt" }, { "department", "departmenttxt" },
				{ "cardId", "idcardtxt" }, { "telephone", "teltxt" }, { "mobile", "mobiletxt" }, { "state", "statetxt" },
				{ "city", "citytxt" }, { "address", "addresstxt" }, { "zipCode", "zipcodetxt" },
				{ "invoiceTitle", "invoiceTitletxt" }, { "taxNum", "taxnumtxt" }, { "addressAndTel", "addressAndTeltxt" },
				{ "bank", "banktxt" }, { "bankAccount", "bankAccounttxt" }, { "customize1", "customize1txt" },
				{ "customize2", "customize2txt" }, { "customize3", "customize3txt" }, { "customize4", "customize4txt" },
				{ "customize5", "customize5txt" }, { "favouriteTopicId", "fTopicList" } };
		for (String[] t : texts) {
			reg.addProperty(t[0], value(f, t[1]));
		}
		// Choices come by their shown names (either language); they are kept by id.
		reg.addProperty("titleId", idOf(d.ofConference("titles", conferenceId), "name", value(f, "titletxt")));
		reg.addProperty("degreeId", idOf(d.backend.all("degrees"), "degreeName", value(f, "degreetxt")));
		reg.addProperty("countryId", idOf(d.backend.all("countries"), "name", value(f, "countrytxt")));
		reg.addProperty("identityId", idOf(d.ofConference("attendenceIdentities", conferenceId), "name", value(f, "attendenceIdentitytxt")));
		reg.addProperty("attendenceFeeId", idOf(d.fees(conferenceId, "attendence", currency), "name", value(f, "attendenceFeetxt")));
		reg.addProperty("pageFeeId", idOf(d.fees(conferenceId, "page", currency), "name", value(f, "pageFeetxt")));
		reg.addProperty("mealFeeId", idOf(d.fees(conferenceId, "meal", currency), "name", value(f, "mealFeetxt")));
		reg.addProperty("invoiceDetailId", idOf(d.ofConference("invoiceDetails", conferenceId), "name", value(f, "invoiceDetailtxt")));
		reg.addProperty("payTypeId", idOf(d.ofConference("payTypes", conferenceId), "name", value(f, "payTypetxt")));
		counts(reg, "otherFees", value(f, "otherFeeList"), value(f, "otherFeeCountList"), "otherFeeId", "otherFeeCount");
		counts(reg, "events", value(f, "concurrentEventList"), value(f, "concurrentEventCountList"), "concurrentEventId", "concurrentEventCount");
		reg.addProperty("hasPaid", false);
		reg.addProperty("visaStatus", "正常");
		reg.addProperty("visaRequired", false);

		// The account: the one logged in makes the registration; the attendee's mail has or gets one.
		JsonObject loggedIn = "true".equals(value(f, "isLogin")) ? d.backend.findIgnoreCase("users", "userName", value(f, "userName")) : null;
		JsonObject account = d.backend.findIgnoreCase("users", "mail", mail);
		boolean isNewUser = account == null;
		String password = isNewUser ? String.format("%06d", random.nextInt(1000000)) : "";
		if (isNewUser) {
			account = CoreEndpoints.addUser(d.backend, freeUserName(mail), password, reg);
		}
		reg.addProperty("uid", str(loggedIn != null ? loggedIn : account, "id"));
		d.backend.list("attendinfos").add(reg);
		if (!str(reg, "invoiceTitle").isEmpty() && invoiceData(str(account, "id")) == null) {
			JsonObject invoice = invoiceJson(reg);
			invoice.addProperty("uid", str(account, "id"));
			d.backend.list("userInvoices").add(invoice);
		}

		JsonObject data = new JsonObject();
		data.addProperty("isNewUser", isNewUser);
		data.addProperty("mail", mail);
		data.addProperty("userName", str(account, "userName"));
		data.addProperty("password", password);
		return Backend.reply("1", "success", data);
	}

	/** The id of the choice with that shown name (either language), "" for none. */
	private static String idOf(List<JsonObject> choices, String key, String name) {
		return str(AttendData.byName(choices, key, name), "id");
	}

	private static String value(Map<String, String> f, String key) {
		return f.getOrDefault(key, "");
	}

	private String sameMail() {
		return d.backend.say("该邮箱已报名本会议", "This e-mail is already registered for the conference");
	}

	/** The registration of that mail for the conference, or null. */
	private JsonObject registered(String conferenceId, String mail) {
		for (JsonObject r : d.backend.all("attendinfos")) {
			if (conferenceId.equals(str(r, "conferenceId")) && str(r, "mail").equalsIgnoreCase(mail.trim())) {
				return r;
			}
		}
		return null;
	}

	/** Stores ","-joined ids of other fees or events with their counts; an empty count is the least (1 for an event). */
	private void counts(JsonObject reg, String list, String ids, String counts, String idsKey, String countsKey) {
		List<String[]> chosen = AttendData.pairs(ids, counts);
		for (String[] c : chosen) {
			if (c[1].isEmpty()) {
				c[1] = "events".equals(list) ? "1" : str(d.byId(list, c[0]), "minCount");
			}
		}
		store(reg, idsKey, countsKey, chosen);
	}

	/** Stores {id, count} pairs as a registration's ","-joined ids and counts. */
	private static void store(JsonObject reg, String idsKey, String countsKey, List<String[]> pairs) {
		List<String> ids = new ArrayList<>();
		List<String> counts = new ArrayList<>();
		for (String[] pair : pairs) {
			ids.add(pair[0]);
			counts.add(pair[1]);
		}
		reg.addProperty(idsKey, String.join(",", ids));
		reg.addProperty(countsKey, String.join(",", counts));
	}

	/** A free user name for a new account: the mail's local part, numbered when taken. */
	private String freeUserName(String mail) {
		String base = mail.substring(0, mail.indexOf('@')).replaceAll("[^A-Za-z0-9_.-]", "");
		if (base.isEmpty()) {
			base = "user";
		}
		String userName = base;
		for (int n = 2; d.backend.findIgnoreCase("users", "userName", userName) != null; n++) {
			userName = base + n;
		}
		return userName;
	}

	/** Always code 1: the id of the user's own registration for the conference, "" when none. */
	String checkAttendByUid(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		JsonObject user = d.byId("users", Backend.arg(p, "uid"));
		String id = "";
		for (JsonObject r : d.registrationsOf(user)) {
			if (conferenceId.equals(str(r, "conferenceId")) && (id.isEmpty() || str(r, "mail").equalsIgnoreCase(str(user, "mail")))) {
				id = str(r, "id");
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("attendenceId", id);
		return Backend.reply("1", "", data);
	}

	String getQrCode(Map<String, String> p) {
		JsonObject reg = d.registration(Backend.arg(p, "attendId"));
		if (reg == null) {
			return d.noRegistration();
		}
		JsonObject data = new JsonObject();
		data.addProperty("qrCode", d.backend.abs("/img/qr/" + str(reg, "id") + ".png"));
		data.addProperty("attendee", fullName(reg));
		data.addProperty("mail", str(reg, "mail"));
		return Backend.reply("1", "", data);
	}

	/** The registration as its QR code carries it: id, conference, name and mail, as JSON. */
	byte[] qrImage(String path) throws Exception {
		String id = path.replaceAll("^qr/", "").replaceAll("\\.png$", "");
		JsonObject reg = d.registration(id);
		if (reg == null) {
			return null;
		}
		JsonObject content = new JsonObject();
		content.addProperty("attendId", str(reg, "id"));
		content.addProperty("conferenceId", str(reg, "conferenceId"));
		content.addProperty("fullName", fullName(reg));
		content.addProperty("mail", str(reg, "mail"));
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 2);
		BitMatrix m = new QRCodeWriter().encode(content.toString(), BarcodeFormat.QR_CODE, 300, 300, hints);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	String getUserInvoiceByAttendId(Map<String, String> p) {
		JsonObject reg = d.registration(Backend.arg(p, "attendenceId"));
		JsonObject data = invoiceJson(reg);
		return reg == null ? Backend.reply("0", d.backend.say("没有该报名记录", "No such registration"), data) : Backend.reply("1", "", data);
	}

	/** The invoice members of a registration or of a user's invoice data, "" for none. */
	private static JsonObject invoiceJson(JsonObject from) {
		JsonObject data = new JsonObject();
		for (String key : INVOICE) {
			data.addProperty(key, str(from, key));
		}
		return data;
	}

	private JsonObject invoiceData(String uid) {
		return d.backend.find("userInvoices", "uid", uid);
	}

	private static String fullName(JsonObject reg) {
		String name = str(reg, "fullName");
		if (name.trim().isEmpty()) {
			name = (str(reg, "familyName") + " " + str(reg, "firstName")).trim();
		}
		return name.isEmpty() ? str(reg, "mail") : name;
	}

	// ---- AttendinfoService, AttendeeService ----

	/**
	 * code 2: the mail is registered for the conference; code 1: the mail has an account or an
	 * earlier registration, whose data (the latest first) fill the form; code 3: the mail is new.
	 */
	String getAttendInfoByMail(Map<String, String> p) {
		String mail = Backend.arg(p, "mail").trim();
		String conferenceId = Backend.arg(p, "conferenceId");
		if (registered(conferenceId, mail) != null) {
			return Backend.reply("2", sameMail(), null);
		}
		JsonObject user = d.backend.findIgnoreCase("users", "mail", mail);
		List<JsonObject> earlier = new ArrayList<>();
		for (JsonObject r : d.backend.all("attendinfos")) {
			if (!mail.isEmpty() && str(r, "mail").equalsIgnoreCase(mail)) {
				earlier.add(r);
			}
		}
		if (user == null && earlier.isEmpty()) {
			return Backend.reply("3", d.backend.say("该邮箱可以使用", "This e-mail can be used"), null);
		}
		String[] keys = { "familyName", "firstName", "fullName", "address", "telephone", "mobile", "affiliation",
				"department", "job", "state", "city", "invoiceTitle", "taxNum", "addressAndTel", "bank", "bankAccount" };
		Map<String, String> v = new LinkedHashMap<>();
		boolean gender = user == null || Backend.bool(user, "gender");
		String degreeId = "";
		String countryId = "";
		List<JsonObject> sources = new ArrayList<>();
		sources.add(user);
		sources.add(user == null ? null : invoiceData(str(user, "id")));
		sources.addAll(earlier);
		for (JsonObject s : sources) {
			if (s == null) {
				continue;
			}
			for (String key : keys) {
				if (!str(s, key).isEmpty()) {
					v.put(key, str(s, key));
				}
			}
			if (s.has("gender")) {
				gender = Backend.bool(s, "gender");
			}
			degreeId = str(s, "degreeId").isEmpty() ? degreeId : str(s, "degreeId");
			countryId = str(s, "countryId").isEmpty() ? countryId : str(s, "countryId");
		}
		JsonObject data = new JsonObject();
		data.addProperty("mail", mail);
		for (String key : keys) {
			data.addProperty(key, value(v, key));
		}
		data.addProperty("state", d.place("states", value(v, "state")));
		data.addProperty("city", d.place("cities", value(v, "city")));
		data.addProperty("gender", gender);
		data.addProperty("degree", d.backend.text(d.byId("degrees", degreeId), "degreeName"));
		data.addProperty("country", d.name(d.byId("countries", countryId)));
		return Backend.reply("1", d.backend.say("该邮箱已有账号", "This e-mail has an account"), data);
	}

	/** The attendees of a conference the user registered (or is): id, names, mail. */
	String getAttendee(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		JsonArray data = new JsonArray();
		for (JsonObject r : d.registrationsOf(d.byId("users", Backend.arg(p, "uid")))) {
			if (conferenceId.equals(str(r, "conferenceId"))) {
				JsonObject row = new JsonObject();
				row.addProperty("id", str(r, "id"));
				row.addProperty("fullName", fullName(r));
				row.addProperty("mail", str(r, "mail"));
				row.addProperty("familyName", str(r, "familyName"));
				data.add(row);
			}
		}
		return Backend.reply("1", "", data);
	}

	// ---- ProfileService ----

	/** The user's registrations with their conference, in the language asked. */
	String getProfileAttendInfo(Map<String, String> p) {
		d.backend.language("zh".equals(Backend.arg(p, "language")));
		JsonObject user = d.byId("users", Backend.arg(p, "uid"));
		if (user == null) {
			return Backend.reply("0", d.backend.say("请先登录", "Please log in first"), new JsonArray());
		}
		JsonArray data = new JsonArray();
		for (JsonObject r : d.registrationsOf(user)) {
			JsonObject c = d.byId("conferences", str(r, "conferenceId"));
			JsonObject row = new JsonObject();
			row.addProperty("id", str(r, "id"));
			row.addProperty("conferenceId", str(r, "conferenceId"));
			row.addProperty("conferenceName", d.backend.text(c, "conferenceName"));
			row.addProperty("conferenceNickName", d.backend.text(c, "conferenceNickName"));
			row.addProperty("conferenceOperateLocation", d.backend.text(c, "operateLocation"));
			row.addProperty("conferenceAddress", d.backend.text(c, "conferenceAddress"));
			row.addProperty("conferenceStartDate", str(c, "conferenceStartDate"));
			row.addProperty("conferenceEndDate", ProgramEndpoints.DATE_SEPARATOR + str(c, "conferenceEndDate"));
			row.addProperty("registerStartDate", str(c, "registerStartDate"));
			row.addProperty("registerEndDate", str(c, "registerEndDate"));
			row.addProperty("conferenceEndTime", str(c, "conferenceEndDate"));
			row.addProperty("fullName", fullName(r));
			row.addProperty("hasVisa", r.has("visa") && r.get("visa").isJsonObject());
			row.addProperty("hasPaid", Backend.bool(r, "hasPaid"));
			row.addProperty("visaRequired", Backend.bool(r, "visaRequired"));
			row.addProperty("visaStatus", str(r, "visaStatus"));
			data.add(row);
		}
		return Backend.reply("1", "", data);
	}

	/** One registration with every choice by name (current language) and id, as the editors read it. */
	String getAttendInfoById(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return d.noRegistration();
		}
		JsonObject o = new JsonObject();
		String[] same = { "id", "mail", "currency", "familyName", "firstName", "fullName", "job", "affiliation", "department",
				"cardId", "telephone", "mobile", "address", "zipCode", "invoiceTitle", "taxNum", "addressAndTel", "bank",
				"bankAccount", "favouriteTopicId", "attendenceFeeId", "pageFeeId", "mealFeeId", "otherFeeId",
				"otherFeeCount", "concurrentEventId", "concurrentEventCount", "customize1", "customize2", "customize3",
				"customize4", "customize5" };
		for (String key : same) {
			o.addProperty(key, str(r, key));
		}
		o.addProperty("gender", Backend.bool(r, "gender") ? "True" : "False");
		o.addProperty("titleName", d.name(d.byId("titles", str(r, "titleId"))));
		o.addProperty("degreeName", d.backend.text(d.byId("degrees", str(r, "degreeId")), "degreeName"));
		o.addProperty("attendenceIdentityId", str(r, "identityId"));
		o.addProperty("attendenceIdentityName", d.name(d.byId("attendenceIdentities", str(r, "identityId"))));
		JsonObject country = d.byId("countries", str(r, "countryId"));
		JsonObject state = AttendData.byName(d.backend.all("states"), "name", str(r, "state"));
		JsonObject city = AttendData.byName(d.backend.all("cities"), "name", str(r, "city"));
		o.addProperty("countryName", d.name(country));
		o.addProperty("stateName", d.place("states", str(r, "state")));
		o.addProperty("cityName", d.place("cities", str(r, "city")));
		o.addProperty("country", (int) AttendData.number(str(country, "id")));
		o.addProperty("state", (int) AttendData.number(str(state, "id")));
		o.addProperty("city", (int) AttendData.number(str(city, "id")));
		o.addProperty("invoiceDetail", d.name(d.byId("invoiceDetails", str(r, "invoiceDetailId"))));
		StringBuilder topics = new StringBuilder();
		for (String id : AttendData.split(str(r, "favouriteTopicId"), ";")) {
			topics.append(topics.length() > 0 ? ", " : "").append(d.name(d.byId("topics", id)));
		}
		o.addProperty("favouriteTopic", topics.toString());
		o.addProperty("paymentTypeName", d.name(d.byId("payTypes", str(r, "payTypeId"))));
		o.addProperty("attendenceFeeName", d.name(d.byId("fees", str(r, "attendenceFeeId"))));
		o.addProperty("pageFeeName", d.name(d.byId("fees", str(r, "pageFeeId"))));
		o.addProperty("mealFeeName", d.name(d.byId("fees", str(r, "mealFeeId"))));
		o.addProperty("otherFeeList", counted(r, "otherFees", "otherFeeId", "otherFeeCount", "name"));
		o.addProperty("concurrentEventList", counted(r, "events", "concurrentEventId", "concurrentEventCount", "eventName"));
		o.addProperty("applyIdentity", applyIdentity(r));
		return Backend.reply("1", "", o);
	}

	/** "name ×count" for each chosen other fee or event, ", "-joined. */
	private String counted(JsonObject r, String list, String idsKey, String countsKey, String nameKey) {
		StringBuilder b = new StringBuilder();
		for (String[] chosen : AttendData.pairs(str(r, idsKey), str(r, countsKey))) {
			JsonObject item = d.byId(list, chosen[0]);
			if (item != null) {
				b.append(b.length() > 0 ? ", " : "").append(d.backend.text(item, nameKey)).append(" ×").append(chosen[1]);
			}
		}
		return b.toString();
	}

	/** The identities every chosen event is offered to (all of the conference's without events), ","-joined. */
	private String applyIdentity(JsonObject r) {
		StringBuilder b = new StringBuilder();
		for (JsonObject identity : d.ofConference("attendenceIdentities", str(r, "conferenceId"))) {
			boolean all = true;
			for (String id : AttendData.split(str(r, "concurrentEventId"), ",")) {
				JsonObject event = d.byId("events", id);
				all &= event == null || AttendData.identityIds(event).contains(str(identity, "id"));
			}
			if (all) {
				b.append(b.length() > 0 ? "," : "").append(str(identity, "id"));
			}
		}
		return b.toString();
	}

	String getUserInvoiceDataById(Map<String, String> p) {
		JsonObject user = d.byId("users", Backend.arg(p, "uid"));
		JsonObject data = invoiceJson(invoiceData(str(user, "id")));
		data.addProperty("id", str(user, "id"));
		data.addProperty("userName", str(user, "userName"));
		return user == null ? Backend.reply("0", d.backend.say("请先登录", "Please log in first"), data) : Backend.reply("1", "", data);
	}

	/**
	 * Changes one field of a registration. Text flags take the text; gender takes the shown word;
	 * education a degree name; title, identity, fees, invoice item and pay type an id; favouriteTopic
	 * ";"-joined ids; other and concurrentEvent ","-joined ids with ","-joined counts in extra. A new
	 * identity with extra "true" drops the events not offered to it.
	 */
	String modifyAttendenceInfo(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return d.noRegistration();
		}
		String flag = Backend.arg(p, "flag");
		String value = Backend.arg(p, "value").trim();
		String extra = Backend.arg(p, "extra").trim();
		if ("gender".equals(flag)) {
			r.addProperty("gender", value.equals("男") || value.equalsIgnoreCase("male"));
		} else if ("education".equals(flag)) {
			r.addProperty("degreeId", idOf(d.backend.all("degrees"), "degreeName", value));
		} else if ("other".equals(flag)) {
			counts(r, "otherFees", value, extra, "otherFeeId", "otherFeeCount");
		} else if ("concurrentEvent".equals(flag)) {
			counts(r, "events", value, extra, "concurrentEventId", "concurrentEventCount");
		} else {
			r.addProperty(MEMBERS.getOrDefault(flag, flag), value);
		}
		if ("attendidentity".equals(flag) && "true".equals(extra)) {
			dropEventsNotFor(r, value);
		}
		return Backend.reply("1", d.backend.say("修改成功", "Saved"), null);
	}

	private void dropEventsNotFor(JsonObject r, String identityId) {
		List<String[]> kept = new ArrayList<>();
		for (String[] chosen : AttendData.pairs(str(r, "concurrentEventId"), str(r, "concurrentEventCount"))) {
			JsonObject event = d.byId("events", chosen[0]);
			if (event != null && AttendData.identityIds(event).contains(identityId)) {
				kept.add(chosen);
			}
		}
		store(r, "concurrentEventId", "concurrentEventCount", kept);
	}

	/** Sets country (by name, either language), state and city of a registration. */
	String modifyAttendenceCountry(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return d.noRegistration();
		}
		r.addProperty("countryId", idOf(d.backend.all("countries"), "name", Backend.arg(p, "country")));
		r.addProperty("state", Backend.arg(p, "state").trim());
		r.addProperty("city", Backend.arg(p, "city").trim());
		return Backend.reply("1", d.backend.say("修改成功", "Saved"), null);
	}

	/** Stores the visa letter data of a registration (dates turned from MM/dd/yyyy to yyyy-MM-dd). */
	String visaSubmit(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return d.noRegistration();
		}
		JsonObject visa = new JsonObject();
		for (String key : new String[] { "mail", "lastName", "firstName", "title", "affiliation", "address", "zipcode",
				"tel", "passportNo", "passportCountry", "remark", "country", "state", "city" }) {
			visa.addProperty(key, Backend.arg(p, key).trim());
		}
		visa.addProperty("isMale", "true".equals(Backend.arg(p, "isMale")));
		for (String key : new String[] { "birthdate", "issueDate", "expiryDate", "arrivalDate", "departuralDate" }) {
			visa.addProperty(key, date(Backend.arg(p, key).trim()));
		}
		visa.addProperty("date", AttendData.today());
		r.add("visa", visa);
		return Backend.reply("1", d.backend.say("提交成功", "Submitted"), null);
	}

	private static String date(String text) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy");
			in.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(text));
		} catch (ParseException e) {
			return text;
		}
	}
}
