/*
 * Shows a strip of days, one label per Day, and marks the item whose position equals selectIndex
 * as selected. Rows are reused through convertView with a ViewHolder in the tag, so only the first
 * use of a view inflates and looks up its label.
 */
package com.calnenor.cis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Day;

import java.util.ArrayList;
import java.util.List;

public class HorizhontalListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	List<Day> list;

	public HorizhontalListViewAdapter(Context context, ArrayList<Day> list) {
		this.mContext = context;
		this.list = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself, not the Day at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
			holder.day = (TextView) convertView.findViewById(R.id.horizontal_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches are needed: a recycled view may still be selected from the item it showed
		// before.
		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		// The label is the row's day from the list.
		holder.day.setText(list.get(position).getDate());
		return convertView;
	}

	private static class ViewHolder {
		private TextView week,day;
	}

	/**
	 * -1 matches no position, so nothing is selected until setSelectIndex is called.
	 */
	private int selectIndex = -1;

	/**
	 * Only stores the index. The selected state appears once getView runs again, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;

	}
}
