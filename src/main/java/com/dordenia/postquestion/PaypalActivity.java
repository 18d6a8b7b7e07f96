/*
 * Shows the coin balance stored in the session and sells one pack of 100 coins. Pressing the
 * button asks the PayPal service to pay; only when that call returns true is updateCoin.php told
 * to add the coins. On ResponseCode "1" the session's coin balance is raised by the same amount
 * and the display updated, so session and screen stay in step with the service.
 */
package com.dordenia.postquestion;

import android.app.Activity;
import android.app.Dialog;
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

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.paypal.PayPalPayment;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buy coins: the pack is paid through PayPal; once paid the coins are added on the service and in
 * the session.
 */
public class PaypalActivity extends Activity implements View.OnClickListener {
	TextView txtAvailableCoin;
	Button btnCoin100;
	LinearLayout ll_main;
	Typeface gidole;
	/**
	 * coin is both the pack size shown in the payment label and the amount added, parsed as an int
	 * when the balance is updated.
	 */
	String user_id, link, coin = "100";
	SessionManager session;
	AsyncHttpClient client;
	RequestParams params;
	Dialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypal_activity);
		findViews();
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		user_id = user.get("email");
		// Shows the stored value as is; it is null if no coins were ever stored.
		txtAvailableCoin.setText(user.get("coin"));

		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);
	}

	private void findViews() {
		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		txtAvailableCoin = (TextView) findViewById(R.id.txtAvailableCoin);
		btnCoin100 = (Button) findViewById(R.id.btn_coin100);

		btnCoin100.setOnClickListener(this);
		Utils.setFont(ll_main, gidole);
	}

	@Override
	public void onClick(View v) {
		// A false return from pay() stops here with a toast, so the service is contacted only
		// after a payment that returns true.
		if (!PayPalPayment.getService().pay(this, "6.99", coin + " coins")) {
			Utils.ShowTost(getApplicationContext(), "Payment not completed");
		} else if (Utils.isOnline(getApplicationContext())) {
			client = new AsyncHttpClient();
			params = new RequestParams();
			link = "updateCoin.php";
			// This request sends the id under the key userID.
			params.put("userID", user_id);
			params.put("coin", coin);
			Loginoperation();
		} else {
			Utils.ShowTost(getApplicationContext(), "Internet are not connected");
		}
	}

	private void Loginoperation() {
		client.setTimeout(60000);
		client.getHttpClient().getParams().setParameter("http.useragent", "YOUR_USER_AGENT_KEY");
		client.post("http://api.example/webservice/" + link, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				if (!pDialog.isShowing()) {
					pDialog.show();
				}
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.e("Json Response : ", "   " + response);
				if (response != null) {
					try {
						if (response.getString("ResponseCode").equals("1")) {
							// The session is read again at reply time instead of reusing the copy
							// from onCreate, so the latest stored values are used.
							HashMap<String, String> user = session.getUserDetails();
							// Stored balance plus pack size, for example "250" + "100" gives
							// "350".
							String new_coin = String.valueOf(Integer.parseInt(user.get("coin")) + Integer.parseInt(coin));
							// createLoginSession rewrites all four keys, so the id, password and
							// points are passed back unchanged to keep them.
							session.createLoginSession(user_id, user.get("password"), new_coin, user.get("point"));
							txtAvailableCoin.setText(new_coin);
							Utils.ShowTost(getApplicationContext(), "Coins added");
						} else {
							Utils.ShowTost(getApplicationContext(), response.getString("ResponseMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("onFailure", "responseString" + responseString);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back closes this screen without starting another.
		finish();
	}
}
