/*
 * Shows a login confirmation screen for a QrCodeBean passed in the "data" intent extra and lets
 * the user confirm or back out. The start helper writes that extra, and initView reads it before
 * any listener can use it. The login button hands it to ConfirmLoginPresenter, whose callbacks
 * drive a LoadUtil dialog and toasts.
 */
package com.example.yougusdk.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Button
import com.selvenor.utils.ToastUtils
import com.example.yougusdk.R
import com.example.yougusdk.base.MVPBaseActivity
import com.example.yougusdk.bean.QrCodeBean
import com.example.yougusdk.contract.ConfirmLoginContract
import com.example.yougusdk.presenter.ConfirmLoginPresenter
import com.example.yougusdk.widget.dialog.LoadUtil

class ConfirmLoginActivity : MVPBaseActivity<ConfirmLoginPresenter>(), ConfirmLoginContract.ContractView {
    private lateinit var data: QrCodeBean
    private var loadUtil: LoadUtil? = null

    override fun getLayoutId(): Int = R.layout.activity_confirm_login

    override fun initView() {
        // This is a precondition: the cast throws if the activity starts without a QrCodeBean
        // under "data", and start is what supplies it.
        data = intent.getSerializableExtra("data") as QrCodeBean
        loadUtil = LoadUtil(mContext)
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener { finish() }
        findViewById<Button>(R.id.btnLogin)!!.setOnClickListener {
            mPresenter.requestLogin(data)
        }
        findViewById<Button>(R.id.btnCancelLogin)!!.setOnClickListener { finish() }
    }

    override fun requestData() {
    }

    override fun onLoginSucceed() {
        ToastUtils.getInstant().showToast(R.string.request_login_succeed)
        // Only success closes the screen; errors only show a toast and leave the screen open, so
        // the user can tap login again.
        finish()
    }

    override fun onLoginLoad() {
        loadUtil?.apply {
            shows()
            setContent("请求登录中")
        }
    }

    override fun onLoginHide() {
        loadUtil?.hides()
    }

    override fun onError(errorMsg: String?, tag: Int) {
        // A null or empty message, such as the one sent when the server data isn't "0", falls back
        // to the generic login error string.
        if (TextUtils.isEmpty(errorMsg)) {
            ToastUtils.getInstant().showToast(R.string.request_login_error)
        } else {
            ToastUtils.getInstant().showToast(errorMsg)
        }
    }

    companion object {
        fun start(context: Context, data: QrCodeBean) {
            val intent = Intent(context, ConfirmLoginActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

}
