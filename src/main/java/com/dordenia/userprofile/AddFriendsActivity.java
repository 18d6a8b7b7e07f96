/*
 * Lists users fetched from the server and lets the signed-in user follow them. onCreate builds a
 * loading dialog and, when online, posts "getAlluser.php" through Loginoperation. Each returned
 * row becomes a Following in arr_following, and fillist turns those into name maps for
 * SpecialAdapter. Pulling down clears the list and fetches it again. The shared fields link,
 * params, client and pull choose which request Loginoperation sends and how its callbacks behave,
 * so they must be set before each call. A row's follow button posts "follow.php" and drops that
 * row from the list.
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
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.dordenia.parser.Following;
import com.dordenia.parser.RoundedTransformation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pulldownlistview.PullDownListView;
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

public class AddFriendsActivity extends Activity implements View.OnClickListener {

	Dialog pDialog = null;

	Typeface gidole;

	LinearLayout ll_main;
	RequestParams params;
	AsyncHttpClient client;
	SessionManager session;

	private String link,user_id;
	TextView txt_no_record;
	PullDownListView pullDownListView;
	com.pulldownlistview.EyeView eyeView;
	com.pulldownlistview.YProgressView progressView;
	RelativeLayout ll_no_data_found;
	boolean pull = false;

	ListView lst_news_feed;

	List<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();

	ArrayList<Following> arr_following = new ArrayList<Following>();

	@SuppressLint("InlinedApi") @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.following_activity_listview);

		// Hides the soft keyboard only if some view already holds focus when the screen is
		// created.
		if(getCurrentFocus()!=null){
			InputMethodManager inputMethodManager = (InputMethodManager)
					getSystemService(Activity.INPUT_METHOD_SERVICE); 
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);               
		}

		findViews();

		session = new SessionManager(getApplicationContext());
		// The userId sent with every request is the session's "email" entry.
		user_id = session.getUserDetails().get("email");

		// This dialog cannot be cancelled and is shown only for a list fetch that was not started
		// by a pull.
		pDialog = new Dialog(AddFriendsActivity.this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);

		client = new AsyncHttpClient();
		params = new RequestParams();

		// When offline, no request is sent and the list stays empty apart from the dialog and
		// toast.
		if(Utils.isOnline(getApplicationContext())){
			link="getAlluser.php";
			params.put("userId",user_id);
			Loginoperation();
		}else{
			Utils.dialog(AddFriendsActivity.this, "");
			Utils.ShowTost(getApplicationContext(), "Internet are not connected");
		}

		pullDownListView.setOnPullHeightChangeListener(new PullDownListView.OnPullHeightChangeListener() {  

			public void onBottomHeightChange(int viewHeight, int scrollY) {  

				// scrollY/viewHeight below 0.5 gives 0, and 0.5 to 1 is stretched to 0 to 1. For
				// example, scrollY 75 of viewHeight 100 gives 0.75, then (0.75-0.5)/0.5 = 0.5.
				// Overpulling is capped at 1.
				float precent = (float) scrollY / viewHeight;  
				if (precent < 0.5) {  
					precent = 0.0F;  
				} else {  
					precent = (precent - 0.5F) / 0.5F;  
				} 

				if (precent > 1.0F)  {
					precent = 1.0F;  
				} 

				// Progress is not updated while a refresh runs, so the running animation is not
				// overwritten.
				if (!pullDownListView.isRefreshing())  {
					progressView.setProgress(precent);  
				}
			}  

			// The same mapping as the bottom pull drives the eye view for a pull from the top.
			public void onTopHeightChange(int viewHeight, int scrollY) {   

				float precent = (float) scrollY / viewHeight;  
				if (precent < 0.5) {  
					precent = 0.0F;  
				} else {  
					precent = (precent - 0.5F) / 0.5F;  
				} 

				if (precent > 1.0F) 
				{
					precent = 1.0F;  
				}  

				if (!pullDownListView.isRefreshing()) 
				{
					eyeView.setProgress(precent);  
				}

			}

			@Override 
			public void onRefreshing(final boolean isTop) {  

				if(isTop){
					// pull is only ever set to true here, so after the first top refresh, onStart
					// and onFinish skip the loading dialog.
					pull=isTop;


					if(Utils.isOnline(getApplicationContext())){
						// A fresh client and params keep fields from an earlier follow request,
						// such as followerId, out of the list request.
						client = new AsyncHttpClient();
						params = new RequestParams();
						link="getAlluser.php";
						params.put("userId",user_id);
						// Clearing the list and calling fillist empties the visible rows before
						// the new data arrives, so old rows are not duplicated.
						arr_following.clear();
						fillist();
						Loginoperation();
					}else{
						Utils.ShowTost(getApplicationContext(), "Internet are not connected");
					}

					// The eye animation is stopped by the request callbacks in onFinish and
					// onFailure, not by the timer below.
					eyeView.startAnimate();  
				}else{
					progressView.startAnimate();  
				}

				// A bottom pull loads no data; it only runs the progress animation for 3000 ms.
				new Handler().postDelayed(new Runnable() {
					public void run() {  

						if (!isTop) {
							progressView.stopAnimate();  
						} 
					}  
				}, 3000);
			}  
		});
	}

	private void findViews() {



		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");

		lst_news_feed = (ListView)findViewById(R.id.lst_news_feed);

		ll_main = (LinearLayout) findViewById(R.id.ll_main);

		pullDownListView=(PullDownListView) findViewById(R.id.pullDownListView);  
		progressView=(com.pulldownlistview.YProgressView)findViewById(R.id.progressView);  
		eyeView=(com.pulldownlistview.EyeView)findViewById(R.id.eyeView);  
		ll_no_data_found = (RelativeLayout) findViewById(R.id.ll_no_data_found);

		txt_no_record = (TextView) findViewById(R.id.txt_no_record);

		Utils.setFont(ll_main, gidole);
		txt_no_record.setText("You are not following any one.");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}

	}

	private void Loginoperation() 
	{
		// Requests time out after 60000 ms.
		client.setTimeout(60000);
		client.getHttpClient().getParams().setParameter(CoreProtocolPNames.USER_AGENT, "YOUR_USER_AGENT_KEY");

		client.post("https://api.example/webservice/"+link, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart(){
				// The callbacks read link and pull when they run, not when the request was sent.
				if(!pDialog.isShowing() && link.equals("getAlluser.php") && !pull){
					pDialog.show();
				}
			}

			@Override
			public void onFinish() {
				// Only list requests dismiss the dialog, stop the eye animation and collapse the
				// header; follow.php responses skip all three.
				if(link.equals("getAlluser.php")){
					if(!pull){
						pDialog.dismiss();
					}
					eyeView.stopAnimate();  
					pullDownListView.pullUp();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				Log.e("Json Response : ",  "   " + response);

				if(response!=null)
				{
					try {
						// ResponseCode "1" means data to parse. Any other code shows the no-data
						// panel, but only for list requests.
						if (response.getString("ResponseCode").equals("1")) {
							ll_no_data_found.setVisibility(View.GONE);

							if(link.equals("getAlluser.php")){

								// A malformed row stops parsing at that row. Rows already added
								// stay, and fillist still runs.
								try
								{
									// The array key contains a space, "User List".
									JSONArray name = response.getJSONArray("User List");
									for (int i = 0; i < name.length(); i++) 
									{
										JSONObject c = name.getJSONObject(i);
										Following ff =new Following();
										ff.setFname(c.getString("user_firstname"));
										ff.setLname(c.getString("user_lastname"));
										ff.setImage(c.getString("user_profilepic"));
										ff.setFollower_id(c.getString("user_id"));
										ff.setIsFacebookFriends(c.getString("isFacebookFriends"));
										ff.setIsTwitterFriends(c.getString("isTwitterFriends"));
										arr_following.add(ff);
									}
								}catch(Exception e){
									e.printStackTrace();
								}

								fillist();
							}
						}else if(link.equals("getAlluser.php")){
							ll_no_data_found.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure with a plain-text body also stops the animation and collapses the
				// header.
				eyeView.stopAnimate();  
				pullDownListView.pullUp();
				Log.e("onFailure", "responseString" +responseString);
			}

			// A failure with a JSON body is only logged.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse){
				Log.e("onFailure", "errorResponse" + errorResponse);
			}
		});
	}

	/**
	 * Rebuilds alist from arr_following, one map per user with "user_name" as first and last name,
	 * and sets a new adapter. Row i in alist matches index i in arr_following, which getView
	 * relies on.
	 */
	private void fillist()
	{
		alist.clear();
		HashMap<String,String> hm;
		for(int i=0; i < arr_following.size(); i++)
		{
			hm=new HashMap<String,String>();

			hm.put("user_name", arr_following.get(i).getFname()+" "+arr_following.get(i).getLname());
			alist.add(hm);
		}

		String[] from = {"user_name"};
		int[] to = {R.id.txt_username};


		SpecialAdapter adapter = new SpecialAdapter(getBaseContext(), alist, R.layout.following_item, from, to);
		lst_news_feed.setAdapter(adapter);
		// A null divider removes the lines between rows.
		lst_news_feed.setDivider(null);


	}

	@Override
	public void onBackPressed() {
		// Back opens UserProfileActivity as a new screen and finishes this one.
		Intent i =  new Intent(AddFriendsActivity.this, UserProfileActivity.class);
		startActivity(i);
		finish();

	}


	/**
	 * SimpleAdapter binds the name text. getView adds the photo, the social icon and the follow
	 * action, taken from arr_following at the same position.
	 */
	public class SpecialAdapter extends SimpleAdapter {

		/**
		 * These hold the views of the row most recently bound and are overwritten on every getView
		 * call.
		 */
		Button btn_unfollow,btn_follow;
		ImageView img_profile,img_facebook_twitter;

		LinearLayout ll_main;

		@SuppressWarnings("deprecation") 
		public SpecialAdapter(Context context,List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@SuppressWarnings("deprecation") 
		@SuppressLint("NewApi") @Override
		public View getView(final int position,  View convertView,  ViewGroup parent) {
			// The superclass inflates or reuses convertView and fills txt_username from the
			// "user_name" key.
			View view = super.getView(position, convertView, parent);



			findView(view);

			Utils.setFont(ll_main, gidole);

			btn_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The follow request sends fixed false values for isTwitter and isFacebook,
					// and the followerId of this row.
					params = new RequestParams();
					client = new AsyncHttpClient();
					link="follow.php";
					params.put("userId",user_id );
					params.put("isTwitter",false);
					params.put("isFacebook",false);
					params.put("followerId",arr_following.get(position).getFollower_id());


					Log.e("UserId", "ISSSSSS"+user_id);
					Log.e("isTwitter", "ISSSSSS  false");
					Log.e("isFacebook", "ISSSSSS false");
					Log.e("followerId", "ISSSSSS" +arr_following.get(position).getFollower_id());

					Loginoperation();
					// The row is removed before the server answers. Later rows shift down by one,
					// and fillist rebuilds the views so they capture their new positions.
					arr_following.remove(position);
					fillist();
					// Selecting the same index keeps the scroll near the removed row.
					lst_news_feed.setSelection(position);
					notifyDataSetChanged();

				}
			});

			// For an empty image URL, any pending Picasso load is cancelled so a reused row does
			// not receive a late image from its previous user.
			if(!arr_following.get(position).getImage().equals("")){
				Picasso.with(getApplicationContext())
				.load(arr_following.get(position).getImage())
				.transform(new RoundedTransformation(360, 0))
				.resize(500, 500)
				.into(img_profile);
			}else{
				Picasso.with(getApplicationContext()).cancelRequest(img_profile);
				img_profile.setImageDrawable(null);
			}

			// Facebook wins when both flags are "1". Background 0 clears an icon left over on a
			// reused row.
			if(arr_following.get(position).getIsFacebookFriends().equals("1")){
				img_facebook_twitter.setBackgroundResource(R.drawable.icon_facebook);
			}else if(arr_following.get(position).getIsTwitterFriends().equals("1")){
				img_facebook_twitter.setBackgroundResource(R.drawable.icon_twitter);
			}else{
				img_facebook_twitter.setBackgroundResource(0);
			}

			return view;

		}

		private void findView(View view) {

			ll_main = (LinearLayout) view.findViewById(R.id.ll_main);

			btn_unfollow = (Button) view.findViewById(R.id.btn_unfollow);

			btn_follow = (Button) view.findViewById(R.id.btn_follow);

			img_profile = (ImageView) view.findViewById(R.id.img_profile);
			img_facebook_twitter = (ImageView) view.findViewById(R.id.img_facebook_twitter);

			// Every row hides unfollow and shows only the follow button.
			btn_unfollow.setVisibility(View.GONE);
			btn_follow.setVisibility(View.VISIBLE);


		}
	}
}
