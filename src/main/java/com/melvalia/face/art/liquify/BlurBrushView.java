/*
 * Paints soft-edged colored dots into an offscreen bitmap at half the image size, then composes
 * them over a mid-gray background into a map bitmap that ImageWarper reads as per-pixel
 * displacement. drawStroke accumulates dots; getMap rebuilds the map from every dot drawn so far.
 */
package com.melvalia.face.art.liquify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.view.View;

public class BlurBrushView extends View {
    private Canvas strokeCanvas;
    private Canvas mapCanvas;

    private Bitmap strokeBitmap;
    private Bitmap mapBitmap;

    private Paint bitmapPaint;
    private Paint brushPaint;
    private MaskFilter blurFilter;

    private int mapWidth = 160;
    private int mapHeight = 240;

    /**
     * Read only by the constructor for the stroke width and blur filter, so changing it later has
     * no effect on strokes.
     */
    public int blurRadius = 8;
    public BlurBrushView(Context context, int w, int h) {
        super(context);
        // Both bitmaps are half size, rounded half up; a 1001 by 600 image gives 501 by 300.
        mapWidth = (int) Math.round(w/2.0);
        mapHeight = (int) Math.round(h/2.0);
        strokeBitmap = Bitmap.createBitmap(mapWidth, mapHeight, Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokeBitmap);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        brushPaint = new Paint();
        brushPaint.setAntiAlias(false);
        brushPaint.setDither(false);
        brushPaint.setColor(Color.rgb(128,128,128));
        brushPaint.setStyle(Paint.Style.FILL);
        brushPaint.setStrokeWidth(blurRadius);

        blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        brushPaint.setMaskFilter(blurFilter);

        mapBitmap = Bitmap.createBitmap(mapWidth, mapHeight, Bitmap.Config.ARGB_8888);
        mapCanvas = new Canvas(mapBitmap);
    }

    public void drawStroke(int r, int g, int b, float x, float y, int radius)
    {
        brushPaint.setColor(Color.rgb(r,g,b));
        strokeCanvas.drawCircle(x,y,radius, brushPaint);
    }

    public Bitmap getMap()
    {
        // Gray 128 is the neutral value, so any spot without a stroke decodes to zero shift. The
        // same mapBitmap is returned each time and overwritten by the next call.
        mapCanvas.drawColor(Color.rgb(128,128,128));
        mapCanvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
        draw(mapCanvas);
        return mapBitmap;
    }
}
