/*
 * Binds Report rows into list items and marks each favourite star by finding the row's id in a
 * JSON array of Reports kept in a file on external storage. getView reads that file for each row,
 * stores the outcome in the row's isFavourate flag and hands the star, tagged with its position,
 * to the shared PraiseListener. A star click rereads the file, removes or appends the Report by id
 * and rewrites it through writeMethod, changing the icon only after a successful write. The record
 * button needs a contribution, a stored uid, and either the SSA flag or a matching conference id.
 */
package com.calnenor.cis.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnenor.cis.R;
import com.calnenor.cis.activity.RecordActivity;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.fragment.ScheduleFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReportlistAdapter extends BaseAdapter {
	
	/**
	 * The rows; the constructor hands them to its PraiseListener too, so a star acts on the rows of
	 * the adapter that drew it.
	 */
	ArrayList<Report> list;
	Context context;
	/**
	 * Row views are held in fields that each getView call overwrites, so they refer only to the
	 * most recently built row; click handling reads rows by position instead.
	 */
	LinearLayout report_lin;
	LinearLayout topic_lin;
	LinearLayout location_lin;
	TextView reportName;
	TextView time;
	TextView reporter;
	TextView fill;				//填写信息
	TextView topicName;			//研讨会专题
	TextView location;			//地点
	TextView record_tv;			//录制
	/**
	 * Set again on every getView call to the application's context, for the Toasts in
	 * PraiseListener; it keeps no screen alive.
	 */
	static Context staticContext;  //放置在静态变量，供静态方法使用
	static  Gson gson=new Gson();
	/**
	 * A single listener serves every star; it tells rows apart by the position tag each star
	 * carries.
	 */
	private PraiseListener pListener;
	TextView contributeId;				//投稿ID
	TextView favourite;			//收藏
	/**
	 * Worked out once when the class loads, also while external storage is not mounted.
	 */
	static  String fileName=getSDPath()+"/HuiTongSchedule.txt";
	
	/**
	 * pListener must be non-null, since its list field is written here before any star can be
	 * clicked.
	 */
	public ReportlistAdapter(Context context, ArrayList<Report> list, PraiseListener pListener) {
		this.list = list;
		this.context = context;
		this.pListener = pListener;
		pListener.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		// A fresh row is inflated on every call and the passed-in view is not reused, so a view
		// hidden with GONE on one row never carries over to the next.
		contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.reportlist_item, null);
		
		reportName =(TextView) contentView.findViewById(R.id.reportlist_reportname);
		time =(TextView) contentView.findViewById(R.id.reportlist_time);
		reporter = (TextView) contentView.findViewById(R.id.reportlist_reporter_txt);
		report_lin = (LinearLayout) contentView.findViewById(R.id.reportlist_reporter_lin);
		fill = (TextView) contentView.findViewById(R.id.reportlist_fill);
		favourite = (TextView) contentView.findViewById(R.id.favourite);
		record_tv = (TextView) contentView.findViewById(R.id.record);
		
		contributeId = (TextView) contentView.findViewById(R.id.reportlist_id);
		topicName = (TextView) contentView.findViewById(R.id.reportlist_topic_txt);
		location = (TextView) contentView.findViewById(R.id.reportlist_location_txt);
		topic_lin = (LinearLayout) contentView.findViewById(R.id.reportlist_topic_lin);
		location_lin = (LinearLayout) contentView.findViewById(R.id.reportlist_location_lin);
		// A star can only be clicked after its row was drawn, so this assignment always comes
		// before the listener's first Toast.
		staticContext=context.getApplicationContext();  //赋值
		
		String id= list.get(position).getContributeId();
		if(!id.equals("")){
			contributeId.setVisibility(View.VISIBLE);
			contributeId.setText(id);
		}
		else{
			contributeId.setVisibility(View.GONE);
		}
		
		//日期时间
		
		String startTime = list.get(position).getStartTime();
		String endTime = list.get(position).getEndTime();
		String timeTotal = startTime + "-"+endTime;
		// Equal start and end times show once, e.g. 09:00 and 09:00 give "day week 09:00", while
		// 09:00 and 10:30 give "day week 09:00-10:30"; either way a cancelled status appends the
		// isCancel label in brackets.
		if(startTime.equals(endTime)){
			String timeStr = list.get(position).getShowDay()+" "+list.get(position).getShowWeek()+ " "+startTime;
			//取消状态
			if(list.get(position).getStatus().equals("已取消")){
			   timeStr = timeStr+ " ["+context.getString(R.string.isCancel)+"]";
			 }
			time.setText(timeStr);
		}
		else{
			String timeStr = list.get(position).getShowDay()+" "+list.get(position).getShowWeek()+ " "+timeTotal;
			//取消状态
			if(list.get(position).getStatus().equals("已取消") ){
				timeStr = timeStr+ " ["+context.getString(R.string.isCancel)+"]";
			 }
			time.setText(timeStr);
		}

		// 报告、论文标题
		// 获得报告、论文的类别，会议有些需要加上类别，有些不用加
		String reportType = "";
		// Special-session types in either language, an empty type and the text "null" add nothing;
		// any other type T turns title X into "X (T)".
		if(list.get(position).getReportType().equals("日程特殊环节")||list.get(position).getReportType().equals("Special session")||list.get(position).getReportType().equals("")||list.get(position).getReportType().equals("null"))
		{
			reportType = "";
		}
		else{
			reportType = " ("+list.get(position).getReportType()+")";
		}
		String reportTitle = list.get(position) .getEssayTitle()+reportType;
		reportName.setText(reportTitle);

		//报告人/作者，仅投稿时显示
		boolean isContribute=list.get(position).getIsContribute();
		// The reporter block is shown only for contributions with a non-empty reporter; every
		// other case hides the whole block.
		if (list.get(position).getReporter() != null
				&& !list.get(position).getReporter().equals("")) {

			if (isContribute) {
				if (isZh()) {
					reporter.setText(list.get(position).getReporter());
				} else {
					// Outside Chinese locales the country follows the name, e.g. reporter A and
					// country B give "A, B"; a null, empty or "null" country leaves the name
					// alone.
					if (list.get(position).getCountry() == null || list.get(position).getCountry().equals("")|| list.get(position).getCountry().equals("null")) {
						reporter.setText(list.get(position).getReporter());
					} else {
						reporter.setText(list.get(position).getReporter() + ", " + list.get(position).getCountry());
					}
				}
			} else {
				 report_lin.setVisibility(View.GONE);
			}
		} else {
			 report_lin.setVisibility(View.GONE);
		}


		//主题
		if(!(list.get(position).getTopicName().equals(""))){
			topic_lin.setVisibility(View.VISIBLE);
			topicName.setText(list.get(position).getTopicName());
		}
		else{
			topic_lin.setVisibility(View.GONE);
		}
		//地点
		location.setText(list.get(position).getSchedulePlace());

		//收藏
		String result=ScheduleFragment.readFile(fileName);
		// The row starts as not favourite, with the layout's default icon, until the file names it.
		list.get(position).setIsFavourate(false);
		// A missing or empty file and an empty JSON array leave the row unstarred; otherwise the
		// first Report with the same id sets the selected icon and the flag.
		if(result!=null&&!result.equals("[]")&&!result.equals("")){
			List<Report> reportList=null;
			reportList=gson.fromJson(result, new TypeToken<List<Report>>(){}.getType());
			for(int i=0;i<reportList.size();i++){
				if(reportList.get(i).getId().equals(list.get(position).getId())){
					favourite.setBackgroundResource(R.mipmap.ic_collection_pre);
					list.get(position).setIsFavourate(true);
					break;
				}else{
					list.get(position).setIsFavourate(false);
				}
			}
		}
		// The position tag is how the shared PraiseListener finds which row's star was clicked.
		favourite.setTag(position);
		favourite.setOnClickListener(pListener);

		//录制
		String conferenceIds = getConferenceIdsShared();
		ArrayList<String> conferenceIdList = new ArrayList<String>();
		String[] conferenceIdArray = conferenceIds.split(";");
		for(int i=0;i<conferenceIdArray.length;i++){
			conferenceIdList.add(conferenceIdArray[i]);
		}
		if(list.get(position).getIsContribute()){
			//投稿界面，只有已登录的ssa或者参会者，才能查看录制视频
			if(checklogin()){
				if(checkIsSSA() || conferenceIdList.contains(list.get(position).getConferenceId())){
					record_tv.setVisibility(View.VISIBLE);
				}
				else{
					record_tv.setVisibility(View.GONE);
				}
			}
			else{
				record_tv.setVisibility(View.GONE);
			}
		}
		else{
			record_tv.setVisibility(View.GONE);
		}

		// The listener is attached only to a visible button and looks the row up by position at
		// click time, so it opens whatever row holds that position then.
		if(record_tv.getVisibility() == View.VISIBLE){
			record_tv.setTag(position);
			record_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String contributeId = list.get(position).getContributeId();
					String conferenceId = list.get(position).getConferenceId();

					Intent intent = new Intent(context, RecordActivity.class);
					intent.putExtra("contributeId", contributeId);
					intent.putExtra("conferenceId", conferenceId);
					context.startActivity(intent);
				}
			});
		}

		return contentView;
	}
	
	/**
	 * Returns the external storage root. Its path is known also while storage is not mounted; the
	 * file then reads as empty and writing it fails.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		return sdDir != null ? sdDir.toString() : Environment.getExternalStorageDirectory().toString();
		}
	/**
	 * Overwrites the whole file with the JSON; errors are printed and give false.
	 */
	public static boolean writeMethod(String fileName,String json){
		   FileOutputStream fos=null;
		    try {
			    fos=new FileOutputStream(fileName);
			    
			    // A null json becomes a null array, whose write throws inside the try, so the
			    // method returns false.
			    fos.write(strToByteArray(json));
			    fos.flush();
				    
		    } catch (Exception e) {
			   e.printStackTrace();
			   return false;
			   }finally{
				    if(fos!=null){
					     try {
						      fos.close();
					     } catch (IOException e) {
						      e.printStackTrace();
					    }
				    }
			   }
		    // True means write and flush succeeded; a failing close is only printed and does not
		    // change the result.
		    return true;
		  }
	public static byte[] strToByteArray(String str) {
				      if (str == null) {
					         return null;
				       }
				      byte[] byteArray = str.getBytes();
				      return byteArray;
			}
	/**
	 * True when the configuration locale's language code ends with "zh", e.g. "zh" gives true and
	 * "en" false; used only to decide whether the country is appended.
	 */
	private boolean isZh() {
	    android.content.res.Resources resources = context.getResources();
	    Configuration config = resources.getConfiguration();
	    String language = config.locale.getLanguage();
	    if (language.endsWith("zh")) {
	      return true;
	    }
	    return false;
	  }
	/**
	 * All three preference readers use the "person" file and return an empty string for a missing
	 * key.
	 */
	private String getuseruidshared() {
		SharedPreferences pref=context.getSharedPreferences("person", Context.MODE_PRIVATE); 
		String userUID=pref.getString("uid", "");
		return userUID;
	}
	private String getssashared() {
		SharedPreferences pref=context.getSharedPreferences("person", Context.MODE_PRIVATE); 
		String ssa=pref.getString("ssa", "");
		return ssa;
	}
	private String getConferenceIdsShared(){
		SharedPreferences sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
		String conferenceIds = sp.getString("conferenceIds", "");
		return conferenceIds;
	}
	/**
	 * A user counts as logged in exactly when a non-empty uid is stored.
	 */
	public boolean checklogin()
	{
		String uid=this.getuseruidshared();
		if(uid==null||"".equals(uid))
		{
			return false;
		}
		else{
			return true;
		}
	}
	/**
	 * Only the exact string "1" counts as SSA; a missing key gives "" and false.
	 */
	public boolean checkIsSSA(){
		if(this.getssashared().equals("1")){
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * 收藏按钮的点击监听
	 */
	public static abstract class PraiseListener implements android.view.View.OnClickListener {
		/** The rows of the adapter this listener was last given to. */
		ArrayList<Report> list;
		/**
		 * The view's tag must be the Integer position set in getView; the row's isFavourate flag
		 * decides between removing and adding.
		 */
		@Override
		public void onClick(View view) {
			int position=(Integer) view.getTag();
			if(list.get(position).getIsFavourate()){
				 //取消收藏
				String result=ScheduleFragment.readFile(fileName);
				List<Report> reportList=new ArrayList<Report>();
				if(result!=null&&!result.equals("[]")&&!result.equals("")){
					reportList=gson.fromJson(result, new TypeToken<List<Report>>(){}.getType());
					for(int i=0;i<reportList.size();i++){
						if(reportList.get(i).getId().equals(list.get(position).getId())){
							reportList.remove(i);
							break;
						}
					}
				}
				//取消收藏之后，将状态改为没收藏
				list.get(position).setIsFavourate(false);
				String reportJson=gson.toJson(reportList);
				if(!writeMethod(fileName, reportJson)){
					list.get(position).setIsFavourate(true);
					Toast.makeText(staticContext,staticContext.getString(R.string.updateFail), Toast.LENGTH_LONG).show();
					return;
				}
				 view.setBackgroundResource(R.mipmap.ic_collection_nor);
				Toast.makeText(staticContext,staticContext.getString(R.string.cancelCollectionSuccessMsg), Toast.LENGTH_LONG).show();
			}else{
				 //新建议程对象
				Report report=new Report();
				report.setId(list.get(position).getId());  //设置id
				report.setConferenceName(list.get(position).getConferenceName());
				report.setScheduleDate(list.get(position).getScheduleDate());
				report.setStartTime(list.get(position).getStartTime());
				report.setEndTime(list.get(position).getEndTime());
				report.setTopicName(list.get(position).getTopicName());
				report.setEssayTitle(list.get(position).getEssayTitle());
				report.setReporter(list.get(position).getReporter());
				report.setContributeId(list.get(position).getContributeId());
				report.setConferenceId(list.get(position).getConferenceId());
				report.setSchedulePlace(list.get(position).getSchedulePlace());
				report.setIsContribute(list.get(position).getIsContribute());
				report.setStatus(list.get(position).getStatus());
				report.setIsFavourate(true);
				report.setReportType(list.get(position).getReportType());
				report.setNickName(list.get(position).getNickName());
				list.get(position).setIsFavourate(true);
				        //将议程信息写入文件HuiTongSchedule.txt
				String result=ScheduleFragment.readFile(fileName);
				List<Report> reportList=null;
				if(result!=null && !result.equals("[]")&&!result.equals("")){
					reportList=gson.fromJson(result, new TypeToken<List<Report>>(){}.getType());
					// An id already in the file is not appended again, so repeated adds never
					// create duplicates; the file is still rewritten.
					boolean  add=true;
					for(int i=0;i<reportList.size();i++){
						if(reportList.get(i).getId().equals(list.get(position).getId())){
							add=false;
							break;
						}
					}
					if(add){
						reportList.add(report);
					}
					
					
				}
				else{
					        // A missing or empty file starts a new list holding only this report.
					        reportList=new ArrayList<Report>();
				            reportList.add(report);
				       }
				
				list.get(position).setIsFavourate(true);
				String json=gson.toJson(reportList);
				if(!writeMethod(fileName, json)){
					list.get(position).setIsFavourate(false);
					Toast.makeText(staticContext,staticContext.getString(R.string.updateFail), Toast.LENGTH_LONG).show();
					return;
				}
				 view.setBackgroundResource(R.mipmap.ic_collection_pre);
				 Toast.makeText(staticContext,staticContext.getString(R.string.collectionSuccessMsg), Toast.LENGTH_LONG).show();
			}
		}
		public abstract void myOnClick(int position, View view);
	}
		
}
