package com.drarelin.wallpapers;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the wallpaper on a 480x800 screen as Android's wallpaper system does, delivers
 * five alarm ticks and saves the picture each one ends on as target/wallpaper-N.png. Not part of
 * the test suite; run it with: mvn -q test -Dtest=StartWallpaper
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {
	@Test
	public void run() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800);
		for (int tick = 1; tick <= 5; tick++) {
			host.tick();
			File file = new File("target", "wallpaper-" + tick + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				host.screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + file.getAbsolutePath());
		}
		host.engine.onDestroy();
	}
}
