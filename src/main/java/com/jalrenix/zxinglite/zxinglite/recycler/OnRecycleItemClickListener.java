/*
 * Receives a clicked row's view and position from the row view holders' card click handlers.
 */
package com.jalrenix.zxinglite.zxinglite.recycler;

import android.view.View;

public interface OnRecycleItemClickListener {
    public void onItemClickListener(View itemView, final int position);
}
