/*
 * Declares an empty class with no fields or methods.
 */
package com.jalrenix.zxinglite.zxinglite.db;

public class ScanProvider{
}
