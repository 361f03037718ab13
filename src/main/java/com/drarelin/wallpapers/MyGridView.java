/*
 * ScrollView with a rubber-band pull at the top. After the ScrollView handles each touch, a
 * downward drag made while the content is at offset 0 smooth-scrolls by half its distance. On
 * release it animates back and scrolls to 0.
 */
package com.drarelin.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MyGridView extends ScrollView {
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	private int heightSize;
	private int Y;
	private int temp;
	private float k = 0.5f;
	private boolean run;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);	
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The ScrollView's own handling runs first, and its result is what this method returns.
		boolean ret = super.onTouchEvent(ev);
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			if (run) {
				temp = Math.abs(temp);
				// tp scales the 200 ms return animation down as the pull grows: temp 100 with
				// heightSize 800 gives 0.875, or 175 ms.
				float tp = 1 - ((1f / heightSize) * temp);
				Rect rect = new Rect();
				getLocalVisibleRect(rect);
				TranslateAnimation am = new TranslateAnimation(0, 0, -rect.top, 0);
				am.setDuration((int) ((200) * tp));
				startAnimation(am);			
				scrollTo(0, 0);
				run = false;
			}
			Y = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int mY = (int)ev.getY(0);
			// A Y of 0 marks that no drag start is recorded yet; it is reset on release.
			if (Y == 0) {
				Y = mY;
			}
			temp = Y - mY;
			Log.d("wallpaperdev", "computeVerticalScrollOffset:"+computeVerticalScrollOffset()+
					"computeVerticalScrollRange :"+ computeVerticalScrollRange());
			if((computeVerticalScrollOffset() <= 0) && (temp < 0)) {
				run = true;
				temp = (int) (k * temp);
				smoothScrollTo(0, temp);
				Log.d("wallpaperdev", "scroll");
			}
		}
		
		return ret;
	}
}
