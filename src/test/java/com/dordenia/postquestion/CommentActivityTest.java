/*
 * A Robolectric test of CommentActivity, which loads the comments on the question passed as
 * "questionId" into lst_comment and appends the ones it sends. The author posts one comment
 * through postComment.php before the screen opens. A second user then signs in and sends another.
 * The list is compared with what getCommentsByQuetionId.php holds.
 */
package com.dordenia.postquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	/** Lists the question's comments (a reused row of an author without a picture shows none); an empty
	 * send is refused; a sent one is listed and held by the service. */
	@Test
	public void listsAndAddsComments() throws Exception {
		User author = TestSupport.newUser("Author");
		User me = TestSupport.newUser("Commenter");
		String q = TestSupport.newQuestion(author, "1", "2", "Rate the news?", "#news");
		// Posted straight to the service, so the screen starts with exactly one row.
		TestSupport.post("postComment.php", "userId", author.id, "comment", "First!", "questionId", q);
		TestSupport.signIn(me, 0, 0);
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("questionId", q))
				.setup().get();
		ListView list = a.findViewById(R.id.lst_comment);
		// The adapter is set only once the load returns, so its presence marks the list as filled.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertRow(list, 0, "Author Tester", "First!");
		assertNull(TestSupport.pictureAfterReuse(list, R.id.img_profile));

		// With ed_comment empty, the send is refused and the count stays at 1.
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("Write comment first...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());

		((EditText) a.findViewById(R.id.ed_comment)).setText("Well asked");
		// The new comment is listed right away as row 1, while the service copy is awaited
		// separately below.
		a.findViewById(R.id.btn_send).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertRow(list, 1, "Commenter Tester", "Well asked");
		TestSupport.waitFor(() -> comments(q).length() == 2);
		// Comments come back in posting order, so index 1 is the one just sent.
		JSONObject held = comments(q).getJSONObject(1);
		assertEquals("Well asked", held.getString("surveyquestion_comment_description"));
		assertEquals("Commenter", held.getString("user_firstname"));
	}

	private static void assertRow(ListView list, int position, String name, String comment) {
		// A null convertView makes the adapter build a new row, which is independent of any row on
		// screen.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, TestSupport.text(row, R.id.txt_username));
		assertEquals(comment, TestSupport.text(row, R.id.txt_comment));
	}

	private static JSONArray comments(String questionId) {
		try {
			JSONObject r = TestSupport.post("getCommentsByQuetionId.php", "questionId", questionId);
			// A reply without QuestionDetail counts as no comments, so waitFor sees length 0
			// instead of an exception.
			return r.optJSONArray("QuestionDetail") == null ? new JSONArray() : r.getJSONArray("QuestionDetail");
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked so the method can be called inside the
			// waitFor lambda.
			throw new RuntimeException(e);
		}
	}
}
