/*
 * Builds one row per Report for a presenter's report list, showing id, title and schedule, plus
 * reporter, topic and place where present. Each call inflates a fresh row and sets every optional
 * part visible or gone explicitly. The date line joins the localized date, weekday, time span and
 * a cancelled marker into one string.
 */
package com.calnenor.cis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PresenterReportAdapter extends BaseAdapter {
	Context context;
	ArrayList<Report> list;
	TextView titleName, date, reporter, topic, location, contributeId;
	LinearLayout reporter_lin, topic_lin, location_lin;

	public PresenterReportAdapter(Context context, ArrayList<Report> list) {
		super();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.presenterreport_item, null);
		contributeId = (TextView) itemView.findViewById(R.id.presenterReport_id);
		date = (TextView) itemView.findViewById(R.id.presenterReport_date);
		titleName = (TextView) itemView.findViewById(R.id.presenterReport_titleName);
		reporter_lin = (LinearLayout) itemView.findViewById(R.id.presenterReport_reporter_lin);
		reporter = (TextView) itemView.findViewById(R.id.presenterReport_reporter_txt);
		topic_lin = (LinearLayout) itemView.findViewById(R.id.presenterReport_topic_lin);
		topic = (TextView) itemView.findViewById(R.id.presenterReport_topic_txt);
		location_lin = (LinearLayout) itemView.findViewById(R.id.presenterReport_location_lin);
		location = (TextView) itemView.findViewById(R.id.presenterReport_location_txt);

		contributeId.setText(list.get(position).getContributeId());
		String title = "";
		title = list.get(position).getEssayTitle();

		// Any non-empty report type is appended in parentheses, with no special-session exception
		// here.
		String reportType = list.get(position).getReportType();
		if (reportType != null && !reportType.equals("")) {
			title = title + " (" + reportType + ")";
		}
		titleName.setText(title);
		String status = "";
		// getScheduleDate must not be null here; an empty date hides the whole date line,
		// including the times and the cancelled marker.
		if (list.get(position).getScheduleDate().equals("")) {
			date.setVisibility(View.GONE);
		} else {
			date.setVisibility(View.VISIBLE);
			String scheduleWeek = getWeekByDateStr(list.get(position)
					.getScheduleDate());
			String scheduleDate = "";
			if (isZh()) {
				scheduleDate = StringsUtil.getStringDateMonth(list.get(position)
						.getScheduleDate(), "0", "1", "1", "1");
			} else {
				scheduleDate = StringsUtil.getShowDateEn(list.get(position)
						.getScheduleDate());
			}

			String startTime = list.get(position).getStartTime();
			String endTime = list.get(position).getEndTime();
			String timeSpan = startTime + "-" + endTime;
			String strStatus = context.getResources().getString(R.string.hasCanceled);
			// getStatus must not be null when a date is present; only a cancelled status adds the
			// bracketed hasCanceled label.
			if (list.get(position).getStatus().equals("已取消")) {

				status = " [" + strStatus + "]";
			}

			// A cancelled Monday item from 09:00 to 10:30 reads the date, two spaces, the weekday,
			// a space, 09:00-10:30 and then the bracketed label.
			date.setText(scheduleDate + "  " + scheduleWeek + " " + timeSpan + status);
		}

		if (list.get(position).getReporter() != null && !list.get(position).getReporter().equals("")) {
			reporter_lin.setVisibility(View.VISIBLE);
			reporter.setText(list.get(position).getReporter());
		} else {
			reporter_lin.setVisibility(View.GONE);
		}

		// A topic that is the text "null" is treated as missing, like null or empty.
		if (list.get(position).getTopicName() != null && !list.get(position).getTopicName().equals("") && !list.get(position).getTopicName().equals("null")) {

			topic_lin.setVisibility(View.VISIBLE);
			topic.setText(list.get(position).getTopicName());
		} else {
			topic_lin.setVisibility(View.GONE);
		}

		if (list.get(position).getSchedulePlace() != null && !list.get(position).getSchedulePlace().equals("")) {

			location_lin.setVisibility(View.VISIBLE);
			location.setText(list.get(position).getSchedulePlace());
		} else {
			location_lin.setVisibility(View.GONE);
		}

		return itemView;
	}

	/**
	 * Same fixed-position parse as in MyScheduleAdapter: characters 0–3, 5–6 and 8–9 give year,
	 * month and day, and the month is lowered by one for Calendar's zero-based months.
	 */
	public String getWeekByDateStr(String date) {
		String week = "";
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(5, 7));
		int day = Integer.parseInt(date.substring(8, 10));
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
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
		default:
			break;
		}
		return week;
	}

	/**
	 * True for locale language codes ending in zh; it selects the Chinese date format used in
	 * getView.
	 */
	private boolean isZh() {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

}
