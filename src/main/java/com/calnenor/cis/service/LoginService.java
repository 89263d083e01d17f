/*
 * Sends the account calls to LoginService; each blocks on one HttpUtil POST and returns the reply
 * text, or "" when it fails.
 */
package com.calnenor.cis.service;

public class LoginService {

	public static String doLogin(String userName, String password) {
		return HttpUtil.post("LoginService", "doLogin", "userName", userName, "password", password);
	}

	/**
	 * A null argument is sent as an empty field, not left out.
	 */
	public static String Register(String userName, String familyName, String firstName, String affiliation, String mobile, String mail, String password) {
		return HttpUtil.post("LoginService", "Register", "userName", userName, "familyName", familyName, "firstName", firstName, "affiliation", affiliation, "mobile", mobile, "mail", mail, "password", password);
	}

	/**
	 * isZh goes as the text true or false.
	 */
	public static String sendPasswordMail(String mail, boolean isZh) {
		return HttpUtil.post("LoginService", "sendPasswordMail", "mail", mail, "isZh", isZh);
	}

	public static String unregist(String userId) {
		return HttpUtil.post("LoginService", "unregist", "userId", userId);
	}
}
