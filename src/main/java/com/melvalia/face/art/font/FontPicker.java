/*
 * Two list dialogs that restyle one text view. One offers the font files bundled under the assets
 * font folder and sets the picked one as the typeface. The other offers fixed sizes and applies
 * the picked one in scaled pixels. Both act on the view given to the constructor when an item is
 * tapped, and neither keeps any other state.
 */
package com.melvalia.face.art.font;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.IOException;

/**
 * Dialogs that set the font and the size of a text view.
 */
public class FontPicker {

    private static final String FONT_FOLDER = "font";
    /**
     * Kept as strings so they can be the dialog items directly; the picked one is parsed back to a
     * number, so "24" becomes 24 sp.
     */
    private static final String[] TEXT_SIZES = {"16", "24", "32", "48", "64", "96"};

    private final Context context;
    private final TextView textView;

    public FontPicker(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * Lists the fonts in assets/font; the picked one is set on the text.
     */
    public void showFontList() {
        final String[] fonts;
        try {
            // Gives bare file names, which is why the click handler puts the folder in front
            // again.
            fonts = context.getAssets().list(FONT_FOLDER);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        new AlertDialog.Builder(context)
                .setTitle("Font")
                .setItems(fonts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
                                FONT_FOLDER + "/" + fonts[which]));
                    }
                })
                .show();
    }

    /**
     * Lists text sizes in sp; the picked one is set on the text.
     */
    public void showTextSizeDialog() {
        new AlertDialog.Builder(context)
                .setTitle("Size")
                .setItems(TEXT_SIZES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(TEXT_SIZES[which]));
                    }
                })
                .show();
    }
}
