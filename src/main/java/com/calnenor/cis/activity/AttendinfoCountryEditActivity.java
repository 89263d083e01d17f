/*
 * Lets the user pick a country for an attendance record. A country without sub-regions is saved
 * here; a country with sub-regions is handed on to the state picker. Opening the screen shows the
 * current country, if there is one, in a separate row and starts a background fetch. A main-thread
 * handler parses the reply into the shared list, with a has-child flag per row. Tapping a leaf
 * country ticks it and reveals submit, which saves the country with an empty state and city.
 * Tapping a country with children opens AttendinfoStateEditActivity with the record's extras and
 * hides submit.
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
import com.calnenor.cis.adapter.CountryAdapter;
import com.calnenor.cis.bean.Country;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.service.UtilityService;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendinfoCountryEditActivity extends Activity {
	
	/**
	 * Static reference set in onCreate and cleared in onDestroy, so a deeper picker can close this
	 * screen after a successful save.
	 */
	public static AttendinfoCountryEditActivity instance;
	
	/**
	 * Created along with the activity, so it runs on the main thread. Message 1 is the country
	 * list reply and message 2 the save reply.
	 */
	LoadHandler handler = new LoadHandler();
	
	RelativeLayout leftbtn;
	RelativeLayout rightbtn;
	RelativeLayout choose_rl;
	RelativeLayout country_rl;
	
	TextView center;
	TextView choseCountry;
	TextView submitbtn;
	
	ListView spinnerListView;

	
	String title = "";
	
	/**
	 * Starts as the country extra. It is replaced by each row tap or by a tap on the
	 * current-country row, and SubmitThread sends it.
	 */
	String choseCountryName;
	ArrayList<Country> spinnerList = new ArrayList<Country>();
	String country;
	String state;
	String city;
	String attendId;
	/**
	 * Passed unchanged to the save call as the field kind.
	 */
	private String flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendinfocountryedit);
		init();
		rightbtn.setOnClickListener(new TitleListener());
		rightbtn.setVisibility(View.GONE);
		leftbtn.setOnClickListener(new TitleListener());
		spinnerListView.setOnItemClickListener(new ListItemListener());
		instance=this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older instance that is destroyed late from clearing a newer
		// instance's reference.
		if(instance==this) instance=null;
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	private void init(){
		leftbtn = (RelativeLayout) findViewById(R.id.attendinfocountry_leftbtn);
		rightbtn = (RelativeLayout) findViewById(R.id.attendinfocountry_rightbtn);
		center = (TextView) findViewById(R.id.attendinfocountry_center);
		spinnerListView=(ListView)findViewById(R.id.attendinfocountry_list);
		choseCountry=(TextView)findViewById(R.id.attendinfocountry_country_text);
		choose_rl=(RelativeLayout)findViewById(R.id.attendinfocountry_choose_rl);
		country_rl=(RelativeLayout)findViewById(R.id.attendinfocountry_country_rl);
		submitbtn = (TextView) findViewById(R.id.attendinfocountry_submitbtn);
		
		
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		flag = intent.getStringExtra("flag");
		country = intent.getStringExtra("country");
		state = intent.getStringExtra("state");
		city = intent.getStringExtra("city");
		attendId = intent.getStringExtra("attendId");
		choseCountryName=country;
		// The current-country header and row are both hidden when no country was passed, which
		// includes the literal text "null". Otherwise the row shows the country.
		if(country==null|| country.equals("null")||country.equals("")){
			choose_rl.setVisibility(View.GONE);
			country_rl.setVisibility(View.GONE);
		}else{
			choseCountry.setText(country);
		}
		// A hidden view takes no clicks, so this row's handler only runs when country is non-null
		// and is neither empty nor "null".
		country_rl.setOnClickListener(new TitleListener());
		
		// Unlike the city screen, this header shows the title extra.
		center.setText(title);
		
		// The reply comes back as message 1, with names in Chinese or not depending on the device
		// locale.
		new Thread(new CountryThread()).start();

	}
	
	 //监听后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_OK,new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}


	public class SubmitThread extends Thread{
		

		@Override
		public void run() {
			super.run();
			SharedPreferences spf = getSharedPreferences("person", MODE_PRIVATE);
			String username = spf.getString("username", "");
			String ip = StringsUtil.getIPAddress(getBaseContext());
			String orgcountry = choseCountryName;
			// Saves the chosen country with the flag extra as the field kind and blanks the state
			// and city.
			String result = ProfileService.modifyAttendenceCountry(attendId,flag,orgcountry,"","",username,ip);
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
				String countryResult = (String)msg.obj;
				// Parsing appends rows to spinnerList, and then a new adapter is bound at the top.
				// If the reply is not JSON, the list stays empty.
				praseCountry(countryResult);
				refreshAdapt(0);
				break;
			case 2:
				String submitResult = (String)msg.obj;
				refreshActicity(submitResult);
				break;
			}
		}
		
	}
	
