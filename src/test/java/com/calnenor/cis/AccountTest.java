package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.calnenor.cis.activity.LoginActivity;
import com.calnenor.cis.activity.LosspassActivity;
import com.calnenor.cis.activity.RegisterActivity;
import com.calnenor.cis.activity.UsereditActivity;
import com.calnenor.cis.activity.UserinfoActivity;
import com.google.gson.JsonObject;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: login from the Profile tab, register, password mail, personal info and its editor. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	/**
	 * The whole login path: the Profile tab's button opens LoginActivity, and a good login stores
	 * uid and username in the person prefs and adds one Login log. On return the tab shows the
	 * user.
	 */
	@Test
	public void loginFromProfileTabShowsTheUser() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.main_tab_profile).performClick();
		waitUntil("the profile tab", () -> main.get().findViewById(R.id.my_loginBtn) != null);
		Intent next = tap(main.get(), R.id.my_loginBtn);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// The main screen is stopped as it would be behind the login screen and restarted after,
		// so what the tab shows on return is what gets checked.
		main.pause().stop();
		// Counted before logging in, so exactly one new entry is required below.
		int logs = logs("Login", "zhangsan");
		LoginActivity login = start(LoginActivity.class, next);
		fill(login, R.id.login_user_edit, "zhangsan");
		fill(login, R.id.login_password_edit, "123456");
		((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		waitForToast(text(R.string.msg_logged_in));
		assertTrue(login.isFinishing());
		assertEquals("1", prefs("person").getString("uid", ""));
		assertEquals("zhangsan", prefs("person").getString("username", ""));
		// The log is written by a call of its own, so it is waited for.
		waitUntil("the login log", () -> logs("Login", "zhangsan") == logs + 1);

		main.restart().start().resume();
		TextView name = (TextView) main.get().findViewById(R.id.my_name);
		waitUntil("the user on the profile tab", () -> "zhangsan".equals(name.getText().toString()));
		assertEquals("Peking University", ((TextView) main.get().findViewById(R.id.my_affiliation)).getText().toString());
		assertEquals(View.GONE, main.get().findViewById(R.id.my_loginBtn).getVisibility());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.me_person_outlogin).getVisibility());
	}

	/** Each missing input gives its own toast; a wrong password gives wrongLogin; nothing is stored. */
	@Test
	public void loginRefusals() throws Exception {
		// Counted first, because the refused attempts must add no log.
		int logs = logs("Login", "zhangsan");
		LoginActivity login = start(LoginActivity.class, null);
		CheckBox agreement = (CheckBox) login.findViewById(R.id.cb_agreement);
		agreement.setChecked(true);
		fill(login, R.id.login_password_edit, "123456");
		// These refusals come before any server call, so their toast shows at once.
		tapAndExpect(login, R.id.login_btn, R.string.userNameCheck);
		fill(login, R.id.login_user_edit, "zhangsan");
		fill(login, R.id.login_password_edit, "");
		tapAndExpect(login, R.id.login_btn, R.string.passInputCheck);
		fill(login, R.id.login_password_edit, "123456");
		agreement.setChecked(false);
		tapAndExpect(login, R.id.login_btn, R.string.acceptInputCheck);

		agreement.setChecked(true);
		// A wrong password is only known from the server's reply, so its toast is waited for.
		fill(login, R.id.login_password_edit, "654321");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast(text(R.string.wrongLogin));
		assertFalse(login.isFinishing());
		assertEquals("", prefs("person").getString("uid", ""));
		assertEquals(logs, logs("Login", "zhangsan"));
	}

	@Test
	public void registerThenLogIn() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, null);
		fillRegister(register, "wangwu", "wangwu@example.com");
		register.findViewById(R.id.reg_button).performClick();
		waitForToast(text(R.string.msg_registered));
		assertTrue(register.isFinishing());
		JsonObject user = backend.find("users", "userName", "wangwu");
		assertEquals("Van Dyke", user.get("familyName").getAsString());
		// Registering does not log in: no uid is stored.
		assertEquals("", prefs("person").getString("uid", ""));

		login("wangwu", "secret1");
		// Logging in with the new account stores the id the backend gave it.
		assertEquals(user.get("id").getAsString(), prefs("person").getString("uid", ""));
	}

	/** The checks run in field order and each tap stops at the first failing one with its toast. */
	@Test
	public void registerChecksInOrder() throws Exception {
		RegisterActivity r = start(RegisterActivity.class, null);
		tapAndExpect(r, R.id.reg_button, R.string.userNameCheck);
		fill(r, R.id.reg_user_edit, "wangwu");
		tapAndExpect(r, R.id.reg_button, R.string.familyNameInputCheck);
		fill(r, R.id.reg_familyname_edit, "Wang");
		tapAndExpect(r, R.id.reg_button, R.string.firstNameInputCheck);
		fill(r, R.id.reg_firstname_edit, "Wu");
		tapAndExpect(r, R.id.reg_button, R.string.affiliationInputCheck);
		fill(r, R.id.reg_affiliation_edit, "Fudan");
		tapAndExpect(r, R.id.reg_button, R.string.mobileInputCheck);
		// An eleven-digit number can still fail mobileCheck; 13812345678 is one that passes.
		fill(r, R.id.reg_mobile_edit, "12812345678");
		tapAndExpect(r, R.id.reg_button, R.string.mobileCheck);
		fill(r, R.id.reg_mobile_edit, "13812345678");
		tapAndExpect(r, R.id.reg_button, R.string.mailInputCheck);
		fill(r, R.id.reg_mail_edit, "wangwu@example");
		tapAndExpect(r, R.id.reg_button, R.string.mailCheck);
		fill(r, R.id.reg_mail_edit, "wangwu@example.com");
		tapAndExpect(r, R.id.reg_button, R.string.passInputCheck);
		fill(r, R.id.reg_password_edit, "secret1");
		tapAndExpect(r, R.id.reg_button, R.string.repassInputCheck);
		fill(r, R.id.reg_repassword_edit, "secret2");
		tapAndExpect(r, R.id.reg_button, R.string.passwordCheck);
		fill(r, R.id.reg_repassword_edit, "secret1");
		tapAndExpect(r, R.id.reg_button, R.string.acceptInputCheck);
		// No user exists, so no tap got past the checks to the server.
		assertEquals(null, backend.find("users", "userName", "wangwu"));
	}

	@Test
	public void registerRefusesTakenNameAndMail() throws Exception {
		Set<Thread> calls = threads();
		RegisterActivity register = start(RegisterActivity.class, null);
		// ZhangSan differs from the stored zhangsan only in case and is still refused as taken.
		fillRegister(register, "ZhangSan", "wangwu@example.com");
		register.findViewById(R.id.reg_button).performClick();
		waitForToast(text(R.string.usernameErrorMsg));
		fill(register, R.id.reg_user_edit, "wangwu");
		fill(register, R.id.reg_mail_edit, "zhangsan@example.com");
		register.findViewById(R.id.reg_button).performClick();
		waitForToast(text(R.string.mailErrorMsg));
		assertFalse(register.isFinishing());
		// Still only the backend's two users: neither refused attempt added one.
		assertEquals(2, backend.list("users").size());
		callsAnswered(calls);
	}

	@Test
	public void forgotPasswordSendsTheMail() throws Exception {
		LosspassActivity lost = start(LosspassActivity.class, null);
		fill(lost, R.id.losspass_userphone_edit, "lisi@example.com");
		lost.findViewById(R.id.losspass_next).performClick();
		waitForToast(text(R.string.msg_password_mail_sent));
		assertTrue(lost.isFinishing());
		// The mail is looked up by address, and the mail sent names its user.
		assertEquals("lisi", backend.list("sentMails").get(0).getAsJsonObject().get("userName").getAsString());
	}

	/** An empty mail gives mailhit; an unknown one the server's message; the screen stays open. */
	@Test
	public void forgotPasswordRefusals() throws Exception {
		LosspassActivity lost = start(LosspassActivity.class, null);
		lost.findViewById(R.id.losspass_next).performClick();
		waitForToast(text(R.string.mailhit));
		fill(lost, R.id.losspass_userphone_edit, "nobody@example.com");
		lost.findViewById(R.id.losspass_next).performClick();
		// The server's own text, shown as it came.
		waitForToast("This mail is not registered");
		assertFalse(lost.isFinishing());
		assertEquals(0, backend.list("sentMails").size());
	}

	/** The stored account's fields from the server; an edited family name is saved and shown on return. */
	@Test
	public void personalInfoShowsAndEditsTheUser() throws Exception {
		login("zhangsan", "123456");
		UserinfoActivity info = start(UserinfoActivity.class, null);
		TextView family = (TextView) info.findViewById(R.id.user_familyname_txt);
		// The data arrives from the server later, so the first filled field is waited for.
		waitUntil("the user's data", () -> family.getText().length() > 0);
		assertEquals("zhangsan", textOf(info, R.id.user_name_txt));
		assertEquals("zhangsan@example.com", textOf(info, R.id.user_mail_txt));
		assertEquals("Zhang", textOf(info, R.id.user_familyname_txt));
		assertEquals("San", textOf(info, R.id.user_firstname_txt));
		assertEquals(text(R.string.male), textOf(info, R.id.user_gender_txt));
		assertEquals("Peking University", textOf(info, R.id.user_affiliation_txt));
		assertEquals("13800000001", textOf(info, R.id.user_mobile_txt));

		Intent next = tap(info, R.id.user_familyname);
		assertEquals(UsereditActivity.class.getName(), next.getComponent().getClassName());
		UsereditActivity edit = start(UsereditActivity.class, next);
		assertEquals("Zhang", textOf(edit, R.id.setnewmessage_edit));
		assertEquals(text(R.string.titleFamilyName), textOf(edit, R.id.setnewmessage_center));
		fill(edit, R.id.setnewmessage_edit, "Van Dyke");
		edit.findViewById(R.id.setnewmessage_rightbtn).performClick();
		waitUntil("the editor to close", edit::isFinishing);
		// The result is handed over by hand, since the editor and the info screen run as separate
		// controllers.
		shadowOf(info).receiveResult(next, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Van Dyke", family.getText().toString());
		assertEquals("Van Dyke", backend.find("users", "id", "1").get("familyName").getAsString());
	}

	/** The user name row is guarded by the user name: a server without a full name (JSON null) still shows it. */
	@Test
	public void userNameRowWithoutFullName() throws Exception {
		// fullName is JSON null, and the user name row must still fill from userName.
		backend.route("ProfileService", "getUserDataById",
				p -> "{\"code\":\"1\",\"msg\":\"success\",\"data\":{\"id\":\"1\",\"userName\":\"zhangsan\",\"fullName\":null,"
						+ "\"familyName\":\"Zhang\",\"gender\":true,\"headImg\":\"\"}}");
		prefs("person").edit().putString("uid", "1").commit();
		UserinfoActivity info = start(UserinfoActivity.class, null);
		waitUntil("the user's data", () -> textOf(info, R.id.user_familyname_txt).length() > 0);
		assertEquals("zhangsan", textOf(info, R.id.user_name_txt));
	}

	/** A reply without the user's data, as for an unknown user, leaves the fields blank and says so. */
	@Test
	public void personalInfoWithoutDataSaysSo() throws Exception {
		// Code 0 with null data, as the backend gives for an unknown user.
		backend.route("ProfileService", "getUserDataById", p -> Backend.reply("0", "No such user", null));
		prefs("person").edit().putString("uid", "1").commit();
		UserinfoActivity info = start(UserinfoActivity.class, null);
		waitForToast(text(R.string.connectionError));
		assertEquals("", textOf(info, R.id.user_name_txt));
	}

	/** An empty value gives the field's toast; a value the server refuses gives updateFail; both stay open. */
	@Test
	public void editorRefusals() throws Exception {
		login("zhangsan", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsereditActivity.class)
				.putExtra("title", text(R.string.titleMobile)).putExtra("flag", "mobile").putExtra("mobile", "13800000001");
		UsereditActivity edit = start(UsereditActivity.class, intent);
		fill(edit, R.id.setnewmessage_edit, "");
		tapAndExpect(edit, R.id.setnewmessage_rightbtn, R.string.mobileInputCheck);
		// Blanks pass the screen's empty check, but the server refuses them, so updateFail appears
		// and nothing changes.
		fill(edit, R.id.setnewmessage_edit, "  ");
		edit.findViewById(R.id.setnewmessage_rightbtn).performClick();
		waitForToast(text(R.string.updateFail));
		assertFalse(edit.isFinishing());
		assertEquals("13800000001", backend.find("users", "id", "1").get("mobile").getAsString());
	}

	@Test
	public void genderPopupChangesAndSavesTheGender() throws Exception {
		login("zhangsan", "123456");
		UserinfoActivity info = start(UserinfoActivity.class, null);
		TextView gender = (TextView) info.findViewById(R.id.user_gender_txt);
		waitUntil("the user's data", () -> gender.getText().length() > 0);
		info.findViewById(R.id.user_gender).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_women).performClick();
		// The choice closes the popup and changes the text at once; the save to the server is
		// waited for below.
		assertFalse(popup.isShowing());
		assertEquals(text(R.string.female), gender.getText().toString());
		JsonObject user = backend.find("users", "id", "1");
		waitUntil("the gender saved", () -> !user.get("gender").getAsBoolean());
	}

	/** Taps and checks that exactly one toast, the expected one, shows at once. */
	private static void tapAndExpect(Activity screen, int button, int toast) {
		int before = ShadowToast.shownToastCount();
		screen.findViewById(button).performClick();
		// Counting the toasts catches a second one as well as a missing one.
		assertEquals(before + 1, ShadowToast.shownToastCount());
		assertEquals(text(toast), ShadowToast.getTextOfLatestToast());
	}

	private static void fillRegister(RegisterActivity r, String userName, String mail) {
		fill(r, R.id.reg_user_edit, userName);
		// A family name with a space, which registerThenLogIn expects back whole.
		fill(r, R.id.reg_familyname_edit, "Van Dyke");
		fill(r, R.id.reg_firstname_edit, "Wu");
		fill(r, R.id.reg_affiliation_edit, "Fudan University");
		fill(r, R.id.reg_mobile_edit, "13812345678");
		fill(r, R.id.reg_mail_edit, mail);
		fill(r, R.id.reg_password_edit, "secret1");
		fill(r, R.id.reg_repassword_edit, "secret1");
		((CheckBox) r.findViewById(R.id.cb_agreement)).setChecked(true);
	}
}
