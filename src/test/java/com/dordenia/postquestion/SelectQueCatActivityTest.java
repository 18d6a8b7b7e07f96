/*
 * Walks SelectQueCatActivity through posting a question and refusing incomplete ones. The first
 * test starts from MainActivity's Post button. It picks a grid category, fills the text fields and
 * posts, then reads the stored question back from myPost.php and looks for its id in
 * questionfeed.php. The second test posts with a missing question, then with a non-numeric range.
 * After each attempt it checks the toast, that the screen stays open and that the service holds no
 * post.
 */
package com.dordenia.postquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectQueCatActivityTest {

	/** From MainActivity's Post button, a Music choice question is posted, held and shown in the New feed. */
	@Test
	public void postsQuestionIntoNewFeed() throws Exception {
		User u = TestSupport.newUser("Poster");
		TestSupport.signIn(u, 0, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_post_question).performClick();
		SelectQueCatActivity a = Robolectric
				.buildActivity(SelectQueCatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Grid position 3 shows Music; the service stores that choice as category id "4".
		pickCategory(a, 3);
		assertEquals("Music", TestSupport.text(a, R.id.txt_category));
		type(a, R.id.ed_question, "Best genre?");
		type(a, R.id.ed_hashtag, "#music");
		type(a, R.id.ed_answer1, "Jazz");
		type(a, R.id.ed_answer2, "Rock");
		type(a, R.id.ed_answer3, "Pop");
		a.findViewById(R.id.btn_post).performClick();
		// Posting completes asynchronously; once the screen finishes, it must have returned to
		// MainActivity.
		TestSupport.waitFor(a::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		JSONObject q = TestSupport.post("myPost.php", "userId", u.id).getJSONArray("QuestionDetail").getJSONObject(0);
		assertEquals("4", q.getString("surveyquestion_category_id"));
		assertEquals("1", q.getString("surveyquestion_questiontype_id"));
		assertEquals("Best genre?", q.getString("surveyquestion_question"));
		assertEquals("#music", q.getString("surveyquestion_hashtags"));
		// Joining all four answers shows the unused fourth one stored as an empty string.
		assertEquals("Jazz|Rock|Pop|", q.getString("surveyquestion_answer1") + "|" + q.getString("surveyquestion_answer2")
				+ "|" + q.getString("surveyquestion_answer3") + "|" + q.getString("surveyquestion_answer4"));
		JSONArray feed = TestSupport.post("questionfeed.php", "userId", u.id).getJSONArray("QuestionDetail");
		boolean shown = false;
		// The whole feed is scanned, since the new question's position in it is not fixed.
		for (int i = 0; i < feed.length(); i++) {
			shown |= feed.getJSONObject(i).getString("surveyquestion_id").equals(q.getString("surveyquestion_id"));
		}
		assertTrue(shown);
	}

	/** A missing text, or a range whose min or max is not a number: toast, nothing posted. */
	@Test
	public void refusesIncompleteQuestions() throws Exception {
		User u = TestSupport.newUser("Careless");
		TestSupport.signIn(u, 0, 0);
		SelectQueCatActivity a = Robolectric.buildActivity(SelectQueCatActivity.class).setup().get();
		pickCategory(a, 0);
		type(a, R.id.ed_answer1, "Yes");
		type(a, R.id.ed_answer2, "No");
		a.findViewById(R.id.btn_post).performClick();
		assertEquals("Enter question", ShadowToast.getTextOfLatestToast());

		type(a, R.id.ed_question, "Read the news today?");
		// Switching to range hides the third answer; the first two fields become the minimum and
		// maximum.
		a.findViewById(R.id.rd_range).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ed_answer3).getVisibility());
		type(a, R.id.ed_answer1, "10");
		// "lots" is not a number, so the range is refused even though both fields are filled.
		type(a, R.id.ed_answer2, "lots");
		a.findViewById(R.id.btn_post).performClick();
		assertEquals("Enter min and max", ShadowToast.getTextOfLatestToast());

		assertFalse(a.isFinishing());
		// A ResponseCode other than "1" from myPost.php shows that nothing was stored for the
		// user.
		assertNotEquals("1", TestSupport.post("myPost.php", "userId", u.id).getString("ResponseCode"));
	}

	private static void pickCategory(SelectQueCatActivity a, int position) {
		GridView grid = a.findViewById(R.id.grid);
		// The grid must list 18 categories; the click passes the position as both position and id.
		assertEquals(18, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sv_question).getVisibility());
	}

	private static void type(SelectQueCatActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
