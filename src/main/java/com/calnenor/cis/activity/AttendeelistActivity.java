/*
 * Lists the attendees of one conference, whose id arrives as the "conferenceId" intent extra, in
 * pinyin order, with a letter side bar for jumping through the list. init starts a background
 * thread that calls AttendeeService with the stored uid. The raw JSON comes back through
 * LoadHandler on the main thread, where prase fills attendeeList, a new AttendeeAdapter is
 * attached and the progress indicator is hidden. Tapping a row opens the QR code, paper or payment
 * screen, chosen by the "pageFlag" extra, and passes along the tapped attendee's data.
 */
package com.calnenor.cis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.AttendeeAdapter;
import com.calnenor.cis.base.BaseActivity;
import com.calnenor.cis.bean.Attendee;
import com.calnenor.cis.bean.Presenter;
import com.calnenor.cis.service.AttendeeService;
import com.calnenor.cis.utils.AttendeePinyinComparator;
import com.calnenor.cis.utils.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendeelistActivity extends BaseActivity {
	
	/**
	 * Filled only by prase and read by both the adapter and the row click handler, so list
	 * positions and adapter positions line up.
	 */
	private ArrayList<Attendee> attendeeList = new ArrayList<Attendee>();
	private ListView attendeeListView;
	private RelativeLayout btnBack;
	private AttendeeAdapter attendeeAdapter;
	private String  attendeeId = "-1";
	private PinyinComparatorUtil pinyinComparator;
	private SideBar sideBar;
	private TextView tvDialog;
	private boolean isChinese = false;
	
	/**
	 * Created together with the activity on the main thread, so its messages are handled there and
	 * prase can touch views and show toasts.
	 */
	LoadHandler handler = new LoadHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_person);
		
		init();
	}
	
	
	public void init()
	{
		pinyinComparator = new PinyinComparatorUtil();
		
		btnBack = (RelativeLayout) findViewById(R.id.attend_person_leftbtn);
		attendeeListView = (ListView) findViewById(R.id.attend_person_list);
		tvDialog = (TextView) findViewById(R.id.attend_person_tvDialog);
		sideBar = (SideBar) findViewById(R.id.attend_person_sidrbar);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The list starts empty on each new activity, so every creation shows progress and starts
		// exactly one fetch.
		if (attendeeList == null || attendeeList.size() == 0) {
			showProgress();
			Thread thread = new AttendeeListThreat();
			thread.start();
		}
		
		// While the side bar is touched, it shows the current letter in tvDialog.
		sideBar.setTextView(tvDialog);
		sideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
		attendeeListView.setOnItemClickListener(itemClickListener);
	
	}
	public void prase(String json)
	{
		try {
			
			JSONObject jsonObject = new JSONObject(json);
			String code = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");

			// A "code" of "1" marks success; any other code shows the server's "msg" text as a
			// toast instead.
			if (code.equals("1") || code == "1") {
				
				// A missing or empty "data" array leaves the list empty and shows the
				// no-attendance message.
				JSONArray dataArray = jsonObject.optJSONArray("data");
				if (dataArray != null && dataArray.length() > 0) {
					
					for (int i = 0; i < dataArray.length(); i++) {
						
						JSONObject object = dataArray.optJSONObject(i);
						String id = object.optString("id");
						String fullname = object.optString("fullName");
						String mail = object.optString("mail");
						String familyname = object.optString("familyName");
						
						Attendee attendee = new Attendee();
						attendee.setId(id);
						attendee.setFullName(fullname);
						// Nid holds the uppercase pinyin form of the full name, produced by
						// getPinYin.
						attendee.setNid(getPinYin(fullname));
						attendee.setMail(mail);
						attendeeList.add(attendee);
					}
					
					AttendeePinyinComparator pinyinComparator = new AttendeePinyinComparator();
		            // Sorting happens only after every row is added. A JSONException partway
		            // through skips the sort and keeps the rows already added.
		            Collections.sort(attendeeList, pinyinComparator);
				} else {
					Toast.makeText(AttendeelistActivity.this, R.string.noAttandenceInfo , Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AttendeelistActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Converts a name to uppercase pinyin after trimming surrounding whitespace. Each character in
	 * the range U+4E00 to U+9FA5 becomes its first listed reading without tone, with ü written as
	 * V, followed by a space. Any other character is uppercased and appended with no space. For
	 * example, "a明" gives "AMING ".
	 */
	private String getPinYin(String input) {
	    StringBuffer b = new StringBuffer("");
	    HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	    format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
	    format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	    format.setVCharType(HanyuPinyinVCharType.WITH_V);


	    char[] chars = input.trim().toCharArray();
	    try {
	        for (int i = 0; i < chars.length; i++) {
	            if (java.lang.Character.toString(chars[i]).matches(
	                    "[\\u4E00-\\u9FA5]+")) {
	                String[] str = PinyinHelper.toHanyuPinyinStringArray(
	                        chars[i], format);
	                // A character with several readings yields several strings, and only the first
	                // is kept.
	                b.append(str[0]).append(" ");
	            } else {
	            	b.append(java.lang.Character.toString(chars[i]).toUpperCase());
	            }
	        }
	    } catch (BadHanyuPinyinOutputFormatCombination e) {
	        e.printStackTrace();
	    }
	    return b.toString();
	}
	
	private int sort(Presenter a, Presenter b) {
		char c1 = a.getNid().toUpperCase().charAt(0);
		char c2 = b.getNid().toUpperCase().charAt(0);
		
		if (c1 >= 'A' && c1 <='Z') {
			if (c2 >= 'A' && c2 <= 'Z') {
				return a.getNid().compareTo(b.getNid());
			}
			else {
				return -1;
			}
		} else {
			return 1;
		}
	}
	
	/**
	 * Fetches the attendee JSON off the main thread, using the conference id from the launching
	 * intent, and posts the response string to the handler as message 0.
	 */
	public class AttendeeListThreat extends Thread {
		
		@Override
		public void run() {
			super.run();
			String userId = getuseruidshared();
			Intent intent = getIntent();
			String conferenceId = intent.getStringExtra("conferenceId");
			String result = AttendeeService.getAttendee(userId, conferenceId);
			
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			 // Order matters here: prase must fill attendeeList before the adapter is built from
			 // it.
			 if (msg.what == 0) {
				 prase((String) msg.obj);
				 attendeeAdapter = new AttendeeAdapter(AttendeelistActivity.this, attendeeList);
				 attendeeListView.setAdapter(attendeeAdapter);
				 dismissProgress();
	         }
		}
	}
	
	private SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new 
			SideBar.OnTouchingLetterChangedListener() {
				
		@Override
		public void onTouchingLetterChanged(String s) {
			// Asks the adapter for the first row of the touched letter's section. A result of -1
			// is treated as no matching row, and the list stays where it is.
			int position = attendeeAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				attendeeListView.setSelection(position);
			}
		}
	};
	private String getuseruidshared() {
		// An empty string comes back when no uid has been stored.
		return getSharedPreferences("person", MODE_PRIVATE).getString("uid", "");
	}
	
	private AdapterView.OnItemClickListener itemClickListener =  new 
			AdapterView.OnItemClickListener() {
				
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			Intent intent = getIntent();
			String pageFlag = intent.getStringExtra("pageFlag");
			String conferenceNickName = intent.getStringExtra("conferenceNickName");
			String conferenceId = intent.getStringExtra("conferenceId");
			
			// Each case passes the tapped attendee's data to the screen chosen by pageFlag; an
			// unrecognized flag does nothing.
			switch (pageFlag) {
			case "qr":
				Intent qrcodeIntent = new Intent(AttendeelistActivity.this, QrcodeActivity.class);
				qrcodeIntent.putExtra("attendeeName", attendeeList.get(position).getFullName());
				qrcodeIntent.putExtra("attendeeMail", attendeeList.get(position).getMail());
				qrcodeIntent.putExtra("attendId", attendeeList.get(position).getId());
				qrcodeIntent.putExtra("conferenceNickName", conferenceNickName);
				startActivity(qrcodeIntent);
				break;
			case "paper":
				Intent paperIntent = new Intent(AttendeelistActivity.this, ConferenceinvoiceActivity.class);
				// The paper screen receives the attendee id under "attendenceId", plus a language
				// code chosen by isZh.
				paperIntent.putExtra("attendenceId",  attendeeList.get(position).getId());
				if(isZh()){
					paperIntent.putExtra("language", "zh");
				}else{
					paperIntent.putExtra("language", "en");
				}
				startActivity(paperIntent);
				break;
			case "invoice":
				Intent invoiceIntent = new Intent(AttendeelistActivity.this, PayActivity.class);
				invoiceIntent.putExtra("attendId", attendeeList.get(position).getId());
				invoiceIntent.putExtra("attendeeName", attendeeList.get(position).getFullName());
				invoiceIntent.putExtra("conferenceId", conferenceId);
				invoiceIntent.putExtra("conferenceNickName", conferenceNickName);
				startActivity(invoiceIntent);
				break;
			default:
				break;
			}
		}
	};
	
	private class PinyinComparatorUtil implements Comparator<Attendee> {

		@Override
		public int compare(Attendee oj1, Attendee oj2) {
			char p1 = oj1.getNid().charAt(0);
			char p2 = oj2.getNid().charAt(0);
			
			if (String.valueOf(p1).equals("@") || String.valueOf(p2).equals("#")) {
		        return 1;
		    } else if (String.valueOf(p1).equals("#") || String.valueOf(p2).equals("@")) {
		        return -1;
		    } else {
		        return String.valueOf(p1).compareTo(String.valueOf(p2));
		    }
		}
	}
	
	/**
	 * True when the configured locale's language code ends with "zh", which includes plain "zh".
	 */
	private boolean isZh() {
    	Locale locale = getResources().getConfiguration().locale;
    	String language = locale.getLanguage();
    	if (language.endsWith("zh"))
    	return true;
    	else
    	return false;
    }
}
