package com.melvalia.face.art;

import static org.junit.Assert.assertEquals;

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
        assertEquals(10, tracker.getMovement(0).getX(), 0);
        assertEquals(4, tracker.getMovement(0).getY(), 0);

        tracker.update(event(MotionEvent.ACTION_MOVE, 130, 18));
        assertEquals("a jump of 64 px or more is dropped", 0, tracker.getMovement(0).length(), 0);
        assertEquals(30, tracker.getPosition(0).getX(), 0);

        tracker.update(event(MotionEvent.ACTION_UP, 130, 18));
        assertEquals(0, tracker.pointerCount());
    }

    @Test
    public void angleBetweenIsTheTurnFromTheFirstVectorToTheSecond() {
        assertEquals(Math.PI / 2, Vector2.angleBetween(new Vector2(1, 0), new Vector2(0, 1)), 1e-6);
        assertEquals(-Math.PI / 2, Vector2.angleBetween(new Vector2(0, 1), new Vector2(1, 0)), 1e-6);
        assertEquals(0, Vector2.normalized(new Vector2()).length(), 0);
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
