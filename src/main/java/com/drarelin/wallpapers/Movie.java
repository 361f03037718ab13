/*
 * Base for wallpaper animations drawn onto a Surface. The constructor copies the size, a negated x
 * offset and the state flag from a shared WorldState. SetState(boolean), onVisibilityChanged and
 * SetRect write new values to both the copy and the WorldState. Subclasses implement the Start,
 * Stop, Pause, Resume and Suspend lifecycle and record progress in mState.
 */
package com.drarelin.wallpapers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Surface;

public abstract class Movie {

	protected Surface mSurface;
	protected WorldState mWorld;
	protected boolean direction;
	protected Bitmap[] mBitmaps;
	protected int mWidth;
	protected int ID;
	protected int mHeight;
	protected float xOffset;
	protected String TAG = "wallpaperdev";
	protected enum State {
		RUN, PAUSE, RESUME, SUSPEND, END
	}
	protected State mState;
	protected boolean state;
	protected boolean visible;
	public Movie(Surface mSurface, Handler mHandler, Bitmap[] mBitmaps,
			WorldState mWorld) {
		this.mSurface = mSurface;
		this.mBitmaps = mBitmaps;
		this.mWorld = mWorld;
		mWidth = mWorld.mWidth;
		mHeight = mWorld.mHeight;
		xOffset = -mWorld.xOffset;
		state = mWorld.state;
		visible = true;
	}

	public void SetState(boolean _state) {
		mWorld.state = _state;
		state = _state;
	}

	public void SetID(int ID) {
		this.ID = ID;
	}

	public void onDestory() {
	}

	public void onVisibilityChanged(boolean _state) {
		mWorld.visible = _state;
		visible = _state;
	}

	public void onTouchEvent(MotionEvent event) {
	}

	abstract void onOffsetsChanged(float xOffset, float yOffset, float xStep,
			float yStep, int xPixels, int yPixels);

	/**
	 * Sets the lifecycle state under the object's lock. This is separate from the boolean
	 * SetState, which changes the WorldState flag.
	 */
	protected synchronized void SetState(State _mState) {
		mState = _mState;
	}

	public boolean getState() {
		// Returns true for every state except END, including before any state has been set.
		return mState != State.END;
	}

	public abstract void Start();

	public abstract void Stop();

	public abstract void Pause();

	public abstract void Resume();

	public abstract void Suspend();

	public void SetDirection(boolean direction) {
		this.direction = direction;
	}

	public void SetRect(int width, int height) {
		mWorld.mWidth = width;
		mWorld.mHeight = height;
		mWidth = width;
		mHeight = height;
	}
}
