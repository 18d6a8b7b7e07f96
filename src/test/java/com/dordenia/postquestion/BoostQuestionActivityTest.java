/*
 * Robolectric tests of BoostQuestionActivity, which opens for the question id passed as "que_id"
 * and spends coins on a chosen boost length. Each test sets the coin balance twice: on the service
 * through updateCoin.php and in the session through TestSupport.signIn. The outcome is then
 * checked in three places: the session, the service's login reply and the question's row from
 * myPost.php. This shows the boost on both sides or on neither.
 */
package com.dordenia.postquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.comman.SessionManager;
import com.dordenia.opinionofworld.R;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BoostQuestionActivityTest {

	/** 3 days for 55 coins: boostQuestion.php, coins taken off (session and service), back to Popular, boosted. */
	@Test
	public void boostTakesCoinsAndReturnsToPopular() throws Exception {
		User u = TestSupport.newUser("Booster");
		String q = TestSupport.newQuestion(u, "3", "1", "Best bar in town?", "#bar", "Blue", "Red");
		// 60 coins cover the 55-coin choice and leave 5.
		TestSupport.post("updateCoin.php", "userID", u.id, "coin", "60");
		TestSupport.signIn(u, 60, 0);
		BoostQuestionActivity a = open(q);
		// txt55 selects the 3-day option for 55 coins; 60 − 55 = 5 is what both the session and
		// the service must show.
		a.findViewById(R.id.txt55).performClick();
		a.findViewById(R.id.btnBoost).performClick();
		// The screen finishes only after the boost request is answered, so the test waits for
		// isFinishing.
		TestSupport.waitFor(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("popular", next.getStringExtra("screen"));
		assertEquals("5", new SessionManager(a).getUserDetails().get("coin"));
		assertEquals("5", TestSupport.login(u).getString("user_coin"));
		JSONObject row = row(u, q);
		assertEquals("1", row.getString("surveyquestion_isBoost"));
		// The end date is compared with today plus 3 days, in LocalDate's ISO form yyyy-MM-dd.
		assertEquals(LocalDate.now().plusDays(3).toString(),
				row.getString("surveyquestion_enddate"));
	}

	/** Boost without a day: alert; too few coins: alert whose OK opens PaypalActivity; no coins taken, not boosted. */
	@Test
	public void boostNeedsADayAndEnoughCoins() throws Exception {
		User u = TestSupport.newUser("Poor");
		String q = TestSupport.newQuestion(u, "3", "1", "Cheapest bar?", "#bar", "Blue", "Red");
		// 30 coins are fewer than the 55 the only offered choice costs.
		TestSupport.post("updateCoin.php", "userID", u.id, "coin", "30");
		TestSupport.signIn(u, 30, 0);
		BoostQuestionActivity a = open(q);
		// No day has been selected yet.
		a.findViewById(R.id.btnBoost).performClick();
		assertEquals("Please select day for boost your question.", latestAlertMessage());

		// The shortage alert appears as soon as the 55-coin day is selected, before Boost is
		// pressed.
		a.findViewById(R.id.txt55).performClick();
		assertEquals("You don't have enough coins to BOOST questions. Click here to get more coins.",
				latestAlertMessage());
		// The OK of this alert is its negative button; idling runs the click, which starts
		// PaypalActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PaypalActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The unaffordable choice was not kept, so Boost asks for a day again.
		a.findViewById(R.id.btnBoost).performClick();
		assertEquals("Please select day for boost your question.", latestAlertMessage());
		assertFalse(a.isFinishing());
		assertEquals("30", new SessionManager(a).getUserDetails().get("coin"));
		assertEquals("30", TestSupport.login(u).getString("user_coin"));
		assertEquals("0", row(u, q).getString("surveyquestion_isBoost"));
	}

	private static BoostQuestionActivity open(String q) {
		return Robolectric.buildActivity(BoostQuestionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BoostQuestionActivity.class).putExtra("que_id", q))
				.setup().get();
	}

	/**
	 * The alert must still be showing, so a dismissed earlier alert cannot satisfy the check.
	 */
	private static String latestAlertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		return shadowOf(alert).getMessage().toString();
	}

	/**
	 * Scans the owner's QuestionDetail array for the matching surveyquestion_id and fails with an
	 * AssertionError that names the id if no row matches.
	 */
	private static JSONObject row(User u, String q) throws Exception {
		JSONArray rows = TestSupport.post("myPost.php", "userId", u.id).getJSONArray("QuestionDetail");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("surveyquestion_id").equals(q)) {
				return rows.getJSONObject(i);
			}
		}
		throw new AssertionError("question " + q + " not held");
	}
}
