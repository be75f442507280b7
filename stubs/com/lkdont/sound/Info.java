package com.lkdont.sound;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Replacement for com.lkdont.sound's Info (the library is not served): an audio file's sample rate,
 * channel count and bit rate, read by load() from an MP3 file's first frames (decoded by Decoder),
 * or set by hand to describe a target.
 */
public class Info {
    private String url;
    private int sampleRate;
    private int channels;
    private int bitRate;

    public Info() {
    }

    public Info(String url) {
        this.url = url;
    }

    /** 0 when the header was read, -1 otherwise. */
    public int load() {
        Decoder decoder = new Decoder();
        decoder.initDecoder("mp3");
        byte[] buffer = new byte[4096];
        try (FileInputStream in = new FileInputStream(url)) {
            int n;
            while ((n = in.read(buffer)) > 0 || decoder.flush() > 0) {
                if (n > 0 && decoder.feedData(buffer, n) < 0) {
                    return -1;
                }
                if (decoder.getDecodedSize() > 0) {
                    sampleRate = decoder.sampleRate();
                    channels = decoder.channels();
                    bitRate = decoder.bitRate() * 1000;
                    return 0;
                }
            }
            return -1;
        } catch (IOException e) {
            return -1;
        } finally {
            decoder.close();
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }
}
