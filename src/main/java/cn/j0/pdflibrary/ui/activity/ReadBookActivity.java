/*
 * Reads one book's PDF from the local cache and shows it either as rendered pages in a PDF view
 * control or, when the book's style is 2, as extracted page text in a ViewPager. initViews opens
 * the document, loads the saved BookStatus, or defaults, and then calls initFunc, which reapplies
 * the saved orientation, presentation mode, background colour and crop boxes. The 1-based page
 * number curPosition is the shared position that the seek bar, page buttons, chapter drawer,
 * ViewPager callbacks and PDF page-change callback all read and update. A search task fills
 * resultList for highlight navigation. Cropping and sharing render the page to a PNG, launch
 * CutAndShareActivity, and apply its result in onActivityResult. finishMe saves the last page,
 * status and orientation, and onDestroy writes annotations to an XFDF file that initViews merges
 * back on the next open.
 */
package cn.j0.pdflibrary.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.j0.pdflibrary.R;
import cn.j0.pdflibrary.bean.Book;
import cn.j0.pdflibrary.bean.BookChapter;
import cn.j0.pdflibrary.bean.BookStatus;
import cn.j0.pdflibrary.bean.Config;
import cn.j0.pdflibrary.db.dao.BookDBManager;
import cn.j0.pdflibrary.ui.adapter.ContentsAdapter;
import cn.j0.pdflibrary.ui.adapter.SearchResultAdapter;
import cn.j0.pdflibrary.ui.adapter.ViewpageAdapter;
import cn.j0.pdflibrary.ui.view.MyListView;
import cn.j0.pdflibrary.ui.view.ReaderPDFViewCtrl;
import cn.j0.pdflibrary.util.AndroidUtil;
import cn.j0.pdflibrary.util.DateTime;
import cn.j0.pdflibrary.util.SDCard;
import cn.j0.pdflibrary.util.StrUtils;
import cn.j0.pdflibrary.util.UIHelper;

import com.pdftron.common.PDFNetException;
import com.pdftron.fdf.FDFDoc;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.Highlights;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFDraw;
import com.pdftron.pdf.PDFNet;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.pdftron.pdf.TextExtractor;
import com.pdftron.pdf.TextSearch;
import com.pdftron.pdf.TextSearchResult;
import com.pdftron.pdf.tools.ToolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文档阅读 Activity
 */
