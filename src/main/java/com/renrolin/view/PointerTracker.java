package com.renrolin.view;

import android.view.MotionEvent;

import com.renrolin.math.Vector2;

/**
 * Helper class for keeping track of multiple pointers (fingers) using the
 * multi touch API.
 */
public class PointerTracker {

	private final int maxPointers;

	private final Vector2[] positions;

	private final Vector2[] history;

	/**
	 * Pointer ids are used directly as array indexes, so every id must be below maxPointers.
	 */
	public PointerTracker(int maxPointers) {
		this.maxPointers = maxPointers;
		this.positions = new Vector2[maxPointers];
		this.history = new Vector2[maxPointers];
	}

	public boolean hasPointer(int idx) {
		return positions[idx] != null;
	}

	public int pointerCount() {
		int n = 0;
		for (Vector2 pos : positions) {
			if (pos != null) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Returns the movement between two consecutive touch locations, as a
	 * vector.
	 */
	public Vector2 getMovement(int pointerIndex) {
		// With no history yet, the movement is the position minus itself, which is (0, 0).
		Vector2 m;
		if (hasPointer(pointerIndex)) {
			Vector2 v = (history[pointerIndex] != null ? history[pointerIndex]
					: positions[pointerIndex]);
			m = Vector2.subtract(positions[pointerIndex], v);
		} else {
			m = new Vector2();
		}
		return m;
	}

	/**
	 * Returns v1 - v0 and throws when either vector is null.
	 */
	private static Vector2 diffNonNull(Vector2 v0, Vector2 v1) {
		if (v0 != null && v1 != null) {
			return Vector2.subtract(v1, v0);
		} else {
			throw new RuntimeException("can't do this on nulls");
		}
	}

	public Vector2 getPosition(int idx) {
		Vector2 v;
		if (positions[idx] != null) {
			v = positions[idx];
		} else {
			v = new Vector2();
		}
		return v;
	}

	public Vector2 getPreviousPosition(int idx) {
		Vector2 v;
		if (history[idx] != null) {
			v = history[idx];
		} else {
			v = new Vector2();
		}
		return v;
	}

	public Vector2 positionDiff(int idx0, int idx1) {
		return diffNonNull(positions[idx0], positions[idx1]);
	}

	/**
	 * Falls back to the current positions when either pointer has no history. On the first
	 * two-finger event this gives a scale ratio of 1 and an angle of 0.
	 */
	public Vector2 historyDiff(int idx0, int idx1) {
		if (history[idx0] != null && history[idx1] != null) {
			return diffNonNull(history[idx0], history[idx1]);
		} else {
			return diffNonNull(positions[idx0], positions[idx1]);
		}
	}

	public void update(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// a pointer went up: forget its position and history
		if (action == MotionEvent.ACTION_POINTER_UP
				|| action == MotionEvent.ACTION_UP) {
			// The action index gives the lifted pointer, and its id gives the slot.
			int pid = event.getPointerId(event.getActionIndex());
			positions[pid] = history[pid] = null;
		} else {

			for (int i = 0; i < maxPointers; i++) {
				if (i < event.getPointerCount()) {
					int pid = event.getPointerId(i);

					Vector2 newpos = new Vector2(event.getX(i), event.getY(i));

					if (positions[pid] == null) {
						positions[pid] = newpos;
					} else {

						// History takes the old position before the position is overwritten.
						if (history[pid] != null) {
							// copy the position as the new history
							history[pid].set(positions[pid]);
						} else {
							// create the history from the old position
							history[pid] = new Vector2(positions[pid]);
						}

						// now update position
						Vector2 diff = Vector2.subtract(positions[pid], newpos);
						// Jumps of 64 px or more are dropped: the history moves along with the
						// position, so that event reports no movement.
						if (diff.length() >= 64.0f) {
							history[pid].set(newpos);
						}
						positions[pid].set(newpos);
					}

				} else if (event.findPointerIndex(i) < 0) {
					// Slots of ids that the event no longer carries are cleared.
					positions[i] = null;
					history[i] = null;
				}
			}
		}
	}

}
