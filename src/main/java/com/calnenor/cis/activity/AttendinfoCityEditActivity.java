/*
 * Lets the user pick a city within a given state for an attendance record, then saves it. Opening
 * the screen starts a background thread that fetches the state's cities, in Chinese or not
 * depending on the device locale. That thread posts the reply to a main-thread handler, which
 * parses it into the shared list and binds the list to the view. Tapping a row ticks it, stores
 * its name and reveals the submit button. Submitting sends the country, state and chosen city on
 * another background thread, and the handler passes the reply to refreshActicity.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.CityAdapter;
import com.calnenor.cis.bean.City;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.service.UtilityService;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendinfoCityEditActivity extends Activity {
	
	
	/**
	 * Created along with the activity, so it runs on the main thread and the worker threads'
	 * replies can touch views. Message 1 carries the city list reply and message 2 the save reply.
	 */
	LoadHandler handler = new LoadHandler();
	
	RelativeLayout leftbtn;
	RelativeLayout rightbtn;
	
	TextView center;
	TextView submitbtn;
	
	ListView spinnerListView;
	

	
	String title = "";
	
	/**
	 * Starts as the city extra, so the saved city is flagged when the list loads. Each row tap
	 * replaces it, and SubmitThread sends it.
	 */
	String choseCityName;
	/**
	 * Filled from the load reply and read by the adapter. Row taps change the tick flags of its
	 * items in place.
	 */
	ArrayList<City> spinnerList = new ArrayList<City>();
	String country;
	String state;
	String city;
	String attendId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendinfocityedit);
		init();
		rightbtn.setOnClickListener(new TitleListener());
		// Submit stays hidden until a row is tapped, so nothing can be saved before a choice is
		// made.
		rightbtn.setVisibility(View.GONE);
		leftbtn.setOnClickListener(new TitleListener());
		spinnerListView.setOnItemClickListener(new ListItemListener());
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	private void init(){
		leftbtn = (RelativeLayout) findViewById(R.id.attendinfocity_leftbtn);
		rightbtn = (RelativeLayout) findViewById(R.id.attendinfocity_rightbtn);
		center = (TextView) findViewById(R.id.attendinfocity_center);
		spinnerListView=(ListView)findViewById(R.id.attendinfocity_list);
		submitbtn = (TextView) findViewById(R.id.attendinfocity_submitbtn);
		
		
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		country = intent.getStringExtra("country");
		state = intent.getStringExtra("state");
		city = intent.getStringExtra("city");
		attendId = intent.getStringExtra("attendId");
		choseCityName = city;
		
		
		// The header uses the city string resource with every ':' removed, not the title extra.
		center.setText(this.getResources().getString(R.string.city).replaceAll(":",""));
		
		// CityThread is used only as a Runnable here. Its run executes on the new thread, and its
		// result comes back as message 1.
		new Thread(new CityThread()).start();

	}
	
	 //监听后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pressing back reports RESULT_OK, the same result as the left button.
			this.setResult(RESULT_OK,new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}

	
	public class SubmitThread extends Thread{
		

		@Override
		public void run() {
			super.run();
			
			// The username comes from the private "person" preferences and is empty if it was
			// never stored.
			SharedPreferences spf = getSharedPreferences("person", MODE_PRIVATE);
			String username = spf.getString("username", "");
			String ip = StringsUtil.getIPAddress(getBaseContext());
			String orgcity = choseCityName;
			// This is a blocking network call, which is why it runs on a worker thread. The
			// literal "country" is passed as the field kind, together with the incoming country
			// and state and the chosen city.
			String result = ProfileService.modifyAttendenceCountry(attendId,"country",country,state,orgcity,username,ip);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = result;
			handler.sendMessage(msg);
		}
		
	}
	
	public class LoadHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				String cityResult = (String)msg.obj;
				// Parsing appends rows to spinnerList, and then a fresh adapter is bound, scrolled
				// to the top. If the reply is not JSON, the list stays empty but is still bound.
				praseCity(cityResult);
				refreshAdapt(0);
				break;
			case 2:
				String countryResult = (String)msg.obj;
				refreshActicity(countryResult);
				break;
			}
		}
		
	}
	
/**
 * Code "1" means the save succeeded. Then this screen and the state and country pickers are all
 * closed through their static instance fields. Any other code shows the server message, and a
 * reply that is not JSON the connection error. The return value is always false.
 */
public boolean refreshActicity(String returnString){
		
		try {
			JSONObject json = new JSONObject(returnString);
			String code = json.optString("code");
			String msg = json.optString("msg");
			if(code.equals("1")){
				finish();
				if(AttendinfoStateEditActivity.instance!=null) AttendinfoStateEditActivity.instance.finish();
				if(AttendinfoCountryEditActivity.instance!=null) AttendinfoCountryEditActivity.instance.finish();
			}else{
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
		
		return false;
	}

	public class TitleListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) { // 返回键
			case R.id.attendinfocity_leftbtn:
				 setResult(RESULT_OK); 
				 finish();
				break;
			case R.id.attendinfocity_rightbtn:
				new Thread(new SubmitThread()).start();
				break;
			}
			
		}
		
	}
	
	public class CityThread extends Thread{

		@Override
		public void run() {
			super.run();	
			boolean isZh = isZh();
			// isZh picks the language of the names, and state limits the list to that state's
			// cities.
			String cityResult = UtilityService.getCity(isZh,state);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj= cityResult;
			handler.sendMessage(msg);
			
		}
		
	}
	
	public boolean praseCity(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONArray array = json.optJSONArray("data");
			// A missing or empty data array adds no rows.
			if(array != null && array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					String id = object.optString("id");
					String name = object.optString("name");
					City item = new City();
					item.setId(id);
					item.setName(name);
					// Only a row whose name exactly equals choseCityName is marked as the current
					// choice. Every tick starts cleared.
					if(name.equals(choseCityName)){
						item.setIsChose(true);
					}else{
						item.setIsChose(false);
					}
					item.setIsTick(false);
					spinnerList.add(item);
				}

			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Any language code ending in "zh" counts, so "zh" gives true and "en" gives false.
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
	
	/**
	 * Builds a new adapter over the same list on each call so that tick changes show. It then
	 * scrolls to preset, which is 0 after loading and the tapped row after a tap.
	 */
	private void refreshAdapt(int preset) {

		CityAdapter cityAdapter = new CityAdapter(
				AttendinfoCityEditActivity.this,
				spinnerList);

		spinnerListView.setAdapter(cityAdapter);
		spinnerListView.setSelection(preset);

	}
	
	
	private class ListItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Every tick is cleared first so that exactly one row is ticked after the tap.
			for (int i = 0; i < spinnerList.size(); i++) {
				spinnerList.get(i).setIsTick(false);
			}
			
			spinnerList.get(position).setIsTick(true);
			choseCityName = spinnerList.get(position).getName();
			refreshAdapt(position);
			
			rightbtn.setVisibility(View.VISIBLE);
			
		}
	}
	
}
