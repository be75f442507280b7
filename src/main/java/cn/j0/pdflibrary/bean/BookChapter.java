/*
 * One node of a book's table-of-contents tree, filled in by BookDataParse with a title, page
 * number, nesting level and an array of children. subchapter starts as an empty array so the
 * parsers can iterate and copy it without a null check. A parent's array is replaced whole once
 * all of its children have been read.
 */
package cn.j0.pdflibrary.bean;

public class BookChapter {

    //子节点
    public BookChapter[] subchapter = new BookChapter[] {};
    //书籍目录对应的页码索引
    public int page_no;
    //层级
    public int level;
    //单项目录标题
    public String chapter_tile;
    //书籍ID
    public String book_id;
    public String src_path;
    /**
     * Filled only by parseEPUBChapter; entries built by parsePDFChapter keep it null.
     */
    public String href;
    public BookChapter parent;

    public BookChapter[] getSubchapter() {
        return subchapter;
    }
    public String getChapter_tile() {
        return chapter_tile;
    }
    public void setChapter_tile(String chapter_tile) {
        this.chapter_tile = chapter_tile;
    }
    public String getBook_id() {
        return book_id;
    }
    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public int getPage_no() {
        return page_no;
    }
    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public String getSrc_path() {
        return src_path;
    }

    public void setSrc_path(String src_path) {
        this.src_path = src_path;
    }

}
