package com.drarelin.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

/**
 * Slips picture 1 in from the right over picture 0, which stays where it is.
 */
public class SlipMovie extends NomalMovie {
	private Paint paint;

	public SlipMovie(Surface mSurface, Handler mHandler, Bitmap[] mBitmaps,
			WorldState mWorld) {
		super(mSurface, mHandler, mBitmaps, mWorld);
		paint = new Paint();
	}

	void Animation(Canvas mCanvas, int number) {
		float x = xOffset * mWidth / 2.0f;
		if (number != AllOfFrames - 1) {
			// The slip covers the visible width L, eased as RollMovie eases: n²·2L/N² up to L/2 at
			// n = N/2, then L − (N−n)²·2L/N², which reaches L at n = N.
			float length = !state ? mWidth / 2.0f : mWidth;
			float def_distance = 2 * length / (AllOfFrames * AllOfFrames);
			float distance;
			if (number <= AllOfFrames / 2) {
				distance = number * number * def_distance;
			} else {
				int d = AllOfFrames - number;
				distance = length - d * d * def_distance;
			}
			// mBitmaps[0] is null on the very first picture.
			mCanvas.drawColor(Color.BLACK);
			if (mBitmaps[0] != null) {
				mCanvas.drawBitmap(mBitmaps[0], x, 0f, paint);
			}
			if (mBitmaps[1] != null) {
				mCanvas.drawBitmap(mBitmaps[1], x + length - distance, 0f, paint);
			}
		} else if (mBitmaps[1] != null) {
			// The last frame shows mBitmaps[1] whole.
			mCanvas.drawBitmap(mBitmaps[1], x, 0f, paint);
		}
	}

	Rect getRect(int number) {
		return !state ? new Rect(0, 0, mWidth / 2, mHeight) : new Rect(0, 0,
				mWidth, mHeight);
	}

	void DoSometingAboutRandom() {
	}
}
