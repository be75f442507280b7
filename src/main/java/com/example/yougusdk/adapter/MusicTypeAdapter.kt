/*
 * Shows music categories as a single-choice row of tabs. The first tab starts out selected, and
 * choosing another tab reports its id and redraws the list. An optional fixed width set through
 * setWidth is applied to each item's root layout.
 */
package com.example.yougusdk.adapter

import android.content.Context
import android.view.View
import com.example.yougusdk.R
import com.example.yougusdk.base.BaseAdapter
import com.example.yougusdk.base.BaseViewHolder
import com.example.yougusdk.bean.MusicType

class MusicTypeAdapter(
    context: Context,
    list: List<MusicType>,
    listener: OnItemClickListener
) : BaseAdapter<MusicType>(context, list) {

    /**
     * A value of 0 keeps the width given by the layout, and only positive values override it.
     */
    private var width = 0
    var listener: OnItemClickListener = listener
    /**
     * Starts at 0 without calling the listener, so the first tab appears selected before any
     * click.
     */
    private var selectPosition = 0

    interface OnItemClickListener {
        fun selectMusicType(id: Int)
    }

    override fun setView(viewType: Int): Int {
        return R.layout.item_music_type
    }

    override fun onBindDataToView(
        holder: BaseViewHolder,
        bean: MusicType,
        position: Int
    ) {
        if (width > 0) {
            val root = holder.getConstraintLayout(R.id.clRoot)
            val layoutParams = root.layoutParams
            layoutParams.width = width
            root.layoutParams = layoutParams
        }
        holder.getText(R.id.tvMusicName).isSelected = selectPosition == position
        holder.setText(R.id.tvMusicName, bean.typeName)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicking the tab that is already selected does nothing, so the listener never
                // gets the same selection twice in a row.
                if (selectPosition != position) {
                    selectPosition = position
                    listener.selectMusicType(bean.id)
                    notifyDataSetChanged()
                }

            }

        })
    }

    /**
     * Redraws all items so the new width applies to rows that are already visible.
     */
    fun setWidth(width:Int){
        this.width=width
        notifyDataSetChanged()
    }

    override fun initView(holder: BaseViewHolder) {

    }

}
