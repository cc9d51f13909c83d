/*
 * Searches stored QR-code records by keyword and lets the user open, copy, rename or delete the
 * results. The list starts empty with the empty view showing. Each keystroke or submit in the
 * toolbar SearchView calls DBManager.queryByKeyword, and a non-empty result is handed to
 * RecordListAdapter and shown. A tap opens QrCodeRecordDetailActivity at the tapped index. A long
 * press offers copy, edit and delete; each one works on the adapter's list and, for edit and
 * delete, then writes the change through DBManager.
 */
package com.jalrenix.zxinglite.zxinglite.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.adapter.RecordListAdapter;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 扫描二维码收藏记录搜索
 */

public class QrCodeSearchActivity extends BaseActivity {

    private ListView listView;
    private TextView emptyView;
    private RecordListAdapter recordListAdapter;
    /**
     * Reassigned on every query, but the adapter only receives it when the result is non-empty.
     */
    private List<QrCodeScan> qrCodeScanList = new ArrayList<>();
    /**
     * Created in onCreate and used for keyword queries, deletes and updates.
     */
    private DBManager dbManager;
    private Toolbar toolbar;
    private SearchView searchView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_collect);
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.empty);

        // Has to exist before any search, edit or delete listener can run.
        dbManager = new DBManager(this);

        initToolbar();
        // 加载历史记录
        recordListAdapter = new RecordListAdapter(this, qrCodeScanList, Constants.TYPE_ALL);
        listView.setAdapter(recordListAdapter);

        // Always true here because no query has run yet, so the screen opens with the
        // no-search-record text showing.
        if (qrCodeScanList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.no_search_record_list));
        }

        initListeners();
    }

    private void initToolbar() {

        /** 将菜单栏替换为ToolBar */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        /** 设置返回键 */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setTitle(getResources().getString(R.string.qrcode_search));
    }

    private void initListeners() {

        // 记录详情查看
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 查看历史记录详情
                Intent intent = new Intent(QrCodeSearchActivity.this, QrCodeRecordDetailActivity.class);
                // Passes the tapped index and the whole current result list; TYPE_SCAN gives the
                // detail screen the scan title.
                intent.putExtra(QrCodeRecordDetailActivity.PAGE_POSITION, position);
                intent.putExtra(QrCodeRecordDetailActivity.PAGE_TYPE, Constants.TYPE_SCAN);
                // The detail screen reads this list back with getParcelableArrayListExtra under
                // the same RECORD_LIST key.
                intent.putParcelableArrayListExtra(QrCodeRecordDetailActivity.RECORD_LIST, (ArrayList<? extends Parcelable>) qrCodeScanList);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                /**  弹出Dialog选择 复制/编辑/删除 */
                AlertDialog.Builder builder = new AlertDialog.Builder(QrCodeSearchActivity.this);
                // The order of these three labels sets the which values below: 0 copy, 1 edit, 2
                // delete.
                builder.setItems(new String[]{getResources().getString(R.string.item_record_copy),
                        getResources().getString(R.string.item_record_edit),
                        getResources().getString(R.string.item_record_delete)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position 点击的是第几个
                        switch (which) {
                            case 0:
                                // 复制
                                if (recordListAdapter != null) {
                                    List<QrCodeScan> recordListInfoList = recordListAdapter.getRecordListInfoList();
                                    // position was captured at the long press, so each action
                                    // checks that the adapter list still has a non-null item at
                                    // that index before using it.
                                    if (recordListInfoList != null && position < recordListInfoList.size()
                                            && recordListInfoList.get(position) != null) {
                                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        // The record's name is the text placed on the clipboard.
                                        cm.setText(recordListInfoList.get(position).getName());
                                        Toast.makeText(QrCodeSearchActivity.this, R.string.item_record_copy_success, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case 1:
                                // 编辑
                                if (recordListAdapter != null) {
                                    List<QrCodeScan> recordListInfoList = recordListAdapter.getRecordListInfoList();
                                    if (recordListInfoList != null && position < recordListInfoList.size()
                                            && recordListInfoList.get(position) != null) {

                                        showEditDialog(position, recordListInfoList.get(position).getName());

                                    }
                                }
                                break;
                            case 2:
                                // 删除
                                if (recordListAdapter != null) {
                                    List<QrCodeScan> recordListInfoList = recordListAdapter.getRecordListInfoList();
                                    if (recordListInfoList != null && position < recordListInfoList.size()
                                            && recordListInfoList.get(position) != null) {

                                        // The id is read before the item is removed. The list and
                                        // adapter are updated first, then the database row with
                                        // that id is deleted.
                                        int id = recordListInfoList.get(position).get_id();
                                        recordListInfoList.remove(position);
                                        recordListAdapter.notifyDataSetChanged();
                                        dbManager.delete(id);

                                        Toast.makeText(MyApplication.mContext, R.string.item_record_delete_success, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                        }
                    }
                });
                builder.show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

    }

    /**
     * Opens a dialog whose EditText is prefilled with content. On confirm, an empty entry only
     * shows a warning toast; otherwise the name at position is replaced in memory, the adapter is
     * refreshed and the record is written with dbManager.update.
     */
    private void showEditDialog(final int position, String content) {
        final EditText editText = new EditText(this);
        editText.setText(content);
        // Puts the cursor at the end of the text; for example, a 12-character name puts it at
        // index 12.
        editText.setSelection(content.length());

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.item_record_edit))
                .setView(editText).setPositiveButton(getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String input = editText.getText().toString();
                                if (TextUtils.isEmpty(input)) {
                                    Toast.makeText(QrCodeSearchActivity.this, getResources().getString(R.string.edit_record_is_empty),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    if (recordListAdapter != null) {
                                        List<QrCodeScan> recordListInfoList = recordListAdapter.getRecordListInfoList();
                                        // The same index and null guard as the long-press actions,
                                        // because the list can change while the dialog is open.
                                        if (recordListInfoList != null && position < recordListInfoList.size()
                                                && recordListInfoList.get(position) != null) {
                                            recordListInfoList.get(position).setName(input);
                                            recordListAdapter.notifyDataSetChanged();
                                            dbManager.update(recordListInfoList.get(position));
                                        }
                                    }
                                    Toast.makeText(MyApplication.mContext, R.string.item_record_delete_success, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the search screen.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        // 搜索输入框
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_record_search));
        searchView.setQueryHint(getResources().getString(R.string.qrcode_search_all));
        // Not iconified, so the field is expanded and asks for focus as soon as the menu is built.
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        searchView.setSelected(true);
        searchView.requestFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String str) {
                Log.v("onQueryTextSubmit", " onQueryTextSubmit str : " + str);
                // 添加搜索按钮监听click事件
                qrCodeScanList = dbManager.queryByKeyword(str);

                // When a query finds nothing, the list is hidden and the empty view shown.
                if (qrCodeScanList.size() > 0) {
                    // Results replace the adapter's list. With no results the adapter keeps its
                    // old items, but they are hidden behind the empty view.
                    recordListAdapter.setRecordListInfoList(qrCodeScanList);
                    recordListAdapter.notifyDataSetChanged();

                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String str) {
                Log.v("onQueryTextChange", " onQueryTextChange str : " + str);
                // Queries on every text change, including when the field is cleared.
                qrCodeScanList = dbManager.queryByKeyword(str);

                if (qrCodeScanList.size() > 0) {
                    recordListAdapter.setRecordListInfoList(qrCodeScanList);
                    recordListAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Returning false lets the SearchView's default text-change handling run as well.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are paired across onResume and onPause and keyed by this
        // class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
