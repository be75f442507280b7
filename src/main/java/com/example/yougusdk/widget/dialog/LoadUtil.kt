/*
 * Builds a dialog in code: a vertical box with a ProgressBar above one TextView, which the user
 * cannot cancel. A caller shows it while work runs, changes its text with setContent and hides it.
 * shows and hides check the dialog's state first, so repeated calls do nothing.
 */
package com.example.yougusdk.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.example.yougusdk.R
import com.selvenor.utils.SystemUtils

/**
 * A loading dialog: a spinner and a line of text; it cannot be cancelled by the user.
 */
class LoadUtil(context: Context) {
    private val dialog = Dialog(context, R.style.DialogStyle)
    private val tvContent = TextView(context)

    init {
        // 16 dp in pixels, e.g. 48 px at density 3.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        root.setPadding(padding, padding, padding, padding)
        root.setBackgroundResource(R.drawable.yougu_dialog)
        root.addView(ProgressBar(context))
        tvContent.setTextColor(context.resources.getColor(R.color.yougu_text))
        root.addView(tvContent)
        dialog.setContentView(root)
        // Back and outside touches do not close it; only hides does.
        dialog.setCancelable(false)
    }

    fun shows() {
        if (SystemUtils.isExistView(dialog) && !dialog.isShowing) {
            dialog.show()
        }
    }

    fun hides() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun setContent(content: String) {
        tvContent.text = content
    }
}
