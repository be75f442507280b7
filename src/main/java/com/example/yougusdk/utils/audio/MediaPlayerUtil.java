/*
 * Plays short clips from URLs through one static MediaPlayer that getInstance creates once and
 * reuses, calling reset before each new source. One playUrl variant gives a TextView the
 * red_ef556e colour while its clip plays and sets gray_666666 again on stop, completion or a
 * failed source, keeping only a weak reference to it. Other variants play without colour changes
 * or report through a static PlayStatusCallback. The prepared listener starts each clip as soon as
 * async preparation finishes.
 */
package com.example.yougusdk.utils.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.selvenor.config.CoffeeConfig;
import com.example.yougusdk.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class MediaPlayerUtil {
    /**
     * Created only inside getInstance, so every instance method relies on getInstance having run.
     */
    private static MediaPlayer media;

    private static PlayStatusCallback mCallback;

    private static MediaPlayerUtil _instance;
    /**
     * The highlighted TextView, held weakly so that a closed screen and its views can be freed.
     */
    private static  WeakReference<TextView> highlighted = new WeakReference<>(null);

    public  MediaPlayer getMedia(){
        return media;
    }

    private MediaPlayerUtil(){}

    /**
     * Pause then reset returns the shared player to idle without releasing it, so later playUrl
     * calls can reuse it.
     */
    public void stop(){
        if(media==null){
            return;
        }
        media.pause();
        //停止播放后，重置textview颜色
        TextView shown = highlighted.get();
        if(shown!=null) shown.setTextColor(CoffeeConfig.CONTEXT.getResources().getColor(R.color.gray_666666));
        media.reset();
        if (mCallback != null) {
            mCallback.onStop();
        }
    }

    /**
     * Not synchronized; the listeners are installed once, on the first call.
     */
    public static MediaPlayerUtil getInstance(){
        if(_instance ==null){
            _instance = new MediaPlayerUtil();
            media = new MediaPlayer();
            media.setAudioStreamType(AudioManager.STREAM_MUSIC);
            media.setOnBufferingUpdateListener((mp, percent) -> {

            });
            media.setOnErrorListener((mp, what, extra) -> {
                if (mCallback != null) {
                    mCallback.onStop();
                }
                return false;
            });
            media.setOnPreparedListener(mp -> media.start());
            media.setOnCompletionListener(mp -> {
                //播放结束，重置textview颜色
                TextView shown = highlighted.get();
                if(shown!=null) shown.setTextColor(CoffeeConfig.CONTEXT.getResources().getColor(R.color.gray_666666));
                if (mCallback != null) {
                    mCallback.onStop();
                }
            });
        }
        return _instance;
    }

    //改变textview 颜色
    public void playUrl(String url, TextView textView) {
        //停止另一个textview颜色
        TextView shown = highlighted.get();
        if(shown!=null) shown.setTextColor(CoffeeConfig.CONTEXT.getResources().getColor(R.color.gray_666666));
        // reset puts the player back in the idle state that setDataSource requires, even
        // mid-playback.
        media.reset();
        // Replacing the reference first lets stop and completion restore the colour of the view
        // that is now playing.
        highlighted = new WeakReference<>(textView);
        textView.setTextColor(CoffeeConfig.CONTEXT.getResources().getColor(R.color.red_ef556e));
        try {
            media.setDataSource(url);
            media.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            textView.setTextColor(CoffeeConfig.CONTEXT.getResources().getColor(R.color.gray_666666));
        }
    }

    //仅播放，不改变颜色
    public void playUrl(String url) {
        media.reset();
        try {
            media.setDataSource(url);
            media.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //播放并通过回调通知状态
    public void playUrl(String url, PlayStatusCallback callback) {
        mCallback = callback;
        media.reset();
        try {
            media.setDataSource(url);
            media.prepareAsync();
            if (mCallback != null) {
                // Fired as soon as preparation is queued, before any audio is heard; a later
                // failure reaches the callback through the error listener.
                mCallback.onPlay();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onStop();
            }
        }
    }

    /**
     * Returns false when there is no player or when isPlaying throws IllegalStateException.
     */
    public boolean isBackgroundMusicPlaying()
    {
        if(media == null)
        {
            return false;
        }
        try {
            return media.isPlaying();
        }catch (IllegalStateException e){
            e.printStackTrace();
            return false;
        }
    }

    public interface PlayStatusCallback{
        public void onStop();

        public void onPlay();

        public void onPrepare();
    }
}
