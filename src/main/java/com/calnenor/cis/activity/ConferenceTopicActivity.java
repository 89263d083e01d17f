/*
 * Shows one conference's schedule as a strip of day buttons, a topic drop-down and the list of
 * reports for the chosen day and topic. Background threads fetch the days, topics and reports as
 * JSON and post the replies to one handler, so all parsing and view changes happen on the main
 * thread. The days reply picks the start day, or today if the conference covers it, and then
 * requests that day's reports. Picking another day or topic starts a new report request. A counter
 * makes sure only the newest request's reply fills the list.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.ReportlistAdapter;
import com.calnenor.cis.adapter.TopicAdapter;
import com.calnenor.cis.bean.Day;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.bean.Topic;
import com.calnenor.cis.service.ScheduleService;
import com.calnenor.cis.service.UtilityService;
import com.calnenor.cis.utils.StringsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conference id is read from the launching intent's "conferenceId" extra each time it is
 * needed.
 */
public class ConferenceTopicActivity extends Activity {
	RelativeLayout btnBack;//返回

	LinearLayout topic_combo_lin;//下拉的点击事件
	RelativeLayout topic_name_arrow_rl;//下拉的点击事件
	TextView topic_combo_txt;//下拉文本
	TextView topic_combo_arrow;//下拉箭头
	RelativeLayout layout_topic_choose;//下内容
	ListView topic_choose_listView;//下内容listview

	LinearLayout topic_date_lin;//可以滑动的日期布局
	ArrayList<Day> dateArrayList;//会议时间 的arraylist
	HorizontalScrollView topic_date_sv;//时间的滚动

	ListView report_listView;//报告的list

	RelativeLayout empLayout;//空的布局

	ArrayList<Report> reportlist;//报告信息
	ReportlistAdapter adapter;

	/**
	 * Created as a field while the activity is built on the main thread, so the handler runs its
	 * messages on that thread.
	 */
	LoadHandler handler = new LoadHandler();

	ArrayList<Topic> topicList;//主题
	TopicAdapter topicAdapter;

	View v_maskview;

	/**
	 * The empty id matches the "all" entry that praseTopic puts first in topicList, so the first
	 * report request covers every topic.
	 */
	String topicId = "";
	String nowData;
	/**
	 * Row of the report that was last opened, or -1 if none, so onResume can scroll back to it.
	 */
	int posi = -1;
	/**
	 * Incremented only in ReportThread's constructor, which is called from praseDay,
	 * refreshReportList and the click handlers, all on the main thread.
	 */
	int reportRequests = 0;//the report requests made so far; only the latest one's reply is listed

