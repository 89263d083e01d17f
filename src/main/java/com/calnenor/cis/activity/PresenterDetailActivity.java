/*
 * Shows one presenter's profile: the name and affiliation passed in by the launching screen, plus
 * a head image, the talks they give and the sessions they chair, each fetched by its own
 * background thread. Every thread posts its raw JSON reply to the shared LoadHandler with a
 * distinct what code (0 reports, 1 image, 2 chairman sessions). The handler parses the reply into
 * reportlist or chairmenList on the main thread, binds an adapter and stretches the list to fit
 * inside the scroll view. Reports already in the local schedule file are flagged as favourites,
 * and tapping a report opens ReporterinfoActivity.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnenor.cis.R;
import com.calnenor.cis.adapter.ChairmanReportAdapter;
import com.calnenor.cis.adapter.PresenterReportAdapter;
import com.calnenor.cis.adapter.ReportlistAdapter;
import com.calnenor.cis.bean.Chairman;
import com.calnenor.cis.bean.Presenter;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.fragment.ScheduleFragment;
import com.calnenor.cis.service.ConferenceService;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.service.ReportService;
import com.calnenor.cis.utils.CircleImageView;
import com.calnenor.cis.utils.StringsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenterDetailActivity extends Activity {
	RelativeLayout leftbtn;
	TextView username, affiliation;
	CircleImageView headimg;
	String conferenceId;
	/**
	 * The handler is created while the activity is constructed on the main thread, so its messages
	 * run there; this is why the parse methods may touch views and show toasts.
	 */
	LoadHandler handler = new LoadHandler();
	Presenter presenter = new Presenter();
	ArrayList<Report> reportlist;
	ArrayList<Chairman> chairmenList;
	ListView presenterReport_listView, chairmanReport_listView;
	PresenterReportAdapter adapter;
	ChairmanReportAdapter chairmanAdapter;
	static Gson gson = new Gson();
	/**
	 * Local schedule file under the SD path, read as a JSON array of Report objects to mark
	 * favourites.
	 */
	static String fileName = ReportlistAdapter.getSDPath() + "/HuiTongSchedule.txt";
	RelativeLayout title1,title2;
	ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_presenterdetail);
		init();
		leftbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		presenterReport_listView.setOnItemClickListener(new ListItemListener());
	}

	/**
	 * Binds the views, reads the presenter and conference id from the intent, then starts the
	 * three loader threads. The presenter must be set first, because each thread reads its id or
	 * full name.
	 */
	public void init() {
		leftbtn = (RelativeLayout) findViewById(R.id.presenterDetail_leftbtn);
		headimg = (CircleImageView) findViewById(R.id.presenterdetail_image);
		username = (TextView) findViewById(R.id.presenterdetail_name);
		affiliation = (TextView) findViewById(R.id.presenterdetail_affiliation);
		presenterReport_listView = (ListView) findViewById(R.id.presenterReport_list);
		reportlist=new ArrayList<Report>();
		chairmanReport_listView=(ListView) findViewById(R.id.chairman_Report_list);
		chairmenList=new ArrayList<Chairman>();
		title1=(RelativeLayout) findViewById(R.id.title_1);
		title2=(RelativeLayout) findViewById(R.id.title_2);
		scrollView=(ScrollView) findViewById(R.id.presenterdetail_sv);
		
		// Both section headers start visible; prase and praseChairman hide one when its list comes
		// back empty.
		title1.setVisibility(View.VISIBLE);
		title2.setVisibility(View.VISIBLE);
		
		// The lists sit inside a ScrollView, so they are made non-focusable, which keeps them from
		// grabbing focus and scrolling the page.
		chairmanReport_listView.setFocusable(false);
		presenterReport_listView.setFocusable(false);
		Intent intent = PresenterDetailActivity.this.getIntent();
		// A missing "presenterList" extra would leave presenter null and fail on the next line.
		presenter = (Presenter) intent.getSerializableExtra("presenterList");
		username.setText(presenter.getFullName());
		affiliation.setText(StringsUtil.replaceComma(presenter.getAffiliation()));
		conferenceId = intent.getStringExtra("conferenceId");
		
		new Thread(new GetHeadImgThread()).start();
		new Thread(new GetReportThread()).start();
		new Thread(new GetChairmanReportThread()).start();
	}

	/**
	 * Runs on the main thread. Each case parses the reply, then builds a new adapter over the
	 * refilled list and resizes the ListView so that every row shows.
	 */
	public class LoadHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				prase((String) msg.obj);
				adapter = new PresenterReportAdapter(PresenterDetailActivity.this, reportlist);
				presenterReport_listView.setAdapter(adapter);
				setListViewHeightBasedOnChildren(presenterReport_listView);

				
				break;
			case 1:
				PresenterDetailActivity.this.praseHeadImg((String) msg.obj);
				break;
			case 2:
				PresenterDetailActivity.this.praseChairman((String) msg.obj);
				chairmanAdapter = new ChairmanReportAdapter(PresenterDetailActivity.this, chairmenList);
				chairmanReport_listView.setAdapter(chairmanAdapter);
				setListViewHeightBasedOnChildren(chairmanReport_listView);
				break;
			}
		}
	}

	public class GetHeadImgThread extends Thread {
		public void run() {
			super.run();
			String result = ProfileService.getPresenterImgByMail(presenter.getId());
			Message mg = handler.obtainMessage();
			mg.what = 1;
			mg.obj = result;
			handler.sendMessage(mg);
		}
	}

	public class GetReportThread extends Thread {
		public void run() {
			super.run();
			// Spaces in the full name are replaced by "~" before the name goes to the service; the
			// chairman query below does the same.
			String result = ConferenceService.getPresenterReport(conferenceId, presenter.getId(), presenter.getFullName().replaceAll(" ", "~"));
			Message mg = handler.obtainMessage();
			mg.what = 0;
			mg.obj = result;
			handler.sendMessage(mg);
		}
	}
	public class GetChairmanReportThread extends Thread {
		public void run() {
			super.run();
			String result = ReportService.getChairmanReport(conferenceId, presenter.getFullName().replaceAll(" ", "~"), presenter.getId());
			Message mg = handler.obtainMessage();
			mg.what = 2;
			mg.obj = result;
			handler.sendMessage(mg);
		}
	}

	/**
	 * Parses the reports reply. A code other than "1" shows the server's msg as a toast. An empty
	 * or missing data array hides the title_2 header and leaves reportlist unchanged. A JSON error
	 * is printed and swallowed, so the handler then binds whatever reportlist already holds.
	 */
	public void prase(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			if (code.equals("1") || code == "1") {
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					// Cleared only once new rows have arrived, so reloading from onResume replaces
					// the list instead of appending to it.
					reportlist.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject data = jsonArray.optJSONObject(i);
						String affiliation1 = data.optString("affiliation");
						String reporter;
						// The reporter text is the presenter name, with the affiliation appended
						// directly when one is present.
						if(affiliation1.equals("")){
							reporter=data.optString("presenter");
						}
						else{
							reporter=data.optString("presenter")+data.optString("affiliation");
						}
						String id = data.optString("id");
						String schedulePlace = data.optString("schedulePlace");
						String startTime = data.optString("startTime");
						String endTime = data.optString("endTime");
						String essayTitle = data.optString("essayTitle");
						String scheduleDate = data.optString("scheduleDate");
						String status = data.optString("status");
						String contributeId = data.optString("contributeId");
						String topicName = data.optString("topicName");
						String reportType = data.optString("reportType");
						String conferName=data.optString("conferenceName");
						String nickName=data.optString("conferenceNickName");
						String conferId=data.optString("conferenceId");
						Report report = new Report();
						// A row without a usable id (empty, or the text "null") falls back to
						// contributeId, so every report has a key to match against the favourites
						// file.
						if (id == null || id.equals("") || id.equals("null")) {
							report.setId(contributeId);
						} else {
							report.setId(id);
						}
						report.setEssayTitle(essayTitle);
						report.setReporter(reporter);
						report.setStartTime(startTime);
						report.setEndTime(endTime);
						report.setScheduleDate(scheduleDate);
						report.setStatus(status);
						report.setContributeId(contributeId);
						report.setTopicName(topicName);
						report.setReportType(reportType);
						report.setSchedulePlace(schedulePlace);
						report.setConferenceName(conferName);
						report.setNickName(nickName);
						report.setConferenceId(conferId);
						// mark reports already saved to the local schedule file as favourites
						String fileStr=ScheduleFragment.readFile(fileName);
						if(fileStr!=null&&!fileStr.equals("[]")&&!fileStr.equals("")){
							List<Report> followedList = gson.fromJson(fileStr, new TypeToken<List<Report>>() {
							}.getType());
							for (int j=0;j<followedList.size();j++){
								if(followedList.get(j).getId().equals(report.getId())){
									report.setIsFavourate(true);
									break;
								}
							}
						}
						reportlist.add(report);
					}

				} else {
					title2.setVisibility(View.GONE);
				}

			} else {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void praseHeadImg(String result) {
		try {
			JSONObject jsono = new JSONObject(result);
			JSONObject data = jsono.optJSONObject("data");
			if (data != null) {
				String img = data.optString("headImg");
				if (img != null && !img.equals("")) {
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
					ImageLoader.getInstance().displayImage(img, headimg, options);
				} else {
					headimg.setImageResource(R.mipmap.ic_avatar_nor);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the chairman reply in the same way as prase: a non-"1" code shows msg, and an empty
	 * array hides the title_1 header. Rows are appended to chairmenList without clearing it first.
	 */
	public void praseChairman(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			if (code.equals("1") || code == "1") {
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject data = jsonArray.optJSONObject(i);
						String scheduledate = data.optString("scheduleDate");
						String startTime = data.optString("startTime");
						String endTime = data.optString("endTime");
						String topicName = data.optString("topicName");
						String schedulePlace = data.optString("schedulePlace");
						Chairman chairman = new Chairman();
						chairman.setDate(scheduledate);
						chairman.setStart(startTime);
						chairman.setEnd(endTime);
						chairman.setTopic(topicName);
						chairman.setLocation(schedulePlace);
						chairmenList.add(chairman);
					}

				} else {
					title1.setVisibility(View.GONE);
				}

			} else {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the locale's language code ends with "zh", for example "zh"; "en" gives false.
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
	 * Reads the year, month and day at fixed positions 0–3, 5–6 and 8–9, so it expects a
	 * "yyyy-MM-dd"-shaped string. A shorter string throws StringIndexOutOfBoundsException, and
	 * non-digits throw NumberFormatException.
	 */
	public String getWeekByDateStr(String dateStr) {
		String nowDay = "";
		int currentYear = Integer.parseInt(dateStr.substring(0, 4));
		int currentMonth = Integer.parseInt(dateStr.substring(5, 7));
		int currentDay = Integer.parseInt(dateStr.substring(8, 10));
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, currentYear);
		// Calendar months are zero-based, so month text "03" becomes 2, which is March.
		calendar.set(Calendar.MONTH, currentMonth - 1);
		calendar.set(Calendar.DAY_OF_MONTH, currentDay);
		int nowWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so each case picks the matching
		// localised day name. The time fields keep the current time, which does not change the
		// weekday.
		switch (nowWeek) {
		case 1:
			nowDay = this.getResources().getString(R.string.sunday);
			break;
		case 2:
			nowDay = this.getResources().getString(R.string.monday);
			break;
		case 3:
			nowDay = this.getResources().getString(R.string.tuesday);
			break;
		case 4:
			nowDay = this.getResources().getString(R.string.wednesday);
			break;
		case 5:
			nowDay = this.getResources().getString(R.string.thursday);
			break;
		case 6:
			nowDay = this.getResources().getString(R.string.friday);
			break;
		case 7:
			nowDay = this.getResources().getString(R.string.saturday);
			break;
		}
		return nowDay;
	}
	

	
	
    @Override
    public void onResume() {                    
        // Reloads the reports each time the screen comes back, so favourite flags changed on the
        // detail screen are shown again. On first launch this runs alongside the load started in
        // init, and the clear in prase keeps the two loads from duplicating rows.
        new Thread(new GetReportThread()).start();
         
        scrollView.smoothScrollTo(0, 20);
        super.onResume();
    }
    
	/**
	 * Sets the ListView height to fit all of its rows, because a list inside a ScrollView would
	 * otherwise show only part of them. Example: 3 rows of 100 px with a 2 px divider give 3 ×
	 * (100 + 120) + 2 × 2 = 664 px. With no adapter nothing changes, and any exception is ignored.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listview) {
		try {
			ListAdapter adapter = listview.getAdapter();
			if (adapter == null) {
				return;
			}
			int totalHeight = 0;
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				View item = adapter.getView(i, null, listview);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				item.measure(0, 0);
				totalHeight += item.getMeasuredHeight() + 120;
			}

			ViewGroup.LayoutParams params = listview.getLayoutParams();
			// There are count − 1 dividers between count rows.
			params.height = totalHeight + (listview.getDividerHeight() * (adapter.getCount() - 1));
			listview.setLayoutParams(params);
		} catch (Exception e) {

		}
	}
	
	
	
	private class ListItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = getIntent();
			String conferenceId=intent.getStringExtra("conferenceId");
			String reportDate = "";
			String weekByDate = "";
			String reportName = reportlist.get(position).getTopicName();
			if (reportlist.get(position).getScheduleDate() != null && !reportlist.get(position).getScheduleDate().equals("")) {
				if (isZh()) {
					reportDate = StringsUtil.getStringDateMonth(reportlist.get(position).getScheduleDate(), "0", "1", "1",
							"1");
				} else {
					reportDate = StringsUtil.getShowDateEn(reportlist.get(position).getScheduleDate());

				}
				weekByDate = PresenterDetailActivity.this.getWeekByDateStr(reportlist.get(position).getScheduleDate());

			}
			Intent intentToDetail = new Intent(getApplicationContext(), ReporterinfoActivity.class);
			intentToDetail.putExtra("reportlist", reportlist.get(position));
			intentToDetail.putExtra("conferenceId", conferenceId);
			intentToDetail.putExtra("showDay", reportDate);
			intentToDetail.putExtra("showWeek", weekByDate);
			intentToDetail.putExtra("showName", reportName);
			startActivity(intentToDetail);
		}

	}
}
