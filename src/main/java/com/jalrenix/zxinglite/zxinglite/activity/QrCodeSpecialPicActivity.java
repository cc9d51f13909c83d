/*
 * Builds a QR code from the typed text with the launcher icon passed as its embedded image, and
 * shows it on screen. Both buttons run the same steps: ignore a rapid repeat tap, read and trim
 * the input, decode the icon, size the code to 300 dp in pixels, render it into the image view,
 * then hide the soft keyboard. No state is kept between taps, so each tap regenerates the bitmap
 * from scratch.
 */
package com.jalrenix.zxinglite.zxinglite.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.encoding.EncodingUtils;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;

public class QrCodeSpecialPicActivity extends BaseActivity {

    private EditText inputText;
    private Button generateBtn;
    private ImageView generateImage;
    private Button chooseBtn;
    private Button confirmBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_special_pic);

        // The views must be bound before initListeners runs, because the listeners read inputText
        // and write generateImage through these fields.
        inputText = (EditText) findViewById(R.id.input_text);
        generateBtn = (Button) findViewById(R.id.btn_generate);
        generateImage = (ImageView) findViewById(R.id.image_generate);
        chooseBtn = (Button) findViewById(R.id.choose_pic);
        confirmBtn = (Button) findViewById(R.id.confirm_pic);

        initListeners();

    }

    private void initListeners() {
        chooseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns early on a tap that CommonUtils reports as coming too soon after the
                // last one, so a double tap does not encode twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                String text = inputText.getEditableText().toString().trim();
                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                // The same pixel value is passed as width and height, so the code is square and
                // scales with screen density.
                int width = CommonUtils.dp2px(QrCodeSpecialPicActivity.this, 300);
                Bitmap qrBitmap = EncodingUtils.createQRCode(text, width, width, mBitmap);
                generateImage.setImageBitmap(qrBitmap);
                CommonUtils.hideSoftKeyBoardActivity(QrCodeSpecialPicActivity.this);
            }
        });

        // Does exactly what the choose button does; neither handler opens a picker, so the
        // embedded image is always the launcher icon.
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                String text = inputText.getEditableText().toString().trim();
                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                int width = CommonUtils.dp2px(QrCodeSpecialPicActivity.this, 300);
                Bitmap qrBitmap = EncodingUtils.createQRCode(text, width, width, mBitmap);
                generateImage.setImageBitmap(qrBitmap);

                CommonUtils.hideSoftKeyBoardActivity(QrCodeSpecialPicActivity.this);
            }
        });
    }
}
