package com.calnenor.cis.alipay.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and signs the Alipay request strings on the device: the app-pay order
 * (alipay.trade.app.pay) and the auth info, each signed RSA2 (SHA256withRSA).
 */
public class OrderInfoUtil2_0 {

	/**
	 * The app-pay request: app_id, method, charset, sign_type, timestamp, version and the order
	 * as biz_content JSON, with its own trade number.
	 */
	public static Map<String, String> buildOrderParamMap(String appId, String totalAmount, String subject, String body) {
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("app_id", appId);
		JSONObject bizContent = new JSONObject();
		try {
			bizContent.put("timeout_express", "30m");
			bizContent.put("product_code", "QUICK_MSECURITY_PAY");
			bizContent.put("total_amount", totalAmount);
			bizContent.put("subject", subject);
			bizContent.put("body", body);
			// Every call makes a new trade number, so building the order map twice gives two
			// different orders.
			bizContent.put("out_trade_no", getOutTradeNo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		keyValues.put("biz_content", bizContent.toString());
		keyValues.put("charset", "utf-8");
		keyValues.put("method", "alipay.trade.app.pay");
		keyValues.put("sign_type", "RSA2");
		// Local device time. Locale.US keeps the digits ASCII.
		keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		keyValues.put("version", "1.0");
		return keyValues;
	}

	/**
	 * The auth request (alipay.open.auth.sdk.code.get) for the merchant pid and the account
	 * targetId.
	 */
	public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId) {
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("app_id", appId);
		keyValues.put("pid", pid);
		keyValues.put("apiname", "com.alipay.account.auth");
		keyValues.put("method", "alipay.open.auth.sdk.code.get");
		keyValues.put("app_name", "mc");
		keyValues.put("biz_type", "openservice");
		keyValues.put("product_id", "APP_FAST_LOGIN");
		keyValues.put("scope", "kuaijie");
		keyValues.put("target_id", targetId);
		keyValues.put("auth_type", "AUTHACCOUNT");
		keyValues.put("sign_type", "RSA2");
		return keyValues;
	}

	/**
	 * "k1=v1&k2=v2…" in key order, values URL-encoded in UTF-8.
	 */
	public static String buildOrderParam(Map<String, String> map) {
		return join(map, true);
	}

	/**
	 * Signs the sorted, unencoded "k=v&…" pairs with SHA256withRSA under the Base64 PKCS#8 key,
	 * and returns the whole pair "sign=<URL-encoded Base64 signature>" (empty when the key does
	 * not sign).
	 */
	public static String getSign(Map<String, String> map, String privateKey) {
		// The signature covers the unencoded pairs, while buildOrderParam encodes them. The caller
		// joins the two strings.
		String content = join(map, false);
		String sign = "";
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 on one line, with no newline to encode.
			sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "sign=" + encode(sign);
	}

	/** "k1=v1&k2=v2…" for the keys without "sign", in ascending order, a null value as "". */
	private static String join(Map<String, String> map, boolean encoded) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// A "sign" entry already in the map is left out, so signing again covers the same content.
		keys.remove("sign");
		// Ascending String order, for example app_id before biz_content before charset.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = map.get(key) == null ? "" : map.get(key);
			sb.append(key).append('=').append(encoded ? encode(value) : value);
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not expected to run.
			return "";
		}
	}

	/** A trade number of the time to the second and five random digits. */
	private static String getOutTradeNo() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		// %05d pads, so 42 becomes "00042" and the number is always 14 + 5 = 19 digits.
		return time + String.format(Locale.US, "%05d", new Random().nextInt(100000));
	}
}
