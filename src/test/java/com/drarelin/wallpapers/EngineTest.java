/*
 * Drives the wallpaper engine through a WallpaperHost, a 480×800 screen that can be ticked, sent
 * broadcasts and read pixel by pixel. The tests cover the default slideshow, reloads of stored
 * pictures that skip unreadable ones, and pictures that appear in the watched folder. They also
 * check the media broadcasts, the alarm period for each delay, and that each animation ends on the
 * next picture. Finally they cover home screen scrolling, preview and landscape, a paused
 * transition, a lost frame, and catching up after being hidden.
 */
package com.drarelin.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper engine as Android drives it: its alarm, broadcasts, surface and home screen. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/** The default pictures snow1 to snow5, and the Polaroid backgrounds. */
	static final int[] SNOW = { 0xFFC62828, 0xFFEF6C00, 0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A };
	static final int[] BACKGROUNDS = { 0xFF37474F, 0xFF795548, 0xFF00695C };
	/**
	 * Plain colours for test pictures that are checked on screen.
	 */
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();

	private String store(String name, int left, int right) throws Exception {
		return Set.AddPictureUriWith(context,
				WallpaperHost.picture(new File(folder.getRoot(), name), left, right).toString());
	}

	/** The wallpaper's folder on the SD card is left empty for the next test. */
	@After
	public void emptyTheFolder() {
		// pictureCopiedIntoTheFolderJoinsTheSlideshow writes into this folder, and leftover files
		// would become part of the next test's slideshow.
		File[] files = new File("/sdcard/wallpapers").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	private static Intent reload() {
		return new Intent(Server.SET_TIME).putExtra("reload", true);
	}

	private static Intent media(String action) {
		// A file: URI, so the broadcast matches UriFileLoader's filter.
		return new Intent(action, Uri.parse("file:///sdcard"));
	}

	@Test
	public void slideshowShowsTheDefaultPicturesInTurn() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800);
		// Six ticks go round the five defaults and come back to SNOW[0].
		for (int i = 0; i < 6; i++) {
			host.tick();
			assertTrue("tick " + i, host.shows(SNOW[i % 5]));
		}
	}

	@Test
	public void reloadShowsStoredPicturesAndSkipsUnreadableOnes() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800);
		host.tick();
		store("red.png", RED, RED);
		// gone.png is never written, so this entry cannot be read.
		Set.AddPictureUri(context, Uri.fromFile(new File(folder.getRoot(), "gone.png")).toString());
		// The third is a content:// picture, as the system's picker hands them.
		Uri content = Uri.parse("content://media/external/images/media/3");
		File file = new File(folder.getRoot(), "green.png");
		WallpaperHost.picture(file, GREEN, GREEN);
		int[] streams = new int[2]; // opened, closed
		WallpaperHost.serve(content, file, new CountDownLatch(0), streams);
		// The picture is served from a content URI and stored by that URI.
		String green = Set.AddPictureUriWith(context, content.toString());
		host.send(reload());
		// The unreadable entry never appears, so the readable ones alternate.
		int[] expected = { GREEN, RED, GREEN, RED };
		for (int i = 0; i < expected.length; i++) {
			host.tick();
			assertTrue("tick " + i, host.shows(expected[i]));
		}
		// At least one stream was opened, and every one was closed.
		assertTrue(streams[0] > 0);
		assertEquals("every stream read is closed", streams[0], streams[1]);
		// The one readable picture is found on the last try: it is still shown, not the defaults.
		Set.DeletePicture(context, null, green);
		host.send(reload());
		for (int i = 0; i < 3; i++) {
			host.tick();
			assertTrue("alone " + i, host.shows(RED));
		}
	}

	@Test
	public void pictureCopiedIntoTheFolderJoinsTheSlideshow() throws Exception {
		store("red.png", RED, RED);
		WallpaperHost host = new WallpaperHost(480, 800);
		host.tick();
		assertTrue(host.shows(RED));
		// Written into the watched folder; the loop polls up to 25 times, 200 ms apart, about 5 s.
		WallpaperHost.picture(new File("/sdcard/wallpapers/new.png"), GREEN, GREEN);
		boolean shown = false;
		for (int i = 0; i < 25 && !shown; i++) {
			Thread.sleep(200);
			host.tick();
			shown = host.shows(GREEN);
		}
		assertTrue(shown);
	}

	@Test
	public void mediaBroadcastsReloadOnlyWhatTheyConcern() throws Exception {
		String red = store("red.png", RED, RED);
		WallpaperHost host = new WallpaperHost(480, 800);
		host.tick();
		assertTrue(host.shows(RED));
		// The row is deleted without a reload, so the picture only goes once a broadcast reloads
		// the list.
		Set.DeletePicture(context, null, red);
		// A finished scan leaves stored pictures alone; an unmount reloads them.
		host.send(media(Intent.ACTION_MEDIA_SCANNER_FINISHED));
		host.tick();
		assertTrue(host.shows(RED));
		host.send(media(Intent.ACTION_MEDIA_UNMOUNTED));
		host.tick();
		assertTrue(host.shows(SNOW[1]));
		// While the defaults are shown, unmount and eject change nothing; a finished scan reloads.
		red = store("red.png", RED, RED);
		host.send(media(Intent.ACTION_MEDIA_UNMOUNTED));
		host.send(media(Intent.ACTION_MEDIA_EJECT));
		host.tick();
		assertTrue(host.shows(SNOW[2]));
		host.send(media(Intent.ACTION_MEDIA_SCANNER_FINISHED));
		host.tick();
		assertTrue(host.shows(RED));
		Set.DeletePicture(context, null, red);
		host.send(media(Intent.ACTION_MEDIA_EJECT));
		host.tick();
		assertTrue(host.shows(SNOW[1]));
	}

	@Test
	public void delayPicksTheAlarmPeriodAtStartAndOnSetTime() throws Exception {
		// The delay indices 0 to 4 give periods of 10 s, 30 s, 60 s, 5 min and 10 s.
		long[] periods = { 10000, 30000, 60000, 300000, 10000 };
		for (int delay = 0; delay < periods.length; delay++) {
			Set.SetNomalValue(context, "delay", delay);
			WallpaperHost host = new WallpaperHost(480, 800);
			assertEquals("start " + delay, periods[delay], host.period());
			// Each host is destroyed before the next one starts.
			host.engine.onDestroy();
		}
		WallpaperHost host = new WallpaperHost(480, 800);
		for (int delay = 0; delay < periods.length; delay++) {
			Set.SetNomalValue(context, "delay", delay);
			// SET_TIME without reload is enough to change the period.
			host.send(new Intent(Server.SET_TIME));
			assertEquals("set " + delay, periods[delay], host.period());
		}
	}

	@Test
	public void everyAnimationEndsOnTheNextPicture() throws Exception {
		// Animations 0 to 4 must end showing SNOW[1] after two ticks.
		for (int animation = 0; animation <= 5; animation++) {
			Set.SetNomalValue(context, "animation", animation);
			WallpaperHost host = new WallpaperHost(480, 800);
			host.tick();
			host.tick();
			if (animation < 5) {
				assertTrue("animation " + animation, host.shows(SNOW[1]));
			} else {
				// Animation 5 draws the picture on one of the backgrounds, so the test looks for
				// both, sampling every 8 px.
				boolean background = false, picture = false;
				for (int colour : BACKGROUNDS) {
					background |= host.shows(colour);
				}
				for (int x = 0; x < 480; x += 8) {
					for (int y = 0; y < 800; y += 8) {
						picture |= WallpaperHost.near(SNOW[1], host.pixel(x, y));
					}
				}
				assertTrue("polaroid background", background);
				assertTrue("polaroid picture", picture);
			}
			host.engine.onDestroy();
		}
	}

	@Test
	public void homeScreenScrollsThePictureUnlessPreviewOrLandscape() throws Exception {
		store("halves.png", RED, BLUE);
		WallpaperHost host = new WallpaperHost(480, 800);
		host.tick();
		// The offset 0 shows the left, red half.
		host.engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
		assertTrue(host.shows(RED));
		// The offset 1 shows the right, blue half.
		host.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, -480, 0);
		assertTrue(host.shows(BLUE));
		// In preview the offset is ignored, so the picture stays where it was.
		ReflectionHelpers.setField(host.wrapper, "mIsPreview", true);
		host.engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
		assertTrue(host.shows(BLUE));
		ReflectionHelpers.setField(host.wrapper, "mIsPreview", false);
		// Turned to landscape the whole picture fits the screen, and scrolling keeps it there.
		host.resize(800, 480);
		host.engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -240, 0);
		assertTrue(WallpaperHost.near(RED, host.pixel(200, 240)));
		assertTrue(WallpaperHost.near(BLUE, host.pixel(600, 240)));
	}

	@Test
	public void transitionGoesOnAfterAPauseAndALostFrame() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800);
		host.tick();
		// Paused while it runs and resumed, the transition still runs to its end.
		Movie movie = ReflectionHelpers.getField(host.engine, "mMovie");
		// Start, Pause and Resume by hand, idling between them; getState is false once the movie
		// is done.
		movie.Start();
		movie.Pause();
		host.idle();
		movie.Resume();
		host.idle();
		assertFalse(movie.getState());
		// A frame whose surface cannot be locked is skipped; the next picture still comes.
		host.screen.failures = 1;
		host.tick();
		assertTrue(host.shows(SNOW[1]));
	}

	@Test
	public void hiddenWallpaperCatchesUpWhenShownAgain() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800);
		host.tick();
		// While hidden, two ticks draw nothing and the screen keeps SNOW[0].
		host.engine.onVisibilityChanged(false);
		host.tick();
		host.tick();
		assertTrue(host.shows(SNOW[0]));
		host.engine.onVisibilityChanged(true);
		host.idle();
		// Once shown again, the screen jumps to SNOW[2], the picture those two missed ticks
		// reached, and the next tick goes on to SNOW[3].
		assertTrue(host.shows(SNOW[2]));
		host.tick();
		assertTrue(host.shows(SNOW[3]));
	}
}
