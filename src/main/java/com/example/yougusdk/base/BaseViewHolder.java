/*
 * Holds one RecyclerView row and finds its child views by id, caching each lookup in a SparseArray
 * so findViewById runs once per id per holder. The typed getters only cast what getView returns,
 * and setText returns the holder so calls can be chained.
 */
package com.example.yougusdk.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of BaseAdapter's rows: looks the row's views up by id once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        // An id with no view is looked up again on every call: findViewById gives null, null is
        // stored, and get returns null the next time as well.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public BaseViewHolder setText(int id, String text) {
        getTextView(id).setText(text);
        return this;
    }

    public TextView getTextView(int id) {
        // A view of another type under this id makes the cast throw ClassCastException.
        return (TextView) getView(id);
    }

    public TextView getText(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public ImageView getImageId(int id) {
        return (ImageView) getView(id);
    }

    public View getButtonId(int id) {
        return getView(id);
    }

    public ConstraintLayout getConstraintLayout(int id) {
        return (ConstraintLayout) getView(id);
    }
}
