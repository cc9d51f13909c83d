/*
 * Helpers shared by the Robolectric tests. prepareHost sets global host state before any activity
 * is built. The other helpers idle the main looper around each UI action, so dialogs, toasts and
 * started intents exist before they are read. scan builds a record in memory and record also
 * stores it through DBManager. Dialog helpers work on the latest dialog Robolectric has shown, and
 * decode reads a bitmap back with ZXing.
 */
package com.jalrenix.zxinglite.zxinglite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.CommonUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/** What the tests do to the host: run its looper, pick dialog items, click menus, decode pictures. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Background tasks run at once; the scan sound has media info; external storage stays in one
     * place, as on a device, for the paths the app keeps in static fields; no click of an earlier test
     * counts as the first half of a double click; SAX parsing (androidsvg's) is namespace aware as
     * on Android.
     */
    static void prepareHost() {
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        ShadowEnvironment.setExternalStorageDirectory(new File("target/external-storage").getAbsoluteFile().toPath());
        // JAXP reads this property on each SAXParserFactory.newInstance call, so parsers made from
        // here on come from the nested factory.
        System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceAwareSaxParserFactory.class.getName());
        // Runnable::run makes each task execute on the calling thread inside execute, with no
        // queue to drain.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Any data source reports a 200 ms duration and no preparation delay, so preparing the
        // sound never waits.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    static void idle() {
        // Runs every task queued on the paused main looper up to the current time, so work the app
        // posted is done before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static QrCodeScan scan(String name, int type, int collected) {
        QrCodeScan scan = new QrCodeScan();
        scan.setName(name);
        // The last digit of the time is the type, so records of types 0 to 9 get distinct times.
        scan.setTime("2026-12-17 08:00:0" + type);
        scan.setPath("");
        scan.setType(type);
        scan.setIsCollected(collected);
        return scan;
    }

    static QrCodeScan record(Activity activity, String name, int type, int collected) {
        QrCodeScan scan = scan(name, type, collected);
        new DBManager(activity).insert(scan);
        return scan;
    }

    static List<String> names(List<QrCodeScan> scans) {
        List<String> names = new ArrayList<>();
        for (QrCodeScan scan : scans) {
            names.add(scan.getName());
        }
        return names;
    }

    static void clickMenu(Activity activity, int itemId) {
        // Idles before the click so pending main-thread work is finished. Idles after it so the
        // action's posted work has run before the caller checks.
        idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static AlertDialog latestDialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When no dialog has been shown the result is null. A dialog of another class fails the
        // cast.
        return (AlertDialog) dialog;
    }

    static void chooseDialogItem(int which) {
        AlertDialog dialog = latestDialog();
        // which serves as both the position and the row id, and the listener receives no item
        // view.
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    static void clickPositive() {
        Button button = latestDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        button.performClick();
        idle();
    }

    static EditText dialogEditText() {
        // Searches the dialog's decor view depth first and returns the first EditText, or null
        // when there is none.
        return findEditText(latestDialog().getWindow().getDecorView());
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        EditText found = null;
        if (view instanceof ViewGroup) {
            // The found == null test ends the loop at the first match in any child subtree.
            for (int i = 0; found == null && i < ((ViewGroup) view).getChildCount(); i++) {
                found = findEditText(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    static Intent nextStarted(Activity activity) {
        idle();
        // Robolectric removes the intent it returns, so each started activity is seen once and
        // null comes back when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String decode(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies ARGB ints row by row, with stride width, into one array, the form
        // RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // HybridBinarizer thresholds by local blocks. MultiFormatReader tries every format and
        // throws NotFoundException when it finds no code.
        Result result = new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        return result.getText();
    }

    /** Android's SAX parser reports namespaces and local names; the JVM's default one does not. */
    public static class NamespaceAwareSaxParserFactory extends SAXParserFactory {
        /**
         * newDefaultInstance skips the system-property lookup, so this delegate is never another
         * instance of this class.
         */
        private final SAXParserFactory jvmFactory = SAXParserFactory.newDefaultInstance();

        public NamespaceAwareSaxParserFactory() {
            // Parsers take their settings when they are made, so this is set once here, before any
            // newSAXParser call.
            jvmFactory.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return jvmFactory.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            jvmFactory.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return jvmFactory.getFeature(name);
        }
    }
}
