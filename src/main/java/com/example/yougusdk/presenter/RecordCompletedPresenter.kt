/*
 * Issues three uncached POST requests for the recording-completed screen and forwards each reply
 * to the RecordCompletedContract view. Each method builds a RequestBuilder with a listener, names
 * the class the reply converts to, and serializes its argument through ParamHelper. It then adds
 * the subscription to rxManager. Only saveOpus is guarded by isRequesting, which its onComplete
 * resets; the other two methods can run repeatedly and at the same time. Every failure, whether a
 * non-success reply or a network error, reaches the view as onError with tag 0.
 */
package com.example.yougusdk.presenter

import com.selvenor.base.PageModel
import com.selvenor.base.Result
import com.selvenor.http.NetWorkCodeException
import com.selvenor.http.ParamHelper
import com.selvenor.http.RequestBuilder
import com.selvenor.http.RequestManager
import com.selvenor.http.rx.RxObservableListener
import com.example.yougusdk.bean.BackMusicModel
import com.example.yougusdk.bean.CompletedData
import com.example.yougusdk.bean.DefaultBgMusic
import com.example.yougusdk.bean.SearchReq
import com.example.yougusdk.bean.SyncActivityList
import com.example.yougusdk.bean.UploadWord
import com.example.yougusdk.contract.RecordCompletedContract

class RecordCompletedPresenter : RecordCompletedContract.Presenter() {
    /**
     * Used only by saveOpus: set before the request is built and cleared in that listener's
     * onComplete.
     */
    private var isRequesting: Boolean = false

    override fun saveOpus(bean: CompletedData) {
        // A second save while one is pending returns without calling the view at all.
        if (isRequesting) return
        isRequesting = true
        val builder = RequestBuilder(object : RxObservableListener<Result<UploadWord>>() {
            override fun onNext(result: Result<UploadWord>) {
                if (result.isSuccess) {
                    // The UploadWord payload is not read; only the success is reported.
                    mView.onSaveOpusSucceed()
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
                isRequesting = false
            }
        })
        builder.setAppendUrl("/v1/opus/saveOpus")
            .setTransformClass(UploadWord::class.java)
            .setRequestBody(ParamHelper.getOkHttpBody(bean))
            .setHttpTypeAndReqType(RequestBuilder.HttpType.DEFAULT_POST, RequestBuilder.ReqType.NO_CACHE_MODEL)
        rxManager?.addObserver(RequestManager.getInstance().httpRequest(builder))
    }

    override fun getDefaultBgMusic(bean: DefaultBgMusic) {
        val builder = RequestBuilder(object : RxObservableListener<Result<BackMusicModel>>() {
            override fun onNext(result: Result<BackMusicModel>) {
                if (result.isSuccess) {
                    // result.data is passed on without a null check, so the view gets whatever the
                    // converter produced.
                    mView.onDefaultBgMusic(result.data)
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
            }
        })
        builder.setAppendUrl("/v1/bgmusic/getDefaultBgMusic")
            .setTransformClass(BackMusicModel::class.java)
            .setRequestBody(ParamHelper.getOkHttpBody(bean))
            .setHttpTypeAndReqType(RequestBuilder.HttpType.DEFAULT_POST, RequestBuilder.ReqType.NO_CACHE_MODEL)
        rxManager?.addObserver(RequestManager.getInstance().httpRequest(builder))
    }

    override fun requestActivityList(baseUserId: String?) {
        val builder =
            RequestBuilder(object : RxObservableListener<Result<PageModel<SyncActivityList>>>() {
                override fun onNext(result: Result<PageModel<SyncActivityList>>) {
                    // Both isSuccessAndData and non-null rows are required; a successful reply
                    // whose rows are null is reported as an error carrying result.message.
                    if (result.isSuccessAndData && result.data.rows != null) {
                        mView.onActivityList(result.data.rows)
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
                }
            })
        // PageModel as the transform class, with SyncActivityList passed to setClazzLevels,
        // matches the listener's Result<PageModel<SyncActivityList>> type. The SearchReq is built
        // from baseUserId and fixed arguments.
        builder.setAppendUrl("/v1/plan/queryActivityLists")
            .setTransformClass(PageModel::class.java)
            .setClazzLevels(SyncActivityList::class.java)
            .setRequestBody(ParamHelper.getOkHttpBody(SearchReq(baseUserId, 1, 1, 1, 1000, 1)))
            .setHttpTypeAndReqType(RequestBuilder.HttpType.DEFAULT_POST, RequestBuilder.ReqType.NO_CACHE_MODEL)
        rxManager?.addObserver(RequestManager.getInstance().httpRequest(builder))
    }
}
