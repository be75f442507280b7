/*
 * Shows a just-finished recording so the user can play it back, rename it, optionally join an
 * activity, and submit it. start() passes a CompletedData that initView reads and uses to register
 * for upload progress, and initData fills the screen from it or asks the presenter for an activity
 * list. The title watcher, selectActivity and the upload callback all change that same content
 * object before the submit button hands it to mPresenter.saveOpus. isSubmitSuccess blocks repeat
 * submits and skips the leave dialog, and onError clears it again so the user can retry.
 */
package com.example.yougusdk.ui

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.selvenor.utils.ScreenUtils
import com.selvenor.utils.StringUtils
import com.selvenor.utils.ToastUtils
import com.example.yougusdk.R
import com.example.yougusdk.adapter.ActivityListAdapter
import com.example.yougusdk.base.MVPBaseActivity
import com.example.yougusdk.bean.BackMusicModel
import com.example.yougusdk.bean.CompletedData
import com.example.yougusdk.bean.ComposeFileModel
import com.example.yougusdk.bean.SyncActivityList
import com.example.yougusdk.contract.RecordCompletedContract
import com.example.yougusdk.manager.UploadOpusManager
import com.example.yougusdk.presenter.RecordCompletedPresenter
import com.example.yougusdk.utils.SqliteManager
import com.example.yougusdk.utils.TimeFormatUtils
import com.example.yougusdk.utils.UiUtils
import com.example.yougusdk.utils.audio.MediaPlayerSHIUtil
import com.example.yougusdk.widget.dialog.SimpleDialog
import kotlinx.android.synthetic.main.activity_record_completed.*
import org.litepal.crud.DataSupport

/**
 * 录制完成页面
 */
