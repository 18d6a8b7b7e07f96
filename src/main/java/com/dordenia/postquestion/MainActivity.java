/*
 * Home screen: a TabActivity whose three tabs host the Popular, New and My Opinion feed
 * activities, with buttons that switch tabs or open other screens. On creation it reads the user's
 * points and coins from the session; at 250 points or more and when online, it turns 250 points
 * into one coin, saves the new totals to the session and reports them to the server through two
 * Loginoperation posts. It then shows points on a progress bar and coins as text shortened by
 * coolFormat, and builds the tabs, whose backgrounds onTabChanged keeps in step with the
 * selection.
 */
package com.dordenia.postquestion;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.message.UserChatActivity;
import com.dordenia.opinionofworld.R;
import com.dordenia.search.SearchCategoryQuestionActivity;
import com.dordenia.userprofile.UserProfileActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements OnTabChangeListener, OnClickListener {
	private Button btnPopular;
	private Button btnNew;
	private Button btn_my_opinion;
	/**
	 * Tab indexes used for the initial tab backgrounds in customeTabDisplay: index 0 gets the
	 * selected drawable, 1 and 2 the unselected ones.
	 */
	public static int i0_select=0;
	public static int i1_unselect=1;
	public static int i2_unselect=2;
	TextView txtCoin;

	private Button btnMenu, btnMessage, btnPostQuestion, btnProfile,
			btnActivity;
	Button btn_search;
	LinearLayout ll_tab;
	TabHost tHost;
	int width, height;
	LinearLayout ll_main;
	Typeface gidole;
	SessionManager session;
	String user_id, link,user_point;
	AsyncHttpClient client;
	RequestParams params;
	Dialog pDialog = null;
	/**
	 * Shows the point total halved; assigned in setContent each time the activity is created.
	 */
	public static ProgressBar pbPoint;
	/**
	 * Suffixes for thousand, million, billion and trillion, indexed by how many times coolFormat
	 * has divided by 1000.
	 */
	private static char[] c=new char[]{'k','m','b','t'};
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// All setup runs in one try block: if any step throws, for example Integer.parseInt on a
		// missing or non-numeric point value, everything after it, including the tabs, is skipped
		// and only a stack trace is printed.
		try{
			setContentView(R.layout.main_activity);
			
			session = new SessionManager(getApplicationContext());
			HashMap<String, String> user = session.getUserDetails();
			user_id = user.get("email");
			user_point=user.get("point");
			Log.e("POINT", "iddddddddddddddd    "+user_point);
			setContent();
			clickevent();
			
			pDialog = new Dialog(this);
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			pDialog.setContentView(R.layout.custom_image_dialog);
			pDialog.setCancelable(false);
			
			Utils.setFont(ll_main, gidole);
			
			
			// With 320 points, the session is rewritten with coin+1 and 70 points, then
			// updateCoin.php is sent coin "1" (the increment) and updatePoint.php the new total
			// 70; only one coin is granted per creation even above 500 points.
			if(Integer.parseInt(user_point)>=250){
				
				Log.e("Condition true", "MAin Activity");
				String pass, coin;
				int new_coin;
				coin = user.get("coin");
				new_coin = Integer.parseInt(coin)+1;
				pass = user.get("password");
				String point=user.get("point");
				int po = Integer.parseInt(point)-250;
				link="updateCoin.php";
				client=new AsyncHttpClient();
				params=new  RequestParams();
				params.put("userID", user_id);
				params.put("coin", "1");
				// Offline, the session keeps the old totals, so the conversion is tried again the
				// next time this screen is created.
				if (Utils.isOnline(getApplicationContext())){
					user_point = String.valueOf(po);
					// The session is updated before the server calls and whatever their outcome,
					// since failures are only logged.
					session.createLoginSession(user_id, pass, String.valueOf(new_coin),user_point);
					Loginoperation();
					// link and client are replaced right after the first post is dispatched, so
					// both requests' callbacks read link as updatePoint.php.
					link="updatePoint.php";
					client=new AsyncHttpClient();
					params=new RequestParams();
					params.put("userID", user_id);
					params.put("point", user_point);
					Loginoperation();
				}
				else
				{
					Utils.dialog(MainActivity.this, "");
				}
				
				
			}
			// For example 180 points give progress 90.
			pbPoint.setProgress((Integer.parseInt(user_point)/2));
			String user_coin=session.getUserDetails().get("coin");
			// Coins are parsed as a double; below 1000 they show as a whole number, otherwise
			// shortened, e.g. 1500 becomes "1.5k".
			double coin=Double.parseDouble(user_coin);
			  if (coin < 1000) {
				  txtCoin.setText("" + (int) coin);
			    }else{
		      String coi = coolFormat(coin, 0);
		     txtCoin.setText(coi);
		    }
			// Screen size is stored in width and height and logged; nothing else in this class
			// reads them.
			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			Log.e("display W", "width:-" + width);
			Log.e("display H", "height:-" + height);

			customeTabDisplay();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void Loginoperation() {
		// Requests time out after 60 seconds and carry a fixed User-Agent.
		client.setTimeout(60000);
		client.getHttpClient()
				.getParams()
				.setParameter(CoreProtocolPNames.USER_AGENT,
						"USER_AGENT_KEY_PLACEHOLDER");
		client.post("https://opinion-service.example/webservice/" + link, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// The loading dialog is tied to questionfeed.php, a link this class never
						// sets, so the updateCoin and updatePoint posts run without it.
						if (!pDialog.isShowing()) {
							if (link.equals("questionfeed.php")) {
								pDialog.show();
							}
						}
					}

					@Override
					public void onFinish() {
						if (link.equals("questionfeed.php")) {
							pDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// A successful response is only logged; the ResponseCode check leads to no
						// action.
						Log.e("Json Response : ", "   " + response);
						try {
							if (response != null) {
								if (response.getString("ResponseCode").equals(
										"1")){
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.e("onFailure", "responseString" + responseString);

					}

				});

	}
	
	// Shortens large numbers with a k/m/b/t suffix
	private static String coolFormat(double n, int iteration) {
		// Integer division by 100 then by 10.0 divides by 1000 keeping one decimal: 1500 gives 15
		// then 1.5; isRound tests whether that decimal is zero.
		double d = ((long) n / 100) / 10.0;
		boolean isRound = (d * 10) %10 == 0;
		// While d is 1000 or more it recurses with the next suffix, so 2,500,000 gives 2500.0 and
		// then 2.5 with 'm'; the whole-number form is used when the decimal is zero or d exceeds
		// 9.99, so 12345 gives "12k" and 2000 gives "2k".
		return (d < 1000? 
				((d > 99.9 || isRound || (!isRound && d > 9.99)? 
				String.valueOf((int) d * 10 / 10) : d + "" ) + c[iteration]) 
				: coolFormat(d, iteration+1));
	}

	private void setContent() {
		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		
		ll_main=(LinearLayout) findViewById(R.id.ll_main);
		
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);

		btnMenu = (Button) findViewById(R.id.btn_menu);
		btnMessage = (Button) findViewById(R.id.btn_message);
		btnPostQuestion = (Button) findViewById(R.id.btn_post_question);
		btnProfile = (Button) findViewById(R.id.btn_profile);
		btnActivity = (Button) findViewById(R.id.btn_activity);
		btn_my_opinion=(Button) findViewById(R.id.btn_my_opinion);
		btnPopular = (Button) findViewById(R.id.btn_popular);
		btnNew = (Button) findViewById(R.id.btn_new);
		btn_search=(Button) findViewById(R.id.btn_search);
		pbPoint = (ProgressBar) findViewById(R.id.pbPoint);
	
		txtCoin = (TextView) findViewById(R.id.txtCoin);
		
		btnPopular.setOnClickListener(this);
		btnNew.setOnClickListener(this);
		
		btn_my_opinion.setOnClickListener(this);
		
		btnMenu.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		btnPostQuestion.setOnClickListener(this);
		btnProfile.setOnClickListener(this);
		btnActivity.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	private void clickevent() {

	}

	@Override
	public void onClick(View v) {

		// Every button is ignored when offline, including tab switches, and Utils.NullPointerAlert
		// is shown instead.
		if (Utils.isOnline(getApplicationContext())) {
			// Tab buttons switch the hosted activity and swap ll_tab's background to match;
			// indexes follow the order tabs are added in customeTabDisplay.
			if (v == btnPopular) {
				Log.e("Button ", "Popular");
				tHost.setCurrentTab(0);
				ll_tab.setBackgroundResource(R.drawable.btn_popular);
			} else if (v == btnNew) {
				Log.e("Button ", "New");
				tHost.setCurrentTab(1);
				ll_tab.setBackgroundResource(R.drawable.btn_new);

			}else if (v==btn_my_opinion) {
				Log.e("Button ", "My opinion");
				tHost.setCurrentTab(2);
				ll_tab.setBackgroundResource(R.drawable.btn_my_opinion);

			} else if (v == btnMenu) {
				// The menu button has no action
				
			} else if (v == btnMessage) {
				// The other buttons open a screen with a slide animation and finish this activity,
				// so back does not return here.
				Intent i = new Intent(this, UserChatActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				finish();
			} else if (v == btnPostQuestion) {
				Intent i = new Intent(this, SelectQueCatActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				finish();

			} else if (v == btnProfile) {
				Intent i = new Intent(this, UserProfileActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				finish();

			} else if (v == btnActivity) {
				Intent i = new Intent(MainActivity.this,UserActivityScreen.class);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				finish();

			} else if (v == btn_search) {
				Intent i = new Intent(MainActivity.this,SearchCategoryQuestionActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				finish();

			} 

		} else {
			Utils.NullPointerAlert(MainActivity.this);
		}

	}

	private void customeTabDisplay() {
		try {
			getResources();
			Intent intent;
			TabHost.TabSpec tSpec;
			tHost = getTabHost();
			
			
			// Tab 1
			intent = new Intent().setClass(this,NewsFeedPopularActivity.class);
			tSpec = tHost.newTabSpec("first").setIndicator("Popular").setContent(intent);
			tHost.addTab(tSpec);
		
			//Tab 2
			intent = new Intent().setClass(this,NewsFeedNewActivity.class);
			tSpec = tHost.newTabSpec("second").setIndicator("New").setContent(intent);
			tHost.addTab(tSpec);

			//Tab 3
			intent = new Intent().setClass(this, MyOpinionActivity.class);
			tSpec = tHost.newTabSpec("third").setIndicator("My Opinion").setContent(intent);
			tHost.addTab(tSpec);
			
			try{
			// An extra "screen" equal to "popular" opens tab 0 and any other value tab 1; a
			// missing extra makes getStringExtra return null, and the resulting
			// NullPointerException is caught to fall back to tab 1.
			if(getIntent().getStringExtra("screen").equals("popular"))
			{
				tHost.setCurrentTab(0);
				ll_tab.setBackgroundResource(R.drawable.btn_popular);
			}else
			{
				tHost.setCurrentTab(1);
			}
				
			}catch(Exception e){
				tHost.setCurrentTab(1);
			}

			//setting ontabchangelistener
			tHost.setOnTabChangedListener(this);
			
			// These fixed indexes give tab 0 the selected drawable whichever tab was opened, until
			// the first tab change.
			tHost.getTabWidget().getChildAt(i0_select).setBackgroundResource(R.drawable.btn_activiti);
			tHost.getTabWidget().getChildAt(i1_unselect).setBackgroundResource(R.drawable.btn_menu);// Unselected Tabs
			tHost.getTabWidget().getChildAt(i2_unselect).setBackgroundResource(R.drawable.btn_comment);// Unselected Tabs
			
			// Every tab title is set to 12sp white, looking up each indicator's TextView by
			// android.R.id.title.
			for (int i = 0; i < tHost.getTabWidget().getChildCount(); i++) 
			{
		    	TextView tv = (TextView) tHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
		    	Log.e("false","else");
		    	tv.setTextSize(12f);
		    	tv.setTextColor(Color.WHITE);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		

	}

	@Override
	public void onTabChanged(String tabId) {
		try{
		// The selected tab gets btn_activiti and the other two get btn_menu and btn_comment in
		// ascending index order; the tags come from customeTabDisplay.
		if (tabId.equals("first"))
		{
			tHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.btn_activiti); // Selected Tabs
			tHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.btn_menu);// Unselected Tabs
			tHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.btn_comment);
		} 
		else if(tabId.equals("second"))
		{
			tHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.btn_activiti); // Selected Tabs
			tHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.btn_menu);// Unselected Tabs
			tHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.btn_comment);
		}else if(tabId.equals("third"))
		{
			tHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.btn_activiti); // Selected Tabs
			tHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.btn_menu);// Unselected Tabs
			tHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.btn_comment);
		}
		
		
	}catch(Exception e){
		e.printStackTrace();
	}
	}
	
	
	
}
