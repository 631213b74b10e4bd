/*
 * Draws one bitmap centered at an offset point, turned by a set angle and scaled, and lets touch
 * move and zoom it. Each touch event goes through PointerTracker. With one finger, that finger's
 * movement is added to offset; with two, scale is multiplied by the change in the distance between
 * them. onDraw rebuilds the matrix from offset, angle and scale on every frame, clamping offset
 * into a box whose edges shift with scale.
 */
package com.renrolin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.renrolin.math.Vector2;

public class ImageZoomView extends View implements View.OnTouchListener {

	private final Bitmap bitmap;
	private Matrix matrix = new Matrix();

	private final int bitmapWidth, bitmapHeight;

	private Paint paint;
	private Vector2 offset = new Vector2();
	/**
	 * Zoom factor, kept between 0.5 and 4 by the pinch code.
	 */
	private float scale = 1.0f;
	private float accumulatedRotation = 0.0f;
	private PointerTracker pointers = new PointerTracker(2);
	private boolean centered = false;
	private boolean touchEnabled;
	private Vector2 firstPoint = null;
	private Vector2 secondPoint = null;
	private Vector2 firstPrevPoint = null;
	private Vector2 secondPrevPoint = null;
	private float angle = 0;
	private float baseSpan;
	int startIndex;
	int margin;
	int maxY;
	int maxX;

	public ImageZoomView(Context context, Bitmap bitmap, int startIndex, int margin,
			int maxY, int maxX, boolean touchEnabled) {
		super(context);
		this.startIndex = startIndex;
		this.margin = margin;
		this.maxX = maxX;
		this.maxY = maxY;
		this.bitmap = bitmap;
		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();
		this.touchEnabled = touchEnabled;
		paint = new Paint();
		setOnTouchListener(this);
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	// keeps the offset between scale and the max limits plus scale on both axes
	private Vector2 clampPosition(Vector2 position) {
		float x = position.getX();
		float y = position.getY();

		// The bounds shift with scale: at scale 2 and maxX 500, x is kept between 2 and 502. The
		// passed vector itself is changed and returned.
		float maxsize = 1 * scale;
		if (x < maxsize) {
			x = maxsize;
		}
		if (y < maxsize) {
			y = maxsize;
		}
		if (x > maxX + maxsize) {
			x = maxX + maxsize;
		}
		if (y > maxY + maxsize) {
			y = maxY + maxsize;
		}
		return position.set(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int width, height;

		// The view's size is only known after layout, so the first draw places the image at the
		// view's center, and the flag stops later draws from resetting it.
		if (!centered) {
			width = getWidth();
			height = getHeight();
			offset.set(width / 2, height / 2);
			centered = true;
		}
		updateMatrix();
		canvas.drawBitmap(bitmap, matrix, paint);

	}

	private void updateMatrix() {
		matrix.reset();
		// Moving the bitmap's center to the origin first makes rotation and scaling pivot on that
		// center; a 200x100 bitmap is shifted by (-100, -50) before turning.
		matrix.postTranslate(-bitmapWidth / 2.0f, -bitmapHeight / 2.0f);
		matrix.postRotate(angle);
		matrix.postScale(scale, scale);
		offset = clampPosition(offset);
		matrix.postTranslate(offset.getX(), offset.getY());
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (touchEnabled) {
			// The points are cleared on each event and refilled only for the current pointer
			// count.
			firstPoint = null;
			secondPoint = null;
			firstPrevPoint = null;
			secondPrevPoint = null;
			// Any Throwable raised while tracking is absorbed; the redraw is then skipped, but the
			// event is still consumed.
			try {

				pointers.update(event);
				if (pointers.pointerCount() == 1) {
					firstPoint = pointers.getPosition(0);
					firstPrevPoint = pointers.getPreviousPosition(0);
					baseSpan = 80 + 1 * scale;

					offset.add(pointers.getMovement(0));
				} else if (pointers.pointerCount() == 2) {
					firstPoint = pointers.getPosition(0);
					firstPrevPoint = pointers.getPreviousPosition(0);
					secondPoint = pointers.getPosition(1);
					secondPrevPoint = pointers.getPreviousPosition(1);

					Vector2 previousDiff = pointers.historyDiff(0, 1);
					Vector2 currentDiff = pointers.positionDiff(0, 1);

					float currentDist = currentDiff.length();
					float prevDist = previousDiff.length();

					// A zero previous distance is skipped to avoid dividing by zero. For example,
					// fingers moving from 100 to 150 px apart at scale 1 give a scale of 1.5.
					if (prevDist != 0) {
						scale *= currentDist / prevDist;
						if (scale < 0.5f) {
							scale = 0.5f;
						} else if (scale > 4.0f) {
							scale = 4.0f;
						}
					}
					float angleDiff = Vector2.angleBetween(currentDiff,
							previousDiff);
					// update accumulated rotation angle based on current
					// rotation angle from rotation gesture
					accumulatedRotation -= angleDiff;
				}
				invalidate();
			} catch (Throwable th) {
			}
			// Returning true consumes the event so that later moves keep arriving; with touch off,
			// returning false lets the event pass on.
			return true;
		} else
			return false;
	}

}
