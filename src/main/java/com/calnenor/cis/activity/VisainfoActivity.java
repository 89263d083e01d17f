/*
 * Collects a conference attendee's visa details on one Android screen, checks that the required
 * fields are filled, and sends them through ProfileService. While the screen is being created,
 * init binds every view and starts two background threads that fetch the title and country lists
 * from UtilityService. Each thread posts its JSON string to the shared LoadHandler, which
 * dispatches on the message code (1 title, 2 country, 5 submit reply) and fills the spinners or
 * handles the submit result. Date fields open pickers that write into their own Calendar and show
 * the date as MM/dd/yyyy. The submit button runs TitleListener's ordered checks, then a worker
 * thread sends the form; a reply code of "1" closes the screen.
 */
package com.calnenor.cis.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.cis.R;
import com.calnenor.cis.bean.Country;
import com.calnenor.cis.bean.Title;
import com.calnenor.cis.service.ProfileService;
import com.calnenor.cis.service.UtilityService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisainfoActivity extends Activity {

	/**
	 * Back control; its click only finishes the activity.
	 */
	RelativeLayout leftbtn;
	/**
	 * Submit button; its click is handled by TitleListener, which validates before anything is
	 * sent.
	 */
	Button rightbtn;

	EditText address_edit, city_edit, passportNo_edit, remark_edit;
	EditText mail_edit, lastName_edit, firstName_edit, affiliation_edit,
			zipcode_edit, tel_edit, passportCountry_edit, state_edit;
	RadioButton gender_male, gender_female;

	RadioGroup gender_edit;
	LinearLayout address_layout, city_layout, passportNo_layout, remark_layout;
	LinearLayout mail_layout, lastName_layout, firstName_layout,
			affiliation_layout, zipcode_layout, tel_layout, gender_layout,
			passportCountry_layout, state_layout;
	LinearLayout birthdate_layout, issueDate_layout, expiryDate_layout,
			arrivalDate_layout, departuralDate_layout, title_layout,
			country_layout;

	TextView birthdate_txt, issueDate_txt, expiryDate_txt, arrivalDate_txt,
			departuralDate_txt;

	Spinner title_spinner, country_spinner;

	List list;
	/**
	 * Scratch list rebuilt by each call to praseTitle and praseCountry; whichever parse ran last
	 * leaves its entries here.
	 */
	ArrayList<String> alist;
	/**
	 * titleSelected stays null until the user makes a real title choice, since the spinner's first
	 * automatic callback is skipped. countrySelected starts as "" from init. The validator rejects
	 * both null and "".
	 */
	String titleSelected, countrySelected;
	String[] titleList, countryList;
	/**
	 * Built during field initialisation, so its no-argument constructor ties it to the thread that
	 * creates the activity, the main thread. Spinners are therefore only touched from
	 * handleMessage, not from the worker threads.
	 */
	LoadHandler handler = new LoadHandler();
	Title title = new Title();
	Country country = new Country();
	/**
	 * True until the first onItemSelected callback arrives; that first callback comes from the
	 * spinner showing its initial row, not from a user choice, and is not recorded.
	 */
	boolean isTitleFirst = true;
	boolean isCountryFirst = true;
	String attendId, conferenceId;
	/**
	 * Locale.ENGLISH keeps the digits and layout fixed whatever the device language, e.g. 3 July
	 * 1990 becomes "07/03/1990". This text is what gets validated and submitted.
	 */
	DateFormat format = new SimpleDateFormat(
			"MM/dd/yyyy", Locale.ENGLISH);

	/**
	 * Each date field has its own Calendar, starting at the current date. A picker opens at its
	 * calendar's values, so after a pick it reopens at the chosen date.
	 */
	Calendar birthdate_calendar = Calendar.getInstance(Locale.ENGLISH), issueDate_calendar = Calendar
			.getInstance(Locale.ENGLISH), expiryDate_calendar = Calendar
			.getInstance(Locale.ENGLISH), arrivalDate_calendar = Calendar
			.getInstance(Locale.ENGLISH), departuralDate_calendar = Calendar
			.getInstance(Locale.ENGLISH);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_visainfo);
		// Views must be bound here before the listeners below are attached to them.
		init();

		leftbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		rightbtn.setOnClickListener(new TitleListener());
		Intent intent = getIntent();
		// attendId is read only here; conferenceId is also set again by TitleThread from the same
		// extra.
		attendId = intent.getStringExtra("attendId");
		conferenceId = intent.getStringExtra("conferenceId");

		birthdate_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(VisainfoActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The picker's monthOfYear is zero-based like Calendar.MONTH, so
								// it is stored unchanged: picking March gives 2, which formats as
								// "03".
								birthdate_calendar.set(Calendar.YEAR, year);
								birthdate_calendar.set(Calendar.MONTH,
										monthOfYear);
								birthdate_calendar.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);

								updateTimeShow(birthdate_txt,
										birthdate_calendar);
							}
						}, birthdate_calendar.get(Calendar.YEAR),
						birthdate_calendar.get(Calendar.MONTH), birthdate_calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		issueDate_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(VisainfoActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								issueDate_calendar.set(Calendar.YEAR, year);
								issueDate_calendar.set(Calendar.MONTH,
										monthOfYear);
								issueDate_calendar.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);

								updateTimeShow(issueDate_txt,
										issueDate_calendar);
							}
						}, issueDate_calendar.get(Calendar.YEAR),
						issueDate_calendar.get(Calendar.MONTH), issueDate_calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		expiryDate_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(VisainfoActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								expiryDate_calendar.set(Calendar.YEAR, year);
								expiryDate_calendar.set(Calendar.MONTH,
										monthOfYear);
								expiryDate_calendar.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);

								updateTimeShow(expiryDate_txt,
										expiryDate_calendar);
							}
						}, expiryDate_calendar.get(Calendar.YEAR),
						expiryDate_calendar.get(Calendar.MONTH), expiryDate_calendar
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		arrivalDate_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(VisainfoActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								arrivalDate_calendar.set(Calendar.YEAR, year);
								arrivalDate_calendar.set(Calendar.MONTH,
										monthOfYear);
								arrivalDate_calendar.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);

								updateTimeShow(arrivalDate_txt,
										arrivalDate_calendar);
							}
						}, arrivalDate_calendar.get(Calendar.YEAR),
						arrivalDate_calendar.get(Calendar.MONTH),
						arrivalDate_calendar.get(Calendar.DAY_OF_MONTH))
						.show();
			}
		});
		departuralDate_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(VisainfoActivity.this,

						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								departuralDate_calendar.set(Calendar.YEAR,
										year);
								departuralDate_calendar.set(Calendar.MONTH,
										monthOfYear);
								departuralDate_calendar.set(
										Calendar.DAY_OF_MONTH, dayOfMonth);

								updateTimeShow(departuralDate_txt,
										departuralDate_calendar);
							}
						}, departuralDate_calendar.get(Calendar.YEAR),

						departuralDate_calendar.get(Calendar.MONTH),
						departuralDate_calendar.get(Calendar.DAY_OF_MONTH))
						.show();
			}
		});

		title_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinners fire onItemSelected once when first laid out. That call lands on the
				// blank first row and is hidden rather than saved; later calls make the view
				// visible again and store the chosen text.
				if (isTitleFirst) {
					view.setVisibility(View.INVISIBLE);
				} else {
					view.setVisibility(View.VISIBLE);
					String slt = (String) title_spinner
							.getItemAtPosition(position);
					titleSelected = slt;
				}
				isTitleFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		country_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String slt;

				// Same first-call skip as the title spinner, but later selections only store the
				// text and do not reset visibility.
				if (isCountryFirst) {
					view.setVisibility(View.INVISIBLE);
				} else {
					slt = (String) country_spinner.getItemAtPosition(position);

					countrySelected = slt;
				}
				isCountryFirst = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/**
	 * Formats with the shared MM/dd/yyyy formatter and writes the result into the given text view.
	 */
	private void updateTimeShow(TextView txt, Calendar calendar) {

		txt.setText(format.format(calendar.getTime()));
	}

	private void init() {

		leftbtn = (RelativeLayout) findViewById(R.id.visainfo_leftbtn);
		rightbtn = (Button) findViewById(R.id.visaSubmit_button);

		mail_layout = (LinearLayout) findViewById(R.id.visainfo_mail);
		lastName_layout = (LinearLayout) findViewById(R.id.visainfo_lastname);
		firstName_layout = (LinearLayout) findViewById(R.id.visainfo_firstname);
		gender_layout = (LinearLayout) findViewById(R.id.visainfo_gender);

		title_layout = (LinearLayout) findViewById(R.id.visainfo_title);
		affiliation_layout = (LinearLayout) findViewById(R.id.visainfo_affiliation);
		country_layout = (LinearLayout) findViewById(R.id.visainfo_country);
		state_layout = (LinearLayout) findViewById(R.id.visainfo_state);
		city_layout = (LinearLayout) findViewById(R.id.visainfo_city);
		address_layout = (LinearLayout) findViewById(R.id.visainfo_address);
		zipcode_layout = (LinearLayout) findViewById(R.id.visainfo_zipcode);
		tel_layout = (LinearLayout) findViewById(R.id.visainfo_telephone);
		birthdate_layout = (LinearLayout) findViewById(R.id.visainfo_birthdate);
		passportNo_layout = (LinearLayout) findViewById(R.id.visainfo_passportNo);
		passportCountry_layout = (LinearLayout) findViewById(R.id.visainfo_passportCountry);
		remark_layout = (LinearLayout) findViewById(R.id.visainfo_remark);

		issueDate_layout = (LinearLayout) findViewById(R.id.visainfo_issueDate);
		expiryDate_layout = (LinearLayout) findViewById(R.id.visainfo_expiryDate);
		arrivalDate_layout = (LinearLayout) findViewById(R.id.visainfo_arrivalDate);
		departuralDate_layout = (LinearLayout) findViewById(R.id.visainfo_departuralDate);

		mail_edit = (EditText) findViewById(R.id.visainfo_mail_edit);
		lastName_edit = (EditText) findViewById(R.id.visainfo_lastname_edit);
		firstName_edit = (EditText) findViewById(R.id.visainfo_firstname_edit);
		gender_edit = (RadioGroup) findViewById(R.id.visainfo_gender_edit);

		gender_male = (RadioButton) findViewById(R.id.reg_male);
		gender_female = (RadioButton) findViewById(R.id.reg_female);

		affiliation_edit = (EditText) findViewById(R.id.visainfo_affiliation_edit);
		address_edit = (EditText) findViewById(R.id.visainfo_address_edit);
		zipcode_edit = (EditText) findViewById(R.id.visainfo_zipcode_edit);
		tel_edit = (EditText) findViewById(R.id.visainfo_telephone_edit);

		title_spinner = (Spinner) findViewById(R.id.visainfo_title_spinner);
		country_spinner = (Spinner) findViewById(R.id.visainfo_country_spinner);
		state_edit = (EditText) findViewById(R.id.visainfo_state_edit);
		city_edit = (EditText) findViewById(R.id.visainfo_city_edit);

		birthdate_txt = (TextView) findViewById(R.id.visainfo_birthdate_edit);
		issueDate_txt = (TextView) findViewById(R.id.visainfo_issueDate_edit);
		expiryDate_txt = (TextView) findViewById(R.id.visainfo_expiryDate_edit);
		arrivalDate_txt = (TextView) findViewById(R.id.visainfo_arrivalDate_edit);
		departuralDate_txt = (TextView) findViewById(R.id.visainfo_departuralDate_edit);

		passportNo_edit = (EditText) findViewById(R.id.visainfo_passportNo_edit);
		passportCountry_edit = (EditText) findViewById(R.id.visainfo_passportCountry_edit);
		remark_edit = (EditText) findViewById(R.id.visainfo_remark_edit);
		// The title and country threads are started only after every view above is bound, because
		// their replies reach the spinners through the handler.
		list = new ArrayList();

		new Thread(new TitleThread()).start();
		new Thread(new CountryThread()).start();
		// Starting at "" lets the validator report a missing country through its equals("") check
		// until a real choice is made.
		countrySelected = "";
	}

	public class TitleThread extends Thread {
		public void run() {
			super.run();
			Intent intent = getIntent();
			conferenceId = intent.getStringExtra("conferenceId");
			// The returned string is handed unparsed to praseTitle through the handler.
			String data = UtilityService.getTitle(conferenceId);
			Message msg = handler.obtainMessage();
			// Code 1 routes the reply to praseTitle on the main thread.
			msg.what = 1;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	public class CountryThread extends Thread {
		public void run() {
			super.run();
			// The returned string is handed unparsed to praseCountry; code 2 routes it there.
			String data = UtilityService.getCountry(false);
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = data;
			handler.sendMessage(msg);
		}

	}

	public class visaSubmitThread extends Thread {
		public void run() {
			super.run();

			String data = "";
			boolean isMale;
			// Every space in free-text fields is replaced by "~" before sending, e.g. "New York"
			// becomes "New~York". Date strings are sent as displayed; the MM/dd/yyyy form has no
			// spaces.
			String mail = mail_edit.getText().toString().replaceAll(" ", "~");
			String lastName = lastName_edit.getText().toString()
					.replaceAll(" ", "~");
			String firstName = firstName_edit.getText().toString()
					.replaceAll(" ", "~");

			String affiliation = affiliation_edit.getText().toString()
					.replaceAll(" ", "~");
			String address = address_edit.getText().toString()
					.replaceAll(" ", "~");
			String zipcode = zipcode_edit.getText().toString().replaceAll(" ",
					"~");
			String tel = tel_edit.getText().toString().replaceAll(" ", "~");
			String passportNo = passportNo_edit.getText().toString()
					.replaceAll(" ", "~");
			String passportCountry = passportCountry_edit.getText().toString()
					.replaceAll(" ", "~");

			String remark = remark_edit.getText().toString()
					.replaceAll(" ", "~");

			// titleSelected is non-null here because TitleListener starts this thread only after
			// its title check passes.
			String titleSlt = titleSelected.replaceAll(" ", "~");
			String countrySlt = countrySelected.replaceAll(" ", "~");
			String state = state_edit.getText().toString().replaceAll(" ", "~");
			String city = city_edit.getText().toString().replaceAll(" ", "~");
			String birthdate = birthdate_txt.getText().toString();
			String issueDate = issueDate_txt.getText().toString();
			String expiryDate = expiryDate_txt.getText().toString();
			String arrivalDate = arrivalDate_txt.getText().toString();
			String departuralDate = departuralDate_txt.getText().toString();

			int radioButtonId = gender_edit.getCheckedRadioButtonId();
			RadioButton radioButton = (RadioButton) findViewById(radioButtonId);
			if (radioButton != null) {
				data = radioButton.getText().toString();
			} else {
				data = "";
			}
			// The checked button's id, not its (translated) label, tells male.
			if (radioButtonId == R.id.reg_male) {
				isMale = true;
			} else {
				isMale = false;
			}

			// The username comes from the "person" preferences and is "" when nothing was stored.
			SharedPreferences sp = getSharedPreferences("person", MODE_PRIVATE);
			String user = sp.getString("username", "");
			data = ProfileService.visaSubmit(conferenceId, attendId, user,
					mail, lastName, firstName, affiliation, address, zipcode,
					tel, passportNo, passportCountry, remark, isMale, titleSlt,
					countrySlt, state, city, birthdate, issueDate, expiryDate,
					arrivalDate, departuralDate);

			Message msg = handler.obtainMessage();
			// Code 5 routes the service reply to praseSubmit, which may close the screen.
			msg.what = 5;
			msg.obj = data;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Validates the form in a fixed order and shows a toast for the first empty field only;
	 * nothing is sent until every check passes. State and city are read but are not required.
	 */
	public class TitleListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String mail, titleSlt, lastName, firstName, affiliation, countrySlt, address, zipcode, tel, birthdate, passportNo, passportCountry, issueDate, expiryDate, arrivalDate, departuralDate, remark;

			mail = mail_edit.getText().toString();
			lastName = lastName_edit.getText().toString();
			firstName = firstName_edit.getText().toString();
			affiliation = affiliation_edit.getText().toString();
			address = address_edit.getText().toString();
			zipcode = zipcode_edit.getText().toString();
			tel = tel_edit.getText().toString();
			passportNo = passportNo_edit.getText().toString();
			passportCountry = passportCountry_edit.getText().toString();
			remark = remark_edit.getText().toString();
			titleSlt = titleSelected;
			countrySlt = countrySelected;
			state_edit.getText().toString();
			city_edit.getText().toString();
			birthdate = birthdate_txt.getText().toString();
			issueDate = issueDate_txt.getText().toString();
			expiryDate = expiryDate_txt.getText().toString();
			arrivalDate = arrivalDate_txt.getText().toString();
			departuralDate = departuralDate_txt.getText().toString();

			int radioButtonId = gender_edit.getCheckedRadioButtonId();
			// When no radio button is checked the id is -1 and the lookup yields null, which
			// triggers the gender message below.
			RadioButton radioButton = (RadioButton) findViewById(radioButtonId);

			if (firstName == null || firstName.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputFirstName,
						Toast.LENGTH_SHORT).show();
			} else if (lastName == null || lastName.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputLastName,
						Toast.LENGTH_SHORT).show();
			} else if (titleSlt == null || titleSlt.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputTitle,
						Toast.LENGTH_SHORT).show();
			} else if (affiliation == null || affiliation.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputAffiliation,
						Toast.LENGTH_SHORT).show();
			} else if (countrySlt == null || countrySlt.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputCountry,
						Toast.LENGTH_SHORT).show();
			} else if (zipcode == null || zipcode.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputZip,
						Toast.LENGTH_SHORT).show();
			} else if (address == null || address.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputAddress,
						Toast.LENGTH_SHORT).show();
			} else if (mail == null || mail.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputMail,
						Toast.LENGTH_SHORT).show();
			} else if (tel == null || tel.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputTelephone,
						Toast.LENGTH_SHORT).show();
			} else if (birthdate == null || birthdate.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputBirthdate,
						Toast.LENGTH_SHORT).show();
			} else if (radioButton == null) {
				Toast.makeText(VisainfoActivity.this, R.string.InputGender,
						Toast.LENGTH_SHORT).show();
			} else if (passportNo == null || passportNo.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputPassportNo,
						Toast.LENGTH_SHORT).show();
			} else if (passportCountry == null || passportCountry.equals("")) {
				Toast.makeText(VisainfoActivity.this,
						R.string.InputPassportIssueCountry, Toast.LENGTH_SHORT)
						.show();
			} else if (issueDate == null || issueDate.equals("")) {
				Toast.makeText(VisainfoActivity.this,
						R.string.InputPassportIssueDate, Toast.LENGTH_SHORT)
						.show();
			} else if (expiryDate == null || expiryDate.equals("")) {
				Toast.makeText(VisainfoActivity.this,
						R.string.InputPassportExpiryDate, Toast.LENGTH_SHORT)
						.show();
			} else if (arrivalDate == null || arrivalDate.equals("")) {
				Toast.makeText(VisainfoActivity.this,
						R.string.InputArrivalDate, Toast.LENGTH_SHORT).show();
			} else if (departuralDate == null || departuralDate.equals("")) {
				Toast.makeText(VisainfoActivity.this,
						R.string.InputDeparturalDate, Toast.LENGTH_SHORT)
						.show();
			} else if (remark == null || remark.equals("")) {
				Toast.makeText(VisainfoActivity.this, R.string.InputRemark,
						Toast.LENGTH_SHORT).show();
			} else {

				// All required fields are present, so the form is sent off the main thread.
				new Thread(new visaSubmitThread()).start();
			}

		}

	}

	/**
	 * Parses {"data":[{"id":..,"name":..},..]} into spinner rows. A blank row is always put first,
	 * so the spinner's automatic first selection lands on it. For two entries "Dr" and "Prof" the
	 * rows are "", "Dr", "Prof".
	 */
	public boolean praseTitle(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray dataArray = json.optJSONArray("data");

			alist = new ArrayList<String>();
			title.setId("");
			title.setName("");
			alist.add(title.getName());
			if (dataArray != null && dataArray.length() > 0) {

				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject titleObject = dataArray.optJSONObject(i);
					String id = titleObject.optString("id");
					String name = titleObject.optString("name");
					title.setId(id);
					title.setName(name);

					alist.add(title.getName());
					// Rebuilt on every pass; the array left after the last pass holds the blank
					// row plus all names.
					titleList = alist.toArray(new String[alist
							.size()]);

				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, titleList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				title_spinner.setAdapter(adapter);

			} else {
				// A missing or empty "data" array shows connectionError and leaves the spinner
				// without an adapter. Malformed JSON only prints a stack trace.
				Toast.makeText(VisainfoActivity.this, R.string.connectionError,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same parsing as praseTitle, but the blank first row is added only when "data" has entries.
	 */
	public boolean praseCountry(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray dataArray = json.optJSONArray("data");
			alist = new ArrayList<String>();
			if (dataArray != null && dataArray.length() > 0) {
				country.setId("");
				country.setName("");
				alist.add(country.getName());
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject countryObject = dataArray.optJSONObject(i);
					String id = countryObject.optString("id");

					String name = countryObject.optString("name");
					country.setId(id);
					country.setName(name);

					alist.add(country.getName());
					countryList = alist.toArray(new String[alist.size()]);
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, countryList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				country_spinner.setAdapter(adapter);

			} else {
				Toast.makeText(VisainfoActivity.this, R.string.connectionError,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A "code" of "1" closes the screen. Any other code shows updateFail. A reply that is not JSON or
	 * lacks "code" shows connectionError; the screen stays open.
	 */
	public boolean praseSubmit(String jsonString) {
		try {
			JSONObject jsondata = new JSONObject(jsonString);
			String code = jsondata.getString("code");
			if (code.equals("1") || code == "1") {
				// Success closes the screen and returns to whatever started it.
				finish();
			} else {
				Toast.makeText(VisainfoActivity.this, R.string.updateFail,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(VisainfoActivity.this, R.string.connectionError,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs on the main thread and is the only place the parse methods are called. Codes other than
	 * 1, 2 and 5 are ignored.
	 */
	public class LoadHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				praseTitle((String) msg.obj);
				break;
			case 2:
				praseCountry((String) msg.obj);
				break;

			case 5:
				praseSubmit((String) msg.obj);
				break;

			}
		}
	}

	/**
	 * Returns the "uid" stored in the "person" preferences, or "" when none is saved.
	 */
	private String getuseruidshared() {
		SharedPreferences sp = getSharedPreferences("person", MODE_PRIVATE);

		return sp.getString("uid", "");
	}

	/**
	 * Configuration.locale is deprecated, hence the suppression. The check passes when the current
	 * language code ends with "zh", e.g. "zh".
	 */
	@SuppressWarnings("deprecation")
	private boolean isZh() {

		Locale locale = getResources().getConfiguration().locale;

		String language = locale.getLanguage();

		if (language.endsWith("zh"))

			return true;

		else

			return false;

	}

}
