/*
 * Writes a bitmap as a JPEG at quality 80 into a qrcode folder on external storage and asks the
 * media scanner to index it. It returns compress's result, or false if an IOException occurs.
 */
package com.jalrenix.zxinglite.zxinglite.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * 把图片保存到本地
     *
     * @return true 成功, false 失败
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        boolean suc = false;
        String _dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qrcode";
        File _filedir = new File(_dir);
        if (!_filedir.exists()) {
            // mkdir creates only this one level, so the storage root must already exist.
            _filedir.mkdir();
        }
        File file = new File(_filedir, fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            suc = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Uri uri = Uri.fromFile(file);
            // The broadcast is sent even when compress returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (suc) {
            return true;
        } else {
            return false;
        }
    }
}
