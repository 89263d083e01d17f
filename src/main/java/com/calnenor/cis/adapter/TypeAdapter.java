/*
 * Lists ReportType names, one text line per row. getView reuses a passed-in row by reading its
 * ViewHolder from the tag and inflates a new one only when given none.
 */
package com.calnenor.cis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.ReportType;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {
	ArrayList<ReportType> list;
	Context context;

	public TypeAdapter(Context context, ArrayList<ReportType> list) {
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
		ViewHolder holder;
		// Only this path inflates and calls findViewById; later calls with this row take the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.type_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on both paths, so a reused row always shows the current item's name.
		holder.name.setText(list.get(position).getName());

		return convertView;
	}
	private class ViewHolder {
		TextView name;

	}



}
