package com.lkdont.sound;

import java.io.ByteArrayOutputStream;

/**
 * Replacement for com.lkdont.sound's Convertor (the library is not served): converts interleaved
 * S16LE PCM fed in chunks to another channel layout (mono and stereo, by copying or averaging) and
 * sample rate (linear interpolation between neighbouring frames).
 */
public class Convertor {
    private int srcChannels;
    private int dstChannels;
    private int srcRate;
    private int dstRate;
    /** Frames not yet used up, in the target channel layout. */
    private short[][] frames = new short[0][];
    private int frameCount;
    /** Absolute index of frames[0] and of the next output frame. */
    private long firstFrame;
    private long nextOut;
    private final ByteArrayOutputStream converted = new ByteArrayOutputStream();
    private final byte[] carry = new byte[4];
    private int carried;

    /** Only S16 to S16 is converted; 0 when ready, -1 otherwise. */
    public int init(Codec.ChannelLayout srcCh, Codec.SampleFormat srcFmt, int srcSampleRate,
                    Codec.ChannelLayout dstCh, Codec.SampleFormat dstFmt, int dstSampleRate) {
        if (srcFmt != Codec.SampleFormat.AV_SAMPLE_FMT_S16 || dstFmt != Codec.SampleFormat.AV_SAMPLE_FMT_S16
                || srcSampleRate <= 0 || dstSampleRate <= 0) {
            return -1;
        }
        srcChannels = srcCh.channels;
        dstChannels = dstCh.channels;
        srcRate = srcSampleRate;
        dstRate = dstSampleRate;
        return 0;
    }

    public int feedData(byte[] data, int size) {
        if (srcRate == 0) {
            return -1;
        }
        int frameBytes = srcChannels * 2;
        for (int i = 0; i < size; i++) {
            carry[carried++] = data[i];
            if (carried == frameBytes) {
                carried = 0;
                short a = (short) ((carry[0] & 0xff) | (carry[1] << 8));
                short b = srcChannels == 2 ? (short) ((carry[2] & 0xff) | (carry[3] << 8)) : a;
                addFrame(dstChannels == 2 ? new short[]{a, b} : new short[]{(short) ((a + b) / 2)});
            }
        }
        convert(false);
        return 0;
    }

    private void addFrame(short[] frame) {
        if (frameCount == frames.length) {
            short[][] grown = new short[Math.max(1024, frames.length * 2)][];
            System.arraycopy(frames, 0, grown, 0, frameCount);
            frames = grown;
        }
        frames[frameCount++] = frame;
    }

    /** Writes each output frame whose two source neighbours are there (at the end, the last alone). */
    private void convert(boolean end) {
        while (true) {
            long pos = nextOut * srcRate;
            long index = pos / dstRate;
            int at = (int) (index - firstFrame);
            if (at + 1 >= frameCount && !(end && at < frameCount)) {
                break;
            }
            double frac = (pos % dstRate) / (double) dstRate;
            short[] x = frames[at];
            short[] y = at + 1 < frameCount ? frames[at + 1] : x;
            for (int c = 0; c < dstChannels; c++) {
                int s = (int) Math.round(x[c] + (y[c] - x[c]) * frac);
                converted.write(s & 0xff);
                converted.write((s >> 8) & 0xff);
            }
            nextOut++;
        }
        int used = (int) (nextOut * srcRate / dstRate - firstFrame);
        if (used > 0) {
            used = Math.min(used, frameCount);
            System.arraycopy(frames, used, frames, 0, frameCount - used);
            frameCount -= used;
            firstFrame += used;
        }
    }

    public int getConvertedSize() {
        return converted.size();
    }

    /** Moves up to out.length converted bytes into out and returns their count. */
    public int receiveConvertedData(byte[] out) {
        return Decoder.drain(converted, out);
    }

    /** Converts the frames still held at the end of the input. */
    public int flush() {
        convert(true);
        return converted.size();
    }

    public void close() {
        frames = new short[0][];
        frameCount = 0;
    }
}
