/*
 * Robolectric tests of the registration list reached from the Profile tab and of the edit screen
 * for one registration with its per-field editors, run against the test backend, whose fixture
 * records they change before starting screens. Each test starts a screen and waits for its
 * asynchronous loads by polling view state. It then drives taps, checkbox or spinner changes and
 * the editor's save button. Finally it checks both the backend record and the text the edit screen
 * shows after it resumes. The private helpers open the edit screen fully loaded, start the editor
 * a row launches, return to the edit screen, wait for list rows and tap rows by name.
 */
package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import backend.Backend;

import com.calnenor.cis.activity.AttendinfoActivity;
import com.calnenor.cis.activity.AttendinfoCityEditActivity;
import com.calnenor.cis.activity.AttendinfoCountryEditActivity;
import com.calnenor.cis.activity.AttendinfoEditActivity;
import com.calnenor.cis.activity.AttendinfoEventEditActivity;
import com.calnenor.cis.activity.AttendinfoFavouriteTopicEditActivity;
import com.calnenor.cis.activity.AttendinfoOtherFeeEditActivity;
import com.calnenor.cis.activity.AttendinfoSpinnerEditActivity;
import com.calnenor.cis.activity.AttendinfoStateEditActivity;
import com.calnenor.cis.activity.AttendinfoTxtEditActivity;
import com.calnenor.cis.activity.ConferencedetailActivity;
import com.calnenor.cis.activity.VisainfoActivity;
import com.calnenor.cis.bean.Conference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My registrations (Profile tab → attendance row) and editing one registration with its editors. */
@RunWith(RobolectricTestRunner.class)
public class MyRegistrationsTest extends AppTestBase {

	@Test
	public void myRegistrationsListOneRowEachAndARowOpensItsConference() throws Exception {
		// The list is reached here through MainActivity's Profile tab, so the account logs in
		// first; later tests only store the uid and start the list directly.
		login("zhangsan", "123456");
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_tab_profile).performClick();
		// The profile tab's content is polled for rather than assumed present right after the
		// click, since tapping a row that does not exist yet would fail.
		waitUntil("profile tab", () -> main.findViewById(R.id.profile_attend_layout) != null);
		Intent next = tap(main, R.id.profile_attend_layout);
		assertEquals(AttendinfoActivity.class.getName(), next.getComponent().getClassName());

		AttendinfoActivity screen = start(AttendinfoActivity.class, next);
		// Three rows are expected for this account; row 2 is registration 103, whose conference id
		// 1 is what both the item click and the visa button pass on.
		ListView list = list(screen, R.id.attendinfo_list, 3);
		View row = row(list, 2);
		assertEquals("103", textOf(row, R.id.conferencelist_id));
		assertEquals("John Smith", textOf(row, R.id.conferencelist_people));
		assertTrue(textOf(row, R.id.conferencelist_name).startsWith("The 10th International Conference"));

		// The row's position is passed as both position and id; the started intent carries the
		// whole conference as a serializable extra, whose id is then checked.
		list.performItemClick(row, 2, 2);
		next = nextStarted(screen);
		assertEquals(ConferencedetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", ((Conference) next.getSerializableExtra("conference")).getId());

		// The row buttons open the visa letter and the editor for that registration.
		row.findViewById(R.id.visa_btn).performClick();
		next = nextStarted(screen);
		assertEquals(VisainfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("103", next.getStringExtra("attendId"));
		assertEquals("1", next.getStringExtra("conferenceId"));
		row.findViewById(R.id.modify_btn).performClick();
		next = nextStarted(screen);
		assertEquals(AttendinfoEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("103", next.getStringExtra("attendId"));
	}

	@Test
	public void visaShowsOnlyWhileOpenAndModifyHidesAfterTheEnd() throws Exception {
		// Setup per row: 101 and 102 lose their visa objects, 103 gets a visa status, and
		// conference 2, the one 102 belongs to, is moved past its end.
		registration("101").add("visa", null);
		registration("102").add("visa", null);
		registration("103").addProperty("visaStatus", "已关闭");
		// The end date is derived from today minus one day in ISO form, so the registration counts
		// as closed on any run date.
		backend.find("conferences", "id", "2").addProperty("conferenceEndDate", java.time.LocalDate.now().minusDays(1).toString());
		// Storing uid 1 lets the list load for that account when started directly with no intent.
		prefs("person").edit().putString("uid", "1").commit();
		AttendinfoActivity screen = start(AttendinfoActivity.class, null);
		ListView list = list(screen, R.id.attendinfo_list, 3);
		// 101: no visa yet, registration open. 102: registration closed. 103: visa not open for it.
		int[] visa = { View.VISIBLE, View.GONE, View.GONE };
		// Rows come in the order 101, 102, 103; modify hides only on 102, whose conference has
		// ended, while visa hides on both 102 and 103.
		int[] modify = { View.VISIBLE, View.GONE, View.VISIBLE };
		for (int i = 0; i < 3; i++) {
			View row = row(list, i);
			assertEquals("visa of row " + i, visa[i], row.findViewById(R.id.visa_btn).getVisibility());
			assertEquals("modify of row " + i, modify[i], row.findViewById(R.id.modify_btn).getVisibility());
		}
	}

	@Test
	public void aConferenceWithoutAnEndDateIsListedAndStaysEditable() throws Exception {
		// The end date is blanked rather than removed; row 1, conference 2's row as in the
		// previous test, must keep its modify button, so an empty date is not read as past.
		backend.find("conferences", "id", "2").addProperty("conferenceEndDate", "");
		prefs("person").edit().putString("uid", "1").commit();
		ListView list = list(start(AttendinfoActivity.class, null), R.id.attendinfo_list, 3);
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.modify_btn).getVisibility());
	}

