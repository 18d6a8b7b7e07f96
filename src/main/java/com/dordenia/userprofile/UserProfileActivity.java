/*
 * Shows the signed-in user's name and coins from the stored session, asks the service for the
 * people this user follows and writes their count into txtFollowing, and hosts the Posts,
 * Followers and Following tabs. onCreate needs setContent first, because each later step writes
 * into the views it finds. The loading dialog is built before the request starts, because the
 * request's onStart shows it. The answer arrives later through the handler's callbacks, while the
 * tabs are added at once. txtFollowing is static, so another screen can change the count while
 * this one is open.
 */
package com.dordenia.userprofile;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.dordenia.postquestion.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile: name, coins and following count above the tabs Posts, Followers
 * and Following.
 */
@SuppressWarnings("deprecation")
public class UserProfileActivity extends TabActivity implements OnClickListener {

	/** Written by UserFollowingActivity after an unfollow **/
	public static TextView txtFollowing;
	/**
	 * Filled once in onCreate from the session and not refreshed afterwards.
	 */
	TextView txtName, txtCoin;
	Button btnAddFriends, btnAbout;
	LinearLayout ll_main;
	Typeface gidole;
	TabHost tHost;
	SessionManager session;
	/**
	 * user_id holds the session's "email" entry, and it is sent as the userId parameter; link
	 * names the endpoint appended to the service base in Loginoperation.
	 */
	String user_id, link;
	AsyncHttpClient client;
	RequestParams params;
	Dialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_activity);
		// Must run before the session lines, which call setText on the views found here.
		setContent();

		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		user_id = user.get("email");
		txtName.setText(user.get("fname") + " " + user.get("lname"));
		txtCoin.setText(user.get("coin"));

		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		// Not cancelable, so it can't be dismissed while the request runs; only onFinish closes
		// it.
		pDialog.setCancelable(false);

		// When offline no request is made and txtFollowing keeps the layout's text, but the tabs
		// are still built.
		if (Utils.isOnline(getApplicationContext())) {
			client = new AsyncHttpClient();
			params = new RequestParams();
			// Set before Loginoperation, which builds the request URL from it.
			link = "following.php";
			params.put("userId", user_id);
			Loginoperation();
		} else {
			Utils.ShowTost(getApplicationContext(), "Internet are not connected");
		}

		customeTabDisplay();
	}

	private void setContent() {
		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtCoin = (TextView) findViewById(R.id.txtCoin);
		txtFollowing = (TextView) findViewById(R.id.txtFollowing);
		btnAddFriends = (Button) findViewById(R.id.btn_add_friends);
		btnAbout = (Button) findViewById(R.id.btn_about);

		btnAddFriends.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		Utils.setFont(ll_main, gidole);
	}

	/**
	 * Each tab's content is an Intent, so the TabHost runs that activity inside the tab; the tags
	 * first, second and third are how a tab is looked up.
	 */
	private void customeTabDisplay() {
		Intent intent;
		TabHost.TabSpec tSpec;
		tHost = getTabHost();

		// Tab 1
		intent = new Intent().setClass(this, MyPostQuestionActivity.class);
		tSpec = tHost.newTabSpec("first").setIndicator("Posts").setContent(intent);
		tHost.addTab(tSpec);

		// Tab 2
		intent = new Intent().setClass(this, UserFollowersActivity.class);
		tSpec = tHost.newTabSpec("second").setIndicator("Followers").setContent(intent);
		tHost.addTab(tSpec);

		// Tab 3
		intent = new Intent().setClass(this, UserFollowingActivity.class);
		tSpec = tHost.newTabSpec("third").setIndicator("Following").setContent(intent);
		tHost.addTab(tSpec);

		tHost.setCurrentTab(0);
	}

	@Override
	public void onClick(View v) {
		// Compared by identity against the two buttons wired in setContent.
		if (v == btnAddFriends) {
			// AddFriendsActivity starts this screen again on back
			Intent i = new Intent(this, AddFriendsActivity.class);
			startActivity(i);
			finish();
		} else if (v == btnAbout) {
			// AboutActivity only finishes on back
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
		}
	}

	/** Following count request **/
	private void Loginoperation() {
		// A 60000 ms (60 s) timeout for the request.
		client.setTimeout(60000);
		client.getHttpClient().getParams().setParameter("http.useragent", "YOUR_USER_AGENT_KEY");
		client.post("https://api.example/webservice/" + link, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				// The guard avoids a second show if the dialog is already up.
				if (!pDialog.isShowing()) {
					pDialog.show();
				}
			}

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the dialog closes either way.
				pDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.e("Json Response : ", "   " + response);
				if (response != null) {
					try {
						// With code "1" the count is the length of "Following List", e.g. three
						// entries give "3"; any other code gives "0". A missing key throws
						// JSONException, which is only printed, and the text stays as it was.
						if (response.getString("ResponseCode").equals("1")) {
							// Concatenating with "" passes a String; setText with a bare int would
							// be read as a resource id.
							txtFollowing.setText("" + response.getJSONArray("Following List").length());
						} else {
							txtFollowing.setText("0");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure is only logged and the count keeps its previous text.
				Log.e("onFailure", "responseString" + responseString);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back always goes to MainActivity and ends this screen, whatever opened it.
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
