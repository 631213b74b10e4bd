/*
 * Lets the user drag on the edit screen's image view to smear pixels, or rub to bring back pixels
 * from AdjustImageFragment.resultBitmap. The touch listener set up in init sends moves either to
 * warpAt followed by applyWarp, or to restoreAt. warpAt paints a direction color into
 * BlurBrushView's half-size map; applyWarp then rebuilds the square around the touch by copying
 * each pixel from the spot that map points to in originalBitmap. On finger lift the edited image
 * becomes the new originalBitmap, so the next stroke builds on it.
 */
package com.melvalia.face.art.liquify;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.face.art.R;
import com.melvalia.face.art.AdjustImageFragment;
import com.melvalia.face.art.EditImageFragment;

/**
 * Warps the image by painting direction colors into a half-size displacement map and copying
 * pixels from the shifted positions. Restores areas from AdjustImageFragment.resultBitmap.
 */
public class ImageWarper
{

    // region to update
    private int rectLeft = 0, rectRight=0, rectTop=0, rectBottom=0;


    // radius of warp region
    private int regionRadius = 60;

    // max displacement could be in any direction (left to right)
    private float displacementScale = 40;

    // in pixels
    private float displacementUnit = displacementScale/256;


    // size of touch to restore in pixels
    private int touchSize = 50;

    // the radius of brush
    private int brushRadius = 17;

    private BlurBrushView brushView;

    private Bitmap originalBitmap;
    private Bitmap displacementMap;
    private Bitmap warpedBitmap;
    private int imageHeight;

// the last touch coordinate
    private float lastX;
    private float lastY;

    // size of original bitmap
    private int imageWidth;

    /**
     * Shared buffer: computeDisplacement fills and returns this same array, so its values hold
     * only until the next call.
     */
    private int[] displacement = new int[2];

    private boolean warpEnabled;
    private boolean restoreMode;

    public ImageWarper(Context context, boolean warp) {
        warpEnabled = warp;
        restoreMode = false;
        init(context);
    }

    public void setWarpEnabled(boolean warp)
    {
        warpEnabled = warp;
    }

    public void setRestoreMode(boolean restore)
    {
        restoreMode = restore;
    }

    public void setTouchSize(int size)
    {
        touchSize = size;
    }

