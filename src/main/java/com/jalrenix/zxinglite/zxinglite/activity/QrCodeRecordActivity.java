/*
 * Shows the QR history screen: a three-page ViewPager of scan, generate and recognition record
 * fragments kept in step with a TabLayout, plus a bottom radio bar that switches to other screens.
 * onCreate sets up the toolbar, tabs and pager, then the radio buttons and their listeners, and
 * last the DBManager the export tasks read. The options menu opens the search and collected
 * screens or exports every stored record, as tab-separated GBK text or as an .xls sheet, each on
 * an AsyncTask whose onPostExecute reports the outcome in a toast. The text export passes its
 * output path through the exportTextFilePath field; the Excel export returns it as the task
 * result.
 */
package com.jalrenix.zxinglite.zxinglite.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.fragment.QrCodeExportFragment;
import com.jalrenix.zxinglite.zxinglite.fragment.QrCodeGenerateFragment;
import com.jalrenix.zxinglite.zxinglite.fragment.QrCodeRecogFragment;
import com.jalrenix.zxinglite.zxinglite.fragment.QrCodeScanFragment;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;
import com.jalrenix.zxinglite.zxinglite.widget.ViewPagerFragmentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/*
 * 二维码记录
 */
public class QrCodeRecordActivity extends BaseActivity {

    private RadioButton radioButtonScan, radioButtonRecord, radioButtonFind, radioButtonSetting;
    private DBManager dbManager;
    /**
     * ExportRecordTask replaces this list with the rows it reads; the empty list is only the
     * starting value.
     */
    private List<QrCodeScan> qrCodeScanList = new ArrayList<>();
    /**
     * Set by exportTextToFile on the background thread and read in ExportRecordTask.onPostExecute
     * to show where the latest text export went.
     */
    private String exportTextFilePath;

    private Toolbar toolbar;

    private TextView scanTabView, generateTabView;
    private TextView backBtn;
    private TabLayout tabLayout;
    private ImageView tabLine;
    private ViewPager viewPager;
    private static final int TAB_NUM = 2;
    private int currentIndex = 0, screenWidth;

    private List<Fragment> fragmentList;
    private ViewPagerFragmentAdapter viewPagerFragmentAdapter;

