/*
 * Exercises the essay list of conference 1, its topic and type drop-downs, an essay's detail and
 * the author pages reached from it. It also covers the favourite stars, which the essay list,
 * report detail, topic report list and essay detail all read from one favourites file. Helpers
 * open the list and wait for it to load, read ids and drop-down names from the adapters, and tap
 * items through Robolectric shadows. favouriteReports parses the favourites file so tests can
 * check what a star tap stored.
 */
package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calnenor.cis.activity.ConferenceTopicActivity;
import com.calnenor.cis.activity.EssayActivity;
import com.calnenor.cis.activity.EssayInfoActivity;
import com.calnenor.cis.activity.EssayPresenterActivity;
import com.calnenor.cis.activity.ReporterinfoActivity;
import com.calnenor.cis.bean.Essay;
import com.calnenor.cis.bean.Presenter;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.bean.ReportType;
import com.calnenor.cis.bean.Topic;
import com.calnenor.cis.fragment.ScheduleFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The essay search, an essay's detail, its authors' pages, and the essays' favourite stars. */
@RunWith(RobolectricTestRunner.class)
public class EssayTest extends AppTestBase {

	List<Report> favouriteReports() {
		// The favourites file is read as JSON text; an empty read yields an empty list instead of
		// being handed to Gson.
		String json = ScheduleFragment.readFile(favourites().getPath());
		// The anonymous TypeToken subclass keeps the List<Report> element type, so Gson builds
		// Report objects rather than maps.
		return json.isEmpty() ? new ArrayList<>() : new Gson().<List<Report>>fromJson(json, new TypeToken<List<Report>>() {}.getType());
	}

	List<String> favouriteIds() {
		List<String> ids = new ArrayList<>();
		for (Report r : favouriteReports()) {
			// Ids keep the file's order, so assertions compare the stored sequence and not only
			// its contents.
			ids.add(r.getId());
		}
		return ids;
	}

