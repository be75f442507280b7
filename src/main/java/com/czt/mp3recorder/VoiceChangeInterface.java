/*
 * A callback that receives an int level and a long timestamp on each change.
 */
package com.czt.mp3recorder;

public interface VoiceChangeInterface {

    void recordVoiceStateChanged(int voldB,long Timestamp);
}
