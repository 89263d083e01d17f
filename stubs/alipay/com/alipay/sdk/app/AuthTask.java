/*
 * Stand-in for the Alipay SDK's AuthTask (account authorisation, part of billing), which can't be
 * had here. Every request answers resultStatus "6001" (the user cancelled) with an empty result.
 * Only a test's own call to answerForTest may set another answer; nothing in the app calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

	private static volatile Map<String, String> testAnswer;

	public AuthTask(Activity activity) {
	}

	public Map<String, String> authV2(String authInfo, boolean showLoading) {
		Map<String, String> answer = testAnswer;
		if (answer != null) {
			return new HashMap<String, String>(answer);
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("memo", "Authorisation cancelled: Alipay is not available in this build.");
		result.put("result", "");
		return result;
	}

	/** For tests only: the map authV2 answers from now on; null restores the cancelled answer. */
	public static void answerForTest(Map<String, String> answer) {
		testAnswer = answer;
	}
}
