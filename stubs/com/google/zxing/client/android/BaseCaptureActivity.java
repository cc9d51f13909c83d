/*
 * Stand-in for the camera-scanning base activity of the zxing capture library that the app was
 * built on (not served by any registry). It opens the device camera on the preview surface, feeds
 * preview frames to zxing core's decoder, and hands each decoded Result to dealDecode, the way the
 * library's decode thread does. It invents no result: only a frame that decodes reaches dealDecode.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

public abstract class BaseCaptureActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {
    private static final String TAG = "BaseCaptureActivity";

    protected CameraManager cameraManager;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private boolean hasSurface;

    public abstract SurfaceView getSurfaceView();

    public abstract ViewfinderView getViewfinderHolder();

    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager();
        SurfaceHolder surfaceHolder = getSurfaceView().getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        cameraManager.closeDriver();
        if (!hasSurface) {
            getSurfaceView().getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
            reScan();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "camera unavailable", e);
        }
    }

    /** Asks the camera for the next preview frame to decode. */
    public void reScan() {
        Camera camera = cameraManager == null ? null : cameraManager.getCamera();
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            reScan();
            return;
        } finally {
            multiFormatReader.reset();
        }
        Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        dealDecode(result, thumbnail, (float) source.getThumbnailWidth() / source.getWidth());
    }

    /** A short beep when volume is asked for, a short vibration when vibrate is. */
    public void playBeepSoundAndVibrate(boolean volume, boolean vibrate) {
        if (volume) {
            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        }
        if (vibrate) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
