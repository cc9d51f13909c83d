/*
 * Holds the root, image and text views of one RecyclerView item, looked up by id once at
 * construction so an adapter can bind them without further findViewById calls.
 */
package com.jalrenix.zxinglite.zxinglite.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrenix.zxinglite.zxinglite.R;

public class QrcodeStyleHolder extends RecyclerView.ViewHolder {

    public View rootLayout;
    public ImageView imageView;
    public TextView textView;

    public QrcodeStyleHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.root_layout);
        imageView = (ImageView) itemView.findViewById(R.id.image_view);
        textView = (TextView) itemView.findViewById(R.id.text_view);
    }
}
