/*
 * Looks up attendance by mail and conference; "" when the POST fails.
 */
package com.calnenor.cis.service;

public class AttendinfoService {

	public static String getAttendInfoByMail(String mail, String conferenceId) {
		return HttpUtil.post("AttendinfoService", "getAttendInfoByMail", "mail", mail, "conferenceId", conferenceId);
	}
}
