/*
 * Shows a conference attendee's QR code. init fills the attendee's name and mail and the
 * conference name from intent extras. It then starts a background thread that fetches the QR code
 * for the "attendId" extra through ConferenceService and hands the JSON to a main-thread Handler.
 * prase checks the reply's code, stores the QR value in attendinfo and calls initQrCode, which
 * loads the image with Universal Image Loader or shows a placeholder.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Attendinfo;
import com.calnenor.cis.service.ConferenceService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class QrcodeActivity extends Activity {
	RelativeLayout leftbtn;
	ImageView qrCode;
	TextView name, attendeeTxt;
	Attendinfo attendinfo = new Attendinfo();
	LoadHandler handler = new LoadHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qrcode);
		init();
		leftbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		leftbtn = (RelativeLayout) findViewById(R.id.qr_leftbtn);
		qrCode = (ImageView) findViewById(R.id.qr_image);
		name = (TextView) findViewById(R.id.qr_conferenceid);
		attendeeTxt=(TextView)findViewById(R.id.qr_attendee);

		Intent intent = getIntent();
		String attendeeNameTxt=intent.getStringExtra("attendeeName");
		String attendeeMailTxt=intent.getStringExtra("attendeeMail");
		String conferenceNameTxt = intent.getStringExtra("conferenceNickName");
		
		// A missing extra is concatenated as "null", e.g. name "Ann" with no mail shows "Ann,
		// null".
		attendeeTxt.setText(attendeeNameTxt+", "+attendeeMailTxt);
		name.setText(conferenceNameTxt);
		new Thread(new AttendThread()).start();
	}

	private String getuseruidshared() {
		SharedPreferences sp = this.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		return sp.getString("uid", "");
	}

	public class AttendThread extends Thread {

		@Override
		public void run() {
			super.run();
			Intent intent = getIntent();
			// getIntent returns the Intent the activity was started with, so it can be read here
			// on the worker thread.
			String attendId = intent.getStringExtra("attendId");
			String jsondata = ConferenceService.getQrCode(attendId);
			// obtainMessage takes a pooled Message already targeted at handler.
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = jsondata;
			handler.sendMessage(msg);

		}

	}

	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String jsonstr = (String) msg.obj;
				prase(jsonstr);
				break;

			}

		}

	}

	/**
	 * Both "code" and "msg" are required, so a reply lacking either falls into the catch and shows
	 * nothing; only code "1" goes on, and any other code shows the server's msg as a toast.
	 */
	public boolean prase(String json) {
		try {
			JSONObject jsondata = new JSONObject(json);
			String code = jsondata.getString("code");
			String msg = jsondata.getString("msg");
			if (code.equals("1") || code == "1") {
				JSONObject data = jsondata.optJSONObject("data");
				String qrcode = data.optString("qrCode");
				String attendee = data.optString("attendee");
				String mail = data.optString("mail");
				
				attendinfo.setQrCode(qrcode);
				// The attendee is stored as "name, mail", built from the reply rather than from
				// the intent extras shown earlier.
				attendinfo.setAttendee(attendee+", "+mail);
				initQrCode();
			} else {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void initQrCode() {
		// A null QR value shows connectionError, an empty one shows the placeholder mipmap, and
		// anything else is passed to the image loader as an image URI.
		if(attendinfo.getQrCode()!=null){
		if(attendinfo.getQrCode().equals("")){
			
			qrCode.setImageResource(R.mipmap.ic_qr_code_nor);
		}else{
		// The image is cached in memory and on disk and decoded as RGB_565, which uses two bytes
		// per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(attendinfo.getQrCode(),qrCode, options);
		}
		}else{
			Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
	}
}
