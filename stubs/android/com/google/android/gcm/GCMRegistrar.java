/*
 * Stand-in for GCMRegistrar of the Google Cloud Messaging client library (com.google.android.gcm), which can't be had
 * here. A small replacement written from the app's call sites: it keeps a registration id and the
 * registered-on-server flag in preferences; register() keeps a new id as the push service would hand one back, and
 * hands it to the app's own GCMIntentService (a GCMBaseIntentService), as the library does.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** "" until registered **/
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = "stand-in-" + UUID.randomUUID();
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		context.startService(new Intent().setClassName(context, context.getPackageName() + ".GCMIntentService")
				.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	public static void onDestroy(Context context) {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
