/*
 * Static bitmap helpers that decode images, crop and scale them to a target size, and draw several
 * onto one canvas. CreateFromUri reads the image bounds first to choose a sample size, decodes,
 * then passes the result through CreateThumb. MixImage runs every MixInfo bitmap through
 * CreateThumb before drawing it at that entry's left and top.
 */
package com.drarelin.wallpapers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * ImageProcess contains several operations about images.
 * 
 */
public class ImageProcess {

	/**
	 * MixImage is used to mix N photos to 1 Picture
	 */
	public static Bitmap MixImage(MixInfo[] mixInfos, int OutputWidth,
			int OutputHeight, boolean isReRecycled) {
		int sum, i;
		Bitmap mixImage;
		Canvas canvasTemp;
		Paint mPaint;

		// An empty array yields null rather than a blank bitmap.
		if (mixInfos.length > 0) {
			mixImage = Bitmap.createBitmap(OutputWidth, OutputHeight,
					Bitmap.Config.ARGB_8888);
			canvasTemp = new Canvas(mixImage);
			mPaint = new Paint();
			for (sum = mixInfos.length, i = 0; i < sum; i++) {
				// Each entry's bitmap is replaced by its thumbnail. A null thumbnail is skipped,
				// and when recycling is requested the thumbnail is recycled right after it is
				// drawn.
				mixInfos[i].bitmap = CreateThumb(mixInfos[i].bitmap,
						mixInfos[i].width, mixInfos[i].height);
				if (mixInfos[i].bitmap != null) {
					canvasTemp.drawBitmap(mixInfos[i].bitmap, mixInfos[i].left,
							mixInfos[i].top, mPaint);
					if (isReRecycled) {
						mixInfos[i].bitmap.recycle();
					}
				}
			}
			return mixImage;
		}
		return null;
	}

	public static Bitmap CreateThumb(Bitmap source, int target_x, int target_y) {
		int width;
		int height;
		float scale;
		float scale_x = 0.0f;
		float scale_y = 0.0f;
		int def_x = 0;
		int def_y = 0;
		Bitmap mbitmap = null;

		if (source == null || target_x <= 0 || target_y <= 0)
			return null;

		width = source.getWidth();
		height = source.getHeight();

		// An exact size match returns the source object itself, so recycling the result also
		// recycles the caller's bitmap.
		if (width == target_x && height == target_y) {
			return source;
		}
		if (width <= 0 || height <= 0)
			return null;

		scale_x = (float) target_x / width;
		scale_y = (float) target_y / height;

		Matrix matrix = new Matrix();
		// The larger factor is used so the cropped region covers the whole target, and the crop
		// trims the longer side evenly. For 200x100 to 100x100, scale is 1.0 and 20000 is not
		// below 10000, so def_x = (200 - 100) / 2 = 50 and a 100x100 region starting at x = 50 is
		// kept.
		scale = scale_x < scale_y ? scale_y : scale_x;

		if (width * target_y < target_x * height) {
			if (target_x != 0) {
				def_y = (height - (width * target_y / target_x)) / 2;
			}
		} else {
			if (target_y != 0) {
				def_x = (width - (height * target_x / target_y)) / 2;
			}
		}

		matrix.postScale(scale, scale);
		try {
			// Running out of memory here returns null instead of throwing.
			mbitmap = Bitmap.createBitmap(source, def_x, def_y, width - def_x
					* 2, height - def_y * 2, matrix, true);
		} catch (OutOfMemoryError e) {

		}
		return mbitmap;
	}

	public static Bitmap CreateThumbWithout(Bitmap source, int target_x,
			int target_y) {
		int width;
		int height;
		float scale;
		float scale_x = 0.0f;
		float scale_y = 0.0f;
		int def_x = 0;
		int def_y = 0;
		Bitmap mbitmap = null;

		if (source == null || target_x <= 0 || target_y <= 0)
			return null;

		width = source.getWidth();
		height = source.getHeight();

		// This check is the only difference from CreateThumb: a source that fits within the target
		// in both dimensions is returned unchanged.
		if (width <= target_x && height <= target_y) {
			return source;
		}
		if (width <= 0 || height <= 0)
			return null;

		scale_x = (float) target_x / width;
		scale_y = (float) target_y / height;

		Matrix matrix = new Matrix();
		scale = scale_x < scale_y ? scale_y : scale_x;

		if (width * target_y < target_x * height) {
			if (target_x != 0) {
				def_y = (height - (width * target_y / target_x)) / 2;
			}
		} else {
			if (target_y != 0) {
				def_x = (width - (height * target_x / target_y)) / 2;
			}
		}

		matrix.postScale(scale, scale);
		try {
			mbitmap = Bitmap.createBitmap(source, def_x, def_y, width - def_x
					* 2, height - def_y * 2, matrix, true);
		} catch (OutOfMemoryError e) {

		}
		return mbitmap;
	}

	public static Bitmap CreateFromRes(Resources res, int resID,
			BitmapFactory.Options opts) {
		return BitmapFactory.decodeResource(res, resID, opts);
	}

	public static Bitmap CreateFromSD(String Location, BitmapFactory.Options opts) {
		return BitmapFactory.decodeFile(Location, opts);
	}

	public static Bitmap CreateFromUri(Context context, Uri uri,
			BitmapFactory.Options options, int width, int height) {
		Bitmap bitmap = null;
		try {
			BufferedInputStream is = new BufferedInputStream(context
					.getContentResolver().openInputStream(uri), 16384);
			if (is != null) {
				final BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options2);
				// The sample size is the ceiling of the larger side divided by 1500, so 4000x3000
				// gives ceil(2.67) = 3. It is written into the caller's options.
				double mw = (options2.outWidth / (1500.0));
				double mh = (options2.outHeight / (1500.0));
				int SampleSize = (int) Math.ceil(Math.max(mw, mh));
				options.inSampleSize = SampleSize;
				// The bounds pass has consumed the stream, so the Uri is opened again for the real
				// decode.
				is.close();
				is = new BufferedInputStream(context.getContentResolver()
						.openInputStream(uri), 16384);
			}
			try {
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} catch (OutOfMemoryError e) {
				// On out-of-memory, a toast names the Uri and bitmap stays null, which CreateThumb
				// turns into a null result.
				Toast toast = Toast.makeText(context, "This photo:"
						+ uri.toString() + " is too large!Skip it!",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				bitmap = null;
			}
			is.close();
			bitmap = CreateThumb(bitmap, width, height);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
