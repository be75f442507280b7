/*
 * A frameless dialog, centered over the reader with no system dim, that holds a screen-brightness
 * seek bar and a five-option radio group that swaps five child fragments into one frame layout.
 * Calls run in this order: onAttach sets the context, onCreateView inflates and binds the views,
 * and onStart builds the adapter and checks the first option, which shows fragment 0 through
 * onCheckedChanged. Moving the seek bar sets the FBReader activity's brightness at once and
 * records the value. onDestroyView saves that value if brightness adjustment has been marked
 * allowed. The attached context must be an FBReader, because several methods cast it.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.loopeer.android.apps.yunjiereader.utilities.ReaderPrefUtils;

import org.geometerplus.ReaderApp;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.R;
import org.geometerplus.android.fbreader.util.FBReaderUtil;

public class LReadeCtenterPopu extends DialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {
    private View rootView;

    private Context context;
    private RadioButton zitirb, bookrb, fontrb, birb, autorb;
    private FrameLayout frameLayout;
    private RadioGroup radiaoGroup;
    private volatile RelativeLayout myRoot;
    private SeekBar mBrightnessSeekbar;

    /**
     * Starts as the activity's brightness when the dialog is created, then follows every seek bar
     * progress; onDestroyView persists the latest value.
     */
    private int myStartBrightness;
    /**
     * No ViewPager is involved: onCheckedChanged drives instantiateItem, setPrimaryItem and
     * finishUpdate directly against frameLayout.
     */
    private FragmentStatePagerAdapter pagerAdapter;

    private int screenHigh,screenWidth;

    /**
     * context is set here and again in onAttach, and the methods below cast it to FBReader, so the
     * activity passed in must be that type.
     */
    public LReadeCtenterPopu(FBReader baseActivity) {
        myStartBrightness = baseActivity.getScreenBrightness();
        context = baseActivity;
        Log.e("ww","myStartBrightness:"+myStartBrightness);
    }

    /**
     * Used when the system re-creates the fragment; in that case onAttach fills in the starting
     * brightness because context is still null.
     */
    public LReadeCtenterPopu() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created by the system through the no-arg constructor: take the reader it is attached to.
        if (this.context == null) {
            myStartBrightness = ((FBReader) context).getScreenBrightness();
        }
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Window window = getDialog().getWindow();

        // The window background comes from a color resource, and dimAmount 0 below turns off the
        // system dim, so only that background shades the reader.
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_80000000)));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0f;

        screenHigh = FBReaderUtil.getScreenPixel(context).heightPixels;
        screenWidth = FBReaderUtil.getScreenPixel(context).widthPixels;

        // Inflated with a null parent, so layout_ attributes on the XML root are not applied.
        rootView = inflater.inflate(R.layout.l_center_popu, null);
        // When ReaderApp.isDing is true, only the brightness row is hidden; the seek bar is still
        // bound and set up below.
        if(ReaderApp.isDing){
            rootView.findViewById(R.id.seekbar_bright_li).setVisibility(View.GONE);
        }

        zitirb = rootView.findViewById(R.id.blue_select_ziti);
        bookrb = rootView.findViewById(R.id.blue_select_book);
        fontrb = rootView.findViewById(R.id.blue_select_font);
        birb = rootView.findViewById(R.id.blue_select_bi);
        autorb = rootView.findViewById(R.id.blue_select_auto);
        frameLayout = rootView.findViewById(R.id.mHomeContent);
        radiaoGroup = rootView.findViewById(R.id.mrg);
        mBrightnessSeekbar = rootView.findViewById(R.id.seekbar_brightness);
        // The progress is set before the listener is attached, so this first setProgress does not
        // reach onProgressChanged and does not mark adjustment as allowed.
        mBrightnessSeekbar.setProgress(myStartBrightness);
        mBrightnessSeekbar.setOnSeekBarChangeListener(this);

        // A tap on either of these two areas dismisses the dialog through onClick.
        rootView.findViewById(R.id.dialog_top_fr).setOnClickListener(this);
        rootView.findViewById(R.id.popu_view).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the dialog becomes visible; initFragment builds the adapter only
        // once, while setupSeekbar checks the first option again.
        initFragment();
        setupSeekbar();
    }

    private void initFragment() {
        if (pagerAdapter == null) {
            // getItem returns null for positions outside 0 to 4; getCount keeps the positions used
            // to that range.
            pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    Fragment fragment = null;
                    switch (position) {
                        case 0:
                            fragment = new LReaderCenterFragment0();
                            break;
                        case 1:
                            fragment = new LReaderCenterFragment1();
                            break;
                        case 2:
                            fragment = new LReaderCenterFragment2();
                            break;
                        case 3:
                            fragment = new LReaderCenterFragment3();
                            break;
                        case 4:
                            fragment = new LReaderCenterFragment4();
                            break;
                    }
                    return fragment;
                }

                @Override
                public int getCount() {
                    return 5;
                }
            };
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_top_fr || id == R.id.popu_view) {
            dismiss();
        }
    }

    private void setupSeekbar() {
        mBrightnessSeekbar.setEnabled(true);
        mBrightnessSeekbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_progress_drawable));
        mBrightnessSeekbar.setThumb(context.getResources().getDrawable(R.drawable.ic_l_reader_seekbar_thumb_day));
        ((FBReader) context).setButtonLight(false);
        // The listener is attached before check(), so this first check triggers onCheckedChanged
        // and shows fragment 0.
        radiaoGroup.setOnCheckedChangeListener(this);
        radiaoGroup.check(R.id.blue_select_ziti);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, whether from the user or not, marks adjustment as allowed, so
        // onDestroyView will save the level.
        ReaderPrefUtils.markAllowScreenBrightnessAdjustment(context, true);
        myStartBrightness = progress;
        ((FBReader) context).setScreenBrightness(progress);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedid) {
        // An unrecognized id falls back to index 0, the first fragment.
        int index = 0;
        if (checkedid == R.id.blue_select_ziti) {
            index = 0;
        } else if (checkedid == R.id.blue_select_book) {
            index = 1;
        } else if (checkedid == R.id.blue_select_font) {
            index = 2;
        } else if (checkedid == R.id.blue_select_bi) {
            index = 3;
        } else if (checkedid == R.id.blue_select_auto) {
            index = 4;
        }

        // instantiateItem adds the fragment to frameLayout through the child fragment manager the
        // first time and reuses it after that. setPrimaryItem ignores the position argument, makes
        // this fragment primary and toggles menu visibility on the new and old fragments, which
        // LReaderCenterFragment0 turns into view visibility. finishUpdate commits the pending
        // transaction.
        Fragment fragment = (Fragment)(pagerAdapter.instantiateItem(frameLayout, index));
        pagerAdapter.setPrimaryItem(frameLayout, 0, fragment);
        pagerAdapter.finishUpdate(frameLayout);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("ww", "onDestroyView :" + myStartBrightness);
        // The level is written only if an earlier seek bar move in this or a previous session
        // marked adjustment as allowed.
        if (ReaderPrefUtils.isAllowScreenBrightnessAdjustment(context)) {
            ReaderPrefUtils.markScreenBrightnessLevel(context, myStartBrightness);
        }

    }
}
