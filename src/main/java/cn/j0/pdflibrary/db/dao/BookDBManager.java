/*
 * Reads and writes a local SQLite database of books, per-book display settings (book_status),
 * categories, users and book chapters, turning cursor rows into Book, BookStatus, Category,
 * BookChapter or map objects and turning their fields into bound SQL parameters. Each query and
 * update method first calls getDataBaseConn to put a writable handle in the shared db field, runs
 * its statement, closes any cursor, and calls releaseConn before returning, so no handle stays
 * open between calls. Different updates change different sets of Books columns, such as reading
 * progress, download state, category or metadata. When nothing matches, a lookup returns null, -1,
 * false or an empty collection, depending on the method.
 */
package cn.j0.pdflibrary.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.j0.pdflibrary.bean.Book;
import cn.j0.pdflibrary.bean.BookChapter;
import cn.j0.pdflibrary.bean.BookStatus;
import cn.j0.pdflibrary.bean.Category;
import cn.j0.pdflibrary.bean.Users;
import cn.j0.pdflibrary.db.BookDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance wraps one helper; every method works through the single db field, so calls on one
 * instance open and close that same field in turn.
 */
public class BookDBManager {
    /**
     * Set again by every getDataBaseConn call and used by all statements; releaseConn closes it
     * but does not clear it, so after a call it still points at a closed database until the next
     * open.
     */
    private SQLiteDatabase db;
    /**
     * Created once in the constructor and asked for a writable database on each call; it is never
     * closed here.
     */
    private BookDBHelper dbHelper;

    public BookDBManager(Context context) {
        this.dbHelper = new BookDBHelper(context);
    }

    /**
     * Every other method calls this before touching db, because db may be null on the first call
     * or closed by the previous method's releaseConn.
     */
    public void getDataBaseConn() {
        this.db = this.dbHelper.getWritableDatabase();
    }

    /**
     * The null check covers a releaseConn call that comes before any getDataBaseConn; every query
     * and update method calls it last, after closing its cursor.
     */
    public void releaseConn() {
        if (this.db != null) {
            this.db.close();
        }
    }

    /**
     * Returns the settings from the first matching book_status row, or null when the book has
     * none; a null id is bound as the text "null" by String.valueOf.
     */
    public BookStatus queryBookStatusByBookId(String book_id) {
        getDataBaseConn();
        String sql = "select * from book_status where book_id=?";
        Cursor cursor = this.db.rawQuery(sql, new String[]{String.valueOf(book_id)});
        // Only the first row is mapped; any further rows with the same book_id are ignored.
        if (cursor.moveToNext()) {
            BookStatus bookStatus = new BookStatus();
            bookStatus.setBook_id(cursor.getString(cursor.getColumnIndex("book_id")));
            bookStatus.setBook_color(cursor.getString(cursor.getColumnIndex("book_color")));
            bookStatus.setBook_mode(cursor.getInt(cursor.getColumnIndex("book_mode")));
            bookStatus.setBook_style(cursor.getInt(cursor.getColumnIndex("book_style")));
            bookStatus.setPad_text_size(cursor.getInt(cursor.getColumnIndex("pad_text_size")));
            bookStatus.setPhone_text_size(cursor.getInt(cursor.getColumnIndex("phone_text_size")));
            bookStatus.setBook_crop_type(cursor.getInt(cursor.getColumnIndex("book_crop_type")));
            bookStatus.setBook_crop_all(cursor.getString(cursor.getColumnIndex("book_crop_all")));
            bookStatus.setBook_crop_double(cursor.getString(cursor.getColumnIndex("book_crop_double")));
            bookStatus.setBook_crop_single(cursor.getString(cursor.getColumnIndex("book_crop_single")));
            cursor.close();
            releaseConn();
            return bookStatus;
        }
        cursor.close();
        releaseConn();
        return null;
    }

    /**
     * Reads last_page_number for one book, returning -1 when no Books row matches, so -1 tells
     * "unknown book" apart from a stored page such as 0.
     */
    public int queryLastReadNumberByBookId(long book_id) {
        getDataBaseConn();
        String sql = "select last_page_number from Books where book_id=?";
        Cursor cursor = this.db.rawQuery(sql, new String[]{String.valueOf(book_id)});
        if (cursor.moveToNext()) {
            int lastPageNumber = cursor.getInt(cursor.getColumnIndex("last_page_number"));
            cursor.close();
            releaseConn();
            return lastPageNumber;
        }
        cursor.close();
        releaseConn();
        // No matching row, so -1 is the not-found value for callers to test.
        return -1;
    }

