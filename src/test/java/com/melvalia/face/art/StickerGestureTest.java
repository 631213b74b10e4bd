/*
 * Feeds synthetic MotionEvents to PointerTracker and checks Vector2, which the sticker gestures
 * rest on. event builds one-finger events with pointer id 0, and fingers builds multi-finger
 * events from id and x pairs. The tests fix that movement is the step since the last update, and
 * that moves of 64 px or more are dropped while the position still follows. They also fix that
 * lifted pointers are forgotten by id, and the sign of Vector2.angleBetween.
 */
package com.melvalia.face.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.renrolin.math.Vector2;
import com.renrolin.view.PointerTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The finger tracking that drags, pinches and turns a sticker. */
@RunWith(RobolectricTestRunner.class)
public class StickerGestureTest {

    @Test
    public void trackerMeasuresEachMoveDropsJumpsAndForgetsLiftedFingers() {
        PointerTracker tracker = new PointerTracker(2);
        tracker.update(event(MotionEvent.ACTION_DOWN, 10, 10));
        tracker.update(event(MotionEvent.ACTION_MOVE, 20, 14));
        tracker.update(event(MotionEvent.ACTION_MOVE, 30, 18));
        // Movement is the last step, 30-20 and 18-14, not the total since the finger went down.
        assertEquals(10, tracker.getMovement(0).getX(), 0);
        assertEquals(4, tracker.getMovement(0).getY(), 0);

        tracker.update(event(MotionEvent.ACTION_MOVE, 130, 18));
        assertEquals("a jump of 64 px or more is dropped", 0, tracker.getMovement(0).length(), 0);
        assertEquals("but the finger is followed on", 130, tracker.getPosition(0).getX(), 0);
        tracker.update(event(MotionEvent.ACTION_MOVE, 140, 18));
        assertEquals(10, tracker.getMovement(0).getX(), 0);

        tracker.update(event(MotionEvent.ACTION_UP, 140, 18));
        assertEquals(0, tracker.pointerCount());
    }

    @Test
    public void aLiftedFingerFreesItsOwnSlotAndTheOthersGoOn() {
        PointerTracker tracker = new PointerTracker(3);
        tracker.update(fingers(MotionEvent.ACTION_DOWN, 0, 0));
        // << binds tighter than |, so this is ACTION_POINTER_DOWN with pointer index 1, the second
        // entry of the event.
        tracker.update(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 1, 50));
        tracker.update(fingers(MotionEvent.ACTION_POINTER_DOWN | 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 1, 50, 2, 100));
        // No index bits means index 0, so finger id 0 lifts.
        tracker.update(fingers(MotionEvent.ACTION_POINTER_UP, 0, 0, 1, 50, 2, 100));
        tracker.update(fingers(MotionEvent.ACTION_MOVE, 1, 60, 2, 100));
        assertEquals(10, tracker.getMovement(1).getX(), 0);

        // The index is a position in the event's list, not an id: index 1 here is id 2, so finger
        // 2 lifts and finger 1 stays.
        tracker.update(fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 1, 60, 2, 100));
        assertTrue("the finger still down is kept", tracker.hasPointer(1));
        assertFalse(tracker.hasPointer(2));
        tracker.update(fingers(MotionEvent.ACTION_MOVE, 1, 70));
        assertEquals(1, tracker.pointerCount());
        assertEquals(70, tracker.getPosition(1).getX(), 0);
        assertEquals(10, tracker.getMovement(1).getX(), 0);
    }

    @Test
    public void angleBetweenIsTheTurnFromTheFirstVectorToTheSecond() {
        // In screen coordinates, where y grows downward, this positive turn from right to down is
        // clockwise on screen.
        assertEquals(Math.PI / 2, Vector2.angleBetween(new Vector2(1, 0), new Vector2(0, 1)), 1e-6);
        assertEquals(-Math.PI / 2, Vector2.angleBetween(new Vector2(0, 1), new Vector2(1, 0)), 1e-6);
        // Normalizing the zero vector gives length 0, not NaN.
        assertEquals(0, Vector2.normalized(new Vector2()).length(), 0);
    }

    /** Fingers given as id and x pairs, all at y 0. */
    private static MotionEvent fingers(int action, int... idAndX) {
        // An odd count drops the last value; y and the other pointer fields keep their defaults.
        int n = idAndX.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = idAndX[2 * i];
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = idAndX[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
