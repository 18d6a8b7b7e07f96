/*
 * Stand-in for the PayPal payment library (billing), which can't be had here. A small replacement written from the
 * app's call sites: it always answers unpaid; only a test in package com.paypal may swap the service for one that
 * answers paid.
 */
package com.paypal;

import android.content.Context;

public class PayPalPayment {
	static PayPalPayment service = new PayPalPayment();   // package-private: only a test in package com.paypal may swap it

	public static PayPalPayment getService() {
		return service;
	}

	/** Asks the payment service for amount (USD, e.g. "0.99") for description; true only once paid. */
	public boolean pay(Context context, String amount, String description) {
		return false; // always unpaid
	}
}