    /**
     * Same pattern as the page lookup but reads last_read_time as a long; -1 means no row matched.
     */
    public long queryLastReadTimeByBookId(long book_id) {
        getDataBaseConn();
        String sql = "select last_read_time from Books where book_id=?";
        Cursor cursor = this.db.rawQuery(sql, new String[]{String.valueOf(book_id)});
        if (cursor.moveToNext()) {
            long lastReadTime = cursor.getLong(cursor.getColumnIndex("last_read_time"));
            cursor.close();
            releaseConn();
            return lastReadTime;
        }
        cursor.close();
        releaseConn();
        return -1;
    }

    /**
     * Loads one Book by id, or null when no row matches; the loop maps every matching row, so with
     * duplicate ids the last row read is the one returned.
     */
    public Book queryBookByBookId(String book_id) {
        getDataBaseConn();
        Book book = null;
        Cursor query = this.db.rawQuery("select * from Books where book_id = ?", new String[]{book_id});
        while (query.moveToNext()) {
            book = new Book();
            book.setBook_id(query.getString(query.getColumnIndex("book_id")));
            book.setBook_name(query.getString(query.getColumnIndex("book_name")));
            book.setBook_type(query.getInt(query.getColumnIndex("book_type")));
            book.setPublisher(query.getString(query.getColumnIndex("publisher")));
            book.setAuthor(query.getString(query.getColumnIndex("author")));
            book.setPage_count(query.getInt(query.getColumnIndex("page_count")));
            book.setExtend_name(query.getString(query.getColumnIndex("extend_name")));
            book.setFile_size(query.getLong(query.getColumnIndex("file_size")));
            book.setConsume_type(query.getInt(query.getColumnIndex("consume_type")));
            book.setExpire_datetime(query.getLong(query.getColumnIndex("expire_datetime")));
            book.setCategory_id(query.getLong(query.getColumnIndex("category_id")));
            book.setCategory_name(query.getString(query.getColumnIndex("category_name")));
            book.setRead_status(query.getInt(query.getColumnIndex("read_status")));
            book.setCreate_datetime(query.getLong(query.getColumnIndex("create_datetime")));
            book.setLast_page_number(query.getInt(query.getColumnIndex("last_page_number")));
            book.setLast_read_time(query.getLong(query.getColumnIndex("last_read_time")));
            book.setUpdate_datetime(query.getLong(query.getColumnIndex("update_datetime")));
            book.setCover_url(query.getString(query.getColumnIndex("cover_url")));
            book.setUrl(query.getString(query.getColumnIndex("url")));
            book.setDownload_status(query.getInt(query.getColumnIndex("download_status")));
            // The column is download_location, while the bean setter is setDown_location; the
            // insert and update statements use the same pairing.
            book.setDown_location(query.getLong(query.getColumnIndex("download_location")));
            book.setRemark_1(query.getString(query.getColumnIndex("remark_1")));
            book.setRemark_2(query.getString(query.getColumnIndex("remark_2")));
            book.setHas_epub(query.getString(query.getColumnIndex("has_epub")));
            book.setEpub_file_size(query.getString(query.getColumnIndex("epub_file_size")));
            book.setSource(query.getInt(query.getColumnIndex("source")));
        }
        query.close();
        releaseConn();
        return book;
    }

