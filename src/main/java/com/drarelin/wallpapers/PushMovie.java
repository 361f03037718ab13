/*
 * Splits each picture in mBitmaps into two halves, top and bottom when random is 0 or 1 and left
 * and right when it is 2 or 3, and slides them across the screen. First the first halves move,
 * then the second halves, and the final frame draws mBitmaps[1] whole. DoSometingAboutRandom must
 * run before Animation, because it computes the step size and fills mBitmaps_half. mSwitch flips
 * after each layer and keeps its value between calls, so stacked layers alternate between the two
 * slide formulas.
 */
package com.drarelin.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

public class PushMovie extends NomalMovie {
	
	private Paint paint;
	private Bitmap mBitmap;
	private float def_degree;
	private float half;
	private boolean mSwitch;
	private Bitmap[] mBitmaps_half;
	private boolean first;
	private int AllOfFrames_t;

	public PushMovie(Surface mSurface, Handler mHandler, Bitmap[] mBitmaps,
			WorldState mWorld) {
		super(mSurface, mHandler, mBitmaps, mWorld);
		first=true;
		// Last frame index of the first half: AllOfFrames 60 gives 29, so frames 0 to 29 move the
		// first halves, 30 to 58 move the second halves, and 59 is the final frame.
		AllOfFrames_t=AllOfFrames/2-1;
		paint = new Paint();
	}

