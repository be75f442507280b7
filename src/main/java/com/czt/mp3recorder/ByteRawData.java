/*
 * Holds one left-channel and one right-channel PCM byte array; the setters store the given arrays
 * directly and the getters return them.
 */
package com.czt.mp3recorder;

public class ByteRawData {

    private byte[] pcmLeft;
    private byte[] pcmRight;

    public byte[] getPcmLeft() {
        return pcmLeft;
    }

    public void setPcmLeft(byte[] pcmLeft) {
        this.pcmLeft = pcmLeft;
    }

    public byte[] getPcmRight() {
        return pcmRight;
    }

    public void setPcmRight(byte[] pcmRight) {
        this.pcmRight = pcmRight;
    }


}
