/*
 * Lists the stored records of type Constants.TYPE_PIC_RECOG and lets the user open, copy, rename
 * or delete them. onCreateView finds the views and creates a DBManager, and onActivityCreated
 * attaches the listeners. onStart reloads the list from the database whenever the fragment becomes
 * visible, so changes made on other screens show up on return. A tap opens
 * QrCodeRecordDetailActivity. A long press offers copy, edit and delete, which act on the
 * adapter's list and write edits and deletions through DBManager. onResume and onPause report page
 * visibility to MobclickAgent.
 */
package com.jalrenix.zxinglite.zxinglite.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeRecordDetailActivity;
import com.jalrenix.zxinglite.zxinglite.adapter.RecordListAdapter;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描历史记录界面
 */
public class QrCodeExportFragment extends Fragment {

  private ListView listView;
  private TextView emptyView;
  /**
   * Replaced by the query result on every onStart; the initial empty list only covers the time
   * before the first load.
   */
  private List<QrCodeScan> qrCodeScanList = new ArrayList<>();
  /**
   * Created only when a load finds records, so the long-press actions check it for null first.
   */
  private RecordListAdapter recordListAdapter;
  private DBManager dbManager;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View contentView = inflater.inflate(R.layout.fragment_scan_record, container, false);
    listView = (ListView) contentView.findViewById(R.id.listview);
    emptyView = (TextView) contentView.findViewById(R.id.empty);
    // Created here so it exists before onStart, which runs after onCreateView and queries it.
    dbManager = new DBManager(getActivity());
    return contentView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initListeners();
  }

  @Override public void onStart() {
    super.onStart();
    qrCodeScanList = dbManager.queryByType(Constants.TYPE_PIC_RECOG);
    // When records exist, a new adapter replaces any earlier one. When there are none, the list is
    // hidden and the empty text is shown, and any previous adapter is left in place.
    if (qrCodeScanList.size() > 0) {
      recordListAdapter =
          new RecordListAdapter(getActivity(), qrCodeScanList, Constants.TYPE_PIC_RECOG);
      listView.setAdapter(recordListAdapter);
      listView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      listView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
      emptyView.setText(getString(R.string.no_recog_record_list));
    }
  }

  private void initListeners() {
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), QrCodeRecordDetailActivity.class);
        // The detail screen gets the whole list plus the tapped index instead of a single record.
        intent.putExtra("position", position);
        intent.putExtra("pageType", 1);
        // The cast requires queryByType to have returned an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putParcelableArrayListExtra("recordList",
            (ArrayList<? extends Parcelable>) qrCodeScanList);
        getActivity().startActivity(intent);
      }
    });
    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(AdapterView<?> parent, View view, final int
          position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The order of this array fixes the meaning of which in onClick: 0 copies, 1 edits, 2
        // deletes.
        builder.setItems(new String[] {
            getResources().getString(R.string.item_record_copy),
            getResources().getString(R.string.item_record_edit),
            getResources().getString(R.string.item_record_delete)
        }, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            int _id;
            List<QrCodeScan> recordListInfoList;
            switch (which) {
              case 0:
                if (recordListAdapter != null) {
                  recordListInfoList =
                      recordListAdapter.getRecordListInfoList();
                  // Each action re-reads the adapter's list and checks that position is still in
                  // range and not null, because the list may have changed between the long press
                  // and the menu choice.
                  if (recordListInfoList == null || position >= recordListInfoList.size() ||
                      recordListInfoList.get(position) == null) {
                    return;
                  }
                  ClipboardManager clipboardManager =
                      (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                  clipboardManager.setText(recordListInfoList.get(position).getName());
                  Toast.makeText(getActivity(), R.string.item_record_copy_success, Toast
                      .LENGTH_SHORT).show();
                }
                break;
              case 1:
                if (recordListAdapter != null) {
                  recordListInfoList =
                      recordListAdapter.getRecordListInfoList();
                  if (recordListInfoList == null || position >= recordListInfoList.size() ||
                      recordListInfoList.get(position) == null) {
                    return;
                  }
                  showEditDialog(position, recordListInfoList.get(position).getName());
                }
                break;
              case 2:
                if (recordListAdapter != null) {
                  recordListInfoList =
                      recordListAdapter.getRecordListInfoList();
                  if (recordListInfoList == null || position >= recordListInfoList.size() ||
                      recordListInfoList.get(position) == null) {
                    return;
                  }
                  // The id is read before removal because remove(position) shifts later records
                  // down. For example, with three records, deleting index 1 and then reading index
                  // 1 would give the record that used to be at index 2. The list and the view are
                  // updated first, then the row is deleted by id.
                  _id = recordListInfoList.get(position).get_id();
                  recordListInfoList.remove(position);
                  recordListAdapter.notifyDataSetChanged();
                  dbManager.delete(_id);
                  Toast.makeText(MyApplication.mContext, R.string.item_record_delete_success,
                      Toast.LENGTH_SHORT).show();
                }
                break;
              default:
                break;
            }
          }
        });
        builder.show();
        // Returning true consumes the long press, so the item click listener does not also open
        // the detail screen.
        return true;
      }
    });
  }

  /**
   * Shows a text prompt prefilled with value and saves a non-empty new name to both the adapter's
   * record and the database. value must not be null, because its length is used to put the cursor
   * at the end of the text.
   */
  private void showEditDialog(final int position, final String value) {

    final EditText editText = new EditText(getActivity());
    editText.setText(value);
    editText.setSelection(value.length());

    new AlertDialog.Builder(getActivity())
        .setTitle(getActivity().getResources().getString(R.string.item_record_edit)).setView
        (editText)
        .setPositiveButton(getActivity().getResources().getString(R.string.confirm), new
            DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                List<QrCodeScan> recordListInfoList;
                String newEdiTvalue = editText.getText().toString();
                // An empty entry is rejected with a toast and nothing is saved; the dialog still
                // closes, because the positive button dismisses it.
                if (TextUtils.isEmpty(newEdiTvalue)) {
                  Toast.makeText(getActivity(), getActivity().getResources().getString(R
                      .string.edit_record_is_empty), Toast.LENGTH_SHORT).show();
                } else {
                  if (recordListAdapter != null) {
                    recordListInfoList =
                        recordListAdapter.getRecordListInfoList();
                    // The same range and null checks as in the menu guard against the list
                    // shrinking while the dialog was open.
                    if (recordListInfoList != null && position < recordListInfoList.size() &&
                        recordListInfoList.get(position) != null) {
                      recordListInfoList.get(position).setName(newEdiTvalue);
                      recordListAdapter.notifyDataSetChanged();
                      dbManager.update(recordListInfoList.get(position));
                    }
                  }
                  Toast.makeText(MyApplication.mContext, R.string.item_record_delete_success,
                      Toast.LENGTH_SHORT).show();
                }
              }
            })
        .setNegativeButton(getActivity().getResources().getString(R.string.cancel), null)
        .show();
  }

  @Override public void onResume() {
    super.onResume();
    // onPageStart here and onPageEnd in onPause mark each visible period under the class's simple
    // name, so the two calls must stay paired.
    MobclickAgent.onPageStart(getClass().getSimpleName());
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getSimpleName());
  }
}
