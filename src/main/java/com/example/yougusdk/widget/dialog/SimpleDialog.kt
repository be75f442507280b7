/*
 * Shows a dialog with a message line and up to two buttons, configured through the nested builder.
 * The builder collects the text, the button flags, the listener and the outside-touch setting.
 * build() creates the dialog, copies those values into its private fields and calls initView once
 * to bind them to the views of dialog_simple. A button click hides the dialog and passes
 * BTN_POSITIVE or BTN_NEGATIVE to the listener.
 */
package com.example.yougusdk.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.selvenor.utils.SystemUtils
import com.example.yougusdk.R
import kotlinx.android.synthetic.main.dialog_simple.*

class SimpleDialog : Dialog {

    // Initialized to this and never reassigned, so setHide and setShow act on this dialog.
    private var dialog: Dialog? = this
    private var showSure: Boolean = false
    private var showCancel: Boolean = false
    private var title: String? = null
    private var sure: String? = null
    private var cancel: String? = null
    var listener: OnItemClickListener? = null
    private val mContext: Context


    interface OnItemClickListener {
        fun onClick(type: Int)
    }

    // The layout is set here, before build() calls initView, which reads the views of this layout.
    constructor(context: Context, outSideCancel: Boolean) : super(context, R.style.DialogStyle) {
        setContentView(R.layout.dialog_simple)
        setCanceledOnTouchOutside(outSideCancel)
        mContext = context
    }

    private fun initView() {
        tvContent.text = title
        tvCancel.text = cancel
        tvConfirm.text = sure
        // A button shows only if its builder method was called, even when the text passed was
        // null.
        tvConfirm.visibility = if (showSure) View.VISIBLE else View.GONE
        tvCancel.visibility = if (showCancel) View.VISIBLE else View.GONE
        // The divider line follows the cancel button, so a confirm-only dialog shows no divider.
        viewLine.visibility = if (showCancel) View.VISIBLE else View.GONE
        tvConfirm.setOnClickListener {
            // hide() only makes the window invisible; setHide dismisses it instead.
            hide()
            listener?.onClick(BTN_POSITIVE)
        }

        tvCancel.setOnClickListener {
            hide()
            listener?.onClick(BTN_NEGATIVE)
        }
    }

    class SimpleDialogBuilder private constructor(private val mContext: Context) {
        private var title: String? = null
        private var cancel: String? = null
        private var sure: String? = null
        private var tittleSize: Float = 0.toFloat()
        private var simpleDialog: SimpleDialog? = null
        private var showSure: Boolean = false
        private var showCancel: Boolean = false
        private var tSize: Boolean = false
        private var outsideCancel: Boolean = false
        private var listener: OnItemClickListener? = null

        fun withListener(listener: OnItemClickListener?): SimpleDialogBuilder {
            this.listener = listener
            return this
        }

        fun withTitle(title: String?): SimpleDialogBuilder {
            this.title = title
            return this
        }

        /**
         * Setting the text also turns the button on, so withSure(null) still shows an empty
         * confirm button.
         */
        fun withSure(sure: String?): SimpleDialogBuilder {
            this.sure = sure
            showSure = true
            return this
        }

        fun withCancel(cancel: String?): SimpleDialogBuilder {
            this.cancel = cancel
            showCancel = true
            return this
        }

        fun withOutsideCancel(outsideCancel: Boolean): SimpleDialogBuilder {
            this.outsideCancel = outsideCancel
            return this
        }

        /**
         * The fields are filled before initView because initView reads them only once. Each call
         * creates a new dialog.
         */
        fun build(): SimpleDialog {
            simpleDialog = SimpleDialog(mContext, outsideCancel)
            simpleDialog!!.listener = listener
            simpleDialog!!.title = title
            simpleDialog!!.sure = sure
            simpleDialog!!.showSure = showSure
            simpleDialog!!.cancel = cancel
            simpleDialog!!.showCancel = showCancel
            simpleDialog!!.initView()
            return simpleDialog!!
        }

        companion object {

            /**
             * The builder's constructor is private, so this is the way to create a builder.
             */
            fun aSimpleDialog(context: Context): SimpleDialogBuilder {
                return SimpleDialogBuilder(context)
            }
        }

    }

    fun setHide() {
        // Dismisses only when SystemUtils.isExistView returns true; otherwise the call does
        // nothing.
        if (SystemUtils.isExistView(dialog)) {
            dialog!!.dismiss()
        }
    }

    fun setShow() {
        if (SystemUtils.isExistView(dialog)) {
            dialog!!.show()
        }
    }

    companion object {
        /**
         * These values are passed to OnItemClickListener.onClick to tell the two buttons apart.
         */
        const val BTN_NEGATIVE = 0
        const val BTN_POSITIVE = 1
    }
}
