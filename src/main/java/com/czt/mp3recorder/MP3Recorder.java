/*
 * Captures microphone audio on a background thread, optionally mixes in a looping raw background
 * track, and encodes the result to MP3 with the jump3r encoder. start opens the output file and
 * launches the thread, and the volatile mIsRecording and mPause flags let the caller's thread
 * steer the loop. The loop reads frames of up to 1152 samples, weights and clips each sample,
 * widens it to a 32-bit int for lame_encode_buffer_int, and writes each encoded chunk. On exit it
 * flushes the encoder, then closes the encoder, the files and the microphone before calling the
 * stop listener.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Records the microphone (mono, 16 bit, 44.1 kHz) on its own thread and encodes it to MP3 into the
 * file (with jump3r's LAME port). When synBgmTrack is on, the background track (raw S16LE 44.1 kHz
 * stereo PCM, looped) is mixed in by the two weights. The stop listener hears of each stop once the
 * file is closed; the error handler gets message 22 when the microphone cannot be read.
 */
public class MP3Recorder {
    public static final int ERROR_NO_MIC = 22;
    private static final int SAMPLE_RATE = 44100;
    /**
     * Samples per MPEG-1 Layer III frame, also used as the microphone read size.
     */
    private static final int FRAME = 1152;

    private final File mRecordFile;
    private final int mChannels;
    private volatile boolean mIsRecording;
    private volatile boolean mPause;
    /**
     * These mixing fields are read on the recording thread every frame without synchronisation, so
     * they are best set before start.
     */
    private boolean synBgmTrack;
    private String bgmPath;
    private float voiceWeight = 1f;
    private float bgmWeight = 1f;
    private RecordMp3StopListener mp3StopListener;
    private Handler errorHandler;

    /**
     * @param channels channels of the MP3 file: 1 mono, 2 the voice on both sides (with the
     *                 background track's own left and right)
     */
    public MP3Recorder(File recordFile, int channels) {
        mRecordFile = recordFile;
        // Any channel count other than 2 is treated as mono.
        mChannels = channels == 2 ? 2 : 1;
    }

