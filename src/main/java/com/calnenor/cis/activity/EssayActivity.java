/*
 * Shows a conference's essays, filtered by a topic and a report type that the user picks from two
 * drop-down panels. On creation it starts two background fetches for the topic and type lists.
 * Their JSON replies reach LoadHandler on the main thread, which fills the panel adapters. When
 * the type list holds an entry named like the poster label, or when the user picks a topic or
 * type, refreshEssayList starts an AllReportThread whose reply is parsed into essayList and shown.
 * topicId and reportId hold the current filter for both pickers, and each combo's open state lives
 * in the tags of its two clickable views.
 */
package com.calnenor.cis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.EssayAdapter;
import com.calnenor.cis.adapter.TopicAdapter;
import com.calnenor.cis.adapter.TypeAdapter;
import com.calnenor.cis.base.BaseActivity;
import com.calnenor.cis.bean.Essay;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.bean.ReportType;
import com.calnenor.cis.bean.Topic;
import com.calnenor.cis.service.ReportService;
import com.calnenor.cis.service.UtilityService;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssayActivity extends BaseActivity {
	
	RelativeLayout leftbtn;
	LinearLayout topic_combo_lin;
	TextView topic_combo_txt;
	TextView topic_combo_arrow;
	RelativeLayout layout_topic_choose;
	ListView topic_choose_listView;
	View topic_maskview;
	ArrayList<Topic> topicList;
	LinearLayout type_combo_lin;
	TextView type_combo_txt;
	TextView type_combo_arrow;
	RelativeLayout layout_type_choose;
	ListView type_choose_listView;
	View type_maskview;
	ArrayList<ReportType> typeList;
	ListView essay_listView;
	RelativeLayout emp_essay_rl;
	ArrayList<Essay> essayList;
	ArrayList<Report> reportlist;
	TopicAdapter topicAdapter;
	TypeAdapter typeAdapter;
	EssayAdapter essayAdapter;
	
	/**
	 * The current filter ids, sent with every essay request; they start empty and are changed by
	 * praseType and the two pickers.
	 */
	String topicId = "";
	String reportId = "";
	int essayRequests = 0;// the essay requests made so far; only the latest one's reply is listed
	
	/**
	 * Created with the activity instance on the main thread, so its handleMessage runs there; the
	 * background threads only post raw replies to it and never touch views.
	 */
	LoadHandler handler = new LoadHandler();
	
	/**
	 * Position of the essay last opened, or -1 before any; onResume scrolls back to it on return
	 * from the detail screen.
	 */
	int posi = -1;
	
	/**
	 * Handed to every EssayAdapter; its click callback does nothing.
	 */
	private EssayAdapter.PraiseListener pListener = new EssayAdapter.PraiseListener() {
		
		@Override
		public void myOnClick(int position, View v) {
		   
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essaylist);
		// init has to run first, because the listeners below attach to the views it looks up.
		init();
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The combo row and its arrow get the same listener type, and each reads the open state
		// from the clicked view's own tag, so every open or close sets both tags together.
		topic_combo_lin.setOnClickListener(new ChangeTopicListener());
		topic_combo_arrow.setOnClickListener(new ChangeTopicListener());
		type_combo_lin.setOnClickListener(new ChangeReportListener());
		type_combo_arrow.setOnClickListener(new ChangeReportListener());
		topic_maskview.setOnClickListener(new TopicMaskViewListener());
		type_maskview.setOnClickListener(new TypeMaskViewListener());
		topic_choose_listView.setOnItemClickListener(new ChangeChoosenTopic());
		type_choose_listView.setOnItemClickListener(new ChangeChoosenReportType());
		essay_listView.setOnItemClickListener(new EssayListListener());
	}
	
	public void init(){
		leftbtn = (RelativeLayout) findViewById(R.id.essayList_leftbtn);
		topic_combo_lin = (LinearLayout) findViewById(R.id.essay_topic_combo_lin);
		// Tag 0 marks a panel as closed and 1 as open; the Change listeners read and flip it.
		topic_combo_lin.setTag(0);
		topic_combo_txt = (TextView) findViewById(R.id.essay_topic_name_txt);
		topic_combo_arrow = (TextView) findViewById(R.id.essay_topic_name_arrow);
		topic_combo_arrow.setTag(0);
		layout_topic_choose = (RelativeLayout) findViewById(R.id.topic_choose_rl);
		topic_choose_listView = (ListView) findViewById(R.id.topic_choose_lv);
	    topic_maskview = findViewById(R.id.v_maskview_1);
	    topicList = new ArrayList<Topic>();
		type_combo_lin = (LinearLayout) findViewById(R.id.essay_type_combo_lin);
		type_combo_lin.setTag(0);
		type_combo_txt = (TextView) findViewById(R.id.essay_type_name_txt);
		type_combo_arrow = (TextView) findViewById(R.id.essay_type_name_arrow);
		type_combo_arrow.setTag(0);
		layout_type_choose = (RelativeLayout) findViewById(R.id.type_choose_rl);
		type_choose_listView = (ListView) findViewById(R.id.type_choose_lv);
	    type_maskview = findViewById(R.id.v_maskview_2);
	    typeList = new ArrayList<ReportType>();
	    essay_listView = (ListView) findViewById(R.id.essay_list);
		emp_essay_rl = (RelativeLayout) findViewById(R.id.emp_essay_rl);
		essayList = new ArrayList<Essay>();
		reportlist = new ArrayList<Report>();
		// The Thread subclasses are run as Runnables inside new threads; their replies come back
		// as what 1 and what 2.
		new Thread(new TopicSelectThread()).start();
		new Thread(new TypeSelectThread()).start();
		// Defaults shown before any reply: the type combo shows the poster label, matching the
		// type praseType looks for, and the topic combo shows the same label as the all entry.
		String posterName = this.getResources().getString(R.string.poster);
		type_combo_txt.setText(posterName);
		String globalTopic = this.getResources().getString(R.string.all);
		topic_combo_txt.setText(globalTopic);
	}
	
	@Override
	public void onResume() {
		// On the first resume essayAdapter is still null because no reply has arrived; later
		// resumes reattach the current adapter and reselect the essay last opened.
		essay_listView.setAdapter(essayAdapter);
		if(posi>=0){
			essay_listView.setSelection(posi);
		}
		super.onResume();
	}
	
	public class TopicSelectThread extends Thread{
		public void run(){
			super.run();
			// Runs off the main thread and posts the unparsed reply, so parsing and view changes
			// happen in the handler.
			String conferenceId = getIntent().getStringExtra("conferenceId");
			String str = UtilityService.getTopic(conferenceId);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = str;
			handler.sendMessage(msg);
		}
	}
	
	public class TypeSelectThread extends Thread {
		public void run() {
			super.run();
			String conferenceId = getIntent().getStringExtra("conferenceId");
			// Same pattern as the topic fetch, posted as what 2.
			String str = UtilityService.getReportType(conferenceId);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = str;
			handler.sendMessage(msg);
		}
	}
	
	public class AllReportThread extends Thread{
		private String topicId;
		private String reportId;
		private int request;
		public AllReportThread(String topicId ,String reportId){
			this.topicId = topicId;
			this.reportId = reportId;
			// The number is taken in the constructor, on the main thread that calls
			// refreshEssayList, so it grows in call order; two quick filter changes give requests
			// 1 and 2, and when reply 1 arrives essayRequests is already 2, so it is dropped.
			this.request = ++essayRequests;
         }
		
		public void run(){
			super.run();
			String conferenceId = getIntent().getStringExtra("conferenceId");
			String str = ReportService.getConferenceReport(conferenceId, topicId, reportId);
			Message msg = handler.obtainMessage();
			msg.what = 0;
			// arg1 carries the request number back for the staleness check.
			msg.arg1 = request;
			msg.obj = str;
			handler.sendMessage(msg);
		}
	}
	
	public class LoadHandler extends Handler{
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// what is 0 for an essay reply, 1 for the topic list and 2 for the report-type list.
			switch(msg.what){
			case 0:
				// The reply of earlier filters only ends its progress: the latest request fills the
				// list.
				if (msg.arg1 != essayRequests) {
					dismissProgress();
					break;
				}
				String essaystr = (String)msg.obj;
				// prase appends to whatever list the latest refreshEssayList installed, which is
				// why an earlier reply must not reach this line.
				prase(essaystr);
				initEssaylist();
				essayAdapter = new EssayAdapter(EssayActivity.this,essayList,pListener);
				// Replacing the adapter set by refreshEssayList makes the list show the parsed
				// rows.
				essay_listView.setAdapter(essayAdapter);
				dismissProgress();
				break;
			case 1:
				String topicstr = (String)msg.obj;
				praseTopic(topicstr);
				// A new adapter is built over the list praseTopic just filled.
				topicAdapter = new TopicAdapter(EssayActivity.this, topicList);
				topic_choose_listView.setAdapter(topicAdapter);
				break;
			case 2:
				String typestr = (String)msg.obj;
				praseType(typestr);
				typeAdapter = new TypeAdapter(EssayActivity.this,typeList);
				type_choose_listView.setAdapter(typeAdapter);
				break;
			}
		}
	}
	
	/**
	 * Rows are appended only when "code" is "1" and "data" is a non-empty array; otherwise the
	 * list stays as refreshEssayList left it. Missing "code" or "msg", or a body that is not
	 * JSON, ends in the catch with nothing added.
	 */
	public void prase(String result) {
		try {
			JSONObject object = new JSONObject(result);
			String code = object.getString("code");
			@SuppressWarnings("unused")
			String msg = object.getString("msg");
			if (code.equals("1") || code == "1") {
				JSONArray jsonArray = object.optJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						// The opt getters give defaults for absent keys instead of throwing, so a
						// partial row still becomes an Essay; isContribute defaults to false.
						String id = jsonObj.optString("id");
						String reportId = jsonObj.optString("reportId");
						String reportType = jsonObj.optString("reportType");
						String topicId = jsonObj.optString("topicId");
						String topicName = jsonObj.optString("topicName");
						String essayTitle = jsonObj.optString("essayTitle");
						String affiliation = jsonObj.optString("affiliation");
						String author = jsonObj.optString("author");
						String presenter = jsonObj.optString("presenter");
						String keyword = jsonObj.optString("keyword");
						String programAbstract = jsonObj.optString("programAbstract");
						String abst = jsonObj.optString("abstract");
						String scheduleDate = jsonObj.optString("scheduleTime");
						String startTime = jsonObj.optString("startTime");
						String endTime = jsonObj.optString("endTime");
						String selfIntroduction = jsonObj.optString("selfIntroduction");
						String status = jsonObj.optString("status");
						String schedulePlace = jsonObj.optString("schedulePlace");
						String country = jsonObj.optString("country");
						String conferenceName = jsonObj.optString("conferenceName");
						String conferenceId = jsonObj.optString("conferenceId");
						boolean isContribute = jsonObj.optBoolean("isContribute");
						String nickName = jsonObj.optString("conferenceNickName");
						String scheduleId = jsonObj.optString("scheduleId");
						String affAndCoun = jsonObj.optString("affiliationAndCountry");
						
						Essay essayObj = new Essay();
						essayObj.setId(id);
						essayObj.setReportId(reportId);
						essayObj.setReportType(reportType);
						essayObj.setTopicId(topicId);
						essayObj.setTopicName(topicName);
						essayObj.setEssayTitle(essayTitle);
						essayObj.setAffiliation(affiliation);
						essayObj.setAuthor(author);
						essayObj.setPresenter(presenter);
						essayObj.setKeyword(keyword);
						essayObj.setProgramAbstract(programAbstract);
						essayObj.setAbst(abst);
						essayObj.setScheduleDate(scheduleDate);
						essayObj.setStartTime(startTime);
						essayObj.setEndTime(endTime);
						essayObj.setSelfIntroduction(selfIntroduction);
						essayObj.setStatus(status);
						essayObj.setSchedulePlace(schedulePlace);
						essayObj.setCountry(country);
						essayObj.setConferenceId(conferenceId);
						essayObj.setConferenceName(conferenceName);
						essayObj.setNickName(nickName);
						// The contribute id reuses the row's own id.
						essayObj.setContributeId(id);
						essayObj.setIsContribute(isContribute);
						essayObj.setScheduleId(scheduleId);
						essayObj.setAffiliationAndCountry(affAndCoun);

						// Week and display day are derived only when scheduleTime is present;
						// other rows keep Essay's own values for them.
						if (scheduleDate != null && !scheduleDate.equals("")) {
							essayObj.setShowWeek(getWeekByDateStr(scheduleDate));
							// Chinese locales get StringsUtil's month-style format, all others the
							// English one.
							if (isZh()) {
								essayObj.setShowDay(StringsUtil.getStringDateMonth(scheduleDate,
												"0", "1", "1", "1"));
							} else {
								essayObj.setShowDay(StringsUtil.getShowDateEn(scheduleDate));
							}
						}
						essayList.add(essayObj);
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * On a non-empty data array, adds an all entry with id "" first and then one Topic per
	 * element, so list position 0 is always that entry. A missing or empty array shows a
	 * connection-error toast instead. The list is only appended to, and it is filled once because
	 * init starts a single fetch.
	 */
	public void praseTopic(String result){
		try{
			JSONObject object = new JSONObject(result);
			JSONArray jsonArray = object.optJSONArray("data");
			if(jsonArray!=null&&jsonArray.length()>0){
				Topic globalTopic = new Topic();
				globalTopic.setId("");
				globalTopic.setName(getResources().getString(R.string.all));
				topicList.add(globalTopic);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					String id = jsonObj.optString("id");
					String name = jsonObj.optString("name");
					Topic topic = new Topic();
					topic.setId(id);
					topic.setName(name);
					topicList.add(topic);
				}
			}else{
				Toast.makeText(EssayActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the type list the same way as praseTopic, with the all entry at position 0, and also
	 * picks the type whose name equals the poster label as the starting filter.
	 */
	public void praseType(String result) {
		try {
			JSONObject object = new JSONObject(result);
			JSONArray jsonArray = object.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				ReportType globalReportType = new ReportType();
				globalReportType.setId("");
				globalReportType.setName(getResources().getString(R.string.all));
				typeList.add(globalReportType);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					String id = jsonObj.optString("id");
					String name = jsonObj.optString("name");
					ReportType type = new ReportType();
					type.setId(id);
					type.setName(name);
					typeList.add(type);
					// If several types carry that name, the last one found wins.
					String poster = getResources().getString(R.string.poster);
					if(poster.equals(name))
					{
						reportId = id;
					}
				}
				// The first essay load starts here, and only when a poster type was found;
				// otherwise no essay request is made until the user picks a topic or type.
				if(!reportId.equals(""))
				{
					refreshEssayList(topicId, reportId);
				}
			} else {
				Toast.makeText(EssayActivity.this,R.string.connectionError, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Installs a fresh empty list and adapter at once, so old rows vanish while the request runs;
	 * the handler replaces both when the latest reply arrives. Each call shows progress, and the
	 * handler dismisses it for every reply, stale or not.
	 */
	private void refreshEssayList(String topicId, String reportType) {
		essayList= new ArrayList<Essay>();
		showProgress();
		new Thread(new AllReportThread(topicId, reportType)).start();
		essayAdapter = new EssayAdapter(EssayActivity.this,essayList,pListener);
		essay_listView.setAdapter(essayAdapter);
	}
	
	public String getWeekByDateStr(String dateStr) {
		// Expects text shaped like yyyy-MM-dd, with digits at 0-3, 5-6 and 8-9; shorter or
		// non-numeric text throws from substring or parseInt, and prase catches only
		// JSONException.
		final int year = Integer.parseInt(dateStr.substring(0, 4));
		final int month = Integer.parseInt(dateStr.substring(5, 7));
		final int day = Integer.parseInt(dateStr.substring(8, 10));
		// Only the date fields are set, and the time of day is left at the current time, which
		// does not change the weekday.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar months count from 0, so a text month of 03 becomes 2.
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		int week = cal.get(Calendar.DAY_OF_WEEK);
		String weekDay = "";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		switch (week) {
		case 1:
			weekDay = getString(R.string.sunday);
			break;
		case 2:
			weekDay = getString(R.string.monday);
			break;
		case 3:
			weekDay = getString(R.string.tuesday);
			break;
		case 4:
			weekDay = getString(R.string.wednesday);
			break;
		case 5:
			weekDay = getString(R.string.thursday);
			break;
		case 6:
			weekDay = getString(R.string.friday);
			break;
		case 7:
			weekDay = getString(R.string.saturday);
			break;
		}
		return weekDay;
	}
	
	/**
	 * Compares only the language code, so zh matches Chinese whatever the region.
	 */
	private boolean isZh() {
		Locale locale = this.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
	
	/**
	 * Runs after each accepted essay reply: an empty result hides the list and shows the
	 * empty-state layout instead.
	 */
	private void initEssaylist() {
		if (essayList == null || essayList.size() == 0) {
			essay_listView.setVisibility(View.GONE);
			emp_essay_rl.setVisibility(View.VISIBLE);
		} else {
			emp_essay_rl.setVisibility(View.GONE);
			essay_listView.setVisibility(View.VISIBLE);
		}

	}
	
	private class EssayListListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			posi = position;
			String conferenceId = getIntent().getStringExtra("conferenceId");
			Intent intent = new Intent(getApplicationContext(), EssayInfoActivity.class);
			// position indexes the essayList that the current adapter shows, and the chosen Essay
			// travels to the detail screen as an Intent extra.
			intent.putExtra("essaylist", essayList.get(position));
			intent.putExtra("conferenceId", conferenceId);
			startActivity(intent);
		}
	}
	
	/**
	 * Toggles the type panel from the clicked view's tag; opening it also closes the topic panel,
	 * so at most one panel is open.
	 */
	private class ChangeReportListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int tag = (Integer)v.getTag();
			if( 0 == tag){
				layout_type_choose.setVisibility(View.VISIBLE);
				type_combo_lin.setTag(1);
				type_combo_arrow.setTag(1);
				type_combo_arrow.setBackgroundResource(R.drawable.xiangshang);
				layout_topic_choose.setVisibility(View.GONE);
				topic_combo_lin.setTag(0);
				topic_combo_arrow.setTag(0);
				topic_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
			}else{
				layout_type_choose.setVisibility(View.GONE);
				type_combo_lin.setTag(0);
				type_combo_arrow.setTag(0);
				type_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
			}
		}
	}
	
	/**
	 * The mirror of ChangeReportListener for the topic panel: opening it closes the type panel and
	 * resets that panel's tags and arrow.
	 */
	private class ChangeTopicListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int tag = (Integer)v.getTag();
			if( 0 == tag){
				layout_topic_choose.setVisibility(View.VISIBLE);
				topic_combo_lin.setTag(1);
				topic_combo_arrow.setTag(1);
				topic_combo_arrow.setBackgroundResource(R.drawable.xiangshang);
				layout_type_choose.setVisibility(View.GONE);
				type_combo_lin.setTag(0);
				type_combo_arrow.setTag(0);
				type_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
			}else{
				layout_topic_choose.setVisibility(View.GONE);
				topic_combo_lin.setTag(0);
				topic_combo_arrow.setTag(0);
				topic_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
			}
		}
	}
	
	/**
	 * Picking a topic keeps the current report type, reloads the essays and closes the panel;
	 * position 0 is the all entry that praseTopic put first.
	 */
	public class ChangeChoosenTopic implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String topicName = topicList.get(position).getName();
			topic_combo_txt.setText(topicName);
			topic_combo_txt.setTag(topicList.get(position).getId());
			topicId = topicList.get(position).getId();
			refreshEssayList(topicId, reportId);
			layout_topic_choose.setVisibility(View.GONE);
			topic_combo_lin.setTag(0);
			topic_combo_arrow.setTag(0);
			topic_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
		}
	}
	
	/**
	 * Picking a type keeps the current topic, reloads the essays and closes the panel; position 0
	 * is the all entry that praseType put first.
	 */
	public class ChangeChoosenReportType implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String typeName = typeList.get(position).getName();
			type_combo_txt.setText(typeName);
			type_combo_txt.setTag(typeList.get(position).getId());
			reportId = typeList.get(position).getId();
			
			refreshEssayList(topicId, reportId);
			layout_type_choose.setVisibility(View.GONE);
			type_combo_lin.setTag(0);
			type_combo_arrow.setTag(0);
			type_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
		}
	}

	/**
	 * Tapping the mask around the open topic panel closes it and marks the combo closed, without
	 * changing the filter.
	 */
	public class TopicMaskViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			layout_topic_choose.setVisibility(View.GONE);
			topic_combo_lin.setTag(0);
			topic_combo_arrow.setTag(0);
			topic_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
			
		}
	}
	
	/**
	 * The same as the topic mask, for the type panel.
	 */
	public class TypeMaskViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			layout_type_choose.setVisibility(View.GONE);
			type_combo_lin.setTag(0);
			type_combo_arrow.setTag(0);
			type_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
			
		}
	}
	

}
