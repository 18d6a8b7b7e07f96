/*
 * Checks that the package's launch intent resolves to HomeActivity, prints every visible TextView
 * of that screen, then checks that the sign-in and sign-up buttons start SigninActivity and
 * SignupActivity.
 */
package com.dordenia.opinionofworld;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: the manifest's launcher screen, printed as it shows. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void launcherOffersSignInAndSignUp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dordenia.opinionofworld");
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		System.out.println("Launcher screen (" + launch.getComponent().getShortClassName() + "):");
		print(home.getWindow().getDecorView());

		home.findViewById(R.id.btn_signin).performClick();
		assertEquals(SigninActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A new instance, so the sign-up check starts from the launch state, not from what the
		// sign-in click left behind.
		home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		home.findViewById(R.id.btn_signup).performClick();
		assertEquals(SignupActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private static void print(View v) {
		// An invisible view is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so they print as well, tagged with their class's simple name.
		if (v instanceof TextView) {
			System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
