package com.dordenia.postquestion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;
import com.pulldownlistview.PullDownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the My Opinion feed (myQuestionFeed.php), and the "no data" panel of an empty feed. */
@RunWith(RobolectricTestRunner.class)
public class MyOpinionActivityTest {

	// Job 9: no answers shows the "no data" panel; after answering, a top pull lists only that question with percentages.
	@Test
	public void listsTheAnsweredQuestionsWithPercentages() throws Exception {
		User owner = TestSupport.newUser("Asker");
		String t = "op" + System.nanoTime();
		String q = TestSupport.newQuestion(owner, "5", "1", t + " answered", "#" + t, "Yes", "No", "Maybe");
		TestSupport.newQuestion(owner, "5", "1", t + " skipped", "#" + t, "Yes", "No");
		User u = TestSupport.newUser("Opinion");
		TestSupport.signIn(u, 0, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyOpinionActivity feed = Robolectric.buildActivity(MyOpinionActivity.class,
				shadowOf(shadowOf(main.getTabHost()).getSpecByTag("third")).getContentAsIntent()).setup().get();
		View noData = feed.findViewById(R.id.ll_no_data_found);
		ListView list = feed.findViewById(R.id.lst_news_feed);
		TestSupport.waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, list.getCount());

		answer(u, q, "0", "1");
		answer(TestSupport.newUser("Other"), q, "0", "1");
		answer(TestSupport.newUser("Other"), q, "1", "0");
		PullDownListView pull = feed.findViewById(R.id.pullDownListView);
		long now = SystemClock.uptimeMillis();
		float dy = 100 * list.getResources().getDisplayMetrics().density;
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
		TestSupport.waitFor(() -> list.getCount() > 0);
		assertEquals(View.GONE, noData.getVisibility());
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(t + " answered", text(row, R.id.txt_question));
		assertEquals("33%", text(row, R.id.txt_ans_one_per));
		assertEquals("66%", text(row, R.id.txt_ans_two_per));
		assertEquals("0%", text(row, R.id.txt_ans_three_per));
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_ans_two_per).getVisibility());
		assertEquals("3", text(row, R.id.txtTotalOpinion));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void answer(User u, String question, String first, String second) throws Exception {
		TestSupport.post("postAnswer.php", "userId", u.id, "questionId", question, "questionTypeId", "1",
				"questionAnswer1", first, "questionAnswer2", second, "questionAnswer3", "0", "questionAnswer4", "0",
				"questionAnswer5", "0");
	}
}
