/*
 * Lets the user choose extra fees and a count for each, for one attendance record, and sends the
 * choice to the server. init reads the title and attendId from the launching intent and starts a
 * background fetch of the fee list. The reply returns through LoadHandler as message 1, which
 * builds one row per fee and then pre-checks the rows named in the intent. The right title button
 * validates the rows and starts a submit thread that posts message 2, and a success reply closes
 * the screen. The id list and the two widget lists grow in step, so one index names the same fee
 * in each.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.service.UtilityService;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:补充费用Activity
 */

public class AttendinfoOtherFeeEditActivity extends Activity {
	/**
	 * Container that receives one inflated row per fee, in reply order.
	 */
	LinearLayout otherfee_rl;
	TextView submitbtn;
	RelativeLayout leftbtn, rightbtn;
	TextView center;
	/**
	 * Each new row overwrites these three fields, so after loading they hold the last row's views.
	 */
	CheckBox other_checkbox;
	TextView otherFeePrice_tv;
	Spinner otherCount_spinner;
	/**
	 * Built during construction on the main thread, so its messages are handled there, where the
	 * rows may be changed.
	 */
	LoadHandler handler = new LoadHandler();
	/**
	 * Fee ids in row order; index k matches row k in the widget lists.
	 */
	ArrayList<String> otherFeeIdList;
	/**
	 * Per-row count bounds parsed from the reply, appended in the same order as the ids.
	 */
	ArrayList<Integer> maxCountList;
	ArrayList<Integer> minCountList;
	String attendId;
	String title = "";
	// Row i's check box and count spinner, for however many rows there are.
	ArrayList<CheckBox> otherFeeCheckBoxList = new ArrayList<CheckBox>();
	ArrayList<Spinner> otherFeeCountList = new ArrayList<Spinner>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendinfootherfeeedit);
		init();
		// 注册listener
		rightbtn.setOnClickListener(new TitleListener());
		leftbtn.setOnClickListener(new TitleListener());
	}

	protected void onResume() {
		super.onResume();
	}

	private void init() {
		leftbtn = (RelativeLayout) findViewById(R.id.attendinfootherfee_leftbtn);
		rightbtn = (RelativeLayout) findViewById(R.id.attendinfootherfee_rightbtn);
		center = (TextView) findViewById(R.id.attendinfootherfee_center);
		otherfee_rl = (LinearLayout) findViewById(R.id.attendinfootherfee_otherFee_lin);
		submitbtn = (TextView) findViewById(R.id.attendinfootherfee_submitbtn);
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		attendId = intent.getStringExtra("attendId");
		center.setText(title);
		// list
		otherFeeIdList = new ArrayList<String>();
		maxCountList = new ArrayList<Integer>();
		minCountList = new ArrayList<Integer>();
		// The fetch runs off the main thread, so the container stays empty until message 1
		// arrives.
		new Thread(new OtherFeeThread()).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets RESULT_OK with an empty intent before the default handling closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 设置结果，并进行传送
			this.setResult(RESULT_OK, new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the screen only when the reply code is "1"; otherwise it shows the server message.
	 * Input that cannot be parsed shows the connection error, and the method always returns false.
	 */
	public boolean refreshActicity(String str) {
		try {
			JSONObject data = new JSONObject(str);
			// optString yields "" for a missing key, so a reply without a code counts as failure
			// and a missing msg shows an empty toast.
			String code = data.optString("code");
			String msg = data.optString("msg");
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

	public boolean praseOtherFee(String str) {
		try {
			JSONObject data = new JSONObject(str);
			JSONArray array = data.optJSONArray("data");
			// Only the id list is cleared here; the widget and bound lists keep growing with each
			// call.
			otherFeeIdList.clear();
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject tempObj = array.optJSONObject(i);
					String otherFeeId = tempObj.optString("id");
					String otherFeeName = tempObj.optString("name");
					String currency = tempObj.optString("currency");
					String minCount = tempObj.optString("minCount");
					String maxCount = tempObj.optString("maxCount");
					// For example, currency "USD" and price "100" give the label "USD 100".
					String otherFeePrice = currency + " "
							+ tempObj.optString("price");
					// The row is built before its id is appended, so both land at index i.
					addOtherFeeLayout(otherFeeName, otherFeePrice, i, minCount,
							maxCount);
					otherFeeIdList.add(otherFeeId);
					// Counts arrive as strings and are converted here for the bound lists.
					maxCountList.add(Integer.parseInt(maxCount));
					minCountList.add(Integer.parseInt(minCount));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	// 回填其他补助费用
	public void fillBackOtherFee() {
		Intent intent = this.getIntent();
		String otherFeeIds = intent.getStringExtra("otherFeeId");
		String otherFeeCounts = intent.getStringExtra("otherFeeCount");
		// Both extras are comma-separated, and the i-th id pairs with the i-th count. For example,
		// otherFeeId "7,9" and otherFeeCount "2,5" check the row whose id is 9 and set its spinner
		// to "5".
		String[] otherFeeIdArray = otherFeeIds.split(",");
		String[] otherFeeCountArray = otherFeeCounts.split(",");
		for (int i = 0; i < otherFeeIdArray.length; i++) {
			for (int k = 0; k < otherFeeIdList.size(); k++) {
				if (otherFeeIdArray[i].equals(otherFeeIdList.get(k))) {
					CheckBox c = otherFeeCheckBoxList.get(k);
					Spinner s = otherFeeCountList.get(k);
					if (c != null && s != null) {
						c.setChecked(true);
						SpinnerAdapter adapter = s.getAdapter();
						// Scans the spinner labels for one equal to the stored count; with no
						// match the spinner keeps its blank first entry.
						for (int j = 0; j < adapter.getCount(); j++) {
							String itemStr = adapter.getItem(j).toString();
							if (otherFeeCountArray[i].equals(itemStr)) {
								s.setSelection(j, true);
								break;
							}
						}
					}
				}
			}
		}
	}

	private void addOtherFeeLayout(String otherName, String otherPrice,
			int index, String minCount, String maxCount) {
		View row = LayoutInflater.from(this).inflate(
				R.layout.include_otherfee, otherfee_rl, false);
		otherfee_rl.addView(row);
		// Looked up inside the new row, as rows past the twentieth keep the layout ids.
		other_checkbox = (CheckBox) row.findViewById(R.id.chk_other);
		otherFeePrice_tv = (TextView) row.findViewById(R.id.otherfee_price);
		other_checkbox.setText(otherName);
		otherFeePrice_tv.setText(otherPrice);
		otherCount_spinner = (Spinner) row.findViewById(R.id.otherfee_count_spinner);
		// For example, min 1 and max 3 give ["", "1", "2", "3"]; the blank entry at position 0 is
		// the default selection. When min is greater than max, only the blank entry remains.
		List<String> items = new ArrayList<String>();
		int min = Integer.parseInt(minCount);
		int max = Integer.parseInt(maxCount);
		// 设置为空
		items.add("");
		for (int i = min; i <= max; i++) {
			items.add(Integer.toString(i));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		otherCount_spinner.setAdapter(adapter);
		// Appended after the spinner is set up, so this row's index equals the index its id will
		// get in otherFeeIdList.
		otherFeeCheckBoxList.add(other_checkbox);
		otherFeeCountList.add(otherCount_spinner);
		// Gives row "index" the ids otherFee_id_index and otherCount_id_index. The check box and the
		// price text get the same id, so findViewById on otherFee_id_n returns whichever comes
		// first in the tree. For an index of 20 or more no case matches and the row keeps its
		// layout ids.
		switch (index) {
		case 0:
			other_checkbox.setId(R.id.otherFee_id_0);
			otherFeePrice_tv.setId(R.id.otherFee_id_0);
			otherCount_spinner.setId(R.id.otherCount_id_0);
			break;
		case 1:
			other_checkbox.setId(R.id.otherFee_id_1);
			otherFeePrice_tv.setId(R.id.otherFee_id_1);
			otherCount_spinner.setId(R.id.otherCount_id_1);
			break;
		case 2:
			other_checkbox.setId(R.id.otherFee_id_2);
			otherFeePrice_tv.setId(R.id.otherFee_id_2);
			otherCount_spinner.setId(R.id.otherCount_id_2);
			break;
		case 3:
			other_checkbox.setId(R.id.otherFee_id_3);
			otherFeePrice_tv.setId(R.id.otherFee_id_3);
			otherCount_spinner.setId(R.id.otherCount_id_3);
			break;
		case 4:
			other_checkbox.setId(R.id.otherFee_id_4);
			otherFeePrice_tv.setId(R.id.otherFee_id_4);
			otherCount_spinner.setId(R.id.otherCount_id_4);
			break;
		case 5:
			other_checkbox.setId(R.id.otherFee_id_5);
			otherFeePrice_tv.setId(R.id.otherFee_id_5);
			otherCount_spinner.setId(R.id.otherCount_id_5);
			break;
		case 6:
			other_checkbox.setId(R.id.otherFee_id_6);
			otherFeePrice_tv.setId(R.id.otherFee_id_6);
			otherCount_spinner.setId(R.id.otherCount_id_6);
			break;
		case 7:
			other_checkbox.setId(R.id.otherFee_id_7);
			otherFeePrice_tv.setId(R.id.otherFee_id_7);
			otherCount_spinner.setId(R.id.otherCount_id_7);
			break;
		case 8:
			other_checkbox.setId(R.id.otherFee_id_8);
			otherFeePrice_tv.setId(R.id.otherFee_id_8);
			otherCount_spinner.setId(R.id.otherCount_id_8);
			break;
		case 9:
			other_checkbox.setId(R.id.otherFee_id_9);
			otherFeePrice_tv.setId(R.id.otherFee_id_9);
			otherCount_spinner.setId(R.id.otherCount_id_9);
			break;
		case 10:
			other_checkbox.setId(R.id.otherFee_id_10);
			otherFeePrice_tv.setId(R.id.otherFee_id_10);
			otherCount_spinner.setId(R.id.otherCount_id_10);
			break;
		case 11:
			other_checkbox.setId(R.id.otherFee_id_11);
			otherFeePrice_tv.setId(R.id.otherFee_id_11);
			otherCount_spinner.setId(R.id.otherCount_id_11);
			break;
		case 12:
			other_checkbox.setId(R.id.otherFee_id_12);
			otherFeePrice_tv.setId(R.id.otherFee_id_12);
			otherCount_spinner.setId(R.id.otherCount_id_12);
			break;
		case 13:
			other_checkbox.setId(R.id.otherFee_id_13);
			otherFeePrice_tv.setId(R.id.otherFee_id_13);
			otherCount_spinner.setId(R.id.otherCount_id_13);
			break;
		case 14:
			other_checkbox.setId(R.id.otherFee_id_14);
			otherFeePrice_tv.setId(R.id.otherFee_id_14);
			otherCount_spinner.setId(R.id.otherCount_id_14);
			break;
		case 15:
			other_checkbox.setId(R.id.otherFee_id_15);
			otherFeePrice_tv.setId(R.id.otherFee_id_15);
			otherCount_spinner.setId(R.id.otherCount_id_15);
			break;
		case 16:
			other_checkbox.setId(R.id.otherFee_id_16);
			otherFeePrice_tv.setId(R.id.otherFee_id_16);
			otherCount_spinner.setId(R.id.otherCount_id_16);
			break;
		case 17:
			other_checkbox.setId(R.id.otherFee_id_17);
			otherFeePrice_tv.setId(R.id.otherFee_id_17);
			otherCount_spinner.setId(R.id.otherCount_id_17);
			break;
		case 18:
			other_checkbox.setId(R.id.otherFee_id_18);
			otherFeePrice_tv.setId(R.id.otherFee_id_18);
			otherCount_spinner.setId(R.id.otherCount_id_18);
			break;
		case 19:
			other_checkbox.setId(R.id.otherFee_id_19);
			otherFeePrice_tv.setId(R.id.otherFee_id_19);
			otherCount_spinner.setId(R.id.otherCount_id_19);
			break;
		}
		// Requests a redraw of the container after the row is added.
		otherfee_rl.invalidate();
	}

	/**
	 * True when the current locale's language code ends with "zh".
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	public class TitleListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Closes without calling setResult, so the caller sees the default RESULT_CANCELED,
			// unlike the back key.
			case R.id.attendinfootherfee_leftbtn: {
				finish();
			}
				break;
			case R.id.attendinfootherfee_rightbtn: {
				boolean canSubmit = true;
				// Checks every row. Each checked row with a blank count shows its own toast and
				// blocks submission.
				for (int i = 0; i < otherFeeCheckBoxList.size(); i++) {
					CheckBox c = otherFeeCheckBoxList.get(i);
					Spinner s = otherFeeCountList.get(i);
					// A null entry ends the scan, so rows after it are not validated.
					if (c == null || s == null) {
						break;
					}
					if (c.isChecked() && s.getSelectedItem().toString().equals("")) {
							Toast.makeText(AttendinfoOtherFeeEditActivity.this,
									R.string.InputNumber, Toast.LENGTH_SHORT)
									.show();
							canSubmit = false;
					}
				}
				if (canSubmit) {
					// Submission starts only if no checked row was left with a blank count.
					new Thread(new SubmitThread()).start();
				}
			}
				break;
			default:
				break;
			}
		}
	}

	public class OtherFeeThread extends Thread {
		public void run() {
			super.run();
			Intent intent = AttendinfoOtherFeeEditActivity.this.getIntent();
			// The second argument is true whenever the currency extra is anything other than "$";
			// for "$" it is false.
			String str = UtilityService.getOtherFee(
					intent.getStringExtra("conferenceId"),
					!intent.getStringExtra("currency").equals("$"));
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
			switch (msg.what) {
			case 1: // 获取其他补助费用
				// Must run before fillBackOtherFee, which matches the preset ids against
				// otherFeeIdList and reads the row widgets this step creates.
				praseOtherFee((String) msg.obj);
				// 回填附加费用
				fillBackOtherFee();
				break;
			case 2: // 提交数据操作
				// The submit reply either closes the screen or shows its message.
				refreshActicity((String) msg.obj);
				break;
			}
		}
	}

	public class SubmitThread extends Thread {
		public void run() {
			super.run();
			// Reads the username from the "person" preferences, with "" when none is stored, along
			// with the device IP, to send with the change.
			SharedPreferences sp = AttendinfoOtherFeeEditActivity.this.getSharedPreferences("person", Context.MODE_PRIVATE);
			String username = sp.getString("username", "");
			String ip = StringsUtil.getIPAddress(AttendinfoOtherFeeEditActivity.this.getBaseContext());
			String otherFeeIds = "";
			String otherCounts = "";
			// Reads the widgets from this worker thread, so it gets whatever selection they hold
			// when the loop runs.
			for (int i = 0; i < otherFeeCheckBoxList.size(); i++) {
				CheckBox c = otherFeeCheckBoxList.get(i);
				Spinner s = otherFeeCountList.get(i);
				if (c == null || s == null) {
					break;
				}
				// Checked rows with a blank count and unchecked rows add nothing to the request.
				if (c.isChecked() && s.getSelectedItem().toString().equals("")) {

				} else {
					if (c.isChecked()) {
						// The first chosen fee starts both strings and later ones follow a comma.
						// For example, checked rows with ids 7 and 9 and counts 2 and 5 give "7,9"
						// and "2,5".
						if (otherFeeIds.equals("")) {
							otherFeeIds = otherFeeIds + otherFeeIdList.get(i);
							otherCounts = otherCounts
									+ s.getSelectedItem().toString();
						} else {
							otherFeeIds = otherFeeIds + "," + otherFeeIdList.get(i);
							otherCounts = otherCounts + "," + s.getSelectedItem().toString();
						}
					}
				}
			}
			// Sends the joined ids and counts with the literal "other", then passes the reply to
			// the handler as message 2 so that it is handled on the main thread.
			String data = ProfileService.modifyAttendenceInfo(attendId, "other",otherFeeIds,otherCounts,username,ip);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}
}
