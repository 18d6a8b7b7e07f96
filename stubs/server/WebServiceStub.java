// Stand-in for the app's web service, which can't be had. It answers POST /webservice/<name>.php (form parameters in,
// one JSON object out) from users, questions, answers, comments, follows, activity and messages kept in memory, and
// prints what the real service would mail. Run it here: java WebServiceStub.java (127.0.0.1:80 http, :443 https);
// "hosts" beside it maps the app's host names to 127.0.0.1. Its TLS files (PKCS12, password changeit) are made here by:
//   keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 -dname CN=api.example -ext SAN=dns:api.example,dns:survey-api.example,dns:survey.example,dns:survey-app.example,dns:survey-service.example,dns:service.example,dns:opinion-service.example,dns:webservice-host.example,dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore stub-keystore.p12 -storepass changeit -keypass changeit
//   keytool -exportcert -alias stub -keystore stub-keystore.p12 -storepass changeit | keytool -importcert -noprompt -alias stub -storetype PKCS12 -keystore stub-truststore.p12 -storepass changeit

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServiceStub {
	static final ZoneOffset ZONE = ZoneOffset.ofHours(-4);
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter BOOST_DAY = DateTimeFormatter.ofPattern("d/M/yyyy"); // as BoostQuestionActivity sends it
	static final int PAGE = 10;

	static class User {
		String id, first, last, userName, email, password, gender, birth, code, pic = "", regId = "";
		boolean verified;
		int coin, point;
	}

	static class Question {
		int id;
		String userId, category, type, text, tags, image, active, created;
		String[] texts = new String[5];
		LocalDate start, end;
		boolean deleted;
		Map<String, String[]> answers = new LinkedHashMap<>(); // user id -> that user's questionAnswer1..5
		List<Comment> comments = new ArrayList<>(); // oldest first
	}

	record Comment(String userId, String text) {}
	record Event(String userId, String fromId, String kind, Question question, String created) {}
	record Message(String from, String to, String text) {}
	record Report(String userId, String questionId, String comment) {}

	static class Fail extends RuntimeException {
		Fail(String msg) { super(msg); }
	}

	/** Form parameters; a missing one reads as "". */
	static class Form extends LinkedHashMap<String, String> {
		@Override
		public String get(Object key) { return getOrDefault(key, ""); }
	}

	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<String, Question> questions = new LinkedHashMap<>();
	static final Map<List<String>, String[]> follows = new LinkedHashMap<>(); // [follower, followed] -> {isFacebook, isTwitter}
	static final List<Event> events = new ArrayList<>();
	static final List<Message> messages = new ArrayList<>();
	static final List<Report> reports = new ArrayList<>();
	static final Random random = new Random();

	public static void main(String[] args) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stub-keystore.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : List.of(http, https)) {
			server.createContext("/webservice/", WebServiceStub::handle);
			server.start();
		}
		System.out.println("web service stand-in listening on 80 and 443");
	}

	static void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/webservice/".length()).replaceFirst("\\.php$", "");
		Form p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		Map<String, Object> out;
		synchronized (WebServiceStub.class) {
			try {
				out = answer(name, p);
			} catch (RuntimeException e) {
				out = fail(e instanceof Fail ? e.getMessage() : "Bad request: " + e.getMessage());
			}
		}
		System.out.println(name + ".php " + p + " -> " + out.get("ResponseCode")
				+ (out.containsKey("ResponseMsg") ? " " + out.get("ResponseMsg") : ""));
		byte[] body = json(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static Map<String, Object> answer(String name, Form p) {
		return switch (name) {
			case "registration" -> registration(p);
			case "login" -> login(p);
			case "verifyUser" -> verifyUser(p);
			case "forgetpassword" -> forgetpassword(p);
			case "registerDevice" -> registerDevice(p);
			case "postQuestion" -> postQuestion(p);
			case "questionfeed" -> page(live().sorted(NEWEST), p, true);
			case "popularQuestion" -> page(live().sorted(POPULAR), p, false);
			case "myQuestionFeed" -> page(live().filter(q -> q.answers.containsKey(p.get("userId"))).sorted(NEWEST), p, true);
			case "myPost" -> page(live().filter(q -> q.userId.equals(p.get("userId"))).sorted(NEWEST), p, true);
			case "searchQuestionbyIdorTag" -> search(p);
			case "postAnswer", "editAnswer" -> postAnswer(p);
			case "updatePoint" -> updatePoint(p);
			case "updateCoin" -> updateCoin(p);
			case "boostQuestion" -> boostQuestion(p);
			case "deleteQuestion" -> deleteQuestion(p);
			case "reportquestion" -> reportquestion(p);
			case "getCommentsByQuetionId" -> getComments(p);
			case "postComment" -> postComment(p);
			case "getActivity" -> getActivity(p);
			case "getAlluser" -> getAlluser(p);
			case "followers" -> followers(p);
			case "following" -> following(p);
			case "follow" -> follow(p);
			case "unfollow" -> unfollow(p);
			case "getMessages" -> getMessages(p);
			case "sendMessage" -> sendMessage(p);
			default -> throw new Fail("Unknown service " + name);
		};
	}

	// ---------------------------------------------------------------- accounts

	static Map<String, Object> registration(Form p) {
		if (byEmail(p.get("email")) != null)
			return fail("Email already registered");
		User u = new User();
		u.id = String.valueOf(users.size() + 1);
		u.first = p.get("firstName");
		u.last = p.get("lastName");
		u.userName = p.get("userName");
		u.email = p.get("email");
		u.password = p.get("password");
		u.gender = p.get("gender");
		u.birth = p.get("birthDate");
		u.code = String.valueOf(1000 + random.nextInt(9000));
		users.put(u.id, u);
		mail(u.email, "Your verification code is " + u.code);
		return ok("ResponseMsg", "Registration successful. Check your email for the verification code.");
	}

	static Map<String, Object> login(Form p) {
		User u = byEmail(p.get("userEmail"));
		if (u == null || !u.password.equals(p.get("password")))
			return fail("Invalid email or password");
		if (!u.verified)
			return reply("2", "Result", "True", "UserVerificationwithData",
					List.of(obj("user_id", u.id, "user_verificationcode", u.code)));
		return ok("UserDetail", List.of(obj("user_id", u.id, "user_firstname", u.first, "user_lastname", u.last,
				"user_profilepic", u.pic, "user_coin", "" + u.coin, "user_point", "" + u.point)));
	}

	static Map<String, Object> verifyUser(Form p) {
		User u = user(p.get("userID"));
		if (!u.code.equals(p.get("verificationCode")))
			return fail("Incorrect code");
		u.verified = true;
		return ok();
	}

	static Map<String, Object> forgetpassword(Form p) {
		User u = byEmail(p.get("user_email"));
		if (u == null)
			return fail("Email not registered");
		mail(u.email, "Your password is " + u.password);
		return ok("ResponseMsg", "Your password has been sent to your email");
	}

	static Map<String, Object> registerDevice(Form p) {
		user(p.get("userId")).regId = p.get("regId");
		return ok();
	}

	static Map<String, Object> updatePoint(Form p) {
		user(p.get("userID")).point = Integer.parseInt(p.get("point"));
		return ok();
	}

	static Map<String, Object> updateCoin(Form p) {
		user(p.get("userID")).coin += Integer.parseInt(p.get("coin"));
		return ok();
	}

	// ---------------------------------------------------------------- questions

	/** A repost (repostQuestionId) is a new question of the reposting user, made of what it sends. */
	static Map<String, Object> postQuestion(Form p) {
		Question q = new Question();
		q.id = questions.size() + 1;
		q.userId = user(p.get("userId")).id;
		q.category = p.get("questionCategoryId");
		q.type = p.get("questionTypeId");
		q.text = p.get("questionText");
		q.tags = p.get("questoinHashTag");
		for (int i = 0; i < 5; i++)
			q.texts[i] = p.get("questionAnswer" + (i + 1));
		q.image = p.get("questionPic");
		q.active = p.get("isQuestionActive");
		q.created = now();
		questions.put(String.valueOf(q.id), q);
		return ok("ResponseMsg", "Question posted");
	}

	/** postAnswer.php and editAnswer.php: one answer per person, a later one replaces the earlier. */
	static Map<String, Object> postAnswer(Form p) {
		User u = user(p.get("userId"));
		Question q = question(p.get("questionId"));
		String[] values = new String[5];
		for (int i = 0; i < 5; i++) {
			String v = p.get("questionAnswer" + (i + 1));
			values[i] = v.isEmpty() ? "0" : String.valueOf(Integer.parseInt(v));
		}
		q.answers.put(u.id, values);
		event(q.userId, u.id, "answer", q);
		return ok();
	}

	static Map<String, Object> boostQuestion(Form p) {
		User u = user(p.get("userId"));
		Question q = question(p.get("questionId"));
		int used = Integer.parseInt(p.get("usedCoin"));
		LocalDate start = LocalDate.parse(p.get("startdate"), BOOST_DAY), end = LocalDate.parse(p.get("enddate"), BOOST_DAY);
		if (u.coin < used)
			return fail("You don't have enough coins to boost this question");
		u.coin -= used;
		q.start = start;
		q.end = end;
		return ok();
	}

	static Map<String, Object> deleteQuestion(Form p) {
		question(p.get("questionId")).deleted = true;
		return ok();
	}

	static Map<String, Object> reportquestion(Form p) {
		reports.add(new Report(user(p.get("userId")).id, String.valueOf(question(p.get("questionId")).id), p.get("comment")));
		return ok();
	}

	static Map<String, Object> getComments(Form p) {
		Question q = question(p.get("questionId"));
		List<Object> rows = new ArrayList<>();
		for (Comment c : q.comments) {
			User u = users.get(c.userId());
			rows.add(obj("surveyquestion_comment_description", c.text(), "user_profilepic", u.pic,
					"user_firstname", u.first, "user_lastname", u.last));
		}
		return rows.isEmpty() ? fail("No comments yet") : ok("QuestionDetail", rows);
	}

	static Map<String, Object> postComment(Form p) {
		User u = user(p.get("userId"));
		Question q = question(p.get("questionId"));
		q.comments.add(new Comment(u.id, p.get("comment")));
		event(q.userId, u.id, "comment", q);
		return ok();
	}

	// ---------------------------------------------------------------- question lists

	static final Comparator<Question> NEWEST = Comparator.comparing((Question q) -> q.created)
			.thenComparingInt(q -> q.id).reversed();
	static final Comparator<Question> POPULAR = Comparator.comparing((Question q) -> !boosted(q))
			.thenComparing(q -> -q.answers.size()).thenComparing(NEWEST);

	static Stream<Question> live() {
		return questions.values().stream().filter(q -> !q.deleted);
	}

	static Map<String, Object> search(Form p) {
		String category = p.get("categoryId"), tag = p.get("tag").toLowerCase();
		return page(live().filter(q -> category.isEmpty()
				? q.tags.toLowerCase().contains(tag) || q.text.toLowerCase().contains(tag)
				: q.category.equals(category)).sorted(NEWEST), p, true);
	}

	/**
	 * No section: the first page. Section N: the page after N pages, counting (when cutoff) only the questions
	 * created at or before "timestamps", the first page's first surveyquestion_createddate. Popular is not in
	 * time order, so its first row's time can't mark where the list stood; it pages without it.
	 */
	static Map<String, Object> page(Stream<Question> list, Form p, boolean cutoff) {
		String section = p.get("section"), stamp = p.get("timestamps");
		int skip = section.isEmpty() ? 0 : Integer.parseInt(section) * PAGE;
		List<Object> rows = list.filter(q -> skip == 0 || !cutoff || stamp.isEmpty() || q.created.compareTo(stamp) <= 0)
				.skip(skip).limit(PAGE).map(q -> (Object) row(q, p.get("userId"))).toList();
		return rows.isEmpty() ? fail(skip == 0 ? "No questions found" : "No more questions") : ok("QuestionDetail", rows);
	}

	static Map<String, Object> row(Question q, String asker) {
		User u = users.get(q.userId);
		Map<String, Object> m = obj("user_firstname", u.first, "user_lastname", u.last, "user_profilepic", u.pic,
				"surveyquestion_id", "" + q.id, "surveyquestion_category_id", q.category,
				"surveyquestion_questiontype_id", q.type, "surveyquestion_question", q.text,
				"surveyquestion_hashtags", q.tags);
		for (int i = 0; i < 5; i++)
			m.put("surveyquestion_answer" + (i + 1), q.texts[i]);
		m.putAll(obj("surveyquestion_user_id", q.userId, "surveyquestion_image", q.image,
				"surveyquestion_isBoost", boosted(q) ? "1" : "0", "surveyquestion_isactive", q.active,
				"surveyquestion_createddate", q.created,
				"surveyquestion_startdate", q.start == null ? "" : q.start.toString(),
				"surveyquestion_enddate", q.end == null ? "" : q.end.toString()));
		// newest first; left out when there are none, as the callers then blank both comment lines
		List<Object> comments = new ArrayList<>();
		for (Comment c : q.comments)
			comments.add(0, obj("surveyquestion_comment_description", c.text(), "user_firstname", users.get(c.userId()).first));
		if (!comments.isEmpty())
			m.put("Comments", comments);
		// per option: the people who chose it (their value is 1); for a range question answer1 sums the chosen values
		int[] sums = new int[5];
		for (String[] a : q.answers.values())
			for (int i = 0; i < 5; i++)
				sums[i] += Integer.parseInt(a[i]);
		Map<String, Object> answers = obj();
		for (int i = 0; i < 5; i++)
			answers.put("answer" + (i + 1), "" + sums[i]);
		answers.put("TotalAnswer", "" + q.answers.size());
		m.put("Answers", answers);
		// only when the asking user answered: callers take its presence as "answered"
		String[] mine = q.answers.get(asker);
		if (mine != null) {
			Map<String, Object> my = obj();
			for (int i = 0; i < 5; i++)
				my.put("answer" + (i + 1), mine[i]);
			m.put("Myanswers", my);
		}
		return m;
	}

	/** Boost days are the device's own dates, so today is taken in this machine's zone, not the service's **/
	static boolean boosted(Question q) {
		LocalDate today = LocalDate.now();
		return q.start != null && !today.isBefore(q.start) && !today.isAfter(q.end);
	}

	// ---------------------------------------------------------------- activity

	static Map<String, Object> getActivity(Form p) {
		List<Object> rows = new ArrayList<>();
		for (int i = events.size() - 1; i >= 0; i--) {
			Event e = events.get(i);
			if (!e.userId().equals(p.get("userId")))
				continue;
			User from = users.get(e.fromId());
			String who = from.first + " " + from.last;
			String text = switch (e.kind()) {
				case "follow" -> who + " started following you";
				case "answer" -> who + " answered your question \"" + e.question().text + "\"";
				default -> who + " commented on your question \"" + e.question().text + "\"";
			};
			rows.add(obj("user_profilepic", from.pic, "activity_text", text, "activity_createddate", e.created()));
		}
		return rows.isEmpty() ? fail("No activity yet") : ok("Activity List", rows);
	}

	static void event(String userId, String fromId, String kind, Question q) {
		if (!userId.equals(fromId))
			events.add(new Event(userId, fromId, kind, q, now()));
	}

	// ---------------------------------------------------------------- people (follow.php: userId follows followerId)

	static Map<String, Object> getAlluser(Form p) {
		String me = p.get("userId");
		List<Object> rows = users.values().stream().filter(u -> !u.id.equals(me) && !follows.containsKey(List.of(me, u.id)))
				.map(u -> (Object) person(u, me, null)).toList();
		return rows.isEmpty() ? fail("No one left to follow") : ok("User List", rows);
	}

	static Map<String, Object> followers(Form p) {
		String id = p.get("userId"), viewer = p.get("myId").isEmpty() ? id : p.get("myId");
		List<Object> rows = follows.entrySet().stream().filter(e -> e.getKey().get(1).equals(id))
				.map(e -> (Object) person(users.get(e.getKey().get(0)), viewer, e.getValue())).toList();
		return rows.isEmpty() ? fail("No followers yet") : ok("User Followers List", rows);
	}

	static Map<String, Object> following(Form p) {
		String id = p.get("userId"), viewer = p.get("myId").isEmpty() ? id : p.get("myId");
		List<Object> rows = follows.entrySet().stream().filter(e -> e.getKey().get(0).equals(id))
				.map(e -> (Object) person(users.get(e.getKey().get(1)), viewer, e.getValue())).toList();
		return rows.isEmpty() ? fail("Not following anyone yet") : ok("Following List", rows);
	}

	static Map<String, Object> person(User u, String viewer, String[] link) {
		return obj("user_firstname", u.first, "user_lastname", u.last, "user_profilepic", u.pic, "user_id", u.id,
				"isFacebookFriends", link == null ? "0" : link[0], "isTwitterFriends", link == null ? "0" : link[1],
				"amIFollow", follows.containsKey(List.of(viewer, u.id)) ? "1" : "0");
	}

	static Map<String, Object> follow(Form p) {
		User u = user(p.get("userId")), other = user(p.get("followerId"));
		String[] link = { flag(p.get("isFacebook")), flag(p.get("isTwitter")) };
		if (follows.put(List.of(u.id, other.id), link) == null)
			event(other.id, u.id, "follow", null);
		return ok();
	}

	static Map<String, Object> unfollow(Form p) {
		follows.remove(List.of(p.get("userId"), p.get("followerId")));
		return ok();
	}

	static String flag(String v) {
		return v.equals("true") || v.equals("1") ? "1" : "0";
	}

	// ---------------------------------------------------------------- messages

	static Map<String, Object> getMessages(Form p) {
		String userId = p.get("userId"), friendId = p.get("friendId");
		List<Object> rows = new ArrayList<>();
		for (Message m : messages)
			if (m.from().equals(userId) && m.to().equals(friendId) || m.from().equals(friendId) && m.to().equals(userId)) {
				User sender = users.get(m.from());
				rows.add(obj("message_text", m.text(), "user_firstname", sender.first));
			}
		return rows.isEmpty() ? fail("No messages") : ok("Message List", rows);
	}

	static Map<String, Object> sendMessage(Form p) {
		messages.add(new Message(user(p.get("userId")).id, user(p.get("friendId")).id, p.get("message")));
		return ok();
	}

	// ---------------------------------------------------------------- helpers

	static User user(String id) {
		User u = users.get(id);
		if (u == null)
			throw new Fail("Unknown user");
		return u;
	}

	static User byEmail(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email))
				return u;
		return null;
	}

	static Question question(String id) {
		Question q = questions.get(id);
		if (q == null || q.deleted)
			throw new Fail("Question not found");
		return q;
	}

	static String now() {
		return LocalDateTime.now(ZONE).format(TIME);
	}

	static void mail(String to, String text) {
		System.out.println("mail to " + to + ": " + text);
	}

	static Form form(String body) {
		Form p = new Form();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	static Map<String, Object> reply(String code, Object... keysAndValues) {
		Map<String, Object> m = obj("ResponseCode", code);
		m.putAll(obj(keysAndValues));
		return m;
	}

	static Map<String, Object> ok(Object... keysAndValues) {
		return reply("1", keysAndValues);
	}

	static Map<String, Object> fail(String msg) {
		return reply("0", "ResponseMsg", msg);
	}

	static String json(Object v) {
		if (v instanceof Map<?, ?> m)
			return m.entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
					.collect(Collectors.joining(",", "{", "}"));
		if (v instanceof List<?> l)
			return l.stream().map(WebServiceStub::json).collect(Collectors.joining(",", "[", "]"));
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(v).toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}
}
