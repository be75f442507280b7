/*
 * Drives ReadingRecordActivity under Robolectric the way the SDK's web page would. A
 * WebViewActivity's record() is given a JSON WebContent, and the Intent it starts is replayed into
 * a new ReadingRecordActivity. Helpers read views, click, and answer the newest dialog only after
 * checking its question text, so a test fails on an unexpected prompt instead of clicking through
 * it. The tests cover a full take with caption and background music through to the review screen
 * and the upload, free reading with refused permissions, re-recording and back presses, the time
 * limit, an unreadable microphone, leaving and returning mid-take, and music that finishes
 * transcoding while the screen is away. Takes are found on disk by the open id "user7", which
 * open() passes in every case.
 */
package com.example.yougusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.yougusdk.bean.CompletedData;
import com.example.yougusdk.bean.ComposeFileModel;
import com.example.yougusdk.bean.WebContent;
import com.example.yougusdk.ui.ReadingRecordActivity;
import com.example.yougusdk.ui.RecordCompletedActivity;
import com.example.yougusdk.utils.FileUtils;
import com.example.yougusdk.utils.MediaFileUtils;
import com.example.yougusdk.utils.SqliteManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 1: recording a reading in ReadingRecordActivity, opened by the web host's record(). */
@RunWith(RobolectricTestRunner.class)
public class ReadingRecordActivityTest extends RecordTestBase {
    /**
     * Granted or refused as one set; the order matches the three results given to
     * onRequestPermissionsResult below.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Four newline-separated lines of text, so the caption built from it has at least four lines.
     */
    private static final String POEM = "床前明月光，疑是地上霜。\n举头望明月，低头思故乡。\n春眠不觉晓，处处闻啼鸟。\n夜来风雨声，花落知多少。";

    /**
     * Resource id 7 gives a titled reading with a caption, and 0 gives free reading; the
     * controller is returned so tests can still drive pause, stop, restart and resume.
     */
    private ActivityController<ReadingRecordActivity> open(int resourceId) {
        // as the SDK's page calls the web host
        WebViewActivity host = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // The fourth argument is the title later shown in tvTitle, and the fifth is the open id
        // that names the takes folder and the work's row.
        host.record(new Gson().toJson(new WebContent(resourceId, POEM, "李白", "静夜思", "user7", null, null, 0)));
        // getNextStartedActivity consumes this Intent, so a later peekNextStartedActivity only
        // sees what the record screen itself starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ReadingRecordActivity.class, intent).setup();
    }

