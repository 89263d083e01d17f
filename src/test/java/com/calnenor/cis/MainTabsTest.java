/*
 * Checks the main screen's home and conference tabs, whose list sits in the fragment at
 * main_content. It also checks the two language screens, reached from the home button and from the
 * profile tab's settings. Each language screen must restart the main screen with
 * FLAG_ACTIVITY_CLEAR_TOP, and the restarted screen must show conference names in the chosen
 * language. list() polls until the shown tab has the expected number of rows before any row is
 * read.
 */
package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calnenor.cis.activity.ConferencedetailActivity;
import com.calnenor.cis.activity.LanguageActivity;
import com.calnenor.cis.activity.SettingActivity;
import com.calnenor.cis.activity.SettingLanguageActivity;
import com.calnenor.cis.bean.Conference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home and conference tabs, their rows and the two ways to switch the language. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTestBase {

	@Test
	public void homeTabListsTheCurrentConferencesOpensOneAndLogsTheVisit() throws Exception {
		// Logging in first lets the visit be logged under that user, which the final wait checks.
		login("zhangsan", "123456");
		MainActivity main = start(MainActivity.class, null);
		ListView list = list(main, 2);
		assertEquals("The 10th International Conference on Information Science (ICIS-10)", row(list, 0, R.id.main_conference));
		assertEquals(dates("1"), row(list, 0, R.id.main_date));
		assertEquals("Beijing", row(list, 0, R.id.main_location));
		assertEquals("The 8th National Conference on Computational Linguistics (NCCL-8)", row(list, 1, R.id.main_conference));

		// A null view is passed because only the position selects the conference: position 1 is
		// the second row, id 2.
		list.performItemClick(null, 1, 1);
		Intent next = nextStarted(main);
		assertEquals(ConferencedetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", ((Conference) next.getSerializableExtra("conference")).getId());
		// The visit log is written asynchronously, so the test waits for it rather than asserting
		// at once.
		waitUntil("the visit log", () -> logs("Home", "zhangsan") > 0);
	}

	@Test
	@Config(qualifiers = "zh")
	public void conferenceTabOnAChineseDeviceListsEveryConferenceInChinese() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_tab_conference).performClick();
		// The conference tab is expected to list three conferences, where the home tab lists two.
		ListView list = list(main, 3);
		assertEquals("第五届亚太数据工程研讨会 (APDE-5)", row(list, 2, R.id.main_conference));
		assertEquals(dates("3"), row(list, 2, R.id.main_date));
		assertEquals("杭州", row(list, 2, R.id.main_location));

		list.performItemClick(null, 2, 2);
		assertEquals("3", ((Conference) nextStarted(main).getSerializableExtra("conference")).getId());
	}

	@Test
	public void languageButtonOnHomeRestartsInChinese() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		assertEquals("The 10th International Conference on Information Science (ICIS-10)", row(list(main, 2), 0, R.id.main_conference));
		Intent next = tap(main, R.id.main_language_setting);
		assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());

		LanguageActivity language = start(LanguageActivity.class, next);
		language.findViewById(R.id.main_chinese).performClick();
		language.findViewById(R.id.main_language_submit).performClick();
		// The restart intent is started here to see the main screen as it comes back after the
		// language change.
		MainActivity restarted = start(MainActivity.class, restart(language));
		assertEquals("第十届国际信息科学大会 (ICIS-10)", row(list(restarted, 2), 0, R.id.main_conference));
		assertEquals("北京", row(list(restarted, 2), 0, R.id.main_location));
	}

	@Test
	@Config(qualifiers = "zh")
	public void languageRowInSettingsRestartsInEnglish() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_tab_profile).performClick();
		// The profile tab's view exists only after its fragment is attached, so the settings row
		// is tapped once it can be found.
		waitUntil("the profile tab", () -> main.findViewById(R.id.profile_setting_layout) != null);
		SettingActivity setting = start(SettingActivity.class, tap(main, R.id.profile_setting_layout));
		Intent next = tap(setting, R.id.setting_language);
		assertEquals(SettingLanguageActivity.class.getName(), next.getComponent().getClassName());

		SettingLanguageActivity language = start(SettingLanguageActivity.class, next);
		language.findViewById(R.id.main_english).performClick();
		language.findViewById(R.id.main_language_submit).performClick();
		MainActivity restarted = start(MainActivity.class, restart(language));
		restarted.findViewById(R.id.main_tab_conference).performClick();
		assertEquals("The 5th Asia-Pacific Workshop on Data Engineering (APDE-5)", row(list(restarted, 3), 2, R.id.main_conference));
	}

	/** The main screen a language screen restarts, on top of the old one cleared away. */
	private static Intent restart(android.app.Activity language) {
		Intent next = nextStarted(language);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Masking with the flag lets the check pass whatever other flags the intent also carries.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		return next;
	}

	/** The shown tab's conference list, once it holds that many rows. */
	private static ListView list(MainActivity main, int rows) throws InterruptedException {
		waitUntil("the conference list", () -> {
			// The fragment is looked up on each poll because switching tabs replaces it, and its
			// view is null until created.
			View tab = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
			ListView list = tab == null ? null : (ListView) tab.findViewById(R.id.main_list);
			return list != null && list.getAdapter().getCount() == rows;
		});
		// The list is fetched again after the wait because the polling lambda can only return a
		// boolean.
		return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(R.id.main_list);
	}

	private static String row(ListView list, int position, int viewId) {
		return textOf(row(list, position), viewId);
	}

	/** The conference's start and end day as the stand-in holds them, as a row shows them. */
	private String dates(String conferenceId) {
		JsonObject conference = backend.find("conferences", "id", conferenceId);
		// Joining start and end with " ~ " reproduces the text a row shows, for example start ~
		// end.
		return conference.get("conferenceStartDate").getAsString() + " ~ " + conference.get("conferenceEndDate").getAsString();
	}
}
