package com.dordenia.userprofile;

import static com.dordenia.TestSupport.newQuestion;
import static com.dordenia.TestSupport.newUser;
import static com.dordenia.TestSupport.post;
import static com.dordenia.TestSupport.signIn;
import static com.dordenia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** The "Change" rule in the user's own posts, where the user's earlier answer is already counted. */
@RunWith(RobolectricTestRunner.class)
public class MyPostQuestionActivityTest {

	/** Rule: "Change" on the second row takes off that row's own earlier answer (the first commit took another row's). */
	@Test
	public void changeOnSecondRowSubtractsItsOwnAnswer() throws Exception {
		User me = newUser("Poster");
		String first = "Red or blue " + System.nanoTime(), second = "Up or down " + System.nanoTime();
		String firstId = newQuestion(me, "1", "1", first, "#colour", "Red", "Blue");
		String secondId = newQuestion(me, "1", "1", second, "#way", "Up", "Down");
		answer(newUser("Other").id, firstId, "1", "0");
		answer(newUser("Other").id, firstId, "1", "0");
		answer(newUser("Other").id, firstId, "0", "1");
		answer(me.id, firstId, "1", "0");
		answer(me.id, secondId, "0", "1");
		signIn(me, 0, 0);
		MyPostQuestionActivity posts = Robolectric.buildActivity(MyPostQuestionActivity.class).setup().get();
		ListView list = (ListView) posts.findViewById(R.id.lst_news_feed);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(first, ((Map<?, ?>) list.getAdapter().getItem(1)).get("surveyquestion_question"));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("75%", text(row, R.id.txt_ans_one_per));
		assertEquals("25%", text(row, R.id.txt_ans_two_per));

		row.findViewById(R.id.btn_menu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem change = null;
		for (int i = 0; i < popup.getMenu().size(); i++) {
			change = "Change".equals(popup.getMenu().getItem(i).getTitle()) ? popup.getMenu().getItem(i) : change;
		}
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(change);
		row.findViewById(R.id.rl_answer_two).performClick();
		assertEquals("50%", text(row, R.id.txt_ans_one_per));
		assertEquals("50%", text(row, R.id.txt_ans_two_per));
		waitFor(() -> counts(me, firstId).equals("2,2,4"));
	}

	private static void answer(String userId, String questionId, String one, String two) throws Exception {
		post("postAnswer.php", "userId", userId, "questionId", questionId, "questionTypeId", "1", "questionAnswer1",
				one, "questionAnswer2", two, "questionAnswer3", "0", "questionAnswer4", "0", "questionAnswer5", "0");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** answer1, answer2 and TotalAnswer of the user's question as myPost.php gives them. */
	private static String counts(User u, String id) {
		try {
			JSONArray rows = post("myPost.php", "userId", u.id).getJSONArray("QuestionDetail");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject q = rows.getJSONObject(i), a = q.getJSONObject("Answers");
				if (q.getString("surveyquestion_id").equals(id)) {
					return a.getString("answer1") + "," + a.getString("answer2") + "," + a.getString("TotalAnswer");
				}
			}
			return "";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