    /**
     * Returns every Books row whose category_id equals the argument, each mapped to a new Book
     * with the same 26 columns as the other readers; no match gives an empty list, not null.
     */
    public List<Book> queryBooksByCategoryId(String category_id) {
        List<Book> books = new ArrayList();
        getDataBaseConn();
        Cursor cursor = this.db.rawQuery("select * from Books where category_id = ?", new String[]{category_id});
        while (cursor.moveToNext()) {
            Book book = new Book();
            book.setBook_id(cursor.getString(cursor.getColumnIndex("book_id")));
            book.setBook_name(cursor.getString(cursor.getColumnIndex("book_name")));
            book.setBook_type(cursor.getInt(cursor.getColumnIndex("book_type")));
            book.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
            book.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
            book.setPage_count(cursor.getInt(cursor.getColumnIndex("page_count")));
            book.setExtend_name(cursor.getString(cursor.getColumnIndex("extend_name")));
            book.setFile_size(cursor.getLong(cursor.getColumnIndex("file_size")));
            book.setConsume_type(cursor.getInt(cursor.getColumnIndex("consume_type")));
            book.setExpire_datetime(cursor.getLong(cursor.getColumnIndex("expire_datetime")));
            book.setCategory_id(cursor.getLong(cursor.getColumnIndex("category_id")));
            book.setCategory_name(cursor.getString(cursor.getColumnIndex("category_name")));
            book.setRead_status(cursor.getInt(cursor.getColumnIndex("read_status")));
            book.setCreate_datetime(cursor.getLong(cursor.getColumnIndex("create_datetime")));
            book.setLast_page_number(cursor.getInt(cursor.getColumnIndex("last_page_number")));
            book.setLast_read_time(cursor.getLong(cursor.getColumnIndex("last_read_time")));
            book.setUpdate_datetime(cursor.getLong(cursor.getColumnIndex("update_datetime")));
            book.setCover_url(cursor.getString(cursor.getColumnIndex("cover_url")));
            book.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            book.setDownload_status(cursor.getInt(cursor.getColumnIndex("download_status")));
            book.setDown_location(cursor.getLong(cursor.getColumnIndex("download_location")));
            book.setRemark_1(cursor.getString(cursor.getColumnIndex("remark_1")));
            book.setRemark_2(cursor.getString(cursor.getColumnIndex("remark_2")));
            book.setHas_epub(cursor.getString(cursor.getColumnIndex("has_epub")));
            book.setEpub_file_size(cursor.getString(cursor.getColumnIndex("epub_file_size")));
            book.setSource(cursor.getInt(cursor.getColumnIndex("source")));
            books.add(book);
        }
        cursor.close();
        releaseConn();
        return books;
    }

    /**
     * Exact-match lookup on book_name (no pattern matching), returning all rows with that name, or
     * an empty list.
     */
    public List<Book> queryBooksByBookName(String book_name) {
        List<Book> books = new ArrayList();
        getDataBaseConn();
        Cursor cursor = this.db.rawQuery("select * from Books where book_name = ?", new String[]{book_name});
        while (cursor.moveToNext()) {
            Book book = new Book();
            book.setBook_id(cursor.getString(cursor.getColumnIndex("book_id")));
            book.setBook_name(cursor.getString(cursor.getColumnIndex("book_name")));
            book.setBook_type(cursor.getInt(cursor.getColumnIndex("book_type")));
            book.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
            book.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
            book.setPage_count(cursor.getInt(cursor.getColumnIndex("page_count")));
            book.setExtend_name(cursor.getString(cursor.getColumnIndex("extend_name")));
            book.setFile_size(cursor.getLong(cursor.getColumnIndex("file_size")));
            book.setConsume_type(cursor.getInt(cursor.getColumnIndex("consume_type")));
            book.setExpire_datetime(cursor.getLong(cursor.getColumnIndex("expire_datetime")));
            book.setCategory_id(cursor.getLong(cursor.getColumnIndex("category_id")));
            book.setCategory_name(cursor.getString(cursor.getColumnIndex("category_name")));
            book.setRead_status(cursor.getInt(cursor.getColumnIndex("read_status")));
            book.setCreate_datetime(cursor.getLong(cursor.getColumnIndex("create_datetime")));
            book.setLast_page_number(cursor.getInt(cursor.getColumnIndex("last_page_number")));
            book.setLast_read_time(cursor.getLong(cursor.getColumnIndex("last_read_time")));
            book.setUpdate_datetime(cursor.getLong(cursor.getColumnIndex("update_datetime")));
            book.setCover_url(cursor.getString(cursor.getColumnIndex("cover_url")));
            book.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            book.setDownload_status(cursor.getInt(cursor.getColumnIndex("download_status")));
            book.setDown_location(cursor.getLong(cursor.getColumnIndex("download_location")));
            book.setRemark_1(cursor.getString(cursor.getColumnIndex("remark_1")));
            book.setRemark_2(cursor.getString(cursor.getColumnIndex("remark_2")));
            book.setHas_epub(cursor.getString(cursor.getColumnIndex("has_epub")));
            book.setEpub_file_size(cursor.getString(cursor.getColumnIndex("epub_file_size")));
            book.setSource(cursor.getInt(cursor.getColumnIndex("source")));
            books.add(book);
        }
        cursor.close();
        releaseConn();
        return books;
    }

