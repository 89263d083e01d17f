/*
 * Draws SpinnerBean choices, each row holding a name and a marker shown only for the chosen entry.
 * getView inflates a new row on every call and sets both views from the list item at that
 * position.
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
import com.calnenor.cis.bean.SpinnerBean;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter {
	ArrayList<SpinnerBean> list;
	Context context;
	TextView spinnerName;
	TextView spinnerChoose;
	RelativeLayout spinner_rl;
	
	public SpinnerAdapter(Context context, ArrayList<SpinnerBean> list) {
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
		contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
		spinnerName =(TextView) contentView.findViewById(R.id.spinner_name);
		spinnerChoose =(TextView) contentView.findViewById(R.id.spinner_choose);
		spinner_rl =(RelativeLayout) contentView.findViewById(R.id.spinner_rl);
				
		// A null name or the literal text "null" is shown as blank.
		if(list.get(position).getName()==null||list.get(position).getName().equals("null")){
			spinnerName.setText("");
		}else{
			spinnerName.setText(list.get(position).getName());
		}
		if(list.get(position).getIsChose()){
			spinnerChoose.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
			// shift between chosen and unchosen entries.
			spinnerChoose.setVisibility(View.INVISIBLE);
		}
			
		return contentView;
	}

}
