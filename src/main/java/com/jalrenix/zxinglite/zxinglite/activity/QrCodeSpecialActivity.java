package com.jalrenix.zxinglite.zxinglite.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.fragment.ImageStyleFragment;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;
import com.jalrenix.zxinglite.zxinglite.utils.QRCodeUtil;
import com.jalrenix.zxinglite.zxinglite.utils.SaveImageUtils;
import com.jalrenix.zxinglite.zxinglite.utils.ShareImageUtils;
import com.jalrenix.zxinglite.zxinglite.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/*
 * 生成个性二维码: the bottom bar's find tab. The style picked in ImageStyleFragment becomes the
 * logo at the centre of the code.
 */
public class QrCodeSpecialActivity extends BaseActivity {

    private static final String TEMP_IMAGE_PATH = Constants.IMG_PATH + File.separator + "temp_special.jpg";

    private RadioButton radioButtonScan, radioButtonRecord, radioButtonFind, radioButtonSetting;
    private EditText inputText;
    private ImageView generateImage;
    private Bitmap logoBitmap;
    private Bitmap qrCodeBitmap;
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_special);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        radioButtonScan = (RadioButton) findViewById(R.id.radio_scan);
        radioButtonRecord = (RadioButton) findViewById(R.id.radio_record);
        radioButtonFind = (RadioButton) findViewById(R.id.radio_find);
        radioButtonSetting = (RadioButton) findViewById(R.id.radio_setting);
        radioButtonFind.setChecked(true);
        inputText = (EditText) findViewById(R.id.input_text);
        generateImage = (ImageView) findViewById(R.id.image_generate);
        dbManager = new DBManager(this);

        initListeners();
    }

    private void initListeners() {
        radioButtonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        radioButtonRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(QrCodeRecordActivity.class, "Qr Code Record");
            }
        });
        radioButtonSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(QrCodeSettingActivity.class, "Qr Code Setting");
            }
        });

        ((Button) findViewById(R.id.btn_style)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(ImageStyleFragment.PARAM_BITMAP,
                        BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                ImageStyleFragment fragment = ImageStyleFragment.newInstance(bundle);
                fragment.setCallback(new ImageStyleFragment.ClickCallback() {
                    @Override
                    public void onCallback(int index, Bitmap bitmap) {
                        logoBitmap = bitmap;
                    }
                });
                fragment.show(getFragmentManager(), "style");
            }
        });

        ((Button) findViewById(R.id.btn_generate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Generate Special Qr Code");
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                String text = inputText.getEditableText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(QrCodeSpecialActivity.this, "请输入需要生成二维码的文字", Toast.LENGTH_SHORT).show();
                } else {
                    generateQrCode(text);
                }
            }
        });
    }

    private void switchTab(Class<?> target, String event) {
        MobclickAgent.onEvent(MyApplication.mContext, event);
        startActivity(new Intent(this, target));
        overridePendingTransition(0, 0);
        finish();
    }

    private void generateQrCode(String text) {
        int size = CommonUtils.dp2px(this, 300);
        qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(text, size, size, "UTF-8", "H", "1",
                Color.BLACK, Color.WHITE, logoBitmap, 0.2f, null);
        generateImage.setImageBitmap(qrCodeBitmap);
        CommonUtils.hideSoftKeyBoardActivity(this);
        Utils.saveTempBitmap(TEMP_IMAGE_PATH, qrCodeBitmap);

        QrCodeScan qrCodeScan = new QrCodeScan();
        qrCodeScan.setName(text);
        qrCodeScan.setTime(CommonUtils.getStringDate());
        qrCodeScan.setPath("");
        qrCodeScan.setType(Constants.TYPE_GENERATE);
        dbManager.insert(qrCodeScan);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_generate_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (qrCodeBitmap != null && item.getItemId() == R.id.qrcode_save) {
            new SaveImageUtils(this, null).execute(qrCodeBitmap);
        } else if (qrCodeBitmap != null && item.getItemId() == R.id.qrcode_share) {
            new ShareImageUtils(this, TEMP_IMAGE_PATH, new ShareImageUtils.ShareCallback() {
                @Override
                public void onShareCallback(String result) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpg");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(TEMP_IMAGE_PATH)));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    startActivity(Intent.createChooser(intent, QrCodeSpecialActivity.class.getSimpleName()));
                }
            }).execute();
        }
        return super.onOptionsItemSelected(item);
    }
}
