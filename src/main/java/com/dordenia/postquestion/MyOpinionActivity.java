/*
 * Shows the signed-in user's own survey questions as a pull-to-refresh list and lets them answer,
 * comment on, share, boost, repost, report or delete each one. Every web request goes through
 * Loginoperation, which posts the shared params to the endpoint named in link, so a caller must
 * set both fields before calling it; only feed responses are parsed. A successful feed response
 * fills arr_feed and the parallel answer lists, which stay aligned by row index, and fillist turns
 * them into maps for SpecialAdapter. SpecialAdapter lays out each row by question type and answer
 * state, updates the shared lists in place when the user answers, and sends the answer back
 * through postAnswer. The fields pull, section and time decide whether a response replaces the
 * list or appends the next page.
 */
package com.dordenia.postquestion;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.StaticData;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.dordenia.parser.News_feed_detail;
import com.dordenia.parser.RoundedTransformation;
import com.dordenia.userprofile.FriendsProfileActivity;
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
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are shared between the activity, the anonymous response handler and the row adapter.
 * The answer lists are indexed by the same row position as arr_feed, so every add or remove must
 * touch all of them together.
 */
public class MyOpinionActivity extends Activity implements android.view.View.OnClickListener{

	Typeface gidole;
    LinearLayout ll_main;
	private ListView lstNewsFeed;
	/**
	 * Blocking progress dialog. It is shown only for feed requests and only while progress_bar is
	 * still true.
	 */
	Dialog pDialog = null;
	AsyncHttpClient client;
	/**
	 * Endpoint file name for the next Loginoperation call. Each caller overwrites it, together
	 * with params, just before sending.
	 */
	private String link;
	/**
	 * True means the next successful feed response discards the lists and restarts paging at
	 * section 1. False means the response is appended as the next page.
	 */
	boolean pull=true;
	/**
	 * Request body shared by all callers. It is replaced with a fresh instance before each request
	 * so values from the previous request do not carry over.
	 */
	RequestParams params; 
	private String user_id;
	SessionManager session;
	ArrayList<News_feed_detail> arr_feed,arr_feed_comman;
	ProgressBar progress_bottom,progress_top;
	/**
	 * Per-row lists parallel to arr_feed. arr_ans_one to arr_ans_five hold this user's own
	 * contribution to each option: "0" or "1", or the chosen value for a slider question in
	 * arr_ans_one. arr_total_ans holds the total answer count as a string. arr_user_ans is "1"
	 * while the row is locked and "0" while it accepts an answer. arr_change_ans holds question
	 * ids whose answer is being changed.
	 */
	ArrayList<String> arr_ans_one,arr_ans_two,arr_ans_three,arr_ans_four,arr_ans_five,arr_total_ans,arr_user_ans,arr_change_ans,arr_my_ans;
	/**
	 * Row maps handed to SimpleAdapter; fillist clears and rebuilds them from arr_feed.
	 */
	List<HashMap<String, String>> alist= new ArrayList<HashMap<String, String>>();
	PullDownListView pullDownListView;
	YProgressView progressView;
	EyeView eyeView;
	/**
	 * Starts true so the first load shows pDialog. Both pull-to-refresh directions set it to
	 * false, after which only the list's own top and bottom spinners are used.
	 */
	boolean progress_bar=true;
	RelativeLayout ll_no_data_found;
	/**
	 * Page counter. It is 1 after a fresh load, and each appended page adds one.
	 */
	int section=1;
	/**
	 * Creation date of the first question on the first page. It is sent as "timestamps" with every
	 * later page request.
	 */
	String time;
	/**
	 * Size of arr_feed before a page is appended. It is used to scroll the list back near the rows
	 * the user was looking at.
	 */
	int lst_position=0;
	/**
	 * Text typed in the report dialog.
	 */
	String msg="";
	Dialog d=null;
	File file;
	
