/*
 * Robolectric tests that build a small three-chapter ePub in a temporary folder, open it in the
 * reader through FBReaderUtil.startReader, and then drive the contents screen, the settings popup,
 * the text-selection popup and highlight storage. Most tests begin with makeEpub and openReader,
 * which builds FBReader from the intent the caller recorded. Assertions then read engine state
 * through the static FBReaderApp instance returned by reader(). Selections are made on the page
 * TextView through select, and idle() drains the main looper after steps whose work is posted,
 * such as fragment transactions. Encrypted copies come from encrypt, which uses DES in ECB mode
 * with PKCS5 padding; the first test shows startReader turns such a copy back into the original
 * bytes.
 */
package com.loopeer.android.apps.yunjiereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.loopeer.android.apps.yunjiereader.ui.activities.ContentsActivity;
import com.loopeer.android.apps.yunjiereader.ui.views.LReadeCtenterPopu;
import com.loopeer.android.apps.yunjiereader.ui.views.LReaderHighLightPopup;
import com.loopeer.android.apps.yunjiereader.ui.views.LReaderSelectionPopup;
import com.loopeer.android.apps.yunjiereader.utilities.ReaderPrefUtils;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.R;
import org.geometerplus.android.fbreader.util.FBReaderUtil;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ColorProfile;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextNGStyleDescription;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** The ePub reader's four jobs on an ePub the test makes (three chapters, the third under the second). */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {
    /**
     * A fresh folder is made for each test and deleted afterwards, so books, decrypted copies and
     * the epub/cache tree never carry over from one test to the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** An ePub with its table of contents as an NCX (ePub 2) or as a nav page (ePub 3). */
    private File makeEpub(String name, boolean ncx) throws Exception {
        // The name is resolved under the temporary root, so two calls with the same name in one
        // test would overwrite each other; the last test uses "plain.epub" for its second book for
        // this reason.
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The mimetype entry is written first and uncompressed, as the ePub container layout
            // requires, so that a reader can recognise the archive from its opening bytes.
            byte[] mimetype = "application/epub+zip".getBytes("UTF-8");
            ZipEntry entry = new ZipEntry("mimetype");
            // A STORED entry must have its size and CRC set before putNextEntry, otherwise
            // ZipOutputStream throws a ZipException.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            // container.xml points to OEBPS/content.opf, the package document that lists every
            // other file.
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            // The manifest always lists both the NCX and the nav page; only the spine's toc
            // attribute depends on the flag. With ncx false the reader has to find the contents
            // through the nav property, and the first test still expects the same nested tree from
            // it.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                    + "<metadata/><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                    + "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c3\" href=\"text/ch3.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "</manifest><spine" + (ncx ? " toc=\"ncx\"" : "") + "><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/></spine></package>");
            // Chapter three is a navPoint inside chapter two, and its link carries a fragment. The
            // tests read it as subtrees().get(1).subtrees().get(0) and as the third, indented row
            // of the contents list.
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                    + "<navPoint id=\"p1\"><navLabel><text>第一章 春</text></navLabel><content src=\"text/ch1.xhtml\"/></navPoint>"
                    + "<navPoint id=\"p2\"><navLabel><text>第二章 夏</text></navLabel><content src=\"text/ch2.xhtml\"/>"
                    + "<navPoint id=\"p3\"><navLabel><text>第三章 秋</text></navLabel><content src=\"text/ch3.xhtml#top\"/></navPoint>"
                    + "</navPoint></navMap></ncx>");
            // The same nesting in ePub 3 form: an ol inside the second chapter's li.
            put(zip, "OEBPS/nav.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
                    + "<head><title>目录</title></head><body><nav epub:type=\"toc\"><ol>"
                    + "<li><a href=\"text/ch1.xhtml\">第一章 春</a></li>"
                    + "<li><a href=\"text/ch2.xhtml\">第二章 夏</a><ol><li><a href=\"text/ch3.xhtml#top\">第三章 秋</a></li></ol></li>"
                    + "</ol></nav></body></html>");
            // The tests look these texts up by content, for example "春眠不觉晓" in section 0 and
            // "秋风起兮" in section 2.
            String[] texts = {"春眠不觉晓，处处闻啼鸟。", "夏日长，蝉鸣不已。", "秋风起兮白云飞。"};
            for (int i = 0; i < 3; i++) {
                // Each chapter file is named ch1 to ch3, matching the manifest hrefs, and holds
                // one heading and one paragraph.
                put(zip, "OEBPS/text/ch" + (i + 1) + ".xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "<head><title>第" + (i + 1) + "章</title></head><body><h1>第" + (i + 1) + "章</h1><p>" + texts[i] + "</p></body></html>");
            }
        }
        // The file is returned only after the try-with-resources block has closed the zip, so the
        // central directory is already written when the reader opens it.
        return file;
    }

    /**
     * Entries use the default deflated method; each putNextEntry closes the entry before it, so no
     * closeEntry call is needed.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
    }

    /**
     * Encrypts the whole file in a single doFinal and writes the result beside the temporary root
     * as the same name plus ".des".
     */
    private File encrypt(File plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_DES_KEY".getBytes("UTF-8"))));
        File file = new File(tmp.getRoot(), plain.getName() + ".des");
        Files.write(file.toPath(), cipher.doFinal(Files.readAllBytes(plain.toPath())));
        return file;
    }

    /**
     * Runs every task queued on the main looper. Without it, fragments shown or switched by a
     * click would not yet have views when the test looks them up.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the reader as FBReaderUtil.startReader asks for it. */
    private FBReader openReader(File book) {
        // A plain activity serves as the caller. Under Robolectric startActivity only records the
        // intent, so the intent is taken back with getNextStartedActivity and FBReader is built
        // and set up from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(FBReaderUtil.startReader(caller, book.getPath()));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(FBReader.class, intent).setup().get();
    }

    /**
     * A static accessor, so tests can check engine state such as the TOC, the section and the view
     * options without going through the activity.
     */
    private static FBReaderApp reader() {
        return (FBReaderApp) FBReaderApp.Instance();
    }

    /** The reader's root layout, which holds the page. */
    private static RelativeLayout root(FBReader activity) {
        // The first child of the content frame is the layout set by setContentView; select and the
        // settings test take its first child as the page TextView.
        return (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Selects text on the page as the reader would, from a caret at the start. */
    private static void select(FBReader activity, int start, int end) {
        // The page text must be a Spannable; the cast fails otherwise.
        Spannable text = (Spannable) ((TextView) root(activity).getChildAt(0)).getText();
        // Going through a caret at 0 first means that repeated calls with the same range, as the
        // selection test makes with 0..5, each pass through a different selection state.
        Selection.setSelection(text, 0);
        Selection.setSelection(text, start, end);
    }

    @Test
    public void startReaderOpensTheBookAndDecryptsAnEncryptedCopy() throws Exception {
        // false builds the nav-page (ePub 3) variant, so this test covers the contents tree taken
        // from nav.xhtml.
        File book = makeEpub("book.epub", false);
        FBReader activity = openReader(book);
        assertFalse(activity.isFinishing());
        // Three entries in all, counting the nested third chapter.
        assertEquals(3, reader().Model.TOCTree.getSize());
        assertEquals("第二章 夏", reader().Model.TOCTree.subtrees().get(1).getText());
        assertEquals("第三章 秋", reader().Model.TOCTree.subtrees().get(1).subtrees().get(0).getText());
        assertTrue(reader().getSectionText().contains("春眠不觉晓"));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The one-argument form refuses a path that does not exist.
        assertFalse(FBReaderUtil.startReader(caller, new File(tmp.getRoot(), "none.epub").getPath()));
        // Not there yet and no source: nothing starts.
        assertFalse(FBReaderUtil.startReader(caller, null, new File(tmp.getRoot(), "none.epub").getPath()));
        // A source that does not decrypt leaves no book: nothing starts either.
        File broken = new File(tmp.getRoot(), "broken.des");
        // Three bytes are not a whole 8-byte DES block, so decryption cannot succeed.
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        assertFalse(FBReaderUtil.startReader(caller, broken.getPath(), new File(tmp.getRoot(), "nowhere.epub").getPath()));
        // None of the three refused calls left a started intent behind.
        assertNull(shadowOf(caller).getNextStartedActivity());

        File decrypted = new File(tmp.getRoot(), "decrypted.epub");
        // Two-argument form: the encrypted source is decrypted to the target path and the reader
        // is started on that target.
        assertTrue(FBReaderUtil.startReader(caller, encrypt(book).getPath(), decrypted.getPath()));
        // The decrypted copy must match the original byte for byte.
        assertArrayEquals(Files.readAllBytes(book.toPath()), Files.readAllBytes(decrypted.toPath()));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
        // The intent's data URI points at the decrypted copy, not at the .des source.
        assertEquals(decrypted.getPath(), intent.getData().getPath());
    }

    private static View popupView(Object popup) {
        // Popups are PopupWindow instances, so their content view is reached through the cast.
        return ((android.widget.PopupWindow) popup).getContentView();
    }

    private static String title(Activity activity) {
        // The contents header, which shows counts such as "共3章" for chapters or "共1条" for entries
        // on the current tab.
        return ((TextView) activity.findViewById(R.id.content_title_text)).getText().toString();
    }

    /**
     * Matches the exact class, so subclasses are not returned. It throws an AssertionError naming
     * the class when no such fragment is attached, which fails the test with that name.
     */
    private static <T> T page(ContentsActivity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void contentsListsChaptersBookmarksAndHighlightsAndGoesToAChapter() throws Exception {
        FBReader activity = openReader(makeEpub("book.epub", true));
        // Adds one bookmark, which the bookmark tab later counts as "共1条".
        reader().runAction("bookmark");
        // Two highlights, over characters 0..5 and 5..10, with notes 第一条 and 第二条; the highlight
        // tab later shows "共2条".
        select(activity, 0, 5);
        reader().addSelectionHighLight("第一条");
        select(activity, 5, 10);
        reader().addSelectionHighLight("第二条");
        // showTOC starts ContentsActivity. Its intent is taken back and built here, because
        // Robolectric does not launch it.
        reader().runAction("showTOC");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ContentsActivity contents = Robolectric.buildActivity(ContentsActivity.class, intent).setup().get();
        idle();
        assertEquals("共3章", title(contents));
        ListView toc = (ListView) page(contents, com.loopeer.android.apps.yunjiereader.ui.fragments.TOCFragment.class).getView();
        assertEquals(3, toc.getAdapter().getCount());
        // The nested third chapter is listed with a four-space prefix before its title.
        assertEquals("    第三章 秋", toc.getAdapter().getItem(2));

        contents.findViewById(R.id.radio_contents_bookmark).performClick();
        idle();
        assertEquals("共1条", title(contents));
        contents.findViewById(R.id.radio_contents_bookhighlight).performClick();
        idle();
        assertEquals("共2条", title(contents));
        ListView highlights = (ListView) page(contents, com.loopeer.android.apps.yunjiereader.ui.fragments.BookHighLightFragment.class).getView();
        assertEquals("第一条", ((Bookmark) highlights.getAdapter().getItem(0)).getNote());
        // A long press on the first highlight deletes it. The header, the adapter and the stored
        // list all drop to the remaining 第二条, so the deletion reaches storage and not only the
        // list.
        highlights.getOnItemLongClickListener().onItemLongClick(highlights, null, 0, 0);
        assertEquals("共1条", title(contents));
        assertEquals(1, highlights.getAdapter().getCount());
        assertEquals("第二条", FBReaderUtil.getBookmarkList(contents, reader().Model.Book.File.getPath()).get(0).getNote());

        contents.findViewById(R.id.radio_contents_catalog).performClick();
        idle();
        // A click on row 2 takes the reader to section 2 (the third chapter) and closes the
        // contents screen.
        toc.performItemClick(null, 2, 0);
        assertEquals(2, reader().getSection());
        assertTrue(reader().getSectionText().contains("秋风起兮"));
        assertTrue(contents.isFinishing());
    }

    private static LReadeCtenterPopu showSettings(FBReader activity) {
        // Shown as a fragment tagged "settings". idle() lets the transaction run, so getView is
        // not null when the caller uses it.
        LReadeCtenterPopu popup = new LReadeCtenterPopu(activity);
        popup.show(activity.getSupportFragmentManager(), "settings");
        idle();
        return popup;
    }

    private static View tab(LReadeCtenterPopu popup, int radio, Class<?> type) {
        // The tab is chosen by clicking its radio button; the child fragment is then found by
        // exact class within the popup's own child fragment manager.
        popup.getView().findViewById(radio).performClick();
        idle();
        for (androidx.fragment.app.Fragment fragment : popup.getChildFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void settingsReachTheEngineAndAreShownAgainOnReopening() throws Exception {
        FBReader activity = openReader(makeEpub("book.epub", true));
        TextView page = (TextView) root(activity).getChildAt(0);
        ZLTextBaseStyle base = reader().ViewOptions.getTextStyleCollection().getBaseStyle();
        LReadeCtenterPopu popup = showSettings(activity);
        ((SeekBar) popup.getView().findViewById(R.id.seekbar_brightness)).setProgress(80);
        assertEquals(80, activity.getScreenBrightness());

        View layout = tab(popup, R.id.blue_select_ziti, com.loopeer.android.apps.yunjiereader.ui.views.LReaderCenterFragment0.class);
        // FIRST_LINE_VALUE is a static field that keeps its value between tests, so it is read
        // first and the check below compares against it plus one.
        int indent = ReaderPrefUtils.FIRST_LINE_VALUE;
        // One click on each of these buttons. The assertions after the loop give the results: font
        // size 53, line space 15, bottom margin "20px" in every style description, left margin 56,
        // page top padding 35, and an indent one higher.
        for (int id : new int[] {R.id.font_add, R.id.hang_delete, R.id.duan_add, R.id.ye_add, R.id.suo_add}) {
            layout.findViewById(id).performClick();
        }
        assertEquals(53, base.FontSizeOption.getValue());
        // The font size option and the page TextView's text size must agree, here 53 for both.
        assertEquals(53f, page.getTextSize(), 0.01);
        assertEquals(15, base.LineSpaceOption.getValue());
        // A new ViewOptions reads the stored options, so this checks what was saved for each style
        // description and not only what is held in memory.
        for (ZLTextNGStyleDescription description : new org.geometerplus.fbreader.fbreader.options.ViewOptions().getTextStyleCollection().getDescriptionList()) {
            assertEquals("20px", description.MarginBottomOption.getValue());
        }
        assertEquals(56, reader().ViewOptions.LeftMargin.getValue());
        assertEquals(35, page.getPaddingTop());
        assertEquals(indent + 1, ReaderPrefUtils.FIRST_LINE_VALUE);
        // The reset button shows "已重置" and sets font size 52, line space 16, bottom margin 20 and
        // an indent of 0.
        layout.findViewById(R.id.huanyuan_li).performClick();
        assertEquals("已重置", ShadowToast.getTextOfLatestToast());
        assertEquals(52, base.FontSizeOption.getValue());
        assertEquals(16, base.LineSpaceOption.getValue());
        assertEquals(20, reader().ViewOptions.BottomMargin.getValue());
        assertEquals(0, ReaderPrefUtils.FIRST_LINE_VALUE);

        View turning = tab(popup, R.id.blue_select_book, com.loopeer.android.apps.yunjiereader.ui.views.LReaderCenterFragment1.class);
        // Switching tabs hides the view of the tab that was shown before.
        assertEquals(View.GONE, layout.getVisibility());
        turning.findViewById(R.id.li_zhen).performClick();
        // The page-turn style is stored as the enum's name under the key "Options:Animation".
        assertEquals(ZLView.Animation.curl.name(), ZLibrary.Instance().getOptions().getString("Options:Animation", null));
        // The toggle stores "portrait" as the orientation option and also requests portrait on the
        // activity itself.
        turning.findViewById(R.id.switch_btn_fr1).performClick();
        assertEquals("portrait", ZLibrary.Instance().getOrientationOption().getValue());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        ListView fonts = (ListView) tab(popup, R.id.blue_select_font, com.loopeer.android.apps.yunjiereader.ui.views.LReaderCenterFragment2.class);
        // getView builds row 2, and clicking that row sets the base style's font family.
        fonts.getAdapter().getView(2, null, fonts).performClick();
        assertEquals("细秀简体", base.FontFamilyOption.getValue());

        android.widget.GridView colours = (android.widget.GridView) tab(popup, R.id.blue_select_bi, com.loopeer.android.apps.yunjiereader.ui.views.LReaderCenterFragment3.class);
        // Colour item 1 switches to the NIGHT profile; item 2 switches back to DAY.
        colours.getAdapter().getView(1, null, colours).findViewById(R.id.checkbox_font).performClick();
        assertEquals(ColorProfile.NIGHT, reader().ViewOptions.ColorProfileName.getValue());
        colours.getAdapter().getView(2, null, colours).findViewById(R.id.checkbox_font).performClick();
        assertEquals(ColorProfile.DAY, reader().ViewOptions.ColorProfileName.getValue());
        // The DAY background is stored as 0xF5F0D8 with no alpha, and the page draws it fully
        // opaque as 0xFFF5F0D8.
        assertEquals(0xF5F0D8, ColorProfile.get(ColorProfile.DAY).BackgroundOption.getValue().intValue());
        assertEquals(0xFFF5F0D8, ((android.graphics.drawable.ColorDrawable) page.getBackground()).getColor());

        // Clicking popu_view closes the popup, and the brightness of 80 is then saved under
        // "screen_brightness_level" in "reader_prefs".
        popup.getView().findViewById(R.id.popu_view).performClick();
        idle();
        assertEquals(80, activity.getSharedPreferences("reader_prefs", Context.MODE_PRIVATE).getInt("screen_brightness_level", 0));

        // A new popup must show the saved state: the seek bar at 80, the chosen turning style in
        // the blue colour, the switch on, the chosen font's checkbox as a GradientDrawable while
        // the others are not, and the chosen colour item with a blue background.
        popup = showSettings(activity);
        assertEquals(80, ((SeekBar) popup.getView().findViewById(R.id.seekbar_brightness)).getProgress());
        turning = tab(popup, R.id.blue_select_book, com.loopeer.android.apps.yunjiereader.ui.views.LReaderCenterFragment1.class);
        int blue = activity.getResources().getColor(R.color.color_FF407DF8);
        assertEquals(blue, ((TextView) turning.findViewById(R.id.read_zhen)).getCurrentTextColor());
        assertTrue(((android.widget.ToggleButton) turning.findViewById(R.id.switch_btn_fr1)).isChecked());
        fonts = (ListView) tab(popup, R.id.blue_select_font, com.loopeer.android.apps.yunjiereader.ui.views.LReaderCenterFragment2.class);
        assertTrue(((android.widget.ImageButton) fonts.getAdapter().getView(2, null, fonts).findViewById(R.id.checkbox_font)).getDrawable() instanceof GradientDrawable);
        assertFalse(((android.widget.ImageButton) fonts.getAdapter().getView(0, null, fonts).findViewById(R.id.checkbox_font)).getDrawable() instanceof GradientDrawable);
        colours = (android.widget.GridView) tab(popup, R.id.blue_select_bi, com.loopeer.android.apps.yunjiereader.ui.views.LReaderCenterFragment3.class);
        assertEquals(blue, ((android.graphics.drawable.ColorDrawable) colours.getAdapter().getView(2, null, colours)
                .findViewById(R.id.checkbox_font).getBackground()).getColor());
    }

    @Test
    public void selectionRunsTheActionsAndANoteIsKeptOnlyWhenWritten() throws Exception {
        FBReader activity = openReader(makeEpub("book.epub", true));
        String first = reader().getSectionText().substring(0, 5);
        select(activity, 0, 5);
        // Robolectric records the popup windows it shows, so the latest one must be the selection
        // popup that the select call opened.
        PopupWindow selection = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(selection instanceof LReaderSelectionPopup && selection.isShowing());
        selection.getContentView().findViewById(R.id.text_selection_popup_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy places the first five characters of the section on the clipboard.
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        select(activity, 0, 5);
        selection.getContentView().findViewById(R.id.text_selection_popup_search).performClick();
        // The started intent wraps the real one under EXTRA_INTENT, as a chooser does, so the
        // web-search action is read from the inner intent.
        Intent search = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        select(activity, 0, 5);
        selection.getContentView().findViewById(R.id.text_selection_popup_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(first, share.getStringExtra(Intent.EXTRA_TEXT));
        select(activity, 0, 5);
        // A highlight added without a note is stored on its own; this first one makes the count 1.
        selection.getContentView().findViewById(R.id.text_selection_popup_highlight).performClick();
        String path = reader().Model.Book.File.getPath();
        assertEquals(1, FBReaderUtil.getBookmarkList(activity, path).size());

        select(activity, 5, 12);
        String selected = reader().getSectionText().substring(5, 12);
        // This button opens the note popup for a new range, 5..12, and the popup shows that
        // selected text.
        selection.getContentView().findViewById(R.id.text_selection_popup_shuzhai).performClick();
        PopupWindow note = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(note instanceof LReaderHighLightPopup && note.isShowing());
        assertEquals(selected, ((TextView) popupView(note).findViewById(R.id.text_content)).getText().toString());
        // An empty note is refused with "请输入内容", and the popup stays open.
        popupView(note).findViewById(R.id.text_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(note.isShowing());
        ((EditText) popupView(note).findViewById(R.id.popup_edit)).setText("好诗");
        // The counter shows the note's length: two characters give "2字".
        assertEquals("2字", ((TextView) popupView(note).findViewById(R.id.text_number)).getText().toString());
        // Once a note has been written, submitting closes the popup and stores the second
        // highlight.
        popupView(note).findViewById(R.id.text_submit).performClick();
        assertFalse(note.isShowing());
        assertEquals(2, FBReaderUtil.getBookmarkList(activity, path).size());

        reader().runAction("showTOC");
        ContentsActivity contents = Robolectric.buildActivity(ContentsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        contents.findViewById(R.id.radio_contents_bookhighlight).performClick();
        idle();
        ListView list = (ListView) page(contents, com.loopeer.android.apps.yunjiereader.ui.fragments.BookHighLightFragment.class).getView();
        // Row 1 is the highlight with a note: its text is in text1 and its note in text2.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(selected, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("好诗", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void highlightsArePagedWholeAndDeletedByBook() throws Exception {
        FBReader activity = openReader(makeEpub("book.epub", true));
        String path = reader().Model.Book.File.getPath();
        // A new book has no highlights, and the list for it is empty, not null.
        assertFalse(FBReaderUtil.isBookHasHighlight(activity, path));
        assertTrue(FBReaderUtil.getBookmarkList(activity, path).isEmpty());
        reader().runAction("bookmark");
        for (int i = 0; i < 45; i++) {
            // Ranges start at i % 5 and end at 6, so 0..6 through 4..6 repeat nine times each.
            // Each repeat is stored as its own highlight.
            select(activity, i % 5, 6);
            reader().addSelectionHighLight("n" + i);
        }
        List<Bookmark> highlights = FBReaderUtil.getBookmarkList(activity, path);
        // All 45 come back in one list and in the order added, with n44 last.
        assertEquals(45, highlights.size());
        assertEquals("n44", highlights.get(44).getNote());
        Bookmark first = highlights.get(0);
        // An update is built as a new Bookmark with the same id, book id, section and text and a
        // changed note.
        FBReaderUtil.updateBookhighLight(activity, new Bookmark(first.getId(), first.getBookId(), first.getSection(), first.getText(), "改过"));
        assertEquals("改过", FBReaderUtil.getBookmarkList(activity, path).get(0).getNote());
        // Deletes every highlight of the book at this path, after which the book counts as having
        // none.
        FBReaderUtil.deleteBookhighLightAll(activity, path);
        assertFalse(FBReaderUtil.isBookHasHighlight(activity, path));
        assertTrue(FBReaderUtil.getBookmarkList(activity, path).isEmpty());
    }

    /** A highlight opens its book at its section: a book anywhere, or a decrypted copy made again from epub/. */
    @Test
    public void aHighlightOpensItsBookThereDecryptingItAgainWhenGone() throws Exception {
        FBReader activity = openReader(makeEpub("book.epub", true));
        reader().gotoSection(1);
        select(activity, 0, 3);
        reader().addSelectionHighLight("夏");
        Bookmark highlight = FBReaderUtil.getBookmarkList(activity, reader().Model.Book.File.getPath()).get(0);
        // Opening from a highlight starts FBReader with the "android.fbreader.action.VIEW" action.
        // The rebuilt reader opens at the highlight's section, here 1.
        FBReaderUtil.openBookByBookMark(activity, highlight);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.fbreader.action.VIEW", intent.getAction());
        Robolectric.buildActivity(FBReader.class, intent).setup();
        assertEquals(1, reader().getSection());

        // Lays out tmp/epub/cache/book_decryption.epub as the decrypted copy and
        // tmp/epub/book.epub as its encrypted source. The .des file that encrypt writes to the
        // temporary root is copied to that place.
        File folder = tmp.newFolder("epub", "cache");
        File decrypted = new File(folder, "book_decryption.epub");
        Files.copy(makeEpub("plain.epub", true).toPath(), decrypted.toPath());
        File download = new File(folder.getParentFile(), "book.epub");
        Files.copy(encrypt(decrypted).toPath(), download.toPath());
        activity = openReader(decrypted);
        reader().gotoSection(2);
        select(activity, 0, 3);
        reader().addSelectionHighLight("秋");
        highlight = FBReaderUtil.getBookmarkList(activity, decrypted.getPath()).get(0);
        // With the decrypted copy gone, openBookByBookMark must create it again from
        // epub/book.epub before starting the reader, as the exists check shows.
        assertTrue(decrypted.delete());
        FBReaderUtil.openBookByBookMark(activity, highlight);
        assertTrue(decrypted.exists());
        Robolectric.buildActivity(FBReader.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The reader built from the new intent opens at section 2, where the highlight was made.
        assertEquals(2, reader().getSection());
    }

    /** The settings open when the reader is re-created (turned, say) come back and still work. */
    @Test
    public void settingsComeBackWhenTheReaderIsRecreated() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FBReaderUtil.startReader(caller, makeEpub("book.epub", true).getPath());
        ActivityController<FBReader> controller = Robolectric.buildActivity(FBReader.class, shadowOf(caller).getNextStartedActivity()).setup();
        // "preferences" shows the settings popup as a fragment with that tag, which is how it is
        // found after recreate.
        reader().runAction("preferences");
        idle();
        // recreate destroys the activity and builds a new one; controller.get() then returns the
        // new instance, and the popup restored with it must drive that instance's brightness.
        controller.recreate();
        idle();
        LReadeCtenterPopu popup = (LReadeCtenterPopu) controller.get().getSupportFragmentManager().findFragmentByTag("preferences");
        ((SeekBar) popup.getView().findViewById(R.id.seekbar_brightness)).setProgress(70);
        assertEquals(70, controller.get().getScreenBrightness());
    }
}
