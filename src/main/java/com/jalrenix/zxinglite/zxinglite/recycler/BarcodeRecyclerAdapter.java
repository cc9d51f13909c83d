/*
 * Shows a list of BarCodeEntity rows in a RecyclerView, where each entity's getType value picks
 * one of three row kinds: summary, shop or e-shop. getItemViewType reports that value,
 * onCreateViewHolder inflates a layout and creates the matching holder, and onBindViewHolder fills
 * that holder from the entity at the same position. The list is stored by reference, not copied,
 * so changes the caller makes to it are shared with the adapter. The click listener is handed to
 * each holder when the holder is created.
 */
package com.jalrenix.zxinglite.zxinglite.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.model.BarCodeEntity;

import java.util.ArrayList;

public class BarcodeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match what BarCodeEntity.getType returns; any other value is shown as a
     * shop row.
     */
    public static final int VIEW_TYPE_SUMMARY = 1;
    public static final int VIEW_TYPE_SHOP = 2;
    public static final int VIEW_TYPE_ESHOP  = 3;

    public Context mContext;
    public OnRecycleItemClickListener onItemClickListener;
    public ArrayList<BarCodeEntity> barCodeEntities;

    public BarcodeRecyclerAdapter(Context mContext, ArrayList<BarCodeEntity> barCodeEntities) {
        this.mContext = mContext;
        this.barCodeEntities = barCodeEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case VIEW_TYPE_SUMMARY:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_linear_summary_item,parent,false);
                holder = new LinearRecyclerSummaryViewHolder(mContext,view, onItemClickListener);
                break;
            case VIEW_TYPE_SHOP:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_linear_shop_item,parent,false);
                holder = new LinearRecyclerShopViewHolder(mContext,view, onItemClickListener);
                break;
            case VIEW_TYPE_ESHOP:
                // The e-shop kind reuses the shop layout and differs only in its holder class.
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_linear_shop_item,parent,false);
                holder = new LinearRecyclerEShopViewHolder(mContext,view, onItemClickListener);
                break;
            // Unknown types, such as 0 or 4, fall back to a shop row, both here and in
            // onBindViewHolder.
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_linear_shop_item,parent,false);
                holder = new LinearRecyclerShopViewHolder(mContext,view, onItemClickListener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the type the holder was created with. The instanceof checks skip binding
        // when the holder class does not match, which leaves the row's old contents in place.
        switch (holder.getItemViewType()){
            case VIEW_TYPE_SUMMARY:
                if (holder instanceof LinearRecyclerSummaryViewHolder){
                    ((LinearRecyclerSummaryViewHolder)holder).bind(barCodeEntities.get(position));
                }
                break;
            case VIEW_TYPE_SHOP:
                if (holder instanceof LinearRecyclerShopViewHolder){
                    ((LinearRecyclerShopViewHolder)holder).bind(barCodeEntities.get(position));
                }
                break;
            case VIEW_TYPE_ESHOP:
                if (holder instanceof LinearRecyclerEShopViewHolder){
                    ((LinearRecyclerEShopViewHolder)holder).bind(barCodeEntities.get(position));
                }
                break;
            default:
                if (holder instanceof LinearRecyclerShopViewHolder){
                    ((LinearRecyclerShopViewHolder)holder).bind(barCodeEntities.get(position));
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        if (null != barCodeEntities)
            return barCodeEntities.size();
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is reported as a summary row. A null list never reaches this method,
        // because getItemCount returns 0 for it.
        if (null != barCodeEntities && null != barCodeEntities.get(position))
            return barCodeEntities.get(position).getType();
        else
            return VIEW_TYPE_SUMMARY;
    }

    public OnRecycleItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Holders receive the listener only in their constructor, so set it before the list is first
     * laid out; holders created earlier keep the listener they were given.
     */
    public void setOnItemClickListener(OnRecycleItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
