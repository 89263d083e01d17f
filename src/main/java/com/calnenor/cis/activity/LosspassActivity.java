/*
 * Sends a password-recovery mail: the send button starts LossNextThread, which reads the address
 * and shows a Toast if it is empty. Otherwise the thread calls LoginService.sendPasswordMail with
 * a flag saying whether the locale is Chinese. ParseJson decides success from the reply's code and
 * passes any failure message to MsgHandler. On success the thread signals MsgHandler with arg1 = 3
 * and closes the screen.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.handler.MsgHandler;
import com.calnenor.cis.service.LoginService;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*忘记密码模块，向用户邮箱发送找回密码邮件*/
public class LosspassActivity extends Activity {
	RelativeLayout leftbtn;
	Button sendbtn;
	EditText mail;
	private Handler handler;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		init();
		leftbtn.setOnClickListener(new TitleListener());
		sendbtn.setOnClickListener(new SureListener());
	}
	private void init() {
		intent=getIntent();
		// MsgHandler receives both outcomes: arg1 = 0 with the server's msg on failure, and arg1 =
		// 3 on success.
		handler=new MsgHandler(this);
		leftbtn=(RelativeLayout) findViewById(R.id.password_leftbtn);
		mail=(EditText) findViewById(R.id.losspass_userphone_edit);
		sendbtn=(Button) findViewById(R.id.losspass_next);
	}
	/**
	 * Returns true only when code is "1". Any other code forwards msg to MsgHandler and returns
	 * false. A reply that is not JSON, or lacks code or msg, returns false and shows the user
	 * nothing.
	 */
	public boolean ParseJson(String result) {
		try {
			JSONObject jsonObject=new JSONObject(result);
			String code=jsonObject.getString("code");
			String msg=jsonObject.getString("msg");
			if(code.equals("1")||code=="1"){
				Log.i("code", "===========");
				return true;
				}else {

				// A Message of this call's own: another tap's thread may be sending at the same time.
				Message failed=handler.obtainMessage();
				failed.arg1=0;
				failed.obj=msg;
				handler.sendMessage(failed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
    private class SureListener implements OnClickListener
    {
        @Override
        public void onClick(View v) {
			// The request and the empty-address check both run off the main thread, so the button
			// stays responsive.
			new Thread(new LossNextThread()).start();
        }
    }
    
	public class LossNextThread extends Thread{
		@Override
		public void run() {
			String usermail=mail.getText().toString();
			if (usermail==null||usermail.equals("")) {
				// Toast must be shown on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LosspassActivity.this, R.string.mailhit, Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				// isZh() tells the service whether the device language code ends in "zh".
				String result= LoginService.sendPasswordMail(usermail,isZh());
				if(ParseJson(result)){
					Message msg=handler.obtainMessage();
					msg.arg1=3;
					handler.sendMessage(msg);
					// The success signal is posted to MsgHandler before finish is called from this
					// background thread.
					LosspassActivity.this.finish();
				}
			}
			super.run();
		}
	}
    private class TitleListener implements OnClickListener{
		@Override
		public void onClick(View v) {
            LosspassActivity.this.finish();
		}
	}
	 private boolean isZh(){
		 Locale locale = getResources().getConfiguration().locale;
		 String language = locale.getLanguage();
		 return language.endsWith("zh");
	 }
}
