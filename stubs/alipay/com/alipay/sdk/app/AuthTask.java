/*
 * Stand-in for the Alipay SDK's AuthTask (account authorisation, part of billing), which can't be
 * had here. Every request answers resultStatus "6001" (the user cancelled) with an empty result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

	public AuthTask(Activity activity) {
	}

	/**
	 * Ignores authInfo and showLoading; the SDK shows Alipay's authorisation instead.
	 */
	public Map<String, String> authV2(String authInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("memo", "Authorisation cancelled: Alipay is not available in this build.");
		result.put("result", "");
		return result;
	}
}
