/*
 * Turns the scanner base activity into the app's main scan screen: it supplies the preview surface
 * and viewfinder that BaseCaptureActivity asks for, and it handles each decoded result in
 * dealDecode. Every non-blank result gets sound and vibration feedback, is saved to the history
 * database, and then either waits for a rescan in continuous mode, goes to an online barcode
 * lookup, or opens a WebViewActivity page. The torch state lives in isOpenLight, which
 * switchFlashLight, onPause and the delayed task in onResume all share, and the openLight label is
 * kept in step with it. The bottom radio buttons open the other screens, and the back key has to
 * be pressed twice to leave.
 */
package com.jalrenix.zxinglite.zxinglite.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.google.zxing.client.android.ViewfinderView;
import com.jalrenix.zxinglite.zxinglite.MyApplication;
import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.fragment.ScanSettingFragment;
import com.jalrenix.zxinglite.zxinglite.http.ReqCallBack;
import com.jalrenix.zxinglite.zxinglite.http.RequestManager;
import com.jalrenix.zxinglite.zxinglite.model.BarCodeEntity;
import com.jalrenix.zxinglite.zxinglite.model.BarCodeResult;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.ApiUrls;
import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;
import com.jalrenix.zxinglite.zxinglite.utils.DataUtils;
import com.jalrenix.zxinglite.zxinglite.utils.SharedPreferenceUtils;
import com.jalrenix.zxinglite.zxinglite.webview.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class DefaultCaptureActivity extends BaseCaptureActivity {
    private static final String TAG = "DefaultCaptureActivity";
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private TextView openLight, imageRecog, scanSetting;
    private RadioButton radioButtonScan, radioButtonRecord, radioButtonFind, radioButtonSetting;
    private Toolbar toolbar;
    private LinearLayout imageRecogLayout, openLightLayout;
    /**
     * Set from cameraManager in switchFlashLight and released here only in onDestroy; it stays
     * null until the flash has been toggled once with a camera present.
     */
    private Camera camera = null;
    private Camera.Parameters parameters = null;
    /**
     * Torch state as this activity last set it. switchFlashLight flips it before it touches the
     * camera, so the flag and the label change even when no camera is available.
     */
    public boolean isOpenLight = false;
    /**
     * Starts at zero, so the first back press always shows the tip, because the current time minus
     * zero is far above 2000 ms.
     */
    private long exitTime; //用户点击返回按钮的时间
    private CameraManager manager;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private DBManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        imageRecogLayout = (LinearLayout) findViewById(R.id.image_recog_layout);
        openLightLayout = (LinearLayout) findViewById(R.id.open_light_layout);
        imageRecog = (TextView) findViewById(R.id.image_recog);
        openLight = (TextView) findViewById(R.id.open_light);
        radioButtonScan = (RadioButton) findViewById(R.id.radio_scan);
        radioButtonRecord = (RadioButton) findViewById(R.id.radio_record);
        radioButtonFind = (RadioButton) findViewById(R.id.radio_find);
        radioButtonSetting = (RadioButton) findViewById(R.id.radio_setting);

        scanSetting = (TextView) findViewById(R.id.scan_setting);

        // The field is null on a new instance, so this builds the manager once;
        // saveOperationRecord skips saving whenever it is null.
        if (dbManager == null)
            dbManager = new DBManager(this);

        // Analytics is set to the normal scenario with encryption before any listener can send a
        // click event.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.enableEncrypt(true);
        initToolbar();
        initFlashLight();
        initListeners();

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void initFlashLight() {
        // Volume, vibrate and voice start on; a value the user has saved is kept.
        SharedPreferenceUtils.put(MyApplication.mContext, "SETTING_OPEN_VOLUME", SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_VOLUME", true));
        SharedPreferenceUtils.put(MyApplication.mContext, "SETTING_OPEN_VIBRATE", SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_VIBRATE", true));
        SharedPreferenceUtils.put(MyApplication.mContext, "SETTING_OPEN_VOICE", SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_VOICE", true));
    }

    private void initListeners() {
        scanSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any settings dialog already showing under the tag "dialog" is removed in the
                // same transaction as the new one is shown, so only one stays open. addToBackStack
                // lets the back key pop the dialog.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                DialogFragment dialogFragment = ScanSettingFragment.newInstance();
                dialogFragment.show(ft, "dialog");
            }
        });

        radioButtonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        radioButtonRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Qr Code Record");
                Intent recordIntent = new Intent(DefaultCaptureActivity.this, QrCodeRecordActivity.class);
                startActivity(recordIntent);
                // Zero enter and exit animations make the tab screens switch instantly, like tabs,
                // and not slide like new pages.
                overridePendingTransition(0, 0);
            }
        });

        radioButtonFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Generate Qr Code");
                Intent specialIntent = new Intent(DefaultCaptureActivity.this, QrCodeSpecialActivity.class);
                startActivity(specialIntent);
                overridePendingTransition(0, 0);
            }
        });

        radioButtonSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.mContext, "Qr Code Setting");
                Intent settingIntent = new Intent(DefaultCaptureActivity.this, QrCodeSettingActivity.class);
                startActivity(settingIntent);
                overridePendingTransition(0, 0);
            }
        });

        imageRecogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent picIntent = new Intent(DefaultCaptureActivity.this, PictureDecodeActivity.class);
                // onActivityResult checks the same request code.
                startActivityForResult(picIntent, Constants.REQUEST_PICTURE_DECODE);
            }
        });

        openLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFlashLight();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return from the record, find or setting screens, so the scan tab shows as
        // selected again.
        radioButtonScan.setChecked(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        reScan();

        // A Handler created on the main thread posts to the main looper, so the toggle runs on the
        // UI thread about 1000 ms after resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second after resuming. The light is off after every pause, so this
                // toggle turns the torch on.
                if ((Boolean) SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_LIGHT", false)) {
                    switchFlashLight();

                }

            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // The camera is released on pause, and its torch with it.
        isOpenLight = false;
        // Resets the label to its "open" text to match the cleared flag.
        openLight.setText(getString(R.string.qrcode_scan_open_light));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 12: the picked picture could not be decoded
        if (requestCode == Constants.REQUEST_PICTURE_DECODE && resultCode == Constants.RESULT_PICTURE_DECODE_FAIL) {
            Toast.makeText(DefaultCaptureActivity.this, R.string.picture_qrcode_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flag and label flip first, and then the lamp follows the camera's current flash mode:
     * "torch" becomes off and "off" becomes torch. Any other mode, or a null mode from a camera
     * without flash, leaves the parameters unchanged while the flag and label still flip.
     */
    private void switchFlashLight() {
        isOpenLight = !isOpenLight;
        if (isOpenLight) {
            openLight.setText(getString(R.string.qrcode_scan_close_light));
        } else {
            openLight.setText(getString(R.string.qrcode_scan_open_light));
        }
        if (cameraManager != null) {
            camera = cameraManager.getCamera();
            if (camera != null) {
                camera.startPreview();
                Camera.Parameters parameters = camera.getParameters();
                if ("torch".equals(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                } else if ("off".equals(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                }
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only the camera reference that switchFlashLight fetched, then clears it so a
        // second release cannot happen here.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item, menu);
        menu.findItem(R.id.action_websearch2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public SurfaceView getSurfaceView() {
        // If the field is still null, for example when the base class asks before onCreate has
        // assigned it, the view is looked up directly.
        return surfaceView == null ? (SurfaceView) findViewById(R.id.preview_view) : surfaceView;
    }

    @Override
    public ViewfinderView getViewfinderHolder() {
        return viewfinderView == null ? (ViewfinderView) findViewById(R.id.viewfinder_view) : viewfinderView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        boolean isOpenVolume = (Boolean) SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_VOLUME", false);
        boolean isOpenVibrate = (Boolean) SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_VIBRATE", false);
        boolean isOpenVoice = (Boolean) SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_VOICE", false);
        boolean isOpenWebview = (Boolean) SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_OPEN_WEBVIEW", false);
        boolean isContinuousScan = (Boolean) SharedPreferenceUtils.get(MyApplication.mContext, "SETTING_CONTINUE_SCAN", false);

        // Feedback comes before the blank check, so a result that is only whitespace still beeps
        // or vibrates.
        playBeepSoundAndVibrate(isOpenVolume, isOpenVibrate);
        String scanString = rawResult.getText().trim();
        // For example, "  " trims to "" and goes straight back to scanning, with no history record
        // and no navigation.
        if (scanString.isEmpty()) {
            reScan();
            return;
        }

        // The record is written before the mode is chosen, so continuous scans and lookups are all
        // kept in history.
        saveOperationRecord(scanString);

        if (isOpenVoice) {
            speakVoice();
        }

        // In continuous mode nothing opens. The next scan starts 2000 ms later, which leaves time
        // for the feedback to finish.
        if (isContinuousScan) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reScan();
                }
            }, 2000);
        } else if (DataUtils.convertTagTextToInt(scanString) == 4) {
            try {
                requestUrl(scanString, isOpenWebview);
            } catch (IOException e) {
                redirectWebviewPage(scanString, isOpenWebview);
            }
        } else {
            redirectWebviewPage(scanString, isOpenWebview);
        }
    }

    private void speakVoice() {
        // Each playback gets its own player, and the completion listener releases it once the clip
        // ends.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.scan_success);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    /**
     * Sends the app key, the package name, the scanned code and the fixed city id as parameters of
     * an asynchronous request. The callback then opens either the barcode result list or the
     * fallback web page.
     */
    private void requestUrl(String scanString, boolean isOpenWebview) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("appkey", ApiUrls.BARCODE_APPKEY);
        params.put("pkg", getPackageName());
        params.put("barcode", scanString);
        params.put("cityid", "1");

        RequestManager.getInstance(this).requestAsyn(ApiUrls.BARCODE_URL, 0, params, new ReqCallBack<BarCodeResult>() {
            @Override
            public void onReqSuccess(BarCodeResult result) {
                // An error_code of 0 with data present builds the list: the summary first, then
                // each shop and then each eshop entry. For example, 2 shops and 1 eshop give 4
                // entries in that order.
                if (result != null && result.getError_code() == 0) {
                    BarCodeResult.DataResult dataResult = result.getDataResult();
                    if (dataResult != null) {
                        ArrayList<BarCodeEntity> barcodeResultList = new ArrayList<BarCodeEntity>();
                        barcodeResultList.add(new BarCodeEntity(dataResult.getSummary()));
                        if (dataResult.getShop() != null) {
                            for (int i = 0; i < dataResult.getShop().size(); i++) {
                                barcodeResultList.add(new BarCodeEntity(dataResult.getShop().get(i)));
                            }
                        }
                        if (dataResult.getEshop() != null) {
                            for (int i = 0; i < dataResult.getEshop().size(); i++) {
                                barcodeResultList.add(new BarCodeEntity(dataResult.getEshop().get(i)));
                            }
                        }
                        redirectBarcodeResultPage(barcodeResultList);
                    } else {
                        // A success reply with no data still shows the scanned text, the same way
                        // a failed request does.
                        redirectWebviewPage(scanString, isOpenWebview);
                    }
                } else {
                    // A non-zero error code only shows the server's reason as a toast, and no page
                    // opens.
                    Toast.makeText(DefaultCaptureActivity.this, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request falls back to the plain result page, so the user still sees
                // what was scanned.
                redirectWebviewPage(scanString, isOpenWebview);
            }
        });
    }

    private void redirectBarcodeResultPage(ArrayList<BarCodeEntity> barcodeResultList) {
        if (barcodeResultList != null) {
            // The list travels under the key "barcodereuslt", spelled exactly as written, and the
            // result activity has to read that same key.
            final Intent intent = new Intent(DefaultCaptureActivity.this, BarcodScanResultActivity.class);
            intent.putExtra("title", "条形码扫描结果");
            intent.putParcelableArrayListExtra("barcodereuslt", barcodeResultList);
            startActivity(intent);
        }

    }

    private void redirectWebviewPage(String scanString, boolean isOpenWebview) {
        if (isOpenWebview) {
            if (scanString.toLowerCase().startsWith("http")) {
                final Intent intent = new Intent(DefaultCaptureActivity.this, WebViewActivity.class);
                intent.putExtra("title", "二维码扫描结果");
                intent.putExtra("url", scanString);
                startActivity(intent);
            } else {
                final Intent intent = new Intent(DefaultCaptureActivity.this, WebViewActivity.class);
                intent.putExtra("title", "二维码扫描结果");
                intent.putExtra("content", scanString);
                startActivity(intent);
            }
        } else {
            final Intent intent = new Intent(DefaultCaptureActivity.this, WebViewActivity.class);
            intent.putExtra("title", "二维码扫描结果");
            intent.putExtra("content", scanString);
            startActivity(intent);
        }
    }

    /**
     * Builds a history entry from the trimmed text, the current date string, an empty path, the
     * scan type, the tag worked out from the text, and a collected flag of 0.
     */
    private void saveOperationRecord(String scanString) {
        if (dbManager == null)
            return;
        QrCodeScan qrCodeScan = new QrCodeScan();
        qrCodeScan.setName(scanString.trim());
        qrCodeScan.setTime(CommonUtils.getStringDate());
        qrCodeScan.setPath("");
        qrCodeScan.setType(Constants.TYPE_SCAN);
        qrCodeScan.setTag(DataUtils.convertTagTextToInt(scanString));
        qrCodeScan.setIsCollected(0);
        dbManager.insert(qrCodeScan);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double press to exit. A press at t=5000 shows the tip and stores 5000. A second press at
        // 6500 is 1500 ms later and finishes the activity, while one at 7500 only shows the tip
        // again. Returning true consumes the key, so the default back action never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.exit_tips, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
