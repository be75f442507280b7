/*
 * Shows a single-choice list of activities. A click selects a row, and clicking that row again
 * clears it. selectPosition remembers the chosen row, the listener receives the chosen bean or
 * null, and the whole list is redrawn so only one row stays highlighted.
 */
package com.example.yougusdk.adapter

import android.content.Context
import android.view.View
import com.example.yougusdk.R
import com.example.yougusdk.base.BaseAdapter
import com.example.yougusdk.base.BaseViewHolder
import com.example.yougusdk.bean.SyncActivityList

class ActivityListAdapter(
    context: Context,
    list: List<SyncActivityList>,
    listener: OnItemClickListener
) : BaseAdapter<SyncActivityList>(context, list) {

    /**
     * Holds -1 when no row is selected, which is the starting state.
     */
    private var selectPosition = -1
    var listener: OnItemClickListener = listener

    interface OnItemClickListener {
        fun selectActivity(bean: SyncActivityList?)
    }

    override fun setView(viewType: Int): Int {
        return R.layout.item_sync_activity_list
    }

    override fun onBindDataToView(
        holder: BaseViewHolder,
        bean: SyncActivityList,
        position: Int
    ) {
        holder.setText(R.id.tvActivityName, bean.activityName)
        // Both branches set both views because recycled rows keep the selected state from their
        // previous item.
        if (selectPosition == position) {
            holder.getImageView(R.id.ivSelect).isSelected = true
            holder.getTextView(R.id.tvActivityName).isSelected = true
        } else {
            holder.getImageView(R.id.ivSelect).isSelected = false
            holder.getTextView(R.id.tvActivityName).isSelected = false
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A second click on the selected row deselects it, and the listener gets null to
                // signal that nothing is chosen.
                if (selectPosition!=position){
                    listener.selectActivity(bean)
                    selectPosition = position
                }else{
                    selectPosition = -1
                    listener.selectActivity(null)
                }
                // A full refresh is needed because the previously selected row must also lose its
                // highlight.
                notifyDataSetChanged()
            }
        })
    }

    override fun initView(holder: BaseViewHolder) {

    }

}
