/*
 * Robolectric tests of the record screens: the tabbed lists of scanned, generated and recognised
 * records, long-press actions, detail pages, search, the collection list and the text and Excel
 * exports. setUp prepares the host, then opens the record screen and a DBManager on it. Records
 * are inserted through that database, and the record screen is reopened or cycled through its
 * lifecycle so it loads them. listOfTab selects a tab and reads the ListView from the fragment the
 * pager holds for it.
 */
package com.jalrenix.zxinglite.zxinglite;

import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.chooseDialogItem;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.clickMenu;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.clickPositive;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.decode;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.dialogEditText;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.idle;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.names;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.nextStarted;
import static com.jalrenix.zxinglite.zxinglite.AppTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrenix.zxinglite.zxinglite.activity.QrCodeCollectActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeRecordActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeRecordDetailActivity;
import com.jalrenix.zxinglite.zxinglite.activity.QrCodeSearchActivity;
import com.jalrenix.zxinglite.zxinglite.adapter.RecordDetailAdapter;
import com.jalrenix.zxinglite.zxinglite.constant.Constants;
import com.jalrenix.zxinglite.zxinglite.db.DBManager;
import com.jalrenix.zxinglite.zxinglite.model.QrCodeScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordScreensTest {

    private QrCodeRecordActivity recordScreen;
    private DBManager db;

    @Before
    public void setUp() {
        AppTestSupport.prepareHost();
        recordScreen = Robolectric.buildActivity(QrCodeRecordActivity.class).setup().get();
        db = new DBManager(recordScreen);
    }

    private void reopenRecordScreen() {
        // A new activity is built so its lists load after the records inserted since setUp.
        recordScreen = Robolectric.buildActivity(QrCodeRecordActivity.class).setup().get();
        idle();
    }

    private ListView listOfTab(int tab) {
        ((TabLayout) recordScreen.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Idling after the tab selection lets the pager create that page's fragment and view.
        idle();
        ViewPager pager = (ViewPager) recordScreen.findViewById(R.id.viewpager);
        // FragmentPagerAdapter's instantiateItem returns the fragment it already holds for this
        // position, so no second copy is made.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return (ListView) page.getView().findViewById(R.id.listview);
    }

    @Test
    public void recordListsShowEachTypeAndOpenTheDetail() {
        ActivityController<QrCodeRecordActivity> controller = Robolectric.buildActivity(QrCodeRecordActivity.class).setup();
        recordScreen = controller.get();
        for (int tab = 0; tab < 3; tab++) {
            // With no records, each list is hidden.
            assertEquals(View.GONE, listOfTab(tab).getVisibility());
        }
        record(recordScreen, "scanned", Constants.TYPE_SCAN, 0);
        record(recordScreen, "generated", Constants.TYPE_GENERATE, 0);
        record(recordScreen, "recognised", Constants.TYPE_PIC_RECOG, 0);
        // Cycling pause, stop, start and resume must make the same activity reload its lists.
        controller.pause().stop().start().resume();
        idle();

        // Tab order is scan, generate, picture recognition.
        String[] expected = {"scanned", "generated", "recognised"};
        for (int tab = 0; tab < 3; tab++) {
            ListView list = listOfTab(tab);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(expected[tab], ((TextView) row.findViewById(R.id.name)).getText().toString());
        }

        ListView scans = listOfTab(0);
        // The row's collection view marks its record as collected in the database.
        scans.getAdapter().getView(0, null, scans).findViewById(R.id.collection).performClick();
        assertEquals(1, db.queryByCollected(1).size());

        // Clicking item 0 must open the detail page, passing the tab's records under "recordList".
        scans.performItemClick(null, 0, 0);
        Intent detail = nextStarted(recordScreen);
        assertEquals(QrCodeRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("scanned", ((QrCodeScan) detail.getParcelableArrayListExtra("recordList").get(0)).getName());
    }

    @Test
    public void longPressCopiesEditsAndDeletes() {
        record(recordScreen, "first", Constants.TYPE_SCAN, 0);
        reopenRecordScreen();
        ListView list = listOfTab(0);

        // The long-press dialog items are 0 copy, 1 edit and 2 delete, as the checks below show.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseDialogItem(0);
        ClipboardManager clipboard = (ClipboardManager) recordScreen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first", clipboard.getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseDialogItem(1);
        // An emptied name is refused with a toast and leaves the stored name unchanged.
        dialogEditText().setText("");
        clickPositive();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("first", db.queryByType(Constants.TYPE_SCAN).get(0).getName());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseDialogItem(1);
        dialogEditText().setText("renamed");
        clickPositive();
        assertEquals("renamed", db.queryByType(Constants.TYPE_SCAN).get(0).getName());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseDialogItem(2);
        assertTrue(db.queryAll().isEmpty());
    }

    @Test
    public void detailPagesShowCodesAndSaveAndShareThePageShown() throws Exception {
        QrCodeScan chinese = record(recordScreen, "中文 内容", Constants.TYPE_SCAN, 0);
        QrCodeScan letters = record(recordScreen, "ABC123", Constants.TYPE_SCAN, 0);
        record(recordScreen, "third", Constants.TYPE_SCAN, 0);
        // Three scans; the intent below opens the middle one.
        ArrayList<QrCodeScan> list = new ArrayList<>(db.queryByType(Constants.TYPE_SCAN));
        // PAGE_POSITION 1 selects the second record, and PAGE_TYPE 1 gives the toolbar title
        // checked below.
        Intent intent = new Intent(recordScreen, QrCodeRecordDetailActivity.class)
                .putExtra(QrCodeRecordDetailActivity.PAGE_POSITION, 1)
                .putExtra(QrCodeRecordDetailActivity.PAGE_TYPE, 1)
                .putParcelableArrayListExtra(QrCodeRecordDetailActivity.RECORD_LIST, list);
        QrCodeRecordDetailActivity detail = Robolectric.buildActivity(QrCodeRecordDetailActivity.class, intent).setup().get();
        idle();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Fragments are read straight from the adapter, so page 1 and its neighbour can be
        // inspected.
        List<?> pages = ((RecordDetailAdapter) pager.getAdapter()).getFragments();
        View current = ((Fragment) pages.get(1)).getView();
        View other = ((Fragment) pages.get(2)).getView();

        assertEquals("扫描", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        // The index reads position + 1 over the list size: position 1 of 3 gives "2 / 3".
        assertEquals("2 / 3", ((TextView) current.findViewById(R.id.page_index)).getText().toString());
        assertEquals(letters.getName(), ((TextView) current.findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) current.findViewById(R.id.image_view)).getDrawable());
        // The barcode view shows for the letters-and-digits record and is hidden for the one
        // holding Chinese text and a space.
        assertEquals(View.VISIBLE, current.findViewById(R.id.barcode_view).getVisibility());
        assertEquals(chinese.getName(), ((TextView) other.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.barcode_view).getVisibility());

        current.findViewById(R.id.collection).performClick();
        assertEquals("ABC123", db.queryByCollected(1).get(0).getName());

        // Save and share act on the page shown, so both files must decode to ABC123.
        clickMenu(detail, R.id.qrcode_save);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到 " + Constants.IMG_PATH));
        // Saved files start with zxinglite_, and the last name in sorted order is taken as the one
        // this save wrote.
        String[] saved = new File(Constants.IMG_PATH).list((dir, name) -> name.startsWith("zxinglite_"));
        Arrays.sort(saved);
        assertEquals("ABC123", decode(BitmapFactory.decodeFile(Constants.IMG_PATH + "/" + saved[saved.length - 1])));
        clickMenu(detail, R.id.qrcode_share);
        Intent chooser = nextStarted(detail);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI carries a file path that can be decoded directly.
        assertEquals("ABC123", decode(BitmapFactory.decodeFile(stream.getPath())));
    }

    @Test
    public void searchFindsByKeyword() {
        // The two records have different types, so the search must span types.
        record(recordScreen, "apple pie", Constants.TYPE_SCAN, 0);
        record(recordScreen, "banana", Constants.TYPE_GENERATE, 0);
        clickMenu(recordScreen, R.id.action_search);
        Intent intent = nextStarted(recordScreen);
        assertEquals(QrCodeSearchActivity.class.getName(), intent.getComponent().getClassName());

        QrCodeSearchActivity search = Robolectric.buildActivity(QrCodeSearchActivity.class, intent).setup().get();
        idle();
        ListView list = (ListView) search.findViewById(R.id.listview);
        // Before any query the result list is hidden.
        assertEquals(View.GONE, list.getVisibility());
        SearchView searchView = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_record_search).getActionView();
        assertEquals("搜索", ((Toolbar) search.findViewById(R.id.toolbar)).getTitle().toString());
        // Passing true submits the query, so the search runs at once.
        searchView.setQuery("apple", true);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        searchView.setQuery("cherry", true);
        // A query with no match hides the list and shows the empty view.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());
        searchView.setQuery("apple", true);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseDialogItem(0);
        assertEquals("apple pie", ((ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseDialogItem(1);
        dialogEditText().setText("apple tart");
        clickPositive();
        assertEquals("apple tart", db.queryByType(Constants.TYPE_SCAN).get(0).getName());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseDialogItem(2);
        // After the delete, only the record of the other type remains.
        assertEquals(names(db.queryAll()).toString(), "[banana]");
    }

    @Test
    public void collectionDropsUncollectedRows() {
        record(recordScreen, "kept", Constants.TYPE_SCAN, 1);
        record(recordScreen, "plain", Constants.TYPE_SCAN, 0);
        clickMenu(recordScreen, R.id.action_collect);
        Intent intent = nextStarted(recordScreen);
        assertEquals(QrCodeCollectActivity.class.getName(), intent.getComponent().getClassName());

        QrCodeCollectActivity collect = Robolectric.buildActivity(QrCodeCollectActivity.class, intent).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // Uncollecting must drop the row from the list at once, not only in the database.
        list.getAdapter().getView(0, null, list).findViewById(R.id.collection).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(db.queryByCollected(1).isEmpty());
    }

    @Test
    public void textExportWritesAllRecordsInGbk() throws Exception {
        clickMenu(recordScreen, R.id.action_export_txt);
        // With no records, the export only shows a toast.
        assertEquals("没有可导出的记录", ShadowToast.getTextOfLatestToast());

        record(recordScreen, "扫描内容", Constants.TYPE_SCAN, 1);
        clickMenu(recordScreen, R.id.action_export_txt);
        // The toast ends with the written file's path, which is used to read the file back.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("记录已导出到：" + Constants.IMG_PATH));
        // The file is read as GBK, the charset the export must write.
        String text = new String(Files.readAllBytes(new File(toast.substring("记录已导出到：".length())).toPath()), Charset.forName("GBK"));
        QrCodeScan stored = db.queryAll().get(0);
        // One line per record: id, name, tag, time, type, collected flag and path, separated by
        // tabs. The empty path leaves nothing between the last tab and the CRLF.
        assertEquals(stored.get_id() + "\t扫描内容\t0\t" + stored.getTime() + "\t1\t1\t\r\n", text);

        assertExportFailsWithoutItsFolder(R.id.action_export_txt);
    }

    /** Puts a plain file where the export folder goes, so the export can't be written. */
    private void assertExportFailsWithoutItsFolder(int menuId) throws Exception {
        // Empties and removes the export folder, then creates a plain file under its name, so
        // writing beneath it must fail.
        File folder = new File(Constants.IMG_PATH);
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing, which the empty array covers.
        for (File file : files == null ? new File[0] : files) {
            assertTrue(file.delete());
        }
        folder.delete();
        assertTrue(folder.createNewFile());
        try {
            clickMenu(recordScreen, menuId);
            assertEquals("导出失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // The finally block removes the file even when the check fails, so later tests can
            // make the folder again.
            assertTrue(folder.delete());
        }
    }

    @Test
    public void excelExportWritesTheSameRows() throws Exception {
        clickMenu(recordScreen, R.id.action_export_excel);
        assertEquals("没有可导出的记录", ShadowToast.getTextOfLatestToast());

        record(recordScreen, "http://example.org", Constants.TYPE_SCAN, 0);
        record(recordScreen, "生成内容", Constants.TYPE_GENERATE, 1);
        clickMenu(recordScreen, R.id.action_export_excel);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith("Excel已导出到：" + Constants.IMG_PATH));
        // Sheet 0 must hold one row per record, in queryAll order, with no header row.
        Sheet sheet = Workbook.getWorkbook(new File(toast.substring("Excel已导出到：".length()))).getSheet(0);
        List<QrCodeScan> all = db.queryAll();
        assertEquals(all.size(), sheet.getRows());
        for (int row = 0; row < all.size(); row++) {
            QrCodeScan r = all.get(row);
            // The columns match the text export: id, name, tag, time, type, collected flag and
            // path, all compared as cell text.
            String[] expected = {"" + r.get_id(), r.getName(), "" + r.getTag(), r.getTime(), "" + r.getType(), "" + r.getIsCollected(), r.getPath()};
            for (int column = 0; column < expected.length; column++) {
                assertEquals(expected[column], sheet.getCell(column, row).getContents());
            }
        }

        assertExportFailsWithoutItsFolder(R.id.action_export_excel);
    }
}
