/*
 * Edits one text field of an attendance record, chosen by the "flag" extra, and sends it to the
 * server. When submit is tapped, TitleListener checks the entered text against the field's
 * required rule and either shows a field-specific toast or starts SubmitThread. SubmitThread reads
 * the message field set by the click and posts the service reply to LoadHandler, which passes it
 * to refreshActicity. An unrecognised flag never contacts the service. It returns the text to the
 * caller with RESULT_CANCELED instead.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.utils.ClearEditText;
import com.calnenor.cis.utils.StringsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将展会信息单独编辑的activity
 * 
 */
public class AttendinfoTxtEditActivity extends Activity {

	/**
	 * Starts with the "text" extra when one is given; its content becomes message when submit is
	 * tapped.
	 */
	ClearEditText edit;
	
	RelativeLayout leftbtn, rightbtn;
	TextView center;
	
	/**
	 * Names the attendance field being edited; it picks the validation toast and is also sent as
	 * the field name to the service.
	 */
	private String flag; // 传递过来的标记
	/**
	 * Written on the main thread by the submit click and read afterwards by SubmitThread.
	 */
	private String message; // 输入框中的信息
	/**
	 * Built during construction on the main thread, so refreshActicity can show toasts and finish
	 * the activity.
	 */
	LoadHandler handler = new LoadHandler();
	String attendId;
	String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_attendinfotxtedit);
		init();
		rightbtn.setOnClickListener(new TitleListener());
		leftbtn.setOnClickListener(new TitleListener());
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	private void init() {
		leftbtn = (RelativeLayout) findViewById(R.id.attendinfotxt_leftbtn);
		rightbtn = (RelativeLayout) findViewById(R.id.attendinfotxt_rightbtn);
		center = (TextView) findViewById(R.id.attendinfotxt_center);
		
		edit = (ClearEditText)findViewById(R.id.attendinfotxt_edit);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		
		flag = intent.getStringExtra("flag");
		attendId = intent.getStringExtra("attendId");
		
		String text =  intent.getStringExtra("text");
		// A null extra leaves the field with whatever text the layout gives it.
		if(text!=null){
			 edit.setText(text);
		}
	
		center.setText(title);

	}

	public class TitleListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Read again on each click; when the extra is absent the field is treated as required.
			final Boolean isRequire = getIntent().getBooleanExtra("isRequire", true);
			int id = v.getId();
			switch (id) {
				case R.id.attendinfotxt_leftbtn:
					setResult(RESULT_OK);
					finish();
					break;
				case R.id.attendinfotxt_rightbtn:
					// getText().toString() yields a string, so the check below catches the empty
					// case; text made only of spaces passes it.
					message = edit.getText().toString();
					// Every known flag follows the same pattern and differs only in its toast;
					// "addressAndTel" reuses the address message.
					if("familyName".equals(flag)){ // 姓氏
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.familyNameInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("firstName".equals(flag)){ // 名字
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.firstNameInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("fullName".equals(flag)){ // 全名
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.fullNameInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("job".equals(flag)){ // 职位
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.jobInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("department".equals(flag)){ // 部门
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.departmentInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("affiliation".equals(flag)){ // 公司
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.affiliationInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("address".equals(flag)){ // 地址
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.addressInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("zipcode".equals(flag)){ // 邮编
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.zipcodeInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("tel".equals(flag)){ // 电话
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.telInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("mobile".equals(flag)){ // 手机
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.mobileInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("idcard".equals(flag)){ // 证件号
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.idCardInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("invoicetitle".equals(flag)){ // 发票抬头
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.invoiceTitleInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					}  else if("taxnum".equals(flag)){ // 税号
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.taxnumInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					}   else if("addressAndTel".equals(flag)){ //  公司地址
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.addressInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("bank".equals(flag)){ //  开户银行
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.bankInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("bankAccount".equals(flag)){ //  开户账号
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.bankAccountInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("customize1".equals(flag) || "customize2".equals(flag) || "customize3".equals(flag)
							|| "customize4".equals(flag) || "customize5".equals(flag)){ // 自定义
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.customizInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("state".equals(flag)){ // 州/省
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.stateInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					} else if("city".equals(flag)){ // 城市
						if(isRequire && ("".equals(message) || message == null)){
							Toast.makeText(AttendinfoTxtEditActivity.this, R.string.cityInputCheck, Toast.LENGTH_SHORT).show();
						}else{
							new Thread(new SubmitThread()).start();
						}
					}  else{
						// Also reached when flag is null; the typed text goes back in the
						// "message" extra with RESULT_CANCELED and nothing is submitted.
						Intent intent = new Intent();
				        intent.putExtra("message", message);
				        setResult(Activity.RESULT_CANCELED, intent);
				        finish();
					}
					break;
			}
		}
	}
	
	/**
	 * handle处理消息
	 */
	public class LoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					refreshActicity((String) msg.obj);
					break;

			}
		}
	}
	
	/**
	 * 线程修改
	 * 
	 */
	public class SubmitThread extends Thread {
		public void run() {
			super.run();
			SharedPreferences spf = getSharedPreferences("person",
					MODE_PRIVATE);
			String username = spf.getString("username", "");
			String ip = StringsUtil.getIPAddress(getBaseContext());
			// Spaces are replaced before sending, e.g. "Sales Dept" is sent as "Sales~Dept".
			String value = message.replaceAll(" ", "~");
			// The empty argument is passed as a fixed value; the reply string goes to the handler
			// with what 1.
			String jsonString = ProfileService.modifyAttendenceInfo(attendId, flag, value, "", username, ip);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = jsonString;
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * 刷新activity
	 * 
	 * @param jsonString
	 * @return
	 */
	public boolean refreshActicity(String jsonString) {
		try {
			JSONObject reply = new JSONObject(jsonString);
			String code = reply.optString("code");
			String msg = reply.optString("msg");
			// On success no result is set here, so the caller sees the default RESULT_CANCELED
			// unless back was pressed earlier.
			if (code.equals("1")) {
				this.finish();
			} else {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			// A reply that is not valid JSON shows the connection error, and the screen stays open.
			e.printStackTrace();
			Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * 获取登录标记
	 * @return
	 */
	private String getuidshared() {
		SharedPreferences spf = getSharedPreferences("person", MODE_PRIVATE);
		// Returns an empty string when no uid has been stored.
		return spf.getString("uid", "");
	}

	/**
	 * 退出此页面时处理事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key records RESULT_OK with an empty intent before the default handling
			// closes the screen.
			setResult(RESULT_OK, new Intent());
		}
		return super.onKeyDown(keyCode, event);
	}


}
