/*
 * Spins the pictures in the screen plane while a black fill covers the gaps. Layers alternate
 * through mSwitch, one turning from 90 degrees to 0 and the next from 0 to minus 90, so one turns
 * into place as the other turns away. Frames are drawn only when direction is true, and the final
 * frame draws mBitmaps[1] unrotated.
 */
package com.drarelin.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

public class RotateMovie extends NomalMovie{
	private Paint paint;
	private Bitmap mBitmap;
	private float def_degree;
	/**
	 * Integer division at field initialization: AllOfFrames 60 gives 3, so def_degree becomes 0.05
	 * and def_degree1 becomes 6.
	 */
	private float def_degree1 = 180/AllOfFrames;
	private float half;
	private boolean mSwitch;

	public RotateMovie(Surface mSurface, Handler mHandler, Bitmap[] mBitmap,
			WorldState mWorld) {
		super(mSurface, mHandler, mBitmap, mWorld);
	    def_degree = def_degree1/AllOfFrames;
		def_degree1*=2;
		half = AllOfFrames/2;
		paint = new Paint();
	}

	void Animation(Canvas mCanvas, int number) {
		mCanvas.save();
		if (number != AllOfFrames - 1) {
			if(direction)
			{
				// With AllOfFrames 60, frame 30 gives 45 degrees. Frame 31 gives 186 minus 90
				// minus 48, which is 48, and frame 58 reaches 90.
				float degree_temp = (float) (Math.pow(number, 2)*def_degree);
				mCanvas.drawColor(Color.BLACK);
				for (int i = mBitmaps.length - 1; i >= 0; i--) {
					// Each pass restores once, so it saves once.
					mCanvas.save();
					float degree;
					if (number <= half) {
						degree = degree_temp;
					} else {
						degree = number * def_degree1 - 90 - (int) degree_temp;
					}
					mCamera.save();
					mCamera.translate(xOffset * mWidth / 2.0f, 0, 0);
					// The 90-degree offset on alternate layers starts the pair a quarter turn
					// apart. mSwitch keeps its value between frames.
					if (!mSwitch) {
						mCamera.rotateZ(-degree+90);
						mSwitch = true;
					} else {
						mCamera.rotateZ(-degree);
						mSwitch = false;
					}
					mBitmap = mBitmaps[i];
					if (mBitmap != null) {
						mCamera.applyToCanvas(mCanvas);
						mCanvas.drawBitmap(mBitmap, 0f, 0f, paint);
					}
					mCamera.restore();
					mCanvas.restore();
				}
			}
		} else {
			mCamera.save();
			mCamera.translate(xOffset * mWidth / 2.0f, 0, 0);
			mBitmap = mBitmaps[1];
			if (mBitmap != null) {
				mCamera.applyToCanvas(mCanvas);
				mCanvas.drawBitmap(mBitmap, 0f, 0f, paint);
			}
			mCamera.restore();
			mCanvas.restore();
		}
	}
	public void Stop() {
		super.Stop();
	}
	Rect getRect(int number){
		return !state?new Rect(0,0,mWidth/2,mHeight):new Rect(0, 0, mWidth, mHeight);}
	void DoSometingAboutRandom() {}
}
