/*
 * Creates and upgrades the app's SQLite database of five tables: books, categories, users, book
 * chapters and per-book settings. SQLiteOpenHelper calls onCreate on a fresh install and onUpgrade
 * when the stored version is below DB_VERSION. onCreate writes the current schema directly, while
 * onUpgrade replays one ALTER step per version so that older files reach the same Books columns.
 */
package cn.j0.pdflibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "j0_pdf_books.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade once with the old and new numbers. A new
     * version needs both a case in onUpgrade and the matching column in the CREATE string, because
     * fresh installs only run onCreate.
     */
    private static final int DB_VERSION = 3;

    //创建我的书籍表
    private static final String SQL_TABLE_BOOKS = "CREATE TABLE IF NOT EXISTS Books("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "book_id VARCHAR,"
            + "book_name VARCHAR,"
            + "book_type INTEGER,"
            + "publisher VARCHAR,"
            + "author VARCHAR,"
            + "page_count INTEGER,"
            + "extend_name VARCHAR,"
            + "file_size LONG,"
            + "consume_type INTEGER,"
            + "expire_datetime LONG,"
            + "category_id LONG,"
            + "category_name VARCHAR,"
            + "read_status INTEGER,"
            + "create_datetime LONG,"
            + "last_page_number INTEGER,"
            + "last_read_time LONG,"
            + "update_datetime LONG,"
            + "cover_url VARCHAR,"
            + "url VARCHAR,"
            + "download_status INTEGER,"
            + "download_location LONG,"
            + "remark_1 VARCHAR,"
            + "remark_2 VARCHAR,"
            + "has_epub VARCHAR,"
            + "epub_file_size VARCHAR,"
            + "source INTEGER"
            + ")";

    //创建分类表
    private static final String SQL_TABLE_CATEGORYS = "CREATE TABLE IF NOT EXISTS Categorys("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "category_id LONG,"
            + "category_name VARCHAR"
            + ")";
    
    //创建用户表
    private static final String SQL_TABLE_USERS = "CREATE TABLE IF NOT EXISTS Users("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "user_id VARCHAR(100),"
            + "md5_user_id INTEGER,"
            + "name TEXT UNIQUE ON CONFLICT ABORT,"
            + "nickname TEXT,"
            + "key TEXT,"
            + "sex INTEGER"
            + ")";

    //创建目录表
    private static final String SQL_TABLE_BOOK_CHAPTER = "CREATE TABLE IF NOT EXISTS book_chapter("
            + "_id INTEGER PRIMARY KEY  NOT NULL ,"
            + "chapter_tile VARCHAR(100),"
            + "book_id VARCHAR,"
            + "level INTEGER,"
            + "page_no INTEGER,"
            + "src_path VARCHAR(300)"
            + ")";

    //创建书籍设置表
    private static final String SQL_TABLE_BOOK_STATUS = "CREATE TABLE IF NOT EXISTS book_status("
            + "_id INTEGER PRIMARY KEY  NOT NULL ,"
            + "book_id VARCHAR,"
            + "book_color VARCHAR(20),"
            + "book_mode INTEGER,"
            + "book_style INTEGER,"
            + "pad_text_size INTEGER,"
            + "phone_text_size INTEGER,"
            + "book_crop_type INTEGER,"
            + "book_crop_all VARCHAR(100),"
            + "book_crop_single VARCHAR(100),"
            + "book_crop_double VARCHAR(100)"
            + ")";
    
    public BookDBHelper(Context context) {
        //上下文，数据库名字，工厂，版本
        super(context, DB_NAME, null, DB_VERSION);
    }

    //数据库第一次创建时调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        //新建我的书籍表，分类表，用户表
        db.execSQL(SQL_TABLE_BOOKS);
        db.execSQL(SQL_TABLE_CATEGORYS);
        // The Users name column is declared UNIQUE ON CONFLICT ABORT, so inserting a second row
        // with an existing name fails that statement instead of replacing the row.
        db.execSQL(SQL_TABLE_USERS);
        
        // The chapter and settings tables are created only here; the upgrade steps below alter the
        // Books table alone.
        db.execSQL(SQL_TABLE_BOOK_CHAPTER);
        db.execSQL(SQL_TABLE_BOOK_STATUS);
    }
    
    //版本更新时调用
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Walks every version after the old one up to the new one. A jump from 1 to 3 runs case 2
		// (adds has_epub and epub_file_size) and then case 3 (adds source), while 2 to 3 runs only
		// case 3. Version numbers with no case are skipped.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			switch (i) {
			case 2:
                //update after version 2
				db.execSQL("ALTER TABLE Books ADD has_epub VARCHAR");
				db.execSQL("ALTER TABLE Books ADD epub_file_size VARCHAR");
				break;
			case 3:
                //update after version 3
				db.execSQL("ALTER TABLE Books ADD source INTEGER");
				break;
			}

		}
	}

    //表格修改
	public static void recreateUsersTable(SQLiteDatabase db){  
    	// Drops the Users table with all its rows and recreates it from SQL_TABLE_USERS. The drop
    	// has no IF EXISTS, so Users must already exist or execSQL throws.
    	db.execSQL("drop table Users");  
    	db.execSQL(SQL_TABLE_USERS);  
    }  

}
