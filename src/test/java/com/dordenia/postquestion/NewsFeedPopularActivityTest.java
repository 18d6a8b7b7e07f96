/*
 * Robolectric tests of NewsFeedPopularActivity, built from the intent of MainActivity's "first"
 * tab, and of the points earned by answering there. Questions are boosted directly through
 * boostQuestion.php so they come up within the first pages. loadUntil then pulls at the bottom
 * page after page until the wanted texts appear. Points and coins are compared across the session,
 * the service's login reply and the static point bar, which reads points / 2.
 */
package com.dordenia.postquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Popular feed (popularQuestion.php), and the 250-points rule when answering there. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedPopularActivityTest {

	// A boosted question comes first (shown boosted to its owner), then the most answered before the less.
	@Test
	public void boostedFirstThenMostAnswered() throws Exception {
		User owner = TestSupport.newUser("Popular");
		String t = "pop" + System.nanoTime();
		// The boosted question gets no answers, so only the boost can place it first.
		String boosted = TestSupport.newQuestion(owner, "3", "1", t + " boosted", "#" + t, "Yes", "No");
		String three = TestSupport.newQuestion(owner, "3", "1", t + " three", "#" + t, "Yes", "No");
		String one = TestSupport.newQuestion(owner, "3", "1", t + " one", "#" + t, "Yes", "No");
		// Three voters answer "three", and only the first of them (i == 0) also answers "one",
		// giving 3 and 1 answers.
		for (int i = 0; i < 3; i++) {
			User voter = TestSupport.newUser("Voter");
			TestSupport.answer(voter, three, "1", "1", "0");
			if (i == 0) {
				TestSupport.answer(voter, one, "1", "1", "0");
			}
		}
		boost(owner, boosted);
		TestSupport.signIn(owner, 0, 0);
		NewsFeedPopularActivity feed = Robolectric.buildActivity(NewsFeedPopularActivity.class, popularTab()).setup().get();
		List<String> rows = loadUntil(feed, t + " boosted", t + " three", t + " one");
		int b = rows.indexOf(t + " boosted"), a3 = rows.indexOf(t + " three"), a1 = rows.indexOf(t + " one");
		assertTrue(b < a3 && a3 < a1);
		ListView list = feed.findViewById(R.id.lst_news_feed);
		// The owner's own boosted row shows btn_boosted.
		assertEquals(View.VISIBLE, list.getAdapter().getView(b, null, list).findViewById(R.id.btn_boosted).getVisibility());
		assertEquals("3", TestSupport.text(list.getAdapter().getView(a3, null, list), R.id.txtTotalOpinion));
	}

	// Rule: answering at 249 points adds exactly 1 point; at 250 it gives a coin and takes 250 (session and service).
	@Test
	public void answeringAddsOnePointOrTurns250IntoACoin() throws Exception {
		User owner = TestSupport.newUser("Popular");
		String t = "pts" + System.nanoTime();
		String q = TestSupport.newQuestion(owner, "3", "1", t + " points", "#" + t, "Yes", "No");
		// Boosted so it sits near the top of the Popular feed.
		boost(owner, q);

		User u = TestSupport.newUser("Points");
		TestSupport.setServiceBalance(u, 3, 249);
		TestSupport.signIn(u, 3, 249);
		answerInFeed(popularTab(), t + " points");
		// 249 + 1 = 250 points and no coin, since the conversion is not applied on this answer;
		// the bar reads 250 / 2 = 125.
		TestSupport.waitFor(() -> "250".equals(TestSupport.login(u).optString("user_point")));
		Map<String, String> session = TestSupport.session();
		assertEquals("250", session.get("point"));
		assertEquals("3", session.get("coin"));
		assertEquals(125, MainActivity.pbPoint.getProgress());

		User v = TestSupport.newUser("Points");
		TestSupport.setServiceBalance(v, 3, 250);
		// The tab's MainActivity is built while the session holds 0 points, so its start has
		// nothing to convert; the session is then set to 250 before answering.
		TestSupport.signIn(v, 3, 0);
		Intent tab = popularTab();
		TestSupport.signIn(v, 3, 250);
		answerInFeed(tab, t + " points");
		// Answering at 250 gives one coin (3 → 4) and takes 250 points (250 → 0).
		TestSupport.waitFor(() -> "4".equals(TestSupport.login(v).optString("user_coin"))
				&& "0".equals(TestSupport.login(v).optString("user_point")));
		session = TestSupport.session();
		assertEquals("0", session.get("point"));
		assertEquals("4", session.get("coin"));
		assertEquals(0, MainActivity.pbPoint.getProgress());
	}

	// An answer given while a top refresh is in flight earns one point, and the refresh still shows the feed.
	@Test
	public void answeringDuringARefreshKeepsTheRefresh() throws Exception {
		User owner = TestSupport.newUser("Popular");
		String t = "ref" + System.nanoTime();
		boost(owner, TestSupport.newQuestion(owner, "3", "1", t + " answered", "#" + t, "Yes", "No"));
		User u = TestSupport.newUser("Points");
		TestSupport.setServiceBalance(u, 0, 5);
		TestSupport.signIn(u, 0, 5);
		NewsFeedPopularActivity feed = Robolectric.buildActivity(NewsFeedPopularActivity.class, popularTab()).setup().get();
		int row = loadUntil(feed, t + " answered").indexOf(t + " answered");
		ListView list = feed.findViewById(R.id.lst_news_feed);
		// The answer view is taken from a row built before the refresh, so clicking it later still
		// answers this question.
		View answer = list.getAdapter().getView(row, null, list).findViewById(R.id.rl_answer_one);
		boost(owner, TestSupport.newQuestion(owner, "3", "1", t + " new", "#" + t, "Yes", "No"));

		// The click comes right after the pull, while the refresh is still outstanding.
		TestSupport.pull(feed.findViewById(R.id.pullDownListView), true);
		answer.performClick();
		TestSupport.waitFor(() -> TestSupport.position(list, t + " new") >= 0);
		// 5 + 1 = 6 points, on the service and in the session.
		TestSupport.waitFor(() -> "6".equals(TestSupport.login(u).optString("user_point")));
		assertEquals("6", TestSupport.session().get("point"));
	}

	/**
	 * Builds the feed, finds the row and clicks its first answer.
	 */
	private static void answerInFeed(Intent tab, String text) throws Exception {
		NewsFeedPopularActivity feed = Robolectric.buildActivity(NewsFeedPopularActivity.class, tab).setup().get();
		int row = loadUntil(feed, text).indexOf(text);
		ListView list = feed.findViewById(R.id.lst_news_feed);
		list.getAdapter().getView(row, null, list).findViewById(R.id.rl_answer_one).performClick();
	}

	/**
	 * Builds MainActivity here, so the session at this moment is what its start reads.
	 */
	private static Intent popularTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return TestSupport.tab(main.getTabHost(), "first");
	}

	/**
	 * Question texts are read from the adapter's item maps under "surveyquestion_question", not
	 * from row views. A page stops the search once every requested text is present.
	 */
	private static List<String> loadUntil(NewsFeedPopularActivity feed, String... texts) throws Exception {
		ListView list = feed.findViewById(R.id.lst_news_feed);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		for (int page = 1;; page++) {
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < list.getCount(); i++) {
				rows.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("surveyquestion_question"));
			}
			if (rows.containsAll(Arrays.asList(texts))) {
				return rows;
			}
			// The search gives up after 30 pages.
			assertTrue("not in the first pages", page < 30);
			int n = list.getCount();
			TestSupport.pull(feed.findViewById(R.id.pullDownListView), false);
			// Each pull waits until the count grows past n, then idles 3 seconds before the next
			// one.
			TestSupport.waitFor(() -> list.getCount() > n);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
	}

	private static void boost(User owner, String question) throws Exception {
		// The boost starts today at UTC-4 and runs one day, in d/M/yyyy. The owner's coins are
		// first set to 20, exactly usedCoin, and the reply must carry ResponseCode "1".
		DateTimeFormatter day = DateTimeFormatter.ofPattern("d/M/yyyy");
		LocalDate today = LocalDate.now(ZoneOffset.ofHours(-4));
		TestSupport.post("updateCoin.php", "userID", owner.id, "coin", "20");
		JSONObject r = TestSupport.post("boostQuestion.php", "userId", owner.id, "questionId", question,
				"startdate", today.format(day), "enddate", today.plusDays(1).format(day), "usedCoin", "20");
		assertEquals("1", r.getString("ResponseCode"));
	}
}
