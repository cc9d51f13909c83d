/*
 * Holds no state or behaviour; it has only a public no-argument constructor.
 */
package com.jalrenix.zxinglite.zxinglite.http;

public class CacheControl {

    public CacheControl() {
    }
}
