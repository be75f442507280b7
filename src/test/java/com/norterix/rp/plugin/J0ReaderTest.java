/*
 * Calls the J0Reader Cordova plugin through the plugin manager of a real MainActivity and checks
 * what readBook and devicelogin do. setUp writes an ePub and a three-page PDF, each with a
 * tab-separated chapter list, into a folder that a BookServer serves. readBook leaves a packed
 * file in a Tmp folder on the SD card and an unpacked copy in a cache folder. It also stores the
 * book and chapters in BookDBManager and starts FBReader or ReadBookActivity. Downloads run on
 * other threads with their own loopers, so tests poll with waitFor while idling the main looper,
 * and tearDown quits those loopers. Storage is granted up front except in the test that answers
 * the permission request itself.
 */
package com.norterix.rp.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import cn.j0.pdflibrary.bean.Book;
import cn.j0.pdflibrary.bean.BookChapter;
import cn.j0.pdflibrary.db.dao.BookDBManager;
import cn.j0.pdflibrary.ui.activity.ReadBookActivity;
import cn.j0.pdflibrary.util.SDCard;

import com.norterix.rp.bean.BookBean;
import com.norterix.rp.ui.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import server.BookServer;

/** The J0Reader plugin as the page calls it, through Cordova's plugin manager, against the book server replacement. */
@RunWith(RobolectricTestRunner.class)
public class J0ReaderTest {
    /**
     * Both storage permissions, in the order the plugin requests them; answerStorage checks that
     * order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BookServer server;
    private MainActivity activity;
    private PluginManager plugins;
    /**
     * Kept so tests can compare the files the plugin writes byte for byte.
     */
    private byte[] epub;
    private byte[] pdf;

    @Before
    public void setUp() throws Exception {
        File books = folder.newFolder("books");
        epub = epub();
        Files.write(new File(books, "7.epub").toPath(), epub);
        // The first line is the title. Each later line holds, separated by tabs, a level, a number
        // the PDF chapters keep as page_no, the title and, for the ePub, a target file and anchor.
        write(new File(books, "7.txt"), "春天的书\n0\t1\t第一章\tch1.xhtml\n1\t2\t第一节\tch1.xhtml#s1\n0\t3\t第二章\tch2.xhtml\n");
        pdf = pdf(3);
        Files.write(new File(books, "8.pdf").toPath(), pdf);
        write(new File(books, "8.txt"), "夏天的书\n0\t1\t第一章\n1\t2\t第一节\n0\t3\t第二章\n");
        // A fixed port rather than a free one, since readBook's arguments never tell the plugin
        // where the server is.
        server = new BookServer(books, BookServer.PORT);
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // appView is not public on CordovaActivity, so reflection reaches it to get the plugin
        // manager the page's bridge uses.
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        plugins = ((CordovaWebView) field.get(activity)).getPluginManager();
    }

