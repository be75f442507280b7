/*
 * A full-screen dialog for picking a background music track. On shows() it fetches the music
 * categories, but only while none are loaded yet. The categories fill a two-row horizontal grid,
 * with one indicator entry per eight categories, and the first category's tracks load straight
 * away. Tapping a category stops playback and reloads the tracks. Picking a track hands a stored
 * record to callBack and dismisses the dialog. Two flags allow one request of each kind at a time,
 * and dismissing stops playback, clears pending requests and resets both flags.
 */
package com.example.yougusdk.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvenor.base.PageModel
import com.selvenor.base.Result
import com.selvenor.http.NetWorkCodeException
import com.selvenor.http.ParamHelper
import com.selvenor.http.RequestBuilder
import com.selvenor.http.RequestManager
import com.selvenor.http.rx.RxManager
import com.selvenor.http.rx.RxObservableListener
import com.selvenor.utils.SystemUtils
import com.selvenor.utils.ToastUtils
import com.example.yougusdk.R
import com.example.yougusdk.adapter.MusicListAdapter
import com.example.yougusdk.adapter.MusicTypeAdapter
import com.example.yougusdk.adapter.ReadTagAdapter
import com.example.yougusdk.bean.BackMusicModel
import com.example.yougusdk.bean.MusicType
import com.example.yougusdk.bean.RequestMusicType
import com.example.yougusdk.utils.SqliteManager
import com.example.yougusdk.utils.audio.MediaPlayerSHIUtil
import com.example.yougusdk.widget.SpaceItemGeneralDecoration
import java.math.BigDecimal
import kotlinx.android.synthetic.main.dialog_select_music.*
import org.litepal.crud.DataSupport

/**
 * The dialog is the click listener for both adapters and its own dismiss listener, so category
 * taps reach selectMusicType, track taps reach selectMusic, and closing reaches onDismiss.
 */
