/*
 * Drives the app from its home screen through a shared App helper to check saving an edited
 * picture, cancelling, sharing, the rate prompt and the collection grid. Pictures live in a
 * faceArt folder on external storage as faceArt_N.jpg. Tests either save them through the editor
 * or write them with App.writeImage and reach them through openFromCollection. The share screen
 * raises a rate prompt on each visit until it is answered with Love it! or Needs Work, so most
 * tests first close it with the negative button, Later.
 */
package com.melvalia.face.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Save, share and the collection. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareCollectionTest {

    /**
     * JUnit makes a new instance for each test, so each test has its own App; the exact file
     * counts and the exists check assume the folder starts out empty or absent.
     */
    private final App app = new App();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "faceArt");

    @Test
    public void eachSaveWritesUnderTheNextCounterAndOpensTheShareScreen() throws Exception {
        // The first save must land in faceArt_1.jpg and the second in faceArt_2.jpg.
        for (int counter = 1; counter <= 2; counter++) {
            app.openEditor();
            app.tap(R.id.action_done);
            app.tap(R.id.btn_accept);

            assertTrue(app.top() instanceof ShareImageFragment);
            assertTrue(new File(folder, "faceArt_" + counter + ".jpg").isFile());
            assertNotNull(((ImageView) app.top().getView().findViewById(R.id.img_img_view)).getDrawable());
            rateButton(DialogInterface.BUTTON_NEGATIVE);
            app.back();
        }
        // Exactly two entries: a save writes nothing else into the folder.
        assertEquals(2, folder.list().length);
    }

    @Test
    public void cancelOnTheSaveScreenGoesBackWithoutSaving() throws Exception {
        app.openEditor();
        app.tap(R.id.action_done);
        app.tap(R.id.btn_cancel);
        assertTrue(app.top() instanceof MainFragment);
        // Cancel must not even create the folder.
        assertFalse(folder.exists());
    }

    @Test
    public void shareOffersTheSavedImageAndTheText() throws Exception {
        File saved = App.writeImage(new File(folder, "faceArt_1.jpg"), 40, 40);
        openFromCollection(0);
        rateButton(DialogInterface.BUTTON_NEGATIVE);
        app.tap(R.id.share);

        // The share is wrapped in a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.melvalia.face.art"));
    }

    @Test
    public void ratePromptShowsUntilLoveItOrNeedsWork() throws Exception {
        App.writeImage(new File(folder, "faceArt_1.jpg"), 40, 40);
        openFromCollection(0);
        rateButton(DialogInterface.BUTTON_NEGATIVE);
        // getShownDialogs only grows, so one more after a reopen means the prompt asked again, and
        // the same size means it did not.
        int prompts = ShadowDialog.getShownDialogs().size();
        reopen();
        assertEquals("Later asks again", prompts + 1, ShadowDialog.getShownDialogs().size());
        rateButton(DialogInterface.BUTTON_NEUTRAL);
        Intent mail = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        prompts = ShadowDialog.getShownDialogs().size();
        reopen();
        assertEquals("Needs Work stops the prompt", prompts, ShadowDialog.getShownDialogs().size());

        // Needs Work already silenced the prompt, so the answer kept in the "add" preferences is
        // cleared to bring the prompt back for Love it!.
        app.activity.getSharedPreferences("add", Context.MODE_PRIVATE).edit().clear().commit();
        reopen();
        rateButton(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melvalia.face.art", store.getDataString());
        prompts = ShadowDialog.getShownDialogs().size();
        reopen();
        assertEquals("Love it! stops the prompt", prompts, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void collectionListsSavedPicturesOpensAndDeletesThem() throws Exception {
        app.tap(R.id.btn_my_collection);
        assertEquals(View.VISIBLE, app.top().getView().findViewById(R.id.no_image).getVisibility());
        assertEquals(View.GONE, app.top().getView().findViewById(R.id.recycler_view).getVisibility());
        app.back();

        App.writeImage(new File(folder, "faceArt_1.jpg"), 40, 40);
        App.writeImage(new File(folder, "faceArt_2.jpg"), 40, 40);
        openFromCollection(1);
        assertTrue(app.top() instanceof ShareImageFragment);
        rateButton(DialogInterface.BUTTON_NEGATIVE);
        app.back();

        RecyclerView grid = app.top().getView().findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Deleting item 0 must shrink both the adapter and the folder from 2 to 1.
        App.tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_delete));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, folder.list().length);
    }

    /** Home, collection, and a tap on the item at this position. */
    private void openFromCollection(int position) {
        // Starts from the home screen; a position with no laid-out item gives a null view holder
        // and a NullPointerException.
        app.tap(R.id.btn_my_collection);
        RecyclerView grid = app.top().getView().findViewById(R.id.recycler_view);
        App.tap(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_image));
    }

    /** Back to the collection, back home, and the first item again. */
    private void reopen() {
        // Share to collection, then collection to home.
        app.back();
        app.back();
        openFromCollection(0);
    }

    private static void rateButton(int which) {
        // Taps a button of the dialog App.dialog() returns, which must be an AlertDialog; in the
        // rate prompt positive is Love it!, neutral is Needs Work and negative is Later.
        App.tap(((AlertDialog) App.dialog()).getButton(which));
    }
}
