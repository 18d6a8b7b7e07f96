/*
 * Checks the signed-in user's own posts screen in two ways. The first is the percentages and the
 * Change action on a row the user has already answered. The second is that an answer given while a
 * refresh is pending still comes through, along with the refresh, to the point count.
 */
package com.dordenia.userprofile;

import static com.dordenia.TestSupport.answer;
import static com.dordenia.TestSupport.counts;
import static com.dordenia.TestSupport.list;
import static com.dordenia.TestSupport.login;
import static com.dordenia.TestSupport.menu;
import static com.dordenia.TestSupport.newQuestion;
import static com.dordenia.TestSupport.newUser;
import static com.dordenia.TestSupport.pull;
import static com.dordenia.TestSupport.session;
import static com.dordenia.TestSupport.signIn;
import static com.dordenia.TestSupport.text;
import static com.dordenia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;
import com.dordenia.postquestion.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's own posts: the "Change" rule, where the user's earlier answer is already counted, and answering. */
@RunWith(RobolectricTestRunner.class)
public class MyPostQuestionActivityTest {

	/** Rule: "Change" on the second row takes off that row's own earlier answer (the first commit took another row's). */
	@Test
	public void changeOnSecondRowSubtractsItsOwnAnswer() throws Exception {
		User me = newUser("Poster");
		String first = "Red or blue " + System.nanoTime(), second = "Up or down " + System.nanoTime();
		String firstId = newQuestion(me, "1", "1", first, "#colour", "Red", "Blue");
		String secondId = newQuestion(me, "1", "1", second, "#way", "Up", "Down");
		// Three other users answer the red/blue question, 2 for Red and 1 for Blue. With the
		// poster's own Red vote that makes 3 to 1, shown as 75% and 25%.
		answer(newUser("Other"), firstId, "1", "1", "0");
		answer(newUser("Other"), firstId, "1", "1", "0");
		answer(newUser("Other"), firstId, "1", "0", "1");
		answer(me, firstId, "1", "1", "0");
		// The poster also answers the second question with its second option, so both rows carry
		// an own answer and Change must use the right one.
		answer(me, secondId, "1", "0", "1");
		signIn(me, 0, 0);
		MyPostQuestionActivity posts = Robolectric.buildActivity(MyPostQuestionActivity.class).setup().get();
		ListView list = (ListView) posts.findViewById(R.id.lst_news_feed);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Rows are newest first: the later-made second question is row 0, so the red/blue one is
		// row 1.
		assertEquals(first, ((Map<?, ?>) list.getAdapter().getItem(1)).get("surveyquestion_question"));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("75%", text(row, R.id.txt_ans_one_per));
		assertEquals("25%", text(row, R.id.txt_ans_two_per));
		assertEquals(View.GONE, row.findViewById(R.id.btn_repost).getVisibility());

		menu(row, "Change");
		row.findViewById(R.id.rl_answer_two).performClick();
		// Change takes the poster's Red vote off and adds a Blue one, giving 2 to 2, so 50% each.
		assertEquals("50%", text(row, R.id.txt_ans_one_per));
		assertEquals("50%", text(row, R.id.txt_ans_two_per));
		// The service must hold the same counts for Red, Blue and the total: 2,2,4.
		waitFor(() -> counts(me, firstId).equals("2,2,4"));
	}

	/** An answer given while a refresh is on its way: the refreshed list still comes and the answer gives its point. */
	@Test
	public void answerWhileRefreshingStillRefreshes() throws Exception {
		User me = newUser("Poster");
		newQuestion(me, "1", "1", "Tea or milk " + System.nanoTime(), "#drink", "Tea", "Milk");
		signIn(me, 0, 0);
		Robolectric.buildActivity(MainActivity.class).setup();
		MyPostQuestionActivity posts = Robolectric.buildActivity(MyPostQuestionActivity.class).setup().get();
		ListView list = list(posts, 1);
		View row = list.getAdapter().getView(0, null, list);
		// This question is added after the first load, so the refresh has two rows to show.
		newQuestion(me, "1", "1", "Sun or rain " + System.nanoTime(), "#sky", "Sun", "Rain");

		pull(posts.findViewById(R.id.pullDownListView), true);
		// Answers a row of the old list while the refresh is still on its way.
		row.findViewById(R.id.rl_answer_one).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		waitFor(() -> login(me).optString("user_point").equals("1"));
		assertEquals("1", session().get("point"));
	}
}
