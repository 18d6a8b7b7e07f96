/*
 * Checks the signed-in user's own profile and its three tabs against the service. It covers the
 * header's name, coins and following count, and follow and unfollow from the Following and
 * Followers tabs. It also covers picture clearing on reused rows, the posts tab with and without
 * posts, and the Add friends and About buttons. Each test makes fresh users and links them with
 * follow before signing in, then polls the service where a click's request finishes later than the
 * screen's own change.
 */
package com.dordenia.userprofile;

import static com.dordenia.TestSupport.column;
import static com.dordenia.TestSupport.follow;
import static com.dordenia.TestSupport.following;
import static com.dordenia.TestSupport.list;
import static com.dordenia.TestSupport.names;
import static com.dordenia.TestSupport.tab;
import static com.dordenia.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.dordenia.TestSupport;
import com.dordenia.opinionofworld.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

	/** Name, coins, following count and the three tabs; unfollow in Following updates the count and the service. */
	@Test
	public void profileShowsNameCoinsFollowingAndUnfollowUpdatesCount() throws Exception {
		TestSupport.User u = TestSupport.newUser("Prof"), a = TestSupport.newUser("Amy"), b = TestSupport.newUser("Bob");
		follow(u, a);
		follow(u, b);
		// The second argument, 7, comes back in the coins view below.
		TestSupport.signIn(u, 7, 0);
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		assertEquals("Prof Tester", text(profile, R.id.txt_name));
		assertEquals("7", text(profile, R.id.txtCoin));
		// The following count arrives later than the screen does, so the test waits for 2, from
		// the two follows made above.
		TestSupport.waitFor(() -> "2".equals(UserProfileActivity.txtFollowing.getText().toString()));
		TabHost tabs = profile.getTabHost();
		assertEquals(MyPostQuestionActivity.class.getName(), tab(tabs, "first").getComponent().getClassName());
		assertEquals(UserFollowersActivity.class.getName(), tab(tabs, "second").getComponent().getClassName());
		assertEquals(UserFollowingActivity.class.getName(), tab(tabs, "third").getComponent().getClassName());

		// The tab screen is built from the tab's own intent, as the tab host would start it.
		ListView list = list(Robolectric.buildActivity(UserFollowingActivity.class, tab(tabs, "third")).setup().get(), 2);
		assertEquals(List.of("Amy Tester", "Bob Tester"), names(list));
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_unfollow).performClick();
		// The count drops to 1 at once, with no wait, while the service change below is polled
		// for.
		assertEquals("1", UserProfileActivity.txtFollowing.getText().toString());
		assertEquals(List.of("Bob Tester"), names(list));
		TestSupport.waitFor(() -> following(u).equals(List.of(b.id)));
	}

	/** Followers tab: follow back, then unfollow, each held by the service. */
	@Test
	public void followersTabFollowsBackAndUnfollows() throws Exception {
		TestSupport.User u = TestSupport.newUser("Star"), fan = TestSupport.newUser("Fan");
		follow(fan, u);
		TestSupport.signIn(u, 0, 0);
		ListView list = list(Robolectric.buildActivity(UserFollowersActivity.class).setup().get(), 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Fan Tester", text(row, R.id.txt_username));
		// Follow back on Fan's row; the service must then list Fan as followed by Star.
		row.findViewById(R.id.btn_follow).performClick();
		TestSupport.waitFor(() -> following(u).equals(List.of(fan.id)));
		// The row is bound again so it reflects the new state, with Follow hidden and Unfollow in
		// use.
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.btn_follow).getVisibility());
		row.findViewById(R.id.btn_unfollow).performClick();
		TestSupport.waitFor(() -> following(u).isEmpty());
		// After the unfollow, the rebuilt row offers Follow again.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_follow).getVisibility());
	}

	/** Followers and Following tabs: a reused row bound to a user without a picture no longer shows the earlier picture. */
	@Test
	public void reusedRowOfUserWithoutPictureShowsNoPicture() throws Exception {
		TestSupport.User u = TestSupport.newUser("Pic"), a = TestSupport.newUser("Ann");
		// Ann and Pic follow each other, so both the Followers and Following tabs hold Ann's row.
		follow(u, a);
		follow(a, u);
		TestSupport.signIn(u, 0, 0);
		assertNull(TestSupport.pictureAfterReuse(list(Robolectric.buildActivity(UserFollowersActivity.class).setup().get(), 1), R.id.img_profile));
		assertNull(TestSupport.pictureAfterReuse(list(Robolectric.buildActivity(UserFollowingActivity.class).setup().get(), 1), R.id.img_profile));
	}

	/** Posts tab: the user's posts newest first; a user with none sees "You have not post any question.". */
	@Test
	public void postsTabListsOwnPostsOrSaysNone() throws Exception {
		TestSupport.User u = TestSupport.newUser("Poster"), none = TestSupport.newUser("Silent");
		TestSupport.newQuestion(u, "4", "1", "Jazz or rock?", "#music", "Jazz", "Rock");
		// This question is made second, so newest-first order puts Rate pizza above Jazz or rock?.
		TestSupport.newQuestion(u, "2", "2", "Rate pizza", "#food");
		TestSupport.signIn(u, 0, 0);
		ListView list = list(Robolectric.buildActivity(MyPostQuestionActivity.class).setup().get(), 2);
		assertEquals(List.of("Rate pizza", "Jazz or rock?"), column(list, R.id.txt_question).subList(0, 2));

		// Signing in as a user with no posts makes the same screen show its empty view instead of
		// rows.
		TestSupport.signIn(none, 0, 0);
		MyPostQuestionActivity empty = Robolectric.buildActivity(MyPostQuestionActivity.class).setup().get();
		TestSupport.waitFor(() -> empty.findViewById(R.id.ll_no_data_found).getVisibility() == View.VISIBLE);
		assertEquals("You have not post any question.", text(empty, R.id.txt_no_record));
	}

	/** Add friends lists people not yet followed and follows one; About loads assets about.htm. */
	@Test
	public void buttonsOpenAddFriendsAndAbout() throws Exception {
		TestSupport.User u = TestSupport.newUser("Joiner"), known = TestSupport.newUser("Kim" + System.nanoTime());
		TestSupport.User stranger = TestSupport.newUser("Nel" + System.nanoTime());
		// Kim is already followed and must not be offered. Nel is not followed and can be followed
		// from the list.
		follow(u, known);
		TestSupport.signIn(u, 0, 0);
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.btn_add_friends).performClick();
		Intent add = shadowOf(profile).getNextStartedActivity();
		ListView list = list(Robolectric.buildActivity(AddFriendsActivity.class, add).setup().get(), 1);
		List<String> names = names(list);
		assertFalse(names.contains(known.firstName + " Tester"));
		int row = names.indexOf(stranger.firstName + " Tester");
		list.getAdapter().getView(row, null, list).findViewById(R.id.btn_follow).performClick();
		// Following removes the row at once; the service then lists Kim and Nel in that order.
		assertFalse(names(list).contains(stranger.firstName + " Tester"));
		TestSupport.waitFor(() -> following(u).equals(List.of(known.id, stranger.id)));

		// A fresh profile screen is built for the About button.
		profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.btn_about).performClick();
		Intent about = shadowOf(profile).getNextStartedActivity();
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("file:///android_asset/about.htm", shadowOf((WebView) screen.findViewById(R.id.webAbout)).getLastLoadedUrl());
		// Opening the asset throws if about.htm is missing, so this checks that the loaded page
		// exists, not only its URL.
		screen.getAssets().open("about.htm").close();
	}
}
