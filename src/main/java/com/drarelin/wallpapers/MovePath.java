/*
 * Gives per-frame values over n frames: x, y and r step linearly from start to end and reach the
 * end at frame n-1, so n must be at least 2.
 */
package com.drarelin.wallpapers;

public class MovePath {
	private float x0, y0;
	private float x1, y1;
	private float z0, z1;
	private float r0, r1;
	private float dx, dy, dz, dr, bz, az;
	private int frames;

	public MovePath(float _x0, float _y0, float _z0, float _r0, float _x1,
			float _y1, float _z1, float _r1, int n) {
		x0 = _x0;
		x1 = _x1;
		y0 = _y0;
		y1 = _y1;
		z0 = _z0;
		z1 = _z1;
		r0 = _r0;
		r1 = _r1;
		dx = (x1 - x0) / (n - 1);
		dy = (y1 - y0) / (n - 1);
		dz = (z1 - z0);
		dr = (r1 - r0) / (n - 1);
		frames = n;
		bz = dz;
		// az makes GetZ fall along a parabola from z1 - z0 at frame 0 to 0 at frame n-1.
		az = -(float) (bz / Math.pow(frames - 1, 2.0));
	}

	public float GetZ(int number) {
		return (float) (az * Math.pow(number, 2.0) + bz);
	}

	public float GetX(int number) {
		return dx * number + x0;
	}

	public float GetY(int number) {
		return dy * number + y0;
	}

	public float GetR(int number) {
		return dr * number + r0;
	}
}