public class ReadBookActivity extends BaseActivity implements View.OnClickListener,
        PDFViewCtrl.RenderingListener,
        PDFViewCtrl.PageChangeListener,
        ReaderPDFViewCtrl.PDFViewCtrlDelegate,
        ViewPager.OnPageChangeListener {

    /**
     * SharedPreferences file and key under which saveScreenOrientation stores, and
     * getScreenOrientation reads back, the user's chosen orientation.
     */
    public static final String SESSION_PREFERENCE_NAME = "session";
    public static final String SESSION_SCREEN_ORIENTATION_KEY = "screen_orientation";

    /**
     * Crop type codes stored in BookStatus and read by initBookStatus and onActivityResult: NO
     * leaves pages uncropped, ALL uses one rectangle for every page, and DOUBLE and SINGLE keep
     * separate rectangles for odd and even pages. The values are not in order of name (SINGLE is
     * 3, DOUBLE is 4).
     */
    public static final int BOOK_CROP_NO = 1;
    public static final int BOOK_CROP_ALL = 2;
    public static final int BOOK_CROP_DOUBLE = 4;
    public static final int BOOK_CROP_SINGLE = 3;

    private RelativeLayout layout_readbook, layout_seekbar;
    /**
     * Static fields, so they are shared by every instance of this activity and outlive a single
     * instance. curPosition is the 1-based page being read and is the value written back as the
     * last page in saveRemoteReadInfo.
     */
    public static int screenWidth, screenHeight, curPosition = 1;
    /**
     * Set from doc.getPageCount() in initViews; it is the seek bar maximum and the upper bound for
     * the next-page button and the text-mode prefetch.
     */
    private int bookPageCount; //pdf 总页数

    private RelativeLayout layout_option, layout_title,
            layout_tools;
    private LinearLayout layout_contents;
    private RelativeLayout layout_readbook_main;

    private Button btnHome, btnContents, btnProgress, btnPage, btnScroll,
        btnPreChpter, btnNextChpter;
    private ImageButton imgBtnPrePage, imgBtnNextPage;
    private ImageView imgSearch, btnRotateScreen, imgCloseContents;
    private Button btnOption, btnRed, btnOrange, btnGreen, btnWhite, btnBlue, btnViolet;

    /**
     * App-specific orientation codes kept in preferences. They differ from the ActivityInfo
     * constants and are translated to them in initFunc and the rotate button handler.
     */
    public final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    private int screenOrientation = SCREEN_ORIENTATION_PORTRAIT;

    private TextView txtBookTitle;
    private View viewShadow;
    /**
     * Prevents showContentsView from starting a second slide-in. onKeyDown and onSingleTapUp read
     * it to close the drawer before doing anything else.
     */
    private boolean isContentViewShowing = false;
    /**
     * Drawer width computed in showContentsView and reused by closeContentsView so both animations
     * travel the same distance; it is 0 until the drawer has been opened once.
     */
    private int contents_width;

    /**
     * Set to true by shareImg and to false by cutWhiteEdge just before the page image is rendered
     * for CutAndShareActivity.
     */
    public static boolean isShare;

    /**
     * 目录索引区域
     */
    private ContentsAdapter contentsAdapter;
    private ListView contentsListView;
    /**
     * Chapter list from the database. getChapterByPage and the chapter buttons expect it sorted by
     * ascending page_no.
     */
    private List<BookChapter> listAllChapter = new ArrayList<BookChapter>();
    /**
     * Cached page range of the chapter the seek bar is in. The seek bar listener looks the chapter
     * up again only when progress leaves this range; -1 for the index forces the first lookup.
     */
    private int curIndexPage = 0;
    private int nextIndexPage = 0;
    private int currentChapterIndex = -1;
    private String currentChapName = "";

    private LinearLayout layout_locationinfo;
    private RelativeLayout layout_select_result;
    private TextView tvPageInfo;
    private SeekBar sbReadLocation;
    /**
     * true while the title and tool bars are hidden, so the next tap shows them. hideObject sets
     * it to true and showObject sets it to false.
     */
    private boolean showToolsBar = true;
    private Button btnReadStyle;
    private ImageView btnCutWhiteEdge;
    private ImageView btnShareImg;
    private PopupWindow optionWindow;
    private PopupWindow searchWindow;
    private int windowWidth, windowHeight;
    private SeekBar sbLight;
    /**
     * Text size for text mode. It stays -1 until initBookStatus copies the pad or phone size from
     * bookStatus, and insertBookStatusToDB writes it back.
     */
    private int txtSize = -1;// 阅读字体大小
    /**pageView-->>可以显示搜索结果层*/
    private ReaderPDFViewCtrl pdfViewCtrl;
    /**图像编码程序*/
    private PDFDraw pdfDraw;
    /**为了获取页面信息*/
    private Page page;
    private Book book;
    private PDFDoc doc = null;
    private String cutIndexString;

    /**
     * Media box of every page, flattened as four doubles per page (x1, y1, x2, y2). Page n sits at
     * indices 4n-4 to 4n-1, so page 3 uses indices 8 to 11. It is used to restore uncropped boxes.
     */
    private List<Double> allPageSizeList;
    private BookDBManager dbManager;
    /**
     * Static reading state (colour, style, mode, crop data, text sizes) shared with the rest of
     * the screen and persisted by insertBookStatusToDB.
     */
    public static BookStatus bookStatus;
    private String annotFile;
    private String bookCacheDir;
    /**
     * Lets the first onPageChange callback redirect the view to the saved page instead of treating
     * page 1 as the reading position.
     */
    private boolean isFirstRead = true;
    private double originalheight, originalwidth;
    private double viewheight, viewwidth;
    private EditText editContentsSearch;
    private String searchText;
    private String pageContent;
    private ImageView imgRemoveText, imgLargen, imgLessen;
    private boolean isFirstLoading = true;// 文本形式初次加载
    private ViewpageAdapter viewpageAdapter;// 文本形式
    private ViewPager viewPager;// 文本形式
    /**
     * Page text keyed by 1-based page number. It is filled by getBookContent and onPageSelected
     * and exposed through getBookContentMap.
     */
    private Map<Integer, String> bookContentMap = new HashMap<Integer, String>(); // 文本形式 存放各页文本内容的map
    private ProgressBar loadImgBar, searchLoadBar;//加载图片/文字的进度条
    private SearchResultAdapter searchResultAdapter;
    private MyListView searchListview;
    private TextView txtSearchRecord;
    private SearchTextTask searchTextTask;
    private RelativeLayout layout_find_search, layout_txt_lessen,
            layout_txt_largen;
    private Dialog loadDialog;
    /**
     * true from SearchTextTask.onPreExecute to onPostExecute; finishMe and the clear-text button
     * cancel the task only while it is set.
     */
    private boolean isTaskRun = false;
    /**
     * One map per search hit with the keys "highlights", "searchresult" and "resultnum" (the
     * page). Entries are appended on the UI thread and shared with SearchResultAdapter.
     */
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    /**
     * Index in resultList of the hit currently highlighted, or -1 when none is, so highLightPre
     * and highLightNext know where to step from.
     */
    private int index = -1;

    /**
     * 加载中视图
     */
    private RelativeLayout layout_loading_view;

    /**
     * Shows the clear icon while the trimmed query is non-empty, and hides the result summary
     * panel on any edit so a stale count is not left beside a changed query.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = editContentsSearch.getText().toString().trim();
            if (str.length() > 0) {
                imgRemoveText.setVisibility(View.VISIBLE);
                if (layout_find_search.getVisibility() == View.VISIBLE) {
                    layout_find_search.setVisibility(View.GONE);
                }
            } else {
                imgRemoveText.setVisibility(View.GONE);
                if (layout_find_search.getVisibility() == View.VISIBLE) {
                    layout_find_search.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 是否横竖屏切换
     */
    private boolean isChangeOrientation = false;

    /**
     * Listener for the reading-position seek bar. While dragging it only updates the page label
     * and chapter title; the page itself changes in onStopTrackingTouch.
     */
    private SeekBar.OnSeekBarChangeListener changeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            tvPageInfo.setText(progress + " / " + sbReadLocation.getMax());
            if (listAllChapter.size() > 0) {
                // The chapter is looked up again only outside the cached range. For example, with
                // chapter starts 1, 10 and 20, reaching progress 12 caches 10 and 20, moving to 15
                // skips the lookup, and reaching 20 triggers a new one because the test uses >=.
                if (currentChapterIndex == -1
                        || (progress <= curIndexPage || progress >= nextIndexPage)) {
                    int chapterCount = listAllChapter.size();
                    currentChapterIndex = getChapterByPage(progress);
                    // First chapter. The end of the range is the second chapter's start page only
                    // when the list holds more than two chapters; otherwise it equals the start
                    // page, so any later move looks the chapter up again.
                    if (currentChapterIndex == 0) {
                        BookChapter curBookChapter = listAllChapter
                                .get(0);
                        currentChapName = curBookChapter
                                .getChapter_tile();
                        curIndexPage = curBookChapter.getPage_no();
                        if (chapterCount > 2) {
                            nextIndexPage = listAllChapter.get(1)
                                    .getPage_no();
                        } else {
                            nextIndexPage = curIndexPage;
                        }
                    } else if (currentChapterIndex == chapterCount - 1) {
                        BookChapter curBookChapter = listAllChapter
                                .get(currentChapterIndex);
                        currentChapName = curBookChapter
                                .getChapter_tile();
                        curIndexPage = curBookChapter.getPage_no();
                        nextIndexPage = curIndexPage;
                    } else {
                        BookChapter curBookChapter = listAllChapter
                                .get(currentChapterIndex);
                        currentChapName = curBookChapter
                                .getChapter_tile();
                        curIndexPage = curBookChapter.getPage_no();
                        nextIndexPage = listAllChapter.get(
                                currentChapterIndex + 1).getPage_no();
                    }
                }
            }
            // Without chapters currentChapName keeps the book name set in initViews, so the title
            // does not change while dragging.
            txtBookTitle.setText(currentChapName);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (layout_locationinfo.getVisibility() == View.GONE) {
                layout_locationinfo.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            // The seek bar minimum is 0, but pages are 1-based, so 0 is clamped to the first page
            // before it is passed to the PDF view.
            curPosition = seekbar.getProgress();
            if (curPosition == 0) {
                curPosition = 1;
            }
            pdfViewCtrl.setCurrentPage(curPosition);
            layout_locationinfo.setVisibility(View.GONE);
            tvPageInfo.setText(curPosition + " / " + sbReadLocation.getMax());
            // In text mode the cached neighbour pages belong to the old position, so the map is
            // cleared and the text around the new page is fetched again.
            if (bookStatus.getBook_style() == 2) { // 文本形式，拖动后重新获取文本内容
                bookContentMap.clear();
                getBookContent();
            }
        }
    };
    /**
     * Makes setScreenLight seed the brightness bar from the system brightness only on the first
     * open of the options; later opens reuse lightProgress.
     */
    private boolean isFirst = true;
    /**
     * Records that cutWhiteEdge or shareImg switched the view from SINGLE to SINGLE_CONT, so
     * onActivityResult can switch it back.
     */
    private boolean isSingleMode = false;
    /**
     * Page captured when a crop or share starts. It names the exported PNG, is passed to
     * CutAndShareActivity and sets the odd/even parity for a partial crop.
     */
    private int currentPage = -1;

    /**
     * When true, the next getBookContent result also creates the ViewPager adapter;
     * changeReadStyle sets it when no text has been loaded yet.
     */
    private boolean isFirstGetPageContent = false;


    /**
     * PDFNet is initialised and its fonts registered here, before the layout id is returned;
     * PDFNet failures are only logged. requestWindowFeature only takes effect before the content
     * view is set, so the full-screen setup must stay ahead of the returned layout being applied.
     */
    @Override
    protected int getContentView() {
        try {
            PDFNet.initialize(this, R.raw.pdfnet, "YOUR_PDFNET_LICENSE_KEY");
            // 100 MB in-memory viewer cache, with PDFNet's default disk caching turned off.
            int mb = 1024 * 1024;
            PDFNet.setViewerCache(mb * 100, false);
            PDFNet.setDefaultDiskCachingEnabled(false);
            // Font substitutions point to files in the app's Font folder on external storage; a
            // missing file is not checked here.
            String fontPath = SDCard.getInstance(this).path() + "/J0Reader/Font/";
            PDFNet.addFontSubst(3, fontPath + "AdobeMingStd-Light.otf");
            PDFNet.addFontSubst("Eu-bx", fontPath + "Eu-bx.ttf");
            PDFNet.addFontSubst("Eu-bz", fontPath + "Eu-bz.ttf");
            PDFNet.addFontSubst("Eu-fx", fontPath + "Eu-fx.ttf");
            PDFNet.addFontSubst("Eu-fz", fontPath + "Eu-fz.ttf");
            PDFNet.addFontSubst("Eu-hx", fontPath + "Eu-hx.ttf");
            PDFNet.addFontSubst("Eu-hz", fontPath + "Eu-hz.ttf");
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_readbook;
    }

    @Override
    protected void initView() {
        initViews();
    }

    /**
     * Setup order matters: the Book comes from the ".par" intent extra, its status is read or
     * defaulted, the views are bound, the PDF control is configured, and the document is opened.
     * Only then are the page count and seek bar set and initFunc called, since initFunc and
     * everything after it need doc.
     */
    private void initViews() {
        dbManager = new BookDBManager(ReadBookActivity.this);
        book = (Book) getIntent().getSerializableExtra(".par");
        layout_loading_view = (RelativeLayout) findViewById(R.id.layout_loading_view);
        bookStatus = dbManager.queryBookStatusByBookId(book.getBook_id());
        // Defaults for a book with no saved status: no crop, style 1 (rendered pages), and text
        // sizes of 20 on a pad and 17 on a phone.
        if (bookStatus == null) {
            bookStatus = new BookStatus();
            bookStatus.setBook_color("#FFFFFF");
            bookStatus.setBook_id(book.getBook_id());
            bookStatus.setBook_crop_type(BOOK_CROP_NO);
            bookStatus.setBook_style(1);
            bookStatus.setPad_text_size(20);
            bookStatus.setPhone_text_size(17);
        }

        pdfViewCtrl = (ReaderPDFViewCtrl) findViewById(R.id.pdfviewctrl);
        sbReadLocation = (SeekBar) findViewById(R.id.sbReadLocation);
        tvPageInfo = (TextView) findViewById(R.id.txtPageinfo);
        layout_seekbar = (RelativeLayout) findViewById(R.id.layout_seekbar);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        layout_tools = (RelativeLayout) findViewById(R.id.layout_tools);
        layout_contents = (LinearLayout) findViewById(R.id.layout_contents);
        layout_readbook = (RelativeLayout) findViewById(R.id.layout_readbook);
        layout_locationinfo = (LinearLayout) findViewById(R.id.layout_locationinfo);
        layout_select_result = (RelativeLayout) findViewById(R.id.layout_select_result);
        layout_option = (RelativeLayout) findViewById(R.id.layout_option);
        layout_readbook_main = (RelativeLayout) findViewById(R.id.layout_readbook_main);

        btnHome = (Button) findViewById(R.id.btn_go_bookself);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        btnContents = (Button) findViewById(R.id.btn_contents);
        btnProgress = (Button) findViewById(R.id.btn_progress);
        btnPage = (Button) findViewById(R.id.btn_page);
        btnScroll = (Button) findViewById(R.id.btn_scroll);
        btnOption = (Button) findViewById(R.id.btn_option);
        viewShadow = findViewById(R.id.view_shadow);
        btnPreChpter = (Button) findViewById(R.id.btn_pre_chapter);
        btnNextChpter = (Button) findViewById(R.id.btn_next_chapter);
        imgBtnPrePage = (ImageButton) findViewById(R.id.imgbtn_pre_page);
        imgBtnNextPage = (ImageButton) findViewById(R.id.imgbtn_next_page);

        contentsListView = (ListView) findViewById(R.id.listview_contents);
        txtBookTitle = (TextView) findViewById(R.id.txt_book_title);
        imgCloseContents = (ImageView) findViewById(R.id.img_close_contents);

        imgBtnCancel = (ImageButton) findViewById(R.id.imgbtn_cancel);
        imgBtnPre = (ImageButton) findViewById(R.id.imgbtn_pre);
        imgBtnNext = (ImageButton) findViewById(R.id.imgbtn_next);

        loadImgBar = (ProgressBar) findViewById(R.id.load_img);// 文本形式 加载等待条
        viewPager = (ViewPager) findViewById(R.id.view_pager);// 文本形式

        screenWidth = UIHelper.getScreenWidth(this);
        screenHeight = UIHelper.getScreenHeight(this);


        contentsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The ToolManager gives the control its interaction tools with PDFTron's own page-number
        // overlay turned off, and the delegate routes single taps to onSingleTapUp.
        ToolManager toolManager = new ToolManager(pdfViewCtrl);
        // 关闭PDFTron 页码显示
        toolManager.setBuiltInPageNumberIndicatorVisible(false);
        pdfViewCtrl.setToolManager(toolManager);
        pdfViewCtrl.setDelegate(this);
        try {
            pdfViewCtrl.setImageSmoothing(false);
            pdfViewCtrl.setCaching(true);
            pdfViewCtrl.setInteractionEnabled(true);
            pdfViewCtrl.setProgressiveRendering(true);
            pdfViewCtrl.setOverprint(PDFViewCtrl.OverPrintMode.OFF);
            pdfViewCtrl.setPathHinting(false);
        } catch (PDFNetException e) {
            e.printStackTrace();
        }

        listAllChapter = dbManager.getChapter(book);
        // Per-book cache folder that holds both the PDF file and the annot.xfdf annotations file.
        bookCacheDir = SDCard.getInstance(ReadBookActivity.this).path() + "/J0Reader/Cache/" + book.getBook_id() + "/";
        annotFile = bookCacheDir + "annot.xfdf";
        try {
            // The document is opened with a password handler, and annotations saved in annot.xfdf
            // by onDestroy are merged back. Any failure leaves doc null, and the reader closes.
            doc = new PDFDoc(new FileInputStream(new File(bookCacheDir + book.getBookFmFileName())));
            doc.initStdSecurityHandler("YOUR_PDF_PASSWORD");
            if (new File(annotFile).exists()) {
                FDFDoc fdfDoc = FDFDoc.createFromXFDF(annotFile);
                doc.fdfMerge(fdfDoc);
            }
            pdfViewCtrl.setLongClickable(true);
            pdfViewCtrl.setRenderingListener(this);
            pdfViewCtrl.addPageChangeListener(this);
            pdfViewCtrl.setDoc(doc);
        } catch (PDFNetException e) {
            doc = null;
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            doc = null;
            e.printStackTrace();
        } catch (IOException e) {
            doc = null;
            e.printStackTrace();
        }
        // A failed open stops setup here, so no later code dereferences a null doc.
        if (doc == null) {
            AndroidUtil.showToastInCenter(this, "图书读取内容有误！");
            finish();
            return;
        }

        currentChapName = book.getBook_name();
        txtBookTitle.setText(currentChapName);
        // The saved last page is clamped below to 1 but not above to the page count.
        curPosition = book.getLast_page_number();
        try {
            bookPageCount = doc.getPageCount();
        } catch (PDFNetException e) {
            e.printStackTrace();
        }

        if (curPosition <= 0) {
            curPosition = 1;
        }
        // With max equal to the page count, seek bar progress equals the 1-based page number.
        sbReadLocation.setMax(bookPageCount);
        sbReadLocation.setProgress(curPosition);
        tvPageInfo.setText(curPosition + " / " + sbReadLocation.getMax());

        initFunc();

    }

    /**
     * Wires click listeners, applies the saved orientation lock and fit-width view, records the
     * original page sizes, restores colour, mode, text style and crops through initBookStatus,
     * attaches the seek bar listener last, and starts with all bars hidden.
     */
    private void initFunc() {
        btnHome.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        btnContents.setOnClickListener(this);
        btnProgress.setOnClickListener(this);
        btnOption.setOnClickListener(this);
        btnPage.setOnClickListener(this);
        btnScroll.setOnClickListener(this);
        imgCloseContents.setOnClickListener(this);
        imgBtnCancel.setOnClickListener(this);
        imgBtnPre.setOnClickListener(this);
        imgBtnNext.setOnClickListener(this);
        btnPreChpter.setOnClickListener(this);
        btnNextChpter.setOnClickListener(this);
        imgBtnPrePage.setOnClickListener(this);
        imgBtnNextPage.setOnClickListener(this);

        // 点击目录项跳转到对应页
        contentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The drawer is closed first, then the chapter's start page becomes curPosition
                // and is pushed to the PDF view, seek bar and label; in text mode the text around
                // that page is also loaded.
                closeContentsView();
                curPosition = listAllChapter.get(position).getPage_no();
                pdfViewCtrl.setCurrentPage(curPosition);
                sbReadLocation.setProgress(curPosition);
                tvPageInfo.setText(curPosition + " / " + sbReadLocation.getMax());
                if (bookStatus.getBook_style() == 2) { // 文本形式，跳页后重新获取文本内容
                    getBookContent();
                }
            }
        });
        // 横竖屏
        int orientation = getScreenOrientation();
        screenOrientation = orientation;
        // The preference holds the app-specific codes, so each is mapped to the matching
        // ActivityInfo lock.
        if (orientation == SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        pdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_WIDTH);

        // 切边恢复
        getAllPageSize();
        initBookStatus();

        try {
            pdfViewCtrl.setPageBorderVisibility(false);
        } catch (PDFNetException e) {
            e.printStackTrace();
        }

        sbReadLocation.setOnSeekBarChangeListener(changeListener);
        hideObject();
    }

    public Map<Integer, String> getBookContentMap() {
        return bookContentMap;
    }

    /**
     * 文本获取
     */
    private void getBookContent() {
        // Loads the text of curPosition and its neighbours on a background thread. For example,
        // page 5 loads 4, 5 and 6, page 1 loads 1 and 2, and the last page loads it and the one
        // before. Back on the UI thread it creates the adapter if isFirstGetPageContent asks for
        // it, then moves the pager to curPosition - 1 because ViewPager items are 0-based.
        AsyncTask<Void, Void, Void> getTextTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadImgBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (curPosition == 1) {
                    bookContentMap.put(curPosition, getCurrentPageContent(curPosition));
                    bookContentMap.put(curPosition + 1, getCurrentPageContent(curPosition + 1));
                } else if (curPosition == bookPageCount) {
                    bookContentMap.put(curPosition - 1, getCurrentPageContent(curPosition - 1));
                    bookContentMap.put(curPosition, getCurrentPageContent(curPosition));
                } else {
                    bookContentMap.put(curPosition - 1, getCurrentPageContent(curPosition - 1));
                    bookContentMap.put(curPosition, getCurrentPageContent(curPosition));
                    bookContentMap.put(curPosition + 1, getCurrentPageContent(curPosition + 1));

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (isFirstGetPageContent) {
                    isFirstGetPageContent = false;
                    viewpageAdapter = new ViewpageAdapter(ReadBookActivity.this, bookPageCount, txtSize);
                    viewPager.setAdapter(viewpageAdapter);
                    viewPager.setOnPageChangeListener(ReadBookActivity.this);

                }
                loadImgBar.setVisibility(View.GONE);
                viewPager.setCurrentItem(curPosition - 1, false);
            }
        };
        getTextTask.execute();
    }

    // 文本形式 ViewPager 翻页监听

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * ViewPager positions are 0-based, so position 4 is page 5. For an inner page, one missing
     * neighbour is prefetched per selection: first the previous page (number equal to position),
     * otherwise the next page (number position + 2). The text passes from the background thread to
     * onPostExecute through the pageContent field. The first and last pages only show a toast.
     */
    @Override
    public void onPageSelected(final int position) {

        curPosition = position + 1;
        tvPageInfo.setText(curPosition + " / " + sbReadLocation.getMax());
        sbReadLocation.setProgress(position + 1);
        if (position > 0 && position < bookPageCount - 1) {
            if (!bookContentMap.containsKey(position)) {
                AsyncTask<Void, Void, Void> getTextTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        pageContent = getCurrentPageContent(position);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        bookContentMap.put(position, pageContent);
                    }
                };
                getTextTask.execute();
            } else if (!bookContentMap.containsKey(position + 2)) {
                AsyncTask<Void, Void, Void> getTextTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        pageContent = getCurrentPageContent(position + 2);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        bookContentMap.put(position + 2, pageContent);
                    }
                };
                getTextTask.execute();
            }
        } else if (position == 0) {
            AndroidUtil.showToast(ReadBookActivity.this, "当前为第一页");
        } else if (position == bookPageCount - 1) {
            AndroidUtil.showToast(ReadBookActivity.this, "当前为最后一页");
        }
    }

    /**
     * 文本形式
     * 获取页面内容（流式结构）
     *
     * @param pageNum 页码
     * @return 页面文本
     */
    public String getCurrentPageContent(int pageNum) {
        StringBuilder textBuilder = null;
        Page pdfCurPage = null;
        try {
            pdfCurPage = doc.getPage(pageNum);
            TextExtractor txt = new TextExtractor();
            txt.begin(pdfCurPage);
            textBuilder = new StringBuilder();
            TextExtractor.Word word;
            TextExtractor.Line curLine = txt.getFirstLine();
            int curFlowId = -1, curPara = -1;
            int maxPara = 0;
            for (; curLine.isValid(); curLine = curLine.getNextLine()) {
                if (curLine.getNumWords() == 0) {
                    continue;
                }
                // A change of flow ends the open paragraph with a newline and resets curPara, so
                // the paragraph test below treats the first line of the new flow as a new
                // paragraph.
                if (curFlowId != curLine.getFlowID()) {
                    if (curFlowId != -1 && curPara != -1) {
                        textBuilder.append("\n");
                        curPara = -1;
                    }
                    curFlowId = curLine.getFlowID();
                }

                if (curPara != curLine.getParagraphID()) {
                    if (curPara != -1) {
                        textBuilder.append("\n");
                    }
                    curPara = curLine.getParagraphID();
                    ++maxPara;
                    if (maxPara > 1) {
                        textBuilder.append("\n");
                        textBuilder.append("\u3000\u3000");
                    }
                }

                // for each word in the line...
                for (word = curLine.getFirstWord(); word.isValid(); word = word
                        .getNextWord()) {
                    Rect bbox = word.getBBox();
                    System.out.print("<Word box=\"" + bbox.getX1() + ", "
                            + bbox.getY1() + ", " + bbox.getX2() + ", "
                            + bbox.getY2() + "\"");

                    if (word.getStringLen() != 0) {
                        textBuilder.append(word.getString());
                    }
                }
            }
            // Closes the last paragraph with a newline when at least one line was written.
            if (curFlowId != -1 && curPara != -1) {
                textBuilder.append("\n");
            }
        } catch (PDFNetException e1) {
            e1.printStackTrace();
        }
        return textBuilder.toString();
    }

    /**
     * Restores the saved reading state onto the views: page colour, single or continuous mode from
     * book_mode (2 means single, with the scroll button shown as the way back), text size for the
     * device type, text-mode setup when style is 2, and finally the saved crop boxes. Crop strings
     * are parsed by StrUtils.getRectIndexList, whose first four values are used as x1, y1, x2 and
     * y2.
     */
    private void initBookStatus() {
        try {
            pdfViewCtrl.setDefaultPageColor(Color.parseColor(bookStatus.getBook_color()));
        } catch (PDFNetException e1) {
            e1.printStackTrace();
        }
        if (bookStatus.getBook_mode() == 2) {
            pdfViewCtrl
                    .setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
            btnScroll.setVisibility(View.VISIBLE);
            btnPage.setVisibility(View.GONE);
        } else {
            pdfViewCtrl
                    .setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
            btnScroll.setVisibility(View.GONE);
            btnPage.setVisibility(View.VISIBLE);
        }

        boolean isPad = UIHelper.isPad(this);
        if (isPad) {
            txtSize = bookStatus.getPad_text_size();
        } else {
            txtSize = bookStatus.getPhone_text_size();
        }

        // 文本形式
        if (bookStatus.getBook_style() == 2) {
            pdfViewCtrl.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            applyButton();
            viewpageAdapter = new ViewpageAdapter(ReadBookActivity.this, bookPageCount, txtSize);
            viewPager.setAdapter(viewpageAdapter);
            int bgColor = Color.parseColor(bookStatus.getBook_color());
            viewPager.setBackgroundColor(bgColor);
            viewPager.setOnPageChangeListener(this);
            getBookContent();
        }

        // 切边显示
        try {
            // ALL applies one rectangle to every page.
            if (bookStatus.getBook_crop_type() == BOOK_CROP_ALL) {
                List<Double> doubleList = StrUtils.getRectIndexList(bookStatus.getBook_crop_all());
                Rect rect = new Rect(doubleList.get(0), doubleList.get(1), doubleList.get(2), doubleList.get(3));
                for (int x = 1; x <= doc.getPageCount(); x++) {
                    Page page = doc.getPage(x);
                    page.setCropBox(rect);
                }
                // Changing crop boxes does not by itself re-lay out the control, so
                // updatePageLayout follows each crop pass.
                pdfViewCtrl.updatePageLayout();
            }
            // DOUBLE puts the single rectangle, when one is saved, on odd pages and the double
            // rectangle on even pages.
            if (bookStatus.getBook_crop_type() == BOOK_CROP_DOUBLE) {
                if (bookStatus.getBook_crop_single() != null && !StrUtils.isStringEmpty(bookStatus.getBook_crop_single())) {
                    List<Double> singleList = StrUtils.getRectIndexList(bookStatus.getBook_crop_single());
                    Rect rect_s = new Rect(singleList.get(0), singleList.get(1), singleList.get(2), singleList.get(3));
                    for (int i = 1; i <= doc.getPageCount(); i += 2) {
                        doc.getPage(i).setCropBox(rect_s);
                    }
                }

                List<Double> doubleList = StrUtils.getRectIndexList(bookStatus.getBook_crop_double());
                Rect rect_d = new Rect(doubleList.get(0), doubleList.get(1), doubleList.get(2), doubleList.get(3));
                for (int j = 2; j <= doc.getPageCount(); j += 2) {
                    doc.getPage(j).setCropBox(rect_d);
                }

                pdfViewCtrl.updatePageLayout();
            }
            // SINGLE first gives every page the double rectangle, when one is saved, and then
            // overwrites odd pages with the single rectangle.
            if (bookStatus.getBook_crop_type() == BOOK_CROP_SINGLE) {
                if (bookStatus.getBook_crop_double() != null && !StrUtils.isStringEmpty(bookStatus.getBook_crop_double())) {
                    List<Double> doubleList = StrUtils.getRectIndexList(bookStatus.getBook_crop_double());
                    Rect rect_d = new Rect(doubleList.get(0), doubleList.get(1), doubleList.get(2), doubleList.get(3));
                    for (int i = 1; i <= doc.getPageCount(); i++) {
                        doc.getPage(i).setCropBox(rect_d);
                    }
                }

                List<Double> singleList = StrUtils.getRectIndexList(bookStatus.getBook_crop_single());
                Rect rect_s = new Rect(singleList.get(0), singleList.get(1), singleList.get(2), singleList.get(3));
                for (int j = 1; j <= doc.getPageCount(); j += 2) {
                    doc.getPage(j).setCropBox(rect_s);
                }

                pdfViewCtrl.updatePageLayout();
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures each page's media box into allPageSizeList so later code can undo a crop by
     * resetting the crop box to it. A PDFNet error stops the loop and leaves the list covering
     * only the earlier pages.
     */
    private void getAllPageSize() {
        allPageSizeList = new ArrayList<Double>();
        try {
            for (int x = 1; x <= doc.getPageCount(); x++) {
                Rect rect = doc.getPage(x).getMediaBox();
                allPageSizeList.add(rect.getX1());
                allPageSizeList.add(rect.getY1());
                allPageSizeList.add(rect.getX2());
                allPageSizeList.add(rect.getY2());
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the chapter drawer: 2/3 of the screen width on a pad (1200 px gives 800) or the full
     * width on a phone. A negative left margin places it off-screen, then the drawer and the
     * reading layout both slide right by that width over 600 ms. A new adapter receives the
     * chapter list, curPosition and the book colour on every open.
     */
    private void showContentsView() {
        if (isContentViewShowing) {
            return;
        }
        isContentViewShowing = true;
        boolean isPad = UIHelper.isPad(this);
        if (isPad) {
            contents_width = screenWidth * 2 / 3;
        } else {
            contents_width = screenWidth;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                contents_width, screenHeight);
        params.setMargins(-contents_width, 0, 0, 0);
        layout_contents.setLayoutParams(params);
        if (AndroidUtil.isPad(this)) {
            viewShadow.setVisibility(View.VISIBLE);
            imgCloseContents.setVisibility(View.GONE);
        }

        hideObject();
        layout_contents.setBackgroundColor(Color.parseColor(bookStatus.getBook_color()));

        contentsAdapter = new ContentsAdapter(this, listAllChapter, curPosition, bookStatus.getBook_color());
        contentsListView.setAdapter(contentsAdapter);
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(layout_contents,
                "x", -contents_width, 0);
        contentAnim.setDuration(600);
        contentAnim.start();

        ObjectAnimator readAnim = ObjectAnimator.ofFloat(layout_readbook, "x",
                0, contents_width);
        readAnim.setDuration(600);
        readAnim.start();

    }

    /**
     * 关闭目录对象方法
     */
    public void closeContentsView() {
        // Runs the opening animations in reverse using the contents_width stored by
        // showContentsView; the pad-only shadow is hidden again.
        isContentViewShowing = false;
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(layout_contents,
                "x", 0, -contents_width);
        contentAnim.setDuration(600);
        contentAnim.start();

        ObjectAnimator readAnim = ObjectAnimator.ofFloat(layout_readbook, "x",
                contents_width, 0);
        readAnim.setDuration(600);
        readAnim.start();
        if (AndroidUtil.isPad(this)) {
            viewShadow.setVisibility(View.GONE);
        }

    }

    private ImageButton imgBtnCancel, imgBtnPre, imgBtnNext;

    /**
     * 搜索框 结果预览显示
     */
    private void popSearchWindow() {
        // The popup is 350 dp wide on a pad and full screen width on a phone. Its views are
        // inflated once and reused, but the listeners are attached again on every open. Pressing
        // Enter starts a search: an empty query only shows a prompt, while any other query clears
        // old hits, binds a new adapter to resultList and runs a new SearchTextTask.
        boolean isPad = UIHelper.isPad(this);
        if (isPad) {
            windowWidth = UIHelper.dip2px(this, 350);
        } else {
            windowWidth = screenWidth;
        }
        windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (null == searchWindow) {
            LayoutInflater inflater = getLayoutInflater();

            // 引入窗口配置文件
            View view = inflater.inflate(R.layout.window_contents_search, null);

            editContentsSearch = (EditText) view
                    .findViewById(R.id.edit_contents_search);
            searchListview = (MyListView) view.findViewById(R.id.search_listview);
            layout_find_search = (RelativeLayout) view
                    .findViewById(R.id.layout_find_search);
            txtSearchRecord = (TextView) view.findViewById(R.id.txt_search_recond);
            searchLoadBar = (ProgressBar) view.findViewById(R.id.search_load_bar);
            imgRemoveText = (ImageView) view.findViewById(R.id.remove_text);
            // 创建PopupWindow对象
            searchWindow = new PopupWindow(view, windowWidth, windowHeight);
            searchWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.popwin_bg));
        }
        // The result list is limited to half the screen height.
        searchListview.setListViewHeight(screenHeight / 2);
        searchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a hit highlights it, shows the previous/next/cancel bar, and closes the
                // popup and bars; while that bar is visible, taps no longer toggle the tool bars.
                jumpHighlight(position);
                layout_select_result.setVisibility(View.VISIBLE);
                searchWindow.dismiss();
                hideObject();
            }
        });

        imgRemoveText.setOnClickListener(this);

        editContentsSearch.addTextChangedListener(watcher);
        editContentsSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press starts one search rather than
                // one on press and another on release.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchText = editContentsSearch.getText().toString()
                            .trim();
                    if (StrUtils.isStringEmpty(searchText)) {
                        searchLoadBar.setVisibility(View.GONE);
                        layout_find_search.setVisibility(View.VISIBLE);
                        txtSearchRecord.setText("请输入搜索内容");
                        return true;
                    }
                    resultList.clear();
                    txtSearchRecord.setText("正在搜索...");
                    AndroidUtil.hideSoftKeyboard(ReadBookActivity.this,
                            editContentsSearch);
                    // The adapter shares the resultList instance, so the notifyDataSetChanged
                    // calls made by the task show each hit as it is appended.
                    searchResultAdapter = new SearchResultAdapter(ReadBookActivity.this, resultList);
                    searchListview.setAdapter(searchResultAdapter);
                    searchTextTask = new SearchTextTask();
                    searchTextTask.execute();
                    return true;
                }
                return false;
            }
        });

        // 点击外边可消失
        searchWindow.setOutsideTouchable(true);
        // 获得焦点，否则无法点击
        searchWindow.setFocusable(true);
        searchWindow.update();
        // Anchored below the search icon; the soft keyboard is then opened for the query field.
        searchWindow.showAsDropDown(imgSearch);
        AndroidUtil.showSoftInput(this, editContentsSearch);
    }

    /**
     * 关闭点亮功能按钮事件
     */
    private void highLightCancel() {
        // Hides the result navigation bar, empties the query, removes highlights and resets index
        // so no hit counts as current.
        layout_select_result.setVisibility(View.GONE);
        editContentsSearch.setText("");
        pdfViewCtrl.clearHighlightSelection();
        index = -1;

    }

    /**
     * 点击上一条事件
     */
    private void highLightPre() {
        // Steps back one hit; at index 0 or with no current hit it only shows a toast.
        if (index - 1 >= 0) {
            index--;
            jumpHighlight(index);
        } else {
            AndroidUtil.showToastInCenter(ReadBookActivity.this,
                    "当前是第一条记录");
        }
    }

    /**
     * 点击下一条事件
     */
    private void highLightNext() {
        // Steps forward one hit, bounded by resultList.size(); with no current hit (-1) it moves
        // to hit 0.
        if (index + 1 < resultList.size()) {
            index++;
            jumpHighlight(index);
        } else {
            AndroidUtil.showToastInCenter(ReadBookActivity.this,
                    "当前是最后一条记录");
        }
    }

    /**
     * 跳转到对应页
     *
     * @param index 搜索结果序号
     */
    private void jumpHighlight(int index) {
        // Highlights the hit at the given index. On its page already, the stored Highlights are
        // selected, turned into a highlight, and the selection cleared. On another page, the view
        // jumps there and only selects; onPageChange turns that selection into a highlight once
        // the page is shown.
        int resultnum = (Integer) resultList.get(index).get("resultnum");
        pdfViewCtrl.clearHighlightSelection();
        if (pdfViewCtrl.getCurrentPage() == resultnum) {
            pdfViewCtrl.clearSelection();
            pdfViewCtrl
                    .selectWithHighlights((Highlights) resultList.get(index).get(
                            "highlights"));
            pdfViewCtrl.highlightWithSelection(pdfViewCtrl
                    .getSelection(curPosition));
            pdfViewCtrl.clearSelection();
        } else {
            pdfViewCtrl.setCurrentPage(resultnum);
            pdfViewCtrl.clearSelection();
            pdfViewCtrl
                    .selectWithHighlights((Highlights) resultList.get(index).get(
                            "highlights"));
        }
        // Stores the chosen index so highLightPre and highLightNext step from the hit the user
        // picked.
        this.index = index;
    }

    /**
     * Searches the whole document for searchText in the background with the document locked. Each
     * hit becomes a map built on the worker thread and appended to resultList on the UI thread,
     * and num counts them for the final summary.
     */
    class SearchTextTask extends AsyncTask<Void, Integer, Void> {

        private boolean isStop = false;
        private int num = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layout_find_search.setVisibility(View.VISIBLE);
            searchLoadBar.setVisibility(View.VISIBLE);
            isTaskRun = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean locked = false;
            try {
                doc.lock();
                locked = true;
                TextSearch textSearch = new TextSearch();
                // The mode asks for highlight geometry and surrounding text for each hit; start
                // and end page values of -1 leave the page range unrestricted.
                int mode = TextSearch.e_highlight | TextSearch.e_ambient_string;
                textSearch.begin(doc, searchText, mode, -1, -1);
                // The loop ends at the first code that is not e_found, or once the task is
                // cancelled (isStop is set only in onCancelled, after this returns).
                while (!isStop && !isCancelled()) {
                    final TextSearchResult result = textSearch.run();
                    if (result.getCode() != TextSearchResult.e_found) {
                        break;
                    }
                    final Map<String, Object> resultMap = new HashMap<String, Object>();
                    // "searchresult" holds the hit's surrounding text with the query replaced by
                    // the string StrUtils.getColorStr builds from it, for display in the result
                    // list.
                    String newStr = StrUtils.getColorStr(searchText);
                    resultMap.put("highlights", result.getHighlights());
                    resultMap.put(
                            "searchresult",
                            StrUtils.getNewStr(result.getAmbientStr(),
                                    searchText, newStr));
                    resultMap.put("resultnum", result.getPageNum());
                    num++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The status line shows the page of the latest hit out of the total
                            // page count while the search continues.
                            txtSearchRecord.setText("查找第"
                                    + result.getPageNum() + "页，共" + bookPageCount
                                    + "页");
                            resultList.add(resultMap);
                            searchResultAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } catch (PDFNetException e) {
                // A PDFNet error during the search closes the reader through finishMe, on the UI
                // thread, which saves state first.
                runOnUiThread(ReadBookActivity.this::finishMe);
                e.printStackTrace();
            } finally {
                // Unlocks only when lock() succeeded, so a failure in lock() itself does not
                // unlock a document it never locked.
                if (locked) {
                    try {
                        doc.unlock();
                    } catch (PDFNetException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            searchLoadBar.setVisibility(View.GONE);
            // The summary distinguishes no hits from the number of hits counted in num.
            if (resultList.size() == 0) {
                txtSearchRecord.setText("对不起，没有找到相应结果");
            } else {
                txtSearchRecord.setText("找到" + num + "个结果");
            }
            isTaskRun = false;
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
            isStop = true;
        }
    }

    /**
     * 更新显示当前阅读的页面
     */
    @Override
    public void onPageChange(int oldPage, int newPage,
                             PDFViewCtrl.PageChangeState state) {
        // The first callback arrives right after the document is set. If the saved page is not 1,
        // rendering is cancelled and the view jumps there; that jump produces a second callback,
        // which records the position. After that, each change copies the new page into
        // curPosition, the label and the seek bar, and turns a pending search selection on the
        // page into a highlight.
        if (isFirstRead) {
            isFirstRead = false;
            if (curPosition != 1) {
                pdfViewCtrl.cancelRendering();
                pdfViewCtrl.setCurrentPage(curPosition);
                return;
            }
        }
        curPosition = newPage;
        tvPageInfo.setText(curPosition + " / " + sbReadLocation.getMax());
        sbReadLocation.setProgress(curPosition);
        if (pdfViewCtrl.hasSelectionOnPage(curPosition)) {
            pdfViewCtrl.highlightWithSelection(pdfViewCtrl
                    .getSelection(curPosition));
            pdfViewCtrl.clearSelection();
        }
    }

    /**
     * Pad-only options popup. Its views are bound once per configuration, listeners, brightness
     * and button states are refreshed on every open, and it is shown at the bottom centre of the
     * reading layout, offset 40 dp across and 55 dp up.
     */
    private void popOptionWindow() {
        // After a rotation the cached popup belongs to the old configuration, so it is dropped and
        // inflated again.
        if (isChangeOrientation) {
            optionWindow = null;
            isChangeOrientation = false;
        }
        if (null == optionWindow) {
            LayoutInflater inflater = getLayoutInflater();
            // 引入窗口配置文件
            windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            View view = inflater.inflate(R.layout.window_option, null);

            layout_txt_lessen = (RelativeLayout) view
                    .findViewById(R.id.layout_txt_lessen);
            layout_txt_largen = (RelativeLayout) view
                    .findViewById(R.id.layout_txt_largen);
            imgLessen = (ImageView) view.findViewById(R.id.img_lessen);
            imgLargen = (ImageView) view.findViewById(R.id.img_largen);

            sbLight = (SeekBar) view.findViewById(R.id.sb_light);

            btnRed = (Button) view.findViewById(R.id.btn_color1);
            btnOrange = (Button) view.findViewById(R.id.btn_color2);
            btnGreen = (Button) view.findViewById(R.id.btn_color3);
            btnWhite = (Button) view.findViewById(R.id.btn_color4);
            btnBlue = (Button) view.findViewById(R.id.btn_color5);
            btnViolet = (Button) view.findViewById(R.id.btn_color6);

            btnRotateScreen = (ImageView) view.findViewById(R.id.btn_rotate_screen);
            btnCutWhiteEdge = (ImageView) view.findViewById(R.id.btn_cut_white_edge);
            btnReadStyle = (Button) view.findViewById(R.id.btn_read_style);
            btnShareImg = (ImageView) view.findViewById(R.id.btn_share_img);

            // 创建PopupWindow对象
            optionWindow = new PopupWindow(view, windowWidth, windowHeight);
            optionWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.popwin_bg));
        }
        layout_txt_lessen.setOnClickListener(this);
        layout_txt_largen.setOnClickListener(this);

        btnRed.setOnClickListener(this);
        btnOrange.setOnClickListener(this);
        btnGreen.setOnClickListener(this);
        btnWhite.setOnClickListener(this);
        btnBlue.setOnClickListener(this);
        btnViolet.setOnClickListener(this);

        btnRotateScreen.setOnClickListener(this);
        btnCutWhiteEdge.setOnClickListener(this);
        btnReadStyle.setOnClickListener(this);
        btnShareImg.setOnClickListener(this);
        setScreenLight();
        changeOption();
        // The rotate icon shows the direction a tap will switch to, based on the orientation
        // currently requested.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            btnRotateScreen.setImageResource(R.drawable.ic_landscape_to_portrait);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            btnRotateScreen.setImageResource(R.drawable.ic_portrait_to_landscape);
        }

        // 点击外边可消失
        optionWindow.setOutsideTouchable(true);
        // 获得焦点，否则无法点击
        optionWindow.setFocusable(true);
        optionWindow.update();
        int yoff = UIHelper.dip2px(this, 55);
        int xoff = UIHelper.dip2px(this, 40);
        optionWindow.showAtLocation((View) findViewById(R.id.layout_readbook_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xoff, yoff);

    }

    /**
     * Phone variant of the options: it binds the same controls inside the activity's own
     * layout_option, spaces the colour buttons, refreshes brightness and button states, then fades
     * the option panel in while hiding the title and tool bars.
     */
    private void showOptionView() {

        layout_txt_lessen = (RelativeLayout) this
                .findViewById(R.id.layout_txt_lessen);
        layout_txt_largen = (RelativeLayout) this
                .findViewById(R.id.layout_txt_largen);
        imgLessen = (ImageView) this.findViewById(R.id.img_lessen);
        imgLargen = (ImageView) this.findViewById(R.id.img_largen);

        sbLight = (SeekBar) this.findViewById(R.id.sb_light);

        btnRed = (Button) findViewById(R.id.btn_color1);
        btnOrange = (Button) findViewById(R.id.btn_color2);
        btnGreen = (Button) findViewById(R.id.btn_color3);
        btnWhite = (Button) findViewById(R.id.btn_color4);
        btnBlue = (Button) findViewById(R.id.btn_color5);
        btnViolet = (Button) findViewById(R.id.btn_color6);

        btnRotateScreen = (ImageView) this.findViewById(R.id.btn_rotate_screen);
        btnCutWhiteEdge = (ImageView) this
                .findViewById(R.id.btn_cut_white_edge);
        btnReadStyle = (Button) this.findViewById(R.id.btn_read_style);
        btnShareImg = (ImageView) this.findViewById(R.id.btn_share_img);

        layout_txt_lessen.setOnClickListener(this);
        layout_txt_largen.setOnClickListener(this);

        btnRed.setOnClickListener(this);
        btnOrange.setOnClickListener(this);
        btnGreen.setOnClickListener(this);
        btnWhite.setOnClickListener(this);
        btnBlue.setOnClickListener(this);
        btnViolet.setOnClickListener(this);

        btnRotateScreen.setOnClickListener(this);
        btnCutWhiteEdge.setOnClickListener(this);
        btnReadStyle.setOnClickListener(this);
        btnShareImg.setOnClickListener(this);
        setCircleMargin();
        setScreenLight();
        changeOption();
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            btnRotateScreen.setImageResource(R.drawable.ic_landscape_to_portrait);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            btnRotateScreen.setImageResource(R.drawable.ic_portrait_to_landscape);
        }

        layout_option.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.fadein));
        layout_option.setVisibility(View.VISIBLE);

        if (layout_title.getVisibility() == View.VISIBLE) {
            layout_title.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.fadeout));
            layout_title.setVisibility(View.GONE);
        }
        if (layout_tools.getVisibility() == View.VISIBLE) {
            layout_tools.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.fadeout));
            layout_tools.setVisibility(View.GONE);
        }
    }

    /**
     * Spaces the colour buttons evenly: the span minus 244 dp, divided by 5, becomes the left
     * margin of each button after the first. For example, 1080 px minus 732 px (244 dp at density
     * 3) gives a 69 px margin. screenWidth and screenHeight are read once in initViews and not
     * updated on rotation, so landscape uses screenHeight as the span; any other orientation
     * leaves the margin at -1.
     */
    private void setCircleMargin() {
        int m = -1;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m = (screenHeight - UIHelper.dip2px(this, 244)) / 5;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            m = (screenWidth - UIHelper.dip2px(this, 244)) / 5;
        }
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(UIHelper.dip2px(this, 34), UIHelper.dip2px(this, 34));
        params.setMargins(m, 0, 0, 0);
        if (btnOrange != null) {
            btnOrange.setLayoutParams(params);
        }
        if (btnGreen != null) {
            btnGreen.setLayoutParams(params);
        }
        if (btnWhite != null) {
            btnWhite.setLayoutParams(params);
        }
        if (btnBlue != null) {
            btnBlue.setLayoutParams(params);
        }
        if (btnViolet != null) {
            btnViolet.setLayoutParams(params);
        }
    }

    /**
     * Sets the option buttons for the current style. In style 1 the crop and share buttons get
     * their normal effect and both text-size buttons get the #6C6C6C effect. In style 2 crop and
     * share get #6C6C6C, and a text-size button gets #6C6C6C only at its limit: 18 to 32 on a pad,
     * 10 to 24 on a phone.
     */
    private void changeOption() {
        if (bookStatus.getBook_style() == 1) {
            btnReadStyle.setText("流    式");
            AndroidUtil.cancelPressEffect4ImageView(btnCutWhiteEdge);
            AndroidUtil.cancelPressEffect4ImageView(btnShareImg);
            AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(
                    Color.parseColor("#6C6C6C"), imgLessen, layout_txt_lessen);
            AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(
                    Color.parseColor("#6C6C6C"), imgLargen, layout_txt_largen);
        } else {
            btnReadStyle.setText("版    式");
            AndroidUtil.applyPressEffect4ImageView(Color.parseColor("#6C6C6C"),
                    btnCutWhiteEdge);
            AndroidUtil.applyPressEffect4ImageView(Color.parseColor("#6C6C6C"),
                    btnShareImg);
            if (AndroidUtil.isPad(this)) {
                if (txtSize != 32) {
                    AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(
                            imgLargen, layout_txt_largen);
                } else {
                    AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(
                            Color.parseColor("#6C6C6C"), imgLargen,
                            layout_txt_largen);
                }
                if (txtSize != 18) {
                    AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(
                            imgLessen, layout_txt_lessen);
                } else {
                    AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(
                            Color.parseColor("#6C6C6C"), imgLessen,
                            layout_txt_lessen);
                }
            } else {
                if (txtSize != 24) {
                    AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(
                            imgLargen, layout_txt_largen);
                } else {
                    AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(
                            Color.parseColor("#6C6C6C"), imgLargen,
                            layout_txt_largen);
                }
                if (txtSize != 10) {
                    AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(
                            imgLessen, layout_txt_lessen);
                } else {
                    AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(
                            Color.parseColor("#6C6C6C"), imgLessen,
                            layout_txt_lessen);
                }
            }
        }
    }

    /**
     * Only the pad uses a popup; on a phone the option panel is hidden by hideObject, which the
     * callers run as well.
     */
    private void closeOption() {
        boolean isPad = AndroidUtil.isPad(this);
        if (isPad) {
            optionWindow.dismiss();
        }
    }

    /**
     * Last brightness bar value, so reopened options show the level the user left.
     */
    private int lightProgress;

    /**
     * Matches the 0 to 255 system brightness scale, so progress divided by it gives the window's 0
     * to 1 screenBrightness; 128 gives about 0.50.
     */
    private final int MAX_BRIGHTNESS = 255;

    /**
     * Seeds the bar from the system brightness the first time and from lightProgress afterwards.
     * Only user drags change the window brightness, and only for this window, while lightProgress
     * follows every change.
     */
    private void setScreenLight() {
        sbLight.setMax(MAX_BRIGHTNESS);
        if (isFirst) {
            int defaultLight = AndroidUtil.getScreenBrightness(this);
            sbLight.setProgress(defaultLight);
            isFirst = false;
        } else {
            sbLight.setProgress(lightProgress);
        }
        sbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    WindowManager.LayoutParams layoutParams = getWindow()
                            .getAttributes();
                    layoutParams.screenBrightness = (float) progress
                            / MAX_BRIGHTNESS;
                    getWindow().setAttributes(layoutParams);
                }
                lightProgress = bar.getProgress();
            }
        });
    }

    /**
     * 切白边
     */
    private void cutWhiteEdge() {
        // Does nothing in text mode. It records the page, switches a single-page view to
        // continuous mode (noting that in isSingleMode), restores that page's full media box from
        // allPageSizeList so the whole page can be chosen, and renders it to fit the screen less
        // 50 dp while keeping its aspect ratio. For example, a 600x800 page on 1080x1770 is
        // width-bound (0.556 > 0.452), giving a 1080x1440 image.
        if (bookStatus.getBook_style() == 2) {
            return;
        }
        isShare = false;
        closeOption();
        currentPage = curPosition;

        if (pdfViewCtrl.getPagePresentationMode() == PDFViewCtrl.PagePresentationMode.SINGLE) {
            pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
            isSingleMode = true;
        } else {
            if (currentPage == 1) {
                pdfViewCtrl.gotoNextPage();
                pdfViewCtrl.gotoPreviousPage();
            } else {
                pdfViewCtrl.gotoPreviousPage();
                pdfViewCtrl.gotoNextPage();
            }
        }
        try {
            pdfDraw = new PDFDraw();
            page = doc.getPage(currentPage);
            try {
                // Index arithmetic follows the four-values-per-page layout of allPageSizeList:
                // page 2 uses indices 4 to 7.
                Rect rect = new Rect(allPageSizeList.get(currentPage * 4 - 4), allPageSizeList.get(currentPage * 4 - 3),
                        allPageSizeList.get(currentPage * 4 - 2), allPageSizeList.get(currentPage * 4 - 1));
                page.setCropBox(rect);
            } catch (PDFNetException e) {
                e.printStackTrace();
            }
            pdfViewCtrl.updatePageLayout();
            originalwidth = page.getPageWidth();
            originalheight = page.getPageHeight();
            viewwidth = screenWidth;
            viewheight = screenHeight - UIHelper.dip2px(this, 50);
            if ((originalwidth / viewwidth) > (originalheight / viewheight)) {
                viewheight = (originalheight * viewwidth) / originalwidth;
            } else {
                viewwidth = (originalwidth * viewheight) / originalheight;
            }
            // Adding 0.5 before floor rounds the fitted size to the nearest pixel.
            pdfDraw.setImageSize((int) Math.floor(viewwidth + 0.5), (int) Math.floor(viewheight + 0.5), false);
            showLoadDialog();
            new LoadImgTask().execute();
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as cutWhiteEdge, except that the page's crop box is left as it is, so the exported
     * image shows the page as currently cropped.
     */
    private void shareImg() {
        if (bookStatus.getBook_style() == 2) {
            return;
        }
        isShare = true;
        closeOption();
        currentPage = curPosition;

        if (pdfViewCtrl.getPagePresentationMode() == PDFViewCtrl.PagePresentationMode.SINGLE) {
            pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
            isSingleMode = true;
        } else {
            if (currentPage == 1) {
                pdfViewCtrl.gotoNextPage();
                pdfViewCtrl.gotoPreviousPage();
            } else {
                pdfViewCtrl.gotoPreviousPage();
                pdfViewCtrl.gotoNextPage();
            }
        }

        try {
            pdfDraw = new PDFDraw();
            page = doc.getPage(curPosition);
            originalwidth = page.getPageWidth();
            originalheight = page.getPageHeight();
            viewwidth = screenWidth;
            viewheight = screenHeight - UIHelper.dip2px(this, 50);
            if ((originalwidth / viewwidth) > (originalheight / viewheight)) {
                viewheight = (originalheight * viewwidth) / originalwidth;
            } else {
                viewwidth = (originalwidth * viewheight) / originalheight;
            }
            pdfDraw.setImageSize((int) Math.floor(viewwidth + 0.5), (int) Math.floor(viewheight + 0.5), false);
            showLoadDialog();
            new LoadImgTask().execute();
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog is made for each export and cannot be dismissed by touching outside;
     * LoadImgTask.onPostExecute dismisses it.
     */
    private void showLoadDialog() {
        loadDialog = new Dialog(this, R.style.Dialog);
        loadDialog.setContentView(R.layout.dialog_load_image);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }

    /**
     * Exports the prepared page to Tmp/png/<page number> as PNG8 off the UI thread, then closes
     * the dialog and opens CutAndShareActivity with that page number, so the result returns to
     * onActivityResult under Config.REQUEST_CODE. A failed export is only logged and the next
     * screen still opens.
     */
    class LoadImgTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            final String imgPath = SDCard.getInstance(ReadBookActivity.this).path() + "/J0Reader/Tmp/png/";
            File imgFile = new File(imgPath);
            if (!imgFile.exists()) {
                imgFile.mkdirs();
            }
            try {
                pdfDraw.export(page, imgPath + currentPage, "PNG8");
            } catch (PDFNetException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            Intent intent = new Intent(ReadBookActivity.this, CutAndShareActivity.class);
            intent.putExtra("currentPage", currentPage);
            startActivityForResult(intent, Config.REQUEST_CODE);
        }
    }


    /**
     * 回调数据
     *
     * @param requestCode requestCode
     * @param resultCode  回调
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies the four possible outcomes of CutAndShareActivity. A confirmed crop converts the
        // chosen screen rectangle to page coordinates and applies it to all pages or to the pages
        // with the same parity as currentPage, saving type and rectangle in bookStatus. A review
        // restores every original box. Leaving the crop screen puts the saved crop back on the
        // page whose box cutWhiteEdge reset. Leaving sharing only restores single-page mode.
        if (requestCode == Config.REQUEST_CODE && resultCode == Config.RESULT_CODE_FOR_SURE) {
            float startX = data.getFloatExtra("actualCropX1", 0);
            float startY = data.getFloatExtra("actualCropY1", 0);
            float endX = data.getFloatExtra("actualCropX2", 0);
            float endY = data.getFloatExtra("actualCropY2", 0);
            Log.e("startX--->>", startX + "");
            Log.e("startY--->>", startY + "");
            Log.e("endX--->>", endX + "");
            Log.e("endY--->>", endY + "");
            boolean isAll = data.getBooleanExtra("isallpage", true);
            // PDF page space has y increasing upward while the screen has y increasing downward,
            // so the rectangle's corners are converted as (startX, endY) and (endX, startY) to
            // give lower-left and upper-right page points.
            double[] startPoint = pdfViewCtrl.convScreenPtToPagePt(startX, endY, pdfViewCtrl.getCurrentPage());
            double[] endPoint = pdfViewCtrl.convScreenPtToPagePt(endX, startY, pdfViewCtrl.getCurrentPage());
            try {
                Rect rect = new Rect(startPoint[0], startPoint[1], endPoint[0], endPoint[1]);
                cutIndexString = StrUtils.getIndexString(startPoint, endPoint, startX, startY, endX, endY);
                if (isAll) {
                    for (int i = 1; i <= doc.getPageCount(); i++) {
                        Page page = doc.getPage(i);
                        page.setCropBox(rect);
                        bookStatus.setBook_crop_type(BOOK_CROP_ALL);
                        bookStatus.setBook_crop_all(cutIndexString);
                    }
                } else {
                    for (int i = 1; i <= doc.getPageCount(); i++) {
                        // Same parity as the edited page: editing page 3 crops pages 1, 3, 5 and
                        // so on, matching how initBookStatus later reapplies odd and even crops.
                        if (i % 2 == currentPage % 2) {
                            Page page = doc.getPage(i);
                            page.setCropBox(rect);
                            if (CutAndShareActivity.isDouble) {
                                bookStatus.setBook_crop_type(BOOK_CROP_DOUBLE);
                                bookStatus.setBook_crop_double(cutIndexString);
                            } else {
                                bookStatus.setBook_crop_type(BOOK_CROP_SINGLE);
                                bookStatus.setBook_crop_single(cutIndexString);
                            }
                        }
                    }
                }
            } catch (PDFNetException e) {
                e.printStackTrace();
            }
            pdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_WIDTH);
            try {
                pdfViewCtrl.updatePageLayout();
            } catch (PDFNetException e) {
                e.printStackTrace();
            }
            // If cutWhiteEdge or shareImg left SINGLE, it is restored; otherwise the control is
            // set to SINGLE and then SINGLE_CONT, ending in the continuous mode it had before.
            if (isSingleMode) {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
                isSingleMode = false;
            } else {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
            }
            hideObject();
        } else if (requestCode == Config.REQUEST_CODE && resultCode == Config.RESULT_CODE_FOR_REVIEW) {
            // Review clears every saved crop string and resets the type to NO before restoring
            // each page's media box, so initBookStatus will not reapply a crop next time.
            bookStatus.setBook_crop_type(BOOK_CROP_NO);
            bookStatus.setBook_crop_all("");
            bookStatus.setBook_crop_double("");
            bookStatus.setBook_crop_single("");
            CutAndShareActivity.isCrop = false;
            Page page;
            try {
                for (int i = 1; i <= doc.getPageCount(); i++) {
                    page = doc.getPage(i);
                    Rect rect = new Rect(allPageSizeList.get(i * 4 - 4), allPageSizeList.get(i * 4 - 3), allPageSizeList.get(i * 4 - 2), allPageSizeList.get(i * 4 - 1));
                    page.setCropBox(rect);
                }
            } catch (PDFNetException e) {
                e.printStackTrace();
            }
            try {
                pdfViewCtrl.updatePageLayout();
            } catch (PDFNetException e) {
                e.printStackTrace();
            }
            if (isSingleMode) {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
                isSingleMode = false;
            } else {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
            }
            hideObject();
        } else if (requestCode == Config.REQUEST_CODE && resultCode == Config.RESULT_CODE_FOR_EXIT_CUT) {
            CutAndShareActivity.isCrop = false;
            List<Double> doubleList;
            try {
                if (bookStatus.getBook_crop_type() == BOOK_CROP_ALL) {
                    doubleList = StrUtils.getRectIndexList(bookStatus.getBook_crop_all());
                    Rect rect = new Rect(doubleList.get(0), doubleList.get(1), doubleList.get(2), doubleList.get(3));
                    // page still refers to the page cutWhiteEdge uncropped, the only page changed
                    // before the crop screen opened, so only it gets the saved rectangle back.
                    page.setCropBox(rect);
                    pdfViewCtrl.updatePageLayout();
                } else {
                    if (CutAndShareActivity.isDouble && !StrUtils.isStringEmpty(bookStatus.getBook_crop_double())) {
                        doubleList = StrUtils.getRectIndexList(bookStatus.getBook_crop_double());
                        Rect rect_d = new Rect(doubleList.get(0), doubleList.get(1), doubleList.get(2), doubleList.get(3));
                        page.setCropBox(rect_d);
                        pdfViewCtrl.updatePageLayout();
                    } else if (!CutAndShareActivity.isDouble && !StrUtils.isStringEmpty(bookStatus.getBook_crop_single())) {
                        doubleList = StrUtils.getRectIndexList(bookStatus.getBook_crop_single());
                        Rect rect_s = new Rect(doubleList.get(0), doubleList.get(1), doubleList.get(2), doubleList.get(3));
                        page.setCropBox(rect_s);
                        pdfViewCtrl.updatePageLayout();
                    }
                }
            } catch (PDFNetException e) {
                e.printStackTrace();
            }
            if (isSingleMode) {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
                isSingleMode = false;
            } else {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
            }
        } else if (requestCode == Config.REQUEST_CODE && resultCode == Config.RESULT_CODE_FOR_EXIT_SHARE) {
            if (isSingleMode) {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
                isSingleMode = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 文本形式、版式按钮
     */
    private void changeReadStyle() {
        // Toggles between rendered pages and text based on whether the PDF view is visible. Going
        // to text hides the PDF and search, sets the option buttons for text, stores style 2 and
        // loads the text around curPosition, creating the adapter when nothing was loaded before.
        // Going back shows the PDF, stores style 1 and jumps it to curPosition so both modes stay
        // on the same page.
        this.closeOption();
        this.hideObject();
        if (pdfViewCtrl.getVisibility() == View.VISIBLE) {
            pdfViewCtrl.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            AndroidUtil.applyPressEffect4ImageView(Color.parseColor("#6C6C6C"),
                    btnCutWhiteEdge);
            AndroidUtil.applyPressEffect4ImageView(Color.parseColor("#6C6C6C"),
                    btnShareImg);
            if (AndroidUtil.isPad(this)) {
                if (txtSize != 32) {
                    AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(
                            imgLargen, layout_txt_largen);
                }
                if (txtSize != 18) {
                    AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(
                            imgLessen, layout_txt_lessen);
                }
            } else {
                if (txtSize != 24) {
                    AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(
                            imgLargen, layout_txt_largen);
                }
                if (txtSize != 10) {
                    AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(
                            imgLessen, layout_txt_lessen);
                }
            }
            applyButton();
            viewPager.setBackgroundColor(Color.parseColor(bookStatus.getBook_color()));
            btnReadStyle.setText("版    式");
            bookStatus.setBook_style(2);
            if (bookContentMap.size() == 0) {
                isFirstGetPageContent = true;
                getBookContent();
            } else {
                bookContentMap.clear();
                getBookContent();
            }

        } else {
            pdfViewCtrl.setVisibility(View.VISIBLE);
            imgSearch.setVisibility(View.VISIBLE);
            AndroidUtil.cancelPressEffect4ImageView(btnCutWhiteEdge);
            AndroidUtil.cancelPressEffect4ImageView(btnShareImg);
            AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(
                    Color.parseColor("#6C6C6C"), imgLessen, layout_txt_lessen);
            AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(
                    Color.parseColor("#6C6C6C"), imgLargen, layout_txt_largen);
            cancelButton();
            btnReadStyle.setText("流    式");
            bookStatus.setBook_style(1);
            pdfViewCtrl.setCurrentPage(curPosition);
        }
    }

    /**
     * 返回到我的书库
     */
    private void finishMe() {
        // Saves orientation, last page and read time, and the reading status, and stops a running
        // search before returning the book id with Config.RESULT_CODE and finishing with a slide
        // transition.
        saveScreenOrientation(screenOrientation);
        saveRemoteReadInfo();
        insertBookStatusToDB();
        if (isTaskRun) {
            searchTextTask.cancel(true);
        }
        Intent intent = new Intent();
        intent.putExtra("book_id", book.getBook_id());
        setResult(Config.RESULT_CODE, intent);
        overridePendingTransition(R.anim.slide_in_left2, R.anim.slide_out_right);
        finish();
    }

    /**
     * 页码记录
     */
    private void saveRemoteReadInfo() {
        // The read time is stored as a long made from the 14 digits of the yyyyMMddHHmmss pattern.
        book.setLast_page_number(curPosition);
        book.setLast_read_time(Long.parseLong(DateTime.formatDateTime("yyyyMMddHHmmss", new Date())));
        dbManager.updateBookReadInfo(book);
    }

    /**
     * 状态信息写入
     */
    private void insertBookStatusToDB() {
        // The current text size goes into the field for this device type only, then the row is
        // updated if the book already has a status and inserted otherwise.
        if (AndroidUtil.isPad(this)) {
            bookStatus.setPad_text_size(txtSize);
        } else {
            bookStatus.setPhone_text_size(txtSize);
        }
        if (dbManager.bookIsExistsFromBookStatus(book.getBook_id())) {
            dbManager.updateBookStatus(bookStatus);
        } else {
            dbManager.insertBookStatus(bookStatus);
        }
    }

    /**
     * Back is handled in priority order: close the drawer, otherwise cancel search highlighting,
     * otherwise leave the reader. The repeat-count check makes a held key act once. Other keys
     * return false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (isContentViewShowing) {
                closeContentsView();
            } else {
                if (layout_select_result.getVisibility() == View.VISIBLE) {
                    highLightCancel();
                } else {
                    finishMe();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Fades out each bar or panel that is visible and marks the bars hidden so the next tap shows
     * them.
     */
    public void hideObject() {
        if (layout_seekbar.getVisibility() == View.VISIBLE) {
            layout_seekbar.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.fadeout));
            layout_seekbar.setVisibility(View.GONE);
        }
        if (layout_option.getVisibility() == View.VISIBLE) {
            layout_option.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.fadeout));
            layout_option.setVisibility(View.GONE);
        }
        if (layout_title.getVisibility() == View.VISIBLE) {
            layout_title.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.fadeout));
            layout_title.setVisibility(View.GONE);
        }
        if (layout_tools.getVisibility() == View.VISIBLE) {
            layout_tools.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.fadeout));
            layout_tools.setVisibility(View.GONE);
        }
        if (layout_locationinfo.getVisibility() == View.VISIBLE) {
            layout_locationinfo.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.fadeout));
            layout_locationinfo.setVisibility(View.GONE);
        }
        showToolsBar = true;
    }

    /**
     * Fades the title and tool bars in and marks them shown, so the next tap hides them.
     */
    public void showObject() {
        layout_tools.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.fadein));
        layout_title.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.fadein));

        layout_title.setVisibility(View.VISIBLE);
        layout_tools.setVisibility(View.VISIBLE);
        showToolsBar = false;
    }

    /**
     * 单击切换工具栏显示
     */
    @Override
    public void onSingleTapUp(MotionEvent e) {
        // Taps that land on an annotation are left to the annotation tools. With the drawer open,
        // a tap closes it. Otherwise a tap toggles the bars, but only while the search navigation
        // bar is hidden.
        Annot annot = pdfViewCtrl.getAnnotationAt((int) e.getRawX(),
                (int) e.getRawY());
        try {
            if (annot.isValid()) {
                return;
            }
        } catch (PDFNetException e1) {
            e1.printStackTrace();
        }
        if (!isContentViewShowing) {
            if (layout_select_result.getVisibility() == View.GONE) {
                if (showToolsBar) {
                    showObject();
                } else {
                    hideObject();
                }
            }
        } else {
            closeContentsView();
        }
    }

    /**
     * 根据页查询章节信息
     *
     * @param curPage 页
     * @return 章节序号
     */

    public int getChapterByPage(int curPage) {
        // Binary search over listAllChapter, which must be sorted by ascending page_no. It returns
        // the index of the last chapter whose start page is at or before curPage, or 0 when curPage
        // lies before the first chapter. For example, with chapter starts [1, 10, 20, 30], page 15
        // gives 1 and page 20 gives 2. With zero or one chapter the loop never runs and 0 is
        // returned, so callers must check the list size first.
        int low = 0;
        int high = listAllChapter.size() - 1;
        while (low < high) {
            // The unsigned shift halves the sum without going negative, even if it overflows an
            // int. Rounding up makes low move on each step.
            int mid = (low + high + 1) >>> 1;
            if (listAllChapter.get(mid).getPage_no() <= curPage) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    /**
     * Switches between continuous scrolling (mode 1) and single pages (mode 2), swapping which
     * toggle button is shown. It is ignored in text mode and in landscape, where updateViewMode
     * keeps continuous mode. The requested mode is saved even when the view was already in it.
     */
    private void changeReadMode(int mode) {
        if (bookStatus.getBook_style() == 2) { // 文本形式不需要滚动和翻页
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        hideObject();
        if (mode == 1) {
            if (pdfViewCtrl.getPagePresentationMode() == PDFViewCtrl.PagePresentationMode.SINGLE) {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
                btnPage.setVisibility(View.VISIBLE);
                btnScroll.setVisibility(View.GONE);
            }
        } else if (mode == 2) {
            if (pdfViewCtrl.getPagePresentationMode() == PDFViewCtrl.PagePresentationMode.SINGLE_CONT) {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
                btnPage.setVisibility(View.GONE);
                btnScroll.setVisibility(View.VISIBLE);
            }
        }
        bookStatus.setBook_mode(mode);
    }

    /**
     * Applies the stop-image effect to whichever mode button is visible; used when entering text
     * mode, where the mode buttons do nothing.
     */
    private void applyButton() {
        if (btnScroll.getVisibility() == View.VISIBLE) {
            AndroidUtil.applyPressEffect4Button(this, btnScroll, R.drawable.stop_img_scroll);
        } else if (btnPage.getVisibility() == View.VISIBLE) {
            AndroidUtil.applyPressEffect4Button(this, btnPage, R.drawable.stop_img_page);
        }
    }

    /**
     * Counterpart of applyButton, restoring the normal image on whichever mode button is visible.
     */
    private void cancelButton() {
        if (btnScroll.getVisibility() == View.VISIBLE) {
            AndroidUtil.cancelPressEffect4Button(this, btnScroll, R.drawable.img_scroll);
        } else if (btnPage.getVisibility() == View.VISIBLE) {
            AndroidUtil.cancelPressEffect4Button(this, btnPage, R.drawable.img_page);
        }
    }

    /**
     * Dispatches every click on the reader, drawer, search and option controls by view id.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_go_bookself) {
            finishMe();

        } else if (viewId == R.id.img_search) {
            popSearchWindow();

        } else if (viewId == R.id.btn_contents) {
            showContentsView();

        } else if (viewId == R.id.btn_progress) {
            // Shows the seek bar panel and hides the title and tool bars so they do not overlap
            // it.
            layout_seekbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
            layout_seekbar.setVisibility(View.VISIBLE);
            if (layout_title.getVisibility() == View.VISIBLE) {
                layout_title.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
                layout_title.setVisibility(View.GONE);
            }
            if (layout_tools.getVisibility() == View.VISIBLE) {
                layout_tools.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
                layout_tools.setVisibility(View.GONE);
            }

        } else if (viewId == R.id.btn_pre_chapter) {
            // A linear scan finds the chapter containing curPosition, with the last chapter taken
            // once the scan reaches it. For example, chapter starts 1, 10 and 20 with page 15 give
            // index 1, so the jump goes to page 1. A page before the first chapter, or an empty
            // list, leaves -1, and that case shows the first-chapter toast like index 0.
            int selChapterIndex = -1;
            for (int i = 0; i < listAllChapter.size(); i++) {
                if (i != listAllChapter.size() - 1) {
                    if (listAllChapter.get(i).getPage_no() <= curPosition
                            && curPosition < listAllChapter.get(i + 1).getPage_no()) {
                        selChapterIndex = i;
                        break;
                    } else if (listAllChapter.get(i).getPage_no() > curPosition) {
                        break;
                    }
                } else {
                    selChapterIndex = i;
                    break;
                }
            }

            if (selChapterIndex == 0 || selChapterIndex == -1) {
                AndroidUtil.showToastInCenter(ReadBookActivity.this, "已到达第一章");
                return;
            }
            curPosition = listAllChapter.get(selChapterIndex - 1).getPage_no();
            if (bookStatus.getBook_style() == 1) {
                pdfViewCtrl.setCurrentPage(curPosition);
            } else if (bookStatus.getBook_style() == 2) {
                bookContentMap.clear();
                getBookContent();
            }
            tvPageInfo.setText(curPosition + " / " + sbReadLocation.getMax());
            sbReadLocation.setProgress(curPosition);

        } else if (viewId == R.id.btn_next_chapter) {
            // Same scan for the next chapter. With chapter starts 1, 10 and 20, page 15 gives
            // index 1 and jumps to page 20. With an empty list the index stays -1, which equals
            // size - 1, so only the last-chapter toast is shown.
            int selChapterIndex = -1;
            for (int i = 0; i < listAllChapter.size(); i++) {
                if (i != listAllChapter.size() - 1) {
                    if (listAllChapter.get(i).getPage_no() <= curPosition
                            && curPosition < listAllChapter.get(i + 1).getPage_no()) {
                        selChapterIndex = i;
                        break;
                    } else {
                        if (listAllChapter.get(i).getPage_no() > curPosition) {
                            selChapterIndex = 0;
                            break;
                        }
                    }
                } else {
                    selChapterIndex = i;
                    break;
                }
            }
            if (selChapterIndex == listAllChapter.size() - 1) {
                AndroidUtil.showToastInCenter(ReadBookActivity.this, "已到达最后一章");
                return;
            }
            curPosition = listAllChapter.get(selChapterIndex + 1).getPage_no();
            if (bookStatus.getBook_style() == 1) {
                pdfViewCtrl.setCurrentPage(curPosition);
            } else if (bookStatus.getBook_style() == 2) {
                bookContentMap.clear();
                getBookContent();
            }
            tvPageInfo.setText(curPosition + " / " + sbReadLocation.getMax());
            sbReadLocation.setProgress(curPosition);

        } else if (viewId == R.id.imgbtn_pre_page) {
            // The page is decremented first and clamped back to 1 at the start. In text mode the
            // pager move triggers onPageSelected, which also prefetches neighbour text.
            curPosition--;
            if (curPosition < 1) {
                curPosition = 1;
                AndroidUtil.showToastInCenter(ReadBookActivity.this, "已到达第一页");
            } else {
                if (bookStatus.getBook_style() == 1) {
                    pdfViewCtrl.setCurrentPage(curPosition);
                } else if (bookStatus.getBook_style() == 2) {
                    viewPager.setCurrentItem(curPosition - 1, false);
                }
                tvPageInfo.setText(curPosition + " / " + sbReadLocation.getMax());
                sbReadLocation.setProgress(curPosition);
            }
        } else if (viewId == R.id.imgbtn_next_page) {
            // Mirror of the previous-page case, clamped to bookPageCount.
            curPosition++;
            if (curPosition > bookPageCount) {
                curPosition = bookPageCount;
                AndroidUtil.showToastInCenter(this, "已到达最后一页");
            } else {
                if (bookStatus.getBook_style() == 1) {
                    pdfViewCtrl.setCurrentPage(curPosition);
                } else if (bookStatus.getBook_style() == 2) {
                    viewPager.setCurrentItem(curPosition - 1, false);
                }
                tvPageInfo.setText(curPosition + " / " + sbReadLocation.getMax());
                sbReadLocation.setProgress(curPosition);
            }
        } else if (viewId == R.id.btn_option) {
            // A pad uses the popup; a phone uses the inline option panel.
            if (AndroidUtil.isPad(this)) {
                popOptionWindow();
            } else {
                showOptionView();
            }
        } else if (viewId == R.id.img_close_contents) {
            closeContentsView();

        } else if (viewId == R.id.layout_txt_lessen) {
            if (bookStatus.getBook_style() == 1) {
                return;
            }
            // Text size changes by one step and only in text mode, within 18 to 32 on a pad and 10
            // to 24 on a phone. Reaching the lower limit gives the decrease button the #6C6C6C
            // effect, and leaving the upper limit (31 on a pad, 23 on a phone) restores the
            // increase button. Each change is saved in bookStatus and pushed to the adapter.
            if (AndroidUtil.isPad(this)) {
                if (txtSize == 18) {
                    return;
                }
                txtSize -= 1;
                bookStatus.setPad_text_size(txtSize);
                if (txtSize == 18) {
                    AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(Color.parseColor("#6C6C6C"), imgLessen, layout_txt_lessen);
                    viewpageAdapter.reloadTextSize(txtSize);

                } else if (txtSize > 18) {
                    if (txtSize == 31) {
                        AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(imgLargen, layout_txt_largen);
                        viewpageAdapter.reloadTextSize(txtSize);

                    } else if (txtSize != 31) {
                        viewpageAdapter.reloadTextSize(txtSize);

                    }
                }

            } else {
                if (txtSize == 10) {
                    return;
                }
                txtSize -= 1;
                bookStatus.setPhone_text_size(txtSize);
                if (txtSize == 10) {
                    AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(Color.parseColor("#6C6C6C"), imgLessen, layout_txt_lessen);
                    viewpageAdapter.reloadTextSize(txtSize);

                } else if (txtSize > 10) {
                    if (txtSize == 23) {
                        AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(imgLargen, layout_txt_largen);
                        viewpageAdapter.reloadTextSize(txtSize);

                    } else if (txtSize != 23) {
                        viewpageAdapter.reloadTextSize(txtSize);

                    }
                }
            }


        } else if (viewId == R.id.layout_txt_largen) {
            if (bookStatus.getBook_style() == 1) {
                return;
            }
            // Mirror of the decrease case: reaching 32 or 24 gives the increase button the #6C6C6C
            // effect, and leaving the lower limit (19 on a pad, 11 on a phone) restores the
            // decrease button.
            if (AndroidUtil.isPad(this)) {
                if (txtSize == 32) {
                    return;
                }
                txtSize += 1;
                bookStatus.setPad_text_size(txtSize);
                if (txtSize == 32) {
                    AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(Color.parseColor("#6C6C6C"), imgLargen, layout_txt_largen);
                    viewpageAdapter.reloadTextSize(txtSize);

                } else if (txtSize < 32) {
                    if (txtSize == 19) {
                        AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(imgLessen, layout_txt_lessen);
                        viewpageAdapter.reloadTextSize(txtSize);

                    } else if (txtSize != 19) {
                        viewpageAdapter.reloadTextSize(txtSize);

                    }
                }

            } else {
                if (txtSize == 24) {
                    return;
                }
                txtSize += 1;
                bookStatus.setPhone_text_size(txtSize);
                if (txtSize == 24) {
                    AndroidUtil.applyPressEffect4ImageViewOfChangeTxtSize(Color.parseColor("#6C6C6C"), imgLargen, layout_txt_largen);
                    viewpageAdapter.reloadTextSize(txtSize);

                } else if (txtSize < 24) {
                    if (txtSize == 11) {
                        AndroidUtil.cancelPressEffect4ImageViewOfChangeTxtSize(imgLessen, layout_txt_lessen);
                        viewpageAdapter.reloadTextSize(txtSize);

                    } else if (txtSize != 11) {
                        viewpageAdapter.reloadTextSize(txtSize);

                    }
                }
            }

        } else if (viewId == R.id.btn_color1) {
            // Each colour button sets the PDF page colour from a colour resource and saves the
            // matching hex string in bookStatus. That string is what initBookStatus, the drawer
            // and the text-mode pager read, so the resource and the string must agree.
            changeColor(R.color.book_bg_color1);
            bookStatus.setBook_color("#FFFFFF");
            if (bookStatus.getBook_style() == 2) { // 文本形式切换背景色
                viewPager.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        } else if (viewId == R.id.btn_color2) {
            changeColor(R.color.book_bg_color2);
            bookStatus.setBook_color("#DCD2BE");
            if (bookStatus.getBook_style() == 2) { // 文本形式切换背景色
                viewPager.setBackgroundColor(Color.parseColor("#DCD2BE"));
            }
        } else if (viewId == R.id.btn_color3) {
            changeColor(R.color.book_bg_color3);
            bookStatus.setBook_color("#6A7E7F");
            if (bookStatus.getBook_style() == 2) { // 文本形式切换背景色
                viewPager.setBackgroundColor(Color.parseColor("#6A7E7F"));
            }
        } else if (viewId == R.id.btn_color4) {
            changeColor(R.color.book_bg_color4);
            bookStatus.setBook_color("#D1A4FF");
            if (bookStatus.getBook_style() == 2) { // 文本形式切换背景色
                viewPager.setBackgroundColor(Color.parseColor("#D1A4FF"));
            }
        } else if (viewId == R.id.btn_color5) {
            changeColor(R.color.book_bg_color5);
            bookStatus.setBook_color("#BAD5DC");
            if (bookStatus.getBook_style() == 2) { // 文本形式切换背景色
                viewPager.setBackgroundColor(Color.parseColor("#BAD5DC"));
            }
        } else if (viewId == R.id.btn_color6) {
            changeColor(R.color.book_bg_color6);
            bookStatus.setBook_color("#55AAFF");
            if (bookStatus.getBook_style() == 2) { // 文本形式切换背景色
                viewPager.setBackgroundColor(Color.parseColor("#55AAFF"));
            }
        } else if (viewId == R.id.btn_page) {
            changeReadMode(2);

        } else if (viewId == R.id.btn_scroll) {
            changeReadMode(1);

        } else if (viewId == R.id.remove_text) {
            editContentsSearch.setText("");
            layout_find_search.setVisibility(View.GONE);
            if (isTaskRun) {
                searchTextTask.cancel(true);
            }

        } else if (viewId == R.id.imgbtn_cancel) {
            highLightCancel();

        } else if (viewId == R.id.imgbtn_pre) {
            highLightPre();

        } else if (viewId == R.id.imgbtn_next) {
            highLightNext();

        } else if (viewId == R.id.btn_rotate_screen) {
            // The lock flips to the other orientation and screenOrientation keeps the app-specific
            // code that finishMe saves to preferences.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                screenOrientation = SCREEN_ORIENTATION_LANDSCAPE;
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                screenOrientation = SCREEN_ORIENTATION_PORTRAIT;
            }
            hideObject();

        } else if (viewId == R.id.btn_cut_white_edge) {
            cutWhiteEdge();

        } else if (viewId == R.id.btn_read_style) {
            changeReadStyle();

        } else if (viewId == R.id.btn_share_img) {
            shareImg();
        }
    }

    /**
     * Applies a colour resource to the PDF page background and closes the options.
     */
    private void changeColor(int resId) {
        try {
            pdfViewCtrl.setDefaultPageColor(getResources().getColor(resId));
        } catch (PDFNetException e) {
            e.printStackTrace();
        }

        closeOption();
        hideObject();
    }

    /**
     * On a configuration change any open options popup is dismissed, and isChangeOrientation makes
     * popOptionWindow inflate it again. The PDF control is told about the change, then the
     * presentation mode and colour button spacing are redone for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (optionWindow != null && optionWindow.isShowing()) {
            optionWindow.dismiss();
        }
        isChangeOrientation = true;
        pdfViewCtrl.onConfigurationChanged(newConfig);
        updateViewMode();
        setCircleMargin();
    }

    /**
     * 横竖屏切换时更新显示模式
     */
    private void updateViewMode() {
        // Landscape forces continuous mode and shows the page button, with the stop-image effect
        // in PDF mode. Portrait restores the normal button effect in PDF mode and brings back the
        // saved book_mode. Both end in fit-width.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
            if (btnScroll.getVisibility() == View.VISIBLE) {
                btnScroll.setVisibility(View.GONE);
            }
            if (btnPage.getVisibility() == View.GONE) {
                btnPage.setVisibility(View.VISIBLE);
            }
            if (bookStatus.getBook_style() == 1) {
                applyButton();
            }
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (bookStatus.getBook_style() == 1) {
                cancelButton();
            }
            if (bookStatus.getBook_mode() == 1) {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
                if (btnScroll.getVisibility() == View.VISIBLE) {
                    btnScroll.setVisibility(View.GONE);
                }
                if (btnPage.getVisibility() == View.GONE) {
                    btnPage.setVisibility(View.VISIBLE);
                }
            } else if (bookStatus.getBook_mode() == 2) {
                pdfViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE);
                if (btnScroll.getVisibility() == View.GONE) {
                    btnScroll.setVisibility(View.VISIBLE);
                }
                if (btnPage.getVisibility() == View.VISIBLE) {
                    btnPage.setVisibility(View.GONE);
                }
            }
        }
        pdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_WIDTH);
    }

    public boolean isContentViewShowing() {
        return isContentViewShowing;
    }

    public boolean isShowToolsBar() {
        return showToolsBar;
    }

    /**
     * Lifecycle calls are forwarded so the control can stop and restart its rendering with the
     * activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (pdfViewCtrl != null) {
            pdfViewCtrl.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pdfViewCtrl != null) {
            pdfViewCtrl.resume();
        }

    }

    /**
     * Annotations alone are extracted and written to annot.xfdf, which initViews merges back on
     * the next open. The document is then closed and the view destroyed, with destroy in finally
     * so it runs even when closing throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (doc != null) {
                FDFDoc fdfDoc = doc.fdfExtract(PDFDoc.e_annots_only);
                fdfDoc.setPDFFileName(book.getBookFmFileName());
                fdfDoc.saveAsXFDF(annotFile);
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }

        try {
            pdfViewCtrl.closeDoc();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pdfViewCtrl != null) {
                pdfViewCtrl.destroy();
            }
        }
    }

    /**
     * Lets the PDF control drop its caches when the system reports low memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (pdfViewCtrl != null) {
            pdfViewCtrl.purgeMemory();
        }

    }

    /**
     * Saves the screen orientation.
     *
     * @param value the user's screen orientation (application specific values)
     */
    public void saveScreenOrientation(int value) {
        // commit() writes the value synchronously, so it is stored before finishMe closes the
        // activity.
        SharedPreferences prefs = getSharedPreferences(
                SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SESSION_SCREEN_ORIENTATION_KEY, value);
        editor.commit();
    }

    /**
     * Gets the user screen orientation (application specific values).
     *
     * @return the user screen orientation
     */
    public int getScreenOrientation() {
        // Returns the app-specific orientation code, portrait when nothing has been saved.
        SharedPreferences prefs = getSharedPreferences(
                SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(SESSION_SCREEN_ORIENTATION_KEY, SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onRenderingFinished() {

    }

    @Override
    public void onRenderingStarted() {

    }

}
