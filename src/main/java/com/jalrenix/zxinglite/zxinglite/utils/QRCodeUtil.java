/*
 * Builds a QR code bitmap with ZXing. The text is encoded into a BitMatrix, and each module is
 * painted either with a fixed color or with the matching pixel of a background image. An optional
 * logo is then scaled and drawn at the center by addLogo. Encoder hints are added only when their
 * strings are non-empty, and empty content, a negative size or a WriterException yields null.
 */
package com.jalrenix.zxinglite.zxinglite.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    /**
     * 创建图片
     *
     * @param content         二维码文字内容
     * @param width           二维码的宽
     * @param height          二维码的高
     * @param characterSet    字符转码格式
     * @param errorCorrection 容错率
     * @param margin          空白边距
     * @param color_black     黑色色块
     * @param color_white     白色色块
     * @param logoBitmap      logo图片
     * @param logoPercent     logo在二维码中的占比 取值范围为[0,1]之间；只在logoBitmap不为空时候才有效
     * @param bgBitmap        二维码背景图片
     * @return 生成的二维码图片，失败时为null
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String characterSet, String errorCorrection,
                                            String margin, int color_black, int color_white,
                                            Bitmap logoBitmap, float logoPercent, Bitmap bgBitmap) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            // Hints left empty are left out, so ZXing uses its own defaults for character set,
            // error correction and margin.
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            if (!TextUtils.isEmpty(characterSet)) {
                hst.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            if (bgBitmap != null) {
                // Scaling the background to the exact output size keeps getPixel(x, y) below valid
                // for every module coordinate.
                bgBitmap = Bitmap.createScaledBitmap(bgBitmap, width, height, false);
            }
            // Row-major buffer: pixel (x, y) sits at y * width + x, so with width 300 the pixel
            // (5, 2) is index 605.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        if (bgBitmap != null) {
                            // Dark modules take the background's color at that point, so the image
                            // shows through the code; light modules stay color_white.
                            pixels[y * width + x] = bgBitmap.getPixel(x, y);
                        } else {
                            pixels[y * width + x] = color_black;
                        }

                    } else {
                        pixels[y * width + x] = color_white;
                    }
                }
            }

            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bm.setPixels(pixels, 0, width, 0, 0, width, height);
            //logoBitmap 不为空就在二维码中心添加logo
            if (logoBitmap != null) {
                return addLogo(bm, logoBitmap, logoPercent);
            } else {
                return bm;
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 在二维码中心添加logo. 占比不在[0,1]之间时默认为20%
     */
    @Nullable
    private static Bitmap addLogo(@Nullable Bitmap qrCodeBitmap, @Nullable Bitmap logoBitmap, float logoPercent) {
        if (qrCodeBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrCodeBitmap;
        }
        // A ratio out of range falls back to 20% of the code's size.
        if (logoPercent < 0 || logoPercent > 1) {
            logoPercent = 0.2f;
        }
        int qrCodeWidth = qrCodeBitmap.getWidth();
        int qrCodeHeight = qrCodeBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        Bitmap blankBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankBitmap);
        canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
        // These scale factors make the logo span logoPercent of the code in each direction. For
        // example, a 400 px code, a 100 px logo and 0.2 give sx = 400 * 0.2 / 100 = 0.8, so the
        // logo ends up 80 px wide.
        float sx = qrCodeWidth * logoPercent / logoWidth;
        float sy = qrCodeHeight * logoPercent / logoHeight;
        // Scaling about the center and then drawing the logo centered at its own size keeps it
        // centered after scaling. In the example above, the 100 px logo drawn from 150 to 250 maps
        // to 160 to 240 around 200.
        canvas.scale(sx, sy, qrCodeWidth / 2, qrCodeHeight / 2);
        canvas.drawBitmap(logoBitmap, qrCodeWidth / 2 - logoWidth / 2,
                qrCodeHeight / 2 - logoHeight / 2, null);
        return blankBitmap;
    }
}
