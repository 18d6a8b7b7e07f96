/*
 * Robolectric tests of MainActivity as it starts. They cover the shortened coin count, the point
 * bar, the three tabs and the buttons. They also cover the rule that 250 or more points become one
 * coin, written to the session and the service. Each test writes the session with
 * TestSupport.signIn before building the activity, since the start reads it there. The bar is read
 * through the static MainActivity.pbPoint after each build. The numbers shown follow progress =
 * points / 2 with integer division: 100→50, 249→124, 1→0.
 */
package com.dordenia.postquestion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TabHost;

import com.dordenia.TestSupport;
import com.dordenia.TestSupport.User;
import com.dordenia.comman.SessionManager;
import com.dordenia.message.UserChatActivity;
import com.dordenia.opinionofworld.R;
import com.dordenia.search.SearchCategoryQuestionActivity;
import com.dordenia.userprofile.UserProfileActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen, and the 250-points-to-a-coin rule at its start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// Coins in short form, the point bar, the three tabs (New by default, Popular on request) and the buttons.
	@Test
	public void showsCoinsPointsTabsAndOpensEachScreen() throws Exception {
		// 1500 coins and 100 points give "1.5k" and a bar at 50.
		TestSupport.signIn(TestSupport.newUser("Main"), 1500, 100);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("1.5k", TestSupport.text(main, R.id.txtCoin));
		assertEquals(50, MainActivity.pbPoint.getProgress());
		TabHost tabs = main.getTabHost();
		assertTab(tabs, "first", "Popular", NewsFeedPopularActivity.class);
		assertTab(tabs, "second", "New", NewsFeedNewActivity.class);
		assertTab(tabs, "third", "My Opinion", MyOpinionActivity.class);
		// Without a "screen" extra, tab 1 ("second", New) is current.
		assertEquals(1, tabs.getCurrentTab());

		// Buttons and screens are paired by index; each click must start the screen at the same
		// position.
		int[] buttons = { R.id.btn_message, R.id.btn_post_question, R.id.btn_profile, R.id.btn_activity, R.id.btn_search };
		Class<?>[] screens = { UserChatActivity.class, SelectQueCatActivity.class, UserProfileActivity.class,
				UserActivityScreen.class, SearchCategoryQuestionActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// 2,000,000 coins show as "2m", and "screen" = "popular" selects tab 0.
		TestSupport.signIn(TestSupport.newUser("Main"), 2000000, 0);
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("screen", "popular"))
				.setup().get();
		assertEquals("2m", TestSupport.text(main, R.id.txtCoin));
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	// Rule: at 250+ points the start turns 250 into a coin (session and service; 999 -> "1k"); at 249 nothing changes.
	@Test
	public void twoHundredFiftyPointsTurnIntoACoinAtStart() throws Exception {
		User u = TestSupport.newUser("Coin");
		// Service and session both start at 999 coins and 251 points, so the change can be checked
		// on each side.
		TestSupport.setServiceBalance(u, 999, 251);
		TestSupport.signIn(u, 999, 251);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Map<String, String> session = new SessionManager(main).getUserDetails();
		// 251 − 250 leaves 1 point, and 999 + 1 = 1000 coins, shown as "1k"; the bar is 1 / 2 = 0.
		assertEquals("1000", session.get("coin"));
		assertEquals("1", session.get("point"));
		assertEquals("1k", TestSupport.text(main, R.id.txtCoin));
		assertEquals(0, MainActivity.pbPoint.getProgress());
		// The service is updated after the start, so its coin count is polled.
		TestSupport.waitFor(() -> "1000".equals(TestSupport.login(u).optString("user_coin")));

		// 249 is one point short of the threshold, so coins and points stay as set and the bar
		// reads 249 / 2 = 124.
		TestSupport.signIn(TestSupport.newUser("Coin"), 999, 249);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		session = new SessionManager(main).getUserDetails();
		assertEquals("999", session.get("coin"));
		assertEquals("249", session.get("point"));
		assertEquals("999", TestSupport.text(main, R.id.txtCoin));
		assertEquals(124, MainActivity.pbPoint.getProgress());

		// The first account's points on the service also dropped from 251 to 1.
		assertEquals("1", TestSupport.login(u).optString("user_point"));
	}

	// Offline, the start keeps the points and coins as they are, since the service can't be told.
	@Test
	public void offlineStartKeepsPointsAndCoins() throws Exception {
		User u = TestSupport.newUser("Offline");
		TestSupport.signIn(u, 5, 260);
		// With no active network, the start must leave both values unchanged.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Map<String, String> session = new SessionManager(main).getUserDetails();
		assertEquals("5", session.get("coin"));
		assertEquals("260", session.get("point"));
		assertEquals("5", TestSupport.text(main, R.id.txtCoin));
	}

	/**
	 * Checks the tab's label and that its content intent targets the expected activity.
	 */
	private static void assertTab(TabHost tabs, String tag, String label, Class<?> screen) {
		TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tag);
		assertEquals(label, shadowOf(spec).getIndicatorLabel());
		assertEquals(screen.getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
	}
}
