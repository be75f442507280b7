/*
 * Holds one book's catalogue data and its local reading and download state as a serializable bean.
 * Its getters and setters do no validation. Static constants give the two type codes, the status
 * codes and the suffixes for local files. The file-name helpers join the id from
 * Users.getInstance().getUser_id(), a dot, the book_id and a suffix, so the same book gets a
 * different local name for each current user. BookDataParse reads book_type to choose which
 * table-of-contents parser to run.
 */
package cn.j0.pdflibrary.bean;

import java.io.Serializable;

/**
 * 图书实体类
 * 定义了图书基础字段，及部分状态字段
 */
public class Book implements Serializable {
    /**
     * Book type codes. PDF shares 0 with the default book_type, so a Book whose type was never set
     * is treated as PDF.
     */
    public static final int BOOK_TYPE_PDF = 0;
    /**
     * BookDataParse.getBookChapter runs parseEPUBChapter only when book_type equals this code, and
     * parsePDFChapter when it equals BOOK_TYPE_PDF.
     */
    public static final int BOOK_TYPE_EPUB = 0x1029;

    /**
     * The int fields download_status and status both start at 0, so a new Book matches
     * BOOK_STATUS_INIT under either field until a setter changes it.
     */
    public static final int BOOK_STATUS_INIT = 0;//未处理的任务
    public static final int BOOK_STATUS_DOWNING = 1;//下载中
    public static final int BOOK_STATUS_COMPLETE = 2;//下载完成
    public static final int BOOK_STATUS_DELETE = 3;//删除
    public static final int BOOK_STATUS_PAUSE = 4;//暂停
    public static final int BOOK_STATUS_ERROR = 5;//出错

    /**
     * Used by both getFileName variants; for user id "u1" and book_id "b9" the name is
     * "u1.b9.tbfm".
     */
    public static final String Suffix = ".tbfm";
    /**
     * Used by getCoverName, which adds no user prefix, so book "b9" maps to "b9.png" for every
     * user.
     */
    public static final String PIC_Suffix = ".png";
    /**
     * Used by getBookFmFileName, giving "u1.b9.bfm" for the same example user and book.
     */
    public static final String BOOKFM_Suffix = ".bfm";
    /**
     * Used by getBookEpubFileName, giving "u1.b9.epub" for the same example.
     */
    public static final String EPUB = ".epub";
    public static final String PAR_KEY = ".par";


    /**
     * Local integer id, separate from the string book_id; both appear in toString, but only
     * book_id goes into file names.
     */
    private int id = 0;
    /**
     * 图书唯一ID
     */
    private String book_id = null;
    /**
     * 图书名称
     */
    private String book_name = null;

    /**
     * 图书类型
     *{@link Book#BOOK_TYPE_PDF} PDF
     *{@link Book#BOOK_TYPE_EPUB}  epub
     */
    private int book_type = 0;
    /**
     * 出版社
     */
    private String publisher = null;
    /**
     * 作者
     */
    private String author = null;
    /**
     * 总页数，该数值请勿在总页数为空时使用（默认为0）
     */
    private int page_count = 0;
    /**
     * 扩展名
     */
    private String extend_name = null;
    /**
     * 文件大小，该数值请勿在文件大小为空时使用（默认为0）
     */
    private long file_size = 0;
    /**
     * 消费方式
     * 默认填充0
     */
    private int consume_type = 0;
    /**
     * 到期时间
     */
    private long expire_datetime = 0L;
    /**
     * 图书分类ID
     */
    private long category_id = 0L;
    /**
     * 图书分类名称
     */
    private String category_name = null;

    /**
     * 阅读状态
     * 默认填充0
     */
    private int read_status = 0;

    /**
     * 创建时间，未请求到具体数据时使用 0
     */
    private long create_datetime = 0L;

    /**
     * 最后一页位置
     * 默认填充为0（未阅读）
     */
    private int last_page_number = 0;

