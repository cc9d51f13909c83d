package com.jalrenix.zxinglite.zxinglite.utils;

/**
 * Endpoint and key used together for the product-code lookup request.
 */
public interface ApiUrls {

    /**
     * 产品码信息查询: the Java system property barcode.url when it is set, else the service's address.
     */
    String BARCODE_URL = System.getProperty("barcode.url", "http://api.juheapi.com/jhbar/bar");

    /**
     * 产品码查询接口的APPKEY
     */
    String BARCODE_APPKEY = "YOUR_APPKEY_HERE";
}
