package com.zenrevo.motormaster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The home grid's cells: each category's name over the image of the same position, on the
 * background_border drawable.
 */
public class Adapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> categories;
    private final int[] imageIds;

    public Adapter(Context context, ArrayList<String> categories, int[] imageIds) {
        this.context = context;
        this.categories = categories;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        ((TextView) cell.findViewById(R.id.grid_text)).setText(categories.get(position));
        ((ImageView) cell.findViewById(R.id.grid_image)).setImageResource(imageIds[position]);
        return cell;
    }
}
