/*
 * Checks that a top pull on the add-friends list fetches the people again and replaces the rows
 * rather than appending them. A user made before the first load and one made after it must each
 * appear exactly once.
 */
package com.dordenia.userprofile;

import static com.dordenia.TestSupport.names;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dordenia.TestSupport;
import com.dordenia.opinionofworld.R;

import java.util.Collections;
import java.util.List;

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
		// This user is made only after the first load, so the name can show only through the
		// refresh.
		TestSupport.User late = TestSupport.newUser("Lee" + System.nanoTime());

		TestSupport.pull(screen.findViewById(R.id.pullDownListView), true);
		TestSupport.waitFor(() -> names(list).contains(late.firstName + " Tester"));
		List<String> names = names(list);
		// A count of one for the earlier user shows the old rows were replaced, not appended to.
		assertEquals(1, Collections.frequency(names, early.firstName + " Tester"));
		assertEquals(1, Collections.frequency(names, late.firstName + " Tester"));
	}
}
