/*
 * Builds selectable city rows for a picker list and inflates a fresh row on every call. Each row
 * shows the city name, left blank when the name is null or the text "null". It also shows a choose
 * marker and a tick marker, driven by the entry's isChose and isTick flags.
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
import com.calnenor.cis.bean.City;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {

	TextView spinnerChoose;
	TextView spinnerName;
	TextView spinnerTick;
	RelativeLayout spinner_rl;

	ArrayList<City> list;
	Context context;

	public CityAdapter(Context context, ArrayList<City> list) {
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
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.city_item,
				null);

		spinnerName = (TextView) rl.findViewById(R.id.city_name);
		spinnerChoose = (TextView) rl.findViewById(R.id.city_choose);
		spinner_rl = (RelativeLayout) rl.findViewById(R.id.city_rl);
		spinnerTick = (TextView) rl.findViewById(R.id.city_tick);
		// The text "null" is treated like a missing name.
		if ((list.get(position).getName() == null) || list.get(position).getName().equals("null")) {
			spinnerName.setText("");
		} else {
			spinnerName.setText(list.get(position).getName());
		}
		if (list.get(position).getIsChose()) {
			spinnerChoose.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space in the layout.
			spinnerChoose.setVisibility(View.INVISIBLE);
		}
		if (list.get(position).getIsTick()) {
			spinnerTick.setVisibility(View.VISIBLE);
		} else {
			// Both markers are set in both branches on every call.
			spinnerTick.setVisibility(View.INVISIBLE);
		}
		return rl;
	}

}
