package com.calnenor.cis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.Backend;
import calendar.CalendarStandIn;

import com.calnenor.cis.activity.LoginActivity;
import com.calnenor.cis.service.HttpUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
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
		if (storage == null) {
			storage = Files.createTempDirectory("storage").toFile();
		}
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		favourites().delete();
		backend = Backend.start(0);
		HttpUtil.server = backend.url();
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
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
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		shadowOf(Looper.getMainLooper()).idle();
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
		waitUntil("login", login::isFinishing);
	}

	/** The next screen a screen started, failing when there is none. */
	protected static Intent nextStarted(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", next != null);
		return next;
	}
}
