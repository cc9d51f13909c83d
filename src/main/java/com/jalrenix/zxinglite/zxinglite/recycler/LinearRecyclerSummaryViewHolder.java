/*
 * Holds one summary row: name, barcode, shop and e-shop counts, and a price range, each prefixed
 * by a string resource. bind fills every field from the entity and hides a count line when its
 * count is not positive. Card clicks go to the given listener along with the row's layout
 * position.
 */
package com.jalrenix.zxinglite.zxinglite.recycler;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.model.BarCodeEntity;

public class LinearRecyclerSummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView nameText;
    public TextView barcodeText;
    public TextView shopNumText;
    public TextView eshopNumText;
    public TextView intervalText;
    private CardView cardView;
    private Context mContext;
    private OnRecycleItemClickListener mOnRecycleItemClickListener;

    public LinearRecyclerSummaryViewHolder(Context context, View itemView, OnRecycleItemClickListener mOnRecycleItemClickListener) {
        super(itemView);
        mContext = context;
        // The layout must contain cardview, name, barcode, shopNum, eshopNum and interval.
        cardView = (CardView) itemView.findViewById(R.id.cardview);
        nameText = (TextView) itemView.findViewById(R.id.name);
        barcodeText = (TextView) itemView.findViewById(R.id.barcode);
        shopNumText = (TextView)itemView.findViewById(R.id.shopNum);
        eshopNumText = (TextView)itemView.findViewById(R.id.eshopNum);
        intervalText = (TextView) itemView.findViewById(R.id.interval);

        this.mOnRecycleItemClickListener = mOnRecycleItemClickListener;
        cardView.setOnClickListener(this);
    }

    public void bind(BarCodeEntity entity){
        nameText.setText(mContext.getResources().getString(R.string.barcode_commodity_name) + entity.getName());
        barcodeText.setText(mContext.getResources().getString(R.string.barcode_barcode)+entity.getBarcode());
        // Because holders are reused, each branch sets visibility explicitly. A row hidden for a
        // count of 0 must be shown again when the next entity bound has, say, 3 shops.
        if (entity.getShopNum() > 0){
            shopNumText.setText(mContext.getResources().getString(R.string.barcode_shop_num)+entity.getShopNum());
            shopNumText.setVisibility(View.VISIBLE);
        }else {
            shopNumText.setVisibility(View.GONE);
        }
        if (entity.getEshopNum() > 0){
            eshopNumText.setText(mContext.getResources().getString(R.string.barcode_eshop_num)+entity.getEshopNum());
            eshopNumText.setVisibility(View.VISIBLE);
        }else {
            eshopNumText.setVisibility(View.GONE);
        }
        // The interval value sits between the price-range prefix and the unit string.
        intervalText.setText(mContext.getResources().getString(R.string.barcode_price_range)+entity.getInterval()+mContext.getResources().getString(R.string.barcode_price_unit));
    }

    @Override
    public void onClick(View v) {
        // When no listener has been set, clicks are ignored.
        if (mOnRecycleItemClickListener != null){
            mOnRecycleItemClickListener.onItemClickListener(v,getLayoutPosition());
        }
    }
}
