/*
 * Robolectric tests for the conference registration form and its events screen, run against the
 * backend that HttpUtil.server points to. The open helper waits until every list spinner has a
 * selection and the other-fee rows exist, because the definition, lists, fees and events load in
 * separate replies. Tests edit the backend's seed lists first: dropping a form row, marking rows
 * required, or copying entries to get more than ten. One test puts an HTTP relay in front of the
 * server to hold back the form definition. Mail checks run when the mail field loses focus, and
 * submits are checked through toasts, the result popup and the registrations the backend stores.
 */
package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnenor.cis.activity.AttendeelistActivity;
import com.calnenor.cis.activity.AttendinfoActivity;
import com.calnenor.cis.activity.ConferenceEventActivity;
import com.calnenor.cis.activity.LoginActivity;
import com.calnenor.cis.activity.MeetingattendActivity;
import com.calnenor.cis.bean.Attendee;
import com.calnenor.cis.bean.Attendinfo;
import com.calnenor.cis.bean.Event;
import com.calnenor.cis.service.HttpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The conference registration form (MeetingattendActivity) and its events screen
 * (ConferenceEventActivity), against the backend stand-in; conference 1 takes registrations now.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFormTest extends AppTestBase {

	/**
	 * Created only by holdBackTheFormDefinition; null in the other tests.
	 */
	private HttpServer relay;

	@After
	public void stopRelay() {
		// Stopping with delay 0 frees the port at once; tests without a relay skip it.
		if (relay != null) {
			relay.stop(0);
		}
	}

	/** Rows, labels, hints and required marks from the definition; every list filled, though the definition arrives last. */
	@Test
	public void formFollowsItsDefinitionWhateverOrderTheRepliesArriveIn() throws Exception {
		JsonArray rows = backend.list("attendForms");
		// Walking from the end removes matches without shifting indexes not yet visited.
		for (int i = rows.size() - 1; i >= 0; i--) {
			if ("Customize5".equals(rows.get(i).getAsJsonObject().get("key").getAsString())) {
				rows.remove(i);
			}
		}
		// Delaying the definition makes the lists arrive first, so the form must still fill them
		// once the definition lands.
		holdBackTheFormDefinition();
		MeetingattendActivity form = open("1");
		ViewGroup topics = (ViewGroup) form.findViewById(R.id.attendReg_fTopic_lin);
		// The topics reply is awaited by the number of views in the topics layout.
		waitUntil("the favourite topics", () -> topics.getChildCount() == 3);
		assertEquals("Computer Vision", ((CheckBox) topics.getChildAt(1)).getText().toString());

		assertEquals("Family name :", textOf(form, R.id.attendReg_familyname_txt));
		assertEquals(View.VISIBLE, form.findViewById(R.id.attendReg_familyname_required).getVisibility());
		// A field that is not required hides its mark as INVISIBLE, which keeps its space, unlike
		// the GONE field further down.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.attendReg_title_required).getVisibility());
		assertEquals("As printed on the badge", ((EditText) form.findViewById(R.id.attendReg_fullname_edit)).getHint().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.attendReg_customize4).getVisibility());
		// The customize5 row was removed from the definition, so its field is GONE.
		assertEquals(View.GONE, form.findViewById(R.id.attendReg_customize5).getVisibility());

		// Position 1 is checked in every list; item returns "" when a list is shorter.
		assertEquals("Prof.", item(form, R.id.attendReg_title_spinner, 1));
		assertEquals("Bachelor", item(form, R.id.attendReg_education_spinner, 1));
		assertEquals("Australia", item(form, R.id.attendReg_country_spinner, 1));
		assertEquals("Regular", item(form, R.id.attendReg_attendenceIdentity_spinner, 1));
		assertEquals("Regular ¥2000", item(form, R.id.attendReg_attendenceFee_spinner, 1));
		assertEquals("Lunches ¥300", item(form, R.id.attendReg_mealFee_spinner, 1));
		assertEquals("1 extra page ¥300", item(form, R.id.attendReg_pageFee_spinner, 1));
		assertEquals("Conference fee", item(form, R.id.attendReg_invoiceDetail_spinner, 1));
		assertEquals("Alipay", item(form, R.id.attendReg_payType_spinner, 1));
		ViewGroup otherFees = (ViewGroup) form.findViewById(R.id.attendReg_otherFee_lin);
		assertEquals(2, otherFees.getChildCount());
		assertEquals("Extra banquet ticket", textOf(otherFees.getChildAt(1), R.id.otherFee_id_1));
		// Each other-fee row holds its price as the middle child view.
		assertEquals("¥ 500", ((TextView) ((ViewGroup) otherFees.getChildAt(1)).getChildAt(1)).getText().toString());
	}

	/** A known account's mail, given while logged in, fills the person's fields. */
	@Test
	public void knownMailFillsThePersonWhenLoggedIn() throws Exception {
		login("zhangsan", "123456");
		MeetingattendActivity form = open("1");
		// The mail is checked when the field loses focus.
		leaveMail(form, "lisi@example.com");
		waitForToast(text(R.string.availableMailbox));
		assertEquals("Li", textOf(form, R.id.attendReg_familyname_edit));
		assertEquals("Li Si", textOf(form, R.id.attendReg_fullname_edit));
		assertEquals("Tsinghua University", textOf(form, R.id.attendReg_affiliation_edit));
		// The account's gender is applied to the radio buttons as well as the text fields.
		assertTrue(((RadioButton) form.findViewById(R.id.reg_female)).isChecked());
	}

	/** Malformed, already registered, known while logged out, and new mails each say so; nothing is filled. */
	@Test
	public void mailChecks() throws Exception {
		MeetingattendActivity form = open("1");
		// Each leaveMail triggers one check and its own toast, in the order malformed, already
		// registered, known while logged out, new.
		leaveMail(form, "lisi@example");
		waitForToast(text(R.string.mailCheck));
		leaveMail(form, "zhangsan@example.com");
		waitForToast(text(R.string.msgSameMail));
		leaveMail(form, "lisi@example.com");
		waitForToast(text(R.string.loginBeforeRegistration));
		leaveMail(form, "wangwu@example.com");
		waitForToast(text(R.string.availableMailbox));
		// None of the four checks fills the person, not even the known account's mail.
		assertEquals("", textOf(form, R.id.attendReg_familyname_edit));
	}

	/** Choosing $ reloads the fee lists, the other fees and the events in dollars. */
	@Test
	public void currencyReloadsFeesOtherFeesAndEvents() throws Exception {
		MeetingattendActivity form = open("1");
		ViewGroup events = (ViewGroup) form.findViewById(R.id.attendReg_event_lin);
		// Events depend on the identity, so one must be picked before any appear.
		pick(form, R.id.attendReg_attendenceIdentity_spinner, "Student");
		waitUntil("the events", () -> events.getChildCount() == 2);
		assertEquals("¥ 100", price(events, 0));

		form.findViewById(R.id.reg_dollar).performClick();
		ViewGroup otherFees = (ViewGroup) form.findViewById(R.id.attendReg_otherFee_lin);
		// The switch to dollars reloads several lists from separate replies, so every condition is
		// polled together until all have the new prices.
		waitUntil("the dollar lists", () -> "Student $150".equals(item(form, R.id.attendReg_attendenceFee_spinner, 2))
				&& "Full board $90".equals(item(form, R.id.attendReg_mealFee_spinner, 2))
				&& "2 extra pages $90".equals(item(form, R.id.attendReg_pageFee_spinner, 2))
				&& otherFees.getChildCount() == 2 && "$ 30".equals(price(otherFees, 0))
				&& events.getChildCount() == 2 && "$ 15".equals(price(events, 0)));
	}

	/** An identity lists its events with a count each; the event row opens the events screen for it and the currency. */
	@Test
	public void identityListsItsEventsAndOpensTheEventsScreen() throws Exception {
		MeetingattendActivity form = open("1");
		ViewGroup events = (ViewGroup) form.findViewById(R.id.attendReg_event_lin);
		pick(form, R.id.attendReg_attendenceIdentity_spinner, "Accompanying person");
		waitUntil("the events", () -> events.getChildCount() == 2);
		assertEquals("Forbidden City tour", textOf(events, R.id.event_id_1));
		Spinner count = (Spinner) form.findViewById(R.id.eventCount_id_1);
		// The count spinner offers three entries.
		assertEquals(3, count.getAdapter().getCount());
		((CheckBox) form.findViewById(R.id.event_id_1)).setChecked(true);
		// Checking an event selects "1" as its count.
		assertEquals("1", count.getSelectedItem());

		// The events row passes the chosen identity's name to the events screen.
		Intent next = tap(form, R.id.attendReg_eventDetail_lin);
		assertEquals(ConferenceEventActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Accompanying person", next.getStringExtra("attendenceName"));
		ConferenceEventActivity screen = start(ConferenceEventActivity.class, next);
		ListView list = (ListView) screen.findViewById(R.id.conferenceEvent_list);
		waitUntil("the events screen", () -> list.getAdapter().getCount() == 2);
		Event tour = (Event) list.getAdapter().getItem(1);
		assertEquals("Forbidden City tour", tour.getEventName());
		assertEquals("¥ 300", tour.getFee());
	}

	/** Each empty required field stops the submit with its own toast, in the form's order; nothing is sent. */
	@Test
	public void emptyRequiredFieldsStopTheSubmit() throws Exception {
		for (JsonElement row : backend.list("attendForms")) {
			// Making every definition row required runs every check of the submit.
			row.getAsJsonObject().addProperty("isRequire", true);
		}
		MeetingattendActivity form = open("1");
		// With nothing filled, the mail check comes first.
		assertToastOnSubmit(form, R.string.InputMail);
		// In the check's order: what to fill, then the toast of the next empty field.
		int[] steps = { R.id.attendReg_mail_edit, R.string.InputLastName,
				R.id.attendReg_familyname_edit, R.string.InputFirstName, R.id.attendReg_firstname_edit, R.string.InputFullName,
				R.id.attendReg_fullname_edit, R.string.InputTitle, R.id.attendReg_title_spinner, R.string.InputDegree,
				R.id.attendReg_education_spinner, R.string.InputJob, R.id.attendReg_job_edit, R.string.InputAffiliation,
				R.id.attendReg_affiliation_edit, R.string.InputDepartment, R.id.attendReg_department_edit, R.string.InputIdCard,
				R.id.attendReg_idcard_edit, R.string.InputIdentity, R.id.attendReg_attendenceIdentity_spinner,
				R.string.InputTelephone, R.id.attendReg_tel_edit, R.string.InputMobile,
				R.id.attendReg_mobile_edit, R.string.InputCountry, R.id.attendReg_country_spinner, R.string.InputAddress,
				R.id.attendReg_address_edit, R.string.InputZip, R.id.attendReg_zipcode_edit, R.string.InputInvoiceTitle,
				R.id.attendReg_invoicetitle_edit, R.string.InputTaxNum, R.id.attendReg_taxnum_edit, R.string.InputaddressAndTel,
				R.id.attendReg_addressAndTel_edit, R.string.InputBank, R.id.attendReg_bank_edit, R.string.InputBankAccount,
				R.id.attendReg_bankAccount_edit, R.string.InputPayType, R.id.attendReg_payType_spinner, R.string.InputPageFee,
				R.id.attendReg_pageFee_spinner, R.string.InputAttendenceFee, R.id.attendReg_attendenceFee_spinner,
				R.string.InputMealFee, R.id.attendReg_mealFee_spinner, R.string.InputOtherFee, R.id.otherFee_id_0,
				R.string.InputEventFee, R.id.event_id_0, R.string.InputInvoiceDetail, R.id.attendReg_invoiceDetail_spinner,
				R.string.InputFavouriteTopic };
		// steps holds pairs: a field to fill, then the toast expected once it is filled, naming
		// the next empty field.
		for (int i = 0; i < steps.length; i += 2) {
			int id = steps[i];
			// Some fields, such as the first other-fee and event rows, are built only after their
			// replies, so each is awaited.
			waitUntil("a field to fill", () -> form.findViewById(id) != null);
			View field = form.findViewById(id);
			if (field instanceof EditText) {
				((EditText) field).setText(id == R.id.attendReg_mail_edit ? "wangwu@example.com" : "x");
			} else if (field instanceof Spinner) {
				// Position 1 is the first real entry of each list.
				pick(form, id, String.valueOf(((Spinner) field).getItemAtPosition(1)));
			} else {
				((CheckBox) field).setChecked(true);
			}
			assertToastOnSubmit(form, steps[i + 1]);
		}
		// Every submit stopped at a check, so no registration was sent for the mail.
		assertEquals(0, registrations("wangwu@example.com").size());
	}

	/** Logged out, a new mail registers once; the popup shows the new account and Login, which opens the login screen. */
	@Test
	public void newAttendeeRegistersAndGetsAnAccount() throws Exception {
		MeetingattendActivity form = open("1");
		fillRequired(form, "wangwu@example.com");
		form.findViewById(R.id.attendRegister_button).performClick();
		waitUntil("the popup", () -> popup() != null && popup().isShowing());
		View popup = popup().getContentView();
		assertEquals("wangwu@example.com", textOf(popup, R.id.msg_mail));
		assertEquals("wangwu", textOf(popup, R.id.msg_username));
		// The generated password appears only in the popup; it is reused for the login below.
		String password = textOf(popup, R.id.msg_password);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.create_msg_layout).getVisibility());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.msg_login_btn).getVisibility());
		assertEquals(1, registrations("wangwu@example.com").size());

		popup.findViewById(R.id.msg_login_btn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		// Choosing Login closes the form as well as opening the login screen.
		assertTrue(form.isFinishing());
		login("wangwu", password);
		// The new account's registrations list shows the registration just sent.
		assertEquals("Wang Wu", myRegistrations().get(0).getFullname());
	}

	/** Logged in, an existing account's mail registers; the popup has only the notice and Close; lists show it. */
	@Test
	public void loggedInRegistrationShowsInTheLists() throws Exception {
		login("zhangsan", "123456");
		MeetingattendActivity form = open("1");
		fillRequired(form, "lisi@example.com");
		form.findViewById(R.id.attendRegister_button).performClick();
		waitUntil("the popup", () -> popup() != null && popup().isShowing());
		View popup = popup().getContentView();
		assertEquals(View.GONE, popup.findViewById(R.id.create_msg_layout).getVisibility());
		// Logged in, the popup hides the account and notice parts and the Login button; only Close
		// stays.
		assertEquals(View.GONE, popup.findViewById(R.id.msg_notice_layout).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.msg_login_btn).getVisibility());
		popup.findViewById(R.id.msg_close_btn).performClick();
		assertFalse(popup().isShowing());
		assertTrue(form.isFinishing());
		assertEquals(1, registrations("lisi@example.com").size());

		// pageFlag "qr" is passed with the conference to open the attendee list.
		Intent intent = new Intent().putExtra("conferenceId", "1").putExtra("pageFlag", "qr");
		ListView attendees = (ListView) start(AttendeelistActivity.class, intent).findViewById(R.id.attend_person_list);
		waitUntil("the attendee list", () -> attendees.getAdapter() != null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < attendees.getAdapter().getCount(); i++) {
			names.add(((Attendee) attendees.getAdapter().getItem(i)).getFullName());
		}
		assertTrue(names.toString(), names.contains("Wang Wu"));
		List<Attendinfo> mine = myRegistrations();
		// The newest registration is expected last in the user's list.
		assertEquals("Wang Wu", mine.get(mine.size() - 1).getFullname());
	}

	/**
	 * The first degree and country can be chosen, and the 11th other fee, event and topic count for
	 * the required checks and are sent (20, 20 and 30 slots are built).
	 */
	@Test
	public void firstListItemsAndLaterSlotsAreSent() throws Exception {
		// Ten copies each, ids 9001 to 9010, give eleven entries per list.
		copy("otherFees", 0, 10);
		copy("events", 0, 10);
		copy("topics", 0, 10);
		for (JsonElement row : backend.list("attendForms")) {
			// The space-padded lookup matches whole keys only, so a key that merely contains one
			// of these names is not made required.
			if (" Other ConcurrentEvent FavouriteTopic ".contains(" " + row.getAsJsonObject().get("key").getAsString() + " ")) {
				row.getAsJsonObject().addProperty("isRequire", true);
			}
		}
		MeetingattendActivity form = open("1");
		fillRequired(form, "wangwu@example.com");
		// Position 1 of these lists is their first real entry; it must produce id "1".
		pick(form, R.id.attendReg_education_spinner, "Bachelor");
		pick(form, R.id.attendReg_country_spinner, "Australia");
		// These rows exist only once the copied entries are drawn.
		waitUntil("the rows", () -> form.findViewById(R.id.otherFee_id_11) != null && form.findViewById(R.id.event_id_12) != null
				&& form.findViewById(R.id.favouriteTopic_id_12) != null);
		((CheckBox) form.findViewById(R.id.otherFee_id_11)).setChecked(true);
		((Spinner) form.findViewById(R.id.otherCount_id_11)).setSelection(2);
		((CheckBox) form.findViewById(R.id.event_id_12)).setChecked(true);
		((CheckBox) form.findViewById(R.id.favouriteTopic_id_12)).setChecked(true);
		form.findViewById(R.id.attendRegister_button).performClick();
		waitUntil("the popup", () -> popup() != null && popup().isShowing());
		JsonObject sent = registrations("wangwu@example.com").get(0);
		assertEquals("1", sent.get("degreeId").getAsString());
		assertEquals("1", sent.get("countryId").getAsString());
		// The last copy, id 9010, is the one checked, and its count 2 comes from the count
		// spinner's position 2.
		assertEquals("9010", sent.get("otherFeeId").getAsString());
		assertEquals("2", sent.get("otherFeeCount").getAsString());
		assertEquals("9010", sent.get("concurrentEventId").getAsString());
		assertEquals("9010", sent.get("favouriteTopicId").getAsString());
	}

	// ---- helpers ----

	/** Starts the form for a conference and waits until its definition and currency are applied. */
	private static MeetingattendActivity open(String conferenceId) throws InterruptedException {
		MeetingattendActivity form = start(MeetingattendActivity.class, new Intent().putExtra("conferenceId", conferenceId));
		ViewGroup otherFees = (ViewGroup) form.findViewById(R.id.attendReg_otherFee_lin);
		int[] lists = { R.id.attendReg_title_spinner, R.id.attendReg_education_spinner, R.id.attendReg_country_spinner,
				R.id.attendReg_attendenceIdentity_spinner, R.id.attendReg_attendenceFee_spinner, R.id.attendReg_mealFee_spinner,
				R.id.attendReg_pageFee_spinner, R.id.attendReg_invoiceDetail_spinner, R.id.attendReg_payType_spinner };
		// The form is ready when each spinner shows a selection and at least one other-fee row
		// exists.
		waitUntil("the form", () -> {
			for (int id : lists) {
				if (((Spinner) form.findViewById(id)).getSelectedView() == null) {
					return false;
				}
			}
			return otherFees.getChildCount() > 0;
		});
		return form;
	}

	/** Fills what conference 1 requires, as a user does. */
	private static void fillRequired(MeetingattendActivity form, String mail) throws InterruptedException {
		fill(form, R.id.attendReg_mail_edit, mail);
		fill(form, R.id.attendReg_familyname_edit, "Wang");
		fill(form, R.id.attendReg_firstname_edit, "Wu");
		fill(form, R.id.attendReg_fullname_edit, "Wang Wu");
		fill(form, R.id.attendReg_affiliation_edit, "Fudan University");
		fill(form, R.id.attendReg_mobile_edit, "13700000003");
		// Gender is set by its radio button; the remaining required lists are picked by label.
		form.findViewById(R.id.reg_male).performClick();
		pick(form, R.id.attendReg_country_spinner, "China");
		pick(form, R.id.attendReg_attendenceIdentity_spinner, "Regular");
		pick(form, R.id.attendReg_attendenceFee_spinner, "Regular ¥2000");
		pick(form, R.id.attendReg_payType_spinner, "Alipay");
	}

	/** Types a mail and moves on to the next field. */
	private static void leaveMail(Activity form, String mail) throws InterruptedException {
		EditText edit = (EditText) form.findViewById(R.id.attendReg_mail_edit);
		// Focusing the mail field first means moving the focus away from it fires the check.
		edit.requestFocus();
		edit.setText(mail);
		form.findViewById(R.id.attendReg_familyname_edit).requestFocus();
		// The focus change is awaited so the caller's toast wait follows the check.
		waitUntil("focus moved", () -> !edit.hasFocus());
	}

	private static void assertToastOnSubmit(Activity form, int toast) {
		form.findViewById(R.id.attendRegister_button).performClick();
		// Only the latest toast is compared, so each submit must show its own toast.
		assertEquals(text(toast), ShadowToast.getTextOfLatestToast());
	}

	private static String item(Activity form, int spinnerId, int position) {
		Spinner spinner = (Spinner) form.findViewById(spinnerId);
		// Returning "" for a short list lets polling lambdas call this before a list has loaded.
		return spinner.getCount() > position ? String.valueOf(spinner.getItemAtPosition(position)) : "";
	}

	/** The price text of a dynamic row (the middle view of an event or other-fee row). */
	private static String price(ViewGroup rows, int row) {
		// Row 0 is the first dynamic row of that layout, and its child 1 holds the price.
		return ((TextView) ((ViewGroup) rows.getChildAt(row)).getChildAt(1)).getText().toString();
	}

	private static PopupWindow popup() {
		// The popup is read from the application shadow, where the latest popup window is
		// recorded.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The registrations the backend holds for a mail. */
	private List<JsonObject> registrations(String mail) {
		List<JsonObject> found = new ArrayList<>();
		// Every stored registration is scanned, so a duplicate submit shows up as a count above 1.
		for (JsonElement r : backend.list("attendinfos")) {
			if (mail.equals(r.getAsJsonObject().get("mail").getAsString())) {
				found.add(r.getAsJsonObject());
			}
		}
		return found;
	}

	/** My registrations, as the logged-in user sees them. */
	private static List<Attendinfo> myRegistrations() throws InterruptedException {
		// The rows helper waits for one row before the adapter is read.
		ListView list = rows(start(AttendinfoActivity.class, null), R.id.attendinfo_list, 1);
		List<Attendinfo> mine = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			mine.add((Attendinfo) list.getAdapter().getItem(i));
		}
		return mine;
	}

	/** Adds copies of a seed entry of conference 1 (ids 9001...), so that it has more than 10. */
	private void copy(String list, int from, int count) {
		JsonArray entries = backend.list(list);
		for (int n = 1; n <= count; n++) {
			// A deep copy keeps the new id from also changing the seed entry.
			JsonObject copy = entries.get(from).getAsJsonObject().deepCopy();
			// Ids are 9000 + n, so the count copies get 9001 up to 9000 + count.
			copy.addProperty("id", String.valueOf(9000 + n));
			entries.add(copy);
		}
	}

	/**
	 * Points the app at a relay to the stand-in that answers the form definition a second late,
	 * so that the lists loaded beside it arrive first.
	 */
	private void holdBackTheFormDefinition() throws Exception {
		// The real address is kept before it is replaced, so the relay forwards there and not to
		// itself.
		String target = HttpUtil.server;
		// Port 0 lets the system pick a free port, read back when HttpUtil.server is set.
		relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets other requests pass while the definition request sleeps.
		relay.setExecutor(Executors.newCachedThreadPool());
		relay.createContext("/", exchange -> {
			try {
				// Only the form definition is held back, by one second.
				if (exchange.getRequestURI().getPath().endsWith("/getConferenceAttendenceForm")) {
					Thread.sleep(1000);
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(target + exchange.getRequestURI()).openConnection();
				// setDoOutput makes the forwarded request a POST carrying the original body.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
				copy(exchange.getRequestBody(), conn.getOutputStream());
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(conn.getInputStream(), body);
				// The reply is buffered first so its exact length can be sent; status 200 is used
				// for every forwarded reply.
				exchange.sendResponseHeaders(200, body.size());
				body.writeTo(exchange.getResponseBody());
			} catch (InterruptedException e) {
				// The interrupt flag is restored; the exchange is still closed below.
				Thread.currentThread().interrupt();
			} finally {
				// Closing in finally ends each exchange, so the app's request never hangs on the
				// relay.
				exchange.close();
			}
		});
		relay.start();
		HttpUtil.server = "http://127.0.0.1:" + relay.getAddress().getPort();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[4096];
		// Copies until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		// Closing the output ends the forwarded request body or the buffered reply.
		out.close();
	}
}
