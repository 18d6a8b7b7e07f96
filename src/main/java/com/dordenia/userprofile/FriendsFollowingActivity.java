/*
 * Loads and shows the users a friend follows, with an Unfollow button on each row. onCreate posts
 * to "following.php" through Loginoperation. The success callback parses the "Following List"
 * array into arr_following, and fillist turns it into rows for SpecialAdapter. Pressing Unfollow
 * reuses the shared client, params and link fields to post to "unfollow.php", removes the row
 * locally and rebuilds the list. Callbacks read link when they run, so the dialog and pull-down
 * handling apply only to the list request.
 */
package com.dordenia.userprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.StaticData;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.dordenia.parser.Following;
import com.dordenia.parser.RoundedTransformation;
import com.dordenia.postquestion.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pulldownlistview.EyeView;
import com.pulldownlistview.PullDownListView;
import com.pulldownlistview.YProgressView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFollowingActivity extends Activity implements View.OnClickListener {

	LinearLayout ll_main;
	PullDownListView pullDownListView;
	YProgressView progressView;
	EyeView eyeView;

	/**
	 * Progress dialog with a custom layout that the user cannot cancel; used only around the
	 * following-list request.
	 */
	Dialog pDialog = null;

	/**
	 * Row maps built by fillist. Each index matches an entry of arr_following, which getView and
	 * the unfollow listener read by position.
	 */
	List<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
	ArrayList<Following> arr_following = new ArrayList<Following>();
	Typeface gidole;
	AsyncHttpClient client;
	RequestParams params;
	/**
	 * When true, the list request neither shows nor dismisses the dialog.
	 */
	boolean pull = false;
	SessionManager session;
	/**
	 * Endpoint file name that callbacks compare against. The unfollow button overwrites it, so
	 * later callbacks skip the list-only branches.
	 */
	private String link;
	private String user_id;
	
	// For no data content
	RelativeLayout ll_no_data_found;
	TextView txt_no_record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_listview);
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

		findViews();

		session = new SessionManager(getApplicationContext());

		// The session value under the "email" key serves as this user's id.
		user_id = session.getUserDetails().get("email");
		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);

		client = new AsyncHttpClient();
		params = new RequestParams();

		if (Utils.isOnline(getApplicationContext())) {
			link = "following.php";
			// The friend whose followings are listed comes from the static StaticData.friends_id
			// field.
			params.put("userId", StaticData.friends_id);
			params.put("myId", user_id);
			Loginoperation();

		} else {
			Utils.ShowTost(getApplicationContext(), "Internet are not connected");
		}

	}

	private void findViews() {

		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		pullDownListView = (PullDownListView) findViewById(R.id.pullDownListView);
		progressView = (YProgressView) findViewById(R.id.progressView);
		eyeView = (EyeView) findViewById(R.id.eyeView);
		ll_no_data_found = (RelativeLayout) findViewById(R.id.ll_no_data_found);
		txt_no_record = (TextView) findViewById(R.id.txt_no_record);

		Utils.setFont(ll_main, gidole);
		// Text the no-data view shows when the list request does not return code "1".
		txt_no_record.setText("You are not following any one.");
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Posts params to the base URL plus link with a 60-second timeout. The result is handled by
	 * the callbacks below according to the current link.
	 */
	private void Loginoperation() {
		client.setTimeout(60000);
		client.getHttpClient().getParams().setParameter(CoreProtocolPNames.USER_AGENT, "YOUR_USER_AGENT_KEY");

		client.post("https://webservice-host.example/webservice/" + link, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {

				// The dialog is shown only for "following.php" and only when pull is false.
				if (!pDialog.isShowing()) {
					if (link.equals("following.php")) {
						if (!pull) {
							pDialog.show();
						}
					}
				}
			}

			@Override
			public void onFinish() {
				// Dismissal, eye-animation stop and pullUp run only when the following-list
				// request finishes.
				if (link.equals("following.php")) {
					if (!pull) {
						pDialog.dismiss();
					}
					eyeView.stopAnimate();
					pullDownListView.pullUp();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.e("Json Response : ", "   " + response);
				if (response != null) {
					try {
						// Code "1" hides the no-data view for any request, including unfollow
						// replies.
						if (response.getString("ResponseCode").equals("1")) {
							ll_no_data_found.setVisibility(View.GONE);

							if (link.equals("following.php")) {
								// A missing key stops parsing at that entry, but entries already
								// added stay, and fillist still runs.
								try {
									JSONArray name = response.getJSONArray("Following List");

									for (int j = 0; j < name.length(); j++) {
										JSONObject c = name.getJSONObject(j);
										Following ff = new Following();
										ff.setFname(c.getString("user_firstname"));
										ff.setLname(c.getString("user_lastname"));
										ff.setImage(c.getString("user_profilepic"));
										// The listed user's id is stored as the follower id, which
										// the unfollow button sends as followerId.
										ff.setFollower_id(c.getString("user_id"));
										ff.setIsFacebookFriends(c.getString("isFacebookFriends"));
										ff.setIsTwitterFriends(c.getString("isTwitterFriends"));

										arr_following.add(ff);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								fillist();

							}

						} else if (link.equals("following.php")) {
							// Only a failed list request shows the no-data view; a failed unfollow
							// changes nothing here.
							ll_no_data_found.setVisibility(View.VISIBLE);

						}
					} catch (JSONException e1) {

						e1.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				eyeView.stopAnimate();
				pullDownListView.pullUp();
				Log.e("onFailure", "responseString" + responseString);

			}

		});

	}

	/**
	 * Rebuilds alist from arr_following and installs a fresh SpecialAdapter. For example, three
	 * entries give three rows, each titled first name, a space, then last name.
	 */
	private void fillist() {
		alist.clear();

		for (int i = 0; i < arr_following.size(); i++) {
			HashMap<String, String> hm = new HashMap<String, String>();

			hm.put("user_name", arr_following.get(i).getFname() + " " + arr_following.get(i).getLname());

			alist.add(hm);

		}

		String[] from = { "user_name" };
		int[] to = { R.id.txt_username };

		SpecialAdapter adapter = new SpecialAdapter(getBaseContext(), alist, R.layout.following_item, from, to);
		pullDownListView.getListView().setAdapter(adapter);
		pullDownListView.getListView().setDivider(null);

	}

	/**
	 * Binds "user_name" into txt_username through SimpleAdapter. getView adds the Unfollow action,
	 * the network icon and the picture from arr_following at the same position.
	 */
	public class SpecialAdapter extends SimpleAdapter {

		public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * Views of the row most recently bound; findView reassigns them on every getView call.
		 */
		LinearLayout ll_main;
		Button btn_unfollow;
		Button btn_follow;
		ImageView img_profile;
		ImageView img_facebook_twitter;


		@Override
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			

			// Must run first; it leaves Unfollow shown and Follow hidden, and this class never
			// changes that.
			findView(view);

			Utils.setFont(ll_main, gidole);

			btn_unfollow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posts this user's id and the row's id to unfollow.php, then removes the
					// entry without waiting for a reply. For example, with three rows, unfollowing
					// position 1 leaves two entries, and fillist rebuilds two rows.
					params = new RequestParams();
					client = new AsyncHttpClient();
					link = "unfollow.php";
					params.put("userId", user_id);
					params.put("followerId", arr_following.get(position).getFollower_id());
					Loginoperation();
					arr_following.remove(position);
					SpecialAdapter.this.notifyDataSetChanged();
					fillist();

				}
			});

			

			// Facebook takes precedence when both flags are "1". Resource 0 clears an icon carried
			// over on a recycled row.
			if (arr_following.get(position).getIsFacebookFriends().equals("1")) {
				img_facebook_twitter.setBackgroundResource(R.drawable.icon_facebook);
			}else if (arr_following.get(position).getIsTwitterFriends().equals("1")) {
				img_facebook_twitter.setBackgroundResource(R.drawable.icon_twitter);
			} else {
				img_facebook_twitter.setBackgroundResource(0);
			}

			// An empty URL cancels any pending Picasso load on this recycled view and clears it.
			// Otherwise the image is resized to 500x500 and rounded.
			if (!arr_following.get(position).getImage().equals("")) {

				Picasso.with(getApplicationContext()).load(arr_following.get(position).getImage()).transform(new RoundedTransformation(360, 0)).resize(500, 500).into(img_profile);
			} else {
				Picasso.with(getApplicationContext()).cancelRequest(img_profile);
				img_profile.setImageDrawable(null);
			}

			return view;
		}

		private void findView(View view) {

			ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
			btn_unfollow = (Button) view.findViewById(R.id.btn_unfollow);
			btn_follow = (Button) view.findViewById(R.id.btn_follow);
			img_profile = (ImageView) view.findViewById(R.id.img_profile);
			img_facebook_twitter = (ImageView) view.findViewById(R.id.img_facebook_twitter);

			btn_unfollow.setVisibility(View.VISIBLE);
			btn_follow.setVisibility(View.GONE);

		}
	}

	/**
	 * Goes to MainActivity with a slide transition and finishes this activity.
	 */
	@Override
	public void onBackPressed() {

		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);

	}

}
