/*
 * Shares pictures into AddImage through ACTION_SEND and ACTION_SEND_MULTIPLE. It checks the
 * collage and the count the screen shows, and that OK stores the pictures while cancel stores
 * none. It also checks that a running wallpaper host ends up showing a stored picture.
 */
package com.drarelin.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing pictures from another app to the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class AddImageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();

	private Uri image(String name, int colour) throws Exception {
		// The same colour is given for both halves, so the image is one colour.
		return WallpaperHost.picture(new File(folder.getRoot(), "images/" + name), colour, colour);
	}

	/** Opens the share screen and waits for its collage. */
	private static AddImage share(Intent intent) throws Exception {
		AddImage screen = Robolectric.buildActivity(AddImage.class, intent).setup().get();
		ImageView photo = screen.findViewById(R.id.photo);
		// The collage appears in the ImageView some time after setup, so the helper waits for a
		// drawable.
		WallpaperHost.waitFor(() -> photo.getDrawable() != null);
		return screen;
	}

	private static boolean collageHas(AddImage screen, int colour) {
		Bitmap collage = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photo)).getDrawable())
				.getBitmap();
		// Samples every fourth pixel in each direction, which is enough for one-colour tiles.
		for (int x = 0; x < collage.getWidth(); x += 4) {
			for (int y = 0; y < collage.getHeight(); y += 4) {
				if (WallpaperHost.near(colour, collage.getPixel(x, y))) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void okStoresTheSharedPictureAndTheWallpaperShowsIt() throws Exception {
		// The host is running before anything is stored, so it has to pick up the new picture
		// later.
		WallpaperHost host = new WallpaperHost(480, 800);
		host.tick();
		Uri red = image("red.png", EngineTest.RED);
		AddImage screen = share(new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, red));
		assertTrue(collageHas(screen, EngineTest.RED));
		// btn1 is OK: it stores the shared URI and closes the screen.
		screen.findViewById(R.id.btn1).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(red, Set.GetPicturesPicInfo(context).get(0).uri);
		// Pending work is run first so that the wallpaper has reloaded before the next tick.
		host.idle();
		host.tick();
		assertTrue(host.shows(EngineTest.RED));
	}

	@Test
	public void manySharedKeepOnlyImagesShowMoreAndCancelStoresNothing() throws Exception {
		ArrayList<Parcelable> uris = new ArrayList<Parcelable>();
		for (int i = 0; i < 10; i++) {
			// Nine green pictures and a blue tenth, followed by a text file that is not an image.
			uris.add(image(i + ".png", i < 9 ? EngineTest.GREEN : EngineTest.BLUE));
		}
		uris.add(Uri.fromFile(new File(folder.getRoot(), "notes/a.txt")));
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		AddImage screen = share(intent);
		// 10, not 11: the text file is left out.
		assertEquals(context.getString(R.string.photos2, 10),
				((TextView) screen.findViewById(R.id.info)).getText().toString());
		// The grey tile stands for pictures that do not fit into the collage.
		assertTrue("more tile", collageHas(screen, 0xFF9E9E9E));
		// btn2 cancels without storing anything.
		screen.findViewById(R.id.btn2).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(0, Set.GetPicturesPicInfo(context).size());
		// A second share with OK stores all ten, in order, so index 9 is the blue one.
		share(intent).findViewById(R.id.btn1).performClick();
		ArrayList<PicInfo> stored = Set.GetPicturesPicInfo(context);
		assertEquals(10, stored.size());
		assertEquals(uris.get(9), stored.get(9).uri);
	}
}
