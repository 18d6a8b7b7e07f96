/*
 * Shows the signed-in user's activity feed. onCreate reads the user's email from the session,
 * builds a progress dialog and, when online, posts it as userId to getActivity.php through
 * Loginoperation. The JSON handler turns each entry of "Activity List" into an ActivityDetail,
 * moving its timestamp from GMT-04:00 into the device zone, and then flags in arr_header which
 * rows start a new date. fillist maps the details to message and time rows, and SpecialAdapter
 * reads arr_activity and arr_header at the same position to add the date header and profile
 * picture. The bottom-bar buttons and Back replace this screen with another activity.
 */
package com.dordenia.postquestion;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.message.UserChatActivity;
import com.dordenia.opinionofworld.R;
import com.dordenia.parser.ActivityDetail;
import com.dordenia.parser.RoundedTransformation;
import com.dordenia.userprofile.UserProfileActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pulldownlistview.EyeView;
import com.pulldownlistview.PullDownListView;
import com.pulldownlistview.YProgressView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActivityScreen extends Activity implements
		View.OnClickListener {

	/**
	 * onClick has no branch for btnActivity, so tapping it leaves this screen as it is.
	 */
	private Button btnMenu, btnMessage, btnPostQuestion, btnProfile,
			btnActivity;
	RequestParams params;
	SessionManager session;
	private String user_id, link;
	YProgressView progressView;
	EyeView eyeView;
	Dialog pDialog = null;
	Typeface gidole;
	LinearLayout ll_main;
	RelativeLayout ll_no_data_found;
	PullDownListView pullDownListView;
	ListView lstActivity;
	AsyncHttpClient client;
	TextView txt_no_record;
	/**
	 * Parallel to arr_activity: one flag per entry at the same index, which SpecialAdapter.getView
	 * reads by row position.
	 */
	ArrayList<String> arr_header = new ArrayList<String>();
	/**
	 * Row maps handed to SimpleAdapter; fillist rebuilds them from arr_activity.
	 */
	List<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
	ArrayList<ActivityDetail> arr_activity = new ArrayList<ActivityDetail>();
	/**
	 * Only while this is false do onStart and onFinish show and dismiss pDialog.
	 */
	boolean pull=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_screen);

		// The window token comes from the focused view, so the keyboard is hidden only when some
		// view has focus.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}

		// Runs before the request so that lstActivity and the font exist by the time fillist binds
		// the list.
		findViews();
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		// The session's "email" entry is what the server receives as userId.
		user_id = user.get("email");
		// No title and a transparent window, so only the custom layout shows; it is not
		// cancelable, so it stays up until onFinish dismisses it.
		pDialog = new Dialog(UserActivityScreen.this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);

		client = new AsyncHttpClient();
		params = new RequestParams();
		// link is set before Loginoperation because every handler callback branches on it. When
		// offline, no request is made and the list stays empty.
		if (Utils.isOnline(getApplicationContext())) {
			link = "getActivity.php";
			params.put("userId", user_id);
			Loginoperation();
		} else {
			Utils.dialog(UserActivityScreen.this, "");
			Utils.ShowTost(getApplicationContext(),
					"Internet are not connected");
		}
	}

	private void findViews() {
		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		lstActivity = (ListView) findViewById(R.id.lstActivity);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		btnMenu = (Button) findViewById(R.id.btn_menu);
		btnMessage = (Button) findViewById(R.id.btn_message);
		btnPostQuestion = (Button) findViewById(R.id.btn_post_question);
		btnProfile = (Button) findViewById(R.id.btn_profile);
		btnActivity = (Button) findViewById(R.id.btn_activity);

		btnMenu.setOnClickListener(UserActivityScreen.this);
		btnMessage.setOnClickListener(UserActivityScreen.this);
		btnPostQuestion.setOnClickListener(UserActivityScreen.this);
		btnProfile.setOnClickListener(UserActivityScreen.this);
		btnActivity.setOnClickListener(UserActivityScreen.this);
		Utils.setFont(ll_main,gidole);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		// Each branch starts its target, applies the same slide animation and finishes this
		// activity, so Back from the target does not return here.
		if (v == btnMenu) {
			i = new Intent(UserActivityScreen.this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			finish();
		} else if (v == btnMessage) {
			i = new Intent(UserActivityScreen.this, UserChatActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			finish();
		} else if (v == btnPostQuestion) {
			i = new Intent(UserActivityScreen.this, SelectQueCatActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			finish();
		} else if (v == btnProfile) {
			i = new Intent(UserActivityScreen.this, UserProfileActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			finish();
		}
	}

	private void Loginoperation() {
		// The timeout is in milliseconds, so 60000 gives 60 seconds.
		client.setTimeout(60000);
		client.getHttpClient().getParams()
				.setParameter("http.useragent", "YOUR_USER_AGENT_KEY");

		client.post("https://api.example/webservice/" + link, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						// The isShowing check keeps the dialog from being shown twice.
						if (!pDialog.isShowing()) {

							if (link.equals("getActivity.php")) {
								if (pull == false) {
									pDialog.show();
								}
							}
						}
					}

					@Override
					public void onFinish() {
						if (link.equals("getActivity.php")) {
							if (pull == false) {
								pDialog.dismiss();
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.e("Json Response : ", "   " + response);
						if (response != null) {
							try {

								// Only ResponseCode "1" is processed. Any other code, or a missing
								// key (caught below), leaves the list unchanged.
								if ((response.getString("ResponseCode")
										.equals("1"))) {
									if (link.equals("getActivity.php")) {
										// If one entry fails, the loop stops there, but the
										// entries already added are kept, and the header pass and
										// fillist still run.
										try {
											JSONArray activitylist = response
													.getJSONArray("Activity List");

											for (int i = 0; i < activitylist
													.length(); i++) {

												JSONObject jo = activitylist
														.getJSONObject(i);

												ActivityDetail actdetail = new ActivityDetail();
												actdetail.setImage(jo
														.getString("user_profilepic"));
												actdetail.setMessage(jo
														.getString("activity_text"));

												// Only the date part is kept here. It is the value
												// used if the conversion below throws.
												String date = Utils
														.convertDateStringToString(
																jo.getString("activity_createddate"),
																"yyyy-MM-dd HH:mm:ss",
																"yyyy-MM-dd");
												actdetail.setDate(date);

												// Server times are in GMT-04:00; show them, and their date, in the device's zone
												try {
													// Seconds are dropped so the string matches the
													// "yyyy-MM-dd HH:mm" pattern parsed next.
													String date1 = Utils
															.convertDateStringToString(
																	jo.getString("activity_createddate"),
																	"yyyy-MM-dd HH:mm:ss",
																	"yyyy-MM-dd HH:mm");
													// Example: a server time of 20:30 read as GMT-04:00
													// is 00:30 UTC the next day. On a device at
													// UTC+02:00 it formats as 02:30, one calendar day
													// after the server's date, so both time and date are
													// taken from the converted string.
													SimpleDateFormat format = new SimpleDateFormat(
															"yyyy-MM-dd HH:mm");
													format.setTimeZone(TimeZone
															.getTimeZone("GMT-04:00"));
													Date date_date = format
															.parse(date1);
													Log.e("EDT Datre", "Is "
															+ date_date);
													format.setTimeZone(TimeZone
															.getDefault());
													String date_String = format
															.format(date_date);

													// The first 10 characters are "yyyy-MM-dd" and index
													// 10 is the space, so substring(11) gives "HH:mm".
													actdetail
															.setTime(date_String.substring(11));
													actdetail.setDate(date_String.substring(0, 10));

													Log.e("Local Datre", "Is "
															+ date_String);

												} catch (Exception e) {
													e.printStackTrace();
												}

												// The date stays as the server sent it only when the
												// time cannot be read.
												arr_activity.add(actdetail);

											}

										} catch (Exception e) {
											e.printStackTrace();
										}

										// "0" marks the first item of each date, which shows the date header
										if (!arr_activity.isEmpty()) {
											// Each entry is compared only with temp, the date of
											// the latest group start. Example: dates A, A, B, A
											// give flags 0, 1, 0, 0, so a date that comes back
											// later gets a second header.
											String temp="";
											temp = arr_activity.get(0).getDate();
											arr_header.add("0");

											for (int i = 1; i < arr_activity.size(); i++) {
												if (temp.equals(arr_activity.get(i).getDate())) {
													arr_header.add("1");
												} else {
													temp = arr_activity.get(i).getDate();
													arr_header.add("0");
												}
											}
										}
										// Runs even when no entries were read; the adapter then
										// has no rows.
										fillist();
										
									} 
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// Both failure callbacks only log. onFinish still dismisses the dialog, and
					// the list stays empty.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						Log.e("onFailure", "responseString" + responseString);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						Log.e("onFailure", "errorResponse" + errorResponse);

					}
				});
	}

	/**
	 * Rebuilds the row maps from arr_activity. The keys in from must match those put in each map,
	 * and from and to pair up by index.
	 */
	private void fillist () {
		
		// Cleared first so the rows match arr_activity one to one.
		alist.clear();
		for (int i = 0; i < arr_activity.size(); i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("txtMessage", arr_activity.get(i).getMessage());
			hm.put("time", arr_activity.get(i).getTime());
			
			alist.add(hm);
		}

		// from and to bind only message and time; getView sets the header and picture itself.
		String[] from = { "txtMessage", "time" };
		int[] to = { R.id.txtMessage, R.id.txtTime };

		SpecialAdapter simpleAdapter = new SpecialAdapter(getBaseContext(),
				alist, R.layout.user_activity_screen_item, from, to);

		lstActivity.setAdapter(simpleAdapter);
		lstActivity.setDivider(null);
	}
	
	/**
	 * The view fields belong to the row currently being bound and are overwritten on each getView
	 * call.
	 */
	public class SpecialAdapter extends SimpleAdapter {

		ImageView img_profile, img_facebook_twitter;
		TextView  txtHeader;
		LinearLayout ll_main;
		Button btn_follow, btn_unfollow;

		public SpecialAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);

		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// super.getView may reuse convertView, so the header is hidden first; otherwise a
			// recycled row could keep a header it should not show.
			View view = super.getView(position, convertView, parent);
			findView(view);
			txtHeader.setVisibility(View.GONE);
			
			// position indexes alist, arr_header and arr_activity alike, since all three are built
			// in the same order.
			if(arr_header.get(position).equals("0")){
				txtHeader.setVisibility(View.VISIBLE);
				txtHeader.setText(arr_activity.get(position).getDate().toString());
			}		
			
			Utils.setFont(ll_main,gidole);

			// When a row has no image, its pending load is cancelled so a recycled view does not
			// later receive another row's picture.
			if (!arr_activity.get(position).getImage().equals("")) {
				Picasso.with(getApplicationContext())
						.load(arr_activity.get(position).getImage())
						.transform(new RoundedTransformation(360, 0))
						.resize(500, 500).into(img_profile);
			} else {
				Picasso.with(getApplicationContext()).cancelRequest(img_profile);
				img_profile.setImageDrawable(null);
			}
			
			return view;
		}

		private void findView(View view) {
			ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
			img_profile = (ImageView) view.findViewById(R.id.ivProfile);
			txtHeader = (TextView) view.findViewById(R.id.txtHeader);
		}
	}
	
	/**
	 * Same destination as the menu button, but finish runs before the transition is set.
	 */
	@Override
	public void onBackPressed() {

		Intent i = new Intent(UserActivityScreen.this, MainActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
