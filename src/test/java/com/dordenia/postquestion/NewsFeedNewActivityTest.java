package com.dordenia.postquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;
import com.pulldownlistview.PullDownListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the New feed (questionfeed.php). */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedNewActivityTest {

	// Job 7: newest first; a bottom pull appends the next page, a top pull reloads the first page with a new question.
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
				shadowOf(shadowOf(main.getTabHost()).getSpecByTag("second")).getContentAsIntent()).setup().get();
		ListView list = feed.findViewById(R.id.lst_news_feed);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
		List<String> first = questions(list);
		assertTrue(first.indexOf(t + " q10") > first.indexOf(t + " q11"));
		assertTrue(first.indexOf(t + " q9") > first.indexOf(t + " q10"));
		assertTrue(first.indexOf(t + " q11") >= 0);

		pull(feed, false);
		TestSupport.waitFor(() -> list.getCount() > 10);
		List<String> both = questions(list);
		assertEquals(first, both.subList(0, 10));
		assertTrue(both.subList(10, both.size()).contains(t + " q1"));
		assertFalse(both.subList(10, both.size()).contains(t + " q11"));

		TestSupport.newQuestion(u, "1", "1", t + " q12", "#" + t, "Yes", "No");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		pull(feed, true);
		TestSupport.waitFor(() -> list.getCount() == 10 && questions(list).contains(t + " q12"));
		List<String> again = questions(list);
		assertTrue(again.indexOf(t + " q11") > again.indexOf(t + " q12"));
	}

	private static List<String> questions(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(R.id.txt_question)).getText().toString());
		}
		return texts;
	}

	private static void pull(android.app.Activity screen, boolean atTop) {
		PullDownListView pull = screen.findViewById(R.id.pullDownListView);
		ListView list = pull.getListView();
		if (atTop) {
			list.setSelection(0);
		}
		int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
		list.measure(w, View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 100000);
		float y = 500, dy = 100 * list.getResources().getDisplayMetrics().density * (atTop ? 1 : -1);
		long now = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}
}
