/*
 * Supplies the glasses thumbnails to a list or grid widget. Each position gets a new, padded
 * ImageView showing the drawable at that index of thumbIds. getCount returns the array length, so
 * positions run from 0 to 11. A position exactly equal to the length would show the buy-now
 * goggles image.
 */
package com.melvalia.face.art.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvalia.face.art.R;
import com.melvalia.face.art.media.BitmapHelper;

import java.util.ArrayList;

public class GlassesAdapter extends BaseAdapter {

    /**
     * Twelve drawables in display order; position n shows thumbIds[n].
     */
    private int[] thumbIds = {
            R.drawable.thumb_img_glasses_0, R.drawable.thumb_img_glasses_1, R.drawable.thumb_img_glasses_2,
            R.drawable.thumb_img_glasses_3, R.drawable.thumb_img_glasses_4, R.drawable.thumb_img_glasses_5,
            R.drawable.thumb_img_glasses_6, R.drawable.thumb_img_glasses_7, R.drawable.thumb_img_glasses_8,
            R.drawable.thumb_img_glasses_9, R.drawable.thumb_img_glasses_10, R.drawable.thumb_img_glasses_11
    };
    private int count = 30;
    private ArrayList<String> names = new ArrayList<>();
    private BitmapHelper imageSaver;
    private Context context;

    public GlassesAdapter(Context context) {
        imageSaver = new BitmapHelper(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Tied to thumbIds, so adding a drawable to the array also adds a position.
        return thumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no object or id, so callers identify a choice by its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on each call rather than reusing convertView.
        ImageView result = new ImageView(context);
        if (position < thumbIds.length)
            result.setImageResource(thumbIds[position]);
        else if(position == thumbIds.length) {
            result.setImageResource(R.drawable.buynow_goggles);
        }
        // 20 pixels of padding on the left and right, none on top or bottom.
        result.setPadding(20, 0, 20, 0);
        return result;
    }
}
