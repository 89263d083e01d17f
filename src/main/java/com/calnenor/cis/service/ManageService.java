/*
 * Reads and submits attendance records keyed by contributeId; reply text or "" on failure.
 */
package com.calnenor.cis.service;

public class ManageService {

	public static String getAttendanceRecord(String contributeId) {
		return HttpUtil.post("ManageService", "getAttendanceRecord", "contributeId", contributeId);
	}

	/**
	 * The four values are sent as given, and null ones become empty fields.
	 */
	public static String doSubmitRecord(String contributeId, String situation, String description, String summary) {
		return HttpUtil.post("ManageService", "doSubmitRecord", "contributeId", contributeId, "situation", situation, "description", description, "summary", summary);
	}
}
