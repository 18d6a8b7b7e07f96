package com.dordenia.userprofile;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dordenia.TestSupport;
import com.dordenia.opinionofworld.R;
import com.pulldownlistview.PullDownListView;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddFriendsActivityTest {

	/** A pull at the top asks getAlluser.php again and rebuilds the list: new people show, none twice. */
	@Test
	public void refreshRebuildsTheListWithoutDuplicates() throws Exception {
		TestSupport.User u = TestSupport.newUser("Puller"), early = TestSupport.newUser("Eve" + System.nanoTime());
		TestSupport.signIn(u, 0, 0);
		AddFriendsActivity screen = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.lst_news_feed);
		TestSupport.waitFor(() -> list.getAdapter() != null && names(list).contains(early.firstName + " Tester"));
		TestSupport.User late = TestSupport.newUser("Lee" + System.nanoTime());

		PullDownListView pull = screen.findViewById(R.id.pullDownListView);
		float down = 60 * screen.getResources().getDisplayMetrics().density + 20;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 10 + down, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10 + down, 0));
		TestSupport.waitFor(() -> names(list).contains(late.firstName + " Tester"));
		List<String> names = names(list);
		assertEquals(1, Collections.frequency(names, early.firstName + " Tester"));
		assertEquals(1, Collections.frequency(names, late.firstName + " Tester"));
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(ListView list) {
		return IntStream.range(0, list.getAdapter().getCount())
				.mapToObj(i -> ((Map<String, String>) list.getAdapter().getItem(i)).get("user_name")).collect(Collectors.toList());
	}
}
