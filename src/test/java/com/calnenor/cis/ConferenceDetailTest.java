/*
 * Drives the conference detail screen under Robolectric. The screen is either reached from the
 * home list or started directly with a Conference built by conference(), whose registration window
 * is set in days from today. The tests check the shown fields, which rows are visible for a given
 * window or address, and which activity each row starts, with and without a logged-in user.
 * detail() is used where the screen's own backend calls must finish before anything is tapped.
 */
package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.Backend;

import com.calnenor.cis.activity.AttendeelistActivity;
import com.calnenor.cis.activity.ConferenceTopicActivity;
import com.calnenor.cis.activity.ConferencedetailActivity;
import com.calnenor.cis.activity.ConferencescheduleActivity;
import com.calnenor.cis.activity.EssayActivity;
import com.calnenor.cis.activity.LoginActivity;
import com.calnenor.cis.activity.MeetingattendActivity;
import com.calnenor.cis.activity.PresenterlistActivity;
import com.calnenor.cis.bean.Conference;

import java.time.LocalDate;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The conference detail: what it shows, the Register row, and where each entry leads. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceDetailTest extends AppTestBase {

	/** A conference whose registration runs from today+start to today+end. */
	static Conference conference(String id, String nickName, int start, int end) {
		// The registration days are offsets from today: (0, 0) opens and closes registration
		// today, (1, 5) starts tomorrow and (-5, -1) ended yesterday. The tests rely on these
		// offsets to choose the Register row's state and the closed case.
		Conference c = new Conference();
		c.setId(id);
		c.setConferenceName("Conference " + id);
		c.setNickName(nickName);
		c.setConferenceStartDate(LocalDate.now().toString());
		c.setConferenceEndDate(" ~ " + LocalDate.now().plusDays(1));
		c.setOperateLocation("Beijing");
		// An empty address is what the visibility test expects to hide the venue line.
		c.setConferenceAddress("");
		c.setRegisterStartDate(LocalDate.now().plusDays(start).toString());
		c.setRegisterEndDate(LocalDate.now().plusDays(end).toString());
		return c;
	}

	/** Opens the detail and waits until its own calls (the attendee check) have been answered. */
	static ConferencedetailActivity detail(Conference c) throws InterruptedException {
		// The thread set is taken before the activity starts, so callsAnswered can tell the
		// screen's new calls from threads already running.
		Set<Thread> before = threads();
		ConferencedetailActivity detail = start(ConferencedetailActivity.class, new Intent().putExtra("conference", c));
		callsAnswered(before);
		return detail;
	}


	@Test
	public void detailFromTheHomeListShowsTheConferenceAndOpensItsScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = (ListView) main.findViewById(R.id.main_list);
		// The home list fills asynchronously; clicking before its two rows exist would leave no
		// row to tap.
		waitUntil("the home list", () -> home.getAdapter() != null && home.getAdapter().getCount() == 2);
		home.performItemClick(row(home, 0), 0, 0);
		// The detail is started from the intent the home screen fired, so it shows the conference
		// that row carried rather than one built here.
		ConferencedetailActivity detail = start(ConferencedetailActivity.class, nextStarted(main));

		assertEquals("The 10th International Conference on Information Science (ICIS-10)",
				textOf(detail, R.id.conference_name));
		// The expected dates are computed from today, so the assertion holds on any run day.
		assertEquals(LocalDate.now().plusDays(20) + " ~ " + LocalDate.now().plusDays(22),
				textOf(detail, R.id.conference_operatedate));
		assertEquals("Beijing", textOf(detail, R.id.conference_location));
		assertEquals(text(R.string.venue) + " Beijing International Convention Center",
				textOf(detail, R.id.conference_address));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.conference_attend_layout).getVisibility());

		// tap returns the started intent so its extras can be checked; opened is used where only
		// the target class matters.
		Intent schedule = tap(detail, R.id.conference_schedule_layout);
		assertEquals(ConferencescheduleActivity.class.getName(), schedule.getComponent().getClassName());
		assertEquals("1", schedule.getStringExtra("conferenceId"));
		assertEquals(EssayActivity.class.getName(), opened(detail, R.id.conference_essay_layout));
		assertEquals(ConferenceTopicActivity.class.getName(), opened(detail, R.id.conference_topic_layout));
		assertEquals(PresenterlistActivity.class.getName(), opened(detail, R.id.conference_reporter_layout));
		Intent register = tap(detail, R.id.conference_attend_layout);
		assertEquals(MeetingattendActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("1", register.getStringExtra("conferenceId"));
	}

	@Test
	public void registerRowOnlyInsideTheRegistrationWindowAndVenueOnlyWithAnAddress() throws Exception {
		ConferencedetailActivity both = start(ConferencedetailActivity.class,
				new Intent().putExtra("conference", conference("1", "A", 0, 0)));
		assertEquals(View.VISIBLE, both.findViewById(R.id.conference_attend_layout).getVisibility());
		assertEquals(View.VISIBLE, both.findViewById(R.id.conference_attend_separation).getVisibility());
		assertEquals(View.GONE, both.findViewById(R.id.conference_address).getVisibility());
		ConferencedetailActivity early = start(ConferencedetailActivity.class,
				new Intent().putExtra("conference", conference("1", "A", 1, 5)));
		assertEquals(View.GONE, early.findViewById(R.id.conference_attend_layout).getVisibility());
		ConferencedetailActivity late = start(ConferencedetailActivity.class,
				new Intent().putExtra("conference", conference("1", "A", -5, -1)));
		assertEquals(View.GONE, late.findViewById(R.id.conference_attend_layout).getVisibility());
		assertEquals(View.GONE, late.findViewById(R.id.conference_attend_separation).getVisibility());
	}

	@Test
	public void attendanceCheckReplyWithoutDataLeavesTheDetailWorking() throws Exception {
		// The attendance check is answered with a reply carrying no data, and the detail must
		// still open its schedule afterwards.
		backend.route("ConferenceService", "checkAttendByUid", p -> Backend.reply("1", "", null));
		ConferencedetailActivity detail = detail(conference("1", "ICIS-10", -30, 10));
		assertEquals(ConferencescheduleActivity.class.getName(), opened(detail, R.id.conference_schedule_layout));
	}

	@Test
	public void qrPaperAndInvoiceGoToLoginTheAttendeesTheFormOrTheClosedToast() throws Exception {
		// Registration for this conference ended five days ago, which later makes the unregistered
		// user's tap show the closed toast.
		Conference running = conference("2", "NCCL-8", -60, -5);
		ConferencedetailActivity detail = detail(running);
		// With nobody logged in, each of the three rows leads to the login screen.
		assertEquals(LoginActivity.class.getName(), opened(detail, R.id.conference_qr_layout));
		assertEquals(LoginActivity.class.getName(), opened(detail, R.id.conference_paper_layout));
		assertEquals(LoginActivity.class.getName(), opened(detail, R.id.conference_invoice_layout));

		// zhangsan has registrations for conference 2.
		login("zhangsan", "123456");
		// The detail is opened again after logging in so that its attendee check runs for the new
		// user.
		detail = detail(running);
		// flags and entries are parallel arrays: the row at entries[i] must start the attendee
		// list with pageFlag flags[i].
		String[] flags = { "qr", "paper", "invoice" };
		int[] entries = { R.id.conference_qr_layout, R.id.conference_paper_layout, R.id.conference_invoice_layout };
		for (int i = 0; i < 3; i++) {
			Intent list = tap(detail, entries[i]);
			assertEquals(AttendeelistActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(flags[i], list.getStringExtra("pageFlag"));
			assertEquals("2", list.getStringExtra("conferenceId"));
			assertEquals("NCCL-8", list.getStringExtra("conferenceNickName"));
		}

		// lisi has none: the form while registration is open, else the closed message.
		login("lisi", "123456");
		// For a user without registrations, a conference whose window (-30, 10) includes today
		// sends the paper row to the registration form.
		Intent form = tap(detail(conference("1", "ICIS-10", -30, 10)), R.id.conference_paper_layout);
		assertEquals(MeetingattendActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("1", form.getStringExtra("conferenceId"));
		detail = detail(running);
		detail.findViewById(R.id.conference_invoice_layout).performClick();
		assertTrue(ShadowToast.showedToast(text(R.string.hasClosed)));
		// In the closed case the tap must only show the toast and start no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
