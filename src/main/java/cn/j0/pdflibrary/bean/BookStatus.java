/*
 * Holds one book's reading settings, with one field for each column of the book_status table
 * except _id. The getters and setters do no checks. CutAndShareActivity reads the crop fields:
 * book_crop_type picks whole-book or per-page cropping, and the three crop strings are parsed into
 * number lists by StrUtils.getRectIndexList.
 */
package cn.j0.pdflibrary.bean;

public class BookStatus {
	private String book_id;
	private String book_color;
	private int book_mode;
	private int book_style;
	private int pad_text_size;
	private int phone_text_size;
	/**
	 * Compared against ReadBookActivity.BOOK_CROP_ALL and BOOK_CROP_NO. Any value other than
	 * BOOK_CROP_ALL sends CutAndShareActivity to the per-page crop strings.
	 */
	private int book_crop_type;
	private String book_crop_all;
	/**
	 * Tried first for odd pages, and used as the fallback for even pages when book_crop_double is
	 * empty. book_crop_double plays the mirror role for even pages.
	 */
	private String book_crop_single;
	private String book_crop_double;
	
	public String getBook_id() {
		return book_id;
	}
	
	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}
	
	public String getBook_color() {
		return book_color;
	}

	public void setBook_color(String book_color) {
		this.book_color = book_color;
	}
	
	public int getBook_mode() {
		return book_mode;
	}

	public void setBook_mode(int book_mode) {
		this.book_mode = book_mode;
	}

	public int getBook_style() {
		return book_style;
	}

	public void setBook_style(int book_style) {
		this.book_style = book_style;
	}

	public int getPad_text_size() {
		return pad_text_size;
	}

	public void setPad_text_size(int pad_text_size) {
		this.pad_text_size = pad_text_size;
	}

	public int getPhone_text_size() {
		return phone_text_size;
	}

	public void setPhone_text_size(int phone_text_size) {
		this.phone_text_size = phone_text_size;
	}

	public int getBook_crop_type() {
		return book_crop_type;
	}

	public void setBook_crop_type(int book_crop_type) {
		this.book_crop_type = book_crop_type;
	}

	public String getBook_crop_all() {
		return book_crop_all;
	}

	public void setBook_crop_all(String book_crop_all) {
		this.book_crop_all = book_crop_all;
	}

	public String getBook_crop_single() {
		return book_crop_single;
	}

	public void setBook_crop_single(String book_crop_single) {
		this.book_crop_single = book_crop_single;
	}

	public String getBook_crop_double() {
		return book_crop_double;
	}

	public void setBook_crop_double(String book_crop_double) {
		this.book_crop_double = book_crop_double;
	}
}
