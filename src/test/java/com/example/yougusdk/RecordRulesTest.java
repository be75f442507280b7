package com.example.yougusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextPaint;

import com.czt.mp3recorder.MP3Recorder;
import com.example.yougusdk.bean.BackMusicModel;
import com.example.yougusdk.bean.ComposeFileModel;
import com.example.yougusdk.manager.TranscodeBgmManager;
import com.example.yougusdk.manager.UploadOpusManager;
import com.example.yougusdk.utils.FileUtils;
import com.example.yougusdk.utils.SqliteManager;
import com.example.yougusdk.utils.StringUtil;
import com.example.yougusdk.utils.audio.MediaPlayerSHIUtil;
import com.example.yougusdk.widget.caption.CaptionData;
import com.example.yougusdk.widget.dialog.SimpleDialog;
import com.google.gson.Gson;
import com.lkdont.sound.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** The rules the three jobs rest on: caption timing, transcoding's branches, the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest extends RecordTestBase {

    @Test
    public void onlyTheFirstCaptionLineGetsTheLeadTime() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(20);
        List<CaptionData> lines = StringUtil.getLrcData("春眠不觉晓\n处处闻啼鸟", 2000, paint).getLrcData();
        assertEquals(2, lines.size());
        assertEquals(1, lines.get(1).getLine());
        assertEquals(1500, lines.get(0).getTime() - lines.get(1).getTime());
    }

    private BackMusicModel music(File local) {
        BackMusicModel model = new Gson().fromJson("{\"musicName\":\"m\",\"musicUrl\":\"http://127.0.0.1/" + local.getName()
                + "\",\"duration\":1}", BackMusicModel.class);
        model.setLocal(local.getPath());
        model.save();
        return model;
    }

    private String transcode(BackMusicModel model) {
        AtomicReference<String> result = new AtomicReference<>();
        TranscodeBgmManager.getInstance().setCallBack(new TranscodeBgmManager.TranscodeResult() {
            @Override
            public void onComplete(String pcmPath) {
                result.set(pcmPath);
            }

            @Override
            public void onFail() {
                result.set("failed");
            }
        });
        TranscodeBgmManager.getInstance().uploadOpusAuto(model);
        waitUntil("the transcoding", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void transcodingKeepsA44kStereoDecodeAndMarksAFailure() throws Exception {
        // a 44.1 kHz stereo MP3 (recorded here) is decoded only, not converted
        File stereo = new File(app.getFilesDir(), "stereo.mp3");
        MP3Recorder recorder = new MP3Recorder(stereo, 2);
        AtomicReference<Boolean> stopped = new AtomicReference<>(false);
        recorder.setMp3StopListener(() -> stopped.set(true));
        recorder.start();
        waitUntil("some frames", () -> stereo.length() > 8000);
        recorder.stop();
        waitUntil("the stop listener", stopped::get);
        Info info = new Info(stereo.getPath());
        assertEquals(0, info.load());
        assertEquals(44100, info.getSampleRate());
        assertEquals(2, info.getChannels());
        String pcm = transcode(music(stereo));
        assertEquals(FileUtils.getBgmPcmFolder() + File.separator + "stereo.pcm", pcm);
        assertTrue(new File(pcm).length() > 0 && new File(pcm).length() % 4 == 0);

        // a file that is no MP3 fails, and is marked so it is not tried again
        File noise = new File(app.getFilesDir(), "noise.mp3");
        try (FileOutputStream out = new FileOutputStream(noise)) {
            out.write(new byte[3000]);
        }
        BackMusicModel broken = music(noise);
        assertEquals("failed", transcode(broken));
        BackMusicModel row = SqliteManager.isMusicExist(broken.getMusicUrl());
        assertEquals(1, row.getIsEncode());
        assertEquals("", row.getPcmFilePath());
    }

    private ComposeFileModel work(File file, float duration) {
        ComposeFileModel row = new ComposeFileModel();
        row.setOpusFilePath(file.getPath());
        row.setDuration(duration);
        row.setOpenId("user9");
        row.setUuId(UUID.randomUUID().toString());
        row.save();
        return row;
    }

    @Test
    public void theUploadQueueTakesOneWorkAtATime() throws Exception {
        File file = new File(app.getFilesDir(), "work.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[20000]);
        }
        ComposeFileModel missing = work(new File(app.getFilesDir(), "gone.mp3"), 3);
        ComposeFileModel empty = work(file, 0);
        ComposeFileModel first = work(file, 3);
        ComposeFileModel second = work(file, 3);
        UploadOpusManager.getInstance().addPriorityUpload(missing);
        UploadOpusManager.getInstance().addPriorityUpload(empty);
        UploadOpusManager.getInstance().addPriorityUpload(first);
        UploadOpusManager.getInstance().addPriorityUpload(second);
        waitUntil("the first upload", () -> SqliteManager.uploadedYunUrl(first.getUuId()).getYunUrl() != null);
        assertEquals(server.url() + "opus/user9/work.mp3", SqliteManager.uploadedYunUrl(first.getUuId()).getYunUrl());
        assertNull("refused while the first ran", SqliteManager.uploadedYunUrl(second.getUuId()).getYunUrl());
        assertTrue(SqliteManager.isUploaded(second.getUuId()));
        assertNull(SqliteManager.uploadedYunUrl(missing.getUuId()).getYunUrl());
        assertNull(SqliteManager.uploadedYunUrl(empty.getUuId()).getYunUrl());
        assertFalse(SqliteManager.isUploaded(first.getUuId()));

        UploadOpusManager.getInstance().addPriorityUpload(second);
        waitUntil("the second upload", () -> SqliteManager.uploadedYunUrl(second.getUuId()).getYunUrl() != null);
    }

    @Test
    public void titlesAndSpacedCommasAreCounted() {
        assertEquals(0, StringUtil.getTitleNumber(""));
        assertEquals(List.of("a", "b"), StringUtil.StringToPyList("a ,b"));
    }

    @Test
    public void aSimpleDialogShowsAndHidesByItsOwnCalls() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleDialog dialog = SimpleDialog.SimpleDialogBuilder.Companion.aSimpleDialog(host).withSure("OK").build();
        dialog.setShow();
        assertTrue(dialog.isShowing());
        dialog.setHide();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLoopingTrackKeepsLoopingAndASeekAfterAPauseResumesIt() {
        String url = server.url() + "music/morning.mp3";
        playable(url);
        int[] starts = {0};
        MediaPlayerSHIUtil player = MediaPlayerSHIUtil.getInstance();
        player.play(url, true, new MediaPlayerSHIUtil.PlayStatusCallBack() {
            public void onStart() {
                starts[0]++;
            }

            public void onPause() {}
            public void onResume() {}
            public void onStop() {}
            public void onPlaying(int current, int duration) {}
            public void onComplete() {}
        });
        waitUntil("the third round", () -> starts[0] >= 3);
        player.pauseBackgroundMusic();
        player.seekTo(500);
        waitUntil("the seek", player::isBackgroundMusicPlaying);
        assertFalse("playing, so not paused", player.isPaused());
        player.clearCallBack();
        player.stop();
    }
}
