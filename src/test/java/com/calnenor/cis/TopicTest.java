/*
 * Drives the conference topic screen under Robolectric by opening it for a conference id and
 * reading the report titles from its list adapter. It then checks how the day tabs and the topic
 * chooser change the listed reports, and what the report detail screen is started with. openTopics
 * and titles are shared by every test: titles gives an empty list while the list has no adapter,
 * so the wait in openTopics simply keeps going. The expected titles, topics and days are fixed for
 * each conference id, and the dates are counted from today.
 */
package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.cis.activity.ConferenceTopicActivity;
import com.calnenor.cis.activity.ReporterinfoActivity;
import com.calnenor.cis.bean.Report;
import com.calnenor.cis.bean.Topic;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reports of a conference by day and topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest extends AppTestBase {

	/** Opens the topics of a conference, as its detail screen does, and waits for the first reports. */
	static ConferenceTopicActivity openTopics(String conferenceId) throws InterruptedException {
		// The screen gets the conference only through the "conferenceId" extra.
		ConferenceTopicActivity topics = start(ConferenceTopicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConferenceTopicActivity.class).putExtra("conferenceId", conferenceId));
		// The reports arrive after the screen starts, so this returns only once at least one title
		// is listed; a conference whose chosen day has no reports would never meet this wait.
		waitUntil("the reports", () -> !titles(topics).isEmpty());
		return topics;
	}

	/** The titles of the reports listed. */
	static List<String> titles(ConferenceTopicActivity topics) {
		// Before the reports load, the list may have no adapter; the null check in the loop then
		// yields an empty list rather than a failure.
		ListAdapter adapter = ((ListView) topics.findViewById(R.id.topic_report_list)).getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each item must be a Report; an item of another type throws ClassCastException here.
			titles.add(((Report) adapter.getItem(i)).getEssayTitle());
		}
		return titles;
	}

	/**
	 * Each child of the days row is itself a group whose child 0 holds the date label and child 1
	 * the weekday; tabText(days, 1, 0) is the second day's date.
	 */
	static String tabText(ViewGroup days, int day, int line) {
		return ((TextView) ((ViewGroup) days.getChildAt(day)).getChildAt(line)).getText().toString();
	}

	@Test
	public void dayTabsAndTopicsReloadTheReports() throws Exception {
		ConferenceTopicActivity topics = openTopics("1");
		ViewGroup days = (ViewGroup) topics.findViewById(R.id.topic_date_lin);
		// Conference "1" starts 20 days from today, so tab i shows first.plusDays(i).
		LocalDate first = LocalDate.now().plusDays(20);
		assertEquals(3, days.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(dayLabel(first.plusDays(i)), tabText(days, i, 0));
			assertEquals(weekday(first.plusDays(i)), tabText(days, i, 1));
		}
		// With topic "All", the first day lists all four of its reports in this order.
		assertEquals(Arrays.asList("Opening address", "Large Language Models for Information Science",
				"Neural Machine Reading at Scale", "Graph-based Image Segmentation Revisited"), titles(topics));
		ListView topicList = (ListView) topics.findViewById(R.id.lv_topic_choose);
		List<String> topicNames = new ArrayList<>();
		// Item 0 of the topic list is "All", so the first real topic sits at position 1.
		for (int i = 0; i < topicList.getAdapter().getCount(); i++) {
			topicNames.add(((Topic) topicList.getAdapter().getItem(i)).getName());
		}
		assertEquals(Arrays.asList("All", "Natural Language Processing", "Computer Vision", "Data Mining"), topicNames);

		// Tapping the second tab reloads the reports for that day; the wait checks for its exact
		// two titles.
		days.getChildAt(1).performClick();
		waitUntil("the second day", () -> titles(topics).equals(Arrays.asList("Mining Frequent Patterns in Data Streams",
				"Low-resource Named Entity Recognition")));
		// The combo opens the topic chooser. Picking position 1 must show its name in
		// topic_name_txt and narrow the second day's reports to one.
		topics.findViewById(R.id.topic_combo_lin).performClick();
		assertEquals(View.VISIBLE, topics.findViewById(R.id.layout_topic_choose).getVisibility());
		shadowOf(topicList).performItemClick(1);
		assertEquals("Natural Language Processing", ((TextView) topics.findViewById(R.id.topic_name_txt)).getText().toString());
		waitUntil("the topic", () -> titles(topics).equals(Arrays.asList("Low-resource Named Entity Recognition")));

		ListView reports = (ListView) topics.findViewById(R.id.topic_report_list);
		shadowOf(reports).performItemClick(0);
		// The row click starts the report detail screen with the Report serialized under
		// "reportlist", and with the chosen day, weekday and topic name as strings.
		Intent detail = nextStarted(topics);
		assertEquals(ReporterinfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", ((Report) detail.getSerializableExtra("reportlist")).getId());
		assertEquals(dayLabel(first.plusDays(1)), detail.getStringExtra("showDay"));
		assertEquals(weekday(first.plusDays(1)), detail.getStringExtra("showWeek"));
		assertEquals("Natural Language Processing", detail.getStringExtra("showName"));

		// The third day has no reports, so the empty view shows and the list is gone; openTopics
		// could not have opened on this day, since its wait needs a title.
		days.getChildAt(2).performClick();
		waitUntil("the empty view", () -> topics.findViewById(R.id.emp_topic_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reports.getVisibility());
	}

	@Test
	public void daysTappedQuicklyListOnlyTheLastDaysReports() throws Exception {
		ConferenceTopicActivity topics = openTopics("1");
		ViewGroup days = (ViewGroup) topics.findViewById(R.id.topic_date_lin);
		// Taken before the two taps and handed to callsAnswered, so the titles are read only after
		// the calls those taps started have been answered; the first day's reports must win even
		// if the second day's answer comes last.
		Set<Thread> calls = threads();
		days.getChildAt(1).performClick();
		days.getChildAt(0).performClick();
		callsAnswered(calls);
		assertEquals(Arrays.asList("Opening address", "Large Language Models for Information Science",
				"Neural Machine Reading at Scale", "Graph-based Image Segmentation Revisited"), titles(topics));
	}

	@Test
	public void todayIsChosenWithItsOwnDateLabels() throws Exception {
		// Conference "2" has a day that is today, and the screen opens on it rather than on the
		// first tab.
		ConferenceTopicActivity topics = openTopics("2");
		LocalDate today = LocalDate.now();
		assertEquals(Arrays.asList("Document-level Machine Translation", "Dense Retrieval for Open-domain Question Answering"),
				titles(topics));
		ListView reports = (ListView) topics.findViewById(R.id.topic_report_list);
		View row = row(reports, 0);
		String time = ((TextView) row.findViewById(R.id.reportlist_time)).getText().toString();
		// A row's time begins with the date label, the weekday and the start time; the time text
		// is the failure message, so a mismatch shows what was there.
		assertTrue(time, time.startsWith(dayLabel(today) + " " + weekday(today) + " 09:00"));
		ViewGroup days = (ViewGroup) topics.findViewById(R.id.topic_date_lin);
		// Today is the second tab here, as the selected background shows.
		assertTrue(shows(days.getChildAt(1), R.drawable.date_selected_bg));

		shadowOf(reports).performItemClick(0);
		Intent detail = nextStarted(topics);
		// The detail screen gets today's labels, those of the selected tab.
		assertEquals(dayLabel(today), detail.getStringExtra("showDay"));
		assertEquals(weekday(today), detail.getStringExtra("showWeek"));
	}
}
