/*
 * Generic RecyclerView adapter base that holds a list of items and hands layout choice, view setup
 * and binding to subclasses. onCreateViewHolder inflates the layout id returned by setView for the
 * view type, wraps it in a BaseViewHolder and lets initView prepare it once; onBindViewHolder then
 * passes each position's item, or null when data is not needed, to onBindDataToView. The list
 * methods change dataList in place or replace it and then notify the adapter, and the protected
 * helpers resize item views for merged rows or columns in staggered-grid or constraint layouts.
 */
package com.example.yougusdk.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected List<T> dataList;
    protected Context context;
    /**
     * When false, binding never reads dataList, so onBindDataToView receives null for every
     * position.
     */
    protected boolean isNeedData;
    protected LayoutInflater inflater;

    public BaseAdapter(Context context, List<T> list) {
        this.dataList = list;
        this.context = context;
        this.isNeedData = true;
        // The inflater is created once from the context and reused for every new view holder.
        inflater= LayoutInflater.from(context);
    }

    public BaseAdapter(Context context, List<T> list, boolean isNeedData) {
        this.dataList = list;
        this.context = context;
        this.isNeedData = isNeedData;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the view itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(setView(viewType), parent, false);
        BaseViewHolder viewHolder = new BaseViewHolder(view);
        // initView runs once per created holder rather than once per bind, so it suits one-time
        // lookups and listeners.
        initView(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (isNeedData) onBindDataToView(holder, dataList.get(position), position);
        else onBindDataToView(holder, null, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 填充数据
     */
    public void setDataList(List<T> dataList) {
        // The adapter keeps the given list reference, so later add, clear and remove calls change
        // that same list.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 追加数据的通用方法
     */
    public void addDataList(List<T> dataList, boolean isRefresh) {
        if (isRefresh) {
            // Refresh clears the old items first, so 3 old items plus 2 new ones leave 2 items.
            this.dataList.clear();
        }
        addDataList(dataList);
    }

    public void addDataList(List<T> dataList) {
        // Null or empty input returns without touching the list or notifying.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Inserting at size() appends, so with 5 items and 3 new ones the new items take positions
        // 5 to 7.
        this.dataList.addAll(this.dataList.size(), dataList);
        notifyDataSetChanged();
    }

    /**
     * 清空集合
     */
    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 根据位置删除Adapter中的数据
     */
    public void removeData(int position){
        dataList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * 获取Drawable
     */
    protected final Drawable getDraw(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * 获取颜色
     */
    protected final int getColors(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * 合并行
     */
    protected StaggeredGridLayoutManager.LayoutParams mergeRows(RelativeLayout itemView) {
        //修改合并行
        // The cast requires the item to be laid out by a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // Full span stretches the item across every column, and the height doubles from its
        // current value, so 150 becomes 300; the params object is changed in place and returned.
        params.setFullSpan(true);
        params.height = 2 * params.height;
        return params;
    }

    /**
     * 合并2列
     */
    protected StaggeredGridLayoutManager.LayoutParams mergeColumn(RelativeLayout itemView) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        //合并列
        params.width = 2 * params.width;
        itemView.setLayoutParams(params);
        return params;
    }

    /**
     * 重设ivIcon长宽
     */
    protected ConstraintLayout.LayoutParams setParams(RelativeLayout itemView, int width) {
        // The cast requires the item view's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = width;
        itemView.setLayoutParams(layoutParams);

        return layoutParams;
    }

    /**
     * 合并列固定的大小
     *
     * @param width   单列宽度，为0时将当前宽度加倍
     * @param spacing 两列之间的间距
     */
    protected ConstraintLayout.LayoutParams mergeColumns(RelativeLayout itemView, int width, int spacing) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) itemView.getLayoutParams();
        if (width != 0) {
            // With a fixed column width the item spans both columns plus the gap, so width 100 and
            // spacing 10 give 210.
            layoutParams.width = 2 * width + spacing;
        } else {
            //合并列
            layoutParams.width = 2 * layoutParams.width;
        }
        itemView.setLayoutParams(layoutParams);
        return layoutParams;
    }
    /**
     * 绑定要显示的layout
     *
     * @param viewType 根据此值来确定条目显示的Layout
     */
    abstract protected int setView(int viewType);

    /**
     * 在此进行视图绑定
     * 这里的View为该条目的
     * 父布局
     */
    abstract protected void initView(BaseViewHolder holder);

    /**
     * 数据绑定
     * 数据来自加载的集合中
     * 既bindViewHolder中获取
     *
     * @param item 当为isNeedData==true时item为集合所承载的数据
     *             否则item为null
     * @param position  当前绑定holder的item位置
     */
    abstract protected void onBindDataToView(BaseViewHolder helper, T item, int position);
}
