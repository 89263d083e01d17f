/*
 * Robolectric tests for the Profile tab of MainActivity and the screens it leads to. Logged-out
 * state routes every row to the login screen, and logged-in state opens each row's own screen.
 * Settings shows the version check, and the cache screen clears the image-loader caches and the
 * cache directory. Log out and unregister each go through a confirm dialog; the answer helper
 * presses the dialog button and drains the main looper. The backend's routes are replaced per test
 * to make replies fail, come late, or count calls. The last test drives the speech recogniser and
 * text-to-speech through Robolectric shadows.
 */
package com.calnenor.cis;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.calnenor.cis.activity.AgreementActivity;
import com.calnenor.cis.activity.AiActivity;
import com.calnenor.cis.activity.AttendinfoActivity;
import com.calnenor.cis.activity.CacheActivity;
import com.calnenor.cis.activity.LoginActivity;
import com.calnenor.cis.activity.ManageListActivity;
import com.calnenor.cis.activity.ProfileinvoiceActivity;
import com.calnenor.cis.activity.SettingActivity;
import com.calnenor.cis.activity.UserinfoActivity;
import com.calnenor.cis.service.LoginService;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The Profile tab logged out and in, log out, unregister, the settings screen, the cache screen, speech. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest extends AppTestBase {

	/**
	 * The four profile rows, in the same order as the screens array of the logged-in test, which
	 * pairs them by index.
	 */
	private static final int[] ROWS = { R.id.profile_info_layout, R.id.profile_attend_layout, R.id.profile_invoice_layout,
			R.id.profile_manage_layout };

	@Test
	public void loggedOutEveryRowAsksForTheLogin() throws Exception {
		// No user is stored here, so the tab starts in its logged-out form.
		MainActivity main = profileTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_loginBtn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.me_person_outlogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.me_person_unregist).getVisibility());
		ImageView avatar = (ImageView) main.findViewById(R.id.me_person_image);
		assertEquals(R.mipmap.ic_avatar_nor, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		for (int row : ROWS) {
			// opened returns the class name of the started activity; while logged out each row
			// sends to LoginActivity instead of its screen.
			assertEquals(LoginActivity.class.getName(), opened(main, row));
		}
	}

	@Test
	public void loggedInShowsTheUserWithAvatarAndTheRowsOpenTheirScreens() throws Exception {
		// login stores that user before the tab starts, so the tab opens in its logged-in form.
		login("zhangsan", "123456");
		MainActivity main = profileTab();
		TextView name = (TextView) main.findViewById(R.id.my_name);
		// The name is filled only when the profile reply arrives, hence the wait.
		waitUntil("the user", () -> "zhangsan".equals(name.getText().toString()));
		assertEquals("Peking University", ((TextView) main.findViewById(R.id.my_affiliation)).getText().toString());
		ImageView avatar = (ImageView) main.findViewById(R.id.me_person_image);
		waitUntil("the avatar", () -> avatar.getDrawable() != null);
		// A user with an image on the server must not keep the default avatar.
		assertNotEquals(R.mipmap.ic_avatar_nor, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		Class<?>[] screens = { UserinfoActivity.class, AttendinfoActivity.class, ProfileinvoiceActivity.class,
				ManageListActivity.class };
		for (int i = 0; i < ROWS.length; i++) {
			assertEquals(screens[i].getName(), opened(main, ROWS[i]));
		}
	}

	@Test
	public void newerVersionShowsTheBadgeAndTheUpdateRowOpensTheDownload() throws Exception {
		MainActivity main = profileTab();
		// The backend lists 1.5.0 as newer than the installed version, so both the badge and the
		// download label appear.
		SettingActivity setting = start(SettingActivity.class, settingsOnceVersionKnown(main, "1.5.0"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.find_version_image).getVisibility());
		assertEquals(text(R.string.LatestVersion) + " 1.5.0 " + text(R.string.VersionDownload),
				((TextView) setting.findViewById(R.id.setting_update_label)).getText().toString());
		Intent download = tap(setting, R.id.setting_update);
		// The update row opens the download address as an ACTION_VIEW Intent, leaving the download
		// to another app.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://www.conference-app.example/InstallFile/app.apk", download.getDataString());
	}

	@Test
	public void onTheLatestVersionSettingsSaysSoAndItsRowsOpenTheirScreens() throws Exception {
		// Dropping the newer entry leaves 1.4.0, the installed version, as the server's latest.
		backend.list("versions").remove(1);
		MainActivity main = profileTab();
		SettingActivity setting = start(SettingActivity.class, settingsOnceVersionKnown(main, "1.4.0"));
		assertEquals(View.GONE, main.findViewById(R.id.find_version_image).getVisibility());
		assertEquals(text(R.string.CurrentVersion) + " 1.4.0",
				((TextView) setting.findViewById(R.id.setting_update_label)).getText().toString());
		setting.findViewById(R.id.setting_update).performClick();
		// With nothing newer, tapping update only shows a toast and starts no activity.
		assertEquals(text(R.string.AlreadyLatestVersion), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());

		assertEquals(CacheActivity.class.getName(), opened(setting, R.id.setting_cache));
		// Agreement and privacy policy share AgreementActivity; only the title and url extras
		// differ.
		assertDocument(tap(setting, R.id.setting_agreement), R.string.userAgreement, "http://www.conference-app.example/Agreement.html");
		assertDocument(tap(setting, R.id.setting_privacy_policy), R.string.privacyPolicy, "http://www.conference-app.example/PrivacyPolicy.html");
	}

	@Test
	public void cacheScreenClearsTheImageCachesAndTheCacheFiles() throws Exception {
		// A file in the app cache directory gives the files size a nonzero value.
		File stale = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stale.json");
		try (FileOutputStream out = new FileOutputStream(stale)) {
			out.write("[]".getBytes());
		}
		ImageLoader loader = ImageLoader.getInstance();
		// One entry in each image-loader cache makes the memory and disk sizes nonzero as well.
		loader.getMemoryCache().put("avatar", Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565));
		loader.getDiskCache().save("http://127.0.0.1/img/head/u1.png", new ByteArrayInputStream(new byte[64]), null);
		CacheActivity cache = start(CacheActivity.class, null);
		// The zero size is formatted by the same Formatter the screen uses, so the comparison
		// survives locale formatting.
		String none = Formatter.formatFileSize(cache, 0);
		TextView[] sizes = { (TextView) cache.findViewById(R.id.cache_memory_size),
				(TextView) cache.findViewById(R.id.cache_disc_size), (TextView) cache.findViewById(R.id.cache_files_size) };
		for (TextView size : sizes) {
			assertNotEquals(none, size.getText().toString());
		}

		// One button clears all three caches and updates every size label before the toast.
		cache.findViewById(R.id.cache_clear_btn).performClick();
		assertEquals(text(R.string.screens_cache_cleared), ShadowToast.getTextOfLatestToast());
		for (TextView size : sizes) {
			assertEquals(none, size.getText().toString());
		}
		assertFalse(stale.exists());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		// The disk cache entry file for that key is gone after the clear.
		assertFalse(loader.getDiskCache().get("http://127.0.0.1/img/head/u1.png").exists());
	}

	/** Log out asks first; No keeps the user, Yes clears the stored user without asking the server. */
	@Test
	public void logOutAfterConfirmingClearsTheStoredUser() throws Exception {
		login("zhangsan", "123456");
		MainActivity main = profileTab();
		main.findViewById(R.id.me_person_outlogin).performClick();
		// No must leave uid "1" and the logout button in place.
		answer(R.string.logoutConfirm, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", prefs("person").getString("uid", ""));
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_person_outlogin).getVisibility());

		main.findViewById(R.id.me_person_outlogin).performClick();
		answer(R.string.logoutConfirm, DialogInterface.BUTTON_POSITIVE);
		// Yes removes every key of the "person" preferences, not only the uid.
		assertTrue(prefs("person").getAll().isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_loginBtn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.me_person_outlogin).getVisibility());
		// The account still exists on the backend, which shows that log out sent no unregister.
		assertTrue(backend.find("users", "id", "1") != null);
	}

	/** A refusal keeps the stored user and says so; the server's "success" clears it. */
	@Test
	public void unregisterClearsTheStoredUserOnlyWhenTheServerDeletesTheAccount() throws Exception {
		login("lisi", "123456");
		MainActivity main = profileTab();
		TextView name = (TextView) main.findViewById(R.id.my_name);
		// Waiting for the name makes sure the profile reply has landed before the dialog is used.
		waitUntil("the user", () -> "lisi".equals(name.getText().toString()));
		JsonObject lisi = backend.find("users", "id", "2");
		// Without the account the server cannot delete it, so the app receives a refusal.
		backend.list("users").remove(lisi);
		unregister(main);
		// The failure toast appears and uid "2" stays stored.
		waitForToast(text(R.string.unregisterFailed));
		assertEquals("2", prefs("person").getString("uid", ""));

		// With the account restored, the same request succeeds and the stored user is cleared in
		// the background.
		backend.list("users").add(lisi);
		unregister(main);
		waitUntil("the user cleared", () -> prefs("person").getAll().isEmpty());
		assertNull(backend.find("users", "id", "2"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_loginBtn).getVisibility());

		// Registering afterwards gets id "3", so the deleted id 2 is not handed out again.
		LoginService.Register("wangwu", "Wang", "Wu", "", "", "wangwu@example.com", "123456");
		assertEquals("3", backend.find("users", "userName", "wangwu").get("id").getAsString());
	}

	/** Profile and version replies without data (a server error) leave the tab as it is and ask for no update. */
	@Test
	public void repliesWithoutDataLeaveTheTabAsItIs() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		// One handler serves both routes, counts every call and answers with code "0" and no data.
		Backend.Handler failed = p -> {
			asked.incrementAndGet();
			return Backend.reply("0", "error", null);
		};
		backend.route("ProfileService", "getUserDataById", failed);
		backend.route("VersionService", "getHistoryVersion", failed);
		// A stored uid makes the tab ask for the profile as well as the version.
		prefs("person").edit().putString("uid", "1").commit();
		// The threads present before the tab opens are kept so callsAnswered can be given the set
		// that existed beforehand.
		Set<Thread> calls = threads();
		MainActivity main = profileTab();
		// At least three failed replies across the two routes must arrive before the tab's state
		// is checked.
		waitUntil("the replies", () -> asked.get() >= 3);
		callsAnswered(calls);
		assertEquals("", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
		// needToUpdate "0" shows that the failed version reply did not flag an update.
		assertEquals("0", tap(main, R.id.profile_setting_layout).getStringExtra("needToUpdate"));
	}

	/** The server's "success" logs the user out even when it comes after the user left the tab. */
	@Test
	public void unregisterAnsweredAfterLeavingTheTabClearsTheStoredUser() throws Exception {
		login("lisi", "123456");
		MainActivity main = profileTab();
		// asked tells the test the request reached the server; left holds the reply until the user
		// has left the tab.
		CountDownLatch asked = new CountDownLatch(1);
		CountDownLatch left = new CountDownLatch(1);
		backend.route("LoginService", "unregist", p -> {
			asked.countDown();
			// The server thread blocks here for up to 20 seconds, so the reply cannot arrive
			// before the tab switch.
			left.await(20, TimeUnit.SECONDS);
			return Backend.reply("1", "success", null);
		});
		unregister(main);
		assertTrue(asked.await(20, TimeUnit.SECONDS));
		main.findViewById(R.id.main_tab_home).performClick();
		// Draining the looper completes the tab switch before the reply is released.
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing left lets the "success" reply arrive while another tab is shown; the stored
		// user must still be cleared.
		left.countDown();
		waitUntil("the user cleared", () -> prefs("person").getAll().isEmpty());
	}

	/** The recogniser's best guess shows and the reply is spoken; a device without one says so. */
	@Test
	public void speechButtonStartsTheRecogniserAndShowsWhatItHeard() throws Exception {
		AiActivity ai = start(AiActivity.class, null);
		ai.findViewById(R.id.ai_btn).performClick();
		IntentForResult asked = shadowOf(ai).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		// The recogniser returns two guesses; only the first, best one is shown.
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(asList("register for the conference", "register for a conference")));
		shadowOf(ai).receiveResult(asked.intent, Activity.RESULT_OK, heard);
		assertEquals("register for the conference", ((TextView) ai.findViewById(R.id.audio_txt)).getText().toString());
		TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertNotNull("no reply spoken", speech);
		// The shadow does not initialise text-to-speech by itself, so init success is reported by
		// hand before anything is spoken.
		shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("很好", shadowOf(speech).getLastSpokenText());

		// With activity checking on, an Intent no activity can handle fails to start, as on a
		// device without a recogniser, and the app answers with a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ai.findViewById(R.id.ai_btn).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("doesn't support Speech to Text"));
	}

	private static MainActivity profileTab() throws InterruptedException {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.main_tab_profile).performClick();
		// The row views exist only once the profile tab's content is inflated.
		waitUntil("the profile tab", () -> main.findViewById(R.id.profile_setting_layout) != null);
		return main;
	}

	/**
	 * Taps the settings row until the tab has the server's version (the reply changes nothing
	 * shown when there is no newer one), and returns the screen it opened.
	 */
	private static Intent settingsOnceVersionKnown(MainActivity main, String version) throws InterruptedException {
		// A one-slot array lets the lambda keep the last Intent, since a captured local must be
		// effectively final.
		Intent[] opened = new Intent[1];
		waitUntil("the version " + version, () -> {
			// Each poll taps again because the Intent carries the version the tab knew at tap
			// time; an early tap would still hold the old value.
			opened[0] = tap(main, R.id.profile_setting_layout);
			return version.equals(opened[0].getStringExtra("gotVersion"));
		});
		assertEquals(SettingActivity.class.getName(), opened[0].getComponent().getClassName());
		return opened[0];
	}

	private static void unregister(MainActivity main) {
		main.findViewById(R.id.me_person_unregist).performClick();
		// Only the positive button is pressed; the dialog title must be the unregister
		// confirmation.
		answer(R.string.unregistConfirm, DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps that button of the confirm dialog with that title; the dialog hands the tap on through the looper. */
	private static void answer(int title, int button) {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the title makes sure the dialog answered is the one expected, not an older one.
		assertEquals(text(title), shadowOf(confirm).getTitle().toString());
		confirm.getButton(button).performClick();
		// The button's handler runs on the main looper, so it is drained before the caller checks
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertDocument(Intent page, int title, String url) {
		assertEquals(AgreementActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(text(title), page.getExtras().getString("title"));
		assertEquals(url, page.getExtras().getString("url"));
	}
}