class SelectDialog: Dialog, MusicTypeAdapter.OnItemClickListener,
    MusicListAdapter.OnItemClickListener, DialogInterface.OnDismissListener {
    private val rxManager = RxManager()
    private lateinit var musicTypeAdapter: MusicTypeAdapter
    private lateinit var musicListAdapter: MusicListAdapter
    private lateinit var adapterIndicator: ReadTagAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Blocks a second category request while one is in flight; it is cleared in onComplete or
     * onDismiss.
     */
    private var isRequesting = false
    /**
     * Blocks a second track request while one is in flight; it is cleared in onComplete or
     * onDismiss.
     */
    private var isRequestingMusic = false

    private val musicTypeList = ArrayList<MusicType>()

    /**
     * Holds the page numbers 1 to pageCount; the scroll listener only uses its size to bound the
     * selected page.
     */
    private val indicator = ArrayList<Int>()
    private var marginSpan = 0

    private val musicList = ArrayList<BackMusicModel>()
    lateinit var callBack: SelectMusicAble


    /**
     * setContentView must run before initView and initData, because the synthetic view references
     * resolve against this layout. No network request starts here; that waits for shows().
     */
    constructor(context: Context, callBack: SelectMusicAble) : super(context, R.style.DialogStyle) {
        setContentView(R.layout.dialog_select_music)
        this@SelectDialog.callBack = callBack
        setOnDismissListener(this)
        setCanceledOnTouchOutside(false)
        resetDialog()
        initView()
        initData()

    }


    /**
     * 初始化dialog
     */
    private fun resetDialog() {
        val mWindow = window!!
        val mParams = mWindow.attributes
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT
        mWindow.attributes = mParams
    }

    private fun initView() {
        adapterIndicator = ReadTagAdapter(context, indicator)
        recyclerViewTag.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        recyclerViewTag.adapter = adapterIndicator

        musicTypeAdapter = MusicTypeAdapter(context, musicTypeList, this)
        // The same spacing is used for the grid decoration and for the item width calculation in
        // initData.
        marginSpan = context.resources.getDimensionPixelSize(R.dimen.dimen_14dp)
        // Two horizontal rows with items a quarter of the width wide put eight categories on one
        // screen, which matches the divide by 8 in the scroll listener.
        gridLayoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL,false)
        musicClass.layoutManager = gridLayoutManager
        musicClass.addItemDecoration(SpaceItemGeneralDecoration(0, 0, marginSpan, marginSpan))

        musicClass.setHasFixedSize(true)
        musicClass.adapter = musicTypeAdapter
        musicClass.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: if the last visible position is 17, the page is 17 / 8 = 2, so the
                // third indicator is selected.
                val lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition()
                if (lastVisibleItemPosition > -1) {
                    val page = lastVisibleItemPosition / 8
                    // Before the categories load, the indicator is empty, so scrolling changes
                    // nothing.
                    if (indicator.isEmpty() || page > indicator.size - 1) {
                        return
                    }
                    adapterIndicator.setSelectedPosition(page)
                }
            }
        })

        musicListAdapter =
            MusicListAdapter(context, musicList, this)
        recyclerViewMusic.itemAnimator = null
        recyclerViewMusic.setHasFixedSize(true)
        recyclerViewMusic.layoutManager = LinearLayoutManager(context)
        recyclerViewMusic.adapter = musicListAdapter

        viewBack.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                hides()
            }
        })
    }

    private fun initData() {
        musicClass.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself so the width is set only once, after the first
                // layout has given musicClass a real width.
                musicClass.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Four items per row with three gaps between them. Example: a width of 1000 and a
                // margin of 28 give (1000 - 84) / 4 = 229.
                musicTypeAdapter.setWidth((musicClass.width - marginSpan * 3) / 4)
            }
        })

    }

    /**
     * 获取音乐分类
     */
    private fun getMusicType() {
        // Once the categories have loaded, later shows() calls reuse them instead of asking again.
        if (isRequesting || !musicTypeList.isEmpty()) {
            return
        }
        isRequesting = true
        val builder = RequestBuilder(object : RxObservableListener<Any?>() {
            override fun onNext(t: Any?) {
                // An empty list counts as a failure: the existing categories and indicator stay
                // untouched and only a toast appears.
                val result = t as Result<List<MusicType>>
                if (!result.isSuccess || result.data.isEmpty()) {
                    ToastUtils.getInstant()
                        .showToast(R.string.failed_to_get_background_music_classification)
                    return
                }
                musicTypeList.clear()
                musicTypeList.addAll(result.data)
                musicTypeAdapter.setDataList(musicTypeList)
                // The first category's tracks load without a tap, so the list is filled when the
                // dialog opens.
                getMusicListByType(musicTypeList[0].id)
                // ROUND_UP makes this the ceiling of size / 8, one indicator per page of eight
                // types. Example: 17 types give 2.125, rounded up to 3 pages.
                var pageCount = BigDecimal(musicTypeList.size.toDouble() / 8).setScale(0, BigDecimal.ROUND_UP).toInt()
                if (pageCount>0){
                    for (page in 1..pageCount) {
                        indicator.add(page)
                    }
                    adapterIndicator.setDataList(indicator)
                    adapterIndicator.setSelectedPosition(0)
                }

            }

            override fun onError(throwable: NetWorkCodeException.ResponseThrowable) {
                super.onError(throwable)
                ToastUtils.getInstant()
                    .showToast(R.string.failed_to_get_background_music_classification)
            }

            override fun onComplete() {
                super.onComplete()
                // The flag is cleared in onComplete rather than onNext, so it stays set for the
                // whole life of the request.
                isRequesting = false
            }
        })
        // Posts without a cache, and the response is turned into a list of MusicType.
        builder.setAppendUrl("/v1/bgmusic/queryBgMusicType")
            .setTransformClass(MusicType::class.java)
            .setRequestBody(
                ParamHelper.getOkHttpBody(
                    RequestMusicType(
                        0,
                        1,
                        1000
                    )
                )
            )
            .setHttpTypeAndReqType(
                RequestBuilder.HttpType.DEFAULT_POST,
                RequestBuilder.ReqType.No_CACHE_LIST
            )
        rxManager.addObserver(RequestManager.getInstance().httpRequest(builder))

    }

    /**
     * 根据分类获取音乐
     */
    private fun getMusicListByType(id: Int) {
        // A category tap while tracks are still loading is ignored, and the current list is not
        // cleared.
        if (isRequestingMusic) {
            return
        }
        isRequestingMusic = true
        // Clearing before the request means a failed load leaves an empty list, not the previous
        // category's tracks.
        musicList.clear()
        val builder =
            RequestBuilder(object : RxObservableListener<Result<PageModel<BackMusicModel>>>() {
                override fun onNext(t: Result<PageModel<BackMusicModel>>) {
                    if (t.isSuccessAndData) {
                        if (t.data.rows.isNullOrEmpty()) {
                            ToastUtils.getInstant()
                                .showToast(R.string.failed_to_get_background_music)
                        } else {
                            musicList.addAll(t.data.rows)
                        }
                    } else {
                        ToastUtils.getInstant().showToast(R.string.failed_to_get_background_music)
                    }
                    // The adapter is refreshed on every outcome, so it always shows the current
                    // musicList, even when that is empty.
                    musicListAdapter.setData(musicList)
                }

                override fun onError(throwable: NetWorkCodeException.ResponseThrowable) {
                    super.onError(throwable)
                    ToastUtils.getInstant().showToast(R.string.failed_to_get_background_music)
                    musicListAdapter.setData(musicList)
                }

                override fun onComplete() {
                    super.onComplete()
                    isRequestingMusic = false
                }
            })
        // The response is parsed as a PageModel whose rows are BackMusicModel.
        builder.setAppendUrl("/v1/bgmusic/queryBgMusicsByType")
            .setTransformClass(PageModel::class.java)
            .setClazzLevels(BackMusicModel::class.java)
            .setRequestBody(
                ParamHelper.getOkHttpBody(
                    RequestMusicType(
                        id,
                        1,
                        10000
                    )
                )
            )
            .setHttpTypeAndReqType(
                RequestBuilder.HttpType.DEFAULT_POST,
                RequestBuilder.ReqType.NO_CACHE_MODEL
            )
        rxManager.addObserver(RequestManager.getInstance().httpRequest(builder))

    }

    /**
     * 隐藏视图
     */
    private fun hides() {
        // Dismisses only when SystemUtils.isExistView returns true for this dialog.
        if (SystemUtils.isExistView(this)){
            dismiss()
        }
    }

    /**
     * 显示视图
     */
    fun shows(){
       // The categories are requested before show(); the views fill in later, when the response
       // arrives.
       getMusicType()
        if (SystemUtils.isExistView((this))){
            show()
        }
    }

    override fun selectMusicType(id: Int) {
        // Stops any preview from the previous category before its tracks are replaced.
        MediaPlayerSHIUtil.getInstance().stop()
        getMusicListByType(id)
    }

    override fun selectMusic(backMusicModel: BackMusicModel) {
        // If a stored record with this musicUrl exists, that record is passed on with the tapped
        // track's name. The name is set only in memory and is not saved here.
        var bean = SqliteManager.isMusicExist(backMusicModel.musicUrl)
        if (bean!=null){
           bean.musicName = backMusicModel.musicName
           callBack.onSelectMusic(bean)
       }else{
           // Deleting by musicUrl before saving leaves exactly one stored row for that url.
           DataSupport.deleteAll(BackMusicModel::class.java,"musicUrl=?",backMusicModel.musicUrl)
           backMusicModel.save()
           callBack.onSelectMusic(backMusicModel)
       }
        // Dismissing the dialog triggers onDismiss, which stops playback and clears requests.
        hides()
    }

    /**
     * Receives the chosen track, either the matching stored record or the newly saved one.
     */
    interface SelectMusicAble{
        fun onSelectMusic(bean: BackMusicModel)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Stops playback and clears the adapter's status, so no preview keeps playing after the
        // dialog closes.
        musicListAdapter.clearStatus()
        MediaPlayerSHIUtil.getInstance().stop()
        // Clears the requests that were registered through addObserver by both fetch methods.
        rxManager.clear()
        // A cleared request never completes, so the next shows() may ask again.
        isRequesting = false
        isRequestingMusic = false
    }

}