    /**
     * Returns all books ordered by last_read_time, newest first; apart from the ordering and the
     * guarded source column it maps rows the same way as the other Book readers.
     */
    public List<Book> sortBooks() {
        List<Book> books = new ArrayList();
        getDataBaseConn();
        // The order is set in SQL, so for example times 300, 100 and 200 come back as 300, 200,
        // 100; the empty argument array means there are no placeholders.
        Cursor cursor = this.db.rawQuery("select * from Books order by last_read_time desc", new String[0]);
        while (cursor.moveToNext()) {
            Book book = new Book();
            book.setBook_id(cursor.getString(cursor.getColumnIndex("book_id")));
            book.setBook_name(cursor.getString(cursor.getColumnIndex("book_name")));
            book.setBook_type(cursor.getInt(cursor.getColumnIndex("book_type")));
            book.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
            book.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
            book.setPage_count(cursor.getInt(cursor.getColumnIndex("page_count")));
            book.setExtend_name(cursor.getString(cursor.getColumnIndex("extend_name")));
            book.setFile_size(cursor.getLong(cursor.getColumnIndex("file_size")));
            book.setConsume_type(cursor.getInt(cursor.getColumnIndex("consume_type")));
            book.setExpire_datetime(cursor.getLong(cursor.getColumnIndex("expire_datetime")));
            book.setCategory_id(cursor.getLong(cursor.getColumnIndex("category_id")));
            book.setCategory_name(cursor.getString(cursor.getColumnIndex("category_name")));
            book.setRead_status(cursor.getInt(cursor.getColumnIndex("read_status")));
            book.setCreate_datetime(cursor.getLong(cursor.getColumnIndex("create_datetime")));
            book.setLast_page_number(cursor.getInt(cursor.getColumnIndex("last_page_number")));
            book.setLast_read_time(cursor.getLong(cursor.getColumnIndex("last_read_time")));
            book.setUpdate_datetime(cursor.getLong(cursor.getColumnIndex("update_datetime")));
            book.setCover_url(cursor.getString(cursor.getColumnIndex("cover_url")));
            book.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            book.setDownload_status(cursor.getInt(cursor.getColumnIndex("download_status")));
            book.setDown_location(cursor.getLong(cursor.getColumnIndex("download_location")));
            book.setRemark_1(cursor.getString(cursor.getColumnIndex("remark_1")));
            book.setRemark_2(cursor.getString(cursor.getColumnIndex("remark_2")));
            book.setHas_epub(cursor.getString(cursor.getColumnIndex("has_epub")));
            book.setEpub_file_size(cursor.getString(cursor.getColumnIndex("epub_file_size")));
            // Unlike the other Book readers, a failure while reading source does not escape this
            // method: the book gets source 0 and the loop goes on to the next row.
            try {
                book.setSource(cursor.getInt(cursor.getColumnIndex("source")));
            } catch (Exception e) {
                book.setSource(0);
            }
            books.add(book);
        }
        cursor.close();
        releaseConn();
        return books;
    }

    /**
     * Writes only the reading position and time for the row with the book's id; if no row has that
     * id, nothing changes and no row is added.
     */
    public void updateBookReadInfo(Book book) {
        getDataBaseConn();
        this.db.execSQL("update Books set last_page_number = ?,last_read_time = ? where book_id = ?", new Object[]{Integer.valueOf(book.getLast_page_number()), Long.valueOf(book.getLast_read_time()), book.getBook_id()});
        releaseConn();
    }

