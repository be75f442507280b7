/*
 * Creates a MediaPlayer and, from API 19 (KITKAT) upward, uses reflection to build an
 * android.media.SubtitleController with a fresh Handler and attach it through setSubtitleAnchor.
 * Any reflection failure is printed and the plain player is still returned.
 */
package com.example.yougusdk.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 创建MediaPlayer，并通过反射为其设置SubtitleController<br>
 */
public class MediaPlayerUtils {

    public static MediaPlayer getMediaPlayer(Context context) {
        MediaPlayer mMediaPlayer = new MediaPlayer();
        // Below KITKAT the player is returned without the reflective setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return mMediaPlayer;
        }
        try {

            Class<?> cMediaTimeProvider = Class.forName( "android.media.MediaTimeProvider" );
            Class<?> cSubtitleController = Class.forName( "android.media.SubtitleController" );
            Class<?> iSubtitleControllerAnchor = Class.forName( "android.media.SubtitleController$Anchor" );
            Class<?> iSubtitleControllerListener = Class.forName( "android.media.SubtitleController$Listener" );

            Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});

            // Built with the caller's Context and null for the time provider and the listener.
            Object subtitleInstance = constructor.newInstance(context, null, null);

            Field handlerField = cSubtitleController.getDeclaredField("mHandler");

            handlerField.setAccessible( true );
            try {
                // The Handler binds to the calling thread's Looper, so the caller needs a thread
                // that has one.
                handlerField.set( subtitleInstance, new Handler() );
            } catch (IllegalAccessException e) {
                return mMediaPlayer;
            } finally {
                // Runs in finally, so the field is made inaccessible again even when set fails and
                // the early return is taken.
                handlerField.setAccessible( false );
            }

            Method setSubtitleAnchor = mMediaPlayer.getClass().getMethod( "setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor );

            // The anchor argument is null; only the controller itself is attached.
            setSubtitleAnchor.invoke( mMediaPlayer, subtitleInstance, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mMediaPlayer;
    }
}
