/*
 * Editor tests, each starting from a fresh app that has been taken from the home screen through
 * the adjust screen into the editor, with the editor's container and text label looked up once.
 * Strokes, text and stickers share one undo stack on EditImageFragment, and undone strokes land on
 * PaintingView's static redo stack. Because that redo stack is shared, the tests measure its size
 * before and after instead of expecting fixed counts.
 */
package com.melvalia.face.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvalia.face.art.adapter.BeardAdapter;
import com.melvalia.face.art.adapter.GlassesAdapter;
import com.melvalia.face.art.adapter.HairAdapter;
import com.melvalia.face.art.adapter.HatAdapter;
import com.melvalia.face.art.paint.PaintingView;
import com.renrolin.view.ImageZoomView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The editor: paint, text, stickers, smudge and done. Robolectric's default graphics draw
 * nothing on a Canvas, so these check what that mode shows: views, bitmaps, sizes and pixels set.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own launched app.
     */
    private final App app = new App();
    private ViewGroup container;
    private TextView label;

    @Before
    public void openEditor() throws Exception {
        app.openEditor();
        container = app.top().getView().findViewById(R.id.container);
        label = app.top().getView().findViewById(R.id.txt_view);
    }

    @Test
    public void paintStrokesOnlyInPaintModeAndUndoTakesThemOff() {
        // Before paint mode the painting view refuses touches, so nothing reaches the undo stack.
        App.drag(container, 20, 20, 40, 40, 60, 60);
        assertTrue("no stroke outside paint mode", EditImageFragment.undoStack.isEmpty());

        app.tap(R.id.action_paint);
        ((SeekBar) App.popup(R.id.sb_paint)).setProgress(9);
        // The bar was set to 9 above, which the test expects to give a stroke width of 4; the
        // colour box then opens the colour dialog.
        App.tap(App.popup(R.id.color_box));
        pickColour();
        App.drag(container, 20, 20, 40, 40, 60, 60);
        // 1 is the marker a finished paint stroke pushes.
        assertEquals(1, (int) EditImageFragment.undoStack.peek());

        View painting = app.activity.findViewById(R.id.view_glass);
        // The size doesn't matter: only the paint recorded for the first path is read back.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        painting.draw(canvas);
        Paint stroke = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnPathPaint(0);
        assertEquals(((ColorDrawable) App.popup(R.id.color_box).getBackground()).getColor(), stroke.getColor());
        assertNotEquals(Color.BLACK, stroke.getColor());
        assertEquals(4, stroke.getStrokeWidth(), 0);

        // Measured first because the redo stack is static and may hold strokes from earlier tests.
        int redone = PaintingView.redoPaths.size();
        App.tap(App.popup(R.id.iv_paint_undo));
        assertTrue(EditImageFragment.undoStack.isEmpty());
        assertEquals(redone + 1, PaintingView.redoPaths.size());
    }

    @Test
    public void typedTextShowsInItsColourFontAndSizeMovesAndUndoHidesIt() {
        typeText("Hello");
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Hello", label.getText().toString());
        // Red is the text colour before any colour is picked.
        assertEquals(Color.RED, label.getCurrentTextColor());

        app.tap(R.id.tv_color);
        pickColour();
        assertNotEquals(Color.RED, label.getCurrentTextColor());

        Typeface before = label.getTypeface();
        app.tap(R.id.tv_font);
        // Two items means two font files bundled under the assets font folder.
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNotSame(before, label.getTypeface());

        app.tap(R.id.tv_size);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // 16 is the first size, and 16 sp in pixels is 16 times the scaled density.
        assertEquals(16 * app.activity.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01);

        int left = label.getLeft();
        // Down at x 10 and lift at x 40 move the label 30 pixels right, which shows in its left
        // margin.
        App.drag(label, 10, 10, 40, 10, 40, 10);
        assertEquals(left + 30, ((RelativeLayout.LayoutParams) label.getLayoutParams()).leftMargin);

        app.tap(R.id.action_paint);
        // The paint popup's undo takes the newest entry whatever its kind, and here that is the
        // text.
        App.tap(App.popup(R.id.iv_paint_undo));
        assertEquals(View.INVISIBLE, label.getVisibility());
    }

    @Test
    public void eachStickerKindAddsTheTappedItemAndUndoHidesTheNewest() {
        app.tap(R.id.action_funny);
        Gallery gallery = (Gallery) App.popup(R.id.object_gallery);
        int[] kinds = {R.id.action_hair, R.id.action_beard, R.id.action_goggles, R.id.action_hat};
        Class<?>[] adapters = {HairAdapter.class, BeardAdapter.class, GlassesAdapter.class, HatAdapter.class};
        for (int i = 0; i < kinds.length; i++) {
            app.tap(kinds[i]);
            assertSame(adapters[i], gallery.getAdapter().getClass());
            int children = container.getChildCount();
            // Each kind picks a different gallery position, so each pick is a distinct item.
            gallery.performItemClick(null, i, 0);
            assertEquals(children + 1, container.getChildCount());
            assertTrue(container.getChildAt(children) instanceof ImageZoomView);
        }

        // Undo hides the newest sticker but leaves it in the container.
        App.tap(App.popup(R.id.object_undo));
        View newest = container.getChildAt(container.getChildCount() - 1);
        assertEquals(View.INVISIBLE, newest.getVisibility());
        assertEquals(View.VISIBLE, container.getChildAt(container.getChildCount() - 2).getVisibility());
    }

    @Test
    public void undoRules() {
        app.tap(R.id.action_paint);
        // A paint stroke goes on the undo stack first, beneath the stickers and text added later.
        App.drag(container, 20, 20, 40, 40);
        app.tap(R.id.action_funny);
        Gallery gallery = (Gallery) App.popup(R.id.object_gallery);
        View undo = App.popup(R.id.object_undo);
        // Child count before any sticker, so stickers sit at base and after.
        int base = container.getChildCount();

        // Stickers are hidden newest first; a new sticker drops the hidden ones for good.
        gallery.performItemClick(null, 0, 0);
        gallery.performItemClick(null, 1, 0);
        App.tap(undo);
        App.tap(undo);
        assertEquals(View.INVISIBLE, container.getChildAt(base).getVisibility());
        gallery.performItemClick(null, 2, 0);
        // Both hidden stickers were removed, so the new one sits alone at base.
        assertEquals(base + 1, container.getChildCount());
        View sticker = container.getChildAt(base);
        assertEquals(View.VISIBLE, sticker.getVisibility());

        // Text and paint undos between them do not shift which sticker an undo hides.
        typeText("Hi");
        // The text went on the stack last, so it is undone first, then the sticker, then the
        // stroke.
        App.tap(undo);
        assertEquals(View.INVISIBLE, label.getVisibility());
        App.tap(undo);
        assertEquals(View.INVISIBLE, sticker.getVisibility());
        int redone = PaintingView.redoPaths.size();
        App.tap(undo);
        assertEquals(redone + 1, PaintingView.redoPaths.size());
        // Undoing a stroke removes only the path; the painting layer itself stays shown.
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.view_glass).getVisibility());

        // Undo stops once maxUndo (10) stickers are hidden.
        for (int i = 0; i < 11; i++) {
            gallery.performItemClick(null, i, 0);
        }
        for (int i = 0; i < 11; i++) {
            App.tap(undo);
        }
        // Eleven stickers and eleven undos: ten undos hide the newest ten and the last is refused,
        // so one entry stays on the stack and the sticker at base is still shown.
        assertEquals(1, EditImageFragment.undoStack.size());
        assertEquals(View.VISIBLE, container.getChildAt(base).getVisibility());
        assertEquals(View.INVISIBLE, container.getChildAt(base + 1).getVisibility());
    }

    @Test
    public void aNewEditorStartsWithNoHiddenStickers() throws Exception {
        app.tap(R.id.action_funny);
        ((Gallery) App.popup(R.id.object_gallery)).performItemClick(null, 0, 0);
        App.tap(App.popup(R.id.object_undo));
        app.back();
        // Confirming the exit dialog leaves the editor.
        App.tap(((android.support.v7.app.AlertDialog) App.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        app.openEditor();
        container = app.top().getView().findViewById(R.id.container);
        int layers = container.getChildCount();
        app.tap(R.id.action_funny);
        ((Gallery) App.popup(R.id.object_gallery)).performItemClick(null, 0, 0);
        assertEquals(layers + 1, container.getChildCount());
        // The last layer before the new sticker is of the label's class, so no sticker from the
        // first editor was carried over.
        assertSame(label.getClass(), container.getChildAt(layers - 1).getClass());
    }

    @Test
    public void smudgeDragsWarpAndTheEraserRestoresTheOriginalInTheBarsSize() {
        // The framed picture the adjust screen handed to the editor.
        Bitmap original = AdjustImageFragment.resultBitmap;
        View image = app.activity.findViewById(R.id.img_bitmap);
        app.tap(R.id.action_smudge);
        App.drag(container, 20, 20, 30, 30, 40, 40);
        Bitmap warped = App.bitmapOf(image);
        // Smudging puts a new bitmap into the image view instead of drawing on the original.
        assertNotSame(original, warped);

        // Stands in for what a warp draws, which this graphics mode can't.
        warped.setPixel(10, 10, Color.RED);
        warped.setPixel(14, 10, Color.RED);
        warped.setPixel(20, 10, Color.RED);
        // With the bar at 5, the test expects a pixel 4 away from the touch to be restored and one
        // 10 away to keep its red.
        View eraser = App.popup(R.id.iv_eraser);
        ((SeekBar) App.popup(R.id.sb_smudge)).setProgress(5);
        App.tap(eraser);
        // All three touch points are the same, so the eraser acts at one spot.
        App.drag(container, 10, 10, 10, 10, 10, 10);

        // The eraser writes into the warped bitmap itself rather than replacing it.
        assertSame(warped, App.bitmapOf(image));
        assertEquals(original.getPixel(10, 10), warped.getPixel(10, 10));
        assertEquals(original.getPixel(14, 10), warped.getPixel(14, 10));
        assertEquals(Color.RED, warped.getPixel(20, 10));
    }

    @Test
    public void doneShowsTheCapturedPictureOnTheSaveScreen() {
        app.tap(R.id.action_done);

        assertTrue(app.top() instanceof SaveConfirmFragment);
        Bitmap captured = App.bitmapOf(app.top().getView().findViewById(R.id.iv_image));
        assertSame(EditImageFragment.resultBitmap, captured);
        // The capture is the full size of the editor's container.
        assertEquals(container.getWidth(), captured.getWidth());
        assertEquals(container.getHeight(), captured.getHeight());

        // Moves the fake clock 3 seconds so the delayed ad call runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").stream().anyMatch(log -> log.msg.startsWith("show")));
    }

    @Test
    public void noAdShowsOnceTheAppIsClosed() {
        app.tap(R.id.action_done);
        // The app is torn down before that delay ends.
        app.controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    /** A bright colour of middle hue. */
    private static void pickColour() {
        // The colour dialog that the tapped colour control opened.
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        View hue = colours.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // Middle of the hue bar, given as a down and a lift at the same point.
        App.drag(hue, 5, hue.getHeight() / 2f, 5, hue.getHeight() / 2f);
        View satBri = colours.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // Top-right corner of the saturation and brightness square.
        App.drag(satBri, satBri.getWidth() - 1, 1, satBri.getWidth() - 1, 1);
        App.tap(colours.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void typeText(String text) {
        // Opens the text dialog, enters the text and confirms it.
        app.tap(R.id.action_text);
        ((EditText) App.dialog().findViewById(R.id.edit_text)).setText(text);
        App.tap(App.dialog().findViewById(R.id.img_edit_done));
    }
}
