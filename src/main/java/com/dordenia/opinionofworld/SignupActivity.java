/*
 * Collects signup fields, validates them in a fixed order and passes them as intent extras to
 * UserProfileActivity; no network request is made here. Gender follows the radio group, and the
 * birth date comes from a date picker dialog (id 999) that accepts only days before the date
 * captured in onCreate.
 */
package com.dordenia.opinionofworld;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*********************************************************
 FileName    : SignupActivity.java
 Description : This is a user signup for new registration.
 *********************************************************/
public class SignupActivity extends Activity implements View.OnClickListener {

	public static final String MyPREFERENCES = "MyPrefs";
	private TextView txtTitle1, txtTitle2, ed_bdate;
	private EditText edFName, edLName, edUserName, edSignupEmail, edSignupPassword, edConPass;
	/**
	 * gender defaults to "Male" until the radio group changes it, and birth_date stays empty and
	 * is forwarded empty if no date is picked.
	 */
	private String Firstname = "", Lastname = "", Username, Email, Password, ConPassword, gender = "Male",
			birth_date = "";
	private RadioButton rdMale, rdFemale;
	private RadioGroup radioGroup1;
	private Button btnSignup;
	SharedPreferences sharedpreferences;
	Typeface gidole;
	/** Http Url Connection **/
	AsyncHttpClient client;
	RequestParams params;
	private String link;
	SessionManager session;
	LinearLayout ll_main;
	/** Dialog **/
	Dialog pDialog = null;
	/** Date picker **/
	private int year;
	private int month;
	private int day;
	private Calendar calendar;
	String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		findViews();
		session = new SessionManager(getApplicationContext());

		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);

		/** Date picker **/
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar months start at zero, so this value is 0 for January.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** Find Id's **/
	private void findViews() {
		gidole = Typeface.createFromAsset(this.getAssets(), "fonts/Gidole-Regular.ttf");
		txtTitle1 = (TextView) findViewById(R.id.txt_title1);
		txtTitle2 = (TextView) findViewById(R.id.txt_title2);
		edFName = (EditText) findViewById(R.id.ed_fName);
		edLName = (EditText) findViewById(R.id.ed_lName);
		ed_bdate = (TextView) findViewById(R.id.ed_bdate);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		rdMale = (RadioButton) findViewById(R.id.rd_male);
		rdFemale = (RadioButton) findViewById(R.id.rd_female);
		edUserName = (EditText) findViewById(R.id.ed_userName);
		edSignupEmail = (EditText) findViewById(R.id.ed_signupEmail);
		edSignupPassword = (EditText) findViewById(R.id.ed_signupPassword);
		edConPass = (EditText) findViewById(R.id.ed_con_pass);
		btnSignup = (Button) findViewById(R.id.btn_signup);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);

		radioGroup1.setOnClickListener(this);
		ed_bdate.setOnClickListener(this);
		btnSignup.setOnClickListener(this);

		Utils.setFont(ll_main, gidole);

		/** Radio group Button click **/
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		// Gender is updated here on each checked change, not by the group's click listener.
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rd_male) {
					gender = "Male";
				} else if (checkedId == R.id.rd_female) {
					gender = "Female";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_signup) {
			Firstname = edFName.getText().toString();
			Lastname = edLName.getText().toString();
			Username = edUserName.getText().toString();
			Email = edSignupEmail.getText().toString();
			Password = edSignupPassword.getText().toString();
			ConPassword = edConPass.getText().toString();

			// Checks run in order and stop at the first failure, which is shown as a toast.
			if (Firstname.equals("") || Firstname.equals(null)) {
				Utils.ShowTost(SignupActivity.this, "Enter First Name");
			} else if (Lastname.equals("") || Lastname.equals(null)) {
				Utils.ShowTost(getApplicationContext(), "Enter Last Name");
			} else if ((Username.equals("") || Username.equals(null))) {
				Utils.ShowTost(SignupActivity.this, "Enter User Name");
			} else if (!Email.matches(emailPattern)) {
				Utils.ShowTost(getApplicationContext(), "Enter valid email");
			} else if (!Utils.isValidPassword(Password)) {
				Utils.ShowTost(getApplicationContext(), "Enter at least six digit password");
			} else if (!Password.equals(ConPassword)) {
				Utils.ShowTost(getApplicationContext(), "Password does not match");
			} else {
				// All fields, including gender and the possibly empty birth_date, go to
				// UserProfileActivity, which carries on the signup.
				Intent i = new Intent(getApplicationContext(), UserProfileActivity.class);
				i.putExtra("firstName", Firstname);
				i.putExtra("lastName", Lastname);
				i.putExtra("userName", Username);
				i.putExtra("email", Email);
				i.putExtra("password", Password);
				i.putExtra("gender", gender);
				i.putExtra("birth_date", birth_date);
				startActivity(i);
				finish();
			}
		} else if (v.getId() == R.id.ed_bdate) {
			// showDialog with id 999 leads to onCreateDialog, and the activity reuses the dialog
			// it built the first time.
			showDialog(999);
		}
	}

	/** Date picker **/
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date date1 = null;
			Date date2 = null;
			try {
				// One is added because the picker gives months from zero; for 5 March 2000 the
				// string is "2000-3-5", which the "yyyy-MM-dd" pattern still parses.
				date1 = sdf.parse(year + "-" + (month + 1) + "-" + day);
				date2 = sdf.parse(SignupActivity.this.year + "-" + (SignupActivity.this.month + 1) + "-"
						+ SignupActivity.this.day);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The test is strict, so picking the current date is rejected with the toast.
			if (date1.before(date2)) {
				showDate(year, (month + 1), day);
			} else {
				Utils.ShowTost(getApplicationContext(), "Select past date");
			}

		}

	};

	private void showDate(int year, int month, int day) {
		// Stored without zero padding, so 5 March 2000 becomes "2000-3-5" and is shown as
		// "5/3/2000".
		birth_date = year + "-" + month + "-" + day;
		ed_bdate.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
	}

	  @Override
		public void onBackPressed() {
			  // Back opens HomeActivity, and the default handling then closes this screen.
			  Intent i=new Intent(getApplicationContext(),HomeActivity.class);
				startActivity(i);
			super.onBackPressed();
		}
}
