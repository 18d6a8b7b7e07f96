/*
 * Runs a keyword search over twelve new questions tagged with a unique token, then checks the
 * result list's paging. The first load shows the ten newest first. A bottom pull appends the
 * remaining two, even after a thirteenth question has been added. A top pull reloads the first
 * page with that new question at its head. The search screen's started intent is handed to the
 * result screen, so the query reaches it the way the app sends it.
 */
package com.dordenia.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rule: paging and refresh of a question list, on a keyword search's results. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultPagingTest {

	// A bottom pull appends the next 10 as they stood at the first load (section + timestamps); a top pull reloads page 1.
	@Test
	public void bottomPullAppendsTheNextPageAndTopPullReloadsTheFirst() throws Exception {
		User u = TestSupport.newUser("Pager");
		// The nanoTime suffix keeps this run's tag apart from any other question on the service.
		String t = "page" + System.nanoTime();
		for (int i = 1; i <= 12; i++) {
			TestSupport.newQuestion(u, "2", "1", t + " q" + i, "#" + t, "Yes", "No");
		}
		TestSupport.signIn(u, 0, 0);
		SearchCategoryQuestionActivity search = Robolectric.buildActivity(SearchCategoryQuestionActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edSearch)).setText(t);
		search.findViewById(R.id.btn_search).performClick();
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		ListView list = result.findViewById(R.id.lst_news_feed);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// expected(t, 12, 3) gives q12 down to q3, the ten newest.
		assertEquals(expected(t, 12, 3), TestSupport.column(list, R.id.txt_question));

		String stamp = TestSupport.post("searchQuestionbyIdorTag.php", "userId", u.id, "categoryId", "", "tag", t)
				.getJSONArray("QuestionDetail").getJSONObject(0).getString("surveyquestion_createddate");
		DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		// This waits until a clock read at that offset is past the newest result's stamp, and only
		// then is q13 added. The clock is formatted with the same fixed-width pattern, so string
		// order is time order.
		TestSupport.waitFor(() -> LocalDateTime.now(ZoneOffset.ofHours(-4)).format(time).compareTo(stamp) > 0);
		TestSupport.newQuestion(u, "2", "1", t + " q13", "#" + t, "Yes", "No");
		TestSupport.pull(result.findViewById(R.id.pullDownListView), false);
		TestSupport.waitFor(() -> list.getCount() > 10);
		// q13 was added after the first load, so it must not show up here: the twelve rows run
		// from q12 down to q1.
		assertEquals(expected(t, 12, 1), TestSupport.column(list, R.id.txt_question));

		// Runs the main-looper tasks queued over three seconds before the top pull, since the pull
		// view drops a new pull while its refreshing flag is still set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TestSupport.pull(result.findViewById(R.id.pullDownListView), true);
		TestSupport.waitFor(() -> list.getCount() == 10);
		// The reload starts over from the newest question: q13 down to q4, ten rows.
		assertEquals(expected(t, 13, 4), TestSupport.column(list, R.id.txt_question));
	}

	/**
	 * Builds question texts from number from down to number to, newest first; the list is empty
	 * when from is below to.
	 */
	private static List<String> expected(String t, int from, int to) {
		List<String> texts = new ArrayList<>();
		for (int i = from; i >= to; i--) {
			texts.add(t + " q" + i);
		}
		return texts;
	}
}
