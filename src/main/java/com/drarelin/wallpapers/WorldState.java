package com.drarelin.wallpapers;

/**
 * What the engine hands each Movie: the transition's length in ms, the picture's size, the home
 * screen's offset, landscape (state) and visibility.
 */
public class WorldState {
	public int mTime;
	public int mWidth;
	public int mHeight;
	public float xOffset;
	public boolean state;
	public boolean visible;
}
