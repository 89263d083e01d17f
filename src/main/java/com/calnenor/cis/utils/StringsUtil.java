package com.calnenor.cis.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Text helpers shared by the screens: the device address and the date labels.
 */
public class StringsUtil {

	/**
	 * The first IPv4 address of an interface that is up and not the loopback, as dotted text.
	 * Gives "" when there is none or the interfaces cannot be read; it never throws.
	 */
	public static String getIPAddress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are passed over; the first IPv4 wins, in the order the system
					// lists interfaces.
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The Chinese short date of a yyyy-MM-dd date (a longer text is read by its first ten
	 * characters), such as 5月20日 for 2016-05-20. Every caller passes the flags "0", "1", "1",
	 * "1" (no year; month and day in Chinese units), the only form made here. An empty or
	 * unreadable date gives "".
	 */
	public static String getStringDateMonth(String date, String year, String month, String day,
			String unit) {
		Calendar calendar = parse(date);
		if (calendar == null) {
			return "";
		}
		// Calendar.MONTH counts from 0, hence the +1. Neither part is padded, so 2016-05-03 gives
		// 5月3日.
		return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}

	/**
	 * The English short date of a yyyy-MM-dd date, such as May 20 for 2016-05-20. An empty or
	 * unreadable date gives "".
	 */
	public static String getShowDateEn(String date) {
		Calendar calendar = parse(date);
		if (calendar == null) {
			return "";
		}
		// Locale.ENGLISH keeps the month names English on a device in another language. The day is
		// not padded, so 2016-05-03 gives May 3.
		return new SimpleDateFormat("MMM d", Locale.ENGLISH).format(calendar.getTime());
	}

	/**
	 * The date as yyyy-MM-dd, formatted as the callers format their own date lists.
	 */
	public static String getDateFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * An affiliation for display on its own. The replies carry it with a leading separator
	 * (", Tsinghua University") to be glued to a name; the leading commas and spaces are removed.
	 */
	public static String replaceComma(String affiliation) {
		if (affiliation == null) {
			return "";
		}
		int start = 0;
		while (start < affiliation.length()) {
			char c = affiliation.charAt(start);
			// The ASCII and the full-width comma are both removed, but commas later in the text
			// stay. Example: ", ，Fudan" gives "Fudan"; separators alone give "".
			if (c == ',' || c == '，' || Character.isWhitespace(c)) {
				start++;
			} else {
				break;
			}
		}
		return affiliation.substring(start);
	}

	/**
	 * The first ten characters read as yyyy-MM-dd, or null when they are not a date.
	 */
	private static Calendar parse(String date) {
		// A shorter text cannot hold yyyy-MM-dd.
		if (date == null || date.length() < 10) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Strict parsing refuses a date such as 2016-02-30 rather than rolling it over into March.
		format.setLenient(false);
		try {
			// Parsing and reading back both use the default time zone, so the day read is the day
			// written.
			Calendar calendar = Calendar.getInstance();
			// Only the first ten characters are parsed, so a time after the date is ignored.
			calendar.setTime(format.parse(date.substring(0, 10)));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

}
