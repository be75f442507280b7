package com.norterix.rp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.j0.pdflibrary.bean.Book;
import cn.j0.pdflibrary.bean.BookChapter;
import cn.j0.pdflibrary.bean.BookDataParse;
import cn.j0.pdflibrary.bean.Users;
import cn.j0.pdflibrary.db.dao.BookDBManager;
import cn.j0.pdflibrary.ui.activity.ReadBookActivity;
import cn.j0.pdflibrary.util.SDCard;

import com.lordador.MyHttpUtils;
import com.lordador.RequestCallBackDownLoad;
import com.norterix.rp.R;
import com.norterix.rp.bean.BookBean;
import com.norterix.rp.bean.ProgressBean;

import org.geometerplus.android.fbreader.util.FBReaderUtil;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The bridge from the J0Reader plugin to the book server and the two readers: downloads a book as a
 * .tbfm from the server of the setting book_server_url and opens it, an ePub in the ePub reader and a
 * PDF in ReadBookActivity. The .tbfm header (see BookDataParse) also holds the book type at bytes 3-4
 * and the book's name in block 4.
 */
public class J0ReaderUtil {
    private static J0ReaderUtil instance;
    private Context context;

    private J0ReaderUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized J0ReaderUtil getInstance(Context context) {
        if (instance == null) {
            instance = new J0ReaderUtil(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Where J0Reader looks for a downloaded book. */
    private String getBookPath(BookBean bean) {
        return SDCard.getInstance(context).path() + "/norterix/Tmp/" + bean.getBookid() + "/"
                + bean.getUserid() + "." + bean.getBookid() + ".tbfm";
    }

    /**
     * Posts 5 (a ProgressBean) while loading, then 1 when the book is there, 4 (a Boolean: ask again as
     * PDF) when the server has the book only as PDF, or 3.
     *
     * @param type 1 the first request, 2 the request again as PDF
     */
    public void downLoadBook(BookBean bean, final Handler handler, final int type) {
        String url = context.getString(R.string.book_server_url) + "book/download?bookid=" + encode(bean.getBookid())
                + "&userid=" + encode(bean.getUserid()) + "&key=" + encode(bean.getKey())
                + "&deviceid=" + encode(bean.getDeviceid()) + "&file_type=" + encode(bean.getFile_type());
        AppLog.D("book==download:" + url);
        new MyHttpUtils().download(url, getBookPath(bean), false, true, new RequestCallBackDownLoad<File>() {
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                handler.obtainMessage(5, new ProgressBean(current, total)).sendToTarget();
            }

            @Override
            public void onSuccess(File file) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                AppLog.D("book==download error:" + throwable);
                String result = throwable instanceof HttpException ? ((HttpException) throwable).getResult() : null;
                boolean pdfOnly = false;
                try {
                    pdfOnly = result != null && "0".equals(new JSONObject(result).optString("has_epub"));
                } catch (Exception e) {
                    AppLog.D("book==answer:" + result);
                }
                if (pdfOnly) {
                    handler.obtainMessage(4, type == 1).sendToTarget();
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the downloaded .tbfm, keeps the book and its chapters in the PDF library's database, writes
     * the body out and opens it. A file that can't be read throws.
     */
    public void openBook(Activity activity, BookBean bean) {
        String path = getBookPath(bean);
        Users.getInstance().setUser_id(bean.getUserid());
        BookDBManager dbManager = new BookDBManager(activity);
        Book book = dbManager.queryBookByBookId(bean.getBookid());
        boolean isNew = book == null;
        if (isNew) {
            book = new Book();
            book.setBook_id(bean.getBookid());
        }
        try {
            readHeader(path, book);
            BookDataParse parse = new BookDataParse(book, path);
            BookChapter[] chapters = parse.getBookChapter();
            if (chapters == null) {
                throw new IOException("unknown book type: " + book.getBook_type());
            }
            String dir = SDCard.getInstance(activity).path() + "/J0Reader/Cache/" + book.getBook_id() + "/";
            String bfm = dir + book.getBookFmFileName();
            String epub = dir + book.getBookEpubFileName();
            boolean isEpub = book.getBook_type() == Book.BOOK_TYPE_EPUB;
            boolean encrypted = parse.encrypt();
            new File(dir).mkdirs();
            if (isEpub) {
                // An encrypted ePub is written out as it is; starting the reader decrypts it into epub.
                parse.genEpubFile(encrypted ? bfm : epub);
                if (encrypted) {
                    new File(epub).delete();
                }
            } else {
                parse.genPdfFile(bfm);
            }
            book.setFile_size(new File(path).length());
            book.setDownload_status(Book.BOOK_STATUS_COMPLETE);
            if (isNew) {
                dbManager.insertBooks(book);
            } else {
                dbManager.updateBook(book);
            }
            dbManager.deleteBookChapter(book);
            insertChapters(dbManager, chapters, book);
            if (isEpub && encrypted) {
                FBReaderUtil.startReader(activity, bfm, epub);
            } else if (isEpub) {
                FBReaderUtil.startReader(activity, epub);
            } else {
                Intent intent = new Intent(activity, ReadBookActivity.class);
                intent.putExtra(Book.PAR_KEY, book);
                activity.startActivity(intent);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("book not readable: " + path, e);
        }
    }

    private void insertChapters(BookDBManager dbManager, BookChapter[] chapters, Book book) {
        for (BookChapter chapter : chapters) {
            dbManager.insertBookChapter(chapter, book);
            insertChapters(dbManager, chapter.getSubchapter(), book);
        }
    }

    /** The book type (bytes 3-4) and the name (block 4) of the header. */
    private static void readHeader(String path, Book book) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(3);
            book.setBook_type(file.read() + (file.read() << 8));
            int count = file.read();
            for (int i = 0; i < count; i++) {
                file.seek(6 + 9 * i);
                int type = file.read();
                int start = Integer.reverseBytes(file.readInt());
                int size = Integer.reverseBytes(file.readInt());
                if (type == 4 && start > 0 && size >= 0 && (long) start + size <= file.length()) {
                    byte[] name = new byte[size];
                    file.seek(start);
                    file.readFully(name);
                    book.setBook_name(new String(name, "UTF-8"));
                }
            }
        }
        book.setFile_type(book.getBook_type() == Book.BOOK_TYPE_EPUB ? "ePub" : "PDF");
    }
}
