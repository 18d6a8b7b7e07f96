/*
 * Drives another user's profile, reached from the New feed or built directly, through its posts,
 * followers and following tabs against the service. Each test makes fresh users and links them
 * with follow before signing the viewer in. Tab screens are then built from the intents the
 * profile's tab host holds. Results on the service are checked by polling following(u) or the
 * login answer, because a click's request finishes later than the screen's own change.
 */
package com.dordenia.userprofile;

import static com.dordenia.TestSupport.follow;
import static com.dordenia.TestSupport.following;
import static com.dordenia.TestSupport.list;
import static com.dordenia.TestSupport.names;
import static com.dordenia.TestSupport.position;
import static com.dordenia.TestSupport.tab;
import static com.dordenia.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.dordenia.TestSupport;
import com.dordenia.comman.StaticData;
import com.dordenia.opinionofworld.R;
import com.dordenia.postquestion.MainActivity;
import com.dordenia.postquestion.NewsFeedNewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsProfileActivityTest {

	/** A question's author in the New feed opens his profile; its tabs list his posts, followers and following. */
	@Test
	public void authorOpensProfileWithPostsFollowersAndFollowing() throws Exception {
		TestSupport.User u = TestSupport.newUser("Viewer"), friend = TestSupport.newUser("Fred");
		TestSupport.User idol = TestSupport.newUser("Ida"), fan = TestSupport.newUser("Finn");
		String text = "Fred asks " + System.nanoTime() + "?";
		TestSupport.newQuestion(friend, "5", "1", text, "#world", "Yes", "No");
		// Fred follows Ida and Finn follows Fred, so Fred's following tab lists only Ida and his
		// followers tab lists only Finn.
		follow(friend, idol);
		follow(fan, friend);
		TestSupport.signIn(u, 0, 0);

		FriendsProfileActivity profile = openFromFeed(text);
		// The profile keeps the opened author's id in a static field. The posts test below sets
		// the same field by hand before building that tab.
		assertEquals(friend.id, FriendsProfileActivity.friend_id);
		TabHost tabs = profile.getTabHost();
		Activity posts = Robolectric.buildActivity(FriendsPostQuestionActivity.class, tab(tabs, "first")).setup().get();
		ListView list = list(posts, 1);
		assertEquals(text, text(list.getAdapter().getView(0, null, list), R.id.txt_question));

		list = list(Robolectric.buildActivity(FriendsFollowersActivity.class, tab(tabs, "second")).setup().get(), 1);
		assertEquals(List.of("Finn Tester"), names(list));
		// Follow on Finn's row makes the viewer, not Fred, follow Finn, so the viewer's list on
		// the service must become exactly Finn.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_follow).performClick();
		TestSupport.waitFor(() -> following(u).equals(List.of(fan.id)));

		list = list(Robolectric.buildActivity(FriendsFollowingActivity.class, tab(tabs, "third")).setup().get(), 1);
		assertEquals(List.of("Ida Tester"), names(list));
	}

	/** Unfollow in a friend's following list works with the own profile never opened and leaves its count alone. */
	@Test
	public void unfollowInFriendsFollowingLeavesOwnProfileCountAlone() throws Exception {
		TestSupport.User u = TestSupport.newUser("Owner"), friend = TestSupport.newUser("Gus");
		TestSupport.User b = TestSupport.newUser("Bea"), c = TestSupport.newUser("Cal"), d = TestSupport.newUser("Dee");
		String text = "Gus asks " + System.nanoTime() + "?";
		TestSupport.newQuestion(friend, "6", "1", text, "#home", "Yes", "No");
		// The owner follows only Bea, while Gus follows Bea, Cal and Dee. Unfollowing Bea then
		// drops the owner to zero, and unfollowing Cal, whom he never followed, must not take the
		// count below zero.
		follow(u, b);
		follow(friend, b);
		follow(friend, c);
		follow(friend, d);
		TestSupport.signIn(u, 0, 0);
		// Clears the static count view the own profile would set, so the first unfollow runs as if
		// that screen had never been opened.
		UserProfileActivity.txtFollowing = null;

		TabHost tabs = openFromFeed(text).getTabHost();
		ListView list = list(Robolectric.buildActivity(FriendsFollowingActivity.class, tab(tabs, "third")).setup().get(), 3);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_unfollow).performClick();
		// The row leaves the friend's list at once, before the service answers.
		assertEquals(List.of("Cal Tester", "Dee Tester"), names(list));
		TestSupport.waitFor(() -> following(u).isEmpty());

		// Opening the own profile fills the static count view again from the service, which shows
		// 0 after the Bea unfollow.
		Robolectric.buildActivity(UserProfileActivity.class).setup();
		TestSupport.waitFor(() -> "0".equals(UserProfileActivity.txtFollowing.getText().toString()));
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_unfollow).performClick();
		assertEquals(List.of("Dee Tester"), names(list));
		// Cal was never followed, so the count stays at 0 rather than going to -1.
		assertEquals("0", UserProfileActivity.txtFollowing.getText().toString());
	}

	/** A reused row of a friend's following list bound to a user without a picture no longer shows the earlier picture. */
	@Test
	public void reusedFollowingRowOfUserWithoutPictureShowsNoPicture() throws Exception {
		TestSupport.User u = TestSupport.newUser("Looker"), friend = TestSupport.newUser("Hal");
		follow(friend, TestSupport.newUser("Ivy"));
		TestSupport.signIn(u, 0, 0);
		// The tab is built with no intent here, so the friend is set through this static value
		// first.
		StaticData.friends_id = friend.id;
		assertNull(TestSupport.pictureAfterReuse(list(Robolectric.buildActivity(FriendsFollowingActivity.class).setup().get(), 1), R.id.img_profile));
	}

	/** Answering a friend's question while his posts are refreshing: the refreshed list still comes, the point too. */
	@Test
	public void answerWhileRefreshingStillRefreshes() throws Exception {
		TestSupport.User u = TestSupport.newUser("Viewer"), friend = TestSupport.newUser("Hal");
		TestSupport.newQuestion(friend, "5", "1", "Hal asks " + System.nanoTime() + "?", "#world", "Yes", "No");
		TestSupport.signIn(u, 0, 0);
		Robolectric.buildActivity(MainActivity.class).setup();
		FriendsProfileActivity.friend_id = friend.id;
		Activity posts = Robolectric.buildActivity(FriendsPostQuestionActivity.class).setup().get();
		ListView list = list(posts, 1);
		View row = list.getAdapter().getView(0, null, list);
		// This question is added after the first load, so the refresh has two rows to bring.
		TestSupport.newQuestion(friend, "5", "1", "Hal asks again " + System.nanoTime() + "?", "#world", "Yes", "No");

		TestSupport.pull(posts.findViewById(R.id.pullDownListView), true);
		// The answer is clicked on a row from the old list while the refresh is still outstanding.
		row.findViewById(R.id.rl_answer_one).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		TestSupport.waitFor(() -> TestSupport.login(u).optString("user_point").equals("1"));
		// Both the service and the local session must show the one point from the answer.
		assertEquals("1", TestSupport.session().get("point"));
	}

	/**
	 * Builds the feed, finds the row holding text, clicks its author area and checks that the next
	 * started intent targets the friend profile. The profile is then built from that same intent,
	 * so its extras reach the screen as they would in the app.
	 */
	private static FriendsProfileActivity openFromFeed(String text) throws Exception {
		NewsFeedNewActivity feed = Robolectric.buildActivity(NewsFeedNewActivity.class).setup().get();
		ListView rows = list(feed, 1);
		View row = rows.getAdapter().getView(position(rows, text), null, rows);
		row.findViewById(R.id.ll_profile).performClick();
		Intent open = shadowOf(feed).getNextStartedActivity();
		assertEquals(FriendsProfileActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(FriendsProfileActivity.class, open).setup().get();
	}
}
