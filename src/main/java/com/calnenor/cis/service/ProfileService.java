/*
 * Calls the backend's ProfileService for a user's data, conferences, attendance and visa forms.
 * Each method is one blocking HttpUtil POST that returns the reply text, or "" when it fails. It
 * sends its arguments as form fields named as they are here, in the same order.
 */
package com.calnenor.cis.service;

public class ProfileService {

	public static String getUserDataById(String uid) {
		return HttpUtil.post("ProfileService", "getUserDataById", "uid", uid);
	}

	/**
	 * value and type are only forwarded; nothing here checks that they fit together.
	 */
	public static String updateUser(String uid, String value, String type) {
		return HttpUtil.post("ProfileService", "updateUser", "uid", uid, "value", value, "type", type);
	}

	public static String getManageConferenceList(String uid) {
		return HttpUtil.post("ProfileService", "getManageConferenceList", "uid", uid);
	}

	public static String getPresenterImgByMail(String mail) {
		return HttpUtil.post("ProfileService", "getPresenterImgByMail", "mail", mail);
	}

	/**
	 * language goes as the text given, unlike the boolean isZh flag of other calls.
	 */
	public static String getProfileAttendInfo(String uid, String language) {
		return HttpUtil.post("ProfileService", "getProfileAttendInfo", "uid", uid, "language", language);
	}

	public static String getAttendInfoById(String attendId) {
		return HttpUtil.post("ProfileService", "getAttendInfoById", "attendId", attendId);
	}

	public static String getUserInvoiceDataById(String uid) {
		return HttpUtil.post("ProfileService", "getUserInvoiceDataById", "uid", uid);
	}

	/**
	 * The caller's userName and ip go with each change, alongside flag, value and extra.
	 */
	public static String modifyAttendenceInfo(String attendId, String flag, String value, String extra, String userName, String ip) {
		return HttpUtil.post("ProfileService", "modifyAttendenceInfo", "attendId", attendId, "flag", flag, "value", value, "extra", extra, "userName", userName, "ip", ip);
	}

	/**
	 * Like modifyAttendenceInfo, but with country, state and city in place of value and extra.
	 */
	public static String modifyAttendenceCountry(String attendId, String flag, String country, String state, String city, String userName, String ip) {
		return HttpUtil.post("ProfileService", "modifyAttendenceCountry", "attendId", attendId, "flag", flag, "country", country, "state", state, "city", city, "userName", userName, "ip", ip);
	}

	/**
	 * Twenty-three fields go in one form; isMale is sent as true or false, and the dates as the
	 * text given, unchecked.
	 */
	public static String visaSubmit(String conferenceId, String attendId, String userName, String mail, String lastName, String firstName, String affiliation, String address, String zipcode, String tel, String passportNo, String passportCountry, String remark, boolean isMale, String title, String country, String state, String city, String birthdate, String issueDate, String expiryDate, String arrivalDate, String departuralDate) {
		return HttpUtil.post("ProfileService", "visaSubmit", "conferenceId", conferenceId, "attendId", attendId, "userName", userName, "mail", mail, "lastName", lastName, "firstName", firstName, "affiliation", affiliation, "address", address, "zipcode", zipcode, "tel", tel, "passportNo", passportNo, "passportCountry", passportCountry, "remark", remark, "isMale", isMale, "title", title, "country", country, "state", state, "city", city, "birthdate", birthdate, "issueDate", issueDate, "expiryDate", expiryDate, "arrivalDate", arrivalDate, "departuralDate", departuralDate);
	}
}
