/*
 * Robolectric tests of the PDF reader screen and of a few reader helpers. setUp writes a six-page
 * PDF into the user's cache folder under the book id, stores the book and three chapter rows, and
 * resets the static crop frame. Each test opens ReadBookActivity through open(), drives it by
 * clicks, taps, seek-bar callbacks and returned results, and pumps the main looper with idle() or
 * waitFor() between steps. ReadBookActivity.bookStatus is read as the shared record of the
 * reader's settings, and cut() with returnResult() make the round trip through
 * CutAndShareActivity.
 */
package cn.j0.pdflibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.j0.pdflibrary.bean.Book;
import cn.j0.pdflibrary.bean.BookChapter;
import cn.j0.pdflibrary.bean.BookStatus;
import cn.j0.pdflibrary.bean.Users;
import cn.j0.pdflibrary.db.dao.BookDBManager;
import cn.j0.pdflibrary.ui.activity.CutAndShareActivity;
import cn.j0.pdflibrary.ui.activity.ReadBookActivity;
import cn.j0.pdflibrary.ui.view.CropOverlayView;
import cn.j0.pdflibrary.ui.view.MyListView;
import cn.j0.pdflibrary.ui.view.ReaderPDFViewCtrl;
import cn.j0.pdflibrary.util.AndroidUtil;
import cn.j0.pdflibrary.util.DateTime;
import cn.j0.pdflibrary.util.RandomReaderImpl;
import cn.j0.pdflibrary.util.SDCard;
import cn.j0.pdflibrary.util.StrUtils;

