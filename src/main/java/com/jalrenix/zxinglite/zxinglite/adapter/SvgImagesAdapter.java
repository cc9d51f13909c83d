/*
 * Supplies a grid of nine shaped image cells, each given a raw SVG resource for its mask and a
 * shape number. The list is fixed in the constructor, with the star resource in the first three
 * places. A bitmap set through setImageBitmap is drawn into every cell on the next bind. Positions
 * 0 and 1 get shapes 0 and 1, and every later position gets 3.
 */
package com.jalrenix.zxinglite.zxinglite.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrenix.zxinglite.zxinglite.R;
import com.meg7.widget.CustomShapeSquareImageView;

import java.util.ArrayList;
import java.util.List;

public class SvgImagesAdapter extends BaseAdapter {
    private Context mContext;

    private List<Integer> mSvgRawResourceIds = new ArrayList<>();

    /**
     * Shared by all cells; while it is null, cells keep whatever image they already had.
     */
    private Bitmap bitmap;

    public SvgImagesAdapter(Context mContext) {
        this.mContext = mContext;
        mSvgRawResourceIds.add(R.raw.shape_star);
        // The same star resource is added three times; these entries differ only in the shape
        // number getView gives them.
        mSvgRawResourceIds.add(R.raw.shape_star);
        mSvgRawResourceIds.add(R.raw.shape_star);

        mSvgRawResourceIds.add(R.raw.shape_heart);
        mSvgRawResourceIds.add(R.raw.shape_flower);
        mSvgRawResourceIds.add(R.raw.shape_star_2);
        mSvgRawResourceIds.add(R.raw.shape_star_3);

        mSvgRawResourceIds.add(R.raw.shape_circle_2);
        mSvgRawResourceIds.add(R.raw.shape_5);
    }

    /**
     * Does not refresh the grid itself; cells show the new bitmap only after they are bound again,
     * for example after notifyDataSetChanged.
     */
    public void setImageBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    @Override
    public int getCount() {
        return mSvgRawResourceIds.size();
    }

    @Override
    public Integer getItem(int position) {
        return mSvgRawResourceIds.get(position);
    }

    /**
     * Uses the resource id as the item id, so positions 0, 1 and 2 report the same id.
     */
    @Override
    public long getItemId(int position) {
        return mSvgRawResourceIds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_style_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (CustomShapeSquareImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example position 4, the flower resource, falls to the last branch and gets shape 3.
        if (position == 0){
            holder.imageView.setmShape(0);
        }else if (position == 1) {
            holder.imageView.setmShape(1);
        }else {
            holder.imageView.setmShape(3);
        }
        holder.imageView.setmSvgRawResourceId(getItem(position));

        if (bitmap != null)
        holder.imageView.setImageBitmap(bitmap);
        return convertView;
    }

    class ViewHolder{
        CustomShapeSquareImageView imageView;
    }
}