    /**
     * Moves a book to a category by writing both the id and the name into the Books row, because
     * readers take category_name straight from Books without joining Categorys.
     */
    public void updateBooksCategory(long categoryId, String category_name, long book_id) {
        getDataBaseConn();
        // Unlike most other Books updates, which take a Book object, this one is keyed by a long
        // book_id bound as a Long.
        this.db.execSQL("update Books set category_id = ?,category_name = ? where book_id = ?", new Object[]{Long.valueOf(categoryId), category_name, Long.valueOf(book_id)});
        releaseConn();
    }

    /**
     * Updates reading progress and download state together in one statement: last_page_number,
     * last_read_time, download_status and download_location, matched by the book's id.
     */
    public void updateBookInfo(Book book) {
        getDataBaseConn();
        this.db.execSQL("update Books set last_page_number = ?,last_read_time = ?,download_status = ?,download_location = ? where book_id = ?", new Object[]{Integer.valueOf(book.getLast_page_number()), Long.valueOf(book.getLast_read_time()), Integer.valueOf(book.getDownload_status()), Long.valueOf(book.getDown_location()), book.getBook_id()});
        releaseConn();
    }

    /**
     * Returns every row of Categorys in the order SQLite gives them, or an empty list.
     */
    public List<Category> queryCategorys() {
        List<Category> categorys = new ArrayList();
        getDataBaseConn();
        Cursor cursor = this.db.rawQuery("select * from Categorys", new String[0]);
        while (cursor.moveToNext()) {
            Category category = new Category();
            category.setCategory_id(cursor.getLong(cursor.getColumnIndex("category_id")));
            category.setCategory_name(cursor.getString(cursor.getColumnIndex("category_name")));
            categorys.add(category);
        }
        cursor.close();
        releaseConn();
        return categorys;
    }

    /**
     * Inserts one category with the caller's own category_id; this method does not generate the
     * id.
     */
    public void insertCategory(Category category) {
        getDataBaseConn();
        this.db.execSQL("insert into Categorys(category_id,category_name) values (?,?)", new Object[]{Long.valueOf(category.getCategory_id()), category.getCategory_name()});
        releaseConn();
    }

    /**
     * Renames a category. Both values are bound as strings, so a null name is written as the text
     * "null".
     */
    public void updateCategory(String category_name, long category_id) {
        getDataBaseConn();
        String sql = "update Categorys set category_name = ? where category_id =?";
        // The id is bound as a decimal string, for example 7 becomes "7", and SQLite compares it
        // against the category_id column.
        this.db.execSQL(sql, new Object[]{String.valueOf(category_name), String.valueOf(category_id)});
        releaseConn();
    }

    /**
     * Removes the category row only; Books rows that still carry this category_id and
     * category_name are not changed here.
     */
    public void deleteCategory(long category_id) {
        getDataBaseConn();
        String sql = "delete from Categorys where category_id =?";
        this.db.execSQL(sql, new Object[]{String.valueOf(category_id)});
        releaseConn();
    }

    /**
     * If several rows match, the last one wins, and it returns null when none match.
     */
    public String queryCategoryNameById(long categoryId) {
        getDataBaseConn();
        String category_name = null;
        String sql = "select category_name from Categorys where category_id =?";
        Cursor cursor = this.db.rawQuery(sql, new String[]{String.valueOf(categoryId)});
        while (cursor.moveToNext()) {
            category_name = cursor.getString(cursor.getColumnIndex("category_name"));
        }
        cursor.close();
        releaseConn();
        return category_name;
    }

    /**
     * Clears the whole Users table; queryUser returns null after this until insertUser adds a row.
     */
    public void deleteUser() {
        getDataBaseConn();
        this.db.execSQL("delete from Users");
        releaseConn();
    }

    /**
     * Deletes every row in Books; rows in book_status and book_chapter are not touched by this
     * statement.
     */
    public void deleteBook() {
        getDataBaseConn();
        this.db.execSQL("delete from Books");
        releaseConn();
    }

