/*
 * Static helpers that open local book files in the FBReader activity and that read and change
 * highlight records through SQLiteBooksDatabase. When the plain copy of a book is missing, it is
 * first decrypted with FileDES on the calling thread, so the file is written before the intent is
 * sent. Each database helper opens its own SQLiteBooksDatabase and closes it before returning, so
 * no connection is shared between calls. To reopen a book from a bookmark, the code maps the
 * book's path back to its downloaded source, decrypts again if the plain copy is gone, and then
 * starts the reader with book and bookmark extras.
 */
package org.geometerplus.android.fbreader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.root.StatisticalBean;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.SQLiteBooksDatabase;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;

public class FBReaderUtil {
	
	/**
	 * Extra keys that the overloads below put on the reader intent.
	 */
	public static final String DOWNLOAD_ID = "download_id";
	public static final  String  IS_DECRYPTION = "is_decryption";
	public static final String TYPE = "type";
	
	/**
	 * Returns false when path is empty, or when the file at path is missing and no url is given to
	 * decrypt from. Otherwise it decrypts url into path if needed and defers to the two-argument
	 * overload. That overload checks the file again, so a decryption that writes nothing makes
	 * this return false.
	 */
	public static boolean startReader(Context context,String url,String path){
		
		if(TextUtils.isEmpty(path))return  false;
		
		File file = new File(path);
		if(!file.exists()){
			if(TextUtils.isEmpty(url)){
				return false; 
			}
			
			//同步解密
			initDecrypt(url, path);
			
		}
		  
		return startReader(context, path);
	} 
	
	/**
	 * The parameter named url is a local file path: it is both checked on disk and used as the
	 * intent data.
	 */
	public static boolean startReader(Context context,String url){
		
		if(TextUtils.isEmpty(url))return  false;
		
		File file = new File(url);
		if(!file.exists()){ 
			return false; 
		}  
		
		Intent intent = new Intent(context, FBReader.class);  
		intent.setData(Uri.parse(url)); 
		context.startActivity(intent);  
		return true;
	}
	
	/**
	 * Unlike the two-argument form, this does not check that the file exists. mStatisticalBean
	 * must be non-null, because its resourceType is set to "epub" before it is attached under the
	 * "BEAN" key.
	 */
	public static void startReader(Context context,long bookId,String url,int type,boolean isdecryption,StatisticalBean mStatisticalBean){
		Intent intent = new Intent(context, FBReader.class); 
		intent.setData(Uri.parse(url));
		intent.putExtra(DOWNLOAD_ID, bookId); 
		intent.putExtra(IS_DECRYPTION, isdecryption);
		intent.putExtra(TYPE, type);
		mStatisticalBean.resourceType="epub";
		intent.putExtra("BEAN", mStatisticalBean);
		context.startActivity(intent);
	}
	
	public static void startReader(Context context,long bookId,String url){
		Intent intent = new Intent(context, FBReader.class); 
		intent.setData(Uri.parse(url));
		intent.putExtra(DOWNLOAD_ID, bookId);
		context.startActivity(intent);
	}
	
	public static void RenameFile(String beforefileName,String afterFileName){
		File beforeFile = new File(beforefileName); 
		File afterFile  = new File(afterFileName);
		beforeFile.renameTo(afterFile);
	}
	
	/**
	 * Exceptions from decryption are printed and not rethrown, so the activity starts whether or
	 * not anything was written to path.
	 */
	public static void startReaderByInputStream( Context context,InputStream is,String path){
		//同步解密（流方式）
		initDecryptByInputStream(is, path);
		
		Intent intent = new Intent(context, FBReader.class);  
		intent.setData(Uri.parse(path)); 
		context.startActivity(intent);
	}
	
