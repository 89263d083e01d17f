/*
 * Shows a conference's schedule one day at a time: a horizontal row of day tabs, one for each day
 * from the conference start date to its end date, above a list of that day's entries. init starts
 * a background request for the day range. Its reply reaches LoadHandler on the main thread, which
 * builds the tabs, selects today if it falls in the range (else the first day) and requests that
 * day's entries. Tapping a tab clears the list and requests that day; each reply is parsed into
 * schedulelist, which backs the adapter. nowData, showDay and showWeek track the selected day and
 * are handed on when a contributed entry is tapped.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.ScheduleAdapter;
import com.calnenor.cis.bean.Day;
import com.calnenor.cis.bean.Schedule;
import com.calnenor.cis.service.ScheduleService;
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

public class ConferencescheduleActivity extends Activity {

	HorizontalScrollView h_sv;

	RelativeLayout schedule_list_rl;
	RelativeLayout emp_schedule_rl;

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and every message from the worker threads is handled there, where views may be touched.
	 */
	LoadHandler handler = new LoadHandler();
	RelativeLayout leftbtn;
	ListView schedule_list;
	/**
	 * Backs the current adapter and list positions index into it; prase appends to it, so
	 * refreshScheduleList swaps in an empty list before each new day's request.
	 */
	ArrayList<Schedule> schedulelist;
	LinearLayout h_lin;

	/**
	 * Selected day in the same string form as the entries from getDate, sent as the day of
	 * schedule requests and passed on to the report list.
	 */
	String nowData;
	/**
	 * Display text of the selected day and its weekday name, kept in step with nowData.
	 */
	String showDay;
	String showWeek;
	int scheduleRequests = 0;// the schedule requests made so far; only the latest one's reply is listed

	ArrayList<Day> dateArrayList;

	ScheduleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features can't be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		init();

		leftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		schedule_list.setOnItemClickListener(new ListItemListener());
	}

	public void init() {
		leftbtn = (RelativeLayout) findViewById(R.id.schedule_leftbtn);
		schedule_list = (ListView) findViewById(R.id.schedule_list);

		h_lin = (LinearLayout) findViewById(R.id.h_lin);
		h_sv = (HorizontalScrollView) findViewById(R.id.h_sv);
		schedulelist = new ArrayList<Schedule>();
		dateArrayList = new ArrayList<Day>();
		schedule_list_rl =(RelativeLayout)findViewById(R.id.schedule_list_rl);
		emp_schedule_rl = (RelativeLayout)findViewById(R.id.emp_schedule_rl);

		// Starts the chain: the day tabs come first, then the chosen day's schedule, since that
		// request needs the nowData that praseDate sets.
		new Thread(new DateThread()).start();

	}

	public class LoadHandler extends Handler {
		public LoadHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A schedule reply, with its request number in arg1.
			case 0:
				// The reply of an earlier day is dropped: only the latest request fills the list.
				if (msg.arg1 != scheduleRequests) {
					break;
				}
				prase((String) msg.obj);
				// A new adapter over schedulelist is set even when the reply's code isn't success,
				// showing whatever the list holds.
				adapter = new ScheduleAdapter(
						ConferencescheduleActivity.this, schedulelist);
				schedule_list.setAdapter(adapter);
				break;

			case 1:
				// The conference day range; the tabs are built here on the main thread.
				praseDate((String) msg.obj);
				break;

			default:
				break;
			}

		}

	}

	public class DateThread extends Thread {
		@Override
		public void run() {

			super.run();

			// Runs the service call off the main thread and hands its raw result string to the
			// handler as message 1.
			String strResult = ScheduleService.getConferenceOperateDays(getIntent()
					.getStringExtra("conferenceId"));
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = strResult;
			handler.sendMessage(msg);

		}
	}

	public class ScheduleThread extends Thread {
		private String day;
		private int request;

		public ScheduleThread(String day) {
			this.day = day;
			// The number is taken in the constructor, which runs on the thread that creates the
			// task (the main thread in praseDate and refreshScheduleList), so the counter rises in
			// step with the handler's check, and any request started later makes this one stale.
			this.request = ++scheduleRequests;
		}

		@Override
		public void run() {
			super.run();
			String strResult = ScheduleService.getScheduleMainList(getIntent()
					.getStringExtra("conferenceId"), day);
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.arg1 = request;
			msg.obj = strResult;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Parses a schedule reply: code "1" means success, and each element of the data array becomes
	 * a Schedule appended to schedulelist; any other code shows the reply's msg as a toast. A
	 * malformed reply only prints the stack trace, leaving the list as it was.
	 */
	public void prase(String _str) {
		try {
			JSONObject json = new JSONObject(_str);
			String code = json.getString("code");
			String msg = json.getString("msg");
			if (code.equals("1") || code == "1") {
				JSONArray array = json.optJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					String schedulePlace = object.optString("schedulePlace");
					String scheduleData = object.optString("scheduleData");
					String name = object.optString("name");
					Boolean isContribute = object.optBoolean("isContribute");
					String contributeId = object.optString("contributeId");
					String contributeType = object.optString("flg");
					String topicId = object.optString("topicId");
					Schedule s = new Schedule();
					s.setScheduleName(name);
					s.setSchedulePlace(schedulePlace);
					s.setStartDate(scheduleData);
					s.setIsContribute(isContribute);
					s.setContributeId(contributeId);
					s.setFlg(contributeType);
					s.setTopicId(topicId);
					schedulelist.add(s);
				}
				// Switches between the list and the empty-day view, depending on whether anything
				// was parsed.
				initSchedulelist();
			} else {
				Toast.makeText(ConferencescheduleActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the conference day range and builds one tab per day in order, so tab index i in h_lin
	 * matches index i in dateList.
	 */
	public void praseDate(String _str) {
		try {
			JSONObject json = new JSONObject(_str);
			String code = json.getString("code");
			String msg = json.getString("msg");
			if (code.equals("1") || code == "1") {
				JSONObject object = json.getJSONObject("data");
				String ConferenceStartDate = object
						.optString("conferenceStartDate");
				String ConferenceEndDate = object
						.optString("conferenceEndDate");
				ArrayList dateList = (ArrayList) getDate(ConferenceStartDate,
						ConferenceEndDate);
				for (int i = 0; i < dateList.size(); i++) {
					Day ri = new Day();
					ri.setDate(dateList.get(i).toString());
					String week = getWeekByDateStr(dateList.get(i)
							.toString());
					ri.setWeek(week);
					this.dateArrayList.add(ri);
					addDaysLayout(ri.getDate(), week, i);
					// The start date is the default selection; it is replaced below when today
					// lies in the range.
					if (i == 0) {
						nowData = ConferenceStartDate;
						if (isZh()) {
							showDay = StringsUtil.getStringDateMonth(
									ConferenceStartDate, "0", "1", "1", "1");
						} else {
							showDay = StringsUtil
									.getShowDateEn(ConferenceStartDate);
						}
						showWeek = week;
					}
				}
				String now = StringsUtil.getDateFormat(new Date());
				// Today's tab is highlighted and scrolled into view; the loop keeps the last
				// matching index, and the dates in the range are distinct, so only one matches.
				if (dateList.contains(now)) {
					int s = 0;
					for (int i = 0; i < dateList.size(); i++) {
						if (dateList.get(i).equals(now)) {
							View view = h_lin.getChildAt(i);
							view.setBackground(getResources().getDrawable(
									R.drawable.date_selected_bg));
							s=i;
						}
					}
					// Posted rather than run at once, so the scroll happens in a later message,
					// after the new tabs have had a chance to be laid out and report their left
					// edges.
					new Handler().postDelayed(new ScrollTask(s), 5);
					nowData=now;
					showDay = isZh() ? StringsUtil.getStringDateMonth(now, "0", "1", "1", "1") : StringsUtil.getShowDateEn(now);
					showWeek = getWeekByDateStr(now);
				} else {
					View view = h_lin.getChildAt(0);
					view.setBackground(getResources().getDrawable(
							R.drawable.date_selected_bg));
				}
				// Requests the entries of the selected day, which is today or the start date.
				new Thread(new ScheduleThread(nowData)).start();
			} else {
				Toast.makeText(ConferencescheduleActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(ConferencescheduleActivity.this, R.string.connectionError,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Lists every day from begin to end inclusive as yyyy-MM-dd strings, stepping the calendar one
	 * day at a time: begin equal to end gives one entry, and end before begin gives none. If
	 * either string fails to parse, the stack trace is printed and the empty list is returned.
	 */
	public static List<String> getDate(String begin, String end) {
		// 定义通常使用的日期格式化类型
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// 结果集合，你可以使用你喜欢的集合来保存你需要
		List<String> result = new ArrayList<String>();
		try {
			// 利用SimpleDateFormat的parse()方法生成一个Date
			Date beginDate = df.parse(begin);
			Date endDate = df.parse(end);
			// Calendar是一个用于处理时间的类,创建一个Calendar用于产生结果集
			Calendar calendar = Calendar.getInstance();
			// 使用给定的 Date 设置此 Calendar 的时间,就是用于初始化Calendar
			// 只有这样才能对这个时间进行操作
			calendar.setTime(beginDate);
			// 测试此日期是否不在结束日期之后(包含结束日期)
			while (!calendar.getTime().after(endDate)) {
				result.add(df.format(calendar.getTime()));
				// 根据日历的规则，为给定的日历字段添加或减去指定的时间量
				// 就是告诉在当前时间基础上加一天
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads year, month and day from fixed positions, so dateStr must be at least ten characters
	 * in yyyy-MM-dd layout; month is lowered by one because Calendar months start at zero.
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, each mapped to its string resource.
	 */
	public String getWeekByDateStr(String dateStr) {
		int year = Integer.parseInt(dateStr.substring(0, 4));
		int month = Integer.parseInt(dateStr.substring(5, 7));
		int date = Integer.parseInt(dateStr.substring(8, 10));
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DATE, date);
		int day = c.get(Calendar.DAY_OF_WEEK);
		String week = "";
		switch (day) {
		case 1:
			week = getString(R.string.sunday);
			break;
		case 2:
			week = getString(R.string.monday);
			break;
		case 3:
			week = getString(R.string.tuesday);
			break;
		case 4:
			week = getString(R.string.wednesday);
			break;
		case 5:
			week = getString(R.string.thursday);
			break;
		case 6:
			week = getString(R.string.friday);
			break;
		case 7:
			week = getString(R.string.saturday);
			break;
		}
		return week;
	}

	/**
	 * Inflates one day tab, appends it to h_lin at index i and fills its texts. The tab's root
	 * layout takes i as its id, and the two text views are renumbered from fixed bases plus i, so
	 * the next tab's lookups by resource id find only the newly added views.
	 */
	private void addDaysLayout(final String day, final String week, final int i) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View viewitem = mInflater.inflate(R.layout.include_date, h_lin, false);
		h_lin.addView(viewitem);
		h_lin.invalidate();
		// 之前添加的条目已改过id,所以这里找到的是刚添加的条目
		final LinearLayout item_layout = (LinearLayout) findViewById(R.id.day_item_layout);
		TextView date = (TextView) findViewById(R.id.day_item_date);
		TextView weekofday = (TextView) findViewById(R.id.day_item_week);
		String showDay = "";
		if (isZh()) {
			showDay = StringsUtil.getStringDateMonth(day, "0", "1", "1", "1");
		} else {
			showDay = StringsUtil.getShowDateEn(day);
		}
		item_layout.setId(i);
		date.setText(showDay);
		date.setId(2131231077 + i);
		weekofday.setText(week);
		weekofday.setId(2131232048 + i);
		// A tap reloads the list for this day, records it as the selection, repaints every tab in
		// the split colour and then marks this one; the inner loop's i is its own, so the final
		// getChildAt uses the tab's captured index.
		item_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item_layout.getId() == i) {
					refreshScheduleList(day);
				}
				if (isZh()) {
					ConferencescheduleActivity.this.showDay = StringsUtil.getStringDateMonth(day, "0", "1", "1",
							"1");
				} else {
					ConferencescheduleActivity.this.showDay = StringsUtil.getShowDateEn(day);
				}
				showWeek = week;
				nowData = day;
				int count = h_lin.getChildCount();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						h_lin.getChildAt(i).setBackgroundColor(
								getResources().getColor(R.color.split_color));
					}
					h_lin.getChildAt(i).setBackground(
							getResources().getDrawable(
									R.drawable.date_selected_bg));

				}
			}
		});

	}

	/**
	 * True when the locale's language code ends in zh, which picks the Chinese date format over
	 * the English one.
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	/**
	 * Shows an empty list at once for the new day, then requests its entries; the fresh
	 * ScheduleThread raises the request number, so a slower reply for the previous day is dropped
	 * by the handler.
	 */
	private void refreshScheduleList(String day) {
		schedulelist = new ArrayList<Schedule>();
		adapter=new ScheduleAdapter(ConferencescheduleActivity.this, schedulelist);
		schedule_list.setAdapter(adapter);
		new Thread(new ScheduleThread(day)).start();
	}
	
	private void initSchedulelist(){
		if (schedulelist == null || schedulelist.size() == 0) {
			schedule_list_rl.setVisibility(View.GONE);
			emp_schedule_rl.setVisibility(View.VISIBLE);
		}else{
			emp_schedule_rl.setVisibility(View.GONE);
			schedule_list_rl.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only entries marked as contributed open the report list; the tapped Schedule, the selected
	 * day's date and display strings, and the conference id go along.
	 */
	private class ListItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (schedulelist.get(position).getIsContribute()) {
				
			String id_str=getIntent().getStringExtra("conferenceId");
			Intent intent = new Intent(getApplicationContext(),ReportlistActivity.class);
			intent.putExtra("schedulelist", schedulelist.get(position));
			intent.putExtra("data", nowData);
			intent.putExtra("showDay", showDay);
			intent.putExtra("showWeek", showWeek);
			intent.putExtra("conferenceId",id_str);
			startActivity(intent);
			}
		}
		
	}

	/**
	 * Holds the index of today's tab from praseDate and scrolls to that tab when it runs.
	 */
	private class ScrollTask implements Runnable {
		private int pos;

		public ScrollTask(int pos) {
			this.pos = pos;
		}

		@Override
		public void run() {
			int w = h_lin.getChildAt(pos).getLeft(); //获得当前日期的X轴距离,并让它居左边.
			h_sv.scrollTo(w, 0);
		}
	}

}
