/*
 * Draws State choices, each row holding a name plus three markers, for has-children, chosen and
 * ticked, driven by the matching booleans on the State. getView inflates a new row on every call
 * and sets every marker either way, so nothing carries over between rows.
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
import com.calnenor.cis.bean.State;

import java.util.ArrayList;

public class StateAdapter extends BaseAdapter {
	ArrayList<State> list;
	Context context;
	/**
	 * These fields hold the views of the last row built and are overwritten on each getView call.
	 */
	TextView spinnerName;
	TextView spinnerChoose;
	TextView spinnerHaschild;
	TextView spinnerTick;
	RelativeLayout spinner_rl;
	
	public StateAdapter(Context context, ArrayList<State> list) {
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
		contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.state_item, null);
		spinnerName =(TextView) contentView.findViewById(R.id.state_name);
		spinnerChoose =(TextView) contentView.findViewById(R.id.state_choose);
		spinner_rl =(RelativeLayout) contentView.findViewById(R.id.state_rl);
		spinnerHaschild =(TextView) contentView.findViewById(R.id.state_haschild);
		spinnerTick=(TextView)contentView.findViewById(R.id.state_tick);
		
		// A null name or the literal text "null" is shown as blank.
		if(list.get(position).getName()==null||list.get(position).getName().equals("null")){
			spinnerName.setText("");
		}else{
			spinnerName.setText(list.get(position).getName());
		}
		if(list.get(position).getHaschild()){
			spinnerHaschild.setVisibility(View.VISIBLE);
		}else{
			// Hidden markers use INVISIBLE, not GONE, so they keep their space and the row layout
			// stays the same whatever the flags.
			spinnerHaschild.setVisibility(View.INVISIBLE);
		}
		if(list.get(position).getIsChose()){
			spinnerChoose.setVisibility(View.VISIBLE);
		}else{
			spinnerChoose.setVisibility(View.INVISIBLE);
		}
		if(list.get(position).getIsTick()){
			spinnerTick.setVisibility(View.VISIBLE);
		}else{
			spinnerTick.setVisibility(View.INVISIBLE);
		}
			
		return contentView;
	}

}
