/*
 * Mutable 2D float vector: set and add change this instance and return it for chaining, while
 * subtract, normalized and angleBetween build new vectors.
 */
package com.renrolin.math;

/**
 * Encapsulates a 2D vector, providing various helper methods.
 */
public class Vector2 {

	private float x, y;

	public Vector2() {
	}

	public Vector2(Vector2 v) {
		this.x = v.x;
		this.y = v.y;
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public Vector2 set(Vector2 v) {
		x = v.getX();
		y = v.getY();
		return this;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 add(Vector2 v) {
		x += v.getX();
		y += v.getY();
		return this;
	}

	public static Vector2 subtract(Vector2 a, Vector2 b) {
		return new Vector2(a.x - b.x, a.y - b.y);
	}

	/**
	 * Returns b's polar angle minus a's in radians, without wrapping, so the result lies in (-2π,
	 * 2π). For example, a=(1,0) and b=(0,1) give π/2.
	 */
	public static float angleBetween(Vector2 a, Vector2 b) {
		final Vector2 na = Vector2.normalized(a);
		final Vector2 nb = Vector2.normalized(b);
		final double angleB = Math.atan2(nb.y, nb.x);
		final double angleA = Math.atan2(na.y, na.x);
		return (float) (angleB - angleA);
	}

	public static Vector2 normalized(Vector2 a) {
		Vector2 v;
		final float len = a.length();
		// A zero-length input returns (0,0) instead of dividing by zero.
		if (len == 0) {
			v = new Vector2();
		} else {
			v = new Vector2(a.x / len, a.y / len);
		}
		return v;
	}

	@Override
	public String toString() {
		return String.format("(%.4f, %.4f)", x, y);
	}
}
