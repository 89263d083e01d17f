/*
 * Shows one row per Conference with its name and nickname, its dates and its location. A new row
 * is inflated on each getView call, and the name, time and location fields are overwritten with
 * that row's views.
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
import com.calnenor.cis.bean.Conference;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
	ArrayList<Conference> list;
	Context context;
	TextView name, time, location;

	public HomeAdapter(Context context, ArrayList<Conference> list) {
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
		LayoutInflater minflater = LayoutInflater.from(context);
		convertView = (RelativeLayout) minflater.inflate(
				R.layout.mainlist_item, null);
		name = (TextView) convertView.findViewById(R.id.main_conference);
		time = (TextView) convertView.findViewById(R.id.main_date);
		location = (TextView) convertView.findViewById(R.id.main_location);
		// Name and nickname become "Name (Nick)". A null nickname shows as the text "null" inside
		// the brackets, by Java string concatenation.
		String nameStr = list.get(position).getConferenceName() + " ("
				+ list.get(position).getNickName() + ")";
		name.setText(nameStr);
		// Start and end dates are joined with nothing between them, so "A" and "B" read "AB".
		time.setText(list.get(position).getConferenceStartDate()
				+ list.get(position).getConferenceEndDate());
		location.setText(list.get(position).getOperateLocation());
		return convertView;
	}

}
