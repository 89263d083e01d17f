/*
 * Fetches a conference's attendance form as reply text; "" if the POST fails.
 */
package com.calnenor.cis.service;

public class AttendformService {

	public static String getConferenceAttendenceForm(String conferenceId) {
		return HttpUtil.post("AttendformService", "getConferenceAttendenceForm", "conferenceId", conferenceId);
	}
}
