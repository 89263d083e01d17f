/*
 * Calls the backend's PayService for payment settings, fees, status and records; each blocks on
 * one HttpUtil POST and yields the reply text or "" on failure.
 */
package com.calnenor.cis.service;

public class PayService {

	public static String getAlipaySetting(String conferenceId) {
		return HttpUtil.post("PayService", "getAlipaySetting", "conferenceId", conferenceId);
	}

	public static String getAliPayType(String conferenceId) {
		return HttpUtil.post("PayService", "getAliPayType", "conferenceId", conferenceId);
	}

	public static String getFeeDetail(String attendId) {
		return HttpUtil.post("PayService", "getFeeDetail", "attendId", attendId);
	}

	public static String getPayStatus(String attendId) {
		return HttpUtil.post("PayService", "getPayStatus", "attendId", attendId);
	}

	/**
	 * Amounts and currency are sent as the text given; nothing here parses or checks them.
	 */
	public static String addPayRecord(String uid, String totalFee, String attendId, String currency) {
		return HttpUtil.post("PayService", "addPayRecord", "uid", uid, "totalFee", totalFee, "attendId", attendId, "currency", currency);
	}

	/**
	 * payFee too is passed through unchanged, alongside the record and attendance ids.
	 */
	public static String paySuccess(String conferenceId, String recordId, String attendId, String payFee) {
		return HttpUtil.post("PayService", "paySuccess", "conferenceId", conferenceId, "recordId", recordId, "attendId", attendId, "payFee", payFee);
	}
}
