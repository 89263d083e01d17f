/*
 * Fills event rows with id, name, time, place, contact and fee from a list of Event objects. Each
 * getView call inflates a new row, so the view fields hold only the row drawn last. The contact
 * section starts visible every time and is hidden only for events without a usable contact.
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
import com.calnenor.cis.bean.Event;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {
	ArrayList<Event> list;
	Context context;
	TextView eventId_tv,eventName_tv,eventTime_tv,eventPlace_tv,eventContact_tv,eventFee_tv;
	RelativeLayout event_contact_rl;
	public EventAdapter(Context context, ArrayList<Event> list) {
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
		// convertView is always replaced by a fresh inflate. Hiding the contact section therefore
		// never carries over to another event's row.
		convertView = (LinearLayout) minflater.inflate(R.layout.eventlist_item, null);
		eventId_tv = (TextView) convertView
				.findViewById(R.id.event_item_id);
		eventName_tv = (TextView) convertView
				.findViewById(R.id.event_item_name);
		eventTime_tv = (TextView) convertView
				.findViewById(R.id.event_item_time);
		eventPlace_tv = (TextView) convertView
				.findViewById(R.id.event_item_place);
		eventContact_tv = (TextView) convertView
				.findViewById(R.id.event_item_contact);
		eventFee_tv = (TextView) convertView
				.findViewById(R.id.event_item_fee);
		event_contact_rl = (RelativeLayout) convertView.findViewById(R.id.event_item_contact_rl);
		
		eventId_tv.setText(list.get(position).getId());
		eventName_tv.setText(list.get(position).getEventName());
		eventTime_tv.setText(list.get(position).getEventTime());
		eventPlace_tv.setText(list.get(position).getEventPlace());
		// A contact that is null, empty or the literal text "null" hides the whole contact
		// section. The null test comes first, so equals is never called on null.
		if(list.get(position).getContact()==null||list.get(position).getContact().equals("")||list.get(position).getContact().equals("null")){
			event_contact_rl.setVisibility(View.GONE);
		}else{
			eventContact_tv.setText(list.get(position).getContact());
		}
		eventFee_tv.setText(list.get(position).getFee());
		
		return convertView;
	}

}
