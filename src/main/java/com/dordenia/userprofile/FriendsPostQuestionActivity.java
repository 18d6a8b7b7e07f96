/*
 * Shows one friend's posted survey questions in a pull-to-refresh list and lets the signed-in user
 * answer, change, report, delete, boost, repost, comment on and share them. Every server call goes
 * through Loginoperation, which posts the shared params to the endpoint named in link, so a caller
 * must set link, client and params first; the response handler then branches on that endpoint
 * name. A myPost.php response is parsed into arr_feed plus parallel lists holding each question's
 * total answer count, whether the user answered it, and the user's value per option. fillist turns
 * arr_feed into row maps for SpecialAdapter, whose getView and click handlers read and change
 * those same lists by row position.
 */
package com.dordenia.userprofile;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.dordenia.parser.News_feed_detail;
import com.dordenia.parser.RoundedTransformation;
import com.dordenia.postquestion.BoostQuestionActivity;
import com.dordenia.postquestion.CommentActivity;
import com.dordenia.postquestion.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pulldownlistview.EyeView;
import com.pulldownlistview.PullDownListView;
import com.pulldownlistview.YProgressView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsPostQuestionActivity extends Activity implements OnClickListener {
	
	/**
	 * Blocking progress dialog; it is shown only for myPost.php requests made while progress_bar
	 * is true, and built non-cancelable in onCreate so only onFinish dismisses it.
	 */
	Dialog pDialog=null;

	/**
	 * Holds the last report text typed in the report dialog.
	 */
	String msg= "";

	
	/***** News Feed Variables *****/
	private String user_id;
	private ListView lstNewsFeed;
	/**
	 * arr_feed holds one parsed question per list row; a top refresh replaces it and a bottom load
	 * appends to it.
	 */
	ArrayList<News_feed_detail> arr_feed,arr_feed_comman;
	/**
	 * Endpoint file name that Loginoperation appends to the web service path; the response handler
	 * also uses it to pick which branch runs.
	 */
	private String link;
	AsyncHttpClient client;
	RequestParams params;
	/**
	 * Row maps for the SimpleAdapter, cleared and rebuilt from arr_feed by fillist.
	 */
	List<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
	/**
	 * Lists kept index-aligned with arr_feed: arr_total_ans holds each question's total answer
	 * count, arr_user_ans holds "1" or "0" for whether the user has answered, arr_ans_one to
	 * arr_ans_five hold the user's value per option (1 for the chosen option of a choice question,
	 * the slider value for a range question), and arr_change_ans holds question ids whose next
	 * answer goes to editAnswer.php.
	 */
	ArrayList<String> arr_my_ans,arr_user_ans,arr_total_ans,arr_ans_one,arr_ans_two,arr_ans_three,arr_ans_four,arr_ans_five,arr_change_ans;
	
	/**** Set layout field *****/
	SessionManager session;
	
	LinearLayout ll_main;
	PullDownListView pullDownListView;
	YProgressView progressView;
	EyeView eyeView;
	RelativeLayout ll_no_data_found;
	ProgressBar progress_bottom,progress_top;
	/**
	 * Creation date of the first question on the first page, sent back as "timestamps" with each
	 * bottom load.
	 */
	String time;
	/**
	 * True means the next successful myPost.php response replaces the feed; false means it is
	 * appended. It starts true so the first load builds the lists.
	 */
	boolean pull= true;
	/**
	 * Allows the blocking dialog; set to false once the user refreshes by pulling, so the inline
	 * top or bottom bar is used instead.
	 */
	boolean progress_bar= true;
	/**
	 * Page counter sent with bottom loads; reset to 1 when the feed is replaced and raised by one
	 * for each appended page.
	 */
	int section= 1;
	Typeface gidole;
	/**
	 * Screenshot file most recently written by save.
	 */
	File file;
	TextView txt_no_record;
	/**
	 * Feed size before a page is added, used afterwards to scroll the list to the first new row.
	 */
	int lst_position= 0;
	
	/**
	 * Hides any open keyboard, binds views, reads the user id from the session, builds the
	 * progress dialog and starts the first load when the device is online.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		// The keyboard can only be hidden through a focused view's window token, so the step is
		// skipped when nothing has focus.
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		
		findViews();
		
		session= new SessionManager(getApplicationContext());
		// get user data from session
        HashMap<String, String> user= session.getUserDetails();     
        // email
        user_id= user.get("email");
        //Create Dialog for Progress Bar
        pDialog = new Dialog(this);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
        pDialog.setCancelable(false);
        client= new AsyncHttpClient();
        params= new RequestParams();
        // On this first load pull and progress_bar are both still true, so the blocking dialog
        // shows and the response builds a fresh feed.
        if (Utils.isOnline(getApplicationContext())) {
        	link= "myPost.php";
        	// The friend whose posts are listed comes from the static friend_id of
        	// FriendsProfileActivity.
        	params.put("userId", FriendsProfileActivity.friend_id);
        	Loginoperation();
        } else {
        	Utils.ShowTost(getApplicationContext(), "Internet are not connected");
        }
        // The pull listener drives reloads: pulling the header reloads page one and pulling the
        // footer asks for the next page.
        pullDownListView.setOnPullHeightChangeListener(new PullDownListView.OnPullHeightChangeListener() {
			
			@Override
			public void onTopHeightChange(int headerHeight, int pullHeight) {
				float progress = (float) pullHeight / headerHeight;
				if (progress < 0.5f) {
					progress = 0;
				} else {
					progress = (progress - 0.5f) / 0.5f;
				}
				pullDownListView.isRefreshing();
			}
			
			@Override
			public void onBottomHeightChange(int footerHeight, int pullHeight) {
				float progress = (float) pullHeight / footerHeight;
				if (progress < 0.5f) {
					progress = 0;
				} else {
					progress = (progress - 0.5f) / 0.5f;
				}
				pullDownListView.isRefreshing();
			}
			
			// Top pull sends only userId, and pull stays true so the response replaces the feed.
			// Bottom pull sets pull false and adds section and time so the response is appended.
			// Both paths clear progress_bar so the blocking dialog stays hidden.
			@Override
			public void onRefreshing(final boolean isTop) {
				if (isTop)
				{
					pull= isTop;
					progress_top.setVisibility(View.VISIBLE);
					progress_bar= false;
					if (Utils.isOnline(getApplicationContext())) {
						// A fresh client and params object is needed for each request because
						// Loginoperation reads whatever these shared fields hold at call time.
						client= new AsyncHttpClient();
						params= new RequestParams();
						link= "myPost.php";
						params.put("userId", FriendsProfileActivity.friend_id);
						Loginoperation();
					} else {
						Utils.ShowTost(getApplicationContext(), "Internet are not connected");
					}
				}
				else {
					progress_bottom.setVisibility(View.VISIBLE);
					pull= false;
					progress_bar= false;
					if (Utils.isOnline(getApplicationContext())) {
						client= new AsyncHttpClient();
						params= new RequestParams();
						link= "myPost.php";
						params.put("userId", FriendsProfileActivity.friend_id);
						params.put("section", section);
						params.put("timestamps", time);
						Loginoperation();
					} else 
					{
						Utils.ShowTost(getApplicationContext(), "Internet are not connected");
					}
				}
				// Three seconds after the pull starts, the header or footer is collapsed and its
				// inline bar hidden whether or not the response has arrived; onFinish also hides
				// both bars when the response does come back.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						pullDownListView.pullUp();
						if (isTop)
							progress_top.setVisibility(View.GONE);
						else
							progress_bottom.setVisibility(View.GONE);
						
					}
				}, 3000);
			}
		});
	}
	
	/********* Find all views********/
	private void findViews() {

		// Loads the Gidole font from assets, looks up the activity views and applies the font to
		// the whole main layout through Utils.setFont.
		gidole= Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		ll_main= (LinearLayout) findViewById(R.id.ll_main);
		pullDownListView = (PullDownListView) findViewById(R.id.pullDownListView);
		progressView = (YProgressView) findViewById(R.id.progressView);
		eyeView = (EyeView) findViewById(R.id.eyeView);
		lstNewsFeed = (ListView) findViewById(R.id.lst_news_feed);
		ll_no_data_found = (RelativeLayout) findViewById(R.id.ll_no_data_found);
		progress_bottom= (ProgressBar) findViewById(R.id.progress_bottom);
		progress_top= (ProgressBar) findViewById(R.id.progress_top);
		txt_no_record= (TextView) findViewById(R.id.txt_no_record);
		// Text of the empty-state view, which is shown when a reset load returns no questions.
		txt_no_record.setText("You have not post any question.");
		txt_no_record.setTextColor(Color.parseColor("#000000"));
		Utils.setFont(ll_main, gidole);
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Posts params to the web service path plus link with a 60 second timeout and a custom user
	 * agent header. The handler shows and hides progress for feed loads, applies the reward logic
	 * after postAnswer.php, parses myPost.php into the feed lists, and only logs failures.
	 */
	private void Loginoperation() {
		// The endpoint is copied into a final local because handlers such as the reward chain
		// change link before earlier responses arrive; each callback must check the endpoint its
		// own request used.
		final String requestLink = link;
		client.setTimeout(60000);
		client.getHttpClient().getParams()
				.setParameter("http.useragent", "USER_AGENT_KEY_PLACEHOLDER");
		client.post("https://survey-service.example/webservice/"+ requestLink, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onStart() {
				// The isShowing check keeps a second feed request from showing the dialog again
				// while it is already up.
				if (!pDialog.isShowing())
					if (requestLink.equals("myPost.php") && progress_bar== true)
						pDialog.show();
			}
			
			@Override
			public void onFinish() {
				// Only feed loads touch progress: the dialog is dismissed if it was allowed, and
				// both inline bars are hidden after any myPost.php response, success or failure.
				if (requestLink.equals("myPost.php")) {
					if (progress_bar== true)
						pDialog.dismiss();
					progress_top.setVisibility(View.GONE);
					progress_bottom.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.e("Json Response : ", "   "+response);
				if (response != null) {
					try {
						// ResponseCode "1" marks success; any other code reaches the else branch
						// below, which acts only when the feed is being replaced.
						if (response.getString("ResponseCode").equals("1")) {
							ll_no_data_found.setVisibility(View.GONE);
							// After an answer is saved, the session's point and coin strings are
							// parsed as integers. With 250 points or more, 250 points become one
							// coin and updateCoin.php is sent; otherwise one point is added.
							// Either way updatePoint.php gets the new point total. Example: 260
							// points and 3 coins give 4 coins and 10 points; 100 points give 101.
							if (requestLink.equals("postAnswer.php")) {
								HashMap<String, String> user= session.getUserDetails();
								String pass= user.get("password");
								String coin= user.get("coin");
								String point= user.get("point");
								int po;
								if (Integer.parseInt(point)>= 250) {
									Log.e("Condition true", "New question");
									String new_coin= String.valueOf(Integer.parseInt(coin)+1);
									po= Integer.parseInt(point)-250;
									String user_point= String.valueOf(po);
									session.createLoginSession(user_id, pass, new_coin, user_point);
									// Each Loginoperation call hands the params object current at
									// that moment to the client, so assigning new client and
									// params objects afterwards gives the updatePoint request its
									// own values.
									link= "updateCoin.php";
									client= new AsyncHttpClient();
									params= new RequestParams();
									params.put("userID", user_id);
									params.put("coin", "1");
									Loginoperation();
								} else{
									po= Integer.parseInt(point)+1;
									Log.e("Point", "LIKE  DMME " + po);
									session.createLoginSession(user_id, pass, coin, String.valueOf(po));
								}
								link= "updatePoint.php";
								// The shared point bar on MainActivity is set to half the point
								// total, so 101 points show as 50.
								MainActivity.pbPoint.setProgress(po/2);
								client= new AsyncHttpClient();
								params= new RequestParams();
								params.put("userID", user_id);
								params.put("point", po);
								Loginoperation();
							}
							if (requestLink.equals("myPost.php")) {
								// A reset builds new lists and sets section to 1; an append raises
								// section, so a second page arrives with section 2.
								if (pull) { //pull to refresh
									pull= false;
									arr_ans_one= new ArrayList<String>();
									arr_ans_two= new ArrayList<String>();
									arr_ans_three= new ArrayList<String>();
									arr_ans_four= new ArrayList<String>();
									arr_ans_five= new ArrayList<String>();
									arr_total_ans= new ArrayList<String>();
									arr_user_ans= new ArrayList<String>();
									arr_change_ans= new ArrayList<String>();
									arr_my_ans= new ArrayList<String>();
									arr_feed= new ArrayList<News_feed_detail>();
									section= 1;
								} else { //pull up
									section++;
								}
								// Taken before parsing, so after an append it is the index of the
								// first new row, and after a reset it is 0.
								lst_position = arr_feed.size();
								try {
									News_feed_detail nf;
									JSONArray questions = response.getJSONArray("QuestionDetail");
									// Only a reset load records the time, taken from the first
									// question; if the array is empty, getJSONObject(0) throws and
									// the catch below skips filling the list.
									if (section== 1)
										time= questions.getJSONObject(0).getString("surveyquestion_createddate");
									for (int i = 0; i < questions.length(); i++) {
										JSONObject c = questions.getJSONObject(i);
										nf= new News_feed_detail();
										
										// getString throws on any missing key, which abandons the
										// rest of this page through the catch after fillist.
										nf.setUser_name(c.getString("user_firstname")+" "+c.getString("user_lastname"));
										nf.setUser_profilepic(c.getString("user_profilepic"));
										nf.setSurveyquestion_id(c.getString("surveyquestion_id"));
										nf.setSurveyquestion_category_id(c.getString("surveyquestion_category_id"));
										nf.setSurveyquestion_questiontype_id(c.getString("surveyquestion_questiontype_id"));
										nf.setSurveyquestion_question(c.getString("surveyquestion_question"));
										nf.setSurveyquestion_hashtags(c.getString("surveyquestion_hashtags"));
										nf.setSurveyquestion_answer1(c.getString("surveyquestion_answer1"));
										nf.setSurveyquestion_answer2(c.getString("surveyquestion_answer2"));
										nf.setSurveyquestion_answer3(c.getString("surveyquestion_answer3"));
										nf.setSurveyquestion_answer4(c.getString("surveyquestion_answer4"));
										nf.setSurveyquestion_answer5(c.getString("surveyquestion_answer5"));
										nf.setSurveyquestion_user_id(c.getString("surveyquestion_user_id"));
										nf.setSurveyquestion_image(c.getString("surveyquestion_image"));
										nf.setSurveyquestion_isBoost(c.getString("surveyquestion_isBoost"));
										nf.setSurveyquestion_isactive(c.getString("surveyquestion_isactive"));
										
										// Only the first two comments are kept. The first one
										// blanks the second slot, so a question with one comment
										// shows one line. When the Comments array is absent, all
										// four comment fields are set to empty strings.
										try {
											JSONArray comment= c.optJSONArray("Comments");
											Log.e("Comment", "comment"+comment);
											if (comment!=null) {
												for (int j = 0; j < comment.length(); j++) 
												{
													JSONObject c1 = comment.getJSONObject(j);
													if (j==0) {
														nf.setSurveyquestion_comment_description1(c1.getString("surveyquestion_comment_description"));
														nf.setComment_username1("@"+c1.getString("user_firstname")+":");
														nf.setSurveyquestion_comment_description2("");
														nf.setComment_username2("");
													}
													if (j==1) {
														nf.setSurveyquestion_comment_description2(c1.getString("surveyquestion_comment_description"));
														nf.setComment_username2("@"+c1.getString("user_firstname")+":");
													}
												}
											} else {
												nf.setComment_username1("");
												nf.setComment_username2("");
												nf.setSurveyquestion_comment_description1("");
												nf.setSurveyquestion_comment_description2("");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Each option count defaults to "0" when the key is
										// missing or holds the text "null". TotalAnswer is also
										// appended to arr_total_ans so that list stays aligned
										// with arr_feed.
										try {
											JSONObject answers= c.optJSONObject("Answers");
											// With no Answers object, an empty one is used so
											// every count and the total fall through to "0".
											if (answers== null)
												answers= new JSONObject();
												if (answers.has("answer1")) {
													if (!answers.optString("answer1").equals("null")) {
														nf.setAnswer1(answers.optString("answer1"));
													} else {
														nf.setAnswer1("0");
													}
												} else {
														nf.setAnswer1("0");
												}
												if (answers.has("answer2")) {
													if (!answers.optString("answer2").equals("null")) {
														nf.setAnswer2(answers.optString("answer2"));
													} else {
														nf.setAnswer2("0");
													}
												} else {
														nf.setAnswer2("0");
												}
												if (answers.has("answer3")) {
													if (!answers.optString("answer3").equals("null")) {
														nf.setAnswer3(answers.optString("answer3"));
													} else {
														nf.setAnswer3("0");
													}
												} else {
														nf.setAnswer3("0");
												}
												if (answers.has("answer4")) {
													if (!answers.optString("answer4").equals("null")) {
														nf.setAnswer4(answers.optString("answer4"));
													} else {
														nf.setAnswer4("0");
													}
												} else {
														nf.setAnswer4("0");
												}
												if (answers.has("answer5")) {
													if (!answers.optString("answer5").equals("null")) {
														nf.setAnswer5(answers.optString("answer5"));
													} else {
														nf.setAnswer5("0");
													}
												} else {
														nf.setAnswer5("0");
												}
												if (answers.has("TotalAnswer")) {
													if (!answers.optString("TotalAnswer").equals("null")) {
														arr_total_ans.add(answers.optString("TotalAnswer"));
														nf.setTotal_answer(answers.optString("TotalAnswer"));
													} else {
														nf.setTotal_answer("0");
														arr_total_ans.add("0");
													}
												} else {
													nf.setTotal_answer("0");
													arr_total_ans.add("0");
												}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// A Myanswers object means the user has already answered:
										// arr_user_ans gets "1" and each option gets its value, or
										// "0" where optString returns an empty string for a
										// missing key. Without the object every per-option entry
										// and the answered flag are "0".
										try {
												JSONObject Myanswers= c.optJSONObject("Myanswers");
												if (Myanswers!=null) {
													arr_user_ans.add("1");
													if (!Myanswers.optString("answer1").equals("")) {
														arr_ans_one.add(Myanswers.optString("answer1"));
													} else {
														arr_ans_one.add("0");
													}
													if (!Myanswers.optString("answer2").equals("")) {
														arr_ans_two.add(Myanswers.optString("answer2"));
													} else {
														arr_ans_two.add("0");
													}
													if (!Myanswers.optString("answer3").equals("")) {
														arr_ans_three.add(Myanswers.optString("answer3"));
													} else {
														arr_ans_three.add("0");
													}
													if (!Myanswers.optString("answer4").equals("")) {
														arr_ans_four.add(Myanswers.optString("answer4"));
													} else {
														arr_ans_four.add("0");
													}
													if (!Myanswers.optString("answer5").equals("")) {
														arr_ans_five.add(Myanswers.optString("answer5"));
													} else {
														arr_ans_five.add("0");
													}
												} else {
													arr_ans_one.add("0");
													arr_ans_two.add("0");
													arr_ans_three.add("0");
													arr_ans_four.add("0");
													arr_ans_five.add("0");
													arr_user_ans.add("0");
												}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// The question is added after all parallel lists got their
										// entry for it, so index i means the same question in
										// every list.
										arr_feed.add(nf);
									}

									// The adapter is rebuilt from the full feed and the list is
									// scrolled to lst_position, which keeps the view at the first
									// newly loaded row after an append.
									fillist();
									pullDownListView.getListView().setSelection(lst_position);
									Log.e("List view", "Position" + lst_position);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							
							// A non-success response matters only on a reset: the empty-state view
							// appears for page one and the lists and adapter are emptied. A failed
							// bottom load leaves the current feed as it is.
							if (pull) {
								if (section==1)
									ll_no_data_found.setVisibility(View.VISIBLE);
								arr_ans_one= new ArrayList<String>();
								arr_ans_two= new ArrayList<String>();
								arr_ans_three= new ArrayList<String>();
								arr_ans_four= new ArrayList<String>();
								arr_ans_five= new ArrayList<String>();
								arr_total_ans= new ArrayList<String>();
								arr_user_ans= new ArrayList<String>();
								arr_change_ans= new ArrayList<String>();
								arr_feed= new ArrayList<News_feed_detail>();
								fillist();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failures are only logged; the inline bars are still hidden by onFinish and by
				// the delayed runnable in the pull listener.
				Log.e("onFailure", "responseString" + responseString);
			}
		});
	}

	/********** Fill list view **********/
	private void fillist() {
		// Builds one map per question, with total_opinion from arr_total_ans and each comment line
		// as the username prefix, a space and the text. The from and to arrays pair those keys
		// with TextViews in news_feed_item. A new adapter is set on each call, so callers set the
		// scroll position afterwards.
		alist.clear();
		for (int i = 0; i < arr_feed.size(); i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("user_name", arr_feed.get(i).getUser_name());
			hm.put("surveyquestion_id", arr_feed.get(i).getSurveyquestion_id());
			hm.put("surveyquestion_category_id", arr_feed.get(i).getSurveyquestion_category_id());
			hm.put("surveyquestion_questiontype_id", arr_feed.get(i).getSurveyquestion_questiontype_id());
			hm.put("surveyquestion_question", arr_feed.get(i).getSurveyquestion_question());
			hm.put("surveyquestion_hashtags", arr_feed.get(i).getSurveyquestion_hashtags());
			hm.put("surveyquestion_answer1", arr_feed.get(i).getSurveyquestion_answer1());
			hm.put("surveyquestion_answer2", arr_feed.get(i).getSurveyquestion_answer2());
			hm.put("surveyquestion_answer3", arr_feed.get(i).getSurveyquestion_answer3());
			hm.put("surveyquestion_answer4", arr_feed.get(i).getSurveyquestion_answer4());
			hm.put("surveyquestion_answer5", arr_feed.get(i).getSurveyquestion_answer5());
			hm.put("surveyquestion_user_id", arr_feed.get(i).getSurveyquestion_user_id());
			hm.put("total_opinion", arr_total_ans.get(i));
			hm.put("surveyquestion_comment_description1", arr_feed.get(i).getComment_username1()+" "+arr_feed.get(i).getSurveyquestion_comment_description1());
			hm.put("surveyquestion_comment_description2", arr_feed.get(i).getComment_username2()+" "+arr_feed.get(i).getSurveyquestion_comment_description2());
			alist.add(hm);
		}
		String[] from = { "user_name", "surveyquestion_question", "surveyquestion_answer1", "surveyquestion_answer2",
				"surveyquestion_answer3", "surveyquestion_answer4", "surveyquestion_answer5", "surveyquestion_hashtags",
				"surveyquestion_comment_description1","surveyquestion_comment_description2", "total_opinion" };
		int[] to = { R.id.txt_username, R.id.txt_question, R.id.txt_ans_one, R.id.txt_ans_two, R.id.txt_ans_three,
				R.id.txt_ans_four, R.id.txt_ans_five, R.id.txt_hash, R.id.txt_comment_one, R.id.txt_comment_two, R.id.txtTotalOpinion };
		SpecialAdapter adapter = new SpecialAdapter(getBaseContext(), alist, R.layout.news_feed_item, from, to);
		pullDownListView.getListView().setAdapter(adapter);
		pullDownListView.getListView().setDivider(null);
	}

	/**
	 * SimpleAdapter fills each row's text; getView then sets up the rest of the row by question
	 * type from the activity's parallel lists. The view fields hold whichever row findView last
	 * looked up, so listeners call findView(view) again before touching their own row's widgets.
	 */
	public class SpecialAdapter extends SimpleAdapter {

		
		ImageView img_question_image, img_user_image;
		RelativeLayout rl_answer_one, rl_answer_two, rl_answer_three, rl_answer_four, rl_answer_five,ll_range;
		TextView txt_min_prog, txt_avg_prog, txt_max_prog;
		TextView txt_ans_one_per, txt_ans_two_per, txt_ans_three_per, txt_ans_four_per,txt_ans_five_per,txt_hash,Progress;
		ProgressBar pb_ans_one, pb_ans_two, pb_ans_three, pb_ans_four,pb_ans_five;
		SeekBar sk_range;
		LinearLayout ll_main,ll_all_answer,ll_comment,ll_post_comment,
		ll_rate_one,ll_rate_two,ll_rate_three,ll_rate_four,ll_rate_five,
		ll_answer_five,ll_answer_four,ll_answer_three;
		Button btn_share,btn_comment,btn_menu,btn_boost,btn_repost,btn_boosted;
		View v_ans_three,v_ans_four,v_ans_two,v_ans_five;
		
		/**
		 * Value of the last slider answer, filled in onStopTrackingTouch and sent as the first
		 * answer of a range question.
		 */
		int final_ans;
		/**
		 * Percentages of the row last passed through answerRate, used as the animation targets for
		 * the option bars.
		 */
		int ans_one_progress= 0;
		int ans_two_progress= 0;
		int ans_three_progress= 0;
		int ans_four_progress= 0;
		int ans_five_progress= 0;
		int total_answer_count= 0;

		
		/***** Adapter Constructor *****/
		public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
		}

		/***** Adapter View Creation *****/
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// super.getView binds the mapped text first, then findView points the adapter's fields
			// at this row's widgets.
			View view = super.getView(position, convertView, parent);
			findView(view);
			
			Utils.setFont(ll_main, gidole);

			/******** Reset values ********/
			final_ans= 0;
			total_answer_count= 0;
			ans_one_progress= 0;
			ans_two_progress= 0;
			ans_three_progress= 0;
			ans_four_progress= 0;
			ans_five_progress= 0;
			pb_ans_one.setProgress(0);
			pb_ans_two.setProgress(0);
			pb_ans_three.setProgress(0);
			pb_ans_four.setProgress(0);
			pb_ans_five.setProgress(0);
			sk_range.setProgress(0);
			sk_range.setEnabled(true);
			txt_ans_one_per.setText("0%");
			txt_ans_two_per.setText("0%");
			txt_ans_three_per.setText("0%");
			txt_ans_four_per.setText("0%");
			txt_ans_five_per.setText("0%");
			
			ll_comment.setVisibility(View.GONE);
			ll_rate_five.setVisibility(View.GONE);
			ll_rate_four.setVisibility(View.GONE);
			ll_rate_three.setVisibility(View.GONE);
			ll_rate_two.setVisibility(View.GONE);
			ll_rate_one.setVisibility(View.GONE);
			sk_range.setVisibility(View.GONE);
			ll_range.setVisibility(View.GONE);
			ll_all_answer.setVisibility(View.VISIBLE);
			ll_answer_three.setVisibility(View.VISIBLE);
			ll_answer_four.setVisibility(View.VISIBLE);
			ll_answer_five.setVisibility(View.VISIBLE);
			btn_boosted.setVisibility(View.GONE);
			
			// This row's total answer count, the divisor for the option percentages in answerRate.
			total_answer_count= Integer.parseInt(arr_total_ans.get(position));
			// Type "3" is a range question; once answered, answer1 holds the sum of all slider
			// values. The average sets the slider position as (avg - min) / (max - min) * 100.
			// Example: min 0, max 10, sum 35 from 5 users gives average 7, position 70 and label
			// "7". The local float final_ans here shadows the field.
			if (arr_feed.get(position).getSurveyquestion_questiontype_id().equals("3"))
			{
				if (!arr_user_ans.get(position).equals("0")) {
					findView(view);
					ll_range.setVisibility(View.VISIBLE);
					int min= Integer.parseInt(arr_feed.get(position).getSurveyquestion_answer1());
					int max= Integer.parseInt(arr_feed.get(position).getSurveyquestion_answer2());
					int total= Integer.parseInt(arr_feed.get(position).getAnswer1());
					int no_of_user= Integer.parseInt(arr_total_ans.get(position));
					float avg= (float)total / (float)no_of_user;
					float max_min= max-min;
					float avg_min= avg-min;
					float final_ans= avg_min / max_min * 100;
					
					Log.e("min", "min"+min);
					Log.e("max", "max"+max);
					Log.e("total", "total"+total);
					Log.e("no_of_user", "no_of_user"+no_of_user);
					Log.e("avg", "avg"+avg);
					Log.e("max_min", "max_min"+max_min);
					Log.e("avg_min", "avg_min"+avg_min);
					Log.e("final_ans", "final_ans"+final_ans);
					sk_range.setProgress((int) final_ans);
					sk_range.setEnabled(false);
					txt_min_prog.setText(String.valueOf(min));
					txt_avg_prog.setText(String.valueOf((int)avg));
					txt_max_prog.setText(String.valueOf(max));
					ll_comment.setVisibility(View.VISIBLE);
				}
			}
			else {
				// For other types, an answered question shows percentages and the comment area; an
				// unanswered one hides them so results stay hidden until the user answers.
				if (!arr_user_ans.get(position).equals("0")) {
					findView(view);
					ansTextVisibility(View.VISIBLE);
					answerRate(position, total_answer_count);
				} else {
					ansTextVisibility(View.GONE);
				}
			}
			// On the user's own questions the boost button appears, or the boosted label when
			// isBoost is "1"; other users' questions show the repost button instead.
			if (arr_feed.get(position).getSurveyquestion_user_id().equals(user_id)) {
				if(arr_feed.get(position).getSurveyquestion_isBoost().equals("1")){
					btn_boost.setVisibility(View.GONE);
					btn_boosted.setVisibility(View.VISIBLE);
					btn_repost.setVisibility(View.GONE);
				}else {
				btn_boost.setVisibility(View.VISIBLE);
				btn_repost.setVisibility(View.GONE);
				}
			}
			else {
				btn_boost.setVisibility(View.GONE);
				btn_repost.setVisibility(View.VISIBLE);
			}
			// Type "1" hides option rows whose text is empty. An empty third option hides rows
			// three to five, but each later check can turn row four or five back on when its own
			// text is not empty.
			if (arr_feed.get(position).getSurveyquestion_questiontype_id().equals("1")) {
				
				if (arr_feed.get(position).getSurveyquestion_answer3().equals(""))
				{
					ll_answer_three.setVisibility(View.GONE);
					ll_answer_four.setVisibility(View.GONE);
					ll_answer_five.setVisibility(View.GONE);
					v_ans_three.setVisibility(View.GONE);
					v_ans_four.setVisibility(View.GONE);
					v_ans_five.setVisibility(View.GONE);
				}
				else
					ll_answer_three.setVisibility(View.VISIBLE);
				
				if (arr_feed.get(position).getSurveyquestion_answer4().equals(""))
				{
					ll_answer_four.setVisibility(View.GONE);
					ll_answer_five.setVisibility(View.GONE);
					v_ans_four.setVisibility(View.GONE);
					v_ans_five.setVisibility(View.GONE);
				}
				else
				{
					ll_answer_four.setVisibility(View.VISIBLE);
					v_ans_four.setVisibility(View.VISIBLE);
				}
				if (arr_feed.get(position).getSurveyquestion_answer5().equals(""))
				{
					ll_answer_five.setVisibility(View.GONE);
					v_ans_five.setVisibility(View.GONE);
				}
				else
				{
					ll_answer_five.setVisibility(View.VISIBLE);
					v_ans_five.setVisibility(View.VISIBLE);
				}
			} 
			else if (arr_feed.get(position).getSurveyquestion_questiontype_id().equals("2"))
			{
				ll_rate_five.setVisibility(View.VISIBLE);
				ll_rate_four.setVisibility(View.VISIBLE);
				ll_rate_three.setVisibility(View.VISIBLE);
				ll_rate_two.setVisibility(View.VISIBLE);
				ll_rate_one.setVisibility(View.VISIBLE);
			} 
			else if (arr_feed.get(position).getSurveyquestion_questiontype_id().equals("3"))
			{
				sk_range.setVisibility(View.VISIBLE);
				ll_range.setVisibility(View.VISIBLE);
				ll_all_answer.setVisibility(View.GONE);
			} 
			else if (arr_feed.get(position).getSurveyquestion_questiontype_id().equals("4"))
			{
				ll_post_comment.setVisibility(View.GONE);
				sk_range.setVisibility(View.GONE);
				ll_range.setVisibility(View.GONE);
				ll_all_answer.setVisibility(View.GONE);
				ll_comment.setVisibility(View.VISIBLE);
			}
			// An option tap counts only if the user has not answered yet. It marks the row
			// answered, adds one to that option's count, stores 1 for the chosen option and 0 for
			// the others, adds one to the total, redraws the percentages and sends the choice.
			// Example: counts 3 and 1 with total 4; tapping option two gives 3 and 2 with total 5,
			// shown as 60% and 40%.
			rl_answer_one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (arr_user_ans.get(position).equals("0")) {
					// The adapter fields may point at a row bound later, so this row's widgets are
					// looked up again before answerRate draws on them.
					findView(view);
					arr_user_ans.set(position, "1");
					arr_feed.get(position).setAnswer1(""+(Integer.parseInt(arr_feed.get(position).getAnswer1())+1));
					arr_ans_one.set(position, "1");
					arr_ans_two.set(position, "0");
					arr_ans_three.set(position, "0");
					arr_ans_four.set(position, "0");
					arr_ans_five.set(position, "0");
					arr_total_ans.set(position, ""+(Integer.parseInt(arr_total_ans.get(position))+1));
					total_answer_count= Integer.parseInt(arr_total_ans.get(position));
					answerRate(position, total_answer_count);
					postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),"1","0","0","0","0");
					notifyDataSetChanged();
				}
			}
		});

		rl_answer_two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (arr_user_ans.get(position).equals("0")) {
					findView(view);
					arr_user_ans.set(position, "1");
					arr_feed.get(position).setAnswer2(""+(Integer.parseInt(arr_feed.get(position).getAnswer2())+1));
					arr_ans_one.set(position, "0");
					arr_ans_two.set(position, "1");
					arr_ans_three.set(position, "0");
					arr_ans_four.set(position, "0");
					arr_ans_five.set(position, "0");
					arr_total_ans.set(position, ""+(Integer.parseInt(arr_total_ans.get(position))+1));
					total_answer_count= Integer.parseInt(arr_total_ans.get(position));
					answerRate(position, total_answer_count);
					postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),"0","1","0","0","0");
				}
			}
		});

		rl_answer_three.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (arr_user_ans.get(position).equals("0")) {
					findView(view);
					arr_user_ans.set(position, "1");
					arr_feed.get(position).setAnswer3(""+(Integer.parseInt(arr_feed.get(position).getAnswer3())+1));
					arr_ans_one.set(position, "0");
					arr_ans_two.set(position, "0");
					arr_ans_three.set(position, "1");
					arr_ans_four.set(position, "0");
					arr_ans_five.set(position, "0");
					arr_total_ans.set(position, ""+(Integer.parseInt(arr_total_ans.get(position))+1));
					total_answer_count= Integer.parseInt(arr_total_ans.get(position));
					answerRate(position, total_answer_count);
					postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),"0","0","1","0","0");
					notifyDataSetChanged();
				}
			}
		});

		rl_answer_four.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (arr_user_ans.get(position).equals("0")) {
					findView(view);
					arr_user_ans.set(position, "1");
					arr_feed.get(position).setAnswer4(""+(Integer.parseInt(arr_feed.get(position).getAnswer4())+1));
					arr_ans_one.set(position, "0");
					arr_ans_two.set(position, "0");
					arr_ans_three.set(position, "0");
					arr_ans_four.set(position, "1");
					arr_ans_five.set(position, "0");
					arr_total_ans.set(position, ""+(Integer.parseInt(arr_total_ans.get(position))+1));
					total_answer_count= Integer.parseInt(arr_total_ans.get(position));
					answerRate(position, total_answer_count);
					postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),"0","0","0","1","0");
					notifyDataSetChanged();
				}
			}
		});

		rl_answer_five.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (arr_user_ans.get(position).equals("0")) {
					findView(view);
					arr_user_ans.set(position, "1");
					arr_feed.get(position).setAnswer5(""+(Integer.parseInt(arr_feed.get(position).getAnswer5())+1));
					arr_ans_one.set(position, "0");
					arr_ans_two.set(position, "0");
					arr_ans_three.set(position, "0");
					arr_ans_four.set(position, "0");
					arr_ans_five.set(position, "1");
					arr_total_ans.set(position, ""+(Integer.parseInt(arr_total_ans.get(position))+1));
					total_answer_count= Integer.parseInt(arr_total_ans.get(position));
					answerRate(position, total_answer_count);
					postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),"0","0","0","0","1");
					notifyDataSetChanged();
				}
			}
		});
		
		// onProgressChanged keeps the dragged position in pro; on release an unanswered range
		// question maps it into the question's range as pro / (100 / (max - min)) + min. Example:
		// min 0, max 50, pro 70 gives 35. That value is added to answer1's running sum, stored for
		// this user, and the slider is locked.
		sk_range.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			int pro;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				if (arr_user_ans.get(position).equals("0")) {
					// If min or max fails to parse, the exception is printed and final_ans keeps
					// its earlier value, which onProgressChanged sets to 0 on each user drag.
					try {
						int min= Integer.parseInt(arr_feed.get(position).getSurveyquestion_answer1());
						int max= Integer.parseInt(arr_feed.get(position).getSurveyquestion_answer2());
						float temp1= (float) 100/(max-min);
						float current_prog= pro / temp1;
						final_ans= (int) current_prog + min;
						Log.e("final anwer", "ISSSSSmin "+min+"max"+max+final_ans);
						Log.e("final max_min", "temp1temp1 "+temp1+"  current_prog  "+current_prog+final_ans);
					} catch (Exception e) {
						e.printStackTrace();
					}
					arr_total_ans.set(position, ""+(Integer.parseInt(arr_total_ans.get(position))+1));
					sk_range.setEnabled(false);
					arr_user_ans.set(position, "1");
					arr_feed.get(position).setAnswer1(""+(Integer.parseInt(arr_feed.get(position).getAnswer1())+final_ans));
					arr_ans_one.set(position, ""+final_ans);
					arr_ans_two.set(position, "0");
					arr_ans_three.set(position, "0");
					arr_ans_four.set(position, "0");
					arr_ans_five.set(position, "0");
					postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),String.valueOf(final_ans),"0","0","0","0");
					notifyDataSetChanged();
				}
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					final_ans= 0;
					pro= progress;
				}
			}
		});
		
		// The popup menu is built with the app theme through this wrapper around the base context.
		Context wrapper = new ContextThemeWrapper(getBaseContext(), R.style.Theme_AppTheme);
		
		btn_menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Own questions get the userquestion menu plus Delete; others get the
				// otherquestion menu plus Report. Change is added in both cases only when the user
				// has answered.
				PopupMenu popup = new PopupMenu(wrapper, v); // popup with items

				/* the menu come after on click on it */
				if (arr_feed.get(position).getSurveyquestion_user_id().equals(user_id)) {
					popup.getMenuInflater().inflate(R.menu.userquestion, popup.getMenu());
					popup.getMenu().add("Delete");
					if (arr_user_ans.get(position).equals("1")) {
						popup.getMenu().add("Change");
					}
				} else {
					popup.getMenuInflater().inflate(R.menu.otherquestion, popup.getMenu());
					popup.getMenu().add("Report");
					if (arr_user_ans.get(position).equals("1")) {
						popup.getMenu().add("Change");
					}
				}
				
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {					
					@Override
					@SuppressLint("UnlocalizedSms")
					public boolean onMenuItemClick(MenuItem item) {
						// Change takes the user's stored values back out of the counts (1 for the
						// chosen option, or the slider value for a range question), lowers the
						// total by one and marks the row unanswered. The question id goes into
						// arr_change_ans so the next answer is sent to editAnswer.php. Example:
						// counts 3 and 2, total 5, user had chosen option two, gives 3 and 1 with
						// total 4.
						if (item.getTitle().equals("Change")) {
							arr_user_ans.set(position, "0");
							arr_feed.get(position).setAnswer1(""+(Integer.parseInt(arr_feed.get(position).getAnswer1())-Integer.parseInt(arr_ans_one.get(position))));
							arr_feed.get(position).setAnswer2(""+(Integer.parseInt(arr_feed.get(position).getAnswer2())-Integer.parseInt(arr_ans_two.get(position))));
							arr_feed.get(position).setAnswer3(""+(Integer.parseInt(arr_feed.get(position).getAnswer3())-Integer.parseInt(arr_ans_three.get(position))));
							arr_feed.get(position).setAnswer4(""+(Integer.parseInt(arr_feed.get(position).getAnswer4())-Integer.parseInt(arr_ans_four.get(position))));
							arr_feed.get(position).setAnswer5(""+(Integer.parseInt(arr_feed.get(position).getAnswer5())-Integer.parseInt(arr_ans_five.get(position))));
							arr_total_ans.set(position, ""+(Integer.parseInt(arr_total_ans.get(position))-1));
							arr_change_ans.add(arr_feed.get(position).getSurveyquestion_id());
							// drop duplicate question ids
							HashSet hs = new HashSet();
				            hs.addAll(arr_change_ans);
				            arr_change_ans.clear();
				            arr_change_ans.addAll(hs);
							notifyDataSetChanged();
						} else if (item.getTitle().equals("Report")) {
							report(arr_feed.get(position).getSurveyquestion_id());
						} else if (item.getTitle().equals("Delete"))
						{
							// Delete sends deleteQuestion.php and removes the row from arr_feed
							// and every parallel list at once, without waiting for the response,
							// so all lists stay aligned. fillist then rebuilds the rows and the
							// list stays at the same index.
							link = "deleteQuestion.php";
							client= new AsyncHttpClient();
							params= new RequestParams();
							params.put("questionId", arr_feed.get(position).getSurveyquestion_id());
							Log.e("Delete", "Question" + arr_feed.get(position).getSurveyquestion_id());
							Loginoperation();
							arr_feed.remove(position);
							arr_user_ans.remove(position);
							arr_ans_one.remove(position);
							arr_ans_two.remove(position);
							arr_ans_three.remove(position);
							arr_ans_four.remove(position);
							arr_ans_five.remove(position);
							arr_total_ans.remove(position);
							fillist();
							pullDownListView.getListView().setSelection(position);
							notifyDataSetChanged();
						}
						return true;
					}
				});

				popup.show(); // showing popup menu
			
			}
		});
		
		btn_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share captures this row's main layout, not the whole screen.
				save((LinearLayout) view.findViewById(R.id.ll_main));
			}
		});
		btn_boost.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Boost opens the boost screen with the question id as "que_id".
				Intent boost = new Intent(getApplicationContext(), BoostQuestionActivity.class);
				boost.putExtra("que_id", arr_feed.get(position).getSurveyquestion_id());
				startActivity(boost);
			}
		});
		btn_repost.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Repost copies the question's text, type, options, hashtags and flags into a
				// postQuestion.php request from the current user, with repostQuestionId set to the
				// original question and category "0"; the image is sent only when one exists.
				client= new AsyncHttpClient();
				params= new RequestParams();
				params.put("userId", user_id);
				params.put("repostQuestionId", arr_feed.get(position).getSurveyquestion_id());
				params.put("questionCategoryId", "0");
				params.put("questionTypeId", arr_feed.get(position).getSurveyquestion_questiontype_id());
				params.put("questionText", arr_feed.get(position).getSurveyquestion_question());
				params.put("questoinHashTag", arr_feed.get(position).getSurveyquestion_hashtags());
				params.put("questionAnswer1", arr_feed.get(position).getSurveyquestion_answer1());
				params.put("questionAnswer2", arr_feed.get(position).getSurveyquestion_answer2());
				params.put("questionAnswer3", arr_feed.get(position).getSurveyquestion_answer3());
				params.put("questionAnswer4", arr_feed.get(position).getSurveyquestion_answer4());
				params.put("questionAnswer5", arr_feed.get(position).getSurveyquestion_answer5());
				params.put("isQuestionBoost", arr_feed.get(position).getSurveyquestion_isBoost());
				params.put("isQuestionActive", arr_feed.get(position).getSurveyquestion_isactive());
				if (!arr_feed.get(position).getSurveyquestion_image().equals("")) {
					params.put("questionPic",arr_feed.get(position).getSurveyquestion_image());
				}
				if (Utils.isOnline(getApplicationContext())) {
					link= "postQuestion.php";
					Loginoperation();
				} else {
					Utils.ShowTost(getApplicationContext(), "Internet are not connected");
				}
			}
		});
		
		btn_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the comment screen for this question, passing its id as "questionId".
				Intent i = new Intent(getApplicationContext(),CommentActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.putExtra("questionId", arr_feed.get(position).getSurveyquestion_id());
				startActivity(i);
			}
		});
			
			
			// A question image is loaded as a square as wide as the screen; without one the image
			// is cleared so a recycled row does not keep another question's picture.
			if (!arr_feed.get(position).getSurveyquestion_image().equals("")) {
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				Picasso.with(getApplicationContext()).load(arr_feed.get(position).getSurveyquestion_image())
						.resize(width, width).into(img_question_image);

			} else
			{
				img_question_image.setImageDrawable(null);
			}
			// The profile picture is loaded at 300 by 300 and rounded. Without one, any pending
			// load is cancelled so an earlier row's request cannot fill this recycled view later,
			// and the image is cleared.
			if (!arr_feed.get(position).getUser_profilepic().equals("")) {
				Picasso.with(getApplicationContext()).load(arr_feed.get(position).getUser_profilepic())
						.resize(300, 300).transform(new RoundedTransformation(360, 0)).into(img_user_image);
			} else {
				Picasso.with(getApplicationContext()).cancelRequest(img_user_image);
				img_user_image.setImageDrawable(null);
			}
			return view;
		}
		
		/**
		 * Renders the row layout through its drawing cache, writes it as a PNG into a MyScreenShot
		 * folder on external storage named by the current time in milliseconds, then opens the
		 * system share chooser with the file's URI. Errors are printed and the share is skipped.
		 */
		public void save(LinearLayout ll_main)
		{

			
			ll_main.setDrawingCacheEnabled(true); // enabling screen shot
			Bitmap bitmap = ll_main.getDrawingCache();
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/MyScreenShot");
			myDir.mkdirs();
			file = new File(myDir, System.currentTimeMillis() + ".png");
			if (file.exists())
				file.delete();
			try {
				if(!file.exists()){
					file.createNewFile();
				}
				FileOutputStream ostream = new FileOutputStream(file);
				try {
					// For PNG the quality argument of compress is ignored, since PNG is lossless.
					bitmap.compress(CompressFormat.PNG, 10, ostream);
				} finally {
					ostream.close();
				}
				Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				Intent openInChooser = Intent.createChooser(intent, "Share");
				startActivity(openInChooser);
			} catch (Exception e) {
				e.printStackTrace();
			}

		
			
		}
		
		/**
		 * An id found in arr_change_ans means the user is changing an earlier answer, so
		 * editAnswer.php is used; otherwise postAnswer.php, whose success also triggers the point
		 * and coin update in Loginoperation. All five answer slots are sent each time.
		 */
		private void postAnswer(String user_id, String surveyquestion_id, String surveyquestion_questiontype_id, String ans1,String ans2,String ans3,String ans4,String ans5) {
			if (arr_change_ans.contains(surveyquestion_id)) {
				
				link= "editAnswer.php";
			} else {
				link= "postAnswer.php";
			}
			client= new AsyncHttpClient();
			params= new RequestParams();
			params.put("userId", user_id);
			params.put("questionId", surveyquestion_id);
			params.put("questionTypeId", surveyquestion_questiontype_id);
			params.put("questionAnswer1", ans1);
			params.put("questionAnswer2", ans2);
			params.put("questionAnswer3", ans3);
			params.put("questionAnswer4", ans4);
			params.put("questionAnswer5", ans5);
			Loginoperation();
		}
	
		/***** ANswer text visibility *****/
		private void ansTextVisibility(int visible) {
			txt_ans_one_per.setVisibility(visible);
			txt_ans_two_per.setVisibility(visible);
			txt_ans_three_per.setVisibility(visible);
			txt_ans_four_per.setVisibility(visible);
			txt_ans_five_per.setVisibility(visible);
			ll_comment.setVisibility(visible);
			pb_ans_one.setProgress(0);
			pb_ans_two.setProgress(0);
			pb_ans_three.setProgress(0);
			pb_ans_four.setProgress(0);
			pb_ans_five.setProgress(0);
		}

		/***** Find answer percentage **/
		private void answerRate(int position, int total_answer_count) {
			ansTextVisibility(View.VISIBLE);
			if (arr_feed.get(position).getAnswer1().equals("0")) {
				txt_ans_one_per.setText("0%");
				ans_one_progress = 0;
			} else {
				int ans1 = Integer.parseInt(arr_feed.get(position).getAnswer1());
				ans_one_progress = (ans1 * 100) / total_answer_count;
				txt_ans_one_per.setText(String.valueOf(ans_one_progress) + "%");
			}
			if (arr_feed.get(position).getAnswer2().equals("0")) {
				txt_ans_two_per.setText("0%");
				ans_two_progress = 0;
			} else {
				int ans2 = Integer.parseInt(arr_feed.get(position).getAnswer2());
				ans_two_progress = (ans2 * 100) / total_answer_count;
				txt_ans_two_per.setText(String.valueOf(ans_two_progress) + "%");
			}
			if (arr_feed.get(position).getAnswer3().equals("0")) {
				txt_ans_three_per.setText("0%");
				ans_three_progress = 0;
			} else {
				int ans3 = Integer.parseInt(arr_feed.get(position).getAnswer3());
				ans_three_progress = (ans3 * 100) / total_answer_count;
				txt_ans_three_per.setText(String.valueOf(ans_three_progress) + "%");
			}
			if (arr_feed.get(position).getAnswer4().equals("0")) {
				txt_ans_four_per.setText("0%");
				ans_four_progress = 0;
			} else {
				int ans4 = Integer.parseInt(arr_feed.get(position).getAnswer4());
				ans_four_progress = (ans4 * 100) / total_answer_count;
				txt_ans_four_per.setText(String.valueOf(ans_four_progress) + "%");
			}
			if (arr_feed.get(position).getAnswer5().equals("0")) {
				txt_ans_five_per.setText("0%");
				ans_five_progress = 0;
			} else {
				int ans5 = Integer.parseInt(arr_feed.get(position).getAnswer5());
				ans_five_progress = (ans5 * 100) / total_answer_count;
				txt_ans_five_per.setText(String.valueOf(ans_five_progress) + "%");
			}
			
			
			ObjectAnimator animation1 = ObjectAnimator.ofInt(pb_ans_one, "progress", 0, ans_one_progress);
			animation1.setDuration(700);
			animation1.start();

			ObjectAnimator animation2 = ObjectAnimator.ofInt(pb_ans_two, "progress", 0, ans_two_progress);
			animation2.setDuration(700);
			animation2.start();

			ObjectAnimator animation3 = ObjectAnimator.ofInt(pb_ans_three, "progress", 0, ans_three_progress);
			animation3.setDuration(700);
			animation3.start();

			ObjectAnimator animation4 = ObjectAnimator.ofInt(pb_ans_four, "progress", 0, ans_four_progress);
			animation4.setDuration(700);
			animation4.start();

			ObjectAnimator animation5 = ObjectAnimator.ofInt(pb_ans_five, "progress", 0, ans_five_progress);
			animation5.setDuration(700);
			animation5.start();

		}
		
		/******** Find views *******/
		private void findView(View view) {
			img_question_image= (ImageView) view.findViewById(R.id.img_question_image);
			img_user_image= (ImageView) view.findViewById(R.id.img_user_image);
			rl_answer_one= (RelativeLayout) view.findViewById(R.id.rl_answer_one);
			rl_answer_two= (RelativeLayout) view.findViewById(R.id.rl_answer_two);
			rl_answer_three= (RelativeLayout) view.findViewById(R.id.rl_answer_three);
			rl_answer_four= (RelativeLayout) view.findViewById(R.id.rl_answer_four);
			rl_answer_five= (RelativeLayout) view.findViewById(R.id.rl_answer_five);
			txt_min_prog= (TextView) view.findViewById(R.id.txt_min_prog);
			txt_avg_prog= (TextView) view.findViewById(R.id.txt_avg_prog);
			txt_max_prog= (TextView) view.findViewById(R.id.txt_max_prog);
			txt_ans_one_per= (TextView) view.findViewById(R.id.txt_ans_one_per);
			txt_ans_two_per= (TextView) view.findViewById(R.id.txt_ans_two_per);
			txt_ans_three_per= (TextView) view.findViewById(R.id.txt_ans_three_per);
			txt_ans_four_per= (TextView) view.findViewById(R.id.txt_ans_four_per);
			txt_ans_five_per= (TextView) view.findViewById(R.id.txt_ans_five_per);
			txt_hash= (TextView) view.findViewById(R.id.txt_hash);
			Progress = (TextView) view.findViewById(R.id.Progress);
			pb_ans_one= (ProgressBar) view.findViewById(R.id.pb_ans_one);
			pb_ans_two= (ProgressBar) view.findViewById(R.id.pb_ans_two);
			pb_ans_three= (ProgressBar) view.findViewById(R.id.pb_ans_three);
			pb_ans_four= (ProgressBar) view.findViewById(R.id.pb_ans_four);
			pb_ans_five= (ProgressBar) view.findViewById(R.id.pb_ans_five);
			sk_range= (SeekBar) view.findViewById(R.id.sk_range);
			ll_range= (RelativeLayout) view.findViewById(R.id.ll_range);
			ll_main= (LinearLayout) view.findViewById(R.id.ll_main);
			ll_all_answer= (LinearLayout) view.findViewById(R.id.ll_all_answer);
			ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
			ll_post_comment = (LinearLayout) view.findViewById(R.id.ll_post_comment);
			ll_rate_five = (LinearLayout) view.findViewById(R.id.ll_rate_five);
			ll_rate_four = (LinearLayout) view.findViewById(R.id.ll_rate_four);
			ll_rate_three = (LinearLayout) view.findViewById(R.id.ll_rate_three);
			ll_rate_two = (LinearLayout) view.findViewById(R.id.ll_rate_two);
			ll_rate_one = (LinearLayout) view.findViewById(R.id.ll_rate_one);
			ll_answer_five = (LinearLayout) view.findViewById(R.id.ll_answer_five);
			ll_answer_four = (LinearLayout) view.findViewById(R.id.ll_answer_four);
			ll_answer_three = (LinearLayout) view.findViewById(R.id.ll_answer_three);
			v_ans_three= view.findViewById(R.id.v_ans_three);
			v_ans_four= view.findViewById(R.id.v_ans_four);
			v_ans_two= view.findViewById(R.id.v_ans_two);
			v_ans_five= view.findViewById(R.id.v_ans_five);
			btn_share= (Button) view.findViewById(R.id.btn_share);
			btn_comment= (Button) view.findViewById(R.id.btn_comment);
			btn_menu= (Button) view.findViewById(R.id.btn_menu);
			btn_boost= (Button) view.findViewById(R.id.btn_boost);
			btn_repost= (Button) view.findViewById(R.id.btn_repost);
			btn_boosted= (Button) view.findViewById(R.id.btn_boosted);
			pb_ans_one.setProgress(0);
			pb_ans_two.setProgress(0);
			pb_ans_three.setProgress(0);
			pb_ans_four.setProgress(0);
			pb_ans_five.setProgress(0);
			
		}
	}
	
	/**
	 * Opens a dialog for a report message. Send requires non-empty text, prefixes it with a fixed
	 * sentence and posts it to reportquestion.php with the user and question ids, then closes the
	 * dialog. Empty text shows a toast and leaves the dialog open.
	 */
	private void report(final String ques_id) {
		final Dialog d= new Dialog(this);
		d.setContentView(R.layout.private_msg_dialog);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.show();
		final EditText message= (EditText) d.findViewById(R.id.ed_msg);
		Button btn_send= (Button) d.findViewById(R.id.btn_send);
		Button btn_cancel=  (Button) d.findViewById(R.id.btn_cancel);
		RelativeLayout rl_main=(RelativeLayout) d.findViewById(R.id.rl_main);
		Utils.setFont(rl_main, gidole);
		
		btn_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				msg= message.getText().toString();
				if (!msg.equals("")) {
					String MSG= "I have report for this question.\n"+msg;
					link="reportquestion.php";
					client= new AsyncHttpClient();
					params= new RequestParams();
					params.put("userId", user_id);
					params.put("questionId", ques_id);
					params.put("comment", MSG);
					Loginoperation();
					d.dismiss();
				} else {
					Utils.ShowTost(getApplicationContext(), "Enter message for report...");
				}
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background and then finishes this activity.
		moveTaskToBack(true);
		finish();		
	}
}
