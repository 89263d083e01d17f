/*
 * Fetches schedule data: a conference's days, each day's main list, reports by topic and day, and
 * one reporter's info; "" on failure.
 */
package com.calnenor.cis.service;

public class ScheduleService {

	public static String getConferenceOperateDays(String conferenceId) {
		return HttpUtil.post("ScheduleService", "getConferenceOperateDays", "conferenceId", conferenceId);
	}

	/**
	 * day is forwarded as given text.
	 */
	public static String getScheduleMainList(String conferenceId, String day) {
		return HttpUtil.post("ScheduleService", "getScheduleMainList", "conferenceId", conferenceId, "day", day);
	}

	/**
	 * Unlike its neighbours, this call takes no conferenceId; flg, date and topicId are forwarded
	 * as given.
	 */
	public static String getReportList(String flg, String date, String topicId) {
		return HttpUtil.post("ScheduleService", "getReportList", "flg", flg, "date", date, "topicId", topicId);
	}

	public static String getReportListByTopic(String conferenceId, String topicId, String day) {
		return HttpUtil.post("ScheduleService", "getReportListByTopic", "conferenceId", conferenceId, "topicId", topicId, "day", day);
	}

	public static String getReporterInfo(String contributeId) {
		return HttpUtil.post("ScheduleService", "getReporterInfo", "contributeId", contributeId);
	}
}
