/*
 * Shows one attendee's conference registration record and lets each field be edited on a separate
 * screen. init starts two background fetches: the record for the "attendId" extra and the form
 * definition for the "conferenceId" extra. Each posts its raw reply String to LoadHandler, which
 * parses it on the main thread. The form reply decides which rows are shown and which carry a
 * required marker; the record reply fills profileAttendenceInfo and the row texts. Tapping a row
 * starts an editor activity for result with a field-specific request code, and onResume fetches
 * the record again so the rows follow the server after an editor closes.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Attendform;
import com.calnenor.cis.bean.ProfileAttendenceInfo;
import com.calnenor.cis.service.AttendformService;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.widgets.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared between the main thread and worker threads. PersonsThread and RegformThread only
 * read the launching Intent, call a service and post a Message. The lists, profileAttendenceInfo
 * and every view are written on the main thread by LoadHandler's callbacks. pam, type and sex are
 * the exception: UpdateSexThread writes pam and type and reads sex while running on its own worker
 * thread.
 */
public class AttendinfoEditActivity extends Activity {

    /**
     * The activity is constructed on the main thread, so the no-argument Handler constructor binds
     * this handler to the main Looper. Every reply posted by PersonsThread and RegformThread is
     * therefore parsed on the main thread, where view updates and Toasts are allowed.
     */
    LoadHandler handler = new LoadHandler();
    /**
     * This is the single holder of the last parsed record. praseAttendInfo overwrites its fields
     * on each successful reply, and initPersonalInfo reads only this object. SetListener reads
     * ids, counts, currency and identity from it when building editor Intents, so a tap before the
     * first reply sends whatever the freshly constructed object holds.
     */
    ProfileAttendenceInfo profileAttendenceInfo = new ProfileAttendenceInfo();
    /**
     * The popup that itemsOnClick dismisses before it handles a gender choice.
     */
    SelectPicPopupWindow menuWindow;

    /**
     * pam is the value and type is the field name passed to ProfileService.updateUser.
     * UpdateSexThread assigns both on its worker thread just before that call; nothing else in
     * this activity reads them.
     */
    String pam;
    String type;
    /**
     * The gender code chosen in itemsOnClick: "1" for the male option, "2" for the female one.
     * UpdateSexThread reads this field rather than the argument given to setSex, so it must be
     * assigned before setSex starts the thread.
     */
    private String sex;

    /**
     * These are the value views, one per field. mail and currency have no row layout and no
     * listener, so they only display values. Every view here is filled by initPersonalInfo from
     * profileAttendenceInfo, and gender can also be set by itemsOnClick.
     */
    TextView mail, gender, fullname, title, affiliation, department, education,
            job, tel, mobile, country, state, city, address,
            zipcode, customize1, customize2, customize3, customize4, customize5,
            firstname, familyname, currency, idcard, attendidentity,
            attendenceFee, pageFee, mealFee, otherFee, invoicetitle, taxnum,
            addressAndTel, bank, bankAccount, invoiceDetail, favouriteTopic,
            eventDetail, payType;

    /**
     * These are the clickable rows. userleftbtn is the back button handled by TitleListener. Every
     * other row gets a SetListener in onCreate and is made VISIBLE or GONE by initRegform
     * according to the form definition.
     */
    RelativeLayout userleftbtn, family_lay, first_lay, gender_lay,
            fullname_lay, title_lay, education_lay, job_lay, affiliation_lay,
            department_lay, country_lay, state_lay, city_lay, address_lay,
            zipcode_lay, tel_lay, mobile_lay, customize1_lay, customize2_lay,
            customize3_lay, customize4_lay, customize5_lay, idcard_lay,
            attendidentity_lay, attendenceFee_lay, pageFee_lay, mealFee_lay,
            otherFee_lay, invoicetitle_lay, taxnum_lay, addressAndTel_lay,
            bank_lay, bankAccount_lay, invoiceDetail_lay, favouriteTopic_lay,
            eventDetail_lay, payType_lay;

