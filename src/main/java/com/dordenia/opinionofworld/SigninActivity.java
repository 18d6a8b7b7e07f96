/*
 * Handles email and password sign-in, the forgot-password request and account verification, all by
 * posting form fields to one web service. Each action builds a new client and parameter set, sets
 * link to an endpoint name and calls Loginoperation; the shared response handler then reads link
 * to decide how to treat the reply. A login reply with code "1" stores the session and opens
 * MainActivity, while code "2" with Result "True" opens a dialog whose entered code must match the
 * one from the reply before verifyUser.php is posted. After a successful login or verification,
 * gcmRegister registers the device for push messages and a receiver that onDestroy unregisters.
 */
package com.dordenia.opinionofworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dordenia.comman.SessionManager;
import com.dordenia.comman.StaticData;
import com.dordenia.comman.Utils;
import com.dordenia.postquestion.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*********************************************************
 FileName    : SigninActivity.java
 Description : This is a user sigin for login or new registration.
 *********************************************************/

public class SigninActivity extends Activity implements View.OnClickListener {

	private TextView txtTitel1, txtTitle2, txtForgot, txt_hide;
	private Button btnSignin;
	private EditText edEmail, edPassword;
	/**
	 * Password is kept after login so that the verifyUser.php branch can build the session from
	 * it, since that reply carries no password.
	 */
	private String Email, Password;
	Typeface gidole;
	/** Http Url Connection **/
	AsyncHttpClient client;
	RequestParams params;
	/**
	 * The response handler reads this when the reply arrives, so any assignment made while a
	 * request is pending changes which branch handles that reply.
	 */
	private String link;
	Dialog pDialog = null;
	String email = "";
	/**
	 * Holds whichever of the forgot-password or verify dialogs was opened last; opening either one
	 * replaces the reference.
	 */
	Dialog d;
	SessionManager session;
	LinearLayout ll_main;
	/**
	 * user_id and verify_code are filled from the login reply and read later by the verify dialog
	 * and by gcmRegister.
	 */
	String user_id, verify_code, user_firstname, user_laststname;
	Controller aController;
	/**
	 * Background server registration; it is set back to null when it finishes and cancelled in
	 * onDestroy if it is still running.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		findViews();
		session = new SessionManager(getApplicationContext());

		// The progress dialog cannot be cancelled, so it stays up until onFinish dismisses it.
		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);

		/** Http Url Connection **/
		client = new AsyncHttpClient();
		params = new RequestParams();
	}

	/** Find Id's of views **/
	private void findViews() {
		// The font is loaded first so that the Utils.setFont call at the end of this method can
		// apply it to the whole layout.
		gidole = Typeface.createFromAsset(this.getAssets(), "fonts/Gidole-Regular.ttf");
		txtForgot = (TextView) findViewById(R.id.txtForgot);
		txtTitel1 = (TextView) findViewById(R.id.txt_title1);
		txtTitle2 = (TextView) findViewById(R.id.txt_title2);
		edEmail = (EditText) findViewById(R.id.ed_email);
		edPassword = (EditText) findViewById(R.id.ed_password);
		btnSignin = (Button) findViewById(R.id.btn_signin);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);

		/** Set Onclick listener on button **/
		btnSignin.setOnClickListener(this);
		txtForgot.setOnClickListener(this);
		Utils.setFont(ll_main, gidole);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_signin:

			Email = edEmail.getText().toString();
			Password = edPassword.getText().toString();

			// Checks run in order and only the first failure is shown, so a bad email hides any
			// password problem.
			if (!Utils.isValidEmail(Email)) {
				Utils.ShowTost(getApplicationContext(), "Enter valid email");
			} else if (!Utils.isValidPassword(Password)) {
				Utils.ShowTost(getApplicationContext(), "Enter 6 digit password");
			} else {
				/** Http Url Connection **/
				client = new AsyncHttpClient();
				params = new RequestParams();

				link = "login.php";
				/** Request parameters **/
				params.put("userEmail", Email);
				params.put("password", Password);

				// When offline no request is sent; the user only sees the dialog and the toast.
				if (Utils.isOnline(getApplicationContext())) {
					// The guard stops show being called a second time, since onStart also shows
					// the dialog.
					if (!pDialog.isShowing()) {
						pDialog.show();
					}
					Loginoperation();
				} else {
					Utils.dialog(SigninActivity.this, "");
					Utils.ShowTost(getApplicationContext(), "Internet are not conected");

				}
			}
			break;

		case R.id.txtForgot:
			forgot();
			break;

		default:
			break;
		}

	}

	/** Forgot dialog **/
	private void forgot() {
		d = new Dialog(SigninActivity.this);
		d.setContentView(R.layout.forgot_password_dialog);
		d.setCancelable(false);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.show();

		final EditText ed_email = (EditText) d.findViewById(R.id.ed_email);
		RelativeLayout rlMain = (RelativeLayout) d.findViewById(R.id.rlMain);
		Button btn_ok = (Button) d.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) d.findViewById(R.id.btn_cancel);

		Utils.setFont(rlMain, gidole);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				email = ed_email.getText().toString();
				// Only emptiness is checked here, not the email format.
				if (!email.equals("")) {
					/** Http Url Connection **/
					client = new AsyncHttpClient();
					params = new RequestParams();

					link = "forgetpassword.php";
					params.put("user_email", email);
					// The dialog is dismissed right after the post starts; the server's
					// ResponseMsg later appears as a toast.
					Loginoperation();
					d.dismiss();
				} else {
					Utils.ShowTost(getApplicationContext(), "Enter valid email");
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});

	}

	/** Login Http request **/
	private void Loginoperation() {

		// The timeout is 60000 ms, which is 60 seconds.
		client.setTimeout(60000);
		client.getHttpClient().getParams().setParameter("http.useragent", "YOUR_USER_AGENT_KEY");
		// The URL is the service base followed by link, so login.php, forgetpassword.php and
		// verifyUser.php all share this handler.
		client.post("https://api.example/webservice/" + link, params, new JsonHttpResponseHandler() {

			public void onStart() {
				// called before request is started
				if (!pDialog.isShowing()) {
					pDialog.show();
				}
			}

			// Runs after both success and failure, so the progress dialog always closes.
			public void onFinish() {
				// called when request is finished
				pDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Logs the ResponseCode, or null when no JSON body came back.
				Log.e("Json Response : ", "   " + (response != null ? response.optString("ResponseCode") : null));
				try {
					if (response != null) {
						if (link.equals("verifyUser.php")) {
							if (response.getString("ResponseCode").equals("1")) {
								// Coin and point are stored as "0" because this branch reads only
								// ResponseCode and ResponseMsg from the reply.
								session.createLoginSession(user_id, Password, "0", "0");
								Intent i = new Intent(getApplicationContext(), MainActivity.class);
								startActivity(i);
								finish();
								// finish only schedules destruction, so this call still runs with
								// this activity as the context.
								gcmRegister();
								Log.e("UserVerify", "Successfull");
							} else {
								Toast.makeText(getApplicationContext(),
										"" + response.getString("ResponseMsg"), Toast.LENGTH_LONG).show();
							}

						} else if (link.equals("forgetpassword.php")) {
							Toast.makeText(getApplicationContext(),
									"" + response.getString("ResponseMsg"), Toast.LENGTH_LONG).show();

						} else if (link.equals("login.php")) {
							/** Login Responce Code **/
							if (response.getString("ResponseCode").equals("1")) {

								try {
									JSONArray name = response.getJSONArray("UserDetail");
									// Every entry in UserDetail rewrites the session and starts
									// MainActivity, so the data of the last entry is what stays
									// stored.
									for (int i = 0; i < name.length(); i++) {
										JSONObject c = name.getJSONObject(i);

										session.createLoginSession(c.getString("user_id"), Password, c.getString("user_coin"),
												c.getString("user_point"));
										session.storeUserDetail(c.getString("user_firstname"), c.getString("user_lastname"),
												c.getString("user_profilepic"), "Email");
										// Fills both the static id and the field; gcmRegister
										// reads the field when it registers with the server.
										StaticData.user_id = user_id = c.getString("user_id");

										Intent i1 = new Intent(getApplicationContext(), MainActivity.class);
										startActivity(i1);
										finish();
										gcmRegister();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (response.getString("ResponseCode").equals("2")) {
								// With code "2", Result "True" reads the verification code and
								// user id, clears the inputs and opens the verify dialog; any
								// other Result only shows ResponseMsg.
								if (response.optString("Result").equals("True")) {
									try {
										JSONArray name = response.getJSONArray("UserVerificationwithData");
										for (int i = 0; i < name.length(); i++) {
											JSONObject c = name.getJSONObject(i);
											verify_code = c.getString("user_verificationcode");
											StaticData.user_id = user_id = c.getString("user_id");
											edEmail.setText("");
											edPassword.setText("");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									verifyAccount();
								} else {
									Toast.makeText(getApplicationContext(),
											"" + response.getString("ResponseMsg"), Toast.LENGTH_LONG).show();
								}

							} else {
								Toast.makeText(getApplicationContext(),
										"" + response.getString("ResponseMsg"), Toast.LENGTH_LONG).show();
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Non-success replies are only logged, so the user sees nothing beyond the progress
			// dialog closing.
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
					Throwable throwable) {
				// called when Status code other than 200 is returned
				Log.e("onFailure", "responseString" + responseString);

			}

		});
	}

	/** Verify account dialog **/
	private void verifyAccount() {
		d = new Dialog(SigninActivity.this);
		d.setContentView(R.layout.verify_account_dialog);
		d.setCancelable(false);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.show();

		final EditText ed_code = (EditText) d.findViewById(R.id.ed_code);
		RelativeLayout rlMain = (RelativeLayout) d.findViewById(R.id.rlMain);
		Button btn_ok = (Button) d.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) d.findViewById(R.id.btn_cancel);

		Utils.setFont(rlMain, gidole);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = ed_code.getText().toString();
				// The entered code is compared with the one from the login reply, and only a match
				// posts verifyUser.php.
				if (verify_code.equals(code)) {
					/** Http Url Connection **/
					client = new AsyncHttpClient();
					params = new RequestParams();

					link = "verifyUser.php";
					params.put("userID", user_id);
					params.put("verificationCode", code);
					Loginoperation();
					d.dismiss();
				} else {
					Utils.ShowTost(getApplicationContext(), "Incorrect code");
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
	}

	/********************************* Register GCM ********************************************************/

	private void gcmRegister() {
		// The cast requires the application object to be a Controller.
		aController = (Controller) getApplicationContext();

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);

		// The receiver is registered on each call, and onDestroy unregisters it.
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.androidexample.gcm.DISPLAY_MESSAGE"));

		// Registration on GCM
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means the device has no registration yet, so it registers with the sender
		// ID; otherwise it only registers with the server if that has not been done yet.
		if (regId.equals("")) {
			// Registers application on GCM.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM, check server.
			if (!GCMRegistrar.isRegisteredOnServer(this)) {
				// Register on our server, but not in the UI thread.
				// The task is cancelled in onDestroy(), hence the use of
				// AsyncTask instead of a raw thread.
				final Context context = this;
				// An AsyncTask keeps the server call off the UI thread and gives onDestroy a
				// handle to cancel it.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Register on our server
						aController.register(context, user_id, regId);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	  /**
	   * Receiving push messages
	   * */
	  private final BroadcastReceiver mHandleMessageReceiver =
	          new BroadcastReceiver() {
	      @Override
	      public void onReceive(Context context, Intent intent) {
	          // Waking up mobile if it is sleeping
	          aController.acquireWakeLock(getApplicationContext());

	          // Releasing wake lock
	          aController.releaseWakeLock();
	      }
	  };
	  
	  @Override
	    protected void onDestroy() {
	        if (mRegisterTask != null) {
	            mRegisterTask.cancel(true);
	        }
	        // unregisterReceiver throws if gcmRegister never ran, and the catch logs that case
	        // instead of crashing.
	        try {
	            unregisterReceiver(mHandleMessageReceiver);
	            GCMRegistrar.onDestroy(this);
	        } catch (Exception e) {
	            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
	        }
	        super.onDestroy();
	    }
	  
	  

	  @Override
	public void onBackPressed() {
		  // Back opens HomeActivity before the default back handling finishes this screen.
		  Intent i=new Intent(getApplicationContext(),HomeActivity.class);
			startActivity(i);
			finish();
		super.onBackPressed();
	}

}
