/*
 * Settings screen that also works as one tab of a bottom RadioButton bar. onCreate finds the
 * views, sets up the listeners, then fills in the version label, places ScanSettingFragment in
 * setting_layout, restores the same-record switch from shared preferences and asks the feedback
 * SDK for the unread count. The other tabs leave this screen by finishing it with transitions
 * turned off; the record and find tabs start their own screen first. Each change to the switch is
 * written back under SETTING_SAME_RECORD_CREATE.
 */
package com.jalrenix.zxinglite.zxinglite.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.fragment.ScanSettingFragment;
import com.jalrenix.zxinglite.zxinglite.utils.SharedPreferenceUtils;
import com.jalrenix.zxinglite.zxinglite.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class QrCodeSettingActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView versionName;

    private RelativeLayout userFeedbackLayout, qqFeedbackLayout, wechatFeedbackLayout, aboutUsLayout;
    private TextView userFeedback, userFeedbackNum;
    private TextView aboutUsText;
    private boolean isSameRecordCreate;

    /**
     * The bottom tab buttons; only the setting tab stays on this screen.
     */
    private RadioButton radioButtonScan, radioButtonRecord, radioButtonFind, radioButtonSetting;

    private Switch sameRecordCreate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_setting);

        initToolbar();
        initView();
        initListeners();
        // Runs after initListeners, so when the switch is restored from preferences its change
        // listener fires and writes the same value back.
        initShowText();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so the setting tab shows as selected again
        // after coming back from another screen.
        radioButtonSetting.setChecked(true);
    }

    private void initToolbar() {
        /** 将菜单栏替换为ToolBar */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        /** 设置返回键 */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void initView() {
        radioButtonScan = (RadioButton) findViewById(R.id.radio_scan);
        radioButtonRecord = (RadioButton) findViewById(R.id.radio_record);
        radioButtonFind = (RadioButton) findViewById(R.id.radio_find);
        radioButtonSetting = (RadioButton) findViewById(R.id.radio_setting);

        versionName = (TextView) findViewById(R.id.version_name);
        sameRecordCreate = (Switch) findViewById(R.id.same_record_create);

        userFeedbackLayout = (RelativeLayout) findViewById(R.id.user_feedback_layout);
        userFeedback = (TextView) findViewById(R.id.user_feedback_text);
        userFeedbackNum = (TextView) findViewById(R.id.user_feedback_num);
        qqFeedbackLayout = (RelativeLayout) findViewById(R.id.qq_connect_layout);
        wechatFeedbackLayout = (RelativeLayout) findViewById(R.id.wechat_connect_layout);

        aboutUsLayout = (RelativeLayout) findViewById(R.id.aboutus_layout);
        aboutUsText = (TextView) findViewById(R.id.aboutus_text);
    }

    private void initShowText() {
        // The label is the version_text string, a space, then Utils.getVersionName().
        versionName.setText(getString(R.string.version_text) + " " + Utils.getVersionName());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ScanSettingFragment newScanSettingFragment = ScanSettingFragment.newInstance();
        // Replaces whatever is in setting_layout with a new ScanSettingFragment, using the
        // platform FragmentManager rather than the support one.
        transaction.replace(R.id.setting_layout, newScanSettingFragment);
        transaction.commitAllowingStateLoss();// 允许状态丢失
        // Reads false when the key has never been stored.
        boolean isSameRecordCreate = (boolean) SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_SAME_RECORD_CREATE", false);
        sameRecordCreate.setChecked(isSameRecordCreate);

        // On success the badge is shown only when there is an unread reply. Errors are ignored, so
        // the badge keeps its layout state.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int count) {
                userFeedbackNum.setText(String.valueOf(count));
                userFeedbackNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, final String message) {
            }
        });
    }

    private void initListeners() {

        // The scan tab just finishes this screen without animation, returning to the screen
        // beneath it.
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
                MobclickAgent.onEvent(MyApplication.mContext, "Qr Code Record");

                // The record and find tabs start their screen first and then finish this one, so
                // the settings screen is not left on the back stack.
                Intent intent = new Intent(QrCodeSettingActivity.this, QrCodeRecordActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        radioButtonFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Generate Qr Code");

                Intent intent = new Intent(QrCodeSettingActivity.this, QrCodeSpecialActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        // This is already the current tab, so a click does nothing.
        radioButtonSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        sameRecordCreate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved as soon as the switch changes; initShowText reads the same key with a
                // default of false.
                SharedPreferenceUtils.put(MyApplication.mContext, "SETTING_SAME_RECORD_CREATE", isChecked);
            }
        });

        userFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from opening the feedback screen is caught and only printed, so a
                // failed tap shows nothing to the user.
                try {
                    FeedbackAPI.openFeedbackActivity();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The QQ, WeChat and about rows each start their own activity and leave this screen open
        // underneath.
        qqFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrCodeSettingActivity.this, QQFeedbackActivity.class);
                startActivity(intent);
            }
        });

        wechatFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrCodeSettingActivity.this, WechatFeedbackActivity.class);
                startActivity(intent);
            }
        });

        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrCodeSettingActivity.this, QrCodeAboutUsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen like the scan tab does, but with the default
        // transition.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }
}
