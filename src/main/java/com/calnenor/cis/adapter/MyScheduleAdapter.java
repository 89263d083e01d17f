/*
 * Builds one row per Report for a personal schedule list and lets each row's clock icon add or
 * remove a matching event in the device calendar, using the Android calendar content provider.
 * getView fills the row and wires two clicks. The favourite view goes to the caller's
 * DeleteListener, with the row position as its tag. The clock toggles the item's isClock flag:
 * turning it on runs addCalendar, which picks a writable calendar and inserts an event with a
 * ten-minute alert reminder, then jumpCalendar opens the calendar app. Turning it off runs
 * deleteCalendarEvent, which finds events by the item id kept in their description and removes
 * those with the same title. The adapter keeps the caller's list reference itself, so flag changes
 * land in the caller's Report objects.
 */
package com.calnenor.cis.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnenor.cis.R;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MyScheduleAdapter extends BaseAdapter {
	Context context;
	/**
	 * This instance's rows; its clock click handlers index into it by position.
	 */
	ArrayList<Report> list;
    /**
     * Each getView call reassigns these to the views of the row it just inflated, so they only
     * ever point at the latest row; the clock handler works on the view passed to it instead of
     * these fields.
     */
    TextView fill,time,week,location,scheduleDate,conferenceName,topicName,essayTitle,reporter,favourite,clock;
    LinearLayout location_lin,topic_lin,mySchedule_date_lin,reporterLayout;
    private DeleteListener dListener;
    static Gson gson = new Gson();
	static String fileName = ReportlistAdapter.getSDPath()+"/HuiTongSchedule.txt";
	/**
	 * Content URIs of the calendar provider's calendars, events and reminders tables, used by the
	 * query, insert and delete calls below.
	 */
	private static String CALANDER_URL = "content://com.android.calendar/calendars";
    private static String CALANDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";
    
    /**
     * Click listener that reads the clicked view's tag as an Integer position and hands it on with
     * the view; any view it is attached to must carry an Integer tag first, as getView does for
     * the favourite view, or the cast fails.
     */
    public abstract static class DeleteListener implements  View.OnClickListener{
    	public abstract void myOnClick(int position, View v);

		@Override
		public void onClick(View v) {
			 myOnClick((Integer) v.getTag(), v);
			
		}
    }
	
	
	
	public MyScheduleAdapter(Context context,ArrayList<Report> list ,DeleteListener dListener) {
		super();
		this.list = list;
		this.context = context;
		this.dListener=dListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so a view set to GONE
		// for one item never carries over to another.
		RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.myschedulelist_item, null);
		time =  (TextView) itemView.findViewById(R.id.mySchedule_time);
		conferenceName = (TextView) itemView.findViewById(R.id.mySchedule_conferenceName);
		scheduleDate =  (TextView) itemView.findViewById(R.id.mySchedule_date);
		topicName =  (TextView) itemView.findViewById(R.id.mySchedule_topicName);
		essayTitle =  (TextView) itemView.findViewById(R.id.mySchedule_essayTitle);
		reporter =  (TextView) itemView.findViewById(R.id.mySchedule_reporter_txt);
		favourite =  (TextView) itemView.findViewById(R.id.mySchedule_favourite);
		clock = (TextView)itemView.findViewById(R.id.clock);
		reporterLayout = (LinearLayout)itemView.findViewById(R.id.mySchedule_reporter_lin);
		fill =  (TextView) itemView.findViewById(R.id.mySchedule_fill);
		week = (TextView)itemView.findViewById(R.id.mySchedule_week);
		location = (TextView)itemView.findViewById(R.id.mySchedule_location);
		location_lin = (LinearLayout) itemView.findViewById(R.id.mySchedule_location_lin);
		topic_lin = (LinearLayout) itemView.findViewById(R.id.mySchedule_topicName_lin);
		mySchedule_date_lin = (LinearLayout) itemView.findViewById(R.id.mySchedule_date_lin);
		
        String startTime = list.get(position).getStartTime();
        String endTime = list.get(position).getEndTime();
        // A zero-length slot shows one time; otherwise both ends are joined, so 09:00 and 10:30
        // give 09:00-10:30.
        if (startTime.equals(endTime)) {
            time.setText(startTime);
        } else {
            time.setText(startTime + "-" + endTime);
        }
        
        // Without a schedule date there is no weekday to show and nothing for addCalendar to
        // parse, so the date row and the clock are both hidden.
        if(list.get(position).getScheduleDate()!=null && !list.get(position).getScheduleDate().equals("")){
        	 String scheduleWeek = getWeekByDateStr(list.get(position).getScheduleDate());
             week.setText(scheduleWeek);
        }else{
			 mySchedule_date_lin.setVisibility(View.GONE);
			 clock.setVisibility(View.GONE);
		}

         String nickName = "";
         if (list.get(position).getNickName() != null && !list.get(position).getNickName().equals("")) {
             nickName = " (" + list.get(position).getNickName() + ")";
         }

         conferenceName.setText(list.get(position).getConferenceName() + nickName);
         
         if(list.get(position).getScheduleDate()!=null && !list.get(position).getScheduleDate().equals("")){
            // Chinese locales get StringsUtil's month format, every other locale its English
            // format.
            if (isZh()) {
	            scheduleDate.setText(StringsUtil.getStringDateMonth(list.get(position).getScheduleDate(), "0", "1", "1", "1"));
            } else {
            	scheduleDate.setText(StringsUtil.getShowDateEn(list.get(position).getScheduleDate()));
            }
         }else{
        	 
			 mySchedule_date_lin.setVisibility(View.GONE);
		}
         
         if(list.get(position).getTopicName()!=null && !list.get(position).getTopicName().equals("")){
        	 topicName.setText(list.get(position).getTopicName());
         }else{
			 topic_lin.setVisibility(View.GONE);
        	 
		}
		
		String title= "";
		
		
		title=list.get(position).getEssayTitle();
		// A cancelled item gets the localized cancelled label in brackets, then any report type in
		// parentheses except the special-session type in either spelling compared; a cancelled
		// item titled A of type Talk reads "A [label] (Talk)".
		if(list.get(position).getStatus()!=null && list.get(position).getStatus().equals("已取消")){
				String sta=context.getString(R.string.isCancel);
				
				title=title + " [" + sta + "]";
			
		}
		
		if(list.get(position).getReportType()!=null && !list.get(position).getReportType().equals("") && !list.get(position).getReportType().equals("日程特殊环节") && !list.get(position).getReportType().equals("Special session")){
			title=title + " (" + list.get(position).getReportType() + ")";
		}
		
       
        
        
        essayTitle.setText(title);
       
		reporter.setText(list.get(position).getReporter());
		if(list.get(position).getReporter()==null || list.get(position).getReporter().equals("")){
			
			reporterLayout.setVisibility(View.GONE);
		}
		location.setText(list.get(position).getSchedulePlace());
		
		// The place row stays visible for contributed items even without a date; only undated,
		// non-contributed items hide it.
		if(!list.get(position).getIsContribute() && (list.get(position).getScheduleDate()==null || list.get(position).getScheduleDate().equals(""))){
			location_lin.setVisibility(View.GONE);
		}
		
		// The icon mirrors the item's saved isClock flag, and the click handler below keeps the
		// two in step.
		if(list.get(position).getIsClock()){
			clock.setBackgroundResource(R.mipmap.ic_alarm_pre);
		}else{
			clock.setBackgroundResource(R.mipmap.ic_alarm2_nor);
		}
		
		//为favourite设置tag
		favourite.setTag(position);
		favourite.setOnClickListener(dListener);
		
		// The handler reads the position back from the tag and indexes list with it, so the list
		// must still hold that position when the click arrives.
		clock.setTag(position);
		clock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// Toggling off deletes the calendar events this item created: its title, with its id
				// as description.
				if(list.get(position).getIsClock()){
					deleteCalendarEvent(context, list.get(position).getEssayTitle(), list.get(position).getId());
					v.setBackgroundResource(R.mipmap.ic_alarm2_nor);
					list.get(position).setIsClock(false);
					Toast.makeText(context, context.getResources().getString(R.string.clockCancelMsg), Toast.LENGTH_LONG).show();
				}else{
					// Toggling on inserts the event and then opens the calendar app; the icon and
					// flag are updated even if opening the app fails, but not when no event was added.
					if(!addCalendar(position)){
						Toast.makeText(context, context.getResources().getString(R.string.clockFailMsg), Toast.LENGTH_LONG).show();
						return;
					}
					jumpCalendar();
					v.setBackgroundResource(R.mipmap.ic_alarm_pre);
					list.get(position).setIsClock(true);
					
				}
				
			}
		});
		
		return itemView;
	}
	
	/**
	 * True when the locale's language code ends in zh, which covers the plain zh code.
	 */
	private boolean isZh() {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
	private void jumpCalendar(){
        try {
            Intent intent = new Intent();
            ComponentName cName ;
            // Build.VERSION.SDK is the API level as a string; level 8 and above launch the
            // calendar under the com.android.calendar package, lower levels under the Google
            // package.
            final int apiLevel = Integer.parseInt(Build.VERSION.SDK);
            if (apiLevel >= 8){
                cName = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
            } else {
                cName = new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
            }
            intent.setComponent(cName);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 未找到日历应用时忽略
        }
       
    }
	
	   /**
	    * Reads the date by fixed positions: characters 0–3 are the year, 5–6 the month and 8–9 the
	    * day, so the separators may be any single character and a shorter string throws. The month
	    * is lowered by one because Calendar months count from zero; the time of day left over from
	    * getInstance does not change the weekday.
	    */
	   public String getWeekByDateStr(String date) {
	        String week = "";
	        int year = Integer.parseInt(date.substring(0, 4));
	        int month = Integer.parseInt(date.substring(5, 7));
	        int day = Integer.parseInt(date.substring(8, 10));
	        Calendar calendar = Calendar.getInstance();
	        calendar.set(Calendar.YEAR, year);
	        calendar.set(Calendar.MONTH, month - 1);
	        calendar.set(Calendar.DATE, day);
	        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
	            case Calendar.SUNDAY:
	                week = context.getResources().getString(R.string.sunday);
	                break;
	            case Calendar.MONDAY:
	                week = context.getResources().getString(R.string.monday);
	                break;
	            case Calendar.TUESDAY:
	                week = context.getResources().getString(R.string.tuesday);
	                break;
	            case Calendar.WEDNESDAY:
	                week = context.getResources().getString(R.string.wednesday);
	                break;
	            case Calendar.THURSDAY:
	                week = context.getResources().getString(R.string.thursday);
	                break;
	            case Calendar.FRIDAY:
	                week = context.getResources().getString(R.string.friday);
	                break;
	            case Calendar.SATURDAY:
	                week = context.getResources().getString(R.string.saturday);
	                break;
	            default:
	                break;
	        }
	        return week;
	    }
	
	//添加日历事件
    /**
     * Gives false, adding nothing, when no calendar can take the event or the calendar refuses it.
     */
    public boolean addCalendar(int position) {
        // 获取可用的日历列表
        Cursor userCursor = null;
        // Id of the chosen calendar as text; it goes into the event row as-is.
        String calId = null;
        String[] EVENT_PROJECTION = new String[] {
                Calendars._ID,                           // 0
                Calendars.NAME,               // 1

        };
        Uri calendars = Uri.parse(CALANDER_URL);
        ContentResolver cr = context.getContentResolver();
        // Only calendars the user may add events to are asked for, and every row is walked, so
        // calId ends up as the last of them; if there are none it stays null.
        userCursor = cr.query(calendars, EVENT_PROJECTION, Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[] { String.valueOf(Calendars.CAL_ACCESS_CONTRIBUTOR) }, null);
        if (userCursor.moveToFirst()) {
            int nameIndex = userCursor.getColumnIndex(Calendars.NAME);
            int idIndex = userCursor.getColumnIndex(Calendars._ID);
            do {
                String userCursorName = userCursor.getString(nameIndex);
                calId = userCursor.getString(idIndex);
            } while (userCursor.moveToNext());
        }
        userCursor.close();
        if (calId == null) {
            return false;
        }
        
        ContentValues contentValues = new ContentValues();
        // The event's description stores the item id, by which deletion finds the event.
        contentValues.put("calendar_id", calId);

        //设置标题
        String essayTitle = list.get(position).getEssayTitle();

        contentValues.put(Events.TITLE, essayTitle);

        // 事件描述
        String eventId = list.get(position).getId();
        contentValues.put(Events.DESCRIPTION, eventId);

        // 设置地点
        String eventLocation = list.get(position).getSchedulePlace();
        contentValues.put(Events.EVENT_LOCATION, eventLocation);

        // 设置时间 (年月日时分)
        String scheduleDate = list.get(position).getScheduleDate();
        String startTime = list.get(position).getStartTime();
        String endTime = list.get(position).getEndTime();

        // Date and times are read by position as in getWeekByDateStr; a start of 09:30 gives hour
        // 9 from characters 0–1 and minute 30 from characters 3–4.
        int year = Integer.parseInt(scheduleDate.substring(0, 4));
        int month = Integer.parseInt(scheduleDate.substring(5, 7));
        int day = Integer.parseInt(scheduleDate.substring(8, 10));
        int startHour = Integer.parseInt(startTime.substring(0, 2));
        int startMinute = Integer.parseInt(startTime.substring(3, 5));
        int endHour = Integer.parseInt(endTime.substring(0, 2));
        int endMinute = Integer.parseInt(endTime.substring(3, 5));

        // Both instants are built in the device's default time zone, matching the EVENT_TIMEZONE
        // set below, and seconds and milliseconds are zeroed so each falls exactly on the minute.
        Calendar calendar = Calendar.getInstance();// 获得当前时间
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTime().getTime();// 起始时间

        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.YEAR, year);
        calendar1.set(Calendar.MONTH, month - 1);
        calendar1.set(Calendar.DATE, day);
        calendar1.set(Calendar.HOUR_OF_DAY, endHour);
        calendar1.set(Calendar.MINUTE, endMinute);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        long end = calendar1.getTime().getTime();
        contentValues.put(Events.DTSTART, start);
        contentValues.put(Events.DTEND, end);

        contentValues.put(Events.ALL_DAY, 0);   //0  非全天
        contentValues.put(Events.STATUS, Events.STATUS_CONFIRMED);
        contentValues.put(Events.HAS_ALARM, true);
        contentValues.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());//获得当前时区

        Uri newEvent = Uri.parse(CALANDER_EVENT_URL);
        
        Uri result = cr.insert(newEvent, contentValues);
        if (result == null) {
            return false;
        }
        // The new event's row id is the last segment of the returned URI, and the reminder row is
        // linked to the event through it.
        long myEventsId = Long.parseLong(result.getLastPathSegment());

        //事件提醒的设定
        ContentValues values = new ContentValues();
        values.put(Reminders.EVENT_ID, myEventsId);
        // 提前10分钟有提醒 
        values.put(Reminders.MINUTES, 10);
        values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        // The reminder insert's result is not checked, so true is returned once the event itself
        // exists.
        cr.insert(Uri.parse(CALANDER_REMIDER_URL), values);
        Toast.makeText(context, context.getResources().getString(R.string.clockReminderMsg), Toast.LENGTH_LONG).show();
        return true;
    }
    
	/**
	 * Static, so it needs no adapter instance; every event whose description is eventId and whose
	 * title equals title is deleted, so two such events both go, while a null or empty title
	 * deletes nothing.
	 */
	public static void deleteCalendarEvent(Context context, String title, String eventId) {

        // Queries the events whose description is the item's id, as addCalendar stores it, and
        // compares titles one by one.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALANDER_EVENT_URL), null,
                Events.DESCRIPTION + "=?", new String[] { eventId }, null);
        if (cursor == null) { // 查询返回空值
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
       
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
               

                while(cursor.isAfterLast() == false) {
                     String eventTitle = cursor.getString(cursor.getColumnIndex(Events.TITLE)); 
                    
					if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
						// The event's own row id, appended to the events URI, targets exactly this
						// row for deletion.
						int id = cursor.getInt(cursor.getColumnIndex(Calendars._ID)); // 取得id
						Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALANDER_EVENT_URL), id); 
						int rows = context.getContentResolver().delete(deleteUri,
                                null, null);
						// A count of -1 stops the scan at once, and the finally block still closes
						// the cursor.
						if (rows == -1) { // 事件删除失败
							
							return;
						}
					}
					cursor.moveToNext();

				}
            } 
            return;
           

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
	}
}
