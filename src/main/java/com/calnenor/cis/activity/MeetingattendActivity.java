/*
 * Runs a conference registration form: it loads the form definition and every option list from the
 * service classes on worker threads, and each thread posts its raw JSON reply to LoadHandler with
 * a fixed what code, so all parsing and view changes happen on the UI thread. The form reply
 * decides which rows are shown and which are marked required, and only after it arrives are the
 * currency and favourite topics fetched. Checking a currency refetches the attendance, meal and
 * page fee lists, and rebuilds the other-fee rows and, once an identity is chosen, the event rows
 * in that currency. Other fees, events and topics are inflated rows whose views are renamed to
 * fixed slot ids, and slot i lines up with entry i of otherFeeIdList, eventIdList or
 * favouriteTopicIdList. The submit button checks required fields in a fixed order and starts
 * SubmitThread, whose reply opens a full-screen popup, while leaving the mail field looks up an
 * existing attendee and fills the form.
 */
package com.calnenor.cis.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.AttendenceBaseInfo;
import com.calnenor.cis.bean.AttendenceFee;
import com.calnenor.cis.bean.AttendenceIdentity;
import com.calnenor.cis.bean.Attendform;
import com.calnenor.cis.bean.Country;
import com.calnenor.cis.bean.InvoiceDetail;
import com.calnenor.cis.bean.InvoiceId;
import com.calnenor.cis.bean.MealFee;
import com.calnenor.cis.bean.MeetingRegisterInfo;
import com.calnenor.cis.bean.PageFee;
import com.calnenor.cis.bean.Paytype;
import com.calnenor.cis.bean.Title;
import com.calnenor.cis.service.AttendformService;
import com.calnenor.cis.service.AttendinfoService;
import com.calnenor.cis.service.ConferenceService;
import com.calnenor.cis.service.UtilityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingattendActivity extends Activity {
    /**
     * Assigned by initmPopupWindowView each time a successful submit reply arrives, then shown by
     * praseSubmit; its close and login buttons dismiss it and finish the activity.
     */
    PopupWindow popupWindow;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and every handleMessage call runs on the UI thread, where the parse methods may touch
     * views.
     */
    LoadHandler handler = new LoadHandler();
    RelativeLayout leftbtn;
    Button regbtn;
    LinearLayout mail_layout;
    EditText mail_edit;
    LinearLayout title_layout;
    LinearLayout familyName_layout;
    LinearLayout firstName_layout;
    LinearLayout fullName_layout;
    LinearLayout gender_layout;
    LinearLayout currency_layout;
    LinearLayout job_layout;
    LinearLayout degree_layout;
    LinearLayout affiliation_layout;
    LinearLayout department_layout;
    LinearLayout country_layout;
    LinearLayout state_layout;
    LinearLayout city_layout;
    LinearLayout address_layout;
    LinearLayout zipcode_layout;
    LinearLayout tel_layout;
    LinearLayout mobile_layout;
    LinearLayout idcard_layout;
    LinearLayout attendIdentity_layout;
    LinearLayout invoiceTitle_layout;
    LinearLayout taxnum_layout;
    LinearLayout addressAndTel_layout;
    LinearLayout bank_layout;
    LinearLayout bankAccount_layout;
    LinearLayout invoiceDetail_layout;
    LinearLayout attendenceFee_layout;
    LinearLayout mealFee_layout;
    LinearLayout pageFee_layout;
    LinearLayout payType_layout;
    LinearLayout customize1_layout;
    LinearLayout customize2_layout;
    LinearLayout customize3_layout;
    LinearLayout customize4_layout;
    LinearLayout customize5_layout;
    LinearLayout eventDetail_lin;
    LinearLayout event_lin;
    CheckBox event_checkbox;
    LinearLayout favouriteTopic_lin;
    CheckBox favouriteTopic_checkbox;
    LinearLayout fTopic_lin;
    LinearLayout addOtherFee_lin;
    LinearLayout otherFee_lin;
    CheckBox other_checkbox;
    TextView eventPrice_tv;
    TextView otherFeePrice_tv;
    Spinner eventCount_spinner;
    Spinner otherCount_spinner;
    EditText familyName_edit;
    EditText firstName_edit;
    EditText fullName_edit;
    RadioGroup gender_edit;
    RadioButton gender_male;
    RadioButton gender_female;
    RadioGroup currency_edit;
    RadioButton currency_dollar;
    RadioButton currency_rmb;
    EditText job_edit;
    EditText affiliation_edit;
    EditText department_edit;
    EditText address_edit;
    EditText zipcode_edit;
    EditText tel_edit;
    EditText mobile_edit;
    EditText idcard_edit;
    EditText invoiceTitle_edit;
    EditText taxnum_edit;
    EditText addressAndTel_edit;
    EditText bank_edit;
    EditText bankAccount_edit;
    EditText customize1_edit;
    EditText customize2_edit;
    EditText customize3_edit;
    EditText customize4_edit;
    EditText customize5_edit;
    Spinner title_spinner;
    Spinner degree_spinner;
    Spinner country_spinner;
    EditText state_edit;
    EditText city_edit;
    Spinner attendenceIdentity_spinner;
    Spinner attendenceFee_spinner;
    Spinner mealFee_spinner;
    Spinner pageFee_spinner;
    Spinner invoiceDetail_spinner;
    Spinner payType_spinner;
    /**
     * prase fills this one instance for every form entry and reads its key back at once, so the
     * key used for each entry is always that entry's own.
     */
    Attendform attendform = new Attendform(); /*会议报名项*/
    /**
     * Receives the Attendform for each form entry in reply order; the visibility and validation
     * logic reads list, isRequireList and the two maps instead of this list.
     */
    ArrayList<Attendform> attendformList;
    Title title = new Title(); /*称谓*/
    Country country = new Country(); /*国家*/
    InvoiceId invoiceDeatil = new InvoiceId(); /*发票内容*/
    AttendenceIdentity attendenceIdentity = new AttendenceIdentity(); /*参会身份*/
    AttendenceFee attendenceFee = new AttendenceFee(); /*参会费用*/
    PageFee pageFee = new PageFee(); /*页面编码费用*/
    MealFee mealFee = new MealFee(); /*餐标*/
    InvoiceDetail invoiceDetail = new InvoiceDetail(); /*发票类型*/
    Paytype payType = new Paytype();  /*支付方式*/

    /**
     * Built by praseTitle as the spinner's entries, with an empty string at index 0 so that
     * nothing counts as chosen until the user picks a real entry.
     */
    String[] titleList;
    /**
     * Built by praseDegree in the display language with an empty entry at index 0; praseMail
     * searches it to select a stored degree, so it must already be filled when a mail lookup reply
     * arrives.
     */
    String []degreeList;
    /**
     * Filled by praseCountry with an empty entry at index 0; praseMail looks up a stored country
     * name in it to pick the spinner position.
     */
    String[] countryList; /*国家下拉框数组*/
    String[] attendenceIdentityList; /*参会身份下拉框数组*/
    String[] attendenceFeeList; /*参会费用下拉框数组*/
    String[] mealFeeList; /*餐标下拉框数组*/
    String[] pageFeeList; /*页面编码费用下拉框数组*/
    String[] invoiceDetailList; /*发票类型下拉框数组*/
    String[] payTypeList; /*付款方式下拉框数组*/
    /**
     * Scratch list shared by the parse methods, each of which replaces it with a new list before
     * filling it, so entries left by one parse never reach another spinner.
     */
    ArrayList<String> alist;
    String selectedCountry = ""; /*某个国家*/

    /**
     * Re-read from the "conferenceId" intent extra by the listeners and most worker threads before
     * each request; SubmitThread uses the value already stored, so it depends on one of those
     * earlier reads.
     */
    String conferenceId;
    /**
     * Keys are appended in reply order and may repeat; every contains check in initRegform, the
     * listeners and the row builders tests this list, so it is empty until the form reply has been
     * parsed.
     */
    List list; /*报名表中需要显示的项目Key*/
    /**
     * Holds only the keys whose isRequire flag was true; submitListener consults it to decide
     * which empty fields stop a submit.
     */
    List isRequireList; /*必填项Key*/
    /**
     * Entry j is the id of the event in slot j; praseConcurrentEvent appends an id only when it
     * also adds a row, so the two stay in step and submit maps a checked slot straight to its id.
     */
    ArrayList<String> eventIdList;
    /**
     * Entry i is the id of reply topic i and of checkbox slot i; it is filled even when no topic
     * rows are added.
     */
    ArrayList<String> favouriteTopicIdList;
    /**
     * Entry i is the id of reply fee i, matching other-fee slot i; praseOtherFee clears and
     * refills it on every reply.
     */
    ArrayList<String> otherFeeIdList;
    /**
     * Filled with the parsed maxCount of each fee by praseOtherFee, one per fee in reply order,
     * alongside otherFeeIdList and minCountList.
     */
    ArrayList<Integer> maxCountList;
    ArrayList<Integer> minCountList;
    /**
     * Display name per form key, used for the row labels; a key that repeats in the reply keeps
     * its last name.
     */
    Map<String, String> displayNameMap = new HashMap<>();
    /**
     * Tip per form key; initRegform uses it as the edit hint only when it differs from the display
     * name.
     */
    Map<String, String> tipsMap = new HashMap<>();
    /**
     * Filled by praseMail from an existing attendee record, and only when the user is logged in.
     */
    AttendenceBaseInfo attendenceBaseInfo = new AttendenceBaseInfo();

    /* 动态加载的选项所使用的控件ID */
    int[] otherFeeCheckBoxId = {R.id.otherFee_id_0, R.id.otherFee_id_1, R.id.otherFee_id_2, R.id.otherFee_id_3,
            R.id.otherFee_id_4, R.id.otherFee_id_5, R.id.otherFee_id_6, R.id.otherFee_id_7, R.id.otherFee_id_8,
            R.id.otherFee_id_9, R.id.otherFee_id_10, R.id.otherFee_id_11, R.id.otherFee_id_12, R.id.otherFee_id_13,
            R.id.otherFee_id_14, R.id.otherFee_id_15, R.id.otherFee_id_16, R.id.otherFee_id_17, R.id.otherFee_id_18,
            R.id.otherFee_id_19};
    /**
     * Together with otherFeeCheckBoxId, gives the ids that addOtherFeeLayout assigns to fee row
     * i's checkbox and count spinner; both submit loops read the same ids back, so both arrays and
     * the switch in addOtherFeeLayout must keep the same 20 slots in the same order.
     */
    int[] otherFeeCountBoxId = {R.id.otherCount_id_0, R.id.otherCount_id_1, R.id.otherCount_id_2, R.id.otherCount_id_3,
            R.id.otherCount_id_4, R.id.otherCount_id_5, R.id.otherCount_id_6, R.id.otherCount_id_7,
            R.id.otherCount_id_8, R.id.otherCount_id_9, R.id.otherCount_id_10, R.id.otherCount_id_11,
            R.id.otherCount_id_12, R.id.otherCount_id_13, R.id.otherCount_id_14, R.id.otherCount_id_15,
            R.id.otherCount_id_16, R.id.otherCount_id_17, R.id.otherCount_id_18, R.id.otherCount_id_19};
    /**
     * Event checkbox ids by slot; slot j is the j-th event actually shown, not the j-th event in
     * the reply, because events not offered to the chosen identity get no row.
     */
    int[] eventCheckBoxId = {R.id.event_id_0, R.id.event_id_1, R.id.event_id_2, R.id.event_id_3, R.id.event_id_4,
            R.id.event_id_5, R.id.event_id_6, R.id.event_id_7, R.id.event_id_8, R.id.event_id_9, R.id.event_id_10,
            R.id.event_id_11, R.id.event_id_12, R.id.event_id_13, R.id.event_id_14, R.id.event_id_15, R.id.event_id_16,
            R.id.event_id_17, R.id.event_id_18, R.id.event_id_19};
    /**
     * Event count spinner ids, paired slot for slot with eventCheckBoxId; setOneWhenChoose also
     * looks these ids up when a box is checked.
     */
    int[] eventCountBoxId = {R.id.eventCount_id_0, R.id.eventCount_id_1, R.id.eventCount_id_2, R.id.eventCount_id_3,
            R.id.eventCount_id_4, R.id.eventCount_id_5, R.id.eventCount_id_6, R.id.eventCount_id_7,
            R.id.eventCount_id_8, R.id.eventCount_id_9, R.id.eventCount_id_10, R.id.eventCount_id_11,
            R.id.eventCount_id_12, R.id.eventCount_id_13, R.id.eventCount_id_14, R.id.eventCount_id_15,
            R.id.eventCount_id_16, R.id.eventCount_id_17, R.id.eventCount_id_18, R.id.eventCount_id_19};
    /**
     * Thirty topic slots; topic i of the reply gets slot i, and topics after the thirtieth get no
     * slot id.
     */
    int[] fTopicCheckBoxId = {R.id.favouriteTopic_id_0, R.id.favouriteTopic_id_1, R.id.favouriteTopic_id_2,
            R.id.favouriteTopic_id_3, R.id.favouriteTopic_id_4, R.id.favouriteTopic_id_5, R.id.favouriteTopic_id_6,
            R.id.favouriteTopic_id_7, R.id.favouriteTopic_id_8, R.id.favouriteTopic_id_9, R.id.favouriteTopic_id_10,
            R.id.favouriteTopic_id_11, R.id.favouriteTopic_id_12, R.id.favouriteTopic_id_13, R.id.favouriteTopic_id_14,
            R.id.favouriteTopic_id_15, R.id.favouriteTopic_id_16, R.id.favouriteTopic_id_17, R.id.favouriteTopic_id_18,
            R.id.favouriteTopic_id_19, R.id.favouriteTopic_id_20, R.id.favouriteTopic_id_21, R.id.favouriteTopic_id_22,
            R.id.favouriteTopic_id_23, R.id.favouriteTopic_id_24, R.id.favouriteTopic_id_25, R.id.favouriteTopic_id_26,
            R.id.favouriteTopic_id_27, R.id.favouriteTopic_id_28, R.id.favouriteTopic_id_29};


    /**
     * Each flag starts true and is cleared by the first onItemSelected of its spinner, which is
     * the automatic selection of index 0 after an adapter is set; on that call the listener hides
     * the item view and stores nothing, and every later call stores the chosen text and shows the
     * view.
     */
    boolean isTitleFirst = true; // title下拉框默认选到第一个item标志
    boolean isDegreeFirst = true;
    boolean isCountryFirst = true; // 国家下拉框默认选到第一个item标志
    boolean isInvoiceDetailFirst = true; // 发票类型下拉框默认选到第一个item标志
    /**
     * Unlike the other flags, once this one is false a selection also rebuilds the event rows,
     * because which events apply depends on the chosen identity.
     */
    boolean isIdentityFirst = true;
    boolean isAttendFeeFirst = true; // 下拉框默认选到第一个item标志
    boolean isMealFeeFirst = true; // 下拉框默认选到第一个item标志
    boolean isPageFeeFirst = true; // 下拉框默认选到第一个item标志
    boolean isPayTypeFirst = true; // 下拉框默认选到第一个item标志

    /**
     * Set to "" by init and then changed only by the title listener; submit treats "" as not
     * chosen and calls replaceAll on it, so it must never be null.
     */
    String titleSelected; /*选中的某个称谓*/
    String degreeSelected; /*选中的学历*/
    String countrySelected; /*选中的某个国家*/
    String invoiceDetailSelected; /*选中的发票类型*/
    /**
     * Read on a worker thread by EventThread and passed to ConferenceEventActivity; "" means no
     * identity, which stops both the event request and the schedule screen.
     */
    String attendenceIdentitySelected; /*选中的参会身份*/
    String attendenceFeeSelected; /*选中的参会费用*/
    String mealFeeSelected; /*选中的餐标*/
    String pageFeeSelected; /*选中的页面编码费用*/
    String payTypeSelected; /*选中的支付方式*/

    /**
     * Views and data loads are set up by init before the listeners below are attached; this order
     * is enough because the worker threads' replies are handled on the UI thread only after
     * onCreate returns, so no adapter is set before its spinner listener exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_meetingattendence);
        // Needs the content view set above, since it looks up every field by id and then starts
        // the loading threads.
        init();

        leftbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the form without submitting; nothing entered is kept.
                MeetingattendActivity.this.finish();
            }
        });

        // The listener only validates; the network submit runs in SubmitThread once every check
        // passes.
        regbtn.setOnClickListener(new submitListener());

        /*
         * title 选项改变
         */
        title_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call follows the adapter being set and selects the blank entry at
                // index 0, so the view is hidden and titleSelected keeps the "" set by init.
                if (isTitleFirst) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    // Stores the entry text rather than its position; index 0 gives "", which
                    // submit treats as not chosen. Example: picking index 2 of ["", "Dr", "Prof"]
                    // stores "Prof".
                    titleSelected = title_spinner.getItemAtPosition(position).toString();
                    view.setVisibility(View.VISIBLE);
                }
                // Cleared on every call, so only the very first callback is skipped and all later
                // ones store their value.
                isTitleFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*
         * degree 选项改变
         */
        degree_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same first-call rule as the title spinner; the setSelection made by praseMail
                // also lands here and so updates degreeSelected once the flag is clear.
                if(isDegreeFirst){
                    view.setVisibility(View.INVISIBLE);
                } else {
                    degreeSelected = degree_spinner.getItemAtPosition(position).toString();
                    view.setVisibility(View.VISIBLE);
                }
                isDegreeFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*
         * country 选项改变
         */
        country_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with degree, the position chosen by praseMail reaches countrySelected through
                // this listener; state and city are plain text fields and are not tied to the
                // selection.
                if(isCountryFirst){
                    view.setVisibility(View.INVISIBLE);
                } else {
                    countrySelected = country_spinner.getItemAtPosition(position).toString();
                    view.setVisibility(View.VISIBLE);
                }
                isCountryFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*
         * invoiceDetail 选项改变
         */
        invoiceDetail_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same first-call rule; invoiceDetailSelected is the text submit sends as the
                // invoice detail.
                if(isInvoiceDetailFirst){
                    view.setVisibility(View.INVISIBLE);
                } else {
                    invoiceDetailSelected = invoiceDetail_spinner.getItemAtPosition(position).toString();
                    view.setVisibility(View.VISIBLE);
                }
                isInvoiceDetailFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*
         * payType 选项改变
         */
        payType_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same first-call rule; the payment type is sent by its text, not an id.
                if(isPayTypeFirst){
                    view.setVisibility(View.INVISIBLE);
                } else {
                    payTypeSelected = payType_spinner.getItemAtPosition(position).toString();
                    view.setVisibility(View.VISIBLE);
                }
                isPayTypeFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*
         * attendenceIdentity 选项改变
         */
        attendenceIdentity_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On the initial automatic call no events are requested, because no identity has
                // been chosen yet.
                if(isIdentityFirst){
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    attendenceIdentitySelected = attendenceIdentity_spinner.getItemAtPosition(position).toString();
                    // Rows are removed before the request so the reply's rows start again at slot
                    // 0, matching praseConcurrentEvent, which restarts its slot counter and clears
                    // eventIdList.
                    removeEventsLayout();
                    // If the form reply has not been parsed yet, list is empty, so the rows are
                    // only cleared and no events are requested.
                    if(list.contains("ConcurrentEvent")) {	//Concurrent event
                        // EventThread reads attendenceIdentitySelected, so the value must be
                        // stored before the thread starts, as it is above.
                        Thread eventThread = new EventThread();	//查询Service
                        eventThread.start();

                    }
                }
                isIdentityFirst = false;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /*
         * attendenceFee 选项改变
         */

        attendenceFee_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same first-call rule; attendenceFeeSelected holds the text of the chosen fee
                // entry, not an id.
                if(isAttendFeeFirst){
                    view.setVisibility(View.INVISIBLE);
                } else {
                    attendenceFeeSelected = attendenceFee_spinner.getItemAtPosition(position).toString();
                    view.setVisibility(View.VISIBLE);
                }
                isAttendFeeFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*
         * mealFee 选项改变
         */

        mealFee_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(isMealFeeFirst){ // 设置Adapter后默认选中第一项时会进入这里
                    view.setVisibility(View.INVISIBLE);
                } else {
                    // The entry text, not an id, is what submit sends as the meal choice.
                    mealFeeSelected = mealFee_spinner.getItemAtPosition(position).toString();
                    view.setVisibility(View.VISIBLE);
                }
                isMealFeeFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*
         * pageFee 选项改变
         */

        pageFee_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same first-call rule for the page fee spinner.
                if(isPageFeeFirst){
                    view.setVisibility(View.INVISIBLE);
                } else {
                    pageFeeSelected = pageFee_spinner.getItemAtPosition(position).toString();
                    view.setVisibility(View.VISIBLE);
                }
                isPageFeeFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


		/*
		 * 付款币种
		 */
        currency_edit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            // Runs whenever the checked button changes, including the check made by praseCurrency;
            // the fee threads read the currency from the group when they run, so they see the
            // button just checked.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Thread attendenceFeeThread = new AttendenceFeeThread();	//查询Service
                attendenceFeeThread.start();

                Thread mealFeeThread = new MealFeeThread();	//查询Service
                mealFeeThread.start();

                Thread pageFeeThread = new PageFeeThread();	//查询Service
                pageFeeThread.start();

                // Other fee rows are removed here on the UI thread before the new fetch, so
                // praseOtherFee, which clears only the id and count lists, rebuilds the rows from
                // slot 0.
                otherFee_lin.removeAllViews();
                if(list.contains("Other")) {	//Other fee
                    Thread otherThread = new OtherFeeThread();	//查询Service
                    otherThread.start();
                }

                // Events follow the same pattern; EventThread skips the request when no identity
                // is chosen, leaving the event area empty.
                removeEventsLayout();
                if(list.contains("ConcurrentEvent")) {	//Concurrent event
                    Thread eventThread = new EventThread();	//查询Service
                    eventThread.start();

                }
            }
        });


		/*
		 * 进入会议日程页
		 */
        eventDetail_lin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the schedule only when an identity is chosen; with "" the tap does
                // nothing.
                if(attendenceIdentitySelected!=null && !attendenceIdentitySelected.equals("")){
                    Intent intent = new Intent(MeetingattendActivity.this, ConferenceEventActivity.class);
                    /*
                     * 传递conferenceId字段，在ConferenceEventActivity中使用
                     */
                    Intent receInten = getIntent();
                    // Refreshes the shared conferenceId from the intent before passing it on.
                    conferenceId = receInten.getStringExtra("conferenceId");
                    intent.putExtra("conferenceId", conferenceId);
                    intent.putExtra("attendenceName", attendenceIdentitySelected);
					/*
					 * 传入用户所勾选的币种（非美元为true）
					 */
                    RadioButton currencyB = (RadioButton)findViewById(currency_edit.getCheckedRadioButtonId());
                    // Same text-to-boolean rule that submit and the event and other-fee threads
                    // use.
                    String currencytxt = "";
                    if(currencyB!=null){
                        currencytxt = currencyB.getText().toString();
                    }
                    // The extra is true for any checked text other than "$", and also when no
                    // button is checked, because the text is then "". Example: "$" checked gives
                    // false; nothing checked gives true.
                    boolean currency=false;
                    if(!currencytxt.equals("$")){
                        currency=true;
                    }
                    intent.putExtra("currencytxt",currency);

                    // The schedule screen receives the identity by name with its spaces untouched,
                    // unlike EventThread, which replaces them.
                    MeetingattendActivity.this.startActivity(intent);
                }
            }

        });

		/*
		 * 邮箱失去焦点
		 */
        mail_edit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when the mail field loses focus; an empty or malformed address shows
                // the toast and sends no request.
                if(!hasFocus){
                    String mail = mail_edit.getText().toString();
                    Intent receInten = getIntent();
                    // Read here and handed to MailThread, so that thread does not depend on the
                    // shared field.
                    conferenceId = receInten.getStringExtra("conferenceId");
                    // isEmail must match the whole string, so leading or trailing spaces make the
                    // check fail.
                    if(isEmail(mail)){
                        Thread mailThread = new MailThread(mail, conferenceId);
                        mailThread.start();
                    }else{
                        // Also shown when the field was left empty, since "" fails isEmail.
                        Toast.makeText(MeetingattendActivity.this, R.string.mailCheck, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });


    }

    /*
     * 初始化控件
     */
    private void init() {
        // Every view below is looked up once in the layout set by onCreate; an id that layout
        // lacks leaves its field null.
        leftbtn = (RelativeLayout) this.findViewById(R.id.attendRegister_leftbtn);
        regbtn = (Button) this.findViewById(R.id.attendRegister_button);

        mail_layout = (LinearLayout) this.findViewById(R.id.attendReg_mail);
        familyName_layout = (LinearLayout) this.findViewById(R.id.attendReg_familyname);
        firstName_layout = (LinearLayout) this.findViewById(R.id.attendReg_firstname);
        fullName_layout = (LinearLayout) this.findViewById(R.id.attendReg_fullname);
        gender_layout = (LinearLayout) this.findViewById(R.id.attendReg_gender);
        currency_layout = (LinearLayout) this.findViewById(R.id.attendReg_currency);
        title_layout = (LinearLayout) this.findViewById(R.id.attendReg_title);
        degree_layout = (LinearLayout) this.findViewById(R.id.attendReg_education);
        job_layout = (LinearLayout) this.findViewById(R.id.attendReg_job);
        affiliation_layout = (LinearLayout) this.findViewById(R.id.attendReg_affiliation);
        department_layout = (LinearLayout) this.findViewById(R.id.attendReg_department);
        country_layout = (LinearLayout) this.findViewById(R.id.attendReg_country);
        state_layout = (LinearLayout) this.findViewById(R.id.attendReg_state);
        city_layout = (LinearLayout) this.findViewById(R.id.attendReg_city);
        address_layout = (LinearLayout) this.findViewById(R.id.attendReg_address);
        zipcode_layout = (LinearLayout) this.findViewById(R.id.attendReg_zipcode);
        tel_layout = (LinearLayout) this.findViewById(R.id.attendReg_tel);
        mobile_layout = (LinearLayout) this.findViewById(R.id.attendReg_mobile);
        idcard_layout = (LinearLayout) this.findViewById(R.id.attendReg_idcard);
        attendIdentity_layout = (LinearLayout) this.findViewById(R.id.attendReg_attendidentity);
        invoiceTitle_layout = (LinearLayout) this.findViewById(R.id.attendReg_invoicetitle);
        taxnum_layout = (LinearLayout) this.findViewById(R.id.attendReg_taxnum);
        addressAndTel_layout = (LinearLayout) this.findViewById(R.id.attendReg_addressAndTel);
        bank_layout = (LinearLayout) this.findViewById(R.id.attendReg_bank);
        bankAccount_layout = (LinearLayout) this.findViewById(R.id.attendReg_bankAccount);
        invoiceDetail_layout = (LinearLayout) this.findViewById(R.id.attendReg_invoiceDetail);
        attendenceFee_layout = (LinearLayout) this.findViewById(R.id.attendReg_attendenceFee);
        mealFee_layout = (LinearLayout) this.findViewById(R.id.attendReg_mealFee);
        pageFee_layout = (LinearLayout) this.findViewById(R.id.attendReg_pageFee);
        payType_layout = (LinearLayout) this.findViewById(R.id.attendReg_payType);
        customize1_layout = (LinearLayout) this.findViewById(R.id.attendReg_customize1);
        customize2_layout = (LinearLayout) this.findViewById(R.id.attendReg_customize2);
        customize3_layout = (LinearLayout) this.findViewById(R.id.attendReg_customize3);
        customize4_layout = (LinearLayout) this.findViewById(R.id.attendReg_customize4);
        customize5_layout = (LinearLayout) this.findViewById(R.id.attendReg_customize5);


        // These edits are read by submitListener and SubmitThread, and praseMail writes a found
        // attendee's values into them.
        mail_edit = (EditText) this.findViewById(R.id.attendReg_mail_edit);
        familyName_edit = (EditText) this.findViewById(R.id.attendReg_familyname_edit);
        firstName_edit = (EditText) this.findViewById(R.id.attendReg_firstname_edit);
        fullName_edit = (EditText) this.findViewById(R.id.attendReg_fullname_edit);
        gender_edit = (RadioGroup) this.findViewById(R.id.attendReg_gender_edit);
        gender_male = (RadioButton) this.findViewById(R.id.reg_male);
        gender_female = (RadioButton) this.findViewById(R.id.reg_female);
        currency_edit = (RadioGroup) this.findViewById(R.id.attendReg_currency_edit);
        currency_rmb = (RadioButton) this.findViewById(R.id.reg_rmb);
        currency_dollar = (RadioButton) this.findViewById(R.id.reg_dollar);
        job_edit = (EditText) this.findViewById(R.id.attendReg_job_edit);
        affiliation_edit = (EditText) this.findViewById(R.id.attendReg_affiliation_edit);
        department_edit = (EditText) this.findViewById(R.id.attendReg_department_edit);
        address_edit = (EditText) this.findViewById(R.id.attendReg_address_edit);
        zipcode_edit = (EditText) this.findViewById(R.id.attendReg_zipcode_edit);
        tel_edit = (EditText) this.findViewById(R.id.attendReg_tel_edit);
        mobile_edit = (EditText) this.findViewById(R.id.attendReg_mobile_edit);
        idcard_edit = (EditText) this.findViewById(R.id.attendReg_idcard_edit);
        invoiceTitle_edit = (EditText) this.findViewById(R.id.attendReg_invoicetitle_edit);
        taxnum_edit = (EditText) this.findViewById(R.id.attendReg_taxnum_edit);
        addressAndTel_edit = (EditText) this.findViewById(R.id.attendReg_addressAndTel_edit);
        bank_edit = (EditText) this.findViewById(R.id.attendReg_bank_edit);
        bankAccount_edit = (EditText) this.findViewById(R.id.attendReg_bankAccount_edit);
        customize1_edit = (EditText) this.findViewById(R.id.attendReg_customize1_edit);
        customize2_edit = (EditText) this.findViewById(R.id.attendReg_customize2_edit);
        customize3_edit = (EditText) this.findViewById(R.id.attendReg_customize3_edit);
        customize4_edit = (EditText) this.findViewById(R.id.attendReg_customize4_edit);
        customize5_edit = (EditText) this.findViewById(R.id.attendReg_customize5_edit);


        // The spinners get their adapters later from the parse methods; until then they are empty.
        title_spinner = (Spinner) this.findViewById(R.id.attendReg_title_spinner);
        degree_spinner = (Spinner) this.findViewById(R.id.attendReg_education_spinner);
        country_spinner = (Spinner) this.findViewById(R.id.attendReg_country_spinner);
        state_edit = (EditText) this.findViewById(R.id.attendReg_state_edit);
        city_edit = (EditText) this.findViewById(R.id.attendReg_city_edit);
        attendenceIdentity_spinner = (Spinner) this.findViewById(R.id.attendReg_attendenceIdentity_spinner);
        attendenceFee_spinner = (Spinner) this.findViewById(R.id.attendReg_attendenceFee_spinner);
        mealFee_spinner = (Spinner) this.findViewById(R.id.attendReg_mealFee_spinner);
        pageFee_spinner = (Spinner) this.findViewById(R.id.attendReg_pageFee_spinner);
        invoiceDetail_spinner = (Spinner) this.findViewById(R.id.attendReg_invoiceDetail_spinner);
        payType_spinner = (Spinner) this.findViewById(R.id.attendReg_payType_spinner);

        // event_lin, fTopic_lin and otherFee_lin receive the inflated rows, while eventDetail_lin,
        // favouriteTopic_lin and addOtherFee_lin are the header rows that initRegform shows or
        // hides.
        eventDetail_lin = (LinearLayout) this.findViewById(R.id.attendReg_eventDetail_lin);
        event_lin = (LinearLayout) this.findViewById(R.id.attendReg_event_lin);
        favouriteTopic_lin = (LinearLayout) this.findViewById(R.id.attendReg_favouriteTopic_lin);
        fTopic_lin = (LinearLayout) this.findViewById(R.id.attendReg_fTopic_lin);
        addOtherFee_lin = (LinearLayout) this.findViewById(R.id.attendReg_addOtherFee_lin);
        otherFee_lin = (LinearLayout) this.findViewById(R.id.attendReg_otherFee_lin);


        // The lists are created before any thread starts; the parse methods that fill them run
        // later on the UI thread.
        attendformList = new ArrayList<Attendform>();
        list = new ArrayList();
        isRequireList = new ArrayList();
        eventIdList = new ArrayList<String>();
        favouriteTopicIdList =  new ArrayList<String>();
        otherFeeIdList = new ArrayList<String>();
        maxCountList = new ArrayList<Integer>();
        minCountList = new ArrayList<Integer>();
        /////加载数据
        Thread regformThread = new RegformThread();
        // Posts what 0; prase then shows the rows and starts the currency and topic loads, so
        // every form-dependent row waits for this reply.
        regformThread.start();

        //按照语言类别加载学历名称
        Thread degreeThread = new DegreeThread();
        // DegreeThread and CountryThread send no conference id; the other list threads do.
        degreeThread.start();

        Thread titleThread = new TitleThread();
        titleThread.start();

        Thread countryThread = new CountryThread();
        countryThread.start();

        Thread attendenceIdentityThread = new AttendenceIdentityThread();
        attendenceIdentityThread.start();

        // Started before any currency is checked, so getCurrency gives "" for these first
        // requests; the currency listener repeats them once praseCurrency checks a button.
        Thread attendenceFeeThread = new AttendenceFeeThread();
        attendenceFeeThread.start();

        Thread mealFeeThread = new MealFeeThread();
        mealFeeThread.start();

        Thread pageFeeThread = new PageFeeThread();
        pageFeeThread.start();

        Thread invoiceDetailThread = new InvoiceDetailThread();
        // Invoice detail and payment type are loaded only here, since they do not depend on the
        // currency.
        invoiceDetailThread.start();

        Thread payTypeThread = new PayTypeThread();
        payTypeThread.start();

        // initialization
        countrySelected = "";	// 选中的国家
        // Set after the threads start but before any reply can be handled, since the handler runs
        // only after onCreate returns; submit calls replaceAll on each, so none may be null.
        attendenceIdentitySelected = "";		// 参会身份
        titleSelected = "";		// 称谓（Title）
        degreeSelected = "";	// 学历
        attendenceFeeSelected = "";	// 当前选择的参会费用
        mealFeeSelected = "";	//当前选择的餐标
        pageFeeSelected = "";	//当前选择的页面编码费用
        invoiceDetailSelected = "";	//当前选择的发票类型
        payTypeSelected = "";	//当前选择的支付方式

    }

    /*
     * 获取会议报名表项
     */
    public boolean prase (String strJson) {

        // Parses the form definition: each data entry gives a key, display name, required flag and
        // tip, collected into list, isRequireList and the two maps, after which initRegform shows
        // the rows. A reply that is not JSON is printed and leaves the form untouched, and an
        // empty or absent data array also skips initRegform and the currency and topic loads.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            // optJSONArray gives null for an absent or non-array data field, which the test below
            // treats like an empty list.
            JSONArray data = jsObj.optJSONArray("data");
            if (null != data && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");
                    String conferenceId =jsonObject.optString("conferenceId");

                    String key =jsonObject.optString("key");

                    String displayName =jsonObject.optString("displayName");

                    // optBoolean gives false when isRequire is absent, so such an entry counts as
                    // optional.
                    Boolean isRequire =jsonObject.optBoolean("isRequire");
                    // optString gives "" for an absent tip; "" then differs from any non-empty
                    // display name, and initRegform sets an empty hint.
                    String tips =jsonObject.optString("tips");

					/*Set Attendform Fields*/
                    attendform.setId(id);
                    attendform.setConferenceId(conferenceId);
                    attendform.setKey(key);
                    attendform.setDisplayName(displayName);
                    attendform.setIsRequired(isRequire);
                    attendform.setTips(tips);
                    attendformList.add(attendform);
					/* 将Key实际请求服务器的key值加入List 由此List可列举需要显示的项目 */
                    list.add(attendform.getKey());
					/* 将必填项加入队列 */
                    if (isRequire) {
                        isRequireList.add(attendform.getKey());
                    }
					/* 以Key为键保存显示名和提示，用于初始化REGFORM */
                    displayNameMap.put(attendform.getKey(), attendform.getDisplayName());
                    tipsMap.put(attendform.getKey(), attendform.getTips());
                }
                // Runs once per successful reply, after all keys are known, since every row test
                // looks up list.
                initRegform();
                // The currency and the favourite topics are loaded only now, because the other-fee,
                // event and topic rows are added only for keys of the form. Once the currency reply
                // arrives, checking a button triggers the currency listener, which loads the fee
                // lists a second time and the other fees and events in that currency.
                Thread currencyThread = new CurrencyThread();
                currencyThread.start();

                // FavouriteTopicThread posts what 17, handled by praseFavouriteTopic.
                Thread favouriteTopicThread = new FavouriteTopicThread();
                favouriteTopicThread.start();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Always false; the handler ignores the value.
        return false;
    }

    /*
     * 初始化报名表项
     */
    public void initRegform () {
		/* 邮箱 非编辑 */
        mail_layout.setVisibility(View.VISIBLE);
        // Mail and currency rows are always shown and marked required, whatever the reply lists;
        // the tip lookup below expects a Mail entry in the reply, because tipsMap.get returns null
        // for an absent key.
        TextView mailRquired = (TextView) this
                .findViewById(R.id.attendReg_mail_required);
        TextView mail_txt = (TextView) this
                .findViewById(R.id.attendReg_mail_txt);
        mail_txt.setText(displayNameMap.get("Mail"));
        // The hint is set only when the tip differs from the label. Example: name "Email" with tip
        // "Email" keeps the layout's own hint, while tip "Work mail" becomes the hint.
        if(!tipsMap.get("Mail").equals(displayNameMap.get("Mail"))){
            mail_edit.setHint(tipsMap.get("Mail"));
        }
        // Shown unconditionally; submit backs it by refusing any text that fails isEmail.
        mailRquired.setVisibility(View.VISIBLE);

		//币种
        currency_layout.setVisibility(View.VISIBLE);
        TextView currencyRequired = (TextView) this.findViewById(R.id.attendReg_currency_required);
        // The currency group is marked required on screen; when no button is checked, the currency
        // flag sent with a submit is true.
        currencyRequired.setVisibility(View.VISIBLE);

        /* 自定义项1 */
        if(list.contains("Customize1")){
            // Each block below follows one pattern: a key present in list shows the row, a key in
            // isRequireList shows the mark, and absent keys set the row GONE. The mark uses
            // INVISIBLE, which keeps its space in the layout, while hidden rows use GONE, which
            // removes theirs.
            customize1_layout.setVisibility(View.VISIBLE);
            TextView requiredCustomize1 = (TextView) this.findViewById(R.id.attendReg_customize1_required);
            if (isRequireList.contains("Customize1")) {
                requiredCustomize1.setVisibility(View.VISIBLE);
            } else {
                requiredCustomize1.setVisibility(View.INVISIBLE);
            }
            TextView txtCustomize1 = (TextView) this
                    .findViewById(R.id.attendReg_customize1_txt);
            // The label is the display name plus " :", so "Company" becomes "Company :".
            txtCustomize1.setText(displayNameMap.get("Customize1") + " :");
            // As for mail, the hint changes only when the tip differs from the name.
            if(!tipsMap.get("Customize1").equals(displayNameMap.get("Customize1"))){
                customize1_edit.setHint(tipsMap.get("Customize1"));
            }
        } else {
            customize1_layout.setVisibility(View.GONE);
        }
        /* 自定义项2 */
        if(list.contains("Customize2")){
            customize2_layout.setVisibility(View.VISIBLE);
            TextView requiredCustomize2 = (TextView) this.findViewById(R.id.attendReg_customize2_required);
            if (isRequireList.contains("Customize2")) {
                requiredCustomize2.setVisibility(View.VISIBLE);
            } else {
                requiredCustomize2.setVisibility(View.INVISIBLE);
            }
            TextView txtCustomize2 = (TextView) this
                    .findViewById(R.id.attendReg_customize2_txt);
            txtCustomize2.setText(displayNameMap.get("Customize2") + " :");
            if(!tipsMap.get("Customize2").equals(displayNameMap.get("Customize2"))){
                customize2_edit.setHint(tipsMap.get("Customize2"));
            }
        } else {
            customize2_layout.setVisibility(View.GONE);
        }
        /* 自定义项3 */
        if(list.contains("Customize3")){
            customize3_layout.setVisibility(View.VISIBLE);
            TextView requiredCustomize3 = (TextView) this.findViewById(R.id.attendReg_customize3_required);
            if (isRequireList.contains("Customize3")) {
                requiredCustomize3.setVisibility(View.VISIBLE);
            } else {
                requiredCustomize3.setVisibility(View.INVISIBLE);
            }
            TextView txtCustomize3 = (TextView) this
                    .findViewById(R.id.attendReg_customize3_txt);
            txtCustomize3.setText(displayNameMap.get("Customize3") + " :");
            if(!tipsMap.get("Customize3").equals(displayNameMap.get("Customize3"))){
                customize3_edit.setHint(tipsMap.get("Customize3"));
            }
        } else {
            customize3_layout.setVisibility(View.GONE);
        }
        /* 自定义项4 */
        if(list.contains("Customize4")){
            customize4_layout.setVisibility(View.VISIBLE);
            TextView requiredCustomize4 = (TextView) this.findViewById(R.id.attendReg_customize4_required);
            if (isRequireList.contains("Customize4")) {
                requiredCustomize4.setVisibility(View.VISIBLE);
            } else {
                requiredCustomize4.setVisibility(View.INVISIBLE);
            }
            TextView txtCustomize4 = (TextView) this
                    .findViewById(R.id.attendReg_customize4_txt);
            txtCustomize4.setText(displayNameMap.get("Customize4") + " :");
            if(!tipsMap.get("Customize4").equals(displayNameMap.get("Customize4"))){
                customize4_edit.setHint(tipsMap.get("Customize4"));
            }
        } else {
            customize4_layout.setVisibility(View.GONE);
        }
        /* 自定义项5 */
        if(list.contains("Customize5")){
            // Customize5 is the last custom slot; a reply key outside these names matches no block
            // and shows nothing.
            customize5_layout.setVisibility(View.VISIBLE);
            TextView requiredCustomize5 = (TextView) this.findViewById(R.id.attendReg_customize5_required);
            if (isRequireList.contains("Customize5")) {
                requiredCustomize5.setVisibility(View.VISIBLE);
            } else {
                requiredCustomize5.setVisibility(View.INVISIBLE);
            }
            TextView txtCustomize5 = (TextView) this
                    .findViewById(R.id.attendReg_customize5_txt);
            txtCustomize5.setText(displayNameMap.get("Customize5") + " :");
            if(!tipsMap.get("Customize5").equals(displayNameMap.get("Customize5"))){
                customize5_edit.setHint(tipsMap.get("Customize5"));
            }
        } else {
            customize5_layout.setVisibility(View.GONE);
        }

        /* 姓 */
        if(list.contains("FamilyName")){
            // Family, first and full name rows are independent, so a form can show any mix of
            // them.
            familyName_layout.setVisibility(View.VISIBLE);
            TextView requiredFamilyName = (TextView) this.findViewById(R.id.attendReg_familyname_required);
            if (isRequireList.contains("FamilyName")) {
                requiredFamilyName.setVisibility(View.VISIBLE);
            } else {
                requiredFamilyName.setVisibility(View.INVISIBLE);
            }
            TextView familyName_txt = (TextView) this
                    .findViewById(R.id.attendReg_familyname_txt);
            familyName_txt.setText(displayNameMap.get("FamilyName") + " :");
            if(!tipsMap.get("FamilyName").equals(displayNameMap.get("FamilyName"))){
                familyName_edit.setHint(tipsMap.get("FamilyName"));
            }
        } else {
            familyName_layout.setVisibility(View.GONE);
        }

		/* 名 */
        if(list.contains("FirstName")){
            firstName_layout.setVisibility(View.VISIBLE);
            TextView requiredFirstName = (TextView) this.findViewById(R.id.attendReg_firstName_required);
            if (isRequireList.contains("FirstName")) {
                requiredFirstName.setVisibility(View.VISIBLE);
            } else {
                requiredFirstName.setVisibility(View.INVISIBLE);
            }
            TextView firstName_txt = (TextView) this
                    .findViewById(R.id.attendReg_firstname_txt);
            firstName_txt.setText(displayNameMap.get("FirstName") + " :");
            if(!tipsMap.get("FirstName").equals(displayNameMap.get("FirstName"))){
                firstName_edit.setHint(tipsMap.get("FirstName"));
            }
        } else {
            firstName_layout.setVisibility(View.GONE);
        }

		/* 全名 */
        if(list.contains("FullName")){
            fullName_layout.setVisibility(View.VISIBLE);
            TextView requiredFullName = (TextView) this.findViewById(R.id.attendReg_fullname_required);
            if (isRequireList.contains("FullName")) {
                requiredFullName.setVisibility(View.VISIBLE);
            } else {
                requiredFullName.setVisibility(View.INVISIBLE);
            }
            TextView fullName_txt = (TextView) this
                    .findViewById(R.id.attendReg_fullname_txt);
            fullName_txt.setText(displayNameMap.get("FullName") + " :");
            if(!tipsMap.get("FullName").equals(displayNameMap.get("FullName"))){
                fullName_edit.setHint(tipsMap.get("FullName"));
            }
        } else {
            fullName_layout.setVisibility(View.GONE);
        }

		/* 性别 */
        if(list.contains("Gender")){
            // No hint is set for gender, since the row holds a radio group rather than an edit.
            gender_layout.setVisibility(View.VISIBLE);
            TextView requiredGender = (TextView) this
                    .findViewById(R.id.attendReg_gender_required);
            if (isRequireList.contains("Gender")) {
                requiredGender.setVisibility(View.VISIBLE);
            } else {
                requiredGender.setVisibility(View.INVISIBLE);
            }
            TextView gender_txt = (TextView) this
                    .findViewById(R.id.attendReg_gender_txt);
            gender_txt.setText(displayNameMap.get("Gender") + " :");
        } else {
            gender_layout.setVisibility(View.GONE);
        }

		/* 称谓 */
        if(list.contains("Title")){
            // Spinner rows (title, degree, country, identity, fees, invoice detail, payment type)
            // set only the label and mark, because a spinner has no hint.
            title_layout.setVisibility(View.VISIBLE);
            TextView requiredTitle = (TextView) this.findViewById(R.id.attendReg_title_required);
            if (isRequireList.contains("Title")) {
                requiredTitle.setVisibility(View.VISIBLE);
            } else {
                requiredTitle.setVisibility(View.INVISIBLE);
            }
            TextView title_txt = (TextView) this
                    .findViewById(R.id.attendReg_title_txt);
            title_txt.setText(displayNameMap.get("Title") + " :");
        } else {
            title_layout.setVisibility(View.GONE);
        }

		/* 学历 */
        if(list.contains("Degree")){
            degree_layout.setVisibility(View.VISIBLE);
            TextView requiredEducation = (TextView) this.findViewById(R.id.attendReg_education_required);
            if (isRequireList.contains("Degree")) {
                requiredEducation.setVisibility(View.VISIBLE);
            } else {
                requiredEducation.setVisibility(View.INVISIBLE);
            }
            TextView education_txt = (TextView) this.findViewById(R.id.attendReg_education_txt);
            education_txt.setText(displayNameMap.get("Degree") + " :");
        } else {
            degree_layout.setVisibility(View.GONE);
        }

		/* 工作岗位 */
        if(list.contains("Job")){
            job_layout.setVisibility(View.VISIBLE);
            TextView requiredJob = (TextView) this.findViewById(R.id.attendReg_job_required);
            if (isRequireList.contains("Job")) {
                requiredJob.setVisibility(View.VISIBLE);
            } else {
                requiredJob.setVisibility(View.INVISIBLE);
            }
            TextView job_txt = (TextView) this.findViewById(R.id.attendReg_job_txt);
            job_txt.setText(displayNameMap.get("Job") + " :");
            if(!tipsMap.get("Job").equals(displayNameMap.get("Job"))){
                job_edit.setHint(tipsMap.get("Job"));
            }
        } else {
            job_layout.setVisibility(View.GONE);
        }

		/* 所属单位 */
        if(list.contains("Affiliation")){
            affiliation_layout.setVisibility(View.VISIBLE);
            TextView requiredAffiliation = (TextView) this.findViewById(R.id.attendReg_affiliation_required);
            if (isRequireList.contains("Affiliation")) {
                requiredAffiliation.setVisibility(View.VISIBLE);
            } else {
                requiredAffiliation.setVisibility(View.INVISIBLE);
            }
            TextView affiliation_txt = (TextView) this.findViewById(R.id.attendReg_affiliation_txt);
            affiliation_txt.setText(displayNameMap.get("Affiliation") + " :");
            if(!tipsMap.get("Affiliation").equals(displayNameMap.get("Affiliation"))){
                affiliation_edit.setHint(tipsMap.get("Affiliation"));
            }
        } else {
            affiliation_layout.setVisibility(View.GONE);
        }

		/* 部门 */
        if(list.contains("Department")){
            department_layout.setVisibility(View.VISIBLE);
            TextView requiredDepartment = (TextView) this.findViewById(R.id.attendReg_department_required);
            if (isRequireList.contains("Department")) {
                requiredDepartment.setVisibility(View.VISIBLE);
            } else {
                requiredDepartment.setVisibility(View.INVISIBLE);
            }
            TextView department_txt = (TextView) this.findViewById(R.id.attendReg_department_txt);
            department_txt.setText(displayNameMap.get("Department") + " :");
            if(!tipsMap.get("Department").equals(displayNameMap.get("Department"))){
                department_edit.setHint(tipsMap.get("Department"));
            }
        } else {
            department_layout.setVisibility(View.GONE);
        }

		/* 国家 省 市 */
        if(list.contains("Country")){
            // State and city have no keys of their own; they appear and disappear with Country,
            // and their text is sent either way.
            country_layout.setVisibility(View.VISIBLE);
            state_layout.setVisibility(View.VISIBLE);
            city_layout.setVisibility(View.VISIBLE);

            TextView requiredCountry = (TextView) this.findViewById(R.id.attendReg_country_required);
            if (isRequireList.contains("Country")) {
                requiredCountry.setVisibility(View.VISIBLE);
            } else {
                requiredCountry.setVisibility(View.INVISIBLE);
            }
            TextView countryTxt = (TextView) this.findViewById(R.id.attendReg_country_txt);
            countryTxt.setText(displayNameMap.get("Country") + " :");
        } else {
            country_layout.setVisibility(View.GONE);
            state_layout.setVisibility(View.GONE);
            city_layout.setVisibility(View.GONE);
        }

		/* 联系地址 */
        if(list.contains("Address")){
            address_layout.setVisibility(View.VISIBLE);

            TextView requiredAddress = (TextView) this.findViewById(R.id.attendReg_address_required);
            if (isRequireList.contains("Address")) {
                requiredAddress.setVisibility(View.VISIBLE);
            } else {
                requiredAddress.setVisibility(View.INVISIBLE);
            }
            TextView addressTxt = (TextView) this.findViewById(R.id.attendReg_address_txt);
            addressTxt.setText(displayNameMap.get("Address") + " :");
            if(!tipsMap.get("Address").equals(displayNameMap.get("Address"))){
                address_edit.setHint(tipsMap.get("Address"));
            }
        } else {
            address_layout.setVisibility(View.GONE);
        }

		/* 邮编 */
        if(list.contains("ZipCode")){
            zipcode_layout.setVisibility(View.VISIBLE);
            TextView requiredZipcode = (TextView) this.findViewById(R.id.attendReg_zipcode_required);
            if (isRequireList.contains("ZipCode")) {
                requiredZipcode.setVisibility(View.VISIBLE);
            } else {
                requiredZipcode.setVisibility(View.INVISIBLE);
            }
            TextView zipcode_txt = (TextView) this.findViewById(R.id.attendReg_zipcode_txt);
            zipcode_txt.setText(displayNameMap.get("ZipCode") + " :");
            if(!tipsMap.get("ZipCode").equals(displayNameMap.get("ZipCode"))){
                zipcode_edit.setHint(tipsMap.get("ZipCode"));
            }
        } else {
            zipcode_layout.setVisibility(View.GONE);
        }

		/* 固定电话 */
        if(list.contains("Telephone")){
            tel_layout.setVisibility(View.VISIBLE);
            TextView requiredTel = (TextView) this.findViewById(R.id.attendReg_tel_required);
            if (isRequireList.contains("Telephone")) {
                requiredTel.setVisibility(View.VISIBLE);
            } else {
                requiredTel.setVisibility(View.INVISIBLE);
            }
            TextView tel_txt = (TextView) this.findViewById(R.id.attendReg_tel_txt);
            tel_txt.setText(displayNameMap.get("Telephone") + " :");
            if(!tipsMap.get("Telephone").equals(displayNameMap.get("Telephone"))){
                tel_edit.setHint(tipsMap.get("Telephone"));
            }
        } else {
            tel_layout.setVisibility(View.GONE);
        }

		/* 手机号码 */
        if(list.contains("Mobile")){
            mobile_layout.setVisibility(View.VISIBLE);
            TextView requiredMobile = (TextView) this.findViewById(R.id.attendReg_mobile_required);
            if (isRequireList.contains("Mobile")) {
                requiredMobile.setVisibility(View.VISIBLE);
            } else {
                requiredMobile.setVisibility(View.INVISIBLE);
            }
            TextView mobile_txt = (TextView) this.findViewById(R.id.attendReg_mobile_txt);
            mobile_txt.setText(displayNameMap.get("Mobile") + " :");
            if(!tipsMap.get("Mobile").equals(displayNameMap.get("Mobile"))){
                mobile_edit.setHint(tipsMap.get("Mobile"));
            }
        } else {
            mobile_layout.setVisibility(View.GONE);
        }

		/* 身份证号码 */
        if(list.contains("CardId")){
            idcard_layout.setVisibility(View.VISIBLE);
            TextView requiredIdcard = (TextView) this.findViewById(R.id.attendReg_idcard_required);
            if (isRequireList.contains("CardId")) {
                requiredIdcard.setVisibility(View.VISIBLE);
            } else {
                requiredIdcard.setVisibility(View.INVISIBLE);
            }
            TextView idcard_txt = (TextView) this.findViewById(R.id.attendReg_idcard_txt);
            idcard_txt.setText(displayNameMap.get("CardId") + " :");
            if(!tipsMap.get("CardId").equals(displayNameMap.get("CardId"))){
                idcard_edit.setHint(tipsMap.get("CardId"));
            }
        } else {
            idcard_layout.setVisibility(View.GONE);
        }

		/* 参会身份 */
        if(list.contains("AttendenceIdentity")){
            // Besides the label, the identity chosen in this row decides which event rows appear.
            attendIdentity_layout.setVisibility(View.VISIBLE);
            TextView requiredAttendIdentity = (TextView) this.findViewById(R.id.attendReg_attendidentity_required);
            if (isRequireList.contains("AttendenceIdentity")) {
                requiredAttendIdentity.setVisibility(View.VISIBLE);
            } else {
                requiredAttendIdentity.setVisibility(View.INVISIBLE);
            }
            TextView attendidentity_txt = (TextView) this.findViewById(R.id.attendReg_attendidentity_txt);
            attendidentity_txt.setText(displayNameMap.get("AttendenceIdentity") + " :");
        } else {
            attendIdentity_layout.setVisibility(View.GONE);
        }

		/* 发票抬头 */
        if(list.contains("InvoiceTitle")){
            invoiceTitle_layout.setVisibility(View.VISIBLE);
            TextView requiredInvoiceTtile = (TextView) this.findViewById(R.id.attendReg_invoicetitle_required);
            if (isRequireList.contains("InvoiceTitle")) {
                requiredInvoiceTtile.setVisibility(View.VISIBLE);
            } else {
                requiredInvoiceTtile.setVisibility(View.INVISIBLE);
            }
            TextView invoiceTitle_txt = (TextView) this.findViewById(R.id.attendReg_invoicetitle_txt);
            invoiceTitle_txt.setText(displayNameMap.get("InvoiceTitle") + " :");
            if(!tipsMap.get("InvoiceTitle").equals(displayNameMap.get("InvoiceTitle"))){
                invoiceTitle_edit.setHint(tipsMap.get("InvoiceTitle"));
            }
        } else {
            invoiceTitle_layout.setVisibility(View.GONE);
        }

		/* 法人税号 */
        if(list.contains("TaxNum")){
            taxnum_layout.setVisibility(View.VISIBLE);
            TextView requiredTaxnum = (TextView) this.findViewById(R.id.attendReg_taxnum_required);
            if (isRequireList.contains("TaxNum")) {
                requiredTaxnum.setVisibility(View.VISIBLE);
            } else {
                requiredTaxnum.setVisibility(View.INVISIBLE);
            }
            TextView taxnum_txt = (TextView) this.findViewById(R.id.attendReg_taxnum_txt);
            taxnum_txt.setText(displayNameMap.get("TaxNum") + " :");
            if(!tipsMap.get("TaxNum").equals(displayNameMap.get("TaxNum"))){
                taxnum_edit.setHint(tipsMap.get("TaxNum"));
            }
        } else {
            taxnum_layout.setVisibility(View.GONE);
        }

		/* 地址和电话(Invoice) */
        if(list.contains("AddressAndTel")){
            addressAndTel_layout.setVisibility(View.VISIBLE);
            TextView requiredAddressAndTel = (TextView) this.findViewById(R.id.attendReg_addressAndTel_required);
            if (isRequireList.contains("AddressAndTel")) {
                requiredAddressAndTel.setVisibility(View.VISIBLE);
            } else {
                requiredAddressAndTel.setVisibility(View.INVISIBLE);
            }
            TextView addressAndTel_txt = (TextView) this.findViewById(R.id.attendReg_addressAndTel_txt);
            addressAndTel_txt.setText(displayNameMap.get("AddressAndTel") + " :");
            if(!tipsMap.get("AddressAndTel").equals(displayNameMap.get("AddressAndTel"))){
                addressAndTel_edit.setHint(tipsMap.get("AddressAndTel"));
            }
        } else {
            addressAndTel_layout.setVisibility(View.GONE);
        }

		/* 开户银行 */
        if(list.contains("Bank")){
            bank_layout.setVisibility(View.VISIBLE);
            TextView requiredBank = (TextView) this.findViewById(R.id.attendReg_bank_required);
            if (isRequireList.contains("Bank")) {
                requiredBank.setVisibility(View.VISIBLE);
            } else {
                requiredBank.setVisibility(View.INVISIBLE);
            }
            TextView bank_txt = (TextView) this.findViewById(R.id.attendReg_bank_txt);
            bank_txt.setText(displayNameMap.get("Bank") + " :");
            if(!tipsMap.get("Bank").equals(displayNameMap.get("Bank"))){
                bank_edit.setHint(tipsMap.get("Bank"));
            }
        } else {
            bank_layout.setVisibility(View.GONE);
        }

		/* 银行帐号 */
        if(list.contains("BankAccount")){
            bankAccount_layout.setVisibility(View.VISIBLE);
            TextView requiredBankAcount = (TextView) this.findViewById(R.id.attendReg_bankAccount_required);
            if (isRequireList.contains("BankAccount")) {
                requiredBankAcount.setVisibility(View.VISIBLE);
            } else {
                requiredBankAcount.setVisibility(View.INVISIBLE);
            }
            TextView bankAccount_txt = (TextView) this.findViewById(R.id.attendReg_bankAccount_txt);
            bankAccount_txt.setText(displayNameMap.get("BankAccount") + " :");
            if(!tipsMap.get("BankAccount").equals(displayNameMap.get("BankAccount"))){
                bankAccount_edit.setHint(tipsMap.get("BankAccount"));
            }
        } else {
            bankAccount_layout.setVisibility(View.GONE);
        }

		/* 发票内容 */
        if(list.contains("InvoiceId")){
            // The key is InvoiceId, while the spinner it shows is filled by praseInvoiceDetail.
            invoiceDetail_layout.setVisibility(View.VISIBLE);
            TextView requiredInvoiceDetail = (TextView) this.findViewById(R.id.attendReg_invoiceDetail_required);
            if (isRequireList.contains("InvoiceId")) {
                requiredInvoiceDetail.setVisibility(View.VISIBLE);
            } else {
                requiredInvoiceDetail.setVisibility(View.INVISIBLE);
            }
            TextView invoiceDetail_txt = (TextView) this.findViewById(R.id.attendReg_invoiceDetail_txt);
            invoiceDetail_txt.setText(displayNameMap.get("InvoiceId") + " :");
        } else {
            invoiceDetail_layout.setVisibility(View.GONE);
        }

		/* 参会费用 */
        if(list.contains("Attendence")){
            // The Attendence, Meal and Page keys control the three currency-dependent fee
            // spinners.
            attendenceFee_layout.setVisibility(View.VISIBLE);
            TextView requiredAttendenceFee = (TextView) this.findViewById(R.id.attendReg_attendenceFee_required);
            if (isRequireList.contains("Attendence")) {
                requiredAttendenceFee.setVisibility(View.VISIBLE);
            } else {
                requiredAttendenceFee.setVisibility(View.INVISIBLE);
            }
            TextView attendenceFee_txt = (TextView) this.findViewById(R.id.attendReg_attendenceFee_txt);
            attendenceFee_txt.setText(displayNameMap.get("Attendence") + " :");
        } else {
            attendenceFee_layout.setVisibility(View.GONE);
        }

		/* 餐标 */
        if(list.contains("Meal")){
            mealFee_layout.setVisibility(View.VISIBLE);
            TextView requiredMealFee = (TextView) this.findViewById(R.id.attendReg_mealFee_required);
            if (isRequireList.contains("Meal")) {
                requiredMealFee.setVisibility(View.VISIBLE);
            } else {
                requiredMealFee.setVisibility(View.INVISIBLE);
            }
            TextView mealFee_txt = (TextView) this.findViewById(R.id.attendReg_mealFee_txt);
            mealFee_txt.setText(displayNameMap.get("Meal") + " :");
        } else {
            mealFee_layout.setVisibility(View.GONE);
        }

        /* 页面编码费用 */
        if(list.contains("Page")){
            pageFee_layout.setVisibility(View.VISIBLE);
            TextView requiredPageFee = (TextView) this.findViewById(R.id.attendReg_pageFee_required);
            if (isRequireList.contains("Page")) {
                requiredPageFee.setVisibility(View.VISIBLE);
            } else {
                requiredPageFee.setVisibility(View.INVISIBLE);
            }
            TextView pageFee_txt = (TextView) this.findViewById(R.id.attendReg_pageFee_txt);
            pageFee_txt.setText(displayNameMap.get("Page") + " :");
        } else {
            pageFee_layout.setVisibility(View.GONE);
        }

        /* 付款方式 */
        if(list.contains("PaymentType")){
            payType_layout.setVisibility(View.VISIBLE);
            TextView requiredPayType = (TextView) this.findViewById(R.id.attendReg_payType_required);
            if (isRequireList.contains("PaymentType")) {
                requiredPayType.setVisibility(View.VISIBLE);
            } else {
                requiredPayType.setVisibility(View.INVISIBLE);
            }
            TextView payType_txt = (TextView) this.findViewById(R.id.attendReg_payType_txt);
            payType_txt.setText(displayNameMap.get("PaymentType") + " :");
        } else {
            payType_layout.setVisibility(View.GONE);
        }

        /* OTHER  */

        if(list.contains("Other")){
            // Only the header row is handled here; the fee rows are added into otherFee_lin by
            // praseOtherFee.
            addOtherFee_lin.setVisibility(View.VISIBLE);
            TextView requiredOtherFeeDetail = (TextView) this.findViewById(R.id.attendReg_addOtherFee_required);
            if (isRequireList.contains("Other")) {
                requiredOtherFeeDetail.setVisibility(View.VISIBLE);
            } else {
                requiredOtherFeeDetail.setVisibility(View.INVISIBLE);
            }
            TextView otherFeeDetail_txt = (TextView) this.findViewById(R.id.attendReg_addOtherFee_txt);
            otherFeeDetail_txt.setText(displayNameMap.get("Other") + " :");
        } else {
            addOtherFee_lin.setVisibility(View.GONE);
        }

        /* concurrent_event */

        if(list.contains("ConcurrentEvent")){
            // The header opens ConferenceEventActivity when tapped; the event rows themselves are
            // built by praseConcurrentEvent after an identity is chosen.
            eventDetail_lin.setVisibility(View.VISIBLE);
            TextView requiredEventDetail = (TextView) this.findViewById(R.id.attendReg_eventDetial_required);
            if (isRequireList.contains("ConcurrentEvent")) {
                requiredEventDetail.setVisibility(View.VISIBLE);
            } else {
                requiredEventDetail.setVisibility(View.INVISIBLE);
            }
            TextView eventDetail_txt = (TextView) this.findViewById(R.id.attendReg_eventDetial_txt);
            eventDetail_txt.setText(displayNameMap.get("ConcurrentEvent") + " :");
        } else {
            eventDetail_lin.setVisibility(View.GONE);
        }

        /* favourite topic */

        if(list.contains("FavouriteTopic")){
            // Topic rows are added by praseFavouriteTopic, which checks the same key.
            favouriteTopic_lin.setVisibility(View.VISIBLE);
            TextView requiredFavouriteTopic = (TextView) this.findViewById(R.id.attendReg_favouriteTopic_required);
            if (isRequireList.contains("FavouriteTopic")) {
                requiredFavouriteTopic.setVisibility(View.VISIBLE);
            } else {
                requiredFavouriteTopic.setVisibility(View.INVISIBLE);
            }
            TextView favouriteTopic_txt = (TextView) this.findViewById(R.id.attendReg_favouriteTopic_txt);
            favouriteTopic_txt.setText(displayNameMap.get("FavouriteTopic") + " :");
        } else {
            favouriteTopic_lin.setVisibility(View.GONE);
        }
    }

    /*
     * 按值选中Spinner中的项
     */
    public void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        // Selects the last entry whose text equals value, because the loop does not stop at a
        // match; with no match the selection is unchanged. value must be non-null and the spinner
        // must have an adapter. Example: entries ["", "A", "B", "A"] with value "A" select index 1
        // and then 3.
        SpinnerAdapter apsAdapter = spinner.getAdapter();
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i).toString())) {
                spinner.setSelection(i);
            }
        }
    }




    /*
     * 提交按钮
     */
    public class submitListener implements OnClickListener{

        /**
         * Builds the joined lists and field texts only to validate them; once every check passes
         * it starts SubmitThread, which gathers everything again on its own thread.
         */
        @Override
        public void onClick(View v) {// 将会议报名表中选中的其它费用的ID和数量转换成字符串用逗号分隔 ID("10,23,5,13") Count("3,2,6,4")
            String otherFeeStrId = "";
            String otherFeeCount = "";
            // Looks at every slot and stops at the first slot whose views are not on screen. Slot
            // i reads entry i of otherFeeIdList, so the two must stay in the same order.
            for (int i = 0; i < otherFeeCheckBoxId.length; i++) {
                CheckBox otherFeeChild = (CheckBox) findViewById(otherFeeCheckBoxId[i]);
                Spinner otherFeeCountChild = (Spinner) findViewById(otherFeeCountBoxId[i]);
                if(otherFeeChild != null && otherFeeCountChild != null){
                    if (otherFeeChild.isChecked()) {
                        // A comma goes between ids, never before the first. Example: slots 0 and 2
                        // checked with ids "10" and "5" and counts "3" and "1" give "10,5" and
                        // "3,1".
                        if (otherFeeStrId.equals("")) {
                            otherFeeStrId += otherFeeIdList.get(i);
                            otherFeeCount += otherFeeCountChild.getSelectedItem().toString();
                        } else {
                            otherFeeStrId += ",";
                            otherFeeStrId += otherFeeIdList.get(i);
                            otherFeeCount += ",";
                            otherFeeCount += otherFeeCountChild.getSelectedItem().toString();
                        }

                    }
                } else {
                    break;
                }
            }
            // 将会议报名表中选中的会议日程的ID和数量转换成字符串用逗号分隔 ID("3,5,8") 数量("2,3,1")
            String eventIdStrId = "";
            String eventCount = "";
            // Slot i's checkbox and spinner come from eventCheckBoxId and eventCountBoxId, and
            // slot i's id from eventIdList, so slot order must match the order in which
            // praseConcurrentEvent added rows.
            for ( int i = 0; i < eventCheckBoxId.length; i++) {
                CheckBox eventChild = (CheckBox) findViewById(eventCheckBoxId[i]);
                Spinner eventCountChild = (Spinner) findViewById(eventCountBoxId[i]);
                if(eventChild != null && eventCountChild != null){
                    if (eventChild.isChecked()) {
                        if (eventIdStrId.equals("")) {
                            eventIdStrId += eventIdList.get(i);
                            eventCount += eventCountChild.getSelectedItem().toString();
                        } else {
                            eventIdStrId += ",";
                            eventIdStrId += eventIdList.get(i);
                            eventCount += ",";
                            eventCount += eventCountChild.getSelectedItem().toString();
                        }

                    }
                } else {
                    break;
                }
            }

            // 将会议报名表中选中的喜爱主题的ID转换成字符串用逗号分隔
            String fTopicStrId = "";
            // Joined with commas here but with ";" in SubmitThread; only emptiness is tested here,
            // so the separator makes no difference.
            for ( int i = 0; i < fTopicCheckBoxId.length; i++) {
                CheckBox topicChild = (CheckBox) findViewById(fTopicCheckBoxId[i]);
                if(topicChild != null){
                    if (topicChild.isChecked()) {
                        if (fTopicStrId.equals("")) {
                            fTopicStrId += favouriteTopicIdList.get(i);
                        } else {
                            fTopicStrId += ",";
                            fTopicStrId += favouriteTopicIdList.get(i);
                        }
                    }
                } else {
                    break;
                }
            }

            // Spaces become "~" in every text field, and the checks below test the changed text,
            // so a field holding only spaces counts as filled: "  " becomes "~~".
            String mailtxt = mail_edit.getText().toString().replaceAll(" ", "~");
            String familyNametxt = familyName_edit.getText().toString().replaceAll(" ", "~");
            String firstNametxt = firstName_edit.getText().toString().replaceAll(" ", "~");
            String fullNametxt = fullName_edit.getText().toString().replaceAll(" ", "~");
            String jobtxt = job_edit.getText().toString().replaceAll(" ", "~");
            String affiliationtxt = affiliation_edit.getText().toString().replaceAll(" ", "~");
            String departmenttxt = department_edit.getText().toString().replaceAll(" ", "~");
            String addresstxt = address_edit.getText().toString().replaceAll(" ", "~");
            String zipcodetxt = zipcode_edit.getText().toString().replaceAll(" ", "~");
            String teltxt = tel_edit.getText().toString().replaceAll(" ", "~");
            String mobiletxt = mobile_edit.getText().toString().replaceAll(" ", "~");
            String idcardtxt = idcard_edit.getText().toString().replaceAll(" ", "~");

            String invoiceTitletxt = invoiceTitle_edit.getText().toString().replaceAll(" ", "~"); /*发票抬头*/
            String taxnumtxt = taxnum_edit.getText().toString().replaceAll(" ", "~"); /*法人税号*/

            String addressAndTeltxt = addressAndTel_edit.getText().toString().replaceAll(" ", "~"); /*地址和电话*/
            String banktxt = bank_edit.getText().toString().replaceAll(" ", "~");
            String bankAccounttxt = bankAccount_edit.getText().toString().replaceAll(" ", "~");

            boolean gender = true;
            // True only when the checked button is the male button; with no button checked, gender
            // is false.
            RadioButton genderB = (RadioButton)findViewById(gender_edit.getCheckedRadioButtonId());
            if(genderB!=null && genderB == (RadioButton) findViewById(R.id.reg_male)){
                gender = true;
            }else{
                gender = false;
            }
            RadioButton currencyB = (RadioButton)findViewById(currency_edit.getCheckedRadioButtonId());
            String currencytxt = "";
            if(currencyB!=null){
                currencytxt = currencyB.getText().toString();
            }
            boolean currency=false;
            // True for any text but "$", including "" when nothing is checked.
            if(!currencytxt.equals("$")){
                currency=true;
            }


			/* 国家 省市 */
            String countrytxt = countrySelected.replaceAll(" ", "~");
            String statetxt = state_edit.getText().toString().replaceAll(" ", "~");
            String citytxt = city_edit.getText().toString().replaceAll(" ", "~");

            // These were set to "" in init and only replaced by the spinner listeners, so
            // replaceAll never sees null.
            String attendenceIdentitytxt = attendenceIdentitySelected.replaceAll(" ", "~"); /*参会身份*/
            String titletxt = titleSelected.replaceAll(" ", "~"); /*称谓*/
            String degreetxt = degreeSelected.replaceAll(" ", "~");	//学历
            String attendenceFeetxt = attendenceFeeSelected.replaceAll(" ", "~"); /* 参会费用 */
            String mealFeetxt = mealFeeSelected.replaceAll(" ", "~"); /* 餐标 */
            String pageFeetxt = pageFeeSelected.replaceAll(" ", "~"); /* 页面编码费用 */
            String invoiceDetailtxt = invoiceDetailSelected.replaceAll(" ", "~"); /* 发票内容 */
            String payTypetxt = payTypeSelected.replaceAll(" ", "~"); /* 支付方式 */

            // 必填项校验
            if(isRequireList.contains("Mail")&&(mailtxt == null || mailtxt.equals(""))){
                // The checks run in this fixed order and stop at the first failure, so one tap
                // shows at most one toast. mailtxt is never null, so only the empty test can fire.
                Toast.makeText(MeetingattendActivity.this, R.string.InputMail, Toast.LENGTH_SHORT).show();

            } else if (!isEmail(mail_edit.getText().toString())){
                // The address must pass isEmail even when Mail is not required; an empty field
                // fails the pattern, so a blank address always stops the submit.
                Toast.makeText(MeetingattendActivity.this, R.string.InputMail, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("FamilyName")&&(familyNametxt == null || familyNametxt.equals("")) ){
                Toast.makeText(MeetingattendActivity.this, R.string.InputLastName, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("FirstName")&&(firstNametxt == null || firstNametxt.equals("")) ){
                Toast.makeText(MeetingattendActivity.this, R.string.InputFirstName, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("FullName")&&(fullNametxt == null || fullNametxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputFullName, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("Title")&&(titletxt == null || titletxt.equals(""))){
                // Spinner values stay "" until a real entry is chosen, so leaving or picking the
                // blank first entry counts as not filled.
                Toast.makeText(MeetingattendActivity.this, R.string.InputTitle, Toast.LENGTH_SHORT).show();

            }  else if(isRequireList.contains("Degree")&&(degreetxt == null || degreetxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputDegree, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("Job")&&(jobtxt == null || jobtxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputJob, Toast.LENGTH_SHORT).show();

            }  else if(isRequireList.contains("Affiliation")&&(affiliationtxt == null || affiliationtxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputAffiliation, Toast.LENGTH_SHORT).show();

            }  else if(isRequireList.contains("Department")&&(departmenttxt == null || departmenttxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputDepartment, Toast.LENGTH_SHORT).show();

            }   else if(isRequireList.contains("CardId")&&(idcardtxt == null || idcardtxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputIdCard, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("AttendenceIdentity")&&(attendenceIdentitytxt == null || attendenceIdentitytxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputIdentity, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("Telephone")&&(teltxt == null || teltxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputTelephone, Toast.LENGTH_SHORT).show();

            }     else if(isRequireList.contains("Mobile")&&(mobiletxt == null || mobiletxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputMobile, Toast.LENGTH_SHORT).show();

            }  else if(isRequireList.contains("Country")&&(countrytxt == null || countrytxt.equals(""))){
                // Country is checked through the spinner text; state and city have no check of
                // their own.
                Toast.makeText(MeetingattendActivity.this, R.string.InputCountry, Toast.LENGTH_SHORT).show();

            }  else if(isRequireList.contains("Address")&&(addresstxt == null || addresstxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputAddress, Toast.LENGTH_SHORT).show();

            }  else if(isRequireList.contains("ZipCode")&&(zipcodetxt == null || zipcodetxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputZip, Toast.LENGTH_SHORT).show();

            }      else if(isRequireList.contains("InvoiceTitle")&&(invoiceTitletxt == null || invoiceTitletxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputInvoiceTitle, Toast.LENGTH_SHORT).show();

            }  else if(isRequireList.contains("TaxNum")&&(taxnumtxt == null || taxnumtxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputTaxNum, Toast.LENGTH_SHORT).show();

            }  else if(isRequireList.contains("AddressAndTel")&&(addressAndTeltxt == null || addressAndTeltxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputaddressAndTel, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("Bank")&&(banktxt == null || banktxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputBank, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("BankAccount")&&(bankAccounttxt == null || bankAccounttxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputBankAccount, Toast.LENGTH_SHORT).show();

            }   else if(isRequireList.contains("PaymentType")&&(payTypetxt == null || payTypetxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputPayType, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("Page")&&(pageFeetxt == null || pageFeetxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputPageFee, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("Attendence")&&(attendenceFeetxt == null || attendenceFeetxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputAttendenceFee, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("Meal")&&(mealFeetxt == null || mealFeetxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputMealFee, Toast.LENGTH_SHORT).show();
            } else if(isRequireList.contains("Other")&&(otherFeeStrId == null || otherFeeStrId.length() == 0)){

                // Other, ConcurrentEvent and FavouriteTopic count as filled when at least one row
                // is checked; the chosen counts are not tested.
                Toast.makeText(MeetingattendActivity.this, R.string.InputOtherFee, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("ConcurrentEvent")&&(eventIdStrId == null || eventIdStrId.length() == 0)){

                Toast.makeText(MeetingattendActivity.this, R.string.InputEventFee, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("InvoiceId")&&(invoiceDetailtxt == null|| invoiceDetailtxt.equals(""))){
                Toast.makeText(MeetingattendActivity.this, R.string.InputInvoiceDetail, Toast.LENGTH_SHORT).show();

            } else if(isRequireList.contains("FavouriteTopic")&&(fTopicStrId == null || fTopicStrId.length() == 0)){

                Toast.makeText(MeetingattendActivity.this, R.string.InputFavouriteTopic, Toast.LENGTH_SHORT).show();

            } else {
                // Reached only when every required check above has passed.
                Thread submitThread = new SubmitThread();	// 关联参会服务
                submitThread.start();

            }
        }

    }

    /**
     * Started from prase once the form is known; topic rows are added only when FavouriteTopic is
     * a form key, so a reply parsed before the form would add no rows.
     */
    public class FavouriteTopicThread extends Thread {
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            // Reads the extra into the shared field from this worker thread before the request.
            conferenceId = receInten.getStringExtra("conferenceId");
            // A blocking service call, which is why it runs off the UI thread.
            String favouriteTopicInfo = UtilityService.getFavouriteTopic(conferenceId);

            // The reply goes back as a Message with what 17; handleMessage then calls
            // praseFavouriteTopic on the UI thread.
            Message msg = handler.obtainMessage();
            msg.what = 17;
            msg.obj = favouriteTopicInfo;
            handler.sendMessage(msg);
        }

    }

    /**
     * Posts what 14; praseCurrency then checks a button, which fires the currency listener and the
     * fee reloads.
     */
    public class CurrencyThread extends Thread {
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            conferenceId = receInten.getStringExtra("conferenceId");
            String currencyInfo = UtilityService.getCurrency(conferenceId);

            Message msg = handler.obtainMessage();
            msg.what = 14;
            msg.obj = currencyInfo;
            handler.sendMessage(msg);
        }

    }

    /**
     * 获取币种
     */
    public boolean praseCurrency (String strJson) {
        // One currency: "$" hides the other button and checks the dollar button, anything else
        // hides the dollar button and checks the other. Two currencies: both stay visible and the
        // other button is checked. Any other count checks nothing, so the fee threads keep sending
        // "". Always returns false.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            if (null != data && data.length() > 0) {
                if(data.length() ==1){
                    JSONObject jo = data.optJSONObject(0);
                    // optString gives "" when the field is absent, which takes the non-"$" branch.
                    String currency = jo.optString("currency");
                    if(currency.equals("$")){
                        currency_rmb.setVisibility(View.GONE);
                        currency_dollar.setChecked(true);
                        currency_rmb.setChecked(false);
                    }else{
                        currency_dollar.setVisibility(View.GONE);
                        currency_dollar.setChecked(false);
                        currency_rmb.setChecked(true);
                    }
                } else if(data.length()==2){
                    currency_rmb.setChecked(true);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 提交结果
     */
    public boolean praseSubmit (String strJson) {
        // code "1" opens the result popup with the account fields from data; any other code shows
        // the reply's msg in a toast. A missing code or msg makes getString throw, which shows the
        // connection error toast instead. Always returns false.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            String code = jsObj.getString("code");
            String msg = jsObj.getString("msg");
            if (code.equals("1")) {
                JSONObject data = jsObj.optJSONObject("data");
                // optBoolean gives false when isNewUser is absent, which hides the account details
                // in the popup.
                Boolean isNewUser = data.optBoolean("isNewUser");
                String mail = data.optString("mail");
                String userName = data.optString("userName");
                String password = data.optString("password");
                // The decor view serves as the anchor for the full-screen popup.
                View rootView = getWindow().getDecorView();
                // Must run first, since it creates the popupWindow shown on the next line.
                initmPopupWindowView(isNewUser, mail, userName, password);
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            } else {
                Toast.makeText(MeetingattendActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MeetingattendActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
        }
        return false;
    }



    /*
     * 提交报名
     */
    public class SubmitThread  extends Thread {
        /**
         * Runs the submit off the UI thread: it reads every field again, joins the checked other
         * fees, events and topics, fills a MeetingRegisterInfo and posts the service reply with
         * what 13 for praseSubmit.
         */
        @Override
        public void run() {
            super.run();
            String otherFeeStrId = "";
            String otherFeeCount = "";
            // Same slot walk as in submitListener; here the joined count list is sent as well.
            for (int i = 0; i < otherFeeCheckBoxId.length; i++) {
                CheckBox otherFeeChild = (CheckBox) findViewById(otherFeeCheckBoxId[i]);
                Spinner otherFeeCountChild = (Spinner) findViewById(otherFeeCountBoxId[i]);
                if(otherFeeChild != null && otherFeeCountChild != null){
                    if (otherFeeChild.isChecked()) {
                        if (otherFeeStrId.equals("")) {
                            otherFeeStrId += otherFeeIdList.get(i);
                            otherFeeCount += otherFeeCountChild.getSelectedItem().toString();
                        } else {
                            otherFeeStrId += ",";
                            otherFeeStrId += otherFeeIdList.get(i);
                            otherFeeCount += ",";
                            otherFeeCount += otherFeeCountChild.getSelectedItem().toString();
                        }

                    }
                } else {
                    break;
                }
            }
            // 将会议报名表中选中的会议日程的ID和数量转换成字符串用逗号分隔 ID("3,5,8") 数量("2,3,1")
            String eventIdStrId = "";
            String eventCount = "";
            // An event whose box is checked has count "1" selected by setOneWhenChoose unless the
            // user changed it.
            for ( int i = 0; i < eventCheckBoxId.length; i++) {
                CheckBox eventChild = (CheckBox) findViewById(eventCheckBoxId[i]);
                Spinner eventCountChild = (Spinner) findViewById(eventCountBoxId[i]);
                if(eventChild != null && eventCountChild != null){
                    if (eventChild.isChecked()) {
                        if (eventIdStrId.equals("")) {
                            eventIdStrId += eventIdList.get(i);
                            eventCount += eventCountChild.getSelectedItem().toString();
                        } else {
                            eventIdStrId += ",";
                            eventIdStrId += eventIdList.get(i);
                            eventCount += ",";
                            eventCount += eventCountChild.getSelectedItem().toString();
                        }

                    }
                } else {
                    break;
                }
            }

            // 将会议报名表中选中的喜爱主题的ID转换成字符串用分号分隔 ("id1;id2;id3")
            String fTopicStrId = "";
            for ( int i = 0; i < fTopicCheckBoxId.length; i++) {
                CheckBox topicChild = (CheckBox) findViewById(fTopicCheckBoxId[i]);
                if(topicChild != null){
                    if (topicChild.isChecked()) {
                        if (fTopicStrId.equals("")) {
                            fTopicStrId += favouriteTopicIdList.get(i);
                        } else {
                            fTopicStrId += ";";
                            fTopicStrId += favouriteTopicIdList.get(i);
                        }

                    }
                } else {
                    break;
                }
            }

            // Every text is read again here instead of reusing submitListener's copies, so the
            // values sent are those present when this thread runs.
            String mailtxt = mail_edit.getText().toString().replaceAll(" ", "~");
            String familyNametxt = familyName_edit.getText().toString().replaceAll(" ", "~");
            String firstNametxt = firstName_edit.getText().toString().replaceAll(" ", "~");
            String fullNametxt = fullName_edit.getText().toString().replaceAll(" ", "~");
            String jobtxt = job_edit.getText().toString().replaceAll(" ", "~");
            String affiliationtxt = affiliation_edit.getText().toString().replaceAll(" ", "~");
            String departmenttxt = department_edit.getText().toString().replaceAll(" ", "~");
            String addresstxt = address_edit.getText().toString().replaceAll(" ", "~");
            String zipcodetxt = zipcode_edit.getText().toString().replaceAll(" ", "~");
            String teltxt = tel_edit.getText().toString().replaceAll(" ", "~");
            String mobiletxt = mobile_edit.getText().toString().replaceAll(" ", "~");
            String idcardtxt = idcard_edit.getText().toString().replaceAll(" ", "~");


            String invoiceTitletxt = invoiceTitle_edit.getText().toString().replaceAll(" ", "~"); /*发票抬头*/
            String taxnumtxt = taxnum_edit.getText().toString().replaceAll(" ", "~"); /*法人税号*/

            String addressAndTeltxt = addressAndTel_edit.getText().toString().replaceAll(" ", "~"); /*地址和电话*/
            String banktxt = bank_edit.getText().toString().replaceAll(" ", "~");
            String bankAccounttxt = bankAccount_edit.getText().toString().replaceAll(" ", "~");

			/*
			 * 添加自定义项的输入
			 */
            String customize1txt = customize1_edit.getText().toString().replaceAll(" ", "~");
            // Custom fields are read whether or not their rows are shown; a hidden row sends
            // whatever its edit holds.
            String customize2txt = customize2_edit.getText().toString().replaceAll(" ", "~");
            String customize3txt = customize3_edit.getText().toString().replaceAll(" ", "~");
            String customize4txt = customize4_edit.getText().toString().replaceAll(" ", "~");
            String customize5txt = customize5_edit.getText().toString().replaceAll(" ", "~");

            boolean gender = true;
            // Same gender and currency rules as in submitListener: the male button gives "true",
            // and any currency text other than "$" gives "true".
            RadioButton genderB = (RadioButton)findViewById(gender_edit.getCheckedRadioButtonId());
            if(genderB!=null && genderB == (RadioButton) findViewById(R.id.reg_male)){
                gender = true;
            }else{
                gender = false;
            }

            RadioButton currencyB = (RadioButton)findViewById(currency_edit.getCheckedRadioButtonId());
            String currencytxt = "";
            if(currencyB!=null){
                currencytxt = currencyB.getText().toString();
            }
            boolean currency=false;
            if(!currencytxt.equals("$")){
                currency=true;
            }

			/* 国家 省市 */
            String countrytxt = countrySelected.replaceAll(" ", "~");
            String statetxt = state_edit.getText().toString().replaceAll(" ", "~");
            String citytxt = city_edit.getText().toString().replaceAll(" ", "~");

            String attendenceIdentitytxt = attendenceIdentitySelected.replaceAll(" ", "~"); /*参会身份*/
            String titletxt = titleSelected.replaceAll(" ", "~"); /*称谓*/
            String degreetxt = degreeSelected.replaceAll(" ", "~"); /*学历*/
            String attendenceFeetxt = attendenceFeeSelected.replaceAll(" ", "~"); /* 参会费用 */
            String mealFeetxt = mealFeeSelected.replaceAll(" ", "~"); /* 餐标 */
            String pageFeetxt = pageFeeSelected.replaceAll(" ", "~"); /* 页面编码费用 */
            String invoiceDetailtxt = invoiceDetailSelected.replaceAll(" ", "~"); /* 发票内容 */
            String payTypetxt = payTypeSelected.replaceAll(" ", "~"); /* 支付方式 */
            // The "username" value from the "person" preferences, "" when absent, is sent as the
            // user name after the same space replacement.
            SharedPreferences mSharedPreferences = getSharedPreferences("person", Context.MODE_PRIVATE);
            String valueMail = mSharedPreferences.getString("username", "");
            valueMail = valueMail.replaceAll(" ", "~");
            MeetingRegisterInfo meetingRegisterInfo = new MeetingRegisterInfo();
            // Uses the conferenceId already stored by an earlier read; this thread does not read
            // the intent itself.
            meetingRegisterInfo.setConferenceId(conferenceId);
            meetingRegisterInfo.setUserName(valueMail);
            meetingRegisterInfo.setMailtxt(mailtxt);
            meetingRegisterInfo.setLastNametxt(familyNametxt);
            meetingRegisterInfo.setFirstNametxt(firstNametxt);
            meetingRegisterInfo.setFullNametxt(fullNametxt);
            // Booleans go out as the strings "true" and "false".
            meetingRegisterInfo.setGendertxt(gender?"true":"false");
            meetingRegisterInfo.setTitletxt(titletxt);
            meetingRegisterInfo.setDegreetxt(degreetxt);
            meetingRegisterInfo.setJobtxt(jobtxt);
            meetingRegisterInfo.setAffiliationtxt(affiliationtxt);
            meetingRegisterInfo.setDepartmenttxt(departmenttxt);
            meetingRegisterInfo.setCountrytxt(countrytxt);
            meetingRegisterInfo.setStatetxt(statetxt);
            meetingRegisterInfo.setCitytxt(citytxt);
            meetingRegisterInfo.setAddresstxt(addresstxt);
            meetingRegisterInfo.setZipcodetxt(zipcodetxt);
            meetingRegisterInfo.setTeltxt(teltxt);
            meetingRegisterInfo.setMobiletxt(mobiletxt);
            meetingRegisterInfo.setIdcardtxt(idcardtxt);
            meetingRegisterInfo.setAttendenceIdentitytxt(attendenceIdentitytxt);
            meetingRegisterInfo.setAttendenceFeetxt(attendenceFeetxt);
            meetingRegisterInfo.setPageFeetxt(pageFeetxt);
            meetingRegisterInfo.setMealFeetxt(mealFeetxt);
            meetingRegisterInfo.setOtherFeeList(otherFeeStrId);
            meetingRegisterInfo.setOtherFeeCountList(otherFeeCount);
            meetingRegisterInfo.setTaxnumtxt(taxnumtxt);
            meetingRegisterInfo.setAddressAndTeltxt(addressAndTeltxt);
            meetingRegisterInfo.setBanktxt(banktxt);
            meetingRegisterInfo.setBankAccounttxt(bankAccounttxt);
            meetingRegisterInfo.setInvoiceTitletxt(invoiceTitletxt);
            meetingRegisterInfo.setInvoiceDetailtxt(invoiceDetailtxt);
            meetingRegisterInfo.setfTopicList(fTopicStrId);
            meetingRegisterInfo.setCustomize1txt(customize1txt);
            meetingRegisterInfo.setCustomize2txt(customize2txt);
            meetingRegisterInfo.setCustomize3txt(customize3txt);
            meetingRegisterInfo.setCustomize4txt(customize4txt);
            meetingRegisterInfo.setCustomize5txt(customize5txt);
            meetingRegisterInfo.setConcurrentEventList(eventIdStrId);
            meetingRegisterInfo.setConcurrentEventCountList(eventCount);
            meetingRegisterInfo.setPayTypetxt(payTypetxt);
            meetingRegisterInfo.setCurrencytxt(currency?"true":"false");
            // The language flag is "true" when the device language code ends with "zh".
            meetingRegisterInfo.setLanguage(isZh()?"true":"false");
            // The login flag comes from a non-empty "uid" preference.
            meetingRegisterInfo.setIsLogin(checklogin()?"true":"false");
            // Blocking call; its raw reply goes to the handler unparsed.
            String response = ConferenceService.meetingRegisterSubmit(meetingRegisterInfo);
            Message msg = handler.obtainMessage();
            msg.what = 13;
            msg.obj = response;
            handler.sendMessage(msg);
        }

    }

    /*
     * 按邮箱查询参会信息
     */
    public class MailThread  extends Thread {
        @Override
        public void run() {
            super.run();
            // Uses the mail and conference id given to the constructor, so a later focus change
            // cannot alter this request.
            String strResult = AttendinfoService.getAttendInfoByMail(mail,this.conferenceid);
            Message msg = handler.obtainMessage();
            // Handled by praseMail on the UI thread.
            msg.what = 15;
            msg.obj = strResult;
            handler.sendMessage(msg);

        }

        /**
         * Set in the constructor before start, so run always sees them.
         */
        private String mail;
        private String conferenceid;
        public MailThread(String mail,String conferenceid){
            this.mail = mail;
            this.conferenceid = conferenceid;

        }
    }

    /**
     * Asks for the states of the country string given to the constructor, in the current language,
     * and posts the reply with what 16.
     */
    public class SelectStateThread extends Thread {
        @Override
        public void run() {
            super.run();
            String states = UtilityService.getState(isZh(),country); /*所选国家的省份*/

            Message msg = handler.obtainMessage();
            msg.what = 16;
            msg.obj = states;
            handler.sendMessage(msg);

        }
        /**
         * Shadows the activity's Country bean field, so run passes this string.
         */
        private String country;
        public SelectStateThread(String country){
            this.country = country;
        }
    }

    /*
     * 处理按邮箱查询的结果
     */
    public void praseMail (String strJson) {
        // code "1" fills the form from the attendee record when logged in, or asks the user to log
        // in when not; "2" and "3" show their toasts; any other code does nothing. A reply that is
        // not JSON or lacks code is printed and ignored.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            String code = jsObj.getString("code");
            if (code.equals("1") || code=="1") {
                if (checklogin()) {
					/*
					 * 邮箱存在直接获取用户信息
					 */
                    JSONObject data = jsObj.optJSONObject("data");
                    String checkMail = data.optString("mail"); //Email
                    String familyName = data.optString("familyName");   //姓
                    String firstName = data.optString("firstName");   //名
                    String fullName = data.optString("fullName");   //全名
                    // optBoolean gives false when gender is absent, which checks the female
                    // button.
                    boolean gender = data.optBoolean("gender"); //性别
                    String degree = data.optString("degree"); //学历
                    String country = data.optString("country"); //国家
                    String state = data.optString("state"); //省
                    String city = data.optString("city"); //市
                    String address = data.optString("address"); //联系地址
                    String telephone = data.optString("telephone");      //固定电话
                    String mobile = data.optString("mobile");  //移动电话
                    String affiliation = data.optString("affiliation"); //所属单位
                    String department = data.optString("department"); //部门
                    String job = data.optString("job");   //工作岗位


                    String invoiceTitle = data.optString("invoiceTitle");	//发票抬头
                    String taxNum = data.optString("taxNum");	//法人税号(Invoice)
                    String addressAndTel = data.optString("addressAndTel");	//地址和电话(Invoice)
                    String bank = data.optString("bank");	//开户银行(Invoice)
                    String bankAccount = data.optString("bankAccount");	//银行账号(Invoice)

                    attendenceBaseInfo.setMail(checkMail);
                    attendenceBaseInfo.setFamilyName(familyName);
                    attendenceBaseInfo.setFirstName(firstName);
                    attendenceBaseInfo.setFullName(fullName);
                    attendenceBaseInfo.setGender(gender);
                    attendenceBaseInfo.setDegree(degree);
                    attendenceBaseInfo.setCountry(country);
                    attendenceBaseInfo.setState(state);
                    attendenceBaseInfo.setCity(city);
                    attendenceBaseInfo.setAddress(address);
                    attendenceBaseInfo.setTelephone(telephone);
                    attendenceBaseInfo.setMobile(mobile);
                    attendenceBaseInfo.setAffiliation(affiliation);
                    attendenceBaseInfo.setDepartment(department);
                    attendenceBaseInfo.setJob(job);
                    attendenceBaseInfo.setInvoiceTitle(invoiceTitle);
                    attendenceBaseInfo.setTaxNum(taxNum);
                    attendenceBaseInfo.setAddressAndTel(addressAndTel);
                    attendenceBaseInfo.setBank(bank);
                    attendenceBaseInfo.setBankAccount(bankAccount);

                    familyName_edit.setText(familyName);
                    firstName_edit.setText(firstName);
                    fullName_edit.setText(fullName);
                    if(gender){
                        gender_male.setChecked(true);
                    }else{
                        gender_female.setChecked(true);
                    }
                    address_edit.setText(address);
                    tel_edit.setText(telephone);
                    mobile_edit.setText(mobile);
                    affiliation_edit.setText(affiliation);
                    department_edit.setText(department);
                    job_edit.setText(job);
                    invoiceTitle_edit.setText(invoiceTitle);
                    taxnum_edit.setText(taxNum);
                    addressAndTel_edit.setText(addressAndTel);
                    bank_edit.setText(bank);
                    bankAccount_edit.setText(bankAccount);

                    // degree spinner 选中
                    int position_d = 0;
                    // Keeps the last matching index; with no match position stays 0, the blank
                    // entry. degreeList must already be set by praseDegree, and the same holds for
                    // countryList below.
                    for (int i = 0; i < degreeList.length; i++) {
                        if (degree.equals(degreeList[i])) {
                            position_d = i;
                        }
                    }
                    // setSelection reaches the degree listener, which stores the text once its
                    // first-call flag is clear.
                    degree_spinner.setSelection(position_d, true);

                    // country spinner 选中
                    int position = 0;
                    for (int i = 0; i < countryList.length; i++) {
                        if (country.equals(countryList[i])) {
                            position = i;
                        }
                    }
                    // Picks the stored country the same way; state and city are written as plain
                    // text.
                    country_spinner.setSelection(position, true);
					// 省
                    state_edit.setText(state);
			/* 市 */
                    city_edit.setText(city);
                    // Same toast as for code "3".
                    Toast.makeText(MeetingattendActivity.this, R.string.availableMailbox, Toast.LENGTH_SHORT).show();

                } else {
                    // Without a login no attendee data is filled in.
                    Toast.makeText(MeetingattendActivity.this, R.string.loginBeforeRegistration, Toast.LENGTH_SHORT).show();
                }
            } else if (code.equals("2") || code=="2") {
                Toast.makeText(MeetingattendActivity.this, R.string.msgSameMail, Toast.LENGTH_SHORT).show();
            } else if (code.equals("3") || code=="3") {
                Toast.makeText(MeetingattendActivity.this, R.string.availableMailbox, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取会议报名表项
     */
    public class RegformThread extends Thread {

        /**
         * Posts what 0; the whole form layout waits for this reply.
         */
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            // getStringExtra gives null when the extra is absent, and that null is passed on to
            // the service.
            conferenceId = receInten.getStringExtra("conferenceId");
            String regformInfo = AttendformService.getConferenceAttendenceForm(conferenceId);
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = regformInfo;
            handler.sendMessage(msg);
        }

    }
    /*
     * 学历
     */
    public class DegreeThread extends Thread {
        /**
         * Degree names do not depend on the conference, so no id is sent; the reply is posted with
         * what 18.
         */
        @Override
        public void run() {
            super.run();
            String degreeInfo = UtilityService.getDegree();

            Message msg = handler.obtainMessage();
            msg.what = 18;
            msg.obj = degreeInfo;
            handler.sendMessage(msg);
        }

    }

    /**
     * 获取学历（Degree）名称
     */
    public boolean praseDegree (String strJson) {
        // Builds the degree entries after a blank first entry, Chinese names when isZh holds and
        // English names otherwise. An empty or absent data array leaves the spinner without an
        // adapter and degreeList unchanged. Always returns false.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            alist = new ArrayList<String>();
            if (null != data && data.length() > 0) {
                alist.add("");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);

                    String degreeName =jsonObject.optString("degreeName");
                    String degreeNameEn =jsonObject.optString("degreeNameEn");

                    if(isZh()){
                        alist.add(degreeName);
                    }else{
                        alist.add(degreeNameEn);
                    }
                }
                degreeList = alist.toArray(new String[alist.size()]);

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, degreeList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                degree_spinner.setAdapter(arrayAdapter);
                // setSelected is the view's drawing state, not the chosen item; the spinner still
                // starts at index 0.
                degree_spinner.setSelected(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * Title
     */
    public class TitleThread  extends Thread {
        /**
         * Posts what 1 for praseTitle.
         */
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            conferenceId = receInten.getStringExtra("conferenceId");
            String titleInfo = UtilityService.getTitle(conferenceId);

            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = titleInfo;
            handler.sendMessage(msg);
        }

    }


    /**
     * 获取称谓（Title）
     */
    public boolean praseTitle (String strJson) {
        // Adds a blank entry and then each name in reply order, using the title bean as scratch;
        // with no data the spinner keeps no adapter. Example: names "Dr" and "Prof" give ["",
        // "Dr", "Prof"]. Always returns false.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            alist = new ArrayList<String>();
            if (null != data && data.length() > 0) {
                title.setId("");
                title.setName("");
                alist.add(title.getName());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");
                    String name =jsonObject.optString("name");
                    title.setId(id);
                    title.setName(name);
                    alist.add(title.getName());
                    // The array is rebuilt after every entry; the last copy, holding every name,
                    // is the one given to the adapter.
                    titleList = alist.toArray(new String[alist.size()]);
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, titleList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                title_spinner.setAdapter(arrayAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * Country
     */
    public class CountryThread  extends Thread {
        /**
         * Sends only the language flag, no conference id, and posts what 2.
         */
        @Override
        public void run() {
            super.run();
            String countryInfo = UtilityService.getCountry(isZh());

            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = countryInfo;
            handler.sendMessage(msg);
        }

    }

    /**
     * 获取国家
     */
    public boolean praseCountry (String strJson) {
        // Same shape as praseTitle: blank entry first, then names in reply order; praseMail later
        // searches countryList by name. Always returns false.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            alist = new ArrayList<String>();
            if (null != data && data.length() > 0) {
                alist.add("");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");
                    String name =jsonObject.optString("name");
                    country.setId(id);
                    country.setName(name);
                    alist.add(country.getName());
                    countryList = alist.toArray(new String[alist.size()]);
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, countryList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                country_spinner.setAdapter(arrayAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /*
     * AttendenceIdentity 参会身份
     */
    public class AttendenceIdentityThread  extends Thread {
        /**
         * Posts what 5 for praseAttendenceIdentity.
         */
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            conferenceId = receInten.getStringExtra("conferenceId");
            String attendenceIdentityInfo = UtilityService.getAttendenceIdentity(conferenceId);

            Message msg = handler.obtainMessage();
            msg.what = 5;
            msg.obj = attendenceIdentityInfo;
            handler.sendMessage(msg);

        }

    }

    /**
     * 获取参会身份
     */
    public boolean praseAttendenceIdentity (String strJson) {
        // Blank entry first, then names; the first automatic selection of the blank entry requests
        // no events.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            alist = new ArrayList<String>();
            if (null != data && data.length() > 0) {
                attendenceIdentity.setId("");
                attendenceIdentity.setName("");
                alist.add(attendenceIdentity.getName());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");
                    String name =jsonObject.optString("name");
                    attendenceIdentity.setId(id);
                    attendenceIdentity.setName(name);
                    alist.add(attendenceIdentity.getName());
                    attendenceIdentityList = alist.toArray(new String[alist.size()]);
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, attendenceIdentityList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                attendenceIdentity_spinner.setAdapter(arrayAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * Event 根据参会身份查询对应的日程
     */
    public class EventThread  extends Thread {
        /**
         * Reads the identity and currency when it runs, so it uses whatever is selected at that
         * moment; with no identity it posts nothing and the event rows stay empty.
         */
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            conferenceId = receInten.getStringExtra("conferenceId");
            String attendenceIdentityInfo = attendenceIdentitySelected;
            RadioButton currencyB = (RadioButton)findViewById(currency_edit.getCheckedRadioButtonId());
            String currencytxt = "";
            if(currencyB!=null){
                currencytxt = currencyB.getText().toString();
            }
            boolean currency=false;
            // Same currency rule: true unless the checked text is "$", and true when nothing is
            // checked.
            if(!currencytxt.equals("$")){
                currency=true;
            }

            if(attendenceIdentityInfo==null || attendenceIdentityInfo.equals("")) {

            } else {
                // Spaces in the identity become "~" before the request, as in submit.
                attendenceIdentityInfo = attendenceIdentityInfo.replaceAll(" ", "~");
                if (attendenceIdentityInfo == null || attendenceIdentityInfo.equals("")) {

                } else {
                    // Posts what 11 for praseConcurrentEvent.
                    String eventInfo = UtilityService.getEvents(conferenceId, attendenceIdentityInfo, currency);
                    Message msg = handler.obtainMessage();
                    msg.what = 11;
                    msg.obj = eventInfo;
                    handler.sendMessage(msg);
                }

            }

        }

    }

    /*
     * 获取AttendenceFee
     */
    public class AttendenceFeeThread extends Thread {
        /**
         * Sends the checked button's text itself, or "" when none is checked, while the event and
         * other-fee threads send a boolean.
         */
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            String currencytxt = getCurrency();
            conferenceId = receInten.getStringExtra("conferenceId");
            String attendenceFeeInfo = UtilityService.getAttendenceFee(conferenceId,currencytxt);

            Message msg = handler.obtainMessage();
            // Handled by praseAttendenceFee, both at load time and after each currency change.
            msg.what = 6;
            msg.obj = attendenceFeeInfo;
            handler.sendMessage(msg);
        }

    }

    /**
     * 会议参会费用
     */
    public boolean praseAttendenceFee (String strJson) {
        // Starts with just the blank entry, then appends one name per reply item; the adapter is
        // replaced only when data has items, so an empty reply keeps the previous list on screen
        // while attendenceFeeList shrinks to [""]. Always returns false.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            alist = new ArrayList<String>();
            attendenceFee.setId("");
            attendenceFee.setName("");
            alist.add(attendenceFee.getName());
            attendenceFeeList = alist.toArray(new String[alist.size()]);
            if (null != data && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");

                    String name =jsonObject.optString("name");

                    attendenceFee.setId(id);

                    attendenceFee.setName(name);
                    alist.add(attendenceFee.getName());
                    // Example: fees "Member" and "Student" give ["", "Member", "Student"].
                    attendenceFeeList = alist.toArray(new String[alist.size()]);

                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, attendenceFeeList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                attendenceFee_spinner.setAdapter(arrayAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * 获取MealFee
     */
    public class MealFeeThread extends Thread {
        /**
         * Posts what 8; like the other fee threads it runs at load and again on each currency
         * change.
         */
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            String currencytxt = getCurrency();
            conferenceId = receInten.getStringExtra("conferenceId");
            String mealFeeInfo = UtilityService.getMealFee(conferenceId,currencytxt);

            Message msg = handler.obtainMessage();
            msg.what = 8;
            msg.obj = mealFeeInfo;
            handler.sendMessage(msg);
        }

    }

    /**
     * 餐费
     */
    public boolean praseMealFee (String strJson) {
        // Same shape as praseAttendenceFee: blank entry, names in reply order, adapter replaced
        // only when data has items.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            alist = new ArrayList<String>();
            mealFee.setId("");
            mealFee.setName("");
            alist.add(mealFee.getName());
            mealFeeList = alist.toArray(new String[alist.size()]);
            if (null != data && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");
                    String name =jsonObject.optString("name");
                    mealFee.setId(id);
                    mealFee.setName(name);
                    alist.add(mealFee.getName());
                    mealFeeList = alist.toArray(new String[alist.size()]);
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mealFeeList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mealFee_spinner.setAdapter(arrayAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * 获取PageFee
     */
    public class PageFeeThread extends Thread {
        /**
         * Posts what 7 for prasePageFee.
         */
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            String currencytxt = getCurrency();
            conferenceId = receInten.getStringExtra("conferenceId");
            String pageFeeInfo = UtilityService.getPageFee(conferenceId,currencytxt);

            Message msg = handler.obtainMessage();
            msg.what = 7;
            msg.obj = pageFeeInfo;
            handler.sendMessage(msg);
        }

    }
    /**
     * 页面编码费用
     */
    public boolean prasePageFee (String strJson) {
        // Same pattern as praseAttendenceFee for the page fees.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            alist = new ArrayList<String>();
            pageFee.setId("");
            pageFee.setName("");
            alist.add(pageFee.getName());
            pageFeeList = alist.toArray(new String[alist.size()]);
            if (null != data && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");
                    String name =jsonObject.optString("name");
                    pageFee.setId(id);
                    pageFee.setName(name);
                    alist.add(pageFee.getName());
                    pageFeeList = alist.toArray(new String[alist.size()]);
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, pageFeeList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                pageFee_spinner.setAdapter(arrayAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the currency as a boolean, true unless "$" is checked, and posts what 12.
     */
    public class OtherFeeThread extends Thread {
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            conferenceId = receInten.getStringExtra("conferenceId");
            RadioButton currencyB = (RadioButton)findViewById(currency_edit.getCheckedRadioButtonId());
            String currencytxt = "";
            if(currencyB!=null){
                currencytxt = currencyB.getText().toString();
            }
            boolean currency=false;
            if(!currencytxt.equals("$")){
                currency=true;
            }
            String otherFeeInfo = UtilityService.getOtherFee(conferenceId,currency);

            Message msg = handler.obtainMessage();
            msg.what = 12;
            msg.obj = otherFeeInfo;
            handler.sendMessage(msg);
        }

    }

    /**
     * 获取其它费用
     */
    public boolean praseOtherFee (String strJson) {
        // Clears the id and count lists, then adds one row per fee when Other is a form key; the
        // rows were already removed by the currency listener, so slot i and list entry i both mean
        // reply fee i. minCount and maxCount must be integer strings, since parseInt is called on
        // them here and when building the row.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            otherFeeIdList.clear();
            maxCountList.clear();
            minCountList.clear();
            if (null != data && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");
                    String name =jsonObject.optString("name");
                    String currency =jsonObject.optString("currency");
                    String minCount =jsonObject.optString("minCount");
                    String maxCount =jsonObject.optString("maxCount");
                    // Example: currency "$" and price "30" show as "$ 30".
                    String priceMsg = currency + " " + jsonObject.optString("price");
                    if (list.contains("Other")) {
                        addOtherFeeLayout(name, priceMsg, i, minCount, maxCount);
                    }
                    // The id is stored even when no row is added, so list indexes always follow
                    // the reply.
                    otherFeeIdList.add(id);
                    maxCountList.add(Integer.parseInt(maxCount));
                    minCountList.add(Integer.parseInt(minCount));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

	/*
	 * InvoiceDetail
	 */
    public class InvoiceDetailThread  extends Thread {
        /**
         * Posts what 9 for praseInvoiceDetail.
         */
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            conferenceId = receInten.getStringExtra("conferenceId");
            String invoiceDetailInfo = UtilityService.getInvoiceDetail(conferenceId);

            Message msg = handler.obtainMessage();
            msg.what = 9;
            msg.obj = invoiceDetailInfo;
            handler.sendMessage(msg);
        }

    }
    /**
     * 获取发票内容
     */
    public boolean praseInvoiceDetail (String strJson) {
        // Blank entry first, then names; invoiceDetailSelected later takes the chosen text.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            alist = new ArrayList<String>();
            if (null != data && data.length() > 0) {
                invoiceDetail.setId("");
                invoiceDetail.setName("");
                alist.add(invoiceDetail.getName());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");
                    String name =jsonObject.optString("name");
                    invoiceDetail.setId(id);
                    invoiceDetail.setName(name);
                    alist.add(invoiceDetail.getName());
                    invoiceDetailList = alist.toArray(new String[alist.size()]);

                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, invoiceDetailList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                invoiceDetail_spinner.setAdapter(arrayAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }




	/*
	 * PayType
	 */
    public class PayTypeThread  extends Thread {
        /**
         * Sends the language flag and conference id, and posts what 10.
         */
        @Override
        public void run() {
            super.run();
            Intent receInten = getIntent();
            conferenceId = receInten.getStringExtra("conferenceId");
            String payTypeInfo = UtilityService.getPayType(isZh(),conferenceId);

            Message msg = handler.obtainMessage();
            msg.what = 10;
            msg.obj = payTypeInfo;
            handler.sendMessage(msg);
        }

    }

    /**
     * 获取支付方式
     */
    public boolean prasePayType (String strJson) {
        // Same pattern as praseTitle for the payment types.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");
            alist = new ArrayList<String>();
            if (null != data && data.length() > 0) {
                payType.setId("");
                payType.setName("");
                alist.add(payType.getName());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");
                    String name =jsonObject.optString("name");
                    payType.setId(id);
                    payType.setName(name);
                    alist.add(payType.getName());
                    payTypeList = alist.toArray(new String[alist.size()]);
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, payTypeList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                payType_spinner.setAdapter(arrayAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取Concurrent Event
     */
    public boolean praseConcurrentEvent (String strJson) {
        // Adds a row only for events whose hasEvent is "true", numbering rows with j so slot j and
        // eventIdList entry j always name the same event. Example: A with "false", then B and C
        // with "true", put B in slot 0 and C in slot 1, with their ids at indexes 0 and 1. An
        // empty reply leaves eventIdList as it was.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");

            if (null != data && data.length() > 0) {
                // Cleared here, while the rows are removed by the listeners before EventThread
                // starts, so both restart together.
                eventIdList.clear();
                int j = 0; // 已加入Layout的日程数
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");				//会议日程id
                    String eventName =jsonObject.optString("eventName");			//会议日程名称
                    String eventPlace =jsonObject.optString("eventPlace");		//举办地点
                    String eventTime =jsonObject.optString("eventTime");		//时间
                    String link =jsonObject.optString("link");			//链接
                    String contact =jsonObject.optString("contact");		//联系方式
                    String fee =jsonObject.optString("fee");			//费用
                    String hasEvent =jsonObject.optString("hasEvent");		//是否属于当前参与参会身份
                    String number =jsonObject.optString("number");                //最大报名数量
                    String price =jsonObject.optString("price");                    //费用
                    String currency =jsonObject.optString("currency");                //币种

                    String priceMsg = currency+" "+price;

                    /*
                     * 将会议日程增加到Layout中，并动态将日程数量加入Spinner
                     */
                    if (list.contains("ConcurrentEvent") && hasEvent.equals("true")) {
                        // Counts run from "1" to number; number "3" gives the entries "", "1",
                        // "2", "3".
                        addEventsLayout(eventName, j, "1", number, priceMsg);
                        j++;
                        eventIdList.add(id);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }




    /**
     * 获取Favourite Topic
     */
    public boolean praseFavouriteTopic (String strJson) {
        // Adds row i for topic i when FavouriteTopic is a form key and stores every id, so slot i
        // and favouriteTopicIdList entry i match. An empty reply leaves the list as it was. Always
        // returns false.
        try {
            JSONObject jsObj = new JSONObject(strJson);
            JSONArray data = jsObj.optJSONArray("data");

            if (null != data && data.length() > 0) {
                favouriteTopicIdList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    String id =jsonObject.optString("id");				//会议喜爱主题id
                    String topicName =jsonObject.optString("name");			//会议喜爱主题名称

                    /*
                     * 将喜爱主题增加到Layout中
                     */
                    if (list.contains("FavouriteTopic")) {
                        addFavouriteTopicLayout(topicName, i);
                    }
                    favouriteTopicIdList.add(id);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据返回数据动态加载选项
     *
     */

    private void addEventsLayout(String eventName, int number, String minCount, String maxCount, String priceMsg) {
        // After the new row is added, the lookups below search the whole activity for the layout's
        // own ids; they find the new row because the switch renames each earlier row's views to
        // slot ids, which holds for slots 0 to 19.
        event_lin.addView(LayoutInflater.from(this).inflate(R.layout.include_events,
                event_lin, false));
        event_checkbox = (CheckBox) findViewById(R.id.event_chk1);
        event_checkbox.setText(eventName);

        eventPrice_tv = (TextView) findViewById(R.id.event_price);
        eventPrice_tv.setText(priceMsg);

        eventCount_spinner = (Spinner) findViewById(R.id.event_count_spinner);

        List<String> mList = new ArrayList<String>();
        // parseInt throws for text that is not an integer; when max is below min only the blank
        // entry is added.
        Integer minInt = Integer.parseInt(minCount);
        Integer maxInt = Integer.parseInt(maxCount);
        // The blank entry at index 0 means no count; setOneWhenChoose returns to it when the box
        // is unchecked.
        mList.add("");

        for (int i = minInt; i <= maxInt; i++) {

            mList.add(Integer.toString(i));

        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MeetingattendActivity.this,
                android.R.layout.simple_spinner_item, mList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eventCount_spinner.setAdapter(arrayAdapter);

        // Renames the new checkbox and count spinner to the slot ids the submit loops read, and
        // makes checking the box select count entry 1; numbers outside 0 to 19 get no slot ids.
        switch(number) {
            case 0:
                event_checkbox.setId(R.id.event_id_0);
                eventCount_spinner.setId(R.id.eventCount_id_0);
                eventPrice_tv.setId(R.id.otherPrice_id_0);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_0);
                break;
            case 1:
                event_checkbox.setId(R.id.event_id_1);
                eventCount_spinner.setId(R.id.eventCount_id_1);
                eventPrice_tv.setId(R.id.otherPrice_id_1);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_1);
                break;
            case 2:
                event_checkbox.setId(R.id.event_id_2);
                eventCount_spinner.setId(R.id.eventCount_id_2);
                eventPrice_tv.setId(R.id.otherPrice_id_2);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_2);
                break;
            case 3:
                event_checkbox.setId(R.id.event_id_3);
                eventCount_spinner.setId(R.id.eventCount_id_3);
                eventPrice_tv.setId(R.id.otherPrice_id_3);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_3);
                break;
            case 4:
                event_checkbox.setId(R.id.event_id_4);
                eventCount_spinner.setId(R.id.eventCount_id_4);
                eventPrice_tv.setId(R.id.otherPrice_id_4);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_4);
                break;
            case 5:
                event_checkbox.setId(R.id.event_id_5);
                eventCount_spinner.setId(R.id.eventCount_id_5);
                eventPrice_tv.setId(R.id.otherPrice_id_5);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_5);
                break;
            case 6:
                event_checkbox.setId(R.id.event_id_6);
                eventCount_spinner.setId(R.id.eventCount_id_6);
                eventPrice_tv.setId(R.id.otherPrice_id_6);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_6);
                break;
            case 7:
                event_checkbox.setId(R.id.event_id_7);
                eventCount_spinner.setId(R.id.eventCount_id_7);
                eventPrice_tv.setId(R.id.otherPrice_id_7);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_7);
                break;
            case 8:
                event_checkbox.setId(R.id.event_id_8);
                eventCount_spinner.setId(R.id.eventCount_id_8);
                eventPrice_tv.setId(R.id.otherPrice_id_8);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_8);
                break;
            case 9:
                event_checkbox.setId(R.id.event_id_9);
                eventCount_spinner.setId(R.id.eventCount_id_9);
                eventPrice_tv.setId(R.id.otherPrice_id_9);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_9);
                break;
            case 10:
                event_checkbox.setId(R.id.event_id_10);
                eventCount_spinner.setId(R.id.eventCount_id_10);
                eventPrice_tv.setId(R.id.otherPrice_id_10);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_10);
                break;
            case 11:
                event_checkbox.setId(R.id.event_id_11);
                eventCount_spinner.setId(R.id.eventCount_id_11);
                eventPrice_tv.setId(R.id.otherPrice_id_11);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_11);
                break;
            case 12:
                event_checkbox.setId(R.id.event_id_12);
                eventCount_spinner.setId(R.id.eventCount_id_12);
                eventPrice_tv.setId(R.id.otherPrice_id_12);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_12);
                break;
            case 13:
                event_checkbox.setId(R.id.event_id_13);
                eventCount_spinner.setId(R.id.eventCount_id_13);
                eventPrice_tv.setId(R.id.otherPrice_id_13);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_13);
                break;
            case 14:
                event_checkbox.setId(R.id.event_id_14);
                eventCount_spinner.setId(R.id.eventCount_id_14);
                eventPrice_tv.setId(R.id.otherPrice_id_14);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_14);
                break;
            case 15:
                event_checkbox.setId(R.id.event_id_15);
                eventCount_spinner.setId(R.id.eventCount_id_15);
                eventPrice_tv.setId(R.id.otherPrice_id_15);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_15);
                break;
            case 16:
                event_checkbox.setId(R.id.event_id_16);
                eventCount_spinner.setId(R.id.eventCount_id_16);
                eventPrice_tv.setId(R.id.otherPrice_id_16);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_16);
                break;
            case 17:
                event_checkbox.setId(R.id.event_id_17);
                eventCount_spinner.setId(R.id.eventCount_id_17);
                eventPrice_tv.setId(R.id.otherPrice_id_17);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_17);
                break;
            case 18:
                event_checkbox.setId(R.id.event_id_18);
                eventCount_spinner.setId(R.id.eventCount_id_18);
                eventPrice_tv.setId(R.id.otherPrice_id_18);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_18);
                break;
            case 19:
                event_checkbox.setId(R.id.event_id_19);
                eventCount_spinner.setId(R.id.eventCount_id_19);
                eventPrice_tv.setId(R.id.otherPrice_id_19);

                setOneWhenChoose(event_checkbox, R.id.eventCount_id_19);
                break;
            default:
                break;
        }
        // Requests a redraw of the container now that the new row is in place.
        event_lin.invalidate();
    }

    /**
     * 根据返回数据动态加载喜爱主题选项
     *
     */

    private void addFavouriteTopicLayout(String topicName, int number) {
        // Uses the same renaming scheme as addEventsLayout: the lookup finds the new checkbox
        // because earlier ones were renamed, which the switch does for slots 0 to 29.
        fTopic_lin.addView(LayoutInflater.from(this).inflate(R.layout.include_favouritetopic,
                fTopic_lin, false));
        favouriteTopic_checkbox = (CheckBox) findViewById(R.id.chk_favouriteTopic);
        favouriteTopic_checkbox.setText(topicName);

        // The slot number comes from the reply index, matching favouriteTopicIdList.
        switch(number) {
            case 0:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_0);
                break;
            case 1:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_1);
                break;
            case 2:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_2);
                break;
            case 3:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_3);
                break;
            case 4:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_4);
                break;
            case 5:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_5);
                break;
            case 6:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_6);
                break;
            case 7:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_7);
                break;
            case 8:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_8);
                break;
            case 9:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_9);
                break;
            case 10:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_10);
                break;
            case 11:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_11);
                break;
            case 12:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_12);
                break;
            case 13:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_13);
                break;
            case 14:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_14);
                break;
            case 15:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_15);
                break;
            case 16:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_16);
                break;
            case 17:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_17);
                break;
            case 18:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_18);
                break;
            case 19:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_19);
                break;
            case 20:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_20);
                break;
            case 21:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_21);
                break;
            case 22:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_22);
                break;
            case 23:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_23);
                break;
            case 24:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_24);
                break;
            case 25:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_25);
                break;
            case 26:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_26);
                break;
            case 27:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_27);
                break;
            case 28:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_28);
                break;
            case 29:
                favouriteTopic_checkbox.setId(R.id.favouriteTopic_id_29);
                break;
            default:
                break;
        }
        fTopic_lin.invalidate();
    }

    /**
     * 删除加载的选项
     *
     */
    private void removeEventsLayout() {
        /*
         * 删除所动态加载的会议日程layout
         */
        event_lin.removeAllViews();
    }

    /**
     * 根据返回数据动态加载其它费用选项
     *
     */
    private void addOtherFeeLayout(String name, String price, int number, String minCount, String maxCount) {

        // Same inflate-and-rename scheme as the event rows, for slots 0 to 19; the count runs from
        // minCount to maxCount after a blank entry, and no listener is attached to the checkbox.
        otherFee_lin.addView(LayoutInflater.from(this).inflate(R.layout.include_otherfee,
                otherFee_lin, false));
        other_checkbox = (CheckBox) findViewById(R.id.chk_other);
        otherFeePrice_tv = (TextView) findViewById(R.id.otherfee_price);
        other_checkbox.setText(name);
        otherFeePrice_tv.setText(price);

        otherCount_spinner = (Spinner) findViewById(R.id.otherfee_count_spinner);

        List<String> mList = new ArrayList<String>();
        // Example: minCount "0" and maxCount "2" give "", "0", "1", "2".
        Integer minInt = Integer.parseInt(minCount);
        Integer maxInt = Integer.parseInt(maxCount);

        mList.add("");
        for (int i = minInt; i <= maxInt; i++) {
            mList.add(Integer.toString(i));
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MeetingattendActivity.this,
                android.R.layout.simple_spinner_item, mList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        otherCount_spinner.setAdapter(arrayAdapter);

        // The ids match otherFeeCheckBoxId and otherFeeCountBoxId, which both submit loops read.
        switch(number) {
            case 0:
                other_checkbox.setId(R.id.otherFee_id_0);
                otherFeePrice_tv.setId(R.id.otherFee_id_0);
                otherCount_spinner.setId(R.id.otherCount_id_0);
                break;
            case 1:
                other_checkbox.setId(R.id.otherFee_id_1);
                otherFeePrice_tv.setId(R.id.otherFee_id_1);
                otherCount_spinner.setId(R.id.otherCount_id_1);
                break;
            case 2:
                other_checkbox.setId(R.id.otherFee_id_2);
                otherFeePrice_tv.setId(R.id.otherFee_id_2);
                otherCount_spinner.setId(R.id.otherCount_id_2);
                break;
            case 3:
                other_checkbox.setId(R.id.otherFee_id_3);
                otherFeePrice_tv.setId(R.id.otherFee_id_3);
                otherCount_spinner.setId(R.id.otherCount_id_3);
                break;
            case 4:
                other_checkbox.setId(R.id.otherFee_id_4);
                otherFeePrice_tv.setId(R.id.otherFee_id_4);
                otherCount_spinner.setId(R.id.otherCount_id_4);
                break;
            case 5:
                other_checkbox.setId(R.id.otherFee_id_5);
                otherFeePrice_tv.setId(R.id.otherFee_id_5);
                otherCount_spinner.setId(R.id.otherCount_id_5);
                break;
            case 6:
                other_checkbox.setId(R.id.otherFee_id_6);
                otherFeePrice_tv.setId(R.id.otherFee_id_6);
                otherCount_spinner.setId(R.id.otherCount_id_6);
                break;
            case 7:
                other_checkbox.setId(R.id.otherFee_id_7);
                otherFeePrice_tv.setId(R.id.otherFee_id_7);
                otherCount_spinner.setId(R.id.otherCount_id_7);
                break;
            case 8:
                other_checkbox.setId(R.id.otherFee_id_8);
                otherFeePrice_tv.setId(R.id.otherFee_id_8);
                otherCount_spinner.setId(R.id.otherCount_id_8);
                break;
            case 9:
                other_checkbox.setId(R.id.otherFee_id_9);
                otherFeePrice_tv.setId(R.id.otherFee_id_9);
                otherCount_spinner.setId(R.id.otherCount_id_9);
                break;
            case 10:
                other_checkbox.setId(R.id.otherFee_id_10);
                otherFeePrice_tv.setId(R.id.otherFee_id_10);
                otherCount_spinner.setId(R.id.otherCount_id_10);
                break;
            case 11:
                other_checkbox.setId(R.id.otherFee_id_11);
                otherFeePrice_tv.setId(R.id.otherFee_id_11);
                otherCount_spinner.setId(R.id.otherCount_id_11);
                break;
            case 12:
                other_checkbox.setId(R.id.otherFee_id_12);
                otherFeePrice_tv.setId(R.id.otherFee_id_12);
                otherCount_spinner.setId(R.id.otherCount_id_12);
                break;
            case 13:
                other_checkbox.setId(R.id.otherFee_id_13);
                otherFeePrice_tv.setId(R.id.otherFee_id_13);
                otherCount_spinner.setId(R.id.otherCount_id_13);
                break;
            case 14:
                other_checkbox.setId(R.id.otherFee_id_14);
                otherFeePrice_tv.setId(R.id.otherFee_id_14);
                otherCount_spinner.setId(R.id.otherCount_id_14);
                break;
            case 15:
                other_checkbox.setId(R.id.otherFee_id_15);
                otherFeePrice_tv.setId(R.id.otherFee_id_15);
                otherCount_spinner.setId(R.id.otherCount_id_15);
                break;
            case 16:
                other_checkbox.setId(R.id.otherFee_id_16);
                otherFeePrice_tv.setId(R.id.otherFee_id_16);
                otherCount_spinner.setId(R.id.otherCount_id_16);
                break;
            case 17:
                other_checkbox.setId(R.id.otherFee_id_17);
                otherFeePrice_tv.setId(R.id.otherFee_id_17);
                otherCount_spinner.setId(R.id.otherCount_id_17);
                break;
            case 18:
                other_checkbox.setId(R.id.otherFee_id_18);
                otherFeePrice_tv.setId(R.id.otherFee_id_18);
                otherCount_spinner.setId(R.id.otherCount_id_18);
                break;
            case 19:
                other_checkbox.setId(R.id.otherFee_id_19);
                otherFeePrice_tv.setId(R.id.otherFee_id_19);
                otherCount_spinner.setId(R.id.otherCount_id_19);
                break;
            default:
                break;
        }
        otherFee_lin.invalidate();
    }

    /**
     * 删除加载的选项
     *
     */
    private void removeOtherFeeLayout() {
        /*
         * 删除所动态加载的其它费用layout
         */
        otherFee_lin.removeAllViews();
    }


    /*
     * 验证邮箱格式
     */

    public boolean isEmail(String email) {

        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(str);

        Matcher m = p.matcher(email);

        // matches requires the whole string to fit the pattern, not just a part of it.
        return m.matches();

    }

    /*
     * 判断用户登录状态
     */
    public boolean checklogin() {
        // Logged in means the stored uid is non-empty.
        String uid = getuseruidshared();
        return uid != null && !"".equals(uid);
    }


    /*
     * 获取SharedPreferences中的UID值
     */
    private String getuseruidshared() {
        SharedPreferences mSharedPreferences = getSharedPreferences("person", Context.MODE_PRIVATE);
        // Returns "" when no uid is stored.
        return mSharedPreferences.getString("uid", "");
    }

    /*
     * 当前语言是否为中文
     */
    private boolean isZh() {
        // Tests the end of the language code: "zh" gives true, "en" gives false.
        if (getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
            return true;
        }
        return false;
    }

    /*
     * 取得当前选中的币种文字，未选中时为空串
     */
    private String getCurrency() {
        // Looks the group up by id instead of using currency_edit; with nothing checked
        // getCheckedRadioButtonId gives -1, findViewById returns null for it, and the result is
        // "".
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.attendReg_currency_edit);
        RadioButton currencyB = (RadioButton)findViewById(radioGroup.getCheckedRadioButtonId());
        String currencytxt = "";
        if(currencyB!=null){
            currencytxt = currencyB.getText().toString();
        }
        return currencytxt;
    }

    /*
     * 用PopupWindow显示报名结果
     */
    public void initmPopupWindowView(boolean isNewUser,String mail, String userName, String password) {

        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.dialog_register,
                null, false);
        // 创建全屏的PopupWindow实例
        popupWindow = new PopupWindow(customView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, false);

        // These settings are applied before praseSubmit shows the popup; its content views are
        // filled in below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
        LinearLayout msg = (LinearLayout) customView
                .findViewById(R.id.create_msg_layout);
        TextView mailRegister = (TextView) customView.findViewById(R.id.msg_mail);
        TextView userNameRegister = (TextView) customView.findViewById(R.id.msg_username);
        TextView psdRegister = (TextView) customView.findViewById(R.id.msg_password);
        LinearLayout notice_layout = (LinearLayout) customView
                .findViewById(R.id.msg_notice_layout);
        Button btn_login = (Button) customView
                .findViewById(R.id.msg_login_btn);
        Button btn_close = (Button) customView
                .findViewById(R.id.msg_close_btn);
        TextView msg_blank = (TextView) customView.findViewById(R.id.msg_blank);



        // Logged-in users see no login button or blank spacer; others see both.
        if (checklogin()){
            btn_login.setVisibility(View.GONE);
            msg_blank.setVisibility(View.GONE);
            msg.setVisibility(View.VISIBLE);
        }else{
            btn_login.setVisibility(View.VISIBLE);
            msg_blank.setVisibility(View.VISIBLE);
            msg.setVisibility(View.VISIBLE);
        }

        // New users see the mail, user name and password from the reply; for existing users the
        // message and notice are hidden, overriding the visibility set just above.
        if(isNewUser){
            msg.setVisibility(View.VISIBLE);
            mailRegister.setText(mail);
            userNameRegister.setText(userName);
            psdRegister.setText(password);

        } else {
            msg.setVisibility(View.GONE);
            notice_layout.setVisibility(View.GONE);
        }

        // 关闭按钮事件
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the result also ends the registration screen.
                popupWindow.dismiss();
                finish();
            }
        });


        btn_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginIntent = new Intent(MeetingattendActivity.this,
                        LoginActivity.class);
                // Opens the login screen and finishes this one, so going back from login does not
                // return to the filled form.
                startActivity(loginIntent);
                popupWindow.dismiss();
                finish();

            }
        });

    }

    /* 让选项数量的Spinner在勾选CheckBox时切换*/
    public void setOneWhenChoose(CheckBox checkBox, final int countSpinnerId) {
        // The spinner is found by id when the box changes, so it must already carry its slot id;
        // checking selects entry 1, the lowest count, and unchecking returns to the blank entry 0.
        // Example: entries "", "1", "2" give "1" on checking.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Spinner countSpinner = (Spinner) findViewById(countSpinnerId);
                if (isChecked) {
                    countSpinner.setSelection(1,true);
                } else {
                    countSpinner.setSelection(0,true);
                }
            }
        });
    }

    /******************Handler Section********************/
    @SuppressLint("HandlerLeak")
    public class LoadHandler extends Handler {
        /**
         * Runs on the main thread and maps each what code to its parse method: 0 form, 1 title, 2
         * country, 5 identity, 6 attendance fee, 7 page fee, 8 meal fee, 9 invoice detail, 10
         * payment type, 11 events, 12 other fees, 13 submit result, 14 currency, 15 mail lookup,
         * 17 topics, 18 degree.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // msg.obj is the raw reply string posted by the worker thread.
                case 0:
                    //获取会议报名表项
                    prase((String) msg.obj);
                    break;

                case 1:
                    //获取称谓
                    praseTitle((String) msg.obj);
                    break;

                case 2:
                    //获取国家
                    praseCountry((String) msg.obj);
                    break;

                case 5:
                    //获取参会身份
                    praseAttendenceIdentity((String) msg.obj);
                    break;

                case 6:
                    //获取AttendenceFee
                    praseAttendenceFee((String) msg.obj);
                    break;

                case 7:
                    //获取PageFee
                    prasePageFee((String) msg.obj);
                    break;
                case 8:
                    //获取MealFee
                    praseMealFee((String) msg.obj);
                    break;

                case 9:
                    //获取InvoiceDetail
                    praseInvoiceDetail((String) msg.obj);
                    break;

                case 10:
                    //获取PayType
                    prasePayType((String) msg.obj);
                    break;

                case 11:
                    //获取ConcurrentEvent
                    praseConcurrentEvent((String) msg.obj);
                    break;

                case 12:
                    //获取Other Fee
                    praseOtherFee((String) msg.obj);
                    break;

                case 13:
                    //提交会议报名
                    praseSubmit((String) msg.obj);
                    break;

                case 14:
                    //获取币种
                    praseCurrency((String) msg.obj);
                    break;

                case 15:
                    //获取信息
                    praseMail((String) msg.obj);
                    break;

                case 17:
                    //获取喜爱主题
                    praseFavouriteTopic((String) msg.obj);
                    break;

                case 18:
                    //获取学历
                    praseDegree((String) msg.obj);
                    break;
                // Codes without a case are dropped.
                default:
                    break;

            }
        }
    }

}
