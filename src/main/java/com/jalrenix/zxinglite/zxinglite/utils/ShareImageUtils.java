/*
 * Prepares an image for sharing in the background and hands a path to a callback. doInBackground
 * makes sure Constants.IMG_PATH exists, decodes the image at shareImageUrl, halving it when it is
 * large, and compresses it into an in-memory JPEG stream. It returns the image folder's path, or
 * an empty string on any exception. onPostExecute runs on the UI thread and passes that string to
 * the ShareCallback, if one is set by then.
 */
package com.jalrenix.zxinglite.zxinglite.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.jalrenix.zxinglite.zxinglite.constant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 压缩分享图片，并把图片目录路径回调给分享方
 */
public class ShareImageUtils extends AsyncTask<Void, Void, String> {

    private Activity mActivity;
    private String shareImageUrl;
    private ShareCallback mShareCallback;

    public interface ShareCallback {

        void onShareCallback(String result);

    }

    public void setShareCallback(ShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    public ShareImageUtils(Activity activity, String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
        mActivity = activity;
    }

    public ShareImageUtils(Activity activity, String shareImageUrl, ShareCallback callback) {
        this.shareImageUrl = shareImageUrl;
        mActivity = activity;
        mShareCallback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            File sdcardDir = new File(Constants.IMG_PATH);
            if (!sdcardDir.exists()) {
                sdcardDir.mkdirs();
            }

            String url = shareImageUrl;

            final int IMAGE_MAX_SIZE = 1920;
            BitmapFactory.Options options = new BitmapFactory.Options();
            //inJustDecodeBounds 设置为true，获取图标的高宽信息
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile reads only the image size into options and
            // returns no bitmap.
            BitmapFactory.decodeFile(url, options);
            int height = options.outHeight;
            int width = options.outWidth;

            int inSampleSize = 1;
            // This is a single halving step: a 4000 x 3000 image decodes as 2000 x 1500, while
            // 1920 x 1080 stays at full size.
            if (height > IMAGE_MAX_SIZE || width > IMAGE_MAX_SIZE) {
                inSampleSize = 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;//2的幂

            // If the file cannot be decoded, bm is null and the compress call throws; the catch
            // turns that into an empty result.
            Bitmap bm = BitmapFactory.decodeFile(url, options);//再次读取图片

            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();

            return sdcardDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // 执行分享
        if (mShareCallback != null) {
            mShareCallback.onShareCallback(result);
        }
    }
}
