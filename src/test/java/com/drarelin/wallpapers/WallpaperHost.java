package com.drarelin.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import com.android.internal.view.BaseSurfaceHolder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import sun.misc.Unsafe;

/**
 * Plays Android's wallpaper system for Server: binds it, takes its engine, attaches a wrapper
 * that is not a preview, gives it a surface drawn into a bitmap, and delivers its alarm ticks.
 */
class WallpaperHost {
	final Server server;
	final WallpaperService.Engine engine;
	final BaseSurfaceHolder holder;
	final Object wrapper;
	final Screen screen = new Screen();

	/**
	 * A device's screen: each frame the engine draws lands in one bitmap of the screen's size. As
	 * on a device, only the canvas that is locked now can be posted, and a lock can fail.
	 */
	static class Screen extends Surface {
		Bitmap bitmap;
		Canvas locked;
		int failures;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			if (failures > 0) {
				failures--;
				throw new IllegalArgumentException("the surface is gone");
			}
			locked = new Canvas(bitmap);
			if (dirty != null) {
				locked.clipRect(dirty);
			}
			return locked;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			if (canvas != locked) {
				throw new IllegalStateException("Surface was not locked");
			}
			locked = null;
		}
	}

	WallpaperHost(int width, int height) throws Exception {
		// The device's SD card; the wallpaper makes its folder there itself.
		new File("/sdcard").mkdirs();
		server = Robolectric.setupService(Server.class);
		engine = server.onCreateEngine();
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		wrapper = ((Unsafe) theUnsafe.get(null)).allocateInstance(Class.forName(
				"android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		holder.mSurface = screen;
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		resize(width, height);
	}

	/** The screen is first laid out, or turns. */
	void resize(int width, int height) {
		screen.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
		idle();
	}

	/** The alarm fires once, and the transition it starts runs to its end. */
	void tick() {
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();
	}

	/** How often the wallpaper's alarm repeats, in ms. */
	long period() {
		return alarms().peekNextScheduledAlarm().getIntervalMs();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) server.getSystemService(Context.ALARM_SERVICE));
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Sends a broadcast as the system or the settings screen would. */
	void send(Intent intent) {
		server.sendBroadcast(intent);
		idle();
	}

	int pixel(int x, int y) {
		return screen.bitmap.getPixel(x, y);
	}

	/** Whether the screen's centre shows this colour, as far as RGB_565 keeps it. */
	boolean shows(int colour) {
		return near(colour, pixel(screen.bitmap.getWidth() / 2, screen.bitmap.getHeight() / 2));
	}

	static boolean near(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 8) {
				return false;
			}
		}
		return true;
	}

	/** Lets the main looper run what background threads post, until done or 10 s have passed. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A person taps preference number preference of a screen, then entry number entry of its list. */
	static void choose(PreferenceActivity screen, int preference, int entry) {
		screen.getListView().performItemClick(null, preference, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Another app serves the picture file at uri. Each read waits for gate; streams counts the
	 * streams opened and those closed.
	 */
	static void serve(Uri uri, File picture, CountDownLatch gate, int[] streams) throws Exception {
		byte[] png = Files.readAllBytes(picture.toPath());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(uri, () -> {
					try {
						gate.await();
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
					synchronized (streams) {
						streams[0]++;
					}
					return new ByteArrayInputStream(png) {
						@Override
						public void close() {
							synchronized (streams) {
								streams[1]++;
							}
						}
					};
				});
	}

	/** A picture file for the tests: its left half in one colour, its right half in another. */
	static Uri picture(File file, int left, int right) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(left);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(100, 0, 200, 160);
		canvas.drawColor(right);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}
}
