/*
 * Stand-in for the conference backend's registrations: ConferenceService.meetingRegisterSubmit
 * (adds a registration, and an account for a new mail), checkAttendByUid, getQrCode and
 * getUserInvoiceByAttendId, AttendinfoService.getAttendInfoByMail, AttendeeService.getAttendee and
 * the ProfileService calls on registrations (list, record, edits, country, visa data, the user's
 * invoice data), and the registration QR codes under /img/qr/<attendId>.png. Replies are computed
 * from the seed member "attendinfos" and the lists it points into; submits and edits change them.
 */
package backend;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

class AttendRegistrations {

	static void register(Backend backend, AttendData d) {
		AttendRegistrations r = new AttendRegistrations(d);
		backend.route("ConferenceService", "meetingRegisterSubmit", r::meetingRegisterSubmit);
		backend.route("ConferenceService", "checkAttendByUid", r::checkAttendByUid);
		backend.route("ConferenceService", "getQrCode", r::getQrCode);
		backend.route("ConferenceService", "getUserInvoiceByAttendId", r::getUserInvoiceByAttendId);
		backend.route("AttendinfoService", "getAttendInfoByMail", r::getAttendInfoByMail);
		backend.route("AttendeeService", "getAttendee", r::getAttendee);
		backend.route("ProfileService", "getProfileAttendInfo", r::getProfileAttendInfo);
		backend.route("ProfileService", "getAttendInfoById", r::getAttendInfoById);
		backend.route("ProfileService", "getUserInvoiceDataById", r::getUserInvoiceDataById);
		backend.route("ProfileService", "modifyAttendenceInfo", r::modifyAttendenceInfo);
		backend.route("ProfileService", "modifyAttendenceCountry", r::modifyAttendenceCountry);
		backend.route("ProfileService", "visaSubmit", r::visaSubmit);
		backend.image("qr", r::qrImage);
	}

	/** Form key → the MeetingRegisterInfo field that carries it. */
	private static final Map<String, String> FORM_FIELDS = new LinkedHashMap<>();
	static {
		String[] pairs = { "Mail", "mailtxt", "FamilyName", "lastNametxt", "FirstName", "firstNametxt", "FullName",
				"fullNametxt", "Title", "titletxt", "Degree", "degreetxt", "Job", "jobtxt", "Affiliation", "affiliationtxt",
				"Department", "departmenttxt", "Country", "countrytxt", "Address", "addresstxt", "ZipCode", "zipcodetxt",
				"Telephone", "teltxt", "Mobile", "mobiletxt", "CardId", "idcardtxt", "AttendenceIdentity",
				"attendenceIdentitytxt", "Attendence", "attendenceFeetxt", "Page", "pageFeetxt", "Meal", "mealFeetxt",
				"Other", "otherFeeList", "ConcurrentEvent", "concurrentEventList", "PaymentType", "payTypetxt",
				"InvoiceTitle", "invoiceTitletxt", "TaxNum", "taxnumtxt", "AddressAndTel", "addressAndTeltxt", "Bank",
				"banktxt", "BankAccount", "bankAccounttxt", "InvoiceId", "invoiceDetailtxt", "FavouriteTopic",
				"fTopicList", "Customize1", "customize1txt", "Customize2", "customize2txt", "Customize3",
				"customize3txt", "Customize4", "customize4txt", "Customize5", "customize5txt" };
		for (int i = 0; i < pairs.length; i += 2) {
			FORM_FIELDS.put(pairs[i], pairs[i + 1]);
		}
	}

