/*
 * Pairs a presenter that saves a CompletedData, fetches default background music and fetches an
 * activity list with a view that receives each result.
 */
package com.example.yougusdk.contract

import com.selvenor.base.BasePresenter
import com.selvenor.base.BaseView
import com.example.yougusdk.bean.BackMusicModel
import com.example.yougusdk.bean.CompletedData
import com.example.yougusdk.bean.DefaultBgMusic
import com.example.yougusdk.bean.SyncActivityList

object RecordCompletedContract {
    interface ContractView : BaseView {
        fun onSaveOpusSucceed()
        fun onDefaultBgMusic(bean: BackMusicModel)
        fun onActivityList(data: List<SyncActivityList>)
    }

    abstract class Presenter : BasePresenter<ContractView>() {
        abstract fun saveOpus(bean: CompletedData)
        abstract fun getDefaultBgMusic(bean: DefaultBgMusic)
        /**
         * baseUserId may be null; the presenter puts it into the request body as it is.
         */
        abstract fun requestActivityList(baseUserId: String?)
    }
}
