package com.zalroren.guessthefootballplayerrussianedition.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The brick wall over the photo in grid mode: one tile per drawable id. The tiles are sized so
 * that the full rows together cover the whole GridView, whatever its column count; a part-row
 * left over falls below it.
 */
public class GridViewParticlesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Integer> list_images;

    public GridViewParticlesAdapter(Context context, ArrayList<Integer> list_images) {
        this.context = context;
        this.list_images = list_images;
    }

    @Override
    public int getCount() {
        return list_images.size();
    }

    @Override
    public Object getItem(int position) {
        return list_images.get(position);
    }

    /**
     * The hammer asks for the ids of neighbours that may lie past the last tile, so the list is
     * not read here.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView tile;
        // A recycled tile is kept as it is, image and visibility included, so a smashed (hidden)
        // tile stays hidden. Only its height is brought up to date below.
        if (convertView == null) {
            tile = new ImageView(context);
            tile.setScaleType(ImageView.ScaleType.FIT_XY);
            tile.setImageResource(list_images.get(position));
        } else {
            tile = (ImageView) convertView;
        }
        GridView gridView = (GridView) parent;
        int columns = Math.max(1, gridView.getNumColumns());
        int rows = Math.max(1, getCount() / columns);
        // Before the first layout the GridView has no height yet; a square tile is used until then.
        int height = gridView.getHeight() > 0 ? (gridView.getHeight() + rows - 1) / rows : gridView.getColumnWidth();
        // The columns share the width in whole pixels; the last column also takes what is left over,
        // so no strip of the photo shows on the right.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (position % columns == columns - 1 && gridView.getWidth() > 0) {
            width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight()
                    - (columns - 1) * (gridView.getColumnWidth() + gridView.getHorizontalSpacing());
        }
        tile.setLayoutParams(new AbsListView.LayoutParams(width, height));
        return tile;
    }
}
