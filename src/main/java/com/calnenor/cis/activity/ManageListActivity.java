/*
 * Shows the conferences the logged-in user manages. init starts ManageThread, which requests the
 * list from ProfileService using the uid that LoginActivity stored in the "person" preferences,
 * then posts the reply as what = 0. LoadHandler, created on the main thread, parses the reply into
 * conferenceList and builds a new ManageAdapter over that list with mListener. Tapping a row opens
 * ConferenceTopicActivity for that conference with the "hasRole" extra.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.ManageAdapter;
import com.calnenor.cis.bean.Conference;
import com.calnenor.cis.service.ProfileService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageListActivity extends Activity {
	RelativeLayout leftBtn;
	ListView manage_lv;
	ManageAdapter adapter;
	ArrayList<Conference> conferenceList;
	/**
	 * Built as a field on the main thread, so parsing, Toasts and setAdapter all happen on the UI
	 * thread.
	 */
	LoadHandler handler=new LoadHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_manage);
		init();
		leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}
	/**
	 * 初始化
	 */
	 public void init(){
	     leftBtn=(RelativeLayout)findViewById(R.id.manage_leftbtn);
	     manage_lv=(ListView)findViewById(R.id.manage_list);
	     // The list must exist before the thread starts: the handler appends to it, and the
	     // adapter and mListener read it.
	     conferenceList=new ArrayList<Conference>();
	     new Thread(new ManageThread()).start();
	 }
	    private String getuseruidshared(){
		    SharedPreferences sharedPreferences=getSharedPreferences("person", MODE_PRIVATE);
		    // Falls back to an empty string when no uid has been saved.
		    return sharedPreferences.getString("uid", "");
	    }
	    public class LoadHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					String result=(String) msg.obj;
					prase(result);
                    // The adapter is created after parsing even when the list is empty or the
                    // reply failed; in those cases the view shows no rows.
                    adapter = new ManageAdapter(ManageListActivity.this, conferenceList, mListener);
                    manage_lv.setAdapter(adapter);
					break;
				default:
					
					break;
				}
			}
		}
		public boolean prase(String result) {
			// On code "1", appends one Conference per element of the data array. An empty or
			// missing array shows noAttandenceInfo, another code shows the server's msg, and a
			// reply that is not JSON shows connectionError. Entries are added to the existing
			// list, which is filled once per activity.
			try {
				JSONObject jsonObject =new JSONObject(result);
				String code=jsonObject.getString("code");
				String msg=jsonObject.getString("msg");
				if(code=="1"||code.equals("1")){
					JSONArray array= jsonObject.optJSONArray("data");
					if (array!=null&&array.length()>0) {
						for(int i=0;i<array.length();i++)
						{
							 JSONObject data=array.optJSONObject(i);
	                            // optString yields an empty string for any field an entry lacks.
	                            String id=data.optString("id");
	                            String name=data.optString("conferenceName");
	                            String startdate=data.optString("conferenceStartDate");
	                            String enddate=data.optString("conferenceEndDate");
	                            String place=data.optString("operateLocation");
	                            String nickname=data.optString("conferenceNickName");
	                            Conference conference=new Conference();
	                            conference.setId(id);
	                            conference.setConferenceName(name);
	                            conference.setConferenceStartDate(startdate);
	                            conference.setConferenceEndDate(enddate);
	                            conference.setOperateLocation(place);
	                            conference.setNickName(nickname);
	                            conferenceList.add(conference);							
						}
					}else {
						Toast.makeText(ManageListActivity.this, R.string.noAttandenceInfo, Toast.LENGTH_SHORT).show();
					}	
				}else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}	
			}catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
			}
			return false;	
		}


	    private ManageAdapter.ManageListener mListener = new ManageAdapter.ManageListener(){
		    @Override
		    public void myOnClick(int position, View v) {
			    // position indexes conferenceList directly, which holds because the adapter was
			    // built over this same list; the tapped row's id is sent as "conferenceId".
			    String id = conferenceList.get(position).getId();
			    Intent intent = new Intent(ManageListActivity.this, ConferenceTopicActivity.class);
			    intent.putExtra("conferenceId", id);
			    intent.putExtra("hasRole", "hasRole");//进入含role的tab界面
			    startActivity(intent);
		    }
	    };
	    public class ManageThread extends Thread{
			@Override
			public void run() {
				super.run();
				// Blocks this background thread on the service call; the reply goes to the main
				// thread as what = 0.
				String result= ProfileService.getManageConferenceList(getuseruidshared());
				Message msg=handler.obtainMessage();
				msg.what=0;
				msg.obj=result;
				handler.sendMessage(msg);
			}
		}
}
