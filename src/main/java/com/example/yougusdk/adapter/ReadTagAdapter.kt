/*
 * Draws a row of indicator images, one per list item, and only the image at selectedPosition is
 * marked selected; the Int values themselves are never read.
 */
package com.example.yougusdk.adapter

import android.content.Context
import com.example.yougusdk.R
import com.example.yougusdk.base.BaseAdapter
import com.example.yougusdk.base.BaseViewHolder

class ReadTagAdapter : BaseAdapter<Int> {
    /**
     * Holds -1 when no indicator is marked.
     */
    private var selectedPosition = -1

    constructor(context: Context?, list: MutableList<Int>) : super(context, list)

    override fun setView(viewType: Int): Int {
        return R.layout.view_read_card_tag_item
    }

    override fun onBindDataToView(holder: BaseViewHolder, bean: Int, position: Int) {
        holder.getImageId(R.id.imgIndicator).isSelected = selectedPosition == position
    }

    override fun initView(holder: BaseViewHolder) {
    }

    /**
     * 设置选中的位置
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }
}
