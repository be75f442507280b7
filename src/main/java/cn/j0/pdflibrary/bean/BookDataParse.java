/*
 * Reads a book container file through a RandomReader and extracts its parts. The header keeps an
 * encryption byte at offset 2 and, from offset 5, a count followed by a table of typed blocks.
 * Block 1 is returned raw as the cover, and block 2 is zlib-inflated and rebuilt into a
 * BookChapter tree. The two gen methods copy a byte range, whose start and size sit at offsets 25
 * and 29, into a target file. Each public method that seeks the shared reader holds lock while
 * doing so, and chapter decoding runs after the lock is released.
 */
package cn.j0.pdflibrary.bean;

import android.util.Log;

import cn.j0.pdflibrary.util.FileRandomReader;
import cn.j0.pdflibrary.util.RandomReader;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * 解析TBFM文件格式对象
 * 通过RandomReader读取目标文件进行解析
 */
public class BookDataParse {
    private static final String TAG = "BookInfo";
    /**
     * Stays null when the public constructor fails to open the path; encrypt then reports false,
     * while the other readers throw.
     */
    private RandomReader reader = null;//书籍读写对象
    private int fontSize = 0;//书籍字体
    private boolean isEncrypted;//检测书籍本身是否使用加密
    private Book book = null;//图书对象
    /**
     * With 0, checkBlock skips the end-of-file bound and only rejects negative values;
     * File.length() also returns 0 for a path that does not exist.
     */
    private long fileLength = 0;//书籍文件长度，0 表示未知

    /**
     * Seek and read share one file position, so two threads interleaving would read from each
     * other's offsets; each seek-and-read sequence runs under this lock.
     */
    private Lock lock = new ReentrantLock();

    private Users user = Users.getInstance();

    private BookDataParse() {}

