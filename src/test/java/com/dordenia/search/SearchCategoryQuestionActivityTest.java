/*
 * Drives SearchCategoryQuestionActivity's two routes into SearchResultActivity: a category grid
 * tap and a typed keyword. The results helper checks the started intent, launches
 * SearchResultActivity with it and confirms its title. The tests then read question texts from the
 * list and use a row's Change menu. Each test seeds questions with a unique key, so earlier data
 * in the service cannot match. Answers recorded before sign-in let the Change checks show whether
 * the old answer is removed before the new one is counted.
 */
package com.dordenia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dordenia.TestSupport;
import com.dordenia.opinionofworld.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchCategoryQuestionActivityTest {

	/** A category (Cat_id = position + 1) and a keyword open SearchResultActivity with just their questions;
	 * "Change" on a row the user had answered before it loaded counts the new answer once. */
	@Test
	public void categoryAndKeywordOpenTheirQuestions() throws Exception {
		TestSupport.User u = TestSupport.newUser("Seeker");
		String key = "kw" + System.nanoTime();
		TestSupport.newQuestion(u, "7", "1", "Love " + key + " one?", "#" + key, "Yes", "No");
		// The Fashion question contains the key only in its text, not in its hashtags, and lies in
		// another category.
		TestSupport.newQuestion(u, "8", "1", "Fashion " + key + " plain?", "#plain", "Yes", "No");
		String two = TestSupport.newQuestion(u, "7", "1", "Love " + key + " two?", "#x #" + key, "Yes", "No");
		TestSupport.answer(TestSupport.newUser("Fan"), two, "1", "1", "0");
		// Before loading, question two has 2 answers for the first choice and 0 for the second,
		// including this user's.
		TestSupport.answer(u, two, "1", "1", "0");
		TestSupport.signIn(u, 0, 0);

		SearchCategoryQuestionActivity search = Robolectric.buildActivity(SearchCategoryQuestionActivity.class).setup().get();
		GridView grid = search.findViewById(R.id.grid);
		// Grid position 6 must send Cat_id "7".
		grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
		Intent category = shadowOf(search).getNextStartedActivity();
		assertEquals("7", category.getStringExtra("Cat_id"));
		List<String> rows = TestSupport.column(results(category, "Love"), R.id.txt_question);
		assertTrue(rows.toString(), rows.contains("Love " + key + " two?") && rows.contains("Love " + key + " one?"));
		// The Fashion question is excluded by category despite holding the key in its text.
		assertTrue(rows.toString(), !rows.contains("Fashion " + key + " plain?"));

		search = Robolectric.buildActivity(SearchCategoryQuestionActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edSearch)).setText("#" + key);
		search.findViewById(R.id.btn_search).performClick();
		ListView list = results(shadowOf(search).getNextStartedActivity(), "Search");
		// The keyword search lists only the two Love questions, the later-created one first.
		assertEquals(List.of("Love " + key + " two?", "Love " + key + " one?"), TestSupport.column(list, R.id.txt_question));
		View row = list.getAdapter().getView(0, null, list);
		TestSupport.menu(row, "Change");
		row.findViewById(R.id.rl_answer_two).performClick();
		assertEquals("50%", TestSupport.text(row, R.id.txt_ans_one_per));
		// Removing the user's old answer before adding the new one gives 1 and 1, so 50% each.
		// Counting both would give 2 and 1.
		assertEquals("50%", TestSupport.text(row, R.id.txt_ans_two_per));
	}

	/** "Change" on a row after the first restores that question's own counts; a row rebound to a question whose
	 * author has no picture shows none. */
	@Test
	public void changeOnALaterRowUsesItsOwnCounts() throws Exception {
		TestSupport.User u = TestSupport.newUser("Changer");
		String key = "ch" + System.nanoTime();
		String one = TestSupport.newQuestion(u, "5", "1", "First " + key + "?", "#" + key, "Yes", "No");
		String two = TestSupport.newQuestion(u, "5", "1", "Second " + key + "?", "#" + key, "Yes", "No");
		TestSupport.answer(TestSupport.newUser("Fan"), one, "1", "1", "0");
		TestSupport.answer(u, one, "1", "1", "0");
		// Question one ends with 2 first-choice answers and question two with 1 second-choice
		// answer, so the two rows' counts differ.
		TestSupport.answer(u, two, "1", "0", "1");
		TestSupport.signIn(u, 0, 0);

		SearchCategoryQuestionActivity search = Robolectric.buildActivity(SearchCategoryQuestionActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edSearch)).setText("#" + key);
		search.findViewById(R.id.btn_search).performClick();
		ListView list = results(shadowOf(search).getNextStartedActivity(), "Search");
		// Results are newest first, so row 1 is the First question.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("First " + key + "?", TestSupport.text(row, R.id.txt_question));
		TestSupport.menu(row, "Change");
		row.findViewById(R.id.rl_answer_two).performClick();
		assertEquals("50%", TestSupport.text(row, R.id.txt_ans_one_per));
		// Row 1's counts of 2 and 0, with the change applied, give 1 and 1. Row 0's counts would
		// give 0 and 1 instead.
		assertEquals("50%", TestSupport.text(row, R.id.txt_ans_two_per));

		assertNull(TestSupport.pictureAfterReuse(list, R.id.img_user_image));
	}

	/** An empty keyword toasts and opens nothing. */
	@Test
	public void emptyKeywordShowsToast() {
		SearchCategoryQuestionActivity search = Robolectric.buildActivity(SearchCategoryQuestionActivity.class).setup().get();
		// The keyword field is left empty.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("Enter keyword for search", ShadowToast.getTextOfLatestToast());
		// Null means the empty search started no activity.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	/**
	 * Fails unless the intent targets SearchResultActivity. It then launches that screen with the
	 * intent and checks its title before handing back its list.
	 */
	private static ListView results(Intent intent, String title) throws Exception {
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		assertEquals(title, TestSupport.text(result, R.id.txtSearch));
		return TestSupport.list(result, 1);
	}
}
