/*
 * A font-family picker shown as a list. onCreate obtains the running FBReaderApp, or builds one
 * over a new BookCollectionShadow, and fills mFonts with three entries. onCreateView marks the
 * entry whose mValue equals the base style's font-family option and binds FontAdapter to the list.
 * A row tap goes from FontDownloadedHolder to selectFonts, which calls changeFont to write the
 * family option, clear the text caches and repaint, then moves the checked flag and refreshes the
 * list. The mIsChecked flags in mFonts are the only selection state, and the adapter and holders
 * share that list.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopeer.android.apps.yunjiereader.utilities.UiUtilities;

import java.util.ArrayList;

import org.geometerplus.android.fbreader.R;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public class LReaderCenterFragment2 extends Fragment {

    private ListView mListView;
    /**
     * When no instance exists, a new FBReaderApp is created here, and font changes are applied to
     * that object.
     */
    private FBReaderApp myFBReaderApp;
    private ArrayList<Font> mFonts = new ArrayList<>();
    private FontAdapter mFontAdapter;

    /**
     * Built when the fragment is constructed; baseStyle.FontFamilyOption is the option this picker
     * reads and writes.
     */
    final ViewOptions viewOptions = new ViewOptions();
    final ZLTextStyleCollection collection = viewOptions.getTextStyleCollection();
    final ZLTextBaseStyle baseStyle = collection.getBaseStyle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
        if (myFBReaderApp == null) {
            myFBReaderApp = new FBReaderApp(new BookCollectionShadow());
        }
        super.onCreate(savedInstanceState);
        initFonts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.l_center_fragment_3, null);
        mListView = (ListView) UiUtilities.getView(view, R.id.ziti_list);
        // Only the first entry whose value matches is checked; if the stored family matches none,
        // no row shows a mark.
        final String familyOptionValue = baseStyle.FontFamilyOption.getValue();
        for (Font font: mFonts) {
            if (font.mValue.equals(familyOptionValue)) {
                font.mIsChecked = true;
                break;
            }
        }
        mFontAdapter = new FontAdapter(getActivity());
        mListView.setAdapter(mFontAdapter);
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        View view = getView();
        if (view != null) {
            view.setVisibility(menuVisible ? View.VISIBLE: View.GONE);
        }
    }

    private void initFonts(){
        // The second argument is the family name that is written to, and compared with,
        // FontFamilyOption.
        mFonts.add(new Font("系统", "sans-serif", null, 0));
        mFonts.add(new Font("清雅简体", "清雅简体", "fonts/qyjt", 1));
        mFonts.add(new Font("细秀简体", "细秀简体", "fonts/xxjt", 1));
    }

    /**
     * loadFont is read before the loop because the loop sets font.mIsChecked to true; read
     * afterwards it would always be false.
     */
    private void selectFonts(Font font){
        boolean loadFont = !font.mIsChecked;
        changeFont(font);
        // Entries are compared by mValue, so with distinct values exactly one entry ends up
        // checked.
        for (Font mFont :mFonts) {
            if (!mFont.mValue.equals(font.mValue)) {
                mFont.mIsChecked = false;

            }else{
                mFont.mIsChecked = true;
            }
        }
        if(loadFont) {
            mFontAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The text caches are cleared before the repaint so that the text is laid out again with the
     * new family.
     */
    private void changeFont(Font font){
        baseStyle.FontFamilyOption.setValue(font.mValue);
        myFBReaderApp.clearTextCaches();
        myFBReaderApp.getViewWidget().repaint();
    }

    public static class Font {
        public String mTitle;
        public String mValue;
        public String mFontPath;
        public int mType;
        public boolean mIsChecked = false;

        public Font(){
        }

        public Font(String title, String value, String path, int type){
            mTitle = title;
            mValue = value;
            mFontPath = path;
            mType = type;
        }

    }

    /**
     * Each holder is kept as the tag of its row view and reused; setData swaps in the Font for the
     * row's current position, and the whole row takes clicks.
     */
    class FontDownloadedHolder implements View.OnClickListener {

        public TextView mTitleTextView;
        public ImageButton mCheckbox;
        private Font mFont;

        FontDownloadedHolder(View itemView) {
            mTitleTextView = (TextView) UiUtilities.getView(itemView, R.id.text_font_title);
            mCheckbox = (ImageButton) UiUtilities.getView(itemView, R.id.checkbox_font);
            itemView.setOnClickListener(this);
        }

        public void setData(Font font) {
            mFont = font;
        }

        /**
         * A checked entry shows the mark drawable; an unchecked one has its image cleared, which
         * matters when a recycled row held a checked entry.
         */
        public void layout() {
            if (mFont == null) return;
            mTitleTextView.setText(mFont.mTitle);
            if (mFont.mIsChecked) {
                mCheckbox.setImageResource(R.drawable.read_model);
            } else {
                mCheckbox.setImageBitmap(null);
            }
        }

        @Override
        public void onClick(View view) {
            // Tapping the entry that is already checked does nothing.
            if (!mFont.mIsChecked) {
                selectFonts(mFont);
            }
        }
    }

    private class FontAdapter extends BaseAdapter {

        private Context mContext;

        public FontAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mFonts == null ? 0 : mFonts.size();
        }

        @Override
        public Font getItem(int position) {
            return mFonts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if its tag is this holder type; otherwise a fresh row
            // is inflated and given a new holder.
            if (convertView == null || !(convertView.getTag() instanceof FontDownloadedHolder)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.l_font_item_popu, null);
                convertView.setTag(new FontDownloadedHolder(convertView));
            }
            FontDownloadedHolder holder = (FontDownloadedHolder)convertView.getTag();
            holder.setData(getItem(position));
            holder.layout();
            return convertView;
        }
    }
}
