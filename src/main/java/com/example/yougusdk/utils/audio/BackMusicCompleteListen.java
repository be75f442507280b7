/*
 * Callback that BackgroundMusic invokes when a non-looping track finishes.
 */
package com.example.yougusdk.utils.audio;

public interface BackMusicCompleteListen {

    public void onComplete();
}
