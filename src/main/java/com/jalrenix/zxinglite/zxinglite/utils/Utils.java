package com.jalrenix.zxinglite.zxinglite.utils;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.jalrenix.zxinglite.zxinglite.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /** The app's version name, or an empty text when the package manager does not know it. */
    public static String getVersionName() {
        try {
            return MyApplication.mContext.getPackageManager()
                    .getPackageInfo(MyApplication.mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Writes the bitmap as a JPEG at path, replacing any earlier file and making its folder. */
    public static void saveTempBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        CommonUtils.makeDir(file.getParentFile());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
