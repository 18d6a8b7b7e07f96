/*
 * Exercises the row actions of NewsFeedNewActivity against the live test service. The actions
 * covered are answer, change, delete, report, repost, share and the range seek bar. Each test
 * seeds users and a uniquely named question through TestSupport, then opens the feed with
 * openFeed. It finds the question's row with row and clicks inside it. It then reads the result
 * back from the screen, the session and service endpoints such as login, counts and myPost.php.
 * The app's network work is asynchronous, so results are awaited with waitFor, or with responses
 * after clearing ShadowLog.
 */
package com.dordenia.postquestion;

import static com.dordenia.TestSupport.answer;
import static com.dordenia.TestSupport.counts;
import static com.dordenia.TestSupport.login;
import static com.dordenia.TestSupport.menu;
import static com.dordenia.TestSupport.newQuestion;
import static com.dordenia.TestSupport.newUser;
import static com.dordenia.TestSupport.position;
import static com.dordenia.TestSupport.post;
import static com.dordenia.TestSupport.session;
import static com.dordenia.TestSupport.signIn;
import static com.dordenia.TestSupport.text;
import static com.dordenia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dordenia.TestSupport.User;
import com.dordenia.opinionofworld.R;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The actions on a question row of the New feed, and the answer rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRowTest {

	/** Choosing an answer shows the percentages, the service holds it and the user's point goes up by one. */
	@Test
	public void answerChoice() throws Exception {
		User author = newUser("Asker"), me = newUser("Answerer");
		String text = "Tea or coffee " + System.nanoTime();
		String id = newQuestion(author, "1", "1", text, "#drink", "Tea", "Coffee");
		NewsFeedNewActivity feed = openFeed(me, 7);
		View row = row(feed, text);
		row.findViewById(R.id.rl_answer_two).performClick();
		assertEquals("0%", text(row, R.id.txt_ans_one_per));
		assertEquals("100%", text(row, R.id.txt_ans_two_per));
		// Answering lifts the signed-in point of 7 to 8; the service update lands later, so it is
		// polled.
		waitFor(() -> login(me).optString("user_point").equals("8"));
		assertEquals("8", session().get("point"));
		assertEquals("0,1,1", counts(author, id));
	}

	/** "Change", then another choice: the service holds only the new answer. */
	@Test
	public void changeAnswer() throws Exception {
		User author = newUser("Asker"), me = newUser("Changer");
		String text = "Sea or hills " + System.nanoTime();
		String id = newQuestion(author, "1", "1", text, "#trip", "Sea", "Hills");
		NewsFeedNewActivity feed = openFeed(me, 0);
		View row = row(feed, text);
		// Clearing the log makes responses count only the replies caused by the clicks that
		// follow.
		ShadowLog.clear();
		row.findViewById(R.id.rl_answer_one).performClick();
		// Waiting for both replies keeps the first answer from racing the Change that replaces it.
		responses(2);
		menu(row, "Change");
		row.findViewById(R.id.rl_answer_two).performClick();
		assertEquals("0%", text(row, R.id.txt_ans_one_per));
		assertEquals("100%", text(row, R.id.txt_ans_two_per));
		// Sea 0, Hills 1, total 1: the first answer was replaced, not added.
		waitFor(() -> counts(author, id).equals("0,1,1"));
		// The change earns no second point; the user still has the single point from the first
		// answer.
		assertEquals("1", login(me).optString("user_point"));
	}

	/** "Delete" on the user's own question takes it off the list and out of the service's lists. */
	@Test
	public void deleteOwnQuestion() throws Exception {
		User me = newUser("Deleter");
		String text = "Delete me " + System.nanoTime();
		newQuestion(me, "2", "1", text, "#gone", "Yes", "No");
		NewsFeedNewActivity feed = openFeed(me, 0);
		menu(row(feed, text), "Delete");
		// myPost.php gives no QuestionDetail array once the user has no posts, and optJSONArray
		// then yields null.
		waitFor(() -> posts(me) == null);
		assertEquals(-1, position(list(feed), text));
	}

	/** "Report" with an empty message shows the app's toast; with a message the service accepts the report. */
	@Test
	public void reportQuestion() throws Exception {
		User author = newUser("Asker"), me = newUser("Reporter");
		String text = "Report this " + System.nanoTime();
		String id = newQuestion(author, "3", "1", text, "#spam", "A", "B");
		NewsFeedNewActivity feed = openFeed(me, 0);
		View row = row(feed, text);
		menu(row, "Report");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
		assertEquals("Enter message for report...", ShadowToast.getTextOfLatestToast());
		// The reset lets the final assertNull show that the successful send raises no toast.
		ShadowToast.reset();
		menu(row, "Report");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed_msg)).setText("It is spam");
		ShadowLog.clear();
		dialog.findViewById(R.id.btn_send).performClick();
		assertFalse(dialog.isShowing());
		// The activity's params field holds the request it built, which must carry this question's
		// id.
		assertTrue(feed.params.toString().contains("questionId=" + id));
		responses(1);
		assertTrue(ShadowLog.getLogsForTag("Json Response : ").get(0).msg.contains("\"ResponseCode\":\"1\""));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Repost of another user's question: it becomes the user's post, and the session gains a point. */
	@Test
	public void repostQuestion() throws Exception {
		User author = newUser("Asker"), me = newUser("Reposter");
		String text = "Repost me " + System.nanoTime();
		newQuestion(author, "4", "1", text, "#again", "Yes", "No");
		NewsFeedNewActivity feed = openFeed(me, 4);
		View repost = row(feed, text).findViewById(R.id.btn_repost);
		assertEquals(View.VISIBLE, repost.getVisibility());
		repost.performClick();
		// The session point moves from 4 to 5 at once, while the service's post list has to be
		// polled.
		assertEquals("5", session().get("point"));
		waitFor(() -> posts(me) != null);
		// The user had no posts before, so index 0 is the repost.
		JSONObject mine = posts(me).getJSONObject(0);
		assertEquals(text, mine.getString("surveyquestion_question"));
		assertEquals("Yes", mine.getString("surveyquestion_answer1"));
	}

	/** Share saves the row as a PNG under MyScreenShot and sends it with an ACTION_SEND intent through a chooser. */
	@Test
	public void shareQuestion() throws Exception {
		User author = newUser("Asker"), me = newUser("Sharer");
		String text = "Share me " + System.nanoTime();
		newQuestion(author, "5", "1", text, "#share", "Yes", "No");
		NewsFeedNewActivity feed = openFeed(me, 0);
		View row = row(feed, text);
		// A row built by getView has no parent and is never laid out. It is measured 480 px wide
		// with unbounded height and laid out to that size before Share draws it.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		row.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(feed).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		File png = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(png.getName().endsWith(".png"));
		try (FileInputStream in = new FileInputStream(png)) {
			// The first four bytes must be the PNG signature; ISO-8859-1 keeps byte 0x89 as the
			// single char U+0089.
			assertEquals("\u0089PNG", new String(in.readNBytes(4), "ISO-8859-1"));
		}
		assertEquals(new File(Environment.getExternalStorageDirectory(), "MyScreenShot"), png.getParentFile());
	}

	/** Rules: percentages count the others' answers (rating), the range shows min/avg/max, 250 points make a coin. */
	@Test
	public void answerRules() throws Exception {
		User author = newUser("Asker"), me = newUser("Ruler");
		String rating = "Rate it " + System.nanoTime(), range = "How many " + System.nanoTime();
		String ratingId = newQuestion(author, "6", "2", rating, "#rate");
		String rangeId = newQuestion(author, "6", "3", range, "#range", "10", "110");
		// Each entry is a question id and two answer values, each given by a new user. Rating: two
		// users pick the first answer and one the second. Range: the answers are 30 and 50.
		for (String[] a : new String[][] { { ratingId, "1", "0" }, { ratingId, "1", "0" }, { ratingId, "0", "1" },
				{ rangeId, "30", "0" }, { rangeId, "50", "0" } }) {
			answer(newUser("Other"), a[0], "2", a[1], a[2]);
		}
		// A point of 249 puts the user one answer short of 250.
		NewsFeedNewActivity feed = openFeed(me, 249);
		View row = row(feed, rating);
		ShadowLog.clear();
		row.findViewById(R.id.rl_answer_one).performClick();
		// With this user's pick the first answer has 3 of 4 answers (75%) and the second 1 of 4
		// (25%).
		assertEquals("75%", text(row, R.id.txt_ans_one_per));
		assertEquals("25%", text(row, R.id.txt_ans_two_per));
		responses(2);
		assertEquals("250", login(me).optString("user_point"));
		// Reaching exactly 250 points does not convert them yet; the service coin is still 0.
		assertEquals("0", login(me).optString("user_coin"));

		SeekBar seek = row(feed, range).findViewById(R.id.sk_range);
		SeekBar.OnSeekBarChangeListener slide = shadowOf(seek).getOnSeekBarChangeListener();
		ShadowLog.clear();
		// On the 10..110 range, the expected figures take progress as an offset from the minimum,
		// so progress 60 is an answer of 70.
		slide.onProgressChanged(seek, 60, true);
		slide.onStopTrackingTouch(seek);
		responses(3);
		// This next answer converts the points: the service coin goes from 0 to 1 and the points
		// drop below 250. The session coin goes from the signed-in 1 to 2.
		assertEquals("1", login(me).optString("user_coin"));
		assertTrue(Integer.parseInt(login(me).optString("user_point")) < 250);
		assertEquals("2", session().get("coin"));
		// The row is rebuilt so it is bound to the updated question data.
		row = row(feed, range);
		assertEquals("10", text(row, R.id.txt_min_prog));
		assertEquals("50", text(row, R.id.txt_avg_prog));
		assertEquals("110", text(row, R.id.txt_max_prog));
		assertEquals(40, ((SeekBar) row.findViewById(R.id.sk_range)).getProgress());
		// The sum is 30 + 50 + 70 = 150 over 3 answers, so the average is 50 and the bar sits at
		// 50 − 10 = 40.
		assertEquals("150,0,3", counts(author, rangeId));
	}

	/**
	 * Signs in with 1 coin and the given point and sets up MainActivity. It then polls until the
	 * feed's list adapter holds at least one row loaded from the service.
	 */
	private static NewsFeedNewActivity openFeed(User me, int point) throws Exception {
		signIn(me, 1, point);
		Robolectric.buildActivity(MainActivity.class).setup();
		NewsFeedNewActivity feed = Robolectric.buildActivity(NewsFeedNewActivity.class).setup().get();
		waitFor(() -> list(feed).getAdapter() != null && list(feed).getAdapter().getCount() > 0);
		return feed;
	}

	private static ListView list(NewsFeedNewActivity feed) {
		return (ListView) feed.findViewById(R.id.lst_news_feed);
	}

	/**
	 * Builds a fresh view with no recycled one, so each call reflects the question's current data.
	 * It fails with the text when the question is not listed.
	 */
	private static View row(NewsFeedNewActivity feed, String text) {
		int i = position(list(feed), text);
		assertTrue("row not in the list: " + text, i >= 0);
		return list(feed).getAdapter().getView(i, null, list(feed));
	}

	/** Waits until the app has handled n service answers since ShadowLog.clear(). */
	private static void responses(int n) throws InterruptedException {
		waitFor(() -> ShadowLog.getLogsForTag("Json Response : ").size() >= n);
	}

	/**
	 * Turns checked exceptions into RuntimeException so service calls can run inside waitFor
	 * lambdas.
	 */
	private static JSONObject ask(String endpoint, String... nameValues) {
		try {
			return post(endpoint, nameValues);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONArray posts(User u) {
		return ask("myPost.php", "userId", u.id).optJSONArray("QuestionDetail");
	}
}
