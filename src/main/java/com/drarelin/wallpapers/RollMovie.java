/*
 * Turns mBitmaps[0] about the vertical axis with a speed-up then slow-down curve, over the other
 * pictures drawn flat at the scroll offset. The final frame draws mBitmaps[1] alone.
 */
package com.drarelin.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

public class RollMovie extends NomalMovie{
	private Paint paint;
	private Bitmap mBitmap;
	private float def_degree;
	/**
	 * Field initializers run after super(...), so AllOfFrames is already set. With 60 this is
	 * integer 6, which makes def_degree 0.1 and then def_degree1 12.
	 */
	private float def_degree1 = 360/AllOfFrames;
	private float half;

	public RollMovie(Surface mSurface, Handler mHandler, Bitmap[] mBitmaps,
			WorldState mWorld) {
		super(mSurface, mHandler, mBitmaps, mWorld);
		paint = new Paint();
	    def_degree = def_degree1/AllOfFrames;
		def_degree1*=2;
		half = AllOfFrames/2;
	}


	void Animation(Canvas mCanvas, int number) {
		mCanvas.save();
		if (number != AllOfFrames - 1) {
			// With AllOfFrames 60, frame 30 gives 90 degrees. Frame 31 gives 372 minus 180 minus
			// 96, which is 96, and frame 58 reaches 180.
			float degree_temp=(float) (Math.pow(number, 2)*def_degree);
			for (int i = mBitmaps.length - 1; i >=0; i--) {
				// Each pass restores once, so it saves once.
				mCanvas.save();
				float degree;
				if (number <= half) {
					degree = degree_temp;
				} else {
					degree = number * def_degree1 - 180 - (int) degree_temp;
				}
				mBitmap = mBitmaps[i];
				// The loop runs downward, so index 0, the only rotated layer, is drawn last and on
				// top.
				if(i!=0)
				{
					if(mBitmap!=null)
					{
						mCanvas.drawBitmap(mBitmap, xOffset * mWidth / 2.0f, 0, paint);
					}
				}
				else{
					mCamera.save();
					mCamera.translate(xOffset * mWidth / 2.0f, 0, 0);
					mCamera.rotateY(-degree);
					mCamera.applyToCanvas(mCanvas);
					if(mBitmap!=null)
					{
						mCanvas.drawBitmap(mBitmap, 0, 0, paint);
					}
					mCamera.restore();
				}
				mCanvas.restore();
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
