package com.calnenor.cis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnenor.cis.R;

/**
 * Shows a document page (user agreement, privacy policy) under its title. Extras, in a Bundle:
 * "title" (the heading) and "url" (the page). The title-bar button and back close it.
 */
public class AgreementActivity extends Activity {

	RelativeLayout leftbtn;
	TextView center;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		init();
		// The title-bar button does the same as back.
		leftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		leftbtn = (RelativeLayout) findViewById(R.id.agreement_leftbtn);
		center = (TextView) findViewById(R.id.agreement_center);
		webView = (WebView) findViewById(R.id.agreement_webview);
		Bundle extras = getIntent().getExtras();
		String title = null;
		String url = null;
		if (extras != null) {
			title = extras.getString("title");
			url = extras.getString("url");
		}
		// A missing title extra leaves the heading empty.
		center.setText(title);
		// Links open inside the page, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		// Without a url the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so its resources are freed when the
		// screen goes.
		webView.destroy();
		super.onDestroy();
	}
}