    /**
     * Deletes all Books rows whose ids are in the list in one statement, returning false instead
     * of throwing if building or running the SQL fails.
     */
    public boolean deleteBookFromIds(List<String> book_ids) {
        boolean isSuccess = true;
        getDataBaseConn();
        // one placeholder per id; an empty list fails in substring and yields false
        StringBuilder sb = new StringBuilder();
        for (String book_id : book_ids) {
            sb.append(",");
            sb.append("?");
        }
        try {
            // For ids ["a","b"] the builder holds ",?,?", and substring(1) removes the leading
            // comma, giving "delete from Books where book_id in (?,?) ".
            String sql = "delete from Books where book_id in (" + sb.toString().substring(1) + ") ";
            this.db.execSQL(sql, book_ids.toArray());
        } catch (Exception e) {
            isSuccess = false;
        }
        // Runs whether or not the delete succeeded, since the exception was caught above.
        releaseConn();
        return isSuccess;
    }

    public void deleteBookChapter() {
        getDataBaseConn();
        this.db.execSQL("delete from book_chapter");
        releaseConn();
    }

    /**
     * Gives the set of stored book ids as map keys with "" values, for quick containment checks;
     * ids that appear twice collapse into one key.
     */
    public Map<String, String> queryBookId() {
        Map<String, String> map = new HashMap();
        getDataBaseConn();
        Cursor cursor = this.db.rawQuery("select book_id from Books", new String[0]);
        while (cursor.moveToNext()) {
            map.put(cursor.getString(cursor.getColumnIndex("book_id")), "");
        }
        cursor.close();
        releaseConn();
        return map;
    }

    /**
     * True when at least one book_status row exists for the id. updateBookStatus changes nothing
     * when no such row exists, so this tells whether insertBookStatus or updateBookStatus applies.
     */
    public boolean bookIsExistsFromBookStatus(String book_id) {
        getDataBaseConn();
        String sql = "select book_id from book_status where book_id=?";
        Cursor cursor = this.db.rawQuery(sql, new String[]{String.valueOf(book_id)});
        // moveToNext is true only if a first row exists, so this both steps the cursor and answers
        // the question.
        boolean exists = cursor.moveToNext();
        cursor.close();
        releaseConn();
        return exists;
    }

    /**
     * Overwrites the book's metadata by id but leaves file_size, last_page_number, last_read_time,
     * download_status and download_location as they are, so local reading and download state
     * survives a metadata refresh; book_id is set to its own value.
     */
    public void updateBook(Book book) {
        getDataBaseConn();
        this.db.execSQL("update Books set book_id = ?,book_name = ?,book_type = ?,publisher = ?,author = ?,page_count = ?,extend_name = ?,consume_type = ?,expire_datetime = ?,category_id = ?,category_name = ?,read_status = ?,create_datetime = ?,update_datetime = ?,cover_url = ?,url = ?,remark_1 = ?,remark_2 = ?,has_epub = ?,epub_file_size = ?, source = ? where book_id = ?", new Object[]{book.getBook_id(), book.getBook_name(), Integer.valueOf(book.getBook_type()), book.getPublisher(), book.getAuthor(), Integer.valueOf(book.getPage_count()), book.getExtend_name(), Integer.valueOf(book.getConsume_type()), Long.valueOf(book.getExpire_datetime()), Long.valueOf(book.getCategory_id()), book.getCategory_name(), Integer.valueOf(book.getRead_status()), Long.valueOf(book.getCreate_datetime()), Long.valueOf(book.getUpdate_datetime()), book.getCover_url(), book.getUrl(), book.getRemark_1(), book.getRemark_2(), book.getHas_epub(), book.getEpub_file_size(), book.getSource(), book.getBook_id()});
        releaseConn();
    }

    /**
     * Overwrites every display setting of an existing book_status row; book_id is only the key,
     * and a book with no row is left unchanged.
     */
    public void updateBookStatus(BookStatus bookStatus) {
        getDataBaseConn();
        this.db.execSQL("update book_status set book_color = ?,book_mode = ?,book_style = ?,pad_text_size = ?,phone_text_size = ?,book_crop_type = ?,book_crop_all = ?,book_crop_single = ?,book_crop_double = ? where book_id = ?", new Object[]{bookStatus.getBook_color(), Integer.valueOf(bookStatus.getBook_mode()), Integer.valueOf(bookStatus.getBook_style()), Integer.valueOf(bookStatus.getPad_text_size()), Integer.valueOf(bookStatus.getPhone_text_size()), Integer.valueOf(bookStatus.getBook_crop_type()), bookStatus.getBook_crop_all(), bookStatus.getBook_crop_single(), bookStatus.getBook_crop_double(), bookStatus.getBook_id()});
        releaseConn();
    }

