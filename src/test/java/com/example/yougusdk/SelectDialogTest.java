/*
 * Exercises background-music choice on the record screen, using RecordTestBase's server,
 * in-process downloader and synthetic microphone. The first test waits for the default music to be
 * transcoded, opens SelectDialog, switches type and previews a streamed row. It then selects that
 * row, waits until it is downloaded and turned into PCM, and records over it with a silent
 * microphone and headphones, checking the result's peak. The second test closes the dialog while
 * its type request hangs, then reopens it against the live server and expects the types to load.
 */
package com.example.yougusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yougusdk.bean.BackMusicModel;
import com.example.yougusdk.bean.CompletedData;
import com.example.yougusdk.bean.WebContent;
import com.example.yougusdk.ui.ReadingRecordActivity;
import com.example.yougusdk.utils.FileUtils;
import com.example.yougusdk.utils.SqliteManager;
import com.example.yougusdk.utils.audio.MediaPlayerSHIUtil;
import com.example.yougusdk.widget.dialog.SelectDialog;
import com.selvenor.config.CoffeeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;

/** Job 2: picking a background music in SelectDialog from the record screen, and recording over it. */
@RunWith(RobolectricTestRunner.class)
public class SelectDialogTest extends RecordTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A PCM path on the row is the sign that download and transcoding have both finished; a
     * missing row, a null path or an empty path all mean not yet.
     */
    private static boolean hasPcm(String musicUrl) {
        BackMusicModel row = SqliteManager.isMusicExist(musicUrl);
        return row != null && row.getPcmFilePath() != null && !row.getPcmFilePath().isEmpty();
    }

    @Test
    public void picksADownloadedTranscodedMusicThatTheRecordingMixesIn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        String morning = server.url() + "music/morning.mp3";
        String evening = server.url() + "music/evening.mp3";
        // MediaInfo(2000, 0) gives each source a 2000 ms duration and no preparation delay, which
        // is why the list shows "00:02". The local copies and the streamed evening URL are all
        // registered so the player can open each one.
        playable(FileUtils.getBgmFolder() + File.separator + "morning.mp3");
        playable(FileUtils.getBgmFolder() + File.separator + "evening.mp3");
        playable(evening);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The user id "user7" names the folder the recording is written to, checked further down.
        ReadingRecordActivity.Companion.start(host, new WebContent(0, "", "", "", "user7", null, null, 0));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ReadingRecordActivity a = Robolectric.buildActivity(ReadingRecordActivity.class, intent).setup().get();
        // The screen fetches and transcodes its default music on its own; it must finish before
        // the dialog opens.
        waitUntil("the default music", () -> hasPcm(morning));

        a.findViewById(R.id.llSelectBgm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectDialog && dialog.isShowing());
        RecyclerView types = dialog.findViewById(R.id.musicClass);
        RecyclerView musics = dialog.findViewById(R.id.recyclerViewMusic);
        RecyclerView pages = dialog.findViewById(R.id.recyclerViewTag);
        // The first type holds one music; the second type is opened below.
        waitUntil("the types and the first type's musics", () -> types.getChildCount() == 2 && musics.getChildCount() == 1);
        assertEquals("Light", text(types.getChildAt(0), R.id.tvMusicName));
        assertEquals("Morning", text(musics.getChildAt(0), R.id.tvTitle));
        assertEquals("00:02", text(musics.getChildAt(0), R.id.tvTime));
        assertEquals("one page dot for two types", 1, pages.getAdapter().getItemCount());

        types.getChildAt(1).performClick();
        waitUntil("the second type's musics", () -> musics.getChildCount() == 1
                && "Evening".equals(text(musics.getChildAt(0), R.id.tvTitle)));
        // a tap previews the row (streamed, as there is no local copy) and offers to select it
        musics.getChildAt(0).findViewById(R.id.clRoot).performClick();
        // The preview plays the streamed URL because no local copy exists yet, and the select
        // button appears on the row only while it plays.
        waitUntil("the preview", () -> MediaPlayerSHIUtil.getInstance().isBackgroundMusicPlaying()
                && musics.getChildAt(0).findViewById(R.id.btnSelect).getVisibility() == View.VISIBLE);
        assertEquals(evening, MediaPlayerSHIUtil.getInstance().getVideoUrl());
        musics.getChildAt(0).findViewById(R.id.btnSelect).performClick();
        assertFalse(dialog.isShowing());
        // Stopping the preview is queued on the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaPlayerSHIUtil.getInstance().isBackgroundMusicPlaying());
        assertEquals("Evening", ((TextView) a.findViewById(R.id.tvAddMusic)).getText().toString());

        // downloaded, its path on the row, transcoded to 16-bit 44.1 kHz stereo
        waitUntil("the chosen music's PCM", () -> hasPcm(evening));
        BackMusicModel row = SqliteManager.isMusicExist(evening);
        assertEquals(FileUtils.getBgmFolder() + File.separator + "evening.mp3", row.getLocal());
        assertTrue(new File(row.getLocal()).length() > 0);
        assertEquals(1, row.getIsEncode());
        long pcm = new File(row.getPcmFilePath()).length();
        // 16-bit stereo is 4 bytes per frame, so 2.17 s is 2.17 × 44100 × 4 = 382,788 bytes; the
        // allowed error is 0.05 s, that is 8,820 bytes.
        assertTrue("about two seconds: " + pcm, Math.abs(pcm - 2.17 * 44100 * 4) < 0.05 * 44100 * 4);

        // with headphones on, a silent microphone still records the music
        micAmplitude = 0;
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        a.findViewById(R.id.ivStartRead).performClick();
        File folder = new File(FileUtils.getComposeAudioPath() + "user7");
        // The recording screen writes one file into the user's folder once recording has begun.
        waitUntil("the recording", () -> folder.list().length == 1);
        waitUntil("complete enabled", () -> a.findViewById(R.id.llCompleteRead).isEnabled());
        a.findViewById(R.id.llCompleteRead).performClick();
        waitUntil("the review screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        CompletedData data = (CompletedData) shadowOf(app).getNextStartedActivity().getSerializableExtra("data");
        // The decoded peak of the mixed file must exceed 1000 although the microphone gave only
        // zeros.
        assertTrue("the music is in the recording", peak(new File(data.getPath())) > 1000);
    }

    @Test
    public void typesLoadWhenShownAgainAfterClosingWhileTheyWereAsked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReadingRecordActivity.Companion.start(host, new WebContent(0, "", "", "", "user7", null, null, 0));
        ReadingRecordActivity a = Robolectric.buildActivity(ReadingRecordActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // A bound socket that never accepts lets the connection in but never answers, so the type
        // request stays pending while the dialog is closed.
        try (ServerSocket silent = new ServerSocket(0)) {
            CoffeeConfig.BaseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            a.findViewById(R.id.llSelectBgm).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.viewBack).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Requests go back to the live server before the dialog is reopened; the reopened dialog
        // must ask for the types again rather than keep the abandoned request.
        CoffeeConfig.BaseUrl = server.url();
        a.findViewById(R.id.llSelectBgm).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.musicClass);
        waitUntil("the types", () -> types.getChildCount() == 2);
    }
}
