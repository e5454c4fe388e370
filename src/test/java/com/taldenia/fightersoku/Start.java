package com.taldenia.fightersoku;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, here under Robolectric, and prints what the player gets. It
 * asserts nothing and is not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Runs the ad loads and XTAD's finished download posted at start-up, so xtad_flag is printed
	 * after they have set it.
	 */
	@Test
	public void start() {
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		System.out.println("title:   " + activity.getTitle());
		System.out.println("package: " + activity.getPackageName());
		// Child 0 of the content frame is the view the activity set as its content.
		System.out.println("view:    " + content.getChildAt(0).getClass().getName()
				+ (content.getChildAt(0).hasFocus() ? ", focused" : ""));
		System.out.println("XTAD loaded (xtad_flag): " + UnityPlayerActivity.xtad_flag);
	}
}