    /**
     * Adds a book_status row with all ten columns; the bound values follow the column list, with
     * crop_single before crop_double.
     */
    public void insertBookStatus(BookStatus bookStatus) {
        getDataBaseConn();
        this.db.execSQL("insert into book_status (book_id,book_color,book_mode,book_style,pad_text_size,phone_text_size,book_crop_type,book_crop_all,book_crop_single,book_crop_double) values (?,?,?,?,?,?,?,?,?,?)", new Object[]{bookStatus.getBook_id(), bookStatus.getBook_color(), Integer.valueOf(bookStatus.getBook_mode()), Integer.valueOf(bookStatus.getBook_style()), Integer.valueOf(bookStatus.getPad_text_size()), Integer.valueOf(bookStatus.getPhone_text_size()), Integer.valueOf(bookStatus.getBook_crop_type()), bookStatus.getBook_crop_all(), bookStatus.getBook_crop_single(), bookStatus.getBook_crop_double()});
        releaseConn();
    }

    /**
     * Records download progress: status, file size and download location for the book's id.
     */
    public void updateBookDownloadStatus(Book book) {
        getDataBaseConn();
        this.db.execSQL("update Books set download_status = ?,file_size = ?,download_location = ? where book_id = ?", new Object[]{Integer.valueOf(book.getDownload_status()), Long.valueOf(book.getFile_size()), Long.valueOf(book.getDown_location()), book.getBook_id()});
        releaseConn();
    }

