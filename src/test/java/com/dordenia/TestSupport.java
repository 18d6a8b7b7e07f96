package com.dordenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import com.dordenia.comman.SessionManager;
import com.dordenia.opinionofworld.R;
import com.pulldownlistview.PullDownListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/** Test helper: makes the users and questions a test needs through the web service stand-in, signs them in and
 * waits for the app's network answers, which arrive on the main looper. */
public final class TestSupport {

	public static final String SERVICE = "http://api.example/webservice/";

	/** An account made through the service: verified unless made with {@link #newUnverifiedUser}. */
	public static final class User {
		public String id, email, password = "secret1", firstName, lastName, code;
	}

	private TestSupport() {
	}

	/** Posts form parameters (name, value, name, value, ...) to an endpoint of the stand-in. */
	public static JSONObject post(String endpoint, String... nameValues) throws Exception {
		waitForService();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(SERVICE + endpoint).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			in.transferTo(text);
			return new JSONObject(text.toString("UTF-8"));
		}
	}

	/** Registers a new account (unique email); it stays unverified, with the code the service "mailed". */
	public static User newUnverifiedUser(String firstName) throws Exception {
		User u = new User();
		u.firstName = firstName;
		u.lastName = "Tester";
		u.email = firstName.toLowerCase() + System.nanoTime() + "@test.example";
		post("registration.php", "firstName", u.firstName, "lastName", u.lastName, "userName", firstName,
				"email", u.email, "password", u.password, "gender", "Female", "birthDate", "1990-1-2");
		JSONObject login = post("login.php", "userEmail", u.email, "password", u.password);
		JSONObject row = login.getJSONArray("UserVerificationwithData").getJSONObject(0);
		u.id = row.getString("user_id");
		u.code = row.getString("user_verificationcode");
		return u;
	}

	/** Registers and verifies a new account. */
	public static User newUser(String firstName) throws Exception {
		User u = newUnverifiedUser(firstName);
		post("verifyUser.php", "userID", u.id, "verificationCode", u.code);
		return u;
	}

	/** Stores the session that sign-in would store, with the given coins and points. */
	public static void signIn(User u, int coin, int point) {
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.createLoginSession(u.id, u.password, "" + coin, "" + point);
		session.storeUserDetail(u.firstName, u.lastName, "", "Email");
	}

	/** Posts a question of the user's; returns its id, the newest of the user's posts. */
	public static String newQuestion(User u, String category, String type, String text, String tags,
			String... answers) throws Exception {
		String[] a = new String[5];
		for (int i = 0; i < 5; i++) {
			a[i] = i < answers.length ? answers[i] : "";
		}
		post("postQuestion.php", "userId", u.id, "questionCategoryId", category, "questionTypeId", type,
				"questionText", text, "questoinHashTag", tags, "questionAnswer1", a[0], "questionAnswer2", a[1],
				"questionAnswer3", a[2], "questionAnswer4", a[3], "questionAnswer5", a[4], "isQuestionBoost", "0",
				"isQuestionActive", "1");
		return post("myPost.php", "userId", u.id).getJSONArray("QuestionDetail").getJSONObject(0)
				.getString("surveyquestion_id");
	}

	/** Answers a question as the user through postAnswer.php: the question type, then answers 1 and 2 (3 to 5 are 0). */
	public static void answer(User u, String question, String type, String first, String second) throws Exception {
		post("postAnswer.php", "userId", u.id, "questionId", question, "questionTypeId", type, "questionAnswer1", first,
				"questionAnswer2", second, "questionAnswer3", "0", "questionAnswer4", "0", "questionAnswer5", "0");
	}

	/** answer1, answer2 and TotalAnswer of the user's question as myPost.php gives them ("" if it is not there). */
	public static String counts(User u, String id) {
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

	/** Makes who follow whom through follow.php. */
	public static void follow(User who, User whom) throws Exception {
		post("follow.php", "userId", who.id, "followerId", whom.id, "isTwitter", "false", "isFacebook", "false");
	}

	/** The ids of the people the user follows, as following.php lists them. */
	public static List<String> following(User u) {
		List<String> ids = new ArrayList<>();
		try {
			JSONObject r = post("following.php", "userId", u.id);
			for (int i = 0; r.has("Following List") && i < r.getJSONArray("Following List").length(); i++) {
				ids.add(r.getJSONArray("Following List").getJSONObject(i).getString("user_id"));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return ids;
	}

	/** Sets the user's coins and points on the service (updateCoin.php, updatePoint.php). */
	public static void setServiceBalance(User u, int coin, int point) throws Exception {
		post("updateCoin.php", "userID", u.id, "coin", "" + coin);
		post("updatePoint.php", "userID", u.id, "point", "" + point);
	}

	/** The user's row of login.php (UserDetail), which holds user_coin and user_point. */
	public static JSONObject login(User u) {
		try {
			return post("login.php", "userEmail", u.email, "password", u.password).getJSONArray("UserDetail")
					.getJSONObject(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The stored session's details (coin, point, ...). */
	public static Map<String, String> session() {
		return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails();
	}

	/** Waits until the screen starts another and returns that one's class name. */
	public static String nextStarted(Activity a) throws InterruptedException {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The intent of a TabHost's tab. */
	public static Intent tab(TabHost tabs, String tag) {
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
	}

	/** The screen's lst_news_feed once its adapter holds at least atLeast rows. */
	public static ListView list(Activity screen, int atLeast) throws InterruptedException {
		ListView list = screen.findViewById(R.id.lst_news_feed);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= atLeast);
		return list;
	}

	/** The user_name of each row of a list of people. */
	@SuppressWarnings("unchecked")
	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Map<String, String>) list.getAdapter().getItem(i)).get("user_name"));
		}
		return names;
	}

	/** The position of the row whose surveyquestion_question is the text, or -1. */
	public static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("surveyquestion_question"))) {
				return i;
			}
		}
		return -1;
	}

	/** The text of the TextView with the id in each row of the list. */
	public static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return texts;
	}

	/** What the picture with the id shows once the first row's view, holding a picture, is bound to that row again
	 * (the rows' users have no picture): null where a reused row is cleared. */
	public static Drawable pictureAfterReuse(ListView list, int id) {
		View row = list.getAdapter().getView(0, null, list);
		ImageView picture = row.findViewById(id);
		picture.setImageDrawable(new ColorDrawable(Color.RED));
		list.getAdapter().getView(0, row, list);
		return picture.getDrawable();
	}

	/** The text of the TextView with the id in a view (a row). */
	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with the id on a screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the row's menu (btn_menu) and picks the item with the title. */
	public static void menu(View row, String title) {
		row.findViewById(R.id.btn_menu).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			if (title.equals(popup.getMenu().getItem(i).getTitle())) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Pulls the list by 100dp with all its rows laid out: down from its first row (refresh) or up from its end (next page). */
	public static void pull(PullDownListView view, boolean atTop) {
		ListView list = view.getListView();
		if (atTop) {
			list.setSelection(0);
		}
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 100000);
		float y = 500, dy = 100 * list.getResources().getDisplayMetrics().density * (atTop ? 1 : -1);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/** Runs the main looper until the condition holds (network answers arrive there), for at most 20 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The stand-in is started by the build in its own JVM; it may still be starting. */
	private static void waitForService() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}
}
