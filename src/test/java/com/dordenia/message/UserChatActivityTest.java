/*
 * Drives the chat screen under Robolectric against the web service. Each test makes fresh users
 * through TestSupport, has the signed-in user follow a friend so that friend is the one person
 * offered, and opens the conversation through open(). The first test seeds two messages sent by
 * the friend, checks their order and sender names, then sends a reply and checks both the list and
 * what the service holds. The second checks the toast for an empty message.
 */
package com.dordenia.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dordenia.TestSupport;
import com.dordenia.opinionofworld.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserChatActivityTest {

	/** Pick a followed person, read the conversation oldest first, send a message the service then holds. */
	@Test
	public void readsAndSendsMessagesWithAFollowedPerson() throws Exception {
		TestSupport.User u = TestSupport.newUser("Chatter"), friend = TestSupport.newUser("Pal");
		// Following the friend makes them the single entry that open() waits for in lst_people.
		TestSupport.follow(u, friend);
		// Sent by the friend, so these rows show the friend's first name, "Pal".
		TestSupport.post("sendMessage.php", "userId", friend.id, "friendId", u.id, "message", "Hi there");
		TestSupport.post("sendMessage.php", "userId", friend.id, "friendId", u.id, "message", "Are you in?");
		TestSupport.signIn(u, 0, 0);

		UserChatActivity chat = open();
		ListView messages = chat.findViewById(R.id.lst_chat);
		// Network answers arrive on the main looper, so the test waits for both seeded messages.
		TestSupport.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
		assertEquals("Pal Tester", TestSupport.text(chat, R.id.txt_friend_name));
		assertEquals(List.of("Pal: Hi there", "Pal: Are you in?"), rows(messages));

		((EditText) chat.findViewById(R.id.ed_message)).setText("Yes, coming");
		chat.findViewById(R.id.btn_send).performClick();
		// The sent message is appended, giving three rows with it at index 2.
		TestSupport.waitFor(() -> messages.getAdapter().getCount() == 3);
		assertEquals("Chatter: Yes, coming", rows(messages).get(2));
		// Read back from the friend's side: the service also holds the reply third, after the two
		// seeded messages.
		JSONArray held = TestSupport.post("getMessages.php", "userId", friend.id, "friendId", u.id).getJSONArray("Message List");
		assertEquals("Yes, coming", held.getJSONObject(2).getString("message_text"));
	}

	/** An empty message toasts "Enter message". */
	@Test
	public void emptyMessageShowsToast() throws Exception {
		TestSupport.User u = TestSupport.newUser("Quiet"), friend = TestSupport.newUser("Mute");
		TestSupport.follow(u, friend);
		TestSupport.signIn(u, 0, 0);
		UserChatActivity chat = open();
		// Waiting for the "No messages" toast means loading has finished, so the latest toast
		// after the click is the send check's own.
		TestSupport.waitFor(() -> "No messages".equals(ShadowToast.getTextOfLatestToast()));
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("Enter message", ShadowToast.getTextOfLatestToast());
	}

	private static UserChatActivity open() throws Exception {
		UserChatActivity chat = Robolectric.buildActivity(UserChatActivity.class).setup().get();
		ListView people = chat.findViewById(R.id.lst_people);
		// The people list fills from a network answer, so the test waits until it holds exactly
		// one person.
		TestSupport.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
		// Clicks position 0 with a freshly built row view, which should open the chat panel
		// checked next.
		people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_chat).getVisibility());
		return chat;
	}

	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row reads as "sender: message", built from the row's txt_name and txt_message.
			texts.add(TestSupport.text(row, R.id.txt_name) + ": " + TestSupport.text(row, R.id.txt_message));
		}
		return texts;
	}
}
