/*
 * A popup of text-selection actions shown over a given root layout. Each button sends a named
 * action to the reader application, then hides the app's active popup and dismisses itself. The
 * constructor inflates the layout and wires every button before show can place the window.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import org.geometerplus.android.fbreader.R;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class LReaderSelectionPopup extends PopupWindow implements View.OnClickListener {
    private volatile RelativeLayout myRoot;
    private Context mcontext;
    private ZLApplication Application;
    private View contentView;

    /**
     * Convenience constructor that sizes the popup to wrap its content.
     */
    public LReaderSelectionPopup(Context context,RelativeLayout myRoot,FBReaderApp Application) {
        this(Application, context, myRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LReaderSelectionPopup(FBReaderApp Application, Context context, RelativeLayout myRoot, int width, int height) {
        this.myRoot = myRoot;
        this.mcontext = context;
        // Focusable plus outside-touchable, together with the background drawable set below, lets
        // a tap outside the popup close it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(width);
        this.setHeight(height);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.PopupAnimation);
        contentView = LayoutInflater.from(context).inflate(R.layout.l_selection_popup, null);
        this.setContentView(contentView);
        // Every action button shares this one listener, and onClick tells them apart by view id.
        contentView.findViewById(R.id.text_selection_popup_copy).setOnClickListener(this);
        contentView.findViewById(R.id.text_selection_popup_share).setOnClickListener(this);
        contentView.findViewById(R.id.text_selection_popup_search).setOnClickListener(this);
        contentView.findViewById(R.id.text_selection_popup_highlight).setOnClickListener(this);
        contentView.findViewById(R.id.text_selection_popup_shuzhai).setOnClickListener(this);
        this.Application = Application;
    }

    /**
     * Anchors the window to myRoot, centred horizontally, with y as the pixel offset from the top.
     */
    public void show(int y, int minY, int start, int end) {
        showAtLocation(myRoot, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
    }


    /**
     * Rounds to the nearest pixel: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which
     * truncates to 21.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_selection_popup_copy) {
            Application.runAction("selectionCopyToClipboard");
        } else if (id == R.id.text_selection_popup_search) {
            Application.runAction("search");
        } else if (id == R.id.text_selection_popup_share) {
            Application.runAction("selectionShare");
        } else if (id == R.id.text_selection_popup_highlight) {
            Application.runAction("highLight");
        } else if (id == R.id.text_selection_popup_shuzhai) {
            // The shuzhai button runs the same highLight action as the highlight button but passes
            // true as an extra argument.
            Application.runAction("highLight",true);
        }
        // Runs after every click, including an id that matches no branch, so a tap always closes
        // the popup.
        Application.hideActivePopup();
        dismiss();
    }
}
