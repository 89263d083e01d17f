/*
 * Robolectric tests that drive the conference schedule screens as a user would: a day's sessions,
 * a session's reports, a report's detail and its authors, then the favourite stars and the "My
 * schedule" tab. Static helpers open a screen, wait for its list and return the list or activity,
 * so each test chains them along the path the app's intents take. Favourites are checked against
 * the file read by ScheduleFragment.readFile, and reminders against the calendar provider's events
 * and reminders tables. Stars and alarms are toggles, so several tests tap twice and check that
 * the second tap undoes the first.
 */
package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.cis.activity.ConferencescheduleActivity;
import com.calnenor.cis.activity.PresenterDetailActivity;
import com.calnenor.cis.activity.ReporterinfoActivity;
import com.calnenor.cis.activity.ReportlistActivity;
import com.calnenor.cis.bean.Presenter;
import com.calnenor.cis.fragment.ScheduleFragment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The schedule by day, a session's reports, a report's detail, the favourite stars of report rows
 * and report detail, and the "My schedule" tab with its calendar reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends AppTestBase {

	/** Opens the "My schedule" tab and waits for its list. */
	static ListView mySchedule(MainActivity main) throws InterruptedException {
		// The list and its adapter are awaited after the click, because returning straight away
		// could hand back a missing list or one with no adapter, and the row lookups in callers
		// would then fail.
		main.findViewById(R.id.main_tab_schedule).performClick();
		waitUntil("my schedule", () -> main.findViewById(R.id.myschedule_list) != null
				&& ((ListView) main.findViewById(R.id.myschedule_list)).getAdapter() != null);
		return (ListView) main.findViewById(R.id.myschedule_list);
	}

	/**
	 * Queries every row and column of one calendar provider table, such as "events" or
	 * "reminders". The caller owns the returned cursor and must close it.
	 */
	static Cursor calendar(String table) {
		return RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse("content://com.android.calendar/" + table), null, null, null, null);
	}

	/**
	 * The application's resolver, used by the tests to insert and delete calendar rows around the
	 * app's own reminder handling.
	 */
	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** "My schedule" of a new main screen, after the star of today's first report of conference 2. */
	static ListView myScheduleWithAFavourite() throws InterruptedException {
		// Session 0 of conference 2 today holds one report, "Document-level Machine Translation
		// (Oral)", which the next line stars.
		ReportlistActivity reports = openSession("2", 0).get();
		row(rows(reports, R.id.scheduleDetail_list, 1), 0).findViewById(R.id.favourite).performClick();
		// A new main screen is built after the star, so its tab loads the favourites as they stand
		// after that tap.
		return mySchedule(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/**
	 * Counts the rows of a calendar table; the finally closes the cursor even if getCount throws.
	 */
	static int count(String table) {
		Cursor c = calendar(table);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/**
	 * The report list of a session of the conference's first shown day (today for conference 2),
	 * opened from the schedule, once it shows its reports.
	 */
	static ActivityController<ReportlistActivity> openSession(String conferenceId, int session) throws InterruptedException {
		ConferencescheduleActivity schedule = start(ConferencescheduleActivity.class,
				new Intent().putExtra("conferenceId", conferenceId));
		// Waiting for session + 1 rows ensures the tapped index exists; for example, session 1
		// needs at least two rows before row 1 is tapped.
		tapRow(rows(schedule, R.id.schedule_list, session + 1), session);
		// The report list is built from the intent the schedule just started, so it gets the same
		// extras a real tap would pass.
		ActivityController<ReportlistActivity> reports = Robolectric.buildActivity(ReportlistActivity.class, nextStarted(schedule)).setup();
		rows(reports.get(), R.id.scheduleDetail_list, 1);
		// The controller is returned rather than the activity, so a caller can replay lifecycle
		// steps on the report list later.
		return reports;
	}

	/**
	 * Walks conference 2 from its day tabs through a session's reports and a report's detail to an
	 * author's presenter screen, checking the text at each step.
	 */
	@Test
	public void scheduleOpensTodayAndLeadsToReportDetailAndPresenter() throws Exception {
		LocalDate today = LocalDate.now();
		ConferencescheduleActivity schedule = start(ConferencescheduleActivity.class,
				new Intent().putExtra("conferenceId", "2"));
		ListView sessions = rows(schedule, R.id.schedule_list, 3);
		// Conference 2 runs from yesterday to tomorrow: three tabs, today's selected.
		ViewGroup days = (ViewGroup) schedule.findViewById(R.id.h_lin);
		assertEquals(3, days.getChildCount());
		for (int i = 0; i < 3; i++) {
			ViewGroup tab = (ViewGroup) days.getChildAt(i);
			// For i = 0, 1, 2 the offset i - 1 gives yesterday, today and tomorrow; only the
			// middle tab (i == 1) carries the selected background.
			assertEquals(dayLabel(today.plusDays(i - 1)), ((TextView) tab.getChildAt(0)).getText().toString());
			assertEquals(weekday(today.plusDays(i - 1)), ((TextView) tab.getChildAt(1)).getText().toString());
			assertEquals(i == 1, shows(tab, R.drawable.date_selected_bg));
		}
		assertEquals("Machine Translation Session", textOf(row(sessions, 0), R.id.main_name));
		assertEquals("09:00-10:30", textOf(row(sessions, 0), R.id.main_date));
		assertEquals(text(R.string.location) + " Room 1", textOf(row(sessions, 0), R.id.main_place));
		assertEquals("Lunch", textOf(row(sessions, 2), R.id.main_name));

		// Lunch is tapped first to show that a session without reports starts nothing. The next
		// tap's intent is then the only one pending.
		tapRow(sessions, 2);
		assertNull("lunch has no reports", shadowOf(schedule).getNextStartedActivity());
		tapRow(sessions, 0);
		Intent toReports = nextStarted(schedule);
		assertEquals(ReportlistActivity.class.getName(), toReports.getComponent().getClassName());
		// The "data" extra carries the day in ISO form from LocalDate.toString; the display label
		// and weekday travel separately.
		assertEquals(today.toString(), toReports.getStringExtra("data"));
		assertEquals(dayLabel(today), toReports.getStringExtra("showDay"));
		assertEquals(weekday(today), toReports.getStringExtra("showWeek"));

		ReportlistActivity reports = start(ReportlistActivity.class, toReports);
		assertEquals(dayLabel(today), textOf(reports, R.id.scheduleDetail_day));
		assertEquals("Machine Translation Session", textOf(reports, R.id.scheduleDetail_reportName));
		ListView list = rows(reports, R.id.scheduleDetail_list, 1);
		View row = row(list, 0);
		assertEquals("2001", textOf(row, R.id.reportlist_id));
		// A report row joins the day label, weekday and the report's own time range, which lies
		// inside the session's 09:00-10:30.
		assertEquals(dayLabel(today) + " " + weekday(today) + " 09:00-09:30", textOf(row, R.id.reportlist_time));
		assertEquals("Document-level Machine Translation (Oral)", textOf(row, R.id.reportlist_reportname));
		assertEquals("Chen Jing, Fudan University, China", textOf(row, R.id.reportlist_reporter_txt));
		assertEquals("Machine Translation", textOf(row, R.id.reportlist_topic_txt));
		assertEquals("Room 1", textOf(row, R.id.reportlist_location_txt));

		tapRow(list, 0);
		ReporterinfoActivity detail = start(ReporterinfoActivity.class, nextStarted(reports));
		assertEquals("Document-level Machine Translation (Oral)", textOf(detail, R.id.reportDetail_reportName));
		assertEquals("Chen Jing, Fudan University", textOf(detail, R.id.reportDetail_presenterInfo));
		assertEquals(weekday(today), textOf(detail, R.id.reportDetail_week));
		assertEquals("09:00-09:30", textOf(detail, R.id.reportDetail_time));
		assertEquals("Machine Translation Session", textOf(detail, R.id.reportDetail_scheduleName));
		// The detail's author list has seven rows; the checks below read the text of rows 1, 3, 5
		// and 6.
		ListView authors = rows(detail, R.id.reportInfo_authorList, 7);
		assertEquals("Translating whole documents with discourse-aware context.",
				textOf(row(authors, 1), R.id.author_baseInfo));
		assertEquals("Chen Jing studies document-level translation and data privacy.",
				textOf(row(authors, 3), R.id.author_baseInfo));
		// The presenter's row appends its roles in parentheses, joined by ";", after the name and
		// affiliation.
		assertEquals("Chen Jing, Fudan University (" + text(R.string.contactAuthor) + ";" + text(R.string.presenter) + ")",
				textOf(row(authors, 5), R.id.author_baseInfo));
		assertEquals("Liu Yang, Tsinghua University", textOf(row(authors, 6), R.id.author_baseInfo));

		tapRow(authors, 6);
		Intent toPresenter = nextStarted(detail);
		assertEquals(PresenterDetailActivity.class.getName(), toPresenter.getComponent().getClassName());
		// The Presenter passed to the next screen is identified by the tapped author's e-mail
		// address.
		assertEquals("liuyang@example.com", ((Presenter) toPresenter.getSerializableExtra("presenterList")).getId());
	}

	/**
	 * Conference 1 begins 20 days from now, so no tab is today and the first tab is selected;
	 * tapping the second tab reloads the list for that day.
	 */
	@Test
	public void withoutTodayTheFirstDayShowsAndADayTabLoadsItsSessions() throws Exception {
		LocalDate first = LocalDate.now().plusDays(20);
		ConferencescheduleActivity schedule = start(ConferencescheduleActivity.class,
				new Intent().putExtra("conferenceId", "1"));
		ListView sessions = rows(schedule, R.id.schedule_list, 4);
		ViewGroup days = (ViewGroup) schedule.findViewById(R.id.h_lin);
		assertTrue(shows(days.getChildAt(0), R.drawable.date_selected_bg));
		assertEquals("Opening Ceremony", textOf(row(sessions, 0), R.id.main_name));
		tapRow(sessions, 1);
		Intent toReports = nextStarted(schedule);
		assertEquals(first.toString(), toReports.getStringExtra("data"));
		assertEquals(dayLabel(first), toReports.getStringExtra("showDay"));
		assertEquals(weekday(first), toReports.getStringExtra("showWeek"));

		days.getChildAt(1).performClick();
		// Day 2 loads after the click, so the test waits for both its count of three and its first
		// session's name.
		waitUntil("the second day", () -> sessions.getAdapter().getCount() == 3
				&& "Data Mining Session".equals(textOf(row(sessions, 0), R.id.main_name)));
		assertTrue(shows(days.getChildAt(1), R.drawable.date_selected_bg));
		assertFalse(shows(days.getChildAt(0), R.drawable.date_selected_bg));
		tapRow(sessions, 0);
		toReports = nextStarted(schedule);
		// After switching tabs, the intent carries the second day, not the first, so the selected
		// day follows the tab.
		assertEquals(first.plusDays(1).toString(), toReports.getStringExtra("data"));
		assertEquals(dayLabel(first.plusDays(1)), toReports.getStringExtra("showDay"));
	}

	/**
	 * Tapping day 2 and then day 1 before either load finishes must leave day 1's four sessions
	 * listed, even if day 2's answer arrives last.
	 */
	@Test
	public void tabsTappedQuicklyListOnlyTheLastDaysSessions() throws Exception {
		ConferencescheduleActivity schedule = start(ConferencescheduleActivity.class,
				new Intent().putExtra("conferenceId", "1"));
		ListView sessions = rows(schedule, R.id.schedule_list, 4);
		ViewGroup days = (ViewGroup) schedule.findViewById(R.id.h_lin);
		// The threads alive before the taps are recorded and handed to callsAnswered, which is
		// given them in order to wait for the loads the two taps start.
		Set<Thread> calls = threads();
		days.getChildAt(1).performClick();
		days.getChildAt(0).performClick();
		callsAnswered(calls);
		assertEquals(4, sessions.getAdapter().getCount());
		assertEquals("Opening Ceremony", textOf(row(sessions, 0), R.id.main_name));
	}

	/**
	 * Under the "zh" qualifier the day label is the month, "月", the day of month and "日"; for
	 * example, March 5 gives "3月5日".
	 */
	@Test
	@Config(qualifiers = "zh")
	public void inChineseTodaysLabelsArePassedOnInChinese() throws Exception {
		LocalDate today = LocalDate.now();
		ConferencescheduleActivity schedule = start(ConferencescheduleActivity.class,
				new Intent().putExtra("conferenceId", "2"));
		tapRow(rows(schedule, R.id.schedule_list, 3), 0);
		Intent toReports = nextStarted(schedule);
		assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日", toReports.getStringExtra("showDay"));
		assertEquals(weekday(today), toReports.getStringExtra("showWeek"));
	}

	/**
	 * Stars a report in its row, unstars it in the detail screen, stars it again back on the list,
	 * and then checks the resulting "My schedule" entry.
	 */
	@Test
	public void reportRowAndDetailStarsAgreeAndMyScheduleListsTheFavourite() throws Exception {
		ActivityController<ReportlistActivity> back = openSession("2", 0);
		ReportlistActivity reports = back.get();
		ListView list = rows(reports, R.id.scheduleDetail_list, 1);
		View star = row(list, 0).findViewById(R.id.favourite);
		// ic_collection_nor is the empty star and ic_collection_pre the filled one.
		assertTrue(shows(star, R.mipmap.ic_collection_nor));
		star.performClick();
		assertTrue(ShadowToast.showedToast(text(R.string.collectionSuccessMsg)));
		assertTrue(shows(star, R.mipmap.ic_collection_pre));
		// The row is fetched again to check that the list's redrawn row, not only the tapped view,
		// shows the filled star.
		assertTrue(shows(row(list, 0).findViewById(R.id.favourite), R.mipmap.ic_collection_pre));

		tapRow(list, 0);
		ReporterinfoActivity detail = start(ReporterinfoActivity.class, delivered(nextStarted(reports)));
		View detailStar = detail.findViewById(R.id.reportDetail_favourite);
		assertTrue(shows(detailStar, R.mipmap.ic_collection_pre));
		detailStar.performClick();
		assertTrue(ShadowToast.showedToast(text(R.string.cancelCollectionSuccessMsg)));
		assertTrue(shows(detailStar, R.mipmap.ic_collection_nor));
		// Unstarring in the detail screen writes an empty JSON array to the favourites file.
		assertEquals("[]", ScheduleFragment.readFile(favourites().getPath()));

		// Back on the list, the row agrees with the file, and its star adds the report again.
		detail.finish();
		// Pausing, stopping, restarting and resuming the list mimics returning from the detail
		// screen; the row must then read the cleared state, not keep its earlier filled star.
		back.pause().stop().restart().resume();
		star = row(list, 0).findViewById(R.id.favourite);
		assertTrue(shows(star, R.mipmap.ic_collection_nor));
		// The same success toast was already shown above, so without this reset the next check
		// would pass even if the second star showed nothing.
		ShadowToast.reset();
		star.performClick();
		assertTrue(ShadowToast.showedToast(text(R.string.collectionSuccessMsg)));

		LocalDate today = LocalDate.now();
		ListView mine = mySchedule(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(1, mine.getAdapter().getCount());
		View item = row(mine, 0);
		assertEquals("The 8th National Conference on Computational Linguistics (NCCL-8)",
				textOf(item, R.id.mySchedule_conferenceName));
		assertEquals("Document-level Machine Translation (Oral)", textOf(item, R.id.mySchedule_essayTitle));
		assertEquals(dayLabel(today), textOf(item, R.id.mySchedule_date));
		assertEquals(weekday(today), textOf(item, R.id.mySchedule_week));
		assertEquals("09:00-09:30", textOf(item, R.id.mySchedule_time));
		assertEquals("Machine Translation", textOf(item, R.id.mySchedule_topicName));
		assertEquals("Chen Jing, Fudan University", textOf(item, R.id.mySchedule_reporter_txt));
		assertEquals("Room 1", textOf(item, R.id.mySchedule_location));
		assertTrue(shows(item.findViewById(R.id.mySchedule_favourite), R.mipmap.ic_collection_pre));
		// A newly listed favourite starts with its alarm off.
		assertTrue(shows(item.findViewById(R.id.clock), R.mipmap.ic_alarm2_nor));
	}

	/**
	 * The alarm in "My schedule" adds a calendar event with a reminder, a second tap removes both,
	 * and unstarring removes the row and any event.
	 */
	@Test
	public void myScheduleAlarmTogglesACalendarReminderAndTheStarRemoves() throws Exception {
		ReportlistActivity reports = openSession("2", 0).get();
		row(rows(reports, R.id.scheduleDetail_list, 1), 0).findViewById(R.id.favourite).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView mine = mySchedule(main);

		row(mine, 0).findViewById(R.id.clock).performClick();
		assertTrue(ShadowToast.showedToast(text(R.string.clockReminderMsg)));
		// Turning the alarm on also opens the calendar app.
		assertEquals("com.android.calendar.LaunchActivity", nextStarted(main).getComponent().getClassName());
		Cursor event = calendar("events");
		assertTrue(event.moveToFirst());
		// The event title drops the " (Oral)" suffix shown in the list.
		assertEquals("Document-level Machine Translation", event.getString(event.getColumnIndex(CalendarContract.Events.TITLE)));
		// The event starts at 09:00 today in the device's zone, in epoch milliseconds, matching
		// the report's start time.
		assertEquals(LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
				event.getLong(event.getColumnIndex(CalendarContract.Events.DTSTART)));
		long eventId = event.getLong(event.getColumnIndex(CalendarContract.Events._ID));
		event.close();
		Cursor reminder = calendar("reminders");
		assertTrue(reminder.moveToFirst());
		assertEquals(eventId, reminder.getLong(reminder.getColumnIndex(CalendarContract.Reminders.EVENT_ID)));
		// The reminder alerts 10 minutes before the event and is linked to it by the event's id.
		assertEquals(10, reminder.getInt(reminder.getColumnIndex(CalendarContract.Reminders.MINUTES)));
		assertEquals(CalendarContract.Reminders.METHOD_ALERT, reminder.getInt(reminder.getColumnIndex(CalendarContract.Reminders.METHOD)));
		reminder.close();

		// Away from the tab and back: the alarm is still on, and a second tap removes the event.
		main.findViewById(R.id.main_tab_home).performClick();
		mine = mySchedule(main);
		View clock = row(mine, 0).findViewById(R.id.clock);
		assertTrue(shows(clock, R.mipmap.ic_alarm_pre));
		clock.performClick();
		assertTrue(ShadowToast.showedToast(text(R.string.clockCancelMsg)));
		assertTrue(shows(clock, R.mipmap.ic_alarm2_nor));
		assertEquals(0, count("events"));
		assertEquals(0, count("reminders"));

		// With the alarm on again, the star removes the report, its event and the row.
		clock.performClick();
		assertEquals(1, count("events"));
		// The reset keeps the next check to toasts shown after it.
		ShadowToast.reset();
		row(mine, 0).findViewById(R.id.mySchedule_favourite).performClick();
		assertTrue(ShadowToast.showedToast(text(R.string.cancelCollectionSuccessMsg)));
		assertEquals(0, mine.getAdapter().getCount());
		// Once the last favourite is removed, the empty-state view is shown.
		assertEquals(View.VISIBLE, main.findViewById(R.id.myschedule_empty).getVisibility());
		assertEquals(0, count("events"));
		assertEquals("[]", ScheduleFragment.readFile(favourites().getPath()));
	}

	/**
	 * Opening a second session after the first must not change which report the first list's star
	 * saves.
	 */
	@Test
	public void eachReportListsStarFavouritesItsOwnReport() throws Exception {
		ReportlistActivity first = openSession("2", 0).get();
		openSession("2", 1);
		row(rows(first, R.id.scheduleDetail_list, 1), 0).findViewById(R.id.favourite).performClick();
		assertTrue(ScheduleFragment.readFile(favourites().getPath()).contains("Document-level Machine Translation"));
	}

	/**
	 * Replaces the favourites file with a directory, so every star tap (My schedule row, report
	 * row and detail) fails with updateFail and leaves its state unchanged.
	 */
	@Test
	public void aStarWhoseFileCannotBeWrittenSaysSo() throws Exception {
		ListView mine = myScheduleWithAFavourite();
		row(mine, 0).findViewById(R.id.clock).performClick();
		// A directory at the file's path makes writing the favourites fail.
		assertTrue(favourites().delete() && favourites().mkdir());
		row(mine, 0).findViewById(R.id.mySchedule_favourite).performClick();
		assertEquals(text(R.string.updateFail), ShadowToast.getTextOfLatestToast());
		assertEquals(1, mine.getAdapter().getCount());
		// The failed unstar keeps the row and its calendar event.
		assertEquals(1, count("events"));

		ReportlistActivity reports = openSession("2", 0).get();
		ListView list = rows(reports, R.id.scheduleDetail_list, 1);
		View star = row(list, 0).findViewById(R.id.favourite);
		star.performClick();
		assertEquals(text(R.string.updateFail), ShadowToast.getTextOfLatestToast());
		assertTrue(shows(star, R.mipmap.ic_collection_nor));

		tapRow(list, 0);
		View detailStar = start(ReporterinfoActivity.class, nextStarted(reports)).findViewById(R.id.reportDetail_favourite);
		// Without the reset, the earlier updateFail toast would still be the latest one if the
		// detail tap showed nothing.
		ShadowToast.reset();
		detailStar.performClick();
		assertEquals(text(R.string.updateFail), ShadowToast.getTextOfLatestToast());
		assertTrue(shows(detailStar, R.mipmap.ic_collection_nor));
	}

	/**
	 * A read-only calendar is added beside calendar 1; the event must go to calendar 1, and once
	 * that is deleted the alarm is refused.
	 */
	@Test
	public void aReminderGoesToAWritableCalendarAndWithoutOneIsRefused() throws Exception {
		ContentValues holidays = new ContentValues();
		holidays.put(CalendarContract.Calendars.NAME, "holidays");
		holidays.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_READ);
		resolver().insert(Uri.parse("content://com.android.calendar/calendars"), holidays);
		View clock = row(myScheduleWithAFavourite(), 0).findViewById(R.id.clock);
		clock.performClick();
		Cursor event = calendar("events");
		assertTrue(event.moveToFirst());
		assertEquals(1, event.getLong(event.getColumnIndex(CalendarContract.Events.CALENDAR_ID)));
		event.close();

		// This tap turns the alarm off before calendar 1 is deleted, so the next tap tries to add
		// a new event.
		clock.performClick();
		resolver().delete(Uri.parse("content://com.android.calendar/calendars/1"), null, null);
		// Only the read-only calendar is left, so turning the alarm on fails: a clockFailMsg
		// toast, the alarm icon stays off and no event is written.
		clock.performClick();
		assertEquals(text(R.string.clockFailMsg), ShadowToast.getTextOfLatestToast());
		assertTrue(shows(clock, R.mipmap.ic_alarm2_nor));
		assertEquals(0, count("events"));
	}

	/**
	 * A user's own event with the same title survives when the alarm is turned off; only the event
	 * the alarm added is removed.
	 */
	@Test
	public void turningAReminderOffKeepsTheUsersEventOfTheSameTitle() throws Exception {
		ContentValues own = new ContentValues();
		own.put(CalendarContract.Events.CALENDAR_ID, 1);
		own.put(CalendarContract.Events.TITLE, "Document-level Machine Translation");
		resolver().insert(Uri.parse("content://com.android.calendar/events"), own);
		View clock = row(myScheduleWithAFavourite(), 0).findViewById(R.id.clock);
		clock.performClick();
		// The user's event plus the one the alarm added.
		assertEquals(2, count("events"));
		clock.performClick();
		assertEquals(1, count("events"));
	}
}
