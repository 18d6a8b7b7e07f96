package com.dordenia.opinionofworld;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** The app's Application: push registration on the web service and the wake lock **/
public class Controller extends Application {

	private PowerManager.WakeLock wakeLock;

	/** Tells the web service the push id of the user's device. Blocking: call it off the main thread **/
	public void register(final Context context, String userId, String regId) {
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("regId", regId);

		client.setTimeout(60000);
		client.post("https://api.example/webservice/registerDevice.php", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.e("Json Response : ", "   " + response);
				try {
					if (response != null && response.getString("ResponseCode").equals("1")) {
						GCMRegistrar.setRegisteredOnServer(context, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("onFailure", "responseString" + responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.e("onFailure", "errorResponse" + errorResponse);
			}
		});
	}

	/** Wakes the device up and keeps the screen on until releaseWakeLock() **/
	@SuppressWarnings("deprecation")
	public void acquireWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "Opinion:WakeLock");
		wakeLock.acquire();
	}

	/** Lets the lock go if it is held **/
	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
