/*
 * Lists conferences as "name (nickname)" rows, each with a button that reports its row position to
 * a ManageListener. The same listener is set on every button and the position travels in the
 * button's tag. ManageListener.onClick reads that tag and hands it to the subclass's myOnClick.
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
import com.calnenor.cis.bean.Conference;

import java.util.ArrayList;

public class ManageAdapter extends BaseAdapter {

	ArrayList<Conference> list;
	Context context;
	TextView name;
	LinearLayout btn;

	public ManageAdapter(Context context, ArrayList<Conference> list,
			ManageListener mListener) {
		this.list = list;
		this.context = context;
		this.mListener = mListener;
	}

	private ManageListener mListener;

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
		// A fresh row is inflated on every call, so name and btn always refer to the row drawn
		// last.
		convertView = (RelativeLayout) minflater.inflate(
				R.layout.manage_list_item, null);
		name = (TextView) convertView.findViewById(R.id.manage_item_tv);
		btn = (LinearLayout) convertView.findViewById(R.id.manage_item_btn);

		String nameStr = list.get(position).getConferenceName() + " ("
				+ list.get(position).getNickName() + ")";
		name.setText(nameStr);

		// The tag is what lets one shared listener tell the rows' buttons apart.
		btn.setTag(position);
		btn.setOnClickListener(mListener);

		return convertView;
	}

	public abstract static class ManageListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag must be the Integer set in getView. A view without it fails here on the
			// unboxing cast.
			int position = (Integer) v.getTag();
			myOnClick(position, v);
		}

		public abstract void myOnClick(int position, View v);
	}

}