    /**
     * Inserts one Books row with all 26 columns that the Book readers map back, including the
     * local fields that updateBook leaves alone.
     */
    public void insertBooks(Book book) {
        getDataBaseConn();
        this.db.execSQL("insert into Books(book_id,book_name,book_type,publisher,author,page_count,extend_name,file_size,consume_type,expire_datetime,category_id,category_name,read_status,create_datetime,last_page_number,last_read_time,update_datetime,cover_url,url,download_status,download_location,remark_1,remark_2,has_epub,epub_file_size,source)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{book.getBook_id(), book.getBook_name(), Integer.valueOf(book.getBook_type()), book.getPublisher(), book.getAuthor(), Integer.valueOf(book.getPage_count()), book.getExtend_name(), Long.valueOf(book.getFile_size()), Integer.valueOf(book.getConsume_type()), Long.valueOf(book.getExpire_datetime()), Long.valueOf(book.getCategory_id()), book.getCategory_name(), Integer.valueOf(book.getRead_status()), Long.valueOf(book.getCreate_datetime()), Integer.valueOf(book.getLast_page_number()), Long.valueOf(book.getLast_read_time()), Long.valueOf(book.getUpdate_datetime()), book.getCover_url(), book.getUrl(), Integer.valueOf(book.getDownload_status()), Long.valueOf(book.getDown_location()), book.getRemark_1(), book.getRemark_2(), book.getHas_epub(), book.getEpub_file_size(), book.getSource()});
        releaseConn();
    }

    /**
     * Inserts each category with its own statement while one handle stays open, opening and
     * closing the database once for the whole list; an empty list opens and closes without
     * inserting.
     */
    public void insertCategorys(List<Category> categorys) {
        getDataBaseConn();
        int i = 0;
        // Categories go in in list order; a failure partway through leaves the earlier rows
        // inserted.
        while (i < categorys.size()) {
            Category category = categorys.get(i);
            long category_id = category.getCategory_id();
            String category_name = category.getCategory_name();
            this.db.execSQL("insert into Categorys(category_id,category_name)values(?,?)", new Object[]{Long.valueOf(category_id), category_name});
            i++;
        }
        releaseConn();
    }

    public void deleteCategorys() {
        getDataBaseConn();
        this.db.execSQL("delete from Categorys");
        releaseConn();
    }

    /**
     * Returns the first Users row as a map with the keys user_id, md5_user_id, name, nickname, key
     * and sex, or null when the table is empty.
     */
    public Map<String, Object> queryUser() {
        getDataBaseConn();
        Cursor cursor = this.db.rawQuery("select * from Users", new String[0]);
        Map<String, Object> map = null;
        // Only the first row is read, so with several stored users the others are never returned
        // here.
        if (cursor.moveToNext()) {
            map = new HashMap(8);
            map.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            map.put("md5_user_id", cursor.getString(cursor.getColumnIndex("md5_user_id")));
            map.put("name", cursor.getString(cursor.getColumnIndex("name")));
            map.put("nickname", cursor.getString(cursor.getColumnIndex("nickname")));
            map.put("key", cursor.getString(cursor.getColumnIndex("key")));
            // sex is the only value stored as an Integer; the other five entries are Strings.
            map.put("sex", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("sex"))));
            cursor.close();
            releaseConn();
            return map;
        }
        cursor.close();
        releaseConn();
        return null;
    }

    /**
     * Inserts one user row; it does not remove earlier rows, so deleteUser is needed to keep
     * queryUser from returning an older first row.
     */
    public void insertUser(Users users) {
        getDataBaseConn();
        this.db.execSQL("insert into Users( user_id, md5_user_id, name, nickname, key, sex) values (?,?,?,?,?,?)", new Object[]{users.getUser_id(), users.getMd5_user_id(), users.getName(), users.getNickname(), users.getKey(), Integer.valueOf(users.getSex())});
        releaseConn();
    }

    /**
     * Inserts one chapter under the given book's id; the chapter's own book_id is not used, and
     * src_path is always stored as an empty string.
     */
    public void insertBookChapter(BookChapter chapter, Book book) {
        getDataBaseConn();
        // The column is spelled chapter_tile, matching getChapter_tile and the read in getChapter.
        this.db.execSQL("insert into book_chapter (chapter_tile,book_id,level,page_no,src_path) values(?,?,?,?,?)", new Object[]{chapter.getChapter_tile(), book.getBook_id(), Integer.valueOf(chapter.getLevel()), Integer.valueOf(chapter.getPage_no()), ""});
        releaseConn();
    }

    /**
     * Removes only the chapters of this book, unlike the no-argument overload, which empties
     * book_chapter.
     */
    public void deleteBookChapter(Book book) {
        getDataBaseConn();
        String sql = "delete from book_chapter where book_id=?";
        this.db.execSQL(sql, new Object[]{String.valueOf(book.getBook_id())});
        releaseConn();
    }

    /**
     * Deletes the single book row by id; its chapters and book_status row remain unless removed
     * separately.
     */
    public void deleteBookById(Book book) {
        getDataBaseConn();
        String sql = "delete from Books where book_id=?";
        this.db.execSQL(sql, new Object[]{String.valueOf(book.getBook_id())});
        releaseConn();
    }

    /**
     * Returns the chapters of one book in the order SQLite gives them, with no sorting by page or
     * level; a book with none gives an empty list.
     */
    public List<BookChapter> getChapter(Book book) {
        List<BookChapter> chapters = new ArrayList();
        getDataBaseConn();
        String sql = "select * from book_chapter where book_id=?";
        Cursor cursor = this.db.rawQuery(sql, new String[]{String.valueOf(book.getBook_id())});
        while (cursor.moveToNext()) {
            BookChapter bookChapter = new BookChapter();
            bookChapter.setChapter_tile(cursor.getString(cursor.getColumnIndex("chapter_tile")));
            bookChapter.setBook_id(cursor.getString(cursor.getColumnIndex("book_id")));
            bookChapter.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            bookChapter.setPage_no(cursor.getInt(cursor.getColumnIndex("page_no")));
            // src_path comes back as the empty string when the row was written by
            // insertBookChapter.
            bookChapter.setSrc_path(cursor.getString(cursor.getColumnIndex("src_path")));
            chapters.add(bookChapter);
        }
        cursor.close();
        releaseConn();
        return chapters;
    }

    /**
     * Writes the book's current download_status and last_read_time; the status value comes from
     * the Book object, and this method does not set a fixed value.
     */
    public void updateBookDownloadStatusToCompleted(Book book) {
        getDataBaseConn();
        this.db.execSQL("update Books set download_status = ?, last_read_time = ? where book_id = ?", new Object[]{Integer.valueOf(book.getDownload_status()), Long.valueOf(book.getLast_read_time()), book.getBook_id()});
        releaseConn();
    }
}
