/*
 * Wraps the backend's ConferenceService methods. Each call is a blocking HttpUtil POST with up to
 * 10 s to connect and 20 s to read. Its arguments go as form fields under the names written here.
 * It returns the reply text, or "" on any failure, so an empty string can mean either.
 */
package com.calnenor.cis.service;

import com.calnenor.cis.bean.MeetingRegisterInfo;
import com.google.gson.Gson;

public class ConferenceService {

	public static String checkAttendByUid(String uid, String conferenceId) {
		return HttpUtil.post("ConferenceService", "checkAttendByUid", "uid", uid, "conferenceId", conferenceId);
	}

	public static String getPresenterList(String conferenceId) {
		return HttpUtil.post("ConferenceService", "getPresenterList", "conferenceId", conferenceId);
	}

	public static String getPresenterReport(String conferenceId, String mail, String fullName) {
		return HttpUtil.post("ConferenceService", "getPresenterReport", "conferenceId", conferenceId, "mail", mail, "fullName", fullName);
	}

	public static String getPresenterAllReport(String conferenceId, String mail, String fullName) {
		return HttpUtil.post("ConferenceService", "getPresenterAllReport", "conferenceId", conferenceId, "mail", mail, "fullName", fullName);
	}

	public static String getQrCode(String attendId) {
		return HttpUtil.post("ConferenceService", "getQrCode", "attendId", attendId);
	}

	/**
	 * The field is named attendenceId, unlike attendId in getQrCode; names are sent exactly as
	 * written.
	 */
	public static String getUserInvoiceByAttendId(String attendenceId) {
		return HttpUtil.post("ConferenceService", "getUserInvoiceByAttendId", "attendenceId", attendenceId);
	}

	/**
	 * The bean travels as one field holding Gson's JSON of it, and Gson leaves null fields out by
	 * default.
	 */
	public static String meetingRegisterSubmit(MeetingRegisterInfo meetingRegisterInfo) {
		return HttpUtil.post("ConferenceService", "meetingRegisterSubmit", "meetingRegisterInfo", new Gson().toJson(meetingRegisterInfo));
	}
}
