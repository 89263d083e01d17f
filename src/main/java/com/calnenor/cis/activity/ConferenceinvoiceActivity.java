/*
 * Loads the invoice details for one attendance id and shows them in read-only text fields.
 * onCreate reads the id from the intent, and init binds the views and starts a worker thread that
 * calls the service. The worker posts the raw reply to a Handler, which parses it on the main
 * thread into a User and then copies that into the views.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.User;
import com.calnenor.cis.service.ConferenceService;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceinvoiceActivity extends Activity {

	RelativeLayout leftbtn;
	TextView title_txt;
	TextView taxNum_txt;
	TextView addressAndTel_txt;
	TextView bank_txt;
	/**
	 * Replaced in onCreate by the intent's "attendenceId" extra, which is null if the extra is
	 * absent.
	 */
	String attendenceId ="";
	/**
	 * Created on the main thread during construction, so handleMessage may update the text views
	 * directly.
	 */
	LoadHandler handler = new LoadHandler();
	User user=new User();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profileinvoice);
		// Read before init because init starts the thread that sends this id.
		attendenceId=getIntent().getStringExtra("attendenceId");
		init();
		leftbtn.setOnClickListener(new TitleListener());
	}

	public void init(){
		leftbtn=(RelativeLayout)findViewById(R.id.profileInvoice_leftbtn);
		title_txt=(TextView)findViewById(R.id.profileInvoice_title_txt);
		taxNum_txt=(TextView)findViewById(R.id.profileInvoice_taxnum_txt);
		addressAndTel_txt=(TextView)findViewById(R.id.profileInvoice_addressAndTel_txt);
		bank_txt=(TextView)findViewById(R.id.profileInvoice_Bank_txt);
		
		Thread invoiceThread=new Thread(new InvoiceThread());
		invoiceThread.start();
	}
	public class InvoiceThread extends Thread {
		@Override
		public void run() {
			super.run();
			String resultString = ConferenceService.getUserInvoiceByAttendId(attendenceId);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = resultString;
			handler.sendMessage(msg);
		}
	}
	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String resultString = (String) msg.obj;
				prasePersons(resultString);
			}
		}
	}
	public void prasePersons(String resultString) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(resultString);
			// A reply without a "data" object throws the caught JSONException, leaving the fields blank.
			JSONObject infoObject = jsonObject.getJSONObject("data");
			String invoiceTitle = infoObject.optString("invoiceTitle");
			String taxNum= infoObject.optString("taxNum");
			String addressAndTel = infoObject.optString("addressAndTel");
			String bank= infoObject.optString("bank");
			String bankAccount = infoObject.optString("bankAccount");
			user.setInvoicetitle(invoiceTitle);
			user.setTaxnum(taxNum);
			user.setAddressandtel(addressAndTel);
			user.setBank(bank);
			user.setBankaccount(bankAccount);
			initInvoiceInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 给发票信息赋值
	 */
	private void initInvoiceInfo() {
		// optString renders a JSON null as the text "null", so that text is treated like a missing
		// value and shown as blank.
		if (user.getInvoicetitle() != null
				&& !user.getInvoicetitle().equals("null")) {
			title_txt.setText(user.getInvoicetitle());
		} else {
			title_txt.setText("");
		}
		if (user.getTaxnum() != null
				&& !user.getTaxnum().equals("null")) {
			taxNum_txt.setText(user.getTaxnum());
		} else {
			taxNum_txt.setText("");
		}
		if (user.getAddressandtel() != null
				&& !user.getAddressandtel().equals("null")) {
			addressAndTel_txt.setText(user.getAddressandtel());
		} else {
			addressAndTel_txt.setText("");
		}
		if (user.getBank() != null
				&& !user.getBank().equals("null")) {
			bank_txt.setText(user.getBank());
		} else {
			bank_txt.setText("");
		}
		// The account follows the bank as "bank, account", as on the account's invoice page.
		if (user.getBankaccount() != null
				&& !user.getBankaccount().equals("null") && !user.getBankaccount().equals("")) {
			// Appends after the bank's setText above, so the bank name is set first; the empty
			// check keeps a bare ", " from appearing.
			bank_txt.append(", " + user.getBankaccount());
		}
	}
	private class TitleListener implements View.OnClickListener{
		public void onClick(View v) {
			finish();
		}	
	}
}
