/*
 * Fetches the backend's version history as reply text; "" on failure.
 */
package com.calnenor.cis.service;

public class VersionService {

	public static String getHistoryVersion() {
		return HttpUtil.post("VersionService", "getHistoryVersion");
	}
}
