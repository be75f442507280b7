/*
 * A popup window for writing a note on selected text. It shows the selected text and an edit
 * field, and a character count under the field updates as the user types. Submit with non-empty
 * input passes the text to FBReaderApp.addSelectionHighLight. Submit with valid input, or cancel,
 * then hides the reader's active popup and dismisses this window. show places the window at the
 * bottom centre of the root layout given to the constructor.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.geometerplus.android.fbreader.R;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class LReaderHighLightPopup extends PopupWindow implements View.OnClickListener, TextWatcher{

    private Context context;
    private View contentView;
    private volatile RelativeLayout myRoot;
    private EditText text_edit;
    private TextView text_number;
    private FBReaderApp Application;
    private TextView text_content;

    public LReaderHighLightPopup(Context context, RelativeLayout root, FBReaderApp reader, String text) {
        // Delegates with full width and height, so the popup covers the anchor's window.
        this(reader, context, root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, text);
    }

    public LReaderHighLightPopup(FBReaderApp reader, Context context,
                             RelativeLayout root, int width, int height, String text) {
        myRoot = root;
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.l_highlight_popup, null);
        setContentView(contentView);
        setFocusable(true);
        //必须设置，否则无法响应虚拟键盘
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // The semi-opaque black drawable dims whatever lies behind the popup.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.PopupAnimation_new);
        // keyboard always visible, content resized for it
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentView.findViewById(R.id.text_submit).setOnClickListener(this);
        contentView.findViewById(R.id.text_quxiao).setOnClickListener(this);
        text_edit = contentView.findViewById(R.id.popup_edit);
        text_edit.addTextChangedListener(this);
        text_number = contentView.findViewById(R.id.text_number);
        text_content = contentView.findViewById(R.id.text_content);
        text_content.setText(text);
        Application = reader;
    }

    public void show(){
        // Anchored to the bottom centre with no offset; myRoot must be attached to a window for
        // showAtLocation to work.
        showAtLocation(myRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel; for example, 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View view) {
        // Any other clicked view, such as cancel, skips saving and goes straight to closing.
        if(view.getId() == R.id.text_submit){
            // Empty input shows a toast and returns with the popup still open; input of only
            // spaces counts as non-empty.
            if(TextUtils.isEmpty(text_edit.getText().toString())){
                Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }else{
                Application.addSelectionHighLight(text_edit.getText().toString());
            }
        }
        Application.hideActivePopup();
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The count is the full text length after each change, formatted through the
        // R.string.number resource.
        text_number.setText(context.getResources().getString(R.string.number, charSequence.length()));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
