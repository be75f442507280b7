package com.example.yougusdk.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that plays its animated drawable (a GIF or a frame animation) a given number of times.
 */
public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the animation from its start, times times (0 or less: without end). */
    public void play(int times) {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable frames = (AnimationDrawable) drawable;
            frames.stop();
            frames.setOneShot(times == 1);
            frames.start();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable instanceof AnimatedImageDrawable) {
            AnimatedImageDrawable gif = (AnimatedImageDrawable) drawable;
            gif.stop();
            gif.setRepeatCount(times > 0 ? times - 1 : AnimatedImageDrawable.REPEAT_INFINITE);
            gif.start();
        } else if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
