/*
 * Builds one row per chaired session, showing a date line, the topic and the location. The date
 * line joins a locale-dependent date, the weekday name from getWeekByDateStr and a time span. When
 * the language is Chinese the date comes from StringsUtil.getStringDateMonth, and otherwise from
 * StringsUtil.getShowDateEn. A new row is inflated on each call.
 */
package com.calnenor.cis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Chairman;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ChairmanReportAdapter extends BaseAdapter {
	TextView time;
	TextView topic;
	TextView location;
	ArrayList<Chairman> list;
	Context context;

	public ChairmanReportAdapter(Context context, ArrayList<Chairman> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.chairman_report_item,
				null);

		time = (TextView) rl.findViewById(R.id.chairman_date);
		topic = (TextView) rl.findViewById(R.id.chairman_topic);
		location = (TextView) rl.findViewById(R.id.chairman_location);

		String dayofweek = getWeekByDateStr(list.get(position).getDate());
		String startTime = list.get(position).getStart();
		String endTime = list.get(position).getEnd();
		String ti;
		// Equal start and end show a single time; otherwise they are joined as start-end.
		if (startTime.equals(endTime)) {
			ti = startTime;
		} else {
			ti = startTime + "-" + endTime;
		}
		String date;
		// The same date string feeds both the weekday lookup and the locale-specific formatter.
		if (isZh()) {
			date = StringsUtil.getStringDateMonth(list.get(position).getDate(), "0", "1", "1", "1");
		} else {
			date = StringsUtil.getShowDateEn(list.get(position).getDate());
		}
		time.setText(date + " " + dayofweek + " " + ti);
		topic.setText(list.get(position).getTopic());
		location.setText(list.get(position).getLocation());
		return rl;
	}

	public String getWeekByDateStr(String date) {
		// Expects text shaped like yyyy-MM-dd, with the year at 0-3, the month at 5-6 and the day
		// at 8-9. Shorter text throws StringIndexOutOfBoundsException and non-digits throw
		// NumberFormatException.
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(5, 7));
		int day = Integer.parseInt(date.substring(8, 10));
		Calendar cal_1 = Calendar.getInstance();// 获取当前日期
		cal_1.set(Calendar.YEAR, year);
		// Calendar months count from zero, so a month of "07" is set as 6. The time of day keeps
		// the current time, which does not change the weekday.
		cal_1.set(Calendar.MONTH, month - 1);
		cal_1.set(Calendar.DAY_OF_MONTH, day);
		String week = "";
		// Maps each of the seven Calendar weekday constants to its localized string resource.
		switch (cal_1.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			week = context.getString(R.string.sunday);
			break;
		case Calendar.MONDAY:
			week = context.getString(R.string.monday);
			break;
		case Calendar.TUESDAY:
			week = context.getString(R.string.tuesday);
			break;
		case Calendar.WEDNESDAY:
			week = context.getString(R.string.wednesday);
			break;
		case Calendar.THURSDAY:
			week = context.getString(R.string.thursday);
			break;
		case Calendar.FRIDAY:
			week = context.getString(R.string.friday);
			break;
		case Calendar.SATURDAY:
			week = context.getString(R.string.saturday);
			break;
		}
		return week;
	}

	private boolean isZh() {
		Locale locale = context.getResources().getConfiguration().locale;
		String lan = locale.getLanguage();
		// Compares only the language code, so every Chinese locale matches whatever its country.
		return lan.endsWith("zh");
	}
}
