/*
 * Counts whole seconds on a java.util.Timer and passes each new count to the callback on the
 * timer's background thread, not the UI thread. pause cancels and drops the timer, because a
 * cancelled Timer cannot schedule again. start then builds a fresh timer and continues from
 * currentSec, while stop also zeroes the count. onResume reuses the callback stored by the last
 * start.
 */
package com.example.yougusdk.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器控制
 * 传入CountingCallback可在获取当前秒数（从0开始）
 * stop后重新执行start 从0开始
 * pause后重新执行onResume 从当前秒数继续
 */
public class TimeCounter {
    private int currentSec;
    private Timer timeCounter;
    private OnCountingCallback callback;

    public void start(OnCountingCallback callback) {
        this.callback = callback;
        if (this.timeCounter == null) {
            timeCounter = new Timer();
        }
        timeCounter.schedule(new TimerTask() { //第一次执行task的延迟时间为1000ms，接下来每隔1000ms执行一次task
            public void run() {
                if (callback != null) {
                    callback.onCounting(++currentSec);
                }
            }
        }, 1000, 1000);
    }

    /**
     * 重置计时
     */
    public void stop() {
        pause();
        currentSec = 0;
    }

    public void pause() {
        if (this.timeCounter != null) {
            timeCounter.cancel();
            timeCounter.purge();
            timeCounter = null;
        }
    }

    /**
     * 接着开始计时
     */
    public void onResume() {
        start(callback);
    }

    public interface OnCountingCallback {
        void onCounting(int currentSec);
    }
}
