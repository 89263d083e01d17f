/*
 * Lets the user pick one value for a single attendance field, chosen by the "flag" intent extra,
 * and submits it. init reads the extras. For gender it builds a fixed two-row list at once. Every
 * other flag starts a worker thread that fetches the options from UtilityService and posts the raw
 * reply to LoadHandler on the UI thread. LoadHandler parses the reply into spinnerList and
 * rebuilds the adapter. Tapping a row stores its id in choseId, and the right title button checks
 * that value before SubmitThread sends it. The submit reply comes back through the same handler,
 * which closes the screen or shows the server message.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.SpinnerAdapter;
import com.calnenor.cis.bean.SpinnerBean;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.service.UtilityService;
import com.calnenor.cis.utils.StringsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendinfoSpinnerEditActivity extends Activity 
{
	RelativeLayout leftbtn;
	RelativeLayout rightbtn;
	
	TextView center;

	/**
	 * Created while the activity is constructed on the main thread, so messages posted by the
	 * worker threads are handled on the UI thread, where views and spinnerList may be touched.
	 */
	LoadHandler handler = new LoadHandler();

	/**
	 * Selects which list is loaded, which parser reads it and which prompt validation shows; it is
	 * also sent unchanged as the field name in the submit request.
	 */
	private String flag;
	/**
	 * text is the currently stored label; gender and the code 2 and code 4 lists preselect the row
	 * whose name equals it.
	 */
	String attendId, text;
	String title = "";
	String conferenceId;
	
	String[] tempList;
	/**
	 * Stays empty except on the attendidentity path, which sets "false" or "true" before
	 * submitting; the value is sent with every submit.
	 */
	String cleanEvent = "";
	String currency;
	
	/**
	 * Id of the selected row and the value that is submitted; null until a row matches text or the
	 * "id" extra, or the user taps a row.
	 */
	String choseId;
	
	/**
	 * Rows shown by the list; the parsers only append to it, and each flag triggers a single load.
	 */
	ArrayList<SpinnerBean> spinnerList = new ArrayList<SpinnerBean>();
	ListView spinnerListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// 不显示标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attendinfospinneredit);
		
		// init must run first because it assigns the views the listeners are attached to.
		init();
		
		rightbtn.setOnClickListener(new TitleListener());
		leftbtn.setOnClickListener(new TitleListener());
		spinnerListView.setOnItemClickListener(new ListItemListener());
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	private void init()
	{
		// 头部标题
		leftbtn = (RelativeLayout) findViewById(R.id.attendinfospinner_leftbtn);
		rightbtn = (RelativeLayout) findViewById(R.id.attendinfospinner_rightbtn);
		center = (TextView) findViewById(R.id.attendinfospinner_center);
		
		spinnerListView = (ListView) findViewById(R.id.attendinfospinner_list);
		
		Intent intent = getIntent();
		this.title = intent.getStringExtra("title");
		this.conferenceId = intent.getStringExtra("conferenceId");
		this.currency = intent.getStringExtra("currency");
		this.attendId = intent.getStringExtra("attendId");
		this.flag = intent.getStringExtra("flag");
		this.text = intent.getStringExtra("text");
		
		// Gender is built locally in the device language and shown at once; each other known flag
		// loads on a worker thread and fills the list when its reply reaches handler; any other
		// flag leaves the list empty.
		if (flag.equals("gender"))
		{
			// Activity方法获得语言环境
			if (isZh())
				this.tempList = new String[] {"男", "女"};
			else
				this.tempList = new String[] {"Male", "Female"};
			
			for (int i = 0; i < tempList.length; i++)
			{
				SpinnerBean bean = new SpinnerBean();
				
				bean.setId(tempList[i]);
				bean.setName(tempList[i]);
				
				// For example, text "Female" on an English device marks the second row and sets
				// choseId to "Female"; on a Chinese device no row matches that text, so nothing is
				// preselected and choseId stays null.
				if (text.equals(tempList[i]))
				{
					bean.setIsChose(true);
					this.choseId = tempList[i];
				}
				else
					bean.setIsChose(false);
				
				this.spinnerList.add(bean);
			}
			
			refreshAdapt();
		}
		else if (flag.equals("title"))
			new Thread(new TitleThread()).start();
		else if (flag.equals("education"))
			new Thread(new DegreeThread()).start();
		else if (flag.equals("attendidentity"))
			new Thread(new AttendenceIdentityThread()).start();
		else if (flag.equals("attendenceFee"))
			new Thread(new AttendenceFeeThread()).start();
		else if (flag.equals("pageFee"))
			new Thread(new PageFeeThread()).start();
		else if (flag.equals("mealFee"))
			new Thread(new MealFeeThread()).start();
		else if (flag.equals("invoiceDetail"))
			new Thread(new InvoiceDetailThread()).start();
		else if (flag.equals("payType"))
			new Thread(new PayTypeThread()).start();
		
		// The title is shown immediately, before any list reply arrives.
		center.setText(title);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back returns RESULT_OK with an empty intent, like the left button, so the caller
			// gets no chosen value back.
			setResult(RESULT_OK, new Intent());
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handles the submit reply: code "1" closes the screen, anything else shows the server
	 * message. A body that is not JSON shows the connection error and the screen stays open.
	 */
	public boolean refreshActicity(String str)
	{
		try {
			JSONObject object = new JSONObject(str);
			String code = object.optString("code");
			String msg = object.optString("msg");
			
			if (code.equals("1"))
				finish();
			else
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	
	/**
	 * Reads the "data" array of objects carrying "id" and "name" and preselects by comparing name
	 * with text, storing that row's id. A body that is not JSON or has no data array leaves the
	 * list as it was, and the caller still rebuilds the adapter. Always returns false.
	 */
	public boolean prase(String str)
	{
		try
		{
			JSONObject object = new JSONObject(str);
			JSONArray array = object.optJSONArray("data");
			
			if (array != null && array.length() > 0)
			{
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject item = array.optJSONObject(i);
					String id = item.optString("id");
					String name = item.optString("name");

					SpinnerBean bean = new SpinnerBean();
					
					bean.setId(id);
					bean.setName(name);
					
					if (name.equals(text))
					{
						bean.setIsChose(true);
						this.choseId = bean.getId();
					}
					else
						bean.setIsChose(false);
					
					spinnerList.add(bean);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Degree rows use the degree name as both id and label, so the submitted value is the name.
	 * Chinese devices read degreeName, others degreeNameEn.
	 */
	public boolean praseDegree(String str)
	{
		try
		{
			JSONObject object = new JSONObject(str);
			JSONArray array = object.optJSONArray("data");
			
			if (array != null && array.length() > 0)
			{
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject item = array.optJSONObject(i);
					String name = "";
					
					if (isZh())
						name = item.optString("degreeName");
					else
						name = item.optString("degreeNameEn");

					SpinnerBean bean = new SpinnerBean();
					
					bean.setId(name);
					bean.setName(name);
					
					// Because id and name are the same string here, choseId ends up holding the
					// degree name in the device language.
					if (name.equals(text))
					{
						bean.setIsChose(true);
						this.choseId = bean.getName();
					}
					else
						bean.setIsChose(false);
					
					spinnerList.add(bean);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Same row layout as prase, but preselection compares each row id with the "id" intent extra
	 * instead of the name with text; an extra of "7" marks only the row whose id is "7".
	 */
	public boolean praseFee(String str)
	{
		try
		{
			JSONObject object = new JSONObject(str);
			JSONArray array = object.optJSONArray("data");
			
			if (array != null && array.length() > 0)
			{
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject item = array.optJSONObject(i);
					String id = item.optString("id");
					String name = item.optString("name");

					SpinnerBean bean = new SpinnerBean();
					
					bean.setId(id);
					bean.setName(name);
					
					if (id.equals(this.getIntent().getStringExtra("id")))
					{
						bean.setIsChose(true);
						this.choseId = bean.getId();
					}
					else
						bean.setIsChose(false);
					
					spinnerList.add(bean);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	// 刷新界面
	private void refreshAdapt()
	{
		SpinnerAdapter adapter = new SpinnerAdapter(this, spinnerList);
		spinnerListView.setAdapter(adapter);
	}
	
	// 判断是否是中文
	private boolean isZh()
	{
	     Locale locale = getResources().getConfiguration().locale;
	     String language = locale.getLanguage();
	     if (language.endsWith("zh"))
	       return true;
	     else
	    	 return false;
	 }
	
	// 点击事件
	public class TitleListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			// 获取传递过来的值
			Intent intent = getIntent();
			// isRequire defaults to true when the extra is absent; when false, an empty or null
			// choseId is submitted.
			Boolean isRequire = intent.getBooleanExtra("isRequire", true);
			
			switch (v.getId())
			{
				case R.id.attendinfospinner_leftbtn:
				{
					// Leaves without submitting; any selection made on this screen is discarded.
					setResult(RESULT_OK);
					finish();
					break;
				}
				case R.id.attendinfospinner_rightbtn:
				{
					// gender
					if ("gender".equals(flag))
					{
						// Every branch below follows the same rule: when the field is required and
						// nothing is chosen, a field-specific prompt is shown instead of starting
						// the submit; a flag with no branch makes the button do nothing.
						if (isRequire && ("".equals(choseId) || choseId == null) )
							Toast.makeText(AttendinfoSpinnerEditActivity.this, R.string.InputGender, Toast.LENGTH_SHORT).show();
						else
							new Thread(new SubmitThread()).start();
					}
					// title
					else if ("title".equals(flag))
					{
						if (isRequire && ("".equals(choseId) || choseId == null) )
							Toast.makeText(AttendinfoSpinnerEditActivity.this, R.string.InputTitle, Toast.LENGTH_SHORT).show();
						else
							new Thread(new SubmitThread()).start();
					}
					// education
					else if ("education".equals(flag))
					{
						if (isRequire && ("".equals(choseId) || choseId == null) )
							Toast.makeText(AttendinfoSpinnerEditActivity.this, R.string.InputDegree, Toast.LENGTH_SHORT).show();
						else
							new Thread(new SubmitThread()).start();
					}
					// attendidentity
					else if ("attendidentity".equals(flag))
					{
						if (isRequire && ("".equals(choseId) || choseId == null) )
							Toast.makeText(AttendinfoSpinnerEditActivity.this, R.string.InputIdentity, Toast.LENGTH_SHORT).show();
						else 
						{
							// 所选身份不在已申请身份中时，提醒费用会调整，确认后再提交
							String applyIdentity = intent.getStringExtra("applyIdentity");
							// Membership in the comma-separated applied identity ids; no identity
							// chosen counts as a change. A null applyIdentity extra throws here.
							Boolean isContain = Arrays.asList(applyIdentity.split(",")).contains(choseId);
							// For example, applyIdentity "2,5" with choseId "5" submits at once
							// with cleanEvent "false"; choseId "3" opens the confirmation dialog
							// instead.
							if (isContain)
							{
								cleanEvent = "false";
								new Thread(new SubmitThread()).start();
							}
							else
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(AttendinfoSpinnerEditActivity.this);
								builder.setTitle(R.string.changeIdentityMsg);
								builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										//点击后关闭对话框
										dialog.dismiss();
										// Set before the thread starts so SubmitThread sends
										// "true" for a confirmed identity change.
										cleanEvent = "true";
										new Thread(new SubmitThread()).start();
									}
								});
								builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										// Declining leaves the selection and the screen unchanged,
										// with nothing sent.
										dialog.dismiss();
									}
								});

								//显示
								builder.create().show();						
							}
						}
					}
					// attendenceFee
					else if ("attendenceFee".equals(flag))
					{
						if (isRequire && ("".equals(choseId) || choseId == null) )
							Toast.makeText(AttendinfoSpinnerEditActivity.this, R.string.InputAttendenceFee, Toast.LENGTH_SHORT).show();
						else
							new Thread(new SubmitThread()).start();
					}
					// pageFee
					else if ("pageFee".equals(flag))
					{
						if (isRequire && ("".equals(choseId) || choseId == null) )
							Toast.makeText(AttendinfoSpinnerEditActivity.this, R.string.InputPageFee, Toast.LENGTH_SHORT).show();
						else
							new Thread(new SubmitThread()).start();
					}
					// mealFee
					else if ("mealFee".equals(flag))
					{
						if (isRequire && ("".equals(choseId) || choseId == null) )
							Toast.makeText(AttendinfoSpinnerEditActivity.this, R.string.InputMealFee, Toast.LENGTH_SHORT).show();
						else
							new Thread(new SubmitThread()).start();
					}
					// invoiceDetail
					else if ("invoiceDetail".equals(flag))
					{
						if (isRequire && ("".equals(choseId) || choseId == null) )
							Toast.makeText(AttendinfoSpinnerEditActivity.this, R.string.InputInvoiceDetail, Toast.LENGTH_SHORT).show();
						else
							new Thread(new SubmitThread()).start();
					}
					// payType
					else if ("payType".equals(flag))
					{
						if (isRequire && ("".equals(choseId) || choseId == null) )
							Toast.makeText(AttendinfoSpinnerEditActivity.this, R.string.InputPayType, Toast.LENGTH_SHORT).show();
						else
							new Thread(new SubmitThread()).start();
					}
				}
			}
		}
		
	}
	
	// ListView的事件监听器
	private class ListItemListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Clearing every row before marking one keeps a single row chosen; position indexes
			// spinnerList directly because the adapter is built over that same list.
			int size = spinnerList.size();
			
			for (int i = 0; i < size; i++) 
			{
				spinnerList.get(i).setIsChose(false);
			}
			
			spinnerList.get(position).setIsChose(true);
			
			choseId = spinnerList.get(position).getId();
			
			refreshAdapt();
		}
		
	}
	
	/**
	 * Handler消息处理器
	 */
	public class LoadHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// Codes: 1 is a submit reply, 2 an id/name list, 3 a fee list matched by id, 4 a
			// degree list; any other code is ignored.
			switch (msg.what)
			{
				case 1:
				{
					String str = (String) msg.obj;

					refreshActicity(str);
					
					break;
				}
				case 2:
				{
					String str = (String) msg.obj;

					prase(str);
					refreshAdapt();
					
					break;
				}
				case 3: 
				{				
					String str = (String) msg.obj;

					praseFee(str);
					refreshAdapt();
					break;
				} 
				case 4: 
				{				
					String str = (String) msg.obj;

					praseDegree(str);
					refreshAdapt();
					break;
				}
			}
			
		}
	}
	
	public class SubmitThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			// Runs on its own thread so the network call stays off the UI thread; the user name
			// comes from the "person" preferences, defaulting to empty.
			SharedPreferences sp = getSharedPreferences("person", MODE_PRIVATE);
			String userName = sp.getString("username", "");
			String ipAddress = StringsUtil.getIPAddress(getBaseContext());
			// choseId is read when the thread runs, so this is the selection at the moment of
			// submitting.
			String value = choseId;
			String data = ProfileService.modifyAttendenceInfo(attendId, flag, value, cleanEvent, userName, ipAddress);
			
			Message msg = handler.obtainMessage();
			
			msg.what = 1;
			msg.obj = data;
			// The raw reply goes back as code 1, where refreshActicity decides between closing the
			// screen and showing the message.
			handler.sendMessage(msg);
		}
	}
	
	public class TitleThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			// Titles depend on the conference and are parsed as a plain id/name list, code 2.
			String str = UtilityService.getTitle(conferenceId);
			
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = str;
			
			handler.sendMessage(msg);
		}
	}
	
	// 获取学位信息
	public class DegreeThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			// Degrees need no conference id and use code 4 so praseDegree picks the name field
			// matching the device language.
			String str = UtilityService.getDegree();
			
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = str;
			
			handler.sendMessage(msg);
		}
	}
	
	public class AttendenceIdentityThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			// Identities use the generic parser, so the stored choseId is a row id, which the
			// submit check compares with the applyIdentity ids.
			String str = UtilityService.getAttendenceIdentity(conferenceId);
			
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = str;
			
			handler.sendMessage(msg);
		}
	}
	
	// 参会费
	public class AttendenceFeeThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			// Fee lists are requested per conference and currency and use code 3, so preselection
			// follows the "id" extra.
			String str = UtilityService.getAttendenceFee(conferenceId, currency);
			
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = str;
			
			handler.sendMessage(msg);
		}
	}
	
	// 页费
	public class PageFeeThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			String str = UtilityService.getPageFee(conferenceId, currency);
			
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = str;
			
			handler.sendMessage(msg);
		}
	}
	
	// 餐费
	public class MealFeeThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			String str = UtilityService.getMealFee(conferenceId, currency);
			
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = str;
			
			handler.sendMessage(msg);
		}
	}
	
	// 发票信息
	public class InvoiceDetailThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			// Invoice details use the generic code 2 parser, matching the current text by name.
			String str = UtilityService.getInvoiceDetail(conferenceId);
			
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = str;
			
			handler.sendMessage(msg);
		}
	}
	
	// 支付方式
	public class PayTypeThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			// The language flag is sent with the request, and the reply is read by the generic
			// code 2 parser.
			String str = UtilityService.getPayType(isZh(), conferenceId);
			
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = str;
			
			handler.sendMessage(msg);
		}
	}

}
