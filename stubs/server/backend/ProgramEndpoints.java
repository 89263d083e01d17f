/*
 * Stand-in for the conference backend's programme side: HomeService (the conference lists),
 * ScheduleService (days, sessions, reports, report details), ReportService (essays, chaired sessions,
 * authors), ConferenceService's presenter lists and reports, and UtilityService's topics and report
 * types. Replies are computed from the seed members "conferences", "topics", "reportTypes",
 * "presenters", "essays", "sessions" and "reports".
 *
 * A session belongs to a conference and a day and holds reports; a report either presents an essay
 * (a contribution, essayId) or is a programme item of its own (title, typeId). A report's id is its
 * one identity in every report reply and is the scheduleId of its essay; an essay's id is the
 * contributeId. Affiliations go out with their leading separator, as the screens append them to the
 * name, except in getReportListByTopic, where the screen adds ", " itself.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ProgramEndpoints {

	/** Put in front of the end date in the conference lists: the screens show start and end joined. */
	static final String DATE_SEPARATOR = " ~ ";

	/** Put in front of an affiliation that follows a name. */
	static final String SEPARATOR = ", ";

	static void register(Backend backend) {
		ProgramEndpoints program = new ProgramEndpoints(backend);
		backend.route("HomeService", "getHomeData", p -> program.conferences("zh", true));
		backend.route("HomeService", "getHomeDataEn", p -> program.conferences("en", true));
		backend.route("HomeService", "getConferenceData", p -> program.conferences("zh", false));
		backend.route("HomeService", "getConferenceDataEn", p -> program.conferences("en", false));
		backend.route("ScheduleService", "getConferenceOperateDays", program::getConferenceOperateDays);
		backend.route("ScheduleService", "getScheduleMainList", program::getScheduleMainList);
		backend.route("ScheduleService", "getReportList", program::getReportList);
		backend.route("ScheduleService", "getReportListByTopic", program::getReportListByTopic);
		backend.route("ScheduleService", "getReporterInfo", program::getReporterInfo);
		backend.route("ReportService", "getConferenceReport", program::getConferenceReport);
		backend.route("ReportService", "getChairmanReport", program::getChairmanReport);
		backend.route("ReportService", "getAuthorByContributeId", program::getAuthorByContributeId);
		backend.route("ConferenceService", "getPresenterList", program::getPresenterList);
		backend.route("ConferenceService", "getPresenterReport", p -> program.presenterReports(p, false));
		backend.route("ConferenceService", "getPresenterAllReport", p -> program.presenterReports(p, true));
		backend.route("UtilityService", "getTopic", program::getTopic);
		backend.route("UtilityService", "getReportType", program::getReportType);
	}

	private final Backend backend;

	private ProgramEndpoints(Backend backend) {
		this.backend = backend;
	}

	private boolean zh() {
		return "zh".equals(backend.language);
	}

	private String noConference() {
		return Backend.reply("0", zh() ? "会议不存在" : "No such conference", new JsonArray());
	}

	private static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : a) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	/** Only the named members of o, in that order. */
	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String key : keys) {
			r.add(key, o.has(key) ? o.get(key) : new JsonPrimitive(""));
		}
		return r;
	}

	/** The person (seed member "presenters") with that mail, ignoring case, else with that full name. */
	private JsonObject person(String mail, String fullName) {
		for (JsonObject p : objects(backend.list("presenters"))) {
			if (!mail.isEmpty() && Backend.str(p, "mail").equalsIgnoreCase(mail.trim())) {
				return p;
			}
		}
		for (JsonObject p : objects(backend.list("presenters"))) {
			if (!fullName.isEmpty() && Backend.str(p, "fullName").equalsIgnoreCase(fullName.trim())) {
				return p;
			}
		}
		return null;
	}

	/** The essay's presenting author, or null. */
	private JsonObject presenterOf(JsonObject essay) {
		for (JsonElement e : essay.getAsJsonArray("authors")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("isPresenter").getAsBoolean()) {
				return backend.find("presenters", "id", Backend.str(a, "presenterId"));
			}
		}
		return null;
	}

	/** The report that puts the essay on the schedule, or null. */
	private JsonObject reportOf(JsonObject essay) {
		return essay == null ? null : backend.find("reports", "essayId", Backend.str(essay, "id"));
	}

	/** ", affiliation" or "". */
	private static String affiliation(JsonObject person) {
		String a = Backend.str(person, "affiliation");
		return a.isEmpty() ? "" : SEPARATOR + a;
	}

	/** ", affiliation, country" or less. */
	private String affiliationAndCountry(JsonObject person) {
		String c = backend.text(person, "country");
		return affiliation(person) + (c.isEmpty() ? "" : SEPARATOR + c);
	}

	private String topicName(String topicId) {
		return backend.text(backend.find("topics", "id", topicId), "name");
	}

	private String typeName(String typeId) {
		return backend.text(backend.find("reportTypes", "id", typeId), "name");
	}

	/** Reports in day and time order. */
	private Comparator<JsonObject> byTime() {
		return Comparator.comparing((JsonObject r) -> Backend.str(backend.find("sessions", "id", Backend.str(r, "sessionId")), "day"))
				.thenComparing(r -> Backend.str(r, "startTime"));
	}

	/**
	 * Every member any report reply reads, for one scheduled report. "presenter" and the affiliations
	 * are "" for a programme item without an essay.
	 */
	private JsonObject reportJson(JsonObject report) {
		JsonObject session = backend.find("sessions", "id", Backend.str(report, "sessionId"));
		JsonObject conference = backend.find("conferences", "id", Backend.str(session, "conferenceId"));
		JsonObject essay = backend.find("essays", "id", Backend.str(report, "essayId"));
		JsonObject presenter = essay == null ? null : presenterOf(essay);
		String topicId = essay != null ? Backend.str(essay, "topicId") : Backend.str(session, "topicId");
		JsonObject o = new JsonObject();
		o.addProperty("id", Backend.str(report, "id"));
		o.addProperty("contributeId", essay == null ? "" : Backend.str(essay, "id"));
		o.addProperty("essayTitle", essay == null ? backend.text(report, "title") : Backend.str(essay, "title"));
		o.addProperty("presenter", Backend.str(presenter, "fullName"));
		o.addProperty("affiliation", presenter == null ? "" : affiliation(presenter));
		o.addProperty("affiliationAndCountry", presenter == null ? "" : affiliationAndCountry(presenter));
		o.addProperty("country", backend.text(presenter, "country"));
		o.addProperty("startTime", Backend.str(report, "startTime"));
		o.addProperty("endTime", Backend.str(report, "endTime"));
		o.addProperty("scheduleDate", Backend.str(session, "day"));
		o.addProperty("scheduleDateMobile", Backend.str(session, "day"));
		o.addProperty("status", Backend.str(report, "status"));
		o.addProperty("schedulePlace", backend.text(session, "place"));
		o.addProperty("topicName", topicName(topicId));
		o.addProperty("reportType", typeName(essay == null ? Backend.str(report, "typeId") : Backend.str(essay, "typeId")));
		o.addProperty("isContribute", essay != null);
		o.addProperty("conferenceId", Backend.str(conference, "id"));
		o.addProperty("conferenceName", backend.text(conference, "conferenceName"));
		o.addProperty("conferenceNickName", backend.text(conference, "conferenceNickName"));
		return o;
	}

	/** The topic a report counts under: its essay's, else its session's. */
	private String topicOf(JsonObject report) {
		JsonObject essay = backend.find("essays", "id", Backend.str(report, "essayId"));
		if (essay != null) {
			return Backend.str(essay, "topicId");
		}
		return Backend.str(backend.find("sessions", "id", Backend.str(report, "sessionId")), "topicId");
	}

	/** Home: the conferences that have not ended; the conference tab: all. Latest first. */
	String conferences(String language, boolean current) {
		backend.language = language;
		String today = LocalDate.now().toString();
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : objects(backend.list("conferences"))) {
			if (!current || Backend.str(c, "conferenceEndDate").compareTo(today) >= 0) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Backend.str(c, "id"));
				o.addProperty("conferenceName", backend.text(c, "conferenceName"));
				o.addProperty("conferenceStartDate", Backend.str(c, "conferenceStartDate"));
				o.addProperty("conferenceEndDate", DATE_SEPARATOR + Backend.str(c, "conferenceEndDate"));
				o.addProperty("operateLocation", backend.text(c, "operateLocation"));
				o.addProperty("conferenceAddress", backend.text(c, "conferenceAddress"));
				o.addProperty("registerStartDate", Backend.str(c, "registerStartDate"));
				o.addProperty("registerEndDate", Backend.str(c, "registerEndDate"));
				o.addProperty("conferenceNickName", backend.text(c, "conferenceNickName"));
				list.add(o);
			}
		}
		list.sort(Comparator.comparing((JsonObject o) -> Backend.str(o, "conferenceStartDate")).reversed());
		return Backend.reply("1", "success", array(list));
	}

	String getConferenceOperateDays(Map<String, String> p) {
		JsonObject c = backend.find("conferences", "id", Backend.arg(p, "conferenceId"));
		if (c == null) {
			return Backend.reply("0", zh() ? "会议不存在" : "No such conference", new JsonObject());
		}
		JsonObject data = new JsonObject();
		data.addProperty("conferenceStartDate", Backend.str(c, "conferenceStartDate"));
		data.addProperty("conferenceEndDate", Backend.str(c, "conferenceEndDate"));
		return Backend.reply("1", "success", data);
	}

	/** The sessions of one day; scheduleData is the time span the screen shows. */
	String getScheduleMainList(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		if (backend.find("conferences", "id", conferenceId) == null) {
			return noConference();
		}
		String day = Backend.arg(p, "day");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : objects(backend.list("sessions"))) {
			if (conferenceId.equals(Backend.str(s, "conferenceId")) && day.equals(Backend.str(s, "day"))) {
				list.add(s);
			}
		}
		list.sort(Comparator.comparing(s -> Backend.str(s, "startTime")));
		JsonArray data = new JsonArray();
		for (JsonObject s : list) {
			JsonObject o = new JsonObject();
			o.addProperty("schedulePlace", backend.text(s, "place"));
			o.addProperty("scheduleData", Backend.str(s, "startTime") + "-" + Backend.str(s, "endTime"));
			o.addProperty("name", backend.text(s, "name"));
			o.addProperty("isContribute", s.get("isContribute").getAsBoolean());
			o.addProperty("contributeId", "");
			o.addProperty("flg", Backend.str(s, "flg"));
			o.addProperty("topicId", Backend.str(s, "topicId"));
			data.add(o);
		}
		return Backend.reply("1", "success", data);
	}

	/**
	 * The reports of the sessions with that flg on that date, of that topic ("" for any). In English
	 * the screen appends ", country" to the reporter itself, so affiliationAndCountry leaves it out.
	 */
	String getReportList(Map<String, String> p) {
		String flg = Backend.arg(p, "flg");
		String date = Backend.arg(p, "date");
		String topicId = Backend.arg(p, "topicId");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject r : objects(backend.list("reports"))) {
			JsonObject s = backend.find("sessions", "id", Backend.str(r, "sessionId"));
			if (flg.equals(Backend.str(s, "flg")) && (date.isEmpty() || date.equals(Backend.str(s, "day")))
					&& (topicId.isEmpty() || topicId.equals(topicOf(r)))) {
				list.add(r);
			}
		}
		list.sort(byTime());
		JsonArray data = new JsonArray();
		for (JsonObject r : list) {
			JsonObject o = reportJson(r);
			if (!zh()) {
				o.add("affiliationAndCountry", o.get("affiliation"));
			}
			data.add(pick(o, "presenter", "affiliationAndCountry", "startTime", "endTime", "essayTitle", "contributeId",
					"id", "scheduleDate", "conferenceName", "topicName", "status", "conferenceId", "schedulePlace",
					"isContribute", "reportType", "country", "conferenceNickName"));
		}
		return Backend.reply("1", "success", data);
	}

	/** The reports of a conference on a day ("" for every day), of a topic ("" for all). */
	String getReportListByTopic(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		if (backend.find("conferences", "id", conferenceId) == null) {
			return noConference();
		}
		String topicId = Backend.arg(p, "topicId");
		String day = Backend.arg(p, "day");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject r : objects(backend.list("reports"))) {
			JsonObject s = backend.find("sessions", "id", Backend.str(r, "sessionId"));
			if (conferenceId.equals(Backend.str(s, "conferenceId")) && (day.isEmpty() || day.equals(Backend.str(s, "day")))
					&& (topicId.isEmpty() || topicId.equals(topicOf(r)))) {
				list.add(r);
			}
		}
		list.sort(byTime());
		JsonArray data = new JsonArray();
		for (JsonObject r : list) {
			JsonObject o = reportJson(r);
			JsonObject essay = backend.find("essays", "id", Backend.str(r, "essayId"));
			o.addProperty("affiliation", essay == null ? "" : Backend.str(presenterOf(essay), "affiliation"));
			data.add(pick(o, "presenter", "affiliation", "startTime", "endTime", "essayTitle", "contributeId", "id",
					"scheduleDateMobile", "conferenceName", "topicName", "isContribute", "status", "schedulePlace",
					"reportType", "country", "conferenceNickName"));
		}
		return Backend.reply("1", "success", data);
	}

	/** A contribution's abstract (HTML allowed), its presenter's introduction and its authors. */
	String getReporterInfo(Map<String, String> p) {
		JsonObject essay = backend.find("essays", "id", Backend.arg(p, "contributeId"));
		if (essay == null) {
			return Backend.reply("0", zh() ? "投稿不存在" : "No such contribution", new JsonObject());
		}
		JsonObject data = new JsonObject();
		data.addProperty("id", Backend.str(essay, "id"));
		data.addProperty("abstract", Backend.str(essay, "abstract"));
		data.addProperty("personInfo", Backend.str(presenterOf(essay), "personInfo"));
		JsonArray authors = new JsonArray();
		for (JsonElement e : essay.getAsJsonArray("authors")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject person = backend.find("presenters", "id", Backend.str(a, "presenterId"));
			JsonObject o = new JsonObject();
			o.addProperty("mail", Backend.str(person, "mail"));
			o.addProperty("fullName", Backend.str(person, "fullName"));
			o.addProperty("affiliation", affiliation(person));
			o.addProperty("isContactAuthor", a.get("isContactAuthor").getAsBoolean());
			o.addProperty("isPresenter", a.get("isPresenter").getAsBoolean());
			authors.add(o);
		}
		data.add("author", authors);
		return Backend.reply("1", "success", data);
	}

	/** The authors of a contribution with their mobiles ("" hides the call button). */
	String getAuthorByContributeId(Map<String, String> p) {
		JsonObject essay = backend.find("essays", "id", Backend.arg(p, "contributeId"));
		if (essay == null) {
			return Backend.reply("0", zh() ? "投稿不存在" : "No such contribution", new JsonArray());
		}
		JsonArray data = new JsonArray();
		for (JsonElement e : essay.getAsJsonArray("authors")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject person = backend.find("presenters", "id", Backend.str(a, "presenterId"));
			JsonObject o = new JsonObject();
			o.addProperty("fullName", Backend.str(person, "fullName"));
			o.addProperty("mail", Backend.str(person, "mail"));
			o.addProperty("mobile", Backend.str(person, "mobile"));
			o.addProperty("isPresenter", a.get("isPresenter").getAsBoolean());
			o.addProperty("isContactAuthor", a.get("isContactAuthor").getAsBoolean());
			data.add(o);
		}
		return Backend.reply("1", "success", data);
	}

	/**
	 * The essays of a conference, of a topic and a report type ("" for all). An essay on the
	 * schedule carries its report's date (scheduleTime), times, place, status and id (scheduleId);
	 * reportId is the essay's report type id.
	 */
	String getConferenceReport(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		JsonObject conference = backend.find("conferences", "id", conferenceId);
		if (conference == null) {
			return noConference();
		}
		String topicId = Backend.arg(p, "topicId");
		String typeId = Backend.arg(p, "typeId");
		JsonArray data = new JsonArray();
		for (JsonObject essay : objects(backend.list("essays"))) {
			if (!conferenceId.equals(Backend.str(essay, "conferenceId"))
					|| !topicId.isEmpty() && !topicId.equals(Backend.str(essay, "topicId"))
					|| !typeId.isEmpty() && !typeId.equals(Backend.str(essay, "typeId"))) {
				continue;
			}
			JsonObject presenter = presenterOf(essay);
			JsonObject report = reportOf(essay);
			JsonObject session = report == null ? null : backend.find("sessions", "id", Backend.str(report, "sessionId"));
			StringBuilder authors = new StringBuilder();
			for (JsonElement e : essay.getAsJsonArray("authors")) {
				JsonObject person = backend.find("presenters", "id", Backend.str(e.getAsJsonObject(), "presenterId"));
				authors.append(authors.length() > 0 ? SEPARATOR : "").append(Backend.str(person, "fullName"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", Backend.str(essay, "id"));
			o.addProperty("reportId", Backend.str(essay, "typeId"));
			o.addProperty("reportType", typeName(Backend.str(essay, "typeId")));
			o.addProperty("topicId", Backend.str(essay, "topicId"));
			o.addProperty("topicName", topicName(Backend.str(essay, "topicId")));
			o.addProperty("essayTitle", Backend.str(essay, "title"));
			o.addProperty("affiliation", presenter == null ? "" : affiliation(presenter));
			o.addProperty("author", authors.toString());
			o.addProperty("presenter", Backend.str(presenter, "fullName"));
			o.addProperty("keyword", Backend.str(essay, "keyword"));
			o.addProperty("programAbstract", Backend.str(essay, "programAbstract"));
			o.addProperty("abstract", Backend.str(essay, "abstract"));
			o.addProperty("scheduleTime", Backend.str(session, "day"));
			o.addProperty("startTime", Backend.str(report, "startTime"));
			o.addProperty("endTime", Backend.str(report, "endTime"));
			o.addProperty("selfIntroduction", Backend.str(presenter, "personInfo"));
			o.addProperty("status", Backend.str(report, "status"));
			o.addProperty("schedulePlace", backend.text(session, "place"));
			o.addProperty("country", backend.text(presenter, "country"));
			o.addProperty("conferenceName", backend.text(conference, "conferenceName"));
			o.addProperty("conferenceId", conferenceId);
			o.addProperty("isContribute", true);
			o.addProperty("conferenceNickName", backend.text(conference, "conferenceNickName"));
			o.addProperty("scheduleId", Backend.str(report, "id"));
			o.addProperty("affiliationAndCountry", presenter == null ? "" : affiliationAndCountry(presenter));
			data.add(o);
		}
		return Backend.reply("1", "success", data);
	}

	/** The sessions of a conference that the person (mail, else name) chairs; topicName is the session's topic or name. */
	String getChairmanReport(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		if (backend.find("conferences", "id", conferenceId) == null) {
			return noConference();
		}
		JsonObject person = person(Backend.arg(p, "mail"), Backend.arg(p, "fullName"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : objects(backend.list("sessions"))) {
			if (person != null && conferenceId.equals(Backend.str(s, "conferenceId"))
					&& s.getAsJsonArray("chairs").contains(person.get("id"))) {
				list.add(s);
			}
		}
		list.sort(Comparator.comparing((JsonObject s) -> Backend.str(s, "day")).thenComparing(s -> Backend.str(s, "startTime")));
		JsonArray data = new JsonArray();
		for (JsonObject s : list) {
			String topic = topicName(Backend.str(s, "topicId"));
			JsonObject o = new JsonObject();
			o.addProperty("scheduleDate", Backend.str(s, "day"));
			o.addProperty("startTime", Backend.str(s, "startTime"));
			o.addProperty("endTime", Backend.str(s, "endTime"));
			o.addProperty("topicName", topic.isEmpty() ? backend.text(s, "name") : topic);
			o.addProperty("schedulePlace", backend.text(s, "place"));
			data.add(o);
		}
		return Backend.reply("1", "success", data);
	}

	/** The people presenting an essay of the conference; mail is their id, name the list's title. */
	String getPresenterList(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		if (backend.find("conferences", "id", conferenceId) == null) {
			return noConference();
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject essay : objects(backend.list("essays"))) {
			JsonObject presenter = presenterOf(essay);
			if (conferenceId.equals(Backend.str(essay, "conferenceId")) && presenter != null && !list.contains(presenter)) {
				list.add(presenter);
			}
		}
		list.sort(Comparator.comparing(o -> Backend.str(o, "familyName")));
		JsonArray data = new JsonArray();
		for (JsonObject person : list) {
			JsonObject o = new JsonObject();
			o.addProperty("mail", Backend.str(person, "mail"));
			o.addProperty("name", Backend.str(person, "fullName") + affiliation(person));
			o.addProperty("fullName", Backend.str(person, "fullName"));
			o.addProperty("affiliation", affiliation(person));
			o.addProperty("familyName", Backend.str(person, "familyName"));
			data.add(o);
		}
		return Backend.reply("1", "success", data);
	}

	/**
	 * getPresenterReport: the essays of the conference the person (mail, else name) presents;
	 * getPresenterAllReport: those of which the person is any author. An essay on the schedule
	 * answers as its report; one not on it has no date, and its id is "" (getPresenterReport, where
	 * the screen falls back to contributeId) or the essay's id (getPresenterAllReport).
	 */
	String presenterReports(Map<String, String> p, boolean anyAuthor) {
		String conferenceId = Backend.arg(p, "conferenceId");
		if (backend.find("conferences", "id", conferenceId) == null) {
			return noConference();
		}
		JsonObject person = person(Backend.arg(p, "mail"), Backend.arg(p, "fullName"));
		List<JsonObject> scheduled = new ArrayList<>();
		List<JsonObject> unscheduled = new ArrayList<>();
		for (JsonObject essay : objects(backend.list("essays"))) {
			if (person == null || !conferenceId.equals(Backend.str(essay, "conferenceId"))) {
				continue;
			}
			boolean match = false;
			for (JsonElement e : essay.getAsJsonArray("authors")) {
				JsonObject a = e.getAsJsonObject();
				if (Backend.str(a, "presenterId").equals(Backend.str(person, "id"))
						&& (anyAuthor || a.get("isPresenter").getAsBoolean())) {
					match = true;
				}
			}
			if (match) {
				JsonObject report = reportOf(essay);
				if (report != null) {
					scheduled.add(report);
				} else {
					unscheduled.add(essay);
				}
			}
		}
		scheduled.sort(byTime());
		JsonArray data = new JsonArray();
		for (JsonObject r : scheduled) {
			data.add(reportJson(r));
		}
		for (JsonObject essay : unscheduled) {
			JsonObject conference = backend.find("conferences", "id", conferenceId);
			JsonObject presenter = presenterOf(essay);
			JsonObject o = new JsonObject();
			o.addProperty("id", anyAuthor ? Backend.str(essay, "id") : "");
			o.addProperty("contributeId", Backend.str(essay, "id"));
			o.addProperty("essayTitle", Backend.str(essay, "title"));
			o.addProperty("presenter", Backend.str(presenter, "fullName"));
			o.addProperty("affiliation", presenter == null ? "" : affiliation(presenter));
			o.addProperty("startTime", "");
			o.addProperty("endTime", "");
			o.addProperty("scheduleDate", "");
			o.addProperty("status", "");
			o.addProperty("schedulePlace", "");
			o.addProperty("topicName", topicName(Backend.str(essay, "topicId")));
			o.addProperty("reportType", typeName(Backend.str(essay, "typeId")));
			o.addProperty("conferenceId", conferenceId);
			o.addProperty("conferenceName", backend.text(conference, "conferenceName"));
			o.addProperty("conferenceNickName", backend.text(conference, "conferenceNickName"));
			data.add(o);
		}
		JsonArray picked = new JsonArray();
		for (JsonElement e : data) {
			if (anyAuthor) {
				picked.add(pick(e.getAsJsonObject(), "affiliation", "presenter", "id", "startTime", "endTime", "essayTitle",
						"scheduleDate", "status", "contributeId", "topicName", "schedulePlace", "reportType"));
			} else {
				picked.add(pick(e.getAsJsonObject(), "affiliation", "presenter", "id", "schedulePlace", "startTime", "endTime",
						"essayTitle", "scheduleDate", "status", "contributeId", "topicName", "reportType", "conferenceName",
						"conferenceNickName", "conferenceId"));
			}
		}
		return Backend.reply("1", "success", picked);
	}

	/** The conference's topics; the screens put "All" (id "") in front themselves. */
	String getTopic(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		JsonArray data = new JsonArray();
		for (JsonObject t : objects(backend.list("topics"))) {
			if (conferenceId.equals(Backend.str(t, "conferenceId"))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Backend.str(t, "id"));
				o.addProperty("name", backend.text(t, "name"));
				data.add(o);
			}
		}
		return Backend.reply("1", "success", data);
	}

	/**
	 * The report types essays can have (not the special programme items), for a known conference.
	 * The poster type's name is the app's "poster" text in the current language.
	 */
	String getReportType(Map<String, String> p) {
		JsonArray data = new JsonArray();
		if (backend.find("conferences", "id", Backend.arg(p, "conferenceId")) != null) {
			for (JsonObject t : objects(backend.list("reportTypes"))) {
				if (!t.has("special") || !t.get("special").getAsBoolean()) {
					JsonObject o = new JsonObject();
					o.addProperty("id", Backend.str(t, "id"));
					o.addProperty("name", backend.text(t, "name"));
					data.add(o);
				}
			}
		}
		return Backend.reply("1", "success", data);
	}
}
