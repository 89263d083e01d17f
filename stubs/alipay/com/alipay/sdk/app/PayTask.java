/*
 * Stand-in for the Alipay SDK's PayTask (billing), which can't be had here. It opens no cashier and
 * takes no money: every payment answers unpaid, resultStatus "6001" (the user cancelled) with an
 * empty result. Only a test's own call to answerForTest may set another answer; nothing in the app
 * calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static volatile Map<String, String> testAnswer;

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK would (callers run it on a worker thread) and answers. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> answer = testAnswer;
		if (answer != null) {
			return new HashMap<String, String>(answer);
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("memo", "Payment cancelled: Alipay is not available in this build.");
		result.put("result", "");
		return result;
	}

	public String getVersion() {
		// Fixed here; the SDK's getVersion gives its version number.
		return "stand-in";
	}

	/** For tests only: the map payV2 answers from now on; null restores the cancelled answer. */
	public static void answerForTest(Map<String, String> answer) {
		testAnswer = answer;
	}
}
