/*
 * Pairs a view that shows loading, hides it and reports success with a presenter that requests
 * login from a QrCodeBean.
 */
package com.example.yougusdk.contract

import com.selvenor.base.BasePresenter
import com.selvenor.base.BaseView
import com.example.yougusdk.bean.QrCodeBean

object ConfirmLoginContract {
    interface ContractView : BaseView {
        fun onLoginSucceed()
        fun onLoginLoad()
        fun onLoginHide()
    }

    abstract class Presenter : BasePresenter<ContractView>() {
        abstract fun requestLogin(bean: QrCodeBean)
    }
}