	@Test
	public void editShowsEveryFieldOfTheFormWithItsRequiredMark() throws Exception {
		// Registration 101 of conference 1 uses a form that covers every row checked below, so
		// each must be visible.
		AttendinfoEditActivity edit = edit("101", "1").get();
		String[] rows = { "familyname", "firstname", "gender", "fullname", "title", "education", "job", "affiliation",
				"department", "country", "state", "city", "address", "zipcode", "tel", "mobile", "idcard",
				"attendidentity", "attendenceFee", "pageFee", "mealFee", "otherFee", "eventDetail", "favouriteTopic",
				"invoicetitle", "taxnum", "addressAndTel", "bank", "bankAccount", "invoiceDetail", "payType",
				"customize1", "customize2", "customize3", "customize4", "customize5" };
		// Names are padded with spaces and matched as " " + row + " ", so only whole names count:
		// "fullname" matches " fullname ", while "job" finds no padded match and expects an
		// INVISIBLE mark.
		String required = " familyname firstname fullname gender affiliation country mobile attendidentity attendenceFee payType ";
		for (String row : rows) {
			assertEquals(row, View.VISIBLE, view(edit, "editattendinfo_" + row).getVisibility());
			// Rows that have no _required view get null from view() and skip the mark check.
			View mark = view(edit, "editattendinfo_" + row + "_required");
			if (mark != null) {
				// Optional marks must be INVISIBLE, not GONE, and the assertion tells the two
				// apart.
				assertEquals(row + " mark", required.contains(" " + row + " ") ? View.VISIBLE : View.INVISIBLE, mark.getVisibility());
			}
		}
		// These texts come from registration 101's record, including the other-fee entry with its
		// count suffix.
		assertEquals("张", textOf(edit, R.id.editattendinfo_familyname_txt));
		assertEquals("Regular", textOf(edit, R.id.editattendinfo_attendidentity_txt));
		assertEquals("Printed proceedings ×2", textOf(edit, R.id.editattendinfo_otherFee_txt));

		// A field the conference's form lacks is not shown.
		AttendinfoEditActivity other = edit("102", "2").get();
		// Registration 102 belongs to conference 2, whose form has no job entry but does have
		// customize1.
		assertEquals(View.GONE, other.findViewById(R.id.editattendinfo_job).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.editattendinfo_customize1).getVisibility());
	}

	/** A record reply without data says connectionError instead of crashing. */
	@Test
	public void recordWithoutDataSaysConnectionError() throws Exception {
		// A status of "0" with null data is routed before the screen starts, so its first record
		// call already gets the failing reply.
		backend.route("ProfileService", "getAttendInfoById", p -> Backend.reply("0", "No such registration", null));
		start(AttendinfoEditActivity.class, new Intent().putExtra("conferenceId", "1").putExtra("attendId", "101"));
		waitForToast(text(R.string.connectionError));
	}

	@Test
	public void textFieldIsSavedAndShowsOnReturn() throws Exception {
		ActivityController<AttendinfoEditActivity> edit = edit("101", "1");
		// open() also checks that the customize5 row launches the text editor and not another one.
		AttendinfoTxtEditActivity editor = open(edit.get(), R.id.editattendinfo_customize5, AttendinfoTxtEditActivity.class);
		fill(editor, R.id.attendinfotxt_edit, "A colleague");
		editor.findViewById(R.id.attendinfotxt_rightbtn).performClick();
		// Polling for isFinishing gives the save time to reach the backend before the record is
		// read.
		waitUntil("saved", editor::isFinishing);
		assertEquals("A colleague", Backend.str(registration("101"), "customize5"));
		back(edit, R.id.editattendinfo_customize5_txt, "A colleague");
	}

	@Test
	public void requiredFieldsRefuseEmptyAndOptionalMayBeEmptied() throws Exception {
		// Form entry 22 of the fixture is flagged required before the edit screen loads, so the
		// screen works from the changed form.
		backend.find("attendForms", "id", "22").addProperty("isRequire", true);
		AttendinfoEditActivity edit = edit("101", "1").get();
		AttendinfoTxtEditActivity family = open(edit, R.id.editattendinfo_familyname, AttendinfoTxtEditActivity.class);
		fill(family, R.id.attendinfotxt_edit, "");
		family.findViewById(R.id.attendinfotxt_rightbtn).performClick();
		// The refusal is checked right after the click: the latest toast is the family-name
		// message and the editor stays open.
		assertEquals(text(R.string.familyNameInputCheck), ShadowToast.getTextOfLatestToast());
		assertFalse(family.isFinishing());

		AttendinfoTxtEditActivity job = open(edit, R.id.editattendinfo_job, AttendinfoTxtEditActivity.class);
		fill(job, R.id.attendinfotxt_edit, "");
		job.findViewById(R.id.attendinfotxt_rightbtn).performClick();
		// An optional field may be cleared: the save goes through and the record holds the empty
		// string.
		waitUntil("saved", job::isFinishing);
		assertEquals("", Backend.str(registration("101"), "job"));

		AttendinfoEventEditActivity events = open(edit, R.id.editattendinfo_eventDetail, AttendinfoEventEditActivity.class);
		LinearLayout rows = (LinearLayout) events.findViewById(R.id.attendinfoevent_event_lin);
		// Three events are offered to 101's identity and the first two start ticked, so unticking
		// both leaves none chosen.
		waitUntil("events", () -> rows.getChildCount() == 3);
		((CheckBox) rows.getChildAt(0).findViewById(R.id.event_chk1)).setChecked(false);
		((CheckBox) rows.getChildAt(1).findViewById(R.id.event_chk1)).setChecked(false);
		events.findViewById(R.id.attendinfoevent_rightbtn).performClick();
		assertEquals(text(R.string.InputEventFee), ShadowToast.getTextOfLatestToast());
		assertFalse(events.isFinishing());
	}

	@Test
	public void changingIdentityWarnsFirstAndClearsEventsOnYes() throws Exception {
		ActivityController<AttendinfoEditActivity> edit = edit("101", "1");
		AttendinfoSpinnerEditActivity editor = open(edit.get(), R.id.editattendinfo_attendidentity, AttendinfoSpinnerEditActivity.class);
		// Three identities are listed; the one picked is stored as id 3, as the saved record shows
		// later.
		ListView list = list(editor, R.id.attendinfospinner_list, 3);
		pick(list, R.id.spinner_name, "Accompanying person");
		editor.findViewById(R.id.attendinfospinner_rightbtn).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		// After the negative answer the stored identity is still 1 and the editor stays open, so
		// the same editor can be saved again.
		warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("1", Backend.str(registration("101"), "identityId"));
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.attendinfospinner_rightbtn).performClick();
		// The positive answer lets the save proceed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("saved", editor::isFinishing);
		assertEquals("3", Backend.str(registration("101"), "identityId"));
		// Of events 1 and 2 only 1 is offered to the new identity.
		assertEquals("1", Backend.str(registration("101"), "concurrentEventId"));
		back(edit, R.id.editattendinfo_attendidentity_txt, "Accompanying person");
	}

	/** The warning compares whole identity ids, and an optional identity left unchosen warns too. */
	@Test
	public void identityWarningComparesWholeIds() throws Exception {
		// Identity 31 is offered events 1 and 2, so the applied "1,2,31" holds "3" as text only.
		JsonObject identity = backend.find("attendenceIdentities", "id", "1").deepCopy();
		// A copy of identity 1 under id 31 becomes a fourth identity, so the editor's list below
		// waits for 4 rows.
		identity.addProperty("id", "31");
		backend.list("attendenceIdentities").add(identity);
		// With "31" added to both events' identity ids, a text search for "3" would find it; the
		// dialog still showing proves whole ids are compared.
		backend.find("events", "id", "1").getAsJsonArray("identityIds").add("31");
		backend.find("events", "id", "2").getAsJsonArray("identityIds").add("31");
		AttendinfoEditActivity edit = edit("101", "1").get();
		// The intent is kept rather than started through open(), so its extras can be changed and
		// reused for a second editor.
		Intent next = tap(edit, R.id.editattendinfo_attendidentity);
		AttendinfoSpinnerEditActivity editor = start(AttendinfoSpinnerEditActivity.class, next);
		pick(list(editor, R.id.attendinfospinner_list, 4), R.id.spinner_name, "Accompanying person");
		editor.findViewById(R.id.attendinfospinner_rightbtn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The dialog record is cleared so the next latest dialog can come only from the second
		// editor.
		ShadowAlertDialog.reset();
		// putExtra changes the saved intent in place: the identity becomes optional and no current
		// choice is passed.
		next.putExtra("isRequire", false).putExtra("text", "");
		AttendinfoSpinnerEditActivity none = start(AttendinfoSpinnerEditActivity.class, next);
		list(none, R.id.attendinfospinner_list, 4);
		// Saving with nothing picked still warns.
		none.findViewById(R.id.attendinfospinner_rightbtn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void degreesShowInTheDeviceLanguage() throws Exception {
		ActivityController<AttendinfoEditActivity> edit = edit("101", "1");
		AttendinfoSpinnerEditActivity editor = open(edit.get(), R.id.editattendinfo_education, AttendinfoSpinnerEditActivity.class);
		// Four degrees are listed; the check below relies on row 2 being the stored one.
		ListView list = list(editor, R.id.attendinfospinner_list, 4);
		// The stored degree is marked, by its English name.
		View doctorate = row(list, 2);
		assertEquals("Doctorate", textOf(doctorate, R.id.spinner_name));
		assertEquals(View.VISIBLE, doctorate.findViewById(R.id.spinner_choose).getVisibility());
		// Master is saved as degreeId 2 and shown back on the edit screen under its English name.
		pick(list, R.id.spinner_name, "Master");
		editor.findViewById(R.id.attendinfospinner_rightbtn).performClick();
		waitUntil("saved", editor::isFinishing);
		assertEquals("2", Backend.str(registration("101"), "degreeId"));
		back(edit, R.id.editattendinfo_education_txt, "Master");
	}

	@Test
	public void countryThenStateThenCity() throws Exception {
		ActivityController<AttendinfoEditActivity> edit = edit("101", "1");
		AttendinfoCountryEditActivity country = open(edit.get(), R.id.editattendinfo_country, AttendinfoCountryEditActivity.class);
		// Seven countries are listed.
		ListView countries = list(country, R.id.attendinfocountry_list, 7);
		// The current country's row leads on to its states, for the same registration.
		Intent states = tap(country, R.id.attendinfocountry_country_rl);
		assertEquals(AttendinfoStateEditActivity.class.getName(), states.getComponent().getClassName());
		assertEquals("101", states.getStringExtra("attendId"));

		// Picking United States shows its has-child mark and starts the state editor, which
		// nextStarted takes from the country screen.
		View usa = pick(countries, R.id.country_name, "United States");
		assertEquals(View.VISIBLE, usa.findViewById(R.id.country_haschild).getVisibility());
		AttendinfoStateEditActivity state = start(AttendinfoStateEditActivity.class, nextStarted(country));
		ListView stateList = list(state, R.id.attendinfostate_list, 3);
		pick(stateList, R.id.state_name, "California");
		// The city editor is taken in the same way from the state screen after California is
		// picked.
		AttendinfoCityEditActivity city = start(AttendinfoCityEditActivity.class, nextStarted(state));
		ListView cities = list(city, R.id.attendinfocity_list, 2);
		pick(cities, R.id.city_name, "Los Angeles");
		city.findViewById(R.id.attendinfocity_rightbtn).performClick();
		waitUntil("saved", city::isFinishing);
		// Saving in the city editor also finishes the state and country editors, so all three
		// close together.
		assertTrue(state.isFinishing() && country.isFinishing());
		JsonObject r = registration("101");
		// The country is stored by its id, 7, while state and city are stored as names.
		assertEquals("7/California/Los Angeles", Backend.str(r, "countryId") + "/" + Backend.str(r, "state") + "/" + Backend.str(r, "city"));
		back(edit, R.id.editattendinfo_city_txt, "Los Angeles");
		// The country row shows the name even though only its id was saved.
		assertEquals("United States", textOf(edit.get(), R.id.editattendinfo_country_txt));
	}

	/** Rows past the thirtieth count too. */
	@Test
	public void favouriteTopicsAreSavedAndShowOnReturn() throws Exception {
		// Copies of topic 3 with ids 101 to 131 add 31 rows to the fixture's 3, making 34; each
		// copy gets its own English name so rows can be told apart.
		for (int id = 101; id <= 131; id++) {
			JsonObject topic = backend.find("topics", "id", "3").deepCopy();
			topic.addProperty("id", String.valueOf(id));
			topic.addProperty("nameEn", "Topic " + id);
			backend.list("topics").add(topic);
		}
		// Topic 131 is the 34th row.
		registration("101").addProperty("favouriteTopicId", "1;3;131");
		ActivityController<AttendinfoEditActivity> edit = edit("101", "1");
		AttendinfoFavouriteTopicEditActivity editor = open(edit.get(), R.id.editattendinfo_favouriteTopic, AttendinfoFavouriteTopicEditActivity.class);
		LinearLayout rows = (LinearLayout) editor.findViewById(R.id.attendinfofavouritetopic_topic_lin);
		waitUntil("topics", () -> rows.getChildCount() == 34);
		// Index 33 is the last row; it is ticked because 131 is in the stored list, so ids past
		// the thirtieth row are read.
		CheckBox last = (CheckBox) rows.getChildAt(33);
		assertEquals("Topic 131", last.getText().toString());
		assertTrue(last.isChecked());
		// Rows also get generated ids favouriteTopic_id_N by position: row 0 is topic 1 and row 1
		// is topic 2.
		CheckBox first = (CheckBox) editor.findViewById(R.id.favouriteTopic_id_0);
		assertTrue(first.isChecked());
		first.setChecked(false);
		((CheckBox) editor.findViewById(R.id.favouriteTopic_id_1)).setChecked(true);
		editor.findViewById(R.id.attendinfofavouritetopic_rightbtn).performClick();
		waitUntil("saved", editor::isFinishing);
		// Untick 1, tick 2 and keep 3 and 131: the ";" separated list in row order is "2;3;131".
		assertEquals("2;3;131", Backend.str(registration("101"), "favouriteTopicId"));
		back(edit, R.id.editattendinfo_favouriteTopic_txt, "Computer Vision, Data Mining, Topic 131");
	}

	/** Rows past the tenth and the twentieth count too; a ticked fee needs a count. */
	@Test
	public void otherFeesAreSavedWithTheirCounts() throws Exception {
		// Copies of fee 2 with ids 11 to 31 add 21 rows after the fixture's 2, making 23, so row
		// 12 holds fee 21.
		for (int id = 11; id <= 31; id++) {
			JsonObject fee = backend.find("otherFees", "id", "2").deepCopy();
			fee.addProperty("id", String.valueOf(id));
			backend.list("otherFees").add(fee);
		}
		// Fee 31 is the 23rd row.
		registration("101").addProperty("otherFeeId", "1,31");
		registration("101").addProperty("otherFeeCount", "2,4");
		ActivityController<AttendinfoEditActivity> edit = edit("101", "1");
		AttendinfoOtherFeeEditActivity editor = open(edit.get(), R.id.editattendinfo_otherFee, AttendinfoOtherFeeEditActivity.class);
		// Waiting for row 12's count field shows that rows past the tenth have been built.
		waitUntil("fees", () -> editor.findViewById(R.id.otherCount_id_12) != null);
		((CheckBox) editor.findViewById(R.id.otherFee_id_0)).setChecked(false);
		((CheckBox) editor.findViewById(R.id.otherFee_id_12)).setChecked(true);
		editor.findViewById(R.id.attendinfootherfee_rightbtn).performClick();
		// Fee 21 is ticked with no count yet, so the save is refused with the InputNumber message.
		assertEquals(text(R.string.InputNumber), ShadowToast.getTextOfLatestToast());
		// Count 3 is chosen for row 12, which is fee 21.
		pick(editor, R.id.otherCount_id_12, "3");
		editor.findViewById(R.id.attendinfootherfee_rightbtn).performClick();
		waitUntil("saved", editor::isFinishing);
		// "1,31" / "2,4" minus fee 1, plus fee 21 with count 3, gives "21,31" / "3,4" in row
		// order.
		assertEquals("21,31/3,4", Backend.str(registration("101"), "otherFeeId") + "/" + Backend.str(registration("101"), "otherFeeCount"));
		// Both entries show fee 2's name, which was copied into fee 21 and fee 31.
		back(edit, R.id.editattendinfo_otherFee_txt, "Extra banquet ticket ×3, Extra banquet ticket ×4");
	}

	@Test
	public void concurrentEventsAreSavedWithTheirCounts() throws Exception {
		ActivityController<AttendinfoEditActivity> edit = edit("101", "1");
		AttendinfoEventEditActivity editor = open(edit.get(), R.id.editattendinfo_eventDetail, AttendinfoEventEditActivity.class);
		LinearLayout rows = (LinearLayout) editor.findViewById(R.id.attendinfoevent_event_lin);
		// The events offered to the registration's identity: 1, 2 (both ticked) and 4.
		waitUntil("events", () -> rows.getChildCount() == 3);
		// Row 1, event 2, starts ticked.
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.event_chk1)).isChecked());
		((CheckBox) rows.getChildAt(1).findViewById(R.id.event_chk1)).setChecked(false);
		((CheckBox) rows.getChildAt(2).findViewById(R.id.event_chk1)).setChecked(true);
		((Spinner) rows.getChildAt(0).findViewById(R.id.event_count_spinner)).setSelection(2);
		editor.findViewById(R.id.attendinfoevent_rightbtn).performClick();
		waitUntil("saved", editor::isFinishing);
		// Event 2 is dropped, event 4 is added with count 1 and event 1 keeps count 2: "1,4" /
		// "2,1".
		assertEquals("1,4/2,1", Backend.str(registration("101"), "concurrentEventId") + "/" + Backend.str(registration("101"), "concurrentEventCount"));
		back(edit, R.id.editattendinfo_eventDetail_txt, "Welcome reception ×2, Lab visit ×1");
	}

	// ---- helpers ----

	/** The edit screen of a registration as the list's Modify button starts it, once record and form show. */
	private ActivityController<AttendinfoEditActivity> edit(String attendId, String conferenceId) throws InterruptedException {
		// The intent is built directly with the extras the list's Modify button sends, so the
		// tests can skip the list.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AttendinfoEditActivity.class);
		intent.putExtra("conferenceId", conferenceId).putExtra("attendId", attendId);
		// setup() takes the activity through creation to a visible, resumed state before the loads
		// are awaited.
		ActivityController<AttendinfoEditActivity> c = Robolectric.buildActivity(AttendinfoEditActivity.class, intent).setup();
		AttendinfoEditActivity edit = c.get();
		// Record and form load separately: mail text means the record is in, and a visible
		// family-name mark means the form is; checks made before both would see blank or hidden
		// rows.
		waitUntil("registration", () -> !textOf(edit, R.id.editattendinfo_mail_txt).isEmpty()
				&& edit.findViewById(R.id.editattendinfo_familyname_required).getVisibility() == View.VISIBLE);
		return c;
	}

	/** Taps a row of the edit screen and starts the editor it opens. */
	private static <T extends Activity> T open(Activity edit, int row, Class<T> editor) {
		Intent next = tap(edit, row);
		assertEquals(editor.getName(), next.getComponent().getClassName());
		return start(editor, next);
	}

	/** Comes back to the edit screen and waits until the row shows the saved value. */
	private static void back(ActivityController<AttendinfoEditActivity> edit, int text, String value) throws InterruptedException {
		// Pausing and resuming mimics returning from an editor; the row is then polled, because
		// the refreshed text may arrive later.
		edit.pause().resume();
		waitUntil(value, () -> value.equals(textOf(edit.get(), text)));
	}

	/** The list, once it holds exactly count rows. */
	private static ListView list(Activity screen, int listId, int count) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(listId);
		// The adapter count is awaited rather than child views, so rows not laid out still count;
		// a null adapter means the list has not loaded yet.
		waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** Taps the list row whose name shows that text; returns the row. */
	private static View pick(ListView list, int nameId, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with a null convertView, so the returned view is a new
			// instance and not necessarily the one on screen.
			View row = adapter.getView(i, null, list);
			if (name.equals(textOf(row, nameId))) {
				list.performItemClick(row, i, i);
				return row;
			}
		}
		// Reaching the end means no row showed that text, which fails the test.
		throw new AssertionError("no row " + name);
	}

	private static View view(Activity screen, String idName) {
		// getIdentifier returns 0 when no id of that name exists, and null is then returned so
		// callers can skip rows that have no mark.
		int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
		return id == 0 ? null : screen.findViewById(id);
	}
}
