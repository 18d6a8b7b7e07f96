/*
 * Shows the signed-in user's followers in a pull-down list and lets the user follow or unfollow
 * each one from its row. onCreate reads the user id from the session, builds a progress dialog
 * and, when online, posts to followers.php through Loginoperation. The response fills
 * arr_following, and fillist turns it into name maps in alist for a new SpecialAdapter. The row
 * buttons reuse Loginoperation by overwriting the shared client, params and link fields. They then
 * flip the row's follow flag locally without waiting for the reply.
 */
package com.dordenia.userprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowersActivity extends Activity implements OnClickListener{
	YProgressView progressView;
	EyeView eyeView;
	PullDownListView pullDownListView;
	AsyncHttpClient client;
	RequestParams params;
	LinearLayout ll_main;
	Dialog pDialog= null;
	Typeface gidole;
	private String link;
	private String user_id;
	SessionManager session;
	RelativeLayout ll_no_data_found;
	TextView txt_no_record;
	/**
	 * One map per row, holding only the "user_name" key; fillist rebuilds it from arr_following,
	 * so index i here matches index i there.
	 */
	List<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>(); 
	/**
	 * Parsed rows appended by each successful followers response; the adapter reads every field
	 * except the name from here by list position.
	 */
	ArrayList<Following> arr_following = new ArrayList<Following>();
	/**
	 * While true, the request callbacks neither show nor dismiss the progress dialog.
	 */
	boolean pull = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);

		// getCurrentFocus can return null before any view has focus, so the keyboard is hidden
		// only when there is a focused view to take a window token from.
		if (getCurrentFocus() != null) {
	        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    }

		findViews();
		session = new SessionManager(getApplicationContext());
		// The id sent to the server as userId is whatever the session stores under the "email"
		// key.
		user_id = session.getUserDetails().get("email");
		
		pDialog = new Dialog(UserFollowersActivity.this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		// Not cancelable, so the user cannot close it while the list request runs; it is closed
		// only by onFinish.
		pDialog.setCancelable(false);
		
		client = new AsyncHttpClient();
		params = new RequestParams();
		
		// When offline only a toast appears, no request is sent and the list stays empty.
		if (Utils.isOnline(getApplicationContext())){
			link="followers.php";
			params.put("userId",user_id);
			Loginoperation();
		}
		else {
			Utils.ShowTost(getApplicationContext(), "Internet are not connected");
		}

	}

	private void findViews() {
		
		gidole = Typeface.createFromAsset(this.getAssets(), "fonts/Gidole-Regular.ttf");

		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		
		pullDownListView = (PullDownListView) findViewById(R.id.pullDownListView);	
		progressView = (YProgressView) findViewById(R.id.progressView);
		eyeView = (EyeView) findViewById(R.id.eyeView);

		ll_no_data_found = (RelativeLayout) findViewById(R.id.ll_no_data_found);
		txt_no_record = (TextView) findViewById(R.id.txt_no_record);
		
		Utils.setFont(ll_main, gidole);
		txt_no_record.setText("No follower available");
	}


	@Override
	public void onClick(View v) {
	}

	/**
	 * Posts the current link and params to the web service with a 60000 ms timeout. The callbacks
	 * read the link field when they run, not when the request was sent, so a button click that
	 * changes link first also changes which branches run.
	 */
	private void Loginoperation() {
		client.setTimeout(60000);
		client.getHttpClient().getParams().setParameter("http.useragent", "YOUR_API_USER_AGENT_KEY");
		client.post("https://api.example/webservice/"+link, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				// Only the followers request shows the dialog; follow and unfollow requests run
				// without it.
				if(!pDialog.isShowing() && link.equals("followers.php")){
					if(!pull)
						pDialog.show();
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the dialog and pull animation end on
				// both paths for the list request.
				if(link.equals("followers.php")){
					if(!pull)
						pDialog.dismiss();
					eyeView.stopAnimate();
					pullDownListView.pullUp();
				}
			}

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				Log.e("Json Response : ", "   " + response);
				if(response != null){
					try {
						// A missing ResponseCode throws JSONException, caught below, and leaves
						// the list and the no-data panel unchanged.
						String result = response.getString("ResponseCode");

						// ResponseCode "1" hides the no-data panel. Any other value shows it only for
						// the followers request, not for follow or unfollow.
						if(result.equals("1")){
							ll_no_data_found.setVisibility(View.GONE);
							if(link.equals("followers.php")){
								JSONArray name;
								try {
									// Each element must carry all seven fields. A missing one
									// throws, ends the loop, keeps the rows parsed so far, and
									// fillist still runs.
									name = response.getJSONArray("User Followers List");
									for (int i = 0; i < name.length(); i++) {
										JSONObject c = name.getJSONObject(i);
										Following ff = new Following();
										ff.setFname(c.getString("user_firstname"));
										ff.setLname(c.getString("user_lastname"));
										ff.setImage(c.getString("user_profilepic"));
										ff.setAmIFollow(c.getString("amIFollow"));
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
						}
						else if(link.equals("followers.php")){
							ll_no_data_found.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// Stops the pull animation here as well; the dialog itself is closed by onFinish.
				eyeView.stopAnimate();
				pullDownListView.pullUp();
				Log.e("onFailure","responseString"+ responseString);
			}

		});
	}
	
	/**
	 * Builds one map per row by joining first and last name with a space, for example "X" and "Y"
	 * give "X Y", and a null part shows as "null". It then attaches a new adapter and removes the
	 * dividers.
	 */
	private void fillist() {
		alist.clear();
		
		for (int i = 0; i < arr_following.size(); i++) {
			HashMap<String, String> hm= new HashMap<String, String>();
			hm.put("user_name", ""+arr_following.get(i).getFname()+" "+arr_following.get(i).getLname());
			alist.add(hm);
		}

		String[] from = { "user_name"};
		int[] to = {R.id.txt_username};

		SpecialAdapter adapter = new SpecialAdapter(getBaseContext(), alist, R.layout.following_item, 
				from, to);
		pullDownListView.getListView().setAdapter(adapter);
		pullDownListView.getListView().setDivider(null);
	}
	
	@Override
	public void onBackPressed() {
		// Back always starts MainActivity and finishes this screen, with a left-in, right-out
		// transition.
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		finish();
		UserFollowersActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Binds the name through SimpleAdapter and the rest of each row from arr_following by
	 * position. Its view fields point at the row being bound and are reassigned on every getView.
	 */
	public class SpecialAdapter extends SimpleAdapter {
		ImageView img_profile,img_facebook_twitter;
		Button btn_unfollow,btn_follow;
		LinearLayout ll_main;

		public SpecialAdapter(Context context,List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// The superclass reuses convertView when it can and writes user_name into
			// txt_username.
			View view = super.getView(position, convertView, parent);

			findView(view);			
			Utils.setFont(ll_main, gidole);
			
			// An amIFollow of "1" shows Unfollow; any other value shows Follow.
			if (arr_following.get(position).getAmIFollow().equals("1")) {
				btn_unfollow.setVisibility(View.VISIBLE);
				btn_follow.setVisibility(View.GONE);
			} else {
				btn_unfollow.setVisibility(View.GONE);
				btn_follow.setVisibility(View.VISIBLE);
			}
			
			// The listener keeps the row's position. It swaps in a fresh client and params and
			// points link at unfollow.php, so the callbacks skip the list branches. The flag is
			// set to "0" before any reply, and notifyDataSetChanged redraws the row with Follow.
			btn_unfollow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					params = new RequestParams();
					client = new AsyncHttpClient();
					link = "unfollow.php";
					params.put("userId", user_id);
					params.put("followerId", arr_following.get(position).getFollower_id());
					Loginoperation();
					arr_following.get(position).setAmIFollow("0");
					notifyDataSetChanged();
				}
			});
			
			btn_follow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					params = new RequestParams();
					client = new AsyncHttpClient();
					link = "follow.php";
					params.put("userId", user_id);
					params.put("followerId", arr_following.get(position).getFollower_id());
					// Follow requests always send both social flags as false.
					params.put("isTwitter", false);
					params.put("isFacebook", false);
					Loginoperation();
					arr_following.get(position).setAmIFollow("1");					
					notifyDataSetChanged();
				}
			});
			
			// When both flags are "1", Facebook wins. With neither, the icon is cleared because a
			// reused row may still hold the previous one.
			if (arr_following.get(position).getIsFacebookFriends().equals("1")) {
				img_facebook_twitter.setBackgroundResource(R.drawable.icon_facebook);
			} else if (arr_following.get(position).getIsTwitterFriends().equals("1")) {
				img_facebook_twitter.setBackgroundResource(R.drawable.icon_twitter);
			} else {
				img_facebook_twitter.setBackgroundResource(0);
				img_facebook_twitter.setImageBitmap(null);
			}
			
			// An empty image string skips loading and clears the previous row's picture.
			if (!arr_following.get(position).getImage().equals("")) {
					Picasso.with(getApplicationContext())
								.load(arr_following.get(position).getImage()).transform(new RoundedTransformation(360, 0)).resize(500, 500)
										.into(img_profile);
						} else {
				Picasso.with(getApplicationContext()).cancelRequest(img_profile);
				img_profile.setImageDrawable(null);
			}
			return view;
		}

		/**
		 * Resets the buttons to Unfollow visible and Follow hidden; getView then overrides this
		 * from the row's flag.
		 */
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
}
