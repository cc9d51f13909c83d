/*
 * Groups app-wide constants: integer type codes, string keys, the picture-decode request and
 * result codes, an image folder path built from the storage path, and ad identifier strings.
 */
package com.jalrenix.zxinglite.zxinglite.constant;

import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;

import java.io.File;

/**
 * constant
 */
public class Constants {

    public static final boolean DEBUG_FLAG = false;

    //全部类型
    public static final int TYPE_ALL     = 0;

    /**
     * Codes 0 to 3 must stay distinct so a stored or compared type value maps to exactly one kind.
     */
    public static final int TYPE_SCAN     = 1;

    public static final int TYPE_GENERATE = 2;

    public static final int TYPE_PIC_RECOG = 3;

    public static final String REQUEST_PICTURE_RECOG_FLAG = "REQUEST_PICTURE_RECOG_FLAG";

    public static final String QRCODE_INDEX = "qrcode_index";

    public static final String QRCODE_TOTAL = "qrcode_total";

    public static final String QRCODE_SCAN = "qrcode_scan";

    public static final String AppName = "ZXingLite";

    /**
     * Evaluated once, when Constants is first loaded, by joining CommonUtils.getSDPath() and
     * AppName with the platform separator, so it does not follow later changes to that path.
     */
    public static final String IMG_PATH = CommonUtils.getSDPath() + File.separator + AppName;

    /**
     * Request code 10 and result codes 11 to 13 are all different, so a returned code identifies
     * exactly one outcome.
     */
    public final static int REQUEST_PICTURE_DECODE = 10;
    public final static int RESULT_PICTURE_DECODE_SUCCESS = 11;
    public final static int RESULT_PICTURE_DECODE_FAIL = 12;
    public final static int RESULT_PICTURE_DECODE_NO_PICTURE = 13;

    //广告===================================================================================

    /**
     * 广告联盟 APPID
     */
    public static final String APPID = "YOUR_APP_ID";

    /**
     * 开屏广告
     */
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";

    /**
     * 插屏广告
     */
    public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";

    /**
     * 原生广告
     */
    public static final String NativePosID = "YOUR_NATIVE_POS_ID";

    /**
     * 横幅广告
     */
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";

    /**
     * 原生视频广告
     */
    public static final String NativeVideoPosID = "YOUR_NATIVE_VIDEO_POS_ID";

    /**
     * 原生模板广告
     */
    public static final String NativeExpressPosID = "YOUR_NATIVE_EXPRESS_POS_ID";
    //广告===================================================================================


}
