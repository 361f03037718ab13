/*
 * Animates one framed photo at a time flying along a random path over a background picture, then
 * stamps it into that background so the photos pile up. DoSometingAboutRandom must run before
 * Animation. It builds the framed picture in MixBitmap[1] from the last entry of mBitmaps and
 * creates the MovePath that Animation samples once per frame. On the last frame Animation draws
 * the photo permanently into MixBitmap[0]. SumOfPic counts the photos so that a fresh background
 * is chosen after ten. Stop and Suspend hand the stacked background back to mBitmaps or replace
 * it.
 */
package com.drarelin.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

public class PolaroidMovie extends NomalMovie {
	private Paint paint;
	private Bitmap[] MixBitmap;
	private MixInfo[] Minfo;
	private PaintFlagsDrawFilter pfd;// 抗锯齿
	private int SumOfPic;
	private int bg;
	private MovePath mMove;
	private boolean first;
	private boolean state_tmp;

	/****************** 构造函数 ******************/
	public PolaroidMovie(Surface mSurface, Handler mHandler, Bitmap[] mBitmap,
			WorldState mWorld) {
		super(mSurface, mHandler, mBitmap, mWorld);
		setframespersec(60);
		MixBitmap = new Bitmap[2];
		RamdomBackgroubd();
		paint = new Paint();
		Minfo = new MixInfo[2];
		Minfo[0] = new MixInfo();
		Minfo[1] = new MixInfo();
		// The frame image is loaded once and reused as the second layer of every composite.
		Minfo[1].bitmap = ImageProcess.CreateFromRes(
				Server.mServer.getResources(), R.drawable.frame, null);
		SumOfPic = 0;
		// 抗锯齿
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
	}

	/****************** 随机一张背景图 ******************/
	private void RamdomBackgroubd() {
		// The cast gives 0, 1 or 2, so the default branch is never taken; it only keeps bg a valid
		// resource.
		bg = (int) (Math.random() * 3);
		switch (bg) {
		case 0:
			bg = R.drawable.background1;
			break;
		case 1:
			bg = R.drawable.background2;
			break;
		case 2:
			bg = R.drawable.background3;
			break;
		default:
			bg = R.drawable.background1;
			break;
		}
		MixBitmap[0] = ImageProcess.CreateFromRes(Server.mServer.getResources(), bg, null);
		MixBitmap[0] = ImageProcess.CreateThumb(MixBitmap[0], mWidth, mHeight);
	}

	void Animation(Canvas mCanvas, int number) {
		// Horizontal scroll shift, e.g. xOffset 0.5 with mWidth 720 gives 180.
		float x = xOffset * mWidth / 2;
		final float h = mMove.GetZ(number);
		mCanvas.save();
		mCamera.save();
		mCamera.translate(x, 0f, 0f);
		mCamera.applyToCanvas(mCanvas);
		mCanvas.drawBitmap(MixBitmap[0], 0f, 0f, paint);
		if (first) {
			// The camera already holds x, so subtracting it leaves the net X at GetX: the flying
			// photo ignores scrolling while the background follows it. Y is negated before use.
			mCamera.translate(mMove.GetX(number) - x, -mMove.GetY(number), h);
			mCamera.rotateZ(mMove.GetR(number));
			// On the last frame the photo is drawn into the background bitmap itself, so it stays
			// for later frames. The background is then redrawn to the screen so the stamped photo
			// shows this frame too; with first cleared, later frames draw only the background.
			if (number == AllOfFrames - 1) {
				Canvas mCanv = new Canvas(MixBitmap[0]);
				mCanv.setDrawFilter(pfd);
				mCamera.applyToCanvas(mCanv);
				mCanv.drawBitmap(MixBitmap[1], -Minfo[1].width / 2,
						-Minfo[1].height / 2, paint);
				first = false;
				mCanvas.drawBitmap(MixBitmap[0], 0f, 0f, paint);
			} else {
				mCamera.applyToCanvas(mCanvas);
				// Offsetting by half the frame size centres the composite on the transformed
				// origin.
				mCanvas.drawBitmap(MixBitmap[1], -Minfo[1].width / 2,
						-Minfo[1].height / 2, paint);
			}
		}
		mCamera.restore();
		mCanvas.restore();
		// SumOfPic rises once per DoSometingAboutRandom, so the tenth photo triggers a new
		// background, which drops the stacked photos.
		if (SumOfPic == 10) {
			RamdomBackgroubd();
			SumOfPic = 0;
		}
	}

	/****************** 停 ******************/
	public void Stop() {
		super.Stop();
		if (MixBitmap[0] != null) {
			// The stacked background goes into the slot that DoSometingAboutRandom reads as the
			// next photo.
			mBitmaps[mBitmaps.length - 1] = MixBitmap[0];
		}
	}

	/****************** 暂停 ******************/
	public void Suspend() {
		// A change of state since it was last recorded resets the background and the photo count.
		if (state != state_tmp) {
			RamdomBackgroubd();
			SumOfPic = 0;
			state_tmp = state;
		}
		super.Suspend();
	}

	/****************** 初始化的东西 ******************/
	void DoSometingAboutRandom() {
		first = true;
		state_tmp = state;
		// For example, mHeight 1280 places a 640 by 640 photo at 40,40 inside a 720 by 840 frame
		// composite.
		Minfo[0].height = mHeight / 2;
		Minfo[0].width = Minfo[0].height;
		Minfo[0].top = mHeight / 32;
		Minfo[0].left = Minfo[0].top;
		Minfo[1].height = mHeight * 21 / 32;
		Minfo[1].width = mHeight * 9 / 16;
		Minfo[0].bitmap = mBitmaps[mBitmaps.length - 1];
		MixBitmap[1] = ImageProcess.MixImage(Minfo, Minfo[1].width,
				Minfo[1].height, false);
		float x0 = (float) (Math.random() * mWidth);
		float y0 = (float) (Math.random() * mHeight);
		float r0 = (float) (Math.random() * 360);
		float x1 = (float) (Math.random() * mWidth);
		float y1 = (float) (Math.random() * mHeight);
		float r1 = (float) (Math.random() * 360);
		// The path runs from z 500, far and small, down to z 0, turning from r0 to r1. MovePath's z
		// starts at z1 - z0, so z0 is 0 and z1 is 500.
		mMove = new MovePath(x0, y0, 0f, r0, x1, y1, 500f, r1, AllOfFrames);
		SumOfPic++;
	}

	Rect getRect(int number) {
		return !state?new Rect(0,0,mWidth/2,mHeight):new Rect(0, 0, mWidth, mHeight);
	}
}
