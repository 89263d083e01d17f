/*
 * Shows the signed-in user's invoice details as read-only text. On creation it binds the views and
 * starts a background thread, which reads the stored uid and fetches invoice JSON from
 * ProfileService. The thread posts the reply to a Handler on the main thread. The handler parses
 * the reply into the shared User field, then fills the four text views from it; the back button
 * only closes the screen.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.User;
import com.calnenor.cis.service.ProfileService;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileinvoiceActivity extends Activity {
	TextView taxNum_txt, title_txt, addressAndTel_txt, bank_txt;
	RelativeLayout leftbtn;
	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages are
	 * handled on the main looper, where views may be touched.
	 */
	LoadHandler handler = new LoadHandler();
	/**
	 * Holds the last parsed invoice; prasePersons fills it before initInvoiceInfo reads it.
	 */
	User user = new User();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profileinvoice);
		init();
		// init must run first, because leftbtn is null until findViewById assigns it.
		leftbtn.setOnClickListener(new TitleListener());
	}

	public void init() {
		leftbtn = (RelativeLayout) findViewById(R.id.profileInvoice_leftbtn);
		title_txt = (TextView) findViewById(R.id.profileInvoice_title_txt);
		taxNum_txt = (TextView) findViewById(R.id.profileInvoice_taxnum_txt);
		addressAndTel_txt = (TextView) findViewById(R.id.profileInvoice_addressAndTel_txt);
		bank_txt = (TextView) findViewById(R.id.profileInvoice_Bank_txt);
		// The network call stays off the main thread; the views are already bound, so the handler
		// can fill them when the reply arrives.
		new Thread(new InvoiceThread()).start();
	}

	private class TitleListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	public class InvoiceThread extends Thread {

		@Override
		public void run() {
			super.run();
			// An empty string is passed on when no uid has been stored.
			String uid=getuidshared();
			String jsondata = ProfileService.getUserInvoiceDataById(uid);
			Message msg = new Message();
			// what 0 is the only code LoadHandler acts on; other values are dropped.
			msg.what = 0;
			msg.obj = jsondata;
			handler.sendMessage(msg);
		}

	}

	private String getuidshared() {
		SharedPreferences sp = this.getSharedPreferences("person",
				Context.MODE_PRIVATE);
		return sp.getString("uid", "");
	}

	public class LoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Runs on the main thread, so parsing may update views directly.
				prasePersons((String) msg.obj);
				break;
			}
		}

	}

	/**
	 * Expects an object with a "data" object; a reply without one, or one that is not JSON, leaves
	 * the fields blank and shows connectionError.
	 */
	public void prasePersons(String jsondata) {

		try {
			JSONObject json = new JSONObject(jsondata);
			JSONObject data = json.getJSONObject("data");
			// optString returns "" for a missing key, so absent fields turn into empty text rather
			// than exceptions.
			String id = data.optString("id");
			String userName = data.optString("userName");
			String invoiceTitle = data.optString("invoiceTitle");
			String taxNum = data.optString("taxNum");
			String addressAndTel = data.optString("addressAndTel");
			String bank = data.optString("bank");
			String bankAccount = data.optString("bankAccount");

			user.setUsername(userName);
			user.setId(id);
			user.setInvoicetitle(invoiceTitle);
			user.setTaxnum(taxNum);
			user.setAddressandtel(addressAndTel);
			user.setBank(bank);
			user.setBankaccount(bankAccount);
			initInvoiceInfo();
		} catch (JSONException e) {
			Toast.makeText(ProfileinvoiceActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	private void initInvoiceInfo() {
		// Null and empty values both end up as blank text.
		if (user.getInvoicetitle() != null
				&& !user.getInvoicetitle().equals("")) {
			title_txt.setText(user.getInvoicetitle());
		} else {
			title_txt.setText("");
		}
		if (user.getTaxnum() != null && !user.getTaxnum().equals("")) {
			taxNum_txt.setText(user.getTaxnum());
		} else {
			taxNum_txt.setText("");
		}
		if (user.getAddressandtel() != null
				&& !user.getAddressandtel().equals("")) {
			addressAndTel_txt.setText(user.getAddressandtel());
		} else {
			addressAndTel_txt.setText("");
		}
		// The account is joined with ", " only when it is non-empty: bank "ABC" with account "123"
		// shows "ABC, 123", an empty bank with "123" shows ", 123", and an empty account leaves
		// just "ABC".
		String bank="";
		String bankaccount="";
		if (user.getBank() != null
				&& !user.getBank().equals("")) {
			bank = user.getBank();
		} 
		if (user.getBankaccount() != null
				&& !user.getBankaccount().equals("")) {
			bankaccount =", "+ user.getBankaccount();
		} 
		bank_txt.setText(bank+bankaccount);
		
	}
}
