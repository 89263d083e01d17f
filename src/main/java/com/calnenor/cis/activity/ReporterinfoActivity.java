/*
 * Shows one conference report passed in as a serialized Report under the "reportlist" extra, lets
 * the user add it to or remove it from a favourites list stored as JSON in a file, and loads
 * presenter details in the background. init fills the header views, hiding each row whose value is
 * missing, wires the favourite toggle and starts ReporterInfoThread. That thread fetches reporter
 * info by contributeId and hands the raw JSON to LoadHandler, which calls prase to fill
 * presenterList with five heading and text rows followed by one row per author, then sets
 * AuthorAdapter on the list. Tapping an author row opens PresenterDetailActivity with that
 * Presenter and the incoming day, week, name and conference extras.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnenor.cis.R;
import com.calnenor.cis.adapter.AuthorAdapter;
import com.calnenor.cis.adapter.ReportlistAdapter;
import com.calnenor.cis.bean.Presenter;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.fragment.ScheduleFragment;
import com.calnenor.cis.service.ScheduleService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReporterinfoActivity extends Activity {
    RelativeLayout leftbtn;
    TextView day_tv,week_tv,scheduleName_tv,time_tv,essayTitle_tv,reportInfo_tv,schedulePlace_tv,favourite;
    ScrollView scrollView;
    AuthorAdapter authorAdapter;
    /**
     * gson and fileName are static, so the path is computed once when the class loads and shared
     * by every instance; the same file is read through ScheduleFragment.readFile and written
     * through ReportlistAdapter.writeMethod.
     */
    static Gson gson = new Gson();
    static String fileName = (ReportlistAdapter.getSDPath() +"/HuiTongSchedule.txt");
    ListView authorListView;
    /**
     * Created during field initialization, so the no-argument Handler binds to the looper of the
     * thread that constructs the activity, the main thread; the message from ReporterInfoThread is
     * therefore handled on the UI thread, where prase can show toasts and the adapter can be set.
     */
    LoadHandler handler = new LoadHandler();
    /**
     * Replaced in init by the Report taken from the intent.
     */
    Report report = new Report();
    LinearLayout report_lin,reportDetail_date,reportDetail_schedulePlace_lin,reportDetail_scheduleName_lin;
    /**
     * Filled only by prase: indexes 0 to 4 are the fixed heading and text rows and authors start
     * at index 5.
     */
    ArrayList<Presenter> presenterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporterinfo);
        init();
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReporterinfoActivity.this.finish();
            }
        });
        authorListView.setOnItemClickListener(new ListItemListener());
    }

    /**
     * Requires the "reportlist" extra; showDay, showWeek and showName are read only when their
     * rows are shown.
     */
    public void init() {

        leftbtn = (RelativeLayout) findViewById(R.id.reportDetail_leftbtn);
        day_tv = (TextView) findViewById(R.id.reportDetail_day);
        week_tv = (TextView) findViewById(R.id.reportDetail_week);
        scheduleName_tv = (TextView) findViewById(R.id.reportDetail_scheduleName);
        time_tv = (TextView) findViewById(R.id.reportDetail_time);
        essayTitle_tv = (TextView) findViewById(R.id.reportDetail_reportName);
        reportInfo_tv = (TextView) findViewById(R.id.reportDetail_presenterInfo);
        schedulePlace_tv = (TextView) findViewById(R.id.reportDetail_schedulePlace);
        favourite = (TextView) findViewById(R.id.reportDetail_favourite);
        report_lin = (LinearLayout) findViewById(R.id.reportDetail_presenter);
        reportDetail_date = (LinearLayout) findViewById(R.id.reportDetail_date);
        reportDetail_schedulePlace_lin = (LinearLayout) findViewById(R.id.reportDetail_schedulePlace_lin);
        reportDetail_scheduleName_lin = (LinearLayout) findViewById(R.id.reportDetail_scheduleName_lin);

        authorListView = (ListView) findViewById(R.id.reportInfo_authorList);
        presenterList = new ArrayList<Presenter>();

        Intent intent = getIntent();
        report = (Report) intent.getSerializableExtra("reportlist");

        String reportType = "";
        // A non-empty report type is appended in parentheses, so title "X" with type "Poster" is
        // shown as "X (Poster)".
        if (report.getReportType()!=null && !report.getReportType().equals("")) {
            reportType = " ("+report.getReportType()+")";
        }

        essayTitle_tv.setText(report.getEssayTitle()+reportType);

        // The literal text "null" is treated as missing, the same as null or empty.
        if (report.getSchedulePlace()!=null && !report.getSchedulePlace().equals("") && !report.getSchedulePlace().equals("null")) {
            schedulePlace_tv.setText(report.getSchedulePlace());
        }else{
            reportDetail_schedulePlace_lin.setVisibility(View.GONE);
        }

        if (report.getReporter()!=null && !report.getReporter().equals("")) {

            reportInfo_tv.setText(report.getReporter());

        }else{
            report_lin.setVisibility(View.GONE);
        }

        // The icon starts from the report's favourite flag; the click listener below swaps it only
        // after a successful write.
        if(report.getIsFavourate()){
            favourite.setBackgroundResource(R.mipmap.ic_collection_pre);
        }else{
            favourite.setBackgroundResource(R.mipmap.ic_collection_nor);
        }

        // The whole date row, including the day and week taken from the intent, depends on the
        // start time; start and end are joined with a dash, as in "09:00-09:30".
        if (report.getStartTime()!=null && !report.getStartTime().equals("") && !report.getStartTime().equals("null")) {
            day_tv.setText(intent.getStringExtra("showDay"));

            week_tv.setText(intent.getStringExtra("showWeek"));

            time_tv.setText(report.getStartTime()+"-"+report.getEndTime());
        }else{
            reportDetail_date.setVisibility(View.GONE);
        }

        if (intent.getStringExtra("showName")!=null && !intent.getStringExtra("showName").equals("") && !intent.getStringExtra("showName").equals("null")) {
            scheduleName_tv.setText(intent.getStringExtra("showName"));
        }else{
            reportDetail_scheduleName_lin.setVisibility(View.GONE);
        }

        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first entry with a matching id is removed. The in-memory flag is
                // cleared whether or not a match is found, and the file is rewritten either way.
                if (report.getIsFavourate()){

                    String strJson = ScheduleFragment.readFile(fileName);
                    Type type = new TypeToken<List<Report>>() {
                    }.getType();
                    List<Report> list = new ArrayList<Report>();
                    // A null, empty or "[]" file leaves the list empty, so an empty JSON array is
                    // written back.
                    if (strJson != null && !strJson.equals("[]") && !strJson.equals("")) {
                        list = gson.fromJson(strJson, type);
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId().equals(report.getId())) {
                                list.remove(i);
                                break;
                            }
                        }
                    }
                    // The flag changes before writing and is restored if the write fails, so the
                    // icon and the flag only stay changed when the file was saved.
                    report.setIsFavourate(false);

                    String jSonStr = gson.toJson(list);
                    if (!ReportlistAdapter.writeMethod(fileName, jSonStr)) {
                        report.setIsFavourate(true);
                        Toast.makeText(ReporterinfoActivity.this, R.string.updateFail, Toast.LENGTH_LONG).show();
                        return;
                    }
                    v.setBackgroundResource(R.mipmap.ic_collection_nor);
                    Toast.makeText(ReporterinfoActivity.this,getResources().getString(R.string.cancelCollectionSuccessMsg), Toast.LENGTH_LONG).show();
                }else{

                    // Builds a separate Report holding the listed fields with the favourite flag
                    // set, and stores that copy in the file instead of the shown report.
                    Report r = new Report();
                    r.setId(report.getId());
                    r.setConferenceName(report.getConferenceName());
                    r.setScheduleDate(report.getScheduleDate());
                    r.setStartTime(report.getStartTime());
                    r.setEndTime(report.getEndTime());
                    r.setTopicName(report.getTopicName());
                    r.setEssayTitle(report.getEssayTitle());
                    r.setReporter(report.getReporter());
                    r.setContributeId(report.getContributeId());
                    r.setConferenceId(report.getConferenceId());
                    r.setSchedulePlace(report.getSchedulePlace());
                    r.setIsContribute(report.getIsContribute());
                    r.setIsClock(report.getIsClock());
                    r.setStatus(report.getStatus());
                    r.setIsFavourate(true);
                    r.setNickName(report.getNickName());
                    r.setReportType(report.getReportType());
                    r.setTxtabstract(report.getTxtabstract());

                    report.setIsFavourate(true);
                    List<Report> list = new ArrayList<Report>();
                    String strJson = ScheduleFragment.readFile(fileName);
                    Type type = new TypeToken<List<Report>>() {
                    }.getType();
                    if (strJson != null && !strJson.equals("[]") && !strJson.equals("")) {
                        list = gson.fromJson(strJson, type);
                        // Scans the whole list; when the id is already present r is not added, yet
                        // the file is still rewritten and success is still reported.
                        boolean isAdd = true;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId().equals(report.getId())) {
                                isAdd = false;
                            }
                        }
                        if (isAdd == true) {
                            list.add(r);
                        }

                    }else{
                        // A null, empty or "[]" file starts a new list holding only r.
                        list = new ArrayList<Report>();
                        list.add(r);
                    }

                    String jSonStr = gson.toJson(list);
                    // On a failed write the flag is put back to false and the icon is left
                    // unchanged.
                    if (!ReportlistAdapter.writeMethod(fileName, jSonStr)) {
                        report.setIsFavourate(false);
                        Toast.makeText(ReporterinfoActivity.this, R.string.updateFail, Toast.LENGTH_LONG).show();
                        return;
                    }
                    v.setBackgroundResource(R.mipmap.ic_collection_pre);
                    Toast.makeText(ReporterinfoActivity.this,getResources().getString(R.string.collectionSuccessMsg), Toast.LENGTH_LONG).show();
                }
            }

        });

        new Thread(new ReporterInfoThread()).start();

    }

    /**
     * Parses the reporter info reply. On code "1" it stores abstract and personInfo in report and
     * appends five fixed rows and then the authors to presenterList; any other code shows the
     * server's msg as a toast and adds nothing. Both "code" and "msg" must exist, since getString
     * throws, and that or malformed JSON shows the connectionError toast instead.
     */
    public void prase(String jsonStr) {
        JSONObject jo;
        try {
            jo = new JSONObject(jsonStr);
            String code = jo.getString("code");
            String msg = jo.getString("msg");
            if (code.equals("1") || code == "1") {
                JSONObject data = jo.optJSONObject("data");
                data.optString("id");
                String abstractText = data.optString("abstract");
                String selfIntroduction = data.optString("personInfo");

                report.setTxtabstract(abstractText);
                report.setSelfIntroduction(selfIntroduction);

                // Rows 0 to 4 in order: abstract heading, abstract text, presenter introduction
                // heading, introduction text and authors heading, with Chinese headings when isZh
                // is true; ListItemListener depends on this count of five.
                for (int k = 0; k < 5; k++) {
                    Presenter presenter = new Presenter();
                    if (k == 0) {
                        presenter.setId("abstractTitle");
                        if (isZh()) {
                            presenter.setFullName("摘要:");
                        }else{
                            presenter.setFullName("Abstract:");
                        }
                    }else if(k==1){
                        presenter.setId("abstract");
                        presenter.setFullName(abstractText);
                    }else if(k==2){
                        presenter.setId("selfIntroductionTitle");
                        if (isZh()) {
                            presenter.setFullName("报告人简介:");
                        }else{
                            presenter.setFullName("Presenter Introduction:");
                        }
                    }else if(k==3){
                        presenter.setId("selfIntroduction");
                        presenter.setFullName(selfIntroduction);
                    }else if(k==4){
                        presenter.setId("authorTitle");
                        if (isZh()) {
                            presenter.setFullName("所有作者:");
                        }else{
                            presenter.setFullName("All Authors:");
                        }
                    }
                    // The author-only fields are blanked or set false on these fixed rows.
                    presenter.setAffiliation("");
                    presenter.setContactAuthor(false);
                    presenter.setIsPresenter(false);
                    presenterList.add(presenter);
                }
                // A missing or empty author array leaves only the five fixed rows.
                JSONArray authorArray = data.optJSONArray("author");
                if (authorArray != null) {
                    if (authorArray.length() > 0) {
                        for (int i = 0; i < authorArray.length(); i++) {
                            JSONObject object = authorArray.optJSONObject(i);
                            Presenter presenter = new Presenter();
                            // The author's mail becomes the Presenter id; optString gives an empty
                            // string and optBoolean false when a key is absent.
                            String authorUserName = object.optString("mail");
                            String authorFullName = object.optString("fullName");
                            String affiliation = object.optString("affiliation");
                            Boolean isContactAuthor = object.optBoolean("isContactAuthor");
                            Boolean isPresenter = object.optBoolean("isPresenter");
                            presenter.setId(authorUserName);
                            presenter.setFullName(authorFullName);
                            presenter.setAffiliation(affiliation);
                            presenter.setContactAuthor(isContactAuthor);
                            presenter.setIsPresenter(isPresenter);
                            presenterList.add(presenter);
                        }
                    }
                }
            }else{
                Toast.makeText(ReporterinfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ReporterinfoActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Runs the network call off the main thread and sends whatever string it gets as what 0; all
     * parsing happens in LoadHandler.
     */
    public class ReporterInfoThread extends Thread {
        @Override
        public void run() {
            super.run();
            // contributeId comes from the report init took from the intent before starting this
            // thread.
            String jsonStr = ScheduleService.getReporterInfo(report.getContributeId());
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = jsonStr;
            handler.sendMessage(msg);
        }
    }

    public class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled; any other message is ignored.
            switch (msg.what) {
                case 0:
                    prase((String) msg.obj);
                    // The adapter is built after prase whatever its outcome, so a failed parse
                    // still sets an adapter over the current presenterList, which is empty on the
                    // first load.
                    authorAdapter = new AuthorAdapter(ReporterinfoActivity.this, presenterList);
                    authorListView.setAdapter(authorAdapter);
                    break;
            }
        }
    }

    /**
     * True when the configuration's language code ends with "zh", so "zh" gives true and "en"
     * false; prase uses it to pick the heading text.
     */
    private boolean isZh() {
        Locale locale = this.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }



    private class ListItemListener implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // the first five rows are abstract and introduction headers, not authors
            if (position > 4) {
                // Extras are copied from the intent that opened this screen so the detail screen
                // gets the same conference, day, week and name.
                Intent preIntent = getIntent();
                String conferenceId = preIntent.getStringExtra("conferenceId");
                String showDay = preIntent.getStringExtra("showDay");
                String showWeek = preIntent.getStringExtra("showWeek");
                String showName = preIntent.getStringExtra("showName");
                Intent intent = new Intent(getApplicationContext(), PresenterDetailActivity.class);
                // position indexes presenterList directly, which lines up because the adapter was
                // built from this same list.
                intent.putExtra("presenterList", presenterList.get(position));
                intent.putExtra("conferenceId", conferenceId);
                intent.putExtra("showDay", showDay);
                intent.putExtra("showWeek", showWeek);
                intent.putExtra("showName", showName);
                startActivity(intent);

            }
        }

    }
}
