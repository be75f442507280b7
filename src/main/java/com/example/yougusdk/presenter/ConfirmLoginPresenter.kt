/*
 * Sends a QR-code login confirmation as an uncached POST and reports the outcome to the
 * ConfirmLoginContract view. requestLogin shows the loading state, then builds a RequestBuilder
 * whose listener maps the reply to success or error. It hands the subscription to rxManager, so
 * the request lives with the presenter. An isRequesting flag turns repeated calls into no-ops
 * until onComplete clears it and hides the loader.
 */
package com.example.yougusdk.presenter

import com.selvenor.base.Result
import com.selvenor.http.NetWorkCodeException
import com.selvenor.http.ParamHelper
import com.selvenor.http.RequestBuilder
import com.selvenor.http.RequestManager
import com.selvenor.http.rx.RxObservableListener
import com.example.yougusdk.bean.QrCodeBean
import com.example.yougusdk.contract.ConfirmLoginContract

class ConfirmLoginPresenter : ConfirmLoginContract.Presenter() {
    private var isRequesting: Boolean = false
    override fun requestLogin(bean: QrCodeBean) {
        // Drops repeated taps while a request is in flight, so the loader is shown once per
        // request.
        if (isRequesting) return
        isRequesting = true
        mView.onLoginLoad()
        val builder = RequestBuilder<Result<*>>(object : RxObservableListener<Result<*>>() {
            override fun onNext(result: Result<*>) {
                if (result.isSuccess) {
                    // The login only counts as confirmed when the server answers "0"
                    if (result.data == "0") {
                        mView.onLoginSucceed()
                    } else {
                        // A successful reply with any other data sends an empty message, which the
                        // view turns into its default login error text.
                        mView.onError("", 0)
                    }
                } else {
                    mView.onError(result.message, 0)
                }
            }

            override fun onError(e: NetWorkCodeException.ResponseThrowable) {
                super.onError(e)
                mView.onError(e.message, 0)
            }

            override fun onComplete() {
                super.onComplete()
                mView.onLoginHide()
                isRequesting = false
            }
        })
        builder.setAppendUrl("/v1/thirduser/ldtlogin")
            .setRequestBody(ParamHelper.getOkHttpBody(bean))
            .setHttpTypeAndReqType(RequestBuilder.HttpType.DEFAULT_POST, RequestBuilder.ReqType.NO_CACHE_MODEL)
        rxManager?.addObserver(RequestManager.getInstance().httpRequest(builder))
    }
}