	static ActivityController<EssayActivity> openEssays() throws InterruptedException {
		// setup() runs the create, start and resume steps. The controller is returned so tests can
		// pause and resume the list later.
		ActivityController<EssayActivity> essays = Robolectric.buildActivity(EssayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EssayActivity.class).putExtra("conferenceId", "1")).setup();
		// Essays arrive asynchronously, so the list stays empty until the first reply has been
		// applied.
		waitUntil("the essays", () -> !ids(essays.get()).isEmpty());
		return essays;
	}

	static ListView list(EssayActivity essays) {
		return (ListView) essays.findViewById(R.id.essay_list);
	}

	/** The ids of the essays listed. */
	static List<String> ids(EssayActivity essays) {
		ListAdapter adapter = list(essays).getAdapter();
		List<String> ids = new ArrayList<>();
		// The null check covers the time before the adapter is set, giving an empty list that
		// waitUntil can keep polling.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ids.add(((Essay) adapter.getItem(i)).getId());
		}
		return ids;
	}

	/** The items of the topic or type drop-down. */
	static List<String> names(EssayActivity essays, int listId) {
		ListAdapter adapter = ((ListView) essays.findViewById(listId)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// The topic list holds Topic items and the type list ReportType items; any item that
			// is not a Topic is cast to ReportType.
			names.add(item instanceof Topic ? ((Topic) item).getName() : ((ReportType) item).getName());
		}
		return names;
	}

	/** Picks item i of a drop-down (topic or type) as the user does: opens it and taps the item. */
	static void choose(EssayActivity essays, int comboId, int listId, int i) {
		// The combo is opened before the item is tapped, in the same order a user would follow.
		essays.findViewById(comboId).performClick();
		shadowOf((ListView) essays.findViewById(listId)).performItemClick(i);
	}

	static EssayInfoActivity openDetail(EssayActivity essays, int i) {
		shadowOf(list(essays)).performItemClick(i);
		Intent detail = nextStarted(essays);
		// The target is checked before the activity is started, so a row that opened some other
		// screen fails here.
		assertEquals(EssayInfoActivity.class.getName(), detail.getComponent().getClassName());
		return start(EssayInfoActivity.class, delivered(detail));
	}

	/** Taps a star and checks the toast it shows. */
	static void tapStar(View star, int toast) {
		// Clearing the recorded toasts first makes the latest toast the one this tap showed, not
		// one left from an earlier step.
		ShadowToast.reset();
		star.performClick();
		assertEquals(text(toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void posterTypeFirstThenTopicAndTypeFilter() throws Exception {
		EssayActivity essays = openEssays().get();
		assertEquals("Poster", textOf(essays, R.id.essay_type_name_txt));
		assertEquals("All", textOf(essays, R.id.essay_topic_name_txt));
		// The list opens with the Poster type preselected and every topic, which yields these
		// three essays.
		assertEquals(Arrays.asList("1004", "1005", "1007"), ids(essays));
		assertEquals(Arrays.asList("All", "Natural Language Processing", "Computer Vision", "Data Mining"),
				names(essays, R.id.topic_choose_lv));
		assertEquals(Arrays.asList("All", "Invited talk", "Oral", "Poster"), names(essays, R.id.type_choose_lv));
		View row = row(list(essays), 0);
		// The poster's day is 21 days from today, so the expected labels hold on any run date.
		LocalDate day = LocalDate.now().plusDays(21);
		assertEquals("Low-resource Named Entity Recognition (Poster)", textOf(row, R.id.essayItem_reportname));
		assertEquals(dayLabel(day) + " " + weekday(day) + " 10:30-12:00", textOf(row, R.id.essayItem_time));
		assertEquals("Liu Yang, Tsinghua University, China", textOf(row, R.id.essayItem_reporter_txt));
		assertEquals("Natural Language Processing", textOf(row, R.id.essayItem_topic_txt));
		assertEquals("Poster Hall", textOf(row, R.id.essayItem_location_txt));

		// Topic item 2 is Computer Vision, leaving only 1005 under the Poster default. Type item
		// 1, Invited talk, has nothing in that topic, so the empty view replaces the list. Type
		// item 0, All, widens the list to 1002 and 1005.
		choose(essays, R.id.essay_topic_combo_lin, R.id.topic_choose_lv, 2);
		waitUntil("the topic", () -> ids(essays).equals(Arrays.asList("1005")));
		choose(essays, R.id.essay_type_combo_lin, R.id.type_choose_lv, 1);
		waitUntil("the empty view", () -> essays.findViewById(R.id.emp_essay_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(essays).getVisibility());
		choose(essays, R.id.essay_type_combo_lin, R.id.type_choose_lv, 0);
		waitUntil("every type", () -> ids(essays).equals(Arrays.asList("1002", "1005")));
		assertEquals(View.VISIBLE, list(essays).getVisibility());
		assertEquals(View.GONE, essays.findViewById(R.id.emp_essay_rl).getVisibility());

		// Row 1 of the Computer Vision list with all types is essay 1005, whose title carries the
		// (Poster) suffix.
		EssayInfoActivity detail = openDetail(essays, 1);
		assertEquals("Visual Question Answering with Scene Graphs (Poster)",
				textOf(detail, R.id.essayDetail_reportName));
	}

	@Test
	public void filtersChosenQuicklyListOnlyTheLastChoicesEssays() throws Exception {
		EssayActivity essays = openEssays().get();
		// Threads are recorded before both choices, so callsAnswered waits for both replies. The
		// list must end with the All-types result (1002, 1005), not the Poster-only result (1005)
		// of the first choice.
		Set<Thread> calls = threads();
		choose(essays, R.id.essay_topic_combo_lin, R.id.topic_choose_lv, 2);
		choose(essays, R.id.essay_type_combo_lin, R.id.type_choose_lv, 0);
		callsAnswered(calls);
		assertEquals(Arrays.asList("1002", "1005"), ids(essays));
	}

	@Test
	public void detailAuthorsOpenTheirPageWhoseReportsOpenTheReport() throws Exception {
		EssayInfoActivity detail = openDetail(openEssays().get(), 0);
		LocalDate day = LocalDate.now().plusDays(21);
		assertEquals("Low-resource Named Entity Recognition (Poster)", textOf(detail, R.id.essayDetail_reportName));
		assertEquals(dayLabel(day), textOf(detail, R.id.reportDetail_day));
		assertEquals("10:30-12:00", textOf(detail, R.id.essayDetail_time));
		assertEquals("Liu Yang, Tsinghua University, China", textOf(detail, R.id.reportDetail_presenterInfo));
		ListView authors = (ListView) detail.findViewById(R.id.essayInfo_authorList);
		// Authors load after the detail opens; the seventh row, index 6, is the one tapped below.
		waitUntil("the authors", () -> authors.getAdapter() != null && authors.getAdapter().getCount() == 7);
		assertTrue(textOf(row(authors, 6), R.id.author_baseInfo).startsWith("Wang Fang, Peking University"));

		shadowOf(authors).performItemClick(6);
		Intent next = nextStarted(detail);
		assertEquals(EssayPresenterActivity.class.getName(), next.getComponent().getClassName());
		// The presenter travels as a Serializable extra whose id is an email address.
		assertEquals("wangfang@example.com", ((Presenter) next.getSerializableExtra("presenterList")).getId());
		ActivityController<EssayPresenterActivity> authorScreen = Robolectric.buildActivity(EssayPresenterActivity.class, next).setup();
		EssayPresenterActivity author = authorScreen.get();
		assertEquals("Wang Fang", textOf(author, R.id.presenterdetail_name));
		assertEquals("Peking University", textOf(author, R.id.presenterdetail_affiliation));
		ListView reports = (ListView) author.findViewById(R.id.presenterReport_list);
		ListView chaired = (ListView) author.findViewById(R.id.chairman_Report_list);
		// The presented and chaired lists load asynchronously; the wait ends once both adapters
		// are set.
		waitUntil("the reports", () -> reports.getAdapter() != null && chaired.getAdapter() != null);
		assertEquals(Arrays.asList("Neural Machine Reading at Scale (Oral)", "Low-resource Named Entity Recognition (Poster)"),
				Arrays.asList(textOf(row(reports, 0), R.id.presenterReport_titleName), textOf(row(reports, 1), R.id.presenterReport_titleName)));
		assertEquals(2, chaired.getAdapter().getCount());

		shadowOf(reports).performItemClick(1);
		Intent report = nextStarted(author);
		assertEquals(ReporterinfoActivity.class.getName(), report.getComponent().getClassName());
		// Row 1 of the author's reports is report 6, the same poster as essay row 0. Its extras
		// carry the day, weekday and topic name that the report screen shows.
		assertEquals("6", ((Report) report.getSerializableExtra("reportlist")).getId());
		assertEquals(dayLabel(day), report.getStringExtra("showDay"));
		assertEquals(weekday(day), report.getStringExtra("showWeek"));
		assertEquals("Natural Language Processing", report.getStringExtra("showName"));

		ReporterinfoActivity reportDetail = start(ReporterinfoActivity.class, delivered(report));
		tapStar(reportDetail.findViewById(R.id.reportDetail_favourite), R.string.collectionSuccessMsg);
		// The stored favourite must carry the conference's name, nickname and id, not only the
		// report's own fields.
		Report stored = favouriteReports().get(0);
		assertEquals(Arrays.asList("The 10th International Conference on Information Science", "ICIS-10", "1"),
				Arrays.asList(stored.getConferenceName(), stored.getNickName(), stored.getConferenceId()));
		reportDetail.finish();
		// The current adapter is kept so the wait below can tell a reload after resume from the
		// list already shown.
		Object shown = reports.getAdapter();
		authorScreen.pause().resume();
		waitUntil("the reports again", () -> reports.getAdapter() != shown && reports.getAdapter().getCount() == 2);
		shadowOf(reports).performItemClick(1);
		// After the reload the same report must arrive marked as a favourite, so the author page
		// has picked up the star set on the report screen.
		assertTrue(((Report) nextStarted(author).getSerializableExtra("reportlist")).getIsFavourate());
	}

	@Test
	public void essayWithoutTypeShowsItsTitleAlone() throws Exception {
		// Clearing the type id of essay 1005 in the backend data before the list opens gives an
		// essay with no type. With All types, the list then holds all seven essays.
		backend.find("essays", "id", "1005").addProperty("typeId", "");
		EssayActivity essays = openEssays().get();
		choose(essays, R.id.essay_type_combo_lin, R.id.type_choose_lv, 0);
		waitUntil("every type", () -> ids(essays).size() == 7);
		// The position is looked up rather than assumed, because this test does not fix the order
		// of the full list.
		int i = ids(essays).indexOf("1005");
		assertEquals("Visual Question Answering with Scene Graphs", textOf(row(list(essays), i), R.id.essayItem_reportname));
		EssayInfoActivity detail = openDetail(essays, i);
		assertEquals("Visual Question Answering with Scene Graphs", textOf(detail, R.id.essayDetail_reportName));
	}

	@Test
	public void rowStarAgreesWithTheReportList() throws Exception {
		// The second day button, child 1 of the date bar, shows two reports, and starring row 1
		// stores report 6.
		ConferenceTopicActivity topics = TopicTest.openTopics("1");
		((android.view.ViewGroup) topics.findViewById(R.id.topic_date_lin)).getChildAt(1).performClick();
		waitUntil("the second day", () -> TopicTest.titles(topics).size() == 2);
		ListView reports = (ListView) topics.findViewById(R.id.topic_report_list);
		tapStar(row(reports, 1).findViewById(R.id.favourite), R.string.collectionSuccessMsg);
		assertEquals(Arrays.asList("6"), favouriteIds());

		EssayActivity essays = openEssays().get();
		// Essay row 0 is report 6, so its star must show the selected icon and row 1 the plain
		// one.
		assertTrue(shows(row(list(essays), 0).findViewById(R.id.essay_favourite), R.mipmap.ic_collection_pre));
		assertTrue(shows(row(list(essays), 1).findViewById(R.id.essay_favourite), R.mipmap.ic_collection_nor));
		View star = row(list(essays), 0).findViewById(R.id.essay_favourite);
		tapStar(star, R.string.cancelCollectionSuccessMsg);
		assertTrue(shows(star, R.mipmap.ic_collection_nor));
		assertEquals(Arrays.asList(), favouriteIds());
		tapStar(star, R.string.collectionSuccessMsg);
		assertTrue(shows(star, R.mipmap.ic_collection_pre));
		assertEquals(Arrays.asList("6"), favouriteIds());

		// The topic screen is opened again to check that the changes made from the essay list also
		// reach its report list.
		ConferenceTopicActivity again = TopicTest.openTopics("1");
		((android.view.ViewGroup) again.findViewById(R.id.topic_date_lin)).getChildAt(1).performClick();
		waitUntil("the second day", () -> TopicTest.titles(again).size() == 2);
		ListView reportsAgain = (ListView) again.findViewById(R.id.topic_report_list);
		assertTrue(shows(row(reportsAgain, 1).findViewById(R.id.favourite), R.mipmap.ic_collection_pre));
		assertTrue(shows(row(reportsAgain, 0).findViewById(R.id.favourite), R.mipmap.ic_collection_nor));
	}

	@Test
	public void detailStarAddsAndRemovesAndTheListFollows() throws Exception {
		ActivityController<EssayActivity> essays = openEssays();
		// Starring the row first lets the detail's star start in the selected state.
		tapStar(row(list(essays.get()), 0).findViewById(R.id.essay_favourite), R.string.collectionSuccessMsg);
		EssayInfoActivity detail = openDetail(essays.get(), 0);
		View star = detail.findViewById(R.id.essayDetail_favourite);
		assertTrue(shows(star, R.mipmap.ic_collection_pre));
		tapStar(star, R.string.cancelCollectionSuccessMsg);
		assertTrue(shows(star, R.mipmap.ic_collection_nor));
		assertEquals(Arrays.asList(), favouriteIds());
		tapStar(star, R.string.collectionSuccessMsg);
		assertEquals(Arrays.asList("6"), favouriteIds());
		tapStar(star, R.string.cancelCollectionSuccessMsg);
		assertEquals(Arrays.asList(), favouriteIds());
		// Replacing the favourites file with a directory makes the next write fail. The tap must
		// show the update-failure toast and leave the star unselected. The directory is deleted
		// afterwards so later writes can create the file again.
		assertTrue(favourites().delete() && favourites().mkdir());
		tapStar(star, R.string.updateFail);
		assertTrue(shows(star, R.mipmap.ic_collection_nor));
		assertTrue(favourites().delete());

		detail.finish();
		// After pause and resume, the row star must reflect the detail's last successful change,
		// which removed the favourite.
		essays.pause().resume();
		View rowStar = row(list(essays.get()), 0).findViewById(R.id.essay_favourite);
		assertTrue(shows(rowStar, R.mipmap.ic_collection_nor));
		tapStar(rowStar, R.string.collectionSuccessMsg);
		assertEquals(Arrays.asList("6"), favouriteIds());
	}
}
