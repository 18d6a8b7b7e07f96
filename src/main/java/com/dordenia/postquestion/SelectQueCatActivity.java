/*
 * A two-step question form: a grid of 18 categories, and once one is picked, the question form
 * that replaces it. The radio group sets the question type "1" to "4", and showAnswers() shows or
 * hides the five answer boxes to suit it. Post gathers the answers the type uses, checks the
 * question text and, for a range, that both ends are whole numbers, then sends everything to
 * postQuestion.php and opens MainActivity on ResponseCode "1". type starts as "1" and
 * showAnswers() runs once in onCreate so the boxes match that default from the start.
 */
package com.dordenia.postquestion;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.dordenia.search.CustomGrid;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post question: pick one of the 18 categories, then write the question, its type, hashtags and
 * answers.
 */
public class SelectQueCatActivity extends Activity implements View.OnClickListener {
	Typeface gidole;
	LinearLayout ll_main;
	GridView grid;
	ScrollView sv_question;
	TextView txtCategory;
	RadioGroup rgType;
	EditText edQuestion, edHashtag;
	/**
	 * Exactly five answer boxes; the loops below count to 5 to match.
	 */
	EditText[] edAnswer = new EditText[5];
	Button btnPost;
	/** Same names, icons and order as SearchCategoryQuestionActivity; ids are 1-based **/
	String[] web = { "News", "Food", "Bar", "Music", "World", "Real-Estate",
			"Love", "Fashion", "Technology", "Business", "Arts", "Book",
			"Sports", "Science", "Games", "Politics", "Social", "E-commerce" };
	/**
	 * Parallel to web: the icon at index i belongs to the category name at index i.
	 */
	int[] imageId = { R.drawable.btn_news, R.drawable.btn_food,
			R.drawable.btn_bar, R.drawable.btn_music, R.drawable.btn_world,
			R.drawable.btn_real_estate, R.drawable.btn_love,
			R.drawable.btn_fashion, R.drawable.btn_technology,
			R.drawable.btn_business, R.drawable.btn_arts,
			R.drawable.btn_books, R.drawable.btn_sport,
			R.drawable.btn_science, R.drawable.btn_games,
			R.drawable.icon_politics, R.drawable.icon_social,
			R.drawable.icon_e_commerse };
	/**
	 * cat_id stays "" until a grid item is picked; type "1" (choices) is the default until the
	 * radio group changes it.
	 */
	String cat_id = "", type = "1", user_id, link;
	SessionManager session;
	AsyncHttpClient client;
	RequestParams params;
	Dialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_que_cat_activity);
		findViews();
		session = new SessionManager(getApplicationContext());
		user_id = session.getUserDetails().get("email");

		pDialog = new Dialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.custom_image_dialog);
		pDialog.setCancelable(false);

		grid.setAdapter(new CustomGrid(this, web, imageId));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is the position plus one, so News at position 0 sends "1" and E-commerce
				// at position 17 sends "18".
				cat_id = "" + (position + 1);
				txtCategory.setText(web[position]);
				grid.setVisibility(View.GONE);
				sv_question.setVisibility(View.VISIBLE);
			}
		});

		rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choice gives "1", rating "2", range "3"; any other checked id gives "4".
				if (checkedId == R.id.rd_choice) {
					type = "1";
				} else if (checkedId == R.id.rd_rating) {
					type = "2";
				} else if (checkedId == R.id.rd_range) {
					type = "3";
				} else {
					type = "4";
				}
				showAnswers();
			}
		});
		// Sets the boxes for the default type "1" before the user touches the radio group.
		showAnswers();
	}

	private void findViews() {
		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		grid = (GridView) findViewById(R.id.grid);
		sv_question = (ScrollView) findViewById(R.id.sv_question);
		txtCategory = (TextView) findViewById(R.id.txt_category);
		rgType = (RadioGroup) findViewById(R.id.rg_type);
		edQuestion = (EditText) findViewById(R.id.ed_question);
		edHashtag = (EditText) findViewById(R.id.ed_hashtag);
		edAnswer[0] = (EditText) findViewById(R.id.ed_answer1);
		edAnswer[1] = (EditText) findViewById(R.id.ed_answer2);
		edAnswer[2] = (EditText) findViewById(R.id.ed_answer3);
		edAnswer[3] = (EditText) findViewById(R.id.ed_answer4);
		edAnswer[4] = (EditText) findViewById(R.id.ed_answer5);
		btnPost = (Button) findViewById(R.id.btn_post);

		btnPost.setOnClickListener(this);
		Utils.setFont(ll_main, gidole);
	}

	/** Choices use answers 1 to 5, range uses 1 (min) and 2 (max), rating and comments none **/
	private void showAnswers() {
		for (int i = 0; i < 5; i++) {
			// For example, type "3" gives i=0 and i=1 visible and i=2..4 gone; types "2" and "4"
			// hide all five.
			boolean used = type.equals("1") || (type.equals("3") && i < 2);
			edAnswer[i].setVisibility(used ? View.VISIBLE : View.GONE);
			// With type "3" box 0 gets the hint Min and every other box Max, though only box 1 of
			// those is shown.
			edAnswer[i].setHint(type.equals("3") ? (i == 0 ? "Min" : "Max") : "Answer " + (i + 1));
		}
	}

	@Override
	public void onClick(View v) {
		String question = edQuestion.getText().toString();
		ArrayList<String> answers = new ArrayList<String>();
		// Blank choices are skipped and the rest moved up: boxes "A", "", "C" give the list ["A",
		// "C"].
		if (type.equals("1")) {
			// Filled choices, in order
			for (int i = 0; i < 5; i++) {
				String answer = edAnswer[i].getText().toString();
				if (!answer.equals("")) {
					answers.add(answer);
				}
			}
		} else if (type.equals("3")) {
			// A range always adds exactly two entries, so get(0) and get(1) below are always valid
			// for type "3".
			answers.add(edAnswer[0].getText().toString());
			answers.add(edAnswer[1].getText().toString());
		}

		if (question.equals("")) {
			Utils.ShowTost(getApplicationContext(), "Enter question");
		} else if (type.equals("3") && !isRange(answers.get(0), answers.get(1))) {
			Utils.ShowTost(getApplicationContext(), "Enter min and max");
		} else if (Utils.isOnline(getApplicationContext())) {
			client = new AsyncHttpClient();
			params = new RequestParams();
			link = "postQuestion.php";
			params.put("userId", user_id);
			params.put("questionCategoryId", cat_id);
			params.put("questionTypeId", type);
			params.put("questionText", question);
			params.put("questoinHashTag", edHashtag.getText().toString());
			for (int i = 0; i < 5; i++) {
				// All five answer keys are always sent; for example, ["A", "C"] sends A and C as
				// answers 1 and 2 and "" for 3 to 5, and types "2" and "4" send five empty values.
				params.put("questionAnswer" + (i + 1), i < answers.size() ? answers.get(i) : "");
			}
			// Every question is posted as not boosted and active.
			params.put("isQuestionBoost", "0");
			params.put("isQuestionActive", "1");
			Loginoperation();
		} else {
			Utils.ShowTost(getApplicationContext(), "Internet are not connected");
		}
	}

	/** The feeds parse min and max as numbers **/
	private boolean isRange(String min, String max) {
		try {
			// Only whole numbers pass: "10" passes, while "10.5" or an empty box throws and gives
			// false; min is not compared with max.
			Integer.parseInt(min);
			Integer.parseInt(max);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void Loginoperation() {
		client.setTimeout(60000);
		client.getHttpClient().getParams().setParameter("http.useragent", "YOUR_USER_AGENT_KEY");
		client.post("https://api.example/webservice/" + link, params, new JsonHttpResponseHandler() {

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
							// MainActivity opens on New
							Intent i = new Intent(getApplicationContext(), MainActivity.class);
							startActivity(i);
							// Finishing keeps the posted form off the back stack.
							finish();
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

	@Override
	public void onBackPressed() {
		// Back opens MainActivity with the slide-back animation instead of just closing.
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
