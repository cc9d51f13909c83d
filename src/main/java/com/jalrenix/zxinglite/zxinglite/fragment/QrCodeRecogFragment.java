/*
 * Lists the stored records of type Constants.TYPE_PIC_RECOG and lets the user open, copy, rename
 * or delete them. The database handle is made in onCreateView and the listeners are attached in
 * onActivityCreated. onStart then re-queries the records each time, so both the views and
 * dbManager exist before they are used. A tap sends the whole list and the tapped index to the
 * detail activity. A long press acts on the adapter's list at that index, refreshes the adapter
 * and writes the change through DBManager. Analytics page tracking runs between onResume and
 * onPause.
 */
package com.jalrenix.zxinglite.zxinglite.fragment;

import android.content.ClipboardManager;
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

public class QrCodeRecogFragment extends Fragment {
    /**
     * Created once per view in onCreateView and used for the query in onStart and for the delete
     * and update calls from the dialogs.
     */
    private DBManager dbManager;
    private ListView listView;
    private TextView emptyView;

    /**
     * Starts as an empty list so it is never null before the first onStart, which replaces it with
     * the query result; it is the list the tap handler sends to the detail screen.
     */
    private List<QrCodeScan> qrCodeScanList;
    /**
     * Stays null until some onStart finds at least one record, which is why every dialog action
     * checks it before touching the list.
     */
    private RecordListAdapter recordListAdapter;

    public QrCodeRecogFragment() {
        qrCodeScanList = new ArrayList<QrCodeScan>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_scan_record, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.empty);
        // Placed here so dbManager is ready before onStart, which always runs after onCreateView
        // in the fragment lifecycle.
        dbManager = new DBManager(getActivity());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListeners();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-querying on every start, rather than once, means returning from the detail screen
        // shows changes written there, such as a toggled collection flag.
        qrCodeScanList = dbManager.queryByType(Constants.TYPE_PIC_RECOG);
        // Example: three rows build a new adapter and hide the empty text; zero rows hide the list
        // and show the no-record message instead.
        if(qrCodeScanList.size() > 0){
            recordListAdapter = new RecordListAdapter(getActivity(), qrCodeScanList, Constants.TYPE_PIC_RECOG);
            listView.setAdapter(recordListAdapter);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else{
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.no_recog_record_list));
        }
    }

    /**
     * Needs listView from onCreateView, so it is called from onActivityCreated, which runs after
     * the view exists.
     */
    private void initListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full list plus the index lets the detail screen page through records; the
                // cast requires queryByType to return an ArrayList of Parcelable records.
                Intent intent = new Intent(getActivity(), QrCodeRecordDetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("pageType", 1);
                intent.putParcelableArrayListExtra("recordList", (ArrayList<? extends Parcelable>) qrCodeScanList);
                getActivity().startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The array order fixes the which index used below: 0 copy, 1 edit, 2 delete.
                String[] itemNames = {
                        getResources().getString(R.string.item_record_copy),
                        getResources().getString(R.string.item_record_edit),
                        getResources().getString(R.string.item_record_delete)
                };
                builder.setItems(itemNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0: //复制
                                // The adapter is null when no records were found; the size check
                                // stops an out-of-range index if the list has shrunk since the
                                // press.
                                if(recordListAdapter != null){
                                    List<QrCodeScan> recordListInfoList = recordListAdapter.getRecordListInfoList();
                                    if(recordListInfoList != null &&
                                            position < recordListInfoList.size() &&
                                            recordListInfoList.get(position) != null) {
                                        // Uses the older android.content.ClipboardManager setText,
                                        // copying the record's name as plain text.
                                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                                        clipboard.setText(recordListInfoList.get(position).getName());
                                        Toast.makeText(getActivity(), R.string.item_record_copy_success, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            case 1: //编辑
                                if(recordListAdapter != null){
                                    List<QrCodeScan> recordListInfoList = recordListAdapter.getRecordListInfoList();
                                    if(recordListInfoList != null &&
                                            position < recordListInfoList.size() &&
                                            recordListInfoList.get(position) != null) {
                                        showEditDialog(position, recordListInfoList.get(position).getName());
                                    }
                                }
                                break;
                            case 2: //删除
                                if(recordListAdapter != null){
                                    List<QrCodeScan> recordListInfoList = recordListAdapter.getRecordListInfoList();
                                    if(recordListInfoList != null &&
                                            position < recordListInfoList.size() &&
                                            recordListInfoList.get(position) != null) {
                                        // The id is read before removal because after
                                        // remove(position) that index holds the next record; the
                                        // list and view are updated before the database row is
                                        // deleted.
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

                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Prefills an input dialog with the current name; on confirm, a non-empty value renames the
     * record at position, refreshes the list and persists it, while empty input only shows a
     * warning. recordName must not be null because its length is read.
     */
    private void showEditDialog(final int position, String recordName){
        final EditText editText = new EditText(getActivity());
        editText.setText(recordName);
        // Puts the cursor after the last character; for "abc" the selection index is 3.
        editText.setSelection(recordName.length());

        AlertDialog.Builder inputDialog = new AlertDialog.Builder(getActivity());
        inputDialog.setTitle(getActivity().getResources().getString(R.string.item_record_edit)).setView(editText);
        inputDialog.setPositiveButton(getActivity().getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = editText.getText().toString();
                        // Only a zero-length value is rejected here; whitespace such as " " is
                        // accepted and saved.
                        if(TextUtils.isEmpty(s)){
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.edit_record_is_empty), Toast.LENGTH_SHORT).show();
                        } else{
                            if(recordListAdapter != null){
                                List<QrCodeScan> recordListInfoList = recordListAdapter.getRecordListInfoList();
                                // Same bounds guard as the long-press actions, taken again when
                                // confirm is pressed.
                                if(recordListInfoList != null &&
                                        position < recordListInfoList.size() &&
                                        recordListInfoList.get(position) != null) {
                                    // The in-memory record is changed first, and then the same
                                    // object, carrying its _id, is passed to update.
                                    recordListInfoList.get(position).setName(s);
                                    recordListAdapter.notifyDataSetChanged();
                                    dbManager.update(recordListInfoList.get(position));
                                }
                            }
                            Toast.makeText(MyApplication.mContext, R.string.item_record_delete_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ).setNegativeButton(getActivity().getResources().getString(R.string.cancel),null).show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The simple class name is the page key, and onPageEnd in onPause closes the same page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
