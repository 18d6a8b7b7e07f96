/*
 * Shows a static about page. onCreate inflates the layout, applies the Gidole font to the main
 * layout through setContent, and loads a bundled HTML asset into a WebView. The touch and click
 * handlers take no action, and Back simply finishes the activity.
 */
package com.dordenia.userprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenia.comman.SessionManager;
import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;

@SuppressLint("InlinedApi")
public class AboutActivity extends Activity implements View.OnClickListener {


	TextView txt_signin_title;

	Typeface gidole;


	String responseCode;

	String select_cat;
	String responsString = null;


	LinearLayout ll_main;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_activity);

		// setContent must run after setContentView, because it looks up its views in the layout
		// that call inflates.
		setContent();
		session = new SessionManager(getApplicationContext());

		// get a reference to the WebView
		WebView webAbout = (WebView) findViewById(R.id.webAbout);

		// load the a web page into the WebView
		webAbout.loadUrl("file:///android_asset/about.htm");



	}


	private void setContent(){

		// The typeface is read from the assets again each time the activity is created.
		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");


		txt_signin_title = (TextView)findViewById(R.id.txt_signin_title);


		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		Utils.setFont(ll_main, gidole);

	}







	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();
		switch (eventaction) {

		case MotionEvent.ACTION_UP:

			break;
		case MotionEvent.ACTION_DOWN:

			break;

		case MotionEvent.ACTION_MOVE:
			break;

		default:
			break;
		}
		// Returning true reports every touch that reaches the activity as handled, whatever its
		// action.
		return true;
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {






		default:
			break;
		}

	}	

	@Override
	public void onBackPressed() {
		finish();
	}

}
