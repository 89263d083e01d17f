/*
 * Loads the states of a country on a background thread and shows them in a list. Entries with
 * children open the city screen, and a leaf entry is ticked and then submitted. StateThread posts
 * the fetched JSON to LoadHandler with what 1, which fills spinnerList and rebuilds the adapter.
 * SubmitThread posts the server reply with what 2, and a code of "1" closes this screen and the
 * country screen through its static instance. choseStateName is shared by the click listener, the
 * parser, which marks the matching entry as chosen, and the submit thread.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.StateAdapter;
import com.calnenor.cis.bean.State;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.service.UtilityService;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendinfoStateEditActivity extends Activity{
	
	/**
	 * Both come from the launching intent and are passed unchanged to the city screen; country
	 * also selects which states are fetched and is sent again on submit.
	 */
	String city, country;
	
	ListView spinnerListView; // 下拉专用
	
	TextView center;
	RelativeLayout leftbtn, rightbtn;
	TextView submitbtn;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views even though the worker threads send the messages.
	 */
	LoadHandler handler = new LoadHandler();
	
	String title = "";
	/**
	 * choseStateName starts as the intent's state so the parser can mark that entry as chosen;
	 * list clicks overwrite it, and the submit thread sends it.
	 */
	String state, choseStateName, attendId;
	ArrayList<State> spinnerList = new ArrayList<State>();// 下拉列表
	
	/**
	 * Holds the most recently created instance. It is assigned at the end of onCreate and
	 * cleared in onDestroy.
	 */
	public static AttendinfoStateEditActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendinfostateedit);
		init();
		rightbtn.setOnClickListener(new TitleListener());
		// The submit button stays hidden until a leaf entry is ticked in ListItemListener.
		rightbtn.setVisibility(View.GONE);
		leftbtn.setOnClickListener(new TitleListener());
		spinnerListView.setOnItemClickListener(new ListItemListener());
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only when it still points here, so a newer instance's reference survives an
		// older instance being destroyed.
		if (instance == this) instance = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void init() {
		leftbtn = (RelativeLayout) findViewById(R.id.attendinfostate_leftbtn);
		rightbtn = (RelativeLayout) findViewById(R.id.attendinfostate_rightbtn);
		center = (TextView) findViewById(R.id.attendinfostate_center);
		spinnerListView = (ListView) findViewById(R.id.attendinfostate_list);
		submitbtn = (TextView) findViewById(R.id.attendinfostate_submitbtn);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		
		country = intent.getStringExtra("country");
		state = intent.getStringExtra("state");
		city = intent.getStringExtra("city");
		attendId = intent.getStringExtra("attendId"); // 当前展会ID
		choseStateName = state;
		
		// Drops every colon from the label, e.g. "State:" becomes "State".
		center.setText(getResources().getString(R.string.state).replaceAll(":", ""));
		
		// StateThread is used only as a Runnable here; its run executes on the new thread, so the
		// fetch stays off the main thread.
		new Thread(new StateThread()).start();
	}
	
	public class TitleListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.attendinfostate_leftbtn:// 按钮
					setResult(RESULT_OK);
					finish();
					break;
				case R.id.attendinfostate_rightbtn:// 按钮
					new Thread(new SubmitThread()).start();
					break;

			}
		}
	}
	
	private class ListItemListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Entries with children clear every tick and hand off to the city screen; leaf entries
			// get the tick and make submit available.
			if(spinnerList.get(position).getHaschild()){
				for (int i = 0; i < spinnerList.size(); i++) {
					spinnerList.get(i).setIsTick(false);
				}
				choseStateName = spinnerList.get(position).getName();
				refreshAdapt(position);
				Intent in = new Intent(AttendinfoStateEditActivity.this, AttendinfoCityEditActivity.class);
				in.putExtra("country", country);
				in.putExtra("state", choseStateName);
				in.putExtra("city", city);
				in.putExtra("title", title);
				in.putExtra("attendId", attendId);
				startActivity(in);
				// Hidden because the final choice is now made on the city screen.
				rightbtn.setVisibility(View.GONE);
			}else{
				for (int i = 0; i < spinnerList.size(); i++) {
					spinnerList.get(i).setIsTick(false);
				}
				spinnerList.get(position).setIsTick(true);
				choseStateName = spinnerList.get(position).getName();
				refreshAdapt(position);
				rightbtn.setVisibility(View.VISIBLE);
			}
			
		}
	}
	

	/**
	 * 退出此页面时处理事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * handle处理消息
	 */
	public class LoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// The parser appends to spinnerList, and refreshAdapt(0) shows it from the
					// top; a second load would add the entries again.
					praseState((String) msg.obj);
					refreshAdapt(0);
					break;
				case 2:
					refreshActicity((String) msg.obj);
					break;

			}
		}
	}
	
	/**
	 * 刷新activity
	 * 
	 * @param jsonString
	 * @return
	 */
	public boolean refreshActicity(String jsonString) {
		try {
			JSONObject reply = new JSONObject(jsonString);
			String code = reply.optString("code");
			String msg = reply.optString("msg");
			// Code "1" means the update was accepted; the country screen is closed too so the user
			// returns past the whole selection chain.
			if (code.equals("1")) {
				this.finish();
				if (AttendinfoCountryEditActivity.instance != null) AttendinfoCountryEditActivity.instance.finish();
			} else {
				// On any other code the server's msg is shown and this screen stays open. A JSON
				// parse error shows the connection error.
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	
	/**
	 * 解析地区
	 * 
	 * @param jsonString
	 * @return
	 */
	public boolean praseState(String jsonString) {
		try {
			JSONObject reply = new JSONObject(jsonString);
			JSONArray jsonArray = reply.optJSONArray("data");
			// A missing or empty data array leaves the list as it was; if parsing throws, entries
			// already added are kept and the error is only logged.
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int a = 0; a < jsonArray.length(); a++) {
					JSONObject jb = jsonArray.optJSONObject(a);
					String id = jb.optString("id");
					String name = jb.optString("name");
					String haschild = jb.optString("haschild");
					State state = new State();
					state.setId(id);
					state.setName(name);
					// Only the exact string "True" marks an entry as having children; "true" or a
					// missing value counts as a leaf.
					if(haschild.equals("True")){
						state.setHaschild(true);
					}else{
						state.setHaschild(false);
					}
					// The match is by display name, not by id.
					if(name.equals(choseStateName)){
						state.setIsChose(true);
					}else{
						state.setIsChose(false);
					}
					state.setIsTick(false);
					spinnerList.add(state);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 刷新listView，选中item后刷新
	 */
	private void refreshAdapt(int position) {
		// A new adapter is built on each call, so tick changes made to the State objects show up
		// after this call.
		StateAdapter stateAdapter = new StateAdapter(
				AttendinfoStateEditActivity.this, spinnerList);
		spinnerListView.setAdapter(stateAdapter);
		spinnerListView.setSelection(position);
	}
	
	/**
	 * 是否使用中文
	 * 
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Compares the language code of the current locale, so "zh" matches whatever its region
		// is.
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
	
	/**
	 * 线程加载省
	 * 
	 */
	public class StateThread extends Thread {
		public void run() {
			super.run();
			String jsonString = UtilityService.getState(isZh(), country);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = jsonString;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 线程修改国家信息
	 * 
	 */
	public class SubmitThread extends Thread {
		public void run() {
			super.run();
			SharedPreferences spf = getSharedPreferences("person",
					MODE_PRIVATE);
			String username = spf.getString("username", "");
			String ip = StringsUtil.getIPAddress(getBaseContext());
			String value = choseStateName;
			// The field name sent is "country", together with the country and the chosen state
			// name as the value.
			String jsonString = ProfileService.modifyAttendenceCountry(attendId, "country", country, value, "", username, ip);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = jsonString;
			handler.sendMessage(msg);
		}
	}

}
