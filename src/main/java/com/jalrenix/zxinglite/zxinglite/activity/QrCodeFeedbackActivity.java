/*
 * Declares an activity that extends BaseActivity and adds no behaviour of its own.
 */
package com.jalrenix.zxinglite.zxinglite.activity;

public class QrCodeFeedbackActivity extends BaseActivity {
}
