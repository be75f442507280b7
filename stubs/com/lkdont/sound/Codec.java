package com.lkdont.sound;

/**
 * Replacement for com.lkdont.sound's Codec constants (the library is not served): the sample formats
 * and channel layouts that Decoder, Convertor and Info work with.
 */
public class Codec {
    public enum SampleFormat {
        AV_SAMPLE_FMT_U8, AV_SAMPLE_FMT_S16, AV_SAMPLE_FMT_S32, AV_SAMPLE_FMT_FLT, AV_SAMPLE_FMT_DBL
    }

    public enum ChannelLayout {
        MONO(1), STEREO(2);

        final int channels;

        ChannelLayout(int channels) {
            this.channels = channels;
        }
    }
}
