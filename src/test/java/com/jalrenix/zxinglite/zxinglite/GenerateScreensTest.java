/*
 * Robolectric tests of the code-generating screens, the generate entrance, the settings screen and
 * the bottom bar. Each test drives an activity through view clicks and checks toasts, stored
 * records, decoded bitmaps and started intents. open builds a screen, runs its full startup and
 * idles the looper. type waits after entering text, and the remaining helpers read the shown
 * image, query generated records and pop the next started intent.
 */
package com.jalrenix.zxinglite.zxinglite;

import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.chooseDialogItem;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.clickMenu;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.decode;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.idle;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrenix.zxinglite.zxinglite.activity.DefaultCaptureActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QQFeedbackActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeAboutUsActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeCommonActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeGenerateActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeReasonActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeRecordActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeSettingActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeSpecialActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeSpecialPicActivity;
import com.jalrenix.zxinglite.zxinglite.activity.WechatFeedbackActivity;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;
import com.jalrenix.zxinglite.zxinglite.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Native graphics mode makes the bitmaps the app draws hold real pixels, which ZXing can decode
 * and assertLogoAtCentre can scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateScreensTest {

    @Before
    public void prepareHost() {
        AppTestSupport.prepareHost();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup runs create, start, post-create, resume and visible in order.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static Bitmap shownImage(Activity activity) {
        // The image view must hold a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_generate)).getDrawable()).getBitmap();
    }

    /** Types the text, taking long enough that the next click is no double click. */
    private static void type(Activity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.input_text)).setText(text);
        // The sleep is real time, so each call adds 0.6 s to the test.
        Thread.sleep(600);
    }

    private static List<QrCodeScan> generated(Activity activity) {
        // Only records stored with TYPE_GENERATE are returned, so scans never affect these checks.
        return new DBManager(activity).queryByType(Constants.TYPE_GENERATE);
    }

    private static String startedScreen(Activity activity) {
        Intent intent = nextStarted(activity);
        // Null when no activity was started since the last pop.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void assertSharesImage(Activity activity, String fileName) {
        // Sharing starts a chooser, and the ACTION_SEND intent itself is its EXTRA_INTENT.
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the end of the stream URI is compared, so the folder part may differ between hosts.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(fileName));
    }

    /** Green, the launcher icon's colour, drawn into the code with its middle at the centre. */
    private static void assertLogoAtCentre(Bitmap code) {
        int width = code.getWidth();
        int[] pixels = new int[width * width];
        // The bitmap is read as a width by width square.
        code.getPixels(pixels, 0, width, 0, 0, width, width);
        // The box starts inverted, with left and top at width and right and bottom at -1, so the
        // first matching pixel sets all four edges.
        int left = width, right = -1, top = width, bottom = -1;
        for (int i = 0; i < pixels.length; i++) {
            // Green above 100 with red below 100 counts as logo. Black and white module pixels
            // fail one of the two tests and never match.
            if (Color.green(pixels[i]) > 100 && Color.red(pixels[i]) < 100) {
                // Index i maps to column i % width and row i / width. For example, i = 1005 in a
                // 500-wide image is column 5, row 2.
                left = Math.min(left, i % width);
                right = Math.max(right, i % width);
                top = Math.min(top, i / width);
                bottom = Math.max(bottom, i / width);
            }
        }
        // The box centre must lie within 1% of the width from the middle. For a 500-pixel code,
        // (left + right) / 2 must fall within 5 of 250.
        assertEquals(width / 2f, (left + right) / 2f, width / 100f);
        assertEquals(width / 2f, (top + bottom) / 2f, width / 100f);
    }

    @Test
    public void commonQrCodeIsGeneratedStoredSavedAndShared() throws Exception {
        QrCodeCommonActivity common = open(QrCodeCommonActivity.class);
        // With nothing typed, the click must only show a toast and store nothing.
        common.findViewById(R.id.btn_generate).performClick();
        assertEquals("请输入需要生成二维码的文字", ShadowToast.getTextOfLatestToast());
        assertTrue(generated(common).isEmpty());

        // The spaces around the text are typed on purpose: both the decoded code and the stored
        // name must come out trimmed.
        type(common, "  common text ");
        common.findViewById(R.id.btn_generate).performClick();
        assertEquals("common text", decode(shownImage(common)));
        assertEquals("common text", generated(common).get(0).getName());
        assertEquals(View.VISIBLE, common.findViewById(R.id.save_share_layout).getVisibility());

        // Picking item 0 of the dialog that the save button opens leads to the toast naming
        // IMG_PATH.
        common.findViewById(R.id.save_local_pic).performClick();
        chooseDialogItem(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到 " + Constants.IMG_PATH));
        common.findViewById(R.id.share_pic).performClick();
        assertSharesImage(common, "temp.jpg");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void specialQrCodeTakesThePickedStyleAsLogo() throws Exception {
        QrCodeSpecialActivity special = open(QrCodeSpecialActivity.class);
        special.findViewById(R.id.btn_generate).performClick();
        assertEquals("请输入需要生成二维码的文字", ShadowToast.getTextOfLatestToast());

        special.findViewById(R.id.btn_style).performClick();
        // The dialog fragment is committed asynchronously; running pending transactions makes it
        // findable by its "style" tag.
        special.getFragmentManager().executePendingTransactions();
        DialogFragment style = (DialogFragment) special.getFragmentManager().findFragmentByTag("style");
        GridView grid = (GridView) style.getDialog().findViewById(R.id.gridview);
        assertEquals(9, grid.getAdapter().getCount());
        // Picks the fourth of the nine items, passing a freshly made item view as the clicked
        // view.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        idle();

        type(special, "special text");
        special.findViewById(R.id.btn_generate).performClick();
        Bitmap code = shownImage(special);
        assertEquals("special text", decode(code));
        assertLogoAtCentre(code);
        assertEquals("special text", generated(special).get(0).getName());

        // On this screen save and share are toolbar menu items, and sharing writes its own temp
        // file name.
        clickMenu(special, R.id.qrcode_save);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到 " + Constants.IMG_PATH));
        clickMenu(special, R.id.qrcode_share);
        assertSharesImage(special, "temp_special.jpg");
    }

    @Test
    public void qrCodeWithTheLauncherIcon() throws Exception {
        QrCodeSpecialPicActivity pic = open(QrCodeSpecialPicActivity.class);
        type(pic, "icon text");
        // Choosing the picture generates the code from the typed text at once, with no generate
        // click.
        pic.findViewById(R.id.choose_pic).performClick();
        Bitmap code = shownImage(pic);
        assertEquals("icon text", decode(code));
        assertLogoAtCentre(code);
    }

    @Test
    public void generateEntranceOpensItsFourTiles() {
        QrCodeGenerateActivity entrance = open(QrCodeGenerateActivity.class);
        // Tiles and screens are parallel arrays: clicking tile i must start screen i.
        int[] tiles = {R.id.image_layout1, R.id.image_layout2, R.id.image_layout3, R.id.image_layout4};
        Class<?>[] screens = {QrCodeCommonActivity.class, QrCodeSpecialActivity.class, QrCodeReasonActivity.class, QrCodeSettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            entrance.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), startedScreen(entrance));
        }
        // The first child of the reason screen's content root is a text view.
        ViewGroup reason = (ViewGroup) open(QrCodeReasonActivity.class).findViewById(android.R.id.content);
        assertTrue(((TextView) reason.getChildAt(0)).getText().toString().contains("二维码"));
    }

    @Test
    public void settingsScreen() {
        QrCodeSettingActivity settings = open(QrCodeSettingActivity.class);
        // The expected version text follows the versionName of the build under test.
        assertEquals("版本 1.0", ((TextView) settings.findViewById(R.id.version_name)).getText().toString());
        assertTrue(settings.findViewById(R.id.setting_layout).findViewById(R.id.continue_scan) instanceof Switch);
        assertEquals("0", ((TextView) settings.findViewById(R.id.user_feedback_num)).getText().toString());
        // This click is only checked not to throw.
        settings.findViewById(R.id.user_feedback_layout).performClick();

        QrCodeScan same = new QrCodeScan();
        same.setName("same");
        DBManager db = new DBManager(settings);
        // While the setting is off, a second insert with the same name is dropped, leaving one
        // row.
        db.insert(same);
        db.insert(same);
        assertEquals(1, db.queryAll().size());
        // The click turns the setting on, stored as a Boolean under this key.
        settings.findViewById(R.id.same_record_create).performClick();
        assertTrue((Boolean) SharedPreferenceUtils.get(settings, "SETTING_SAME_RECORD_CREATE", false));
        // With the setting on, the same record is stored again, giving two rows.
        db.insert(same);
        assertEquals(2, db.queryAll().size());

        // Rows and pages are parallel arrays; each started page, opened on its own, must show
        // non-empty text.
        int[] rows = {R.id.qq_connect_layout, R.id.wechat_connect_layout, R.id.aboutus_layout};
        Class<?>[] pages = {QQFeedbackActivity.class, WechatFeedbackActivity.class, QrCodeAboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), startedScreen(settings));
            // asSubclass turns Class<?> into Class<? extends Activity> so open accepts it.
            Activity page = open(pages[i].asSubclass(Activity.class));
            assertTrue(((TextView) page.findViewById(R.id.text)).getText().length() > 0);
        }
    }

    @Test
    public void bottomBarTabsOpenTheirScreens() {
        // screens[i] is the screen that owns tabs[i], and index 0 is the scan screen.
        Class<?>[] screens = {DefaultCaptureActivity.class, QrCodeRecordActivity.class, QrCodeSpecialActivity.class, QrCodeSettingActivity.class};
        int[] tabs = {R.id.radio_scan, R.id.radio_record, R.id.radio_find, R.id.radio_setting};
        for (int from = 0; from < screens.length; from++) {
            for (int to = 0; to < tabs.length; to++) {
                // A fresh activity for each pair means no earlier finish or started intent carries
                // over.
                Activity screen = open(screens[from].asSubclass(Activity.class));
                screen.findViewById(tabs[to]).performClick();
                String started = startedScreen(screen);
                // Own tab: nothing starts and the screen stays. Scan tab from another screen:
                // nothing starts and the screen finishes. Any other tab: its screen starts, and
                // the current one finishes unless it is the scan screen.
                if (to == from) {
                    assertNull(started);
                    assertTrue(!screen.isFinishing());
                } else if (to == 0) {
                    assertNull(started);
                    assertTrue(screen.isFinishing());
                } else {
                    assertEquals(screens[to].getName(), started);
                    assertEquals(from != 0, screen.isFinishing());
                }
            }
        }
    }
}