	/**
	 * showDay and showWeek hold the selected day as it is displayed. prase copies them into each
	 * report, and the detail screen receives them as extras.
	 */
	String showDay;
	String showWeek;
	String showTopicName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		init();
		btnBack.setOnClickListener(new OnClickListener() {//返回按钮事件
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topic_combo_lin.setOnClickListener(new ChangeTopicListener());//绑定下拉的点击事件
		topic_name_arrow_rl.setOnClickListener(new ChangeTopicListener());//绑定下拉的点击事件
		v_maskview.setOnClickListener(new MaskViewListener());//空白的点击
		topic_choose_listView.setOnItemClickListener(new ChangeChoosenTopic());//切换下拉的主题
		report_listView.setOnItemClickListener(new ReportListViewListener());//下面报告内容的list 点击事件
	}

	public void init(){
		btnBack = (RelativeLayout)findViewById(R.id.topic_leftbtn);
		topic_combo_lin = (LinearLayout)findViewById(R.id.topic_combo_lin);
		// Tag 0 means the topic drop-down is closed and 1 means it is open. Both clickable views
		// keep the same tag so that either one toggles the drop-down consistently.
		topic_combo_lin.setTag(0);
		topic_name_arrow_rl = (RelativeLayout)findViewById(R.id.topic_name_arrow_rl);
		topic_name_arrow_rl.setTag(0);

		topic_combo_txt = (TextView)findViewById(R.id.topic_name_txt);
		topic_combo_arrow = (TextView)findViewById(R.id.topic_name_arrow);
		layout_topic_choose = (RelativeLayout)findViewById(R.id.layout_topic_choose);
		topic_choose_listView = (ListView)findViewById(R.id.lv_topic_choose);
		v_maskview = (View)findViewById(R.id.v_maskview);
		topicList = new ArrayList<Topic>();

		topic_date_lin = (LinearLayout)findViewById(R.id.topic_date_lin);
		dateArrayList = new ArrayList<Day>();
		topic_date_sv = (HorizontalScrollView)findViewById(R.id.topic_date_sv);
		report_listView = (ListView)findViewById(R.id.topic_report_list);

		reportlist = new ArrayList<Report>();
		empLayout = (RelativeLayout)findViewById(R.id.emp_topic_rl);
		
		// The days and topics threads run at the same time and their replies can come back in
		// either order. The first report request is made only once the days reply arrives.
		new DayThread().start();

		new TopicThread().start();
	}
	@Override
	public void onResume() {
		// On the first resume adapter is still null, because the adapter is only built when a
		// report reply is handled. After returning from a report's detail screen, the saved row is
		// selected again.
		report_listView.setAdapter(adapter);
		if(posi >= 0) {
			report_listView.setSelection(posi);
		}
		super.onResume();
	}
	/**
	 * Adds each report in the reply to reportlist rather than replacing the list.
	 * refreshReportList is what gives each new request a fresh list.
	 */
	public void prase(String json){
		try{
			JSONObject jb = new JSONObject(json);
			String code = jb.getString("code");
			String msg = jb.getString("msg");
			Intent intent= getIntent();
			String conferenceId = intent.getStringExtra("conferenceId");
			// Only code "1" adds reports. Any other code, or a missing or empty "data", still goes
			// on to initReportList, which shows the empty layout if no reports were added.
			if(code.equals("1") || code=="1"){
				JSONArray jsonarray = jb.optJSONArray("data");
				if(jsonarray!=null && jsonarray.length()>0){
					for (int i = 0; i < jsonarray.length();i++){
						JSONObject dataincluce = jsonarray.optJSONObject(i);
						String reporter = "";
						// The reporter is built as "presenter, affiliation". For example,
						// presenter "A" with affiliation "B" gives "A, B", and presenter "A" with
						// no affiliation gives "A". With no presenter the reporter is left empty.
						if(dataincluce.optString("presenter")!=null&&!dataincluce.optString("presenter").equals("")){
							String org = "";
							if(dataincluce.optString("affiliation")!=null&&!dataincluce.optString("affiliation").equals("")){
								org = ", "+dataincluce.optString("affiliation");
							}
							reporter = dataincluce.optString("presenter") + org;
						}
						String startTime = dataincluce.optString("startTime");
						String endTime = dataincluce.optString("endTime");
						String essayTitle = dataincluce.optString("essayTitle");
						String contributeId = dataincluce.optString("contributeId");
						String id =  dataincluce.optString("id");
						String scheduleDate = dataincluce.optString("scheduleDateMobile");
						if(dataincluce.optString("scheduleDateMobile")!=null
								&& !dataincluce.optString("scheduleDateMobile").equals("")){
							scheduleDate = dataincluce.optString("scheduleDateMobile");
						}
						String conferenceName = dataincluce.optString("conferenceName");
						String topicName = dataincluce.optString("topicName");
						Boolean isContribute = dataincluce.optBoolean("isContribute");
						String status = dataincluce.optString("status");
						String schedulePlace = dataincluce.optString("schedulePlace");
						String reportType = dataincluce.optString("reportType");
						String country = dataincluce.optString("country");
						String conferenceNickName = dataincluce.optString("conferenceNickName");
						Report report =new Report();
						report.setEssayTitle(essayTitle);
						report.setReporter(reporter);
						report.setScheduleDate(scheduleDate);
						report.setStartTime(startTime);
						report.setEndTime(endTime);
						report.setContributeId(contributeId);
						report.setTopicName(topicName);
						report.setId(id);
						report.setConferenceName(conferenceName);
						report.setIsContribute(isContribute);
						report.setStatus(status);
						report.setSchedulePlace(schedulePlace);
						report.setReportType(reportType);
						report.setShowDay(showDay);
						report.setShowWeek(showWeek);
						report.setCountry(country);
						report.setConferenceId(conferenceId);
						report.setNickName(conferenceNickName);
						reportlist.add(report);
					}
				}
			}
			initReportList();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one day button for each date from the conference start to its end, counting both
	 * ends. It then chooses the day to show and starts that day's report request with the current
	 * topicId.
	 */
	public void praseDay(String json){
		try{
			JSONObject jb = new JSONObject(json);
			String code = jb.getString("code");
			String msg = jb.getString("msg");
			if(code.equals("1") || code=="1"){
				JSONObject dataincluce = jb.getJSONObject("data");
				//会议持续的日期的开始和结束时间，动态画时间
				String conferenceStartDate = dataincluce.optString("conferenceStartDate");
				String conferenceEndDate = dataincluce.optString("conferenceEndDate");
				ArrayList<String> DateList = (ArrayList<String>) getDate(conferenceStartDate, conferenceEndDate);
				for(int j = 0 ;j < DateList.size(); j++){
					Day d = new Day();
					d.setDate(DateList.get(j).toString());
					String week = getWeekByDateStr(DateList.get(j).toString());
					d.setWeek(getWeekByDateStr(DateList.get(j).toString()));
					dateArrayList.add(d);
					addDaysLayout(d.getDate(), week, j);
					// The first date sets the default selection. The check for today below can
					// replace it.
					if(j == 0){
						nowData = conferenceStartDate;
						if(isZh()){
							showDay = StringsUtil.getStringDateMonth(conferenceStartDate, "0", "1", "1", "1");
						}else{
							showDay = StringsUtil.getShowDateEn(conferenceStartDate);
						}
						
						showWeek = week;
					}
				}
				//判断系统日期是否在当前的会议日期范围内，并适时调整日期的颜色和显示区域
				String nowDate = StringsUtil.getDateFormat(new Date());
				// If today falls inside the conference, today's button is highlighted and scrolled
				// into view. Otherwise the first button is highlighted and nowData stays as the
				// start date.
				if(DateList.contains(nowDate)){
					int item = 0;
					for (int i = 0; i < DateList.size(); i++) {
						if(DateList.get(i).equals(nowDate)){
							topic_date_lin.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.date_selected_bg));
							item = i;
						}
					}
					// The scroll is posted to run a moment later, so the button's left edge is
					// read when the task runs and not while the new buttons are still being added.
					new Handler().postDelayed(new ScrollTask(item), 5);
					nowData = nowDate;
					showDay = isZh() ? StringsUtil.getStringDateMonth(nowDate, "0", "1", "1", "1") : StringsUtil.getShowDateEn(nowDate);
					showWeek = getWeekByDateStr(nowDate);
				}else{
					topic_date_lin.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.date_selected_bg));
				}
				new ReportThread(nowData,topicId).start();
			}else{
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		}catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Index 0 of topicList is a made-up "all" entry with an empty id. This keeps drop-down
	 * positions lined up with topicList, and choosing it sends an empty topic id.
	 */
	public void praseTopic(String json){
		try{
			JSONObject jb = new JSONObject(json);
			JSONArray jsonarray = jb.optJSONArray("data");
			if(jsonarray!=null && jsonarray.length()>0){
				Topic t = new Topic();
				t.setId("");
				t.setName(this.getResources().getString(R.string.all));
				topicList.add(t);
				for(int i = 0 ;i < jsonarray.length(); i++){
					JSONObject dataincluce = jsonarray.optJSONObject(i);
					String id = dataincluce.optString("id");
					String name = dataincluce.optString("name");
					Topic t1 = new Topic();
					t1.setId(id);
					t1.setName(name);
					topicList.add(t1);
				}
				topic_combo_txt.setText(topicList.get(0).getName());
			}else{
				Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**  
	 * 根据开始时间和结束时间返回时间段内的时间集合  
	 *   
	 * @param beginDate  
	 * @param endDate  
	 * @return List  
	 */  
	public static List<String> getDate(String beginDate, String endDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		List<String> list = new ArrayList<String>();
		Date d1;
		try {
			d1 = format.parse(beginDate);
			Date d2 = format.parse(endDate);
			Date tmpDate = d1;
			Calendar cal = Calendar.getInstance();
			while (tmpDate.getTime() <= d2.getTime()) {
				list.add(format.format(tmpDate));
				cal.setTime(tmpDate);
				cal.add(Calendar.DAY_OF_MONTH, 1);
				tmpDate = cal.getTime();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Expects yyyy-MM-dd: the year is read from characters 0 to 3, the month from 5 to 6 and the
	 * day from 8 to 9. The month is made zero-based for Calendar.
	 */
	public String getWeekByDateStr(String s){
		int y = Integer.parseInt(s.substring(0,4));
		int m = Integer.parseInt(s.substring(5,7));
		int d = Integer.parseInt(s.substring(8,10));
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, y);
		c.set(Calendar.MONTH, m-1);
		c.set(Calendar.DAY_OF_MONTH, d);
		int dayForWeek = 0;
		String str = "";
		// Calendar numbers Sunday as 1, so Sunday is mapped to 7, and Monday (2) through Saturday
		// (7) are shifted down to 1 through 6.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
			str = getString(R.string.sunday);
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
			switch (dayForWeek) {
				case 1:str = getString(R.string.monday);
					break;
				case 2:str = getString(R.string.tuesday);
					break;
				case 3:str = getString(R.string.wednesday);
					break;
				case 4:str = getString(R.string.thursday);
					break;
				case 5:str = getString(R.string.friday);
					break;
				case 6:str = getString(R.string.saturday);
					break;
				default:
					break;
			}
		}
		return str;
	}

	/**
	 * Inflates one day button and adds it to the strip. index is the button's position in the
	 * strip and in dateArrayList.
	 */
	private void addDaysLayout(String date,String week, int index) {
		LayoutInflater inflater = LayoutInflater.from(this);
		topic_date_lin.addView(inflater.inflate(R.layout.include_date, topic_date_lin, false));
		topic_date_lin.invalidate();
		// findViewById returns the first view with this id. Each earlier button was given a new id
		// below, so the button just inflated is the one found.
		final LinearLayout item_layout = (LinearLayout) findViewById(R.id.day_item_layout);
		TextView day = (TextView) findViewById(R.id.day_item_date);
		TextView day_week = (TextView) findViewById(R.id.day_item_week);
		final String sDate = date;
		final String sWeek = week;
		String day_item_tag_str = "";
		if(isZh()){
			day_item_tag_str = StringsUtil.getStringDateMonth(date, "0", "1", "1", "1");
		}else{
			day_item_tag_str = StringsUtil.getShowDateEn(date);
		}
		final String day_item_tag = day_item_tag_str;
		// Giving the button and its two text views new ids keeps the next addDaysLayout call from
		// finding these views again.
		item_layout.setId(index);
		day.setText(day_item_tag);
		day.setId(2131231077 + index);
		day_week.setText(week);
		day_week.setId(2131232048 + index);
		item_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(item_layout.getId() == index){
					// Starts a report request for the tapped date with the current topic before
					// the selection state is updated.
					refreshReportList(sDate);
				}
				if(isZh()){
					showDay = StringsUtil.getStringDateMonth(sDate, "0", "1", "1", "1");
				}else{
					showDay = StringsUtil.getShowDateEn(sDate);
				}
				showWeek = sWeek;
				nowData = sDate;
				//清空屏幕上所有日期的背景颜色再改变选默认效果
				int childCount = topic_date_lin.getChildCount();
				if (childCount > 0) {
					for (int i = 0; i < childCount; i++)
						topic_date_lin.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.split_color));
					topic_date_lin.getChildAt(index).setBackground(getResources().getDrawable(R.drawable.date_selected_bg));
				}
			}
		});
	}
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Matches any language code ending in "zh". Those locales use the month-style date text
		// and all others use the English date text.
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
	/** 滚动到选中的日期 */
	private class ScrollTask implements Runnable {
		private int pos;
		public ScrollTask(int i) {
			pos = i;
		}
		@Override
		public void run() {
			topic_date_sv.scrollTo(topic_date_lin.getChildAt(pos).getLeft(), 0);
		}
	}
	/**
	 * Replaces reportlist and its adapter before the request is sent. The list shows empty until
	 * the reply arrives, and the reply is added to this new list.
	 */
	private void refreshReportList(String day){
		reportlist = new ArrayList<Report>();
		new ReportThread(day,topicId).start();
		adapter = new ReportlistAdapter(this, reportlist, pListener);
		report_listView.setAdapter(adapter);
	}

