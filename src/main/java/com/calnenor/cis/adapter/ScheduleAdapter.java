/*
 * Shows Schedule entries as rows of name, start date and place. getView inflates a new row on
 * every call and fills it from the list at that position; the list is the caller's own, so its
 * changes show on the next redraw.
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
import com.calnenor.cis.bean.Schedule;

import java.util.ArrayList;

public class ScheduleAdapter extends BaseAdapter {
	
	ArrayList<Schedule> list;
	Context context;
	/**
	 * These fields are overwritten on each getView call and refer only to the last row built.
	 */
	TextView scheduleName;//论坛名称
	TextView startTime; //时间
	TextView schedulePlace; //地点
	
	public ScheduleAdapter(Context context, ArrayList<Schedule> list) {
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
	public View getView(int position, View contentView, ViewGroup parent) {
		contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.schedulelist_item, null);
		
		scheduleName =(TextView) contentView.findViewById(R.id.main_name);
		startTime =(TextView) contentView.findViewById(R.id.main_date);
		schedulePlace =(TextView) contentView.findViewById(R.id.main_place);
		
		scheduleName.setText(list.get(position).getScheduleName());
		startTime.setText(list.get(position).getStartDate());
		// The place line is the localized location label, a space, then the place, e.g. label L
		// and place P give "L P".
		schedulePlace.setText(context.getString(R.string.location)+" "+list.get(position).getSchedulePlace());
				
		return contentView;
	}

}
