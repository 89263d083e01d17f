/*
 * Fetches the lookup lists the forms need, such as topics, titles, places, fees, currencies and
 * pay types, and logs page visits. Each method is one blocking HttpUtil POST that returns the
 * reply text or "" when it fails.
 */
package com.calnenor.cis.service;

public class UtilityService {

	/**
	 * Posts a visit log entry of ip, page and userName; a failure shows only as an empty reply.
	 */
	public static String InsertLog(String ip, String page, String userName) {
		return HttpUtil.post("UtilityService", "InsertLog", "ip", ip, "page", page, "userName", userName);
	}

	public static String getTopic(String conferenceId) {
		return HttpUtil.post("UtilityService", "getTopic", "conferenceId", conferenceId);
	}

	public static String getReportType(String conferenceId) {
		return HttpUtil.post("UtilityService", "getReportType", "conferenceId", conferenceId);
	}

	/**
	 * Booleans such as isZh go as the text true or false.
	 */
	public static String getCountry(boolean isZh) {
		return HttpUtil.post("UtilityService", "getCountry", "isZh", isZh);
	}

	/**
	 * The state list depends on the chosen country; getCity then narrows by state.
	 */
	public static String getState(boolean isZh, String country) {
		return HttpUtil.post("UtilityService", "getState", "isZh", isZh, "country", country);
	}

	public static String getCity(boolean isZh, String state) {
		return HttpUtil.post("UtilityService", "getCity", "isZh", isZh, "state", state);
	}

	public static String getTitle(String conferenceId) {
		return HttpUtil.post("UtilityService", "getTitle", "conferenceId", conferenceId);
	}

	/**
	 * Sends no form fields and takes no conference, unlike the other lists here.
	 */
	public static String getDegree() {
		return HttpUtil.post("UtilityService", "getDegree");
	}

	public static String getAttendenceIdentity(String conferenceId) {
		return HttpUtil.post("UtilityService", "getAttendenceIdentity", "conferenceId", conferenceId);
	}

	/**
	 * The three fee lists take the same conferenceId and currency pair, both forwarded unchanged.
	 */
	public static String getAttendenceFee(String conferenceId, String currency) {
		return HttpUtil.post("UtilityService", "getAttendenceFee", "conferenceId", conferenceId, "currency", currency);
	}

	public static String getPageFee(String conferenceId, String currency) {
		return HttpUtil.post("UtilityService", "getPageFee", "conferenceId", conferenceId, "currency", currency);
	}

	public static String getMealFee(String conferenceId, String currency) {
		return HttpUtil.post("UtilityService", "getMealFee", "conferenceId", conferenceId, "currency", currency);
	}

	public static String getInvoiceDetail(String conferenceId) {
		return HttpUtil.post("UtilityService", "getInvoiceDetail", "conferenceId", conferenceId);
	}

	public static String getPayType(boolean isZh, String conferenceId) {
		return HttpUtil.post("UtilityService", "getPayType", "isZh", isZh, "conferenceId", conferenceId);
	}

	/**
	 * notDollar is a boolean sent as true or false, as in getEvents.
	 */
	public static String getOtherFee(String conferenceId, boolean notDollar) {
		return HttpUtil.post("UtilityService", "getOtherFee", "conferenceId", conferenceId, "notDollar", notDollar);
	}

	public static String getCurrency(String conferenceId) {
		return HttpUtil.post("UtilityService", "getCurrency", "conferenceId", conferenceId);
	}

	/**
	 * identity is forwarded as given, alongside the notDollar flag.
	 */
	public static String getEvents(String conferenceId, String identity, boolean notDollar) {
		return HttpUtil.post("UtilityService", "getEvents", "conferenceId", conferenceId, "identity", identity, "notDollar", notDollar);
	}

	public static String getFavouriteTopic(String conferenceId) {
		return HttpUtil.post("UtilityService", "getFavouriteTopic", "conferenceId", conferenceId);
	}
}
