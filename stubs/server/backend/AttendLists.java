/*
 * Stand-in for the conference backend's registration lists: AttendformService (the registration
 * form of a conference) and the UtilityService lists the form and its editors choose from (countries,
 * states, cities, titles, degrees, identities, fees, invoice items, pay types, other fees,
 * currencies, side events, favourite topics). Every list is filtered by the request: conference,
 * currency, identity, country or state, language.
 */
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class AttendLists {

	static void register(Backend backend, AttendData d) {
		AttendLists lists = new AttendLists(d);
		backend.route("AttendformService", "getConferenceAttendenceForm", lists::getConferenceAttendenceForm);
		backend.route("UtilityService", "getCountry", lists::getCountry);
		backend.route("UtilityService", "getState", lists::getState);
		backend.route("UtilityService", "getCity", lists::getCity);
		backend.route("UtilityService", "getTitle", p -> lists.named("titles", p));
		backend.route("UtilityService", "getDegree", lists::getDegree);
		backend.route("UtilityService", "getAttendenceIdentity", p -> lists.named("attendenceIdentities", p));
		backend.route("UtilityService", "getAttendenceFee", p -> lists.fees(p, "attendence"));
		backend.route("UtilityService", "getPageFee", p -> lists.fees(p, "page"));
		backend.route("UtilityService", "getMealFee", p -> lists.fees(p, "meal"));
		backend.route("UtilityService", "getInvoiceDetail", p -> lists.named("invoiceDetails", p));
		backend.route("UtilityService", "getPayType", lists::getPayType);
		backend.route("UtilityService", "getOtherFee", lists::getOtherFee);
		backend.route("UtilityService", "getCurrency", lists::getCurrency);
		backend.route("UtilityService", "getEvents", lists::getEvents);
		backend.route("UtilityService", "getFavouriteTopic", p -> lists.named("topics", p));
	}

	private final AttendData d;

	private AttendLists(AttendData d) {
		this.d = d;
	}

	private String list(JsonArray data) {
		return Backend.reply("1", "", data);
	}

	/** The conference's entries of a seed list as {"id","name"} in the current language. */
	private String named(String list, Map<String, String> p) {
		return list(d.idNames(d.ofConference(list, Backend.arg(p, "conferenceId"))));
	}

	/** The form rows of a conference: key, label and hint in the current language, required flag. */
	String getConferenceAttendenceForm(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		JsonArray data = new JsonArray();
		for (JsonObject o : d.backend.all("attendForms")) {
			if (conferenceId.equals(str(o, "conferenceId"))) {
				JsonObject row = new JsonObject();
				row.addProperty("id", str(o, "id"));
				row.addProperty("conferenceId", conferenceId);
				row.addProperty("key", str(o, "key"));
				row.addProperty("displayName", d.backend.text(o, "displayName"));
				row.addProperty("isRequire", Backend.bool(o, "isRequire"));
				row.addProperty("tips", d.backend.text(o, "tips"));
				data.add(row);
			}
		}
		return list(data);
	}

	/** The countries in the asked language; haschild "True" when the country has states. */
	String getCountry(Map<String, String> p) {
		boolean zh = "true".equals(Backend.arg(p, "isZh"));
		JsonArray data = new JsonArray();
		for (JsonObject c : d.backend.all("countries")) {
			data.add(place(c, zh, "states", "countryId"));
		}
		return list(data);
	}

	/** The states of the country named (in either language). */
	String getState(Map<String, String> p) {
		boolean zh = "true".equals(Backend.arg(p, "isZh"));
		d.backend.language(zh);
		return list(children("countries", Backend.arg(p, "country"), "states", "countryId", zh, "cities", "stateId"));
	}

	/** The cities of the state named (in either language). */
	String getCity(Map<String, String> p) {
		boolean zh = "true".equals(Backend.arg(p, "isZh"));
		d.backend.language(zh);
		return list(children("states", Backend.arg(p, "state"), "cities", "stateId", zh, null, null));
	}

	private JsonArray children(String parents, String parentName, String list, String parentKey, boolean zh, String grandChildren, String childKey) {
		JsonArray data = new JsonArray();
		JsonObject parent = AttendData.byName(d.backend.all(parents), "name", parentName);
		for (JsonObject o : d.backend.all(list)) {
			if (parent != null && str(parent, "id").equals(str(o, parentKey))) {
				data.add(place(o, zh, grandChildren, childKey));
			}
		}
		return data;
	}

	/** {"id","name"} of a country, state or city in one language, with "haschild" when it can have children. */
	private JsonObject place(JsonObject o, boolean zh, String children, String childKey) {
		JsonObject row = new JsonObject();
		row.addProperty("id", str(o, "id"));
		row.addProperty("name", str(o, zh ? "name" : "nameEn"));
		if (children != null) {
			row.addProperty("haschild", d.backend.find(children, childKey, str(o, "id")) != null ? "True" : "False");
		}
		return row;
	}

	String getDegree(Map<String, String> p) {
		JsonArray data = new JsonArray();
		for (JsonObject o : d.backend.all("degrees")) {
			JsonObject row = new JsonObject();
			row.addProperty("id", str(o, "id"));
			row.addProperty("degreeName", str(o, "degreeName"));
			row.addProperty("degreeNameEn", str(o, "degreeNameEn"));
			data.add(row);
		}
		return list(data);
	}

	/** The fees of one type in the currency asked by its sign; none while no currency is chosen. */
	String fees(Map<String, String> p, String type) {
		return list(d.idNames(d.fees(Backend.arg(p, "conferenceId"), type, Backend.arg(p, "currency").trim())));
	}

	String getPayType(Map<String, String> p) {
		d.backend.language("true".equals(Backend.arg(p, "isZh")));
		return named("payTypes", p);
	}

	/** The other fees priced in the currency of the flag (true: not dollar). */
	String getOtherFee(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		String currency = d.currency(conferenceId, "true".equals(Backend.arg(p, "notDollar")));
		JsonArray data = new JsonArray();
		for (JsonObject o : d.ofConference("otherFees", conferenceId)) {
			String price = AttendData.price(o, currency);
			if (price != null) {
				JsonObject row = new JsonObject();
				row.addProperty("id", str(o, "id"));
				row.addProperty("name", d.name(o));
				row.addProperty("currency", currency);
				row.addProperty("price", price);
				row.addProperty("minCount", str(o, "minCount"));
				row.addProperty("maxCount", str(o, "maxCount"));
				data.add(row);
			}
		}
		return list(data);
	}

	String getCurrency(Map<String, String> p) {
		JsonArray data = new JsonArray();
		for (String c : d.currencies(Backend.arg(p, "conferenceId"))) {
			JsonObject row = new JsonObject();
			row.addProperty("currency", c);
			data.add(row);
		}
		return list(data);
	}

	/**
	 * The side events of a conference priced in the currency of the flag; hasEvent "true" for those
	 * offered to the identity, given by its name (either language).
	 */
	String getEvents(Map<String, String> p) {
		String conferenceId = Backend.arg(p, "conferenceId");
		String currency = d.currency(conferenceId, "true".equals(Backend.arg(p, "notDollar")));
		JsonObject chosen = AttendData.byName(d.ofConference("attendenceIdentities", conferenceId), "name", Backend.arg(p, "identity"));
		JsonArray data = new JsonArray();
		for (JsonObject o : d.ofConference("events", conferenceId)) {
			String price = AttendData.price(o, currency);
			if (price == null) {
				continue;
			}
			boolean offered = chosen != null && AttendData.identityIds(o).contains(str(chosen, "id"));
			JsonObject row = new JsonObject();
			row.addProperty("id", str(o, "id"));
			row.addProperty("eventName", d.backend.text(o, "eventName"));
			row.addProperty("eventPlace", d.backend.text(o, "eventPlace"));
			row.addProperty("eventTime", str(o, "eventTime"));
			row.addProperty("link", str(o, "link"));
			row.addProperty("contact", str(o, "contact"));
			row.addProperty("fee", currency + " " + price);
			row.addProperty("hasEvent", offered ? "true" : "false");
			row.addProperty("number", str(o, "number"));
			row.addProperty("price", price);
			row.addProperty("currency", currency);
			data.add(row);
		}
		return list(data);
	}
}
