/*
 * Shows a list of QrcodeStyleEntity items in a RecyclerView. onCreateViewHolder inflates
 * qrcode_style_item into a QrcodeStyleHolder, and onBindViewHolder fills it with the entity's text
 * and with its image, which Glide loads. The list comes from the constructor or from setData, and
 * every bind and count reads it. A click on a row's root layout goes to the OnItemClickListener,
 * if one is set, with the position that row was bound at.
 */
package com.jalrenix.zxinglite.zxinglite.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.model.QrcodeStyleEntity;
import com.jalrenix.zxinglite.zxinglite.viewholder.QrcodeStyleHolder;

import java.util.List;

/**
 * 二维码Adapter
 */

public class QrcodeStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QrcodeStyleEntity> mList;
    private Context mContext;

    public QrcodeStyleAdapter(Context context) {
        mContext = context;
    }

    public QrcodeStyleAdapter(Context context, List<QrcodeStyleEntity> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must call
     * notifyDataSetChanged or a similar method for the rows to refresh.
     */
    public void setData(List<QrcodeStyleEntity> list) {
        mList = list;
    }

    public List<QrcodeStyleEntity> getData() {
        return mList;
    }

    public QrcodeStyleEntity getItem(int position) {
        return mList.get(position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.qrcode_style_item, parent, false);
        return new QrcodeStyleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only QrcodeStyleHolder instances,
        // whatever the viewType.
        bindListHolder((QrcodeStyleHolder) holder, position);
    }

    private void bindListHolder(QrcodeStyleHolder holder, final int position) {
        final QrcodeStyleEntity entity = mList.get(position);
        // The listener field is read at click time, so a listener set after binding still gets
        // clicks; the position passed is the one fixed when this row was last bound.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher) // 加载中图片
                .error(R.mipmap.ic_launcher);
        Glide.with(mContext)
                .load(entity.getImageUrl())
                .apply(options)
                .into(holder.imageView);
        holder.textView.setText(entity.getText());
    }


    @Override
    public int getItemCount() {
        // A list left null by the one-argument constructor counts as empty.
        return mList != null ? mList.size() : 0;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

}
