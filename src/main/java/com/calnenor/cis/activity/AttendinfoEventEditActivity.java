/*
 * Edits the concurrent events of one attendance record. init starts EventThread, which fetches the
 * events for the record's identity and currency. LoadHandler then builds one row per event with
 * praseEvents and ticks the saved choices with fillBackEvent, in that order, because fillBackEvent
 * finds rows through eventIdList. Saving joins the ticked rows into matching comma-separated id
 * and count strings, which SubmitThread posts with the user name and IP. The reply comes back as
 * message 2 and closes the screen on success.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.service.UtilityService;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:会议日程（Concurrent event）修改Activity
 * The events twin of AttendinfoOtherFeeEditActivity: one include_events row per event of the
 * identity, ticked and counted from the extras concurrentEventId/concurrentEventCount, saved as
 * comma-separated ids and counts.
 */
public class AttendinfoEventEditActivity extends Activity {
	LinearLayout event_lin;
	RelativeLayout leftbtn, rightbtn;
	TextView center;
	/**
	 * Built during construction on the main thread, so its messages run there and may touch views.
	 */
	LoadHandler handler = new LoadHandler();
	/**
	 * The record to modify, from the "attendId" extra; only SubmitThread sends it.
	 */
	String attendId;
	String title = "";
	// Row i shows event eventIdList.get(i).
	ArrayList<String> eventIdList = new ArrayList<String>();
	/**
	 * Checkbox of row i; filled together with eventIdList and eventCountList, so the three share
	 * one index.
	 */
	ArrayList<CheckBox> eventCheckBoxList = new ArrayList<CheckBox>();
	/**
	 * Count spinner of row i; item 0 is the empty choice.
	 */
	ArrayList<Spinner> eventCountList = new ArrayList<Spinner>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendinfoeventedit);
		init();
		// 注册listener
		rightbtn.setOnClickListener(new TitleListener());
		leftbtn.setOnClickListener(new TitleListener());
	}

	/**
	 * Rows appear only when message 1 arrives; until then the list is empty and saving sends
	 * nothing.
	 */
	private void init() {
		leftbtn = (RelativeLayout) findViewById(R.id.attendinfoevent_leftbtn);
		rightbtn = (RelativeLayout) findViewById(R.id.attendinfoevent_rightbtn);
		center = (TextView) findViewById(R.id.attendinfoevent_center);
		event_lin = (LinearLayout) findViewById(R.id.attendinfoevent_event_lin);
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		attendId = intent.getStringExtra("attendId");
		center.setText(title);
		new Thread(new EventThread()).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_OK with an empty intent, as the sibling editors do; the caller
		// reloads the record in onResume.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_OK, new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the screen when the reply code is "1"; otherwise shows the server message.
	 */
	public void refreshActicity(String str) {
		try {
			JSONObject data = new JSONObject(str);
			String code = data.optString("code");
			String msg = data.optString("msg");
			if (code.equals("1")) {
				this.setResult(RESULT_OK, new Intent());
				finish();
			} else {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A reply that is not JSON is only logged, and the screen stays open.
			e.printStackTrace();
		}
	}

	/**
	 * Adds a row for each event of the identity (hasEvent "true"); counts run from 1 to "number".
	 */
	public void praseEvents(String str) {
		try {
			JSONObject data = new JSONObject(str);
			JSONArray array = data.optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject tempObj = array.optJSONObject(i);
					if (tempObj == null || !tempObj.optString("hasEvent").equals("true")) {
						continue;
					}
					// Example: number "3" gives spinner items "", "1", "2", "3"; a missing or
					// non-numeric number falls back to 1.
					int number;
					try {
						number = Integer.parseInt(tempObj.optString("number"));
					} catch (NumberFormatException e) {
						number = 1;
					}
					addEventLayout(tempObj.optString("eventName"),
							tempObj.optString("currency") + " " + tempObj.optString("price"), number);
					// Added right after the row, so id i stays aligned with checkbox i and spinner
					// i; skipped entries add to none of the lists.
					eventIdList.add(tempObj.optString("id"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addEventLayout(String eventName, String priceMsg, int number) {
		// Inflated against event_lin without attaching, so the row takes that layout's params and
		// is then added explicitly.
		View row = LayoutInflater.from(this).inflate(R.layout.include_events, event_lin, false);
		event_lin.addView(row);
		// Looked up inside the new row, so rows need no ids of their own.
		CheckBox checkBox = (CheckBox) row.findViewById(R.id.event_chk1);
		TextView price = (TextView) row.findViewById(R.id.event_price);
		final Spinner count = (Spinner) row.findViewById(R.id.event_count_spinner);
		checkBox.setText(eventName);
		price.setText(priceMsg);
		List<String> items = new ArrayList<String>();
		// Index 0 is the empty choice, meaning none.
		items.add("");
		for (int i = 1; i <= number; i++) {
			items.add(Integer.toString(i));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		count.setAdapter(adapter);
		// Ticking picks a count of 1, unticking clears it, as on the registration form.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With number 0 or less the spinner holds only the empty item, and index 1 would
				// not exist.
				if (count.getCount() > 1) {
					count.setSelection(isChecked ? 1 : 0, true);
				}
			}
		});
		eventCheckBoxList.add(checkBox);
		eventCountList.add(count);
	}

	// 回填会议日程
	public void fillBackEvent() {
		Intent intent = this.getIntent();
		String eventIds = intent.getStringExtra("concurrentEventId");
		String eventCounts = intent.getStringExtra("concurrentEventCount");
		// Nothing was saved, so every row stays unticked.
		if (eventIds == null || eventIds.equals("")) {
			return;
		}
		String[] eventIdArray = eventIds.split(",");
		String[] eventCountArray = eventCounts == null ? new String[0] : eventCounts.split(",");
		// Ids and counts are matched by position. Example: ids "7,9" with counts "2,1" ticks the
		// row of 7 with count 2 and the row of 9 with count 1. Ids not among the loaded rows are
		// skipped.
		for (int i = 0; i < eventIdArray.length; i++) {
			int k = eventIdList.indexOf(eventIdArray[i].trim());
			if (k < 0) {
				continue;
			}
			// setChecked runs the row's listener, which selects 1, so the saved count must be
			// applied after this line or it would be overwritten.
			eventCheckBoxList.get(k).setChecked(true);
			if (i < eventCountArray.length) {
				Spinner s = eventCountList.get(k);
				// Selects the entry whose text equals the saved count; if none matches, the 1
				// picked by the tick stays.
				for (int j = 0; j < s.getAdapter().getCount(); j++) {
					if (eventCountArray[i].trim().equals(s.getAdapter().getItem(j).toString())) {
						s.setSelection(j, true);
						break;
					}
				}
			}
		}
	}

	public class TitleListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.attendinfoevent_leftbtn:
				finish();
				break;
			case R.id.attendinfoevent_rightbtn: {
				String eventIds = "";
				String eventCounts = "";
				// Example: rows A (ticked, "2"), B (unticked) and C (ticked, "1") give eventIds
				// "idA,idC" and eventCounts "2,1".
				for (int i = 0; i < eventCheckBoxList.size(); i++) {
					if (!eventCheckBoxList.get(i).isChecked()) {
						continue;
					}
					String count = eventCountList.get(i).getSelectedItem().toString();
					// A ticked event needs a count.
					if (count.equals("")) {
						Toast.makeText(AttendinfoEventEditActivity.this, R.string.InputNumber,
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (eventIds.equals("")) {
						eventIds = eventIdList.get(i);
						eventCounts = count;
					} else {
						eventIds = eventIds + "," + eventIdList.get(i);
						eventCounts = eventCounts + "," + count;
					}
				}
				// A required field needs at least one event, as on the registration form.
				if (eventIds.equals("") && getIntent().getBooleanExtra("isRequire", true)) {
					Toast.makeText(AttendinfoEventEditActivity.this, R.string.InputEventFee,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The network call runs off the main thread; its reply returns as message 2.
				new Thread(new SubmitThread(eventIds, eventCounts)).start();
				break;
			}
			default:
				break;
			}
		}
	}

	public class EventThread extends Thread {
		public void run() {
			super.run();
			Intent intent = AttendinfoEventEditActivity.this.getIntent();
			String identity = intent.getStringExtra("identity");
			if (identity == null) {
				identity = "";
			}
			// The events of the record's identity (spaces as "~") in its currency: the flag is
			// false only for "$".
			String str = UtilityService.getEvents(intent.getStringExtra("conferenceId"),
					identity.replaceAll(" ", "~"), !"$".equals(intent.getStringExtra("currency")));
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = str;
			handler.sendMessage(msg);
		}
	}

	public class LoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 builds and prefills the rows; message 2 is the save reply. Other codes are
			// ignored.
			switch (msg.what) {
			case 1: // 获取会议日程
				praseEvents((String) msg.obj);
				fillBackEvent();
				break;
			case 2: // 提交数据操作
				refreshActicity((String) msg.obj);
				break;
			}
		}
	}

	public class SubmitThread extends Thread {
		/**
		 * Holds the strings joined on the main thread, so the thread reads no views.
		 */
		String eventIds;
		String eventCounts;

		SubmitThread(String eventIds, String eventCounts) {
			this.eventIds = eventIds;
			this.eventCounts = eventCounts;
		}

		public void run() {
			super.run();
			SharedPreferences sp = AttendinfoEventEditActivity.this.getSharedPreferences("person", Context.MODE_PRIVATE);
			String username = sp.getString("username", "");
			String ip = StringsUtil.getIPAddress(AttendinfoEventEditActivity.this.getBaseContext());
			// The change is sent under the field name "concurrentEvent" with the stored user name,
			// or "" if none, and the device IP.
			String data = ProfileService.modifyAttendenceInfo(attendId, "concurrentEvent", eventIds, eventCounts, username, ip);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}
}
