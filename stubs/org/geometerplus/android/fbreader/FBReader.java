/* Stand-in for the FBReader engine's reader activity (the engine is not served, and nothing is rendered):
   opens the ePub it is started with (a file Uri, or the book and bookmark of "android.fbreader.action.VIEW"),
   holds the FBReaderApp singleton, shows the current section's text and runs the reader's actions. */
package org.geometerplus.android.fbreader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.loopeer.android.apps.yunjiereader.ui.activities.ContentsActivity;
import com.loopeer.android.apps.yunjiereader.ui.views.LReadeCtenterPopu;
import com.loopeer.android.apps.yunjiereader.ui.views.LReaderHighLightPopup;
import com.loopeer.android.apps.yunjiereader.ui.views.LReaderSelectionPopup;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.fbreader.libraryService.SQLiteBooksDatabase;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

import java.io.IOException;

/**
 * Activity that reuses the FBReaderApp instance, or makes one if there is none, and puts a
 * full-screen ZLAndroidWidget in a RelativeLayout as that app's view widget. It then registers
 * handlers for action ids such as copy, search, share, highlight, bookmark, contents and
 * preferences. Both onCreate and onNewIntent call openBook, which looks the book up in
 * SQLiteBooksDatabase and opens it. A book that is not found, or whose opening throws IOException,
 * shows a toast and finishes the activity.
 */
public class FBReader extends FragmentActivity {
    public static final String ACTION_VIEW = "android.fbreader.action.VIEW";

    private FBReaderApp myFBReaderApp;
    private RelativeLayout myRoot;
    private ZLAndroidWidget myWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
        if (myFBReaderApp == null) {
            myFBReaderApp = new FBReaderApp(new BookCollectionShadow());
        }
        myRoot = new RelativeLayout(this);
        myWidget = new ZLAndroidWidget(this, myFBReaderApp);
        myRoot.addView(myWidget, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(myRoot);
        myFBReaderApp.setViewWidget(myWidget);

        myFBReaderApp.addAction("selectionCopyToClipboard", params -> {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("selection", myFBReaderApp.getSelectedText()));
            Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
        });
        myFBReaderApp.addAction("search", params -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, myFBReaderApp.getSelectedText()), null)));
        myFBReaderApp.addAction("selectionShare", params -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, myFBReaderApp.getSelectedText()), null)));
        // A plain highlight is kept at once; with true (an excerpt) the note editor opens first.
        myFBReaderApp.addAction("highLight", params -> {
            if (params.length > 0 && Boolean.TRUE.equals(params[0])) {
                new LReaderHighLightPopup(this, myRoot, myFBReaderApp, myFBReaderApp.getSelectedText()).show();
            } else {
                myFBReaderApp.addSelectionHighLight(null);
            }
        });
        // Selected text on the page brings up the selection popup, whose buttons run the actions above.
        final LReaderSelectionPopup selectionPopup = new LReaderSelectionPopup(this, myRoot, myFBReaderApp);
        myFBReaderApp.addAction("selectionShowPanel", params -> {
            if (!selectionPopup.isShowing()) {
                selectionPopup.show(0, 0, 0, 0);
            }
        });
        myFBReaderApp.addAction("bookmark", params -> myFBReaderApp.addBookmark());
        myFBReaderApp.addAction("showTOC", params -> {
            final Intent intent = new Intent(this, ContentsActivity.class);
            FBReaderIntents.putBookExtra(intent, myFBReaderApp.Model.Book);
            startActivity(intent);
        });
        myFBReaderApp.addAction("preferences", params -> new LReadeCtenterPopu(this).show(getSupportFragmentManager(), "preferences"));

        openBook(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openBook(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myFBReaderApp.setViewWidget(myWidget);
        myWidget.repaint();
    }

    private void openBook(Intent intent) {
        final SQLiteBooksDatabase db = new SQLiteBooksDatabase(this);
        final Book book;
        Bookmark bookmark = null;
        if (ACTION_VIEW.equals(intent.getAction())) {
            book = db.loadBook(intent.getLongExtra(FBReaderIntents.Key.BOOK, -1));
            bookmark = db.loadBookmark(intent.getLongExtra(FBReaderIntents.Key.BOOKMARK, -1));
        } else {
            book = intent.getData() != null ? db.getOrAddBook(intent.getData().getPath()) : null;
        }
        db.close();
        try {
            if (book == null) {
                throw new IOException("no book");
            }
            myFBReaderApp.openBook(book, bookmark);
        } catch (IOException e) {
            Toast.makeText(this, "图书打开失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** The screen brightness in percent; 50 while the system's is used. */
    public int getScreenBrightness() {
        final float level = getWindow().getAttributes().screenBrightness;
        return level < 0 ? 50 : Math.round(level * 100);
    }

    public void setScreenBrightness(int percent) {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.screenBrightness = Math.max(1, Math.min(100, percent)) / 100f;
        getWindow().setAttributes(attrs);
    }

    public void setButtonLight(boolean enabled) {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.buttonBrightness = enabled ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
        getWindow().setAttributes(attrs);
    }
}
