/*
 * Splits the map returned by the Alipay auth call into the status, the raw result string, the
 * result code and the auth code. The constructor parses once; the getters only read.
 */
package com.calnenor.cis.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of AuthTask.authV2: resultStatus ("9000" done) and, inside result
 * ("success=…&result_code=…&auth_code=…"), result_code ("200" granted) and auth_code.
 */
public class AuthResult {
	private String resultStatus;
	private String result;
	private String resultCode;
	private String authCode;

	/**
	 * removeBrackets strips the quotes around the values inside result.
	 */
	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		// A null map leaves every field null.
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		if (!TextUtils.isEmpty(result)) {
			// Example: "success=true&result_code=200&auth_code=X" sets resultCode "200" and
			// authCode "X". Other pairs are ignored, and a repeated key keeps the later value.
			for (String pair : result.split("&")) {
				if (pair.startsWith("result_code=")) {
					resultCode = value(pair, "result_code=", removeBrackets);
				} else if (pair.startsWith("auth_code=")) {
					authCode = value(pair, "auth_code=", removeBrackets);
				}
			}
		}
	}

	private String value(String pair, String header, boolean removeBrackets) {
		String value = pair.substring(header.length());
		// Only a value of two or more characters wrapped in double quotes loses them, so "\"200\""
		// becomes "200".
		if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