    @After
    public void tearDown() {
        server.stop();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                looper.quitSafely(); // the loops readBook starts on its download threads
            }
        }
    }

    private void readBook(String bookid) {
        // exec takes the service, the action, the callback id and the arguments as a JSON string,
        // as the bridge passes them. All three fields are needed, as the missing-field test shows.
        plugins.exec("J0Reader", "readBook", "J0Reader1", "[{\"bookid\":\"" + bookid + "\",\"userid\":\"u1\",\"key\":\"k1\"}]");
    }

    private File sd(String path) {
        // Resolves a path under the SD card root SDCard reports for this activity, where the
        // plugin keeps its Tmp and Cache folders.
        return new File(SDCard.getInstance(activity).path(), path);
    }

    @Test
    public void readBookDownloadsAnEpubAndOpensItInTheEpubReaderThenOpensItAgainWithoutTheServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        readBook("7");
        Intent intent = waitForStartedActivity();
        assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
        // The reader gets the cached ePub's path as its intent data.
        File file = new File(intent.getData().getPath());
        assertEquals(sd("J0Reader/Cache/7/u1.7.epub"), file);
        assertArrayEquals(epub, Files.readAllBytes(file.toPath()));
        // The packed download in Tmp holds more than the ePub alone, so it is longer than the
        // ePub's bytes.
        assertTrue(sd("norterix/Tmp/7/u1.7.tbfm").length() > epub.length);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(100, dialog.getMax());
        waitFor(() -> !dialog.isShowing());
        // The download's loop has ended (its thread is let go): it takes no more messages.
        Looper loop = ReflectionHelpers.<Handler>getField(dialog, "mHandler").getLooper();
        // post returns false once a looper has quit, so this waits until the download thread's
        // loop has ended.
        waitFor(() -> !new Handler(loop).post(() -> { }));

        // The stored book takes its name from the chapter list's first line, and each chapter
        // takes its level from the first field.
        Book book = new BookDBManager(activity).queryBookByBookId("7");
        assertEquals("春天的书", book.getBook_name());
        assertEquals(Book.BOOK_TYPE_EPUB, book.getBook_type());
        List<BookChapter> chapters = new BookDBManager(activity).getChapter(book);
        assertEquals(3, chapters.size());
        assertEquals("第一节", chapters.get(1).getChapter_tile());
        assertEquals(1, chapters.get(1).getLevel());
        // Opening FBReader with the same intent parses the ePub. Its table of contents comes from
        // toc.ncx, whose second entry is 第二章.
        Robolectric.buildActivity(FBReader.class, intent).setup();
        assertEquals("第二章", ((FBReaderApp) FBReaderApp.Instance()).Model.TOCTree.subtrees().get(1).getText());

        // With the server stopped and the cached ePub deleted, the packed copy in Tmp is all that
        // remains, and the ePub comes back byte for byte.
        server.stop();
        file.delete();
        readBook("7");
        intent = waitForStartedActivity();
        assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(epub, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aBookTheServerHasOnlyAsPdfIsAskedAgainAsPdfAndOpensInTheReaderOnItsPagesWithItsChapters() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Book 8 exists on the server only as 8.pdf. The plugin still ends in ReadBookActivity
        // with the PDF cached as u1.8.bfm.
        readBook("8");
        Intent intent = waitForStartedActivity();
        assertEquals(ReadBookActivity.class.getName(), intent.getComponent().getClassName());
        // The Book travels as a Serializable extra under Book.PAR_KEY.
        Book book = (Book) intent.getSerializableExtra(Book.PAR_KEY);
        assertEquals("8", book.getBook_id());
        assertEquals("夏天的书", book.getBook_name());
        assertArrayEquals(pdf, Files.readAllBytes(sd("J0Reader/Cache/8/u1.8.bfm").toPath()));
        List<BookChapter> chapters = new BookDBManager(activity).getChapter(book);
        assertEquals(3, chapters.size());
        // The second field of the chapter lines becomes the page: 第二章 is on page 3.
        assertEquals(3, chapters.get(2).getPage_no());

        ReadBookActivity reader = Robolectric.buildActivity(ReadBookActivity.class, intent).setup().get();
        TextView pageInfo = reader.findViewById(cn.j0.pdflibrary.R.id.txtPageinfo);
        // The reader opens on page 1 of 3. Next chapter moves to page 2, where 第一节 starts
        // according to the list.
        assertEquals("1 / 3", pageInfo.getText().toString());
        reader.findViewById(cn.j0.pdflibrary.R.id.btn_next_chapter).performClick();
        assertEquals("2 / 3", pageInfo.getText().toString());
    }

    @Test
    public void aBookTheServerLacksShowsTheDownloadFailureAndLeavesNoFileBehind() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Run twice, so each attempt must fail the same way and leave no partial .tbfm behind.
        for (int i = 0; i < 2; i++) {
            // Clears the previous attempt's toast, so the wait below sees only this attempt's.
            ShadowToast.reset();
            readBook("9");
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("图书下载失败！", ShadowToast.getTextOfLatestToast());
            assertFalse(sd("norterix/Tmp/9/u1.9.tbfm").exists());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDamagedBookFileShowsTheReadErrorAndOpensNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A packed file already in Tmp is used instead of a download. The server has a good book
        // 8, yet reading fails on this copy.
        File damaged = sd("norterix/Tmp/8/u1.8.tbfm");
        damaged.getParentFile().mkdirs();
        byte[] bytes = BookServer.pack(write(folder.newFile("8.pdf"), "%PDF-1.4"), false, write(folder.newFile("8.txt"), "x\n0\t1\ta\n"), new File("none"));
        Files.write(damaged.toPath(), Arrays.copyOf(bytes, 45)); // cut short in the chapter block
        readBook("8");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("图书读取内容有误！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEncryptedEpubIsDecryptedForTheReader() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_DES_KEY".getBytes(StandardCharsets.UTF_8))));
        File encrypted = folder.newFile("6.epub");
        Files.write(encrypted.toPath(), cipher.doFinal(epub));
        // The flag is true here and false for the damaged PDF. The cached ePub must still equal
        // the unencrypted bytes.
        byte[] tbfm = BookServer.pack(encrypted, true, write(folder.newFile("6.txt"), "秋天的书\n0\t1\t第一章\tch1.xhtml\n"), new File("none"));
        tbfm[2] = 2;
        File file = sd("norterix/Tmp/6/u1.6.tbfm");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), tbfm);
        readBook("6");
        Intent intent = waitForStartedActivity();
        assertEquals(sd("J0Reader/Cache/6/u1.6.epub").getPath(), intent.getData().getPath());
        assertArrayEquals(epub, Files.readAllBytes(sd("J0Reader/Cache/6/u1.6.epub").toPath()));
    }

    @Test
    public void storageIsAskedForAndAGrantStartsOneDownloadWhileARefusalStartsNone() throws Exception {
        // Without a grant, readBook asks for storage first. When the request is answered as denied
        // and time passes for any thread to start, no download dialog appears.
        readBook("7");
        answerStorage(PackageManager.PERMISSION_DENIED);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        readBook("7");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The grant is recorded on the application and also delivered as the result, so a check
        // made after the answer sees it.
        answerStorage(PackageManager.PERMISSION_GRANTED);
        assertEquals(FBReader.class.getName(), waitForStartedActivity().getComponent().getClassName());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one download dialog, so the earlier refused call left nothing that starts a
        // second download.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /** Answers the storage request as the system does. */
    private void answerStorage(int result) {
        // The permission request is recorded as a started activity carrying the names.
        // receiveResult answers for both names, as the system's permission screen does.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
    }

    @Test
    public void readBookWithAFieldMissingThrowsTheJsonException() throws Exception {
        try {
            // Called on the plugin directly rather than through exec, so the JSONException for the
            // missing key reaches the test.
            plugins.getPlugin("J0Reader").execute("readBook", new CordovaArgs(new JSONArray("[{\"bookid\":\"7\",\"userid\":\"u1\"}]")), new Answers());
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void deviceloginAnswersTheDeviceReturnsTrueAndGivesReadBookTheDeviceId() throws Exception {
        // Sets ANDROID_ID so deviceid has a known value to compare.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Answers answers = new Answers();
        assertTrue(plugins.getPlugin("J0Reader").execute("devicelogin", new CordovaArgs(new JSONArray()), answers));
        JSONObject device = new JSONObject(answers.result.getStrMessage());
        assertEquals(PluginResult.Status.OK.ordinal(), answers.result.getStatus());
        assertEquals("bookfm", device.getString("appid"));
        assertEquals("a1b2c3", device.getString("deviceid"));
        assertEquals("AndroidPhone", device.getString("devicetype"));
        assertEquals("Android", device.getString("os"));
        // resolution is the activity's display width and height in pixels, joined by x.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "x" + activity.getResources().getDisplayMetrics().heightPixels, device.getString("resolution"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        readBook("7");
        waitForStartedActivity();
        // bookBean is not visible from the test; reflection shows that readBook's bean carries the
        // same device id.
        Field bean = J0Reader.class.getDeclaredField("bookBean");
        bean.setAccessible(true);
        assertEquals("a1b2c3", ((BookBean) bean.get(plugins.getPlugin("J0Reader"))).getDeviceid());

        // With the xlarge qualifier the same call reports AndroidPad instead of AndroidPhone.
        RuntimeEnvironment.setQualifiers("+xlarge");
        plugins.getPlugin("J0Reader").execute("devicelogin", new CordovaArgs(new JSONArray()), answers);
        assertEquals("AndroidPad", new JSONObject(answers.result.getStrMessage()).getString("devicetype"));
    }

    /** A CallbackContext keeping the plugin's last answer. */
    private static class Answers extends CallbackContext {
        /**
         * Overwritten on every answer, so after several calls it holds the latest.
         */
        PluginResult result;

        Answers() {
            // No web view is needed, as sendPluginResult is overridden and sends nothing onward.
            super("J0Reader1", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }
    }

    /** The next activity started, past the permission requests. */
    private Intent waitForStartedActivity() throws Exception {
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // Starts without a component, such as the permission request, are taken off the queue
            // so the wait ends at the reader. peek leaves the reader's intent queued for the
            // return below.
            if (next != null && next.getComponent() == null) {
                shadowOf(activity).getNextStartedActivity();
            }
            return next != null && next.getComponent() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 1000 rounds of 10 ms, about 10 s in all. It idles before checking, so work already
        // posted is seen without a sleep.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A small ePub of two chapters. */
    private static byte[] epub() throws Exception {
        File file = File.createTempFile("book", ".epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // A minimal ePub 2 with mimetype first. container.xml points to content.opf, whose
            // spine lists both chapters and whose toc.ncx gives the two titles FBReader's contents
            // are checked against.
            String[][] entries = {
                    {"mimetype", "application/epub+zip"},
                    {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                    {"content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>春天的书</dc:title><dc:identifier id=\"id\">7</dc:identifier></metadata><manifest><item id=\"ch1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"ch2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"ch1\"/><itemref idref=\"ch2\"/></spine></package>"},
                    {"toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap><navPoint id=\"p1\"><navLabel><text>第一章</text></navLabel><content src=\"ch1.xhtml\"/></navPoint><navPoint id=\"p2\"><navLabel><text>第二章</text></navLabel><content src=\"ch2.xhtml\"/></navPoint></navMap></ncx>"},
                    {"ch1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>第一章</h1><p id=\"s1\">春眠不觉晓</p></body></html>"},
                    {"ch2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>第二章</h1><p>处处闻啼鸟</p></body></html>"}};
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    /** A PDF of the given number of pages, each with a line of text. */
    private static byte[] pdf(int pages) throws Exception {
        // Each page gets one Helvetica line, and the page count is what the reader's "1 / 3"
        // counts.
        try (PDDocument document = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA, 12);
                    text.newLineAtOffset(72, 700);
                    text.showText("Page " + i + " of the summer book");
                    text.endText();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }
}