	/** Text flag of the editors → { registration member, form key }. */
	private static final Map<String, String[]> TEXT_FLAGS = new LinkedHashMap<>();
	static {
		String[] triples = { "familyName", "familyName", "FamilyName", "firstName", "firstName", "FirstName", "fullName",
				"fullName", "FullName", "job", "job", "Job", "department", "department", "Department", "affiliation",
				"affiliation", "Affiliation", "address", "address", "Address", "zipcode", "zipCode", "ZipCode", "tel",
				"telephone", "Telephone", "mobile", "mobile", "Mobile", "idcard", "cardId", "CardId", "invoicetitle",
				"invoiceTitle", "InvoiceTitle", "taxnum", "taxNum", "TaxNum", "addressAndTel", "addressAndTel",
				"AddressAndTel", "bank", "bank", "Bank", "bankAccount", "bankAccount", "BankAccount", "customize1",
				"customize1", "Customize1", "customize2", "customize2", "Customize2", "customize3", "customize3",
				"Customize3", "customize4", "customize4", "Customize4", "customize5", "customize5", "Customize5",
				"state", "state", "State", "city", "city", "City" };
		for (int i = 0; i < triples.length; i += 3) {
			TEXT_FLAGS.put(triples[i], new String[] { triples[i + 1], triples[i + 2] });
		}
	}

	private final AttendData d;
	private final Random random = new Random();

	private AttendRegistrations(AttendData d) {
		this.d = d;
	}

	private static String str(JsonObject o, String key) {
		return AttendData.str(o, key);
	}

	/** A refusal with an empty data object, for the callers that read data whatever the code. */
	private static String refuse(String msg) {
		return Backend.reply("0", msg, new JsonObject());
	}

	private String noRegistration() {
		return refuse(d.say("没有该报名记录", "No such registration"));
	}

	// ---- ConferenceService ----

