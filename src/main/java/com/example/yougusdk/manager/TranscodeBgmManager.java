/*
 * Decodes a background-music mp3 into raw PCM and, when the source is not 44100 Hz stereo,
 * resamples that PCM into a second file. It records the resulting path and an isEncode flag in the
 * BackMusicModel row that has the same musicUrl. uploadOpusAuto starts a DecoderTask on the thread
 * pool. Its onPostExecute calls verification, which either finishes at once or starts an
 * EncodeTask. The shared callBack hears onComplete with the final path or onFail; callers share it
 * through the lazily created singleton, so it must be set before starting.
 */
package com.example.yougusdk.manager;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.yougusdk.bean.BackMusicModel;
import com.example.yougusdk.utils.FileUtils;
import com.example.yougusdk.utils.StringUtil;
import com.lkdont.sound.Codec;
import com.lkdont.sound.Convertor;
import com.lkdont.sound.Decoder;
import com.lkdont.sound.Info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.litepal.crud.DataSupport;

/**
 * Singleton that decodes a background-music mp3 to raw PCM, resamples it to 44100 Hz stereo when
 * needed, and stores the final PCM path in the BackMusicModel row. Each task keeps the model it
 * was started for, so a second request while one runs does not change the first one's rows or files.
 */
public class TranscodeBgmManager {
    private static TranscodeBgmManager instance;
    private TranscodeResult callBack;
    private BackMusicModel musicModel = null;


    /**
     * Creates the instance on first call without any locking, so every caller gets the same object
     * and the same callBack.
     */
    public static TranscodeBgmManager getInstance() {
        if (instance == null) {
            instance = new TranscodeBgmManager();
        }
        return instance;
    }

    public void setCallBack(TranscodeResult callBack) {
        this.callBack = callBack;
    }

    /**
     * 开始转码
     */
    public void uploadOpusAuto(BackMusicModel musicModel) {
        // Requests without a model or without a local mp3 path are ignored, and no callback fires.
        if (musicModel != null && !TextUtils.isEmpty(musicModel.getLocal())) {
            this.musicModel = musicModel;
            // The stored row, not the argument, decides whether work is needed; with no row for
            // this musicUrl nothing is transcoded and the field is cleared.
            final BackMusicModel backMusicModel = DataSupport.where("musicUrl=?", musicModel.getMusicUrl()).findFirst(BackMusicModel.class);
            if (backMusicModel != null) {
                // Transcoding runs only when the row has no PCM path or the file at that path is
                // gone; otherwise the existing PCM is reused and no callback fires.
                if (TextUtils.isEmpty(backMusicModel.getPcmFilePath()) || !new File(backMusicModel.getPcmFilePath()).exists()) {
                    File mp3InFile = new File(this.musicModel.getLocal());
                    // The PCM name mirrors the mp3 name, e.g. a local file "song.mp3" becomes
                    // "song.pcm" inside the bgm PCM folder.
                    String fileName = mp3InFile.getName().replace(".mp3", ".pcm");
                    String pcmFilePath = FileUtils.getBgmPcmFolder() + File.separator + fileName;
                    this.musicModel.setPcmFilePath(pcmFilePath);
                    //构造一个pcm文件
                    File pcmFile = new File(pcmFilePath);
                    // The task receives the mp3 as files[0] and the PCM target as files[1],
                    // matching the order DecoderTask.doInBackground reads them.
                    new TranscodeBgmManager.DecoderTask(this.musicModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mp3InFile, pcmFile);
                } else {
                    this.musicModel = null;
                }
            } else {
                this.musicModel = null;
            }
        }
    }

    /**
     * 验证混音文件是否有待转码的音频，是否要重新转码
     */
    private void verification(BackMusicModel musicModel) {
        // Reads the sample rate and channel count from the original mp3, not from the decoded PCM,
        // to decide whether the PCM needs resampling.
        Info mp3Info = new Info(musicModel.getLocal());
        int status = mp3Info.load();
        // Resampling is chosen when the load succeeded and the rate is not 44100, or when the
        // channel count is not 2 whatever the load status; e.g. a 48000 Hz stereo mp3 is
        // resampled, while a 44100 Hz stereo one is kept as decoded.
        if ((status == 0 && mp3Info.getSampleRate() != 44100) || mp3Info.getChannels() != 2) {
            Info targetInfo = new Info();
            targetInfo.setSampleRate(44100);
            targetInfo.setChannels(2);
            targetInfo.setBitRate(mp3Info.getBitRate());
            File pcmInFile = new File(musicModel.getPcmFilePath());
            // The resampled output gets a fresh name from StringUtil.getOpusName, so it never
            // overwrites the decoded PCM it reads from.
            String pcmOutPath = FileUtils.getBgmPcmFolder() + File.separator + StringUtil.getOpusName() + ".pcm";
            targetInfo.setUrl(pcmOutPath);
            File pcmOutFile = new File(pcmOutPath);
            new EncodeTask(musicModel, mp3Info, targetInfo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pcmInFile, pcmOutFile);
        } else {
            // Already 44100 Hz stereo: the decoded PCM becomes the final file, and the row is
            // marked done with that path.
            ContentValues contentValues = new ContentValues();
            contentValues.put("pcmFilePath", musicModel.getPcmFilePath());
            contentValues.put("isEncode", "1");
            DataSupport.updateAll(BackMusicModel.class, contentValues, "musicUrl=?", musicModel.getMusicUrl() + "");
            if (callBack != null) {
                callBack.onComplete(musicModel.getPcmFilePath());
            }
            this.musicModel = null;
        }

    }

