/*
 * Runs a product lookup end to end. A local BarcodeLookupServer serves products from its default
 * file, its URL goes into the barcode.url system property, and the scan screen receives decoded
 * EAN-13 results directly. The test checks the result page and its list for a known code and the
 * toast for an unknown code. It then checks the fallback to the text page once the server is
 * stopped and the scan records stored along the way.
 */
package com.jalrenix.zxinglite.zxinglite;

import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.idle;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalrenix.zxinglite.zxinglite.activity.BarcodScanResultActivity;
import com.jalrenix.zxinglite.zxinglite.activity.DefaultCaptureActivity;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.BarCodeEntity;
import com.jalrenix.zxinglite.zxinglite.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import barcodelookup.BarcodeLookupServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductLookupTest {

    private DefaultCaptureActivity scanScreen;

    /** Scans a product code and waits for the lookup's page or toast, as a user would. */
    private Intent scanProduct(String code) throws InterruptedException {
        // Counting toasts first lets the loop tell a new toast from one shown earlier.
        int toasts = ShadowToast.shownToastCount();
        // The result goes straight to dealDecode with a null bitmap and 1f as the third argument,
        // so no camera frame is involved.
        scanScreen.dealDecode(new Result(code, null, null, BarcodeFormat.EAN_13), null, 1f);
        // Polls up to 200 times with 50 ms sleeps, about 10 s in all, because the answer is not
        // ready when dealDecode returns.
        for (int i = 0; i < 200; i++) {
            Intent started = nextStarted(scanScreen);
            if (started != null || ShadowToast.shownToastCount() > toasts) {
                // Null when only a new toast appeared.
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer to the lookup of " + code);
    }

    @Test
    public void productCodeIsLookedUpThroughTheService() throws Exception {
        // Port 0 lets the server take any free port, and getUrl reports the address it actually
        // bound.
        BarcodeLookupServer server = new BarcodeLookupServer(0, new File(BarcodeLookupServer.DEFAULT_PRODUCT_FILE));
        System.setProperty("barcode.url", server.getUrl());
        AppTestSupport.prepareHost();
        scanScreen = Robolectric.buildActivity(DefaultCaptureActivity.class).setup().get();

        Intent resultPage = scanProduct("9787115428028");
        assertEquals(BarcodScanResultActivity.class.getName(), resultPage.getComponent().getClassName());
        List<BarCodeEntity> rows = resultPage.getParcelableArrayListExtra("barcodereuslt");
        assertEquals(5, rows.size());
        assertEquals("Java编程思想（第4版）", rows.get(0).getName());
        assertEquals("75.60-108.00", rows.get(0).getInterval());
        assertEquals("新华书店 王府井店", rows.get(1).getShopname());
        assertEquals(3, rows.get(4).getType());
        // The result page is built from the very intent the scan started, so it reads the same
        // extras.
        BarcodScanResultActivity page = Robolectric.buildActivity(BarcodScanResultActivity.class, resultPage).setup().get();
        idle();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder summary = list.findViewHolderForAdapterPosition(0);
        assertNotNull(summary);
        assertEquals("商品名称：Java编程思想（第4版）", ((TextView) summary.itemView.findViewById(R.id.name)).getText().toString());
        RecyclerView.ViewHolder shop = list.findViewHolderForAdapterPosition(1);
        assertEquals("实体店价格：108.00元", ((TextView) shop.itemView.findViewById(R.id.price)).getText().toString());

        // An unknown code starts nothing and only shows a toast that names the code.
        assertNull(scanProduct("6999999999999"));
        assertEquals("未查询到条形码6999999999999的商品信息", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the lookup fails and the scanned text is shown as plain content
        // instead.
        server.stop();
        Intent fallback = scanProduct("6901234567892");
        assertEquals(WebViewActivity.class.getName(), fallback.getComponent().getClassName());
        assertEquals("6901234567892", fallback.getStringExtra("content"));

        // All three scans are stored whatever the lookup's outcome, and the first record the query
        // returns carries tag 4.
        assertEquals(3, new DBManager(scanScreen).queryByType(Constants.TYPE_SCAN).size());
        assertEquals(4, new DBManager(scanScreen).queryByType(Constants.TYPE_SCAN).get(0).getTag());
    }
}