	/**
	 * Builds the views and the progress dialog, then starts the first feed load if the device is
	 * online. pull is already true, so that response rebuilds the lists from scratch.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		
		// Hides the soft keyboard if some view already has focus when the screen opens.
		if(this.getCurrentFocus()!=null){
			InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		
		findViews();
		
		session=new SessionManager(getApplicationContext());
		// The session's "email" entry is used as the user id. It is sent as userId in every
		// request and compared with surveyquestion_user_id to tell the user's own questions from
		// others.
		user_id=session.getUserDetails().get("email");
		
		 // Dialog with no title and a transparent background. It is not cancelable, so the user
		 // cannot dismiss it while the feed is loading.
		 pDialog=new Dialog(this);
		 pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		 pDialog.setContentView(R.layout.custom_image_dialog);
		 pDialog.setCancelable(false);
		 
		 // Client and params are created once here and then recreated by each later sender before
		 // it calls Loginoperation.
		 client = new AsyncHttpClient();
		 params = new RequestParams();
			 if (Utils.isOnline(getApplicationContext())) { 		
				 link = "myQuestionFeed.php";
				 params.put("userId", user_id);
				Loginoperation();
		     }
			 else{
				 Utils.dialog(MyOpinionActivity.this, "");
				 Utils.ShowTost(getApplicationContext(), "Internet are not connected");
			 }
		 
			// Only onRefreshing does work; the height callbacks compute a rate and return without
			// changing any view.
			pullDownListView.setOnPullHeightChangeListener(new PullDownListView.OnPullHeightChangeListener() {
				
				@Override
				public void onTopHeightChange(int headerHeight, int pullHeight) {
					float rate = (float) pullHeight / headerHeight;
					if (rate < 0.5) {
						rate = 0;
					} else {
						rate = (rate - 0.5f) / 0.5f;
					}
					if (pullDownListView.isRefreshing()) {
						return;
					}
				}

				@Override
				public void onBottomHeightChange(int footerHeight, int pullHeight) {
					float rate = (float) pullHeight / footerHeight;
					if (rate < 0.5) {
						rate = 0;
					} else {
						rate = (rate - 0.5f) / 0.5f;
					}
					if (pullDownListView.isRefreshing()) {
						return;
					}
				}

				@Override
				public void onRefreshing(final boolean isTop) {
					if (isTop || arr_feed == null) {
						// A top refresh, or a bottom pull before any page came, sends no section or
						// timestamp, so the server returns the first page and the lists are rebuilt.
						pull=true;
						// The top spinner replaces pDialog: progress_bar is cleared so onStart
						// does not show the blocking dialog during a refresh.
						progress_top.setVisibility(View.VISIBLE);
						progress_bar=false;
						if (Utils.isOnline(getApplicationContext())) { 		
							// A new client and params ensure no section or timestamps from an
							// earlier page request go out with the refresh.
							client = new AsyncHttpClient();
							params = new RequestParams();
							link = "myQuestionFeed.php";
							params.put("userId", user_id);
							Loginoperation();
					     }
						 else{
							 Utils.dialog(MyOpinionActivity.this, "");
							 Utils.ShowTost(getApplicationContext(), "Internet are not connected");
						 }
					} else {
						// A bottom pull with data already loaded asks for the next page and
						// appends it, because pull is set to false.
						progress_bottom.setVisibility(View.VISIBLE);
						pull=false;
						progress_bar=false;
						if (Utils.isOnline(getApplicationContext())) { 
							client = new AsyncHttpClient();
							params = new RequestParams();
							link = "myQuestionFeed.php";
							params.put("userId", user_id);
							// The current section is sent and then incremented on success. For
							// example, after the first load section is 1, the first bottom pull
							// sends 1 and leaves it at 2, and the next pull sends 2.
							params.put("section",section);
							params.put("timestamps", time);
							Log.e("Section", "ISSSS   "+section+"     "+time);
							Loginoperation();
					     }
						 else{
							 Utils.dialog(MyOpinionActivity.this, "");
							 Utils.ShowTost(getApplicationContext(), "Internet are not connected");
						 }	
					}
					// After three seconds the pulled header or footer is retracted and its spinner
					// hidden, whether or not the response has arrived. onFinish also hides both
					// spinners when the feed request ends.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							pullDownListView.pullUp();
							if (isTop) {
								progress_top.setVisibility(View.GONE);
							} else {
								progress_bottom.setVisibility(View.GONE);
							}
						}
					}, 3000);
				}
			});
			
		}
	/**
	 * Looks up the activity-level views and applies the Gidole font from assets to everything
	 * under ll_main. onCreate calls it before any of these fields are used.
	 */
	private void findViews() {
		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		ll_main=(LinearLayout)findViewById(R.id.ll_main);
		pullDownListView = (PullDownListView) findViewById(R.id.pullDownListView);
		progressView = (YProgressView) findViewById(R.id.progressView);
		eyeView = (EyeView) findViewById(R.id.eyeView);
		lstNewsFeed = (ListView) findViewById(R.id.lst_news_feed);
		ll_no_data_found=(RelativeLayout)findViewById(R.id.ll_no_data_found);
		progress_bottom=(ProgressBar)findViewById(R.id.progress_bottom);
		progress_top=(ProgressBar)findViewById(R.id.progress_top);
		
		Utils.setFont(ll_main,gidole);
	}
	/**
	 * The single request path for every endpoint in this screen. It reads link and params at call
	 * time, so whatever the caller last stored there is what gets posted.
	 */
	private void Loginoperation() {
		
		// Requests are allowed 60 seconds before they fail.
		client.setTimeout(60000);
		// The endpoint is captured in a final local. The callbacks then test the endpoint of this
		// request and not a later value of link, which another click may overwrite before the
		// response arrives.
		final String requestLink = link;
		
		// Sets the User-Agent header on the underlying HTTP client before posting.
		client.getHttpClient().getParams().setParameter(CoreProtocolPNames.USER_AGENT,"YOUR_API_USER_AGENT");
		
		
		client.post("https://api.example/webservice/"+requestLink, params, new JsonHttpResponseHandler() {

		// Shows the blocking dialog only for a feed request, only while progress_bar is true, and
		// only if it is not already up.
		@Override
		public void onStart() {
		// Initiated the request

			if(!pDialog.isShowing() && requestLink.equals("myQuestionFeed.php") && progress_bar){
				pDialog.show();
			}
		}

		// Runs after success or failure. For feed requests it dismisses the dialog if it may have
		// been shown and hides both refresh spinners.
		@Override
		public void onFinish() {
		// Completed the request (either success or failure)
			if(requestLink.equals("myQuestionFeed.php")){
				
				// The dialog is dismissed only when progress_bar is set, matching the condition
				// under which onStart could have shown it.
				if(progress_bar){
					pDialog.dismiss();
				}
				progress_top.setVisibility(View.GONE);
				progress_bottom.setVisibility(View.GONE);
			}
			
		}
		
		// Only a ResponseCode of "1" on the feed endpoint changes the lists. Responses from
		// delete, comment, report, answer and repost requests are logged here and otherwise
		// ignored.
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Log.e("Json Response : ", "   "+response);
			
			if(response != null){
				
				try {
					if(response.getString("ResponseCode").equals("1")){

						ll_no_data_found.setVisibility(View.GONE);
						
						
					// Within a successful response, only the feed endpoint is parsed.
					if (requestLink.equals("myQuestionFeed.php")) {
						
						// On a fresh load every parallel list is recreated empty and section
						// restarts at 1. When appending, the existing lists are kept and section
						// advances by one.
						if(pull){
							pull=false;
							arr_ans_one=new ArrayList<String>();
							arr_ans_two=new ArrayList<String>();
							arr_ans_three=new ArrayList<String>();
							arr_ans_four=new ArrayList<String>();
							arr_ans_five=new ArrayList<String>();
							arr_total_ans=new ArrayList<String>();
							arr_user_ans=new ArrayList<String>();
							arr_change_ans=new ArrayList<String>();
							
							arr_my_ans=new ArrayList<String>();
							arr_feed=new ArrayList<News_feed_detail>();
							section=1;
						}
						else{
							section=section+1;
						}
						// Taken before the loop adds the new questions. After fillist the list is
						// scrolled to lst_position - 1, the last row that was shown before the
						// page was added.
						lst_position=arr_feed.size();
						
						try {
							JSONArray questionDetails = response.getJSONArray("QuestionDetail");
							// Only the first page sets time. It is read from element 0, so a first
							// page with an empty QuestionDetail array throws here and skips the
							// rest of this block.
							if(section==1){
								time=questionDetails.getJSONObject(0).getString("surveyquestion_createddate");
							}
							
			                // Each question becomes one News_feed_detail, and one entry is added
			                // to each parallel list. This keeps index i the same row in arr_feed,
			                // arr_user_ans, arr_total_ans and the five arr_ans lists.
			                for (int i = 0; i < questionDetails.length(); i++) {
			                    JSONObject question = questionDetails.getJSONObject(i);
			                    
			                    //Question
			                    News_feed_detail nf = new  News_feed_detail();
			                 
			                    // The display name is first and last name joined by a single
			                    // space.
			                    nf.setUser_name(question.getString("user_firstname")+" "+question.getString("user_lastname"));
			                    nf.setUser_profilepic(question.getString("user_profilepic"));
			                    nf.setSurveyquestion_id(question.getString("surveyquestion_id"));
			                    nf.setSurveyquestion_category_id(question.getString("surveyquestion_category_id"));
			                    nf.setSurveyquestion_questiontype_id(question.getString("surveyquestion_questiontype_id"));
			                    nf.setSurveyquestion_question(question.getString("surveyquestion_question"));
			                    nf.setSurveyquestion_hashtags(question.getString("surveyquestion_hashtags"));
			                    nf.setSurveyquestion_answer1(question.getString("surveyquestion_answer1"));
			                    nf.setSurveyquestion_answer2(question.getString("surveyquestion_answer2"));
			                    nf.setSurveyquestion_answer3(question.getString("surveyquestion_answer3"));
			                    nf.setSurveyquestion_answer4(question.getString("surveyquestion_answer4"));
			                    nf.setSurveyquestion_answer5(question.getString("surveyquestion_answer5"));
			                    nf.setSurveyquestion_user_id(question.getString("surveyquestion_user_id"));
			                    nf.setSurveyquestion_image(question.getString("surveyquestion_image"));
			                    
			                    nf.setSurveyquestion_isBoost(question.getString("surveyquestion_isBoost"));
			                    nf.setSurveyquestion_isactive(question.getString("surveyquestion_isactive"));
			                    
			                    // Every loaded question starts locked with "1", so rows arrive
			                    // showing percentages. Only the Change menu item sets it back to
			                    // "0" and reopens the row for answering.
			                    arr_user_ans.add("1");
			                          
			              // ----------------Comment code-----------------                    
			                    try {
			                    	// optJSONArray returns null when "Comments" is missing, which
			                    	// selects the branch that blanks both comment slots.
			                    	JSONArray comment = question.optJSONArray("Comments");
			                    	Log.e("Comment", "comment"+comment);
									if(comment!=null) {
										for (int j = 0; j < comment.length(); j++) {
											JSONObject commentObj = comment.getJSONObject(j);
										// Only the first two comments are shown
											if(j==0){
												// For the first comment the second slot is also
												// cleared. If only one comment is present, the
												// second line stays empty and getView hides it.
												nf.setSurveyquestion_comment_description1(commentObj.getString("surveyquestion_comment_description"));
												nf.setComment_username1("@"+commentObj.getString("user_firstname")+":");
												nf.setSurveyquestion_comment_description2("");
												nf.setComment_username2("");
												
											}
											if(j==1){
												nf.setSurveyquestion_comment_description2(commentObj.getString("surveyquestion_comment_description"));
												nf.setComment_username2("@"+commentObj.getString("user_firstname")+":");
											}
										}
									}else{
										// With no comments array, all four comment strings are
										// empty. getView hides both comment lines on empty
										// descriptions, and fillist then shows just a space.
										nf.setComment_username1("");
										nf.setComment_username2("");
										nf.setSurveyquestion_comment_description1("");
										nf.setSurveyquestion_comment_description2("");
									}
								
								} catch (Exception e) {
									e.printStackTrace();
								}		                    
			              // ----------------End Comment code-----------------                         
			                    try {
			                    	// Each option count is read with optString. A JSON null comes
			                    	// back as the text "null" and is stored as "0", so later
			                    	// Integer.parseInt calls on these counts get digits.
			                    	JSONObject Answers = question.optJSONObject("Answers");
			                        if(!Answers.optString("answer1").equals("null")){
			                        	nf.setAnswer1(Answers.optString("answer1"));
			                        }
			                        else{
			                        	nf.setAnswer1("0");
			                        	
			                        }
			                        if(!Answers.optString("answer2").equals("null")){
			                        	nf.setAnswer2(Answers.optString("answer2"));
			                        }
			                        else{
			                        	nf.setAnswer2("0");
			                        }
			                        if(!Answers.optString("answer3").equals("null")){
			                        	nf.setAnswer3(Answers.optString("answer3"));
			                        }
			                        else{
			                        	nf.setAnswer3("0");
			                        }
			                        if(!Answers.optString("answer4").equals("null")){
			                        	nf.setAnswer4(Answers.optString("answer4"));
			                        }
			                        else{
			                        	nf.setAnswer4("0");
			                        }
			                        if(!Answers.optString("answer5").equals("null")){
			                        	nf.setAnswer5(Answers.optString("answer5"));
			                        }
			                        else{
			                        	 nf.setAnswer5("0");
			                        }
			                        // The total is stored both on the item and in arr_total_ans.
			                        // fillist and the answer handlers use the list copy, which the
			                        // handlers increment and decrement in place.
			                        if(!Answers.optString("TotalAnswer").equals("null")){
			                        	arr_total_ans.add(Answers.optString("TotalAnswer"));
			                        	nf.setTotal_answer(Answers.optString("TotalAnswer"));
			                        }
			                        else{
			                        	nf.setTotal_answer("0");
			                        	arr_total_ans.add("0");
			                        }

							} catch (Exception e) {
								e.printStackTrace();
							}			                    	
			                // Get my answers
			                    try {
			                    	// Myanswers holds this user's own answer per option. An empty
			                    	// string is stored as "0", so the Change menu item can
			                    	// subtract these values from the counts.
			                    	JSONObject Myanswers = question.optJSONObject("Myanswers");
			                        
			                        if(!Myanswers.optString("answer1").equals("")){
			                        	arr_ans_one.add(Myanswers.optString("answer1"));
			                        }
			                        else{
			                        	arr_ans_one.add("0");
			                        }
			                        if(!Myanswers.optString("answer2").equals("")){
			                        	arr_ans_two.add(Myanswers.optString("answer2"));
			                        }
			                        else{
			                        	arr_ans_two.add("0");
			                        }
			                        if(!Myanswers.optString("answer3").equals("")){
			                        	arr_ans_three.add(Myanswers.optString("answer3"));
			                        }
			                        else{
			                        	arr_ans_three.add("0");
			                        }
			                        if(!Myanswers.optString("answer4").equals("")){
			                        	arr_ans_four.add(Myanswers.optString("answer4"));
			                        }
			                        else{
			                        	arr_ans_four.add("0");
			                        }
			                        if(!Myanswers.optString("answer5").equals("")){
			                        	arr_ans_five.add(Myanswers.optString("answer5"));
			                        }
			                        else{
			                        	arr_ans_five.add("0");
			                        }

							} catch (Exception e) {
								e.printStackTrace();
							}
			                
	        			    // Added last, after all the parallel lists received their entry for
	        			    // this question.
	        			    arr_feed.add(nf);
				               
			                }
		
						//Add data in array the setData in listview
		                    	fillist();	
						//Move listview to current position	
		                    	pullDownListView.getListView().setSelection(lst_position-1);
		                    	
						Log.e("List view","Position"+lst_position);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                		
			         }
				}
			else{
				// A non-success response empties the screen only on a fresh load still at section
				// 1. A failed page append leaves the current list as it is.
				if(pull && section==1){
					
					ll_no_data_found.setVisibility(View.VISIBLE);
					arr_ans_one=new ArrayList<String>();
					arr_ans_two=new ArrayList<String>();
					arr_ans_three=new ArrayList<String>();
					arr_ans_four=new ArrayList<String>();
					arr_ans_five=new ArrayList<String>();
					arr_total_ans=new ArrayList<String>();
					arr_user_ans=new ArrayList<String>();
					arr_change_ans=new ArrayList<String>();
					arr_feed=new ArrayList<News_feed_detail>();
					fillist();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}			
			
	
		}
		
		// Failures are only logged; the lists and views stay as they were.
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Log.e("onFailure", "responseString" +responseString);
		
		}
		});
	}
	@Override
	public void onClick(View v) {
	 }

	/**
	 * Rebuilds alist from arr_feed and installs a new SpecialAdapter. It reads arr_total_ans at
	 * the same index as each arr_feed item, so both lists must be the same length. Callers set the
	 * list selection afterwards because a new adapter is installed.
	 */
	private void fillist(){
		alist.clear();
		
		for(int i=0;i<arr_feed.size();i++){
			HashMap<String,String> hm = new HashMap<String, String>();
			
			hm.put("user_name",arr_feed.get(i).getUser_name());
			hm.put("surveyquestion_id",arr_feed.get(i).getSurveyquestion_id());
			hm.put("surveyquestion_category_id",arr_feed.get(i).getSurveyquestion_category_id());
			hm.put("surveyquestion_questiontype_id",arr_feed.get(i).getSurveyquestion_questiontype_id());
			hm.put("surveyquestion_question",arr_feed.get(i).getSurveyquestion_question());
			hm.put("surveyquestion_hashtags",arr_feed.get(i).getSurveyquestion_hashtags());
			hm.put("surveyquestion_answer1",arr_feed.get(i).getSurveyquestion_answer1());
			hm.put("surveyquestion_answer2",arr_feed.get(i).getSurveyquestion_answer2());
			hm.put("surveyquestion_answer3",arr_feed.get(i).getSurveyquestion_answer3());
			hm.put("surveyquestion_answer4",arr_feed.get(i).getSurveyquestion_answer4());
			hm.put("surveyquestion_answer5",arr_feed.get(i).getSurveyquestion_answer5());
			hm.put("surveyquestion_user_id",arr_feed.get(i).getSurveyquestion_user_id());
			hm.put("total_opinion",arr_total_ans.get(i));
			// Each comment line is the "@name:" prefix, a space, and the text. For an empty
			// comment this produces a single space.
			hm.put("surveyquestion_comment_description1",arr_feed.get(i).getComment_username1()+" "+arr_feed.get(i).getSurveyquestion_comment_description1());
			hm.put("surveyquestion_comment_description2",arr_feed.get(i).getComment_username2()+" "+arr_feed.get(i).getSurveyquestion_comment_description2());
			
			alist.add(hm);
		}
		
	  // The keys in from and the view ids in to are paired by index, 11 each. For example,
	  // "total_opinion" fills txtTotalOpinion.
	  String[] from = { "user_name","surveyquestion_question","surveyquestion_answer1","surveyquestion_answer2","surveyquestion_answer3","surveyquestion_answer4","surveyquestion_answer5","surveyquestion_hashtags","surveyquestion_comment_description1","surveyquestion_comment_description2","total_opinion"};
	  int[] to = { R.id.txt_username,R.id.txt_question,R.id.txt_ans_one,R.id.txt_ans_two,R.id.txt_ans_three,R.id.txt_ans_four,R.id.txt_ans_five,R.id.txt_hash,R.id.txt_comment_one,R.id.txt_comment_two,R.id.txtTotalOpinion};
	  // The base context is passed to the adapter. getView still reads arr_feed and the other
	  // lists directly from the enclosing activity.
	  SpecialAdapter adapter = new SpecialAdapter(getBaseContext(), alist, R.layout.news_feed_item, from, to);
	  
	  pullDownListView.getListView().setAdapter(adapter);
	  pullDownListView.getListView().setDivider(null);
	}
	
	/**
	 * SimpleAdapter fills the text fields. getView then sets visibility by question type and
	 * answer state, draws percentages or the slider, and attaches click handlers that capture the
	 * row position and its view.
	 */
	public class SpecialAdapter extends SimpleAdapter {
		  /**
		   * Value chosen on the slider, computed in onStopTrackingTouch and posted as answer 1.
		   */
		  int final_ans; 
		  /**
		   * The widget fields hold the views of the row bound most recently. findView reassigns
		   * them, so a handler that updates a row first calls findView on its own row view.
		   */
		  ProgressBar pb_ans_one,pb_ans_two,pb_ans_three,pb_ans_four,pb_ans_five;
		  LinearLayout ll_main,ll_profile,ll_rate_five,ll_rate_four,ll_rate_three,ll_rate_two,ll_rate_one,ll_answer_five,ll_answer_four,ll_answer_three;
		  RelativeLayout rl_answer_one,rl_answer_two,rl_answer_three,rl_answer_four,rl_answer_five,ll_range;
		  LinearLayout ll_comment,ll_post_comment,ll_all_answer;
		  TextView txt_comment_one,txt_comment_two;
		  View v_ans_five,v_ans_three,v_ans_four,v_ans_two;
		  Button btn_boosted,btn_boost,btn_repost,btn_share,btn_menu,btn_comment,btn_send;
		  TextView txt_ans_one_per,txt_ans_two_per,txt_ans_three_per,txt_ans_four_per,txt_ans_five_per;
		  SeekBar sk_range;
		  TextView txt_hash,Progress,txt_min_prog,txt_avg_prog,txt_max_prog;
		  ImageView img_user_image,img_question_image;
		  EditText ed_comment;

		  
		  /**
		   * Integer percentages for the five option bars, computed by answerRate and used as
		   * animation targets.
		   */
		  int ans_one_progress=0,ans_two_progress=0,ans_three_progress=0,ans_four_progress=0,ans_five_progress=0,total_answer_count=0;	  
		
	    public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
	        super(context, data, resource, from, to);
	    }

	    /**
	     * Rows may be recycled views, so every widget is reset to a default state before this
	     * row's data is applied.
	     */
	    @SuppressLint("NewApi") @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        // Let's let the original implementation do it's thing
	        View view = super.getView(position, convertView, parent);
	        
	        // Points the widget fields at this row's views before anything below touches them.
	        findView(view);
	        Utils.setFont(ll_main, gidole);
	        
	        // Resets the progress values, bars, slider and percentage labels so a recycled view
	        // does not keep the previous row's numbers.
	        final_ans=0;
	        total_answer_count=0;
	        ans_one_progress=0;
	        ans_two_progress=0;
	        ans_three_progress=0;
	        ans_four_progress=0;
	        ans_five_progress=0;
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
						
	        //For Default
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
	        v_ans_three.setVisibility(View.VISIBLE);
	        v_ans_four.setVisibility(View.VISIBLE);
	        v_ans_five.setVisibility(View.VISIBLE);
			
			btn_boost.setVisibility(View.GONE);
			btn_boosted.setVisibility(View.GONE);
			btn_repost.setVisibility(View.GONE);
			
		    //For comment
			if(arr_feed.get(position).getSurveyquestion_comment_description1().equals("")){
				// A comment line is hidden when its description is empty and shown otherwise.
				txt_comment_one.setVisibility(View.GONE);
			}
			else{
				txt_comment_one.setVisibility(View.VISIBLE);
			}
	        if(arr_feed.get(position).getSurveyquestion_comment_description2().equals("")){
				txt_comment_two.setVisibility(View.GONE);
			}
			else{
				txt_comment_two.setVisibility(View.VISIBLE);
			}
			
			//Check boost or repost
	        if(arr_feed.get(position).getSurveyquestion_user_id().equals(user_id)) {
				if(arr_feed.get(position).getSurveyquestion_isBoost().equals("1")){
					btn_boost.setVisibility(View.GONE);
					btn_boosted.setVisibility(View.VISIBLE);
					btn_repost.setVisibility(View.GONE);
				}
				else{
					btn_boost.setVisibility(View.VISIBLE);
					btn_repost.setVisibility(View.GONE);
				}
			}
			else{
				btn_boost.setVisibility(View.GONE);
				btn_repost.setVisibility(View.VISIBLE);
			}
			
			// The number of answers for the row; answerRate divides each option count by it.
			total_answer_count=Integer.parseInt(arr_total_ans.get(position));
			
	// ------- Slider set Progress-------------
			
			if(arr_feed.get(position).getSurveyquestion_questiontype_id().equals("3")){
				
				// For an answered slider question, the stored values are turned into an average
				// placed on the 0 to 100 bar. An unanswered slider row keeps progress 0 and stays
				// movable.
				if(!arr_user_ans.get(position).equals("0")){
					findView(view);
					
					ll_range.setVisibility(View.VISIBLE);
					// For slider questions, answer option texts 1 and 2 hold the minimum and
					// maximum. The Answer1 count holds the sum of all submitted values, because
					// the slider handler adds each chosen value to it.
					int min=Integer.parseInt(arr_feed.get(position).getSurveyquestion_answer1());
					int max=Integer.parseInt(arr_feed.get(position).getSurveyquestion_answer2());
					int total=Integer.parseInt(arr_feed.get(position).getAnswer1());
					int no_of_user=Integer.parseInt(arr_total_ans.get(position));
					
					// Example: min 0, max 10, sum 30 from 6 users gives an average of 5.0. avg_min
					// is 5 and max_min is 10, so final_ans is 50 and the bar sits at the middle.
					float avg=((float)total/(float)no_of_user);
					float max_min=((float)max-(float)min);
					float avg_min=avg- (float)min;
					float final_ans=(avg_min/max_min)*100;
					
					Log.e("min", "min"+min);
					Log.e("max", "max"+max);
					Log.e("total", "total"+total);
					Log.e("no_of_user", "no_of_user"+no_of_user);
					
					Log.e("avg", "avg"+avg);
					Log.e("max_min", "max_min"+max_min);
					Log.e("avg_min", "avg_min"+avg_min);
					Log.e("final_ans", "final_ans"+final_ans);
								
					// The computed position is shown and the bar is disabled, so an answered
					// slider cannot be moved.
					sk_range.setProgress((int) final_ans);
					sk_range.setEnabled(false);
					
					txt_min_prog.setText(min+"");
					// The average label is truncated to an int; an average of 5.8 shows as 5.
					txt_avg_prog.setText((int)avg+"");
					txt_max_prog.setText(max+"");
					
					ll_comment.setVisibility(View.VISIBLE);
				}
				
			}
			else{
				// For non-slider questions, an answered row shows percentages and the comment
				// area, and an unanswered row hides them and leaves the options clickable.
				if(!arr_user_ans.get(position).equals("0")){
				    findView(view);
				    ansTextVisibility(View.VISIBLE);
				
				    answerRate(position,total_answer_count);
		       }
		       else{
				   ansTextVisibility(View.GONE);
			   }
			}
			
	// ------- Progress manage according questiontype wise--------
			if(arr_feed.get(position).getSurveyquestion_questiontype_id().equals("1")){
				// For choice questions, each option row is shown when its text is non-empty. Rows
				// four and five are decided by their own checks after the option-three check, so
				// those later checks set their final visibility.
				if(arr_feed.get(position).getSurveyquestion_answer3().equals("")){
					ll_answer_three.setVisibility(View.GONE);
					ll_answer_four.setVisibility(View.GONE);
					ll_answer_five.setVisibility(View.GONE);
					v_ans_three.setVisibility(View.GONE);
					v_ans_four.setVisibility(View.GONE);
					v_ans_five.setVisibility(View.GONE);
				}
				else{
					ll_answer_three.setVisibility(View.VISIBLE);
				}
				if(arr_feed.get(position).getSurveyquestion_answer4().equals("")){
					ll_answer_four.setVisibility(View.GONE);
					ll_answer_five.setVisibility(View.GONE);
					v_ans_four.setVisibility(View.GONE);
					v_ans_five.setVisibility(View.GONE);
				}
				else{
					ll_answer_four.setVisibility(View.VISIBLE);
					v_ans_four.setVisibility(View.VISIBLE);
				}
				if(arr_feed.get(position).getSurveyquestion_answer5().equals("")){
					ll_answer_five.setVisibility(View.GONE);
					v_ans_five.setVisibility(View.GONE);
				}
				else{
					ll_answer_five.setVisibility(View.VISIBLE);
					v_ans_five.setVisibility(View.VISIBLE);
				}
			}
			else if(arr_feed.get(position).getSurveyquestion_questiontype_id().equals("2")){
				// Rating questions show all five rating rows.
				ll_rate_five.setVisibility(View.VISIBLE);
				ll_rate_four.setVisibility(View.VISIBLE);
				ll_rate_three.setVisibility(View.VISIBLE);
				ll_rate_two.setVisibility(View.VISIBLE);
				ll_rate_one.setVisibility(View.VISIBLE);
		    	
			}
			else if(arr_feed.get(position).getSurveyquestion_questiontype_id().equals("3")){
				// Slider questions show the bar and its labels and hide the option list.
				sk_range.setVisibility(View.VISIBLE);
				ll_range.setVisibility(View.VISIBLE);
				ll_all_answer.setVisibility(View.GONE);
	       	}
			else if(arr_feed.get(position).getSurveyquestion_questiontype_id().equals("4")){
				// Type 4 questions have no options: only the comment area is shown, and the
				// quick-comment box is hidden.
				ll_post_comment.setVisibility(View.GONE);
		    	sk_range.setVisibility(View.GONE);
		        ll_range.setVisibility(View.GONE);
		        ll_all_answer.setVisibility(View.GONE);
		        ll_comment.setVisibility(View.VISIBLE);
			}
				
  //--- Answer click-----
			
	// ----Answer one click----
			rl_answer_one.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi") @Override
				public void onClick(View v) {
					// Only an open row ("0") takes an answer. The handler increments the chosen
					// option and the total, records the user's own choice, locks the row, redraws
					// the bars and posts the answer. Example: option count 3 and total 10 become 4
					// and 11, so the bar shows 4*100/11 = 36%.
					if(arr_user_ans.get(position).equals("0")){
						
						// Rebinds the widget fields to this row, since another row may have been
						// bound after this handler was attached.
						findView(view);
						arr_user_ans.set(position, "1");
						// Counts are kept as strings, so they are parsed, incremented and written
						// back.
						arr_feed.get(position).setAnswer1((Integer.parseInt(arr_feed.get(position).getAnswer1())+1)+"");
						arr_ans_one.set(position, "1");
						arr_ans_two.set(position, "0");
						arr_ans_three.set(position, "0");
						arr_ans_four.set(position, "0");
						arr_ans_five.set(position, "0");
			       		arr_total_ans.set(position, (Integer.parseInt(arr_total_ans.get(position))+1)+"");
			       		total_answer_count=Integer.parseInt(arr_total_ans.get(position));
					
						answerRate(position, total_answer_count);
						
						postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),
								   "1","0","0","0","0");
						// Rebinds the visible rows so getView redraws this row in its answered
						// state.
						notifyDataSetChanged();
					}
				}
			});
			
	// ----Answer two click----
			rl_answer_two.setOnClickListener(new View.OnClickListener() {
						
				@SuppressLint("NewApi") @Override
				public void onClick(View v) {
					// Same steps as the first option, with the count and own-answer flag on option
					// two.
					if(arr_user_ans.get(position).equals("0")){
						findView(view);
						arr_user_ans.set(position, "1");
						arr_feed.get(position).setAnswer2((Integer.parseInt(arr_feed.get(position).getAnswer2())+1)+"");
						arr_ans_one.set(position, "0");
						arr_ans_two.set(position, "1");
						arr_ans_three.set(position, "0");
						arr_ans_four.set(position, "0");
						arr_ans_five.set(position, "0");
			       		arr_total_ans.set(position, (Integer.parseInt(arr_total_ans.get(position))+1)+"");
			       		total_answer_count=Integer.parseInt(arr_total_ans.get(position));

						answerRate(position, total_answer_count);
						postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),
								   "0","1","0","0","0");
					
					}
				}
			});
			
	// ----Answer three click----
			rl_answer_three.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi") @Override
				public void onClick(View v) {
					// Same steps as the first option, applied to option three.
					if(arr_user_ans.get(position).equals("0")){
						
						findView(view);
						arr_user_ans.set(position, "1");
						arr_feed.get(position).setAnswer3((Integer.parseInt(arr_feed.get(position).getAnswer3())+1)+"");
						arr_ans_one.set(position, "0");
						arr_ans_two.set(position, "0");
						arr_ans_three.set(position, "1");
						arr_ans_four.set(position, "0");
						arr_ans_five.set(position, "0");
			       		arr_total_ans.set(position, (Integer.parseInt(arr_total_ans.get(position))+1)+"");
			       		total_answer_count=Integer.parseInt(arr_total_ans.get(position));
					
						answerRate(position, total_answer_count);
					
						postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),
								   "0","0","1","0","0");
					
						notifyDataSetChanged();
					}
				}
			});
		  
	// ----Answer four click----
			rl_answer_four.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi") @Override
				public void onClick(View v) {
					// Same steps as the first option, applied to option four.
					if(arr_user_ans.get(position).equals("0")){
						findView(view);
						arr_user_ans.set(position, "1");
						arr_feed.get(position).setAnswer4((Integer.parseInt(arr_feed.get(position).getAnswer4())+1)+"");
						arr_ans_one.set(position, "0");
						arr_ans_two.set(position, "0");
						arr_ans_three.set(position, "0");
						arr_ans_four.set(position, "1");
						arr_ans_five.set(position, "0");
			       		arr_total_ans.set(position, (Integer.parseInt(arr_total_ans.get(position))+1)+"");
			       		total_answer_count=Integer.parseInt(arr_total_ans.get(position));
					         						
						answerRate(position, total_answer_count);
						
						postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),
								   "0","0","0","1","0");
						
						notifyDataSetChanged();
					}
					
				}
			});
			
	// ----Answer five click----
			rl_answer_five.setOnClickListener(new View.OnClickListener() {
						
				@SuppressLint("NewApi") @Override
				public void onClick(View v) {
					// Same steps as the first option, applied to option five.
					if(arr_user_ans.get(position).equals("0")){
						
						findView(view);
						arr_user_ans.set(position, "1");
						arr_feed.get(position).setAnswer5((Integer.parseInt(arr_feed.get(position).getAnswer5())+1)+"");
						arr_ans_one.set(position, "0");
						arr_ans_two.set(position, "0");
						arr_ans_three.set(position, "0");
						arr_ans_four.set(position, "0");
						arr_ans_five.set(position, "1");
			       		arr_total_ans.set(position, (Integer.parseInt(arr_total_ans.get(position))+1)+"");
			       		total_answer_count=Integer.parseInt(arr_total_ans.get(position));
				
						answerRate(position, total_answer_count);
						
						postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),
								   "0","0","0","0","1");

					    notifyDataSetChanged();
					}
				}
			});
			
			
		// ------- Slider Change-------------
			

			sk_range.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				// Last bar position set by the user; progress set from code does not change it.
				int pro;
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {		
					// Only user drags are recorded, so the setProgress calls made while binding do
					// not count as an answer.
					if(fromUser==true){
						final_ans=0;
					    pro=progress;
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Converts the released position into a value and submits it, but only while
					// the row is still open.
					if(arr_user_ans.get(position).equals("0")){
						try {

							// The minimum and maximum come from the question's first two answer
							// texts. A parse failure is caught and logged, and the code below
							// still runs.
							int min=Integer.parseInt(arr_feed.get(position).getSurveyquestion_answer1());
							int max=Integer.parseInt(arr_feed.get(position).getSurveyquestion_answer2());
		
							// Map the 0-100 slider position onto the min..max answer range
							float temp1=(100/(float)(max-min));
							// Example: min 10, max 60 and position 40 give temp1 = 100/50 = 2,
							// current_prog = 20 and final_ans = 30.
							float current_prog=pro/temp1;
							final_ans=(int)current_prog+min;
							Log.e("final anwer", "ISSSSS"+"min "+min+"max"+max+""+final_ans);
							Log.e("final max_min", "temp1"+"temp1 "+temp1+"  current_prog  "+current_prog+""+final_ans);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// One more answer is counted, and the bar is disabled so the value cannot
						// be resubmitted from this view.
						arr_total_ans.set(position, (Integer.parseInt(arr_total_ans.get(position))+1)+"");
						sk_range.setEnabled(false);
						
						arr_user_ans.set(position, "1");
						// The chosen value is added to the Answer1 sum, which getView divides by
						// the total to place the average.
						arr_feed.get(position).setAnswer1((Integer.parseInt(arr_feed.get(position).getAnswer1())+final_ans)+"");
						// The chosen value is kept as this user's own contribution, so Change can
						// later subtract exactly that amount from the sum.
						arr_ans_one.set(position, final_ans+"");
						arr_ans_two.set(position, "0");
						arr_ans_three.set(position, "0");
						arr_ans_four.set(position, "0");
						arr_ans_five.set(position, "0");
					        
						postAnswer(user_id,arr_feed.get(position).getSurveyquestion_id(),arr_feed.get(position).getSurveyquestion_questiontype_id(),
								   String.valueOf(final_ans),"0","0","0","0");
								
						notifyDataSetChanged();
					}
					
				}
			});
			
		// -----Menu button click------
			Context wrapper = new ContextThemeWrapper(getBaseContext(),
					R.style.Theme_AppTheme);
			
			// The popup uses a themed wrapper context. Its items depend on ownership, and Change
			// appears only on an answered row.
			btn_menu.setOnClickListener(new View.OnClickListener() {
								
				@Override
				public void onClick(View v) {
				
					PopupMenu popup = new PopupMenu(wrapper,v);
					// The owner's menu offers Delete and other users' menus offer Report. Change
					// is added to either when arr_user_ans is "1".
					if(arr_feed.get(position).getSurveyquestion_user_id().equals(user_id)){
						popup.getMenuInflater().inflate(R.menu.userquestion,
								popup.getMenu());
						popup.getMenu().add("Delete");
						if(arr_user_ans.get(position).equals("1")){
							popup.getMenu().add("Change");
						}
					}
					else{
						popup.getMenuInflater().inflate(R.menu.otherquestion,
								popup.getMenu());
						popup.getMenu().add("Report");
						if(arr_user_ans.get(position).equals("1")){
							popup.getMenu().add("Change");
						}
					}
								
								popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				
									@SuppressLint("UnlocalizedSms")
									public boolean onMenuItemClick(MenuItem item) {
										
										// Items are matched by their visible title, so the titles
										// added above and the strings tested here must stay
										// identical.
										if(item.getTitle().equals("Change")){
								       		// Change reopens the row: it subtracts this user's own
								       		// contribution from every option count and one from
								       		// the total. Example: an option count of 5 with own
								       		// flag "1" becomes 4, and a total of 11 becomes 10.
								       		arr_user_ans.set(position, "0");
								       		
											arr_feed.get(position).setAnswer1((Integer.parseInt(arr_feed.get(position).getAnswer1())-Integer.parseInt(arr_ans_one.get(position)))+"");
											arr_feed.get(position).setAnswer2((Integer.parseInt(arr_feed.get(position).getAnswer2())-Integer.parseInt(arr_ans_two.get(position)))+"");
											arr_feed.get(position).setAnswer3((Integer.parseInt(arr_feed.get(position).getAnswer3())-Integer.parseInt(arr_ans_three.get(position)))+"");
											arr_feed.get(position).setAnswer4((Integer.parseInt(arr_feed.get(position).getAnswer4())-Integer.parseInt(arr_ans_four.get(position)))+"");
											arr_feed.get(position).setAnswer5((Integer.parseInt(arr_feed.get(position).getAnswer5())-Integer.parseInt(arr_ans_five.get(position)))+"");
															
								       		arr_total_ans.set(position, (Integer.parseInt(arr_total_ans.get(position))-1)+"");
								       		// Recording the id makes the next postAnswer for this
								       		// question go to the edit endpoint instead of creating
								       		// a new answer.
								       		arr_change_ans.add(arr_feed.get(position).getSurveyquestion_id());
								       				
								       		// Remove duplicate question ids
								       		HashSet hs = new HashSet();
									        // Round-tripping through a HashSet removes repeated
									        // ids but does not keep their order; only membership
									        // is checked later.
									        hs.addAll(arr_change_ans);
									        arr_change_ans.clear();
									        arr_change_ans.addAll(hs);
												notifyDataSetChanged();
										}
										else if(item.getTitle().equals("Report")){
											report(arr_feed.get(position).getSurveyquestion_id());
										}
										else if(item.getTitle().equals("Delete")){
								 			// The delete request is sent, and the row is then
								 			// removed locally at once without waiting for the
								 			// server's reply.
								 			link="deleteQuestion.php";
								 			client=new AsyncHttpClient();
								 			params=new RequestParams();
								 			params.put("questionId", arr_feed.get(position).getSurveyquestion_id());
								 			Log.e("Delete", "Question"+arr_feed.get(position).getSurveyquestion_id());
								 			Loginoperation();
	
											// The row is removed at the same index from arr_feed
											// and every parallel list, so later rows keep matching
											// their counts.
											arr_feed.remove(position);
											arr_user_ans.remove(position);
											
									        arr_ans_one.remove(position);
									        arr_ans_two.remove(position);
									        arr_ans_three.remove(position);
									        arr_ans_four.remove(position);
									        arr_ans_five.remove(position);
									        arr_total_ans.remove(position);
									 									 		
											// The adapter is rebuilt from the shortened lists, and
											// the list is scrolled to the index the deleted row
											// had.
											fillist();
											pullDownListView.getListView().setSelection(position);
											notifyDataSetChanged();
										}
											return true;
										}
							});
					 
					 popup.show();
				}
			});
			
		// -----Share Button---
			btn_share.setOnClickListener(new View.OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View v) {
					// Looks up this row's own ll_main so the screenshot covers only this question
					// card.
					ll_main=(LinearLayout)view.findViewById(R.id.ll_main);
					
					// Writes the card to a PNG and opens the share chooser.
					save(ll_main);
				}
	    	});
		  		
		//-----Comment Button for comment activity ---
			btn_comment.setOnClickListener(new View.OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View v) {
	    			// Opens the full comment screen for this question. It passes the question id,
	    			// with the clear-top and clear-task flags set.
	    			Intent i = new Intent(getApplicationContext(), CommentActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.putExtra("questionId", arr_feed.get(position).getSurveyquestion_id());

					startActivity(i);
				}
	    	});
			
	// ---Question Image---------
			
		    img_question_image.setVisibility(View.GONE);
		    // A question image is loaded only when its URL is non-empty. It is resized to a square
		    // as wide as the display.
		    if(!arr_feed.get(position).getSurveyquestion_image().equals("")){
		    	img_question_image.setVisibility(View.VISIBLE);
		    	Display display = getWindowManager().getDefaultDisplay();
		        int width = display.getWidth();
		        
				Picasso.with(getApplicationContext())
		        .load(arr_feed.get(position).getSurveyquestion_image())
		        .resize(width, width)
		        .into(img_question_image);

		    }
		    else{
		    	img_question_image.setVisibility(View.GONE);
		    	img_question_image.setImageDrawable(null);
		    }
			
	    //------- User Profile visit------	
		    ll_profile.setOnClickListener(new View.OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View v) {
	            	// Opens the author's profile. The id is passed both as an extra and through
	            	// StaticData.friends_id, and then this activity finishes.
	            	Intent FriendsProfile=new Intent(getApplicationContext(),FriendsProfileActivity.class);
	    			FriendsProfile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	FriendsProfile.putExtra("friend_id",arr_feed.get(position).getSurveyquestion_user_id());
	            	StaticData.friends_id=arr_feed.get(position).getSurveyquestion_user_id();
	            	startActivity(FriendsProfile);
	            	finish();
	            	
	            Log.e("friend_id", arr_feed.get(position).getSurveyquestion_user_id());	
	    		}
	    	});
		    
	   //---------quick comment Send button-------------
		    btn_send.setOnClickListener(new View.OnClickListener() {
		    	
		    	
		        @Override
		        public void onClick(View arg0) {

			        // Posts a quick comment through Loginoperation. Empty text only shows a toast.
			        String comment=ed_comment.getText().toString();
	    			
	    			if(!comment.equals("")){
	    				// The field is cleared before the online check, so the text is lost even
	    				// when the device is offline.
	    				ed_comment.setText("");
		    			if(Utils.isOnline(getApplicationContext())){		
		    				client = new AsyncHttpClient();
		    		 		params = new RequestParams();
		    						    			
						 	params.put("userId", user_id);
						 	params.put("comment", comment);
						 	params.put("questionId", arr_feed.get(position).getSurveyquestion_id() );
						 		
						 	link="postComment.php";
						 	Loginoperation();
			 		    }
		    			else{
		    				Utils.dialog(MyOpinionActivity.this, "");
		    				Toast.makeText(getApplicationContext(), "Internet not connected",Toast.LENGTH_SHORT).show();
			    		}
	    			}
	    			else{
	    				Utils.ShowTost(getApplicationContext(), "Write comment first...");
	    			}
	    		
		       }
	      });
		    
	  //-----Boost button--------
		    btn_boost.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
		        public void onClick(View arg0) {
		    		
		    		// Opens the boost screen for this question and passes its id as "que_id".
		    		Intent boost=new Intent(getApplicationContext(),BoostQuestionActivity.class);
 					boost.putExtra("que_id",arr_feed.get(position).getSurveyquestion_id());		    									 															
					startActivity(boost);
		    	}
		    });
		    
	   //-----Repost button--------
		    btn_repost.setOnClickListener(new View.OnClickListener() {
		    	
		        @Override
		        public void onClick(View arg0) {

					// Repost first adds one point to the user's session and then posts a copy of
					// the question with repostQuestionId set to the original.
					client = new AsyncHttpClient();
					params = new RequestParams();
					
					
					HashMap<String,String> user=session.getUserDetails();
					String pass=user.get("password");
					String coin=user.get("coin");
					String point=user.get("point");
					// Points are stored as a string in the session and parsed here. Example: "7"
					// becomes 8, and the main screen's point bar is set to 8/2 = 4.
					int po=Integer.parseInt(point)+1;
					
					MainActivity.pbPoint.setProgress(po/2);
					
					// The session is rewritten with the same user id, password and coins and the
					// new point total.
					session.createLoginSession(user_id,pass, coin,String.valueOf(po));
					
					params.put("userId", user_id);
							 	
					params.put("repostQuestionId", arr_feed.get(position).getSurveyquestion_id());
					params.put("questionCategoryId", "0");
					params.put("questionTypeId",arr_feed.get(position).getSurveyquestion_questiontype_id());
					params.put("questionText", arr_feed.get(position).getSurveyquestion_question());					
					params.put("questoinHashTag", arr_feed.get(position).getSurveyquestion_hashtags());					
					params.put("questionAnswer1", arr_feed.get(position).getSurveyquestion_answer1());
					params.put("questionAnswer2", arr_feed.get(position).getSurveyquestion_answer2());
					params.put("questionAnswer3", arr_feed.get(position).getSurveyquestion_answer3());					
					params.put("questionAnswer4", arr_feed.get(position).getSurveyquestion_answer4());					
					params.put("questionAnswer5", arr_feed.get(position).getSurveyquestion_answer5());					

					params.put("isQuestionBoost", arr_feed.get(position).getSurveyquestion_isBoost());
					params.put("isQuestionActive", arr_feed.get(position).getSurveyquestion_isactive());

					// The image URL is sent only when the question has one.
					if(!arr_feed.get(position).getSurveyquestion_image().equals("")){
						params.put("questionPic",arr_feed.get(position).getSurveyquestion_image());
					}
					
					 // The points are updated before this online check, so they change locally
					 // even when the repost is not sent.
					 if (Utils.isOnline(getApplicationContext())) { 		
						 link="postQuestion.php";
						 Loginoperation();
				     }
					 else{
						 Utils.dialog(MyOpinionActivity.this, "");
						 Utils.ShowTost(getApplicationContext(), "Internet are not connected");
					 }
				}
			});
		    
			// When there is no profile picture URL nothing is loaded, and the image view is
			// cleared of what it had.
			if(!arr_feed.get(position).getUser_profilepic().equals("")){
				// The profile picture is loaded at 300 by 300 and passed through
				// RoundedTransformation.
				Picasso.with(getApplicationContext())
		        .load(arr_feed.get(position).getUser_profilepic())
		        .resize(300, 300)
		        .transform(new RoundedTransformation(360, 0))
		        .into(img_user_image);
			}
			else{
				Picasso.with(getApplicationContext()).cancelRequest(img_user_image);
				img_user_image.setImageDrawable(null);
			}
		    return view;
	    }
	    
	    /**
	     * Draws a view into a new ARGB_8888 bitmap of its current size, after laying it out from
	     * its layout-param width and height.
	     */
	    public Bitmap loadBitmapFromView(View v){

	    	Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas c = new Canvas(b);
		    v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
		    v.draw(c);
		    return b;
		}   
	    
	 //-------Screen shot-------------
	  	public void save(LinearLayout ll_main) {
	  		// The screenshot comes from the view's drawing cache, which is turned on here and
	  		// turned off again after the share chooser starts.
	  		ll_main.setDrawingCacheEnabled(true);
	  		ll_main.setDrawingCacheQuality(LinearLayout.DRAWING_CACHE_QUALITY_HIGH);
	  		Bitmap bitmap = ll_main.getDrawingCache();

	  		// Files go to a MyScreenShot folder under external storage; mkdirs creates it when
	  		// missing.
	  		String root = Environment.getExternalStorageDirectory().toString();
	  		File myDir = new File(root + "/MyScreenShot");
	  		myDir.mkdirs();

	  		// The file is named after the current time in milliseconds, so each share writes a new
	  		// PNG.
	  		File file = new File(myDir, System.currentTimeMillis() + ".png");
	  		
	  		if (file.exists()) {
	  			file.delete();
	  		}

	  		try {
	  			
	  			// createNewFile runs only when the path does not exist yet; FileOutputStream would
	  			// also create it.
	  			if (!file.exists()) {
					file.createNewFile();
				}
	  			
	  			// The bitmap is written as a full-quality PNG, and the stream is closed before the
	  			// file is shared.
	  			FileOutputStream ostream = new FileOutputStream(file);
	  			bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
	  			ostream.close();
	  			
	  			// The share intent carries a file URI with a generic image type, and the user
	  			// picks the target app from a chooser.
	  			Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
	  			Intent intent = new Intent();
	  			intent.setAction(Intent.ACTION_SEND);
	  			intent.setType("image/*");

	  			intent.putExtra(Intent.EXTRA_STREAM, uri);
	  			Intent openInChooser = Intent.createChooser(intent, "Share");
	  			startActivity(openInChooser);
	  			
	  			ll_main.setDrawingCacheEnabled(false);
	  		} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	  	}
    
	  	// ---Post Answer----------------
	    
		private void postAnswer(String userId, String questionId	,String questionTypeId,String answer1,String answer2,String answer3,String answer4,String answer5) {
			
			// Questions reopened through Change go to the edit endpoint and all others to the post
			// endpoint. An id stays in arr_change_ans until a fresh load recreates the list.
			if(arr_change_ans.contains(questionId)){
				link="editAnswer.php";
			}
			else{
				link="postAnswer.php";
			}
			
			client = new AsyncHttpClient();
			params = new RequestParams();
		    params.put("userId", userId);
			params.put("questionId",questionId);
			params.put("questionTypeId",questionTypeId);
			params.put("questionAnswer1",answer1);
			params.put("questionAnswer2",answer2);
			params.put("questionAnswer3",answer3);
			params.put("questionAnswer4",answer4);
		    params.put("questionAnswer5",answer5);
		    
	    	Loginoperation();
		}

	//------Set visibility of text of progress		
		private void ansTextVisibility(int visible) {
			// Shows or hides the five percentage labels and the comment area together, and resets
			// every bar to zero.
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
	
    //-----Set rate according to answer----
		
		@SuppressLint("NewApi") private void answerRate(int position,int total_answer_count) {
			// Computes an integer percentage for each option as count*100/total, truncated, and a
			// count of "0" skips the division. Example: 2 of 3 answers gives 66%, so the labels
			// may not add up to 100.
			ansTextVisibility(View.VISIBLE);
 			
			if(arr_feed.get(position).getAnswer1().equals("0")){
				txt_ans_one_per.setText("0%");
				ans_one_progress=0;
			}
			else{
				int ans1=Integer.parseInt(arr_feed.get(position).getAnswer1());
				// The total passed in is the caller's current value, which the click handlers
				// increment before calling.
				ans_one_progress=(ans1*100)/total_answer_count;
				txt_ans_one_per.setText(ans_one_progress+"%");
			}
			
			if(arr_feed.get(position).getAnswer2().equals("0")){
				txt_ans_two_per.setText("0%");
				ans_two_progress=0;
			}
			else{
				int ans2=Integer.parseInt(arr_feed.get(position).getAnswer2());
				ans_two_progress=(ans2*100)/total_answer_count;
				txt_ans_two_per.setText(ans_two_progress+"%");
			}
			
			if(arr_feed.get(position).getAnswer3().equals("0")){
				txt_ans_three_per.setText("0%");
				ans_three_progress=0;
			}
			else{
				int ans3=Integer.parseInt(arr_feed.get(position).getAnswer3());
				ans_three_progress=(ans3*100)/total_answer_count;
				txt_ans_three_per.setText(ans_three_progress+"%");
			}
			
			if(arr_feed.get(position).getAnswer4().equals("0")){
				txt_ans_four_per.setText("0%");
				ans_four_progress=0;
			}
			else{
				int ans4=Integer.parseInt(arr_feed.get(position).getAnswer4());
				ans_four_progress=(ans4*100)/total_answer_count;
				txt_ans_four_per.setText(ans_four_progress+"%");
			}
			
			if(arr_feed.get(position).getAnswer5().equals("0")){
				txt_ans_five_per.setText("0%");
				ans_five_progress=0;
			}
			else{
				int ans5=Integer.parseInt(arr_feed.get(position).getAnswer5());
				ans_five_progress=(ans5*100)/total_answer_count;
				txt_ans_five_per.setText(ans_five_progress+"%");
			}
		        			
			//-----Animate answer progress-----			
		    	ObjectAnimator animation1 = ObjectAnimator.ofInt(pb_ans_one, "progress", 0, ans_one_progress);
					// Each bar animates from 0 to its percentage over 700 ms, and all five start
					// together.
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
 //-----Find view---------
		private void findView(View view) {
			
			// Reassigns every widget field to the views inside the given row. Callers run it
			// before touching a row so the fields do not point at another row.
			img_question_image=(ImageView)view.findViewById(R.id.img_question_image);
			img_user_image=(ImageView)view.findViewById(R.id.img_user_image);
			
			rl_answer_one=(RelativeLayout)view.findViewById(R.id.rl_answer_one);
	  		rl_answer_two=(RelativeLayout)view.findViewById(R.id.rl_answer_two);
	  		rl_answer_three=(RelativeLayout)view.findViewById(R.id.rl_answer_three);
	  		rl_answer_four=(RelativeLayout)view.findViewById(R.id.rl_answer_four);
	  		rl_answer_five=(RelativeLayout)view.findViewById(R.id.rl_answer_five);
	  		
	  		txt_comment_one=(TextView)view.findViewById(R.id.txt_comment_one);
	  		txt_comment_two=(TextView)view.findViewById(R.id.txt_comment_two);
	  				
	  		txt_min_prog=(TextView)view.findViewById(R.id.txt_min_prog);
	  		txt_avg_prog=(TextView)view.findViewById(R.id.txt_avg_prog);
	  		txt_max_prog=(TextView)view.findViewById(R.id.txt_max_prog);
		
			txt_ans_one_per=(TextView)view.findViewById(R.id.txt_ans_one_per);
	  		txt_ans_two_per=(TextView)view.findViewById(R.id.txt_ans_two_per);
	  		txt_ans_three_per=(TextView)view.findViewById(R.id.txt_ans_three_per);
	  		txt_ans_four_per=(TextView)view.findViewById(R.id.txt_ans_four_per);
	  		txt_ans_five_per=(TextView)view.findViewById(R.id.txt_ans_five_per);
	  		
	  		txt_hash=(TextView)view.findViewById(R.id.txt_hash);
	  		
	  		Progress=(TextView)view.findViewById(R.id.Progress);
	  		
	  		pb_ans_one=(ProgressBar)view.findViewById(R.id.pb_ans_one);
	  		pb_ans_two=(ProgressBar)view.findViewById(R.id.pb_ans_two);
	  		pb_ans_three=(ProgressBar)view.findViewById(R.id.pb_ans_three);
	  		pb_ans_four=(ProgressBar)view.findViewById(R.id.pb_ans_four);
	  		pb_ans_five=(ProgressBar)view.findViewById(R.id.pb_ans_five);
	  		
	  		sk_range=(SeekBar)view.findViewById(R.id.sk_range);
	  		ll_range=(RelativeLayout)view.findViewById(R.id.ll_range);
	  		
	  		ll_main=(LinearLayout)view.findViewById(R.id.ll_main);
	  		
	  		ll_all_answer=(LinearLayout)view.findViewById(R.id.ll_all_answer);
	  		
	  		ll_profile=(LinearLayout)view.findViewById(R.id.ll_profile);
	  		ll_comment=(LinearLayout)view.findViewById(R.id.ll_comment);
	  		ll_post_comment=(LinearLayout)view.findViewById(R.id.ll_post_comment);
	  		
	  		ll_rate_five=(LinearLayout)view.findViewById(R.id.ll_rate_five);
	  		ll_rate_four=(LinearLayout)view.findViewById(R.id.ll_rate_four);
	  		ll_rate_three=(LinearLayout)view.findViewById(R.id.ll_rate_three);
	  		ll_rate_two=(LinearLayout)view.findViewById(R.id.ll_rate_two);
	  		ll_rate_one=(LinearLayout)view.findViewById(R.id.ll_rate_one);
	  		
	  		ll_answer_five=(LinearLayout)view.findViewById(R.id.ll_answer_five);
	  		ll_answer_four=(LinearLayout)view.findViewById(R.id.ll_answer_four);
	  		ll_answer_three=(LinearLayout)view.findViewById(R.id.ll_answer_three);
	  		
	  		v_ans_three=view.findViewById(R.id.v_ans_three);
	  		v_ans_four=view.findViewById(R.id.v_ans_four);
	  		v_ans_two=view.findViewById(R.id.v_ans_two);
	  		v_ans_five=view.findViewById(R.id.v_ans_five);
	  		
	  		btn_share=(Button)view.findViewById(R.id.btn_share);
	  		btn_comment=(Button)view.findViewById(R.id.btn_comment);
	  		btn_menu=(Button)view.findViewById(R.id.btn_menu);
	  		btn_repost=(Button)view.findViewById(R.id.btn_repost);
	  		btn_boost=(Button)view.findViewById(R.id.btn_boost);	
	  		btn_boosted=(Button)view.findViewById(R.id.btn_boosted);	
	  		btn_send=(Button)view.findViewById(R.id.btn_send);
	  		ed_comment=(EditText)view.findViewById(R.id.ed_comment);
	  		
	  		// Each lookup also clears the five bars, so they start at zero until answerRate
	  		// animates them.
	  		pb_ans_one.setProgress(0);
			pb_ans_two.setProgress(0);
			pb_ans_three.setProgress(0);
			pb_ans_four.setProgress(0);
			pb_ans_five.setProgress(0);
		}  
	}
	
	// ---Report question---------------
	private void report(final String ques_id) {
		
		 // The report dialog is stored in d so both buttons can dismiss it.
		 d = new Dialog(this);
         d.setContentView(R.layout.private_msg_dialog);
         d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         d.show();
         final EditText message = (EditText) d.findViewById(R.id.ed_msg);

         Button btn_send = (Button) d.findViewById(R.id.btn_send);
         Button btn_cancel = (Button) d.findViewById(R.id.btn_cancel);
         
         RelativeLayout rl_main = (RelativeLayout) d.findViewById(R.id.rl_main);
         Utils.setFont(rl_main, gidole);
         
         // Sending requires non-empty text. The message is sent with a fixed first line, and the
         // dialog closes on either path.
         btn_send.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                         msg = message.getText().toString();
                         if(!msg.equals("")){
	       					 // The user's text goes on a second line after the fixed report
	       					 // sentence.
	       					 String MSG ="I have report for this question."+"\n"+msg;

                         	 link="reportquestion.php";
		       		 		 client=new AsyncHttpClient();
		       		 		 params = new RequestParams();
		       		 		 params.put("userId", user_id);
		       		 		 params.put("questionId", ques_id);
		       		 		 params.put("comment", MSG);
		       		 		 Loginoperation();
                         }
                         else{
                        	 Utils.dialog(MyOpinionActivity.this,"");
               				 Utils.ShowTost(getApplicationContext(),"Enter message for report...");
                         }
                         // The dialog closes even when the message was empty, after the warning
                         // toast.
                         d.dismiss();
                 }
         });

         btn_cancel.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                         d.dismiss();
                 }
         });
	}
	
	
	
	
	@Override
	public void onBackPressed() {
		// Back moves the whole task to the background and then finishes this activity, instead of
		// returning to an earlier screen.
		moveTaskToBack(true);
		finish();
	}


}
