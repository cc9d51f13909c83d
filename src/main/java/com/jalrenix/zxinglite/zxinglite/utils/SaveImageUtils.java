/*
 * Saves a bitmap off the UI thread and reports the outcome with a toast. doInBackground writes the
 * first bitmap passed to execute as a full-quality JPEG into Constants.IMG_PATH, named zxinglite_
 * plus the current time in milliseconds. It returns that folder's path, or an empty string on any
 * exception. onPostExecute then shows the success text with the path, or the failure text, and
 * turns off the drawing cache of the ImageView if one was given.
 */
package com.jalrenix.zxinglite.zxinglite.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 保存图片到本地
 */
public class SaveImageUtils extends AsyncTask<Bitmap, Void, String> {

    private Activity mActivity;
    private ImageView mImageView;

    public SaveImageUtils(Activity activity, ImageView imageView) {
        mImageView = imageView;
        mActivity = activity;

    }

    @Override
    protected String doInBackground(Bitmap... params) {
        FileOutputStream outputStream = null;
        try {
            File sdcardDir = new File(Constants.IMG_PATH);
            if (!sdcardDir.exists()) {
                // mkdirs also creates any missing parent folders.
                sdcardDir.mkdirs();
            }

            String fileName = "zxinglite_" + String.valueOf(new Date().getTime());
            File file = new File(sdcardDir.getAbsolutePath(), fileName + ".jpg");
            outputStream = new FileOutputStream(file);
            params[0].compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // The folder, not the file's path, is returned and shown in the toast.
            return sdcardDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty result tells onPostExecute to show the failure message.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        String text = mActivity.getResources().getString(R.string.save_picture_failed);
        if (!TextUtils.isEmpty(result)) {
            text = mActivity.getResources().getString(R.string.save_picture_success, result);
        }
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
        if (mImageView != null) {
            mImageView.setDrawingCacheEnabled(false);
        }
    }
}
