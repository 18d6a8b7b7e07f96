/*
 * Loads the people the user follows from following.php, then, once one is picked, swaps to the
 * chat pane, loads that conversation from getMessages.php and posts new messages to
 * sendMessage.php. All three requests go through one Loginoperation(), which reads the shared link
 * field when the reply arrives to decide how to handle it, so client, params and link must be set
 * just before each call. The user id comes from the session's "email" value. Back returns from the
 * chat pane to the list, and from the list to MainActivity.
 */
package com.dordenia.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.dordenia.postquestion.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages: the people the user follows; picking one shows the conversation with him and a box to
 * send a message.
 */
public class UserChatActivity extends Activity implements View.OnClickListener {
	Typeface gidole;
	LinearLayout ll_main, ll_chat;
	ListView lst_people, lst_chat;
	TextView txt_friend_name;
	EditText ed_message;
	Button btn_send;
	/**
	 * friend_id stays null while the people list is shown and holds the picked user's id while the
	 * chat pane is open; onBackPressed tells the two states apart by it.
	 */
	String user_id, link, friend_id = null;
	/**
	 * arr_names and arr_ids run in parallel: index i in both is the same followed user, and a
	 * tapped list position is used as that index.
	 */
	ArrayList<String> arr_names = new ArrayList<String>();
	/**
	 * Filled in the same loop as arr_names, in the order the service lists the users.
	 */
	ArrayList<String> arr_ids = new ArrayList<String>();
	/**
	 * Each row has the keys "name" and "message", which are the same keys fillList() maps to the
	 * row's text views.
	 */
	List<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();
	SessionManager session;
	AsyncHttpClient client;
	RequestParams params;
	Dialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_chat_activity);
		findViews();
		session = new SessionManager(getApplicationContext());
		user_id = session.getUserDetails().get("email");

		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);

		if (Utils.isOnline(getApplicationContext())) {
			client = new AsyncHttpClient();
			params = new RequestParams();
			link = "following.php";
			params.put("userId", user_id);
			// Uses the client, params and link set just above; link "following.php" sends the
			// reply to the branch that fills the people list.
			Loginoperation();
		} else {
			Utils.ShowTost(getApplicationContext(), "Internet are not connected");
		}

		lst_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				friend_id = arr_ids.get(position);
				txt_friend_name.setText(arr_names.get(position));
				lst_people.setVisibility(View.GONE);
				ll_chat.setVisibility(View.VISIBLE);
				// Clearing first and calling fillList() empties the chat list, so the previous
				// friend's messages are not shown while the new conversation loads.
				alist.clear();
				fillList();
				getMessages();
			}
		});
	}

	private void findViews() {
		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		lst_people = (ListView) findViewById(R.id.lst_people);
		lst_chat = (ListView) findViewById(R.id.lst_chat);
		txt_friend_name = (TextView) findViewById(R.id.txt_friend_name);
		ed_message = (EditText) findViewById(R.id.ed_message);
		btn_send = (Button) findViewById(R.id.btn_send);

		btn_send.setOnClickListener(this);
		Utils.setFont(ll_main, gidole);
	}

	private void getMessages() {
		if (Utils.isOnline(getApplicationContext())) {
			client = new AsyncHttpClient();
			params = new RequestParams();
			link = "getMessages.php";
			params.put("userId", user_id);
			params.put("friendId", friend_id);
			Loginoperation();
		} else {
			Utils.ShowTost(getApplicationContext(), "Internet are not connected");
		}
	}

	@Override
	public void onClick(View v) {
		String message = ed_message.getText().toString();
		if (message.equals("")) {
			Utils.ShowTost(getApplicationContext(), "Enter message");
		} else if (Utils.isOnline(getApplicationContext())) {
			// The text was already read into message, so clearing the box here does not change
			// what is sent.
			ed_message.setText("");
			client = new AsyncHttpClient();
			params = new RequestParams();
			link = "sendMessage.php";
			params.put("userId", user_id);
			params.put("friendId", friend_id);
			params.put("message", message);
			Loginoperation();
		} else {
			Utils.ShowTost(getApplicationContext(), "Internet are not connected");
		}
	}

	private void Loginoperation() {
		// Timeout is in milliseconds, so 60000 is one minute.
		client.setTimeout(60000);
		client.getHttpClient().getParams().setParameter("http.useragent", "YOUR_USER_AGENT_KEY");
		client.post("https://api.example/webservice/" + link, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				// The dialog is not cancelable, so it blocks the screen from onStart until
				// onFinish dismisses it, whatever the outcome.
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
						// Only ResponseCode "1" counts as success; any other code shows the
						// service's ResponseMsg as a toast.
						if (response.getString("ResponseCode").equals("1")) {
							// link is read when the reply arrives, so it names whichever request
							// was started last.
							if (link.equals("following.php")) {
								JSONArray name = response.getJSONArray("Following List");
								// Each entry adds one full name ("first last") and one id at the
								// same index, which keeps the two lists in step.
								for (int i = 0; i < name.length(); i++) {
									JSONObject c = name.getJSONObject(i);
									arr_names.add(c.getString("user_firstname") + " " + c.getString("user_lastname"));
									arr_ids.add(c.getString("user_id"));
								}
								lst_people.setAdapter(new ArrayAdapter<String>(UserChatActivity.this,
										android.R.layout.simple_list_item_1, arr_names));
							} else if (link.equals("getMessages.php")) {
								// Cleared before the loop so a refetch replaces the conversation
								// instead of appending to it.
								alist.clear();
								JSONArray name = response.getJSONArray("Message List");
								for (int i = 0; i < name.length(); i++) {
									JSONObject c = name.getJSONObject(i);
									HashMap<String, String> hm = new HashMap<String, String>();
									hm.put("name", c.getString("user_firstname"));
									hm.put("message", c.getString("message_text"));
									alist.add(hm);
								}
								fillList();
							} else if (link.equals("sendMessage.php")) {
								// After a successful send the whole conversation is fetched again,
								// so the new message shows up from the service's list.
								getMessages();
							}
						} else {
							Utils.ShowTost(getApplicationContext(), response.getString("ResponseMsg"));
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

	/** Conversation rows, oldest first as the service sends them **/
	private void fillList() {
		String[] from = { "name", "message" };
		int[] to = { R.id.txt_name, R.id.txt_message };
		lst_chat.setAdapter(new SimpleAdapter(getBaseContext(), alist, R.layout.chat_item, from, to));
		// Selecting the last row scrolls the list to the newest message.
		lst_chat.setSelection(alist.size() - 1);
	}

	@Override
	public void onBackPressed() {
		// A non-null friend_id means the chat pane is open.
		if (friend_id != null) {
			// Back to the people list
			friend_id = null;
			ll_chat.setVisibility(View.GONE);
			lst_people.setVisibility(View.VISIBLE);
		} else {
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
	}
}