/**
 * Code "1" closes only this screen. Any other code shows the server message, and a reply that is
 * not JSON the connection error. The return value is always false.
 */
public boolean refreshActicity(String returnString){
		
		try {
			JSONObject json = new JSONObject(returnString);
			String code = json.optString("code");
			String msg = json.optString("msg");
			if(code.equals("1")){
				finish();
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
			Intent preIntent = AttendinfoCountryEditActivity.this.getIntent();
			// Read on every click. It defaults to true, so a missing extra makes a country
			// required.
			Boolean isRequire = preIntent.getBooleanExtra("isRequire", true);
			switch (v.getId()) { // 返回键
			case R.id.attendinfocountry_leftbtn:
				 setResult(RESULT_OK); 
				 finish();
				break;
			case R.id.attendinfocountry_rightbtn:
				if(isRequire)
					if("".equals(choseCountryName)||choseCountryName==null){
						Toast.makeText(AttendinfoCountryEditActivity.this, R.string.InputCountry, Toast.LENGTH_SHORT).show();
						return;
					}
				new Thread(new SubmitThread()).start();
				break;
			case R.id.attendinfocountry_country_rl:
				boolean hasChild =false;
				// Looks up the current country's has-child flag by name. If several rows match,
				// the last one wins. With no match the flag stays false and submit is offered.
				for (int i=0;i<spinnerList.size();i++){
					if(country.equals(spinnerList.get(i).getName())){
						hasChild = spinnerList.get(i).getHaschild();
					}
				}
				// Tapping the current-country row selects it again, replacing any earlier row
				// choice.
				choseCountryName = country;
				if(hasChild){
					Intent intent = new Intent(AttendinfoCountryEditActivity.this,
							AttendinfoStateEditActivity.class);
					intent.putExtra("country", choseCountryName);
					intent.putExtra("state", state);
					intent.putExtra("city", city);
					intent.putExtra("title",title);
					intent.putExtra("attendId", attendId);
					startActivity(intent);
					
					// Submit is hidden because the save moves to the deeper pickers. A successful
					// city save closes this screen through instance.
					rightbtn.setVisibility(View.GONE);
				}else{
					rightbtn.setVisibility(View.VISIBLE);
				}
				break;
			}
			
		}
		
	}
	
	public class CountryThread extends Thread{

		@Override
		public void run() {
			super.run();	
			boolean isZh = isZh();
			String countryResult = UtilityService.getCountry(isZh);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj= countryResult;
			handler.sendMessage(msg);
			
		}
		
	}
	
	public boolean praseCountry(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONArray array = json.optJSONArray("data");
			if(array != null && array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					String id = object.optString("id");
					String name = object.optString("name");
					Country cou = new Country();
					cou.setId(id);
					cou.setName(name);
					// Only the exact string "True" sets the flag; "true" or a missing field leaves
					// it false.
					cou.setHaschild("True".equals(object.optString("haschild")));
					// The row whose name equals the incoming country is marked as current, and
					// every tick starts cleared.
					if(name.equals(choseCountryName)){
						cou.setIsChose(true);
					}else{
						cou.setIsChose(false);
					}
					cou.setIsTick(false);
					spinnerList.add(cou);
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
		// Any language code ending in "zh" counts, so "zh" gives true and "fr" gives false.
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
	
	/**
	 * Rebuilds the adapter over the same list so that tick changes show, then scrolls to preset.
	 */
	private void refreshAdapt(int preset) {

		CountryAdapter countryAdapter = new CountryAdapter(
				AttendinfoCountryEditActivity.this,
				spinnerList);

		spinnerListView.setAdapter(countryAdapter);
		spinnerListView.setSelection(preset);

	}
	
	
	private class ListItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// A country with children is not ticked. The tap clears all ticks, records the name
			// and leaves the save to the state picker, so submit is hidden. A leaf country is
			// ticked on its own and can be saved from here.
			if(spinnerList.get(position).getHaschild()){
				for (int i = 0; i < spinnerList.size(); i++) {
					spinnerList.get(i).setIsTick(false);
				}
				choseCountryName = spinnerList.get(position).getName();
				refreshAdapt(position);
				Intent intent = new Intent(AttendinfoCountryEditActivity.this,
						AttendinfoStateEditActivity.class);
				intent.putExtra("country", choseCountryName);
				intent.putExtra("state", state);
				intent.putExtra("city", city);
				intent.putExtra("title",title);
				intent.putExtra("attendId", attendId);
				startActivity(intent);
				
				rightbtn.setVisibility(View.GONE);
			}else{
				for (int i = 0; i < spinnerList.size(); i++) {
					spinnerList.get(i).setIsTick(false);
				}
				spinnerList.get(position).setIsTick(true);
				choseCountryName = spinnerList.get(position).getName();
				refreshAdapt(position);
				
				rightbtn.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
}
