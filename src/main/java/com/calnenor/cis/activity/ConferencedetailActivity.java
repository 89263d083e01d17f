/*
 * Shows one conference passed in by the launching intent and routes taps on its menu rows to other
 * screens. At creation it fills the header text and shows the attend row only inside the
 * registration window. It also starts a background lookup of the user's attendance id, and every
 * resume starts a second lookup of the user's attendee list. Both worker threads post their raw
 * reply to one Handler, which parses it on the main thread into attendinfo or hasAttend. Taps on
 * the QR, paper and invoice rows then branch on login state, hasAttend and where today falls in
 * the registration window.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Attendinfo;
import com.calnenor.cis.bean.Conference;
import com.calnenor.cis.service.AttendeeService;
import com.calnenor.cis.service.ConferenceService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferencedetailActivity extends Activity {

	RelativeLayout leftbtn;
	RelativeLayout attend_layout;
	RelativeLayout qrCode_layout;
	RelativeLayout paper_layout;
	RelativeLayout invoice_layout;
	RelativeLayout schedule_layout;
	RelativeLayout topic_layout;
	RelativeLayout reporter_layout;
	RelativeLayout essay_layout;
	TextView name;
	TextView operateDate;
	TextView location;
	TextView address;
	TextView attendSeparation;
	boolean hasAttend=false;//是否是已参会人员
	/**
	 * Placeholder only; init replaces it with the Conference taken from the launching intent
	 * before any click or thread can read it.
	 */
	Conference conference=new Conference();
	/**
	 * Filled by prase from the attendance lookup; checkAttentReg reads its id.
	 */
	Attendinfo attendinfo=new Attendinfo();
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * touch views, show toasts and set hasAttend without extra locking.
	 */
	LoadHandler handler = new LoadHandler();
	String attendenceId ="";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_conference);
		init();
		leftbtn.setOnClickListener(new TitleListener());
		attend_layout.setOnClickListener(new ClickListener());
		qrCode_layout.setOnClickListener(new ClickListener());
		paper_layout.setOnClickListener(new ClickListener());
		invoice_layout.setOnClickListener(new ClickListener());
		schedule_layout.setOnClickListener(new ClickListener());
		topic_layout.setOnClickListener(new ClickListener());
		reporter_layout.setOnClickListener(new ClickListener());
		essay_layout.setOnClickListener(new ClickListener());
		
	}
	
	private class TitleListener implements View.OnClickListener{
		public void onClick(View v) {
			finish();
		}	
	}
	
	/**
	 * One instance per row; the view id picks the action.
	 */
	private class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// 当前时间
			String dateString = (new SimpleDateFormat("yyyy-MM-dd"))
					.format(new Date(System.currentTimeMillis()));
			// 与当前日期的比较结果
			int formatstart = compareDate(
					conference.getRegisterStartDate(), dateString);
			// Both comparisons are at most 0 only when register start <= today <= register end, so
			// the window includes both end days. The register dates are parsed on every tap, even
			// for rows that ignore them, so they must be dash-separated numeric dates or the tap
			// throws.
			int formatend = compareDate(dateString,
				conference.getRegisterEndDate());
			switch (v.getId()) {
			case R.id.conference_schedule_layout:
				Intent scheduleintent=new Intent(ConferencedetailActivity.this,ConferencescheduleActivity.class);
				scheduleintent.putExtra("conferenceId", conference.getId());
				startActivity(scheduleintent);
				break;
			case R.id.conference_essay_layout://论文检索
				Intent essayintent=new Intent(ConferencedetailActivity.this,EssayActivity.class);
				essayintent.putExtra("conferenceId", conference.getId());
				startActivity(essayintent);
				break;
			case R.id.conference_topic_layout:
				Intent topicintent=new Intent(ConferencedetailActivity.this,ConferenceTopicActivity.class);
				topicintent.putExtra("conferenceId", conference.getId());
				startActivity(topicintent);
				break;
			case R.id.conference_reporter_layout:
				Intent reportintent=new Intent(ConferencedetailActivity.this,PresenterlistActivity.class);
				reportintent.putExtra("conferenceId", conference.getId());
				startActivity(reportintent);
				break;
			case R.id.conference_attend_layout://参会
				Intent attendintent=new Intent(ConferencedetailActivity.this,MeetingattendActivity.class);
				attendintent.putExtra("conferenceId", conference.getId());
				startActivity(attendintent);
				break;
			// Gated rows: a logged-in attendee goes to the attendee list with pageFlag "qr"; a
			// logged-in non-attendee registers while the window is open, else sees the closed
			// toast; anyone not logged in goes to login. hasAttend stays false until the
			// attendee-list reply arrives, so an early tap is treated as not attended.
			case R.id.conference_qr_layout://二维码
				if(checklogin()){
					if(hasAttend){
						Intent attendeelistIntent=new Intent(ConferencedetailActivity.this,AttendeelistActivity.class);
						attendeelistIntent.putExtra("pageFlag","qr");
						attendeelistIntent.putExtra("conferenceId",conference.getId());
						attendeelistIntent.putExtra("conferenceNickName",conference.getNickName());
						startActivity(attendeelistIntent);
					}else if(formatstart <= 0 && formatend <= 0) {
							Intent checkintent = new Intent(ConferencedetailActivity.this,
									MeetingattendActivity.class);
							checkintent.putExtra("conferenceId", conference.getId());
							startActivity(checkintent);
					}else{
						Toast.makeText(ConferencedetailActivity.this,R.string.hasClosed,Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Intent loginintent = new Intent(ConferencedetailActivity.this,
							LoginActivity.class);
					startActivity(loginintent);
				}
				break;
			// Same branching as the QR row, with pageFlag "paper".
			case R.id.conference_paper_layout://纸质材料
				if (checklogin()) {
					if(hasAttend){
						Intent qrintent=new Intent(ConferencedetailActivity.this,AttendeelistActivity.class);
						qrintent.putExtra("pageFlag","paper");
						qrintent.putExtra("conferenceId", conference.getId());
						qrintent.putExtra("conferenceNickName",conference.getNickName());
						startActivity(qrintent);
					}else if(formatstart <= 0 && formatend <= 0) {
							Intent checkintent = new Intent(ConferencedetailActivity.this,
									MeetingattendActivity.class);
							checkintent.putExtra("conferenceId", conference.getId());
							startActivity(checkintent);
					}else{
						Toast.makeText(ConferencedetailActivity.this,R.string.hasClosed,Toast.LENGTH_SHORT).show();
					}
				}
					else {
						Intent loginintent = new Intent(ConferencedetailActivity.this,
								LoginActivity.class);
						startActivity(loginintent);
					}
					break;
			// Same branching again, with pageFlag "invoice".
			case R.id.conference_invoice_layout://查看发票
				if (checklogin()) {
					if(hasAttend){
						Intent attendeelistIntent=new Intent(ConferencedetailActivity.this,AttendeelistActivity.class);
						attendeelistIntent.putExtra("pageFlag","invoice");
						attendeelistIntent.putExtra("conferenceId", conference.getId());
						attendeelistIntent.putExtra("conferenceNickName",conference.getNickName());
						startActivity(attendeelistIntent);
					}else if(formatstart <= 0 && formatend <= 0) {
							Intent checkintent = new Intent(ConferencedetailActivity.this,
									MeetingattendActivity.class);
							checkintent.putExtra("conferenceId", conference.getId());
							startActivity(checkintent);
					}else{
						Toast.makeText(ConferencedetailActivity.this,R.string.hasClosed,Toast.LENGTH_SHORT).show();
					}
				}
					else {
						Intent loginintent = new Intent(ConferencedetailActivity.this,
								LoginActivity.class);
						startActivity(loginintent);
					}
					break;
			}
		}
	}
	
	private void init() {
		leftbtn=(RelativeLayout)findViewById(R.id.conference_leftbtn);
		name=(TextView)findViewById(R.id.conference_name);
		operateDate=(TextView)findViewById(R.id.conference_operatedate);
		location=(TextView)findViewById(R.id.conference_location);
		address=(TextView)findViewById(R.id.conference_address);
		attendSeparation=(TextView)findViewById(R.id.conference_attend_separation);
		attend_layout=(RelativeLayout)findViewById(R.id.conference_attend_layout);
		qrCode_layout=(RelativeLayout)findViewById(R.id.conference_qr_layout);
		paper_layout=(RelativeLayout)findViewById(R.id.conference_paper_layout);
		invoice_layout=(RelativeLayout)findViewById(R.id.conference_invoice_layout);
		schedule_layout=(RelativeLayout)findViewById(R.id.conference_schedule_layout);
		topic_layout=(RelativeLayout)findViewById(R.id.conference_topic_layout);
		reporter_layout=(RelativeLayout)findViewById(R.id.conference_reporter_layout);
		essay_layout=(RelativeLayout)findViewById(R.id.conference_essay_layout);
		
		// The intent must carry a Conference under "conference"; every line below dereferences it
		// without a null check.
		conference=(Conference)getIntent().getSerializableExtra("conference");
		name.setText(conference.getConferenceName()+" ("+conference.getNickName()+")");
		operateDate.setText(
				conference.getConferenceStartDate()
						+ conference.getConferenceEndDate());
		location.setText(conference.getOperateLocation());
		if (conference.getConferenceAddress() == null
				|| "".equals(conference
						.getConferenceAddress())) {
			address.setVisibility(View.GONE);
		} else {
			address.setVisibility(View.VISIBLE);
			address.setText(getResources().getString(R.string.venue)+" "+
					conference.getConferenceAddress());
		}
		// 当前时间
		String dateString = (new SimpleDateFormat("yyyy-MM-dd"))
				.format(new Date(System.currentTimeMillis()));
		// 与当前日期的比较结果
		int formatstart = compareDate(
				conference.getRegisterStartDate(), dateString);
		int formatend = compareDate(dateString,
			conference.getRegisterEndDate());
		// Hides the attend row and its separator outside the window, so registering is reachable
		// only through the gated rows' fallback there.
		if(formatstart <= 0 && formatend <= 0) {//处于会议注册期内
			attendSeparation.setVisibility(View.VISIBLE);
			attend_layout.setVisibility(View.VISIBLE);
		}else {
			attendSeparation.setVisibility(View.GONE);
			attend_layout.setVisibility(View.GONE);
		}
		//查询当前用户在该会议的参会信息
        Thread attendthread=new Thread(new AttendThread());
        // Started after the views and conference are set, since the reply handler and the thread
        // both read them.
        attendthread.start();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		//获取已参会人员列表
        Thread attendeeListThread = new Thread(new AttendeeListThreat());
        attendeeListThread.start();
	}
	/**
	 * Handles the attendance-id reply (message what 0). With code "1" the data object's
	 * attendenceId is stored, and optString gives "" when that key is missing. Any other code
	 * shows the server's msg as a toast. A reply that is not JSON, or that lacks code or msg, ends
	 * in the catch with nothing changed.
	 */
	public boolean prase(String resultString) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(resultString);
			String code = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			if ("1".equals(code) || (code == "1")) {
				// data may be absent even when code is "1"; getJSONObject then throws, and the
				// catch below leaves nothing stored, as for a missing code.
				JSONObject data = jsonObject.getJSONObject("data");
				String attendenceId = data.optString("attendenceId");
				attendinfo.setAttendid(attendenceId);
			} else {
				Toast.makeText(this, msg,Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Handles the attendee-list reply (message what 1). Only code "1" updates hasAttend: true when
	 * data is a non-empty array, false when it is missing, not an array, or empty. Other codes
	 * leave the previous value in place.
	 */
	public boolean praseHasAttend(String resultString) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(resultString);
			String code = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			if ("1".equals(code) || (code == "1")) {
				JSONArray data = jsonObject.optJSONArray("data");
				//如果data长度大于零，存在已参会人员数据，反之则否。
				if(data!=null&&data.length()>0){
					hasAttend =true;
				}else{
					hasAttend =false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean checkHasAttend() {
		return false;
	}
	/**
	 * 检查是否已登陆 是否有uid数据 uid不为空 说明已登陆
	 * 
	 * @return
	 */
	public boolean checklogin() {
		// A missing uid comes back as the "" default, which counts as logged out.
		String uid = getuseruidshared();
		if (uid == null || "".equals(uid)) {
			return false;
		}
		return true;
	}
	/**
	 * 检查是否参会
	 * @return
	 */
	public boolean checkAttentReg(){
		// True only after prase has stored a non-empty attendance id.
		String attendid=attendinfo.getAttendid();
		if(attendid==null||"".equals(attendid)){
			return false;
		}
		return true;
	}
	/**
	 * Dispatches by what: 0 comes from AttendThread, 1 from AttendeeListThreat. Other values are
	 * ignored.
	 */
	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				prase((String) msg.obj);
				break;
			case 1:
				praseHasAttend((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * The same "person" preferences file and "uid" key that checklogin relies on.
	 */
	private String getuseruidshared(){
		SharedPreferences loginsp = getSharedPreferences("person",
				Activity.MODE_PRIVATE);
		return loginsp.getString("uid", "");
	}
	//获取已签到id
	private String getAttendIdsShared() {
		SharedPreferences loginsp = getSharedPreferences("person",
				Activity.MODE_PRIVATE);
		return loginsp.getString("attendIds", "");
	}
	/**
	 * Passed to new Thread as a Runnable, so run executes on a new worker thread and keeps the
	 * blocking service call off the main thread. The uid is sent even when it is the "" default.
	 */
	public class AttendThread extends Thread {
		@Override
		public void run() {
			super.run();
			String resultString = ConferenceService.checkAttendByUid(
					getuseruidshared(), conference.getId());
			// obtainMessage binds the message to handler, so sendMessage delivers it to the main
			// thread.
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = resultString;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Same pattern as AttendThread, but tagged what 1 so the handler routes the reply to
	 * praseHasAttend.
	 */
	public class AttendeeListThreat extends Thread {
		@Override
		public void run() {
			super.run();
			String resultString = AttendeeService.getAttendee(getuseruidshared(),
					conference.getId());
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = resultString;
			handler.sendMessage(msg);
		}
	}
	/**
	 * 比较2个String型日期的大小
	 * 
	 * @param startformat
	 * @param endformat
	 * @return 0为相等;负为开始早;正为开始晚
	 */
	private int compareDate(String startformat, String endformat) {
		// Each part is compared numerically rather than as text, so "3" and "03" are equal. A null
		// argument, a part missing after splitting, or a non-numeric part throws instead of
		// returning.
		String[] start = startformat.split("-");
		String[] end = endformat.split("-");
		int startyear = Integer.parseInt(start[0]);
		int endyear = Integer.parseInt(end[0]);
		if (startyear > endyear) {
			return 1;
		} else if (startyear < endyear) {
			return -1;
		} else {
			// Reached only when the years match; months 3 against 11 return -1 without looking at
			// the days.
			int startmonth = Integer.parseInt(start[1]);
			int endmonth = Integer.parseInt(end[1]);
			if (startmonth > endmonth) {
				return 1;
			} else if (startmonth < endmonth) {
				return -1;
			} else {
				int startday = Integer.parseInt(start[2]);
				int endday = Integer.parseInt(end[2]);
				if (startday > endday) {
					return 1;
				} else if (startday < endday) {
					return -1;
				}
				return 0;
			}
		}
	}
	/** 判断语言 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String lg = locale.getLanguage();
		// Matches any language code that ends in "zh".
		if (lg.endsWith("zh"))
			return true;
		else
			return false;
	}
	
}
