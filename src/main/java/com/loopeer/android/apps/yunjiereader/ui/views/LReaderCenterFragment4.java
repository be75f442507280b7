/*
 * A static page that inflates its layout and hides its root view whenever setMenuVisibility
 * reports that the page is not the visible one.
 */
package com.loopeer.android.apps.yunjiereader.ui.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.geometerplus.android.fbreader.R;

public class LReaderCenterFragment4 extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.l_center_fragment_0, null);
    }

    /**
     * Before the view exists, getView returns null and only the superclass records the flag.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        View view = getView();
        if (view != null) {
            view.setVisibility(menuVisible ? View.VISIBLE: View.GONE);
        }
    }
}
