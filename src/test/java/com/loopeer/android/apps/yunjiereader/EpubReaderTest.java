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
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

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
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** An ePub with its table of contents as an NCX (ePub 2) or as a nav page (ePub 3). */
    private File makeEpub(String name, boolean ncx) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            byte[] mimetype = "application/epub+zip".getBytes("UTF-8");
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                    + "<metadata/><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                    + "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c3\" href=\"text/ch3.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "</manifest><spine" + (ncx ? " toc=\"ncx\"" : "") + "><itemref idref=\"c1\"/><itemref idref=\"c2\"/><itemref idref=\"c3\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                    + "<navPoint id=\"p1\"><navLabel><text>第一章 春</text></navLabel><content src=\"text/ch1.xhtml\"/></navPoint>"
                    + "<navPoint id=\"p2\"><navLabel><text>第二章 夏</text></navLabel><content src=\"text/ch2.xhtml\"/>"
                    + "<navPoint id=\"p3\"><navLabel><text>第三章 秋</text></navLabel><content src=\"text/ch3.xhtml#top\"/></navPoint>"
                    + "</navPoint></navMap></ncx>");
            put(zip, "OEBPS/nav.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
                    + "<head><title>目录</title></head><body><nav epub:type=\"toc\"><ol>"
                    + "<li><a href=\"text/ch1.xhtml\">第一章 春</a></li>"
                    + "<li><a href=\"text/ch2.xhtml\">第二章 夏</a><ol><li><a href=\"text/ch3.xhtml#top\">第三章 秋</a></li></ol></li>"
                    + "</ol></nav></body></html>");
            String[] texts = {"春眠不觉晓，处处闻啼鸟。", "夏日长，蝉鸣不已。", "秋风起兮白云飞。"};
            for (int i = 0; i < 3; i++) {
                put(zip, "OEBPS/text/ch" + (i + 1) + ".xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "<head><title>第" + (i + 1) + "章</title></head><body><h1>第" + (i + 1) + "章</h1><p>" + texts[i] + "</p></body></html>");
            }
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
    }

    private File encrypt(File plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("YOUR_DES_KEY".getBytes("UTF-8"))));
        File file = new File(tmp.getRoot(), plain.getName() + ".des");
        Files.write(file.toPath(), cipher.doFinal(Files.readAllBytes(plain.toPath())));
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the reader as FBReaderUtil.startReader asks for it. */
    private FBReader openReader(File book) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(FBReaderUtil.startReader(caller, book.getPath()));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(FBReader.class, intent).setup().get();
    }

    private static FBReaderApp reader() {
        return (FBReaderApp) FBReaderApp.Instance();
    }

    @Test
    public void startReaderOpensTheBookAndDecryptsAnEncryptedCopy() throws Exception {
        File book = makeEpub("book.epub", false);
        FBReader activity = openReader(book);
        assertFalse(activity.isFinishing());
        assertEquals(3, reader().Model.TOCTree.getSize());
        assertEquals("第二章 夏", reader().Model.TOCTree.subtrees().get(1).getText());
        assertEquals("第三章 秋", reader().Model.TOCTree.subtrees().get(1).subtrees().get(0).getText());
        assertTrue(reader().getSectionText().contains("春眠不觉晓"));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(FBReaderUtil.startReader(caller, new File(tmp.getRoot(), "none.epub").getPath()));
        // Not there yet and no source: nothing starts.
        assertFalse(FBReaderUtil.startReader(caller, null, new File(tmp.getRoot(), "none.epub").getPath()));
        // A source that does not decrypt leaves no book: nothing starts either.
        File broken = new File(tmp.getRoot(), "broken.des");
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        assertFalse(FBReaderUtil.startReader(caller, broken.getPath(), new File(tmp.getRoot(), "nowhere.epub").getPath()));
        assertNull(shadowOf(caller).getNextStartedActivity());

        File decrypted = new File(tmp.getRoot(), "decrypted.epub");
        assertTrue(FBReaderUtil.startReader(caller, encrypt(book).getPath(), decrypted.getPath()));
        assertArrayEquals(Files.readAllBytes(book.toPath()), Files.readAllBytes(decrypted.toPath()));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), intent.getComponent().getClassName());
        assertEquals(decrypted.getPath(), intent.getData().getPath());
    }
}
