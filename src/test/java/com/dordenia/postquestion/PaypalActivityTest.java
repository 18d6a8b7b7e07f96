/*
 * Checks that PaypalActivity adds coins only when the payment completes. A fresh user is given 7
 * coins through updateCoin.php and signed in with the same count. The 100-coin button is then
 * pressed twice: once with the default payment, and once with TestPayPal's paid payment swapped
 * in. After each press, the on-screen counter, the SessionManager copy and the service's login
 * record must all agree.
 */
package com.dordenia.postquestion;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.comman.SessionManager;
import com.dordenia.opinionofworld.R;
import com.paypal.PayPalPayment;
import com.paypal.TestPayPal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaypalActivityTest {

	/** The pack unpaid adds no coins; paid (test billing) it adds them through updateCoin.php. */
	@Test
	public void onlyPaidPacksAddCoins() throws Exception {
		User u = TestSupport.newUser("Buyer");
		// The service gets the same 7 that signIn puts in the session, so all three places start
		// equal.
		TestSupport.post("updateCoin.php", "userID", u.id, "coin", "7");
		TestSupport.signIn(u, 7, 0);
		PaypalActivity a = Robolectric.buildActivity(PaypalActivity.class).setup().get();
		TextView available = a.findViewById(R.id.txtAvailableCoin);
		assertEquals("7", available.getText().toString());

		a.findViewById(R.id.btn_coin100).performClick();
		assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast());
		assertEquals("7", available.getText().toString());
		assertEquals("7", new SessionManager(a).getUserDetails().get("coin"));
		assertEquals("7", TestSupport.login(u).getString("user_coin"));

		PayPalPayment original = TestPayPal.use(TestPayPal.paid());
		try {
			a.findViewById(R.id.btn_coin100).performClick();
		} finally {
			// Whatever use returned is put back here, so the paid payment outlives this one click
			// only.
			TestPayPal.use(original);
		}
		// The credit arrives asynchronously, so the test polls until 7 + 100 = 107 is shown.
		TestSupport.waitFor(() -> available.getText().toString().equals("107"));
		assertEquals("Coins added", ShadowToast.getTextOfLatestToast());
		assertEquals("107", new SessionManager(a).getUserDetails().get("coin"));
		assertEquals("107", TestSupport.login(u).getString("user_coin"));
	}
}
