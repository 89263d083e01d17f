/*
 * Shows one essay handed over in the launching intent, lets the user add it to or remove it from a
 * favourites list kept as a JSON file, and loads its author details in the background. init binds
 * the views, fills them from the essay, wires the favourite button and starts ReporterInfoThread.
 * That thread posts the server reply to LoadHandler, which calls prase to build presenterList and
 * attach an AuthorAdapter. presenterList always starts with five heading and text rows, followed
 * by any authors, so item clicks past those rows open EssayPresenterActivity for the chosen
 * author.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnenor.cis.R;
import com.calnenor.cis.adapter.AuthorAdapter;
import com.calnenor.cis.adapter.ReportlistAdapter;
import com.calnenor.cis.bean.Essay;
import com.calnenor.cis.bean.Presenter;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.fragment.ScheduleFragment;
import com.calnenor.cis.service.ScheduleService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssayInfoActivity extends Activity {
	RelativeLayout essay_leftbtn;
	LinearLayout date_layout,presenter_layout;
	TextView day_tv,week_tv,topic_tv,time_tv,essay_tv,presenter_tv,favourite;	
	/**
	 * One Gson instance shared by every instance of this activity; it converts the favourites file
	 * to and from List<Report>.
	 */
	static Gson gson = new Gson();
	Essay essay=new Essay();
	/**
	 * The favourites file holds a JSON array of Report objects; it is read through
	 * ScheduleFragment.readFile and written through ReportlistAdapter.writeMethod.
	 */
	static String fileName=ReportlistAdapter.getSDPath()+"/HuiTongSchedule.txt";
	ArrayList<Presenter> presenterList;
	ListView authorListView;
	/**
	 * Created along with the activity, so the handler delivers messages on the thread that
	 * constructed it, where the views can be touched.
	 */
	LoadHandler handler = new LoadHandler();
	AuthorAdapter authorAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essayinfo);
		init();
		
		essay_leftbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		authorListView.setOnItemClickListener(new ListItemListener());
	}

	public void init(){

		essay_leftbtn = (RelativeLayout)findViewById(R.id.essayDetail_leftbtn);
		day_tv = (TextView)findViewById(R.id.reportDetail_day);
		week_tv = (TextView)findViewById(R.id.reportDetail_week);
		topic_tv = (TextView)findViewById(R.id.essayDetail_scheduleName);
		time_tv = (TextView)findViewById(R.id.essayDetail_time);
		essay_tv = (TextView)findViewById(R.id.essayDetail_reportName);
		presenter_tv = (TextView)findViewById(R.id.reportDetail_presenterInfo);
		favourite = (TextView)findViewById(R.id.essayDetail_favourite);
		authorListView = (ListView) findViewById(R.id.essayInfo_authorList);
		date_layout = (LinearLayout)findViewById(R.id.essayDetail_date);
		presenter_layout = (LinearLayout)findViewById(R.id.essayDetail_presenter);
		presenterList=new ArrayList<Presenter>();
		
		// The caller must put a serializable Essay under the key "essaylist"; every later step
		// reads from it.
		essay=(Essay) getIntent().getSerializableExtra("essaylist");		
		
		// Date and time rows appear only when a non-empty schedule date exists, and the time shows
		// as start-end.
		if(essay.getScheduleDate()!=null&&!essay.getScheduleDate().equals("")){
			date_layout.setVisibility(View.VISIBLE);
			time_tv.setVisibility(View.VISIBLE);
			day_tv.setText(essay.getShowDay());
			week_tv.setText(essay.getShowWeek());
			time_tv.setText(essay.getStartTime()+"-"+essay.getEndTime());
		}else{
			date_layout.setVisibility(View.GONE);
			time_tv.setVisibility(View.GONE);
		}
		
		topic_tv.setText(essay.getTopicName());
		// An empty report type adds nothing, while a type such as "Oral" turns the title into
		// "Title (Oral)"; getReportType must not return null here.
		String reportType=essay.getReportType().equals("")?"":" ("+essay.getReportType()+")";
		essay_tv.setText(essay.getEssayTitle()+reportType);
		if(essay.getPresenter()!=null&&!essay.getPresenter().equals("")){
	    	presenter_layout.setVisibility(View.VISIBLE);
	    	// Affiliation text is appended directly after the presenter name, with no separator
	    	// added here.
	    	if(essay.getAffiliationAndCountry()!=null&&!essay.getAffiliationAndCountry().equals("")){
	    		presenter_tv.setText(essay.getPresenter()+essay.getAffiliationAndCountry());
	    	}else{
	    		presenter_tv.setText(essay.getPresenter());
	    	}
		}else{
			presenter_layout.setVisibility(View.GONE);
		}
		
        if(essay.isFavourate()){
        	favourite.setBackgroundResource(R.mipmap.ic_collection_pre);
        }else{
        	favourite.setBackgroundResource(R.mipmap.ic_collection_nor);
        }
        favourite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing a favourite: load the stored list, drop the matching entry and write
				// the list back.
				if(essay.isFavourate()==true){
					//先读取本地已有的文件
		            String fileContent=ScheduleFragment.readFile(fileName);
		            List<Report> list=new ArrayList<Report>();
		            //如果文件里面有内容
		            if(fileContent!=null&&fileContent.equals("[]")==false&&fileContent.equals("")==false){
		            	//把文件内容转换成集合
		            	list=gson.fromJson(fileContent, new TypeToken<List<Report>>() {}.getType());
		                for(int i=0;i<list.size();i++){
		                	// Removes only the first entry with either id, as the list row matches it.
		                	if(list.get(i).getId().equals(essay.getId())||list.get(i).getId().equals(essay.getScheduleId())){
		                		list.remove(i);
		                		break;
		                	}      
		                }
		            }
		            // The flag is cleared before writing and restored if the write fails, so the
		            // essay keeps matching the file.
		            essay.setFavourate(false);
		            String json=gson.toJson(list);
		            if(!ReportlistAdapter.writeMethod(fileName, json)){
		            	essay.setFavourate(true);
		            	Toast.makeText(EssayInfoActivity.this, R.string.updateFail, Toast.LENGTH_LONG).show();
		            	return;
		            }
		            // The icon and message change only after the write has succeeded.
		            v.setBackgroundResource(R.mipmap.ic_collection_nor);
		            Toast.makeText(EssayInfoActivity.this, getResources().getString(R.string.cancelCollectionSuccessMsg), Toast.LENGTH_LONG).show();		            
				}else{
					// Adding a favourite: copy the essay's fields into a Report that is marked as
					// favourite and not clocked.
					Report report=new Report();
					// The stored id prefers the schedule id and falls back to the essay id.
					if(essay.getScheduleId()!=null&&!essay.getScheduleId().equals("")){
						report.setId(essay.getScheduleId());
					}else{
						report.setId(essay.getId());
					}
					report.setConferenceName(essay.getConferenceName());
					report.setScheduleDate(essay.getScheduleDate());
					report.setStartTime(essay.getStartTime());
					report.setEndTime(essay.getEndTime());
					report.setTopicName(essay.getTopicName());
					report.setEssayTitle(essay.getEssayTitle());
					report.setReporter(essay.getPresenter());
					report.setContributeId(essay.getContributeId());
				    report.setConferenceId(essay.getConferenceId());
				    report.setSchedulePlace(essay.getSchedulePlace());
				    report.setIsContribute(essay.getIsContribute());
					report.setIsClock(false);
					report.setStatus(essay.getStatus());
					report.setIsFavourate(true);
					report.setNickName(essay.getNickName());		
				    report.setReportType(essay.getReportType());
				    report.setTxtabstract(essay.getAbst());
				    report.setSelfIntroduction(essay.getSelfIntroduction());
				    // Set before the write and reverted when the write fails.
				    essay.setFavourate(true);				  
				    //先读取本地已有的文件
		            String fileContent=ScheduleFragment.readFile(fileName);
		            //如果文件里面有内容
		            List<Report> list;
		            if(fileContent!=null&&fileContent.equals("[]")==false&&fileContent.equals("")==false){
		            	//把文件内容转换成集合
		            	list=gson.fromJson(fileContent, new TypeToken<List<Report>>() {}.getType());
		                // The report is appended only when no stored entry already has either id.
		                boolean flag=true;
		                // The scan does not stop at a match, but the outcome is the same as
		                // stopping at the first one.
		                for(int i=0;i<list.size();i++){
		                	if(list.get(i).getId().equals(essay.getId())||list.get(i).getId().equals(essay.getScheduleId())){
		                		flag=false;
		                	}
		                }
		                if(flag==true){
		                	//在集合添加报告数据
		                	list.add(report);
		                }
		            }else{
		            	// With no stored entries, a new list holding only this report is written.
		            	list=new ArrayList<Report>();
		            	list.add(report);
		            }
		            String json=gson.toJson(list);
		            if(!ReportlistAdapter.writeMethod(fileName, json)){
		            	essay.setFavourate(false);
		            	Toast.makeText(EssayInfoActivity.this, R.string.updateFail, Toast.LENGTH_LONG).show();
		            	return;
		            }
		            v.setBackgroundResource(R.mipmap.ic_collection_pre);
		            Toast.makeText(EssayInfoActivity.this, getResources().getString(R.string.collectionSuccessMsg), Toast.LENGTH_LONG).show();
				}
			}
		});
           
        // ReporterInfoThread is used here only as a Runnable, so its run method executes on the
        // new outer thread.
        new Thread(new ReporterInfoThread()).start();      
	}
    
    /**
     * Builds presenterList from the author-info JSON and appends to it without clearing it. If
     * "code" or "msg" is missing, getString throws before any rows are added, and the catch shows
     * a connection error instead. Otherwise five fixed rows are added first: a localized abstract
     * heading, the abstract, a presenter-introduction heading, the introduction and an all-authors
     * heading. Each has an empty affiliation and both flags false. Authors follow only when code
     * is "1".
     */
    public void prase(String json){
    	JSONObject jsonObject;
    	try {
			jsonObject=new JSONObject(json);			
			String code=jsonObject.getString("code");
			String msg=jsonObject.getString("msg");
			for(int i=0;i<5;i++){
				Presenter p=new Presenter();
				if(i==0){
					p.setId("abstractTitle");
					if(isZh()){
						p.setFullName("摘要:");
					}else{
						p.setFullName("Abstract:");
					}
				}else if(i==1){
					p.setId("abstract");
					p.setFullName(essay.getAbst());
				}else if(i==2){
					p.setId("selfIntroductionTitle");
					if(isZh()){
						p.setFullName("报告人简介:");
					}else{
						p.setFullName("Presenter Introduction:");
					}
					
				}else if(i==3){
					p.setId("selfIntroduction");
					p.setFullName(essay.getSelfIntroduction());
				}else if(i==4){
					p.setId("authorTitle");
					if(isZh()){
						p.setFullName("所有作者:");
					}else{
						p.setFullName("All Authors:");
					}
				}
				p.setAffiliation("");
				p.setContactAuthor(false);
				p.setIsPresenter(false);
				presenterList.add(p);
			}
			// The equals check decides the branch; the == comparison only matches when both are
			// the same string instance.
			if(code.equals("1")||code=="1"){
				JSONObject data=jsonObject.optJSONObject("data");				
				JSONArray jsonArray=data.optJSONArray("author");
				if(jsonArray!=null&&jsonArray.length()>0){
					for(int j=0;j<jsonArray.length();j++){
						JSONObject object=jsonArray.optJSONObject(j);
					    Presenter presenter=new Presenter();
					    // The mail address becomes the presenter id; absent keys give an empty
					    // string from optString.
					    String mail=object.optString("mail");
					    String fullName=object.optString("fullName");
					    String affiliation=object.optString("affiliation");
					    // optBoolean yields false when the key is missing or not a boolean.
					    Boolean isContactAuthor=object.optBoolean("isContactAuthor");
					    Boolean isPresenter=object.optBoolean("isPresenter");
					    presenter.setId(mail);
					    presenter.setFullName(fullName);
					    presenter.setAffiliation(affiliation);
					    presenter.setContactAuthor(isContactAuthor);
					    presenter.setIsPresenter(isPresenter);
					    presenterList.add(presenter);
					}
				}
			}else{
				// On a server error the message is shown, but the five heading rows stay in the
				// list and are still displayed.
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
    }	
	
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * Fixes the list's height to the summed height of its rows so that every row is laid out at
	 * once.
	 */
	public void setHeight(){
		int listViewHeight=getListViewHeightBasedOnChildren(authorListView);
		ViewGroup.LayoutParams params = authorListView.getLayoutParams();
		params.height=listViewHeight;
		authorListView.setLayoutParams(params);
	}
	
	/**
	 * Measures each row unconstrained and adds 20 px of spacing per row, then adds one divider for
	 * each gap between rows. For example, 3 rows of 50 px with a 2 px divider give 3*(50+20) + 2*2
	 * = 214 px. With no adapter the result is 0.
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			totalHeight+=20;//留出分隔符的高度
		}
		return totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	}
	
	/**
	 * Fetches author info for the essay id off the main thread and posts the raw reply as message
	 * 0.
	 */
	public class ReporterInfoThread extends Thread{
	    public void run(){
	    	super.run();
	    	String s = ScheduleService.getReporterInfo(essay.getId());
	    	Message m = handler.obtainMessage();
			m.what=0;
			m.obj=s;
			handler.sendMessage(m);
	    }
	 }
   
	public class LoadHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 carries the reply string; parsing it and attaching a fresh adapter both
			// happen on the handler's thread.
			if(msg.what==0){
				String result=(String) msg.obj;
				prase(result);
			    authorAdapter = new AuthorAdapter(EssayInfoActivity.this, presenterList);
			    authorListView.setAdapter(authorAdapter);
			    
			}			
		}
	}
	
	private class ListItemListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0 to 4 are the fixed heading and text rows, so only author rows starting
			// at position 5 open the detail screen.
			if(position>4){
				String conferenceId=getIntent().getStringExtra("conferenceId");
				   Intent intent = new Intent(getApplicationContext(), EssayPresenterActivity.class);
			    	intent.putExtra("presenterList", presenterList.get(position));
			    	intent.putExtra("conferenceId", conferenceId);
			    	intent.putExtra("essaylist", essay);
			    	startActivity(intent);				
			}
		}
	}
	
	/**
	 * Returns true when the configured language code ends with "zh", for example "zh", and false
	 * for a code such as "en".
	 */
	private boolean isZh() {		
		 Locale locale = this.getResources().getConfiguration().locale;  		
		 String language = locale.getLanguage();  		
		 if (language.endsWith("zh"))        		        
			 return true;    		 
		 else       		 
			 return false;  		
	}
}
