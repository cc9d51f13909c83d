/*
 * Shows a swipeable detail view of QR-code records passed in through the launching Intent, and
 * lets the user save or share an image. onCreate first runs initToolbar, which reads the start
 * position, page type and Parcelable record list from the Intent and picks the title. It then runs
 * initViewPager, which builds one fragment per record and hands both lists to RecordDetailAdapter.
 * initViewPager reads qrCodeScanArrayList, so it has to run after initToolbar. The save and share
 * menu actions both work on a temp_detail.jpg file in an image directory, not on the record
 * objects.
 */
package com.jalrenix.zxinglite.zxinglite.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.adapter.RecordDetailAdapter;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.fragment.QrCodeRecordDetailFragment;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.BitmapUtils;
import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;
import com.jalrenix.zxinglite.zxinglite.utils.SaveImageUtils;
import com.jalrenix.zxinglite.zxinglite.utils.ShareImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 查看收藏二维码记录详情
 */

public class QrCodeRecordDetailActivity extends BaseActivity {
    public static final String TAG = "QrCodeRecordDetailActivity";

    /**
     * Intent extra keys used by callers such as QrCodeSearchActivity: PAGE_POSITION is the page
     * index to open and PAGE_TYPE is one of the Constants TYPE_ values that picks the title.
     */
    public static final String PAGE_POSITION = "position";
    public static final String PAGE_TYPE = "pageType";
    /**
     * Directory built from CommonUtils.getSDPath(); the share action looks for temp_detail.jpg
     * inside it.
     */
    private static String IMG_PATH = CommonUtils.getSDPath() + File.separator + "ZXingLite";

    /**
     * Extra key for the QrCodeScan list; the caller must put it with putParcelableArrayListExtra
     * so that getParcelableArrayListExtra can read it back here.
     */
    public static final String RECORD_LIST = "recordList";

    private int pagePosition;
    private int pageType;

    private ViewPager viewPager;
    private RecordDetailAdapter recordDetailAdapter;
    /**
     * Replaced in initToolbar by the list read from the Intent, so the empty list only lasts until
     * then.
     */
    private ArrayList<QrCodeScan> qrCodeScanArrayList = new ArrayList<>();
    /**
     * Filled in initViewPager with one fragment per record, so its size matches
     * qrCodeScanArrayList.
     */
    private List<QrCodeRecordDetailFragment> fragmentList = new ArrayList<>();
    private MenuItem saveItem, shareItem;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_record_detail);

        initToolbar();
        initViewPager();
    }

    private void initToolbar() {
        /** 将菜单栏替换为ToolBar */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        /** 设置返回键 */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // When the extra is missing, the position defaults to 0 and the pager opens on the first
        // page.
        pagePosition = getIntent().getIntExtra(PAGE_POSITION, 0);
        pageType = getIntent().getIntExtra(PAGE_TYPE, 0);
        /** 获取序列化列表对象 */
        qrCodeScanArrayList = getIntent().getParcelableArrayListExtra(RECORD_LIST);

        // The page type only picks the title. For example, QrCodeSearchActivity passes
        // Constants.TYPE_SCAN and gets the qrcode_scan title; any value not listed gets the
        // generic record-list title.
        switch (pageType) {
            case Constants.TYPE_SCAN:
                setTitle(getString(R.string.qrcode_scan));
                break;
            case Constants.TYPE_GENERATE:
                setTitle(getString(R.string.qrcode_generate));
                break;
            case Constants.TYPE_PIC_RECOG:
                setTitle(getString(R.string.qrcode_recog));
                break;
            default:
                setTitle(getString(R.string.qrcode_record_list));
                break;
        }
    }

    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // One fresh fragment per record; for example, 5 records give 5 fragments, and both lists
        // go to the adapter together.
        for (int i = 0; i < qrCodeScanArrayList.size(); i++) {
            fragmentList.add(new QrCodeRecordDetailFragment());
        }

        recordDetailAdapter = new RecordDetailAdapter(getSupportFragmentManager(), fragmentList, qrCodeScanArrayList);
        viewPager.setAdapter(recordDetailAdapter);
        // Called after setAdapter because the pager needs its adapter before it can move to
        // pagePosition.
        viewPager.setCurrentItem(pagePosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen, and the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items from menu_generate_item are made visible here, whatever their default
        // visibility is.
        getMenuInflater().inflate(R.menu.menu_generate_item, menu);
        saveItem = menu.findItem(R.id.qrcode_save);
        shareItem = menu.findItem(R.id.qrcode_share);

        saveItem.setVisible(true);
        shareItem.setVisible(true);

        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MobclickAgent.onEvent(MyApplication.mContext, "Save Special QrCode Local");
                savePicToLocal();
                // Returning false does not consume the click, so the menu's normal item handling
                // still runs.
                return false;
            }
        });
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MobclickAgent.onEvent(MyApplication.mContext, "Share Special QrCode Local");
                String activityTitle = QrCodeRecordDetailActivity.class.getSimpleName();
                // Shares temp_detail.jpg under IMG_PATH, using the app name as the subject, an
                // empty body and this class's simple name as the chooser title.
                String imagePath = IMG_PATH + File.separator + "temp_detail.jpg";
                shareMsg(activityTitle, getString(R.string.app_name), "", imagePath);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The share Intent is built inside the ShareImageUtils callback after execute() is called, and
     * the file it sends comes from the imgPath captured here.
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText, final String imgPath) {

        new ShareImageUtils(this, imgPath, new ShareImageUtils.ShareCallback() {
            @Override
            public void onShareCallback(String path) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // An empty path sends plain text. Otherwise the jpg type and stream extra are set
                // only when the path is an existing regular file.
                if (TextUtils.isEmpty(imgPath)) {
                    intent.setType("text/plain"); // 纯文本
                } else {
                    File f = new File(imgPath);
                    if (f.exists() && f.isFile()) {
                        intent.setType("image/jpg");
                        Uri u = Uri.fromFile(f);
                        intent.putExtra(Intent.EXTRA_STREAM, u);
                    }
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
                intent.putExtra(Intent.EXTRA_TEXT, msgText);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, activityTitle));
            }
        }).execute();

    }

    /**
     * Loads temp_detail.jpg from Constants.IMG_PATH and passes it to SaveImageUtils through
     * execute(). If loading returns null, for example when no file exists yet, nothing is saved.
     */
    private void savePicToLocal() {
        Bitmap myBitmap = BitmapUtils.getDiskBitmap(Constants.IMG_PATH + File.separator + "temp_detail.jpg");
        if (myBitmap != null) {
            SaveImageUtils saveImageTask = new SaveImageUtils(this, null);
            saveImageTask.execute(myBitmap);
        }
    }
}
