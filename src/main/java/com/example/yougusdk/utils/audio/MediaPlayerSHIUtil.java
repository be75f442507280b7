/*
 * Streams a URL through a double-checked-locking singleton that wraps one MediaPlayer and reports
 * state to a single static PlayStatusCallBack. Each play call releases the old player and rebuilds
 * it with init's listeners. It then prepares asynchronously and starts a Timer that, after 500 ms
 * and then every 200 ms, posts message 1 to a Handler. While playback is ready and not paused,
 * that handler reports the current position and duration. On prepare, a stored nonzero
 * progressMsec triggers a seek, and the seek-complete listener starts playback; otherwise playback
 * starts at once. Completion, error and stop cancel the timer and clear isready, and completion
 * replays the same URL when loop is set.
 */
package com.example.yougusdk.utils.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerSHIUtil {
    public MediaPlayer media;
    private String videoUrl;
    public static PlayStatusCallBack mPlayStatusCallback;
    private boolean loop;
    static Timer timer = null;
    static TimerTask task = null;
    private static String TAG = "MediaPlayerSHIUtil";
    /**
     * 1 once playback has started after prepare or seek, 0 otherwise; the progress handler reports
     * only while it is 1.
     */
    private static int isready = 0;
    //进度
    private int progressMsec;

    private static volatile MediaPlayerSHIUtil instance;

    public MediaPlayer getMedia()
    {
        return media;
    }

    /**
     * Makes the next play of the same URL start from the beginning instead of the stored position.
     */
    public void clearStatus() {
        if (progressMsec != 0) {
            progressMsec = 0;
        }
    }

    public boolean isBackgroundMusicPlaying()
    {
        boolean bRet = false;
        if (media != null)
        {
            try{
                bRet = media.isPlaying();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
        return bRet;
    }

    private boolean mIsPaused;

    public void pauseBackgroundMusic()
    {
        if (media != null && isBackgroundMusicPlaying())
        {
            media.pause();
            if (mPlayStatusCallback != null)
            {
                mPlayStatusCallback.onPause();
            }
        }
        // 音乐当前已经被暂停
        mIsPaused = true;
    }

    /**
     * The position is kept so a later play of the same URL resumes there, e.g. seekTo(30000) then
     * play(sameUrl) seeks to 30000 before starting. On a live player this also fires the
     * seek-complete listener, which calls start and onResume.
     */
    public void seekTo(int progressMsec)
    {
        this.progressMsec = progressMsec;
        if (media != null)
        {
            media.seekTo(progressMsec);
        }
    }

    /** 继续播放已暂停的背景音 */
    public void resumeBackgroundMusic()
    {
        // onResume is reported even if nothing was paused.
        if (media != null && mIsPaused)
        {
            media.start();
        }
        mIsPaused = false;
        if (mPlayStatusCallback != null)
        {
            mPlayStatusCallback.onResume();
        }
    }

    public Boolean isPaused()
    {
        return mIsPaused;
    }

    public void stop()
    {
        if (media != null)
        {
            media.stop();
            media.release();
            media = null;
            isready = 0;
            progressMsec = 0;
            // A cancelled Timer cannot be reused; play creates a fresh one.
            if(timer != null) {
                timer.cancel();
            }
            if (mPlayStatusCallback != null)
            {
                mPlayStatusCallback.onStop();
            }
            mIsPaused = false;
        }
    }


    public static MediaPlayerSHIUtil getInstance() {
        if (instance  == null) {
            synchronized (MediaPlayerSHIUtil.class) {
                if (instance == null) {
                    instance = new MediaPlayerSHIUtil();
                }
            }
        }

        return instance;
    }

    private MediaPlayerSHIUtil() {
        init();
    }

    /**
     * Every listener refers to the media field, not to its mp argument, so it acts on whichever
     * player the field holds when it fires.
     */
    private void init() {
        media = new MediaPlayer();
        media.setAudioStreamType(AudioManager.STREAM_MUSIC);
        media.setOnBufferingUpdateListener((mp, percent) -> {

        });

        // Releases the failed player and stops progress polling, so the next play has to build a
        // new player.
        media.setOnErrorListener((mp, what, extra) -> {
            if (media != null)
            {
                media.stop();
                media.release();
                media = null;
                isready = 0;
            }
            if(task != null){
                if(timer != null) {
                    timer.cancel();
                }
            }
            if (mPlayStatusCallback != null) {
                mPlayStatusCallback.onStop();
            }
            return false;
        });

        media.setOnPreparedListener(mp -> {
            // 有记录的进度时先跳转，跳转完成后再开始播放
            if (progressMsec != 0) {
                media.seekTo(progressMsec);
            } else {
                media.start();
                isready = 1;
                if (mPlayStatusCallback != null) {
                    mPlayStatusCallback.onStart();
                    // Sends onResume again 200 ms after onStart; clearing pending messages first
                    // leaves only the latest one queued.
                    delayHandler.removeCallbacksAndMessages(null);
                    delayHandler.sendEmptyMessageDelayed(0,200);
                }
            }
        });

        media.setOnSeekCompleteListener(mp -> {
            media.start();
            isready = 1;
            mIsPaused = false;
            if (mPlayStatusCallback != null) {
                mPlayStatusCallback.onResume();
            }
        });

        media.setOnCompletionListener(mp -> {
            progressMsec = 0;
            if(task != null){
                if(timer != null) {
                    timer.cancel();
                }
            }
            if (mPlayStatusCallback != null) {
                mPlayStatusCallback.onComplete();
            }
            if (loop)
            {
                // play also rebuilds the player and restarts the timer; progressMsec was already
                // zeroed above, so the replay starts at the beginning.
                play(videoUrl, true, mPlayStatusCallback);
            }
            isready = 0;
        });
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Handler() binds to the Looper of the thread that creates the singleton, so getInstance must
     * first run on a thread that has a Looper.
     */
    private Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mPlayStatusCallback != null) {
                mPlayStatusCallback.onResume();
            }
        }
    };
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The Timer thread only posts message 1, so getCurrentPosition and onPlaying run on
            // the handler's thread.
            switch (msg.what) {
                case 1:
                    if (media != null && isready == 1 && !mIsPaused && mPlayStatusCallback != null) {
                        int current = media.getCurrentPosition();
                        int duration = media.getDuration();
                        mPlayStatusCallback.onPlaying(current, duration);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public void play(String url, boolean loop, PlayStatusCallBack callBack) {
        // The stored progress survives only when the same URL is played again. For example, paused
        // at 12000 ms on A, play(A) resumes at 12000 while play(B) starts at 0.
        if (videoUrl != null && !videoUrl.equals(url)) {
            progressMsec = 0;
        }
        this.videoUrl = url;
        this.loop = loop;

        if (media != null) {
            media.stop();
            media.release();
            media = null;
        }
        // Always creates a fresh player, so the one from the constructor or an earlier call never
        // gets a second source.
        init();
        isready = 0;
        mPlayStatusCallback = callBack;
        mIsPaused = false;
        try {
            media.setDataSource(videoUrl);
            media.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A failing source is reported as a stop; the polling timer is still started below.
            if (mPlayStatusCallback != null) {
                mPlayStatusCallback.onStop();
            }
        }
        // The previous timer is cancelled before the task is replaced, so only one poller runs at
        // a time.
        if(task != null){
            if(timer != null) {
                timer.cancel();
            }
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };

        timer.schedule(task,500,200);
    }

    public void play(String url, PlayStatusCallBack callBack) {
        play(url, false, callBack);
    }



    /**
     * The callback is static, so clearing it silences every caller of the singleton.
     */
    public void clearCallBack() {
        mPlayStatusCallback = null;
    }

    public interface PlayStatusCallBack{
        public void onStart();

        public void onPause();

        public void onResume();

        public void onStop();

        public void onPlaying(int current, int duration);

        public void onComplete();
    }
}
