/*
 * Stand-in for the conference backend's registration and payment side: registers the endpoints of
 * AttendLists (form and choice lists), AttendRegistrations (registrations, edits, visa data,
 * invoices, QR codes) and AttendPay (fees and payment), and holds the lookups they share over the
 * seed members of seed-attend.json ("attendForms", "fees", "otherFees", "events", "attendinfos", ...)
 * and the conferences, users and topics of seed-core.json.
 */
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class AttendData {

	static void register(Backend backend) {
		AttendData d = new AttendData(backend);
		AttendLists.register(backend, d);
		AttendRegistrations.register(backend, d);
		AttendPay.register(backend, d);
	}

	final Backend backend;

	private AttendData(Backend backend) {
		this.backend = backend;
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** The parts of a joined list, none for "". */
	static String[] split(String joined, String separator) {
		List<String> parts = new ArrayList<>();
		for (String s : joined.split(java.util.regex.Pattern.quote(separator))) {
			if (!s.trim().isEmpty()) {
				parts.add(s.trim());
			}
		}
		return parts.toArray(new String[0]);
	}

	/** Parallel ","-joined ids and counts (other fees, events) as {id, count} pairs; a missing count is "". */
	static List<String[]> pairs(String ids, String counts) {
		String[] idList = split(ids, ",");
		String[] countList = counts.split(",", -1);
		List<String[]> out = new ArrayList<>();
		for (int i = 0; i < idList.length; i++) {
			out.add(new String[] { idList[i], i < countList.length ? countList[i].trim() : "" });
		}
		return out;
	}

	static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The elements of a seed list that belong to the conference; one without conferenceId belongs to all. */
	List<JsonObject> ofConference(String list, String conferenceId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : backend.all(list)) {
			String c = str(o, "conferenceId");
			if (c.isEmpty() || c.equals(conferenceId)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The element with that id, or null. */
	JsonObject byId(String list, String id) {
		return backend.find(list, "id", id);
	}

	/** The element with that id among the given ones, or null. */
	static JsonObject byId(List<JsonObject> items, String id) {
		for (JsonObject o : items) {
			if (id.equals(str(o, "id"))) {
				return o;
			}
		}
		return null;
	}

	/** The element whose key or key + "En" (either language) is the text, ignoring case and outer spaces, or null. */
	static JsonObject byName(List<JsonObject> items, String key, String text) {
		String t = text.trim();
		for (JsonObject o : items) {
			if (!t.isEmpty() && (t.equalsIgnoreCase(str(o, key).trim()) || t.equalsIgnoreCase(str(o, key + "En").trim()))) {
				return o;
			}
		}
		return null;
	}

	/** The name of an element in the current language, "" for none. */
	String name(JsonObject o) {
		return backend.text(o, "name");
	}

	/** [{"id","name"}] in the current language. */
	JsonArray idNames(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) {
			JsonObject row = new JsonObject();
			row.addProperty("id", str(o, "id"));
			row.addProperty("name", name(o));
			a.add(row);
		}
		return a;
	}

	JsonObject registration(String id) {
		return byId("attendinfos", id);
	}

	/** The refusal for an unknown registration, with an empty data object for the callers that read it anyway. */
	String noRegistration() {
		return Backend.reply("0", backend.say("没有该报名记录", "No such registration"), new JsonObject());
	}

	/** The currencies the conference accepts, as the fee lists name them ("$", "¥"). */
	List<String> currencies(String conferenceId) {
		List<String> out = new ArrayList<>();
		for (JsonObject o : backend.all("currencies")) {
			if (conferenceId.equals(str(o, "conferenceId"))) {
				out.add(str(o, "currency"));
			}
		}
		return out;
	}

	/** The currency a true/false "not dollar" flag stands for at that conference. */
	String currency(String conferenceId, boolean notDollar) {
		if (!notDollar) {
			return "$";
		}
		for (String c : currencies(conferenceId)) {
			if (!"$".equals(c)) {
				return c;
			}
		}
		return "¥";
	}

	/** The price of an other fee or event in that currency, or null when it has none. */
	static String price(JsonObject item, String currency) {
		JsonObject prices = item.getAsJsonObject("prices");
		return prices.has(currency) ? prices.get(currency).getAsString() : null;
	}

	/** The attendance, page or meal fees of a conference in one currency. */
	List<JsonObject> fees(String conferenceId, String type, String currency) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : ofConference("fees", conferenceId)) {
			if (type.equals(str(o, "type")) && currency.equals(str(o, "currency"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** The ids of the identities an event is offered to. */
	static List<String> identityIds(JsonObject event) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : event.getAsJsonArray("identityIds")) {
			out.add(e.getAsString());
		}
		return out;
	}

	/** A registration's amounts: attendance, page, meal, other fees, events. */
	double[] amounts(JsonObject reg) {
		String currency = str(reg, "currency");
		double[] a = new double[5];
		String[] feeKeys = { "attendenceFeeId", "pageFeeId", "mealFeeId" };
		for (int i = 0; i < feeKeys.length; i++) {
			a[i] = number(str(byId("fees", str(reg, feeKeys[i])), "price"));
		}
		String[][] counted = { { "otherFees", "otherFeeId", "otherFeeCount" }, { "events", "concurrentEventId", "concurrentEventCount" } };
		for (int i = 0; i < counted.length; i++) {
			for (String[] chosen : pairs(str(reg, counted[i][1]), str(reg, counted[i][2]))) {
				JsonObject item = byId(counted[i][0], chosen[0]);
				String price = item == null ? null : price(item, currency);
				a[3 + i] += price == null ? 0 : number(price) * number(chosen[1]);
			}
		}
		return a;
	}

	/** The registrations a user may see: those the user made and those in the user's mail. */
	List<JsonObject> registrationsOf(JsonObject user) {
		List<JsonObject> out = new ArrayList<>();
		String uid = str(user, "id");
		String mail = str(user, "mail");
		for (JsonObject r : backend.all("attendinfos")) {
			if (user != null && (uid.equals(str(r, "uid")) || (!mail.isEmpty() && mail.equalsIgnoreCase(str(r, "mail"))))) {
				out.add(r);
			}
		}
		return out;
	}

	/** A name of the seed (country, state, city) in the current language when it is one of the list, else as stored. */
	String place(String list, String text) {
		JsonObject o = byName(backend.all(list), "name", text);
		return o == null ? text : name(o);
	}
}
