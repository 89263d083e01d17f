/*
 * Stand-in for the conference backend's registration side (with AttendEndpoints, AttendLists,
 * AttendRegistrations and AttendPay): the lookups those endpoints share over the seed members of
 * seed-attend.json ("attendForms", "fees", "otherFees", "events", "attendinfos", ...) and the
 * conferences, users and topics of seed-core.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class AttendData {

	final Backend backend;

	AttendData(Backend backend) {
		this.backend = backend;
	}

	boolean zh() {
		return "zh".equals(backend.language);
	}

	/** Remembers the language of a call that carries one, for the calls that don't. */
	void language(boolean zh) {
		backend.language = zh ? "zh" : "en";
	}

	/** The text in the current language. */
	String say(String zh, String en) {
		return zh() ? zh : en;
	}

	static String str(JsonObject o, String key) {
		return Backend.str(o, key);
	}

	/** A seed value as a boolean: true, "true" or "1"; false when missing. */
	static boolean bool(JsonObject o, String key) {
		String s = str(o, key);
		return "true".equalsIgnoreCase(s) || "1".equals(s);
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

	/** The elements of a seed list, as objects. */
	List<JsonObject> all(String list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : backend.list(list)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The elements of a seed list that belong to the conference; one without conferenceId belongs to all. */
	List<JsonObject> ofConference(String list, String conferenceId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : all(list)) {
			String c = str(o, "conferenceId");
			if (c.isEmpty() || c.equals(conferenceId)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The element with that id, or null (also for an empty id). */
	JsonObject byId(String list, String id) {
		return id == null || id.isEmpty() ? null : backend.find(list, "id", id);
	}

	/** The element with that id among the given ones, or null. */
	static JsonObject byId(List<JsonObject> items, String id) {
		for (JsonObject o : items) {
			if (!id.isEmpty() && id.equals(str(o, "id"))) {
				return o;
			}
		}
		return null;
	}

	/** The element whose key or key + "En" (either language) is the text, ignoring case and outer spaces, or null. */
	static JsonObject byName(List<JsonObject> items, String key, String text) {
		String t = text.trim();
		if (t.isEmpty()) {
			return null;
		}
		for (JsonObject o : items) {
			if (t.equalsIgnoreCase(str(o, key).trim()) || t.equalsIgnoreCase(str(o, key + "En").trim())) {
				return o;
			}
		}
		return null;
	}

	/** The name of an element in the current language, "" for none. */
	String name(JsonObject o) {
		return o == null ? "" : backend.text(o, "name");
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

	/** The next free numeric id of a seed list. */
	String nextId(String list) {
		long max = 0;
		for (JsonObject o : all(list)) {
			try {
				max = Math.max(max, Long.parseLong(str(o, "id")));
			} catch (NumberFormatException e) {
				// ids that are not numbers take no part
			}
		}
		return String.valueOf(max + 1);
	}

	JsonObject conference(String id) {
		return byId("conferences", id);
	}

	JsonObject registration(String id) {
		return byId("attendinfos", id);
	}

	JsonObject user(String id) {
		return byId("users", id);
	}

	/** The user with that name or mail (ignoring case), or null. */
	JsonObject userBy(String key, String value) {
		for (JsonObject u : all("users")) {
			if (!value.trim().isEmpty() && str(u, key).equalsIgnoreCase(value.trim())) {
				return u;
			}
		}
		return null;
	}

	/** The currencies the conference accepts, as the fee lists name them ("$", "¥"). */
	List<String> currencies(String conferenceId) {
		List<String> out = new ArrayList<>();
		for (JsonObject o : all("currencies")) {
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
		return prices == null || !prices.has(currency) ? null : prices.get(currency).getAsString();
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
		JsonArray a = event.getAsJsonArray("identityIds");
		if (a != null) {
			for (JsonElement e : a) {
				out.add(e.getAsString());
			}
		}
		return out;
	}

	/** A registration's amounts: attendance, page, meal, other fees, events. */
	double[] amounts(JsonObject reg) {
		String currency = str(reg, "currency");
		double[] a = new double[5];
		String[] feeKeys = { "attendenceFeeId", "pageFeeId", "mealFeeId" };
		for (int i = 0; i < feeKeys.length; i++) {
			JsonObject fee = byId("fees", str(reg, feeKeys[i]));
			a[i] = fee == null ? 0 : number(str(fee, "price"));
		}
		a[3] = counted(reg, "otherFeeId", "otherFeeCount", "otherFees", currency);
		a[4] = counted(reg, "concurrentEventId", "concurrentEventCount", "events", currency);
		return a;
	}

	private double counted(JsonObject reg, String idsKey, String countsKey, String list, String currency) {
		String[] ids = split(str(reg, idsKey), ",");
		String[] counts = str(reg, countsKey).split(",", -1);
		double sum = 0;
		for (int i = 0; i < ids.length; i++) {
			JsonObject item = byId(list, ids[i]);
			String price = item == null ? null : price(item, currency);
			if (price != null) {
				sum += number(price) * (i < counts.length ? number(counts[i]) : 1);
			}
		}
		return sum;
	}

	/** The registrations a user may see: those the user made and those in the user's mail. */
	List<JsonObject> registrationsOf(JsonObject user) {
		List<JsonObject> out = new ArrayList<>();
		if (user == null) {
			return out;
		}
		String uid = str(user, "id");
		String mail = str(user, "mail");
		for (JsonObject r : all("attendinfos")) {
			if (uid.equals(str(r, "uid")) || (!mail.isEmpty() && mail.equalsIgnoreCase(str(r, "mail")))) {
				out.add(r);
			}
		}
		return out;
	}

	/** A name of the seed (country, state, city) in the current language when it is one of the list, else as stored. */
	String place(String list, String text) {
		JsonObject o = byName(all(list), "name", text);
		return o == null ? text : name(o);
	}
}
