/*
 * Stores animation 5 and opens AnimationSetting. It checks that only the second list shows that
 * choice, with its summary and value. It then chooses 3 in the first list, checks the stored
 * value, and reopens the screen to see the mark move to the first list.
 */
package com.drarelin.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.ListPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The animation chooser as the settings screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class AnimationSettingTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void chooserMarksTheSavedAnimationAndSavesAChoice() {
		// 5 is only among the second list's values, so the first list has an empty summary.
		Set.SetNomalValue(context, "animation", 5);
		AnimationSetting screen = Robolectric.setupActivity(AnimationSetting.class);
		ListPreference first = (ListPreference) screen.findPreference("animation1");
		ListPreference second = (ListPreference) screen.findPreference("animation2");
		assertEquals("", first.getSummary());
		assertEquals(context.getString(R.string.animation_summary_5), second.getSummary());
		assertEquals("5", second.getValue());
		// Chooses value 3 in the first list, which stores it and closes the screen.
		WallpaperHost.choose(screen, 0, 3);
		assertEquals(3, Set.GetNomalValue(context, "animation"));
		assertTrue(screen.isFinishing());
		screen = Robolectric.setupActivity(AnimationSetting.class);
		first = (ListPreference) screen.findPreference("animation1");
		second = (ListPreference) screen.findPreference("animation2");
		// After reopening, the mark is on the first list and the second is blank.
		assertEquals(context.getString(R.string.animation_summary_3), first.getSummary());
		assertEquals("3", first.getValue());
		assertEquals("", second.getSummary());
	}
}
