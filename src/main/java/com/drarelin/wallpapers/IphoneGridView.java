/*
 * GridView with a rubber-band overscroll. dispatchTouchEvent tracks a drag in Y, temp and run.
 * When the grid already shows its first or last item, it scrolls the view by half the drag. On
 * release it animates back and scrolls to 0, timing the return with heightSize saved in onMeasure.
 */
package com.drarelin.wallpapers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.TextView;

public class IphoneGridView extends GridView {
	private Context context;
	private TextView mText;
	private int heightSize;
	private int Y;
	private int temp;
	private float k = 0.5f;
	private boolean run;
	public IphoneGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
        mText = new TextView(context);
	}
	public IphoneGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
        mText = new TextView(context);
	}
	public IphoneGridView(Context context) {
		super(context);
        this.context = context;
        mText = new TextView(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);	

	}

	@Override
	public int getChildCount() {
		return super.getChildCount();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		// mText gets a 100-pixel strip along the bottom of this view's bounds and a black
		// background.
		mText.measure(r - l, 100);
		mText.layout(l, b - 100, r, b);
		mText.setBackgroundColor(Color.BLACK);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);	
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			if (run) {
				temp = Math.abs(temp);
				// The duration shrinks as the pull grows: with temp 50 and heightSize 1000, tp =
				// 0.95 and the animation lasts 190 ms.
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
		}
		if (action == MotionEvent.ACTION_MOVE) {
			// A Y of 0 means no drag start has been recorded yet, and ACTION_UP resets it.
			if (Y == 0) {
				Y = (int) ev.getY();
			}
			temp = Y - (int) ev.getY();
			if((getFirstVisiblePosition() == 0) && (temp < 0)) {
				run = true;
				// temp is negative when the finger moves down: a start at 300 with the finger at
				// 400 gives temp = -100 and scrollTo(0, -50).
				temp = (int) (k * temp);
				scrollTo(0, temp);
			}
			if ((getLastVisiblePosition() == getCount()-1) && (temp > 0)) {
				run = true;
				temp = (int) (k * temp);
				scrollTo(0, temp);
			}
		}
		
		return super.dispatchTouchEvent(ev);
		
	}
	
}