	/**
	 * Shows either the report list or the empty layout, never both, depending on whether
	 * reportlist has any entries.
	 */
	private void initReportList(){
		if ((reportlist==null) || (reportlist.size() == 0)) {
			report_listView.setVisibility(View.GONE);
			empLayout.setVisibility(View.VISIBLE);
		}else{
			empLayout.setVisibility(View.GONE);
			report_listView.setVisibility(View.VISIBLE);
		}
	}

	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what codes: 0 is a report list reply, 1 is the conference days, and 2 is the topic
			// list.
			switch (msg.what) {
				case 0:
					// The reply of an earlier day or topic is dropped: only the latest request fills
					// the list.
					if (msg.arg1 != reportRequests) {
						break;
					}
					prase((String) msg.obj);
					// A new adapter is built over the list that prase has just filled, so the view
					// shows the new reports.
					adapter = new ReportlistAdapter(ConferenceTopicActivity.this, reportlist, pListener);
					report_listView.setAdapter(adapter);
					break;
				case 1:
					praseDay((String) msg.obj);
					break;
				case 2:
					praseTopic((String) msg.obj);
					topicAdapter = new TopicAdapter(ConferenceTopicActivity.this, topicList);
					topic_choose_listView.setAdapter(topicAdapter);
					break;
				default:{
					break;}
			}
		}
	}
	//展开或收起主题下拉
	private class ChangeTopicListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads the tapped view's tag, which is kept the same on both clickable views, to
			// decide whether to open or close the drop-down.
			if ((Integer) v.getTag() == 0) {
				layout_topic_choose.setVisibility(View.VISIBLE);
				topic_combo_lin.setTag(1);
				topic_name_arrow_rl.setTag(1);
				topic_combo_arrow.setBackgroundResource(R.drawable.xiangshang);
			} else {
				layout_topic_choose.setVisibility(View.GONE);
				topic_combo_lin.setTag(0);
				topic_name_arrow_rl.setTag(0);
				topic_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
			}

		}
	}
	//切换主题
	public class ChangeChoosenTopic implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			String topic_name = topicList.get(position).getName();
			topic_combo_txt.setText(topic_name);
			showTopicName = topic_name;
			// Sets the new topicId before refreshReportList reads it, so the request uses the
			// chosen topic and the currently selected day.
			topic_combo_txt.setTag(topicList.get(position).getId());
			report_listView.setVisibility(View.VISIBLE);
			empLayout.setVisibility(View.GONE);
			topicId =  topicList.get(position).getId();
			refreshReportList(nowData);
			layout_topic_choose.setVisibility(View.GONE);
			topic_combo_lin.setTag(0);
			topic_name_arrow_rl.setTag(0);
			topic_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
		}
	}
	public class ReportListViewListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
			// Only reports marked isContribute open the detail screen. The row is saved so
			// onResume can select it again when the user comes back.
			if(reportlist.get(position).getIsContribute()){
				posi = position;
				String conferenceId = getIntent().getStringExtra("conferenceId");
				Intent intent = new Intent(getApplicationContext(),ReporterinfoActivity.class);
				intent.putExtra("reportlist", reportlist.get(position));
				intent.putExtra("conferenceId",conferenceId);
				intent.putExtra("showDay",showDay);
				intent.putExtra("showWeek",showWeek);
				intent.putExtra("showName",reportlist.get(position).getTopicName());
				startActivity(intent);
			}
		}
	}
	/**
	 * A tap on the mask outside the drop-down closes it and resets both tags to 0, the same as the
	 * closing branch of ChangeTopicListener.
	 */
	public class MaskViewListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			layout_topic_choose.setVisibility(View.GONE);
			topic_combo_lin.setTag(0);
			topic_name_arrow_rl.setTag(0);
			topic_combo_arrow.setBackgroundResource(R.drawable.xiangxia);
		}
	}
	private ReportlistAdapter.PraiseListener pListener =	new ReportlistAdapter.PraiseListener() {
		@Override
		public void myOnClick(int position, View v) {
		}
	};
	/**
	 * The topic request is made off the main thread, and the raw reply goes to the handler as
	 * message 2.
	 */
	public class TopicThread extends Thread{
		public void run() {
			super.run();
			Intent intent= getIntent();
			String conferenceId = intent.getStringExtra("conferenceId");
			String json = UtilityService.getTopic(conferenceId);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = json;
			handler.sendMessage(msg);
		}
	}
	/**
	 * The days request is made off the main thread, and the raw reply goes to the handler as
	 * message 1.
	 */
	public class DayThread extends Thread{
		public void run() {
			super.run();
			Intent intent= getIntent();
			String conferenceId = intent.getStringExtra("conferenceId");
			String json = ScheduleService.getConferenceOperateDays(conferenceId);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = json;
			handler.sendMessage(msg);
		}
	}
	/**
	 * The request number is taken when the thread is built, not when it runs. It is sent back in
	 * arg1 so the handler can tell whether this is still the newest request.
	 */
	public class ReportThread extends Thread{
		private String day;
		private String topicid;
		private int request;
		public ReportThread(String day,String topicid) {
			this.day = day;
			this.topicid = topicid;
			this.request = ++reportRequests;
		}
		public void run() {
			super.run();
			Intent intent= getIntent();
			String conferenceId = intent.getStringExtra("conferenceId");
			String json = ScheduleService.getReportListByTopic(conferenceId,topicid,day);
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.arg1 = request;
			msg.obj = json;
			handler.sendMessage(msg);
		}
	}
}
