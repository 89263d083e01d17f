/*
 * Fetches report data: a contribution's authors, a chairman's reports, or a conference's reports
 * filtered by topic and type; "" on failure.
 */
package com.calnenor.cis.service;

public class ReportService {

	public static String getAuthorByContributeId(String contributeId) {
		return HttpUtil.post("ReportService", "getAuthorByContributeId", "contributeId", contributeId);
	}

	/**
	 * fullName comes before mail here, the reverse of ConferenceService's presenter calls.
	 */
	public static String getChairmanReport(String conferenceId, String fullName, String mail) {
		return HttpUtil.post("ReportService", "getChairmanReport", "conferenceId", conferenceId, "fullName", fullName, "mail", mail);
	}

	public static String getConferenceReport(String conferenceId, String topicId, String typeId) {
		return HttpUtil.post("ReportService", "getConferenceReport", "conferenceId", conferenceId, "topicId", topicId, "typeId", typeId);
	}
}
