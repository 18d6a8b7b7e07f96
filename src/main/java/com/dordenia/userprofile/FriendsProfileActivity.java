package com.dordenia.userprofile;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another user's profile, opened from a question's author with the "friend_id" extra: tabs Posts,
 * Followers and Following of that user.
 */
@SuppressWarnings("deprecation")
public class FriendsProfileActivity extends TabActivity {

	/** Read by the tabs FriendsPostQuestionActivity and FriendsFollowersActivity **/
	public static String friend_id;
	TextView txtName;
	LinearLayout ll_main;
	Typeface gidole;
	TabHost tHost;
	String link;
	AsyncHttpClient client;
	RequestParams params;
	Dialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_profile_activity);
		setContent();

		// Set before the tabs are added: their screens read it
		friend_id = getIntent().getStringExtra("friend_id");

		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);

		/** The friend's name comes with his posts **/
		if (Utils.isOnline(getApplicationContext())) {
			client = new AsyncHttpClient();
			params = new RequestParams();
			link = "myPost.php";
			params.put("userId", friend_id);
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
		Utils.setFont(ll_main, gidole);
	}

	private void customeTabDisplay() {
		Intent intent;
		TabHost.TabSpec tSpec;
		tHost = getTabHost();

		// Tab 1
		intent = new Intent().setClass(this, FriendsPostQuestionActivity.class);
		tSpec = tHost.newTabSpec("first").setIndicator("Posts").setContent(intent);
		tHost.addTab(tSpec);

		// Tab 2
		intent = new Intent().setClass(this, FriendsFollowersActivity.class);
		tSpec = tHost.newTabSpec("second").setIndicator("Followers").setContent(intent);
		tHost.addTab(tSpec);

		// Tab 3
		intent = new Intent().setClass(this, FriendsFollowingActivity.class);
		tSpec = tHost.newTabSpec("third").setIndicator("Following").setContent(intent);
		tHost.addTab(tSpec);

		tHost.setCurrentTab(0);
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
							JSONObject c = response.getJSONArray("QuestionDetail").getJSONObject(0);
							txtName.setText(c.getString("user_firstname") + " " + c.getString("user_lastname"));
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
		finish();
	}
}
