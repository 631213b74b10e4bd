/*
 * Checks the home screen on a fresh App for each test: its two fonts, the Start button's
 * animation, the screen-view hit the Tracker stub logs, and the dialog Start opens. It also checks
 * back: a toast and a two-second window to exit from home, a plain return from the collection, and
 * a confirmation on the editor. printVisible dumps the visible view tree to standard output for
 * reading and asserts nothing.
 */
package com.melvalia.face.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, back and tracking. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheHomeScreenInItsFontsAndTracksIt() {
        App app = new App();
        printVisible(app.activity.findViewById(R.id.container), "");

        assertTrue(app.top() instanceof MainFragment);
        TextView logo1 = app.activity.findViewById(R.id.tv_logo_1);
        TextView logo2 = app.activity.findViewById(R.id.tv_logo_2);
        assertEquals(FaceArtApplication.titleFont, logo1.getTypeface());
        assertEquals(FaceArtApplication.bodyFont, logo2.getTypeface());
        // Guards the two checks above from passing with one typeface for both.
        assertNotEquals(logo1.getTypeface(), logo2.getTypeface());
        // getAnimation gives null if no animation was set, which fails here with a
        // NullPointerException rather than an assertion.
        assertTrue(app.activity.findViewById(R.id.btn_start).getAnimation().hasStarted());
        // The Tracker stub logs the tracking id, screen=<name> and the hit map, so a screen view
        // of home reads like "... screen=MainFragment {type=screenview}".
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(log -> log.msg.contains("screen=MainFragment") && log.msg.contains("screenview")));

        app.tap(R.id.btn_start);
        assertTrue(App.dialog().isShowing());
        assertTrue(App.dialog().findViewById(R.id.btn_camera).isShown());
    }

    @Test
    public void backOnHomeAsksOnceAndClosesOnTheSecondPressWithinTwoSeconds() {
        App app = new App();
        app.back();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(app.activity.isFinishing());

        // Moves the main looper's clock 2001 ms on, just past the window: the next press counts as
        // a first press again, and only the press after it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        app.back();
        assertFalse("the first press's window has passed", app.activity.isFinishing());
        app.back();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void backLeavesOtherScreensAndAsksOnTheEditor() throws Exception {
        App app = new App();
        app.tap(R.id.btn_my_collection);
        assertTrue(app.top() instanceof CollectionFragment);
        app.back();
        assertTrue(app.top() instanceof MainFragment);

        app.openEditor();
        assertTrue(app.top() instanceof EditImageFragment);
        app.back();
        AlertDialog dialog = (AlertDialog) App.dialog();
        assertEquals(app.activity.getString(R.string.are_you_sure),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        App.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(app.top() instanceof EditImageFragment);

        app.back();
        App.tap(((AlertDialog) App.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(app.top() instanceof MainFragment);
    }

    /** Prints the visible views with their ids and texts: what the screen shows. */
    static void printVisible(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id prints by its entry name, such as " #btn_start"; getResourceEntryName throws for
        // an id with no resource entry.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printVisible(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
