/*
 * Stand-in for GCMBaseIntentService of the Google Cloud Messaging client library (com.google.android.gcm), which
 * can't be had here. A plain replacement with the member the app implements: GCMRegistrar.register() starts the
 * app's GCMIntentService with the new registration id, and this base hands the id to onRegistered().
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		if (regId != null) {
			onRegistered(getApplicationContext(), regId);
		}
	}
}