    /**
     * 重新转码任务
     */
    private class EncodeTask extends AsyncTask<File, Void, Boolean> {
        /**
         * The model is held per task so onPostExecute can find the intermediate PCM path and the
         * musicUrl of the row to update.
         */
        private BackMusicModel musicModel;
        private final Info info;
        private final Info tInfo;

        public EncodeTask(BackMusicModel musicModel, Info info, Info tInfo) {
            this.musicModel = musicModel;
            this.info = info;
            this.tInfo = tInfo;
        }

        @Override
        protected Boolean doInBackground(File... srcs) {
            Convertor convertor = new Convertor();
            FileInputStream srcPcm = null;
            FileOutputStream tarPcm = null;
            try {
                //获取音频数据源文件
                srcPcm = new FileInputStream(srcs[0]);
                //待转码后输出保存的文件
                tarPcm = new FileOutputStream(srcs[1]);
                // For 16-bit samples this is channels × 2 bytes × 1024 frames, e.g. 2 × 2 × 1024 =
                // 4096 bytes for a stereo source.
                int bufferSize = getBufferSize(Codec.SampleFormat.AV_SAMPLE_FMT_S16, info.getChannels());
                byte[] buffer = new byte[bufferSize];
                byte[] out = new byte[0];
                //初始化待转码 通道采样率等，srcSampleRate 转dstSampleRate
                if (convertor.init(getChannel(info.getChannels()), Codec.SampleFormat.AV_SAMPLE_FMT_S16, info.getSampleRate(), getChannel(tInfo.getChannels()), Codec.SampleFormat.AV_SAMPLE_FMT_S16, tInfo.getSampleRate()) != 0) {
                    return false;
                }
                int ret = srcPcm.read(buffer, 0, bufferSize);
                // Reads the source PCM in chunks until read returns -1 at end of file; each chunk
                // is converted and whatever output is ready is written at once.
                while (ret > 0) {
                    if (convertor.feedData(buffer, ret) < 0) {
                        return false;
                    }
                    int size = convertor.getConvertedSize();
                    if (size > 0) {
                        // The output buffer only grows, so it is reused across iterations and
                        // sized to the largest chunk seen.
                        if (out.length < size) {
                            out = new byte[size];
                        }
                        int sz = convertor.receiveConvertedData(out);
                        tarPcm.write(out, 0, sz);
                    }
                    ret = srcPcm.read(buffer, 0, bufferSize);
                }
                // A single flush pushes out samples still buffered inside the convertor, and the
                // remainder is drained once after it.
                convertor.flush();
                if (convertor.getConvertedSize() > 0) {
                    if (out.length < convertor.getConvertedSize()) {
                        out = new byte[convertor.getConvertedSize()];
                    }
                    int sz = convertor.receiveConvertedData(out);
                    tarPcm.write(out, 0, sz);
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (srcPcm != null) {
                    try {
                        srcPcm.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (tarPcm != null) {
                    try {
                        tarPcm.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The convertor is closed on every path, including the early false returns inside
                // the try.
                convertor.close();
            }
        }

        /**
         * Bytes per read are channels × bytes per sample × 1024 frames; an unlisted format yields
         * 0.
         */
        private int getBufferSize(Codec.SampleFormat fmt, int chs) {
            switch (fmt) {
                case AV_SAMPLE_FMT_S16:
                    return chs * 2 * 1024;
                case AV_SAMPLE_FMT_S32:
                    return chs * 4 * 1024;
                case AV_SAMPLE_FMT_FLT:
                    return chs * 4 * 1024;
                case AV_SAMPLE_FMT_DBL:
                    return chs * 8 * 1024;
                case AV_SAMPLE_FMT_U8:
                    return chs * 1 * 1024;
                default:
                    return 0;
            }
        }

        /**
         * Any channel count other than 2 is treated as mono.
         */
        private Codec.ChannelLayout getChannel(int chs) {
            if (chs == 2) {
                return Codec.ChannelLayout.STEREO;
            } else {
                return Codec.ChannelLayout.MONO;
            }
        }

        /**
         * Maps indices 0–4 to U8, S16, S32, FLT and DBL; any other index gives null.
         */
        private Codec.SampleFormat getSampleFmt(int index) {
            switch (index) {
                case 0:
                    return Codec.SampleFormat.AV_SAMPLE_FMT_U8;
                case 1:
                    return Codec.SampleFormat.AV_SAMPLE_FMT_S16;
                case 2:
                    return Codec.SampleFormat.AV_SAMPLE_FMT_S32;
                case 3:
                    return Codec.SampleFormat.AV_SAMPLE_FMT_FLT;
                case 4:
                    return Codec.SampleFormat.AV_SAMPLE_FMT_DBL;
                default:
                    return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The decoded intermediate PCM is deleted whatever the result. On success the row
            // points at the resampled file; on failure the partial output is deleted and the path
            // is stored empty. isEncode is set to "1" either way.
            FileUtils.deleteFile(musicModel.getPcmFilePath());
            ContentValues contentValues = new ContentValues();
            contentValues.put("isEncode", "1");
            if (result) {
                contentValues.put("pcmFilePath", tInfo.getUrl());
            } else {
                FileUtils.deleteFile(tInfo.getUrl());
                contentValues.put("pcmFilePath", "");
            }
            DataSupport.updateAll(BackMusicModel.class, contentValues, "musicUrl=?", musicModel.getMusicUrl());

            if (callBack != null) {
                if (result) {
                    callBack.onComplete(tInfo.getUrl());
                } else {
                    callBack.onFail();
                }
            }
            musicModel = null;
        }
    }

    /**
     * 启动转码任务
     */
    private class DecoderTask extends AsyncTask<File, Void, Boolean> {
        /**
         * Carries the model whose pcmFilePath names the decode target, for verification or for the
         * failure update.
         */
        private BackMusicModel musicModel;

        DecoderTask(BackMusicModel musicModel) {
            this.musicModel = musicModel;
        }

        /**
         * Decodes the mp3 in files[0] into raw PCM in files[1].
         */
        @Override
        protected Boolean doInBackground(File... files) {
            Decoder decoderUtils;
            try {
                // 构造Decoder
                decoderUtils = new Decoder();
                //初始化Decoder
                if (decoderUtils.initDecoder("mp3") != 0) {
                    decoderUtils.close();
                    return false;
                }
            } catch (UnsatisfiedLinkError e) {
                // Thrown when the native decoder library cannot be loaded; this is reported as a
                // normal failure.
                return false;
            }
            FileInputStream inMp3 = null;
            FileOutputStream outPcm = null;
            try {
                //待转码的数据源文件
                inMp3 = new FileInputStream(files[0]);
                //转码后输出保存的文件
                outPcm = new FileOutputStream(files[1]);
                // The mp3 is fed in 2048-byte chunks; the decoder can return more or fewer PCM
                // bytes than it was fed, so the output buffer is sized separately.
                byte[] buffer = new byte[2048];
                byte[] out = new byte[0];
                //开始读入mp3文件，每次读取2048
                int ret = inMp3.read(buffer, 0, 2048);
                while (ret > 0) {
                    //将读取到的mp3数据传给Decoder做转码处理
                    if (decoderUtils.feedData(buffer, ret) < 0) {
                        return false;
                    }
                    //获取转码后的pcm大小
                    int size = decoderUtils.getDecodedSize();
                    if (size > 0) {
                        if (out.length < size) {
                            out = new byte[size];
                        }
                        //取出转码后的pcm数据
                        int sz = decoderUtils.receiveDecodedData(out);
                        //写入转码后的pcm数据
                        outPcm.write(out, 0, sz);

                    }
                    //循环读入mp3文件，处理完毕后，ret为-1或0；
                    ret = inMp3.read(buffer, 0, 2048);
                }

                // After input ends, flush is called repeatedly, and each round's PCM is written
                // until flush returns 0 or less.
                while (decoderUtils.flush() > 0) {
                    int size = decoderUtils.getDecodedSize();
                    if (size > 0) {
                        if (out.length < size) {
                            out = new byte[size];
                        }
                        int sz = decoderUtils.receiveDecodedData(out);
                        outPcm.write(out, 0, sz);
                    }
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                //关闭读写资源和Decoder
                if (inMp3 != null) {
                    try {
                        inMp3.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (outPcm != null) {
                    try {
                        outPcm.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                decoderUtils.close();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success control passes to verification with the model this task carried. On
            // failure the row is marked isEncode "1" with its PCM path left unchanged, and the
            // callback gets onFail.
            if (result) {
                verification(musicModel);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("isEncode", "1");
                DataSupport.updateAll(BackMusicModel.class, contentValues, "musicUrl=?", musicModel.getMusicUrl());
                musicModel = null;
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        }
    }


    /**
     * Exactly one of the two methods is called per transcode that actually starts; skipped
     * requests call neither.
     */
    public interface TranscodeResult {
        void onComplete(String pcmPath);

        void onFail();
    }

}
