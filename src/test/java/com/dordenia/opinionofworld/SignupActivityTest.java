/*
 * Robolectric tests of registration, which runs in two steps. SignupActivity checks the form and
 * the birth-date picker, then passes the values as intent extras to UserProfileActivity. Its
 * register button sends them to the service and returns to SigninActivity. The fill helper writes
 * every field, setting the confirmation equal to the password, so each case breaks one check only.
 * pickDate drives the real DatePickerDialog. Outcomes are read from toasts, started intents and a
 * later login.php call.
 */
package com.dordenia.opinionofworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dordenia.TestSupport;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

	/** The form with a picked past date registers an unverified account, then sign in opens. The email's
	 * domain has a subdomain, a digit, a hyphen and capitals. */
	@Test
	public void signUpRegistersUnverifiedAccount() throws Exception {
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		// System.nanoTime() keeps the address new on every run, so the service never refuses it as
		// already registered.
		String email = "signup" + System.nanoTime() + "@Mail-2.test.example";
		fill(signup, "Ada", "Lovelace", "ada", email, "secret1");
		// DatePicker months are zero-based, so 4 is May: the field shows "17/5/1990"
		// (day/month/year, no padding), while the extra passed on is "1990-5-17".
		pickDate(signup, 1990, 4, 17);
		assertEquals("17/5/1990", TestSupport.text(signup, R.id.ed_bdate));
		signup.findViewById(R.id.btn_signup).performClick();

		Intent next = shadowOf(signup).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1990-5-17", next.getStringExtra("birth_date"));
		// The profile screen is built from the very intent SignupActivity started.
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, next).setup().get();
		// First and last names are joined by a single space.
		assertEquals("Ada Lovelace", TestSupport.text(profile, R.id.txt_name));
		assertEquals(email, TestSupport.text(profile, R.id.txt_email));
		assertEquals("1990-5-17", TestSupport.text(profile, R.id.txt_birth_date));
		profile.findViewById(R.id.btn_register).performClick();

		assertEquals(SigninActivity.class.getName(), TestSupport.nextStarted(profile));
		assertEquals("Registration successful. Check your email for the verification code.",
				ShadowToast.getTextOfLatestToast());
		// login.php answers "2" for this account, which has not entered its verification code yet.
		assertEquals("2", TestSupport.post("login.php", "userEmail", email, "password", "secret1")
				.getString("ResponseCode"));
	}

	/** Each sign-up check shows its own message and goes no further; a future birth date is refused. */
	@Test
	public void signUpChecksEachField() {
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		// Each row holds first name, last name, user name, email, password and the expected toast,
		// with exactly one field breaking a rule: an empty name, "a@b" without a dotted domain, or
		// a five-character password.
		String[][] cases = { { "", "L", "u", "a@b.example", "secret1", "Enter First Name" },
				{ "F", "", "u", "a@b.example", "secret1", "Enter Last Name" },
				{ "F", "L", "", "a@b.example", "secret1", "Enter User Name" },
				{ "F", "L", "u", "a@b", "secret1", "Enter valid email" },
				{ "F", "L", "u", "a@b.example", "12345", "Enter at least six digit password" } };
		for (String[] c : cases) {
			fill(signup, c[0], c[1], c[2], c[3], c[4]);
			signup.findViewById(R.id.btn_signup).performClick();
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
			// The same activity is reused for every case, and no failing case may start an
			// activity.
			assertNull(shadowOf(signup).getNextStartedActivity());
		}
		// Next year, January 1st, always lies in the future; the toast appears and the date field
		// stays empty.
		pickDate(signup, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals("Select past date", ShadowToast.getTextOfLatestToast());
		assertEquals("", TestSupport.text(signup, R.id.ed_bdate));
	}

	/** Registering an email that has an account shows the service's refusal and stays on the screen. */
	@Test
	public void registeringEmailTwiceShowsRefusal() throws Exception {
		TestSupport.User existing = TestSupport.newUser("Twice");
		// These are the extras UserProfileActivity reads, built directly so the sign-up form is
		// skipped; the email already belongs to an account.
		Intent i = new Intent().putExtra("firstName", "Other").putExtra("lastName", "Person")
				.putExtra("userName", "other").putExtra("email", existing.email).putExtra("password", "secret2")
				.putExtra("gender", "Male").putExtra("birth_date", "1991-2-3");
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, i).setup().get();
		profile.findViewById(R.id.btn_register).performClick();
		TestSupport.waitFor(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(profile).getNextStartedActivity());
		// The existing account still logs in with its own password, so the refused registration
		// changed nothing.
		assertEquals("1", TestSupport.post("login.php", "userEmail", existing.email, "password",
				existing.password).getString("ResponseCode"));
	}

	/**
	 * The confirmation field always gets the same text as the password, so a mismatch is never
	 * what is tested.
	 */
	private static void fill(Activity a, String first, String last, String user, String email, String password) {
		((EditText) a.findViewById(R.id.ed_fName)).setText(first);
		((EditText) a.findViewById(R.id.ed_lName)).setText(last);
		((EditText) a.findViewById(R.id.ed_userName)).setText(user);
		((EditText) a.findViewById(R.id.ed_signupEmail)).setText(email);
		((EditText) a.findViewById(R.id.ed_signupPassword)).setText(password);
		((EditText) a.findViewById(R.id.ed_con_pass)).setText(password);
	}

	/**
	 * A click on ed_bdate opens the picker, updateDate sets it and the positive button confirms.
	 * Idling the main looper runs the pending work before the caller reads the field or the toast.
	 */
	private static void pickDate(Activity a, int year, int month, int day) {
		a.findViewById(R.id.ed_bdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
