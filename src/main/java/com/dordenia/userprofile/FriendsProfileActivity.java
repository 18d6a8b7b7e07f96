package com.dordenia.userprofile;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.dordenia.comman.Utils;
import com.dordenia.opinionofworld.R;

/**
 * Another user's profile, opened from a question's author with the "friend_id" extra: tabs Posts,
 * Followers and Following of that user.
 */
@SuppressWarnings("deprecation")
public class FriendsProfileActivity extends TabActivity {

	/** Read by the tabs FriendsPostQuestionActivity and FriendsFollowersActivity **/
	public static String friend_id;
	LinearLayout ll_main;
	Typeface gidole;
	TabHost tHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_profile_activity);
		setContent();

		// Set before the tabs are added: their screens read it
		friend_id = getIntent().getStringExtra("friend_id");

		customeTabDisplay();
	}

	private void setContent() {
		gidole = Typeface.createFromAsset(getAssets(), "fonts/Gidole-Regular.ttf");
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		Utils.setFont(ll_main, gidole);
	}

	private void customeTabDisplay() {
		Intent intent;
		TabHost.TabSpec tSpec;
		tHost = getTabHost();

		// Tab 1
		intent = new Intent().setClass(this, FriendsPostQuestionActivity.class);
		tSpec = tHost.newTabSpec("first").setIndicator("Posts").setContent(intent);
		tHost.addTab(tSpec);

		// Tab 2
		intent = new Intent().setClass(this, FriendsFollowersActivity.class);
		tSpec = tHost.newTabSpec("second").setIndicator("Followers").setContent(intent);
		tHost.addTab(tSpec);

		// Tab 3
		intent = new Intent().setClass(this, FriendsFollowingActivity.class);
		tSpec = tHost.newTabSpec("third").setIndicator("Following").setContent(intent);
		tHost.addTab(tSpec);

		tHost.setCurrentTab(0);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
