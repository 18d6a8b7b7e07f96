/*
 * Shows the comment thread for one question and lets the signed-in user add to it. On creation it
 * reads the user's name, image and email from the session and the question id from the launching
 * intent, then fetches existing comments through Loginoperation, which posts to whichever endpoint
 * the shared link and params fields were last set to. Fetched and newly typed comments both go
 * into arr_comments, and fillList rebuilds the list adapter from it each time, so rows appear in
 * insertion order. Posting adds the comment to the list first and only then sends it to the
 * server.
 */
package com.dordenia.postquestion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.dordenia.parser.CommentData;
import com.dordenia.parser.RoundedTransformation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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

public class CommentActivity extends Activity implements OnClickListener
{
	LinearLayout ll_main;
	Typeface gidole;
	Button btn_send;
	EditText ed_comment;
	ListView lst_comment;
	String comment="", userId, questionId;
	/**
	 * client, params and link are overwritten before each request and read again by the response
	 * callbacks, so a callback sees whichever endpoint was set up most recently, not necessarily
	 * the one its own request used.
	 */
	AsyncHttpClient client;
	RequestParams params;
	String link;
	SessionManager session;
	Dialog pDialog = null;
	/**
	 * Set only before the initial fetch and cleared once the loading dialog is shown, so the
	 * dialog appears for that fetch and never for posting a comment.
	 */
	boolean flag=false;
	TextView txt_signin_title;
	String fname, lname, image;
	/**
	 * Row maps for the SimpleAdapter, rebuilt from arr_comments by fillList; row i always
	 * corresponds to arr_comments index i, which SpecialAdapter relies on to find each row's
	 * image.
	 */
	List<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
	ArrayList<CommentData> arr_comments = new ArrayList<CommentData>();
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		setContent();
		session=new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		userId = user.get("email");
		fname = user.get("fname");
		lname = user.get("lname");
		image=user.get("image");
		// Transparent, non-cancelable loading dialog for the initial fetch; back cannot close it,
		// so onFinish has to dismiss it.
		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);
		questionId=getIntent().getStringExtra("questionId");
		// Offline, no fetch is made and the list stays empty until the user posts.
		if(Utils.isOnline(getApplicationContext()))
		{
			flag=true;
			client=new AsyncHttpClient();
			params=new RequestParams();
			params.put("questionId", questionId);
			link="getCommentsByQuetionId.php";
			Loginoperation();	
		}
		else
		{
			Toast.makeText(CommentActivity.this,"Internet not connected",Toast.LENGTH_SHORT).show();
		}
		
		// Scrolling hides the soft keyboard so it does not cover the thread; getCurrentFocus is
		// null when no view has focus, hence the check.
		lst_comment.setOnScrollListener(new OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (getCurrentFocus() != null)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				
			}
		});
		
		// Tapping a row likewise only hides the keyboard.
		lst_comment.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (getCurrentFocus() != null)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
			}
		});
		
	}

	private void setContent()
	{
		// The same typeface is reapplied to every list row in SpecialAdapter.
		gidole=Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		txt_signin_title=(TextView) findViewById(R.id.txt_signin_title);
		ll_main=(LinearLayout) findViewById(R.id.ll_main);
		btn_send=(Button) findViewById(R.id.btn_send);
		lst_comment=(ListView) findViewById(R.id.lst_comment);
		ed_comment=(EditText) findViewById(R.id.ed_comment);
		
		btn_send.setOnClickListener(this);
		Utils.setFont(ll_main, gidole);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_send:
			comment=ed_comment.getText().toString();
			// An empty field shows a hint toast and sends nothing; whitespace-only text is not
			// treated as empty.
			if(!comment.equals("")){
				ed_comment.setText("");
			// The comment is shown at once with the user's own name and image before the server
			// answers; if offline it stays in the list without being sent.
			CommentData d=new CommentData();
			d.setFname(fname);
			d.setLname(lname);
			d.setComment(comment);
			// A null session image becomes an empty string, which SpecialAdapter treats as no
			// picture.
			if(image!=null){
			d.setImage(image);
			}else{
			d.setImage("");
			}
			arr_comments.add(d);
			fillList();
			
			if(Utils.isOnline(getApplicationContext()))
			{
				client=new AsyncHttpClient();
				params=new RequestParams();
				params.put("userId", userId);
				params.put("comment", comment);
				params.put("questionId", questionId);
				link="postComment.php";
				
				Log.e("Comment","is    "+comment);
				Loginoperation();	
				
			}
			else
			{
				Toast.makeText(getApplicationContext(),"Internet not connected", Toast.LENGTH_SHORT).show();
			}
			
			
			}else{
				Utils.ShowTost(getApplicationContext(), "Write comment first...");
			}
			
			
			break;

		default:
			break;
		}

	}
	
	

	private void Loginoperation()
	{
		// Every request carries a fixed User-Agent and posts params to the service base URL plus
		// link.
		client.getHttpClient().getParams().setParameter(CoreProtocolPNames.USER_AGENT, "USER_AGENT_KEY_PLACEHOLDER");
		client.post("https://opinion-service.example/webservice/"+link, params, new JsonHttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				
				
				// Shows the dialog only if it is not already up and flag is still set, then clears
				// flag so later requests start without it.
				if(!pDialog.isShowing()){
				if(flag){
					pDialog.show();
					flag=false;
				}
				}
			}
			
			@Override
			public void onFinish()
			{
				// Only the comment fetch dismisses the dialog, matching onStart, which shows it
				// only for that fetch.
				if(link.equals("getCommentsByQuetionId.php"))
				{
					pDialog.dismiss();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response)
			{
				Log.e("Json Response : ", "   " + response);
				try
				{
					if(response!=null)
					{
						// A ResponseCode of "1" means success; a successful postComment response
						// needs no work because the comment was already added locally.
						if (response.getString("ResponseCode").equals("1"))
						{
							try
							{
								if(link.equals("getCommentsByQuetionId.php"))
								{
									// Each QuestionDetail entry becomes a CommentData appended
									// after whatever arr_comments already holds, including
									// comments posted before the fetch returned.
									JSONArray jsonarr=response.getJSONArray("QuestionDetail");
									
									for (int i = 0; i < jsonarr.length(); i++) 
									{
										JSONObject jObj = jsonarr.getJSONObject(i);
										CommentData comment=new CommentData();
										
										comment.setComment(jObj.getString("surveyquestion_comment_description"));
										comment.setImage(jObj.getString("user_profilepic"));
										comment.setFname(jObj.getString("user_firstname"));
										comment.setLname(jObj.getString("user_lastname"));
										arr_comments.add(comment);
									}
									fillList();
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						} 
						else
						{
							// Any other code redraws the list unchanged and toasts the server's
							// ResponseMsg.
							fillList();
							Utils.ShowTost(getApplicationContext(), response.getString("ResponseMsg"));
						}
						
					}
				}
				catch (NullPointerException e) {
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				// Failures are only logged; a locally added comment stays in the list even if
				// posting it failed.
				Log.e("Failure ", "Response"+ responseString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse)
			{
				Log.e("errorResponse ", "errorResponse"+ errorResponse);
			}
			
			});
		
	}
	

	private void fillList()
	{
		// Clearing first keeps alist an exact copy of arr_comments so repeated calls never
		// duplicate rows; a new adapter is built and set on every call.
		alist.clear();
		for (int i = 0; i < arr_comments.size(); i++)
		{

			HashMap<String, String> hm = new HashMap<String, String>();
			// Null name parts appear as the text "null" through string concatenation.
			hm.put("username",arr_comments.get(i).getFname()+" "+arr_comments.get(i).getLname());
			hm.put("comment", arr_comments.get(i).getComment());
			alist.add(hm);
		}
		String[] from = { "username", "comment" };
		SpecialAdapter adapter = new SpecialAdapter(getBaseContext(), alist,R.layout.comment_item, from, new int[] { R.id.txt_username, R.id.txt_comment });

		lst_comment.setAdapter(adapter);
	}
	
	
	/**
	 * Adds the profile picture to each row, which SimpleAdapter cannot bind because alist holds
	 * only name and comment text.
	 */
	public class SpecialAdapter extends SimpleAdapter
	{

		public SpecialAdapter(Context context,List<? extends Map<String, ?>> data, int resource, String[] from,int[] to) {
			super(context, data, resource, from, to);
		}
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			ImageView img_profile = (ImageView) view.findViewById(R.id.img_profile);
			TextView txtUsername = (TextView) view.findViewById(R.id.txt_username);
			TextView txtComment = (TextView) view.findViewById(R.id.txt_comment);
			LinearLayout ll_main=(LinearLayout) view.findViewById(R.id.ll_main);
			// The row layout has its own ll_main, whose text gets the Gidole typeface on every
			// bind.
			Utils.setFont(ll_main, gidole);
			
			// Rows are recycled, so the else branch must cancel any pending Picasso load and clear
			// the image, or a row without a picture could show the previous row's image; pictures
			// are resized to 150x150 and rounded.
			if(!arr_comments.get(position).getImage().equals(""))
			{
				Picasso.with(CommentActivity.this).load(arr_comments.get(position).getImage()).resize(150, 150)
				.transform(new RoundedTransformation(360 , 2)).into(img_profile);
			}
			else
			{
				Picasso.with(CommentActivity.this).cancelRequest(img_profile);
				img_profile.setImageDrawable(null);
			}
			
			return view;
		}
	}

	
}