    private static String text(ReadingRecordActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(ReadingRecordActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * True only when a latest dialog exists, is showing, has a tvContent view and that text equals
     * the question; each null case gives false instead of throwing.
     */
    private static boolean asking(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : dialog.findViewById(R.id.tvContent);
        return dialog != null && dialog.isShowing() && content != null && question.equals(content.getText().toString());
    }

    /** Clicks a button of the newest SimpleDialog, checking its question first. */
    private static void answer(String question, int button) {
        // Idling the main looper first lets a dialog posted through a handler appear before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(question, asking(question));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * The complete button must stay disabled while the countdown runs, and the wait ends only once
     * the label reads as recording and the first take file has bytes.
     */
    private void startAndWaitForRecording(ReadingRecordActivity a) {
        click(a, R.id.ivStartRead);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("locked during the countdown", a.findViewById(R.id.llCompleteRead).isEnabled());
        waitUntil("the recording", () -> a.getString(R.string.the_start_recording).equals(text(a, R.id.tvStartRead))
                && takes(a).length > 0 && takes(a)[0].length() > 0);
    }

    private File[] takes(ReadingRecordActivity a) {
        // The open id is appended to the compose audio path with no separator; listFiles gives
        // null when the folder does not exist, which is turned into an empty array so length
        // checks still work.
        File[] files = new File(FileUtils.getComposeAudioPath() + "user7").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void recordsAReadingWithCaptionAndOpensItsReview() throws Exception {
        // Granting before open() means the screen does not ask for permissions when it is created.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The music row is looked up by this URL once the default music has been downloaded.
        String musicUrl = server.url() + "music/morning.mp3";
        playable(FileUtils.getBgmFolder() + File.separator + "morning.mp3");
        ReadingRecordActivity a = open(7).get();
        assertEquals("静夜思", text(a, R.id.tvTitle));
        assertEquals(View.VISIBLE, a.findViewById(R.id.captionView).getVisibility());
        // Before anything is recorded, the total-duration label reads 10:00.
        assertEquals("10:00", text(a, R.id.tvTotalDuration));

        // the default music is fetched, downloaded and transcoded before the start
        waitUntil("the default music's PCM", () -> SqliteManager.isMusicExist(musicUrl) != null
                && SqliteManager.isMusicExist(musicUrl).getPcmFilePath() != null
                && !SqliteManager.isMusicExist(musicUrl).getPcmFilePath().isEmpty());
        // Once transcoding is done, the music label shows the song's name and the latest toast
        // reports that transcoding has finished.
        assertEquals("Morning", text(a, R.id.tvAddMusic));
        assertEquals(a.getString(R.string.background_music_transcoding_finish), ShadowToast.getTextOfLatestToast());
        // The check uses at least four rather than exactly four, because each poem line yields one
        // or more caption lines.
        assertTrue(a.getDataBean().getLrcData().size() >= 4);

        startAndWaitForRecording(a);
        // The music picker is hidden once recording starts.
        assertEquals(View.GONE, a.findViewById(R.id.llSelectBgm).getVisibility());
        waitUntil("the caption's next line", () -> a.getAccumulateLine() >= 1);
        // The pause button is locked for a moment after the start, so a click made too early would
        // be ignored.
        waitUntil("the pause button", () -> a.findViewById(R.id.ivStartRead).isEnabled());
        click(a, R.id.ivStartRead);
        assertEquals(a.getString(R.string.recording_has_been_suspended), text(a, R.id.tvStartRead));
        // The line is captured and compared after 300 ms; if the caption moved during the pause,
        // the two values would differ.
        int line = a.getAccumulateLine();
        Thread.sleep(300);
        assertEquals("the caption stops while paused", line, a.getAccumulateLine());
        click(a, R.id.ivStartRead);
        assertEquals(a.getString(R.string.the_start_recording), text(a, R.id.tvStartRead));
        waitUntil("complete enabled", () -> a.findViewById(R.id.llCompleteRead).isEnabled());
        click(a, R.id.llCompleteRead);

        // peek leaves the Intent in place, and the next line takes it.
        waitUntil("the review screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordCompletedActivity.class.getName(), review.getComponent().getClassName());
        CompletedData data = (CompletedData) review.getSerializableExtra("data");
        File take = new File(data.getPath());
        // The take's name must be fourteen digits, an underscore, six word characters and .mp3.
        assertTrue(take.getName().matches("\\d{14}_\\w{6}\\.mp3"));
        // The duration handed to the review screen is the file's own measured duration, within
        // 0.001.
        assertEquals(MediaFileUtils.getDuration(take), data.getDuration(), 0.001);
        // The bounds of 0.5 to 12 seconds allow for the waits above, and the lower one rules out
        // an empty take.
        assertTrue("some seconds: " + data.getDuration(), data.getDuration() > 0.5 && data.getDuration() < 12);
        // A peak above 3000 shows that the saved samples carry sound and are not silence.
        assertTrue("the voice is in the file", peak(take) > 3000);
        assertEquals("静夜思", data.getTitle());
        assertEquals(7, data.getResourceId());
        assertTrue(a.isFinishing());

        // The row found by the work's uuid points at the same file and the same open id.
        ComposeFileModel row = DataSupport.where("uuid=?", data.getUuid()).findFirst(ComposeFileModel.class);
        assertEquals(data.getPath(), row.getOpusFilePath());
        assertEquals("user7", row.getOpenId());
        // the queued upload stores the cloud URL on the work's row
        waitUntil("the upload", () -> SqliteManager.uploadedYunUrl(data.getUuid()).getYunUrl() != null);
        String yunUrl = SqliteManager.uploadedYunUrl(data.getUuid()).getYunUrl();
        // The cloud URL is the server URL, then opus/, the open id, and the take's file name.
        assertEquals(server.url() + "opus/user7/" + take.getName(), yunUrl);
        // The server's store under the cache folder holds a file of exactly the take's length, so
        // the whole file was sent.
        assertEquals(take.length(), new File(app.getCacheDir(), "sdk-store/opus/user7/" + take.getName()).length());
    }

    @Test
    public void freeReadingAndRefusedPermissions() {
        ReadingRecordActivity a = open(0).get();
        // Resource id 0 means free reading: the caption is INVISIBLE rather than GONE, and the
        // free-read image is shown instead.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.captionView).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivFreeRead).getVisibility());
        assertEquals("自由朗读", text(a, R.id.tvTitle));
        // Without any grant, the screen asks for permissions on creation with request code 1000.
        assertEquals(1000, shadowOf(a).getLastRequestedPermission().requestCode);
        click(a, R.id.ivStartRead);
        // Starting without the microphone permission only shows a toast.
        assertEquals(a.getString(R.string.toast_no_microphone_permission), ShadowToast.getTextOfLatestToast());

        // refused, may be asked again: confirm asks again
        PackageManager pm = app.getPackageManager();
        for (String permission : PERMISSIONS) {
            // With the rationale flag true, a refusal brings up the prompt whose confirm button
            // asks again.
            shadowOf(pm).setShouldShowRequestPermissionRationale(permission, true);
        }
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The refusal is delivered directly, as the system would deliver it after the request.
        a.onRequestPermissionsResult(1000, PERMISSIONS, refused);
        answer(a.getString(R.string.authorized_prompt), R.id.tvConfirm);
        assertEquals(1000, shadowOf(a).getLastRequestedPermission().requestCode);

        // refused for good: confirm opens the settings, the other button leaves
        for (String permission : PERMISSIONS) {
            // With the rationale flag false, the refusal is final and the not-remind prompt
            // appears instead.
            shadowOf(pm).setShouldShowRequestPermissionRationale(permission, false);
        }
        a.onRequestPermissionsResult(1000, PERMISSIONS, refused);
        answer(a.getString(R.string.authorized_prompt_is_not_remind), R.id.tvConfirm);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // A third refusal brings the same prompt, and its cancel button closes the screen.
        a.onRequestPermissionsResult(1000, PERMISSIONS, refused);
        answer(a.getString(R.string.authorized_prompt_is_not_remind), R.id.tvCancel);
        assertTrue(a.isFinishing());

        // back before the start just leaves
        ReadingRecordActivity b = open(0).get();
        // Before recording starts, back closes the screen without asking anything.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
    }

    @Test
    public void reRecordingBackAndTheTimeLimit() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ReadingRecordActivity a = open(0).get();
        startAndWaitForRecording(a);
        // The first file is kept so the test can check that re-recording deletes it.
        File first = takes(a)[0];
        waitUntil("re-record enabled", () -> a.findViewById(R.id.llReRecording).isEnabled());
        click(a, R.id.llReRecording);
        answer(a.getString(R.string.sure_about_re_recording), R.id.tvConfirm);
        // Afterwards there must be exactly one take, and it must be a different file from the
        // first.
        waitUntil("a new take", () -> takes(a).length == 1 && !takes(a)[0].equals(first) && takes(a)[0].length() > 0);
        assertFalse("the first take is deleted", first.exists());

        // back while recording pauses and asks; cancel goes on recording, confirm leaves without a work
        waitUntil("the pause button", () -> a.findViewById(R.id.ivStartRead).isEnabled());
        // Back pauses the take first, as the suspended label shows, and then asks the question.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.recording_has_been_suspended), text(a, R.id.tvStartRead));
        answer(a.getString(R.string.reading_complete_tip), R.id.tvCancel);
        assertEquals(a.getString(R.string.the_start_recording), text(a, R.id.tvStartRead));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(a.getString(R.string.reading_complete_tip), R.id.tvConfirm);
        assertTrue(a.isFinishing());
        // Leaving by confirm saves no work row for this open id.
        assertNull(DataSupport.where("openId=?", "user7").findFirst(ComposeFileModel.class));

        // the recording completes by itself at the limit
        ReadingRecordActivity b = open(0).get();
        // With a limit of 2, the take ends on its own and is at least 1.5 long.
        b.setMaxRecordTime(2);
        startAndWaitForRecording(b);
        // Nothing clicks complete here; the review screen opens when the limit is reached.
        waitUntil("the review screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        CompletedData data = (CompletedData) shadowOf(app).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("自由朗读", data.getTitle());
        assertTrue(data.getDuration() >= 1.5f);
        assertNotNull(DataSupport.where("uuid=?", data.getUuid()).findFirst(ComposeFileModel.class));
    }

    @Test
    public void anUnreadableMicrophoneEndsTheTake() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Every read from the microphone returns ERROR_INVALID_OPERATION, so no audio ever
        // arrives.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return android.media.AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        ReadingRecordActivity a = open(0).get();
        click(a, R.id.ivStartRead);
        waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog() != null && asking(a.getString(R.string.out_of_the_tape)));
        // Even though permissions were granted, a failed read shows the no-microphone-permission
        // toast alongside the dialog.
        assertEquals(a.getString(R.string.toast_no_microphone_permission), ShadowToast.getTextOfLatestToast());
        answer(a.getString(R.string.out_of_the_tape), R.id.tvConfirm);
        assertTrue(a.isFinishing());
        // Confirming the error dialog leaves no take file behind.
        assertEquals("the take is deleted", 0, takes(a).length);
    }

    @Test
    public void leavingDuringTheCountdownOrTheTakeGoesOnOnReturn() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<ReadingRecordActivity> c = open(0);
        ReadingRecordActivity a = c.get();
        click(a, R.id.ivStartRead);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is left and reopened during the countdown, and the countdown must still lead
        // to recording.
        c.pause().stop().restart().resume();
        waitUntil("the recording", () -> a.getString(R.string.the_start_recording).equals(text(a, R.id.tvStartRead))
                && takes(a).length > 0 && takes(a)[0].length() > 0);
        waitUntil("the pause button", () -> a.findViewById(R.id.ivStartRead).isEnabled());
        // The screen is left mid-take for 500 ms; on return the take is paused, so one click
        // resumes it before complete is pressed.
        c.pause().stop();
        Thread.sleep(500);
        c.restart().resume();
        assertEquals(a.getString(R.string.recording_has_been_suspended), text(a, R.id.tvStartRead));
        click(a, R.id.ivStartRead);
        click(a, R.id.llCompleteRead);
        waitUntil("the review screen", () -> shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void musicTranscodedWhileAwayIsReadyOnReturn() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        String musicUrl = server.url() + "music/morning.mp3";
        ActivityController<ReadingRecordActivity> c = open(7);
        // Stopping right after open makes the transcoding finish while the screen is stopped.
        c.pause().stop();
        waitUntil("the default music's PCM", () -> SqliteManager.isMusicExist(musicUrl) != null
                && !android.text.TextUtils.isEmpty(SqliteManager.isMusicExist(musicUrl).getPcmFilePath()));
        c.restart().resume();
        // On resume, the finished-transcoding toast is shown and the loading dialog is no longer
        // showing.
        assertEquals(app.getString(R.string.background_music_transcoding_finish), ShadowToast.getTextOfLatestToast());
        assertFalse("the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }
}