    /**
     * Parsed form entries in the order the server sent them, appended by prase.
     */
    ArrayList<Attendform> attendformList;
    /**
     * A raw List of String keys. initRegform matches keys with exact, case-sensitive equals, so a
     * form entry keyed "familyName" would leave the FamilyName row hidden.
     */
    List list;
    /**
     * This list is empty until the form reply has been parsed, so a row tapped before then sends
     * isRequire false to its editor, whatever the form later says.
     */
    List isRequireList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView installs the content. Android throws
        // an exception if a window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendinfoedit);
        // init must come before the setOnClickListener calls, because the row fields stay null
        // until findViewById has assigned them. init also starts both network fetches, so replies
        // are handled as soon as this method returns and the main thread is free to run the
        // handler.
        init();
        userleftbtn.setOnClickListener(new TitleListener());
        // Each row gets its own SetListener. The listener keeps no state and dispatches only on
        // the clicked view's id, so one shared instance would behave the same.
        family_lay.setOnClickListener(new SetListener());
        first_lay.setOnClickListener(new SetListener());
        gender_lay.setOnClickListener(new SetListener());
        fullname_lay.setOnClickListener(new SetListener());
        title_lay.setOnClickListener(new SetListener());
        education_lay.setOnClickListener(new SetListener());
        job_lay.setOnClickListener(new SetListener());
        affiliation_lay.setOnClickListener(new SetListener());
        department_lay.setOnClickListener(new SetListener());
        country_lay.setOnClickListener(new SetListener());
        state_lay.setOnClickListener(new SetListener());
        city_lay.setOnClickListener(new SetListener());
        address_lay.setOnClickListener(new SetListener());
        zipcode_lay.setOnClickListener(new SetListener());
        tel_lay.setOnClickListener(new SetListener());
        mobile_lay.setOnClickListener(new SetListener());
        idcard_lay.setOnClickListener(new SetListener());
        attendidentity_lay.setOnClickListener(new SetListener());
        attendenceFee_lay.setOnClickListener(new SetListener());
        pageFee_lay.setOnClickListener(new SetListener());
        mealFee_lay.setOnClickListener(new SetListener());
        otherFee_lay.setOnClickListener(new SetListener());
        invoicetitle_lay.setOnClickListener(new SetListener());
        taxnum_lay.setOnClickListener(new SetListener());
        addressAndTel_lay.setOnClickListener(new SetListener());
        bank_lay.setOnClickListener(new SetListener());
        bankAccount_lay.setOnClickListener(new SetListener());
        invoiceDetail_lay.setOnClickListener(new SetListener());
        favouriteTopic_lay.setOnClickListener(new SetListener());
        eventDetail_lay.setOnClickListener(new SetListener());
        payType_lay.setOnClickListener(new SetListener());
        customize1_lay.setOnClickListener(new SetListener());
        customize2_lay.setOnClickListener(new SetListener());
        customize3_lay.setOnClickListener(new SetListener());
        customize4_lay.setOnClickListener(new SetListener());
        customize5_lay.setOnClickListener(new SetListener());


    }

    /**
     * init looks up every value view and row, creates the three empty lists, and then starts both
     * fetches. The threads are started last so that, by the time LoadHandler delivers a reply, the
     * views it writes exist and prase has lists to append to.
     */
    private void init() {

        userleftbtn = (RelativeLayout) findViewById(R.id.editattendinfo_leftbtn);
        mail = (TextView) findViewById(R.id.editattendinfo_mail_txt);
        // currency is only displayed here. Its stored value is also passed as the "currency" extra
        // to several editors from profileAttendenceInfo rather than read from this view.
        currency = (TextView) findViewById(R.id.editattendinfo_currency_txt);
        familyname = (TextView) findViewById(R.id.editattendinfo_familyname_txt);
        firstname = (TextView) findViewById(R.id.editattendinfo_firstname_txt);
        gender = (TextView) findViewById(R.id.editattendinfo_gender_txt);
        fullname = (TextView) findViewById(R.id.editattendinfo_fullname_txt);
        title = (TextView) findViewById(R.id.editattendinfo_title_txt);
        education = (TextView) findViewById(R.id.editattendinfo_education_txt);
        job = (TextView) findViewById(R.id.editattendinfo_job_txt);
        affiliation = (TextView) findViewById(R.id.editattendinfo_affiliation_txt);
        department = (TextView) findViewById(R.id.editattendinfo_department_txt);
        country = (TextView) findViewById(R.id.editattendinfo_country_txt);
        state = (TextView) findViewById(R.id.editattendinfo_state_txt);
        city = (TextView) findViewById(R.id.editattendinfo_city_txt);
        address = (TextView) findViewById(R.id.editattendinfo_address_txt);
        zipcode = (TextView) findViewById(R.id.editattendinfo_zipcode_txt);
        tel = (TextView) findViewById(R.id.editattendinfo_tel_txt);
        mobile = (TextView) findViewById(R.id.editattendinfo_mobile_txt);
        idcard = (TextView) findViewById(R.id.editattendinfo_idcard_txt);
        attendidentity = (TextView) findViewById(R.id.editattendinfo_attendidentity_txt);
        attendenceFee = (TextView) findViewById(R.id.editattendinfo_attendenceFee_txt);
        pageFee = (TextView) findViewById(R.id.editattendinfo_pageFee_txt);
        mealFee = (TextView) findViewById(R.id.editattendinfo_mealFee_txt);
        otherFee = (TextView) findViewById(R.id.editattendinfo_otherFee_txt);
        invoicetitle = (TextView) findViewById(R.id.editattendinfo_invoicetitle_txt);
        taxnum = (TextView) findViewById(R.id.editattendinfo_taxnum_txt);
        addressAndTel = (TextView) findViewById(R.id.editattendinfo_addressAndTel_txt);
        bank = (TextView) findViewById(R.id.editattendinfo_bank_txt);
        bankAccount = (TextView) findViewById(R.id.editattendinfo_bankAccount_txt);
        invoiceDetail = (TextView) findViewById(R.id.editattendinfo_invoiceDetail_txt);
        favouriteTopic = (TextView) findViewById(R.id.editattendinfo_favouriteTopic_txt);
        eventDetail = (TextView) findViewById(R.id.editattendinfo_eventDetail_txt);
        payType = (TextView) findViewById(R.id.editattendinfo_payType_txt);
        customize1 = (TextView) findViewById(R.id.editattendinfo_customize1_txt);
        customize2 = (TextView) findViewById(R.id.editattendinfo_customize2_txt);
        customize3 = (TextView) findViewById(R.id.editattendinfo_customize3_txt);
        customize4 = (TextView) findViewById(R.id.editattendinfo_customize4_txt);
        customize5 = (TextView) findViewById(R.id.editattendinfo_customize5_txt);

        // Each row id is the value view's id without the _txt suffix. These same row ids are the
        // case labels in SetListener, so renaming one means changing both places.
        family_lay = (RelativeLayout) findViewById(R.id.editattendinfo_familyname);
        first_lay = (RelativeLayout) findViewById(R.id.editattendinfo_firstname);
        gender_lay = (RelativeLayout) findViewById(R.id.editattendinfo_gender);
        fullname_lay = (RelativeLayout) findViewById(R.id.editattendinfo_fullname);
        title_lay = (RelativeLayout) findViewById(R.id.editattendinfo_title);
        education_lay = (RelativeLayout) findViewById(R.id.editattendinfo_education);
        job_lay = (RelativeLayout) findViewById(R.id.editattendinfo_job);
        affiliation_lay = (RelativeLayout) findViewById(R.id.editattendinfo_affiliation);
        department_lay = (RelativeLayout) findViewById(R.id.editattendinfo_department);
        country_lay = (RelativeLayout) findViewById(R.id.editattendinfo_country);
        state_lay = (RelativeLayout) findViewById(R.id.editattendinfo_state);
        city_lay = (RelativeLayout) findViewById(R.id.editattendinfo_city);
        address_lay = (RelativeLayout) findViewById(R.id.editattendinfo_address);
        zipcode_lay = (RelativeLayout) findViewById(R.id.editattendinfo_zipcode);
        tel_lay = (RelativeLayout) findViewById(R.id.editattendinfo_tel);
        mobile_lay = (RelativeLayout) findViewById(R.id.editattendinfo_mobile);
        idcard_lay = (RelativeLayout) findViewById(R.id.editattendinfo_idcard);
        attendidentity_lay = (RelativeLayout) findViewById(R.id.editattendinfo_attendidentity);
        attendenceFee_lay = (RelativeLayout) findViewById(R.id.editattendinfo_attendenceFee);
        pageFee_lay = (RelativeLayout) findViewById(R.id.editattendinfo_pageFee);
        mealFee_lay = (RelativeLayout) findViewById(R.id.editattendinfo_mealFee);
        otherFee_lay = (RelativeLayout) findViewById(R.id.editattendinfo_otherFee);
        invoicetitle_lay = (RelativeLayout) findViewById(R.id.editattendinfo_invoicetitle);
        taxnum_lay = (RelativeLayout) findViewById(R.id.editattendinfo_taxnum);
        addressAndTel_lay = (RelativeLayout) findViewById(R.id.editattendinfo_addressAndTel);
        bank_lay = (RelativeLayout) findViewById(R.id.editattendinfo_bank);
        bankAccount_lay = (RelativeLayout) findViewById(R.id.editattendinfo_bankAccount);
        invoiceDetail_lay = (RelativeLayout) findViewById(R.id.editattendinfo_invoiceDetail);
        favouriteTopic_lay = (RelativeLayout) findViewById(R.id.editattendinfo_favouriteTopic);
        eventDetail_lay = (RelativeLayout) findViewById(R.id.editattendinfo_eventDetail);
        payType_lay = (RelativeLayout) findViewById(R.id.editattendinfo_payType);
        customize1_lay = (RelativeLayout) findViewById(R.id.editattendinfo_customize1);
        customize2_lay = (RelativeLayout) findViewById(R.id.editattendinfo_customize2);
        customize3_lay = (RelativeLayout) findViewById(R.id.editattendinfo_customize3);
        customize4_lay = (RelativeLayout) findViewById(R.id.editattendinfo_customize4);
        customize5_lay = (RelativeLayout) findViewById(R.id.editattendinfo_customize5);

        // The lists are created fresh on each init, and prase only appends to them. RegformThread
        // is started only from init, so these lists hold one form's entries per activity instance.
        attendformList = new ArrayList<Attendform>();
        list = new ArrayList();
        isRequireList = new ArrayList();

        // PersonsThread replies with what 0 (the record) and RegformThread with what 1 (the form).
        // The two run concurrently and may answer in either order. For display the order does not
        // matter, because the form reply only changes visibility and markers, while the record
        // reply only changes text.
        new Thread(new PersonsThread()).start();
        new Thread(new RegformThread()).start();
    }

    /**
     * onResume refetches the attendee record each time the activity returns to the foreground,
     * including after an editor started by SetListener closes, so the rows reflect the server's
     * record again. On first launch onCreate has already started one fetch, so two record replies
     * arrive; each overwrites all fields and the last one handled stays on screen. The form
     * definition is not fetched again here.
     */
    public void onResume() {
        super.onResume();
        new Thread(new PersonsThread()).start();
    }

    /**
     * Parses the form definition. Every entry in "data" is appended to attendformList and its key
     * to list. Keys flagged as required also go to isRequireList. The lists are never cleared
     * here, so a second call would add duplicate entries. If the reply is not JSON, or "data" is
     * missing or empty, a connection-error toast is shown and no row visibility is changed. The
     * return value is always false.
     */
    public boolean prase(String regformresult) {
        try {
            // The JSONObject constructor throws JSONException for text that is not a JSON object.
            // The catch below turns that into the same connection-error toast as an empty form.
            JSONObject reply = new JSONObject(regformresult);
            // optJSONArray returns null when "data" is absent or is not an array. The next check
            // sends that case, like an empty array, to the toast branch.
            JSONArray dataArray = reply.optJSONArray("data");

            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject o = dataArray.optJSONObject(i);
                    String id = o.optString("id");
                    String conferenceId = o.optString("conferenceId");
                    String key = o.optString("key");
                    String displayName = o.optString("displayName");
                    // optBoolean gives false when "isRequire" is absent, so an entry such as
                    // {"key":"Mobile"} yields a field that is shown but optional. The value is
                    // boxed into a Boolean here and unboxed again by the if below.
                    Boolean isRequired = o.optBoolean("isRequire");
                    Attendform attendform = new Attendform();
                    attendform.setId(id);
                    attendform.setConferenceId(conferenceId);
                    attendform.setKey(key);
                    attendform.setDisplayName(displayName);
                    attendform.setIsRequired(isRequired);
                    // Entries are kept in arrival order and are not de-duplicated. Two entries
                    // with the same key both land in attendformList and list, which changes
                    // nothing for contains in initRegform.
                    attendformList.add(attendform);
                    // list holds the keys of every field the form contains. initRegform reads it,
                    // and the isRequire extras in SetListener read isRequireList.
                    list.add(attendform.getKey());
                    if (isRequired) {
                        isRequireList.add(attendform.getKey());
                    }
                }
                // initRegform is called once, after the whole array has been read, so each row's
                // visibility is decided from the complete key lists. For example, data [{key
                // FamilyName, isRequire true}, {key Mobile}] gives list [FamilyName, Mobile] and
                // isRequireList [FamilyName]. initRegform then shows both rows, shows the required
                // marker only on FamilyName, and sets every other row GONE.
                initRegform();
            }else{
                Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
        }
        // LoadHandler ignores this return value.
        return false;
    }

    /**
     * initRegform applies the key lists to the layout, one block per field. A row whose key is in
     * list becomes VISIBLE, otherwise GONE. A visible row's required marker is VISIBLE when its
     * key is also in isRequireList, otherwise INVISIBLE, which hides the marker but keeps its
     * space in the row. Each block sets both outcomes, so calling this again with changed lists
     * re-derives every row from scratch.
     */
    public void initRegform() {

        if (list.contains("FamilyName")) {
            family_lay.setVisibility(RelativeLayout.VISIBLE);
            // The required marker is looked up by id inside each block instead of being kept in a
            // field. Every block below follows this pattern with its own _required id, and the
            // marker is left untouched when its row is GONE.
            TextView temp = (TextView) findViewById(R.id.editattendinfo_familyname_required);
            if (isRequireList.contains("FamilyName")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            family_lay.setVisibility(RelativeLayout.GONE);
        }

        if (list.contains("FirstName")) {
            first_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_firstname_required);
            if (isRequireList.contains("FirstName")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            first_lay.setVisibility(RelativeLayout.GONE);
        }

        if (list.contains("FullName")) {
            fullname_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_fullname_required);
            if (isRequireList.contains("FullName")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            fullname_lay.setVisibility(RelativeLayout.GONE);
        }

        if (list.contains("Gender")) {
            gender_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_gender_required);
            if (isRequireList.contains("Gender")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            gender_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("Title")) {
            title_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_title_required);
            if (isRequireList.contains("Title")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            title_lay.setVisibility(RelativeLayout.GONE);
        }
        // Form keys do not always match row names. "Degree" drives the education row; further
        // down, "CardId" drives idcard, "AttendenceIdentity" drives attendidentity, "InvoiceId"
        // drives invoiceDetail, "PaymentType" drives payType and "ConcurrentEvent" drives
        // eventDetail.
        if (list.contains("Degree")) {
            education_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_education_required);
            if (isRequireList.contains("Degree")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            education_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("Job")) {
            job_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_job_required);
            if (isRequireList.contains("Job")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            job_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("Affiliation")) {
            affiliation_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_affiliation_required);
            if (isRequireList.contains("Affiliation")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            affiliation_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("Department")) {
            department_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_department_required);
            if (isRequireList.contains("Department")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            department_lay.setVisibility(RelativeLayout.GONE);
        }
        // The one "Country" key governs three rows: it shows or hides the country, state and city
        // rows together, and only the country row has a required marker. No "State" or "City" key
        // is checked here, although SetListener looks up "State" and "City" in isRequireList for
        // the isRequire extra of those two editors.
        if (list.contains("Country")) {
            country_lay.setVisibility(RelativeLayout.VISIBLE);
            state_lay.setVisibility(RelativeLayout.VISIBLE);
            city_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_country_required);
            if (isRequireList.contains("Country")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            country_lay.setVisibility(RelativeLayout.GONE);
            state_lay.setVisibility(RelativeLayout.GONE);
            city_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("Address")) {
            address_lay.setVisibility(RelativeLayout.VISIBLE);

            TextView temp = (TextView) findViewById(R.id.editattendinfo_address_required);
            if (isRequireList.contains("Address")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            address_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("ZipCode")) {
            zipcode_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_zipcode_required);
            if (isRequireList.contains("ZipCode")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            zipcode_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("Telephone")) {
            tel_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_tel_required);
            if (isRequireList.contains("Telephone")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            tel_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("Mobile")) {
            mobile_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_mobile_required);
            if (isRequireList.contains("Mobile")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            mobile_lay.setVisibility(RelativeLayout.GONE);
        }
        // "CardId" is the key for the id card row; its required flag is also what SetListener
        // sends to the text editor under request code 10.
        if (list.contains("CardId")) {
            idcard_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_idcard_required);
            if (isRequireList.contains("CardId")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            idcard_lay.setVisibility(RelativeLayout.GONE);
        }
        // "AttendenceIdentity" controls the attendance identity row, which opens the spinner
        // editor and is the only spinner field that also receives the applyIdentity value.
        if (list.contains("AttendenceIdentity")) {
            attendidentity_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_attendidentity_required);
            if (isRequireList.contains("AttendenceIdentity")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            attendidentity_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("InvoiceTitle")) {
            invoicetitle_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_invoicetitle_required);
            if (isRequireList.contains("InvoiceTitle")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            invoicetitle_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("TaxNum")) {
            taxnum_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_taxnum_required);
            if (isRequireList.contains("TaxNum")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            taxnum_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("AddressAndTel")) {
            addressAndTel_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_addressAndTel_required);
            if (isRequireList.contains("AddressAndTel")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            addressAndTel_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("Bank")) {
            bank_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_bank_required);
            if (isRequireList.contains("Bank")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            bank_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("BankAccount")) {
            bankAccount_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_bankAccount_required);
            if (isRequireList.contains("BankAccount")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            bankAccount_lay.setVisibility(RelativeLayout.GONE);
        }

        // "InvoiceId" is the key that shows the invoice detail row, and the same key supplies the
        // isRequire extra when that row opens the spinner editor.
        if (list.contains("InvoiceId")) {
            invoiceDetail_lay.setVisibility(RelativeLayout.VISIBLE);

            TextView temp = (TextView) findViewById(R.id.editattendinfo_invoiceDetail_required);
            if (isRequireList.contains("InvoiceId")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            invoiceDetail_lay.setVisibility(RelativeLayout.GONE);
        }

        // The fee rows use short keys: "Attendence" for the attendance fee, then "Meal", "Page"
        // and "Other" for the meal, page and other fees. The first three open the spinner editor
        // with a stored fee id; "Other" opens the dedicated other-fee editor.
        if (list.contains("Attendence")) {
            attendenceFee_lay.setVisibility(RelativeLayout.VISIBLE);

            TextView temp = (TextView) findViewById(R.id.editattendinfo_attendenceFee_required);
            if (isRequireList.contains("Attendence")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            attendenceFee_lay.setVisibility(RelativeLayout.GONE);
        }

        if (list.contains("Meal")) {
            mealFee_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_mealFee_required);
            if (isRequireList.contains("Meal")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            mealFee_lay.setVisibility(RelativeLayout.GONE);
        }

        if (list.contains("Page")) {
            pageFee_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_pageFee_required);
            if (isRequireList.contains("Page")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            pageFee_lay.setVisibility(RelativeLayout.GONE);
        }

        if (list.contains("FavouriteTopic")) {
            favouriteTopic_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_favouriteTopic_required);
            if (isRequireList.contains("FavouriteTopic")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            favouriteTopic_lay.setVisibility(RelativeLayout.GONE);
        }

        // "PaymentType" maps to the payType row, whose text comes from the record's
        // "paymentTypeName".
        if (list.contains("PaymentType")) {
            payType_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_payType_required);
            if (isRequireList.contains("PaymentType")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            payType_lay.setVisibility(RelativeLayout.GONE);
        }

        if (list.contains("Other")) {
            otherFee_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_otherFee_required);
            if (isRequireList.contains("Other")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            otherFee_lay.setVisibility(RelativeLayout.GONE);
        }
        
        // "ConcurrentEvent" controls the event row, which shows the stored concurrentEventList
        // text and opens the event editor.
        if (list.contains("ConcurrentEvent")) {
            eventDetail_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_eventDetail_required);
            if (isRequireList.contains("ConcurrentEvent")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            eventDetail_lay.setVisibility(RelativeLayout.GONE);
        }
        
        // The five customize rows follow the same rule with keys Customize1 to Customize5. Their
        // editor titles come from the R.string.Customize1 to Customize5 resources in SetListener.
        if (list.contains("Customize1")) {
            customize1_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_customize1_required);
            if (isRequireList.contains("Customize1")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            customize1_lay.setVisibility(RelativeLayout.GONE);
        }

        if (list.contains("Customize2")) {
            customize2_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_customize2_required);
            if (isRequireList.contains("Customize2")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            customize2_lay.setVisibility(RelativeLayout.GONE);
        }

        if (list.contains("Customize3")) {
            customize3_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_customize3_required);
            if (isRequireList.contains("Customize3")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            customize3_lay.setVisibility(RelativeLayout.GONE);
        }

        if (list.contains("Customize4")) {
            customize4_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_customize4_required);
            if (isRequireList.contains("Customize4")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            customize4_lay.setVisibility(RelativeLayout.GONE);
        }
        if (list.contains("Customize5")) {
            customize5_lay.setVisibility(RelativeLayout.VISIBLE);
            TextView temp = (TextView) findViewById(R.id.editattendinfo_customize5_required);
            if (isRequireList.contains("Customize5")) {
                temp.setVisibility(TextView.VISIBLE);
            } else {
                temp.setVisibility(TextView.INVISIBLE);
            }
        } else {
            customize5_lay.setVisibility(RelativeLayout.GONE);
        }
    }

    /**
     * Reads "uid" from the private "person" preferences file. When no entry exists, getString
     * returns the supplied default "", which checklogin treats as not logged in.
     */
    private String getuidshared() {
        //获取SharedPreferences对象
        SharedPreferences sp = getSharedPreferences("person",
                Context.MODE_PRIVATE);
        return sp.getString("uid", "");
    }

    /**
     * Returns true only when a non-empty uid is stored. For example, with no "uid" entry
     * getuidshared yields "", so the second test fails and the result is false.
     */
    public boolean checklogin() {
        String uid = getuidshared();
        if (uid != null && !"".equals(uid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the update on a worker thread so the main thread does not wait on
     * ProfileService.updateUser. The argument is not read: UpdateSexThread picks up the sex field,
     * so callers must assign sex first, as itemsOnClick does just before calling.
     */
    public void setSex(String sex) {
        new Thread(new UpdateSexThread()).start();
    }

    /**
     * Sends the current sex code under the field name "gender" for the stored uid. The return
     * value of updateUser is not read; the gender label already shows the choice that itemsOnClick
     * set before starting this thread.
     */
    private class UpdateSexThread extends Thread {
        @Override
        public void run() {
            super.run();
            // type and pam are activity fields written here on the worker thread and read right
            // back for the call. The uid is read from preferences on this thread too.
            type = "gender";
            pam = sex;
            ProfileService.updateUser(getuidshared(), pam, type);
        }
    }

    /**
     * Parses the attendee record and copies every field into profileAttendenceInfo, then refreshes
     * the views. optString gives "" for a missing key and the text "null" for a JSON null, which
     * is why initPersonalInfo tests for "null". A reply that is not JSON or has no "data" object
     * shows a connection-error toast and leaves the views as they are.
     */
    public void praseAttendInfo(String result) {
        try {
            JSONObject reply = new JSONObject(result);
            JSONObject data = reply.getJSONObject("data");
            String id = data.optString("id");
            String mail = data.optString("mail");
            String familyName = data.optString("familyName");
            String firstName = data.optString("firstName");
            String fullName = data.optString("fullName");
            // Gender is kept as the received text. initPersonalInfo maps it to a label by
            // comparing it with the exact strings "True" and "False".
            String genderTmp = data.optString("gender");
            String titleName = data.optString("titleName");
            String degreeName = data.optString("degreeName");
            String job = data.optString("job");
            String company = data.optString("affiliation");
            String department = data.optString("department");
            String idcard = data.optString("cardId");
            String attendidentityId = data.optString("attendenceIdentityId");
            String attendidentity = data.optString("attendenceIdentityName");
            String tele = data.optString("telephone");
            String mobile = data.optString("mobile");
            String country = data.optString("countryName");
            String state = data.optString("stateName");
            String city = data.optString("cityName");
            String address = data.optString("address");
            String zipcode = data.optString("zipCode");
            
            String invoicetitle = data.optString("invoiceTitle");
            String taxnum = data.optString("taxNum");
            String addressAndMobile = data.optString("addressAndTel");
            String bank = data.optString("bank");
            String bankAccount = data.optString("bankAccount");
            String invoiceDetail = data.optString("invoiceDetail");
            String favouriteTopicName = data.optString("favouriteTopic");
            String favouriteTopicId = data.optString("favouriteTopicId");
            String paidType = data.optString("paymentTypeName");
            String currency = data.optString("currency");
            String pageFee = data.optString("pageFeeName");
            String attendenceFee = data.optString("attendenceFeeName");
            String mealFee = data.optString("mealFeeName");
            // optString returns a non-string value as its JSON text. If these list fields arrive
            // as arrays, the stored value and the row text are that text; for example, an array
            // [1,2] becomes "[1,2]".
            String concurrentEvent = data.optString("concurrentEventList");
            String otherFee = data.optString("otherFeeList");
            String attendenceFeeId = data.optString("attendenceFeeId");
            String pageFeeId = data.optString("pageFeeId");
            String mealFeeId = data.optString("mealFeeId");
            // optInt gives 0 when the key is absent or not numeric, and converts a numeric string
            // such as "12" to 12. These three ids are sent only to the country editor, as the
            // "countryId", "stateId" and "cityId" extras.
            int countryId = data.optInt("country");
            int stateId = data.optInt("state");
            int cityId = data.optInt("city");
            String otherFeeCount = data.optString("otherFeeCount");
            String concurrentEventCount = data.optString("concurrentEventCount");
            String otherFeeId = data.optString("otherFeeId");
            String concurrentEventId = data.optString("concurrentEventId");
            String applyIdentity = data.optString("applyIdentity");
            
            String customize1 = data.optString("customize1");
            String customize2 = data.optString("customize2");
            String customize3 = data.optString("customize3");
            String customize4 = data.optString("customize4");
            String customize5 = data.optString("customize5");

            // All fields are assigned before initPersonalInfo runs, and that method reads only
            // this object. One call therefore shows values from a single reply. The optX readers
            // above do not throw, so once "data" has been found every setter here runs.
            profileAttendenceInfo.setAttendId(id);
            profileAttendenceInfo.setMail(mail);
            profileAttendenceInfo.setCurrency(currency);
            profileAttendenceInfo.setFirstName(firstName);
            profileAttendenceInfo.setFamilyName(familyName);
            profileAttendenceInfo.setFullName(fullName);
            profileAttendenceInfo.setGender(genderTmp);
            profileAttendenceInfo.setTitle(titleName);
            profileAttendenceInfo.setEducation(degreeName);
            profileAttendenceInfo.setJob(job);
            profileAttendenceInfo.setAffiliation(company);
            profileAttendenceInfo.setDepartment(department);
            profileAttendenceInfo.setIdcard(idcard);
            profileAttendenceInfo.setIdentityId(attendidentityId);
            profileAttendenceInfo.setAttendenceIdentity(attendidentity);
            profileAttendenceInfo.setTele(tele);
            profileAttendenceInfo.setMobile(mobile);
            profileAttendenceInfo.setCountry(country);
            profileAttendenceInfo.setState(state);
            profileAttendenceInfo.setCity(city);
            profileAttendenceInfo.setAddress(address);
            profileAttendenceInfo.setZipcode(zipcode);
            profileAttendenceInfo.setInvoiceTitle(invoicetitle);
            profileAttendenceInfo.setTaxNum(taxnum);
            profileAttendenceInfo.setAddressAndMobile(addressAndMobile);
            profileAttendenceInfo.setBank(bank);
            profileAttendenceInfo.setBankAccount(bankAccount);
            profileAttendenceInfo.setPaidType(paidType);
            profileAttendenceInfo.setInvoiceDetail(invoiceDetail);
            profileAttendenceInfo.setFavouriteTopic(favouriteTopicName);
            profileAttendenceInfo.setFavouriteTopicId(favouriteTopicId);
            profileAttendenceInfo.setAttendenceFee(attendenceFee);
            profileAttendenceInfo.setMealFee(mealFee);
            profileAttendenceInfo.setPageFee(pageFee);
            profileAttendenceInfo.setConcurrentEvent(concurrentEvent);
            profileAttendenceInfo.setOtherFee(otherFee);
            profileAttendenceInfo.setAttendenceFeeId(attendenceFeeId);
            profileAttendenceInfo.setMealFeeId(mealFeeId);
            profileAttendenceInfo.setPageFeeId(pageFeeId);
            profileAttendenceInfo.setCountryId(countryId);
            profileAttendenceInfo.setStateId(stateId);
            profileAttendenceInfo.setCityId(cityId);
            profileAttendenceInfo.setOtherFeeCount(otherFeeCount);
            profileAttendenceInfo.setConcurrentEventCount(concurrentEventCount);
            profileAttendenceInfo.setConcurrentEventId(concurrentEventId);
            profileAttendenceInfo.setOtherFeeId(otherFeeId);
            profileAttendenceInfo.setApplyIdentity(applyIdentity);
            profileAttendenceInfo.setCustomize1(customize1);
            profileAttendenceInfo.setCustomize2(customize2);
            profileAttendenceInfo.setCustomize3(customize3);
            profileAttendenceInfo.setCustomize4(customize4);
            profileAttendenceInfo.setCustomize5(customize5);
            // initPersonalInfo is reached only after parsing succeeded. On JSONException the views
            // keep whatever they showed before, and profileAttendenceInfo is left as it was.
            initPersonalInfo();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies each stored value into its view, writing the empty string when the value is null or
     * the literal text "null", so a JSON null shows as an empty row. Both branches set the view,
     * so a value cleared on the server also clears the row on the next refetch. Gender is the one
     * field translated into a string resource instead of being shown as received.
     */
    private void initPersonalInfo() {

        if (profileAttendenceInfo.getMail() != null && !profileAttendenceInfo.getMail().equals("null")) {
            mail.setText(profileAttendenceInfo.getMail());
        }else{
            mail.setText("");
        }
        
        if (profileAttendenceInfo.getCurrency() != null && !profileAttendenceInfo.getCurrency().equals("null")) {
            currency.setText(profileAttendenceInfo.getCurrency());
        }else{
            currency.setText("");
        }
        
        if (profileAttendenceInfo.getFamilyName() != null && !profileAttendenceInfo.getFamilyName().equals("null")) {
            familyname.setText(profileAttendenceInfo.getFamilyName());
        }else{
            familyname.setText("");
        }
        
        if (profileAttendenceInfo.getFirstName() != null && !profileAttendenceInfo.getFirstName().equals("null")) {
            firstname.setText(profileAttendenceInfo.getFirstName());
        }else{
            firstname.setText("");
        }
        
        // Only the exact, case-sensitive strings "False" and "True" select the female and male
        // labels. Anything else, including "" from a missing key or lowercase "false", shows
        // unknownGender. A JSON null, stored as the text "null", takes the outer else branch and
        // shows the male label.
        if (profileAttendenceInfo.getGender() != null && !profileAttendenceInfo.getGender().equals("null")) {
            if (profileAttendenceInfo.getGender().equals("False")) {
                gender.setText(R.string.female);
            } else if (profileAttendenceInfo.getGender().equals("True")) {
                gender.setText(R.string.male);
            } else {
                gender.setText(R.string.unknownGender);
            }
        }else{
            gender.setText(R.string.male);
        }
        
        if (profileAttendenceInfo.getCurrency() != null && !profileAttendenceInfo.getCurrency().equals("null")) {
            currency.setText(profileAttendenceInfo.getCurrency());
        }else{
            currency.setText("");
        }

        if (profileAttendenceInfo.getFullName() != null && !profileAttendenceInfo.getFullName().equals("null")) {
            fullname.setText(profileAttendenceInfo.getFullName());
        }else{
            fullname.setText("");
        }
        
        if (profileAttendenceInfo.getTitle() != null && !profileAttendenceInfo.getTitle().equals("null")) {
            title.setText(profileAttendenceInfo.getTitle());
        }else{
            title.setText("");
        }
        
        if (profileAttendenceInfo.getEducation() != null && !profileAttendenceInfo.getEducation().equals("null")) {
            education.setText(profileAttendenceInfo.getEducation());
        }else{
            education.setText("");
        }
        
        if (profileAttendenceInfo.getFullName() != null && !profileAttendenceInfo.getFullName().equals("null")) {
            fullname.setText(profileAttendenceInfo.getFullName());
        }else{
            fullname.setText("");
        }
        
        if (profileAttendenceInfo.getJob() != null && !profileAttendenceInfo.getJob().equals("null")) {
            job.setText(profileAttendenceInfo.getJob());
        }else{
            job.setText("");
        }

        if (profileAttendenceInfo.getAffiliation() != null && !profileAttendenceInfo.getAffiliation().equals("null")) {
            affiliation.setText(profileAttendenceInfo.getAffiliation());
        }else{
            affiliation.setText("");
        }

        if (profileAttendenceInfo.getDepartment() != null && !profileAttendenceInfo.getDepartment().equals("null")) {
            department.setText(profileAttendenceInfo.getDepartment());
        }else{
            department.setText("");
        }
        
        // The country, state and city rows show names. The matching numeric ids stay in
        // profileAttendenceInfo and reach only the country editor, so changing the displayed text
        // does not change those ids.
        if (profileAttendenceInfo.getCountry() != null && !profileAttendenceInfo.getCountry().equals("null")) {
            country.setText(profileAttendenceInfo.getCountry());
        }else{
            country.setText("");
        }
        
        if (profileAttendenceInfo.getState() != null && !profileAttendenceInfo.getState().equals("null")) {
            state.setText(profileAttendenceInfo.getState());
        }else{
            state.setText("");
        }

        if (profileAttendenceInfo.getCity() != null && !profileAttendenceInfo.getCity().equals("null")) {
            city.setText(profileAttendenceInfo.getCity());
        }else{
            city.setText("");
        }

        if (profileAttendenceInfo.getAddress() != null && !profileAttendenceInfo.getAddress().equals("null")) {
            address.setText(profileAttendenceInfo.getAddress());
        }else{
            address.setText("");
        }

        if (profileAttendenceInfo.getFullName() != null && !profileAttendenceInfo.getFullName().equals("null")) {
            fullname.setText(profileAttendenceInfo.getFullName());
        }else{
            fullname.setText("");
        }
        
        // The customize values are shown as received, with null and "null" becoming an empty row,
        // like the plain text fields around them.
        if (profileAttendenceInfo.getCustomize1() != null && !profileAttendenceInfo.getCustomize1().equals("null")) {
            customize1.setText(profileAttendenceInfo.getCustomize1());
        }else{
            customize1.setText("");
        }
        
        if (profileAttendenceInfo.getCustomize2() != null && !profileAttendenceInfo.getCustomize2().equals("null")) {
            customize2.setText(profileAttendenceInfo.getCustomize2());
        }else{
            customize2.setText("");
        }
        
        if (profileAttendenceInfo.getCustomize3() != null && !profileAttendenceInfo.getCustomize3().equals("null")) {
            customize3.setText(profileAttendenceInfo.getCustomize3());
        }else{
            customize3.setText("");
        }
        
        if (profileAttendenceInfo.getCustomize4() != null && !profileAttendenceInfo.getCustomize4().equals("null")) {
            customize4.setText(profileAttendenceInfo.getCustomize4());
        }else{
            customize4.setText("");
        }
        
        if (profileAttendenceInfo.getCustomize5() != null && !profileAttendenceInfo.getCustomize5().equals("null")) {
            customize5.setText(profileAttendenceInfo.getCustomize5());
        }else{
            customize5.setText("");
        }
        
        if (profileAttendenceInfo.getZipcode() != null && !profileAttendenceInfo.getZipcode().equals("null")) {
            zipcode.setText(profileAttendenceInfo.getZipcode());
        }else{
            zipcode.setText("");
        }

        if (profileAttendenceInfo.getTele() != null && !profileAttendenceInfo.getTele().equals("null")) {
            tel.setText(profileAttendenceInfo.getTele());
        }else{
            tel.setText("");
        }

        if (profileAttendenceInfo.getMobile() != null && !profileAttendenceInfo.getMobile().equals("null")) {
            mobile.setText(profileAttendenceInfo.getMobile());
        }else{
            mobile.setText("");
        }
        
        if (profileAttendenceInfo.getIdcard() != null && !profileAttendenceInfo.getIdcard().equals("null")) {
            idcard.setText(profileAttendenceInfo.getIdcard());
        }else{
            idcard.setText("");
        }

        if (profileAttendenceInfo.getAttendenceIdentity() != null && !profileAttendenceInfo.getAttendenceIdentity().equals("null")) {
            attendidentity.setText(profileAttendenceInfo.getAttendenceIdentity());
        }else{
            attendidentity.setText("");
        }
        
        // The fee rows show fee names. The fee ids are kept only in profileAttendenceInfo and are
        // passed as the "id" extra when the attendance, page or meal fee row is tapped.
        if (profileAttendenceInfo.getAttendenceFee() != null && !profileAttendenceInfo.getAttendenceFee().equals("null")) {
            attendenceFee.setText(profileAttendenceInfo.getAttendenceFee());
        }else{
            attendenceFee.setText("");
        }

        if (profileAttendenceInfo.getPageFee() != null && !profileAttendenceInfo.getPageFee().equals("null")) {
            pageFee.setText(profileAttendenceInfo.getPageFee());
        }else{
            pageFee.setText("");
        }

        if (profileAttendenceInfo.getMealFee() != null && !profileAttendenceInfo.getMealFee().equals("null")) {
            mealFee.setText(profileAttendenceInfo.getMealFee());
        }else{
            mealFee.setText("");
        }

        if (profileAttendenceInfo.getOtherFee() != null && !profileAttendenceInfo.getOtherFee().equals("null")) {
            otherFee.setText(profileAttendenceInfo.getOtherFee());
        }else{
            otherFee.setText("");
        }
        
        if (profileAttendenceInfo.getInvoiceTitle() != null && !profileAttendenceInfo.getInvoiceTitle().equals("null")) {
            invoicetitle.setText(profileAttendenceInfo.getInvoiceTitle());
        }else{
            invoicetitle.setText("");
        }
        
        if (profileAttendenceInfo.getOtherFee() != null && !profileAttendenceInfo.getOtherFee().equals("null")) {
            otherFee.setText(profileAttendenceInfo.getOtherFee());
        }else{
            otherFee.setText("");
        }

        if (profileAttendenceInfo.getTaxNum() != null && !profileAttendenceInfo.getTaxNum().equals("null")) {
            taxnum.setText(profileAttendenceInfo.getTaxNum());
        }else{
            taxnum.setText("");
        }

        if (profileAttendenceInfo.getAddressAndMobile() != null && !profileAttendenceInfo.getAddressAndMobile().equals("null")) {
            addressAndTel.setText(profileAttendenceInfo.getAddressAndMobile());
        }else{
            addressAndTel.setText("");
        }

        if (profileAttendenceInfo.getBank() != null && !profileAttendenceInfo.getBank().equals("null")) {
            bank.setText(profileAttendenceInfo.getBank());
        }else{
            bank.setText("");
        }

        if (profileAttendenceInfo.getBankAccount() != null && !profileAttendenceInfo.getBankAccount().equals("null")) {
            bankAccount.setText(profileAttendenceInfo.getBankAccount());
        }else{
            bankAccount.setText("");
        }
        
        // invoiceDetail shows the "invoiceDetail" text from the record, while the form key that
        // shows this row is "InvoiceId".
        if (profileAttendenceInfo.getInvoiceDetail() != null && !profileAttendenceInfo.getInvoiceDetail().equals("null")) {
            invoiceDetail.setText(profileAttendenceInfo.getInvoiceDetail());
        }else{
            invoiceDetail.setText("");
        }

        if (profileAttendenceInfo.getFavouriteTopic() != null && !profileAttendenceInfo.getFavouriteTopic().equals("null")) {
            favouriteTopic.setText(profileAttendenceInfo.getFavouriteTopic());
        }else{
            favouriteTopic.setText("");
        }

        // The event row shows the stored concurrentEventList text as is. The event editor receives
        // the same text together with the separate count and id strings.
        if (profileAttendenceInfo.getConcurrentEvent() != null && !profileAttendenceInfo.getConcurrentEvent().equals("null")) {
            eventDetail.setText(profileAttendenceInfo.getConcurrentEvent());
        }else{
            eventDetail.setText("");
        }

        // payType displays the payment type name. The spinner editor for this row gets the row
        // text, conference id and currency, but no stored id.
        if (profileAttendenceInfo.getPaidType() != null && !profileAttendenceInfo.getPaidType().equals("null")) {
            payType.setText(profileAttendenceInfo.getPaidType());
        }else{
            payType.setText("");
        }
 
    }
    /**
     * Fills in a returned value by request code: 0 family name, 1 first name, 2 full name, 3
     * job, 4 department. A null result Intent returns early, so data can be dereferenced
     * below. Other fields are refreshed through the refetch in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Text is copied into a row only when resultCode is not RESULT_OK. With RESULT_OK nothing
        // changes here, and the rows follow the onResume refetch. For example, request code 3 with
        // a "message" extra of "Engineer" sets the job row to Engineer. Code 5 from the
        // affiliation row and every code from 6 up fall to default.
        if (resultCode != RESULT_OK) {
            // getStringExtra returns null when "message" is absent. TextView.setText treats null
            // as empty, so such a result blanks the matching row until the next refetch fills it.
            String message = data.getStringExtra("message");
            switch (requestCode) {
                case 0:
                    familyname.setText(message);
                    break;
                case 1:
                    firstname.setText(message);
                    break;
                case 2:
                    fullname.setText(message);
                    break;
                case 3:
                    job.setText(message);
                    break;
                case 4:
                    department.setText(message);
                    break;
                default:
                    break;
            }
        }
    }
    //按钮点击事件
    public class SetListener implements OnClickListener {

        /**
         * Routes a row tap to an editor activity; all six candidate Intents are built on each
         * click and only the one for the tapped row is started. Request codes fall into groups:
         * the plain text editor uses 0 to 15, 26, 27 and 31 to 35; the spinner editor uses 16 to
         * 24; the country, other fee, event and favourite topic editors use 25, 28, 29 and 30.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AttendinfoEditActivity.this, AttendinfoTxtEditActivity.class);
            Intent spinnerEditIntent = new Intent(AttendinfoEditActivity.this, AttendinfoSpinnerEditActivity.class);
            Intent countryEditIntent = new Intent(AttendinfoEditActivity.this, AttendinfoCountryEditActivity.class);
            Intent otherFeeEditIntent = new Intent(AttendinfoEditActivity.this, AttendinfoOtherFeeEditActivity.class);
            Intent eventIntent = new Intent(AttendinfoEditActivity.this, AttendinfoEventEditActivity.class);
            Intent favouriteTopicIntent = new Intent(AttendinfoEditActivity.this, AttendinfoFavouriteTopicEditActivity.class);
            // Both ids come from the Intent that launched this activity. If an extra is missing,
            // getStringExtra yields null, which is put into the editor's Intent unchanged.
            String conferenceId = getIntent().getStringExtra("conferenceId");
            String attendId = getIntent().getStringExtra("attendId");
            // The case labels are the row ids assigned in init. A click from any other view, such
            // as the title button, which has its own TitleListener, falls to default and starts
            // nothing.
            switch (v.getId()) {
                case R.id.editattendinfo_favouriteTopic: {
                    // Each editor title is the field's label with every colon removed. replaceAll
                    // takes a regular expression, but ":" has no special meaning in one, so it
                    // matches literally; a label "Topic:" becomes "Topic".
                    favouriteTopicIntent.putExtra("title", getResources().getString(R.string.favouriteTopic).replaceAll(":", ""));
                    favouriteTopicIntent.putExtra("flag", "favouriteTopic");
                    favouriteTopicIntent.putExtra("favouriteTopicId", profileAttendenceInfo.getFavouriteTopicId());
                    favouriteTopicIntent.putExtra("favouriteTopic", profileAttendenceInfo.getFavouriteTopic());
                    favouriteTopicIntent.putExtra("conferenceId", conferenceId);
                    // isRequire is recomputed from isRequireList on every tap, so it reflects the
                    // form definition once that reply has been parsed, and is false before then.
                    favouriteTopicIntent.putExtra("isRequire", isRequireList.contains("FavouriteTopic"));
                    favouriteTopicIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(favouriteTopicIntent, 30);
                    break;
                }
                case R.id.editattendinfo_eventDetail: {
                    eventIntent.putExtra("title", getResources().getString(R.string.event).replaceAll(":", ""));
                    eventIntent.putExtra("flag", "concurrentEvent");
                    // The event editor receives the stored list text, count and id strings, plus
                    // the currency and the attendee's identity name and id, all from
                    // profileAttendenceInfo rather than from the views.
                    eventIntent.putExtra("concurrentEvent", profileAttendenceInfo.getConcurrentEvent());
                    eventIntent.putExtra("concurrentEventCount", profileAttendenceInfo.getConcurrentEventCount());
                    eventIntent.putExtra("concurrentEventId", profileAttendenceInfo.getConcurrentEventId());
                    eventIntent.putExtra("conferenceId", conferenceId);
                    eventIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    eventIntent.putExtra("identity", profileAttendenceInfo.getAttendenceIdentity());
                    eventIntent.putExtra("identityId", profileAttendenceInfo.getIdentityId());
                    eventIntent.putExtra("isRequire", isRequireList.contains("ConcurrentEvent"));
                    eventIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(eventIntent, 29);
                    break;
                }
                case R.id.editattendinfo_otherFee: {
                    otherFeeEditIntent.putExtra("title", getResources().getString(R.string.otherFee).replaceAll(":", ""));
                    otherFeeEditIntent.putExtra("flag", "otherfee");
                    // The other-fee editor gets the stored list text, count and id strings and the
                    // currency. Its isRequire flag comes from the "Other" key.
                    otherFeeEditIntent.putExtra("otherFeeList", profileAttendenceInfo.getOtherFee());
                    otherFeeEditIntent.putExtra("otherFeeCount", profileAttendenceInfo.getOtherFeeCount());
                    otherFeeEditIntent.putExtra("otherFeeId", profileAttendenceInfo.getOtherFeeId());
                    otherFeeEditIntent.putExtra("conferenceId", conferenceId);
                    otherFeeEditIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    otherFeeEditIntent.putExtra("isRequire", isRequireList.contains("Other"));
                    otherFeeEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(otherFeeEditIntent, 28);
                    break;
                }
                // State and city are edited as plain text in the text editor, with request codes
                // 26 and 27. The country row instead opens the country editor with all three names
                // and ids.
                case R.id.editattendinfo_state: {
                    intent.putExtra("title", getResources().getString(R.string.state).replaceAll(":", ""));
                    intent.putExtra("flag", "state");
                    // "text" carries the view's current CharSequence, so the editor starts from
                    // what the row shows: "" when the stored value was null or "null".
                    intent.putExtra("text", state.getText());
                    intent.putExtra("isRequire", isRequireList.contains("State"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 26);
                    break;
                }
                case R.id.editattendinfo_city: {
                    intent.putExtra("title", getResources().getString(R.string.city).replaceAll(":", ""));
                    intent.putExtra("flag", "city");
                    intent.putExtra("text", city.getText());
                    intent.putExtra("isRequire", isRequireList.contains("City"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 27);
                    break;
                }
                case R.id.editattendinfo_country: {
                    countryEditIntent.putExtra("title", getResources().getString(R.string.country).replaceAll(":", ""));
                    countryEditIntent.putExtra("flag", "country");
                    // The names come from the views, while the ids below come from
                    // profileAttendenceInfo, where they are 0 when the record had no usable
                    // number.
                    countryEditIntent.putExtra("country", country.getText());
                    countryEditIntent.putExtra("state", state.getText());
                    countryEditIntent.putExtra("city", city.getText());
                    countryEditIntent.putExtra("countryId", profileAttendenceInfo.getCountryId());
                    countryEditIntent.putExtra("stateId", profileAttendenceInfo.getStateId());
                    countryEditIntent.putExtra("cityId", profileAttendenceInfo.getCityId());
                    countryEditIntent.putExtra("isRequire", isRequireList.contains("Country"));
                    countryEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(countryEditIntent, 25);
                    break;
                }
                case R.id.editattendinfo_familyname: {
                    intent.putExtra("title", getResources().getString(R.string.familyName).replaceAll(":", ""));
                    intent.putExtra("flag", "familyName");
                    intent.putExtra("text", familyname.getText());
                    intent.putExtra("isRequire", isRequireList.contains("FamilyName"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 0);
                    break;
                }
                case R.id.editattendinfo_firstname: {
                    intent.putExtra("title", getResources().getString(R.string.firstName).replaceAll(":", ""));
                    intent.putExtra("flag", "firstName");
                    intent.putExtra("text", firstname.getText());
                    intent.putExtra("isRequire", isRequireList.contains("FirstName"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 1);
                    break;
                }
                // Gender opens the spinner editor with request code 16, passing the current label
                // text ("male", "female" or the unknown label) rather than the stored "True" or
                // "False" value.
                case R.id.editattendinfo_gender: {
                    spinnerEditIntent.putExtra("title", getResources().getString(R.string.gender).replaceAll(":", ""));
                    spinnerEditIntent.putExtra("flag", "gender");
                    spinnerEditIntent.putExtra("text", gender.getText());
                    spinnerEditIntent.putExtra("conferenceId", conferenceId);
                    spinnerEditIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    spinnerEditIntent.putExtra("isRequire", isRequireList.contains("Gender"));
                    spinnerEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(spinnerEditIntent, 16);
                    break;
                }
                case R.id.editattendinfo_fullname: {
                    intent.putExtra("title", getResources().getString(R.string.fullName).replaceAll(":", ""));
                    intent.putExtra("flag", "fullName");
                    intent.putExtra("text", fullname.getText());
                    intent.putExtra("isRequire", isRequireList.contains("FullName"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 2);
                    break;
                }
                case R.id.editattendinfo_title: {
                    spinnerEditIntent.putExtra("title", getResources().getString(R.string.title).replaceAll(":", ""));
                    spinnerEditIntent.putExtra("flag", "title");
                    spinnerEditIntent.putExtra("text", title.getText());
                    spinnerEditIntent.putExtra("conferenceId", conferenceId);
                    spinnerEditIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    spinnerEditIntent.putExtra("isRequire", isRequireList.contains("Title"));
                    spinnerEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(spinnerEditIntent, 17);
                    break;
                }
                case R.id.editattendinfo_education: {
                    spinnerEditIntent.putExtra("title", getResources().getString(R.string.degree).replaceAll(":", ""));
                    spinnerEditIntent.putExtra("flag", "education");
                    spinnerEditIntent.putExtra("text", education.getText());
                    spinnerEditIntent.putExtra("conferenceId", conferenceId);
                    spinnerEditIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    spinnerEditIntent.putExtra("isRequire", isRequireList.contains("Degree"));
                    spinnerEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(spinnerEditIntent, 18);
                    break;
                }
                case R.id.editattendinfo_job: {
                    intent.putExtra("title", getResources().getString(R.string.job).replaceAll(":", ""));
                    intent.putExtra("flag", "job");
                    intent.putExtra("text", job.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Job"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 3);
                    break;
                }
                case R.id.editattendinfo_affiliation: {
                    intent.putExtra("title", getResources().getString(R.string.affiliation).replaceAll(":", ""));
                    intent.putExtra("flag", "affiliation");
                    intent.putExtra("text", affiliation.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Affiliation"));
                    intent.putExtra("attendId", attendId);
                    // Affiliation uses request code 5, which onActivityResult has no case for, so
                    // this row changes only through the onResume refetch.
                    AttendinfoEditActivity.this.startActivityForResult(intent, 5);
                    break;
                }
                case R.id.editattendinfo_department: {
                    intent.putExtra("title", getResources().getString(R.string.department).replaceAll(":", ""));
                    intent.putExtra("flag", "department");
                    intent.putExtra("text", department.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Department"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 4);
                    break;
                }
                case R.id.editattendinfo_address: {
                    intent.putExtra("title", getResources().getString(R.string.address).replaceAll(":", ""));
                    intent.putExtra("flag", "address");
                    intent.putExtra("text", address.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Address"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 6);
                    break;
                }
                case R.id.editattendinfo_zipcode: {
                    intent.putExtra("title", getResources().getString(R.string.zipcode).replaceAll(":", ""));
                    intent.putExtra("flag", "zipcode");
                    intent.putExtra("text", zipcode.getText());
                    intent.putExtra("isRequire", isRequireList.contains("ZipCode"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 7);
                    break;
                }
                case R.id.editattendinfo_tel: {
                    intent.putExtra("title", getResources().getString(R.string.telephone).replaceAll(":", ""));
                    intent.putExtra("flag", "tel");
                    intent.putExtra("text", tel.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Telephone"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 8);
                    break;
                }
                case R.id.editattendinfo_mobile: {
                    intent.putExtra("title", getResources().getString(R.string.mobile).replaceAll(":", ""));
                    intent.putExtra("flag", "mobile");
                    intent.putExtra("text", mobile.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Mobile"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 9);
                    break;
                }
                case R.id.editattendinfo_idcard: {
                    intent.putExtra("title", getResources().getString(R.string.idcard).replaceAll(":", ""));
                    intent.putExtra("flag", "idcard");
                    intent.putExtra("text", idcard.getText());
                    intent.putExtra("isRequire", isRequireList.contains("CardId"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 10);
                    break;
                }
                // Besides the common spinner extras, attendance identity also sends the stored
                // applyIdentity string.
                case R.id.editattendinfo_attendidentity: {
                    spinnerEditIntent.putExtra("title", getResources().getString(R.string.attendIdentity).replaceAll(":", ""));
                    spinnerEditIntent.putExtra("flag", "attendidentity");
                    spinnerEditIntent.putExtra("text", attendidentity.getText());
                    spinnerEditIntent.putExtra("conferenceId", conferenceId);
                    spinnerEditIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    spinnerEditIntent.putExtra("applyIdentity", profileAttendenceInfo.getApplyIdentity());
                    spinnerEditIntent.putExtra("isRequire", isRequireList.contains("AttendenceIdentity"));
                    spinnerEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(spinnerEditIntent, 19);
                    break;
                }
                case R.id.editattendinfo_attendenceFee: {
                    spinnerEditIntent.putExtra("title", getResources().getString(R.string.attendFee).replaceAll(":", ""));
                    spinnerEditIntent.putExtra("flag", "attendenceFee");
                    spinnerEditIntent.putExtra("text", attendenceFee.getText());
                    // The attendance, page and meal fee rows send the stored fee id under the
                    // shared "id" extra, alongside the displayed fee name as "text".
                    spinnerEditIntent.putExtra("id", profileAttendenceInfo.getAttendenceFeeId());
                    spinnerEditIntent.putExtra("conferenceId", conferenceId);
                    spinnerEditIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    spinnerEditIntent.putExtra("isRequire", isRequireList.contains("Attendence"));
                    spinnerEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(spinnerEditIntent, 20);
                    break;
                }
                case R.id.editattendinfo_pageFee: {
                    spinnerEditIntent.putExtra("title", getResources().getString(R.string.pageFee).replaceAll(":", ""));
                    spinnerEditIntent.putExtra("flag", "pageFee");
                    spinnerEditIntent.putExtra("text", pageFee.getText());
                    spinnerEditIntent.putExtra("id", profileAttendenceInfo.getPageFeeId());
                    spinnerEditIntent.putExtra("conferenceId", conferenceId);
                    spinnerEditIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    spinnerEditIntent.putExtra("isRequire", isRequireList.contains("Page"));
                    spinnerEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(spinnerEditIntent, 21);
                    break;
                }
                case R.id.editattendinfo_mealFee: {
                    spinnerEditIntent.putExtra("title", getResources().getString(R.string.mealFee).replaceAll(":", ""));
                    spinnerEditIntent.putExtra("flag", "mealFee");
                    spinnerEditIntent.putExtra("text", mealFee.getText());
                    spinnerEditIntent.putExtra("id", profileAttendenceInfo.getMealFeeId());
                    spinnerEditIntent.putExtra("conferenceId", conferenceId);
                    spinnerEditIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    spinnerEditIntent.putExtra("isRequire", isRequireList.contains("Meal"));
                    spinnerEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(spinnerEditIntent, 22);
                    break;
                }
                case R.id.editattendinfo_invoiceDetail: {
                    spinnerEditIntent.putExtra("title", getResources().getString(R.string.invoiceDetail).replaceAll(":", ""));
                    spinnerEditIntent.putExtra("flag", "invoiceDetail");
                    spinnerEditIntent.putExtra("text", invoiceDetail.getText());
                    spinnerEditIntent.putExtra("conferenceId", conferenceId);
                    spinnerEditIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    // The invoice detail editor's isRequire comes from the "InvoiceId" key, the
                    // same key initRegform uses to show this row.
                    spinnerEditIntent.putExtra("isRequire", isRequireList.contains("InvoiceId"));
                    spinnerEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(spinnerEditIntent, 23);
                    break;
                }
                case R.id.editattendinfo_payType: {
                    spinnerEditIntent.putExtra("title", getResources().getString(R.string.paidType).replaceAll(":", ""));
                    spinnerEditIntent.putExtra("flag", "payType");
                    spinnerEditIntent.putExtra("text", payType.getText());
                    spinnerEditIntent.putExtra("conferenceId", conferenceId);
                    spinnerEditIntent.putExtra("currency", profileAttendenceInfo.getCurrency());
                    spinnerEditIntent.putExtra("isRequire", isRequireList.contains("PaymentType"));
                    spinnerEditIntent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(spinnerEditIntent, 24);
                    break;
                }
                case R.id.editattendinfo_invoicetitle: {
                    intent.putExtra("title", getResources().getString(R.string.invoiceTitle).replaceAll(":", ""));
                    intent.putExtra("flag", "invoicetitle");
                    intent.putExtra("text", invoicetitle.getText());
                    intent.putExtra("isRequire", isRequireList.contains("InvoiceTitle"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 11);
                    break;
                }
                case R.id.editattendinfo_taxnum: {
                    intent.putExtra("title", getResources().getString(R.string.taxnum).replaceAll(":", ""));
                    intent.putExtra("flag", "taxnum");
                    intent.putExtra("text", taxnum.getText());
                    intent.putExtra("isRequire", isRequireList.contains("TaxNum"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 12);
                    break;
                }
                case R.id.editattendinfo_addressAndTel: {
                    intent.putExtra("title", getResources().getString(R.string.addressAndTel).replaceAll(":", ""));
                    intent.putExtra("flag", "addressAndTel");
                    intent.putExtra("text", addressAndTel.getText());
                    intent.putExtra("isRequire", isRequireList.contains("AddressAndTel"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 13);
                    break;
                }
                case R.id.editattendinfo_bank: {
                    intent.putExtra("title", getResources().getString(R.string.bank).replaceAll(":", ""));
                    intent.putExtra("flag", "bank");
                    intent.putExtra("text", bank.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Bank"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 14);
                    break;
                }
                case R.id.editattendinfo_bankAccount: {
                    intent.putExtra("title", getResources().getString(R.string.bankAccount).replaceAll(":", ""));
                    intent.putExtra("flag", "bankAccount");
                    intent.putExtra("text", bankAccount.getText());
                    intent.putExtra("isRequire", isRequireList.contains("BankAccount"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 15);
                    break;
                }
                // The customize rows use request codes 31 to 35 in order, above every code used by
                // the other editors.
                case R.id.editattendinfo_customize1: {
                    intent.putExtra("title", getResources().getString(R.string.Customize1).replaceAll(":", ""));
                    intent.putExtra("flag", "customize1");
                    intent.putExtra("text", customize1.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Customize1"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 31);
                    break;
                }
                case R.id.editattendinfo_customize2: {
                    intent.putExtra("title", getResources().getString(R.string.Customize2).replaceAll(":", ""));
                    intent.putExtra("flag", "customize2");
                    intent.putExtra("text", customize2.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Customize2"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 32);
                    break;
                }
                case R.id.editattendinfo_customize3: {
                    intent.putExtra("title", getResources().getString(R.string.Customize3).replaceAll(":", ""));
                    intent.putExtra("flag", "customize3");
                    intent.putExtra("text", customize3.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Customize3"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 33);
                    break;
                }
                case R.id.editattendinfo_customize4: {
                    intent.putExtra("title", getResources().getString(R.string.Customize4).replaceAll(":", ""));
                    intent.putExtra("flag", "customize4");
                    intent.putExtra("text", customize4.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Customize4"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 34);
                    break;
                }
                case R.id.editattendinfo_customize5: {
                    intent.putExtra("title", getResources().getString(R.string.Customize5).replaceAll(":", ""));
                    intent.putExtra("flag", "customize5");
                    intent.putExtra("text", customize5.getText());
                    intent.putExtra("isRequire", isRequireList.contains("Customize5"));
                    intent.putExtra("attendId", attendId);
                    AttendinfoEditActivity.this.startActivityForResult(intent, 35);
                    break;
                }
                default:
                    break;
            }
        }
    }

    //用户选项点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Dismisses the popup first, then maps the tapped option to a label and a code: tv_man
        // gives the male label and "1", tv_women the female label and "2". Any other id leaves sex
        // at its previous value, and setSex still runs and sends that value.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_man:
                    gender.setText(R.string.male);
                    sex = "1";
                    break;
                case R.id.tv_women:
                    gender.setText(R.string.female);
                    sex = "2";
                    break;
            }
            // setSex ignores its argument. What matters is that sex has been assigned above before
            // the worker thread reads it.
            setSex(sex);
        }
    };

    //加载handler

    public class LoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // The cast matches the String that PersonsThread puts in obj. praseAttendInfo
                    // writes views and shows Toasts, which is why this runs here on the main
                    // thread and not in the fetching thread.
                    AttendinfoEditActivity.this.praseAttendInfo((String) msg.obj);
                    break;
                }
                case 1: {
                    AttendinfoEditActivity.this.prase((String) msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private class TitleListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // finish closes this screen without a setResult call, so the activity that started it
            // receives RESULT_CANCELED.
            switch (v.getId()) {
                case R.id.editattendinfo_leftbtn:
                    AttendinfoEditActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Fetches the attendee record. init and onResume wrap each instance in a new Thread and start
     * that wrapper, which calls this run method; the PersonsThread object itself is not started.
     */
    public class PersonsThread extends Thread {
        @Override
        public void run() {
            super.run();
            // getIntent is read on the worker thread. The request uses the "attendId" extra, and
            // the service result is posted unchanged with what 0.
            Intent intent = getIntent();
            String attendId = intent.getStringExtra("attendId");
            String result = ProfileService.getAttendInfoById(attendId);
            // new Message() behaves like the obtainMessage call in RegformThread except that it
            // does not reuse a pooled instance. sendMessage sets this handler as the target.
            Message message = new Message();
            message.what = 0;
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /**
     * Fetches the form definition for the "conferenceId" extra once per activity instance, from
     * init, and posts the raw reply with what 1 so that prase handles it on the main thread.
     */
    public class RegformThread extends Thread {
        @Override
        public void run() {
            super.run();
            Intent intent = getIntent();
            String conferenceId = intent.getStringExtra("conferenceId");
            String result = AttendformService.getConferenceAttendenceForm(conferenceId);
            // obtainMessage takes a Message from the global pool with this handler already set as
            // its target; sendMessage then queues it.
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = result;
            handler.sendMessage(message);

        }
    }
}
