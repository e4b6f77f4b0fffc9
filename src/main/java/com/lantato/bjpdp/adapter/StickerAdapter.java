/*
 * Feeds the sticker strip: one ImageView per drawable id in Glob.Sticker, in array order, with
 * positions doubling as item ids, which HorizontalListView passes to its click listener.
 */
package com.lantato.bjpdp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lantato.bjpdp.helper.Glob;

/**
 * The sticker strip's items: one image per entry of Glob.Sticker, in its order.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Glob.Sticker.length;
    }

    @Override
    public Object getItem(int position) {
        return Glob.Sticker[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast, so any convertView passed in must be an ImageView.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // 64 dp in pixels: at density 2.0 the side is 128 px and the padding 16 px, leaving a 96
        // px image.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        imageView.setImageResource(Glob.Sticker[position]);
        return imageView;
    }
}
