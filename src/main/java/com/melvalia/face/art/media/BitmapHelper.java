/*
 * Image input and output for the app: it reads a photo's upright rotation, decodes a photo
 * downsampled toward a requested size, renders a laid-out view into a bitmap, and writes a bitmap
 * as a numbered JPEG under external storage. Decoding makes two passes over the same URI, and the
 * first reads only the bounds that choose the sample size. The context given to the constructor is
 * used for decoding, while getImageRotation uses the one it is passed.
 */
package com.melvalia.face.art.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads, captures and saves the bitmaps of the app.
 */
public class BitmapHelper {

    private final Context context;

    public BitmapHelper(Context context) {
        this.context = context;
    }

    /**
     * The angle in degrees that turns the image upright: the gallery's orientation column for a
     * content:// URI, the EXIF orientation tag of the file otherwise, and 0 when it has none.
     */
    public float getImageRotation(Context context, Uri uri) {
        // Gallery URIs carry the angle in a column; anything else is treated as a file path for
        // the EXIF reader.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor == null) {
                return 0;
            }
            try {
                // An empty result gives 0, and the cursor is closed on every path.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }
        try {
            switch (new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that can't be opened, such as a missing one, counts as upright.
            return 0;
        }
    }

    /**
     * Decodes a content:// or file:// image, halving it while it stays at least width by height.
     * Returns null when the image can't be read.
     */
    public Bitmap decodeSampledBitmap(Uri uri, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight; no pixels are allocated.
        decode(uri, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image still covers the target on both sides.
        // For example, 1600 by 1200 asked for 320 by 470 stops at 2, giving 800 by 600, because a
        // factor of 4 would make the height 300.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        // The first pass used up its stream, so decode opens the URI again.
        options.inJustDecodeBounds = false;
        return decode(uri, options);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        // A URI that can't be opened or read yields null rather than an exception, and the stream
        // is closed either way.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * What the layout shows, as the user framed it, or null while it has no size.
     */
    public Bitmap captureScaledLayout(View layout) {
        // A view not yet laid out has zero size, and createBitmap rejects a zero dimension.
        if (layout.getWidth() == 0 || layout.getHeight() == 0) {
            return null;
        }
        return captureLayout(layout);
    }

    /**
     * Draws the layout into a bitmap of its size.
     */
    public Bitmap captureLayout(View layout) {
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as faceArt/faceArt_[counter].jpg in external storage and returns the
     * file's URI string.
     */
    public String saveBitmap(int counter, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory(), "faceArt");
        folder.mkdirs();
        // Reusing a counter overwrites the earlier file of that number.
        File file = new File(folder, "faceArt_" + counter + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new RuntimeException("Could not save " + file, e);
        }
        return Uri.fromFile(file).toString();
    }
}
