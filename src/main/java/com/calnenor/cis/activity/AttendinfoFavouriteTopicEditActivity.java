/*
 * Lets the user pick favourite topics for an attendance record from a list the server supplies,
 * then saves the picks. init reads the intent extras and starts a background fetch; the handler
 * builds one checkbox row per topic, records each topic id at the same index in
 * favouriteTopicIdList, and ticks the ids passed in the intent. The right title button starts a
 * submit thread that joins the ticked ids with semicolons and sends them; its reply returns
 * through the same handler, which closes the screen on success. The list index and the row index
 * must stay aligned, since both prefill and submit map one to the other by position.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.service.UtilityService;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendinfoFavouriteTopicEditActivity extends Activity {
	/**
	 * Built with the activity on the main thread, so Android's no-argument Handler posts to the
	 * main looper; both worker threads hand their server replies here so views are touched only on
	 * the UI thread.
	 */
	LoadHandler handler = new LoadHandler();
	/**
	 * Topic ids in server order; entry i belongs to the checkbox at child index i of
	 * favouriteTopic_rl.
	 */
	ArrayList<String> favouriteTopicIdList;
	RelativeLayout leftbtn, rightbtn;
	CheckBox favouriteTopic_checkbox;
	LinearLayout favouriteTopic_rl;
	TextView submitbtn, center;
	String title = "";
	String attendId;
	String conferenceId;
	boolean isRequire;				// the topic is required

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendinfofavouritetopicedit);
		// init all widgets
		init();
		// Both title buttons share one listener type that tells them apart by view id.
		rightbtn.setOnClickListener(new TitleListener());
		leftbtn.setOnClickListener(new TitleListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		leftbtn = (RelativeLayout) findViewById(R.id.attendinfofavouritetopic_leftbtn);
		rightbtn = (RelativeLayout) findViewById(R.id.attendinfofavouritetopic_rightbtn);
		center = (TextView) findViewById(R.id.attendinfofavouritetopic_center);
		favouriteTopic_rl = (LinearLayout) findViewById(R.id.attendinfofavouritetopic_topic_lin);
		submitbtn = (TextView) findViewById(R.id.attendinfofavouritetopic_submitbtn);
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		attendId = intent.getStringExtra("attendId");
		conferenceId = intent.getStringExtra("conferenceId");
		// A missing extra makes the topics optional.
		isRequire = intent.getBooleanExtra("isRequire", false);
		center.setText(title);
		favouriteTopicIdList = new ArrayList<String>();

		// The network call runs off the main thread; the rows appear only when message 1 arrives.
		new Thread(new FavouriteTopicThread()).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back sets RESULT_OK with an empty intent, so the caller sees the same result whether
			// or not anything was saved; the left title button finishes without setting a result.
			this.setResult(RESULT_OK, new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}

	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 carries the topic list JSON from FavouriteTopicThread; what 2 carries the
			// save reply from SubmitThread.
			switch (msg.what) {
				case 1:
					String data = (String) msg.obj;
					// The topic rows must exist before fillBackFavouriteTopic runs, since prefill
					// looks the checkboxes up by their row.
					praseFavouriteTopic(data);
					fillBackFavouriteTopic();
					break;

				case 2:
					// when submit finished
					String finishval = (String) msg.obj;
					refreshActicity(finishval);
					break;

			}
		}
	}

	/**
	 * Started wrapped in a plain Thread from init, so only its run body matters.
	 */
	public class FavouriteTopicThread extends Thread {
		@Override
		public void run() {
			super.run();
			Intent intent = AttendinfoFavouriteTopicEditActivity.this.getIntent();
			// Rereads conferenceId from the same intent, giving the value init already stored.
			conferenceId = intent.getStringExtra("conferenceId");
			String data = UtilityService.getFavouriteTopic(conferenceId);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The result is always false and the handler ignores it; only the finish or toast matters.
	 */
	public boolean refreshActicity(String finishval) {
		try {
			JSONObject jsonObj = new JSONObject(finishval);
			String code = jsonObj.optString("code");

			String msg = jsonObj.optString("msg");
			// Only code "1" closes the screen; any other code, including a missing one, shows the
			// server message and keeps the edit open. Unparseable replies show the connection error.
			if (code.equals("1")) {
				finish();
			} else {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Expects an object whose "data" array holds objects with "id" and "name"; e.g.
	 * [{"id":"7","name":"A"},{"id":"9","name":"B"}] gives rows A and B and the list [7, 9]. A
	 * missing or empty array leaves no rows, a parse error is only logged, and the result is
	 * always false.
	 */
	public boolean praseFavouriteTopic(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			JSONArray jsonArr = jsonObj.optJSONArray("data");// arr == null or
																// objects
			if (jsonArr != null && jsonArr.length() > 0) {
				favouriteTopicIdList.clear();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = jsonArr.optJSONObject(i);
					String id = jsonObject.optString("id");
					String name = jsonObject.optString("name");
					// create favouriteTopic select view
					addFavouriteTopicLayout(name, i);
					favouriteTopicIdList.add(id);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs on a worker thread each time the right title button is tapped.
	 */
	public class SubmitThread extends Thread {
		@Override
		public void run() {
			super.run();
			SharedPreferences sharedPre = AttendinfoFavouriteTopicEditActivity.this.getSharedPreferences(
					"person", MODE_PRIVATE);
			// Empty string when no user name was saved under the "person" preferences.
			String userName = sharedPre.getString("username", "");
			String ipAddress = StringsUtil
					.getIPAddress(AttendinfoFavouriteTopicEditActivity.this.getBaseContext());

			// get all selected checkbox
			String favouriteTopicStr = "";
			// Row i of favouriteTopic_rl is the checkbox of topic i; stops after the last row.
			for (int i = 0; i < favouriteTopic_rl.getChildCount(); i++) {
				CheckBox chk_favouriteTopic = (CheckBox) favouriteTopic_rl.getChildAt(i);
				if (chk_favouriteTopic == null) {
					break;
				}
				if (chk_favouriteTopic.isChecked()) {
					// With ids [7, 9, 12] and rows 0 and 2 ticked, this builds "7" and then
					// "7;12", with no leading separator.
					if (favouriteTopicStr.equals("")) {
						favouriteTopicStr = favouriteTopicStr
								+ favouriteTopicIdList.get(i);
					} else {
						favouriteTopicStr = favouriteTopicStr + ";"
								+ favouriteTopicIdList.get(i);
					}
				}
			}

			// a topic is required but none is selected
			if (isRequire && favouriteTopicStr.length() <= 0) {
				// Toasts must be shown on the UI thread, so the message is posted there and the
				// thread returns without contacting the server.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AttendinfoFavouriteTopicEditActivity.this, R.string.InputFavouriteTopic,
								Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			// Sends the joined ids as the "favouriteTopic" field of the attendance record; the
			// reply goes to refreshActicity via message 2.
			String data = ProfileService.modifyAttendenceInfo(attendId,
					"favouriteTopic", favouriteTopicStr, "", userName, ipAddress);

			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = data;
			handler.sendMessage(msg);

		}
	}

	/**
	 * Reads the ids to pre-tick from the "favouriteTopicId" extra, in the same semicolon format
	 * submit produces. Null, empty or the literal text "null" ticks nothing. Each given id is
	 * compared with every listed id, so ids absent from the server list are ignored and a repeated
	 * id just ticks the same box again.
	 */
	public void fillBackFavouriteTopic() {
		String favouriteTopicIds = this.getIntent().getStringExtra(
				"favouriteTopicId");
		if (favouriteTopicIds != null
				&& !favouriteTopicIds.equals("null")
				&& !favouriteTopicIds.equals("")) {
			String[] fTopicList = favouriteTopicIds.split(";");
			for (int i = 0; i < fTopicList.length; i++) {
				for (int j = 0; j < favouriteTopicIdList.size(); j++) {
					if (fTopicList[i].equals(favouriteTopicIdList.get(j))) {
						// set checked
						CheckBox chk = (CheckBox) favouriteTopic_rl.getChildAt(j);
						if (chk != null) {
							chk.setChecked(true);
						}
					}

				}
			}

		}
	}

	/**
	 * create the favourite topic layout
	 * @param name the content text in the layout
	 * @param number which layout is created
	 */
	private void addFavouriteTopicLayout(String name, int number) {
		// Inflating with the parent but without attaching applies the parent's layout params; the
		// explicit addView then appends the row as the last child, at index number.
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.include_favouritetopic,
				favouriteTopic_rl, false);
		favouriteTopic_rl.addView(view);

		// The inflated row is the checkbox itself; rows past the thirtieth keep the layout id.
		favouriteTopic_checkbox = (CheckBox) view;
		favouriteTopic_checkbox.setText(name);
		// set checkbox id
		switch (number) {
			case 0:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_0);
				break;
			case 1:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_1);
				break;
			case 2:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_2);
				break;
			case 3:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_3);
				break;
			case 4:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_4);
				break;
			case 5:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_5);
				break;
			case 6:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_6);
				break;
			case 7:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_7);
				break;
			case 8:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_8);
				break;
			case 9:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_9);
				break;
			case 10:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_10);
				break;
			case 11:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_11);
				break;
			case 12:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_12);
				break;
			case 13:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_13);
				break;
			case 14:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_14);
				break;
			case 15:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_15);
				break;
			case 16:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_16);
				break;
			case 17:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_17);
				break;
			case 18:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_18);
				break;
			case 19:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_19);
				break;
			case 20:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_20);
				break;
			case 21:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_21);
				break;
			case 22:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_22);
				break;
			case 23:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_23);
				break;
			case 24:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_24);
				break;
			case 25:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_25);
				break;
			case 26:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_26);
				break;
			case 27:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_27);
				break;
			case 28:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_28);
				break;
			case 29:
				favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_29);
				break;
			default:
				break;
		}
		favouriteTopic_rl.invalidate();
	}

	public class TitleListener implements View.OnClickListener {
		public void onClick(View v) {
			// Clicks are routed by view id; any other id does nothing.
			switch (v.getId()) {
				case R.id.attendinfofavouritetopic_leftbtn:
					AttendinfoFavouriteTopicEditActivity.this.finish();
					break;
				case R.id.attendinfofavouritetopic_rightbtn:
					// Each tap starts its own submit thread.
					new Thread(new SubmitThread()).start();
					break;
			}
		}
	}

	/**
	 * the system language is Chinese or not
	 * 
	 * @return yes or no
	 */
	private boolean isZh() {
		// Takes the language of the resources' configuration, e.g. "zh" for Chinese; endsWith
		// accepts any code ending in "zh".
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

}
