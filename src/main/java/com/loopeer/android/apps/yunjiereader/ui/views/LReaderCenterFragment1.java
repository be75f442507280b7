/*
 * A reader settings panel that lets the user pick one of four page-turn animations and switch a
 * portrait lock on or off. onCreateView binds the four rows and the toggle, highlights the
 * animation index stored by ReaderPrefUtils, and sets the toggle from the library's orientation
 * option. A row click goes through chanageAnimation, which recolours the labels, saves the index
 * and writes the matching ZLView.Animation into the running FBReaderApp's page-turning options.
 * Flipping the toggle calls changeOrientation, which stores and requests an orientation through
 * setOrientation and then asks the reader to finish its repaint.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.loopeer.android.apps.yunjiereader.utilities.ReaderPrefUtils;

import org.geometerplus.android.fbreader.R;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.view.ZLView;

public class LReaderCenterFragment1 extends Fragment implements View.OnClickListener {

    LinearLayout liMo;
    LinearLayout liHua;
    LinearLayout liPingyi;
    LinearLayout liZhen;
    TextView readMo;
    TextView readHua;
    TextView readPingyi;
    TextView readZhen;
    TextView readDown;

    /**
     * Filled in the same order as the animations array and the click handler's indices, so
     * position i in each names the same mode; updateAnimation relies on this.
     */
    TextView[] mAnimationTextViews = new TextView[4];
    private ToggleButton switchBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.l_center_fragment_1, null);
        readMo = view.findViewById(R.id.read_mo);
        liMo = view.findViewById(R.id.li_mo);
        readHua = view.findViewById(R.id.read_hua);
        liHua = view.findViewById(R.id.li_hua);
        readPingyi = view.findViewById(R.id.read_pingyi);
        liPingyi = view.findViewById(R.id.li_pingyi);
        readZhen = view.findViewById(R.id.read_zhen);
        liZhen = view.findViewById(R.id.li_zhen);
        readDown = view.findViewById(R.id.read_down);
        // The listener is attached before initOrientation runs, so the setChecked call there goes
        // through changeOrientation whenever it changes the toggle's state, rewriting the option
        // it has just read.
        switchBtn = view.findViewById(R.id.switch_btn_fr1);
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeOrientation(isChecked);
            }
        });
        mAnimationTextViews[0] = readMo;
        mAnimationTextViews[1] = readHua;
        mAnimationTextViews[2] = readPingyi;
        mAnimationTextViews[3] = readZhen;
        liMo.setOnClickListener(this);
        liHua.setOnClickListener(this);
        liPingyi.setOnClickListener(this);
        liZhen.setOnClickListener(this);
        // If the stored index falls outside 0 to 3, no label matches in updateAnimation, so none
        // is highlighted.
        updateAnimation(ReaderPrefUtils.getAnimationIndex(getActivity()));
        initOrientation();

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

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {
        // Maps each row id to its animation index; clicks from any other view are ignored.
        int id = v.getId();
        if (id == R.id.li_mo) {
            chanageAnimation(0);
        } else if (id == R.id.li_hua) {
            chanageAnimation(1);
        } else if (id == R.id.li_pingyi) {
            chanageAnimation(2);
        } else if (id == R.id.li_zhen) {
            chanageAnimation(3);
        }
    }

    /**
     * The highlight and the saved index change first, so when no FBReaderApp instance exists the
     * choice is still shown and stored, but nothing is pushed to a reader.
     */
    private void chanageAnimation(int index) {
        updateAnimation(index);
        ReaderPrefUtils.markAnimationIndex(getActivity(), index);
        FBReaderApp reader = (FBReaderApp)FBReaderApp.Instance();
        if (reader == null) return;
        // For example, index 3 selects ZLView.Animation.curl.
        reader.PageTurningOptions.Animation_2.setValue(animations[index]);
    }

    private ZLView.Animation[] animations = {
            ZLView.Animation.none,
            ZLView.Animation.slide,
            ZLView.Animation.shift,
            ZLView.Animation.curl,
    };

    /**
     * Exactly one label, the one at the current index, gets the blue colour; the others get the
     * translucent black one.
     */
    private void updateAnimation(int current) {
        for (int i = 0; i < mAnimationTextViews.length; i ++) {
            if (current == i) {
                mAnimationTextViews[i].setTextColor(getResources().getColor(R.color.color_FF407DF8));
            } else {
                mAnimationTextViews[i].setTextColor(getResources().getColor(R.color.color_4D000000));
            }
        }
    }

    private void initOrientation(){
        // Only the exact string "portrait" checks the toggle; "sensor", "landscape" or any other
        // stored value leaves it unchecked.
        if ("portrait".equals(ZLibrary.Instance().getOrientationOption().getValue())) {
            switchBtn.setChecked(true);
        } else {
            switchBtn.setChecked(false);
        }
    }

    /**
     * Unchecking returns to sensor-driven rotation, not to whatever orientation was stored before
     * the lock.
     */
    private void changeOrientation(boolean lockPortrait){
        if (lockPortrait){
            setOrientation(getActivity(), "portrait");
        } else {
            setOrientation(getActivity(), "sensor");
        }
        final FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        if (reader == null) {
            return;
        }
        //切换横竖屏一直会执行
        reader.onRepaintFinished();
    }

    /**
     * Maps the option string to an ActivityInfo constant; an unknown string falls back to
     * SCREEN_ORIENTATION_UNSPECIFIED, but the string itself is still stored as given. The option
     * is written before the activity's request is made.
     */
    static void setOrientation(Activity activity, String orientation) {
        final int value;
        if ("sensor".equals(orientation)) {
            value = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        } else if ("portrait".equals(orientation)) {
            value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ("landscape".equals(orientation)) {
            value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ("reversePortrait".equals(orientation)) {
            value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if ("reverseLandscape".equals(orientation)) {
            value = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            value = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        ZLibrary.Instance().getOrientationOption().setValue(orientation);
        activity.setRequestedOrientation(value);
    }
}
