/*
 * Frame-timed animation driver. Start draws frame 0 and posts a Dog runnable that, every 1000/fps
 * ms, draws the next frame and reposts itself until all frames are drawn, then stops. Subclasses
 * supply the drawing, the dirty rect to lock and per-run setup driven by random. Pause only sets
 * the state; Resume redraws and restarts the posting.
 */
package com.drarelin.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

public abstract class NomalMovie extends Movie {
	protected Camera mCamera;
	private Handler mHandler;
	private Dog mDog;
	private Canvas mCanvas;
	private int delayMillis;
	protected int NoOfFrame;
	protected int AllOfFrames;
	protected int random;

	public NomalMovie(Surface mSurface, Handler mHandler, Bitmap[] mBitmaps,
			WorldState mWorld) {

		super(mSurface, mHandler, mBitmaps, mWorld);
		this.mHandler = mHandler;
		setframespersec(30);
		mDog = new Dog();
		mCamera = new Camera();
	}

	public void setframespersec(int frams) {
		// frams must be between 1 and 1000 so that neither division is by zero. With 30,
		// delayMillis is 33 ms, and an mTime of 2000 then gives 60 frames.
		delayMillis = 1000 / frams;
		AllOfFrames = mWorld.mTime / delayMillis;
	}

	@Override
	public void Start() {
		NoOfFrame = 0;
		random = (int) (Math.random() * 4);
		DoSometingAboutRandom();
		Frame(NoOfFrame);
		mHandler.removeCallbacks(mDog);
		mHandler.postDelayed(mDog, delayMillis);
		SetState(State.RUN);
	}

	@Override
	public void Stop() {
		mHandler.removeCallbacks(mDog);
		SetState(State.END);
	}

	@Override
	public void Pause() {
		if (mState != State.END) {
			SetState(State.PAUSE);
		}
	}

	@Override
	public void Resume() {
		if (mState == State.PAUSE) {
			Frame(NoOfFrame);
			SetState(State.RUN);
			// A Dog that ran while paused has ended the chain, so it is posted again.
			mHandler.removeCallbacks(mDog);
			mHandler.postDelayed(mDog, delayMillis);
		}
	}

	@Override
	public void Suspend() {
		Stop();
		// After stopping the timer, jumps straight to the final frame.
		Frame(AllOfFrames - 1);
	}

	abstract void Animation(Canvas canvas, int NoOfFrame);

	abstract Rect getRect(int No);

	abstract void DoSometingAboutRandom();

	private synchronized void Frame(int NoOfFrame) {
		if (visible) {
			Rect rect = getRect(NoOfFrame);
			try {
				if (rect == null) {
					// A null rect from the subclass means the whole surface is locked.
					rect = new Rect(0, 0, mWidth, mHeight);
				}
				// A lock that throws leaves no canvas, so the last frame's is not posted again.
				mCanvas = null;
				mCanvas = mSurface.lockCanvas(rect);
				if (mCanvas != null) {
					Animation(mCanvas, NoOfFrame);
				}
			} catch (IllegalArgumentException e) {

			} catch (Surface.OutOfResourcesException e) {

			} finally {
				if (mCanvas != null) {
					mSurface.unlockCanvasAndPost(mCanvas);
				}
			}
		}
		// The counter advances even when nothing is drawn, so an invisible movie still moves
		// through its frames.
		this.NoOfFrame++;
	}

	@Override
	void onOffsetsChanged(float xOffset, float yOffset, float xStep,
			float yStep, int xPixels, int yPixels) {
		this.xOffset = xOffset;
	}

	class Dog implements Runnable {
		@Override
		public void run() {
			// While paused, Dog returns without reposting, which ends the posting chain until
			// Resume.
			if (mState != State.PAUSE) {
				Frame(NoOfFrame);
				// Frame has already advanced the counter. With 60 frames, Start draws frame 0 and
				// Dog draws frames 1 to 59; after frame 59 the counter is 60, so Stop is called.
				if (NoOfFrame < AllOfFrames) {
					mHandler.removeCallbacks(mDog);
					mHandler.postDelayed(mDog, delayMillis);
				} else {
					Stop();
				}
			}
		}
	}
}
