/*
 * Logs a user in: the login button checks that the name, password and agreement box are filled,
 * then a background thread sends the credentials through LoginService and passes the raw reply to
 * LoadHandler on the main thread. When the reply's code is "1", the handler signals MsgHandler,
 * stores the returned profile in the "person" preferences, starts a thread that records the login
 * through UtilityService, and closes the screen. init also makes two ranges of the agreement
 * sentence tappable; each opens AgreementActivity, and the offsets depend on whether the locale
 * language is Chinese. The username field is shared across these steps and is replaced by the
 * server's userName before the logging thread reads it.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.handler.MsgHandler;
import com.calnenor.cis.service.LoginService;
import com.calnenor.cis.service.UtilityService;
import com.calnenor.cis.utils.StringsUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity{
	RelativeLayout leftbtn;
	EditText useredit,passwordedit;
	Button loginbtn;
	TextView register,losspwd,tv_agreement;
	boolean ischeck=true;
	CheckBox cb_agreement;
	private Handler handler;
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread even though LoginThread posts from a background thread. This is what lets
	 * prase show its Toasts.
	 */
	LoadHandler lhandler=new LoadHandler();
	/**
	 * Set from the edit box on each tap of the login button. parseandputshared later replaces it
	 * with the userName the server returns, and logThread reads it after that.
	 */
	private String username="";
	private String password="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, or Android throws; here it
		// comes even before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// init must run before the listeners below are attached, since it assigns the views they
		// are set on.
		init();
		loginbtn.setOnClickListener(new GetLoginListener());
		register.setOnClickListener(new RegisterListener());
		losspwd.setOnClickListener(new LossPassListener());
		leftbtn.setOnClickListener(new TitleBtnListener());
	}
	private void init() {
		handler=new MsgHandler(this);
		leftbtn=(RelativeLayout) findViewById(R.id.login_leftbtn);
		useredit=(EditText) findViewById(R.id.login_user_edit);
		passwordedit=(EditText) findViewById(R.id.login_password_edit);
		loginbtn=(Button) findViewById(R.id.login_btn);
		register=(TextView) findViewById(R.id.login_register);
		losspwd=(TextView) findViewById(R.id.login_losspass);
		cb_agreement=(CheckBox)findViewById(R.id.cb_agreement);
		tv_agreement=(TextView)findViewById(R.id.tv_agreement);
		//初始化highlight起始值
		int zhstart1 = 3;
		// Offsets are character indexes into the R.string.iAccept text, start inclusive and end
		// exclusive. The Chinese ranges 3–9 and 10–16 each cover six characters, and the English
		// ranges 13–27 and 32–46 each cover fourteen. If the string changes, these numbers must
		// change with it; an end past the text length makes setSpan throw.
		int zhend1 = 9;
		int zhstart2 = 10;
		int zhend2 = 16;
		int enstart1 = 13;
		int enend1 = 27;
		int enstart2 = 32;
		int enend2 = 46;
		int spanStart = 0;
		int spanEnd = 0;
		// Only a language code ending in "zh" gets the Chinese offsets; every other language uses
		// the English ones.
		if(isZh()){
			spanStart = zhstart1;
			spanEnd = zhend1;
		}else{
			spanStart = enstart1;
			spanEnd = enend1;
		}
		SpannableStringBuilder builder=new SpannableStringBuilder(getString(R.string.iAccept));
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				// Sets the colour that LinkMovementMethod paints behind the tapped span to white.
				tv_agreement.setHighlightColor(getResources().getColor(R.color.white));
				Intent intent=new Intent(LoginActivity.this,AgreementActivity.class);
				Bundle bundle=new Bundle();
				// AgreementActivity receives the page title and address as the "title" and "url"
				// extras.
				bundle.putString("title",getString(R.string.userAgreement));
				bundle.putString("url","http://www.portal.example/Agreement.html");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				// super applies the default link styling, such as the underline; the colour is
				// then overridden with the highlight colour.
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.layout_hightlight));
			}
		};
		// With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range stays outside the
		// link.
		builder.setSpan(clickableSpan,spanStart,spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
		// and taps on them would do nothing.
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());

		//privacypolicy
		if(isZh()){
			spanStart = zhstart2;
			spanEnd = zhend2;
		}else{
			spanStart = enstart2;
			spanEnd = enend2;
		}
		// Same behaviour as the first span but with the privacy policy title and page. The
		// variable is reused, and both spans end up on the one builder.
		clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				tv_agreement.setHighlightColor(getResources().getColor(R.color.white));
				Intent intent=new Intent(LoginActivity.this,AgreementActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title",getString(R.string.privacyPolicy));
				bundle.putString("url","http://www.portal.example/PrivacyPolicy.html");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.layout_hightlight));
			}
		};
		builder.setSpan(clickableSpan,spanStart,spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// setText comes last so the TextView shows the builder with both spans already attached.
		tv_agreement.setText(builder);
	}
	/**
	 * Treats any reply that parses as a JSON object as success, whatever its content: it stores
	 * the username field under "normalUsername" and closes the screen. A reply that is not JSON
	 * returns false and leaves the screen open.
	 */
	public boolean ParseJson(String result) {
//		登陆成功直接跳转
		try {
			JSONObject jsonObject=new JSONObject(result);
			saveUserName("normalUsername",username);
			closeLogin();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/*解析json
	 */
	private void parseandputshared(String result) {
		// Copies the "data" object of a successful login reply into the "person" preferences
		// through putshared, then updates the username field.
		try {
			JSONObject jsonObject=new JSONObject(result);
			JSONObject object=jsonObject.optJSONObject("data");
				// optString returns an empty string for any missing key, so absent profile fields
				// are stored as empty strings.
				String uid=object.optString("id");
				String username=object.optString("userName");
				String usermail=object.optString("mail");
				String familyname=object.optString("familyName");
				String firstname=object.optString("firstName");
				String fullname=object.optString("fullName");
				String language=object.optString("language");
				String mobile=object.optString("mobile");
				String nickname=object.optString("nickName");
				String telephone=object.optString("telephone");
				String zipcode=object.optString("zipCode");
				String address=object.optString("address");
				String affiliation=object.optString("affiliation");
				String birthday=object.optString("birthday");
				String gender=object.optString("gender");
				String headimg=object.optString("headImg");
				// isSSA is stored as the string "1" when true and "0" when false or missing.
				boolean isSsa=object.optBoolean("isSSA");
				String ssa="0";
				if(isSsa){
					ssa="1";
				}
				String conferenceIds=object.optString("conferenceIds");
				String attendIds=object.optString("attendIds");
				String passworduser=object.optString("password");
				putshared(uid,username,passworduser,usermail,familyname,
						firstname,fullname,language,mobile,nickname,telephone,	zipcode,address,affiliation,
						birthday,gender,headimg,ssa,conferenceIds,attendIds
						);
				// The local username shadows the field, hence the qualified name. This is why
				// logThread records the server's userName rather than the typed text.
				LoginActivity.this.username =username;
			}		
		 catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/*解析json
	 */
	private boolean prase(String result) {
		// Succeeds only when the reply's code is "1", and then saves the typed name under the
		// "username" key. Any other code shows wrongLogin; a reply that is not JSON, or lacks code
		// or msg, shows connectionError. Both Toasts depend on this being called from LoadHandler
		// on the main thread.
		try {
			JSONObject jsonObject=new JSONObject(result);
			String code=jsonObject.getString("code");
			String msg=jsonObject.getString("msg");
			if(code=="1"||code.equals("1")){		
				saveUserName("username",useredit.getText().toString());
					return true;
			}else {
				Toast.makeText(LoginActivity.this, R.string.wrongLogin, Toast.LENGTH_SHORT).show();
			}	
		}catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(LoginActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
		return false;	
	}
	/*保存用户名
	 */
	public void saveUserName(String formKey,String username){
		// Writes into the "username" preferences file under the given key: prase passes "username"
		// and ParseJson passes "normalUsername". commit writes before returning.
		SharedPreferences sharedPreferences=getSharedPreferences("username", MODE_PRIVATE);
		Editor editor=sharedPreferences.edit();
		editor.putString(formKey,username);
		editor.commit();
	}
	/*保存用户个人信息
	 */
	public void putshared(String uid,String username,String password,String usermail,String familyname,String firstname,String fullname,String language,
		String mobile,String nickname,String telephone,String zipcode,String address,String affiliation,String birthday,String gender,String headimg,String ssa,
                          String conferenceIds, String attendIds)
    {
            // Every value, including the ssa flag, is stored as a string in the private "person"
            // file. ManageListActivity reads the "uid" key back from this file to request its
            // conference list.
            SharedPreferences sharedPreferences = getSharedPreferences("person", MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putString("uid", uid);
            editor.putString("username", username);
            editor.putString("password", password);
            editor.putString("mail", usermail);
            editor.putString("familyname", familyname);
            editor.putString("firstname", firstname);
            editor.putString("fullname", fullname);
            editor.putString("language", language);
            editor.putString("mobile", mobile);
            editor.putString("nickname", nickname);
            editor.putString("telephone", telephone);
            editor.putString("zipcode", zipcode);
            editor.putString("address", address);
            editor.putString("affiliation", affiliation);
            editor.putString("birthday", birthday);
            editor.putString("gender", gender);
            editor.putString("headimg", headimg);
            editor.putString("ssa", ssa);
            editor.putString("conferenceIds", conferenceIds);
            editor.putString("attendIds", attendIds);

            // commit updates the stored values before returning, so a screen opened right after
            // login reads the new profile.
            editor.commit();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass; no request code is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 登陆点击事件，获取用户名密码进行登陆
	 */
		private class GetLoginListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v) {
				// Checks run in order: name, password, then agreement box. Only the first failure
				// is reported by a Toast, and all three must pass before the login thread starts.
				username= useredit.getText().toString();
				password= passwordedit.getText().toString();
				if (!username.equals("")) {
					if (!password.equals("")) {
						if (cb_agreement.isChecked()) {
							// The network call runs off the main thread. LoginThread reads the
							// edit boxes again instead of using these cached fields.
							new Thread(new LoginThread()).start();
						}else{
							Toast.makeText(LoginActivity.this, R.string.acceptInputCheck, Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(LoginActivity.this, R.string.passInputCheck, Toast.LENGTH_SHORT).show();
					}								
				}else {
					Toast.makeText(LoginActivity.this, R.string.userNameCheck, Toast.LENGTH_SHORT).show();
				}	
			}
		}
	private class LoginThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Blocks this background thread until the service returns; the raw reply goes to
			// lhandler as what = 1 so it is parsed on the main thread.
			String result=LoginService.doLogin(useredit.getText().toString(), passwordedit.getText().toString());
			Message msg=lhandler.obtainMessage();
			msg.what=1;
			msg.obj=result;
			lhandler.sendMessage(msg);
		}
	}
	public class LoadHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 0:
				String result=(String)msg.obj;
				prase(result);
				break;
			//登陆信息处理
			case 1:
                result=(String)msg.obj;
                // Order matters here: parseandputshared must store the profile and reset username
                // before logThread starts, or the log would carry the typed name. finish then
                // closes the screen.
                if (prase(result)) {
                    Message dialog=handler.obtainMessage();
                    // Signals MsgHandler with arg1 = 2 before the profile is stored.
                    dialog.arg1= 2;
                    handler.sendMessage(dialog);
                    parseandputshared(result);
                    new Thread(new logThread()).start();
                    LoginActivity.this.finish();
                }
				break;
				default:
				break;
			}
		}
		
	}
		
		/**
		 * 关闭登陆页
		 */
		public void  closeLogin(){
			// overridePendingTransition applies to the transition started by the finish call just
			// before it, so the two must stay in this order.
			finish();
			overridePendingTransition(R.anim.dismiss_in, R.anim.dismiss_out);
		}
		/**
		 * 点击事件
		 */
		private class TitleBtnListener implements OnClickListener {
			@Override
			public void onClick(View v) {
				// The title bar's back button closes the screen with the same exit animation as a
				// successful login.
				closeLogin();
			}
	}
		/**
		 * 注册事件
		 */
		private class RegisterListener implements OnClickListener{

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
			}
			
		}
		/**
		 * 忘记密码点击事件
		 */
		private class LossPassListener implements OnClickListener{
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,LosspassActivity.class);
				startActivity(intent);
			}		
		}
		
		 public class logThread extends Thread {
    	    	@Override
    			public void run(){
    	    		super.run();
    		    	// Runs on its own thread so the InsertLog call does not block the UI. The call
    		    	// receives the device IP, the action "Login" and the username field that
    		    	// parseandputshared set.
    		    	String ClientIP=StringsUtil.getIPAddress(getBaseContext());		
    		    	String msg = UtilityService.InsertLog(ClientIP,"Login",username);	
    		    	Message dialog=handler.obtainMessage();
    		    	dialog.what=2;
    		    	dialog.obj=msg;
    			}
    	    }
		 private boolean isZh(){
			 Locale locale = getResources().getConfiguration().locale;
			 String language = locale.getLanguage();
			 // True when the current configuration's language code ends in "zh"; init uses the
			 // result to choose its span offsets.
			 return language.endsWith("zh");
		 }

	
	
}
