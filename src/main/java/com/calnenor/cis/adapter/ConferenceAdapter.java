/*
 * Builds one row per conference registration, with name, dates, location, attendee name and
 * registration id, plus visa and modify buttons. The visa button appears only for a registration
 * without a visa, with the one accepted visa status, and only while today lies strictly inside the
 * registration window. The modify button is hidden once today is past the conference end. Both
 * buttons start an activity with the conference id and attend id as extras. Every date rule goes
 * through isDateOneBigger, and each call inflates a new row and ignores convertView.
 */
package com.calnenor.cis.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.activity.AttendinfoEditActivity;
import com.calnenor.cis.activity.VisainfoActivity;
import com.calnenor.cis.bean.Attendinfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ConferenceAdapter extends BaseAdapter {

	TextView name;
	TextView time;
	TextView location;
	TextView attendperson;
	TextView attendenceid;
	TextView address;

	LinearLayout visa_btn;
	LinearLayout pay_btn;
	LinearLayout modify_btn;
	ArrayList<Attendinfo> list;
	Context context;

	public ConferenceAdapter(Context context, ArrayList<Attendinfo> list) {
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
	public View getView(final int index, View convertView, ViewGroup parent) {
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.conferencelist_item,
				null);

		name = (TextView) rl.findViewById(R.id.conferencelist_name);
		time = (TextView) rl.findViewById(R.id.conferencelist_date);
		location = (TextView) rl.findViewById(R.id.conferencelist_location);
		attendperson = (TextView) rl.findViewById(R.id.conferencelist_people);
		attendenceid = (TextView) rl.findViewById(R.id.conferencelist_id);
		visa_btn = (LinearLayout) rl.findViewById(R.id.visa_btn);
		modify_btn = (LinearLayout) rl.findViewById(R.id.modify_btn);

		String date = list.get(index).getConferenceStartDate() + list.get(index).getConferenceEndDate();
		attendenceid.setText(list.get(index).getAttendid());
		name.setText(list.get(index).getConferenceName() + " (" + list.get(index).getConferenceNickName() + ")");
		time.setText(date);
		location.setText(list.get(index).getOperateLocation());
		// Today is formatted with the same pattern isDateOneBigger parses, so the comparisons
		// below work on whole days.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String todayDate = format.format(new Date(System.currentTimeMillis()));// 当前日期

		// A null full name or the text "null" leaves the attendee field as the layout gives it.
		if ((list.get(index).getFullname() != null) && !list.get(index).getFullname().equals("null")) {
			attendperson.setText(list.get(index).getFullname());
		}

		// An existing visa, or any status other than the exact value checked, hides the visa
		// button whatever the dates.
		if (list.get(index).hasVisa() || !list.get(index).getVisaStatus().equals("正常")) {
			visa_btn.setVisibility(View.GONE);
		} else {
			// Both comparisons are strict, so on the registration start day or end day itself the
			// button stays hidden. A date that fails to parse also hides it.
			if (isDateOneBigger(todayDate, list.get(index).getRegisterStartDate())
					&& isDateOneBigger(list.get(index).getRegisterEndDate(), todayDate)) {
				visa_btn.setVisibility(View.VISIBLE);
				visa_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the entry at click time, through the index captured when the row
						// was built.
						String attendId = list.get(index).getAttendid();
						String conferenceId = list.get(index).getId();
						Intent i = new Intent(context, VisainfoActivity.class);
						i.putExtra("conferenceId", conferenceId);
						i.putExtra("attendId", attendId);
						context.startActivity(i);
					}
				});
			} else {
				visa_btn.setVisibility(View.GONE);
			}
		}
		modify_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String attendId = list.get(index).getAttendid();
				String conferenceId = list.get(index).getId();
				Intent i = new Intent(context, AttendinfoEditActivity.class);
				i.putExtra("conferenceId", conferenceId);
				i.putExtra("attendId", attendId);
				context.startActivity(i);
			}
		});
		// This only ever hides the button; otherwise it keeps the visibility of the newly inflated
		// layout. It hides from the day after the end onward, and parse ignores any text after the
		// date part.
		if (isDateOneBigger(todayDate, list.get(index).getConferenceEndTime())) {
			modify_btn.setVisibility(View.GONE);
		}
		return rl;
	}

	/**
	 * True only when dateA is strictly later than dateB in "yyyy-MM-dd"; equal dates give false. A
	 * parse failure, such as an empty date, is printed and gives false.
	 */
	public static boolean isDateOneBigger(String dateA, String dateB) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt1 = null;
		Date dt2 = null;
		try {
			dt1 = sdf.parse(dateA);
			dt2 = sdf.parse(dateB);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		// Both dates parse to midnight in the default time zone, so comparing milliseconds
		// compares whole days.
		if (dt1.getTime() > dt2.getTime()) {
			return true;
		} else if (dt1.getTime() < dt2.getTime()) {
			return false;
		} else {
			return false;
		}
	}
}
