/*
 * Builds a take the way the record screen leaves one: an MP3 copied into the files folder plus a
 * saved ComposeFileModel row. It then opens RecordCompletedActivity through Companion.start with a
 * CompletedData, replaying the Intent that start() issues. The tests check play and pause,
 * choosing among two listed activities, queuing an upload on submit, blocking a repeated submit,
 * and the fields of the work the server receives. They also check that a URL from an earlier
 * upload is read from the row, and that data whose uuid has no row is refused.
 */
package com.example.yougusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yougusdk.bean.CompletedData;
import com.example.yougusdk.bean.ComposeFileModel;
import com.example.yougusdk.ui.ProtocolActivity;
import com.example.yougusdk.ui.RecordCompletedActivity;
import com.example.yougusdk.utils.SqliteManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

/** Job 3: reviewing and submitting a work in RecordCompletedActivity, opened as the record screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecordCompletedActivityTest extends RecordTestBase {

    /** A take and its row, as the record screen leaves them. */
    private CompletedData take(String yunUrl) throws Exception {
        // A random name keeps each take's file separate.
        File file = new File(app.getFilesDir(), UUID.randomUUID() + ".mp3");
        Files.copy(new File("stubs/server/sdk/music/evening.mp3").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ComposeFileModel row = new ComposeFileModel();
        row.setOpusFilePath(file.getPath());
        row.setDuration(2.1f);
        row.setOpenId("user7");
        row.setUuId(UUID.randomUUID().toString());
        // A null URL means the take has not been uploaded yet; a string means the upload already
        // finished.
        row.setYunUrl(yunUrl);
        row.save();
        playable(file.getPath());
        // The row's uuid is what links this CompletedData to the saved row; "静夜思" is the title
        // shown in tvResName.
        return new CompletedData("user7", file.getPath(), null, "静夜思", 7, null, 2.1f, null, row.getUuId(), 0);
    }

    private RecordCompletedActivity open(CompletedData data) {
        // A plain activity hosts start(), and the Intent it starts is read from that host's
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecordCompletedActivity.Companion.start(host, data);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RecordCompletedActivity.class, intent).setup().get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void playsPicksAnActivityUploadsAndSubmits() throws Exception {
        CompletedData data = take(null);
        RecordCompletedActivity a = open(data);
        assertEquals("静夜思", ((TextView) a.findViewById(R.id.tvResName)).getText().toString());
        View play = a.findViewById(R.id.ivPlay);
        // Playback starts by itself, and a selected ivPlay means the take is playing.
        waitUntil("playing", play::isSelected);
        play.performClick();
        waitUntil("paused", () -> !play.isSelected());
        play.performClick();
        assertTrue(play.isSelected());

        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The wait needs both two adapter items and two laid-out child views, because the clicks
        // below go to the child views.
        waitUntil("the activities", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.tvNoActivity).getVisibility());
        // Clicking an activity toggles it, so the first is chosen and then cleared; the second
        // stays chosen for the submit.
        list.getChildAt(0).performClick();
        waitUntil("chosen", () -> list.getChildAt(0).findViewById(R.id.ivSelect).isSelected());
        list.getChildAt(0).performClick();
        waitUntil("cleared", () -> !list.getChildAt(0).findViewById(R.id.ivSelect).isSelected());
        list.getChildAt(1).performClick();

        // nothing uploaded yet: submit queues the upload, which stores the URL
        View submit = a.findViewById(R.id.btnSubmitted);
        // With no URL yet, the first submit shows the uploading toast and queues the upload; the
        // success toast follows once the URL is stored.
        submit.performClick();
        assertEquals(a.getString(R.string.the_file_is_being_uploaded), toast());
        waitUntil("the upload", () -> a.getString(R.string.file_uploaded_succeed).equals(toast()));
        String yunUrl = SqliteManager.uploadedYunUrl(data.getUuid()).getYunUrl();
        assertEquals(server.url() + "opus/user7/" + new File(data.getPath()).getName(), yunUrl);

        // Two quick clicks: the second one only shows the do-not-repeat toast.
        submit.performClick();
        submit.performClick();
        assertEquals(a.getString(R.string.please_do_not_repeat_the_submission), toast());
        waitUntil("the save", a::isFinishing);
        // With an activity chosen, the success toast is team_success; without one it is
        // save_the_work_succeed, as the next test shows.
        assertEquals(a.getString(R.string.team_success), toast());
        // Exactly one work reaches the server despite the two clicks.
        assertEquals(1, server.works().size());
        JsonObject work = server.works().get(0);
        assertEquals(yunUrl, work.get("yunUrl").getAsString());
        assertEquals("2", work.get("planId").getAsString());
        assertEquals("Poetry month", work.get("activityName").getAsString());
        assertEquals(1, work.get("opusId").getAsInt());
    }

    @Test
    public void submitsAnEarlierUploadAndOpensTheCommitment() throws Exception {
        // the upload ended before this screen listened: the URL is read from the row
        CompletedData data = take("http://127.0.0.1/opus/user7/earlier.mp3");
        RecordCompletedActivity a = open(data);
        // The commitment link opens ProtocolActivity.
        a.findViewById(R.id.tvCommitment).performClick();
        assertEquals(ProtocolActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btnSubmitted).performClick();
        waitUntil("the save", a::isFinishing);
        assertEquals(a.getString(R.string.save_the_work_succeed), toast());
        assertEquals("http://127.0.0.1/opus/user7/earlier.mp3", server.works().get(0).get("yunUrl").getAsString());
        // With no activity chosen, the posted work has no activityName field.
        assertFalse(server.works().get(0).has("activityName"));

        // a work with no row cannot be submitted
        CompletedData lost = new CompletedData("user7", data.getPath(), null, "静夜思", 7, null, 2.1f, "3", "no-such-row", 0);
        RecordCompletedActivity b = open(lost);
        // The section for syncing with an activity is hidden for this data.
        assertEquals(View.GONE, b.findViewById(R.id.llSyncActivity).getVisibility());
        b.findViewById(R.id.btnSubmitted).performClick();
        assertEquals(b.getString(R.string.file_does_not_exist), toast());
        assertFalse(b.isFinishing());
        // The refusal saves nothing, and uploadedYunUrl returns null for a uuid with no row.
        assertNull(SqliteManager.uploadedYunUrl("no-such-row"));
    }
}
