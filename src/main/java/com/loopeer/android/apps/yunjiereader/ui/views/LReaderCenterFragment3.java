/*
 * A background-colour picker shown as a grid. Each entry holds a colour resource id: two entries
 * always, and four more unless ReaderApp.isDing is set. onCreateView checks the entry whose id
 * equals the one saved by ReaderPrefUtils and binds the adapter. A tap on a cell's swatch goes
 * through selectBackground to changeBackground. The dark entry switches the reader to the
 * defaultDark profile. Any other entry switches to defaultLight and sets that profile's background
 * to the chosen colour. The id is then saved, and the view widget is reset and repainted. The
 * mIsChecked flags in mFonts hold the selection shown by the grid.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopeer.android.apps.yunjiereader.utilities.ReaderPrefUtils;
import com.loopeer.android.apps.yunjiereader.utilities.UiUtilities;

import java.util.ArrayList;

import org.geometerplus.ReaderApp;
import org.geometerplus.android.fbreader.R;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ColorProfile;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public class LReaderCenterFragment3 extends Fragment {

    private GridView mGridView;
    private FBReaderApp myFBReaderApp;
    private ArrayList<Font> mFonts = new ArrayList<>();
    private FontAdapter mFontAdapter;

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
        initBackgrounds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.l_center_fragment_2, null);
        mGridView = (GridView) UiUtilities.getView(view, R.id.set_bg_list);
        // The saved value is a colour resource id compared as an int with each entry's mValue.
        final int savedColorRes = ReaderPrefUtils.getBackgroundColorDay(getActivity());
        for (Font font: mFonts) {
            // For example, if the saved id is R.color.color_F5F0D8 but isDing is set, that entry
            // was never added, so no cell is checked.
            if (font.mValue == savedColorRes) {
                font.mIsChecked = true;
                break;
            }
        }
        mFontAdapter = new FontAdapter(getActivity());
        mGridView.setAdapter(mFontAdapter);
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

    /**
     * The list has six entries, or only the first two when ReaderApp.isDing is true.
     */
    private void initBackgrounds(){
        mFonts.add(new Font("默认", R.color.background_white));
        mFonts.add(new Font("夜间模式", R.color.color_0E1013));
        if(!ReaderApp.isDing) {
            mFonts.add(new Font("护眼模式", R.color.color_F5F0D8));
            mFonts.add(new Font("浅蓝色", R.color.color_8D94AB));
            mFonts.add(new Font("草绿色", R.color.color_B4EBBA));
            mFonts.add(new Font("暖粉色", R.color.color_CAA4B1));
        }
    }

    /**
     * loadFont is read before the loop for the same reason as in the font picker: the loop itself
     * sets font.mIsChecked to true.
     */
    private void selectBackground(Font font){
        boolean loadFont = !font.mIsChecked;
        changeBackground(font);
        for (Font mFont :mFonts) {
            // Resource ids are ints, so == compares values here; exactly one entry with the tapped
            // id becomes checked.
            if (mFont.mValue != (font.mValue)) {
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
     * The dark entry is recognised by its resource id and only selects the defaultDark profile,
     * leaving the light profile's colour as it was. Any other entry overwrites the defaultLight
     * background with the resolved colour, so the next light-profile draw uses it. The saved
     * preference is the resource id, not the resolved colour.
     */
    private void changeBackground(Font font){
        if (font.mValue == R.color.color_0E1013){
            myFBReaderApp.ViewOptions.ColorProfileName.setValue("defaultDark");
        }else{
            myFBReaderApp.ViewOptions.ColorProfileName.setValue("defaultLight");
            ColorProfile colorProfile = ColorProfile.get("defaultLight");
            colorProfile.BackgroundOption.setValue(
                    new ZLColor(getActivity().getResources().getColor(font.mValue))
            );
        }
        ReaderPrefUtils.markBackgroundColorDay(getActivity(), font.mValue);
        // The widget is reset and then repainted so that the page is drawn with the newly chosen
        // profile.
        myFBReaderApp.getViewWidget().reset();
        myFBReaderApp.getViewWidget().repaint();
    }

    /**
     * mValue holds a colour resource id, which is passed as drawableRes, used as the swatch image
     * and compared with the saved preference.
     */
    public static class Font {
        public String mTitle;
        public int mValue;
        public boolean mIsChecked = false;

        public Font(){
        }

        public Font(String title, int drawableRes){
            mTitle = title;
            mValue = drawableRes;
        }

    }

    class FontDownloadedHolder implements View.OnClickListener {

        public TextView mTitleTextView;
        public ImageButton mCheckbox;
        private Font mFont;

        FontDownloadedHolder(View itemView) {
            mTitleTextView = (TextView) UiUtilities.getView(itemView, R.id.text_font_title);
            mCheckbox = (ImageButton) UiUtilities.getView(itemView, R.id.checkbox_font);
            // Only the swatch button takes clicks, so a tap on the title text does not change the
            // background.
            mCheckbox.setOnClickListener(this);
        }

        public void setData(Font font) {
            mFont = font;
        }

        public void layout() {
            if (mFont == null) return;
            mTitleTextView.setText(mFont.mTitle);
            // The colour id is set as the swatch image; the checked entry gets a blue background
            // behind it, and the others a transparent one.
            mCheckbox.setImageResource(mFont.mValue);
            if (mFont.mIsChecked) {
                mCheckbox.setBackgroundColor(getResources().getColor(R.color.color_FF407DF8));
            } else {
                mCheckbox.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }

        @Override
        public void onClick(View view) {
            if (!mFont.mIsChecked) {
                selectBackground(mFont);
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
            // A view is reused only if its tag is this holder type; otherwise a new cell is
            // inflated from the background item layout.
            if (convertView == null || !(convertView.getTag() instanceof FontDownloadedHolder)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.l_font_item_popu_bg, null);
                convertView.setTag(new FontDownloadedHolder(convertView));
            }
            FontDownloadedHolder holder = (FontDownloadedHolder)convertView.getTag();
            holder.setData(getItem(position));
            holder.layout();
            return convertView;
        }
    }
}
