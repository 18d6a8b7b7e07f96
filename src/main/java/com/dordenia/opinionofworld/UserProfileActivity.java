/*
 * Shows the sign-up details received as intent extras and, on Register, posts them to
 * registration.php. The service's ResponseMsg is toasted for any reply it sends; ResponseCode "1"
 * then opens SigninActivity and closes this screen. Offline, the request is not sent and an alert
 * and a toast are shown instead. Back returns to SignupActivity.
 */
package com.dordenia.opinionofworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenia.comman.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*********************************************************
 FileName    : UserProfileActivity.java
 Description : Shows the sign up details for confirmation and registers the account.
 *********************************************************/
public class UserProfileActivity extends Activity implements View.OnClickListener {

	private TextView txtName, txtUserName, txtEmail, txtGender, txtBirthDate;
	private Button btnRegister;
	/**
	 * Set once in onCreate from the extras and posted unchanged on Register; getStringExtra gives
	 * null for any extra that was not sent.
	 */
	private String firstName, lastName, userName, email, password, gender, birth_date;
	Typeface gidole;
	LinearLayout ll_main;
	/** Http Url Connection **/
	AsyncHttpClient client;
	RequestParams params;
	private String link;
	Dialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		findViews();

		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);

		/** Details from SignupActivity **/
		Intent in = getIntent();
		firstName = in.getStringExtra("firstName");
		lastName = in.getStringExtra("lastName");
		userName = in.getStringExtra("userName");
		email = in.getStringExtra("email");
		password = in.getStringExtra("password");
		gender = in.getStringExtra("gender");
		birth_date = in.getStringExtra("birth_date");

		// If a name extra is missing, Java string concatenation shows it as the word null.
		txtName.setText(firstName + " " + lastName);
		txtUserName.setText(userName);
		txtEmail.setText(email);
		txtGender.setText(gender);
		txtBirthDate.setText(birth_date);
	}

	/** Find Id's of views **/
	private void findViews() {
		gidole = Typeface.createFromAsset(this.getAssets(), "fonts/Gidole-Regular.ttf");
		txtName = (TextView) findViewById(R.id.txt_name);
		txtUserName = (TextView) findViewById(R.id.txt_user_name);
		txtEmail = (TextView) findViewById(R.id.txt_email);
		txtGender = (TextView) findViewById(R.id.txt_gender);
		txtBirthDate = (TextView) findViewById(R.id.txt_birth_date);
		btnRegister = (Button) findViewById(R.id.btn_register);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);

		btnRegister.setOnClickListener(this);
		Utils.setFont(ll_main, gidole);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_register) {
			/** Http Url Connection **/
			client = new AsyncHttpClient();
			params = new RequestParams();

			// link is appended to the service's base URL in Loginoperation().
			link = "registration.php";
			/** Request parameters **/
			params.put("firstName", firstName);
			params.put("lastName", lastName);
			params.put("userName", userName);
			params.put("email", email);
			params.put("password", password);
			params.put("gender", gender);
			// The birth date goes out under the key birthDate.
			params.put("birthDate", birth_date);

			// Params are built before the network check, so they are ready whether or not the
			// request is sent.
			if (Utils.isOnline(getApplicationContext())) {
				Loginoperation();
			} else {
				// An empty message makes Utils.dialog show its default text.
				Utils.dialog(UserProfileActivity.this, "");
				Utils.ShowTost(getApplicationContext(), "Internet are not conected");
			}
		}
	}

	/** Registration Http request **/
	private void Loginoperation() {

		// One minute, in milliseconds.
		client.setTimeout(60000);
		client.getHttpClient().getParams().setParameter("http.useragent", "YOUR_USER_AGENT_KEY");
		client.post("https://api.example/webservice/" + link, params, new JsonHttpResponseHandler() {

			public void onStart() {
				if (!pDialog.isShowing()) {
					pDialog.show();
				}
			}

			public void onFinish() {
				pDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.e("Json Response : ", "   " + response);
				try {
					if (response != null) {
						// The message is toasted before the code is checked, so the user sees it
						// on success and on failure alike.
						Utils.ShowTost(getApplicationContext(), response.getString("ResponseMsg"));
						if (response.getString("ResponseCode").equals("1")) {
							/** Account made: sign in after verification **/
							Intent i = new Intent(getApplicationContext(), SigninActivity.class);
							startActivity(i);
							// Finishing leaves SigninActivity as the next screen, so back does not
							// return to the filled-in details.
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are only logged; the progress dialog is still closed by onFinish.
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("onFailure", "responseString" + responseString);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Opens a new SignupActivity; nothing from this screen is passed back to it.
		Intent i = new Intent(getApplicationContext(), SignupActivity.class);
		startActivity(i);
		finish();
	}
}
