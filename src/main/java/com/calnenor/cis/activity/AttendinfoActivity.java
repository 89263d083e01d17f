/*
 * Shows the conferences the stored user is registered for, and opens a conference's detail screen
 * when a row is tapped. init starts ProfileAttendThread, which requests the attendance data for
 * the uid and the UI language and sends the JSON to LoadHandler on the main thread. prase then
 * builds one entry per record in each of two lists: attendlist feeds the adapter and
 * conferencelist feeds the click handler, so both lists share positions.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.ConferenceAdapter;
import com.calnenor.cis.bean.Attendinfo;
import com.calnenor.cis.bean.Conference;
import com.calnenor.cis.service.ProfileService;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendinfoActivity extends Activity{
	
	/**
	 * Holds the per-registration records shown in the list; index i here matches index i of
	 * conferencelist.
	 */
	ArrayList<Attendinfo> attendlist;
	ArrayList<Conference> conferencelist;
	ListView attendlistview;
	RelativeLayout leftbtn = null;
	ConferenceAdapter conferenceAdapter;
	
	 /**
	  * Bound to the main thread because the activity is constructed there, so prase can show
	  * toasts and set the adapter.
	  */
	 LoadHandler handler = new LoadHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendinfo);

		// init also starts the background load; rows appear only after the load message has been
		// handled.
		init();
		
		leftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		attendlistview.setOnItemClickListener(new ListItemListener());
	}

	private class ListItemListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(AttendinfoActivity.this, ConferencedetailActivity.class);
			// The position indexes conferencelist, which prase fills in the same order as the
			// adapter's attendlist.
			intent.putExtra("conference", conferencelist.get(position));
			startActivity(intent);
		}
	}

	private void init() {

		leftbtn = (RelativeLayout) findViewById(R.id.attendinfo_leftbtn);
		attendlistview = (ListView) findViewById(R.id.attendinfo_list);
		attendlist = new ArrayList<Attendinfo>();
		conferencelist = new ArrayList<Conference>();
		
		Thread thread = new ProfileAttendThread();
		thread.start();
	}

	public class ProfileAttendThread extends Thread {

		@Override
		public void run() {
			super.run();
			
			String uid = getuseruidshared();
			// The language code sent with the request follows isZh: "zh" for a Chinese locale,
			// "en" otherwise.
			String language = isZh() ? "zh" : "en";
			String result = ProfileService.getProfileAttendInfo(uid, language);
			
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		
		}
	}

	private String getuseruidshared() {
		
		// An empty string comes back when no uid has been stored.
		return getSharedPreferences("person", MODE_PRIVATE).getString("uid", "");
	}
	
	private boolean isZh() {
    	Locale locale = getResources().getConfiguration().locale;
    	String language = locale.getLanguage();
    	if (language.endsWith("zh"))
    	return true;
    	else
    	return false;
    }
	
	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			 if (msg.what == 0) {
				 // prase must run first so that the adapter is built over a filled attendlist.
				 prase((String) msg.obj);
				 conferenceAdapter = new ConferenceAdapter(AttendinfoActivity.this, attendlist);
				 attendlistview.setAdapter(conferenceAdapter);
	         }
		}
	}

	public boolean prase(String json) {
		
		try {
			JSONObject jso = new JSONObject(json);
			String code = jso.getString("code");
			String msg = jso.getString("msg");
			// Success is a "code" of "1". Other codes show the server's "msg" as a toast, and an
			// empty or missing "data" array shows the no-attendance message.
			if (code.equals("1") || code == "1") {
				JSONArray jsa = jso.optJSONArray("data");
				if (jsa != null && jsa.length() > 0) {
					for (int i = 0; i < jsa.length(); i++) {
						JSONObject jobj = jsa.optJSONObject(i);
						
						String id = jobj.optString("id");
						String conferenceId = jobj.optString("conferenceId");
						String conferenceName = jobj.optString("conferenceName");
						String conferenceOperateLocation = jobj.optString("conferenceOperateLocation");
						String conferenceAddress = jobj.optString("conferenceAddress");
						String conferenceStartDate = jobj.optString("conferenceStartDate");
						String conferenceEndDate = jobj.optString("conferenceEndDate");
						String fullname = jobj.optString("fullName");
						Boolean hasVisa = jobj.optBoolean("hasVisa");
						Boolean hasPaid = jobj.optBoolean("hasPaid");
						String conferenceNickName = jobj.optString("conferenceNickName");
						Boolean visaRequired = jobj.optBoolean("visaRequired");
						String registerStartDate = jobj.optString("registerStartDate");
						String registerEndDate = jobj.optString("registerEndDate");
						String conferenceEndTime = jobj.optString("conferenceEndTime");
						// Unlike the optX reads above, getString throws when "visaStatus" is
						// absent, which ends the loop through the catch block. Records added
						// before that point are kept.
						String visaStatus = jobj.getString("visaStatus");
						Attendinfo model = new Attendinfo();
						// The record's id field takes the conference id, while the registration's
						// own id goes to attendid.
						model.setId(conferenceId);
						model.setConferenceName(conferenceName);
						model.setOperateLocation(conferenceOperateLocation);
						model.setConferenceAddress(conferenceAddress);
						model.setConferenceStartDate(conferenceStartDate);
						model.setConferenceEndDate(conferenceEndDate);
						model.setAttendid(id);
						model.setFullname(fullname);
						model.setHasVisa(hasVisa);
						model.setHasPaid(hasPaid);
						model.setConferenceNickName(conferenceNickName);
						model.setVisaRequired(visaRequired);
						model.setConferenceEndTime(conferenceEndTime);
						model.setRegisterStartDate(registerStartDate);
						model.setRegisterEndDate(registerEndDate);
						model.setVisaStatus(visaStatus);
						
						attendlist.add(model);
						
						Conference conference = new Conference();
						conference.setId(conferenceId);
						conference.setConferenceName(conferenceName);
						conference.setConferenceStartDate(conferenceStartDate);
						conference.setConferenceEndDate(conferenceEndDate);
						conference.setOperateLocation(conferenceOperateLocation);
						conference.setConferenceAddress(conferenceAddress);
						conference.setRegisterStartDate(registerStartDate);
						conference.setRegisterEndDate(registerEndDate);
						conference.setNickName(conferenceNickName);
						
						conferencelist.add(conference);
					}
				} else {
					Toast.makeText(AttendinfoActivity.this, R.string.noAttandenceInfo, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AttendinfoActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns false on every path, whether or not any records were parsed.
		return false;
	}
}
