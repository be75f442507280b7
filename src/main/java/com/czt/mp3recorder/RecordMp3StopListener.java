/*
 * A single no-argument callback that implementations run when recording stops.
 */
package com.czt.mp3recorder;

/**
 * 监测录音完成
 */
public interface RecordMp3StopListener {

    void doComplete();
}
