/*
 * Touch move-and-zoom image view for creating in code, passing no XML attributes to its parent.
 */
package com.melvalia.face.art.media;

import android.content.Context;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * An image view that can be moved and zoomed, made in code.
 */
public class ZoomImageView extends ImageViewTouch {

    public ZoomImageView(Context context) {
        super(context, null);
    }
}
