/*
 * Drives a reading-recording screen. It shows the text to read as scrolling caption lines, or a
 * free-reading image when the resource id is 0, runs a short countdown, and then records the voice
 * to an MP3 file while a chosen background track plays and a timer moves the progress bar. When
 * permissions are granted, onSuccess asks the presenter for a default background track and creates
 * the folder that startRecord later writes into. Background music goes through onSelectMusic, an
 * optional download and a transcode, and the resulting PCM path is handed to the recorder. The
 * button handlers and lifecycle callbacks share recordStatus, the countdown value, the timer and
 * two Handlers, and use them to pause, resume, restart or stop. Finishing sets isCompleted before
 * stopping, so the recorder's stop listener saves a database row, queues an upload and opens the
 * result screen.
 */
package com.example.yougusdk.ui

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.SoundPool
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver

import com.selvenor.base.IBaseActivity
import com.selvenor.manager.PermissionManager
import com.selvenor.utils.ScreenUtils
import com.selvenor.utils.StringUtils
import com.selvenor.utils.ToastUtils
import com.selvenor.utils.locallog.LocalLog
import com.czt.mp3recorder.MP3Recorder
import com.czt.mp3recorder.RecordMp3StopListener
import com.example.yougusdk.R
import com.example.yougusdk.base.MVPBaseActivity
import com.example.yougusdk.bean.BackMusicModel
import com.example.yougusdk.bean.CompletedData
import com.example.yougusdk.bean.ComposeFileModel
import com.example.yougusdk.bean.DefaultBgMusic
import com.example.yougusdk.bean.SyncActivityList
import com.example.yougusdk.bean.WebContent
import com.example.yougusdk.contract.RecordCompletedContract
import com.example.yougusdk.manager.FileDownloadManager
import com.example.yougusdk.manager.TranscodeBgmManager
import com.example.yougusdk.manager.UploadOpusManager
import com.example.yougusdk.presenter.RecordCompletedPresenter
import com.example.yougusdk.utils.CalculationUtils
import com.example.yougusdk.utils.FileUtils
import com.example.yougusdk.utils.MediaFileUtils
import com.example.yougusdk.utils.SqliteManager
import com.example.yougusdk.utils.StringUtil
import com.example.yougusdk.utils.TimeCounter
import com.example.yougusdk.utils.TimeFormatUtils
import com.example.yougusdk.utils.UiUtils
import com.example.yougusdk.utils.audio.BackgroundMusic
import com.example.yougusdk.utils.usb.UsbDeviceUtils
import com.example.yougusdk.widget.GifImageView
import com.example.yougusdk.widget.caption.CaptionDataBean
import com.example.yougusdk.widget.caption.CaptionView
import com.example.yougusdk.widget.dialog.LoadUtil
import com.example.yougusdk.widget.dialog.SelectDialog
import com.example.yougusdk.widget.dialog.SimpleDialog
import com.liulishuo.filedownloader.BaseDownloadTask

import java.io.File
import java.io.IOException
import java.util.UUID

import kotlinx.android.synthetic.main.activity_reading_record.*

import org.litepal.crud.DataSupport

/**
 * One activity receives the presenter view callbacks, permission results, caption line changes,
 * music selection and transcode results.
 */
