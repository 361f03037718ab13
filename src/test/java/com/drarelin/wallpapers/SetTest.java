/*
 * Drives the Set settings screen under Robolectric and checks the picture store it keeps. An
 * interval choice is saved and reaches a running wallpaper's alarm. The list entries open
 * AnimationSetting and AllImages for a result and pass each result on as a Server.SET_TIME
 * broadcast. Stored pictures keep their insertion order and ids, and getorigid reads numeric ids
 * only from media-store image URIs. WallpaperHost plays the system that runs the wallpaper.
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
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The settings screen as the wallpaper picker opens it, and the store it keeps. */
@RunWith(RobolectricTestRunner.class)
public class SetTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void choosingAnIntervalSavesItAndTellsTheRunningWallpaper() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800);
		// Before any choice the alarm repeats every 10000 ms.
		assertEquals(10000, host.period());
		Set set = Robolectric.setupActivity(Set.class);
		WallpaperHost.choose(set, 0, 2);
		// Entry 2 is saved as the delay value 2, and the running wallpaper's alarm moves to 60000
		// ms; a second, fresh screen picking entry 3 gives 300000 ms.
		assertEquals(2, Set.GetNomalValue(context, "delay"));
		assertEquals(60000, host.period());
		WallpaperHost.choose(Robolectric.setupActivity(Set.class), 0, 3);
		assertEquals(300000, host.period());
	}

	@Test
	public void entriesOpenTheChooserAndTheManagerAndPassOnReload() {
		Set set = Robolectric.setupActivity(Set.class);
		set.getListView().performItemClick(null, 1, 0);
		IntentForResult chooser = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(AnimationSetting.class.getName(), chooser.intent.getComponent().getClassName());
		// The cancelled chooser still leads to a SET_TIME broadcast whose reload extra is false,
		// the first of the two counted below.
		shadowOf(set).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		set.getListView().performItemClick(null, 2, 0);
		IntentForResult manager = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(AllImages.class.getName(), manager.intent.getComponent().getClassName());
		shadowOf(set).receiveResult(manager.intent, Activity.RESULT_OK,
				new Intent().putExtra("reload", true));
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (Server.SET_TIME.equals(intent.getAction())) {
				sent.add(intent);
			}
		}
		assertEquals(2, sent.size());
		// The defaults are the opposite of the expected values, so each check passes only if the
		// extra is really present.
		assertFalse(sent.get(0).getBooleanExtra("reload", true));
		assertTrue(sent.get(1).getBooleanExtra("reload", false));
	}

	@Test
	public void storeKeepsPicturesInOrderWithTheirIds() {
		assertEquals(0, Set.GetNomalValue(context, "animation"));
		String first = Set.AddPictureUriWith(context, "file:///sdcard/a.png");
		Set.AddPictureUri(context, "content://media/external/images/media/42");
		String last = Set.AddPictureUriWith(context, "file:///sdcard/c.jpg");
		ArrayList<PicInfo> pics = Set.GetPicturesPicInfo(context);
		Cursor cursor = Set.GetPicturesCursor(context);
		assertEquals(3, cursor.getCount());
		for (int i = 0; cursor.moveToNext(); i++) {
			// Cursor rows and PicInfo entries line up one to one, so the i-th row's _id is the
			// i-th picture's id.
			assertEquals(cursor.getString(cursor.getColumnIndexOrThrow("_id")), pics.get(i).id);
		}
		assertEquals(first, pics.get(0).id);
		assertEquals(Uri.parse("file:///sdcard/a.png"), pics.get(0).uri);
		assertEquals(last, pics.get(2).id);
		// Deleting the middle picture removes one row; repeating the delete finds nothing and
		// returns 0.
		assertEquals(1, Set.DeletePicture(context, pics.get(1).uri, pics.get(1).id));
		assertEquals(0, Set.DeletePicture(context, pics.get(1).uri, pics.get(1).id));
		assertEquals(2, Set.GetPicturesPicInfo(context).size());
	}

	@Test
	public void getorigidReadsOnlyMediaStoreImageIds() {
		assertEquals(42, Set.getorigid(context, Uri.parse("content://media/external/images/media/42")));
		assertEquals(-1, Set.getorigid(context, Uri.parse("file:///sdcard/images/42")));
		assertEquals(-1, Set.getorigid(context, Uri.parse("content://media/external/video/media/42")));
		// A media image URI with no id segment gives -1 as well.
		assertEquals(-1, Set.getorigid(context, Uri.parse("content://media/external/images/media")));
	}
}
