/*
 * Overlay view that records finger strokes as paths and redraws all of them on each draw. Each
 * stroke is stored as a path with its own copy of the paint, in two lists that share an index.
 * Undo moves a stroke's path onto the static redo stack, which every instance shares, and a
 * finished stroke pushes a marker onto the editor's undo stack. The editor's paint mode decides on
 * each event whether touches are taken at all.
 */
package com.melvalia.face.art.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvalia.face.art.EditImageFragment;

import java.util.ArrayList;
import java.util.Stack;

/**
 * A see-through layer over the image that draws finger strokes while the editor is in paint mode.
 * Outside paint mode touches pass to the views beneath.
 */
public class PaintingView extends View {

    /**
     * Strokes taken off by undo, newest last.
     */
    public static Stack<Path> redoPaths = new Stack<Path>();

    /**
     * Parallel to paints: the path at index i is drawn with the paint at index i, so both lists
     * must always change together.
     */
    private final ArrayList<Path> paths = new ArrayList<Path>();
    private final ArrayList<Paint> paints = new ArrayList<Paint>();
    private final Paint paint = new Paint();
    /**
     * The stroke in progress, created on each ACTION_DOWN and extended by later moves.
     */
    private Path path;

    public PaintingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);
    }

    /**
     * Affects only strokes begun later, since each stroke copies the paint when it starts.
     */
    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    /**
     * Takes off the stroke that is the given number of strokes older than the newest, 0 being the
     * newest.
     */
    public void undoPath(int fromNewest) {
        // With three strokes, 0 removes index 2, 2 removes index 0, and 3 gives -1, which does
        // nothing.
        int index = paths.size() - 1 - fromNewest;
        if (index >= 0) {
            paints.remove(index);
            redoPaths.push(paths.remove(index));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered here
        // either.
        if (!EditImageFragment.isPaintMode()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke keeps the colour and width it was drawn with.
                path = new Path();
                path.moveTo(event.getX(), event.getY());
                paths.add(path);
                paints.add(new Paint(paint));
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                // Pushed on lift, so only a finished stroke counts as one paint entry for the
                // editor's undo.
                EditImageFragment.undoStack.push(1);
                break;
        }
        invalidate();
        return true;
    }
}
