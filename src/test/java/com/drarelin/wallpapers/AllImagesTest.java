/*
 * Tests AllImages, the screen that lists the stored pictures. It is opened as the settings screen
 * would open it, and its work is awaited by joining its loader thread and waiting for the progress
 * bar to hide. The tests select, delete and add pictures and close with back. They check that a
 * delete made while decoding keeps each thumbnail on its own picture, and that every opened stream
 * is closed. They also cover the store's cursor, the pull past the grid's ends, the layout of the
 * rows and the count label, and the empty state.
 */
package com.drarelin.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** The picture manager as the settings screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class AllImagesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();

	private String store(String name, int colour) throws Exception {
		// Returns the stored row's id as a string.
		return Set.AddPictureUriWith(context, WallpaperHost.picture(
				new File(folder.getRoot(), name), colour, colour).toString());
	}

	/** Opens the manager and waits until its thumbnails are decoded. */
	private static AllImages open() throws Exception {
		// setupActivity runs the screen through create, start and resume before the loader thread
		// is joined.
		AllImages screen = Robolectric.setupActivity(AllImages.class);
		((Thread) ReflectionHelpers.getField(screen, "loader")).join();
		View bar = screen.findViewById(R.id.progress_medium);
		WallpaperHost.waitFor(() -> bar.getVisibility() != View.VISIBLE);
		return screen;
	}

	private static void tap(AllImages screen, int position) {
		GridView grid = screen.findViewById(R.id.gallery);
		// Passes the child view, the position and the row id, as a real tap would.
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
	}

	private static boolean thumbnailIs(GridView grid, int position, int colour) {
		ImageView thumb = grid.getChildAt(position).findViewById(R.id.image);
		// One pixel at (10, 10) is checked, and only when the thumbnail is visible.
		return thumb.getVisibility() == View.VISIBLE && WallpaperHost.near(colour,
				((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(10, 10));
	}

	private static boolean back(AllImages screen) {
		// The looper is idled so that a finish caused by the key takes effect; with a picture
		// selected, back clears the selection instead of closing.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		return screen.isFinishing();
	}

	@Test
	public void managerShowsSelectsDeletesAddsAndClosesWithReload() throws Exception {
		store("red.png", EngineTest.RED);
		store("green.png", EngineTest.GREEN);
		AllImages screen = open();
		GridView grid = screen.findViewById(R.id.gallery);
		// Two stored pictures give two cells, in the order they were added.
		assertEquals(2, grid.getCount());
		assertTrue(thumbnailIs(grid, 1, EngineTest.GREEN));
		// Selecting a picture shows its check mark and the delete button.
		tap(screen, 0);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.select).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.del).getVisibility());
		// The delete removes red from both the grid and the store, and green moves to position 0.
		screen.findViewById(R.id.del).performClick();
		assertEquals(1, grid.getCount());
		assertEquals(1, Set.GetPicturesPicInfo(context).size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.add).getVisibility());
		screen.findViewById(R.id.add).performClick();
		// Add opens a chooser that wraps ACTION_GET_CONTENT; the test answers it with a file URI.
		IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT,
				((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File blue = new File(folder.getRoot(), "blue.png");
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(WallpaperHost.picture(blue, EngineTest.BLUE, EngineTest.BLUE)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getCount());
		assertTrue(thumbnailIs(grid, 1, EngineTest.BLUE));
		assertEquals("file://" + blue.getPath(), Set.GetPicturesPicInfo(context).get(1).uri.toString());
		tap(screen, 1);
		// The first back only clears the selection, and the mark goes away.
		assertFalse(back(screen));
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.select).getVisibility());
		assertTrue(back(screen));
		// The store changed, so the result asks the wallpaper to reload.
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("reload", false));
	}

	@Test
	public void deletingWhileThumbnailsDecodeKeepsEachOnItsPicture() throws Exception {
		// Five pictures that another app serves; the first one's reads wait for the gate.
		CountDownLatch gate = new CountDownLatch(1);
		// The serving threads update the counters, so the read below holds the array's lock.
		int[] streams = new int[2]; // opened, closed
		int[] colours = { EngineTest.RED, EngineTest.GREEN, EngineTest.GREEN, EngineTest.GREEN,
				EngineTest.BLUE };
		for (int i = 0; i < colours.length; i++) {
			File file = new File(folder.getRoot(), i + ".png");
			WallpaperHost.picture(file, colours[i], colours[i]);
			Uri uri = Uri.parse("content://pictures/" + i);
			// Only picture 0's reads wait on the gate; the other latches are already at zero.
			WallpaperHost.serve(uri, file, i == 0 ? gate : new CountDownLatch(0), streams);
			Set.AddPictureUri(context, uri.toString());
		}
		AllImages screen = Robolectric.setupActivity(AllImages.class);
		((Thread) ReflectionHelpers.getField(screen, "loader")).join();
		// The second picture is deleted while the first one's decoder still waits.
		tap(screen, 1);
		// Picture 1 is deleted while picture 0 is still blocked, which shifts the later positions
		// down by one.
		screen.findViewById(R.id.del).performClick();
		// Decoding may go on only after the delete.
		gate.countDown();
		View bar = screen.findViewById(R.id.progress_medium);
		WallpaperHost.waitFor(() -> bar.getVisibility() != View.VISIBLE);
		// Runs what is posted to the main thread over the next second, such as late thumbnail
		// updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		GridView grid = screen.findViewById(R.id.gallery);
		assertEquals(4, grid.getCount());
		assertTrue(thumbnailIs(grid, 0, EngineTest.RED));
		// 4 cells remain: red stays at position 0, and blue, first at 4, is now at 3 with its own
		// thumbnail.
		assertTrue(thumbnailIs(grid, 3, EngineTest.BLUE));
		synchronized (streams) {
			assertEquals("every stream read is closed", streams[0], streams[1]);
		}
	}

	@Test
	public void closedAtOnceItStillClosesTheStore() throws Exception {
		// The screen is only created, then destroyed at once; the cursor it opened must still be
		// closed.
		ActivityController<AllImages> controller = Robolectric.buildActivity(AllImages.class).create();
		Cursor cursor = ReflectionHelpers.getField(controller.get(), "cursor");
		controller.destroy();
		assertTrue(cursor.isClosed());
		((Thread) ReflectionHelpers.getField(controller.get(), "loader")).join();
	}

	@Test
	public void pullingTheGridPastItsEndsFollowsTheDrag() throws Exception {
		for (int i = 0; i < 4; i++) {
			// These files do not exist, so no thumbnail decodes, but each one still has a cell.
			Set.AddPictureUri(context, "file:///nowhere/" + i + ".png");
		}
		GridView grid = open().findViewById(R.id.gallery);
		// Down from the top, then up from the bottom: half of each drag.
		int[][] drags = { { 100, 180, -40 }, { 180, 100, 40 } };
		// Each row of drags is the start y, the end y and the expected scrollY.
		for (int[] drag : drags) {
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, drag[0], 0));
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, drag[0], 0));
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, drag[1], 0));
			// A drag from 100 to 180 is 80 px down, and scrollY is minus half of it, -40; the drag
			// up from 180 to 100 gives +40.
			assertEquals(drag[2], grid.getScrollY());
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, drag[1], 0));
			// When the finger is lifted, the grid springs back to 0.
			assertEquals(0, grid.getScrollY());
		}
	}

	@Test
	public void everyRowOfThumbnailsIsOnTheScreen() throws Exception {
		for (int i = 0; i < 6; i++) {
			Set.AddPictureUri(context, "file:///nowhere/" + i + ".png");
		}
		GridView grid = open().findViewById(R.id.gallery);
		// All six cells are laid out, and the last row is visible on the screen.
		assertEquals(6, grid.getChildCount());
		assertTrue(grid.getChildAt(5).getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void emptyStateCountAndFailedDeleteRules() throws Exception {
		AllImages screen = open();
		// With no pictures, the empty message and the add button are shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nopicture).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.add).getVisibility());
		assertTrue(back(screen));
		// The default is true, so this shows that the screen returned reload=false explicitly.
		assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("reload", true));
		for (int i = 0; i < 21; i++) {
			Set.AddPictureUri(context, "file:///nowhere/" + i + ".png");
		}
		screen = open();
		TextView count = screen.findViewById(R.id.count);
		assertEquals(View.VISIBLE, count.getVisibility());
		// 21 pictures show the count label, and the label lies outside the grid.
		assertEquals(context.getString(R.string.photos, 21), count.getText().toString());
		Rect label = new Rect(), cells = new Rect();
		count.getGlobalVisibleRect(label);
		screen.findViewById(R.id.gallery).getGlobalVisibleRect(cells);
		assertFalse(Rect.intersects(label, cells));
		// A picture that is gone from the store already cannot be deleted: it stays selected.
		tap(screen, 0);
		tap(screen, 1);
		// The second selected picture is removed from the store behind the screen.
		String second = Set.GetPicturesPicInfo(context).get(1).id;
		Set.DeletePicture(context, null, second);
		screen.findViewById(R.id.del).performClick();
		// 21 - 1 removed directly - 1 removed by the screen = 19.
		assertEquals(19, Set.GetPicturesPicInfo(context).size());
		// The second picture is still selected, so back clears it; only the next back closes the
		// screen.
		assertFalse(back(screen));
		assertTrue(back(screen));
	}
}
