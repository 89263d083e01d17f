package com.calnenor.cis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;
import calendar.CalendarStandIn;

import com.calnenor.cis.activity.LoginActivity;
import com.calnenor.cis.service.HttpUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What every test of the app shares: a device with storage mounted (no favourites yet) and the calendar stand-in, the
 * backend stand-in started on a free port with its seed, and waits that idle the main looper while
 * the screens' worker threads answer through Handlers.
 */
public abstract class AppTestBase {

	/**
	 * The device's storage, one folder for the whole run: the screens work the favourites file's
	 * path out once, when their classes load, as on a device, where the storage stays put.
	 */
	private static File storage;

	protected Backend backend;

	@Before
	public void startDevice() throws Exception {
		// One folder for the whole run. The screens fix the favourites path when their classes
		// load, so a new folder per test would leave later tests reading and writing the first
		// one.
		if (storage == null) {
			storage = Files.createTempDirectory("storage").toFile();
		}
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The file is kept, but its content is removed before each test. Deleting a file that is
		// not there only returns false.
		favourites().delete();
		backend = Backend.start(0);
		HttpUtil.server = backend.url();
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
		// Written before any screen starts, so every screen reads isFirstIn as false.
		prefs("guidewelcome").edit().putBoolean("isFirstIn", false).commit();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** The favourites file ("My schedule"), empty at the start of each test. */
	protected static File favourites() {
		return new File(storage, "HuiTongSchedule.txt");
	}

	protected static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Idles the main looper until done holds, for at most 20 seconds; fails naming what. */
	protected static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
		// The deadline is checked only while done is false. A condition that already holds returns
		// at once, even after the deadline.
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			// Each round gives the worker threads 20 ms of real time, then runs the Handler
			// messages due within 20 ms of looper time.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Runs what the last round's replies posted, such as view updates, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The threads alive now, to wait later for the calls started since (see callsAnswered). */
	protected static Set<Thread> threads() {
		// A copy, so later comparisons are made against the threads alive at this moment.
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/** Waits until the worker threads started since those before have ended and their replies are handled. */
	protected static void callsAnswered(Set<Thread> before) throws InterruptedException {
		waitUntil("the calls", () -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Daemon threads are ignored. Any live non-daemon thread started since the
				// snapshot counts as a call still running.
				if (!before.contains(t) && !t.isDaemon() && t.isAlive()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Waits until a toast with this text shows. */
	protected static void waitForToast(String text) throws InterruptedException {
		waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
	}

	protected static String text(int stringId) {
		return RuntimeEnvironment.getApplication().getString(stringId);
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logs in through the login screen, as a user does, and waits until the user is stored. */
	protected void login(String userName, String password) throws InterruptedException {
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_user_edit)).setText(userName);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
		((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		// Login counts as done once the login screen finishes itself.
		waitUntil("login", login::isFinishing);
	}

	/** The next screen a screen started, failing when there is none. */
	protected static Intent nextStarted(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", next != null);
		return next;
	}

	/** Taps the view and returns the screen the tap started. */
	protected static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return nextStarted(screen);
	}

	/** The class of the screen a tap on the view started. */
	protected static String opened(Activity screen, int id) {
		return tap(screen, id).getComponent().getClassName();
	}

	protected static String textOf(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String textOf(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void fill(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	/** Chooses an item of a spinner by its text. */
	protected static void pick(Activity screen, int spinnerId, String text) throws InterruptedException {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		Adapter items = spinner.getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Items are compared with equals against the text, so only String items can match. If
			// several match, the last one is selected. If none matches, the wait below times out
			// naming the choice.
			if (text.equals(items.getItem(i))) {
				spinner.setSelection(i, true);
			}
		}
		// The spinner reports the choice from a posted callback, which the wait's idling runs.
		waitUntil("choice " + text, () -> text.equals(spinner.getSelectedItem()));
	}

	/** Waits until the list has at least count rows. */
	protected static ListView rows(Activity screen, int listId, int count) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(listId);
		waitUntil("rows of the list", () -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		return list;
	}

	/** Row i as the list's adapter draws it. */
	protected static View row(ListView list, int i) {
		// No view is passed for reuse, so the row is built anew from the adapter's current data.
		// It is not the row shown on screen.
		return list.getAdapter().getView(i, null, list);
	}

	protected static void tapRow(ListView list, int i) {
		// The clicked view is a freshly built row, and the item id comes from the adapter.
		list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
	}

	/** Whether the view's background was made from that resource. */
	protected static boolean shows(View v, int drawableId) {
		// False when the view has no background.
		return v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == drawableId;
	}

	/**
	 * The intent as the system hands it to the next screen: written to a parcel and read back, so
	 * that screen works on copies of the extras.
	 */
	protected static Intent delivered(Intent sent) {
		Parcel parcel = Parcel.obtain();
		try {
			sent.writeToParcel(parcel, 0);
			// Rewinds to the start, or the read would begin after the written data.
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			// Returns the parcel to the pool even when reading back fails.
			parcel.recycle();
		}
	}

	private static final int[] WEEKDAYS = { R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
			R.string.friday, R.string.saturday, R.string.sunday };

	/** The day label the screens show in English ("May 3"). */
	protected static String dayLabel(LocalDate day) {
		return day.format(DateTimeFormatter.ofPattern("MMM d", Locale.ENGLISH));
	}

	protected static String weekday(LocalDate day) {
		// getValue runs from 1 for Monday to 7 for Sunday. Sunday gives 7 - 1 = 6, which is
		// R.string.sunday.
		return text(WEEKDAYS[day.getDayOfWeek().getValue() - 1]);
	}

	/** A registration as the stand-in holds it. */
	protected JsonObject registration(String id) {
		return backend.find("attendinfos", "id", id);
	}

	/** The visits of that page by that user in the stand-in's log, read under its lock while visits still arrive. */
	protected int logs(String page, String userName) {
		int n = 0;
		synchronized (backend) {
			for (JsonElement e : backend.list("logs")) {
				JsonObject log = e.getAsJsonObject();
				if (page.equals(log.get("page").getAsString()) && userName.equals(log.get("userName").getAsString())) {
					n++;
				}
			}
		}
		return n;
	}
}
