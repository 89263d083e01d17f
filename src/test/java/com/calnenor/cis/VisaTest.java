/*
 * Tests the visa letter form of registration "103" at conference "1". open() starts the screen and
 * waits until the title and country spinners are filled. fill(step) completes one required field
 * per step, in the order of TOASTS, so TOASTS[i] and case i of fill must stay aligned. One test
 * fills every field under the Chinese locale, submits, and checks the letter stored on the
 * registration. The other submits before each step and checks that each empty field gives its own
 * toast.
 */
package com.calnenor.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;

import com.calnenor.cis.activity.VisainfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The visa letter of a registration, as the Visa button of My registrations opens it. */
@RunWith(RobolectricTestRunner.class)
public class VisaTest extends AppTestBase {

	/** The form's required fields in the order it checks them, with the toast each gives while empty. */
	private static final int[] TOASTS = { R.string.InputFirstName, R.string.InputLastName, R.string.InputTitle,
			R.string.InputAffiliation, R.string.InputCountry, R.string.InputZip, R.string.InputAddress,
			R.string.InputMail, R.string.InputTelephone, R.string.InputBirthdate, R.string.InputGender,
			R.string.InputPassportNo, R.string.InputPassportIssueCountry, R.string.InputPassportIssueDate,
			R.string.InputPassportExpiryDate, R.string.InputArrivalDate, R.string.InputDeparturalDate,
			R.string.InputRemark };

	@Test
	@Config(qualifiers = "zh")
	public void visaLetterIsSubmittedAndTheScreenCloses() throws Exception {
		// The backend answers in Chinese too, so the title chosen at position 1 is stored as 教授.
		backend.language = "zh";
		VisainfoActivity visa = open();
		// All 18 steps are filled, with no submit in between.
		for (int step = 0; step < TOASTS.length; step++) {
			fill(visa, step);
		}
		visa.findViewById(R.id.visaSubmit_button).performClick();
		// The screen finishes only after the submit succeeds.
		waitUntil("submitted", visa::isFinishing);

		JsonObject letter = registration("103").getAsJsonObject("visa");
		assertTrue("the man ticked 男", letter.get("isMale").getAsBoolean());
		assertEquals("教授", Backend.str(letter, "title"));
		// Position 7 of the country spinner stores "United States".
		assertEquals("United States", Backend.str(letter, "country"));
		assertEquals("Visiting Professor", Backend.str(letter, "remark"));
		// The letter stores dates as yyyy-MM-dd, while the form shows MM/dd/yyyy; picker month 0
		// becomes "01".
		String dates = "";
		for (String key : new String[] { "birthdate", "issueDate", "expiryDate", "arrivalDate", "departuralDate" }) {
			dates += Backend.str(letter, key) + " ";
		}
		// The trailing space comes from the loop adding one after each date.
		assertEquals("1981-01-01 1982-02-02 1983-03-03 1984-04-04 1985-05-05 ", dates);
	}

	@Test
	public void eachEmptyRequiredFieldGivesItsOwnToast() throws Exception {
		VisainfoActivity visa = open();
		for (int step = 0; step < TOASTS.length; step++) {
			// All fields from this step on are still empty, so the toast must name this step's
			// field; filling it moves the next submit on to the following field.
			visa.findViewById(R.id.visaSubmit_button).performClick();
			assertEquals("step " + step, text(TOASTS[step]), ShadowToast.getTextOfLatestToast());
			fill(visa, step);
		}
		// The last submit came while the remark was still empty, so the screen stays open even
		// though every field is filled by now.
		assertFalse(visa.isFinishing());
	}

	private VisainfoActivity open() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisainfoActivity.class);
		// attendId picks the registration whose "visa" member the first test reads back.
		intent.putExtra("conferenceId", "1").putExtra("attendId", "103");
		VisainfoActivity visa = start(VisainfoActivity.class, intent);
		Spinner titles = (Spinner) visa.findViewById(R.id.visainfo_title_spinner);
		Spinner countries = (Spinner) visa.findViewById(R.id.visainfo_country_spinner);
		// A blank entry, then the conference's titles and the countries; the blank one shows empty.
		waitUntil("lists", () -> titles.getCount() == 5 && countries.getCount() == 8 && blank(titles) && blank(countries));
		return visa;
	}

	/**
	 * False while no view is selected yet, so the wait in open() keeps going until the blank entry
	 * is laid out and hidden.
	 */
	private static boolean blank(Spinner spinner) {
		return spinner.getSelectedView() != null && spinner.getSelectedView().getVisibility() == View.INVISIBLE;
	}

	/** Fills the field of that step as a user does: typing, choosing from a list or a date picker, ticking. */
	private static void fill(VisainfoActivity visa, int step) throws InterruptedException {
		// Cases 0 to 16 match TOASTS positions; default covers step 17, the remark.
		switch (step) {
		case 0: fill(visa, R.id.visainfo_firstname_edit, "John"); break;
		case 1: fill(visa, R.id.visainfo_lastname_edit, "Smith"); break;
		// Position 0 is the blank entry, so 1 is the first real title.
		case 2: choose(visa, R.id.visainfo_title_spinner, 1); break;
		case 3: fill(visa, R.id.visainfo_affiliation_edit, "Example Institute"); break;
		// Position 7 is the last of the 8 countries.
		case 4: choose(visa, R.id.visainfo_country_spinner, 7); break;
		case 5: fill(visa, R.id.visainfo_zipcode_edit, "94100"); break;
		case 6: fill(visa, R.id.visainfo_address_edit, "1 Example Avenue"); break;
		case 7: fill(visa, R.id.visainfo_mail_edit, "john.smith@example.com"); break;
		case 8: fill(visa, R.id.visainfo_telephone_edit, "+1 415 000 0001"); break;
		// Months are zero-based, as in DatePicker: 0 is January.
		case 9: date(visa, R.id.visainfo_birthdate_edit, 1981, 0, 1); break;
		case 10: visa.findViewById(R.id.reg_male).performClick(); break;
		case 11: fill(visa, R.id.visainfo_passportNo_edit, "X00000001"); break;
		case 12: fill(visa, R.id.visainfo_passportCountry_edit, "United States"); break;
		case 13: date(visa, R.id.visainfo_issueDate_edit, 1982, 1, 2); break;
		case 14: date(visa, R.id.visainfo_expiryDate_edit, 1983, 2, 3); break;
		case 15: date(visa, R.id.visainfo_arrivalDate_edit, 1984, 3, 4); break;
		case 16: date(visa, R.id.visainfo_departuralDate_edit, 1985, 4, 5); break;
		default: fill(visa, R.id.visainfo_remark_edit, "Visiting Professor"); break;
		}
	}

	private static void choose(VisainfoActivity visa, int id, int position) throws InterruptedException {
		Spinner spinner = (Spinner) visa.findViewById(id);
		// As the drop-down does; the spinner tells its listener once laid out.
		spinner.setSelection(position, false);
		// Returns only after layout, so the form holds the choice before the next step or submit.
		waitUntil("choice", () -> !spinner.isLayoutRequested() && spinner.getSelectedView() != null);
	}

	private static void date(VisainfoActivity visa, int id, int year, int month, int day) {
		// Tapping the field opens a date picker, taken here as the latest dialog.
		visa.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the positive button's callback, which writes the field before the check below.
		shadowOf(Looper.getMainLooper()).idle();
		// For example, (1982, 1, 2) must show "02/02/1982".
		assertEquals(String.format("%02d/%02d/%d", month + 1, day, year), ((TextView) visa.findViewById(id)).getText().toString());
	}
}
