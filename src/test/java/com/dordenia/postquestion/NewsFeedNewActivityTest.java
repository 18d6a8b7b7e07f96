/*
 * Robolectric tests of NewsFeedNewActivity, built from the intent of MainActivity's "second" tab.
 * Each test posts eleven questions under a unique text, one more than the first page's ten rows.
 * Order is checked by relative position with TestSupport.column, since other questions can share
 * the feed. A bottom pull appends the next page and a top pull replaces the list with the first
 * page.
 */
package com.dordenia.postquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;
import com.pulldownlistview.PullDownListView;
import com.pulldownlistview.PullDownListView.OnPullHeightChangeListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The New feed (questionfeed.php). */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedNewActivityTest {

	// Newest first; a bottom pull appends the next page, a top pull reloads the first page with a new question.
	@Test
	public void newestFirstPagesAtBottomAndRefreshesAtTop() throws Exception {
		User u = TestSupport.newUser("Newfeed");
		String t = "new" + System.nanoTime();
		for (int i = 1; i <= 11; i++) {
			TestSupport.newQuestion(u, "1", "1", t + " q" + i, "#" + t, "Yes", "No");
		}
		TestSupport.signIn(u, 0, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NewsFeedNewActivity feed = Robolectric.buildActivity(NewsFeedNewActivity.class,
				TestSupport.tab(main.getTabHost(), "second")).setup().get();
		ListView list = feed.findViewById(R.id.lst_news_feed);
		// The first load fills exactly ten rows.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
		List<String> first = TestSupport.column(list, R.id.txt_question);
		// Newest first: q11 above q10, and q10 above q9.
		assertTrue(first.indexOf(t + " q10") > first.indexOf(t + " q11"));
		assertTrue(first.indexOf(t + " q9") > first.indexOf(t + " q10"));
		assertTrue(first.indexOf(t + " q11") >= 0);

		TestSupport.pull(feed.findViewById(R.id.pullDownListView), false);
		TestSupport.waitFor(() -> list.getCount() > 10);
		List<String> both = TestSupport.column(list, R.id.txt_question);
		// The appended page leaves the first ten rows unchanged.
		assertEquals(first, both.subList(0, 10));
		assertTrue(both.subList(10, both.size()).contains(t + " q1"));
		// q11 is not repeated on the second page, while the older q1 is there.
		assertFalse(both.subList(10, both.size()).contains(t + " q11"));

		TestSupport.newQuestion(u, "1", "1", t + " q12", "#" + t, "Yes", "No");
		// The looper's clock moves on 3 seconds, so work the last pull left scheduled runs before
		// the next pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestSupport.pull(feed.findViewById(R.id.pullDownListView), true);
		// A reload brings the count back to ten and includes the newer q12, listed above q11.
		TestSupport.waitFor(() -> list.getCount() == 10 && TestSupport.column(list, R.id.txt_question).contains(t + " q12"));
		List<String> again = TestSupport.column(list, R.id.txt_question);
		assertTrue(again.indexOf(t + " q11") > again.indexOf(t + " q12"));
	}

	// Offline at start, then online, a pull at the bottom of the empty list loads the first page (newest first).
	@Test
	public void bottomPullAfterAnOfflineStartLoadsTheFirstPage() throws Exception {
		User u = TestSupport.newUser("Newfeed");
		String t = "off" + System.nanoTime();
		for (int i = 1; i <= 11; i++) {
			TestSupport.newQuestion(u, "1", "1", t + " q" + i, "#" + t, "Yes", "No");
		}
		TestSupport.signIn(u, 0, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be restored after the offline start.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Offline at creation, so the first page is not loaded and the list stays empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		NewsFeedNewActivity feed = Robolectric.buildActivity(NewsFeedNewActivity.class,
				TestSupport.tab(main.getTabHost(), "second")).setup().get();
		shadowOf(cm).setActiveNetworkInfo(online);

		// The stand-in list reports no pull on an empty list, so the pull is handed to the screen's listener.
		PullDownListView pullView = feed.findViewById(R.id.pullDownListView);
		// The screen's pull listener is a private field of PullDownListView, so it is read through
		// reflection; false is the bottom-pull path.
		Field listener = PullDownListView.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((OnPullHeightChangeListener) listener.get(pullView)).onRefreshing(false);
		ListView list = feed.findViewById(R.id.lst_news_feed);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		// The first row is the newest, q11, which shows this is the first page and not a later
		// one.
		assertEquals(t + " q11", TestSupport.column(list, R.id.txt_question).get(0));
	}
}