	/**
	 * Adds a registration from the form. Refused (code 0, the reason in msg) when the conference
	 * does not take registrations today, a required field is empty, a choice is not one of the
	 * conference's or a count is out of range; code 2 when the mail is already registered for the
	 * conference. A mail without an account gets a new account, whose name and password the reply
	 * carries (isNewUser).
	 */
	String meetingRegisterSubmit(Map<String, String> p) {
		JsonObject info;
		try {
			info = JsonParser.parseString(p.get("meetingRegisterInfo")).getAsJsonObject();
		} catch (RuntimeException e) {
			return refuse("Bad registration data");
		}
		Map<String, String> f = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : info.entrySet()) {
			f.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString().replace('~', ' ').trim());
		}
		d.language("true".equals(value(f, "language")));
		String conferenceId = value(f, "conferenceId");
		JsonObject conference = d.conference(conferenceId);
		if (conference == null) {
			return refuse(d.say("没有该会议", "No such conference"));
		}
		String today = AttendData.today();
		if (today.compareTo(str(conference, "registerStartDate")) < 0 || today.compareTo(str(conference, "registerEndDate")) > 0) {
			return refuse(d.say("该会议不在报名期内", "Registration for this conference is closed"));
		}
		for (JsonObject row : d.all("attendForms")) {
			String field = FORM_FIELDS.get(str(row, "key"));
			if (conferenceId.equals(str(row, "conferenceId")) && AttendData.bool(row, "isRequire") && field != null
					&& value(f, field).isEmpty()) {
				return refuse(d.say("请填写", "Please fill in ") + d.backend.text(row, "displayName"));
			}
		}
		String mail = value(f, "mailtxt");
		if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return refuse(d.say("邮箱格式不正确", "The e-mail address is not valid"));
		}
		if (registered(conferenceId, mail) != null) {
			return Backend.reply("2", sameMail(), new JsonObject());
		}
		String currency = d.currency(conferenceId, !"false".equals(value(f, "currencytxt")));
		if (!d.currencies(conferenceId).contains(currency)) {
			return refuse(d.say("本会议不接受该币种", "The conference does not take payment in ") + currency);
		}

		JsonObject reg = new JsonObject();
		reg.addProperty("id", d.nextId("attendinfos"));
		reg.addProperty("conferenceId", conferenceId);
		reg.addProperty("mail", mail);
		reg.addProperty("currency", currency);
		reg.addProperty("familyName", value(f, "lastNametxt"));
		reg.addProperty("firstName", value(f, "firstNametxt"));
		reg.addProperty("fullName", value(f, "fullNametxt"));
		reg.addProperty("gender", !"false".equals(value(f, "gendertxt")));
		String[][] texts = { { "job", "jobtxt" }, { "affiliation", "affiliationtxt" }, { "department", "departmenttxt" },
				{ "cardId", "idcardtxt" }, { "telephone", "teltxt" }, { "mobile", "mobiletxt" }, { "state", "statetxt" },
				{ "city", "citytxt" }, { "address", "addresstxt" }, { "zipCode", "zipcodetxt" },
				{ "invoiceTitle", "invoiceTitletxt" }, { "taxNum", "taxnumtxt" }, { "addressAndTel", "addressAndTeltxt" },
				{ "bank", "banktxt" }, { "bankAccount", "bankAccounttxt" }, { "customize1", "customize1txt" },
				{ "customize2", "customize2txt" }, { "customize3", "customize3txt" }, { "customize4", "customize4txt" },
				{ "customize5", "customize5txt" } };
		for (String[] t : texts) {
			reg.addProperty(t[0], value(f, t[1]));
		}
		// Choices come by their shown names (either language); they are kept by id.
		String unknown = choose(reg, "titleId", d.ofConference("titles", conferenceId), "name", value(f, "titletxt"));
		unknown = unknown != null ? unknown : choose(reg, "degreeId", d.all("degrees"), "degreeName", value(f, "degreetxt"));
		unknown = unknown != null ? unknown : choose(reg, "countryId", d.all("countries"), "name", value(f, "countrytxt"));
		unknown = unknown != null ? unknown : choose(reg, "identityId", d.ofConference("attendenceIdentities", conferenceId), "name", value(f, "attendenceIdentitytxt"));
		unknown = unknown != null ? unknown : choose(reg, "attendenceFeeId", d.fees(conferenceId, "attendence", currency), "name", value(f, "attendenceFeetxt"));
		unknown = unknown != null ? unknown : choose(reg, "pageFeeId", d.fees(conferenceId, "page", currency), "name", value(f, "pageFeetxt"));
		unknown = unknown != null ? unknown : choose(reg, "mealFeeId", d.fees(conferenceId, "meal", currency), "name", value(f, "mealFeetxt"));
		unknown = unknown != null ? unknown : choose(reg, "invoiceDetailId", d.ofConference("invoiceDetails", conferenceId), "name", value(f, "invoiceDetailtxt"));
		unknown = unknown != null ? unknown : choose(reg, "payTypeId", d.ofConference("payTypes", conferenceId), "name", value(f, "payTypetxt"));
		if (unknown != null) {
			return refuse(d.say("无效的选项：", "Not a choice of this conference: ") + unknown);
		}
		String wrong = counts(reg, "otherFees", value(f, "otherFeeList"), value(f, "otherFeeCountList"), "otherFeeId", "otherFeeCount");
		if (wrong == null) {
			wrong = counts(reg, "events", value(f, "concurrentEventList"), value(f, "concurrentEventCountList"), "concurrentEventId", "concurrentEventCount");
		}
		if (wrong != null) {
			return refuse(wrong);
		}
		reg.addProperty("favouriteTopicId", topics(conferenceId, value(f, "fTopicList")));
		reg.addProperty("hasPaid", false);
		reg.addProperty("visaStatus", "正常");
		reg.addProperty("visaRequired", false);
		reg.add("visa", null);
		reg.addProperty("registerDate", today);

		// The account: the one logged in makes the registration; the attendee's mail has or gets one.
		JsonObject loggedIn = "true".equals(value(f, "isLogin")) ? d.userBy("userName", value(f, "userName")) : null;
		JsonObject account = d.userBy("mail", mail);
		boolean isNewUser = account == null;
		String password = "";
		if (isNewUser) {
			password = String.format("%06d", random.nextInt(1000000));
			account = newUser(reg, password);
		}
		reg.addProperty("uid", str(loggedIn != null ? loggedIn : account, "id"));
		d.backend.list("attendinfos").add(reg);
		if (!str(reg, "invoiceTitle").isEmpty() && invoiceData(str(account, "id")) == null) {
			JsonObject invoice = new JsonObject();
			invoice.addProperty("uid", str(account, "id"));
			for (String key : new String[] { "invoiceTitle", "taxNum", "addressAndTel", "bank", "bankAccount" }) {
				invoice.addProperty(key, str(reg, key));
			}
			d.backend.list("userInvoices").add(invoice);
		}

		JsonObject data = new JsonObject();
		data.addProperty("isNewUser", isNewUser);
		data.addProperty("mail", mail);
		data.addProperty("userName", str(account, "userName"));
		data.addProperty("password", password);
		data.addProperty("attendId", str(reg, "id"));
		String msg = isNewUser ? d.say("报名成功，已为该邮箱创建账号", "Registered; an account was made for this e-mail")
				: d.say("报名成功，可用该邮箱的账号登录查看", "Registered; log in with the account of this e-mail to see it");
		return Backend.reply("1", msg, data);
	}

	/** Stores the id of the choice with that name ("" for none); returns the name when it is no choice. */
	private static String choose(JsonObject reg, String member, List<JsonObject> choices, String key, String name) {
		JsonObject chosen = AttendData.byName(choices, key, name);
		reg.addProperty(member, chosen == null ? "" : str(chosen, "id"));
		return chosen == null && !name.isEmpty() ? name : null;
	}

	private static String value(Map<String, String> f, String key) {
		String v = f.get(key);
		return v == null ? "" : v;
	}

	private String sameMail() {
		return d.say("该邮箱已报名本会议", "This e-mail is already registered for the conference");
	}

	/** The registration of that mail for the conference, or null. */
	private JsonObject registered(String conferenceId, String mail) {
		for (JsonObject r : d.all("attendinfos")) {
			if (conferenceId.equals(str(r, "conferenceId")) && str(r, "mail").equalsIgnoreCase(mail.trim())) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Checks ","-joined ids of other fees or events against the conference (events also against the
	 * identity) and their counts against the limits, and stores them; an empty count means the
	 * least. Returns the reason for a refusal, or null.
	 */
	private String counts(JsonObject reg, String list, String ids, String counts, String idsKey, String countsKey) {
		String conferenceId = str(reg, "conferenceId");
		String[] idList = AttendData.split(ids, ",");
		String[] countList = counts.split(",", -1);
		StringBuilder keptIds = new StringBuilder();
		StringBuilder keptCounts = new StringBuilder();
		for (int i = 0; i < idList.length; i++) {
			JsonObject item = AttendData.byId(d.ofConference(list, conferenceId), idList[i]);
			if (item == null) {
				return d.say("无效的选项：", "Not a choice of this conference: ") + idList[i];
			}
			boolean event = "events".equals(list);
			if (event && !AttendData.identityIds(item).contains(str(reg, "identityId"))) {
				return d.say("该活动不对此参会身份开放：", "Not offered to this attendance type: ") + d.backend.text(item, "eventName");
			}
			int min = event ? 1 : (int) AttendData.number(str(item, "minCount"));
			int max = (int) AttendData.number(str(item, event ? "number" : "maxCount"));
			String text = i < countList.length ? countList[i].trim() : "";
			int count = text.isEmpty() ? min : (int) AttendData.number(text);
			if (count < min || count > max) {
				return d.say("数量超出范围：", "Count out of range: ") + (event ? d.backend.text(item, "eventName") : d.name(item));
			}
			keptIds.append(i > 0 ? "," : "").append(idList[i]);
			keptCounts.append(i > 0 ? "," : "").append(count);
		}
		reg.addProperty(idsKey, keptIds.toString());
		reg.addProperty(countsKey, keptCounts.toString());
		return null;
	}

	/** The ";"-joined topic ids that are topics of the conference. */
	private String topics(String conferenceId, String ids) {
		StringBuilder b = new StringBuilder();
		List<JsonObject> topics = d.ofConference("topics", conferenceId);
		for (String id : AttendData.split(ids, ";")) {
			if (AttendData.byId(topics, id) != null) {
				b.append(b.length() > 0 ? ";" : "").append(id);
			}
		}
		return b.toString();
	}

	/** A new account for the attendee of a registration, as the seed's users are. */
	private JsonObject newUser(JsonObject reg, String password) {
		String base = str(reg, "mail").substring(0, str(reg, "mail").indexOf('@')).replaceAll("[^A-Za-z0-9_.-]", "");
		if (base.isEmpty()) {
			base = "user";
		}
		String userName = base;
		for (int n = 2; d.userBy("userName", userName) != null; n++) {
			userName = base + n;
		}
		JsonObject u = new JsonObject();
		u.addProperty("id", d.nextId("users"));
		u.addProperty("userName", userName);
		u.addProperty("password", password);
		u.addProperty("mail", str(reg, "mail"));
		u.addProperty("familyName", str(reg, "familyName"));
		u.addProperty("firstName", str(reg, "firstName"));
		u.addProperty("fullName", str(reg, "fullName"));
		u.addProperty("language", d.backend.language);
		u.addProperty("mobile", str(reg, "mobile"));
		u.addProperty("nickName", userName);
		u.addProperty("telephone", str(reg, "telephone"));
		u.addProperty("zipCode", str(reg, "zipCode"));
		u.addProperty("address", str(reg, "address"));
		u.addProperty("affiliation", str(reg, "affiliation"));
		u.addProperty("birthday", "");
		u.addProperty("gender", AttendData.bool(reg, "gender"));
		u.addProperty("headImg", "");
		u.addProperty("isSSA", false);
		u.addProperty("conferenceIds", "");
		d.backend.list("users").add(u);
		return u;
	}

	/** Always code 1: the id of the user's own registration for the conference, "" when none. */
	String checkAttendByUid(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		JsonObject user = d.user(Backend.arg(p, "uid"));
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
			return noRegistration();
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
		return reg == null ? Backend.reply("0", d.say("没有该报名记录", "No such registration"), data) : Backend.reply("1", "", data);
	}

	/** The invoice members of a registration or of a user's invoice data, "" for none. */
	private static JsonObject invoiceJson(JsonObject from) {
		JsonObject data = new JsonObject();
		for (String key : new String[] { "invoiceTitle", "taxNum", "addressAndTel", "bank", "bankAccount" }) {
			data.addProperty(key, str(from, key));
		}
		return data;
	}

	private JsonObject invoiceData(String uid) {
		for (JsonObject o : d.all("userInvoices")) {
			if (uid.equals(str(o, "uid"))) {
				return o;
			}
		}
		return null;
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
		JsonObject user = d.userBy("mail", mail);
		List<JsonObject> earlier = new ArrayList<>();
		for (JsonObject r : d.all("attendinfos")) {
			if (!mail.isEmpty() && str(r, "mail").equalsIgnoreCase(mail)) {
				earlier.add(r);
			}
		}
		if (user == null && earlier.isEmpty()) {
			return Backend.reply("3", d.say("该邮箱可以使用", "This e-mail can be used"), null);
		}
		String[] keys = { "familyName", "firstName", "fullName", "address", "telephone", "mobile", "affiliation",
				"department", "job", "state", "city", "invoiceTitle", "taxNum", "addressAndTel", "bank", "bankAccount" };
		Map<String, String> v = new LinkedHashMap<>();
		boolean gender = user == null || AttendData.bool(user, "gender");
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
				gender = AttendData.bool(s, "gender");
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
		JsonObject degree = d.byId("degrees", degreeId);
		data.addProperty("degree", degree == null ? "" : d.backend.text(degree, "degreeName"));
		data.addProperty("country", d.name(d.byId("countries", countryId)));
		return Backend.reply("1", d.say("该邮箱已有账号", "This e-mail has an account"), data);
	}

	/** The attendees of a conference the user registered (or is): id, names, mail. */
	String getAttendee(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		JsonArray data = new JsonArray();
		for (JsonObject r : d.registrationsOf(d.user(Backend.arg(p, "uid")))) {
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
		d.language("zh".equals(Backend.arg(p, "language")));
		JsonObject user = d.user(Backend.arg(p, "uid"));
		if (user == null) {
			return Backend.reply("0", d.say("请先登录", "Please log in first"), new JsonArray());
		}
		JsonArray data = new JsonArray();
		for (JsonObject r : d.registrationsOf(user)) {
			JsonObject c = d.conference(str(r, "conferenceId"));
			JsonObject row = new JsonObject();
			row.addProperty("id", str(r, "id"));
			row.addProperty("conferenceId", str(r, "conferenceId"));
			row.addProperty("conferenceName", d.backend.text(c, "conferenceName"));
			row.addProperty("conferenceNickName", d.backend.text(c, "conferenceNickName"));
			row.addProperty("conferenceOperateLocation", d.backend.text(c, "operateLocation"));
			row.addProperty("conferenceAddress", d.backend.text(c, "conferenceAddress"));
			row.addProperty("conferenceStartDate", str(c, "conferenceStartDate"));
			row.addProperty("conferenceEndDate", str(c, "conferenceEndDate"));
			row.addProperty("registerStartDate", str(c, "registerStartDate"));
			row.addProperty("registerEndDate", str(c, "registerEndDate"));
			row.addProperty("conferenceEndTime", str(c, "conferenceEndDate"));
			row.addProperty("fullName", fullName(r));
			row.addProperty("hasVisa", hasVisa(r));
			row.addProperty("hasPaid", AttendData.bool(r, "hasPaid"));
			row.addProperty("visaRequired", AttendData.bool(r, "visaRequired"));
			row.addProperty("visaStatus", str(r, "visaStatus"));
			data.add(row);
		}
		return Backend.reply("1", "", data);
	}

	private static boolean hasVisa(JsonObject reg) {
		return reg.has("visa") && reg.get("visa").isJsonObject();
	}

	/** One registration with every choice by name (current language) and id, as the editors read it. */
	String getAttendInfoById(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return noRegistration();
		}
		String conferenceId = str(r, "conferenceId");
		JsonObject o = new JsonObject();
		o.addProperty("id", str(r, "id"));
		o.addProperty("conferenceId", conferenceId);
		String[] same = { "mail", "currency", "familyName", "firstName", "fullName", "job", "affiliation", "department",
				"cardId", "telephone", "mobile", "address", "zipCode", "invoiceTitle", "taxNum", "addressAndTel", "bank",
				"bankAccount", "favouriteTopicId", "attendenceFeeId", "pageFeeId", "mealFeeId", "otherFeeId",
				"otherFeeCount", "concurrentEventId", "concurrentEventCount", "customize1", "customize2", "customize3",
				"customize4", "customize5" };
		for (String key : same) {
			o.addProperty(key, str(r, key));
		}
		o.addProperty("gender", AttendData.bool(r, "gender") ? "True" : "False");
		o.addProperty("titleName", d.name(d.byId("titles", str(r, "titleId"))));
		JsonObject degree = d.byId("degrees", str(r, "degreeId"));
		o.addProperty("degreeName", degree == null ? "" : d.backend.text(degree, "degreeName"));
		o.addProperty("attendenceIdentityId", str(r, "identityId"));
		o.addProperty("attendenceIdentityName", d.name(d.byId("attendenceIdentities", str(r, "identityId"))));
		JsonObject country = d.byId("countries", str(r, "countryId"));
		JsonObject state = AttendData.byName(d.all("states"), "name", str(r, "state"));
		JsonObject city = AttendData.byName(d.all("cities"), "name", str(r, "city"));
		o.addProperty("countryName", d.name(country));
		o.addProperty("stateName", state == null ? str(r, "state") : d.name(state));
		o.addProperty("cityName", city == null ? str(r, "city") : d.name(city));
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
		String[] ids = AttendData.split(str(r, idsKey), ",");
		String[] counts = str(r, countsKey).split(",", -1);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			JsonObject item = d.byId(list, ids[i]);
			if (item != null) {
				b.append(b.length() > 0 ? ", " : "").append(d.backend.text(item, nameKey)).append(" ×")
						.append(i < counts.length ? counts[i] : "1");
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
		JsonObject user = d.user(Backend.arg(p, "uid"));
		JsonObject data = invoiceJson(user == null ? null : invoiceData(str(user, "id")));
		data.addProperty("id", str(user, "id"));
		data.addProperty("userName", str(user, "userName"));
		return user == null ? Backend.reply("0", d.say("请先登录", "Please log in first"), data) : Backend.reply("1", "", data);
	}

	/**
	 * Changes one field of a registration. Text flags take the text; gender takes the shown word;
	 * education a degree name; title, identity, fees, invoice item and pay type an id; favouriteTopic
	 * ";"-joined ids; other and concurrentEvent ","-joined ids with ","-joined counts in extra. A new
	 * identity with extra "true" drops the events not offered to it. A required field can't be
	 * emptied.
	 */
	String modifyAttendenceInfo(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return noRegistration();
		}
		String conferenceId = str(r, "conferenceId");
		String flag = Backend.arg(p, "flag");
		String value = Backend.arg(p, "value").trim();
		String extra = Backend.arg(p, "extra").trim();
		String[] text = TEXT_FLAGS.get(flag);
		String formKey = text != null ? text[1] : FLAG_KEYS.get(flag);
		if (formKey == null) {
			return refuse(d.say("无法修改该项：", "This field can't be changed: ") + flag);
		}
		JsonObject row = formRow(conferenceId, formKey);
		if (value.isEmpty() && row != null && AttendData.bool(row, "isRequire")) {
			return refuse(d.say("请填写", "Please fill in ") + d.backend.text(row, "displayName"));
		}
		if (text != null) {
			r.addProperty(text[0], value);
		} else if ("gender".equals(flag)) {
			if (value.matches("(?i)男|male|true|1")) {
				r.addProperty("gender", true);
			} else if (value.matches("(?i)女|female|false|2")) {
				r.addProperty("gender", false);
			} else {
				return refuse(d.say("无效的性别：", "Not a gender: ") + value);
			}
		} else if ("education".equals(flag)) {
			JsonObject degree = AttendData.byName(d.all("degrees"), "degreeName", value);
			if (degree == null && !value.isEmpty()) {
				return refuse(d.say("无效的选项：", "Not a choice of this conference: ") + value);
			}
			r.addProperty("degreeId", degree == null ? "" : str(degree, "id"));
		} else if ("favouriteTopic".equals(flag)) {
			r.addProperty("favouriteTopicId", topics(conferenceId, value));
		} else if ("other".equals(flag) || "otherfee".equals(flag)) {
			String wrong = counts(r, "otherFees", value, extra, "otherFeeId", "otherFeeCount");
			if (wrong != null) {
				return refuse(wrong);
			}
		} else if ("concurrentEvent".equals(flag) || "event".equals(flag)) {
			String wrong = counts(r, "events", value, extra, "concurrentEventId", "concurrentEventCount");
			if (wrong != null) {
				return refuse(wrong);
			}
		} else {
			String[] target = ID_FLAGS.get(flag);
			List<JsonObject> choices = target[1].equals("fees") ? d.fees(conferenceId, target[2], str(r, "currency"))
					: d.ofConference(target[1], conferenceId);
			JsonObject chosen = AttendData.byId(choices, value);
			if (chosen == null && !value.isEmpty()) {
				return refuse(d.say("无效的选项：", "Not a choice of this conference: ") + value);
			}
			r.addProperty(target[0], value);
			if ("attendidentity".equals(flag) && "true".equals(extra)) {
				dropEventsNotFor(r, value);
			}
		}
		return Backend.reply("1", d.say("修改成功", "Saved"), null);
	}

	/** Choice flag → { registration member, list, fee type }. */
	private static final Map<String, String[]> ID_FLAGS = new LinkedHashMap<>();
	/** Non-text flag → form key. */
	private static final Map<String, String> FLAG_KEYS = new LinkedHashMap<>();
	static {
		ID_FLAGS.put("title", new String[] { "titleId", "titles", "" });
		ID_FLAGS.put("attendidentity", new String[] { "identityId", "attendenceIdentities", "" });
		ID_FLAGS.put("attendenceFee", new String[] { "attendenceFeeId", "fees", "attendence" });
		ID_FLAGS.put("pageFee", new String[] { "pageFeeId", "fees", "page" });
		ID_FLAGS.put("mealFee", new String[] { "mealFeeId", "fees", "meal" });
		ID_FLAGS.put("invoiceDetail", new String[] { "invoiceDetailId", "invoiceDetails", "" });
		ID_FLAGS.put("payType", new String[] { "payTypeId", "payTypes", "" });
		String[] pairs = { "gender", "Gender", "title", "Title", "education", "Degree", "attendidentity",
				"AttendenceIdentity", "attendenceFee", "Attendence", "pageFee", "Page", "mealFee", "Meal", "invoiceDetail",
				"InvoiceId", "payType", "PaymentType", "favouriteTopic", "FavouriteTopic", "other", "Other", "otherfee",
				"Other", "concurrentEvent", "ConcurrentEvent", "event", "ConcurrentEvent" };
		for (int i = 0; i < pairs.length; i += 2) {
			FLAG_KEYS.put(pairs[i], pairs[i + 1]);
		}
	}

	private JsonObject formRow(String conferenceId, String key) {
		for (JsonObject row : d.all("attendForms")) {
			if (conferenceId.equals(str(row, "conferenceId")) && key.equals(str(row, "key"))) {
				return row;
			}
		}
		return null;
	}

	private void dropEventsNotFor(JsonObject r, String identityId) {
		String[] ids = AttendData.split(str(r, "concurrentEventId"), ",");
		String[] counts = str(r, "concurrentEventCount").split(",", -1);
		StringBuilder keptIds = new StringBuilder();
		StringBuilder keptCounts = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			JsonObject event = d.byId("events", ids[i]);
			if (event != null && AttendData.identityIds(event).contains(identityId)) {
				keptIds.append(keptIds.length() > 0 ? "," : "").append(ids[i]);
				keptCounts.append(keptCounts.length() > 0 ? "," : "").append(i < counts.length ? counts[i] : "1");
			}
		}
		r.addProperty("concurrentEventId", keptIds.toString());
		r.addProperty("concurrentEventCount", keptCounts.toString());
	}

	/** Sets country (by name, either language), state and city of a registration. */
	String modifyAttendenceCountry(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return noRegistration();
		}
		JsonObject country = AttendData.byName(d.all("countries"), "name", Backend.arg(p, "country"));
		if (country == null) {
			return refuse(d.say("无效的国家：", "Not a country of the list: ") + Backend.arg(p, "country"));
		}
		r.addProperty("countryId", str(country, "id"));
		r.addProperty("state", Backend.arg(p, "state").trim());
		r.addProperty("city", Backend.arg(p, "city").trim());
		return Backend.reply("1", d.say("修改成功", "Saved"), null);
	}

	/** Stores the visa letter data of a registration (dates turned from MM/dd/yyyy to yyyy-MM-dd). */
	String visaSubmit(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null || !str(r, "conferenceId").equals(Backend.arg(p, "conferenceId"))) {
			return noRegistration();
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
		return Backend.reply("1", d.say("提交成功", "Submitted"), null);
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
