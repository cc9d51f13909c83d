package com.jalrenix.zxinglite.zxinglite.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;
import com.jalrenix.zxinglite.zxinglite.utils.DataUtils;
import com.jalrenix.zxinglite.zxinglite.webview.WebViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * Lets the user pick a picture and decodes the code in it. The caller gets
 * RESULT_PICTURE_DECODE_SUCCESS, _FAIL or _NO_PICTURE.
 */
public class PictureDecodeActivity extends Activity {

    private static final int REQUEST_PICK_IMAGE = 1;
    /** Longest side a picked picture is decoded at. */
    private static final int MAX_SIDE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(Constants.RESULT_PICTURE_DECODE_NO_PICTURE);
        } else {
            Result result = decode(data.getData());
            if (result == null) {
                setResult(Constants.RESULT_PICTURE_DECODE_FAIL);
            } else {
                saveRecord(result.getText(), data.getData());
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.qrcode_recog));
                intent.putExtra("content", result.getText());
                startActivity(intent);
                setResult(Constants.RESULT_PICTURE_DECODE_SUCCESS);
            }
        }
        finish();
    }

    private Result decode(Uri uri) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (ReaderException e) {
            return null;
        }
    }

    private void saveRecord(String text, Uri picture) {
        QrCodeScan qrCodeScan = new QrCodeScan();
        qrCodeScan.setName(text.trim());
        qrCodeScan.setTime(CommonUtils.getStringDate());
        qrCodeScan.setPath(picture.toString());
        qrCodeScan.setType(Constants.TYPE_PIC_RECOG);
        qrCodeScan.setTag(DataUtils.convertTagTextToInt(text));
        qrCodeScan.setIsCollected(0);
        new DBManager(this).insert(qrCodeScan);
    }
}
