/*
 * Shows one presenter's detail page: the name and affiliation from the launching intent, then a
 * head image, the reports they present and the sessions they chair, each fetched on a background
 * thread. Each worker posts the server's JSON text to LoadHandler with a what code (0 for reports,
 * 1 for the head image, 2 for chair sessions). The handler parses the text on the main thread and
 * rebuilds the matching list adapter. Reports reload on every resume and are flagged as favourite
 * by matching ids against a JSON file of saved reports. Tapping a report opens
 * ReporterinfoActivity with the report and display-ready date strings.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

public class EssayPresenterActivity extends Activity {

    RelativeLayout leftbtn;
    PresenterReportAdapter adapter;
    ListView presenterReport_listView;
    ArrayList<Report> reportlist;
    /**
     * Replaced in init by the Presenter from the launch intent; every loader thread reads its id
     * and full name.
     */
    Presenter presenter = new Presenter();
    TextView affiliation , username;
    CircleImageView headimg;
    String conferenceId;
    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and every handleMessage call, and with it every view update, runs there.
     */
    LoadHandler handler = new LoadHandler();
    /**
     * Filled only by praseChairman, which appends and never clears.
     */
    ArrayList<Chairman> chairmenList;
    ChairmanReportAdapter chairmanAdapter;
    ListView chairmanReport_listView;
    RelativeLayout title1,title2;
    ScrollView scrollView;
    /**
     * Shared parser for the saved-reports file below.
     */
    static Gson gson = new Gson();
    /**
     * Fixed once when the class loads, from ReportlistAdapter.getSDPath(); prase reads this file
     * as a JSON list of Report to set favourite flags.
     */
    static String fileName = ReportlistAdapter.getSDPath() + "/HuiTongSchedule.txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presenterdetail);
        // init looks up the views, so it must run before the listeners below are attached to them.
        init();

        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EssayPresenterActivity.this.finish();
            }

        });
        // Item clicks index into reportlist, the same list object the report adapter shows.
        presenterReport_listView.setOnItemClickListener(new ListItemListener());
    }

    public void init(){
        leftbtn = (RelativeLayout) findViewById(R.id.presenterDetail_leftbtn);
        headimg = (CircleImageView)findViewById(R.id.presenterdetail_image);
        username = (TextView)findViewById(R.id.presenterdetail_name);
        affiliation = (TextView)findViewById(R.id.presenterdetail_affiliation);
        presenterReport_listView = (ListView) findViewById(R.id.presenterReport_list);
        reportlist = new ArrayList<Report>();

        chairmanReport_listView = (ListView) findViewById(R.id.chairman_Report_list);
        chairmenList = new ArrayList<Chairman>();
        title1 = (RelativeLayout) findViewById(R.id.title_1);
        title2 = (RelativeLayout) findViewById(R.id.title_2);
        scrollView = (ScrollView) findViewById(R.id.presenterdetail_sv);

        // Both headers start visible; praseChairman hides title1 when the server returns no chair
        // sessions.
        title1.setVisibility(View.VISIBLE);
        title2.setVisibility(View.VISIBLE);



        chairmanReport_listView.setFocusable(false);
        presenterReport_listView.setFocusable(false);

        Intent intent = getIntent();
        // The extra under presenterList is cast to one Presenter; without it presenter is null and
        // getFullName below throws a NullPointerException.
        presenter = (Presenter) intent.getSerializableExtra("presenterList");

        username.setText(presenter.getFullName());
        affiliation.setText(StringsUtil.replaceComma(presenter.getAffiliation()));
        conferenceId = intent.getStringExtra("conferenceId");

        // All three loaders read conferenceId and presenter, so both must be set before these
        // threads start. Results come back through handler on the main thread, in whatever order
        // the threads finish. The reports load in onResume.
        new Thread(new GetHeadImgThread()).start();
        new Thread(new GetChairmanReportThread()).start();

    }

    /**
     * Fetches every report of this presenter for conferenceId and posts the raw JSON with what 0.
     */
    public class GetReportThread extends Thread{
        public GetReportThread() {
        }

        public void run() {
            super.run();
            // Spaces in the full name are sent as '~', so a name like 'First Last' goes out as
            // 'First~Last'.
            String jsonStr = ConferenceService.getPresenterAllReport(conferenceId, presenter.getId(),presenter.getFullName().replaceAll(" ", "~"));
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = jsonStr;
            handler.sendMessage(msg);
        }
    }

    /**
     * Looks up the presenter's image by presenter id and posts the JSON with what 1.
     */
    public class GetHeadImgThread extends Thread{
        public GetHeadImgThread() {
        }

        public void run() {
            super.run();
            String jsonStr = ProfileService.getPresenterImgByMail(presenter.getId());
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = jsonStr;
            handler.sendMessage(msg);
        }
    }

    /**
     * Fetches the sessions this presenter chairs, encoding the name the same way as
     * GetReportThread, and posts the JSON with what 2.
     */
    public class GetChairmanReportThread extends Thread{
        public GetChairmanReportThread() {
        }

        public void run() {
            super.run();
            String jsonStr = ReportService.getChairmanReport(conferenceId,presenter.getFullName().replaceAll(" ", "~"),presenter.getId());
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = jsonStr;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the main thread and fills reportlist anew with a Report for each entry in "data".
     * Only code "1" counts as success; any other code shows the server's msg. A JSON error is only
     * logged, so the list stays as filled so far.
     */
    public void prase(String jsonStr) {
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = jsonObject.getString("code");
            // msg is read before the code is checked, so a reply without msg throws JSONException
            // even when code is 1, and nothing is parsed.
            String msg = jsonObject.getString("msg");
            if (code.equals("1") || code == "1") {
                JSONArray data = jsonObject.optJSONArray("data");
                // A missing or empty data array keeps the previous reportlist and only shows a
                // toast, so a reload that returns nothing leaves the old rows on screen.
                if (data != null && data.length() > 0) {
                    // Cleared only once a non-empty result arrives, so each resume replaces the
                    // rows instead of appending duplicates.
                    reportlist.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        String reporter = "";
                        // The reporter text is the presenter with the affiliation appended
                        // directly, with no separator; without an affiliation it is just the
                        // presenter.
                        if(item.optString("affiliation").equals("")) {
                            reporter = item.optString("presenter");
                        }else{
                            reporter = item.optString("presenter") + item.optString("affiliation");
                        }
                        String id = item.optString("id");
                        String startTime = item.optString("startTime");
                        String endTime = item.optString("endTime");
                        String essayTitle = item.optString("essayTitle");
                        String scheduleDate = item.optString("scheduleDate");
                        String status = item.optString("status");
                        String contributeId = item.optString("contributeId");
                        String topicName = item.optString("topicName");
                        String schedulePlace = item.optString("schedulePlace");
                        String reportType = item.optString("reportType");
                        String conferName = item.optString("conferenceName");
                        String nickName = item.optString("conferenceNickName");
                        String conferId = item.optString("conferenceId");

                        Report report = new Report();
                        report.setId(id);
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

                        //根据文件更新收藏状态
                        String content = ScheduleFragment.readFile(fileName);
                        // The file is read and parsed again for every item; null, empty or "[]"
                        // content leaves the report unflagged. A report counts as favourite when
                        // any saved report has the same id, and the scan stops at the first match.
                        if(content!= null&&!content.equals("[]")&&!content.equals("")){
                            List<Report> essayList = gson.fromJson(content, new TypeToken<List<Report>>() {}.getType());
                            for(int j=0;j<essayList.size();j++){
                                if(essayList.get(j).getId().equals(id)){
                                    report.setIsFavourate(true);
                                    break;
                                }
                            }
                        }

                        reportlist.add(report);
                    }

                } else {
                    Toast.makeText(this, R.string.noScheduleInfo, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the reports on every resume, so their favourite flags follow changes made on the
     * report detail screen.
     */
    @Override
    public void onResume() {
        new Thread(new GetReportThread()).start();
        super.onResume();
    }

    /**
     * Parses the chair-session reply into Chairman rows appended to chairmenList; it runs once per
     * activity instance, from the thread started in init. An empty data array hides the title1
     * header instead of showing a toast, and a code other than 1 shows the server's msg.
     */
    public void praseChairman(String jsonStr) {
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (code.equals("1") || code == "1") {
                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);

                        String date = item.optString("scheduleDate");
                        String start = item.optString("startTime");
                        String end = item.optString("endTime");
                        String topic = item.optString("topicName");
                        String location = item.optString("schedulePlace");

                        Chairman chairman = new Chairman();
                        chairman.setDate(date);
                        chairman.setStart(start);
                        chairman.setEnd(end);
                        chairman.setTopic(topic);
                        chairman.setLocation(location);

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
     * Shows the image from data.headImg through the shared ImageLoader; an empty headImg shows the
     * default avatar, and a reply without a data object leaves the image view unchanged.
     */
    public void praseHeadImg(String jsonStr){

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject data = jsonObject.optJSONObject("data");
            if(data != null){
                String headImg = data.optString("headImg");
                if(headImg != null && !headImg.equals("")){
                    // Caches the bitmap in memory and decodes it as RGB_565, two bytes per pixel
                    // instead of four for ARGB_8888.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

                    ImageLoader.getInstance().displayImage(headImg, headimg, options);
                }else{
                    headimg.setImageResource(R.mipmap.ic_avatar_nor);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on what: 0 for reports, 1 for the head image, 2 for chair sessions.
     */
    public class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    prase((String)msg.obj);
                    // Each report reply gets a new adapter over the refilled reportlist, and the
                    // list height is recomputed because the row count may have changed.
                    adapter = new PresenterReportAdapter(EssayPresenterActivity.this,reportlist);
                    presenterReport_listView.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(presenterReport_listView);
                    break;
                case 1:
                    praseHeadImg((String) msg.obj);
                    break;
                case 2:
                    praseChairman((String) msg.obj);
                    chairmanAdapter = new ChairmanReportAdapter(EssayPresenterActivity.this,chairmenList);
                    chairmanReport_listView.setAdapter(chairmanAdapter);
                    setListViewHeightBasedOnChildren(chairmanReport_listView);
            }
        }


    }

    /**
     * Opens the detail screen for the tapped report.
     */
    private class ListItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // conferenceId is read from this activity's launch intent and passed on unchanged.
            String conferenceId = EssayPresenterActivity.this.getIntent().getStringExtra("conferenceId");
            Report report = reportlist.get(position);
            String showDay = "";
            String showWeek = "";
            // Date strings are built only for a non-empty scheduleDate; otherwise both extras are
            // passed as empty strings.
            if (!report.getScheduleDate().equals("")) {
                // Chinese locales use StringsUtil.getStringDateMonth with fixed flag arguments;
                // the others use StringsUtil.getShowDateEn.
                showDay = isZh() ? StringsUtil.getStringDateMonth(report.getScheduleDate(), "0", "1", "1", "1") : StringsUtil.getShowDateEn(report.getScheduleDate());
                showWeek = getWeekByDateStr(report.getScheduleDate());
            }
            //传递信息给报告详情页
            Intent intent = new Intent(EssayPresenterActivity.this.getApplicationContext(), ReporterinfoActivity.class);
            intent.putExtra("reportlist", report);
            intent.putExtra("conferenceId", conferenceId);
            intent.putExtra("showDay", showDay);
            intent.putExtra("showWeek", showWeek);
            intent.putExtra("showName", report.getTopicName());

            EssayPresenterActivity.this.startActivity(intent);

        }

    }

    /**
     * True when the current configuration's language code ends with zh, which is the code Chinese
     * locales report.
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
     * Returns the localized weekday name for a date string whose year, month and day sit at
     * characters 0-3, 5-6 and 8-9, as in yyyy-MM-dd. Shorter strings throw
     * StringIndexOutOfBoundsException and non-digit fields throw NumberFormatException.
     */
    public String getWeekByDateStr(String strTime) {

        int year = Integer.parseInt(strTime.substring(0, 4));
        int month = Integer.parseInt(strTime.substring(5, 7));
        int day = Integer.parseInt(strTime.substring(8, 10));
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so a month field of 06 becomes 5.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        String weekday = "";

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the cases below; the time
        // of day left over from getInstance doesn't change it.
        int wday = cal.get(Calendar.DAY_OF_WEEK);
        switch (wday) {
            case 1:
                weekday = getResources().getString(R.string.sunday);
                break;
            case 2:
                weekday = getResources().getString(R.string.monday);
                break;
            case 3:
                weekday = getResources().getString(R.string.tuesday);
                break;
            case 4:
                weekday = getResources().getString(R.string.wednesday);
                break;
            case 5:
                weekday = getResources().getString(R.string.thursday);
                break;
            case 6:
                weekday = getResources().getString(R.string.friday);
                break;
            case 7:
                weekday = getResources().getString(R.string.saturday);
                break;
        }


        return weekday;
    }

    /**
     * Sets the list's height to fit all its rows, so the list needs no scrolling of its own. Each
     * row is built and measured, 120 px are added per row, and the divider height is added once
     * between each pair of rows. For example, three rows of 100 px with 2 px dividers give 3 × 220
     * + 2 × 2 = 664. Any exception is swallowed and the height stays as it was.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        try {ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }

            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight()+120;

            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }catch(Exception e){

        }
    }

}
