/*
 * Plays one audio source at a time, given as a path or URL, through a MediaPlayer owned by a
 * lazily created singleton. Each playBackgroundMusic call releases any previous player and builds
 * a new one through MediaPlayerUtils. It then prepares the player asynchronously, and onPrepared
 * seeks to 0, starts playback and applies the stored left and right volumes. Pause, resume, stop,
 * rewind and end all act on the current player, and mIsPaused decides whether resume calls start.
 * For non-looping playback, onCompletion forwards to the registered BackMusicCompleteListen.
 */
package com.example.yougusdk.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class BackgroundMusic implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener
{

    private static BackgroundMusic backgroundMusic;
    private MediaPlayer mediaPlayer;
    /** 背景音乐的绝对路径 */
    private String mCurrentPath;
    /** 背景音乐是否暂停 */
    private boolean mIsPaused;

    /**
     * Unused by the shown methods; volume comes from mLeftVolume and mRightVolume.
     */
    private float systemVolumeL;
    private float systemVolumeR;

    /**
     * Set on every play call and checked again in onCompletion, so a looping track never notifies
     * the listener.
     */
    private boolean isLoop;

    private BackMusicCompleteListen listen;

    public BackMusicCompleteListen getListen() {
        return listen;
    }

    public void setListen(BackMusicCompleteListen listen) {
        this.listen = listen;
    }

    /** 左声道音量 */
    private float mLeftVolume;
    /** 右声道音量 */
    private float mRightVolume;

    // 获得上下文
    private Context context;

    private BackgroundMusic(Context context)
    {
        this.context = context;
        initData();
    }

    /**
     * Not synchronized. Only the Context from the first call is kept, and later arguments are
     * ignored.
     */
    public static BackgroundMusic getInstance(Context context){
        if(backgroundMusic==null){
            backgroundMusic = new BackgroundMusic(context);
        }
        return backgroundMusic;
    }

    /**
     * Resets volumes to full (1) and clears the player reference, the path and the pause flag; it
     * releases nothing itself.
     */
    private void initData()
    {
        mLeftVolume = 1;
        mRightVolume = 1;
        mediaPlayer = null;
        mIsPaused = false;
        mCurrentPath = null;
    }

    public void playBackgroundMusic(String name, float value,boolean isLoop)
    {
        // The volume is only stored here; onPrepared applies it through setBackgroundVolume() once
        // the new player is ready.
        mLeftVolume = mRightVolume = value;
        // 若之前已有资源，先停止并释放原来的播放器
        if (mCurrentPath != null)
        {
            boolean isPlaying;
            try{
                // isPlaying throws IllegalStateException in some player states, so that case
                // counts as not playing and teardown still proceeds.
                isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
            }catch (IllegalStateException e){
                isPlaying = false;
                e.printStackTrace();
            }
            if (mediaPlayer != null)
            {
                if (isPlaying)
                {
                    mediaPlayer.stop();
                }
                // Reset then release frees the native player; nulling the field keeps later null
                // checks from touching a released instance.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        mCurrentPath = name;
        // 判断音效资源是否正在播放
        if (mediaPlayer != null)
        {
            if (isBackgroundMusicPlaying())
            {
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }
        mediaPlayer = null;
        // 为mediaPlayer赋值
        mediaPlayer = createMediaPlayerFromAssets(name);
        this.isLoop = isLoop;
        try
        {
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            // A completion listener is only needed without looping, since a looping player never
            // completes.
            if(!isLoop){
                mediaPlayer.setOnCompletionListener(this);
            }
            mediaPlayer.setLooping(isLoop);
            // Returns at once; playback actually begins in onPrepared on a later callback.
            mediaPlayer.prepareAsync();
            // 音乐当前未被暂停
            mIsPaused = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the overload above, but the previously stored volumes are reused instead of
     * being replaced.
     */
    public void playBackgroundMusic(String name, boolean isLoop)
    {

        // 若之前已有资源，先停止并释放原来的播放器
        if (mCurrentPath == null)
        {
            mCurrentPath = name;
        }
        else
        {
            boolean isPlaying;
            try{
                isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
            }catch (IllegalStateException e){
                isPlaying = false;
            }
            if (mediaPlayer != null)
            {
                if (isPlaying)
                {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mCurrentPath = name;
        }
        // 判断音效资源是否正在播放
        if (mediaPlayer != null)
        {
            if (isBackgroundMusicPlaying())
            {
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        }
        mediaPlayer = null;
        // 为mediaPlayer赋值
        mediaPlayer = createMediaPlayerFromAssets(name);
        this.isLoop = isLoop;
        try
        {
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            if(!isLoop){
                mediaPlayer.setOnCompletionListener(this);
            }
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.prepareAsync();
            // 音乐当前未被暂停
            mIsPaused = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * After this the player is gone, so resumeBackgroundMusic does nothing until a new play call.
     */
    public void stopBackgroundMusic()
    {
        if (mediaPlayer != null)
        {
            if (isBackgroundMusicPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // 当前音乐未处于暂停状态
        mIsPaused = false;
    }

    /**
     * The flag is set even when nothing was playing, so a later resume calls start on whatever
     * player exists.
     */
    public void pauseBackgroundMusic()
    {
        if (mediaPlayer != null && isBackgroundMusicPlaying())
        {
            mediaPlayer.pause();
        }
        // 音乐当前已经被暂停
        mIsPaused = true;
    }

    /** 继续播放已暂停的背景音 */
    public void resumeBackgroundMusic()
    {
        if (mediaPlayer != null && mIsPaused)
        {
            mediaPlayer.start();
        }
        mIsPaused = false;
    }

    // 重新开始播放背景音乐
    public void rewindBackgroundMusic()
    {
        // Stop followed by prepareAsync re-enters onPrepared, which seeks to 0 and starts again;
        // without a player this is a no-op.
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            try
            {

                mediaPlayer.prepareAsync();
                mIsPaused = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when no player exists or when isPlaying throws IllegalStateException.
     */
    public boolean isBackgroundMusicPlaying()
    {
        boolean bRet = false;
        if (mediaPlayer != null)
        {
            try{
                bRet = mediaPlayer.isPlaying();
            }catch (IllegalStateException e){

            }
        }
        return bRet;
    }

    /**
     * Releases the player and then runs initData, which nulls the reference and restores full
     * volume; the singleton itself stays alive.
     */
    public void end(){
        if (mediaPlayer != null)
        {
            if (isBackgroundMusicPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        initData();
    }

    /**
     * 获取设置音量大小
     */
    public float getBackgroundVolume()
    {
        float fRet = 0;
        if (mediaPlayer != null)
        {
            // Averages the two channels, e.g. left 0.4 and right 0.6 give 0.5; the result is 0
            // whenever no player exists, even if volumes were stored.
            fRet = (mLeftVolume + mRightVolume) / 2;
        }
        return fRet;
    }

    public void setBackgroundVolume(float volume)
    {
        // Stored as well as applied, so a player created by a later play call picks it up in
        // onPrepared.
        mLeftVolume = mRightVolume = volume;
        if (mediaPlayer != null)
        {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Pushes the stored channel volumes onto the current player; onPrepared calls it.
     */
    public void setBackgroundVolume()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }

    private MediaPlayer createMediaPlayerFromAssets(String name) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = MediaPlayerUtils.getMediaPlayer(context);
            mediaPlayer.setDataSource(name);
        } catch (Exception e) {
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    /**
     * Uses the field rather than the parameter; both refer to the player that was just prepared.
     */
    @Override
    public void onPrepared(MediaPlayer player) {

        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        setBackgroundVolume();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if(listen !=null &&!isLoop){
            listen.onComplete();
        }
    }

    /**
     * Returning false makes MediaPlayer also call onCompletion, so a non-looping error still
     * reaches the listener.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
