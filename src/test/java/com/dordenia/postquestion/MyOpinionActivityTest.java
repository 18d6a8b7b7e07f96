/*
 * A Robolectric test of MyOpinionActivity, built from the intent of MainActivity's "third" tab.
 * For a user with no answers, it shows the no-data panel. After answers are posted through
 * TestSupport.answer and a top pull, it lists only the answered question, with each option's share
 * and the total.
 */
package com.dordenia.postquestion;

import static com.dordenia.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The My Opinion feed (myQuestionFeed.php), and the "no data" panel of an empty feed. */
@RunWith(RobolectricTestRunner.class)
public class MyOpinionActivityTest {

	// No answers shows the "no data" panel; after answering, a top pull lists only that question with percentages.
	@Test
	public void listsTheAnsweredQuestionsWithPercentages() throws Exception {
		User owner = TestSupport.newUser("Asker");
		// A unique text per run keeps other runs' questions apart.
		String t = "op" + System.nanoTime();
		String q = TestSupport.newQuestion(owner, "5", "1", t + " answered", "#" + t, "Yes", "No", "Maybe");
		// u never answers this question, so it must not appear.
		TestSupport.newQuestion(owner, "5", "1", t + " skipped", "#" + t, "Yes", "No");
		User u = TestSupport.newUser("Opinion");
		TestSupport.signIn(u, 0, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyOpinionActivity feed = Robolectric.buildActivity(MyOpinionActivity.class,
				TestSupport.tab(main.getTabHost(), "third")).setup().get();
		View noData = feed.findViewById(R.id.ll_no_data_found);
		ListView list = feed.findViewById(R.id.lst_news_feed);
		TestSupport.waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, list.getCount());

		// Three answers in all, split 1 and 2 over the first two options: 1/3 shows as "33%" and
		// 2/3 (66.7) as "66%", so shares are cut down, not rounded. The unchosen third shows "0%".
		TestSupport.answer(u, q, "1", "0", "1");
		TestSupport.answer(TestSupport.newUser("Other"), q, "1", "0", "1");
		TestSupport.answer(TestSupport.newUser("Other"), q, "1", "1", "0");
		// A top pull reloads the feed once the answers exist.
		TestSupport.pull(feed.findViewById(R.id.pullDownListView), true);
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
}
