package com.calnenor.cis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.calnenor.cis.activity.FirstpopActivity;
import com.calnenor.cis.base.BaseActivity;
import com.calnenor.cis.fragment.ConferenceFragment;
import com.calnenor.cis.fragment.HomeFragment;
import com.calnenor.cis.fragment.ProfileFragment;
import com.calnenor.cis.fragment.ScheduleFragment;

/**
 * The launcher: four tabs (home, conferences, my schedule, profile) above a bottom bar. The
 * fragments cast their host to this class for showProgress/dismissProgress. Standard launch mode,
 * so the language screens' CLEAR_TOP restart builds a fresh instance in the new locale.
 */
public class MainActivity extends BaseActivity {

	/** Request code of the first-run consent dialog, which answers 1001 (accepted) or 1002 (refused). */
	private static final int FIRST_POP_REQUEST = 1000;

	/**
	 * The position in this array is the tab index used by showTab: 0 home, 1 conferences, 2
	 * schedule, 3 profile.
	 */
	int[] tabIds = { R.id.main_tab_home, R.id.main_tab_conference, R.id.main_tab_schedule, R.id.main_tab_profile };
	Button[] tabs = new Button[tabIds.length];
	/**
	 * -1 until a tab is marked, so every tap counts as a change until then.
	 */
	int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int i = 0; i < tabIds.length; i++) {
			tabs[i] = (Button) findViewById(tabIds[i]);
			// The index travels in the tag and is read back, boxed as Integer, in TabListener.
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(new TabListener());
		}
		if (savedInstanceState == null) {
			showTab(0);
			// The consent dialog sits on top until it answers; a recreated screen has it already.
			SharedPreferences preferences = getSharedPreferences("guidewelcome", MODE_PRIVATE);
			if (preferences.getBoolean("isFirstIn", true)) {
				startActivityForResult(new Intent(this, FirstpopActivity.class), FIRST_POP_REQUEST);
			}
		} else {
			// The fragment manager restores the shown fragment itself; only the bar is redrawn.
			markTab(savedInstanceState.getInt("currentTab", 0));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the bar state is saved; the fragment itself is restored by the fragment manager.
		outState.putInt("currentTab", currentTab);
	}

	/**
	 * 1001: accepted, FirstpopActivity has stored isFirstIn=false. 1002: refused twice, the app
	 * closes. Any other answer leaves the flag set, so the next start asks again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the answer must match, so other results never close the
		// launcher.
		if (requestCode == FIRST_POP_REQUEST && resultCode == 1002) {
			finish();
		}
	}

	/**
	 * Replaces the shown fragment with a new one, so the tab runs its own loading again (the
	 * profile and schedule tabs reload in onResume).
	 */
	private void showTab(int index) {
		Fragment fragment;
		switch (index) {
		case 1:
			fragment = new ConferenceFragment();
			break;
		case 2:
			fragment = new ScheduleFragment();
			break;
		case 3:
			fragment = new ProfileFragment();
			break;
		default:
			fragment = new HomeFragment();
			break;
		}
		// replace removes the previous fragment, so only one tab fragment is ever attached to
		// main_content.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
		markTab(index);
	}

	private void markTab(int index) {
		currentTab = index;
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab is blue and the others grey; markTab keeps currentTab and the
			// colours in step.
			tabs[i].setTextColor(i == index ? Color.rgb(0x1E, 0x6F, 0xB8) : Color.rgb(0x66, 0x66, 0x66));
		}
	}

	private class TabListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			// A tap on the tab already shown does nothing.
			if (index != currentTab) {
				showTab(index);
			}
		}
	}
}
