/*
 * Checks UriFileLoader against a temporary folder and Set's picture store under Robolectric.
 * LoadFiles lists the folder's pictures before stored URIs and returns their count. Picture files
 * added later join the list by themselves. A folder with nothing usable gives -1, and media
 * broadcasts reach the loader's hooks until onDestory. Each loader comes from loader(), whose
 * subclass records every hook call in the shared hooks list.
 */
package com.drarelin.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallpaper's picture sources: the folder, the store and the system's media broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Names of the hook calls in the order they arrive; only the broadcast check reads it.
	 */
	private final List<String> hooks = new ArrayList<String>();

	private UriFileLoader loader() {
		return new UriFileLoader(context) {
			void dosomethingaboutscanstart() {
				hooks.add("scanstart");
			}

			void dosomethingaboutscanfinish() {
				hooks.add("scanfinish");
			}

			void dosomethingaboutmount() {
				hooks.add("mount");
			}

			void dosomethingaboutunmount() {
				hooks.add("unmount");
			}

			void dosomethingabouteject() {
				hooks.add("eject");
			}
		};
	}

	@Test
	public void folderPicturesComeFirstThenStoredOnesAndNewFilesJoin() throws Exception {
		File dir = folder.newFolder("wallpapers");
		String path = dir.getPath() + "/";
		// Of these three files only a.JPG counts: the upper-case extension is accepted, while .txt
		// and a name with no extension are left out. With the one stored URI the count is 2.
		new File(dir, "a.JPG").createNewFile();
		new File(dir, "notes.txt").createNewFile();
		new File(dir, "README").createNewFile();
		Set.AddPictureUri(context, "content://media/external/images/media/7");
		UriFileLoader loader = loader();
		assertEquals(2, loader.LoadFiles(path));
		assertEquals(Arrays.asList(Uri.parse("file://" + path + "a.JPG"),
				Uri.parse("content://media/external/images/media/7")), loader.getFiles());
		new File(dir, "b.png").createNewFile();
		new File(dir, "c.doc").createNewFile();
		// Polls up to 100 times at 50 ms, about 5 s, for b.png to be added on the loader's own
		// thread. The extra 200 ms gives a wrongly added c.doc time to appear before the exact
		// list is compared.
		for (int i = 0; i < 100 && loader.getFiles().size() < 3; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		assertEquals(Arrays.asList(Uri.parse("file://" + path + "a.JPG"),
				Uri.parse("content://media/external/images/media/7"),
				Uri.parse("file://" + path + "b.png")), loader.getFiles());
		loader.onDestory();
	}

	@Test
	public void noPictureAnywhereIsMinusOne() throws Exception {
		File missing = new File(folder.getRoot(), "wallpapers");
		UriFileLoader loader = loader();
		assertEquals(-1, loader.LoadFiles(missing.getPath() + "/"));
		// LoadFiles creates the missing folder even when it finds nothing in it.
		assertTrue(missing.isDirectory());
		new File(missing, "notes.txt").createNewFile();
		assertEquals(-1, loader.LoadFiles(missing.getPath() + "/"));
		// A plain file where the folder should be holds no pictures either.
		assertEquals(-1, loader.LoadFiles(folder.newFile("plain").getPath() + "/"));
		loader.onDestory();
	}

	@Test
	public void mediaBroadcastsReachTheirHooksUntilDestroyed() {
		UriFileLoader loader = loader();
		for (String action : new String[] { Intent.ACTION_MEDIA_SCANNER_STARTED,
				Intent.ACTION_MEDIA_SCANNER_FINISHED, Intent.ACTION_MEDIA_MOUNTED,
				Intent.ACTION_MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_EJECT }) {
			context.sendBroadcast(new Intent(action, Uri.parse("file:///sdcard")));
		}
		// Broadcast receivers run on the main looper, so nothing reaches the hooks until it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("scanstart", "scanfinish", "mount", "unmount", "eject"), hooks);
		loader.onDestory();
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		// After onDestory the eject no longer arrives, so the count stays at the five from before.
		assertEquals(5, hooks.size());
	}
}
