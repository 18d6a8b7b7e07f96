/*
 * Robolectric tests drive SigninActivity through its email and password fields and its sign-in
 * button. They check the toast text, the next activity started, the details stored by
 * SessionManager, and the service's own login.php reply. Each test creates a fresh account through
 * TestSupport, so no test depends on another's data. The signIn helper builds the screen and
 * submits once; enter can then be called again on the same activity to retry. Results that come
 * back after the click are awaited with TestSupport.waitFor instead of being asserted at once.
 */
package com.dordenia.opinionofworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;

import com.dordenia.TestSupport;
import com.dordenia.comman.SessionManager;
import com.dordenia.postquestion.MainActivity;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

	/** A verified account signs in, its session is stored and the main screen opens. */
	@Test
	public void signInStoresSessionAndOpensMain() throws Exception {
		TestSupport.User u = TestSupport.newUser("Signin");
		// The service balance is set to 3 coins and 40 points first, so the session written at
		// sign-in can be compared with known values, "3" and "40".
		TestSupport.setServiceBalance(u, 3, 40);
		SigninActivity a = signIn(u.email, u.password);
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(a));
		HashMap<String, String> s = new SessionManager(a).getUserDetails();
		// The session's "email" key holds the account id, not the address typed in; this assertion
		// pins that mapping.
		assertEquals(u.id, s.get("email"));
		assertEquals("3", s.get("coin"));
		assertEquals("40", s.get("point"));
		assertEquals("Signin", s.get("fname"));
	}

	/** Sign-in checks: bad email, short password, and the service's message for a wrong password. */
	@Test
	public void signInChecksAndWrongPassword() throws Exception {
		TestSupport.User u = TestSupport.newUser("Wrong");
		// The password is six characters, so only the malformed email can cause the refusal.
		SigninActivity a = signIn("not-an-email", "secret1");
		assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
		// Five characters is one short of the required six, and the email is now valid, so the
		// password check alone produces this toast.
		enter(a, u.email, "12345");
		assertEquals("Enter 6 digit password", ShadowToast.getTextOfLatestToast());
		// This password passes both local checks, so the request reaches the service, and the
		// refusal text comes from its reply.
		enter(a, u.email, "secret9");
		TestSupport.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login starts no activity and leaves the user on the sign-in screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** An unverified account gets the code dialog: a wrong code is refused, the right one verifies and signs in. */
	@Test
	public void verificationCodeWrongThenRight() throws Exception {
		TestSupport.User u = TestSupport.newUnverifiedUser("Verify");
		SigninActivity a = signIn(u.email, u.password);
		// The code dialog opens only after the sign-in request is answered, so the test waits
		// until the latest dialog contains ed_code.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ed_code) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.ed_code)).setText(u.code + "0");
		// Appending "0" makes the code wrong; the dialog must stay open and show "Incorrect code".
		d.findViewById(R.id.btn_ok).performClick();
		assertEquals("Incorrect code", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.ed_code)).setText(u.code);
		// The right code closes the dialog and continues exactly as a verified sign-in does.
		d.findViewById(R.id.btn_ok).performClick();
		assertFalse(d.isShowing());
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(a));
		assertEquals(u.id, new SessionManager(a).getUserDetails().get("email"));
		// login.php now answers "1" for this account, while the sign-up test shows "2" for a newly
		// registered, unverified one.
		assertEquals("1", TestSupport.post("login.php", "userEmail", u.email, "password", u.password)
				.getString("ResponseCode"));
	}

	/** The forgot-password dialog refuses an empty email, otherwise asks the service and closes. */
	@Test
	public void forgotPasswordAsksService() throws Exception {
		TestSupport.User u = TestSupport.newUser("Forgot");
		SigninActivity a = Robolectric.buildActivity(SigninActivity.class).setup().get();
		a.findViewById(R.id.txtForgot).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// OK is clicked while ed_email is still empty.
		d.findViewById(R.id.btn_ok).performClick();
		assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.ed_email)).setText(u.email);
		// The dialog closes on the click, before the service has replied.
		d.findViewById(R.id.btn_ok).performClick();
		assertFalse(d.isShowing());
		// The request is done only once a "Json Response : " log entry exists and the activity's
		// pDialog has been shown and dismissed again.
		TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("Json Response : ").isEmpty()
				&& ShadowDialog.getShownDialogs().contains(a.pDialog) && !a.pDialog.isShowing());
		// The first logged reply is exactly "   1", with three leading spaces.
		assertEquals("   1", ShadowLog.getLogsForTag("Json Response : ").get(0).msg);
	}

	/** The first sign-in on a device registers its new id on the service through GCMIntentService, a later
	 * one retries a registration the service missed; a push message takes and lets go a wake lock. */
	@Test
	public void pushRegistrationAndWakeLock() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.User u = TestSupport.newUser("Push");
		TestSupport.nextStarted(signIn(u.email, u.password));
		// The first sign-in on this device starts an intent for GCMIntentService, and at that
		// point the registrar still reports the device as not registered on the server.
		Intent registered = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registered.getComponent().getClassName());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		// The captured intent is run by hand (flags 0, start id 1), and the test waits for the
		// server-registered flag to turn true.
		Robolectric.buildService(GCMIntentService.class, registered).create().startCommand(0, 1);
		TestSupport.waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));

		// Clearing the flag acts like a registration the service never received; the next sign-in
		// must set it again.
		GCMRegistrar.setRegisteredOnServer(app, false);
		TestSupport.nextStarted(signIn(u.email, u.password));
		TestSupport.waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));

		// Idling the main looper lets the receiver run; the latest wake lock must then show one
		// acquire and no longer be held.
		app.sendBroadcast(new Intent("com.androidexample.gcm.DISPLAY_MESSAGE"));
		shadowOf(Looper.getMainLooper()).idle();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertEquals(1, shadowOf(lock).getTimesHeld());
		assertFalse(lock.isHeld());
	}

	/**
	 * setup() takes the activity through create, start and resume before the fields are filled and
	 * the form is submitted.
	 */
	private static SigninActivity signIn(String email, String password) {
		SigninActivity a = Robolectric.buildActivity(SigninActivity.class).setup().get();
		enter(a, email, password);
		return a;
	}

	/**
	 * Both fields are overwritten on every call, so a retry on the same activity never keeps
	 * earlier text.
	 */
	private static void enter(SigninActivity a, String email, String password) {
		((EditText) a.findViewById(R.id.ed_email)).setText(email);
		((EditText) a.findViewById(R.id.ed_password)).setText(password);
		a.findViewById(R.id.btn_signin).performClick();
	}
}
