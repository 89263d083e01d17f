/*
 * Lets the user record how a contribution's presentation went. On creation it starts two
 * background fetches keyed by the "contributeId" intent extra, one for the author list and one for
 * any existing record, and builds a fixed four-entry situation list locally. All replies return
 * through one LoadHandler, which switches on msg.what: 0 fills the author list, 2 pre-fills the
 * form, 1 handles the submit result. Tapping the situation field toggles a drop-down whose open
 * state is kept in view tags. Submitting sends the three form fields on another thread, and on
 * success notifies msgHandler and closes the screen.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.ContactAdapter;
import com.calnenor.cis.adapter.SituationAdapter;
import com.calnenor.cis.bean.Author;
import com.calnenor.cis.bean.Record;
import com.calnenor.cis.bean.Situation;
import com.calnenor.cis.handler.MsgHandler;
import com.calnenor.cis.service.ManageService;
import com.calnenor.cis.service.ReportService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends Activity {
	RelativeLayout leftBtn;
	TextView record_info_tv,record_arrow,submitBtn;
	EditText description_tv,venueRecord_tv;
	ListView authorConnection_lv, situation_choose_lv;
	/**
	 * Filled by prase on the main thread, and only then handed to a new ContactAdapter.
	 */
	ArrayList<Author> authorList;
	ArrayList<Situation> situationList;
	ContactAdapter adapter;
	SituationAdapter situationAdapter;
	LinearLayout record_info_lin;
	RelativeLayout record_info_arrow_rl, layout_situation_choose;
	View v_mask;
	/**
	 * Message codes: 0 is the author list, 1 the submit result, 2 the existing record.
	 */
	LoadHandler handler = new LoadHandler();
	
	private Message msg;
	private Handler msgHandler;
	/**
	 * Holds the previously saved record that RecordThread fetches.
	 */
	private Record record;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_record);
		init();
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		v_mask.setOnClickListener(new MaskViewListener());
		situation_choose_lv
				.setOnItemClickListener(new ChangeChoosenSituation());
		record_info_tv.setOnClickListener(new ChangeRecordListener());
		record_arrow.setOnClickListener(new ChangeRecordListener());
		submitBtn.setOnClickListener(new SubmitListener());
	}

	public void init() {
		leftBtn = (RelativeLayout) findViewById(R.id.record_leftbtn);
		record_info_tv = (TextView) findViewById(R.id.record_info_tv);
		description_tv = (EditText) findViewById(R.id.description_tv);
		venueRecord_tv = (EditText) findViewById(R.id.venueRecord_tv);
		authorConnection_lv = (ListView) findViewById(R.id.author_connection_list);
		authorList = new ArrayList<Author>();

		record_info_lin = (LinearLayout) findViewById(R.id.record_info_lin);
		record_info_arrow_rl = (RelativeLayout) findViewById(R.id.record_info_arrow_rl);
		// Tags 0 and 1 mean the drop-down is closed or open; all three views are kept in step, so
		// whichever one is tapped reports the same state.
		record_info_tv.setTag(0);
		record_info_arrow_rl.setTag(0);
		layout_situation_choose = (RelativeLayout) findViewById(R.id.layout_situation_choose);
		situation_choose_lv = (ListView) findViewById(R.id.lv_situation_choose);
		v_mask = findViewById(R.id.v_maskview);
		record_arrow = (TextView) findViewById(R.id.record_info_arrow);
		record_arrow.setTag(0);
		situationList = new ArrayList<Situation>();
		record = new Record();
		// 初始化Handler
		msgHandler = new MsgHandler(this);
		submitBtn = (TextView) findViewById(R.id.record_rightbtn);
		
		// The author fetch and the record fetch run in parallel, so their replies (what 0 and what
		// 2) can arrive in either order.
		Thread aThread = new Thread(new ContactThread());
		aThread.start();
		initSituationData();
		//已经存在的演讲记录信息
		new Thread(new RecordThread()).start();
	}

	/**
	 * Ids "1" to "4" are fixed here, but only the displayed name is used later: a chosen item's
	 * name goes into record_info_tv, and that text is what gets submitted.
	 */
	public void initSituationData() {
		Situation st1 = new Situation();
		st1.setId("1");
		st1.setName(getResources().getString(R.string.PresentSelf));

		Situation st2 = new Situation();
		st2.setId("2");
		st2.setName(getResources().getString(R.string.otherPresenter));

		Situation st3 = new Situation();
		st3.setId("3");
		st3.setName(getResources().getString(R.string.absent));

		Situation st4 = new Situation();
		st4.setId("4");
		st4.setName(getResources().getString(R.string.other));

		situationList.add(st1);
		situationList.add(st2);
		situationList.add(st3);
		situationList.add(st4);

		situationAdapter = new SituationAdapter(this, situationList);
		situation_choose_lv.setAdapter(situationAdapter);
	}

	public class LoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String jsonstr = (String) msg.obj;
				prase(jsonstr);
				// A new adapter is built after every parse, even when the reply added nothing, so
				// the list shows whatever authors have been collected.
				adapter = new ContactAdapter(RecordActivity.this, authorList);
				authorConnection_lv.setAdapter(adapter);
				break;
			case 1:
				// Only code "1" counts as success; a failed or unparsable reply leaves the screen
				// open without any message.
				if(praseRecord((String) msg.obj)){
					//提交状态
					Message msg2 = msgHandler.obtainMessage();
					msg2.arg1 = 7;
					msgHandler.sendMessage(msg2);
					// The notification is queued before the activity closes.
					finish();
				}
				break;
			case 2:
				//已经存在的记录信息
				praseAttendance((String)msg.obj);
				break;
			}
		}

	}

	/**
	 * A reply code other than "1" adds nothing and shows nothing; code "1" with a missing or empty
	 * data array shows noAttandenceInfo. Otherwise each array entry becomes one Author, with
	 * missing strings as "" and missing flags as false.
	 */
	public boolean prase(String json) {
		try {
			JSONObject jsondata = new JSONObject(json);
			String code = jsondata.getString("code");
			String msg = jsondata.getString("msg");
			if (code.equals("1") || code == "1") {
				JSONArray data = jsondata.optJSONArray("data");
				if (data != null && data.length() > 0) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject jobj = data.optJSONObject(i);
						String fullName = jobj.optString("fullName");
						String mail = jobj.optString("mail");
						String mobile = jobj.optString("mobile");
						boolean isPresenter = jobj.optBoolean("isPresenter");
						boolean isContactAuthor = jobj
								.optBoolean("isContactAuthor");

						Author author = new Author();
						author.setFullName(fullName);
						author.setMail(mail);
						author.setMobile(mobile);
						author.setPresenter(isPresenter);
						author.setContactAuthor(isContactAuthor);
						authorList.add(author);
					}
				} else {
					Toast.makeText(this, R.string.noAttandenceInfo,
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return false;
	}

	public boolean praseAttendance(String jsonStr){
		try {
			JSONObject json = new JSONObject(jsonStr);
			//状态码
			String code = json.getString("code");
			//具体错误信息
			String msg = json.getString("msg");
			if(code.equals("1") || code == "1"){
				JSONObject data = json.optJSONObject("data");
				String attendance = data.optString("attendance");
				String description = data.optString("description");
				String summary = data.optString("summary");
				record.setAttendance(attendance);
				record.setDescription(description);
				record.setSummary(summary);
				initAttendanceRecord();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 解析演讲情况接口返回的值是否为成功
	 */
	public boolean praseRecord(String jsonStr){
		String status = "";
		try {
			JSONObject json = new JSONObject(jsonStr);
			status = json.getString("code");
			// getString throws when "msg" is missing, so such a reply counts as failed even when
			// its code is "1".
			json.getString("msg");
			if(status == "1" || status.equals("1")){
				return true;
			}else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 初始化显示已存在的记录数据
	 */
	public void initAttendanceRecord(){
		// A field is shown only when it is non-null, non-empty and not the text "null", which
		// optString yields for a JSON null; otherwise the view keeps what it already shows.
		if(record.getAttendance() != null && !record.getAttendance().equals("") && !record.getAttendance().equals("null")){
			record_info_tv.setText(record.getAttendance());
		}
		if(record.getDescription() != null && !record.getDescription().equals("") && !record.getDescription().equals("null")){
			description_tv.setText(record.getDescription());
		}
		if(record.getSummary() != null && !record.getSummary().equals("") && !record.getSummary().equals("null")){
			venueRecord_tv.setText(record.getSummary());
		}
	}
	
	/**
	 * 提交演讲情况
	 */
	public class SubmitRecordThread extends Thread{

		@Override
		public void run() {
			super.run();
			// The situation sent is the displayed name, e.g. the text of the absent string, not
			// its id from initSituationData.
			String contributeId=RecordActivity.this.getIntent().getStringExtra("contributeId");
			//演讲状态
			String situation =record_info_tv.getText().toString().trim();
			//演讲脚注描述
			String description=description_tv.getText().toString().trim();
			//演讲情况
			String summary =venueRecord_tv.getText().toString().trim();
			String submitRecord=ManageService.doSubmitRecord(contributeId,situation+"",description,summary);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = submitRecord;
			handler.sendMessage(msg);
		}
		
	}
	
	public class RecordThread extends Thread{

		@Override
		public void run() {
			super.run();
			String contributeId=RecordActivity.this.getIntent().getStringExtra("contributeId");
			String attendanceRecord=ManageService.getAttendanceRecord(contributeId);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = attendanceRecord;
			handler.sendMessage(msg);
		}
		
	}
	
	public class ContactThread extends Thread {

		@Override
		public void run() {
			super.run();
			Intent intent = getIntent();
			String contributeId = intent.getStringExtra("contributeId");
			String jsondata = ReportService.getAuthorByContributeId(contributeId);
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = jsondata;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 提交
	 */
	private class SubmitListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			String situation=record_info_tv.getText().toString().trim();
			// Only the situation is required; description and summary may be empty.
			if(situation == null || situation.equals("")){
				Toast.makeText(RecordActivity.this,R.string.Recordrequired, Toast.LENGTH_LONG).show();
				return;
			}else {
				//开启线程提交给服务端
				new Thread(new SubmitRecordThread()).start();
			}
		}
		
	}
	
	private class ChangeRecordListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			// The tag is always set as an Integer, so the cast unboxes 0 or 1: 0 opens the
			// drop-down and flips all three tags to 1, and anything else closes it and resets them
			// to 0.
			if (((int) view.getTag()) == 0) {
				layout_situation_choose.setVisibility(View.VISIBLE);
				record_info_tv.setTag(1);
				record_arrow.setTag(1);
				record_info_arrow_rl.setTag(1);
				record_arrow.setBackgroundResource(R.drawable.xiangshang);
			} else {
				layout_situation_choose.setVisibility(View.GONE);
				record_info_tv.setTag(0);
				record_arrow.setTag(0);
				record_info_arrow_rl.setTag(0);
				record_arrow.setBackgroundResource(R.drawable.xiangxia);
			}
		}

	}

	public class ChangeChoosenSituation implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes situationList directly, because the adapter shows the list in the
			// same order.
			String name = situationList.get(position).getName();
			record_info_tv.setText(name);
			layout_situation_choose.setVisibility(View.GONE);
			record_info_tv.setTag(0);
			record_arrow.setTag(0);
			record_info_arrow_rl.setTag(0);
			record_arrow.setBackgroundResource(R.drawable.xiangxia);
		}

	}

	/**
	 * Tapping the mask closes the drop-down the same way as picking an item, but leaves the shown
	 * situation unchanged.
	 */
	public class MaskViewListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			layout_situation_choose.setVisibility(View.GONE);
			record_info_tv.setTag(0);
			record_arrow.setTag(0);
			record_info_arrow_rl.setTag(0);
			record_arrow.setBackgroundResource(R.drawable.xiangxia);
		}

	}

}
