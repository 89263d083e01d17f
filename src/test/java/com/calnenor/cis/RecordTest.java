/*
 * Robolectric tests for the attendance record of a contribution and for the list of conferences a
 * user manages. Report lists come from ScheduleTest.openSession, and the record button of the
 * first row is checked for each user. RecordActivity is started directly with a contributeId; it
 * loads the authors and any stored record, confirms calls, and submits a new record to the
 * backend. The manage list is reached from the Profile tab.
 */
package com.calnenor.cis;

import static com.calnenor.cis.ScheduleTest.openSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import backend.Backend;

import com.calnenor.cis.activity.ConferenceTopicActivity;
import com.calnenor.cis.activity.ManageListActivity;
import com.calnenor.cis.activity.RecordActivity;
import com.calnenor.cis.activity.ReportlistActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The attendance record of a contribution, and the conferences a user manages. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends AppTestBase {

	/** The record button of the first report row. */
	static View record(ReportlistActivity reports) {
		// Reads the first row of the session's list; every test here looks at row 0 only.
		return row((ListView) reports.findViewById(R.id.scheduleDetail_list), 0).findViewById(R.id.record);
	}

	static RecordActivity recordOf(String contributeId) {
		// Only contributeId is passed; the screen loads authors and any stored record itself.
		return start(RecordActivity.class, new Intent().putExtra("contributeId", contributeId));
	}

	@Test
	public void recordButtonOnlyForAnSsaUserOrAManagerOfTheConference() throws Exception {
		// Logged out, the record button stays hidden.
		assertEquals(View.GONE, record(openSession("2", 0).get()).getVisibility());
		login("zhangsan", "123456");
		// The first user sees the button on conference 1, where the next user does not.
		assertEquals(View.VISIBLE, record(openSession("1", 1).get()).getVisibility());
		// lisi is no SSA and manages conference 2 only.
		login("lisi", "123456");
		assertEquals(View.GONE, record(openSession("1", 1).get()).getVisibility());
		ReportlistActivity reports = openSession("2", 0).get();
		View record = record(reports);
		assertEquals(View.VISIBLE, record.getVisibility());
		// The button passes the contribution's id, here "2001", to RecordActivity.
		record.performClick();
		Intent toRecord = nextStarted(reports);
		assertEquals(RecordActivity.class.getName(), toRecord.getComponent().getClassName());
		assertEquals("2001", toRecord.getStringExtra("contributeId"));
	}

	@Test
	public void recordShowsTheAuthorsAndTheStoredRecordAndCallsAfterConfirming() throws Exception {
		RecordActivity screen = recordOf("2001");
		// The rows helper waits for two author rows before they are read.
		ListView authors = rows(screen, R.id.author_connection_list, 2);
		View first = row(authors, 0);
		// An author's roles follow the name in parentheses, joined by a comma with no space.
		assertEquals("Chen Jing (" + text(R.string.presenter) + "," + text(R.string.contactAuthor) + ")",
				textOf(first, R.id.author_connection_name));
		assertEquals("13811110005", textOf(first, R.id.author_connection_phone));
		assertEquals("chenjing@example.com", textOf(first, R.id.author_connection_mail));
		assertEquals("Liu Yang", textOf(row(authors, 1), R.id.author_connection_name));
		// The stored record arrives separately from the authors, so its first field is awaited.
		waitUntil("the stored record", () -> !textOf(screen, R.id.record_info_tv).isEmpty());
		assertEquals("本人报告", textOf(screen, R.id.record_info_tv));
		assertEquals("On time; slides shared with the chair.", textOf(screen, R.id.description_tv));
		assertEquals("About 40 listeners, five questions.", textOf(screen, R.id.venueRecord_tv));

		first.findViewById(R.id.call_tv).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog shows the number to call as its message.
		assertEquals("13811110005", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's handler runs through the main looper, which is drained before the
		// call Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = nextStarted(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes out as ACTION_CALL with a tel: data URI.
		assertEquals("tel:13811110005", call.getDataString());
	}

	@Test
	public void submitNeedsASituationAndStoresTheRecord() throws Exception {
		// Contribution 1002 has no stored record, so the form starts empty.
		RecordActivity screen = recordOf("1002");
		ListView authors = rows(screen, R.id.author_connection_list, 2);
		// John Smith left no phone number: nothing to call.
		assertEquals(View.GONE, row(authors, 1).findViewById(R.id.call_tv).getVisibility());

		screen.findViewById(R.id.record_rightbtn).performClick();
		// Submitting without a situation shows the required toast and sends nothing.
		assertTrue(ShadowToast.showedToast(text(R.string.Recordrequired)));
		screen.findViewById(R.id.record_info_tv).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_situation_choose).getVisibility());
		ListView situations = (ListView) screen.findViewById(R.id.lv_situation_choose);
		// The situation picker offers four choices; row 1 is the other-presenter situation.
		assertEquals(4, situations.getAdapter().getCount());
		tapRow(situations, 1);
		assertEquals(View.GONE, screen.findViewById(R.id.layout_situation_choose).getVisibility());
		assertEquals(text(R.string.otherPresenter), textOf(screen, R.id.record_info_tv));
		fill(screen, R.id.description_tv, "Read by John Smith.");
		fill(screen, R.id.venueRecord_tv, "Twelve listeners.");
		screen.findViewById(R.id.record_rightbtn).performClick();
		waitForToast(text(R.string.msg_record_submitted));
		// A successful submit closes the screen after the toast.
		assertTrue(screen.isFinishing());
		JsonObject stored = backend.find("attendanceRecords", "contributeId", "1002");
		// The chosen situation is stored as its label text, and the venue field goes into summary.
		assertEquals(text(R.string.otherPresenter), Backend.str(stored, "attendance"));
		assertEquals("Read by John Smith.", Backend.str(stored, "description"));
		assertEquals("Twelve listeners.", Backend.str(stored, "summary"));
	}

	@Test
	public void manageListsTheManagedConferencesAndARowOpensItsTopics() throws Exception {
		login("lisi", "123456");
		// The activity is built directly because the profileTab helper of the other test class is
		// private.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_profile).performClick();
		waitUntil("the profile tab", () -> main.findViewById(R.id.profile_manage_layout) != null);
		// tap returns the Intent the row started, which is then launched for real.
		ManageListActivity manage = start(ManageListActivity.class, tap(main, R.id.profile_manage_layout));
		ListView list = rows(manage, R.id.manage_list, 1);
		assertEquals(1, list.getAdapter().getCount());
		View conference = row(list, 0);
		assertEquals("The 8th National Conference on Computational Linguistics (NCCL-8)",
				textOf(conference, R.id.manage_item_tv));
		conference.findViewById(R.id.manage_item_btn).performClick();
		Intent topics = nextStarted(manage);
		assertEquals(ConferenceTopicActivity.class.getName(), topics.getComponent().getClassName());
		// The row's button opens the topics of that conference, id "2".
		assertEquals("2", topics.getStringExtra("conferenceId"));

		login("zhangsan", "123456");
		start(ManageListActivity.class, null);
		// With no managed conference, the screen answers with the noAttandenceInfo toast.
		waitForToast(text(R.string.noAttandenceInfo));
	}
}
