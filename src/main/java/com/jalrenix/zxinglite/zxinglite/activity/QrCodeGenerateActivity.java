/*
 * Shows a menu screen whose four tiles each open another activity: common QR generation, special
 * QR generation, QrCodeReasonActivity and QrCodeSettingActivity. onCreate binds the tiles and the
 * back button, then initListeners attaches one click handler per view. This activity is not
 * finished when a tile opens its target, so pressing back there returns here, while the back
 * button closes this screen.
 */
package com.jalrenix.zxinglite.zxinglite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.umeng.analytics.MobclickAgent;

/*
 * 生成二维码入口
 */
public class QrCodeGenerateActivity extends BaseActivity {

    private LinearLayout imageLayout1, imageLayout2, imageLayout3, imageLayout4;
    private TextView backBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_generate);

        imageLayout1 = (LinearLayout) findViewById(R.id.image_layout1);
        imageLayout2 = (LinearLayout) findViewById(R.id.image_layout2);
        imageLayout3 = (LinearLayout) findViewById(R.id.image_layout3);
        imageLayout4 = (LinearLayout) findViewById(R.id.image_layout4);
        backBtn = (TextView) findViewById(R.id.back_btn);

        // Must run after the findViewById calls, because every handler is attached to a field
        // assigned above; calling it earlier would throw a NullPointerException.
        initListeners();
    }

    private void initListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only the first two tiles send an analytics event before navigating; the reason and
        // setting tiles navigate without one.
        imageLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Generate Common Qr Code entrance");
                Intent intent = new Intent(QrCodeGenerateActivity.this, QrCodeCommonActivity.class);
                startActivity(intent);
            }
        });
        imageLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Generate Special Qr Code entrance");
                Intent intent = new Intent(QrCodeGenerateActivity.this, QrCodeSpecialActivity.class);
                startActivity(intent);
            }
        });
        imageLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrCodeGenerateActivity.this, QrCodeReasonActivity.class);
                startActivity(intent);
            }
        });
        imageLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrCodeGenerateActivity.this, QrCodeSettingActivity.class);
                startActivity(intent);
            }
        });
    }

}
