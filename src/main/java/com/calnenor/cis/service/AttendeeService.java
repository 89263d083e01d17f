/*
 * Fetches an attendee's conference record as reply text; "" if the POST fails.
 */
package com.calnenor.cis.service;

public class AttendeeService {

	public static String getAttendee(String uid, String conferenceId) {
		return HttpUtil.post("AttendeeService", "getAttendee", "uid", uid, "conferenceId", conferenceId);
	}
}
