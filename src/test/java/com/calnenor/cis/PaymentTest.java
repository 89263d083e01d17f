/*
 * Robolectric tests of the attendee list and the screens it opens, chosen by a pageFlag extra
 * ("qr", "paper", "invoice"): the QR code, the registration's invoice data and the pay screen,
 * plus the account invoice from the Profile tab. They add or remove fixture records in the test
 * backend, tap an attendee by name, start the screen that tap asked for and poll it until loaded.
 * PayTask.answerForTest sets what the Alipay cashier answers, and it is reset to null after each
 * test. Pay records written by the pay screen are read back from the backend to check what a
 * payment attempt stored.
 */
package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alipay.sdk.app.PayTask;
import com.calnenor.cis.activity.AttendeelistActivity;
import com.calnenor.cis.activity.ConferenceinvoiceActivity;
import com.calnenor.cis.activity.PayActivity;
import com.calnenor.cis.activity.ProfileinvoiceActivity;
import com.calnenor.cis.activity.QrcodeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The jobs behind the conference detail's QR code, Paper materials and Invoice rows (the attendee
 * list, the QR code, the registration's invoice data, fees and Alipay) and the Profile tab's My
 * invoice row.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTestBase {

	@After
	public void cashierUnpaid() {
		// Resetting to null keeps a paid answer from one test out of the next; with null the pay
		// test expects its first attempt to fail.
		PayTask.answerForTest(null);
	}

	/** The attendee list as the conference detail's row starts it, loaded. */
	private ListView attendees(String pageFlag, String conferenceId) throws InterruptedException {
		login("zhangsan", "123456");
		// The extras copy what the conference detail's row sends; pageFlag decides which screen an
		// attendee tap opens.
		Intent intent = new Intent().putExtra("pageFlag", pageFlag).putExtra("conferenceId", conferenceId)
				.putExtra("conferenceNickName", "CIS 1");
		ListView list = (ListView) start(AttendeelistActivity.class, intent).findViewById(R.id.attend_person_list);
		// Only the adapter being set is awaited, not a row count, because tests differ in how many
		// attendees they expect.
		waitUntil("attendees", () -> list.getAdapter() != null);
		return list;
	}

	private static TextView row(ListView list, int position, int id) {
		return (TextView) row(list, position).findViewById(id);
	}

	/** Taps the row of this name and starts the screen the tap asked for, checking which it is. */
	private static <T extends Activity> T tap(ListView list, String name, Class<T> opens) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(row(list, i, R.id.attendPerson_tvTitle).getText().toString())) {
				// The view argument is null, so the click relies on position alone; the next
				// screen is taken from the activity that owns the list.
				list.performItemClick(null, i, i);
				Intent next = nextStarted((Activity) list.getContext());
				assertEquals(opens.getName(), next.getComponent().getClassName());
				return start(opens, next);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Another registration of zhangsan's for conference 1, under this name. */
	private void addAttendee(String id, String fullName) {
		// A deep copy of registration 103 keeps its conference and other fields; only id, uid and
		// the name differ, so the copy is in the same account's list for conference 1.
		JsonObject r = registration("103").deepCopy();
		r.addProperty("id", id);
		r.addProperty("uid", "1");
		r.addProperty("fullName", fullName);
		backend.list("attendinfos").add(r);
	}

	@Test
	public void attendeeListSortsUnderLetterHeadersAndTheSideBarJumps() throws Exception {
		addAttendee("901", "Anna Lee");
		addAttendee("902", "Jane Doe");
		for (int i = 0; i < 20; i++) {
			addAttendee("91" + i, "Bob " + (char) ('A' + i));
		}
		ListView list = attendees("qr", "1");
		List<String> names = new ArrayList<>();
		List<String> letters = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(row(list, i, R.id.attendPerson_tvTitle).getText().toString());
			TextView letter = row(list, i, R.id.attendPerson_tvLetter);
			letters.add(letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "");
		}
		// 2 added names, 20 names Bob A to Bob T and the two registrations the account already had
		// for conference 1 make 24.
		assertEquals(24, list.getCount());
		assertEquals("[Anna Lee, Bob A, Bob B]", names.subList(0, 3).toString());
		assertEquals("[Bob T, Jane Doe, John Smith, 张三]", names.subList(20, 24).toString());
		// Only the first row of each initial shows its letter: rows 0 (A) and 1 (B) do, while 2
		// and 3 are more B rows; later, 21 (J) and 23 (Z) do, while 20 is a B row and 22 a J row.
		assertEquals("[A, B, , ]", letters.subList(0, 4).toString());
		assertEquals("[, J, , Z]", letters.subList(20, 24).toString());

		View sideBar = ((Activity) list.getContext()).findViewById(R.id.attend_person_sidrbar);
		// The touch lands in the middle of the 26th of 27 equal bands down the side bar, 25.5 / 27
		// of its height; the asserts expect it to scroll so the last row, index 23, is visible.
		float z = sideBar.getHeight() * 25.5f / 27;
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, z, 0));
		// Idling the main looper runs any queued work from the touch before the visible positions
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(23, list.getLastVisiblePosition());
		assertTrue(list.getFirstVisiblePosition() > 0);

		// A conference the user has no attendees for says so.
		attendees("qr", "3");
		waitForToast(text(R.string.noAttandenceInfo));
	}

	/**
	 * Native graphics make the bitmap hold real pixels, which the ZXing decode below needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void qrCodeShowsTheAttendeeAndTheRegistrationsImage() throws Exception {
		ListView list = attendees("qr", "1");
		QrcodeActivity qr = tap(list, "张三", QrcodeActivity.class);
		assertEquals("张三, zhangsan@example.com", textOf(qr, R.id.qr_attendee));
		assertEquals("CIS 1", textOf(qr, R.id.qr_conferenceid));
		ImageView image = (ImageView) qr.findViewById(R.id.qr_image);
		waitUntil("QR image", () -> image.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Pixels are copied with a stride equal to the width into one int array, then binarized
		// and decoded; the payload must hold registration 101's attendId as a JSON pair.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertTrue(code, code.contains("\"attendId\":\"101\""));

		// A registration gone meanwhile: the server's message shows.
		backend.list("attendinfos").remove(registration("103"));
		// Registration 103 was removed first, so this attendee's QR call is answered with the
		// server's error text, shown as a toast.
		tap(list, "John Smith", QrcodeActivity.class);
		waitForToast("No such registration");
	}

	@Test
	public void paperMaterialsShowTheRegistrationsInvoiceWithBankAndAccount() throws Exception {
		// The "paper" flag makes an attendee tap open ConferenceinvoiceActivity, loaded with that
		// registration's invoice.
		ConferenceinvoiceActivity paper = tap(attendees("paper", "1"), "张三", ConferenceinvoiceActivity.class);
		waitUntil("invoice", () -> !textOf(paper, R.id.profileInvoice_title_txt).isEmpty());
		assertEquals("北京大学", textOf(paper, R.id.profileInvoice_title_txt));
		assertEquals("12100000000000000X", textOf(paper, R.id.profileInvoice_taxnum_txt));
		assertEquals("北京市海淀区示例路1号 010-00000001", textOf(paper, R.id.profileInvoice_addressAndTel_txt));
		// Bank name and account share one row, joined with ", ".
		assertEquals("示例银行海淀支行, 6200000000000000001", textOf(paper, R.id.profileInvoice_Bank_txt));
	}

	/** The pay screen of this attendee, opened from the Invoice row's list, with fees and pay status in. */
	private PayActivity pay(String conferenceId, String name) throws InterruptedException {
		PayActivity pay = tap(attendees("invoice", conferenceId), name, PayActivity.class);
		// The total fee and a visible pay button together mean both the fees and the pay status
		// have arrived.
		waitUntil("fees", () -> !textOf(pay, R.id.pay_total_fee).isEmpty()
				&& pay.findViewById(R.id.pay_btn).getVisibility() == View.VISIBLE);
		return pay;
	}

	private List<JsonObject> payRecords(String attendId) {
		// A new list is built on every call, so polling sees records written after an earlier
		// call.
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : backend.list("payRecords")) {
			if (attendId.equals(Backend.str(e.getAsJsonObject(), "attendId"))) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	@Test
	public void feesInYuanPayThroughAlipayOnlyWhenItAnswersPaid() throws Exception {
		PayActivity pay = pay("1", "张三");
		assertEquals("¥2000.00", textOf(pay, R.id.pay_attendFee_fee));
		assertEquals("¥300.00", textOf(pay, R.id.pay_pageFee_fee));
		assertEquals("¥600.00", textOf(pay, R.id.pay_mealFee_fee));
		assertEquals("¥400.00", textOf(pay, R.id.pay_otherFee_fee));
		assertEquals("¥900.00", textOf(pay, R.id.pay_eventFee_fee));
		// Total check: 2000 + 300 + 600 + 400 + 900 = 4200.
		assertEquals("¥4200.00", textOf(pay, R.id.pay_total_fee));

		// The merchant settings come after the pay type; a user taps once the screen has them.
		Field appId = PayActivity.class.getDeclaredField("APPID");
		// APPID is private, so it is read by reflection; the lambda cannot throw the checked
		// IllegalAccessException, so it is rethrown as AssertionError.
		appId.setAccessible(true);
		waitUntil("Alipay settings", () -> {
			try {
				return !((String) appId.get(pay)).isEmpty();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		View button = pay.findViewById(R.id.pay_btn);
		// With the cashier answer null, the attempt fails: one unpaid record is written, the
		// button stays and hasPaid stays false.
		button.performClick();
		waitForToast("支付失败");
		waitUntil("pay record", () -> payRecords("101").size() == 1);
		assertEquals("unpaid", Backend.str(payRecords("101").get(0), "status"));
		assertEquals(View.VISIBLE, button.getVisibility());
		assertFalse(registration("101").get("hasPaid").getAsBoolean());

		// With this answer the same button pays: the button hides and hasPaid becomes true.
		PayTask.answerForTest(Collections.singletonMap("resultStatus", "9000"));
		button.performClick();
		waitForToast("支付成功");
		assertEquals(View.GONE, button.getVisibility());
		assertTrue(registration("101").get("hasPaid").getAsBoolean());
	}

	@Test
	public void feesInDollarsHideZeroRowsAndSendToTheWebsite() throws Exception {
		PayActivity pay = pay("1", "John Smith");
		// This registration's fees are in dollars; page and other fees hide their rows.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_attendFee_layout).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.pay_pageFee_layout).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.pay_otherFee_layout).getVisibility());
		assertTrue(textOf(pay, R.id.pay_total_fee).startsWith("$"));
		pay.findViewById(R.id.pay_btn).performClick();
		waitForToast(text(R.string.PayOnWeb));
		// The website path writes no pay record for the registration.
		assertTrue(payRecords("103").isEmpty());
	}

	@Test
	public void withoutAlipaySettingsBackAndPayStillAnswer() throws Exception {
		// Removing pay type 1 and conference 1's Alipay settings leaves the pay screen with no
		// merchant settings.
		backend.list("payTypes").remove(backend.find("payTypes", "id", "1"));
		backend.list("alipaySettings").remove(backend.find("alipaySettings", "conferenceId", "1"));
		PayActivity pay = pay("1", "张三");
		waitForToast(text(R.string.payTypeIdSetting));
		pay.findViewById(R.id.pay_btn).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Pay still answers, with a dialog, and back still finishes the screen.
		assertTrue(alert != null && alert.isShowing());
		alert.dismiss();
		pay.findViewById(R.id.pay_leftbtn).performClick();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void myInvoiceFromTheProfileTabShowsTheAccountsInvoice() throws Exception {
		login("zhangsan", "123456");
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_tab_profile).performClick();
		// Idling the looper lets the tab switch finish so the invoice row is there to tap.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = tap(main, R.id.profile_invoice_layout);
		assertEquals(ProfileinvoiceActivity.class.getName(), next.getComponent().getClassName());
		ProfileinvoiceActivity invoice = start(ProfileinvoiceActivity.class, next);
		waitUntil("invoice", () -> !textOf(invoice, R.id.profileInvoice_title_txt).isEmpty());
		assertEquals("北京大学", textOf(invoice, R.id.profileInvoice_title_txt));
		assertEquals("12100000000000000X", textOf(invoice, R.id.profileInvoice_taxnum_txt));
		assertEquals("北京市海淀区示例路1号 010-00000001", textOf(invoice, R.id.profileInvoice_addressAndTel_txt));
		assertEquals("示例银行海淀支行, 6200000000000000001", textOf(invoice, R.id.profileInvoice_Bank_txt));
	}

	/** A reply without invoice data leaves both invoice screens blank; the account's says so. */
	@Test
	public void invoiceRepliesWithoutDataLeaveTheScreensBlank() throws Exception {
		// Only the account invoice call is routed to a reply with no data; the screen toasts and
		// leaves the title empty.
		backend.route("ProfileService", "getUserInvoiceDataById", p -> Backend.reply("0", "Please log in first", null));
		ProfileinvoiceActivity invoice = start(ProfileinvoiceActivity.class, null);
		waitForToast(text(R.string.connectionError));
		assertEquals("", textOf(invoice, R.id.profileInvoice_title_txt));

		// The registration's screen shows nothing for it: the test waits until its call is answered.
		backend.route("ConferenceService", "getUserInvoiceByAttendId", p -> Backend.reply("0", "No such registration", null));
		// The thread snapshot is taken before the screen starts and passed to callsAnswered
		// afterwards; with no toast to wait for, this is the only wait before the blank title is
		// checked.
		Set<Thread> calls = threads();
		ConferenceinvoiceActivity paper = start(ConferenceinvoiceActivity.class, new Intent().putExtra("attendenceId", "101"));
		callsAnswered(calls);
		assertEquals("", textOf(paper, R.id.profileInvoice_title_txt));
	}
}
