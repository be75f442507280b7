package com.lkdont.sound;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.ByteArrayOutputStream;

/**
 * Replacement for com.lkdont.sound's Decoder (the library is not served): MP3 data fed in chunks is
 * decoded by jump3r's mpglib (a served pure-Java port of LAME's decoder) into interleaved S16LE PCM
 * at the file's own rate and channel count, which is then taken out with receiveDecodedData.
 */
public class Decoder {
    private MPGLib mpg;
    private MPGLib.mpstr_tag hip;
    private final MP3Data mp3Data = new MP3Data();
    private final short[] left = new short[1152 * 2];
    private final short[] right = new short[1152 * 2];
    private final ByteArrayOutputStream decoded = new ByteArrayOutputStream();

    /** Only "mp3" is decoded; 0 when ready, -1 otherwise. */
    public int initDecoder(String codec) {
        if (!"mp3".equalsIgnoreCase(codec)) {
            return -1;
        }
        mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        mpg.setModules(intf, common);
        intf.setModules(new VBRTag(), common);
        hip = mpg.hip_decode_init();
        return 0;
    }

    /** Decodes what the data completes; negative on a decoding error. */
    public int feedData(byte[] data, int size) {
        int n = mpg.hip_decode1_headers(hip, data, size, left, right, mp3Data);
        while (n > 0) {
            for (int i = 0; i < n; i++) {
                put(left[i]);
                if (mp3Data.stereo == 2) {
                    put(right[i]);
                }
            }
            n = mpg.hip_decode1_headers(hip, data, 0, left, right, mp3Data);
        }
        return n < 0 ? -1 : 0;
    }

    private void put(short s) {
        decoded.write(s & 0xff);
        decoded.write((s >> 8) & 0xff);
    }

    public int getDecodedSize() {
        return decoded.size();
    }

    /** Moves up to out.length decoded bytes into out and returns their count. */
    public int receiveDecodedData(byte[] out) {
        return drain(decoded, out);
    }

    /** Moves up to out.length bytes from the front of buffer into out and returns their count. */
    static int drain(ByteArrayOutputStream buffer, byte[] out) {
        byte[] all = buffer.toByteArray();
        int n = Math.min(out.length, all.length);
        System.arraycopy(all, 0, out, 0, n);
        buffer.reset();
        buffer.write(all, n, all.length - n);
        return n;
    }

    /** Decodes the frames still held; returns the bytes waiting to be received (0 when drained). */
    public int flush() {
        feedData(new byte[0], 0);
        return decoded.size();
    }

    int sampleRate() {
        return mp3Data.samplerate;
    }

    int channels() {
        return mp3Data.stereo;
    }

    int bitRate() {
        return mp3Data.bitrate;
    }

    public void close() {
        if (mpg != null && hip != null) {
            mpg.hip_decode_exit(hip);
        }
        hip = null;
    }
}
