/*
 * Lists the presenters of one conference, sorted for an alphabetical sidebar, and opens
 * PresenterDetailActivity for the presenter tapped. A background thread fetches the list by the
 * conferenceId extra and posts the JSON to LoadHandler. On the main thread the handler parses it
 * into presenterList, binds a PresenterAdapter and hides the progress indicator. Each presenter
 * gets a sort key (nid) built as pinyin from its name. Touching a letter on the sidebar jumps to
 * that letter's first row.
 */
package com.calnenor.cis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.adapter.PresenterAdapter;
import com.calnenor.cis.base.BaseActivity;
import com.calnenor.cis.bean.Presenter;
import com.calnenor.cis.service.ConferenceService;
import com.calnenor.cis.utils.PinyinComparator;
import com.calnenor.cis.utils.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenterlistActivity extends BaseActivity {
	private RelativeLayout btnBack;
	private ArrayList<Presenter> presenterList = new ArrayList<Presenter>();
	private String presentId = "-1";
	private ListView presentListView;
	private PresenterAdapter presenterAdapter;
	LoadHandler handler = new LoadHandler();
	private PinyinComparatorUtil pinyinComparator;
	private SideBar sideBar;
	private TextView tvDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_presenterlist);
		init();
	}

	public void init() {
		this.pinyinComparator = new PinyinComparatorUtil();
		this.btnBack = (RelativeLayout) this.findViewById(R.id.presenterlist_leftbtn);
		this.presentListView = (ListView) this.findViewById(R.id.presenterlist_list);
		this.tvDialog = (TextView) this.findViewById(R.id.tvDialog);
		this.sideBar = (SideBar) this.findViewById(R.id.sidrbar);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				PresenterlistActivity.this.finish();
			}
		});
		// The list is fetched only while it is empty; the progress indicator stays until the
		// handler's case 0 dismisses it.
		if (presenterList == null || presenterList.size() == 0) {
			showProgress();
			new Thread(new PresenterListThreat()).start();
		}
		// The sidebar is given tvDialog, the view used to show the touched letter.
		sideBar.setTextView(tvDialog);

		sideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);

		presentListView.setOnItemClickListener(itemClickListener);

	}

	public class PresenterListThreat extends Thread {
		public void run() {
			super.run();
			Intent intentFromConference = PresenterlistActivity.this.getIntent();
			String confeId = intentFromConference.getStringExtra("conferenceId");
			String result = ConferenceService.getPresenterList(confeId);

			Message mg = PresenterlistActivity.this.handler.obtainMessage();
			mg.obj = result;
			mg.what = 0;
			PresenterlistActivity.this.handler.sendMessage(mg);
		}
	}

	public class LoadHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				PresenterlistActivity.this.prase((String) msg.obj);
				PresenterlistActivity.this.presenterAdapter = new PresenterAdapter(PresenterlistActivity.this, presenterList);
				presentListView.setAdapter(PresenterlistActivity.this.presenterAdapter);
				dismissProgress();
				break;
			}
		}
	}

	/**
	 * Parses the presenter list. The presenter's mail becomes its id, which the detail screen uses
	 * in its queries. A non-"1" code or an empty array shows the noData toast, and a JSON error
	 * shows connectionError. A successful load is sorted with PinyinComparator before the handler
	 * binds it.
	 */
	public void prase(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			jsonObject.getString("msg");
			if (code.equals("1") || code == "1") {
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject data = jsonArray.optJSONObject(i);
						String id = data.optString("mail");
						String name = data.optString("name");
						String fullName = data.optString("fullName");
						String affiliation = data.optString("affiliation");
						String familyName = data.optString("familyName");
						Presenter presenter = new Presenter();
						presenter.setId(id);
						presenter.setName(name);
						// sort key: pinyin of the full name in Chinese, family name otherwise
						if (this.isZh()) {
							presenter.setNid(this.getPinYin(fullName));
						} else {
							presenter.setNid(this.getPinYin(familyName));
						}
						presenter.setAffiliation(affiliation);
						presenter.setFullName(fullName);
						presenter.setFamilyName(familyName);
						presenterList.add(presenter);
					}
					PinyinComparator compar = new PinyinComparator();
					Collections.sort(presenterList,compar);
				} else {
					Toast.makeText(this, R.string.noData, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, R.string.noData, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.connectionError, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds an uppercase sort key one character at a time. A CJK ideograph in the range 4E00–9FA5
	 * becomes its first pinyin reading, without tone and with ü written as v, followed by a space.
	 * Any other character is simply uppercased, so "ab c" gives "AB C". An empty or blank name
	 * gives an empty key.
	 */
	private String getPinYin(String inputString) {
		StringBuffer sb = new StringBuffer("");
		char[] input = inputString.trim().toCharArray();

		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		try {
			for (int i = 0; i < input.length; i++) {
				if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {

					sb.append(PinyinHelper.toHanyuPinyinStringArray(input[i], format)[0]);
					sb.append(" ");

				} else {
					sb.append(Character.toString(input[i]).toUpperCase());
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Orders keys that start with A–Z before all others, and compares two letter-started keys as
	 * whole strings. When p1 does not start with a letter it returns 1, even if p2 does not
	 * either. An empty nid throws.
	 */
	private int sort(Presenter p1, Presenter p2) {
		int index = -1;
		char c1 = p1.getNid().toUpperCase().charAt(0);
		char c2 = p2.getNid().toUpperCase().charAt(0);
		if (c1 >= 'A' && c1 <= 'Z') {
			if (c2 >= 'A' && c2 <= 'Z') {
				index = p1.getNid().compareTo(p2.getNid());
			} else {
				index = -1;
			}
		} else {
			index = 1;
		}
		return index;
	}

	private class PinyinComparatorUtil implements Comparator<Presenter> {

		@Override  
		public int compare(Presenter lhs, Presenter rhs) {
			// Compares only the first character of each key, so keys that share a first letter
			// compare as equal.
			char lhsFirstLetter = lhs.getNid().charAt(0);
			char rhsFirstLetter = rhs.getNid().charAt(0);
			// "@" on the left or "#" on the right sorts the left item later; the reverse pair
			// below sorts it earlier. The left-side checks are made first, so they win when both
			// apply.
			if(String.valueOf(lhsFirstLetter).equals("@") || String.valueOf(rhsFirstLetter).equals("#")){
				return 1;
			} else if(String.valueOf(lhsFirstLetter).equals("#") || String.valueOf(rhsFirstLetter).equals("@")){
				return -1;
			} else{
				return String.valueOf(lhsFirstLetter).compareTo(String.valueOf(rhsFirstLetter));
			}
		}

	}

	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = getIntent();
			String conferenceId = intent.getStringExtra("conferenceId");
			Intent intentToDetail = new Intent(getApplicationContext(), PresenterDetailActivity.class);
			// The chosen Presenter travels under the "presenterList" key, which
			// PresenterDetailActivity reads back with getSerializableExtra.
			intentToDetail.putExtra("presenterList", presenterList.get(position));
			intentToDetail.putExtra("conferenceId", conferenceId);
			startActivity(intentToDetail);
		}
	};

	private SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Maps the touched letter to the first row of its section; -1 means no row starts with
			// that letter, and the list is left where it is.
			int position = presenterAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				presentListView.setSelection(position);
			}
		}
	};

}
