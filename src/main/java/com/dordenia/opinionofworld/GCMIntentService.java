package com.dordenia.opinionofworld;

import android.content.Context;

import com.dordenia.comman.SessionManager;
import com.google.android.gcm.GCMBaseIntentService;

/** Gets the device's push id from GCMRegistrar.register() and tells the web service, for the signed-in user **/
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		String user_id = new SessionManager(context).getUserDetails().get("email");
		((Controller) context.getApplicationContext()).register(context, user_id, registrationId);
	}
}
