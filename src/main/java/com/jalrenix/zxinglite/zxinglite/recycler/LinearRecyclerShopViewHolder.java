/*
 * Holds one shop row. It binds the shop name and an offline price line, and forwards card clicks,
 * with the row's position, to the listener passed in by the adapter.
 */
package com.jalrenix.zxinglite.zxinglite.recycler;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.model.BarCodeEntity;

public class LinearRecyclerShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView nameText;
    public TextView priceText;
    private CardView cardView;
    private Context mContext;
    private OnRecycleItemClickListener mOnRecycleItemClickListener;

    public LinearRecyclerShopViewHolder(Context context, View itemView, OnRecycleItemClickListener mOnRecycleItemClickListener) {
        super(itemView);
        mContext = context;
        // Only the card listens for clicks. The layout must supply cardview, name and price, or
        // construction throws.
        cardView = (CardView) itemView.findViewById(R.id.cardview);
        nameText = (TextView) itemView.findViewById(R.id.name);
        priceText = (TextView) itemView.findViewById(R.id.price);

        this.mOnRecycleItemClickListener = mOnRecycleItemClickListener;
        cardView.setOnClickListener(this);
    }

    public void bind(BarCodeEntity entity){
        nameText.setText(entity.getShopname());
        // Uses the same format as the e-shop row, but with the offline prefix string.
        priceText.setText(mContext.getResources().getString(R.string.barcode_price_offline)+entity.getPrice()+mContext.getResources().getString(R.string.barcode_price_unit));
    }

    @Override
    public void onClick(View v) {
        // With a null listener, clicks do nothing.
        if (mOnRecycleItemClickListener != null){
            mOnRecycleItemClickListener.onItemClickListener(v,getLayoutPosition());
        }
    }
}
