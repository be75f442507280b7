/*
 * Estimates an MP3's play time by reading the whole file into memory and skipping an ID3v2 tag at
 * its start. It then walks the frame headers, adding each frame's sample count divided by its
 * sample rate.
 */
package com.example.yougusdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Length of an MP3 file, summed over its frame headers.
 */
public class MediaFileUtils {
    private static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
    private static final int[][] RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};

    /** Seconds of MP3 audio in the file, 0 when it holds none or cannot be read. */
    public static float getDuration(File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        // The whole file is held in one array sized by its length, so the loop below can look at
        // any offset.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // read may return fewer bytes than asked, so the loop goes on until the array is full
            // or the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        } catch (IOException e) {
            return 0;
        }
        int pos = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag size is kept in four bytes of seven bits each, plus the ten-byte header;
            // e.g. size bytes 00 00 02 01 give 2<<7|1 = 257, so frames start at offset 267.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        double seconds = 0;
        while (pos + 4 <= data.length) {
            int h = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
            int version = (h >> 19) & 3; // 3 MPEG1, 2 MPEG2, 0 MPEG2.5
            int layer = (h >> 17) & 3; // 1 layer III
            int bitrateIndex = (h >> 12) & 15;
            int rateIndex = (h >> 10) & 3;
            // A word without the sync bits, or with a field the tables cannot serve, moves the
            // scan on by one byte, so tag data or junk is passed over until a header lines up;
            // version 1 and rate index 3 are turned away here, so the rate used in the divisions
            // below is never 0.
            if ((h & 0xffe00000) != 0xffe00000 || version == 1 || layer != 1 || bitrateIndex == 0
                    || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            int rate = RATES[version][rateIndex];
            int bitrate = BITRATES[version == 3 ? 0 : 1][bitrateIndex] * 1000;
            int samples = version == 3 ? 1152 : 576;
            // Frame length in bytes; e.g. MPEG1 at 128 kbps and 44100 Hz gives 1152/8*128000/44100
            // = 417 in integer arithmetic, plus 1 when the padding bit is set, and the frame adds
            // 1152/44100, about 0.026 s.
            int length = samples / 8 * bitrate / rate + ((h >> 9) & 1);
            seconds += samples / (double) rate;
            pos += length;
        }
        return (float) seconds;
    }
}