    /**
     *  最后一次阅读时间，未请求到具体数据时使用 0
     */
    private long last_read_time = 0L;

    /**
     * 最后一次更新时间，未请求到具体数据时使用 0
     */
    private long update_datetime = 0L;

    /**
     * 封皮图片URL
     */
    private String cover_url = null;

    /**
     * 阅读内容URL
     */
    private String url = null;

    /**
     * 扩展字段1
     */
    private String remark_1 = null;

    /**
     * 扩展字段2
     */
    private String remark_2 = null;

    /**
     * Kept as a String rather than a boolean; nothing in this class parses or checks its value.
     */
    private String has_epub = null;

    /**
     * Unlike file_size this is a String, and no code here converts it to a number.
     */
    private String epub_file_size = null;
    /**
     * 下载状态
     */
    private int download_status = 0;

    /**
     * 文件下载位置，该数值请勿在下载位置为空时使用（默认为0）
     */
    private long down_location = 0;

    /**
     * Both permission flags start true and are plain state; no method in this class reads them.
     */
    private boolean canDownload = true;

    private boolean canPause = true;

    /**
     * Free-form text kept apart from the int book_type; nothing here keeps the two consistent.
     */
    private String file_type = null;
    private int source = 0;

    /**
     * A second int state alongside download_status; the class never links or syncs the two.
     */
    private int status = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * No range check on the setter, so any int can be stored here, not only the BOOK_STATUS codes.
     */
    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    /**
     * 图书唯一 ID
     * @return
     */
    public String getBook_id() {
        return book_id;
    }
    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }
    /**
     * 图书名称
     * @return
     */
    public String getBook_name() {
        return book_name;
    }
    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public int getBook_type() {
        return book_type;
    }
    /**
     * Accepts any int; a value that matches neither type constant makes
     * BookDataParse.getBookChapter return null.
     */
    public void setBook_type( int book_type) {
        this.book_type = book_type;
    }
    /**
     * 出版社
     * @return
     */
    public String getPublisher() {
        return publisher;
    }
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
    /**
     *  作者
     * @return
     */
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    /**
     *  总页数，该数值请勿在总页数为空时使用（默认为0）
     * @return
     */
    public int getPage_count() {
        return this.page_count;
    }
    public void setPage_count( int page_count) {
        this.page_count = page_count;
    }
    /**
     * 扩展名
     * @return
     */
    public String getExtend_name() {
        return extend_name;
    }
    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }
    /**
     *  文件大小，该数值请勿在文件大小为空时使用（默认为0）
     * @return
     */
    public long getFile_size() {
        return this.file_size;
    }
    public void setFile_size( long file_size) {
        this.file_size = file_size;
    }
    /**
     * 消费方式
     * 默认填充0
     * @return
     */
    public int getConsume_type() {
        return consume_type;
    }
    public void setConsume_type(int consume_type) {
        this.consume_type = consume_type;
    }
    /**
     * 到期时间
     * @return
     */
    public long getExpire_datetime() {
        return this.expire_datetime;
    }
    public void setExpire_datetime( long expire_datetime) {
        this.expire_datetime = expire_datetime;
    }
    /**
     * 图书分类ID
     * @return
     */
    public long getCategory_id() {
        return this.category_id;
    }
    public void setCategory_id( long category_id) {
        this.category_id = category_id;
    }
    /**
     *  图书分类名称
     * @return
     */
    public String getCategory_name() {
        return category_name;
    }
    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
    /**
     * 阅读状态
     * 默认填充0
     * @return
     */
    public int getRead_status() {
        return this.read_status;
    }
    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }
    /**
     * 创建时间，未请求到具体数据时使用 0
     * @return
     */
    public long getCreate_datetime() {
        return this.create_datetime;
    }
    public void setCreate_datetime( long create_datetime) {
        this.create_datetime = create_datetime;
    }
    /**
     * 最后一页位置
     * 默认填充为0（未阅读）
     * @return
     */
    public int getLast_page_number() {
        // Returns 0 until set, which matches the field's unread default; no bound against
        // page_count is applied.
        return last_page_number;
    }
    public void setLast_page_number(int last_page_number) {
        this.last_page_number = last_page_number;
    }
    /**
     * 最后一次阅读时间，未请求到具体数据时使用 0
     * @return
     */
    public long getLast_read_time() {
        return this.last_read_time;
    }
    public void setLast_read_time( long last_read_time) {
        this.last_read_time = last_read_time;
    }
    /**
     * 最后一次更新时间，未请求到具体数据时使用 0
     * @return
     */
    public long getUpdate_datetime() {
        return this.update_datetime;
    }
    public void setUpdate_datetime( long update_datetime) {
        this.update_datetime = update_datetime;
    }
    /**
     * 封皮图片URL
     * @return
     */
    public String getCover_url() {
        return cover_url;
    }
    public void setCover_url(String cover_url){
        this.cover_url = cover_url;
    }
    /**
     * 阅读内容URL
     * @return
     */
    public String getUrl() {
        return url;
    }
    public void setUrl(String url){
        this.url = url;
    }
    /**
     * 扩展字段 1
     * @return
     */
    public String getRemark_1() {
        return remark_1;
    }
    public void setRemark_1(String remark_1) {
        this.remark_1 = remark_1;
    }
    /**
     * 扩展字段 2
     * @return
     */
    public String getRemark_2() {
        return remark_2;
    }
    public void setRemark_2(String remark_2){
        this.remark_2 = remark_2;
    }
    /**
     *  文件下载位置，该数值请勿在下载位置为空时使用（默认为0）
     * @return
     */
    public long getDown_location() {
        return this.down_location;
    }
    /**
     * No check against file_size, so a position beyond the file length is stored as given.
     */
    public void setDown_location(long down_location) {
        this.down_location = down_location;
    }

    /**
     * 获取图书tbfm文件名
     * @return String
     */
    public static String getFileName(String book_id) {
        // Looks up Users.getInstance() on every call, so the result follows whatever user it holds
        // at that moment; a null book_id is concatenated as the text "null", e.g. "u1.null.tbfm".
        return Users.getInstance().getUser_id() + "." + book_id + Book.Suffix;
    }
    public int getStatus(){
        return this.status;
    }
    public void setStatus(int status){
        this.status =status;
    }

    /**
     * Uses book_id alone, so the cover name is the same for every user.
     */
    public static String getCoverName(String book_id){
        return book_id + Book.PIC_Suffix;
    }

    /**
     * 获取图书tbfm文件名
     * @return String
     */
    public String getFileName() {
        // Gives the same result as the static getFileName(getBook_id()) for the same user.
        return Users.getInstance().getUser_id() + "." + book_id + Book.Suffix;
    }


    /**
     * Same user-dot-book pattern as getFileName, but with BOOKFM_Suffix.
     */
    public String getBookFmFileName(){
        return Users.getInstance().getUser_id()+"."+book_id+Book.BOOKFM_Suffix;
    }

    public String getBookEpubFileName() {
        return Users.getInstance().getUser_id()+"."+book_id+Book.EPUB;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public boolean isCanPause() {
        return canPause;
    }

    public void setCanPause(boolean canPause) {
        this.canPause = canPause;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getHas_epub() {
        return has_epub;
    }

    public void setHas_epub(String has_epub) {
        this.has_epub = has_epub;
    }

    public String getEpub_file_size() {
        return epub_file_size;
    }

    public void setEpub_file_size(String epub_file_size) {
        this.epub_file_size = epub_file_size;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Prints only six fields; author, dates, URLs and sizes are left out, so two books that
        // differ only in those print alike.
        return "Book{" +
                "id=" + id +
                ", book_id=" + book_id +
                ", book_name='" + book_name + '\'' +
                ", book_type=" + book_type +
                ", download_status=" + download_status +
                ", source=" + source +
                '}';
    }
}
