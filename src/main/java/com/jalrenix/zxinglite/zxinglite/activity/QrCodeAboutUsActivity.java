package com.jalrenix.zxinglite.zxinglite.activity;

import android.os.Bundle;

import com.jalrenix.zxinglite.zxinglite.R;

public class QrCodeAboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTextPage(R.string.about_us, R.string.about_us_text);
    }
}
