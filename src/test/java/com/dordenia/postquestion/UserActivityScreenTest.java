package com.dordenia.postquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenia.TestSupport;
import com.dordenia.message.UserChatActivity;
import com.dordenia.opinionofworld.R;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserActivityScreenTest {

	/** Follows, answers and comments about the user are listed, newest first; others' are not. Message opens
	 * the messages screen. */
	@Test
	public void listsEventsThatConcernTheUser() throws Exception {
		TestSupport.User u = TestSupport.newUser("Owner"), fan = TestSupport.newUser("Fan"), other = TestSupport.newUser("Other");
		String q = TestSupport.newQuestion(u, "3", "1", "Bar or club?", "#night", "Bar", "Club");
		TestSupport.follow(fan, u);
		TestSupport.follow(fan, other);
		TestSupport.answer(fan, q, "1", "1", "0");
		TestSupport.post("postComment.php", "userId", fan.id, "questionId", q, "comment", "Bar!");
		TestSupport.signIn(u, 0, 0);

		ListView list = open();
		assertEquals(List.of("Fan Tester commented on your question \"Bar or club?\"",
				"Fan Tester answered your question \"Bar or club?\"", "Fan Tester started following you"),
				TestSupport.column(list, R.id.txtMessage));
		UserActivityScreen screen = (UserActivityScreen) list.getContext();
		screen.findViewById(R.id.btn_message).performClick();
		assertEquals(UserChatActivity.class.getName(), TestSupport.nextStarted(screen));
	}

	/** One header per date; times are 24-hour HH:mm in the device zone (one that puts them near 15:00). */
	@Test
	public void datesHeadGroupsAndTimesAre24HourInDeviceZone() throws Exception {
		TestSupport.User u = TestSupport.newUser("Timed"), a = TestSupport.newUser("Ana"), b = TestSupport.newUser("Ben");
		TestSupport.follow(a, u);
		TestSupport.follow(b, u);
		JSONArray events = TestSupport.post("getActivity.php", "userId", u.id).getJSONArray("Activity List");
		LocalDateTime first = LocalDateTime.parse(events.getJSONObject(0).getString("activity_createddate"), STAMP);
		int shift = Math.floorMod(15 - first.getHour(), 24), offset = shift - 4 > 14 ? shift - 28 : shift - 4;
		TestSupport.signIn(u, 0, 0);
		assertShownIn(ZoneOffset.ofHours(offset), events);
	}

	/** Times and their date headers follow the device zone on the event's own date, summer time included (one of
	 * these two zones keeps it at any time of year). */
	@Test
	public void timesAndDatesFollowADeviceZoneWithSummerTime() throws Exception {
		TestSupport.User u = TestSupport.newUser("Summer");
		TestSupport.follow(TestSupport.newUser("Ana"), u);
		JSONArray events = TestSupport.post("getActivity.php", "userId", u.id).getJSONArray("Activity List");
		TestSupport.signIn(u, 0, 0);
		assertShownIn(ZoneId.of("America/New_York"), events);
		assertShownIn(ZoneId.of("Australia/Sydney"), events);
	}

	/** A recycled row bound to an event whose user has no picture shows none. */
	@Test
	public void recycledRowWithoutPictureShowsNone() throws Exception {
		TestSupport.User u = TestSupport.newUser("Pictured");
		TestSupport.follow(TestSupport.newUser("Plain"), u);
		TestSupport.signIn(u, 0, 0);
		ListView list = open();
		assertNull(TestSupport.pictureAfterReuse(list, R.id.ivProfile));
	}

	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Opens the screen with the device in the zone: the events' times and date headers are the zone's. */
	private static void assertShownIn(ZoneId zone, JSONArray events) throws Exception {
		List<String> times = new ArrayList<>(), headers = new ArrayList<>();
		String lastDate = null;
		for (int i = 0; i < events.length(); i++) {
			LocalDateTime local = LocalDateTime.parse(events.getJSONObject(i).getString("activity_createddate"), STAMP)
					.atOffset(ZoneOffset.ofHours(-4)).atZoneSameInstant(zone).toLocalDateTime();
			times.add(local.format(DateTimeFormatter.ofPattern("HH:mm")));
			headers.add(local.toLocalDate().toString().equals(lastDate) ? null : local.toLocalDate().toString());
			lastDate = local.toLocalDate().toString();
		}
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		try {
			ListView list = open();
			assertEquals(times, TestSupport.column(list, R.id.txtTime));
			List<String> shown = new ArrayList<>();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				TextView header = list.getAdapter().getView(i, null, list).findViewById(R.id.txtHeader);
				shown.add(header.getVisibility() == View.VISIBLE ? header.getText().toString() : null);
			}
			assertEquals(headers, shown);
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	private static ListView open() throws Exception {
		UserActivityScreen screen = Robolectric.buildActivity(UserActivityScreen.class).setup().get();
		ListView list = screen.findViewById(R.id.lstActivity);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		return list;
	}
}
