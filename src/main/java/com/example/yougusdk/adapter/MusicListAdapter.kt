/*
 * Lists background music tracks and previews them through the MediaPlayerSHIUtil singleton. A row
 * click selects the row and starts its track, and clicking the same row again pauses or resumes
 * through playControl. Player callbacks set isPlay and percent, and binding then draws these into
 * the selected row's icon and SeekBar. Dragging the bar seeks, and the select button hands the
 * track to the listener. selectPosition, lastOpusURL, percent and the captured seekBar are shared
 * between the click handlers, the bind code and the player callbacks.
 */
package com.example.yougusdk.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import com.example.yougusdk.R
import com.example.yougusdk.base.BaseAdapter
import com.example.yougusdk.base.BaseViewHolder
import com.example.yougusdk.bean.BackMusicModel
import com.example.yougusdk.utils.ImageUtils
import com.example.yougusdk.utils.SqliteManager
import com.example.yougusdk.utils.TimeFormatUtils
import com.example.yougusdk.utils.audio.MediaPlayerSHIUtil

class MusicListAdapter(
    context: Context,
    list: List<BackMusicModel>,
    listener: OnItemClickListener
) : BaseAdapter<BackMusicModel>(context, list) {

    /**
     * Points at the SeekBar last bound for the selected row, so player callbacks can move it
     * directly without rebinding.
     */
    private var seekBar: SeekBar? = null
    /**
     * Holds the last value reported by a progress bar, on a 0 to 100 scale, and is used for the
     * seek when the drag ends.
     */
    private var mProgress = 0
    /**
     * Holds playback progress as a 0 to 100 percentage, and it is restored into the SeekBar
     * whenever the selected row is rebound.
     */
    private var percent = 0
    private var isPlay = false
    /**
     * Holds the resolved address of the track last given to the player, and playControl compares
     * against it to choose between pause, resume and a fresh start.
     */
    private var lastOpusURL: String? = null
    private var selectPosition = -1
    var listener: OnItemClickListener = listener

    interface OnItemClickListener {
        fun selectMusic(bean: BackMusicModel)
    }

    override fun setView(viewType: Int): Int {
        return R.layout.item_music_data
    }

    override fun onBindDataToView(
        holder: BaseViewHolder,
        bean: BackMusicModel,
        position: Int
    ) {
        if (selectPosition == position) {
            holder.getText(R.id.tvTitle).isSelected = true
            holder.getButtonId(R.id.btnSelect).visibility = View.VISIBLE
            holder.getView(R.id.sbPlayProgress).visibility = View.VISIBLE
            holder.getImageView(R.id.ivPlay).isSelected = isPlay
            holder.getConstraintLayout(R.id.clRoot).isSelected = true
            // This is recaptured on every bind of the selected row, so it follows whichever view
            // currently shows that row.
            seekBar = holder.getView(R.id.sbPlayProgress) as SeekBar?
            seekBar?.progress = percent
        } else {
            holder.getConstraintLayout(R.id.clRoot).isSelected = false
            holder.getText(R.id.tvTitle).isSelected = false
            holder.getImageView(R.id.ivPlay).isSelected = false
            holder.getButtonId(R.id.btnSelect).visibility = View.GONE
            holder.getView(R.id.sbPlayProgress).visibility = View.GONE
        }
        ImageUtils.showRadiusRectImage(context, bean.imgUrl, 5, holder.getImageId(R.id.ivLogo))
        holder.setText(R.id.tvTitle, bean.musicName)
        holder.setText(R.id.tvTime, TimeFormatUtils.getMusicPlayFormat(bean.duration))
        holder.getView(R.id.clRoot).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (selectPosition != position) {
                    selectPosition = position
                    isPlay = true
                    mProgress = 0
                    percent = 0
                    // A new row always starts its track, even one still playing after the list
                    // was swapped or cleared, which playControl would otherwise pause.
                    lastOpusURL = null
                    notifyDataSetChanged()
                    playControl(bean, position)
                } else {
                    // Clicking the already selected row leaves state alone and lets playControl
                    // toggle between pause and resume.
                    playControl(bean, selectPosition)
                }
            }
        })

        holder.getButtonId(R.id.btnSelect).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                listener.selectMusic(bean)
            }
        })

        (holder.getView(R.id.sbPlayProgress) as SeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // This listener records every change, including the ones onPlaying sets from code, not
            // just drags by the user.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // A seek happens only while music is playing. For example, duration 120 with
                // progress 25 seeks to 120 * 1000 * 0.25 = 30000.
                if (MediaPlayerSHIUtil.getInstance().isBackgroundMusicPlaying) {
                    MediaPlayerSHIUtil.getInstance().seekTo(
                        (bean.duration * 1000 * ((mProgress * 1.0) / 100)).toInt()
                    )
                }
            }
        })
    }

    /**
     * 播放添加
     */
    private fun playControl(bean: BackMusicModel, position: Int) {
        //本地地址
        var opusURL = SqliteManager.getMusicLocal(bean.musicUrl)
        // A locally stored copy takes priority, and the remote musicUrl is used when no local path
        // exists, whether it is null or empty.
        if (TextUtils.isEmpty(opusURL)) {
            opusURL = bean.musicUrl
        }

        // There are four cases: playing the same track pauses it, playing another track starts the
        // new one, a paused same track resumes, and anything else starts fresh.
        if (MediaPlayerSHIUtil.getInstance().isBackgroundMusicPlaying) {
            if (opusURL == lastOpusURL) {
                //停止当前
                MediaPlayerSHIUtil.getInstance().pauseBackgroundMusic()
            } else {
                //播放
                lastOpusURL = opusURL
                initPlay(position)
            }
        } else {
            if (MediaPlayerSHIUtil.getInstance().isPaused && opusURL == lastOpusURL) {
                //恢复当前播放
                MediaPlayerSHIUtil.getInstance().resumeBackgroundMusic()
            } else {
                //播放新得背景音乐
                lastOpusURL = opusURL
                initPlay(position)
            }
        }

    }

    /**
     * Plays lastOpusURL, so callers must assign it before calling. The callbacks keep the position
     * from the click and skip their updates once the list has become too short to contain it.
     */
    private fun initPlay(position: Int) {
        MediaPlayerSHIUtil.getInstance()
            .play(lastOpusURL, object : MediaPlayerSHIUtil.PlayStatusCallBack {
                override fun onStart() {
                    if (dataList.size - 1 >= position) {
                        isPlay = true
                        notifyItemChanged(position)
                        // Progress is reset on start so a newly started track does not show the
                        // previous track's position.
                        percent = 0
                        seekBar?.progress = percent
                    }

                }

                override fun onStop() {}
                override fun onPause() {
                    if (dataList.size - 1 >= position) {
                        isPlay = false
                        notifyItemChanged(position)
                    }
                }

                override fun onResume() {
                    if (dataList.size - 1 >= position) {
                        isPlay = true
                        notifyItemChanged(position)
                    }
                }

                override fun onPlaying(current: Int, duration: Int) {
                    if (dataList.size - 1 >= position) {
                        // current 30000 of duration 120000 gives 25.
                        percent = (current * 100f / duration).toInt()
                        seekBar?.progress = percent
                    }

                }

                override fun onComplete() {
                    if (dataList.size - 1 >= position) {
                        isPlay = false
                        notifyItemChanged(position)
                    }
                }
            })
    }


    override fun initView(holder: BaseViewHolder) {

    }

    /**
     * Clears the selection and the play icon before replacing the rows, so no old index stays
     * highlighted against the new data.
     */
    fun setData(list: List<BackMusicModel>) {
        selectPosition = -1
        isPlay = false
        setDataList(list)
    }

    /**
     * Removes the highlight and the play icon from every row and redraws the list, without calling
     * the player.
     */
    fun clearStatus() {
        selectPosition = -1
        isPlay = false
        notifyDataSetChanged()
    }

}
