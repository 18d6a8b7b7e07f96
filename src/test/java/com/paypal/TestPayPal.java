package com.paypal;

import android.content.Context;

/** Test only: swaps the billing stand-in's package-private service (returning the old one), e.g. for a paid one. */
public final class TestPayPal {

	private TestPayPal() {
	}

	public static PayPalPayment use(PayPalPayment service) {
		PayPalPayment old = PayPalPayment.service;
		PayPalPayment.service = service;
		return old;
	}

	public static PayPalPayment paid() {
		return new PayPalPayment() {
			@Override
			public boolean pay(Context context, String amount, String description) {
				return true;
			}
		};
	}
}
