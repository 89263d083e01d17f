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
    int posi = -1;
    private ReportlistAdapter.PraiseListener cListener = new ReportlistAdapter.PraiseListener(){
        @Override
        public void myOnClick(int position, View v) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportlist);
        init();
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scheduleDetail_listView.setOnItemClickListener(new ListItemListener());
    }
    public void init(){
        leftbtn = (RelativeLayout) findViewById(R.id.scheduleDetail_leftbtn);
        day = (TextView) findViewById(R.id.scheduleDetail_day);
        week = (TextView) findViewById(R.id.scheduleDetail_week);
        time = (TextView) findViewById(R.id.scheduleDetail_time);
        location = (TextView) findViewById(R.id.scheduleDetail_location);
        schedule_name = (TextView) findViewById(R.id.scheduleDetail_reportName);
        scheduleDetail_listView = (ListView) findViewById(R.id.scheduleDetail_list);
        reportlist = new ArrayList<Report>();
        Intent intent = getIntent();
        schedule = (Schedule) intent.getSerializableExtra("schedulelist");
        time.setText(schedule.getStartDate());
        schedule_name.setText(schedule.getScheduleName());
        location.setText(schedule.getSchedulePlace());

        day.setText(intent.getStringExtra("showDay"));
        week.setText(intent.getStringExtra("showWeek"));

        showDay = intent.getStringExtra("showDay");
        showWeek = intent.getStringExtra("showWeek");
        //load the report list in the background
        new Thread(new ReportlistThread()).start();
    }
    @Override
    public void onResume(){
        scheduleDetail_listView.setAdapter(adapter);
        if(posi>=0){
            scheduleDetail_listView.setSelection(posi);
        }
        super.onResume();
    }
    public class ReportlistThread extends Thread{
        @Override
        public void run() {
            super.run();
            Intent intent = getIntent();
            String data = intent.getStringExtra("data");
            String list = ScheduleService.getReportList(schedule.getFlg().replace(" ","~"),data,schedule.getTopicId());
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = list;
            handler.sendMessage(message);
        }
    }

    public class LoadHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                prase((String) msg.obj);
                adapter=new ReportlistAdapter(ReportlistActivity.this,reportlist,cListener);
                scheduleDetail_listView.setAdapter(adapter);
            }
        }
    }

    public void prase(String str){
        try {
            JSONObject obj = new JSONObject(str);
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if(code.equals("1")||code == "1"){
                JSONArray obj2 = obj.optJSONArray("data");
                if(obj2 != null && obj2.length() >0){
                    Intent intent = getIntent();
                    String showDay = intent.getStringExtra("showDay");
                    String showWeek = intent.getStringExtra("showWeek");
                    int length = obj2.length();
                    for(int i=0;i<length;i++){
                        JSONObject obj3 = obj2.optJSONObject(i);
                        String reporter = "";
                        if(obj3.optString("presenter") != null && obj3.optString("presenter").equals("") == false)
                        {
                            reporter = obj3.optString("presenter");
                            if(obj3.optString("affiliationAndCountry")!=null && obj3.optString("affiliationAndCountry").equals("") == false){
                                reporter += obj3.optString("affiliationAndCountry");
                            }

                        }
                        String startTime = obj3.optString("startTime");
                        String endTime = obj3.optString("endTime");
                        String essayTitle = obj3.optString("essayTitle");
                        String contributeId = obj3.optString("contributeId");
                        String id = obj3.optString("id");
                        String scheduleDate = obj3.optString("scheduleDate");

                        if(obj3.optString("scheduleDate") != null && obj3.optString("scheduleDate").equals("") == false)
                            scheduleDate = obj3.optString("scheduleDate").substring(0,10);

                        String conferenceName = obj3.optString("conferenceName");
                        String topicName = obj3.optString("topicName");
                        String status = obj3.optString("status");
                        String conferenceId = obj3.optString("conferenceId");
                        String schedulePlace = obj3.optString("schedulePlace");
                        boolean isContribute = obj3.optBoolean("isContribute");
                        String reportType = obj3.optString("reportType");
                        String country = obj3.optString("country");
                        String nickName = obj3.optString("conferenceNickName");
                        String affiliation = obj3.optString("affiliationAndCountry");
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
                    Toast.makeText(ReportlistActivity.this, R.string.noScheduleInfo, Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(ReportlistActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ReportlistActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
        }
    }

    private class ListItemListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(reportlist.get(position).getIsContribute() == true){
                posi = position;
                Intent intent = getIntent();
                String confereceId = intent.getStringExtra("conferenceId");
                Intent intent1 = new Intent(getApplicationContext(), ReporterinfoActivity.class);
                intent1.putExtra("reportlist", reportlist.get(position));
                intent1.putExtra("showDay", showDay);
                intent1.putExtra("showWeek", showWeek);
                intent1.putExtra("showName", schedule.getScheduleName());
                intent1.putExtra("conferenceId", confereceId);
                startActivity(intent1);
            }
        }
    }

    public boolean checklogin(){
        String uid = getuseruidshared();
        if(uid == null || "".equals(uid)){
            return false;
        }
        return true;
    }

    private String getuseruidshared() {
        SharedPreferences settings=getSharedPreferences("person",Activity.MODE_PRIVATE);
        String uid = settings.getString("uid", "");
        return uid;
    }
}
