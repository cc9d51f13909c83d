/*
 * Holds one mutable global debug flag, false until code changes it.
 */
package com.jalrenix.zxinglite.zxinglite.constant;

public class Config {
    public static boolean isDebug = false;

}
