/*
 * Robolectric tests with native graphics that pin down the app's rules one area at a time: the
 * scan-record store and its schema upgrade, JSON replies turned into a callback's declared type,
 * failed requests, text tags and their labels, QR bitmap rendering, saving to the gallery, the
 * style list, debug logging and the main fragments. Before each test, setUp prepares the host,
 * takes the Robolectric application and opens a new DBManager on it, which most record tests
 * share. Work that finishes asynchronously is waited for by polling loops that sleep and then call
 * idle() until a condition holds or about ten seconds pass.
 */
package com.jalrenix.zxinglite.zxinglite;

import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.idle;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.names;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.scan;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.jalrenix.zxinglite.zxinglite.activity.BaseActivity;
import com.jalrenix.zxinglite.zxinglite.constant.Config;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.fragment.MainGenerateFragment;
import com.jalrenix.zxinglite.zxinglite.fragment.MainScanFragment;
import com.jalrenix.zxinglite.zxinglite.fragment.MainSettingFragment;
import com.jalrenix.zxinglite.zxinglite.fragment.QrCodeExportFragment;
import com.jalrenix.zxinglite.zxinglite.http.ReqCallBack;
import com.jalrenix.zxinglite.zxinglite.http.ReqClassUtils;
import com.jalrenix.zxinglite.zxinglite.http.ReqJsonUtils;
import com.jalrenix.zxinglite.zxinglite.http.RequestManager;
import com.jalrenix.zxinglite.zxinglite.http.TypeInfo;
import com.jalrenix.zxinglite.zxinglite.model.BarCodeResult;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.model.QrcodeStyleEntity;
import com.jalrenix.zxinglite.zxinglite.recycler.QrcodeStyleAdapter;
import com.jalrenix.zxinglite.zxinglite.utils.DataUtils;
import com.jalrenix.zxinglite.zxinglite.utils.ImageUtil;
import com.jalrenix.zxinglite.zxinglite.utils.LogUtils;
import com.jalrenix.zxinglite.zxinglite.utils.QRCodeUtil;
import com.jalrenix.zxinglite.zxinglite.utils.SharedPreferenceUtils;
import com.jalrenix.zxinglite.zxinglite.viewholder.QrcodeStyleHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    /**
     * Application context for preferences, database paths and broadcasts; set again in setUp
     * before every test.
     */
    private Application app;
    /**
     * Record store opened in setUp; tests that need a different database file build their own
     * DBManager.
     */
    private DBManager db;

    @Before
    public void setUp() {
        AppTestSupport.prepareHost();
        app = RuntimeEnvironment.getApplication();
        db = new DBManager(app);
    }

    @Test
    public void recordStoreInsertsUpdatesDeletesAndQueries() {
        // With the same-record setting left at its default, a name equal to an existing one after
        // trimming adds no row: after both inserts queryAll holds a single "twice", and it carries
        // type 2 from the later insert.
        db.insert(scan(" twice ", 1, 0));
        db.insert(scan("twice", 2, 0));
        assertEquals(Arrays.asList("twice"), names(db.queryAll()));
        assertEquals(2, db.queryAll().get(0).getType());
        // Turning SETTING_SAME_RECORD_CREATE on lets a repeated name make a new row, so the store
        // grows to three rows: "twice" of type 2, a collected "twice" of type 1, and "other".
        SharedPreferenceUtils.put(app, "SETTING_SAME_RECORD_CREATE", true);
        db.insert(scan("twice", 1, 1));
        db.insert(scan("other", 1, 0));
        assertEquals(3, db.queryAll().size());

        // Rows come back newest first: "other" was inserted after the type 1 "twice", so it is
        // listed first.
        assertEquals(Arrays.asList("other", "twice"), names(db.queryByType(1)));
        // Id 1 is the very first insert, and its name reads back as "twice" without the
        // surrounding spaces it was given.
        assertEquals("twice", db.query(1).getName());
        assertEquals(Arrays.asList("twice"), names(db.queryByCollected(1)));
        // Keyword search matches a substring anywhere in the name, so "th" finds "other" and not
        // "twice".
        assertEquals(Arrays.asList("other"), names(db.queryByKeyword("th")));
        // The collection search only looks at collected rows, which is why "other" finds nothing
        // in the next line even though that name exists.
        assertEquals(Arrays.asList("twice"), names(db.queryCollectionByKeyword("w")));
        assertTrue(db.queryCollectionByKeyword("other").isEmpty());

        // update writes the changed name and collected flag back to the row with this object's id,
        // after which the row appears in the collected list ahead of the older "twice".
        QrCodeScan other = db.queryByKeyword("other").get(0);
        other.setName("renamed");
        other.setIsCollected(1);
        db.update(other);
        assertEquals(Arrays.asList("renamed", "twice"), names(db.queryByCollected(1)));
        db.delete(other.get_id());
        assertTrue(db.queryByKeyword("renamed").isEmpty());
    }

    @Test
    public void insertListIsOneTransaction() {
        // A batch of two valid records is stored in full.
        db.insertList(Arrays.asList(scan("a", 1, 0), scan("b", 1, 0)));
        assertEquals(2, db.queryAll().size());
        // The record with a null name makes this batch fail without an exception reaching the
        // test, and "c" is not kept either, so the type 1 list is still just "b" then "a", newest
        // first.
        db.insertList(Arrays.asList(scan("c", 1, 0), scan(null, 1, 0)));
        assertEquals(Arrays.asList("b", "a"), names(db.queryByType(1)));
    }

    /**
     * Builds a version 1 table by hand, without the tag and collected columns, and checks that
     * DBManager upgrades it while keeping its rows.
     */
    @Test
    public void versionOneTableIsUpgraded() {
        File file = app.getDatabasePath("zxinglite-old.db");
        file.getParentFile().mkdirs();
        // The old schema is written to a separate file and closed before it is moved into place,
        // so no open handle points at the app's database file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table qrcode_scan (_id Integer primary key autoincrement,name varchar(50),time varchar(30), path varchar(150), type Integer)");
        old.execSQL("insert into qrcode_scan values(null, 'old', '2016', '', 1)");
        // Stamping version 1 gives DBManager an older version to move from when it opens the file.
        old.setVersion(1);
        old.close();
        File current = app.getDatabasePath("zxinglite.db");
        // Removes any zxinglite.db already present so the rename into its place can succeed.
        app.deleteDatabase("zxinglite.db");
        assertTrue(file.renameTo(current));

        DBManager upgraded = new DBManager(app);
        QrCodeScan row = upgraded.query(1);
        // The pre-upgrade row survives, and the two new columns read 0 for it.
        assertEquals("old", row.getName());
        assertEquals(0, row.getTag());
        assertEquals(0, row.getIsCollected());
        // After the upgrade a collected flag can be written and queried, which shows the new
        // column exists.
        upgraded.insert(scan("new", 1, 1));
        assertEquals(Arrays.asList("new"), names(upgraded.queryByCollected(1)));
    }

    /**
     * parseHttpResult picks the target type from the callback's type argument: a nested object, a
     * List, an array, an Integer, a Map, a String and Void are each covered below.
     */
    @Test
    public void jsonRepliesAreParsedIntoTheCallbackType() {
        // Nested reply: dataResult holds a summary object with shopNum 2 and a shop array whose
        // first entry has shopname "s".
        String product = "{\"error_code\":0,\"reason\":\"ok\",\"dataResult\":{\"summary\":{\"name\":\"n\",\"shopNum\":2},\"shop\":[{\"shopname\":\"s\",\"price\":\"1.00\"}]}}";
        BarCodeResult result = ReqJsonUtils.parseHttpResult(typeOf(new ReqCallBack<BarCodeResult>() {
            public void onReqSuccess(BarCodeResult result) { }
            public void onReqFailed(String errorMsg) { }
        }), product);
        assertEquals(2, result.getDataResult().getSummary().getShopNum());
        assertEquals("s", result.getDataResult().getShop().get(0).getShopname());

        // Kept in a variable because the broken-JSON case below reuses the same List type.
        ReqCallBack<List<BarCodeResult.Shop>> listCallBack = new ReqCallBack<List<BarCodeResult.Shop>>() {
            public void onReqSuccess(List<BarCodeResult.Shop> result) { }
            public void onReqFailed(String errorMsg) { }
        };
        List<BarCodeResult.Shop> shops = ReqJsonUtils.parseHttpResult(typeOf(listCallBack), "[{\"price\":\"2.50\"},{\"price\":\"3\"}]");
        assertEquals("3", shops.get(1).getPrice());
        BarCodeResult.Shop[] shopArray = ReqJsonUtils.parseHttpResult(typeOf(new ReqCallBack<BarCodeResult.Shop[]>() {
            public void onReqSuccess(BarCodeResult.Shop[] result) { }
            public void onReqFailed(String errorMsg) { }
        }), "[{\"price\":\"2.50\"},{\"price\":\"3\"}]");
        assertEquals("2.50", shopArray[0].getPrice());
        Integer number = ReqJsonUtils.parseHttpResult(typeOf(new ReqCallBack<Integer>() {
            public void onReqSuccess(Integer result) { }
            public void onReqFailed(String errorMsg) { }
        }), "42");
        assertEquals(Integer.valueOf(42), number);
        try {
            // Malformed JSON for a List type surfaces as fastjson's JSONException instead of a
            // null result.
            ReqJsonUtils.parseHttpResult(typeOf(listCallBack), "{broken");
            throw new AssertionError("broken JSON parsed");
        } catch (JSONException expected) {
        }
        Map<String, Integer> counts = ReqJsonUtils.parseHttpResult(typeOf(new ReqCallBack<Map<String, Integer>>() {
            public void onReqSuccess(Map<String, Integer> result) { }
            public void onReqFailed(String errorMsg) { }
        }), "{\"a\":1,\"b\":2}");
        assertEquals(Integer.valueOf(2), counts.get("b"));
        // A String target gets the body back unchanged, even though "plain" is not valid JSON.
        String text = ReqJsonUtils.parseHttpResult(typeOf(new ReqCallBack<String>() {
            public void onReqSuccess(String result) { }
            public void onReqFailed(String errorMsg) { }
        }), "plain");
        assertEquals("plain", text);
        // A Void target yields null, here for a body that is not JSON at all.
        assertNull(ReqJsonUtils.parseHttpResult(typeOf(new ReqCallBack<Void>() {
            public void onReqSuccess(Void result) { }
            public void onReqFailed(String errorMsg) { }
        }), "not json"));
    }

    /**
     * Each callback is an anonymous class, so its type argument, for example
     * List<BarCodeResult.Shop>, belongs to the Class handed to ReqClassUtils.
     */
    private static TypeInfo typeOf(ReqCallBack<?> callBack) {
        return ReqClassUtils.getCallbackGenericType(callBack.getClass());
    }

    @Test
    public void failedRequestReachesTheCallbackOnTheMainThread() throws Exception {
        // Binding port 0 gets a free port from the OS; the socket closes straight away, so nothing
        // is listening there and the request is refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // One-element array so the anonymous callback can record which path ran; it stays null
        // until a callback fires.
        final String[] failure = new String[1];
        RequestManager.getInstance(app).requestAsyn("http://127.0.0.1:" + port + "/jhbar/bar", 0, new HashMap<String, String>(),
                new ReqCallBack<BarCodeResult>() {
                    public void onReqSuccess(BarCodeResult result) { failure[0] = "success"; }
                    public void onReqFailed(String errorMsg) { failure[0] = errorMsg; }
                });
        // Polls for at most 200 × 50 ms = 10 s, idling the main looper each round so a callback
        // posted to the main thread can run.
        for (int i = 0; i < 200 && failure[0] == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // The failure text is also the assertion message, so a "success" or other reply shows up
        // in the test output.
        assertTrue(failure[0], failure[0].contains("ConnectException"));
    }

    @Test
    public void tagsAndTheirLabels() {
        assertEquals(3, DataUtils.convertTagTextToInt("http://13912345678"));
        assertEquals(3, DataUtils.convertTagTextToInt("WWW.example.org"));
        // Digits separated by spaces still give 5.
        assertEquals(5, DataUtils.convertTagTextToInt("139 1234 5678"));
        assertEquals(6, DataUtils.convertTagTextToInt("someone@example.org"));
        // Two 13-digit numbers: the one starting with 6 gives 4, the one starting with 0 falls to
        // 0, as does an empty string.
        assertEquals(4, DataUtils.convertTagTextToInt("6901234567892"));
        assertEquals(0, DataUtils.convertTagTextToInt("0901234567892"));
        assertEquals(0, DataUtils.convertTagTextToInt(""));
        // Known tags map to resource labels (4 is barcode, 3 is web address); an unknown 42 falls
        // back to the text label, and a null context gives an empty string.
        assertEquals("条形码", DataUtils.convertIntToTagText(app, 4));
        assertEquals("网址", DataUtils.convertIntToTagText(app, 3));
        assertEquals("文本", DataUtils.convertIntToTagText(app, 42));
        assertEquals("", DataUtils.convertIntToTagText(null, 4));
    }

    @Test
    public void qrBitmapColoursBackgroundAndLogo() throws Exception {
        // Arguments: content, width, height, charset, error level "H", margin "1", dark colour,
        // light colour, logo, logo scale, background. The plain bitmap decodes back to its text
        // and holds exactly the two colours, with no blended edge pixels.
        Bitmap plain = QRCodeUtil.createQRCodeBitmap("colours", 200, 200, "UTF-8", "H", "1", Color.BLUE, Color.YELLOW, null, 0.2f, null);
        assertEquals("colours", AppTestSupport.decode(plain));
        assertEquals(new HashSet<>(Arrays.asList(Color.BLUE, Color.YELLOW)), colours(plain));

        Bitmap background = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.RED);
        Bitmap logo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GREEN);
        // With a red background image, the dark modules take the background's colour instead of
        // blue: the pixel set is red, white and green, with no blue left.
        Bitmap styled = QRCodeUtil.createQRCodeBitmap("colours", 200, 200, null, "H", "1", Color.BLUE, Color.WHITE, logo, 0.2f, background);
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.WHITE, Color.GREEN)), colours(styled));
        // The logo sits at the centre, so pixel (100, 100) of a 200 × 200 code is the logo's
        // green.
        assertEquals(Color.GREEN, styled.getPixel(100, 100));

        // Empty content and a negative width each return null instead of throwing.
        assertNull(QRCodeUtil.createQRCodeBitmap("", 200, 200, null, null, null, Color.BLACK, Color.WHITE, null, 0f, null));
        assertNull(QRCodeUtil.createQRCodeBitmap("x", -1, 200, null, null, null, Color.BLACK, Color.WHITE, null, 0f, null));
    }

    /**
     * Reads every pixel into a set, 40,000 reads for a 200 × 200 bitmap; set equality then checks
     * that no unexpected colour appears.
     */
    private static Set<Integer> colours(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours;
    }

    @Test
    public void gallerySaveWritesJpegAndAsksForAMediaScan() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The bitmap is saved under the external storage directory in "qrcode/" with the given
        // file name.
        assertTrue(ImageUtil.saveImageToGallery(app, bitmap, "saved.jpg"));
        File file = new File(Environment.getExternalStorageDirectory(), "qrcode/saved.jpg");
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The first two bytes FF D8 are the JPEG start-of-image marker, so the file is JPEG data
        // despite the ARGB source.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(bytes, 2));
        // The first broadcast sent is a media scanner request whose data path is the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getAbsolutePath(), scan.getData().getPath());
    }

    @Test
    public void styleListBindsTextImageAndClicks() throws Exception {
        File picture = new File(app.getCacheDir(), "style.png");
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        QrcodeStyleAdapter adapter = new QrcodeStyleAdapter(host, Arrays.asList(
                new QrcodeStyleEntity("file://" + picture.getAbsolutePath(), "red"), new QrcodeStyleEntity(null, "none")));
        final int[] clicked = {-1};
        adapter.setOnClickListener((view, position) -> clicked[0] = position);
        FrameLayout parent = new FrameLayout(host);
        host.setContentView(parent);
        QrcodeStyleHolder holder = (QrcodeStyleHolder) adapter.onCreateViewHolder(parent, 0);
        parent.addView(holder.itemView);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("red", holder.textView.getText().toString());
        // The image loads asynchronously, so the loop waits up to about 10 s until the view shows
        // a bitmap whose pixel (5, 5) is red.
        for (int i = 0; i < 200 && !(holder.imageView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap().getPixel(5, 5) == Color.RED); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(Color.RED, ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap().getPixel(5, 5));
        // A click on the row's root layout reports the bound position 0 to the listener.
        holder.rootLayout.performClick();
        assertEquals(0, clicked[0]);
    }

    /**
     * Config.isDebug is shared static state: d is dropped while it is false and e is logged while
     * it is true.
     */
    @Test
    public void debugLogOnlyWhileDebugging() {
        Config.isDebug = false;
        LogUtils.d("ZXingLiteTest", "hidden");
        assertTrue(ShadowLog.getLogsForTag("ZXingLiteTest").isEmpty());
        Config.isDebug = true;
        LogUtils.e("ZXingLiteTest", "shown");
        // Reset before asserting, so that a failing assertion does not leave debug logging on for
        // later tests.
        Config.isDebug = false;
        assertEquals("shown", ShadowLog.getLogsForTag("ZXingLiteTest").get(0).msg);
    }

    @Test
    public void plainFragmentsShowTheirLayouts() {
        // Only a scan record exists, so the export list should start hidden.
        db.insert(scan("scanned", Constants.TYPE_SCAN, 0));
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity host = controller.get();
        // Each fragment in turn replaces the content; the first three have a TextView root showing
        // scan, generate and settings, matched by index against texts.
        Fragment[] fragments = {new MainScanFragment(), new MainGenerateFragment(), new MainSettingFragment(), new QrCodeExportFragment()};
        String[] texts = {"扫描", "生成", "设置"};
        for (int i = 0; i < fragments.length; i++) {
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragments[i]).commitNow();
            if (i < texts.length) {
                assertEquals(texts[i], ((TextView) fragments[i].getView()).getText().toString());
            }
        }
        // The export fragment is the last one shown, so its list is still attached when the
        // activity is cycled.
        ListView list = (ListView) fragments[3].getView().findViewById(R.id.listview);
        assertEquals(View.GONE, list.getVisibility());
        // Records from picture recognition are what the export list shows.
        db.insert(scan("recognised", Constants.TYPE_PIC_RECOG, 0));
        // The new record only appears after the host passes through stop and resume, which drives
        // the fragment's own lifecycle; the list then shows one row named "recognised".
        controller.pause().stop().start().resume();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("recognised", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
    }
}
