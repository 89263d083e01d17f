/*
 * Shows the list of conferences fetched from HomeService in the language of the device locale, and
 * opens a detail screen when a row is tapped. Once the host activity exists, init looks up the
 * views and calls refreshToLoad. refreshToLoad swaps in a fresh empty list and adapter, shows the
 * host's progress indicator and starts a background fetch. The fetch posts the raw JSON to
 * LoadHandler, which parses it into the list the adapter was built with, hides the indicator and
 * tells the adapter to redraw. The host must be MainActivity.
 */
package com.calnenor.cis.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.cis.MainActivity;
import com.calnenor.cis.R;
import com.calnenor.cis.activity.ConferencedetailActivity;
import com.calnenor.cis.adapter.HomeAdapter;
import com.calnenor.cis.bean.Conference;
import com.calnenor.cis.service.HomeService;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceFragment extends Fragment{

	ListView main_list;
	HomeAdapter adapter;//会议listview adapter
	ArrayList<Conference> conferencelist;//会议listview data list
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
	 * handleMessage runs on that thread, not on the fetch thread.
	 */
	LoadHandler handler = new LoadHandler();
	private MainActivity mainActivity;
	TextView sys_logo;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Throws ClassCastException if the host is not MainActivity. refreshToLoad calls
		// showProgress through this field, so the field must be set before init runs.
		mainActivity = (MainActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_conferencelist, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// init must run before the listener is set, because init assigns main_list. getView is
		// usable here because onCreateView has already returned.
		super.onActivityCreated(savedInstanceState);
		
		// 初始化
		init();
		// 添加页面listitem监听
		main_list.setOnItemClickListener(new ListItemListener());
	}
	
	/**
	 * Reads uid from the private "person" preferences and returns an empty string when none is
	 * stored.
	 */
	private String getuseruidshared() {
		return getActivity().getSharedPreferences("person", Context.MODE_PRIVATE).getString("uid", "");
	}

	private void init(){
		main_list = (ListView) getView().findViewById(R.id.main_list);
		conferencelist = new ArrayList<Conference>();		
		sys_logo = (TextView)this.getView().findViewById(R.id.sys_logo);		
		refreshToLoad();
	}
	/**
	 * 刷新
	 */
	public void refreshToLoad() {		
		// Each refresh creates a new list and adapter, dropping earlier rows, so a second refresh
		// does not duplicate entries.
		conferencelist = new ArrayList<Conference> ();
		adapter = new HomeAdapter(getActivity(),conferencelist);
		main_list.setAdapter(adapter);
		
		// Chooses the Chinese or English logo with the same locale test that picks the data
		// endpoint.
		if(isZh()){
			sys_logo.setBackgroundResource(R.drawable.login_logo2);
		}else{
			sys_logo.setBackgroundResource(R.drawable.enlogo);
		}
		// 进度条
		mainActivity.showProgress();
		// getHomeListsThread is passed as a Runnable to a new Thread, so only its run method is
		// used.
		new Thread(new getHomeListsThread()).start();
	}

	public class getHomeListsThread extends Thread {
		@Override
		public void run() {

			String jsonResult = "";
			// The endpoint is chosen from the locale at the moment the thread runs, not when the
			// refresh was requested.
			if(isZh()){
				jsonResult = HomeService.getConferenceData();			
			}else{
				jsonResult = HomeService.getConferenceDataEn();			
			}
			Message message = new Message();
			// LoadHandler acts only on what 0.
			message.what = 0;
			message.obj = jsonResult;
			handler.sendMessage(message);
		}
	}

	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {				
					// 解析json
					parseConferenceMain((String) msg.obj);
					// Progress is also dismissed when parsing meets a JSONException, because
					// parseConferenceMain catches it.
					mainActivity.dismissProgress();
					adapter.notifyDataSetChanged();				
			}
		}
	}

	/**
	 * Appends one Conference per element of the "data" array to conferencelist, copying nine
	 * string keys. optString gives an empty string for a missing key. A missing or empty array
	 * adds nothing, and malformed JSON is caught and printed, leaving the list unchanged. Each
	 * element must be a JSON object, since optJSONObject returns null otherwise. The method
	 * returns false in every case.
	 */
	public boolean parseConferenceMain(String jsonresult) {
		try {

			JSONObject dataJson = new JSONObject(jsonresult);

			JSONArray conferenceArray = dataJson.optJSONArray("data");

			if (conferenceArray != null && conferenceArray.length() > 0) {

				for (int i = 0; i < conferenceArray.length(); i++) {					
					Conference conference = new Conference();

					JSONObject object = conferenceArray.optJSONObject(i);
					String id = object.optString("id");
					String conferenceName = object.optString("conferenceName");
					String conferenceStartDate = object.optString("conferenceStartDate");
					String conferenceEndDate = object.optString("conferenceEndDate");				
					String operateLocation = object.optString("operateLocation");
					String conferenceAddress= object.optString("conferenceAddress");				
					String registerStartDate = object.optString("registerStartDate");
					String registerEndDate = object.optString("registerEndDate");	
					String conferenceNickName = object.optString("conferenceNickName");
					
					conference.setId(id);
					conference.setConferenceName(conferenceName);
					conference.setConferenceStartDate(conferenceStartDate);
					conference.setConferenceEndDate(conferenceEndDate);
					conference.setOperateLocation(operateLocation);
					conference.setConferenceAddress(conferenceAddress);
					conference.setRegisterStartDate(registerStartDate);
					conference.setRegisterEndDate(registerEndDate);
					conference.setNickName(conferenceNickName);

					conferencelist.add(conference);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 监听listview item
	 * 
	 *
	 */
	private class ListItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// 打开会议详情
			Intent intent = new Intent(getActivity(),
					ConferencedetailActivity.class);
			// The tapped Conference is looked up by position in conferencelist and sent under the
			// key "conference".
			intent.putExtra("conference", conferencelist.get(position));
			startActivity(intent);
			
		}
	}
	
	
	/**
	 * This override and the lifecycle overrides after it only delegate to the superclass.
	 */
	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}
	
	/**
	 * Locale.getLanguage gives a lowercase code: for "zh" endsWith("zh") is true, and for "en" it
	 * is false, which selects the English branch.
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
}
