/*
 * Fetches home and conference data with an empty form; each En method is a separate backend call,
 * not a language field.
 */
package com.calnenor.cis.service;

public class HomeService {

	public static String getHomeData() {
		return HttpUtil.post("HomeService", "getHomeData");
	}

	public static String getHomeDataEn() {
		return HttpUtil.post("HomeService", "getHomeDataEn");
	}

	public static String getConferenceData() {
		return HttpUtil.post("HomeService", "getConferenceData");
	}

	public static String getConferenceDataEn() {
		return HttpUtil.post("HomeService", "getConferenceDataEn");
	}
}
