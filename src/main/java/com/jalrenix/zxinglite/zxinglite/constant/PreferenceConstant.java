/*
 * Names the string keys for stored user settings, plus two int option values placed after the
 * redirect key.
 */
package com.jalrenix.zxinglite.zxinglite.constant;

public class PreferenceConstant {
    public static final String SETTING_OPEN_VIBRATE = "SETTING_OPEN_VIBRATE";

    public static final String SETTING_OPEN_VOLUME = "SETTING_OPEN_VOLUME";

    public static final String SETTING_OPEN_LIGHT = "SETTING_OPEN_LIGHT";

    public static final String SETTING_CONTINUE_SCAN = "SETTING_CONTINUE_SCAN";

    public static final String SETTING_OPEN_VOICE = "SETTING_OPEN_VOICE";

    public static final String SETTING_OPEN_WEBVIEW = "SETTING_OPEN_WEBVIEW";

    /**
     * DBManager.insert reads this key with a default of false, and while it is false each insert
     * first deletes existing rows that have the same trimmed name.
     */
    public static final String SETTING_SAME_RECORD_CREATE = "SETTING_SAME_RECORD_CREATE";

    public static final String REDITECT_SCAN_TYPE = "REDITECT_SCAN_TYPE";
    /**
     * 直接跳转链接，默认
     */
    public static final int REDITECT_SCAN_DEFAULT = 1;

    /**
     * 直接打开微信
     */
    public static final int REDITECT_SCAN_WECHAT = 2;
}
