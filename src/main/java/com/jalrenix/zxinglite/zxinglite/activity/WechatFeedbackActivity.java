package com.jalrenix.zxinglite.zxinglite.activity;

import android.os.Bundle;

import com.jalrenix.zxinglite.zxinglite.R;

public class WechatFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTextPage(R.string.wechat_connect, R.string.wechat_connect_text);
    }
}
