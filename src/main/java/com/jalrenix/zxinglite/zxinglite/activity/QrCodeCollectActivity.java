package com.jalrenix.zxinglite.zxinglite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.adapter.RecordListAdapter;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;

import java.util.ArrayList;
import java.util.List;

/**
 * The collected records. RecordListAdapter drops a row from this list when it is un-collected.
 */
public class QrCodeCollectActivity extends BaseActivity {

    private List<QrCodeScan> qrCodeScanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_collect);
        initBackToolbar(getString(R.string.qrcode_collect));

        ListView listView = (ListView) findViewById(R.id.listview);
        TextView emptyView = (TextView) findViewById(R.id.empty);
        qrCodeScanList = new DBManager(this).queryByCollected(1);
        if (qrCodeScanList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.no_collect_record_list);
        }
        listView.setAdapter(new RecordListAdapter(this, qrCodeScanList, Constants.TYPE_ALL));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QrCodeCollectActivity.this, QrCodeRecordDetailActivity.class);
                intent.putExtra(QrCodeRecordDetailActivity.PAGE_POSITION, position);
                intent.putExtra(QrCodeRecordDetailActivity.PAGE_TYPE, Constants.TYPE_SCAN);
                intent.putParcelableArrayListExtra(QrCodeRecordDetailActivity.RECORD_LIST, (ArrayList<? extends Parcelable>) qrCodeScanList);
                startActivity(intent);
            }
        });
    }
}
