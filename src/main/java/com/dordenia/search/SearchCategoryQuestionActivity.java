/*
 * Lets the user pick a question category from a grid or type a keyword, then opens
 * SearchResultActivity with Cat_id, Cat_name and Tag extras. A grid tap sends the category's
 * 1-based id, its name and an empty tag. A keyword search sends an empty id, the name "Search" and
 * the keyword. Both paths finish this screen, and Back returns to MainActivity.
 */
package com.dordenia.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;
import com.dordenia.postquestion.MainActivity;

public class SearchCategoryQuestionActivity extends Activity {
	Typeface gidole;
	LinearLayout ll_main;
	EditText edSearch;
	Button btn_search;
	GridView grid;
	/**
	 * Parallel to imageId: grid position i shows web[i] with imageId[i], and there are 18 of each.
	 * Both arrays must keep the same order, or taps will send the wrong name and id.
	 */
	String[] web = { "News", "Food", "Bar", "Music", "World", "Real-Estate",
			"Love", "Fashion", "Technology", "Business", "Arts", "Book",
			"Sports", "Science", "Games", "Politics", "Social", "E-commerce" };
	int[] imageId = { R.drawable.btn_news, R.drawable.btn_food,
			R.drawable.btn_bar, R.drawable.btn_music, R.drawable.btn_world,
			R.drawable.btn_real_estate, R.drawable.btn_love,
			R.drawable.btn_fashion, R.drawable.btn_technology,
			R.drawable.btn_business, R.drawable.btn_arts,
			R.drawable.btn_books, R.drawable.btn_sport,
			R.drawable.btn_science, R.drawable.btn_games,
			R.drawable.icon_politics, R.drawable.icon_social,
			R.drawable.icon_e_commerse };
	String search = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		findViews();
		CustomGrid adapter = new CustomGrid(SearchCategoryQuestionActivity.this, web,
				imageId);
		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Category ids are 1-based
				Intent i = new Intent(
						getApplicationContext(),
						SearchResultActivity.class);
				// Example: "Food" sits at position 1 and is sent as "2".
				i.putExtra("Cat_id", ""+(position+1));
				i.putExtra("Cat_name", web[position]);
				i.putExtra("Tag", "");
				startActivity(i);
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is refused; any other text, including spaces alone,
				// is sent as typed.
				search=edSearch.getText().toString();
				if(!search.equals("")){
					Intent i = new Intent(
							getApplicationContext(),
							SearchResultActivity.class);
					i.putExtra("Cat_id", "");
					i.putExtra("Cat_name", "Search");
					i.putExtra("Tag", search);
					startActivity(i);
					finish();
				}else{
					Utils.ShowTost(getApplicationContext(), "Enter keyword for search");					
				}
			}
		});
	}

	private void findViews() {
		gidole = Typeface.createFromAsset(getAssets(),
				"fonts/Gidole-Regular.ttf");
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		edSearch = (EditText) findViewById(R.id.edSearch);
		btn_search=(Button)findViewById(R.id.btn_search);
	
		Utils.setFont(ll_main, gidole);
	}


	/**
	 * Back returns to MainActivity and closes this screen.
	 */
	@Override
	public void onBackPressed() {

		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
