/*
 * Lists the concurrent events a conference offers to one identity. onCreate binds an EventAdapter
 * to the empty eventlist and starts EventThread. The thread fetches the events and posts the reply
 * as message 0. LoadHandler then, on the main thread, parses the reply into eventlist, refreshes
 * the adapter and swaps the list for the empty notice when no events came back.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.EventAdapter;
import com.calnenor.cis.bean.Event;
import com.calnenor.cis.service.UtilityService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The concurrent events of a conference for one attendance identity and currency, opened from
 * the registration form. Extras: "conferenceId", "attendenceName" (the identity name) and the
 * boolean "currencytxt" (true unless the currency is "$").
 */
public class ConferenceEventActivity extends Activity {

	RelativeLayout leftbtn;
	ListView event_list;
	TextView event_empty;
	ArrayList<Event> eventlist = new ArrayList<Event>();
	EventAdapter adapter;
	/**
	 * Built during construction on the main thread, so handleMessage may touch the views.
	 */
	LoadHandler handler = new LoadHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_event);
		leftbtn = (RelativeLayout) findViewById(R.id.conferenceEvent_leftbtn);
		event_list = (ListView) findViewById(R.id.conferenceEvent_list);
		event_empty = (TextView) findViewById(R.id.conferenceEvent_empty);
		adapter = new EventAdapter(this, eventlist);
		event_list.setAdapter(adapter);
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The list stays empty until the thread's message arrives.
		new Thread(new EventThread()).start();
	}

	public class EventThread extends Thread {
		@Override
		public void run() {
			super.run();
			Intent intent = getIntent();
			String identity = intent.getStringExtra("attendenceName");
			// A missing identity is sent as an empty string.
			if (identity == null) {
				identity = "";
			}
			// Spaces travel as "~", as the registration form sends the identity.
			String result = UtilityService.getEvents(intent.getStringExtra("conferenceId"),
					identity.replaceAll(" ", "~"), intent.getBooleanExtra("currencytxt", false));
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Other message codes are ignored.
			if (msg.what == 0) {
				praseEvents((String) msg.obj);
				adapter.notifyDataSetChanged();
				// Example: a reply with no entry whose hasEvent is "true" leaves eventlist empty,
				// so the notice shows and the list hides.
				event_empty.setVisibility(eventlist.size() == 0 ? View.VISIBLE : View.GONE);
				event_list.setVisibility(eventlist.size() == 0 ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * Adds the events that belong to the identity (hasEvent "true"), as the registration form
	 * shows them.
	 */
	public void praseEvents(String str) {
		// Appends without clearing; it runs once per screen, since only onCreate starts the
		// thread.
		try {
			JSONObject jsObj = new JSONObject(str);
			JSONArray data = jsObj.optJSONArray("data");
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject object = data.optJSONObject(i);
					// Null entries, and entries whose hasEvent is anything but the exact string
					// "true", are skipped.
					if (object == null || !object.optString("hasEvent").equals("true")) {
						continue;
					}
					Event event = new Event();
					event.setId(object.optString("id"));
					event.setEventName(object.optString("eventName"));
					event.setEventTime(object.optString("eventTime"));
					event.setEventPlace(object.optString("eventPlace"));
					event.setContact(object.optString("contact"));
					event.setFee(object.optString("fee"));
					eventlist.add(event);
				}
			}
		} catch (JSONException e) {
			// A reply that is not JSON is logged, and the list stays as it was.
			e.printStackTrace();
		}
	}
}