    public void setSynBgmTrack(boolean synBgmTrack) {
        this.synBgmTrack = synBgmTrack;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public void setVoiceWeight(float voiceWeight, float bgmWeight) {
        this.voiceWeight = voiceWeight;
        this.bgmWeight = bgmWeight;
    }

    public void setMp3StopListener(RecordMp3StopListener listener) {
        mp3StopListener = listener;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setPause(boolean pause) {
        mPause = pause;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void start() throws IOException {
        // A second start while recording is ignored and opens no file.
        if (mIsRecording) {
            return;
        }
        // The file is opened on the caller's thread, so a FileNotFoundException reaches the caller
        // and no thread is started.
        final FileOutputStream out = new FileOutputStream(mRecordFile);
        mIsRecording = true;
        mPause = false;
        new Thread("MP3Recorder") {
            @Override
            public void run() {
                record(out);
            }
        }.start();
    }

    /** Ends the recording; the thread closes the file, then calls the stop listener. */
    public void stop() {
        mIsRecording = false;
    }

    private void record(FileOutputStream out) {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        InputStream bgm = null;
        Lame lame = new Lame();
        LameGlobalFlags flags = initLame(lame);
        // Output buffer sized as 1.25 × samples + 7200 bytes, counting both channels: 1.25 × 2304
        // + 7200 = 10080 bytes.
        byte[] mp3 = new byte[(int) (1.25 * FRAME * 2) + 7200];
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME * 2 * 4));
            // Both state checks turn a microphone that cannot be opened or started into an
            // exception, which the catch below reports as ERROR_NO_MIC.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("microphone not initialized");
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("microphone not recording");
            }
            short[] pcm = new short[FRAME];
            // Four bytes per background sample: a left and a right 16-bit little-endian value.
            byte[] bgmBytes = new byte[FRAME * 4];
            int[] left = new int[FRAME];
            int[] right = new int[FRAME];
            while (mIsRecording) {
                int read = audioRecord.read(pcm, 0, FRAME);
                // A negative read result is an AudioRecord error code and ends the recording.
                if (read < 0) {
                    throw new IllegalStateException("microphone read " + read);
                }
                // While paused, frames are still read from the microphone but dropped, so the
                // paused time does not appear in the file.
                if (mPause || read == 0) {
                    continue;
                }
                boolean mix = synBgmTrack && bgmPath != null;
                // The background file is opened on the first mixed frame; if it does not exist
                // yet, each later frame tries again.
                if (mix && bgm == null && new File(bgmPath).exists()) {
                    bgm = new FileInputStream(bgmPath);
                }
                if (mix && bgm != null) {
                    // readLooped may reopen the file when it reaches the end and return a new
                    // stream, so the reference is replaced.
                    bgm = readLooped(bgm, bgmBytes, read * 4);
                }
                for (int i = 0; i < read; i++) {
                    float voice = pcm[i] * voiceWeight;
                    float l = voice;
                    float r = voice;
                    if (mix && bgm != null) {
                        // Decodes little-endian samples: the low byte is masked to stay unsigned
                        // and the high byte keeps its sign, so bytes 0x34 then 0x12 give 0x1234.
                        short bl = (short) ((bgmBytes[i * 4] & 0xff) | (bgmBytes[i * 4 + 1] << 8));
                        short br = (short) ((bgmBytes[i * 4 + 2] & 0xff) | (bgmBytes[i * 4 + 3] << 8));
                        // In mono output, the background's left and right are averaged onto the
                        // single channel; in stereo, each side keeps its own.
                        l += (mChannels == 2 ? bl : (bl + br) / 2f) * bgmWeight;
                        r += br * bgmWeight;
                    }
                    // Clipping keeps the mixed sum within 16 bits, so 30000 of voice plus 10000 of
                    // background becomes 32767. The shift then puts the sample in the top 16 bits
                    // of the int that lame_encode_buffer_int takes.
                    left[i] = clip(l) << 16;
                    right[i] = clip(r) << 16;
                }
                int n = lame.lame_encode_buffer_int(flags, left, right, read, mp3, 0, mp3.length);
                if (n > 0) {
                    out.write(mp3, 0, n);
                }
            }
            // The flush emits the frames the encoder still holds; without it, the tail of the
            // recording would be missing from the file.
            int n = lame.lame_encode_flush(flags, mp3, 0, mp3.length);
            if (n > 0) {
                out.write(mp3, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Write errors (IOException) are only logged. Every other failure, including the
            // microphone checks above, sends ERROR_NO_MIC.
            if (errorHandler != null && !(e instanceof IOException)) {
                errorHandler.sendEmptyMessage(ERROR_NO_MIC);
            }
        } finally {
            // Cleared here too, so isRecording turns false after a failure and a later start can
            // run again.
            mIsRecording = false;
            lame.lame_close(flags);
            close(out);
            close(bgm);
            if (audioRecord != null) {
                // stop is called only if recording actually started; release always frees the
                // microphone.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        }
        // Runs on the recording thread after every resource is closed, both after a normal stop
        // and after a failure.
        if (mp3StopListener != null) {
            mp3StopListener.doComplete();
        }
    }

    /** Fills size bytes of the background track, starting it again at its end. */
    private InputStream readLooped(InputStream in, byte[] buffer, int size) throws IOException {
        int got = 0;
        // If a read at the end of the file is followed by a read after reopening that still
        // returns nothing, the loop fills the rest with silence instead of reopening forever.
        boolean restarted = false;
        while (got < size) {
            int n = in.read(buffer, got, size - got);
            if (n > 0) {
                got += n;
                restarted = false;
            } else if (restarted) {
                java.util.Arrays.fill(buffer, got, size, (byte) 0);
                break;
            } else {
                // Reopens the file from bgmPath to start again at its first byte.
                in.close();
                in = new FileInputStream(bgmPath);
                restarted = true;
            }
        }
        return in;
    }

    private static int clip(float sample) {
        // Saturates to the 16-bit range: -40000 becomes -32768.
        return (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Wires jump3r's encoder modules as its own front end does, for this recorder's format. */
    private LameGlobalFlags initLame(Lame lame) {
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        // The encoder modules are linked to one another before lame_init and lame_init_params run.
        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);
        LameGlobalFlags flags = lame.lame_init();
        // Input and output rates both match the microphone's 44.1 kHz. Stereo output is joint
        // stereo at 128 kbps; mono is 64 kbps.
        flags.num_channels = mChannels;
        flags.in_samplerate = SAMPLE_RATE;
        flags.out_samplerate = SAMPLE_RATE;
        flags.mode = mChannels == 2 ? MPEGMode.JOINT_STEREO : MPEGMode.MONO;
        flags.brate = mChannels == 2 ? 128 : 64;
        flags.quality = 5;
        // Automatic ID3 tag writing is turned off.
        flags.write_id3tag_automatic = false;
        // Applies the settings above; it has to run before any encode call.
        lame.lame_init_params(flags);
        return flags;
    }
}
