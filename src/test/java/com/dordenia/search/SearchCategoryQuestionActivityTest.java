package com.dordenia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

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

	/** Job 20: a category (Cat_id = position + 1) and a keyword open SearchResultActivity with just their questions. */
	@Test
	public void categoryAndKeywordOpenTheirQuestions() throws Exception {
		TestSupport.User u = TestSupport.newUser("Seeker");
		String key = "kw" + System.nanoTime();
		TestSupport.newQuestion(u, "7", "1", "Love " + key + " one?", "#" + key, "Yes", "No");
		TestSupport.newQuestion(u, "8", "1", "Fashion " + key + " plain?", "#plain", "Yes", "No");
		TestSupport.newQuestion(u, "7", "1", "Love " + key + " two?", "#x #" + key, "Yes", "No");
		TestSupport.signIn(u, 0, 0);

		SearchCategoryQuestionActivity search = Robolectric.buildActivity(SearchCategoryQuestionActivity.class).setup().get();
		GridView grid = search.findViewById(R.id.grid);
		grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
		Intent category = shadowOf(search).getNextStartedActivity();
		assertEquals("7", category.getStringExtra("Cat_id"));
		List<String> rows = results(category, "Love");
		assertTrue(rows.toString(), rows.contains("Love " + key + " two?") && rows.contains("Love " + key + " one?"));
		assertTrue(rows.toString(), !rows.contains("Fashion " + key + " plain?"));

		search = Robolectric.buildActivity(SearchCategoryQuestionActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edSearch)).setText("#" + key);
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(List.of("Love " + key + " two?", "Love " + key + " one?"),
				results(shadowOf(search).getNextStartedActivity(), "Search"));
	}

	/** An empty keyword toasts and opens nothing. */
	@Test
	public void emptyKeywordShowsToast() {
		SearchCategoryQuestionActivity search = Robolectric.buildActivity(SearchCategoryQuestionActivity.class).setup().get();
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("Enter keyword for search", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	private static List<String> results(Intent intent, String title) throws Exception {
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		assertEquals(title, TestSupport.text(result, R.id.txtSearch));
		return TestSupport.column(TestSupport.list(result, 1), R.id.txt_question);
	}
}
