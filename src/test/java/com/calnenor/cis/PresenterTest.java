/*
 * Robolectric tests for a conference's alphabetical presenter list and a presenter's detail page.
 * Each test opens the list for conference "1" through openPresenters, or through openPresenter,
 * which also follows a row click into the detail screen. Both helpers wait for data that loads in
 * the background before they return. The tests then read the visible rows, drive the side bar by a
 * synthetic touch, and check the extras of each Intent a click starts. Report dates are built from
 * today's date, so the expected text follows the same offsets as the seeded data.
 */
package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnenor.cis.activity.PresenterDetailActivity;
import com.calnenor.cis.activity.PresenterlistActivity;
import com.calnenor.cis.activity.ReporterinfoActivity;
import com.calnenor.cis.bean.Presenter;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.utils.SideBar;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The A–Z list of a conference's presenters and a presenter's page. */
@RunWith(RobolectricTestRunner.class)
public class PresenterTest extends AppTestBase {

	/**
	 * Starts the list for conference "1" and returns once the rows helper sees at least one row,
	 * so callers can read rows and click them straight away.
	 */
	static PresenterlistActivity openPresenters() throws InterruptedException {
		PresenterlistActivity presenters = start(PresenterlistActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PresenterlistActivity.class).putExtra("conferenceId", "1"));
		rows(presenters, R.id.presenterlist_list, 1);
		return presenters;
	}

	/** Opens the page of the presenter in row i of the list. */
	static PresenterDetailActivity openPresenter(int i) throws InterruptedException {
		// Each call starts a new list screen; the detail page is reached only by the click, as a
		// user would reach it.
		PresenterlistActivity presenters = openPresenters();
		// The click only records an Intent on the list screen; nextStarted then takes it, and
		// start turns it into a running activity.
		shadowOf((ListView) presenters.findViewById(R.id.presenterlist_list)).performItemClick(i);
		Intent page = nextStarted(presenters);
		assertEquals(PresenterDetailActivity.class.getName(), page.getComponent().getClassName());
		PresenterDetailActivity detail = start(PresenterDetailActivity.class, page);
		ListView reports = (ListView) detail.findViewById(R.id.presenterReport_list);
		ListView chaired = (ListView) detail.findViewById(R.id.chairman_Report_list);
		// The chaired list may legitimately be empty, so only its adapter is awaited, while the
		// reports list must have a row before the page counts as loaded.
		waitUntil("the reports", () -> reports.getAdapter() != null && reports.getAdapter().getCount() > 0
				&& chaired.getAdapter() != null);
		return detail;
	}

	@Test
	public void lettersHeadTheirPresentersAndTheSideBarJumps() throws Exception {
		// Giving presenter 6 the family name of another presenter puts two rows under one letter,
		// so the second of them must show no letter header.
		backend.find("presenters", "id", "6").addProperty("fullName", "Kenji Suzuki");
		backend.find("presenters", "id", "6").addProperty("familyName", "Suzuki");
		PresenterlistActivity presenters = openPresenters();
		ListView list = (ListView) presenters.findViewById(R.id.presenterlist_list);
		List<String> names = new ArrayList<>();
		List<String> letters = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			names.add(textOf(row, R.id.tvTitle));
			// A row whose letter header is hidden is recorded as "", so the list below keeps one
			// entry per row and shows where a header was left out.
			letters.add(row.findViewById(R.id.tvLetter).getVisibility() == View.VISIBLE ? textOf(row, R.id.tvLetter) : "");
		}
		assertEquals(Arrays.asList("Chen Jing, Fudan University", "Maria Garcia, University of Barcelona",
				"Liu Yang, Tsinghua University", "Anna Müller, Technical University of Munich", "John Smith, Stanford University",
				"Kenji Suzuki, University of Tokyo", "Wang Fang, Peking University"), names);
		// The sixth entry is "" because the row above it already carries the same "S" header.
		assertEquals(Arrays.asList("C", "G", "L", "M", "S", "", "W"), letters);

		SideBar bar = (SideBar) presenters.findViewById(R.id.sidrbar);
		// A touch event needs down and event times; the same uptime is used for both.
		long now = SystemClock.uptimeMillis();
		// "W", the 23rd of the bar's 27 letters
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 22.5f / 27, 0));
		// The jump selects the first row under "W", which is row 6 of the seven rows checked
		// above.
		assertEquals(6, list.getSelectedItemPosition());

		shadowOf(list).performItemClick(6);
		Intent page = nextStarted(presenters);
		assertEquals(PresenterDetailActivity.class.getName(), page.getComponent().getClassName());
		// The detail page receives the whole Presenter object under "presenterList"; its id is the
		// presenter's mail, not a number.
		assertEquals("wangfang@example.com", ((Presenter) page.getSerializableExtra("presenterList")).getId());
		// The conference id is passed on so the detail page can load that conference's reports.
		assertEquals("1", page.getStringExtra("conferenceId"));
	}

	@Test
	public void pageShowsDefaultAvatarReportsAndChairedSessions() throws Exception {
		// Row 1 is the second presenter in the sorted list, one who has no avatar on the server.
		PresenterDetailActivity detail = openPresenter(1);
		assertEquals("Maria Garcia", textOf(detail, R.id.presenterdetail_name));
		assertEquals("University of Barcelona", textOf(detail, R.id.presenterdetail_affiliation));
		ImageView avatar = (ImageView) detail.findViewById(R.id.presenterdetail_image);
		// The avatar is set asynchronously, so the test waits for any drawable before it checks
		// which one it is.
		waitUntil("the avatar", () -> avatar.getDrawable() != null);
		// A presenter without an image falls back to the default avatar resource.
		assertEquals(R.mipmap.ic_avatar_nor, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		// The seeded report falls 20 days from today and the chaired session one day later, so the
		// expected labels are computed instead of fixed.
		LocalDate first = LocalDate.now().plusDays(20);
		// The report date puts two spaces between day and weekday, while the chaired date on the
		// later line uses one.
		String day = dayLabel(first) + "  " + weekday(first);
		ListView reports = (ListView) detail.findViewById(R.id.presenterReport_list);
		assertEquals(1, reports.getAdapter().getCount());
		View report = row(reports, 0);
		assertEquals("Graph-based Image Segmentation Revisited (Oral)", textOf(report, R.id.presenterReport_titleName));
		assertEquals(day + " 14:00-14:30", textOf(report, R.id.presenterReport_date));
		ListView chaired = (ListView) detail.findViewById(R.id.chairman_Report_list);
		assertEquals(1, chaired.getAdapter().getCount());
		View session = row(chaired, 0);
		LocalDate second = first.plusDays(1);
		assertEquals(dayLabel(second) + " " + weekday(second) + " 10:30-12:00", textOf(session, R.id.chairman_date));
		assertEquals("Poster Session", textOf(session, R.id.chairman_topic));
		// Both section headers show because both lists have a row.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.title_1).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.title_2).getVisibility());

		// Opening a report passes the Report object plus its day, weekday and session name as
		// separate string extras.
		shadowOf(reports).performItemClick(0);
		Intent next = nextStarted(detail);
		assertEquals(ReporterinfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", ((Report) next.getSerializableExtra("reportlist")).getId());
		assertEquals(dayLabel(first), next.getStringExtra("showDay"));
		assertEquals(weekday(first), next.getStringExtra("showWeek"));
		assertEquals("Computer Vision", next.getStringExtra("showName"));
	}

	@Test
	public void pageShowsTheAvatarAndHidesAnEmptySection() throws Exception {
		// Row 3 is a presenter with an uploaded avatar and no chaired session.
		PresenterDetailActivity detail = openPresenter(3);
		assertEquals("Anna Müller", textOf(detail, R.id.presenterdetail_name));
		ImageView avatar = (ImageView) detail.findViewById(R.id.presenterdetail_image);
		waitUntil("the avatar", () -> avatar.getDrawable() != null);
		// A loaded image arrives as a bitmap, and it must not come from the default avatar
		// resource.
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
		assertTrue(shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.ic_avatar_nor);
		// This header is hidden although the reports list still has a row below, so it is the
		// header of the empty chaired list.
		assertEquals(View.GONE, detail.findViewById(R.id.title_1).getVisibility());
		ListView reports = (ListView) detail.findViewById(R.id.presenterReport_list);
		View report = row(reports, 0);
		assertEquals("Visual Question Answering with Scene Graphs (Poster)", textOf(report, R.id.presenterReport_titleName));
		// A report with no scheduled time hides its date line instead of showing empty text.
		assertEquals(View.GONE, report.findViewById(R.id.presenterReport_date).getVisibility());

		shadowOf(reports).performItemClick(0);
		Intent next = nextStarted(detail);
		assertEquals("1005", ((Report) next.getSerializableExtra("reportlist")).getId());
		// With no date, the day extra is the empty string, not a missing extra.
		assertEquals("", next.getStringExtra("showDay"));
	}
}
