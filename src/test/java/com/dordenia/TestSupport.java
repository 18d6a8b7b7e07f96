package com.dordenia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dordenia.comman.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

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
		post("verifyUser.php", "userID", u.id);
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
