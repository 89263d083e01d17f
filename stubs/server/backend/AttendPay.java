/*
 * Stand-in for the conference backend's PayService: a registration's fee statement and pay status,
 * a conference's Alipay pay type and merchant settings (seed members "payTypes", "alipaySettings";
 * the key pair was made for the seed and pays nothing), and the pay records ("payRecords") that
 * addPayRecord adds and paySuccess settles, marking the registration paid.
 */
package backend;

import static backend.Backend.str;

import com.google.gson.JsonObject;

import java.util.Map;

class AttendPay {

	static void register(Backend backend, AttendData d) {
		AttendPay pay = new AttendPay(d);
		backend.route("PayService", "getAlipaySetting", pay::getAlipaySetting);
		backend.route("PayService", "getAliPayType", pay::getAliPayType);
		backend.route("PayService", "getFeeDetail", pay::getFeeDetail);
		backend.route("PayService", "getPayStatus", pay::getPayStatus);
		backend.route("PayService", "addPayRecord", pay::addPayRecord);
		backend.route("PayService", "paySuccess", pay::paySuccess);
	}

	private final AttendData d;

	private AttendPay(AttendData d) {
		this.d = d;
	}

	private String noAlipay() {
		return Backend.reply("0", d.backend.say("本会议未开通支付宝", "Alipay is not set up for this conference"), new JsonObject());
	}

	String getAlipaySetting(Map<String, String> p) {
		JsonObject s = d.backend.find("alipaySettings", "conferenceId", Backend.arg(p, "conferenceId"));
		if (s == null) {
			return noAlipay();
		}
		JsonObject data = new JsonObject();
		for (String key : new String[] { "partner", "accountName", "sellerMail", "appId", "rsa" }) {
			data.addProperty(key, str(s, key));
		}
		return Backend.reply("1", "", data);
	}

	/** code 1 with the id of the conference's Alipay pay type; code 0 when it has none. */
	String getAliPayType(Map<String, String> p) {
		for (JsonObject t : d.ofConference("payTypes", Backend.arg(p, "conferenceId"))) {
			if (Backend.bool(t, "alipay")) {
				JsonObject data = new JsonObject();
				data.addProperty("payType", str(t, "id"));
				return Backend.reply("1", "", data);
			}
		}
		return noAlipay();
	}

	/** The amounts of a registration's choices in its currency, with the total. */
	String getFeeDetail(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return d.noRegistration();
		}
		double[] a = d.amounts(r);
		JsonObject data = new JsonObject();
		data.addProperty("attendFee", AttendData.money(a[0]));
		data.addProperty("pageFee", AttendData.money(a[1]));
		data.addProperty("mealFee", AttendData.money(a[2]));
		data.addProperty("otherFee", AttendData.money(a[3]));
		data.addProperty("eventFee", AttendData.money(a[4]));
		data.addProperty("totalFee", AttendData.money(a[0] + a[1] + a[2] + a[3] + a[4]));
		data.addProperty("currency", str(r, "currency"));
		return Backend.reply("1", "", data);
	}

	String getPayStatus(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return d.noRegistration();
		}
		JsonObject data = new JsonObject();
		data.addProperty("hasPaid", Backend.bool(r, "hasPaid"));
		return Backend.reply("1", "", data);
	}

	/** A new unpaid record of the registration's total, in its currency. */
	String addPayRecord(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return d.noRegistration();
		}
		JsonObject record = record(r, Backend.arg(p, "uid"));
		record.addProperty("totalFee", Backend.arg(p, "totalFee"));
		record.addProperty("status", "unpaid");
		JsonObject data = new JsonObject();
		data.addProperty("id", str(record, "id"));
		return Backend.reply("1", "", data);
	}

	/**
	 * Settles the record and marks the registration paid. A record that is missing (the app may
	 * report success before addPayRecord answered) is made on the spot.
	 */
	String paySuccess(Map<String, String> p) {
		JsonObject r = d.registration(Backend.arg(p, "attendId"));
		if (r == null) {
			return d.noRegistration();
		}
		JsonObject record = d.byId("payRecords", Backend.arg(p, "recordId"));
		if (record == null || !str(record, "attendId").equals(str(r, "id"))) {
			record = record(r, str(r, "uid"));
		}
		record.addProperty("totalFee", AttendData.money(AttendData.number(Backend.arg(p, "payFee"))));
		record.addProperty("status", "paid");
		record.addProperty("date", AttendData.today());
		r.addProperty("hasPaid", true);
		return Backend.reply("1", d.backend.say("支付成功", "Payment received"), null);
	}

	/** A new pay record ("payRecords") of the registration, dated today. */
	private JsonObject record(JsonObject r, String uid) {
		JsonObject record = new JsonObject();
		record.addProperty("id", d.backend.nextId("payRecords"));
		record.addProperty("uid", uid);
		record.addProperty("attendId", str(r, "id"));
		record.addProperty("currency", str(r, "currency"));
		record.addProperty("date", AttendData.today());
		d.backend.list("payRecords").add(record);
		return record;
	}
}
