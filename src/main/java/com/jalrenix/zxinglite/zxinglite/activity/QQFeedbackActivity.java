package com.jalrenix.zxinglite.zxinglite.activity;

import android.os.Bundle;

import com.jalrenix.zxinglite.zxinglite.R;

public class QQFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTextPage(R.string.qq_connect, R.string.qq_connect_text);
    }
}
