package com.jalrenix.zxinglite.zxinglite.utils;

/**
 * Endpoint and key used together for the product-code lookup request.
 */
public interface ApiUrls {

    /**
     * 产品码信息查询:
     */
    String BARCODE_URL = "http://api.juheapi.com/jhbar/bar";

    /**
     * 产品码查询接口的APPKEY
     */
    String BARCODE_APPKEY = "YOUR_APPKEY_HERE";
}
