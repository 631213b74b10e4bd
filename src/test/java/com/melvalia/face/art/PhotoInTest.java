/*
 * Tests for getting a picture in. A gallery pick and a camera shot both end on the adjust screen,
 * showing the photo at its own aspect ratio. The tutorial must be dismissed before accept opens
 * the editor, and cancel removes the temporary photo and returns home. Two tests call BitmapHelper
 * directly to check downsampling and EXIF rotation.
 */
package com.melvalia.face.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.melvalia.face.art.media.BitmapHelper;
import com.melvalia.face.art.media.TempFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A photo from the gallery or the camera, fitted on the adjust screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoInTest {

    /**
     * A new launched app per test method.
     */
    private final App app = new App();

    @Test
    public void galleryPhotoOpensTheAdjustScreen() throws Exception {
        // A 400 by 200 picture, so the shown drawable should be twice as wide as it is high.
        app.pickFromGallery(App.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.jpg"), 400, 200));

        assertTrue(app.top() instanceof AdjustImageFragment);
        Drawable shown = ((ImageView) app.top().getView().findViewById(R.id.iv_image)).getDrawable();
        assertEquals(2.0, (double) shown.getIntrinsicWidth() / shown.getIntrinsicHeight(), 0.05);
    }

    @Test
    public void cameraPhotoOpensTheAdjustScreen() throws Exception {
        app.tap(R.id.btn_start);
        App.tap(App.dialog().findViewById(R.id.btn_camera));
        Intent camera = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Where the app asked the camera to write its photo.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera by writing a 100 by 300 picture to that path.
        App.writeImage(new File(output.getPath()), 100, 300);

        // No data intent comes back, so the app must take the photo from the output path.
        shadowOf(app.activity).receiveResult(camera, Activity.RESULT_OK, null);
        App.idle();

        assertTrue(app.top() instanceof AdjustImageFragment);
        Drawable shown = ((ImageView) app.top().getView().findViewById(R.id.iv_image)).getDrawable();
        // One third, the 100 by 300 shape of the written file.
        assertEquals(1 / 3.0, (double) shown.getIntrinsicWidth() / shown.getIntrinsicHeight(), 0.05);
    }

    @Test
    public void aCameraPhotoWithAnUnlistableStorageRootLeavesTheHomeScreenUp() throws Exception {
        app.tap(R.id.btn_start);
        App.tap(App.dialog().findViewById(R.id.btn_camera));
        Intent camera = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        File root = Environment.getExternalStorageDirectory();
        // Empties and removes the storage root, so the camera result finds no file there.
        for (File f : root.listFiles()) {
            f.delete();
        }
        root.delete();

        shadowOf(app.activity).receiveResult(camera, Activity.RESULT_OK, null);
        App.idle();

        // The home screen stays on top.
        assertTrue(app.top() instanceof MainFragment);
    }

    @Test
    public void acceptWaitsForGotItThenOpensTheEditorWithTheFramedPicture() throws Exception {
        app.pickFromGallery(App.writeImage(new File(Environment.getExternalStorageDirectory(), "p.jpg"), 300, 200));
        // With the tutorial still up, accept does nothing.
        app.tap(R.id.btn_accept);
        assertTrue("the tutorial still shows", app.top() instanceof AdjustImageFragment);

        app.tap(R.id.btn_gotit);
        app.tap(R.id.btn_accept);

        assertTrue(app.top() instanceof EditImageFragment);
        Bitmap framed = AdjustImageFragment.resultBitmap;
        // The editor shows the very bitmap the adjust screen produced.
        assertSame(framed, App.bitmapOf(app.activity.findViewById(R.id.img_bitmap)));
        assertTrue(framed.getWidth() > 0 && framed.getHeight() > 0);
    }

    @Test
    public void cancelDeletesTheTempImageAndGoesHome() throws Exception {
        // Named like the camera's temp file and placed in the storage root, then picked from the
        // gallery.
        File temp = App.writeImage(new File(Environment.getExternalStorageDirectory(), TempFile.tempFileName), 200, 200);
        app.pickFromGallery(temp);
        app.tap(R.id.btn_gotit);
        app.tap(R.id.btn_cancel);

        assertFalse(temp.exists());
        assertTrue(app.top() instanceof MainFragment);
    }

    @Test
    public void bigPhotosAreHalvedWhileTheyStayAtLeastTheAskedSize() throws Exception {
        BitmapHelper helper = new BitmapHelper(app.activity);
        Uri photo = Uri.fromFile(App.writeImage(new File(app.activity.getCacheDir(), "big.jpg"), 1600, 1200));
        // 1600 by 1200 asked for 320 by 470: halving once leaves 800 by 600, and halving again
        // would drop the height to 300, so the width is 800.
        assertEquals(800, helper.decodeSampledBitmap(photo, 320, 470).getWidth());
        // For width 1000 even one halving leaves 800, which is too narrow, so the full 1600 is
        // decoded.
        assertEquals(1600, helper.decodeSampledBitmap(photo, 1000, 470).getWidth());
    }

    @Test
    public void rotationComesFromTheExifOrientation() throws Exception {
        BitmapHelper helper = new BitmapHelper(app.activity);
        File photo = App.writeImage(new File(app.activity.getCacheDir(), "turned.jpg"), 40, 20);
        // A freshly written JPEG has no orientation tag, so the normal default gives 0.
        assertEquals(0, helper.getImageRotation(app.activity, Uri.fromFile(photo)), 0);

        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // ROTATE_90 in the file is reported as 90 degrees.
        assertEquals(90, helper.getImageRotation(app.activity, Uri.fromFile(photo)), 0);

        // A missing file makes the EXIF reader throw, which counts as 0.
        assertEquals(0, helper.getImageRotation(app.activity, Uri.fromFile(new File("/missing.jpg"))), 0);
    }
}
