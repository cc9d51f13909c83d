/*
 * Turns typed text into a QR code image, shows it, and lets the user save or share it. A generate
 * click trims the input, and generateQrCode draws the bitmap, writes it to temp.jpg under
 * IMG_PATH, reveals the save/share row and logs a history record through dbManager. Saving goes
 * through a one-item dialog that captures the ImageView's drawing cache, while sharing sends the
 * temp.jpg left by the most recent generation. onCreate creates the IMG_PATH folder before any of
 * these writes can happen.
 */
package com.jalrenix.zxinglite.zxinglite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.encoding.EncodingUtils;
import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;
import com.jalrenix.zxinglite.zxinglite.utils.SaveImageUtils;
import com.jalrenix.zxinglite.zxinglite.utils.ShareImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * 生成普通二维码
 */
public class QrCodeCommonActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView backBtn;
    private EditText inputText;
    private Button generateBtn;
    private ImageView generateImage;
    private LinearLayout saveShareLayout;
    private Button saveLocalPicBtn, sharePicBtn;

    private DBManager dbManager;
    /**
     * Folder for the temporary share image, fixed once when the class loads from
     * CommonUtils.getSDPath() plus a ZXingLite subfolder; generateQrCode and the share button both
     * build the same temp.jpg path from it.
     */
    private static String IMG_PATH = CommonUtils.getSDPath() + File.separator + "ZXingLite";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_common);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        backBtn = (TextView) findViewById(R.id.back_btn);
        inputText = (EditText) findViewById(R.id.input_text);
        generateBtn = (Button) findViewById(R.id.btn_generate);
        generateImage = (ImageView) findViewById(R.id.image_generate);
        saveShareLayout = (LinearLayout) findViewById(R.id.save_share_layout);
        saveLocalPicBtn = (Button) findViewById(R.id.save_local_pic);
        sharePicBtn = (Button) findViewById(R.id.share_pic);

        dbManager = new DBManager(QrCodeCommonActivity.this);

        // The folder must exist up front: saveTempBitmap opens a FileOutputStream, which fails
        // with FileNotFoundException instead of creating a missing parent folder, so without this
        // the temp.jpg write would fail.
        File file = new File(IMG_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        initListeners();
    }

    private void initListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        generateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the double-click guard, so clicks dropped by
                // isFastDoubleClick are still counted.
                MobclickAgent.onEvent(MyApplication.mContext, "Generate Common Qr Code");
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                // Trimming means input made only of spaces counts as empty and shows the hint
                // toast instead of generating.
                String text = inputText.getEditableText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(QrCodeCommonActivity.this, "请输入需要生成二维码的文字", Toast.LENGTH_SHORT).show();
                } else {
                    generateQrCode(text);
                }
            }
        });

        generateImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Generate Common QrCode Long Press");
                saveLocalPic();
                // Returning true consumes the long press, so the view does not also get a normal
                // click when the finger lifts.
                return true;
            }
        });

        saveLocalPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Save Common QrCode Local");
                saveLocalPic();
            }
        });

        sharePicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Share Common QrCode Local");
                String activityTitle = QrCodeSpecialActivity.class.getSimpleName();
                String msgTitle = getString(R.string.app_name);
                String msgText = "";
                // Same file that generateQrCode overwrites, so the shared image is always the most
                // recently generated code.
                String imgPath = IMG_PATH + File.separator + "temp.jpg";
                shareMsg(activityTitle, msgTitle, msgText, imgPath);
            }
        });

    }

    /**
     * The ACTION_SEND intent is built only in the callback of ShareImageUtils, which runs as a
     * task. An empty imgPath sends plain text; otherwise the image is attached, as a file Uri with
     * type image/jpg, only when the path names an existing regular file.
     */
    public void shareMsg(final String messageActivityTitle, final String messageTitle, final String messageText, final String imgPath) {
        new ShareImageUtils(this, imgPath, new ShareImageUtils.ShareCallback() {
            @Override
            public void onShareCallback(String path) {
                Intent in = new Intent(android.content.Intent.ACTION_SEND);
                if (TextUtils.isEmpty(imgPath)) {
                    in.setType("text/plain");
                } else {
                    File file = new File(imgPath);
                    if (file.exists() && file.isFile()) {
                        in.setType("image/jpg");
                        Uri u = Uri.fromFile(file);
                        in.putExtra(Intent.EXTRA_STREAM, u);
                    }
                }

                in.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
                in.putExtra(Intent.EXTRA_TEXT, messageText);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(in, messageActivityTitle));
            }
        }).execute();
    }

    /**
     * Picking the single entry captures the ImageView as currently drawn and hands that bitmap to
     * SaveImageUtils, so the rendered view is saved, not the original QR bitmap; if the view
     * yields no cache bitmap, nothing happens.
     */
    private void saveLocalPic() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] arrayLong = new String[]{getResources().getString(R.string.save_picture)};
        builder.setItems(arrayLong, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getDrawingCache only builds the cache while caching is enabled, so this must
                // come first.
                generateImage.setDrawingCacheEnabled(true);
                Bitmap imagebitmap = generateImage.getDrawingCache();
                if (imagebitmap != null) {
                    SaveImageUtils mSaveImageUtils = new SaveImageUtils(QrCodeCommonActivity.this, generateImage);
                    mSaveImageUtils.execute(imagebitmap);
                }
            }
        });
        builder.show();
    }

    /**
     * Encodes the text as a square bitmap whose side is 300 dp passed through CommonUtils.dp2px,
     * shows it and closes the soft keyboard, then overwrites temp.jpg so sharing picks up this
     * code, shows the save/share row, and stores the text in history.
     */
    private void generateQrCode(String text) {
        int size = CommonUtils.dp2px(QrCodeCommonActivity.this, 300);
        Bitmap qrCodeBitmap = EncodingUtils.createQRCode(text, size, size, null);
        generateImage.setImageBitmap(qrCodeBitmap);
        CommonUtils.hideSoftKeyBoardActivity(QrCodeCommonActivity.this);

        saveTempBitmap(IMG_PATH + File.separator + "temp.jpg", qrCodeBitmap);
        saveShareLayout.setVisibility(View.VISIBLE);
        saveOperationRecord(text);
    }

    /**
     * Stores a generated entry: Constants.TYPE_GENERATE marks its kind, the time comes from
     * CommonUtils.getStringDate(), and the path is left empty.
     */
    private void saveOperationRecord(String text) {
        if (dbManager != null) {
            QrCodeScan qrCodeScan = new QrCodeScan();
            qrCodeScan.setName(text.trim());
            qrCodeScan.setTime(CommonUtils.getStringDate());
            qrCodeScan.setPath("");
            qrCodeScan.setType(Constants.TYPE_GENERATE);
            dbManager.insert(qrCodeScan);
        }
    }

    /**
     * Deletes any old file at path, then writes the bitmap as JPEG at quality 90. Write errors are
     * only printed, so generateQrCode goes on and still shows the save/share row.
     */
    public void saveTempBitmap(String path, Bitmap bit) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bit.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
