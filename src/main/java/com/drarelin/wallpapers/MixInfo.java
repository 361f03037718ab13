package com.drarelin.wallpapers;

import android.graphics.Bitmap;

/**
 * One placement for MixImage. The bitmap is fitted to width by height and drawn at left, top.
 */
class MixInfo {
	// The Left position and Top position of a
	// photo when drawed in canvas
	public int left;
	public int top;
	// The photo should be resized.The Bitmap is in order that we can use it to
	// resize the photo without decoding again;
	public Bitmap bitmap;
	// The width and height of the photo after being resized
	public int width;
	public int height;
}