    private void init(final Context context)
    {
        // AdjustImageFragment.resultBitmap must be set before construction; its size fixes
        // imageWidth and imageHeight for the rest of the session.
        originalBitmap = AdjustImageFragment.resultBitmap;

        imageWidth = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();

        brushView = new BlurBrushView(context, imageWidth, imageHeight);

        EditImageFragment.imageView = (ImageView)((Activity) context).findViewById(R.id.img_bitmap);
        EditImageFragment.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // Restore mode wins over warping; when neither applies, the event is left
                // unhandled for other listeners.
                if (warpEnabled && !restoreMode) {
                    handled = true;
                    float x = event.getX();
                    float y = event.getY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = x;
                            lastY = y;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            warpAt((int) x, (int) y);
                            applyWarp();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Committing the result as the new source and starting a fresh brush
                            // resets the map to neutral gray, so the next stroke does not repeat
                            // this stroke's shifts.
                            originalBitmap = warpedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            brushView = new BlurBrushView(context, imageWidth, imageHeight);
                            break;

                    }
                } else if (restoreMode) {
                    handled = true;
                    float x = event.getX();
                    float y = event.getY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = x;
                            lastY = y;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            restoreAt(x, y);
                            break;

                        case MotionEvent.ACTION_UP:
                            originalBitmap = warpedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            break;

                    }
                }
                return handled;
            }
        });
        EditImageFragment.imageView.setImageBitmap(originalBitmap);
        EditImageFragment.imageView.invalidate();
        // Replaced by the half-size map on the first warpAt, and computeDisplacement runs only
        // after that, so its halved coordinates match that map.
        displacementMap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

        warpedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void warpAt(int x, int y)
    {
        rectLeft = x - regionRadius;
        rectRight = x + regionRadius;
        rectTop = y - regionRadius;
        rectBottom = y + regionRadius;

        // Angle of the move from the last recorded point: moving right gives -π/2, so r = 128 -
        // 127 = 1 and g stays 128; moving down gives 0, so r = 128 and g = 1.
        double mouseAngle = Math.atan2(-(x - lastX), y - lastY);

        double r = 128.0 + 127.0 * Math.sin(mouseAngle);
        double g = 128.0 - 127.0 * Math.cos(mouseAngle);

        // update only if big enough movement
        if (Math.abs(x - lastX) >=4 || Math.abs(y - lastY) >=4) {
            lastX = x;
            lastY = y;
        }
        brushView.drawStroke((int)r, (int)g, 0, (int) Math.floor(lastX/2.0f), (int) Math.floor(lastY/2.0f), brushRadius);

        // redraw the displacement map
        brushView.invalidate(rectLeft, rectBottom, rectRight, rectTop);

        displacementMap = brushView.getMap();
    }

    private int[] computeDisplacement(int x, int y)
    {
        int r = 128, g = 128;
        int colorCode = displacementMap.getPixel((int) Math.floor(x/2.0), (int) Math.floor(y/2.0));
        r = Color.red(colorCode);
        g = Color.green(colorCode);
        // A pixel with zero red and zero green is read as neutral, giving no shift.
        if (r == 0 && g == 0) {
            r = 128;
            g = 128;
        }
        // Each color step is 40/256 = 0.15625 px; r = 1 gives (1 - 128) × 0.15625 = -19.84,
        // truncated to -19, so the pixel copies from 19 px to its left and content appears pushed
        // right.
        displacement[0] = (int) ((r - 128) * displacementUnit);
        displacement[1] = (int) ((g - 128) * displacementUnit);

        return displacement;
    }

    private void applyWarp()
    {
        // Walks the square row by row in one loop, covering (2 × 60 + 1)² = 14641 positions;
        // points off the image are skipped.
        for(int i = rectLeft, j = rectTop; j <= rectBottom; ) {
            if(j >= 0 && j < imageHeight && i >= 0 && i < imageWidth) {
                displacement = computeDisplacement(i, j);
                int xShift = displacement[0] + i;
                int yShift = displacement[1] + j;
                if (yShift < imageHeight && xShift < imageWidth && xShift >= 0 && yShift >= 0) {
                    warpedBitmap.setPixel(i, j, originalBitmap.getPixel(xShift, yShift));
                } else {
                    warpedBitmap.setPixel(i, j, originalBitmap.getPixel(i, j));
                }
            }
            i++;
            if (i > rectRight) {
                i = rectLeft;
                j++;
            }
        }

        EditImageFragment.imageView.setImageBitmap(warpedBitmap);
        EditImageFragment.imageView.invalidate(rectLeft, rectBottom, rectRight, rectTop);
    }

    private void restoreAt(float x, float y)
    {
        rectLeft = (int) (x - touchSize);
        rectRight = (int) (x + touchSize);
        rectTop = (int) (y - touchSize);
        rectBottom = (int) (y + touchSize);

        // Copies back from AdjustImageFragment.resultBitmap, which init also used as the starting image,
        // over a square of side 2 × touchSize + 1. ACTION_UP makes the result permanent.
        for(int i = rectLeft, j = rectTop; j <= rectBottom; ) {
            if (j >= 0 && j < imageHeight && i >= 0 && i < imageWidth) {
                warpedBitmap.setPixel(i, j, AdjustImageFragment.resultBitmap.getPixel(i, j));
            }
            i++;
            if (i > rectRight) {
                i = rectLeft;
                j++;
            }
        }
        EditImageFragment.imageView.setImageBitmap(warpedBitmap);
        EditImageFragment.imageView.invalidate(rectLeft, rectBottom, rectRight, rectTop);
    }
}
