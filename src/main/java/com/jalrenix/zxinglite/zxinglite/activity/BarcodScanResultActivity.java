package com.jalrenix.zxinglite.zxinglite.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.model.BarCodeEntity;
import com.jalrenix.zxinglite.zxinglite.recycler.BarcodeRecyclerAdapter;
import com.jalrenix.zxinglite.zxinglite.recycler.DividerItemDecoration;

import java.util.ArrayList;

/**
 * Product lookup result: the summary card, then the shop and online shop cards.
 */
public class BarcodScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_result);
        initBackToolbar(getIntent().getStringExtra("title"));

        ArrayList<BarCodeEntity> barCodeEntities = getIntent().getParcelableArrayListExtra("barcodereuslt");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setAdapter(new BarcodeRecyclerAdapter(this, barCodeEntities));
    }
}
