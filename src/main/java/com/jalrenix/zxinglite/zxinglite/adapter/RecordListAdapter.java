/*
 * Lists scan records, one row per record, showing its name, collected state, tag text and time.
 * Each row's collected button flips the record between 1 and other values, writes the change
 * through DBManager, and refreshes the list. When the list is hosted by QrCodeCollectActivity, the
 * tapped record is also removed from the list, so a tap there always makes the row disappear. The
 * adapter holds the caller's list, not a copy, so removals show up in that list as well.
 */
package com.jalrenix.zxinglite.zxinglite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeCollectActivity;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    private Context mContext;

    private DBManager dbManager;

    /**
     * Set only by the three-argument constructor and defaulting to 0 otherwise.
     */
    private int pageType;

    private List<QrCodeScan> recordListInfoList = new ArrayList<>();

    public RecordListAdapter(Context context, List<QrCodeScan> recordListInfoList) {
        this.mContext = context;
        this.recordListInfoList = recordListInfoList;
        dbManager = new DBManager(mContext);
    }
    public RecordListAdapter(Context context, List<QrCodeScan> recordListInfoList, int pageType) {
        this.mContext = context;
        this.recordListInfoList = recordListInfoList;
        dbManager = new DBManager(mContext);
        this.pageType = pageType;
    }

    public List<QrCodeScan> getRecordListInfoList() {
        return recordListInfoList;
    }

    /**
     * Swapping the list does not refresh the view; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setRecordListInfoList(List<QrCodeScan> recordListInfoList) {
        this.recordListInfoList = recordListInfoList;
    }

    @Override
    public int getCount() {
        return recordListInfoList.size();
    }

    /**
     * Returns the position rather than the record, so callers that need the record must index the
     * list themselves.
     */
    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row caches its four text views in a ViewHolder on the view tag,
        // and a reused row reads them back instead of searching again.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.collection = (TextView) convertView.findViewById(R.id.collection);
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(recordListInfoList.get(position).getName());

        // Only the value 1 selects the highlighted drawable; 0 or any other value shows the plain
        // one.
        if (recordListInfoList.get(position).getIsCollected() == 1) {
            holder.collection.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.collected_selected));
        } else {
            holder.collection.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.collected));
        }


        int tagInt = recordListInfoList.get(position).getTag();


        // The tag number is turned into display text by DataUtils.convertIntToTagText.
        holder.tag.setText(DataUtils.convertIntToTagText(mContext, tagInt));

        holder.time.setText(recordListInfoList.get(position).getTime());

        // A new listener is attached on every bind, so it always captures the position the row
        // currently shows.
        holder.collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isCollected = recordListInfoList.get(position).getIsCollected();

                // Flips 1 to 0 and any other value to 1, so a record stored with 2 becomes
                // collected on the first tap.
                recordListInfoList.get(position).setIsCollected(isCollected == 1 ? 0 : 1);

                // The database is updated before the item is removed, so the change is saved even
                // when the row leaves the list.
                dbManager.update(recordListInfoList.get(position));
                if (mContext instanceof QrCodeCollectActivity) {
                    // Removing shifts every later record up one place; notifyDataSetChanged then
                    // rebinds those rows with fresh positions.
                    recordListInfoList.remove(position);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView collection;
        TextView tag;
        TextView time;
    }
}
