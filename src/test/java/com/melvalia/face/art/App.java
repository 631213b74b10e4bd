/*
 * Test driver that starts the launcher activity under Robolectric and acts on it the way a user
 * would. It taps views on the top screen, in dialogs and in popup windows, drags a finger across
 * views, and answers started activities with results. Every action ends by running the main
 * looper's pending work, so tests can check the screen right after each step. It also writes sized
 * JPEG files for the tests to pick and registers a content provider that answers under the media
 * store's authority.
 */
package com.melvalia.face.art;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvalia.face.art.base.BaseFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Runs the app from its launcher activity and works it as a person would. */
class App {

    /**
     * setup takes the activity through create, start, resume and visible, so the home screen is
     * already added.
     */
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();

    App() {
        // Registered under the media store's authority, so calls the app makes there reach
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        idle();
    }

    /**
     * The device's media store as far as the camera intent needs it: Android has a file:// camera
     * output scanned for apps that target below 30, and this scan hands the file's URI back.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void idle() {
        // Runs every main-looper task that is due at the current fake time; delayed tasks wait for
        // the clock to move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    BaseFragment top() {
        return BaseFragment.findTopFragment(activity.getSupportFragmentManager());
    }

    /** Taps the view with this id on the current screen. */
    void tap(int id) {
        // Looks only inside the top fragment's view, so ids in dialogs or popups need the static
        // tap.
        tap(top().getView().findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View popup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    void back() {
        activity.onBackPressed();
        idle();
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Six values give DOWN, MOVE, UP and four give DOWN, UP; with two, only DOWN is sent,
            // since the first check wins.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times rise with i, so the view sees an ordered gesture.
            MotionEvent event = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    static File writeImage(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static Bitmap bitmapOf(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** Home, start, gallery, and the picked image comes back. */
    void pickFromGallery(File image) {
        tap(R.id.btn_start);
        tap(dialog().findViewById(R.id.btn_gallery));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the picker as if the user chose this file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
    }

    /** From home to the editor with a picture of the given size. */
    void openEditor() throws IOException {
        // A 300 by 200 picture in the external storage root; got-it closes the tutorial, which
        // accept waits for.
        pickFromGallery(writeImage(new File(Environment.getExternalStorageDirectory(), "pick.jpg"), 300, 200));
        tap(R.id.btn_gotit);
        tap(R.id.btn_accept);
    }
}