	private void Animation_Half(Canvas mCanvas, int number, boolean HALF) {
		int d;
		mCanvas.save();
		// Restarts the count for the second halves: frame 30 becomes 0.
		if (HALF) number -= AllOfFrames / 2;
		if(direction)
		{
			// The value is a distance in pixels. It grows as number squared up to half, then the
			// else branch eases into the full size. With mWidth 720 and AllOfFrames_t 29, number
			// 14 gives about 331 and number 15 gives 720 minus about 331, which is 389, and number
			// 29 reaches 720.
			float degree_temp = (float) (number * number * def_degree);
			for (int i = mBitmaps.length - 1; i >= 0; i--) {
				// Each pass restores once, so it saves once.
				mCanvas.save();
				float degree =0;
				if (number <= half) {
					degree = degree_temp;
				} else {
					d = AllOfFrames_t - number;
					switch (random) {
					case 0:
					case 1:
						degree = mWidth - d * d * def_degree;
						break;
					case 2:
					case 3:
						degree = mHeight - d * d * def_degree;
						break;
					}
				}
				mCamera.save();
				mCamera.translate(xOffset * mWidth / 2.0f, 0, 0);
				// In case 0 with mSwitch false, the offset runs from mWidth down to 0 as degree
				// grows. With mSwitch true it runs from 0 to minus mWidth. The other cases mirror
				// this in direction or along the other axis.
				if (!mSwitch) {
					// 滚出屏幕
					switch (random) {
					case 0:
						mCamera.translate(mWidth-degree, 0, 0);
						break;
					case 1:
						mCamera.translate(degree-mWidth, 0, 0);
						break;
					case 2:
						mCamera.translate(0, mHeight-degree, 0);
						break;
					case 3:
						mCamera.translate(0, degree-mHeight, 0);
						break;
					}
					mSwitch = true;
				} else {
					// 滚进屏幕
					switch (random) {
					case 0:
						mCamera.translate(-degree, 0, 0);
						break;
					case 1:
						mCamera.translate(degree, 0, 0);
						break;
					case 2:
						mCamera.translate(0, -degree, 0);
						break;
					case 3:
						mCamera.translate(0, degree, 0);
						break;
					}
					mSwitch = false;
				}
				// Even indices hold top or left halves and odd indices hold bottom or right
				// halves; see the fill loop in DoSometingAboutRandom.
				if (!HALF) {
					mBitmap = mBitmaps_half[i * 2];
				} else {
					mBitmap = mBitmaps_half[i * 2 + 1];
				}
				if (mBitmap != null) {
					mCamera.applyToCanvas(mCanvas);
					if (!HALF) {
						//第一张占满全屏
						mCanvas.drawBitmap(mBitmap, 0f, 0f, paint);
					} else {
						//多余图片
						switch (random) {
						case 0:
						case 1:
							// Second halves are drawn at half the screen height or width, so they
							// sit where they were cut from.
							mCanvas.drawBitmap(mBitmap, 0f, mHeight / 2, paint);
							break;
						case 2:
						case 3:
							mCanvas.drawBitmap(mBitmap, mWidth / 2, 0f, paint);
							break;
						}
					}
				}
				mCamera.restore();
				mCanvas.restore();
			}
		}
	}
	//将每张图片分解为两张
	private Bitmap CreateHalf(Bitmap bitmap,int random,boolean half)
	{
		if(bitmap!=null){
			// The first half uses the floored size and the second takes the remainder: a height of
			// 1281 splits into 640 rows and 641 rows, the second starting at row 640. A null
			// bitmap is returned unchanged.
			int h1_w=bitmap.getWidth()/2;
			int h1_h=bitmap.getHeight()/2;
			int h2_w=bitmap.getWidth()-h1_w;
			int h2_h=bitmap.getHeight()-h1_h;
			if(!half)
			switch(random)
			{
			case 0:
			case 1:
				bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), h1_h);
				break;
			case 2:
			case 3:
				bitmap=Bitmap.createBitmap(bitmap, 0, 0,h1_w,bitmap.getHeight());
				break;
			}
			else
			switch(random)
			{
			case 0:
			case 1:
				bitmap=Bitmap.createBitmap(bitmap, 0, h1_h, bitmap.getWidth(), h2_h);
				break;
			case 2:
			case 3:
				bitmap=Bitmap.createBitmap(bitmap, h1_w, 0,h2_w,bitmap.getHeight());
				break;
			}
		}
		return bitmap;
	}
	
	void Animation(Canvas mCanvas, int number) {
		if(number!=AllOfFrames-1)
		{
			if(number<=AllOfFrames_t)
			{
				Animation_Half(mCanvas,number,false);
			}
			else{
				// On the first second-half frame, random is re-picked within its axis group: 0 or
				// 1 becomes 0 or 1, and 2 or 3 becomes 2 or 3. The second halves may therefore
				// slide the other way without changing how the pictures were cut.
				if(first)
				{
					switch (random) {
					case 0:
					case 1:
						random=(int)(Math.random()*2);
						break;
					case 2:
					case 3:
						random=2+(int)(Math.random()*2);
						break;
					}
					first=false;
				}
				Animation_Half(mCanvas,number,true);
			}
		}
		else
		{
			mCanvas.save();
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
/////////////////////////////////////////////////////////////////////////
	Rect getRect(int number) {
		Rect rect;
		if(number!=AllOfFrames-1)
		{
			int h1_w=mWidth/2;
			int h1_h=mHeight/2;
			int h2_w=mWidth-h1_w;
			int h2_h=mHeight-h1_h;
			// With state true the rectangle covers the half being moved in this phase. With state
			// false the widths are halved, and for random 2 or 3 the scroll offset is added.
			if(!state)
			{
				switch (random) {
				case 0:
				case 1:
					if(number<=AllOfFrames_t)
					rect=new Rect(0,0,h1_w,h1_h);
					else
					rect=new Rect(0,h2_h,h2_w,mHeight);
					break;
				case 2:
				case 3:
					if(number<=AllOfFrames_t)
					{
						rect=new Rect(0,0,(int)(h1_w+xOffset*mWidth/2.0f),mHeight);
					}
					else
					{
						rect=new Rect((int)(h2_w+xOffset*mWidth/2.0f),0,h2_w,mHeight);
					}
					break;
				default:
					rect=new Rect(0, 0, mWidth / 2, mHeight);
				    break;
				}
			}
			else{
				switch (random) {
				case 0:
				case 1:
					if(number<=AllOfFrames_t)
						rect=new Rect(0,0,mWidth,h1_h);
					else
						rect=new Rect(0,h1_h,mWidth,mHeight);
					break;
				case 2:
				case 3:
					if(number<=AllOfFrames_t)
					{
						rect=new Rect(0,0,h1_w,mHeight);
					}
					else
					{
						rect=new Rect(h1_w,0,mWidth,mHeight);
					}
					break;
				default:
					rect=new Rect(0, 0, mWidth, mHeight);
				    break;
				}
			}
		}
		else
			rect=!state?new Rect(0,0,mWidth/2,mHeight):new Rect(0, 0, mWidth, mHeight);
		return rect;
	}
	//////////////////////////////////////////////////////////////////////////
	private float def_degree1;
	void DoSometingAboutRandom() {
		switch (random) {
		case 0:
		case 1:
			// Integer division: 1440 / 29 gives 49, so def_degree is about 1.69, and 29 squared
			// times that is about 1421, roughly twice mWidth.
			def_degree1 = mWidth*2/AllOfFrames_t;
			break;
		case 2:
		case 3:
			def_degree1 = mHeight*2/AllOfFrames_t;
			break;
		}

		def_degree = def_degree1 / AllOfFrames_t;
		half = AllOfFrames_t/2;
		int len=mBitmaps.length*2;
		mBitmaps_half=new Bitmap[len];
		for(int i=0;i< len;i++)
		{
			// i / 2 picks the source and an odd i takes its second half, so i = 3 is the bottom or
			// right half of mBitmaps[1].
			mBitmaps_half[i]=CreateHalf(mBitmaps[i/2],random,i%2!=0);
		}
	}
}