class RecordCompletedActivity : MVPBaseActivity<RecordCompletedPresenter>(),
    RecordCompletedContract.ContractView,
    UploadOpusManager.OnProgressListener,
    ActivityListAdapter.OnItemClickListener {
    /**
     * Last seek bar value, treated as a percentage of the track when seeking.
     */
    private var mProgress: Int = 0//播放进度
    private lateinit var content: CompletedData
    /**
     * Set to true as soon as a save is sent, not only on success, so taps while the request is
     * pending are rejected.
     */
    private var isSubmitSuccess = false //是否已提交
    private var selectPlanId = 0 //记录选中的活动ID
    private var activityList: ArrayList<SyncActivityList> = ArrayList()
    private var activityListAdapter: ActivityListAdapter? = null

    companion object {
        /**
         * Passes the recording as a Serializable extra under "data", which initView reads back.
         */
        fun start(context: Context, content: CompletedData) {
            val intent = Intent(context, RecordCompletedActivity::class.java).apply {
                putExtra("data", content)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_record_completed

    override fun initView() {
        if (ScreenUtils.getStatusHeight(mContext) > 0) {
            UiUtils.setViewPadding(
                clTopTitle,
                0,
                ScreenUtils.getStatusHeight(mContext),
                0,
                0
            )
        }
        content = intent.getSerializableExtra("data") as CompletedData
        // Progress callbacks are keyed by the recording's uuid and stay registered until onDestroy
        // passes nulls.
        UploadOpusManager.getInstance().setOnCurrentProgress(content.uuid, this)//注册上传进度回调
    }

    override fun initData() {
        tvResName.text = content.title
        // A resourceId of 0 marks the user's own piece, so the editable title field replaces the
        // fixed name.
        if (content.resourceId == 0) {//个人原创
            tvResName.visibility = View.GONE
            tvEditTitle.visibility = View.VISIBLE
        } else {
            tvResName.visibility = View.VISIBLE
            tvEditTitle.visibility = View.GONE
        }
        tvTotalDuration.text = TimeFormatUtils.getMusicPlayFormat(
            content.duration.toInt()
        )
        // An activity chosen before recording is shown read-only. With no planId, a selectable
        // list is built and filled later by onActivityList.
        if (!TextUtils.isEmpty(content.planId)) {//选择了活动
            llActivity.visibility = View.VISIBLE
            llSyncActivity.visibility = View.GONE
            tvActivityName.text = content.activityName
            btnSubmitted.text = resources.getText(R.string.submitted_entries)
        } else {
            llActivity.visibility = View.GONE
            llSyncActivity.visibility = View.VISIBLE
            activityListAdapter = ActivityListAdapter(mContext, activityList, this)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.adapter = activityListAdapter
            mPresenter.requestActivityList(content.baseUserId)
        }
    }

    override fun initListener() {
        sbPlayProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Seeking only happens while music is playing; when paused or stopped, dragging moves
            // the bar but not the player. For example, with duration 120 and mProgress 50, the
            // label shows 60 and seekTo gets 60000, since content.duration is scaled by 1000 for
            // the player.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (MediaPlayerSHIUtil.getInstance().isBackgroundMusicPlaying) {
                    tvCurDuring.text = TimeFormatUtils.getMusicPlayFormat(
                        ((content.duration * (mProgress / 100.0)).toInt())
                    )
                    MediaPlayerSHIUtil.getInstance().seekTo((content.duration * 1000 * (mProgress / 100.0)).toInt())
                    if (!ivPlay.isSelected) {
                        ivPlay.isSelected = true
                    }
                }
            }
        })
        ivPlay.setOnClickListener { playControl() }
        ivBack.setOnClickListener { goBack() }
        btnSubmitted.setOnClickListener {
            if (isSubmitSuccess) {
                ToastUtils.getInstant().showToast(R.string.please_do_not_repeat_the_submission)
                return@setOnClickListener
            }
            // With no cloud URL yet, the local upload records decide whether to push the file to
            // the front of the upload queue or submit with a URL found there.
            if (TextUtils.isEmpty(content.yunUrl)) {
                //如果还未上传成功，则使用优先级上传
                if (SqliteManager.isUploaded(content.uuid)) {//是否在列表中
                    ToastUtils.getInstant().showToast(R.string.the_file_is_being_uploaded)
                    val composeFileModel =
                        DataSupport.where("uuid=?", content.uuid)
                            .findFirst(ComposeFileModel::class.java)
                    // Submit is not sent here and isSubmitSuccess stays false. Once onCompleted
                    // fills content.yunUrl, the next tap takes the direct branch.
                    UploadOpusManager.getInstance().addPriorityUpload(composeFileModel)
                } else {//不在列表，可能上传已经成功了
                    val model =
                        SqliteManager.uploadedYunUrl(content.uuid)
                    if (model != null) {
                        if (TextUtils.isEmpty(model.yunUrl)) {//如果还没上传成功
                            ToastUtils.getInstant().showToast(R.string.the_file_is_being_uploaded)
                            val composeFileModel =
                                DataSupport.where("uuid=?", content.uuid)
                                    .findFirst(ComposeFileModel::class.java)
                            UploadOpusManager.getInstance().addPriorityUpload(composeFileModel)
                        } else {//上传成功了,可以提交
                            // The URL is copied into content first because saveOpus sends the
                            // whole object.
                            isSubmitSuccess = true
                            content.yunUrl = model.yunUrl
                            mPresenter.saveOpus(content)
                        }
                    } else {
                        ToastUtils.getInstant().showToast(R.string.file_does_not_exist)
                    }
                }
            } else {
                //立即提交，防止重复提交
                isSubmitSuccess = true
                mPresenter.saveOpus(content)
            }
        }

        tvCommitment.setOnClickListener {
            startActivity(Intent(mContext, ProtocolActivity::class.java))
        }
        tvEditTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field falls back to tvResName, which still holds the title set in
                // initData, so an empty edit restores the original name.
                if (TextUtils.isEmpty(s.toString())) {//为空，则使用抓取的定稿名
                    content.title = tvResName.text.toString()
                } else {
                    content.title = s.toString()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Leaving after a save closes at once; otherwise a confirm dialog appears that cannot be
     * dismissed by tapping outside, and only the positive button closes the screen.
     */
    private fun goBack() {
        if (isSubmitSuccess) {
            finish()
        } else {
            SimpleDialog.SimpleDialogBuilder
                .aSimpleDialog(mContext)
                .withTitle(StringUtils.getResStr(R.string.reading_complete_tip))
                .withCancel(StringUtils.getResStr(R.string.dialog_cancel))
                .withSure(StringUtils.getResStr(R.string.dialog_confirm))
                .withOutsideCancel(false)
                .withListener(object : SimpleDialog.OnItemClickListener {
                    override fun onClick(type: Int) {
                        if (type == SimpleDialog.BTN_POSITIVE) {
                            finish()
                        }
                    }
                }).build().show()
        }
    }

    /**
     * Playback starts by itself once the screen has loaded its data.
     */
    override fun requestData() {
        initPlay()
    }

    /**
     * Three states: playing pauses, paused resumes, and anything else starts the file again from
     * the beginning.
     */
    private fun playControl() {
        if (MediaPlayerSHIUtil.getInstance().isBackgroundMusicPlaying) {
            MediaPlayerSHIUtil.getInstance().pauseBackgroundMusic()
        } else if (MediaPlayerSHIUtil.getInstance().isPaused) {
            MediaPlayerSHIUtil.getInstance().resumeBackgroundMusic()
            ivPlay.isSelected = true
        } else {
            initPlay()
        }
    }

    /**
     * 初始化开始播放
     */
    private fun initPlay() {
        MediaPlayerSHIUtil.getInstance()
            .play(content.path, object : MediaPlayerSHIUtil.PlayStatusCallBack {
                override fun onStart() {
                    ivPlay.isSelected = true
                    sbPlayProgress.progress = 0
                }

                override fun onPlaying(current: Int, duration: Int) {
                    // The position is turned into a 0 to 100 bar value; for example, current 30000
                    // of duration 120000 gives 25. The label divides by 1000, matching the seconds
                    // passed to the same formatter elsewhere.
                    sbPlayProgress.progress = (current * 100F / duration).toInt()
                    tvCurDuring.text = TimeFormatUtils.getMusicPlayFormat(current / 1000)
                }

                override fun onPause() {
                    ivPlay.isSelected = false
                }

                override fun onResume() {
                    ivPlay.isSelected = true
                }

                // Both stop and completion reset the button, bar and time label through the same
                // method.
                override fun onStop() {
                    mediaPlayInit()
                }

                override fun onComplete() {
                    mediaPlayInit()
                }
            })
    }

    private fun mediaPlayInit() {
        ivPlay.isSelected = false
        sbPlayProgress.progress = 0
        tvCurDuring.text = resources.getText(R.string.start_record_time)
    }

    /**
     * 作品保存成功回调
     */
    override fun onSaveOpusSucceed() {
        isSubmitSuccess = true
        // activityName is set by selectActivity or arrives with the data, so a named activity
        // picks the team message instead of the plain save message.
        if (TextUtils.isEmpty(content.activityName)) {
            ToastUtils.getInstant().showToast(R.string.save_the_work_succeed)
        } else {
            ToastUtils.getInstant().showToast(R.string.team_success)
        }
        finish()
    }

    /**
     * The adapter was built on activityList, so that same list is cleared and refilled before
     * being handed back. An empty result shows the no-activity text instead.
     */
    override fun onActivityList(data: List<SyncActivityList>) {
        if (data.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            tvNoActivity.visibility = View.GONE
            activityList.clear()
            activityList.addAll(data)
            activityListAdapter?.setDataList(activityList)
        } else {
            tvNoActivity.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * Clearing the flag lets the user tap submit again after a failed save.
     */
    override fun onError(error: String?, code: Int) {
        isSubmitSuccess = false
        ToastUtils.getInstant().showToast(error)
    }

    /**
     * Playback pauses when the screen leaves the foreground and is not resumed by itself; the play
     * button resumes it.
     */
    override fun onPause() {
        super.onPause()
        if (MediaPlayerSHIUtil.getInstance().isBackgroundMusicPlaying) {
            MediaPlayerSHIUtil.getInstance().pauseBackgroundMusic()
        }
    }

    /**
     * Callbacks are cleared before stopping, and the upload listener is replaced with nulls, so
     * the shared player and upload manager stop calling into this closed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        MediaPlayerSHIUtil.getInstance().clearCallBack()
        MediaPlayerSHIUtil.getInstance().stop()
        UploadOpusManager.getInstance().setOnCurrentProgress(null, null)
    }

    /**
     * 上传完成回调
     */
    override fun onCompleted(yunUrl: String?) {
        // Storing the URL lets a later submit tap skip the upload-state checks.
        ToastUtils.getInstant().showToast(R.string.file_uploaded_succeed)
        content.yunUrl = yunUrl
    }

    /**
     * 上传出错回调
     */
    override fun onUploadFail() {
        ToastUtils.getInstant().showToast(R.string.file_uploaded_fail)
    }

    /**
     * A null bean or an id of 0 clears planId, and any other id is stored as text; for example, id
     * 5 becomes "5".
     */
    override fun selectActivity(bean: SyncActivityList?) {
        selectPlanId = bean?.id ?: 0
        content.activityName = bean?.activityName
        if (selectPlanId != 0) {
            content.planId = selectPlanId.toString()
        } else
            content.planId = null
    }

    override fun onDefaultBgMusic(bean: BackMusicModel) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // repeatCount 0 reacts only to the first key event, so holding back opens one dialog.
            // Returning true keeps the default back handling from closing the screen.
            KeyEvent.KEYCODE_BACK -> if (event.repeatCount == 0) {
                goBack(); return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
