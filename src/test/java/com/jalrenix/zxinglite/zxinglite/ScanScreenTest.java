/*
 * Robolectric tests for the capture screen and the picture-decode screen. Each test starts
 * DefaultCaptureActivity with the app's launcher intent, then feeds decoded results into
 * dealDecode, clicks the screen's controls or returns activity results, and checks what was stored
 * in DBManager, which screen was started with which extras, which preferences were saved, what the
 * camera's flash mode is and which result code was set. Scan text is made by a real encode and
 * decode round trip, so stored values are what the decoder returns.
 */
package com.jalrenix.zxinglite.zxinglite;

import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CameraManager;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.encoding.EncodingUtils;
import com.jalrenix.zxinglite.zxinglite.activity.DefaultCaptureActivity;
import com.jalrenix.zxinglite.zxinglite.activity.PictureDecodeActivity;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.SharedPreferenceUtils;
import com.jalrenix.zxinglite.zxinglite.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanScreenTest {

    /**
     * Controller for the capture screen, kept so tests can drive lifecycle steps such as pause and
     * resume.
     */
    private ActivityController<DefaultCaptureActivity> controller;
    private DefaultCaptureActivity activity;

    @Before
    public void launch() {
        AppTestSupport.prepareHost();
        // The package's launcher intent is used as the starting intent, as when the app is opened
        // from the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(DefaultCaptureActivity.class, launch).setup();
        activity = controller.get();
    }

    /** What the camera's decoder hands in for a code the app itself generated. */
    private Result cameraResult(String text) throws Exception {
        // Encodes the text as a 300 × 300 QR code and decodes it back; the raw bytes and result
        // points are null.
        return new Result(AppTestSupport.decode(EncodingUtils.createQRCode(text, 300, 300, null)), null, null, BarcodeFormat.QR_CODE);
    }

    /**
     * Opens a fresh DBManager on each call and returns only TYPE_SCAN records, newest first as the
     * first-element checks rely on.
     */
    private List<QrCodeScan> scans() {
        return new DBManager(activity).queryByType(Constants.TYPE_SCAN);
    }

    @Test
    public void startShowsTheScanScreen() {
        assertTrue(activity.findViewById(R.id.preview_view) instanceof SurfaceView);
        assertTrue(activity.findViewById(R.id.viewfinder_view) instanceof ViewfinderView);
        assertEquals("开灯", ((TextView) activity.findViewById(R.id.open_light)).getText().toString());
        assertEquals("图片", ((TextView) activity.findViewById(R.id.image_recog)).getText().toString());
        assertEquals("扫描设置", ((TextView) activity.findViewById(R.id.scan_setting)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_scan)).isChecked());
    }

    @Test
    public void scanResultIsStoredAndShown() throws Exception {
        List<ShadowMediaPlayer> voices = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, so the beep's player can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> voices.add(shadow));
        activity.dealDecode(cameraResult("hello zxing"), null, 1f);
        // The sound is already started when dealDecode returns; after one second of main-looper
        // time its player has reached END.
        assertEquals(ShadowMediaPlayer.State.STARTED, voices.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, voices.get(0).getState());

        QrCodeScan stored = scans().get(0);
        assertEquals("hello zxing", stored.getName());
        // Plain text is stored with tag 0 and opened in WebViewActivity under the "content" extra.
        assertEquals(0, stored.getTag());
        Intent shown = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("hello zxing", shown.getStringExtra("content"));
    }

    @Test
    public void blankContinuousAndLinkScans() throws Exception {
        // A whitespace-only result stores nothing and starts no screen.
        activity.dealDecode(new Result("   ", null, null, BarcodeFormat.QR_CODE), null, 1f);
        assertTrue(scans().isEmpty());
        assertNull(nextStarted(activity));

        // With continuous scanning on, the phone number is stored with tag 5, no screen is started
        // and the capture screen keeps running.
        SharedPreferenceUtils.put(activity, "SETTING_CONTINUE_SCAN", true);
        activity.dealDecode(cameraResult("13912345678"), null, 1f);
        assertEquals(5, scans().get(0).getTag());
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());

        SharedPreferenceUtils.put(activity, "SETTING_CONTINUE_SCAN", false);
        // With the web-view setting off, a link is passed as "content" and not as "url", and
        // stored with tag 3.
        activity.dealDecode(cameraResult("http://example.org/a"), null, 1f);
        Intent shown = nextStarted(activity);
        assertEquals("http://example.org/a", shown.getStringExtra("content"));
        assertNull(shown.getStringExtra("url"));
        assertEquals(3, scans().get(0).getTag());
    }

    @Test
    public void scanSettingsAreSavedAndReadBackByScanning() throws Exception {
        // The settings click adds a DialogFragment tagged "dialog"; executePendingTransactions
        // makes it findable at once.
        activity.findViewById(R.id.scan_setting).performClick();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment settings = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        // Six switches are expected in the dialog.
        int[] switches = {R.id.open_volume, R.id.open_vibrate, R.id.open_voice, R.id.open_light, R.id.open_webview, R.id.continue_scan};
        for (int id : switches) {
            assertTrue(settings.getDialog().findViewById(id) instanceof Switch);
        }
        // Clicking a switch writes its preference at once: open_webview turns SETTING_OPEN_WEBVIEW
        // from its default to true.
        settings.getDialog().findViewById(R.id.open_webview).performClick();
        assertTrue((Boolean) SharedPreferenceUtils.get(activity, "SETTING_OPEN_WEBVIEW", false));
        settings.getDialog().findViewById(R.id.open_volume).performClick();
        // A second capture screen is started after the volume switch is turned off, to show that
        // its startup leaves the saved false value in place.
        Robolectric.buildActivity(DefaultCaptureActivity.class).setup();
        assertFalse((Boolean) SharedPreferenceUtils.get(activity, "SETTING_OPEN_VOLUME", true));

        // With the web-view setting now on, a link is passed under the "url" extra.
        activity.dealDecode(cameraResult("https://example.org/b"), null, 1f);
        assertEquals("https://example.org/b", nextStarted(activity).getStringExtra("url"));
    }

    @Test
    public void flashLightSwapsTorchAndOffAndGoesOutWithTheCamera() {
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        // Fires the fake surface's creation callbacks by hand, after which camera() returns a
        // camera whose flash mode can be read.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        TextView label = (TextView) activity.findViewById(R.id.open_light);
        // Each click on the light layout swaps the label and the flash between torch and off.
        activity.findViewById(R.id.open_light_layout).performClick();
        assertEquals("关灯", label.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        activity.findViewById(R.id.open_light_layout).performClick();
        assertEquals("开灯", label.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());

        // Light turned on, then pause and resume: the label and the flash go back to off, and the
        // next click turns the light on again instead of off.
        activity.findViewById(R.id.open_light_layout).performClick();
        controller.pause().resume();
        assertEquals("开灯", label.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        activity.findViewById(R.id.open_light_layout).performClick();
        assertEquals("关灯", label.getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
    }

    /**
     * Reads the activity's private cameraManager field by reflection to reach the live Camera.
     */
    private Camera camera() {
        return ((CameraManager) ReflectionHelpers.getField(activity, "cameraManager")).getCamera();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // Moves the clock well away from its start, so the first press is not within two seconds
        // of any earlier time and only shows the hint toast.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press one second later, inside the two-second window, finishes the activity.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureRecognitionStoresAndShowsTheCode() throws Exception {
        // The image button starts PictureDecodeActivity, which on setup starts its own picker,
        // taken by nextStarted.
        activity.findViewById(R.id.image_recog_layout).performClick();
        Intent pickScreen = nextStarted(activity);
        assertEquals(PictureDecodeActivity.class.getName(), pickScreen.getComponent().getClassName());

        PictureDecodeActivity picture = Robolectric.buildActivity(PictureDecodeActivity.class, pickScreen).setup().get();
        Intent pick = nextStarted(picture);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            EncodingUtils.createQRCode("picture code", 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker returns RESULT_OK with a file URI to a 400 × 400 PNG of "picture code".
        shadowOf(picture).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // A picture result is stored under TYPE_PIC_RECOG, shown under the "content" extra,
        // reported with the success code, and the picture screen finishes.
        QrCodeScan stored = new DBManager(activity).queryByType(Constants.TYPE_PIC_RECOG).get(0);
        assertEquals("picture code", stored.getName());
        assertEquals("picture code", nextStarted(picture).getStringExtra("content"));
        assertEquals(Constants.RESULT_PICTURE_DECODE_SUCCESS, shadowOf(picture).getResultCode());
        assertTrue(picture.isFinishing());
    }

    @Test
    public void undecodablePictureIsReported() throws Exception {
        // A plain white image holds no code: the result is the fail code and no record of any type
        // is stored.
        PictureDecodeActivity picture = Robolectric.buildActivity(PictureDecodeActivity.class).setup().get();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picture).receiveResult(nextStarted(picture), android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Constants.RESULT_PICTURE_DECODE_FAIL, shadowOf(picture).getResultCode());
        assertTrue(new DBManager(activity).queryAll().isEmpty());

        // When the capture screen gets the fail code back, it shows a toast saying no QR code was
        // found in the picture.
        activity.findViewById(R.id.image_recog_layout).performClick();
        shadowOf(activity).receiveResult(nextStarted(activity), Constants.RESULT_PICTURE_DECODE_FAIL, null);
        assertEquals("图片中没有识别到二维码", ShadowToast.getTextOfLatestToast());

        // A cancelled picker is reported with the no-picture code.
        PictureDecodeActivity cancelled = Robolectric.buildActivity(PictureDecodeActivity.class).setup().get();
        shadowOf(cancelled).receiveResult(nextStarted(cancelled), android.app.Activity.RESULT_CANCELED, null);
        assertEquals(Constants.RESULT_PICTURE_DECODE_NO_PICTURE, shadowOf(cancelled).getResultCode());
    }
}
