package com.jalrenix.zxinglite.zxinglite.activity;

/**
 * Declares no fields or methods.
 */
public class SplashActivityGdt {
}
