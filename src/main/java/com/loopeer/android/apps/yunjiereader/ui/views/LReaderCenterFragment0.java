/*
 * A settings page that edits the shared FBReaderApp view options: font size, line spacing,
 * paragraph bottom spacing, the four page margins and a first-line value. Each plus or minus
 * button changes one option. onClick then clears the text caches and repaints, and the reset area
 * restores fixed defaults. The section spacing index and the first-line value are also stored
 * through ReaderPrefUtils, the latter in a static field shared across the app. Its
 * setMenuVisibility override shows or hides the page, so a parent adapter can stack several pages
 * in one frame and show only the selected one.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.loopeer.android.apps.yunjiereader.utilities.ReaderPrefUtils;

import org.geometerplus.android.fbreader.R;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.text.view.style.ZLTextNGStyleDescription;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public class LReaderCenterFragment0 extends Fragment implements View.OnClickListener {

    /**
     * ziAdd and ziDelete get click listeners, but no branch in onClick matches them, so a tap only
     * clears the caches and repaints.
     */
    ImageButton fontAdd;
    ImageButton fontDelete;
    ImageButton ziAdd;
    ImageButton ziDelete;
    ImageButton hangAdd;
    ImageButton hangDelete;
    ImageButton duanAdd;
    ImageButton duanDelete;
    ImageButton yeAdd;
    ImageButton yeDelete;

    /**
     * Font size step: one unit per press.
     */
    private final int myDelta = 1;
    /**
     * Margin step: 20 per press, applied to each of the four margins.
     */
    private final int myValue = 20;

    ImageButton suoAdd;
    ImageButton suoDelete;
    ToggleButton switchBtn;

    FrameLayout  huanyuanLi;

    /**
     * Paragraph spacing index: the bottom margin becomes mySectionValue times this index; onCreate
     * replaces the initial 1 with the stored value.
     */
    private int sectionInt =1;
    /**
     * Pixels per index step, 10; for example, index 3 gives "30px".
     */
    private final int mySectionValue = 20/2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once when the fragment is created, so spacing changes continue from the index
        // saved earlier.
        sectionInt = ReaderPrefUtils.getSectionSpacingIndex(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout_ attributes on the XML root are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.l_center_fragment_0, null);
        fontAdd = view.findViewById(R.id.font_add);
        fontDelete = view.findViewById(R.id.font_delete);
        ziAdd = view.findViewById(R.id.zi_add);
        ziDelete = view.findViewById(R.id.zi_delete);
        hangAdd = view.findViewById(R.id.hang_add);
        hangDelete = view.findViewById(R.id.hang_delete);
        duanAdd = view.findViewById(R.id.duan_add);
        duanDelete = view.findViewById(R.id.duan_delete);
        yeAdd = view.findViewById(R.id.ye_add);
        yeDelete = view.findViewById(R.id.ye_delete);

        suoAdd = view.findViewById(R.id.suo_add);
        suoDelete = view.findViewById(R.id.suo_delete);
        switchBtn = view.findViewById(R.id.switch_btn);
        huanyuanLi = view.findViewById(R.id.huanyuan_li);

        fontAdd.setOnClickListener(this);
        fontDelete.setOnClickListener(this);
        ziAdd.setOnClickListener(this);
        ziDelete.setOnClickListener(this);
        hangAdd.setOnClickListener(this);
        hangDelete.setOnClickListener(this);
        duanAdd.setOnClickListener(this);
        duanDelete.setOnClickListener(this);
        yeAdd.setOnClickListener(this);
        yeDelete.setOnClickListener(this);
        suoAdd.setOnClickListener(this);
        suoDelete.setOnClickListener(this);
        huanyuanLi.setOnClickListener(this);

        return view;
    }


    public void onFontPressed(boolean larger) {
        final FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (fbReader == null) {
            return;
        }

        final ZLIntegerRangeOption fontSizeOption = fbReader.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
        if (larger) {
            fontSizeOption.setValue(fontSizeOption.getValue() + myDelta);
        } else {
            fontSizeOption.setValue(fontSizeOption.getValue() - myDelta);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The view is null before onCreateView and after destruction, and the adapter may call
        // this at either time.
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every adjusting branch falls through to the cache clear and repaint below; without that,
        // the changed options would not show on the page.
        if (id == R.id.font_add) {
            onFontPressed(true);
        } else if (id == R.id.font_delete) {
            onFontPressed(false);
        } else if (id == R.id.hang_add) {
            // 0 increases and 1 decreases the line spacing by one.
            changeLineSpacing(0);
        } else if (id == R.id.hang_delete) {
            changeLineSpacing(1);
        } else if (id == R.id.duan_add) {
            changeSectionSpacing(true);
        } else if (id == R.id.duan_delete) {
            changeSectionSpacing(false);
        } else if (id == R.id.ye_add) {
            changeMarginSpacing(true);
        } else if (id == R.id.ye_delete) {
            changeMarginSpacing(false);
        } else if (id == R.id.suo_add) {
            changeFirstLineSpacing(true);
        } else if (id == R.id.suo_delete) {
            changeFirstLineSpacing(false);
        } else if (id == R.id.huanyuan_li) {
            // restoreDefaults already clears the caches and repaints
            resetAndNotify();
            return;
        }
        // Fetched again here; if no app instance exists, nothing is repainted.
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (fbReader == null) {
            return;
        }
        fbReader.clearTextCaches();
        fbReader.getViewWidget().repaint();
    }


    private void changeLineSpacing(int index) {
        final FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (fbReader == null) {
            return;
        }

        final ZLIntegerRangeOption lineSpacePercentOption = fbReader.ViewOptions.getTextStyleCollection().getBaseStyle().LineSpaceOption;
        if (index == 0) {
            lineSpacePercentOption.setValue(lineSpacePercentOption.getValue() + 1);
        } else if (index == 1) {
            lineSpacePercentOption.setValue(lineSpacePercentOption.getValue() - 1);
        } else {
            // Only reached for an index other than 0 or 1, which onClick never passes.
            lineSpacePercentOption.setValue(16);
        }

    }


    /**
     * The index stops at 0, so a decrease at "0px" changes nothing and the next increase shows.
     */
    private void changeSectionSpacing(boolean add) {
        final FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (fbReader == null) {
            return;
        }
        final ZLTextStyleCollection collection =
                fbReader.ViewOptions.getTextStyleCollection();
        // Increases have no upper bound; decreases stop at 0, as the javadoc notes.
        if (add) {
            sectionInt += 1;
        } else {
            sectionInt = Math.max(0, sectionInt - 1);
        }
        // The same bottom margin is written to every style description, so all paragraph kinds
        // share the spacing; for example, index 2 sets "20px" on each.
        for (ZLTextNGStyleDescription description : collection.getDescriptionList()) {
            final ZLStringOption spaceAfterOption = description.MarginBottomOption;
            spaceAfterOption.getValue();

            int value = mySectionValue * sectionInt;
            if(value<0) value = 0;
            spaceAfterOption.setValue(value + "px");
            spaceAfterOption.setSpecialName("spaceAfter");
        }
        // Saved after each change, so the next fragment created starts from this index.
        ReaderPrefUtils.markSectionSpacingIndex(getActivity(), sectionInt);
    }

    private void changeMarginSpacing(boolean add) {
        final FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (fbReader == null) {
            return;
        }

        // All four margins move together by myValue; for example, a left margin of 36 becomes 56
        // after an increase.
        final ZLIntegerRangeOption viewOptionRight =
                fbReader.ViewOptions.RightMargin;
        final ZLIntegerRangeOption viewOptionLeft =
                fbReader.ViewOptions.LeftMargin;

        final ZLIntegerRangeOption viewOptionTop =
                fbReader.ViewOptions.TopMargin;
        final ZLIntegerRangeOption viewOptionBottom =
                fbReader.ViewOptions.BottomMargin;

        //右边距
        int rightV = viewOptionRight.getValue();
        if (add) {
            rightV += myValue;
        } else {
            rightV -= myValue;
        }
        viewOptionRight.setValue(rightV);

        //左边距
        int leftV = viewOptionLeft.getValue();
        if (add) {
            leftV += myValue;
        } else {
            leftV -= myValue;
        }
        viewOptionLeft.setValue(leftV);

        //上边距
        int topV = viewOptionTop.getValue();
        if (add) {
            topV += myValue;
        } else {
            topV -= myValue;
        }
        viewOptionTop.setValue(topV);

        //下边距
        viewOptionBottom.setValue(add?viewOptionBottom.getValue() + myValue:viewOptionBottom.getValue() - myValue);
    }

    private void initMargins() {
        final ZLibrary ZL = ZLibrary.Instance();
        int dpi = ZL.getDisplayDPI();
        int width = ZL.getWidthInPixels();
        int height = ZL.getHeightInPixels();
        int PADDING = Math.min(dpi / 5, Math.min(width, height) / 30);

    }

    /**
     * Steps the static ReaderPrefUtils.FIRST_LINE_VALUE by one, floors it at 0, and then stores
     * it. Because the field is static, other code reading it sees the change at once.
     */
    private void changeFirstLineSpacing(boolean add) {
        if (add) {
            ReaderPrefUtils.FIRST_LINE_VALUE = ReaderPrefUtils.FIRST_LINE_VALUE + 1;
        } else {
            ReaderPrefUtils.FIRST_LINE_VALUE = ReaderPrefUtils.FIRST_LINE_VALUE - 1;
        }
        if (ReaderPrefUtils.FIRST_LINE_VALUE < 0) ReaderPrefUtils.FIRST_LINE_VALUE = 0;

        ReaderPrefUtils.markFirstLineSpacingIndex(getActivity(), ReaderPrefUtils.FIRST_LINE_VALUE);
    }


    private void resetAndNotify() {
        restoreDefaults();
        // Shows a short toast after the options are reset.
        Toast.makeText(getActivity(),"已重置",Toast.LENGTH_SHORT).show();
    }

    private void restoreDefaults(){
        final FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        if (fbReader == null) {
            return;
        }
        final ZLTextStyleCollection collection =
                fbReader.ViewOptions.getTextStyleCollection();
        // Defaults: font 52, line spacing 16, every bottom margin "0px", margins 36, 36, 15 and
        // 20, and first-line value 0.
        collection.getBaseStyle().FontSizeOption.setValue(52);
        collection.getBaseStyle().LineSpaceOption.setValue(16);
        for (ZLTextNGStyleDescription description : collection.getDescriptionList()) {
            final ZLStringOption spaceAfterOption = description.MarginBottomOption;
            spaceAfterOption.getValue();
            spaceAfterOption.setValue("0px");
            spaceAfterOption.setSpecialName("spaceAfter");
        }

        // The index is reset to 1 while the margins are "0px", so the next increase goes to index
        // 2, "20px", and a decrease goes to index 0, leaving "0px" unchanged.
        sectionInt=1;
        ReaderPrefUtils.markSectionSpacingIndex(getActivity(), sectionInt);

        final ZLIntegerRangeOption viewOptionRight =
                fbReader.ViewOptions.RightMargin;
        final ZLIntegerRangeOption viewOptionLeft =
                fbReader.ViewOptions.LeftMargin;

        final ZLIntegerRangeOption viewOptionTop =
                fbReader.ViewOptions.TopMargin;
        final ZLIntegerRangeOption viewOptionBottom =
                fbReader.ViewOptions.BottomMargin;
        viewOptionRight.setValue(36);
        viewOptionLeft.setValue(36);
        viewOptionTop.setValue(15);
        viewOptionBottom.setValue(20);
        ReaderPrefUtils.FIRST_LINE_VALUE = 0;
        ReaderPrefUtils.markFirstLineSpacingIndex(getActivity(), ReaderPrefUtils.FIRST_LINE_VALUE);

        // The repaint happens here, which is why onClick returns right after a reset.
        fbReader.clearTextCaches();
        fbReader.getViewWidget().repaint();
    }

}