    private QrCodeScanFragment scanFragment;
    private QrCodeGenerateFragment generateFragment;
    private QrCodeRecogFragment recogFragment;
    private QrCodeExportFragment exportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_record);

        initToolbar();
        initViews();
        initListeners();
        // The DBManager is created after the listeners; that is enough because a menu click that
        // starts an export can only be delivered after onCreate returns.
        initContent();
    }

    private void initContent() {
        dbManager = new DBManager(QrCodeRecordActivity.this);
    }

    private void initViews() {
        radioButtonScan = (RadioButton) findViewById(R.id.radio_scan);
        radioButtonRecord = (RadioButton) findViewById(R.id.radio_record);
        radioButtonFind = (RadioButton) findViewById(R.id.radio_find);
        radioButtonSetting = (RadioButton) findViewById(R.id.radio_setting);
        // This screen is the record entry of the bottom bar, so its button starts checked.
        radioButtonRecord.setChecked(true);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tabs are added in the same order as the fragments below, since a tab's position is used
        // directly as the pager index: tapping position 1 shows generateFragment. Reordering one
        // list without the other would pair titles with the wrong pages.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.qrcode_scan));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.qrcode_generate));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.qrcode_recog));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        scanFragment = new QrCodeScanFragment();
        generateFragment = new QrCodeGenerateFragment();
        recogFragment = new QrCodeRecogFragment();
        fragmentList.add(scanFragment);
        fragmentList.add(generateFragment);
        fragmentList.add(recogFragment);
        viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerFragmentAdapter);

        // Sync runs both ways: this listener moves the tab indicator when the pager is swiped, and
        // the tab listener below moves the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initListeners() {
        radioButtonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the activity underneath; overridePendingTransition(0, 0)
                // right after finish suppresses the closing animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });

        radioButtonRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        radioButtonFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Generate Qr Code");
                // The target starts before this activity finishes, so the record screen does not
                // stay in the back stack behind it; the zero transition removes the animations.
                Intent intent = new Intent(QrCodeRecordActivity.this, QrCodeSpecialActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        radioButtonSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Qr Code Setting");
                // Same pattern as the find button: start the target, suppress the animation, then
                // finish.
                Intent intent = new Intent(QrCodeRecordActivity.this, QrCodeSettingActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in initToolbar arrives as android.R.id.home and closes the
            // screen; the other items are handled by listeners set in onCreateOptionsMenu.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record, menu);
        MenuItem action_search = menu.findItem(R.id.action_search);
        MenuItem action_collect = menu.findItem(R.id.action_collect);
        MenuItem action_export_txt = menu.findItem(R.id.action_export_txt);
        MenuItem action_export_excel = menu.findItem(R.id.action_export_excel);

        // Each listener returns false, leaving the click unconsumed, so Android also passes it to
        // onOptionsItemSelected, where these ids fall into the default branch and change nothing.
        action_search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(QrCodeRecordActivity.this, QrCodeSearchActivity.class);
                startActivity(intent);
                return false;
            }
        });

        action_collect.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(QrCodeRecordActivity.this, QrCodeCollectActivity.class);
                startActivity(intent);
                return false;
            }
        });

        action_export_txt.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                exportRecordText();
                return false;
            }
        });

        action_export_excel.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                exportRecordExcel();
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void exportRecordText() {
        new ExportRecordTask().execute();
    }

    /**
     * Reads every row off the main thread. The result is false when there are no rows, and null
     * when exportTextToFile could not write them.
     */
    private class ExportRecordTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            qrCodeScanList = dbManager.queryAll();
            // A null list and an empty list both lead to false and the no-record toast.
            if (qrCodeScanList != null && qrCodeScanList.size() > 0) {

                StringBuilder result = new StringBuilder();
                // Each record becomes one line of seven tab-separated fields (id, name, tag, time,
                // type, collected flag, path) ended by CRLF. Fields are joined by string
                // concatenation, so any null field is written as the text null: a record with id
                // 7, name abc and a null tag gives a line starting 7, abc, null, separated by
                // tabs.
                for (int i = 0; i < qrCodeScanList.size(); i++) {
                    result.append(qrCodeScanList.get(i).get_id() + "\t");
                    result.append(qrCodeScanList.get(i).getName() + "\t");
                    result.append(qrCodeScanList.get(i).getTag() + "\t");
                    result.append(qrCodeScanList.get(i).getTime() + "\t");
                    result.append(qrCodeScanList.get(i).getType() + "\t");
                    result.append(qrCodeScanList.get(i).getIsCollected() + "\t");
                    result.append(qrCodeScanList.get(i).getPath() + "\r\n");
                }

                // With at least one row the builder is never empty, so this branch turns only on
                // whether exportTextToFile succeeded.
                if (!TextUtils.isEmpty(result) && !exportTextToFile(result.toString())) {
                    return null;
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // null is tested first because unboxing a null Boolean in the else-if would throw.
            if (aBoolean == null) {
                Toast.makeText(QrCodeRecordActivity.this, R.string.export_record_failed, Toast.LENGTH_SHORT).show();
            } else if (aBoolean) {
                Toast.makeText(QrCodeRecordActivity.this, getString(R.string.export_text_record_success) + exportTextFilePath, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(QrCodeRecordActivity.this, R.string.export_no_record_tips, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the file name from Constants.IMG_PATH and CommonUtils.getStringDate(), stores it in
     * exportTextFilePath before writing so the success toast can show it, and makes the parent
     * folder. The stream opens in append mode, so an export whose date string matches an earlier
     * one adds to that file instead of replacing it. An unsupported charset raises
     * UnsupportedEncodingException, an IOException, and is reported as false like any other write
     * failure.
     */
    private boolean exportTextToFile(String content) {
        exportTextFilePath = Constants.IMG_PATH + File.separator + "ZXingLite_Export_Text_" + CommonUtils.getStringDate() + ".txt";
        File file = new File(exportTextFilePath);
        CommonUtils.makeDir(file.getParentFile());

        // try-with-resources closes the writer, which flushes the encoded text, also when write
        // throws.
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(exportTextFilePath, true), "gbk")) {
            out.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void exportRecordExcel() {
        new ExportExcelTask().execute();
    }

    /**
     * Writes the records of ExportRecordTask to an .xls file with jxl, one row per record with the
     * same columns in the same order. The result is null when there are no rows, and empty when the
     * file could not be written.
     */
    private class ExportExcelTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Reads the database again instead of reusing qrCodeScanList, so the sheet reflects
            // the records at the time of this export.
            List<QrCodeScan> records = dbManager.queryAll();
            if (records.isEmpty()) {
                return null;
            }
            String path = Constants.IMG_PATH + File.separator + "ZXingLite_Export_Excel_" + CommonUtils.getStringDate() + ".xls";
            CommonUtils.makeDir(new File(path).getParentFile());
            try {
                WritableWorkbook workbook = Workbook.createWorkbook(new File(path));
                WritableSheet sheet = workbook.createSheet(getString(R.string.app_name), 0);
                // Row index equals list index and no header row is written, so the first record
                // lands in row 0, and columns 0 to 6 follow the values array. String.valueOf turns
                // a null field into the text null and numbers into decimal text, so every cell is
                // a text Label.
                for (int row = 0; row < records.size(); row++) {
                    QrCodeScan record = records.get(row);
                    Object[] values = {record.get_id(), record.getName(), record.getTag(), record.getTime(),
                            record.getType(), record.getIsCollected(), record.getPath()};
                    for (int column = 0; column < values.length; column++) {
                        sheet.addCell(new Label(column, row, String.valueOf(values[column])));
                    }
                }
                // write puts the cell data into the file and close completes it; the .xls on disk
                // is only complete after both have run.
                workbook.write();
                workbook.close();
            } catch (IOException | WriteException e) {
                e.printStackTrace();
                return "";
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            // null must be tested before isEmpty, or the no-records case would throw.
            if (path == null) {
                Toast.makeText(QrCodeRecordActivity.this, R.string.export_no_record_tips, Toast.LENGTH_SHORT).show();
            } else if (path.isEmpty()) {
                Toast.makeText(QrCodeRecordActivity.this, R.string.export_record_failed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(QrCodeRecordActivity.this, getString(R.string.export_excel_record_success) + path, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library sees when this screen
        // starts and stops being shown.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
