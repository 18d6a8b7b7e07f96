/*
 * Launcher screen whose two buttons open sign in or sign up; it finishes itself after either
 * choice, so it is not left under the next screen.
 */
package com.dordenia.opinionofworld;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordenia.comman.Utils;

/*********************************************************
 FileName    : HomeActivity.java
 Description : Launcher screen: opens sign in or sign up.
 *********************************************************/
public class HomeActivity extends Activity implements View.OnClickListener {

	private Button btnSignin, btnSignup;
	Typeface gidole;
	LinearLayout ll_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		findViews();
	}

	/** Find Id's of views **/
	private void findViews() {
		gidole = Typeface.createFromAsset(this.getAssets(), "fonts/Gidole-Regular.ttf");
		btnSignin = (Button) findViewById(R.id.btn_signin);
		btnSignup = (Button) findViewById(R.id.btn_signup);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);

		btnSignin.setOnClickListener(this);
		btnSignup.setOnClickListener(this);
		Utils.setFont(ll_main, gidole);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		// Only the two buttons have this listener, so any click that is not sign in opens sign up.
		if (v.getId() == R.id.btn_signin) {
			i = new Intent(getApplicationContext(), SigninActivity.class);
		} else {
			i = new Intent(getApplicationContext(), SignupActivity.class);
		}
		// Sign in and sign up start this screen again on back
		startActivity(i);
		// Finishing takes this screen off the back stack, so back from the next screen does not
		// return to this instance.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back just closes the screen.
		finish();
	}
}
