/*
 * Builds selectable country rows for a picker list and inflates a fresh row on every call. Each
 * row shows the country name, left blank when it is null or the text "null", and three markers.
 * The has-child marker comes from getHaschild, the choose marker from getIsChose and the tick
 * marker from getIsTick. Each marker is set to VISIBLE or INVISIBLE on every call.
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
import com.calnenor.cis.bean.Country;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {

	TextView spinnerChoose;
	TextView spinnerName;
	TextView spinnerHaschild;
	TextView spinnerTick;
	RelativeLayout spinner_rl;

	ArrayList<Country> list;
	Context context;

	public CountryAdapter(Context context, ArrayList<Country> list) {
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
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.country_item,
				null);

		spinnerName = (TextView) rl.findViewById(R.id.country_name);
		spinnerChoose = (TextView) rl.findViewById(R.id.country_choose);
		spinner_rl = (RelativeLayout) rl.findViewById(R.id.country_rl);
		spinnerHaschild = (TextView) rl.findViewById(R.id.country_haschild);
		spinnerTick = (TextView) rl.findViewById(R.id.country_tick);
		// The text "null" is treated like a missing name.
		if ((list.get(position).getName() == null) || list.get(position).getName().equals("null")) {
			spinnerName.setText("");
		} else {
			spinnerName.setText(list.get(position).getName());
		}
		// INVISIBLE rather than GONE keeps each marker's space in the layout even when its flag is
		// false.
		if (list.get(position).getHaschild()) {
			spinnerHaschild.setVisibility(View.VISIBLE);
		} else {
			spinnerHaschild.setVisibility(View.INVISIBLE);
		}
		if (list.get(position).getIsChose()) {
			spinnerChoose.setVisibility(View.VISIBLE);
		} else {
			spinnerChoose.setVisibility(View.INVISIBLE);
		}
		if (list.get(position).getIsTick()) {
			spinnerTick.setVisibility(View.VISIBLE);
		} else {
			spinnerTick.setVisibility(View.INVISIBLE);
		}
		return rl;
	}

}
