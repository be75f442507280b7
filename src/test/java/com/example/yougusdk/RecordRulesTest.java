/*
 * Checks the helpers that the record and review screens rely on, each test working through its own
 * class's public calls. It covers caption timing and text parsing in StringUtil,
 * TranscodeBgmManager's decode and failure paths, UploadOpusManager's one-upload-at-a-time queue,
 * LocalLog writing through a busy pool, MediaPlayerSHIUtil's looping and seeking, and SimpleDialog
 * showing and hiding. It also exercises framework pieces: the list string codec, IBaseFragment's
 * child switching and USBHostUtils. The managers and the player are reached through getInstance,
 * so the transcoding tests install their own callback before each uploadOpusAuto call. Rows are
 * saved first so that the managers can read them back through SqliteManager.
 */
package com.example.yougusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.text.TextPaint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import com.selvenor.base.IBaseFragment;
import com.selvenor.utils.StringUtils;
import com.selvenor.utils.USBHostUtils;
import com.selvenor.utils.locallog.LocalLog;
import com.selvenor.utils.locallog.ThreadPoolExecutorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** The rules the three jobs rest on: caption timing, transcoding's branches, the upload queue, the players, dialogs and
 * text helpers, and the request framework's pieces beneath them. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest extends RecordTestBase {

    @Test
    public void onlyTheFirstCaptionLineGetsTheLeadTime() {
        // The paint sets the text size used to lay out caption lines; each line of text here is
        // short.
        TextPaint paint = new TextPaint();
        paint.setTextSize(20);
        // The first line's time exceeds the second's by 1500, and the line index of the second
        // entry is 1.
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
        // An AtomicReference lets the test thread see the value set in the callback; "failed"
        // stands for onFail.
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
        // The 2 gives a two-channel recording, which the Info checks below confirm.
        MP3Recorder recorder = new MP3Recorder(stereo, 2);
        AtomicReference<Boolean> stopped = new AtomicReference<>(false);
        recorder.setMp3StopListener(() -> stopped.set(true));
        recorder.start();
        // Waiting past 8000 bytes makes sure the file holds frames to decode.
        waitUntil("some frames", () -> stereo.length() > 8000);
        recorder.stop();
        // The stop listener marks the file as complete before Info reads it.
        waitUntil("the stop listener", stopped::get);
        Info info = new Info(stereo.getPath());
        // load() returns 0 when the header is read.
        assertEquals(0, info.load());
        assertEquals(44100, info.getSampleRate());
        assertEquals(2, info.getChannels());
        String pcm = transcode(music(stereo));
        // The PCM path is the BGM PCM folder plus the MP3's base name with a .pcm extension.
        assertEquals(FileUtils.getBgmPcmFolder() + File.separator + "stereo.pcm", pcm);
        assertTrue(new File(pcm).length() > 0 && new File(pcm).length() % 4 == 0);

        // a file that is no MP3 fails, and is marked so it is not tried again
        File noise = new File(app.getFilesDir(), "noise.mp3");
        try (FileOutputStream out = new FileOutputStream(noise)) {
            // 3000 zero bytes contain no MP3 frames.
            out.write(new byte[3000]);
        }
        BackMusicModel broken = music(noise);
        assertEquals("failed", transcode(broken));
        // The row is read back by URL, so the flags checked are the ones the manager saved.
        BackMusicModel row = SqliteManager.isMusicExist(broken.getMusicUrl());
        assertEquals(1, row.getIsEncode());
        assertEquals("", row.getPcmFilePath());
    }

    /**
     * The open id user9 appears in the upload URL's path.
     */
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
        // Four rows are queued: one with no file on disk, one with zero duration, and two valid
        // works that share a single file.
        ComposeFileModel missing = work(new File(app.getFilesDir(), "gone.mp3"), 3);
        ComposeFileModel empty = work(file, 0);
        ComposeFileModel first = work(file, 3);
        ComposeFileModel second = work(file, 3);
        // All four are added back to back, so the later ones arrive while the first valid upload
        // is running.
        UploadOpusManager.getInstance().addPriorityUpload(missing);
        UploadOpusManager.getInstance().addPriorityUpload(empty);
        UploadOpusManager.getInstance().addPriorityUpload(first);
        UploadOpusManager.getInstance().addPriorityUpload(second);
        waitUntil("the first upload", () -> SqliteManager.uploadedYunUrl(first.getUuId()).getYunUrl() != null);
        assertEquals(server.url() + "opus/user9/work.mp3", SqliteManager.uploadedYunUrl(first.getUuId()).getYunUrl());
        // The second work is refused while the first runs: it gets no URL, and its isUploaded flag
        // reads true.
        assertNull("refused while the first ran", SqliteManager.uploadedYunUrl(second.getUuId()).getYunUrl());
        assertTrue(SqliteManager.isUploaded(second.getUuId()));
        assertNull(SqliteManager.uploadedYunUrl(missing.getUuId()).getYunUrl());
        assertNull(SqliteManager.uploadedYunUrl(empty.getUuId()).getYunUrl());
        // After its upload stores a URL, the first work's isUploaded reads false.
        assertFalse(SqliteManager.isUploaded(first.getUuId()));

        // Once the queue is free, adding the second work again uploads it.
        UploadOpusManager.getInstance().addPriorityUpload(second);
        waitUntil("the second upload", () -> SqliteManager.uploadedYunUrl(second.getUuId()).getYunUrl() != null);
    }

    /** Log lines written while the log's pool is busy wait their turn and are all kept. */
    @Test
    public void logLinesWrittenWhileThePoolIsBusyAreKept() throws Exception {
        // Five pool tasks wait on this latch, so the two log writes must queue behind them.
        CountDownLatch busy = new CountDownLatch(1);
        try {
            for (int i = 0; i < 5; i++) {
                ThreadPoolExecutorUtil.doTask(() -> {
                    try {
                        busy.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
            }
            LocalLog.writeInfo("rules", "first line");
            LocalLog.writeInfo("rules", "second line");
        } finally {
            // Releasing the latch in finally means the pool threads are not left blocked if a
            // write throws.
            busy.countDown();
        }
        File log = new File(LocalLog.generateLogFileName(LocalLog.getPath()));
        // The pool's threads may write the two lines in either order.
        waitUntil("the log lines", () -> log.exists() && new String(readAll(log)).contains("[rules]first line")
                && new String(readAll(log)).contains("[rules]second line"));
    }

    /**
     * IOException is rethrown as AssertionError so the read can run inside a wait condition.
     */
    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The framework's pieces the SDK does not reach yet: the list codec, the child switch, a USB printer. */
    @Test
    public void anEmptyListDecodesAChildSwitchHidesThePreviousAndAUsbPrinterSetsUp() {
        // The list holds a string and an empty list, and the round trip must return an equal list.
        assertEquals(Arrays.asList("a", new ArrayList<>()), StringUtils.StringToList(StringUtils.ListToString(Arrays.asList("a", new ArrayList<>()))));

        Host host = new Host();
        // commitNow attaches the host at once, so its child fragment manager is ready for show().
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, host).commitNow();
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        // Each switch shows the new child and hides the previous one; switching back reverses
        // this.
        host.show(first);
        host.show(second);
        assertTrue(first.isHidden());
        assertFalse(second.isHidden());
        host.show(first);
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());

        // Two bulk endpoints of 64 bytes; by the USB standard, 0x01 is OUT and 0x81 is IN.
        UsbInterface printer = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new Parcelable[] {new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 50);
        configuration.setInterfaces(new Parcelable[] {printer});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[] {configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        // The device is added with permission already granted.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        USBHostUtils usb = USBHostUtils.getInstance(app);
        // After the first call, getInstance returns the same instance even when given null.
        assertSame(usb, USBHostUtils.getInstance(null));
        // Nothing is asserted here; the test passes as long as the permission check runs without
        // throwing.
        usb.checkTargetDevicePermision(usb.getTargetUSBDevice("/dev/bus/usb/001/002"));
    }

    @Test
    public void aSecondTranscodeKeepsToItsOwnSong() {
        BackMusicModel morning = music(new File("stubs/server/sdk/music/morning.mp3"));
        BackMusicModel evening = music(new File("stubs/server/sdk/music/evening.mp3"));
        List<String> done = new ArrayList<>();
        TranscodeBgmManager.getInstance().setCallBack(new TranscodeBgmManager.TranscodeResult() {
            @Override
            public void onComplete(String pcmPath) {
                done.add(pcmPath);
            }

            @Override
            public void onFail() {
                done.add("failed");
            }
        });
        TranscodeBgmManager.getInstance().uploadOpusAuto(morning);
        TranscodeBgmManager.getInstance().uploadOpusAuto(evening);
        // Both results are awaited in any order, and each song's saved PCM path must be among
        // them, so the second request cannot take over the first song's output.
        waitUntil("both transcodings", () -> done.size() == 2);
        for (BackMusicModel song : new BackMusicModel[]{morning, evening}) {
            String pcm = SqliteManager.isMusicExist(song.getMusicUrl()).getPcmFilePath();
            assertTrue(pcm, done.contains(pcm) && new File(pcm).length() > 0);
        }
    }

    @Test
    public void titlesAndSpacedCommasAreCounted() {
        // An empty title counts as 0.
        assertEquals(0, StringUtil.getTitleNumber(""));
        // The space before the comma is not kept in the first item.
        assertEquals(List.of("a", "b"), StringUtil.StringToPyList("a ,b"));
    }

    @Test
    public void aSimpleDialogShowsAndHidesByItsOwnCalls() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A dialog with only a sure button, shown and hidden directly through its own setShow and
        // setHide.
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
        // An array lets the anonymous callback increment the count.
        int[] starts = {0};
        MediaPlayerSHIUtil player = MediaPlayerSHIUtil.getInstance();
        // true makes the track loop; onStart runs at each round, so three starts mean it has
        // looped at least twice.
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
        // A seek made while paused resumes playback, so afterwards the track is playing and
        // isPaused is false.
        player.seekTo(500);
        waitUntil("the seek", player::isBackgroundMusicPlaying);
        assertFalse("playing, so not paused", player.isPaused());
        // The shared player is left with no callback and stopped.
        player.clearCallBack();
        player.stop();
    }

    /**
     * A minimal IBaseFragment with empty init and requestData; activity_protocol is used because
     * it provides the clTop container that show() switches into.
     */
    public static class Host extends IBaseFragment {
        @Override
        public void init() {
        }

        @Override
        public void requestData() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.activity_protocol;
        }

        void show(Fragment child) {
            switchFragment(R.id.clTop, child, null);
            // Running pending transactions applies the hide and show before the assertions read
            // isHidden.
            getChildFragmentManager().executePendingTransactions();
        }
    }
}