	private static void initDecryptByinputstream(String url ,String path){}
	/**
	 * Decrypts the file at url into path. Any exception is printed and swallowed, so callers can
	 * detect failure only by checking afterwards whether path exists.
	 */
	public static void initDecrypt(String url ,String path){
		 try{
			 FileDES des  = new FileDES("YOUR_DES_KEY");
			 des.DecryptFile(url, path);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	
	//同步解密（流方式）
	private static void initDecryptByInputStream(InputStream is,String path){
		 try{
			 FileDES des  = new FileDES("YOUR_DES_KEY");
			 des.doDecryptFile(is, path);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	}
	
	/**
	 * Returns null for an empty tag, or whatever getBookHighLightExist returns for it.
	 */
	private static Book getBookHasHighlight(Context context,String fileTag){
		
		if(TextUtils.isEmpty(fileTag))return null;
		
		SQLiteBooksDatabase db = new SQLiteBooksDatabase(context);
		Book book = db.getBookHighLightExist(fileTag);
		db.close();
		return  book;
	}
	
	/**
	 * Loads highlights 20 at a time: each loadBookhighLight call returns one page and query.next()
	 * advances to the next, until an empty page ends the loop. Returns an empty list, never null,
	 * when the tag is empty or no book is found.
	 */
	public static List<Bookmark> getBookmarkList(Context context,String fileTag){
		List<Bookmark> bookmarks = new ArrayList<Bookmark>();
		
		Book book =  getBookHasHighlight(context,fileTag);
		if(book == null){
			return bookmarks;
		}
		// This connection is opened only after getBookHasHighlight has closed its own.
		SQLiteBooksDatabase db = new SQLiteBooksDatabase(context);
        BookmarkQuery query = new BookmarkQuery(book, 20);
        List<Bookmark> thisBookmarks;
        for (;;) {
            thisBookmarks = db.loadBookhighLight(query);
            if (thisBookmarks.isEmpty()) {
                break;  
            }   
            bookmarks.addAll(thisBookmarks);
            query = query.next();
        }

		db.close(); 
		return bookmarks;
	}
	
	public static boolean isBookHasHighlight(Context context,String fileTag){
		if(TextUtils.isEmpty(fileTag))return false;
		
		SQLiteBooksDatabase db = new SQLiteBooksDatabase(context);
		boolean has = db.isBookHighLightExistNEW(fileTag);
		db.close();
		return has;
	} 
	 
	/*
	 * 进入相关书籍
	 */
	public static void openBookByBookMark(Context context,Bookmark bookmark){
		// Example: if the book path contains epub/ and its short name is "novel" followed by 16
		// more characters, the download path becomes the path prefix up to and including epub/,
		// followed by "novel.epub".
		Book book = getBookByBookID(context,bookmark.getBookId());
		String downloadbookname = book.File.getPath();
		String charPath = "epub/";
		Log.e("ww", "path="+downloadbookname);
		// A book outside an "epub/" folder, or with no 16-character suffix, is its own download.
		if (downloadbookname.contains(charPath) && book.File.getShortName().length() > 16)
		downloadbookname= downloadbookname.substring(0, downloadbookname.indexOf(charPath) + charPath.length())+
				book.File.getShortName().substring(0, book.File.getShortName().length()-16)+"."+"epub";
		// The book's own path stays as the decryption target, so the two paths can differ.
		String decryptbookpath = book.File.getPath();
		
		openBookByBookMarkPath(context,bookmark,downloadbookname,decryptbookpath);
	}
	
	/**
	 * bookpath[0] is the downloaded source and bookpath[1] the decrypted target. Nothing happens
	 * if the source is missing. Decryption runs only when the target is absent, and then the book
	 * is loaded again by id and opened at the bookmark.
	 */
	private static void openBookByBookMarkPath(Context context,Bookmark bookmark,String...bookpath ){
		
		File downloadbook = new File(bookpath[0]);
		if(!downloadbook.exists()){
			return;
		}else{
			File  decryptBook = new File(bookpath[1]);
			if(!decryptBook.exists()){
				initDecrypt(bookpath[0],bookpath[1]);
			}
		}
		Book book = getBookByBookID(context,bookmark.getBookId());
		openBookActivity(context,book,bookmark);
	}
	
	
    public static void updateBookhighLight(Context context,Bookmark bookmark){
    	
    	SQLiteBooksDatabase db = new SQLiteBooksDatabase(context.getApplicationContext());
    	db.updateBookhighLight(bookmark);
    	db.close();
    }
    
    
    public static void deleteBookhighLight(Context context,Bookmark bookmark){
    	SQLiteBooksDatabase db = new SQLiteBooksDatabase(context.getApplicationContext());
    	db.deleteBookmark(bookmark);
    	db.close();
    }
	
    /**
     * An empty path returns early, so no database is opened for it.
     */
    public static void deleteBookhighLightAll(Context context,String path){
    	if(TextUtils.isEmpty(path))return ;
    	SQLiteBooksDatabase db = new SQLiteBooksDatabase(context.getApplicationContext());
    	db.deleteBookhighLightAll(path);
    	db.close();
    }
	
	private static Book getBookByBookID(Context context,long id){
		SQLiteBooksDatabase db = new SQLiteBooksDatabase(context.getApplicationContext());
		Book book = db.loadBook(id);
		db.close();
		return book;
	} 
	
	  /**
	   * FLAG_ACTIVITY_CLEAR_TOP reuses a reader already in the task and finishes the activities
	   * above it, instead of stacking a new reader on top of them.
	   */
	  public static void openBookActivity(Context context,Book book, Bookmark bookmark) {
	        final Intent intent = new Intent(context, FBReader.class)
	            .setAction("android.fbreader.action.VIEW")
	            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        FBReaderIntents.putBookExtra(intent, book);  
	        FBReaderIntents.putBookmarkExtra(intent, bookmark);
	        context.startActivity(intent);
	    }
	  
	
	/**
	 * Fills a new DisplayMetrics from the window manager's default display, so the values describe
	 * that display only.
	 */
	public static DisplayMetrics getScreenPixel( Context context){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		return dm;
	}
}
