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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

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

	/** The person (seed member "presenters") with that mail, else with that full name, ignoring case. */
	private JsonObject person(Map<String, String> p) {
		JsonObject person = backend.findIgnoreCase("presenters", "mail", Backend.arg(p, "mail"));
		return person != null ? person : backend.findIgnoreCase("presenters", "fullName", Backend.arg(p, "fullName"));
	}

	private JsonObject session(JsonObject report) {
		return backend.find("sessions", "id", Backend.str(report, "sessionId"));
	}

	/** ", affiliation" or "". */
	private static String affiliation(JsonObject person) {
		String a = Backend.str(person, "affiliation");
		return a.isEmpty() ? "" : SEPARATOR + a;
	}

	private String topicName(String topicId) {
		return backend.text(backend.find("topics", "id", topicId), "name");
	}

	private String typeName(String typeId) {
		return backend.text(backend.find("reportTypes", "id", typeId), "name");
	}

	/** Reports in day and time order. */
	private Comparator<JsonObject> byTime() {
		return Comparator.comparing((JsonObject r) -> Backend.str(session(r), "day")).thenComparing(r -> Backend.str(r, "startTime"));
	}

	/** A conference as the conference lists answer it; the end date carries the separator. */
	static JsonObject conferenceJson(Backend backend, JsonObject c) {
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
		return o;
	}

	/**
	 * Every member any report reply reads, for one report: a scheduled one, or an essay not on the
	 * schedule ({"essayId"} alone: no id, date, times, place or status). "presenter" and the
	 * affiliations are "" for a programme item without an essay.
	 */
	private JsonObject reportJson(JsonObject report) {
		JsonObject session = session(report);
		JsonObject essay = backend.find("essays", "id", Backend.str(report, "essayId"));
		JsonObject presenter = essay == null ? null : presenterOf(essay);
		JsonObject conference = backend.find("conferences", "id", Backend.str(essay != null ? essay : session, "conferenceId"));
		String country = backend.text(presenter, "country");
		JsonObject o = new JsonObject();
		o.addProperty("id", Backend.str(report, "id"));
		o.addProperty("contributeId", Backend.str(essay, "id"));
		o.addProperty("essayTitle", essay == null ? backend.text(report, "title") : Backend.str(essay, "title"));
		o.addProperty("presenter", Backend.str(presenter, "fullName"));
		o.addProperty("affiliation", affiliation(presenter));
		o.addProperty("affiliationAndCountry", affiliation(presenter) + (country.isEmpty() ? "" : SEPARATOR + country));
		o.addProperty("country", country);
		o.addProperty("startTime", Backend.str(report, "startTime"));
		o.addProperty("endTime", Backend.str(report, "endTime"));
		o.addProperty("scheduleDate", Backend.str(session, "day"));
		o.addProperty("scheduleDateMobile", Backend.str(session, "day"));
		o.addProperty("status", Backend.str(report, "status"));
		o.addProperty("schedulePlace", backend.text(session, "place"));
		o.addProperty("topicName", topicName(topicOf(report)));
		o.addProperty("reportType", typeName(Backend.str(essay != null ? essay : report, "typeId")));
		o.addProperty("isContribute", essay != null);
		o.addProperty("conferenceId", Backend.str(conference, "id"));
		o.addProperty("conferenceName", backend.text(conference, "conferenceName"));
		o.addProperty("conferenceNickName", backend.text(conference, "conferenceNickName"));
		return o;
	}

	/** The report that puts the essay on the schedule, else {"essayId"} for one not on it. */
	private JsonObject reportOf(JsonObject essay) {
		JsonObject report = backend.find("reports", "essayId", Backend.str(essay, "id"));
		if (report == null) {
			report = new JsonObject();
			report.addProperty("essayId", Backend.str(essay, "id"));
		}
		return report;
	}

	/** The topic a report counts under: its essay's, else its session's. */
	private String topicOf(JsonObject report) {
		JsonObject essay = backend.find("essays", "id", Backend.str(report, "essayId"));
		return Backend.str(essay != null ? essay : session(report), "topicId");
	}

	/** The authors of an essay: mail, name, ", affiliation", mobile ("" hides the call button) and roles. */
	private JsonArray authors(JsonObject essay) {
		JsonArray authors = new JsonArray();
		for (JsonElement e : essay.getAsJsonArray("authors")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject person = backend.find("presenters", "id", Backend.str(a, "presenterId"));
			JsonObject o = new JsonObject();
			o.addProperty("mail", Backend.str(person, "mail"));
			o.addProperty("fullName", Backend.str(person, "fullName"));
			o.addProperty("affiliation", affiliation(person));
			o.addProperty("mobile", Backend.str(person, "mobile"));
			o.addProperty("isContactAuthor", a.get("isContactAuthor").getAsBoolean());
			o.addProperty("isPresenter", a.get("isPresenter").getAsBoolean());
			authors.add(o);
		}
		return authors;
	}

	/** Home: the conferences that have not ended; the conference tab: all. Latest first. */
	String conferences(String language, boolean current) {
		backend.language = language;
		String today = LocalDate.now().toString();
		List<JsonObject> list = backend.all("conferences");
		list.sort(Comparator.comparing((JsonObject c) -> Backend.str(c, "conferenceStartDate")).reversed());
		JsonArray data = new JsonArray();
		for (JsonObject c : list) {
			if (!current || Backend.str(c, "conferenceEndDate").compareTo(today) >= 0) {
				data.add(conferenceJson(backend, c));
			}
		}
		return Backend.reply("1", "success", data);
	}

	String getConferenceOperateDays(Map<String, String> p) {
		JsonObject c = backend.find("conferences", "id", Backend.arg(p, "conferenceId"));
		if (c == null) {
			return Backend.reply("0", backend.say("会议不存在", "No such conference"), new JsonObject());
		}
		JsonObject data = new JsonObject();
		data.addProperty("conferenceStartDate", Backend.str(c, "conferenceStartDate"));
		data.addProperty("conferenceEndDate", Backend.str(c, "conferenceEndDate"));
		return Backend.reply("1", "success", data);
	}

	/** The sessions of one day; scheduleData is the time span the screen shows. */
	String getScheduleMainList(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		String day = Backend.arg(p, "day");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : backend.all("sessions")) {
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

	/** The scheduled reports whose session the test accepts, of that topic ("" for any), in time order. */
	private List<JsonObject> reports(Predicate<JsonObject> inSession, String topicId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject r : backend.all("reports")) {
			if (inSession.test(session(r)) && (topicId.isEmpty() || topicId.equals(topicOf(r)))) {
				list.add(r);
			}
		}
		list.sort(byTime());
		return list;
	}

	/**
	 * The reports of the sessions with that flg on that date, of that topic ("" for any). In English
	 * the screen appends ", country" to the reporter itself, so affiliationAndCountry leaves it out.
	 */
	String getReportList(Map<String, String> p) {
		String flg = Backend.arg(p, "flg");
		String date = Backend.arg(p, "date");
		JsonArray data = new JsonArray();
		for (JsonObject r : reports(s -> flg.equals(Backend.str(s, "flg")) && (date.isEmpty() || date.equals(Backend.str(s, "day"))),
				Backend.arg(p, "topicId"))) {
			JsonObject o = reportJson(r);
			if (!"zh".equals(backend.language)) {
				o.add("affiliationAndCountry", o.get("affiliation"));
			}
			data.add(o);
		}
		return Backend.reply("1", "success", data);
	}

	/** The reports of a conference on a day ("" for every day), of a topic ("" for all). */
	String getReportListByTopic(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		String day = Backend.arg(p, "day");
		JsonArray data = new JsonArray();
		for (JsonObject r : reports(s -> conferenceId.equals(Backend.str(s, "conferenceId")) && (day.isEmpty() || day.equals(Backend.str(s, "day"))),
				Backend.arg(p, "topicId"))) {
			JsonObject o = reportJson(r);
			JsonObject essay = backend.find("essays", "id", Backend.str(r, "essayId"));
			o.addProperty("affiliation", essay == null ? "" : Backend.str(presenterOf(essay), "affiliation"));
			data.add(o);
		}
		return Backend.reply("1", "success", data);
	}

	/** A contribution's abstract (HTML allowed), its presenter's introduction and its authors. */
	String getReporterInfo(Map<String, String> p) {
		JsonObject essay = backend.find("essays", "id", Backend.arg(p, "contributeId"));
		if (essay == null) {
			return Backend.reply("0", backend.say("投稿不存在", "No such contribution"), new JsonObject());
		}
		JsonObject data = new JsonObject();
		data.addProperty("id", Backend.str(essay, "id"));
		data.addProperty("abstract", Backend.str(essay, "abstract"));
		data.addProperty("personInfo", Backend.str(presenterOf(essay), "personInfo"));
		data.add("author", authors(essay));
		return Backend.reply("1", "success", data);
	}

	/** The authors of a contribution with their mobiles. */
	String getAuthorByContributeId(Map<String, String> p) {
		JsonObject essay = backend.find("essays", "id", Backend.arg(p, "contributeId"));
		if (essay == null) {
			return Backend.reply("0", backend.say("投稿不存在", "No such contribution"), new JsonArray());
		}
		return Backend.reply("1", "success", authors(essay));
	}

	/**
	 * The essays of a conference, of a topic and a report type ("" for all), each as its report
	 * with the essay's id: one on the schedule carries its report's date (scheduleTime), times,
	 * place, status and id (scheduleId); reportId is the essay's report type id.
	 */
	String getConferenceReport(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		String topicId = Backend.arg(p, "topicId");
		String typeId = Backend.arg(p, "typeId");
		JsonArray data = new JsonArray();
		for (JsonObject essay : backend.all("essays")) {
			if (!conferenceId.equals(Backend.str(essay, "conferenceId"))
					|| !topicId.isEmpty() && !topicId.equals(Backend.str(essay, "topicId"))
					|| !typeId.isEmpty() && !typeId.equals(Backend.str(essay, "typeId"))) {
				continue;
			}
			StringBuilder authors = new StringBuilder();
			for (JsonElement a : authors(essay)) {
				authors.append(authors.length() > 0 ? SEPARATOR : "").append(Backend.str(a.getAsJsonObject(), "fullName"));
			}
			JsonObject o = reportJson(reportOf(essay));
			o.addProperty("scheduleId", Backend.str(o, "id"));
			o.addProperty("id", Backend.str(essay, "id"));
			o.addProperty("scheduleTime", Backend.str(o, "scheduleDate"));
			o.addProperty("reportId", Backend.str(essay, "typeId"));
			o.addProperty("topicId", Backend.str(essay, "topicId"));
			o.addProperty("author", authors.toString());
			o.addProperty("keyword", Backend.str(essay, "keyword"));
			o.addProperty("programAbstract", Backend.str(essay, "programAbstract"));
			o.addProperty("abstract", Backend.str(essay, "abstract"));
			o.addProperty("selfIntroduction", Backend.str(presenterOf(essay), "personInfo"));
			data.add(o);
		}
		return Backend.reply("1", "success", data);
	}

	/** The sessions of a conference that the person (mail, else name) chairs; topicName is the session's topic or name. */
	String getChairmanReport(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		JsonObject person = person(p);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : backend.all("sessions")) {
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
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject essay : backend.all("essays")) {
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
	 * getPresenterAllReport: those of which the person is any author. The scheduled ones come
	 * first, in time order. One not on the schedule has no date, and its id is "" (getPresenterReport,
	 * where the screen falls back to contributeId) or the essay's id (getPresenterAllReport).
	 */
	String presenterReports(Map<String, String> p, boolean anyAuthor) {
		String conferenceId = Backend.arg(p, "conferenceId");
		String personId = Backend.str(person(p), "id");
		List<JsonObject> scheduled = new ArrayList<>();
		List<JsonObject> unscheduled = new ArrayList<>();
		for (JsonObject essay : backend.all("essays")) {
			boolean match = false;
			for (JsonElement e : essay.getAsJsonArray("authors")) {
				JsonObject a = e.getAsJsonObject();
				match |= Backend.str(a, "presenterId").equals(personId) && (anyAuthor || a.get("isPresenter").getAsBoolean());
			}
			if (match && conferenceId.equals(Backend.str(essay, "conferenceId"))) {
				JsonObject report = reportOf(essay);
				(report.has("id") ? scheduled : unscheduled).add(report);
			}
		}
		scheduled.sort(byTime());
		scheduled.addAll(unscheduled);
		JsonArray data = new JsonArray();
		for (JsonObject r : scheduled) {
			JsonObject o = reportJson(r);
			if (anyAuthor && !r.has("id")) {
				o.addProperty("id", Backend.str(r, "essayId"));
			}
			data.add(o);
		}
		return Backend.reply("1", "success", data);
	}

	/** The conference's topics; the screens put "All" (id "") in front themselves. */
	String getTopic(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		JsonArray data = new JsonArray();
		for (JsonObject t : backend.all("topics")) {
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
	 * The report types essays can have (not the special programme items). The poster type's name
	 * is the app's "poster" text in the current language.
	 */
	String getReportType(Map<String, String> p) {
		JsonArray data = new JsonArray();
		for (JsonObject t : backend.all("reportTypes")) {
			if (!Backend.bool(t, "special")) {
				JsonObject o = new JsonObject();
				o.addProperty("id", Backend.str(t, "id"));
				o.addProperty("name", backend.text(t, "name"));
				data.add(o);
			}
		}
		return Backend.reply("1", "success", data);
	}
}
