package com.jalrenix.zxinglite.zxinglite.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    /** The decoded image file at path, or null when it is missing or no image. */
    public static Bitmap getDiskBitmap(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