class ReadingRecordActivity : MVPBaseActivity<RecordCompletedPresenter>(), RecordCompletedContract.ContractView,
  IBaseActivity.OnPermissionRequestListener, CaptionView.OnLineListener, SelectDialog.SelectMusicAble,
  TranscodeBgmManager.TranscodeResult {
  /**
   * Filled in initView from the "data" extra that start() puts in the intent, so every later use
   * of model depends on initView having run first.
   */
  private lateinit var model: WebContent

  /**
   * Requested together in askPermission; the same array gates the start button through
   * queryPermission.
   */
  private val permissions = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.RECORD_AUDIO
  )

  /**
   * Set only by onRecordCompleteAction and cleared when a countdown starts; the recorder's stop
   * listener checks it to decide whether a stop saves the recording.
   */
  private var isCompleted = false

  /**
   * Caption lines built by setData; when the content is empty it stays null, and scrollRunnable
   * then stops at its first run.
   */
  var dataBean: CaptionDataBean? = null
  /**
   * Index of the caption line being read: scrollRunnable moves it forward, onPlay sets it, and a
   * re-record resets it to 0.
   */
  var accumulateLine = 0 // 累计歌词行
  /**
   * Time counted on the current line; it grows by 100 on each 100 ms scroll tick and lineFeed
   * resets it to 0.
   */
  var accumulateNumber = 0

  /**
   * 录音相关
   */
  private var recordTimeCount = 0f
  /**
   * Built in startRecord as the base folder plus a generated name and ".mp3". A re-record or a
   * recording error deletes it, and completeRead reads its duration.
   */
  private var opusFilePath: String? = null
  /**
   * Set in onSuccess from the compose audio path plus the user id; startRecord needs it to be set
   * first.
   */
  private var opusFileBasePath: String? = null
  /**
   * UUID of the saved database row, written by saveComposeToDB and passed on to the result screen.
   */
  private var opusUUId: String? = null
  private var isReReading = false // 是否重新录制
  /**
   * Created anew each time recording starts; reRecord stops it, and the end of the next countdown
   * creates the replacement.
   */
  private var mRecorder: MP3Recorder? = null
  /**
   * 0 until the first countdown starts, then TYPE_PAUSE or TYPE_RESUME; the back button, onPause
   * and the start button all branch on it.
   */
  private var recordStatus = 0
  /**
   * The countdown starts at 50 and drops by 5 on each 500 ms tick, so it passes ten steps in about
   * five seconds before recording begins.
   */
  val COUNTDOWN_LIMIT = 50
  var countdownTime = 50
  /**
   * True once startRecord has run; after that, onDefaultBgMusic ignores a default track that
   * arrives late.
   */
  private var isRecord = false //是否录制
  /**
   * Mirrors model.resourceId == 0 from initView and chooses the title and resource kind used when
   * saving.
   */
  private var isFreeRead = true //区分自由朗读和其他

  /**
   * 背景音乐相关
   */
  private var backgroundMusic: BackgroundMusic? = null
  /**
   * Playable path of the background track, used by startBgm; a failed download sets it back to
   * null.
   */
  private var bgmFilePath: String? = null
  /**
   * PCM version of the same track, taken from the bean or from the transcode callback, and given
   * to the recorder as its background input.
   */
  private var bgmPcmFilePath: String? = null

  /**
   * dialog相关
   */
  private var selectDialog: SelectDialog? = null


  override fun getLayoutId(): Int = R.layout.activity_reading_record

  /**
   * Pads the top bar by the status bar height. It then chooses free reading (resourceId 0: caption
   * and author hidden, fixed title) or resource reading (caption shown, title and author from the
   * model, author hidden when empty).
   */
  override fun initView() {
    if (ScreenUtils.getStatusHeight(mContext) > 0) {
      UiUtils.setViewPadding(clTop, 0, ScreenUtils.getStatusHeight(mContext), 0, 0)
    }
    model = (intent.getSerializableExtra("data") as WebContent)
    if (model.resourceId == 0) {
      tvAuthor.visibility = View.INVISIBLE
      captionView.visibility = View.INVISIBLE
      ivFreeRead.visibility = View.VISIBLE
      tvTitle.text = "自由朗读"
      isFreeRead = true
    } else {
      isFreeRead = false
      captionView.visibility = View.VISIBLE
      ivFreeRead.visibility = View.INVISIBLE
      tvTitle.text = model.resName
      if (TextUtils.isEmpty(model.author)) {
        tvAuthor.visibility = View.GONE
      } else {
        tvAuthor.visibility = View.VISIBLE
      }
      tvAuthor.text = model.author

    }
    loadUtil = LoadUtil(mContext)
  }

  /**
   * Registers for transcode results and creates the timer and the music dialog. The total-length
   * label comes from maxRecordTime, 600 seconds shown as a play time.
   */
  override fun initData() {
    TranscodeBgmManager.getInstance().setCallBack(this)
    timeCounter = TimeCounter()
    selectDialog = SelectDialog(mContext, this)
    tvTotalDuration.text = TimeFormatUtils.getMusicPlayFormat(maxRecordTime)
    initSound()
  }

  override fun initListener() {
    captionView.setOnLineListener(this)
    // Returning true consumes every touch, so the progress bar only follows the timer and cannot
    // be dragged.
    sbPlayProgress.setOnTouchListener { v, event -> true }
    //监听歌词头部完成后再展示数据
    captionView.getViewTreeObserver()
      .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        // The listener removes itself so setData runs only once. It waits for the first layout
        // plus 200 ms because setData reads captionView.lrcWidth.
        override fun onGlobalLayout() {
          captionView.getViewTreeObserver()
            .removeOnGlobalLayoutListener(this)
          captionView.postDelayed({
            setData()
          }, 200)
        }
      })
    ivStartRead.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        // recordStatus 0 means no countdown has run yet, so a tap starts one; after that the same
        // button switches between paused and recording through onPauseRecordAction.
        if (recordStatus == 0) {
          // The countdown starts only when queryPermission returns false; a true result shows the
          // no-microphone toast instead.
          if (!queryPermission(permissions)) {
            readyHandler.post(countdownRunnable)
          } else {
            ToastUtils.getInstant().showToast(StringUtils.getResStr(R.string.toast_no_microphone_permission))
          }
        } else {
          onPauseRecordAction()
        }
      }
    })
    // Asks for confirmation first, because reRecord deletes the current MP3 file.
    llReRecording.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        SimpleDialog.SimpleDialogBuilder.aSimpleDialog(mContext)
          .withTitle(StringUtils.getResStr(R.string.sure_about_re_recording))
          .withCancel(StringUtils.getResStr(R.string.dialog_cancel))
          .withSure(StringUtils.getResStr(R.string.dialog_confirm))
          .withOutsideCancel(false)
          .withListener(object : SimpleDialog.OnItemClickListener {
            override fun onClick(type: Int) {
              when (type) {
                SimpleDialog.BTN_POSITIVE -> onReRecordAction()
              }
            }
          }).build().show()
      }
    })
    //录音完毕
    llCompleteRead.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        onRecordCompleteAction()
      }
    })
    ivBack.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        goBack()
      }
    })
    // onCountDownStart hides this row, so background music can only be chosen before the first
    // countdown.
    llSelectBgm.setOnClickListener {
      selectDialog?.shows()
    }
  }

  /**
   * Before the first countdown the screen simply closes. Otherwise recording is paused while the
   * dialog is open, and stateRecords keeps the status from before that pause so that cancelling
   * resumes only a recording that was running.
   */
  private fun goBack() {
    val stateRecords = recordStatus
    if (stateRecords == 0) {
      finish()
    } else {
      if (stateRecords == TYPE_RESUME) {
        onPauseRecordAction()
      }
      SimpleDialog.SimpleDialogBuilder.aSimpleDialog(mContext)
        .withTitle(StringUtils.getResStr(R.string.reading_complete_tip))
        .withCancel(StringUtils.getResStr(R.string.dialog_cancel))
        .withSure(StringUtils.getResStr(R.string.dialog_confirm))
        .withOutsideCancel(false)
        .withListener(object : SimpleDialog.OnItemClickListener {
          override fun onClick(type: Int) {
            when (type) {
              SimpleDialog.BTN_NEGATIVE -> {
                // The status is now TYPE_PAUSE, so onPauseRecordAction resumes the recording.
                if (stateRecords == TYPE_RESUME) {
                  onPauseRecordAction()
                }
              }
              SimpleDialog.BTN_POSITIVE -> {
                stopRecord()
                finish()
              }
            }
          }

        })
        .build()
        .show()
    }
  }

  override fun requestData() {
    askPermission()
  }

  private fun askPermission() {
    askPermission(permissions, this)
  }

  override fun disposeEvent(event: MotionEvent?) {

  }

  /**
   * Runs once the permissions are granted; startRecord builds the MP3 path from the folder set
   * here.
   */
  override fun onSuccess() {
    mPresenter.getDefaultBgMusic(DefaultBgMusic(model.resourceId))
    opusFileBasePath = FileUtils.getComposeAudioPath() + model.baseUserId
    FileUtils.createDirectory(opusFileBasePath)
  }

  /**
   * If the system will no longer show the prompt, confirming opens the app settings; otherwise it
   * asks again. Cancelling leaves the screen.
   */
  override fun onFailure(isNotRemind: Boolean) {
    val msg = if (isNotRemind) {
      StringUtils.getResStr(R.string.authorized_prompt_is_not_remind)
    } else {
      StringUtils.getResStr(R.string.authorized_prompt)
    }
    SimpleDialog.SimpleDialogBuilder.aSimpleDialog(mContext)
      .withTitle(msg)
      .withCancel(StringUtils.getResStr(R.string.exit_the_recording))
      .withSure(StringUtils.getResStr(R.string.dialog_confirm))
      .withOutsideCancel(false)
      .withListener(object : SimpleDialog.OnItemClickListener {
        override fun onClick(type: Int) {
          when (type) {
            SimpleDialog.BTN_NEGATIVE -> finish()
            SimpleDialog.BTN_POSITIVE -> if (isNotRemind) {
              PermissionManager.startAppSettings(mContext)
            } else {
              askPermission()
            }
          }
        }
      }).build().show()
  }

  /**
   * Splits model.content into caption lines that fit the caption width with its text paint and
   * passes them to captionView; empty content leaves dataBean null.
   */
  fun setData() {

    if (!TextUtils.isEmpty(model.content) && null != captionView) {
      dataBean = StringUtil.getLrcData(model.content, captionView.lrcWidth, 0, captionView.getmTextPaint())
      captionView.setLrcData(dataBean!!.lrcData)
    }
  }

  private val readyHandler = Handler()
  private var sound: SoundPool? = null
  private var soundID = 0
  private var soundLoaded = false

  /**
   * reRecord uses this to run the countdown again after removing any pending step.
   */
  private fun startCountdown() {
    readyHandler.post(countdownRunnable)
  }

  //龟兔倒计时
  private val countdownRunnable: Runnable by lazy {
    // Each run handles one step and reposts itself 500 ms later. At 50 it sets up the controls, at
    // 45 it shows the countdown GIF and plays the sound, and at 20 it calls checkBgm. At 0 it
    // hides the GIF and starts the timer, the music and, through startHandler, the recorder. The
    // values 50 down to 5 take ten runs, so the run at 0 comes about 5 s after the first.
    object : Runnable {
      override fun run() {
        if (countdownTime > 0) { //倒计时未结束
          if (countdownTime == COUNTDOWN_LIMIT) { //准备倒计时相关部件
            onCountDownStart()
          } else if (countdownTime == 45) {
            findViewById<GifImageView>(R.id.ivGifCountDown)!!.visibility = View.VISIBLE
            findViewById<GifImageView>(R.id.ivGifCountDown)!!.play(1)
            playSound()
          } else if (countdownTime == 20) {
            checkBgm()
          }
          readyHandler.postDelayed(this, 500)
          // The decrement comes after the repost, so the next run sees the lower value; onRestart
          // checks countdownTime > 0 to continue a countdown that was cut off.
          countdownTime = countdownTime - 5
        } else { //倒计时结束
          findViewById<GifImageView>(R.id.ivGifCountDown)!!.visibility = View.INVISIBLE
          readyHandler.removeCallbacks(this)
          onCountDownFinish()
          startTimeCount()
          startBgm()
          // Recording starts in a separate message after the timer and music have started;
          // startHandler does not read the message number.
          startHandler.sendEmptyMessage(100)
        }
      }
    }
  }

  fun checkBgm() {

  }

  /**
   * For any message it receives, it clears isReReading and starts the recorder.
   */
  private val startHandler: Handler = object : Handler() {
    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      isReReading = false
      startRecord()
    }
  }

  /**
   * 倒计时开始
   */
  fun onCountDownStart() {
    // Puts the screen in the paused state for the countdown: recordStatus becomes TYPE_PAUSE, the
    // music picker is hidden, and the start, re-record and complete buttons stay disabled until
    // the timer enables them at seconds 1 and 5.
    isRecord = false
    isCompleted = false
    recordStatus = TYPE_PAUSE
    ivStartRead.setImageResource(R.mipmap.icon_video_finish)
    llSelectBgm.visibility = View.GONE
    llReRecording.visibility = View.VISIBLE
    llCompleteRead.visibility = View.VISIBLE
    llReRecording.isEnabled = false
    ivStartRead.isEnabled = false
    llCompleteRead.isEnabled = false
    tvStartRead.text = getString(R.string.the_start_recording)
    tvStartRead.isSelected = true
    tvCurDuring.text = getString(R.string.start_record_time)
  }

  /**
   * 倒计时结束
   */
  fun onCountDownFinish() {
    // Stops the countdown sound and marks recording as running, so the next start-button tap
    // pauses it.
    stopSound()
    recordStatus = TYPE_RESUME
    ivStartRead.setImageResource(R.mipmap.icon_video_starting)
  }

  private var timeCounter: TimeCounter? = null
  /**
   * Limit in seconds; the timer completes the recording automatically at this value, and
   * setProgressBar divides by it.
   */
  var maxRecordTime = 600 //十分钟

  /**
   * 开始计时
   */
  fun startTimeCount() {
    // Each tick is posted onto tvCurDuring so that view changes run on the main thread. The start
    // button is enabled at second 1, re-record and complete at second 5, and reaching
    // maxRecordTime completes the recording as if complete had been tapped.
    timeCounter?.start(object : TimeCounter.OnCountingCallback {
      override fun onCounting(currentSec: Int) {
        tvCurDuring.post(object : Runnable {
          override fun run() {
            setProgressBar(currentSec)
            if (currentSec == 1) {
              ivStartRead.isEnabled = true
            } else if (currentSec == 5) {
              if (!llReRecording.isEnabled()) {
                llReRecording.isEnabled = true
              }
              if (!llCompleteRead.isEnabled()) {
                llCompleteRead.isEnabled = true

              }
            } else if (currentSec >= maxRecordTime) {
              onRecordCompleteAction()
            }
          }
        })

      }
    })
  }

  /**
   * 开始播放背景音乐
   */
  fun startBgm() {
    // With no track path nothing plays, but recording still goes ahead.
    if (TextUtils.isEmpty(bgmFilePath)) {
      return
    }
    // Stops any track still playing, then takes the shared instance and starts bgmFilePath.
    if (backgroundMusic != null && backgroundMusic!!.isBackgroundMusicPlaying) {
      backgroundMusic!!.stopBackgroundMusic()
    }
    backgroundMusic = BackgroundMusic.getInstance(this)
    if (backgroundMusic != null) {
      backgroundMusic!!.playBackgroundMusic(bgmFilePath, 1f, true)
    }
  }

  /**
   * 初始化声音
   */
  private fun initSound() {
    // A pool with one stream; soundLoaded becomes true only when loading finishes, so playSound
    // does nothing before then.
    soundLoaded = false
    sound = SoundPool(1, AudioManager.STREAM_MUSIC, 0)
    if (sound != null) {
      soundID = sound!!.load(mContext, R.raw.ding_ding_ding, 1)
      sound!!.setOnLoadCompleteListener(object : SoundPool.OnLoadCompleteListener {
        override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
          soundLoaded = true
        }
      })
    }
  }

  /**
   * 播放声音
   */
  @Synchronized
  fun playSound() {
    if (soundLoaded && sound != null) {
      sound!!.play(soundID, 0.1f, 0.1f, 0, 0, 1f)
    }
  }

  /**
   * 关闭声音
   */
  private fun stopSound() {
    if (sound != null) {
      sound!!.stop(soundID)
    }
  }


  /**
   * 开始录音和录制背景
   */
  private fun startRecord() {
    // Each start gets a new file name from StringUtil.getOpusName inside opusFileBasePath.
    opusFilePath = (opusFileBasePath + File.separator
      + StringUtil.getOpusName() + ".mp3")
    mRecorder = MP3Recorder(File(opusFilePath), 1)
    if (mRecorder != null) {
      val am = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
      // True when a wired headset, a Bluetooth A2DP or SCO output, or a USB device named "USB
      // Audio Device" is connected; the result goes to setSynBgmTrack.
      val onLineEarPhone = am.isWiredHeadsetOn || am.isBluetoothA2dpOn || am
        .isBluetoothScoOn
        || UsbDeviceUtils.isExistDevice(mContext, "USB Audio Device")
      mRecorder!!.setSynBgmTrack(onLineEarPhone)
      mRecorder!!.setBgmPath(bgmPcmFilePath)
      mRecorder!!.setVoiceWeight(1f, 0.6f)
      // The stop listener runs on every stop, but it saves only when onRecordCompleteAction has
      // set isCompleted.
      mRecorder!!.setMp3StopListener(object : RecordMp3StopListener {
        override fun doComplete() {
          LocalLog.writeInfo(ClazzName, "mRecorder->StopListener")
          if (isCompleted) {
            completeRead()
          }
        }
      })
      //错误监听
      mRecorder!!.setErrorHandler(object : Handler() {
        override fun handleMessage(msg: Message) {
          super.handleMessage(msg)
          if (msg.what == MP3Recorder.ERROR_NO_MIC) {
            ToastUtils.getInstant().showToast(StringUtils.getResStr(R.string.toast_no_microphone_permission))
            LocalLog.writeError(ClazzName, "MP3Recorder：no mic permissions")
            showRecordErrorDialog()
          }
        }
      })
      // Any start failure stops everything, deletes the partly written file and shows a dialog
      // whose confirm button closes the screen. Caption scrolling starts only after start() has
      // returned.
      try {
        mRecorder!!.start()
        onSubtitleStatus(1)
      } catch (e: IOException) {
        e.printStackTrace()
        LocalLog.writeError(ClazzName, "MP3Recorder：IOException=" + e.message + "when start")
        showRecordErrorDialog()
      } catch (e: Exception) {
        e.printStackTrace()
        LocalLog.writeError(ClazzName, "MP3Recorder：Exception=" + e.message + "when start")
        showRecordErrorDialog()

      }
      isRecord = true
    }
  }

  //录音出错时弹窗
  private fun showRecordErrorDialog() {
    // Stops the recorder, music and timer before deleting the file, so nothing keeps writing to
    // it.
    stopRecord()
    FileUtils.deleteFile(opusFilePath)
    SimpleDialog.SimpleDialogBuilder.aSimpleDialog(mContext)
      .withTitle(StringUtils.getResStr(R.string.out_of_the_tape))
      .withSure(StringUtils.getResStr(R.string.dialog_confirm))
      .withOutsideCancel(false)
      .withListener(object : SimpleDialog.OnItemClickListener {
        override fun onClick(type: Int) {
          when (type) {
            SimpleDialog.BTN_POSITIVE -> finish()
          }
        }
      })
      .build().show()
  }

  //重新录制
  fun onReRecordAction() {
    // isReReading is set before the pause, and the pause is skipped when the recording is already
    // paused.
    isReReading = true
    if (recordStatus != TYPE_PAUSE) {
      pauseRecord()
    }
    reRecord()
  }

  //完成录音
  fun onRecordCompleteAction() {
    // Pauses first so the recorder, music and timer stop advancing, then disables the button so a
    // second tap cannot run this again.
    LocalLog.writeInfo(ClazzName, "btRecordComplete click,and StopListener will call")
    pauseRecord()
    llCompleteRead.isEnabled = false
    // This must be set before stopRecord(), because the recorder's stop listener only goes on to
    // completeRead() when isCompleted is true. Stops from re-recording, going back or onDestroy leave
    // it false, so they save nothing.
    isCompleted = true
    stopRecord()
  }

  /**
   * 暂停或开始录音按钮
   */
  private fun onPauseRecordAction() {
    // TYPE_PAUSE resumes. TYPE_RESUME also enables re-record and complete before pausing; any
    // other status does nothing.
    if (recordStatus == TYPE_PAUSE) {
      resumeRecord()
    } else if (recordStatus == TYPE_RESUME) {
      llReRecording.isEnabled = true
      llCompleteRead.isEnabled = true
      pauseRecord()
    }
  }

  /**
   * 暂停录音
   */
  private fun pauseRecord() {
    // Keeps the same recorder and file, and resumeRecord lifts the pause on it; captions stop
    // scrolling until then.
    if (mRecorder != null) {
      mRecorder!!.setPause(true)
    }
    if (backgroundMusic != null) {
      backgroundMusic!!.pauseBackgroundMusic()
    }
    ivStartRead.setImageResource(R.mipmap.icon_video_finish)
    tvStartRead.text = getResources().getText(R.string.recording_has_been_suspended)
    tvStartRead.isSelected = false
    if (timeCounter != null) {
      timeCounter!!.pause()
    }
    recordStatus = TYPE_PAUSE
    onSubtitleStatus(2)
  }

  /**
   * In this class recordStatus only takes TYPE_RESUME and TYPE_PAUSE, plus 0 before the first
   * countdown.
   */
  private val TYPE_STOP = 1
  private val TYPE_RESUME = 2
  private val TYPE_COMPELETE = 3
  private val TYPE_RESTART = 4
  private val TYPE_PAUSE = 5

  /**
   * 重新录音
   */
  private fun reRecord() {
    // Deletes the current MP3 and resets the timer and captions. With a recorder present, the
    // countdown restarts only if the previous one had reached 0: countdownTime goes back to 50,
    // and the recorder is stopped if it is still recording. Without a recorder the countdown
    // restarts right away.
    isRecord = false
    FileUtils.deleteFile(opusFilePath)
    if (timeCounter != null) {
      timeCounter!!.stop()
    }
    onSubtitleStatus(-1)
    if (mRecorder != null) {
      if (countdownTime <= 0) {
        countdownTime = COUNTDOWN_LIMIT
        if (mRecorder!!.isRecording) {
          mRecorder!!.stop()
        }
        readyHandler.removeCallbacks(countdownRunnable)
        startCountdown()
      }
    } else {
      readyHandler.removeCallbacks(countdownRunnable)
      startCountdown()
    }
  }

  /**
   * 恢复录音
   */
  private fun resumeRecord() {

    // The music, recorder, button and timer resume together, and caption scrolling starts again
    // 100 ms later.
    if (backgroundMusic != null) {
      backgroundMusic!!.resumeBackgroundMusic()
    }
    if (mRecorder != null) {
      mRecorder!!.setPause(false)
    }
    ivStartRead.setImageResource(R.mipmap.icon_video_starting)
    tvStartRead.text = getResources().getText(R.string.the_start_recording)
    tvStartRead.isSelected = true
    if (timeCounter != null) {
      timeCounter!!.onResume()
    }
    recordStatus = TYPE_RESUME
    onSubtitleStatus(1)
  }

  /**
   * Unpauses the recorder before stopping it, then stops and ends the background player and stops
   * the timer.
   */
  private fun stopRecord() {
    isRecord = false
    if (mRecorder != null) {
      mRecorder!!.setPause(false)
      mRecorder!!.stop()
    }
    if (backgroundMusic != null) {
      backgroundMusic!!.stopBackgroundMusic()
      backgroundMusic!!.end()
    }
    if (timeCounter != null) {
      timeCounter!!.stop()
    }
  }

  /**
   * 录音完成
   */
  private fun completeRead() {
    // Runs from the recorder's stop listener. A file duration of 0 or less is logged and makes
    // saveComposeToDB return null, which shows the failure toast; a positive duration saves the
    // row and opens the result screen.
    if (!TextUtils.isEmpty(opusFilePath)) {
      val file = File(opusFilePath)
      recordTimeCount = MediaFileUtils.getDuration(file)
      if (recordTimeCount <= 0) {
        LocalLog.writeInfo(
          ClazzName,
          "[" + opusFilePath + "]" + "录音文件时长为0,size=" + file.length()
        )
      }
      showResultAndUpload(saveComposeToDB())
    } else {
      LocalLog.writeInfo(ClazzName, "录音保存路径为空")
      ToastUtils.getInstant().showToast(R.string.the_audio_path_cannot_be_empty)
    }
  }

  private fun showResultAndUpload(result: ComposeFileModel?) {
    // A result that arrives after the screen has closed is dropped, and no upload is queued for
    // it.
    if (isDestroyed || isFinishing) {
      return
    }
    if (result != null) {
      // The upload is queued with priority before the result screen opens. Free reading passes the
      // title "自由朗读" and resource id 0; otherwise the resource name, id and isFreeReadRes are
      // passed.
      UploadOpusManager.getInstance().addPriorityUpload(result)
      var data: CompletedData
      if (isFreeRead) {
        data = CompletedData(
          model.baseUserId, opusFilePath, null, "自由朗读", 0, model.activityName, recordTimeCount,
          model.activityId, opusUUId!!, 0
        )
      } else {
        data = CompletedData(
          model.baseUserId, opusFilePath, null, model.resName, model.resourceId, model.activityName,
          recordTimeCount,
          model.activityId, opusUUId!!
          , model.isFreeReadRes
        )
      }
      RecordCompletedActivity.start(mContext, data)
      finish()
    } else {
      // runOnUiThread shows the toast on the main thread, whichever thread reached this point.
      runOnUiThread {
        ToastUtils.getInstant().showToast(StringUtils.getResStr(R.string.toast_sorry_voice_record_fail))
      }
    }
  }

  /**
   * Saves nothing when the duration is 0 or below. Each saved row gets a fresh random UUID, kept
   * in opusUUId for CompletedData; resKind is 1 for free reading and 0 otherwise, and activityCode
   * is copied only when activityId is set.
   */
  private fun saveComposeToDB(): ComposeFileModel? {
    if (recordTimeCount <= 0) {
      return null
    }
    val fileModel = ComposeFileModel()
    fileModel.opusFilePath = opusFilePath
    fileModel.savedTime = System.currentTimeMillis()
    fileModel.duration = recordTimeCount
    fileModel.openId = model.baseUserId
    fileModel.resId = model.resourceId
    fileModel.opusTitle = model.resName
    fileModel.uuId = UUID.randomUUID().toString()
    if (null != model.activityId) {
      fileModel.activityCode = model.activityId
    }
    if (isFreeRead) {
      fileModel.resKind = 1 //自由朗读
    } else {
      fileModel.resKind = 0
    }
    fileModel.save()
    opusUUId = fileModel.uuId
    return fileModel


  }

  /**=============================================notify line change=============================================== */

  val handler = Handler()
  /**
   * Status 1 restarts caption scrolling after 100 ms and removes any pending run first, so only
   * one stays queued. Status 2 stops scrolling. Status -1 also zeroes the line and time counters
   * and resets the caption view. Other values do nothing.
   */
  private fun onSubtitleStatus(status: Int) {
    when (status) {
      1 -> {
        handler.removeCallbacks(scrollRunnable)
        handler.postDelayed(scrollRunnable, 100)
      }
      2 -> handler.removeCallbacks(scrollRunnable)
      -1 -> {
        handler.removeCallbacks(scrollRunnable)
        accumulateLine = 0
        accumulateNumber = 0
        captionView.resetView()
      }
    }
  }

  private val scrollRunnable: Runnable by lazy {
    object : Runnable {
      override fun run() {
        // Each 100 ms tick adds 100 to accumulateNumber and moves to the next line once that
        // passes CalculationUtils.getReadLineTime for the current line. For example, with a line
        // value of 3000 the change comes on the 31st tick, at 3100. With no caption lines the loop
        // stops without reposting.
        if (dataBean != null && dataBean!!.lrcData != null && !dataBean!!.lrcData
            .isEmpty()
        ) {
          accumulateNumber = accumulateNumber + 100
          if (accumulateNumber > CalculationUtils
              .getReadLineTime(dataBean!!.lrcData[accumulateLine])
          ) {
            accumulateLine++
            lineFeed()
          }
          handler.postDelayed(this, 100)
        }
      }
    }
  }

  /**
   * Clamps the index to the last line so the loop stays on the final line: with 5 lines, index 5
   * becomes 4.
   */
  fun lineFeed() {
    accumulateNumber = 0
    if (accumulateLine > dataBean!!.lrcData.size - 1) {
      accumulateLine = dataBean!!.lrcData.size - 1
    }
    captionView.updateLine(accumulateLine)

  }


  override fun onSaveOpusSucceed() {

  }

  /**
   * When the screen is no longer visible, it stops caption scrolling, releases the sound pool,
   * cancels a pending countdown step and ends the background player.
   */
  override fun onStop() {
    super.onStop()
    onSubtitleStatus(2)
    if (sound != null) {
      sound!!.release()
    }
    readyHandler.removeCallbacks(countdownRunnable)
    if (backgroundMusic != null) {
      backgroundMusic!!.stopBackgroundMusic()
    }
    if (backgroundMusic != null) {
      backgroundMusic!!.end()
    }
  }

  override fun onRestart() {
    super.onRestart()
    // A countdown that onStop cut off goes on from where it stood.
    if (recordStatus != 0 && countdownTime > 0) {
      readyHandler.post(countdownRunnable)
    }
  }

  override fun onPause() {
    super.onPause()
    // A running recording is paused whenever the screen is paused; a recording that is already
    // paused stays paused.
    if (recordStatus == TYPE_RESUME) {
      onPauseRecordAction()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Removes the transcode callback registered in initData, then stops the recorder.
    TranscodeBgmManager.getInstance().setCallBack(null)
    if (mRecorder != null) {
      mRecorder!!.stop()
    }
  }

  override fun onError(errorMsg: String?, tag: Int) {
  }

  /**
   * Progress is a whole-number percentage of maxRecordTime: 300 of 600 seconds gives 50, and at 7
   * seconds 7*100/600 gives 1.
   */
  fun setProgressBar(current: Int) {
    tvCurDuring.text = TimeFormatUtils.getMusicPlayFormat(current)
    sbPlayProgress.progress = current * 100 / maxRecordTime
  }

  /**
   * The caption view reports a line, and jumping to it resets the time counted on that line.
   */
  override fun onPlay(line: Int, content: String?) {
    accumulateLine = line
    lineFeed()
  }

  /**
   * The name is shown first. An empty local path means the track has to be downloaded, and
   * downloadFile then transcodes it. A local track with an existing PCM file is used directly;
   * otherwise it is transcoded when getIsEncode() is 0 and rejected with a toast for any other
   * value.
   */
  override fun onSelectMusic(bean: BackMusicModel) {
    tvAddMusic.setText(bean.getMusicName())
    if (TextUtils.isEmpty(bean.getLocal())) {//需要加载音频
      loadUtil?.shows()
      loadUtil?.setContent("音频文件下载中")
      downloadFile(bean)
    } else {
      bgmFilePath = bean.getLocal()
      if (!TextUtils.isEmpty(bean.getPcmFilePath()) && File(bean.getPcmFilePath()).exists()) {
        bgmPcmFilePath = bean.getPcmFilePath()
      } else {
        if (bean.getIsEncode() == 0) {
          loadUtil?.shows()
          loadUtil?.setContent("音频转码中")
          TranscodeBgmManager.getInstance().uploadOpusAuto(bean)
        } else {
          ToastUtils.getInstant().showToast(R.string.background_music_does_not_support_transcoding)
        }
      }
    }
  }

  /**
   * On success the local path is stored on the bean and in every BackMusicModel row with the same
   * musicUrl, then transcoding starts while the loading dialog stays open. On failure the partial
   * file is deleted, the label is reset and bgmFilePath is cleared.
   */
  private fun downloadFile(bean: BackMusicModel) {
    FileDownloadManager.startSingleTask(bean.getMusicUrl(), FileUtils.getBgmFolder(),
      object : FileDownloadManager.SingleDownloadStatusCallback {
        override fun error(task: BaseDownloadTask, e: Throwable) {
          //下载失败
          ToastUtils.getInstant().showToast(R.string.failed_to_get_background_music)
          tvAddMusic.text = "添加配乐"
          bgmFilePath = null
          FileUtils.deleteFileSafely(File(task.path))
          loadUtil?.hides()
        }

        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

        }

        override fun completed(task: BaseDownloadTask) {
          bean.setLocal(task.path)
          val values = ContentValues()
          values.put("local", task.path)
          DataSupport.updateAll(BackMusicModel::class.java, values, "musicUrl=?", bean.getMusicUrl())
          bgmFilePath = task.path

          loadUtil?.setContent("音频转码中")
          TranscodeBgmManager.getInstance().uploadOpusAuto(bean)
        }

      })
  }

  private var loadUtil: LoadUtil? = null

  /**
   * A failed transcode keeps bgmFilePath but leaves bgmPcmFilePath unchanged.
   */
  override fun onFail() {
    loadUtil?.hides()
    ToastUtils.getInstant().showToast(R.string.background_music_does_not_support_transcoding)
  }

  /**
   * The PCM path set here is passed to the recorder the next time startRecord runs.
   */
  override fun onComplete(pcmFilePath: String) {
    loadUtil?.hides()
    ToastUtils.getInstant().showToast(R.string.background_music_transcoding_finish)
    bgmPcmFilePath = pcmFilePath
  }

  /**
   * 根据资源获取对应的背景音乐
   */
  override fun onDefaultBgMusic(bean: BackMusicModel) {
    // A default track is ignored once recording has started or when it has no URL. A stored track
    // with the same URL is reused under the new name; otherwise rows with that URL are deleted
    // before the bean is saved, so one row per URL remains.
    if (isRecord || TextUtils.isEmpty(bean.getMusicUrl())) {
      return
    }
    val backMusic = SqliteManager.isMusicExist(bean.getMusicUrl())
    if (backMusic != null) {
      backMusic.setMusicName(bean.getMusicName())
      onSelectMusic(backMusic)
    } else {
      DataSupport.deleteAll(BackMusicModel::class.java, "musicUrl=?", bean.getMusicUrl())
      bean.save()
      onSelectMusic(bean)
    }
  }

  override fun onActivityList(data: List<SyncActivityList>) {
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    when (keyCode) {
      // Only the first back event is handled, and it opens the same confirmation as the back icon;
      // repeat events go to super.onKeyDown.
      KeyEvent.KEYCODE_BACK -> if (event.repeatCount == 0) {
        goBack()
        return true
      }
    }
    return super.onKeyDown(keyCode, event)
  }

  companion object {
    /**
     * Passes the WebContent as the serializable "data" extra that initView reads.
     */
    fun start(context: Context, model: WebContent) {
      val intent = Intent(context, ReadingRecordActivity::class.java)
      intent.putExtra("data", model)
      context.startActivity(intent)
    }
  }
}