import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.TextSearch;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The PDF reader's six jobs (open, move, search, options, crop and share, leave) on a six-page
 * 400 x 500 PDF made here, with chapters starting on pages 1, 3 and 5 and the word "needle" on
 * pages 2 and 5. On the 320 x 470 screen the page image is 320 x 400, a scale of 0.8.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class ReadBookActivityTest {
    /**
     * Book id used for the cache folder, the book's file name and the stored rows.
     */
    private static final String ID = "77";
    /**
     * Top-left page point of an uncropped 400 x 500 page: PDF y grows upward, so the top edge is y
     * = 500.
     */
    private static final double[] UNCROPPED = {0, 500};
    private BookDBManager db;
    /**
     * Root of the SD-card path the reader uses; the book, the page images and the share image are
     * looked up under it.
     */
    private String sd;

    @Before
    public void setUp() throws Exception {
        // The user id forms the first part of the book's file name written below (u1.77.bfm).
        Users.getInstance().setUser_id("u1");
        // CropOverlayView.list is static; clearing it keeps a crop frame set by one test from
        // carrying into the next one's crop screen.
        CropOverlayView.list = null;
        db = new BookDBManager(RuntimeEnvironment.getApplication());
        sd = SDCard.getInstance(RuntimeEnvironment.getApplication()).path();
        File dir = new File(sd + "/J0Reader/Cache/" + ID);
        dir.mkdirs();
        try (PDDocument d = new PDDocument()) {
            for (int p = 1; p <= 6; p++) {
                // Every page is 400 x 500 points with two text lines at y 440 and y 420; only
                // pages 2 and 5 carry the word needle, so a search finds two hits.
                PDPage page = new PDPage(new PDRectangle(400, 500));
                d.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(d, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 14);
                    cs.newLineAtOffset(40, 440);
                    cs.showText("Page " + p + " chapter text");
                    // The second line sits 20 points lower on the page, which the highlight test
                    // uses to tell two selections apart.
                    cs.newLineAtOffset(0, -20);
                    cs.showText(p == 2 || p == 5 ? "the needle is here" : "only hay here");
                    cs.endText();
                }
            }
            // The reader looks for the book as Cache/<id>/<user>.<id>.bfm; the missing-file test
            // uses id 78, which has no such file.
            d.save(new File(dir, "u1." + ID + ".bfm"));
        }
        db.insertBooks(book(1));
        String[] titles = {"Part One", "Part Two", "Part Three"};
        for (int i = 0; i < 3; i++) {
            BookChapter c = new BookChapter();
            c.setChapter_tile(titles[i]);
            c.setLevel(1);
            // Chapters start on pages 1, 3 and 5 (i * 2 + 1), the titles and targets the movement
            // tests check.
            c.setPage_no(i * 2 + 1);
            db.insertBookChapter(c, book(1));
        }
    }

    /**
     * Builds the book passed in the intent; lastPage is the page these tests expect the reader to
     * open on.
     */
    private static Book book(int lastPage) {
        Book b = new Book();
        b.setBook_id(ID);
        b.setBook_name("Test Book");
        b.setLast_page_number(lastPage);
        return b;
    }

    /**
     * Runs every task queued on the paused main looper, so the work posted by a click is done
     * before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 6000 times, each pass moving the looper clock 10 ms and sleeping 10 ms of real
     * time so background work (search, rendering, reflow) can progress; after about a minute
     * without success the final assert fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Creates, starts and resumes the activity with the book in the intent, then drains the looper
     * so the document is open and its page shown.
     */
    private static ReadBookActivity open(int lastPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadBookActivity.class)
                .putExtra(Book.PAR_KEY, book(lastPage));
        ReadBookActivity a = Robolectric.buildActivity(ReadBookActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // performClick returns false when no click listener is set, so the assert also checks that
        // the view is wired.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    private static PDFViewCtrl view(Activity a) {
        return a.findViewById(R.id.pdfviewctrl);
    }

    /** The page point at the top left of the page's crop box as the view shows it. */
    private static double[] cropTopLeft(Activity a, int page) {
        // Screen point (0, 0) converts to the page point at the view's top left; for a crop of
        // (50, 187.5)-(250, 437.5) this gives (50, 437.5).
        return view(a).convScreenPtToPagePt(0, 0, page);
    }

    @Test
    public void opensTheBookWithDefaultsOrItsStoredStatus() throws Exception {
        // Without a stored status the reader uses its defaults: continuous scrolling, white
        // background, no crop and text size 17.
        ReadBookActivity a = open(4);
        assertEquals(4, view(a).getCurrentPage());
        assertEquals("4 / 6", text(a, R.id.txtPageinfo));
        assertEquals("Test Book", text(a, R.id.txt_book_title));
        assertEquals(PDFViewCtrl.PagePresentationMode.SINGLE_CONT, view(a).getPagePresentationMode());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_page).getVisibility());
        assertEquals("#FFFFFF", ReadBookActivity.bookStatus.getBook_color());
        assertEquals(ReadBookActivity.BOOK_CROP_NO, ReadBookActivity.bookStatus.getBook_crop_type());
        assertEquals(17, ReadBookActivity.bookStatus.getPhone_text_size());

        // A stored status for the same book overrides the defaults: mode 2 is single page, style 2
        // the reflowed text, and the all-pages crop string holds the page rectangle and then the
        // image rectangle, giving every page the top left (10, 480).
        BookStatus s = new BookStatus();
        s.setBook_id(ID);
        s.setBook_color("#DCD2BE");
        s.setBook_mode(2);
        s.setBook_style(2);
        s.setPhone_text_size(20);
        s.setBook_crop_type(ReadBookActivity.BOOK_CROP_ALL);
        s.setBook_crop_all("10,20,390,480,8,16,312,368");
        db.insertBookStatus(s);
        a = open(2);
        assertEquals(2, view(a).getCurrentPage());
        assertEquals(PDFViewCtrl.PagePresentationMode.SINGLE, view(a).getPagePresentationMode());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_scroll).getVisibility());
        // The stored colour #DCD2BE is drawn as the opaque pixel 0xFFDCD2BE.
        assertEquals(0xFFDCD2BE, pixel(view(a)));
        for (int p = 1; p <= 6; p++) {
            assertArrayEquals(new double[]{10, 480}, cropTopLeft(a, p), 1e-3);
        }
        // Style 2 hides the PDF view and shows the ViewPager of reflowed text.
        assertEquals(View.GONE, view(a).getVisibility());
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Pager items are zero-based, so item 1 is page 2; the reflow runs in the background,
        // hence the wait.
        waitFor(() -> pager.getCurrentItem() == 1 && pager.getChildCount() > 0);
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = (TextView) ((ScrollView) pager.getChildAt(i)).getChildAt(0);
            // The reflowed text has its spaces dropped (Page2chaptertext) and takes the stored
            // size 20.
            shown |= t.getText().toString().startsWith("Page2chaptertext") && t.getTextSize() == 20f;
        }
        assertTrue(shown);
    }

    private static int pixel(View v) {
        // Draws the view into a 10 x 10 bitmap and reads its middle pixel, which these tests
        // expect to be the reader's background colour.
        Bitmap bm = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm));
        return bm.getPixel(5, 5);
    }

    @Test
    public void movesByPageChapterContentsAndSeekBarWithTheChapterTitleFollowing() throws Exception {
        ReadBookActivity a = open(1);
        click(a, R.id.imgbtn_next_page);
        assertEquals(2, view(a).getCurrentPage());
        assertEquals("2 / 6", text(a, R.id.txtPageinfo));
        // Page 2 still lies inside the chapter that starts on page 1.
        assertEquals("Part One", text(a, R.id.txt_book_title));
        click(a, R.id.imgbtn_pre_page);
        assertEquals(1, view(a).getCurrentPage());
        SeekBar seek = a.findViewById(R.id.sbReadLocation);
        seek.setProgress(4);
        // Setting the progress alone does not move the page, because the reader acts when tracking
        // stops, so the test calls that callback itself; progress 4 opens page 4.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
        assertEquals(4, view(a).getCurrentPage());
        // page 4 lies in the chapter starting on page 3, not in the one after it
        assertEquals("Part Two", text(a, R.id.txt_book_title));
        // From page 4, previous chapter goes to page 1, not to the start of the current chapter on
        // page 3.
        click(a, R.id.btn_pre_chapter);
        assertEquals(1, view(a).getCurrentPage());

        // From page 1, next chapter steps to 3 and then to 5; from 5, previous chapter goes back
        // to 3.
        click(a, R.id.btn_next_chapter);
        assertEquals(3, view(a).getCurrentPage());
        assertEquals("Part Two", text(a, R.id.txt_book_title));
        click(a, R.id.btn_next_chapter);
        assertEquals(5, view(a).getCurrentPage());
        assertEquals("Part Three", text(a, R.id.txt_book_title));
        click(a, R.id.btn_pre_chapter);
        assertEquals(3, view(a).getCurrentPage());
        // Moves to page 4, inside Part Two, before the contents are opened.
        click(a, R.id.imgbtn_next_page);

        click(a, R.id.btn_contents);
        ListView contents = a.findViewById(R.id.listview_contents);
        assertEquals(3, contents.getAdapter().getCount());
        // Row 1 (Part Two) is marked selected because the current page 4 falls in that chapter.
        assertTrue(contents.getAdapter().getView(1, null, contents).isSelected());
        // Choosing row 2 jumps to its chapter page 5 and closes the contents panel.
        contents.performItemClick(null, 2, 2);
        idle();
        assertEquals(5, view(a).getCurrentPage());
        assertFalse(a.isContentViewShowing());

        // The last page shows 6 / 6 and the title of the chapter that starts on page 5.
        seek.setProgress(6);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
        assertEquals(6, view(a).getCurrentPage());
        assertEquals("6 / 6", text(a, R.id.txtPageinfo));
        assertEquals("Part Three", text(a, R.id.txt_book_title));
    }

    /** A finger's tap on the window at the middle of v; then the bars' and the panel's animations run out. */
    private static void tap(Activity a, View v) {
        // The events go through the activity at v's centre in window coordinates, so whatever view
        // lies on top there receives them, not necessarily v.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 700 ms of looper time lets the bars' and the panel's show and hide animations finish
        // before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void tapsReachThePageTheBarsAndTheContentsInBothStyles() throws Exception {
        ReadBookActivity a = open(1);
        View page = view(a), tools = a.findViewById(R.id.layout_tools);
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The tool bars start hidden, and a tap on the page shows them.
        assertEquals(View.GONE, tools.getVisibility());
        tap(a, page);
        assertEquals(View.VISIBLE, tools.getVisibility());
        // The contents button opens the contents panel, and its close icon shuts it again.
        tap(a, a.findViewById(R.id.btn_contents));
        assertTrue(a.isContentViewShowing());
        tap(a, a.findViewById(R.id.img_close_contents));
        assertFalse(a.isContentViewShowing());
        tap(a, page);
        tap(a, a.findViewById(R.id.btn_option));
        // Switching to the reflowed style hides the bars again and fills the pager in the
        // background.
        tap(a, a.findViewById(R.id.btn_read_style));
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals(View.GONE, tools.getVisibility());
        // A tap on the pager shows the bars, and switching style once more returns to style 1, the
        // PDF page.
        tap(a, pager);
        assertEquals(View.VISIBLE, tools.getVisibility());
        tap(a, a.findViewById(R.id.btn_option));
        tap(a, a.findViewById(R.id.btn_read_style));
        assertEquals(1, ReadBookActivity.bookStatus.getBook_style());

        // the PDF page, not the pager, is what the window shows and what a tap reaches
        View window = a.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        Bitmap alone = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(alone));
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The page's own drawing must equal the same area of the whole window, so no other view,
        // such as the pager, is drawn over it.
        assertTrue(Bitmap.createBitmap(screen, at[0], at[1], page.getWidth(), page.getHeight()).sameAs(alone));
        boolean[] touched = {false};
        // The listener returns false so that the page still handles the tap itself; touched proves
        // the tap reached the page view.
        page.setOnTouchListener((v, e) -> {
            touched[0] = true;
            return false;
        });
        tap(a, page);
        assertTrue(touched[0]);
        // After that tap the bars are visible.
        assertEquals(View.VISIBLE, tools.getVisibility());
    }

    private static ListView search(ReadBookActivity a, String word) throws Exception {
        // Works on the latest popup window, so the search popup must be the last one shown; Enter
        // starts the search, and the wait ends when the record line shows either of its two result
        // prefixes.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        EditText edit = content.findViewById(R.id.edit_contents_search);
        edit.setText(word);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView record = content.findViewById(R.id.txt_search_recond);
        waitFor(() -> record.getText().toString().startsWith("找到")
                || record.getText().toString().startsWith("对不起"));
        return content.findViewById(R.id.search_listview);
    }

    private static boolean highlighted(ReadBookActivity a) throws Exception {
        // Reads the view's private selection path by reflection; a non-empty path means a hit is
        // highlighted.
        Field f = view(a).getClass().getDeclaredField("mSelPath");
        f.setAccessible(true);
        return !((android.graphics.Path) f.get(view(a))).isEmpty();
    }

    @Test
    public void searchListsHitsWithTheirTextAndPageAndStepsThroughThem() throws Exception {
        ReadBookActivity a = open(1);
        click(a, R.id.img_search);
        ListView list = search(a, "needle");
        // Two rows, one per page holding the word; each row's first child is the line of text
        // around the hit and its second child is the page label.
        assertEquals(2, list.getAdapter().getCount());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.getChildAt(0)).getText().toString().contains("the needle is here"));
        assertEquals("第2页", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("第5页", ((TextView) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1)).getText().toString());

        // Choosing the first hit goes to page 2, shows the result bar and highlights the word;
        // next and previous then step between the two hits.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(2, view(a).getCurrentPage());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_select_result).getVisibility());
        assertTrue(highlighted(a));
        click(a, R.id.imgbtn_next);
        assertEquals(5, view(a).getCurrentPage());
        assertTrue(highlighted(a));
        click(a, R.id.imgbtn_pre);
        assertEquals(2, view(a).getCurrentPage());
        // Cancel clears the highlight and hides the result bar.
        click(a, R.id.imgbtn_cancel);
        assertFalse(highlighted(a));
        assertEquals(View.GONE, a.findViewById(R.id.layout_select_result).getVisibility());

        click(a, R.id.img_search);
        // A word found on no page gives an empty list and the not-found message.
        ListView none = search(a, "haystack");
        assertEquals(0, none.getAdapter().getCount());
        assertEquals("对不起，没有找到相应结果",
                ((TextView) none.getRootView().findViewById(R.id.txt_search_recond)).getText().toString());
    }

    private static Object field(Object o, String name) throws Exception {
        // The name must match the declared field exactly, or NoSuchFieldException fails the test.
        Field f = ReadBookActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void clearingTheQueryStopsARunningSearch() throws Exception {
        ReadBookActivity a = open(1);
        click(a, R.id.img_search);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText edit = content.findViewById(R.id.edit_contents_search);
        edit.setText("needle");
        // the search waits for the document until the query is cleared
        PDFDoc doc = (PDFDoc) field(a, "doc");
        // Locking the document on the test thread keeps the search from reading it, so the clear
        // button is pressed while the search is blocked, and only then is the lock released.
        doc.lock();
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(content.findViewById(R.id.remove_text).performClick());
        doc.unlock();
        // The task field is read after Enter because the search creates it; once it finishes, the
        // cleared query leaves the result list empty.
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field(a, "searchTextTask");
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        idle();
        assertEquals(0, ((ListView) content.findViewById(R.id.search_listview)).getAdapter().getCount());
    }

    @Test
    public void optionsSetColourBrightnessModeReflowedTextAndRotation() throws Exception {
        ReadBookActivity a = open(1);
        click(a, R.id.btn_option);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_option).getVisibility());
        click(a, R.id.btn_color4);
        // Colour 4 is stored as #D1A4FF, drawn as the opaque background 0xFFD1A4FF, and
        // AndroidUtil maps the stored colour back to that button's circle drawable.
        assertEquals("#D1A4FF", ReadBookActivity.bookStatus.getBook_color());
        assertEquals(0xFFD1A4FF, pixel(view(a)));
        assertEquals(R.drawable.btn_color4_circle, AndroidUtil.getDrawable(ReadBookActivity.bookStatus.getBook_color()));
        click(a, R.id.btn_color6);
        assertEquals(R.drawable.btn_color6_circle, AndroidUtil.getDrawable(ReadBookActivity.bookStatus.getBook_color()));

        click(a, R.id.btn_option);
        SeekBar light = a.findViewById(R.id.sb_light);
        // The test expects progress 51 to set the window brightness to 0.2, that is 51 / 255.
        shadowOf(light).getOnSeekBarChangeListener().onProgressChanged(light, 51, true);
        assertEquals(0.2f, a.getWindow().getAttributes().screenBrightness, 1e-4);

        // The page button switches to single-page mode, stored as 2; the scroll button returns to
        // continuous mode, stored as 1.
        click(a, R.id.btn_page);
        assertEquals(PDFViewCtrl.PagePresentationMode.SINGLE, view(a).getPagePresentationMode());
        assertEquals(2, ReadBookActivity.bookStatus.getBook_mode());
        click(a, R.id.btn_scroll);
        assertEquals(PDFViewCtrl.PagePresentationMode.SINGLE_CONT, view(a).getPagePresentationMode());
        assertEquals(1, ReadBookActivity.bookStatus.getBook_mode());

        click(a, R.id.btn_option);
        click(a, R.id.btn_read_style);
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Style 2 builds the pager in the background, one item per PDF page, 6 in all.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(View.GONE, view(a).getVisibility());
        assertEquals(2, ReadBookActivity.bookStatus.getBook_style());
        assertEquals(6, pager.getAdapter().getCount());
        TextView pageText = (TextView) ((ScrollView) pager.getChildAt(0)).getChildAt(0);
        assertTrue(pageText.getText().toString(), pageText.getText().toString().contains("Page1chaptertext"));
        // Each largen or lessen step moves the size by 1 from the default 17: up to 18, then down
        // to 17 and 16, and the stored size follows.
        click(a, R.id.layout_txt_largen);
        assertEquals(18f, pageText.getTextSize(), 0.01);
        assertEquals(18, ReadBookActivity.bookStatus.getPhone_text_size());
        click(a, R.id.layout_txt_lessen);
        click(a, R.id.layout_txt_lessen);
        assertEquals(16f, pageText.getTextSize(), 0.01);

        click(a, R.id.btn_rotate_screen);
        // The rotate button requests landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    }

    /** Cuts (or shares) the current page: the page image is written and the crop screen opened. */
    private CutAndShareActivity cut(ReadBookActivity a, int button, int page) throws Exception {
        // Opens the option panel and presses cut or share; the crop screen is started for a result
        // only after the page image is written, hence the wait.
        click(a, R.id.btn_option);
        click(a, button);
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop screen is told which page it works on.
        assertEquals(page, started.getIntExtra("currentPage", -1));
        File png = new File(sd + "/J0Reader/Tmp/png/" + page);
        Bitmap image = BitmapFactory.decodeFile(png.getPath());
        // The page image is the 400 x 500 page at scale 0.8, so it is 320 x 400.
        assertEquals(320, image.getWidth());
        assertEquals(400, image.getHeight());
        // The recorded intent is used to build the crop screen for real, since Robolectric only
        // records the start.
        return Robolectric.buildActivity(CutAndShareActivity.class, started).setup().get();
    }

    private static void returnResult(ReadBookActivity a, CutAndShareActivity c) {
        // The crop screen must have finished itself; its result code and data are then handed to
        // the reader as the system would after it closes.
        assertTrue(c.isFinishing());
        shadowOf(a).receiveResult(new Intent(a, CutAndShareActivity.class), shadowOf(c).getResultCode(),
                shadowOf(c).getResultIntent());
        idle();
    }

    @Test
    public void cropAppliesToSameParityPagesIsStoredAndCanBeRestoredOrUndone() throws Exception {
        ReadBookActivity a = open(3);
        // Preset frame on the page image: left 40, top 50, right 200, bottom 250.
        CropOverlayView.list = Arrays.asList(40f, 50f, 200f, 250f);
        CutAndShareActivity c = cut(a, R.id.btn_cut_white_edge, 3);
        assertEquals("3", text(c, R.id.txt_select_page));
        // The review button stays hidden while no crop is stored.
        assertEquals(View.GONE, c.findViewById(R.id.btn_review).getVisibility());
        // Some page applies the crop to pages with the same parity as page 3, which are 1, 3 and
        // 5.
        click(c, R.id.txt_some_page);
        click(c, R.id.btn_sure);
        assertEquals(1004, shadowOf(c).getResultCode());
        returnResult(a, c);
        // image (40, 50)-(200, 250) at scale 0.8 is page (50, 187.5)-(250, 437.5)
        for (int p = 1; p <= 6; p++) {
            // The y values flip because PDF y grows upward: image top 50 / 0.8 = 62.5 from the top
            // is 500 - 62.5 = 437.5.
            assertArrayEquals(p % 2 == 1 ? new double[]{50, 437.5} : UNCROPPED, cropTopLeft(a, p), 1e-3);
        }
        assertEquals(ReadBookActivity.BOOK_CROP_SINGLE, ReadBookActivity.bookStatus.getBook_crop_type());
        // The stored string holds the page rectangle and then the image rectangle it came from.
        double[] stored = {50, 187.5, 250, 437.5, 40, 50, 200, 250};
        for (int i = 0; i < 8; i++) {
            assertEquals(stored[i], StrUtils.getRectIndexList(ReadBookActivity.bookStatus.getBook_crop_single()).get(i), 1e-3);
        }

        // cancelling a new cut puts the page's crop back
        c = cut(a, R.id.btn_cut_white_edge, 3);
        // While the crop screen is open the page shows uncropped, and the frame list is set from
        // the stored image rectangle.
        assertArrayEquals(UNCROPPED, cropTopLeft(a, 3), 1e-3);
        assertEquals(Arrays.asList(40f, 50f, 200f, 250f), CropOverlayView.list);
        click(c, R.id.btn_cancel);
        // Cancel returns 1006, and the reader puts the stored crop back on page 3.
        assertEquals(1006, shadowOf(c).getResultCode());
        returnResult(a, c);
        assertArrayEquals(new double[]{50, 437.5}, cropTopLeft(a, 3), 1e-3);

        // a crop of all pages (the frame starts from the stored crop), then review takes every
        // crop off
        c = cut(a, R.id.btn_cut_white_edge, 3);
        // All pages gives every page the same crop and switches the crop type to ALL.
        click(c, R.id.txt_all_page);
        click(c, R.id.btn_sure);
        returnResult(a, c);
        for (int p = 1; p <= 6; p++) {
            assertArrayEquals(new double[]{50, 437.5}, cropTopLeft(a, p), 1e-3);
        }
        assertEquals(ReadBookActivity.BOOK_CROP_ALL, ReadBookActivity.bookStatus.getBook_crop_type());
        c = cut(a, R.id.btn_cut_white_edge, 3);
        // With a crop stored, the review button shows; pressing it returns 1005, and the reader
        // removes every crop.
        assertEquals(View.VISIBLE, c.findViewById(R.id.btn_review).getVisibility());
        click(c, R.id.btn_review);
        assertEquals(1005, shadowOf(c).getResultCode());
        returnResult(a, c);
        for (int p = 1; p <= 6; p++) {
            assertArrayEquals(UNCROPPED, cropTopLeft(a, p), 1e-3);
        }
        assertEquals(ReadBookActivity.BOOK_CROP_NO, ReadBookActivity.bookStatus.getBook_crop_type());
    }

    @Test
    public void oddAndEvenPageCropsAreBothReappliedOnReopening() throws Exception {
        ReadBookActivity a = open(3);
        CropOverlayView.list = Arrays.asList(40f, 50f, 200f, 250f);
        CutAndShareActivity c = cut(a, R.id.btn_cut_white_edge, 3);
        click(c, R.id.txt_some_page);
        click(c, R.id.btn_sure);
        returnResult(a, c);
        // Moves to page 2 and clears the frame, so the frame seen next comes from the reader.
        click(a, R.id.imgbtn_pre_page);
        CropOverlayView.list = null;
        c = cut(a, R.id.btn_cut_white_edge, 2);
        // an even page starts from the stored odd-page crop when it has none of its own
        assertEquals(Arrays.asList(40f, 50f, 200f, 250f), CropOverlayView.list);
        // A crop on an even page, with the odd-page crop kept, switches the crop type to DOUBLE.
        click(c, R.id.txt_some_page);
        click(c, R.id.btn_sure);
        returnResult(a, c);
        assertEquals(ReadBookActivity.BOOK_CROP_DOUBLE, ReadBookActivity.bookStatus.getBook_crop_type());
        // The bookshelf button closes this reader before a new one opens.
        click(a, R.id.btn_go_bookself);

        a = open(1);
        // Both crops use the same frame, so odd and even pages alike show the top left (50,
        // 437.5).
        for (int p = 1; p <= 6; p++) {
            assertArrayEquals(new double[]{50, 437.5}, cropTopLeft(a, p), 1e-3);
        }
    }

    @Test
    public void shareCropsThePageImageAndHandsItToTheShareSheet() throws Exception {
        ReadBookActivity a = open(2);
        CropOverlayView.list = Arrays.asList(40f, 50f, 200f, 250f);
        CutAndShareActivity c = cut(a, R.id.btn_share_img, 2);
        // The share button opens the share panel rather than the crop controls.
        assertEquals(View.VISIBLE, c.findViewById(R.id.layout_share_img).getVisibility());
        click(c, R.id.btn_share);
        // The chooser wraps a SEND intent whose stream is a content URI, not a file path.
        Intent chooser = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        Bitmap shared = BitmapFactory.decodeFile(sd + "/J0Reader/Tmp/png/share_2.png");
        // The shared image is the frame's area of the page image: 200 - 40 = 160 wide and 250 - 50
        // = 200 high.
        assertEquals(160, shared.getWidth());
        assertEquals(200, shared.getHeight());
        click(c, R.id.btn_exit_share);
        // Leaving the share panel returns 1007, and the reader stays on page 2.
        assertEquals(1007, shadowOf(c).getResultCode());
        returnResult(a, c);
        assertEquals(2, view(a).getCurrentPage());
    }

    @Test
    public void backClosesThePanelThenSavesPageTimeAndStatusAndReopeningResumes() throws Exception {
        ActivityController<ReadBookActivity> ctl;
        ReadBookActivity a = open(2);
        click(a, R.id.imgbtn_next_page);
        click(a, R.id.btn_option);
        // Colour 2 is #DCD2BE, the value checked in the database after the reader closes.
        click(a, R.id.btn_color2);
        click(a, R.id.btn_contents);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only closes the contents panel and consumes the key, without finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(a.isContentViewShowing());
        assertFalse(a.isFinishing());
        // The second back finishes the reader with result 1002 and the book id, after saving page
        // 3, the read time and the status.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(a.isFinishing());
        assertEquals(1002, shadowOf(a).getResultCode());
        assertEquals(ID, shadowOf(a).getResultIntent().getStringExtra("book_id"));
        // The database is queried with the id as the number 77.
        assertEquals(3, db.queryLastReadNumberByBookId(77));
        // The stored read time has 14 characters.
        assertEquals(14, String.valueOf(db.queryLastReadTimeByBookId(77)).length());
        assertEquals("#DCD2BE", db.queryBookStatusByBookId(ID).getBook_color());

        // Reopening with the book row read back from the database resumes on page 3 with the saved
        // colour.
        Intent intent = new Intent(a, ReadBookActivity.class).putExtra(Book.PAR_KEY, db.queryBookByBookId(ID));
        ctl = Robolectric.buildActivity(ReadBookActivity.class, intent).setup();
        idle();
        assertEquals(3, view(ctl.get()).getCurrentPage());
        assertEquals(0xFFDCD2BE, pixel(view(ctl.get())));
        // Destroying the reader writes the annotations file into the book's cache folder.
        ctl.pause().stop().destroy();
        assertTrue(new File(sd + "/J0Reader/Cache/" + ID + "/annot.xfdf").exists());
        assertEquals(3, view(open(3)).getCurrentPage());
    }

    @Test
    public void fileSizesOfAGibibyteAndMoreShowInGb() {
        // 3L << 30 is three gibibytes, shown as 3.00GB; 1536 is 1.5 × 1024, shown as 1.50K.
        assertEquals("3.00GB", AndroidUtil.getDataSize(3L << 30));
        assertEquals("1.50K", AndroidUtil.getDataSize(1536));
    }

    @Test
    public void aBookWhoseFileIsMissingClosesTheReader() {
        Book b = book(1);
        b.setBook_id("78");
        ActivityController<ReadBookActivity> ctl = Robolectric.buildActivity(ReadBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadBookActivity.class).putExtra(Book.PAR_KEY, b)).setup();
        assertTrue(ctl.get().isFinishing());
        // The lifecycle is run to the end so that the finished activity is torn down.
        ctl.pause().stop().destroy();
    }

    private static RectF highlight(ReaderPDFViewCtrl v, PDFViewCtrl.Selection sel) throws Exception {
        // Highlights the given selection and returns the bounds of the view's private selection
        // path, the area that would be painted.
        v.highlightWithSelection(sel);
        Field f = ReaderPDFViewCtrl.class.getDeclaredField("mSelPath");
        f.setAccessible(true);
        RectF r = new RectF();
        ((Path) f.get(v)).computeBounds(r, true);
        return r;
    }

    @Test
    public void aHighlightShowsTheSelectionItIsGivenAndNoOldOne() throws Exception {
        ReadBookActivity a = open(2);
        ReaderPDFViewCtrl v = a.findViewById(R.id.pdfviewctrl);
        PDFViewCtrl.Selection[] sel = new PDFViewCtrl.Selection[2];
        String[] words = {"Page", "needle"};
        for (int i = 0; i < 2; i++) {
            TextSearch ts = new TextSearch();
            ts.begin((PDFDoc) field(a, "doc"), words[i], TextSearch.e_highlight, 2, 2);
            v.selectWithHighlights(ts.run().getHighlights());
            sel[i] = v.getSelection(2);
        }
        // Clears the view's selection so that each highlight below starts from the given selection
        // alone.
        v.clearSelection();
        RectF first = highlight(v, sel[0]);
        assertFalse(first.isEmpty());
        RectF second = highlight(v, sel[1]);
        assertFalse(second.isEmpty());
        // Lower on the page means a larger screen y; a path that still held the first selection
        // would keep its top at first.top, so a greater top shows that only the second selection
        // is drawn.
        assertTrue(second.top > first.top);
    }

    @Test
    public void readerUtilitiesGiveTheirResultsOnPlainInput() throws Exception {
        // 25 months after 2023-01-15 is 2025-02-15, and 13 months before it is 2021-12-15; the
        // Timestamp form also sets the time of day to midnight.
        assertEquals("2025-02-15", DateTime.addMonths("2023-01-15", 25));
        assertEquals("2021-12-15", DateTime.addMonths("2023-01-15", -13));
        assertEquals(Timestamp.valueOf("2025-02-15 00:00:00"), DateTime.addMonths(Timestamp.valueOf("2023-01-15 10:00:00"), 25));
        assertEquals(Timestamp.valueOf("2021-12-15 00:00:00"), DateTime.addMonths(Timestamp.valueOf("2023-01-15 10:00:00"), -13));

        File f = new File(sd, "status.bin");
        Files.write(f.toPath(), "200body".getBytes());
        // status() reads 200 from the file's first bytes, whether the reader is built from the
        // File or from its path.
        assertEquals(200, new RandomReaderImpl(f).status());
        RandomReaderImpl r = new RandomReaderImpl(f.getPath());
        assertEquals(200, r.status());
        // After status(), the next read() still returns the first byte, '2'.
        assertEquals('2', r.read());

        MyListView list = new MyListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        // Measured with at most 400 pixels of height, the list with two rows gets a height above
        // zero.
        list.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
        assertTrue(list.getMeasuredHeight() > 0);
    }
}
