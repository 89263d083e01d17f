/*
 * Feeds a list widget with attendee rows that show the full name and, on the first row of each
 * letter group, a letter header. Row views are reused through a ViewHolder kept in the view's tag.
 * getView asks getSectionForPosition for the row's letter code, then asks getPositionForSection
 * for the first row with that code, and shows the header only when the two positions match.
 * updateListView swaps in a new list and triggers a redraw.
 */
package com.calnenor.cis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Attendee;

import java.util.List;

public class AttendeeAdapter extends BaseAdapter implements SectionIndexer {

	private List<Attendee> list = null;
	private Context context;

	public AttendeeAdapter(Context context, List<Attendee> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, and notifyDataSetChanged makes the widget
	 * call getView again.
	 */
	public void updateListView(List<Attendee> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		final ViewHolder holder;

		Attendee mContent = list.get(position);
		int section = getSectionForPosition(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.attend_person_item, null);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.attendPerson_tvLetter);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.attendPerson_tvTitle);
			convertView.setTag(holder);
		} else {
			// A reused view already holds its looked-up TextViews, so findViewById is skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		// the letter header is shown only on the first item of its section
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			if ("#".equals(mContent.getNid())) {
				holder.tvLetter.setText("#");
			} else {
				holder.tvLetter.setText(String.valueOf(mContent.getNid().charAt(0)).toUpperCase());
			}
		} else {
			// Set explicitly because a reused view may still show the header from an earlier row.
			holder.tvLetter.setVisibility(View.GONE);
		}

		holder.tvTitle.setText(mContent.getFullName());

		return convertView;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the int code of the nid's uppercased first character, so a nid starting
		// with 's' gives 'S', which is 83.
		return String.valueOf(list.get(position).getNid().charAt(0)).toUpperCase().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top, run for each row drawn. Rows sharing a letter must sit
		// together, because only the first match gets a header. -1 means no row has that code.
		for (int i = 0; i < getCount(); i++) {
			int cha = String.valueOf(list.get(i).getNid()).toUpperCase().charAt(0);
			if (cha == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
