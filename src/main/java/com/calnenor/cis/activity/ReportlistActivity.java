/*
 * Shows the reports of one schedule entry passed in by the starting Intent, and opens a detail
 * screen for reports marked as contributed. onCreate lays out the screen, and init fills the
 * header from the Intent extras, then starts a background thread that asks ScheduleService for the
 * report list. The thread posts the raw response to LoadHandler, which runs prase to append Report
 * objects to reportlist and then sets a new ReportlistAdapter on the list. The tapped position is
 * kept in posi so onResume can scroll back to it after the detail screen closes.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.ReportlistAdapter;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.bean.Schedule;
import com.calnenor.cis.bean.User;
import com.calnenor.cis.service.ScheduleService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportlistActivity extends Activity{
    private static String CALANDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";
    private static String CALANDER_URL = "content://com.android.calendar/calendars";
    /**
     * Created while the activity is constructed, on the main thread, so this Handler delivers its
     * messages on the main thread, where views may be changed.
     */
    LoadHandler handler = new LoadHandler();
    RelativeLayout leftbtn;
    TextView day,week,time,schedule_name,location;
    ListView scheduleDetail_listView;
    ReportlistAdapter adapter;
    String showDay,showWeek;
    ArrayList<Report> reportlist;
    String text;
    String name;
    Schedule schedule = new Schedule();
    User user = new User();
    /**
     * Position of the last report opened from the list; -1 means none yet, so onResume skips the
     * scroll.
     */
    int posi = -1;
    /**
     * Listener passed to every ReportlistAdapter created in LoadHandler; myOnClick receives the
     * row position and the clicked view.
     */
    private ReportlistAdapter.PraiseListener cListener = new ReportlistAdapter.PraiseListener(){
        @Override
        public void myOnClick(int position, View v) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, so it is the first call
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportlist);
        // init binds every view and starts the load, so leftbtn and the list exist before the
        // listeners below are attached.
        init();
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scheduleDetail_listView.setOnItemClickListener(new ListItemListener());
    }
    /**
     * The "schedulelist" extra must hold a Schedule: its getters are called at once to fill the
     * header, so a missing extra would throw here.
     */
    public void init(){
        leftbtn = (RelativeLayout) findViewById(R.id.scheduleDetail_leftbtn);
        day = (TextView) findViewById(R.id.scheduleDetail_day);
        week = (TextView) findViewById(R.id.scheduleDetail_week);
        time = (TextView) findViewById(R.id.scheduleDetail_time);
        location = (TextView) findViewById(R.id.scheduleDetail_location);
        schedule_name = (TextView) findViewById(R.id.scheduleDetail_reportName);
        scheduleDetail_listView = (ListView) findViewById(R.id.scheduleDetail_list);
        // Created empty once and only appended to by prase, so every response handled adds to this
        // same list.
        reportlist = new ArrayList<Report>();
        Intent intent = getIntent();
        schedule = (Schedule) intent.getSerializableExtra("schedulelist");
        time.setText(schedule.getStartDate());
        schedule_name.setText(schedule.getScheduleName());
        location.setText(schedule.getSchedulePlace());

        day.setText(intent.getStringExtra("showDay"));
        week.setText(intent.getStringExtra("showWeek"));

        // The same extras are also kept in fields so ListItemListener can pass them on to the
        // detail screen.
        showDay = intent.getStringExtra("showDay");
        showWeek = intent.getStringExtra("showWeek");
        //load the report list in the background
        new Thread(new ReportlistThread()).start();
    }
    @Override
    public void onResume(){
        // adapter stays null until LoadHandler has handled the response, so the first resume sets
        // no adapter; coming back from the detail screen re-sets the loaded adapter and jumps to
        // posi.
        scheduleDetail_listView.setAdapter(adapter);
        if(posi>=0){
            scheduleDetail_listView.setSelection(posi);
        }
        super.onResume();
    }
    /**
     * Fetches the report list off the main thread and hands the raw response string to handler as
     * a message with what = 0.
     */
    public class ReportlistThread extends Thread{
        @Override
        public void run() {
            super.run();
            Intent intent = getIntent();
            String data = intent.getStringExtra("data");
            // Spaces in the schedule flag are replaced by '~' before the request, e.g. "A 1" is
            // sent as "A~1"; the "data" extra and the topic id are passed unchanged.
            String result = ScheduleService.getReportList(schedule.getFlg().replace(" ","~"),data,schedule.getTopicId());
            // obtainMessage reuses a pooled Message already targeted at handler, so sendMessage
            // delivers it to handleMessage on the main thread.
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    public class LoadHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                // prase has to run before the adapter is built, because it is what fills
                // reportlist; each response gets a new adapter rather than a refresh of the old
                // one.
                prase((String) msg.obj);
                adapter=new ReportlistAdapter(ReportlistActivity.this,reportlist,cListener);
                scheduleDetail_listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Parses a JSON object with "code", "msg" and a "data" array. Code "1" with a non-empty array
     * adds one Report per entry; code "1" with a missing or empty array shows noScheduleInfo; any
     * other code shows msg. Malformed JSON or a missing code or msg shows connectionError. This
     * runs on the main thread via LoadHandler, so the toasts are shown directly.
     */
    public void prase(String str){
        try {
            JSONObject jsonObject = new JSONObject(str);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if(code.equals("1")||code == "1"){
                JSONArray data = jsonObject.optJSONArray("data");
                if(data != null && data.length() >0){
                    Intent intent = getIntent();
                    // These locals shadow the fields of the same name but read the same extras, so
                    // every Report carries the header's day and week.
                    String showDay = intent.getStringExtra("showDay");
                    String showWeek = intent.getStringExtra("showWeek");
                    int length = data.length();
                    for(int i=0;i<length;i++){
                        JSONObject item = data.optJSONObject(i);
                        String reporter = "";
                        // optString gives "" for a missing key, so reporter stays empty without a
                        // presenter. The affiliation is appended straight after the name with no
                        // separator: presenter "P" and affiliation "A" give "PA".
                        if(item.optString("presenter") != null && item.optString("presenter").equals("") == false)
                        {
                            reporter = item.optString("presenter");
                            if(item.optString("affiliationAndCountry")!=null && item.optString("affiliationAndCountry").equals("") == false){
                                reporter += item.optString("affiliationAndCountry");
                            }

                        }
                        String startTime = item.optString("startTime");
                        String endTime = item.optString("endTime");
                        String essayTitle = item.optString("essayTitle");
                        String contributeId = item.optString("contributeId");
                        String id = item.optString("id");
                        String scheduleDate = item.optString("scheduleDate");

                        // A non-empty scheduleDate keeps only its first ten characters, e.g.
                        // "YYYY-MM-DD hh:mm" becomes "YYYY-MM-DD". substring needs at least ten
                        // characters, and only JSONException is caught below.
                        if(item.optString("scheduleDate") != null && item.optString("scheduleDate").equals("") == false)
                            scheduleDate = item.optString("scheduleDate").substring(0,10);

                        String conferenceName = item.optString("conferenceName");
                        String topicName = item.optString("topicName");
                        String status = item.optString("status");
                        String conferenceId = item.optString("conferenceId");
                        String schedulePlace = item.optString("schedulePlace");
                        // optBoolean yields false when the key is missing or cannot be read as a
                        // boolean, and such reports cannot be opened from the list.
                        boolean isContribute = item.optBoolean("isContribute");
                        String reportType = item.optString("reportType");
                        String country = item.optString("country");
                        String nickName = item.optString("conferenceNickName");
                        // Stored on its own as well as appended into reporter, so the bean holds
                        // it apart from the combined text.
                        String affiliation = item.optString("affiliationAndCountry");
                        Report report = new Report();
                        report.setEssayTitle(essayTitle);
                        report.setReporter(reporter);
                        report.setScheduleDate(scheduleDate);
                        report.setStartTime(startTime);
                        report.setEndTime(endTime);
                        report.setContributeId(contributeId);
                        report.setTopicName(topicName);
                        report.setId(id);
                        report.setConferenceName(conferenceName);
                        report.setStatus(status);
                        report.setIsContribute(isContribute);
                        report.setConferenceId(conferenceId);
                        report.setSchedulePlace(schedulePlace);
                        report.setReportType(reportType);
                        report.setCountry(country);
                        report.setShowDay(showDay);
                        report.setShowWeek(showWeek);
                        report.setNickName(nickName);
                        report.setAffiliationAndCountry(affiliation);
                        reportlist.add(report);
                    }
                }else{
                    // Reached when the code signals success but no report entries came back.
                    Toast.makeText(ReportlistActivity.this, R.string.noScheduleInfo, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(ReportlistActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Only the constructor and the two getString calls can throw, and all run before the
            // loop, so reportlist is unchanged here; LoadHandler still builds an adapter over it.
            e.printStackTrace();
            Toast.makeText(ReportlistActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens ReporterinfoActivity only for rows whose report has isContribute true; other taps do
     * nothing. position indexes reportlist directly, which is the same list the adapter was built
     * from.
     */
    private class ListItemListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(reportlist.get(position).getIsContribute() == true){
                // Saved so onResume can scroll back to this row when the user returns.
                posi = position;
                Intent intent = getIntent();
                // conferenceId is taken from this activity's own Intent and passed through
                // unchanged.
                String conferenceId = intent.getStringExtra("conferenceId");
                Intent intentToDetail = new Intent(getApplicationContext(), ReporterinfoActivity.class);
                // The detail screen receives the whole Report plus the header day, week and
                // schedule name.
                intentToDetail.putExtra("reportlist", reportlist.get(position));
                intentToDetail.putExtra("showDay", showDay);
                intentToDetail.putExtra("showWeek", showWeek);
                intentToDetail.putExtra("showName", schedule.getScheduleName());
                intentToDetail.putExtra("conferenceId", conferenceId);
                startActivity(intentToDetail);
            }
        }
    }

    /**
     * Counts the user as logged in when the "uid" preference in the "person" file is non-empty;
     * getuseruidshared supplies "" when nothing is stored.
     */
    public boolean checklogin(){
        String uid = getuseruidshared();
        if(uid == null || "".equals(uid)){
            return false;
        }
        return true;
    }

    private String getuseruidshared() {
        // MODE_PRIVATE keeps the "person" preferences readable by this app only.
        SharedPreferences settings=getSharedPreferences("person",Activity.MODE_PRIVATE);
        return settings.getString("uid", "");
    }
}
