/*
 * Displays the static activity_qrcode_reason layout on top of BaseActivity, with no listeners or
 * state of its own.
 */
package com.jalrenix.zxinglite.zxinglite.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalrenix.zxinglite.zxinglite.R;

public class QrCodeReasonActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_reason);
    }
}