    /**
     * Any failure while opening is printed and swallowed, so the object is always built and errors
     * only surface on later calls.
     */
    public BookDataParse(Book book,String bookFMDir){
        this();
        this.book = book;

        try {
            this.reader = new FileRandomReader(bookFMDir);
            this.fileLength = new File(bookFMDir).length();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    private BookDataParse(RandomReader reader) {
        this();
        this.reader = reader;
    }



    /**
     * Only the exact value 2 counts as encrypted; any other byte, end of file (-1) or exception
     * gives false. The result is also kept in isEncrypted.
     */
    public boolean encrypt(){
        lock.lock();
        try {
            //第三个字节为加密标记
            reader.seek(2);
            isEncrypted = (reader.read() == 2);
        }
        catch(Exception e) {
            isEncrypted = false;
        }
        finally {
            lock.unlock();
        }
        return isEncrypted;
    }

    /**
     * 读取文件头部内容，返回 各个区块的定位信息
     * @return
     * @throws IOException
     */
    private HashMap<Integer, int[]> blocktable() throws IOException {
        // Byte 5 holds the entry count as one unsigned byte; if it reads -1 at end of file the
        // loop runs zero times. Each entry is 9 bytes: a type, then a 4-byte little-endian start
        // and a 4-byte little-endian size. For example, 01 10 00 00 00 00 02 00 00 gives type 1,
        // start 16, size 512.
        reader.seek(5);
        int number = reader.read();
        HashMap<Integer, int[]> table = new HashMap<Integer, int[]>();
        for (int i = 0; i < number; i++) {
            int type = reader.read();
            // A top byte of 0x80 or more makes start negative, which checkBlock later rejects.
            int start = reader.read()
                    + (reader.read() << 8) + (reader.read() << 16)
                    + (reader.read() << 24);
            int size = reader.read() + (reader.read() << 8)
                    + (reader.read() << 16) + (reader.read() << 24);
            // A repeated type overwrites the earlier entry, so the last one in the table wins.
            table.put(new Integer(type), new int[] { start, size });

        }
        return table;
    }

    /**
     * The long cast stops start + size from overflowing int: start 2,000,000,000 plus size
     * 500,000,000 sums to 2,500,000,000 and is compared correctly against fileLength.
     */
    private void checkBlock(int start, int size) throws IOException {
        if (start < 0 || size < 0 || (fileLength > 0 && (long) start + size > fileLength)) {
            throw new IOException("invalid block: start=" + start + ", size=" + size);
        }
    }

    /**
     * Throws IOException instead of returning null when the table has no entry of this type, and
     * bounds-checks the entry it does find.
     */
    private int[] blockLocation(HashMap<Integer, int[]> table, int type) throws IOException {
        int[] loc = table.get(Integer.valueOf(type));
        if (loc == null) {
            throw new IOException("missing block: " + type);
        }
        checkBlock(loc[0], loc[1]);
        return loc;
    }


    /**
     * lockInterruptibly lets a thread waiting for the lock be interrupted, which surfaces as
     * InterruptedException; the block's bytes are returned as stored, with no decoding.
     */
    public byte[] getBookCover() throws IOException, InterruptedException {
        lock.lockInterruptibly();
        try {
            HashMap<Integer, int[]> table = blocktable();

            int[] loc = blockLocation(table, 1);
            reader.seek(loc[0]);
            byte[] data = new byte[loc[1]];
            reader.read(data);

            return data;
        } finally {
            lock.unlock();
        }
    }

    public BookChapter[] getBookChapter() throws IOException, InterruptedException {

        // Any other type returns null.
        if (book.getBook_type() == Book.BOOK_TYPE_PDF ){

            return parsePDFChapter();

        }else if ( book.getBook_type() == Book.BOOK_TYPE_EPUB ){

            return parseEPUBChapter();

        }
        return null;
    }
    /**
     * The lock covers only copying block 2 out of the file; inflating and tree building work on
     * the in-memory copy, so other callers can use the reader meanwhile.
     */
    public BookChapter[] parseEPUBChapter() throws IOException, InterruptedException{
        byte[] dec = null;
        lock.lockInterruptibly();
        try {
            HashMap<Integer, int[]> table = blocktable();

            int[] loc = blockLocation(table, 2);
            reader.seek(loc[0]);
            byte enc[] = new byte[loc[1]];
            reader.read(enc);

            dec = enc;
        } finally {
            lock.unlock();
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(dec);
        // Inflater(false) expects the zlib header and checksum around the deflate data.
        InflaterInputStream iis = new InflaterInputStream(bais, new Inflater(false));

        // 4-byte little-endian record count; on an empty stream every read gives -1, the sum is
        // negative, the loop below does not run, and an empty array is returned.
        int totalCount = (iis.read()) + (iis.read() << 8) + (iis.read() << 16)
                + (iis.read() << 24);
        BookChapter[] root = new BookChapter[0];
        byte[] chapbuff = new byte[10240];

        int    lastLevel = 0;
        BookChapter   last = null;
        Stack<BookChapter[]> rootStack = new Stack<BookChapter[]>();
        Stack<BookChapter>   parentStack = new Stack<BookChapter>();

        //root存放当前层级的节点，上层节点及其所在层级分别压入parentStack与rootStack
        for (int i = 0; i < totalCount; i++) {
            // Each record is a 2-byte page number, a 1-byte level, a 2-byte length plus UTF-8
            // title, a 2-byte length plus UTF-8 href, then one filler byte.
            int pageno = (iis.read()) + (iis.read() << 8);
            int level = iis.read();

            int count  = iis.read() + (iis.read() << 8);
            // A negative length only arises when a read hit end of stream, e.g. 5 + (-1 << 8) =
            // -251, so it is reported as EOFException.
            if (count < 0) {
                throw new EOFException();
            }
            // chapbuff is reused across records and replaced with a larger array when a length
            // exceeds it.
            if (count > chapbuff.length) {
                chapbuff = new byte[count];
            }
            for (int j = 0; j < count; j++){
                chapbuff[j] = (byte)iis.read();
            }

            String path = new String(chapbuff, 0, count,"UTF-8");

            count  = iis.read() + (iis.read() << 8);
            if (count < 0) {
                throw new EOFException();
            }
            if (count > chapbuff.length) {
                chapbuff = new byte[count];
            }
            for (int j = 0; j < count; j++){
                chapbuff[j] = (byte)iis.read();
            }

            String href = new String(chapbuff, 0, count,"UTF-8");

            //占位
            iis.read();

            BookChapter node;

            node = new BookChapter();
            node.page_no      = pageno;
            node.level           = level;
            node.chapter_tile = path;
            node.href = href;

            // A deeper level makes the previous node the parent: the current sibling list and that
            // node are pushed, and the new node starts the child list. A first record with a level
            // above 0 fails here because last is still null.
            if (level > lastLevel) {
                rootStack.push(root);
                parentStack.push(last);
                // last is the node just added and has had no children yet, so this is its empty
                // default array and the result is a one-element list.
                BookChapter[]    chapter = last.subchapter;
                List<BookChapter> _list = new ArrayList<>();
                for (BookChapter it : chapter) {
                    _list.add(it);
                }
                _list.add(node);
                root = _list.toArray(new BookChapter[]{});
            }
            else if (level == lastLevel) {
                List<BookChapter> _list = new ArrayList<>();
                for (BookChapter it : root) {
                    _list.add(it);
                }
                _list.add(node);
                root = _list.toArray(new BookChapter[]{});

            }
            else {
                // Pops once per level climbed, each time storing the finished child list on its
                // parent; going from lastLevel 3 to level 1 pops twice. The loop increments the
                // local level, which is why lastLevel is taken from node.level below.
                while (level++ < lastLevel) {
                    BookChapter parent = parentStack.pop();
                    parent.subchapter = root;
                    root = rootStack.pop();
                }
                List<BookChapter> _list = new ArrayList<>();
                for (BookChapter it : root) {
                    _list.add(it);
                }
                _list.add(node);
                root = _list.toArray(new BookChapter[]{});

            }

            last  = node;
            lastLevel = node.level;
        }

        // Closes levels still open at the end: for records A at level 0 and B at level 1, the loop
        // ends with root [B], and this pop sets A.subchapter = [B] and root back to [A].
        while (!rootStack.isEmpty()) {
            BookChapter parent = parentStack.pop();
            parent.subchapter = root;
            root = rootStack.pop();
        }

        iis.close();

        return root;
    }
    /**
     * Same block read and tree building as parseEPUBChapter, but each record is a page number, a
     * level and a zero-terminated UTF-8 title, with no href and no filler byte.
     */
    public BookChapter[] parsePDFChapter() throws IOException, InterruptedException {

        byte[] dec = null;
        lock.lockInterruptibly();
        try {
            HashMap<Integer, int[]> table = blocktable();

            int[] loc = blockLocation(table, 2);
            reader.seek(loc[0]);
            byte enc[] = new byte[loc[1]];
            reader.read(enc);

            dec = enc;
        } finally {
            lock.unlock();
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(dec);
        InflaterInputStream iis = new InflaterInputStream(bais, new Inflater(false));

        int totalCount = (iis.read()) + (iis.read() << 8) + (iis.read() << 16)
                + (iis.read() << 24);
        BookChapter[] root = new BookChapter[0];
        byte[] chapbuff = new byte[10240];

        int    lastLevel = 0;
        BookChapter   last = null;
        Stack<BookChapter[]> rootStack = new Stack<BookChapter[]>();
        Stack<BookChapter>   parentStack = new Stack<BookChapter>();

        for (int i = 0; i < totalCount; i++) {
            int pageno = (iis.read()) + (iis.read() << 8);
            int level = iis.read();

            //标题以0结尾
            int count = 0;
            int b;
            // Stops at the 0 terminator or at end of stream (-1), so a truncated title simply ends
            // there; a full buffer doubles, e.g. from 10240 to 20480 bytes.
            while ((b = iis.read()) > 0) {
                if (count == chapbuff.length) {
                    chapbuff = Arrays.copyOf(chapbuff, chapbuff.length * 2);
                }
                chapbuff[count] = (byte)b;
                count++;
            }
            String path = new String(chapbuff, 0, count,"UTF-8");

            BookChapter node;
            node = new BookChapter();
            node.page_no       = pageno;
            node.level           = level;
            node.chapter_tile = path;
            if (level > lastLevel) {
                rootStack.push(root);
                parentStack.push(last);
                BookChapter[]    chapter = last.subchapter;
                List<BookChapter> _list = new ArrayList<>();
                for (BookChapter it : chapter) {
                    _list.add(it);
                }
                _list.add(node);
                root = _list.toArray(new BookChapter[]{});
            }
            else if (level == lastLevel) {

                List<BookChapter> _list = new ArrayList<>();
                for (BookChapter it : root) {
                    _list.add(it);
                }
                _list.add(node);
                root = _list.toArray(new BookChapter[]{});
            }
            else {
                while (level++ < lastLevel) {
                    BookChapter parent = parentStack.pop();
                    parent.subchapter = root;
                    root = rootStack.pop();
                }
                List<BookChapter> _list = new ArrayList<>();
                for (BookChapter it : root) {
                    _list.add(it);
                }
                _list.add(node);
                root = _list.toArray(new BookChapter[]{});
            }
            last  = node;
            lastLevel = node.level;
        }

        while (!rootStack.isEmpty()) {
            BookChapter parent = parentStack.pop();
            parent.subchapter = root;
            root = rootStack.pop();
        }

        iis.close();

        return root;
    }

    /**
     * Reads start and size straight from offsets 25 and 29 instead of through blocktable, copies
     * that range to filedir + "tmp", then renames it onto filedir. A leftover temp file is deleted
     * first, and any IOException propagates to the caller.
     */
    public int genEpubFile(String filedir) throws IOException, InterruptedException {
        lock.lockInterruptibly();
        String tmpfile = filedir + "tmp" ;
        System.out.println("tmpfiletmpfile:"+tmpfile);
        File file = new File(tmpfile);
        if (file.exists()){
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            reader.seek(25);
            int start = (reader.read()) + (reader.read() << 8) + (reader.read() << 16)
                    + (reader.read() << 24);
            reader.seek(29);
            int size = (reader.read()) + (reader.read() << 8) + (reader.read() << 16)
                    + (reader.read() << 24);
            checkBlock(start, size);


            fos = new FileOutputStream(file);

            // Copies in MAX_BUFFER_SIZE chunks to bound memory. The strict > keeps the last piece
            // for leftsize: 5 MiB writes two 2 MiB chunks then 1 MiB, and exactly 4 MiB writes one
            // chunk then a 2 MiB remainder.
            if (size > MAX_BUFFER_SIZE) {
                byte data[] = new byte[MAX_BUFFER_SIZE];
                int totsize = 0;
                for (; size > totsize + MAX_BUFFER_SIZE; totsize += MAX_BUFFER_SIZE) {
                    reader.seek(start + totsize);
                    reader.read(data);
                    fos.write(data, 0, MAX_BUFFER_SIZE);
                    fos.flush();
                }

                int leftsize = size - totsize;
                byte leftData[] = new byte[leftsize];
                reader.seek(start + totsize);
                reader.read(leftData);
                fos.write(leftData, 0, leftsize);
                fos.flush();
            } else {
                byte data[] = new byte[size];
                reader.seek(start);

                reader.read(data);
                fos.write(data);
            }

            // Closed before the rename so all bytes are written; the second close in finally is
            // then harmless, because closing a FileOutputStream again does nothing.
            fos.close();

            file.renameTo(new File(filedir));
        }
        finally {
            // Unlocks even when the copy throws; the lock is taken before try, so an interrupt
            // while waiting never reaches this unlock.
            lock.unlock();
            if (fos != null) fos.close();
        }

        return 0;
    }

    /**
     * Same copy as genEpubFile, except exceptions are caught and printed, and a failed copy
     * returns -1 instead of 0.
     */
    public int genPdfFile(String filedir) throws IOException, InterruptedException{
        // An interrupt while waiting for the lock is thrown before the try, so it still reaches
        // the caller instead of becoming -1.
        lock.lockInterruptibly();
        String tmpfile = filedir + "tmp" ;
        File file = new File(tmpfile);
        if (file.exists()){
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            reader.seek(25);
            int start = (reader.read()) + (reader.read() << 8) + (reader.read() << 16)
                    + (reader.read() << 24);
            reader.seek(29);
            int size = (reader.read()) + (reader.read() << 8) + (reader.read() << 16)
                    + (reader.read() << 24);
            checkBlock(start, size);


            fos = new FileOutputStream(file);

            if (size > MAX_BUFFER_SIZE) {
                byte data[] = new byte[MAX_BUFFER_SIZE];
                int totsize = 0;
                for (; size > totsize + MAX_BUFFER_SIZE; totsize += MAX_BUFFER_SIZE) {
                    reader.seek(start + totsize);
                    reader.read(data);
                    fos.write(data, 0, MAX_BUFFER_SIZE);
                    fos.flush();
                    Log.e("--->>", "success");
                }

                int leftsize = size - totsize;
                byte leftData[] = new byte[leftsize];
                reader.seek(start + totsize);
                reader.read(leftData);
                fos.write(leftData, 0, leftsize);
                fos.flush();
                Log.e("--->>", "failed");
            } else {
                byte data[] = new byte[size];
                reader.seek(start);

                reader.read(data);
                fos.write(data);
            }

            fos.close();

            file.renameTo(new File(filedir));
        }  catch (Exception ex) {
            ex.printStackTrace();
            Log.e("------>>", ex.getMessage());
            return -1;
        } finally {
            lock.unlock();
            Log.e("--->>","jin");
            if (fos != null) fos.close();
        }

        return 0;
    }

    /**
     * 2 MiB, i.e. 2,097,152 bytes per read and write in the gen methods.
     */
    private static int MAX_BUFFER_SIZE = 2 * 1024 * 1024;

}
