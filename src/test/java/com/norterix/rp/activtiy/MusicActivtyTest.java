/*
 * Drives the music player screen end to end under Robolectric. Each test opens it with the intent
 * the page's audioplay builds, then uses deliver() to pass every service start it makes to a real
 * PlayService. It then checks the screen, the notification, preferences and the requests a local
 * HTTP server saw. setUp writes three tiny audio files and a half red, half blue cover into a
 * temporary folder and serves them from a LocalServer. It also registers each audio URL with
 * ShadowMediaPlayer as 10 seconds long, so playback time moves with the main looper's clock. The
 * activity keeps its state in static fields, which setUp partly resets and the tests read
 * directly.
 */
package com.norterix.rp.activtiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.rp.R;
import com.norterix.rp.ui.MainActivity;
import com.norterix.rp.bean.MediaItem;
import com.norterix.rp.service.PlayService;
import com.norterix.rp.ui.ShareBoardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.LocalServer;

/** The audio player as the page's "audioplay" opens it, with its items served by the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MusicActivtyTest.ContextWithoutWallpaper.class)
public class MusicActivtyTest {
    /** Robolectric 4.18.1's WallpaperManager shadow names a class SDK 35 lacks; the list dialog asks the wallpaper height. */
    @Implements(className = "android.app.ContextImpl")
    public static class ContextWithoutWallpaper extends ShadowContextImpl {
        @Implementation
        protected int getWallpaperDesiredMinimumHeight() {
            // Answers with a fixed height instead of going through the wallpaper shadow, so the
            // playlist dialog can be built.
            return 1280;
        }
    }

    /**
     * A userId the screen treats as a guest: the like test expects the login prompt for it and no
     * change to the count.
     */
    private static final String GUEST = "6be0781773dc444dbebf2173dc74eba7";
    /**
     * Each row is id, title, artist and file name, and a row's index is the position extra that
     * selects it. The third title has 14 characters, which is enough to trigger the two-line title
     * layout checked later.
     */
    private static final String[][] ITEMS = {{"v1", "春晓", "李白", "a.mp3"}, {"v2", "静夜思", "杜甫", "b.mp3"}, {"v3", "登鹳雀楼白日依山尽黄河入海流", "王维", "c.mp3"}};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    /**
     * Built lazily by deliver() on the first start request, so a test that never delivers has
     * nothing for tearDown to destroy.
     */
    private ServiceController<PlayService> service;
    /**
     * Counts start commands across one test, so each startCommand gets a new, increasing id as the
     * system would give.
     */
    private int startId;
    private ActivityController<MusicActivty> controller;
    /**
     * Request headers of the cover fetches, keys lower-cased. It is a concurrent map because the
     * server's handler writes it while the test reads it.
     */
    private final Map<String, String> headers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        MusicActivty.receiver = null; // statics outlive a test here, not the process on a device
        // Pins the default zone to UTC, so the mm:ss times the screen shows don't depend on the
        // machine running the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        File dir = folder.newFolder();
        for (String[] item : ITEMS) {
            // A few bytes of WAV header and silence: the player's media info is given to the shadow below.
            try (FileOutputStream out = new FileOutputStream(new File(dir, item[3]))) {
                out.write("RIFF\0\0\0\0WAVEfmt ".getBytes("ISO-8859-1"));
                out.write(new byte[64]);
            }
        }
        // Red on the left, blue on the right: blurred, the middle mixes both.
        Bitmap cover = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.rgb(220, 20, 20));
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The left half (x 0 to 39) stays red and x 40 to 79 turns blue. Three eighths across an
        // 80-pixel width is x = 30, inside the red half.
        new Canvas(cover).drawRect(40, 0, 80, 80, blue);
        // Only this name exists in the folder. A request for cover.jpg therefore succeeds only if
        // the app asks for the _500x500 form, and any other name fails at readAllBytes.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cover_500x500.jpg"))) {
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Port 0 lets the server take a free port, which url() reads back. /audio/ serves the
        // folder as files, and /covers/ records the request headers before answering.
        server = new LocalServer(0).files("/audio/", dir).handle("/covers/", exchange -> {
            // Keys are lower-cased so the lookups at the end of the first test match however the
            // client spelled them; only the first value of each header is kept.
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            File file = new File(dir, exchange.getRequestURI().getPath().substring("/covers/".length()));
            LocalServer.send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
        }).start();
        for (String[] item : ITEMS) {
            // Tells the player shadow that each URL lasts 10000 ms with no preparation delay. That
            // makes 00:10 the end time and lets looper time drive playback.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(item[3])), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    @After
    public void tearDown() {
        // Null when nothing was delivered, or when a test destroyed the service itself and cleared
        // the field.
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    private String url(String name) {
        return server.url() + "audio/" + name;
    }

    /** The intent NetWorkRequest's "audioplay" sends. */
    private Intent audioplay(int position, String userId, boolean hasPraise) {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (String[] data : ITEMS) {
            MediaItem item = new MediaItem();
            item.setId(data[0]);
            item.setName(data[1]);
            item.setArtist(data[2]);
            item.setAlbum(data[2]);
            item.setDuration(10000);
            item.setSize(1213483L);
            item.setData(url(data[3]));
            // Every item points at the same cover.jpg, which the share test expects back unchanged
            // as ImgUrl.
            item.setBgimage(server.url() + "covers/cover.jpg");
            items.add(item);
        }
        Intent intent = new Intent(app, MusicActivty.class);
        Bundle bundle = new Bundle();
        // The whole list goes in as one Serializable extra under mediallist. The extras that
        // follow describe the chosen item, with position picking it and voice_id naming it.
        bundle.putSerializable("mediallist", items);
        intent.putExtras(bundle);
        intent.putExtra("position", position);
        intent.putExtra("voice_id", ITEMS[position][0]);
        intent.putExtra("sessionid", "s1");
        intent.putExtra("userId", userId);
        intent.putExtra("source_name", "唐诗");
        intent.putExtra("source_id", "src9");
        intent.putExtra("pinglun_num", 3);
        intent.putExtra("zan_num", 5);
        intent.putExtra("openurl", "poems.html?id=9");
        intent.putExtra("hasPraise", hasPraise);
        return intent;
    }

    private MusicActivty openActivity(Intent intent) {
        // setup() takes the activity through create, start and resume and shows it. Any service
        // start it asks for then waits in the application's started-service queue until deliver()
        // runs.
        controller = Robolectric.buildActivity(MusicActivty.class, intent).setup();
        return controller.get();
    }

    /** Hands the service requests the app made to PlayService, as Android does, and lets the broadcasts arrive. */
    private Intent deliver() {
        Intent last = null;
        // Drains the started-service queue in order and returns the last intent, so a test can
        // check what its action caused. It returns null if nothing was started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; last = intent) {
            // Every request the screen sends to the service must carry this action, whatever it
            // asks for.
            assertEquals("chmel.android.music.Music_Service", intent.getAction());
            if (service == null) {
                service = Robolectric.buildService(PlayService.class).create();
            }
            // Each command is followed by idling the main looper. This lets the broadcasts the
            // service sends reach the activity before the next command or assertion.
            service.withIntent(intent).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return last;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 800 times at 25 ms, about 20 s in all, idling the main looper each round so
        // work posted back from other threads can land. It then asserts, so a timeout fails with
        // the condition still false.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
    }

    @Test
    public void audioplayShowsTheItemAndPlaysIt() throws Exception {
        MusicActivty activity = openActivity(audioplay(1, "u1", false));
        Intent request = deliver();

        // Position 1 selects the second row, so the service is asked to play b.mp3 rather than the
        // first file.
        assertEquals(2, request.getIntExtra("moving", 0));
        assertEquals(url("b.mp3"), request.getStringExtra("url"));
        View screen = activity.getWindow().getDecorView();
        assertEquals("静夜思", text(screen, R.id.songName3));
        assertEquals("杜甫", text(screen, R.id.singer3));
        assertEquals("00:10", text(screen, R.id.endTime));
        // badgeView1 carries the zan_num extra (5) and badgeView the pinglun_num extra (3).
        assertEquals("5", MusicActivty.badgeView1.getText().toString());
        assertEquals("3", MusicActivty.badgeView.getText().toString());
        assertEquals(R.drawable.dianzan, imageOf(MusicActivty.dianzanbutton));
        assertEquals(R.drawable.pause2, imageOf(MusicActivty.playbutton));
        assertEquals("v2", MusicActivty.voice_id);
        assertEquals(2, MusicActivty.PlayState);

        // The cover (its 500x500 form, asked with the session headers) and, blurred, the background.
        waitFor(() -> MusicActivty.misicBG.getBackground() instanceof BitmapDrawable
                && MusicActivty.songPic.getDrawable() instanceof BitmapDrawable);
        Bitmap sharp = ((BitmapDrawable) MusicActivty.songPic.getDrawable()).getBitmap();
        Bitmap blurred = ((BitmapDrawable) MusicActivty.misicBG.getBackground()).getBitmap();
        // Three eighths across: red in the cover, red and blue mixed in the background.
        int sharpPixel = sharp.getPixel(sharp.getWidth() * 3 / 8, sharp.getHeight() / 2);
        int blurredPixel = blurred.getPixel(blurred.getWidth() * 3 / 8, blurred.getHeight() / 2);
        // The thresholds leave room for JPEG artefacts: red 220 may drift but stays above 180, and
        // blue near 0 stays under 60.
        assertTrue(Color.red(sharpPixel) > 180 && Color.blue(sharpPixel) < 60);
        assertTrue(Color.red(blurredPixel) > 60 && Color.blue(blurredPixel) > 60);
        // The intent's sessionid and userId reach the server as the headers sessionid and
        // userflag.
        assertEquals("s1", headers.get("sessionid"));
        assertEquals("u1", headers.get("userflag"));
    }

    @Test
    public void controlsReachTheServiceAndTheScreenFollowsIt() throws Exception {
        openActivity(audioplay(0, "u1", false));
        deliver();
        View screen = controller.get().getWindow().getDecorView();

        // Each click yields one service request, which deliver() returns so its moving code can be
        // checked. The icon is read after the request and its broadcasts are handled.
        click(R.id.play_button);
        assertEquals(3, deliver().getIntExtra("moving", 0));
        assertEquals(R.drawable.play2, imageOf(MusicActivty.playbutton));
        click(R.id.play_button);
        assertEquals(7, deliver().getIntExtra("moving", 0));
        assertEquals(R.drawable.pause2, imageOf(MusicActivty.playbutton));

        // From position 0, next moves to b.mp3, and previous returns to the first row.
        click(R.id.next_button);
        Intent next = deliver();
        assertEquals(4, next.getIntExtra("moving", 0));
        assertEquals(url("b.mp3"), next.getStringExtra("url"));
        assertEquals("静夜思", text(screen, R.id.songName3));
        click(R.id.previous_button);
        assertEquals(5, deliver().getIntExtra("moving", 0));
        assertEquals("春晓", text(screen, R.id.songName3));

        click(R.id.list_button);
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("播放列表 (3)", text(list, R.id.listTitle));
        ListView rows = list.findViewById(R.id.listview);
        // A ListView has no child rows until it is laid out; populateItems builds them so row 2
        // can be read.
        shadowOf(rows).populateItems();
        assertEquals("王维", text(rows.getChildAt(2), R.id.singer));
        // Picking a row starts that item with the same moving code as the first start, not the
        // next or previous codes.
        shadowOf(rows).performItemClick(2);
        Intent picked = deliver();
        assertEquals(2, picked.getIntExtra("moving", 0));
        assertEquals(url("c.mp3"), picked.getStringExtra("url"));
        // A title of 13 or more characters goes on two lines.
        assertEquals("登鹳雀楼白日依山尽黄河入海\n流", text(screen, R.id.songName3));

        // Elapsed and total time, then a seek by the user.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("00:02", text(screen, R.id.formarTime));
        assertEquals("00:10", text(screen, R.id.endTime));
        // Each DPAD_RIGHT moves the seek bar by its key increment. If the bar's max is the 10000
        // ms duration, the default step is 500, so eight steps from 2000 reach 6000, the floor
        // asserted below.
        for (int i = 0; i < 8; i++) {
            MusicActivty.seekbar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // All eight key presses are drained here; deliver() returns the last request, which is the
        // seek.
        Intent seek = deliver();
        assertEquals(6, seek.getIntExtra("moving", 0));
        assertTrue(seek.getIntExtra("progress", 0) >= 6000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // formarTime is mm:ss, and substring(3) keeps the seconds, so 00:06 becomes 6000. The
        // window allows one second behind and two ahead, to cover truncation to whole seconds and
        // the 100 ms just run.
        int shown = Integer.parseInt(text(screen, R.id.formarTime).substring(3)) * 1000;
        assertTrue(shown > seek.getIntExtra("progress", 0) - 1000 && shown < seek.getIntExtra("progress", 0) + 2000);

        // At the end of the last item the list starts again from the first.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals("春晓", text(screen, R.id.songName3));
        assertEquals(0, MusicActivty.index);
    }

    @Test
    public void notificationShowsTheItemAndItsControlsActOnTheService() throws Exception {
        openActivity(audioplay(0, "u1", false));
        deliver();
        // The notification is polled for rather than read at once, as it may be posted only after
        // later looper work.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).getNotification(1) != null);
        Notification notification = shadowOf(manager).getNotification(1);
        // contentView is a RemoteViews; applying it inflates a real view tree whose texts can be
        // read and whose buttons can be clicked.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("春晓", text(view, R.id.songName));
        assertEquals("李白", text(view, R.id.singer));
        // The notification's cover must already be a loaded bitmap, not a resource drawable.
        assertTrue(((ImageView) view.findViewById(R.id.songPic1)).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.btn_now_playing_pause, imageOf(view.findViewById(R.id.playButton)));

        view.findViewById(R.id.playButton).performClick();
        // The notification's buttons send their own moving codes (10, 9 and 11 here), different
        // from the screen's. The screen still follows: pause leaves PlayState 3 and the play icon.
        assertEquals(10, deliver().getIntExtra("moving", 0));
        assertEquals(3, MusicActivty.PlayState);
        assertEquals(R.drawable.play2, imageOf(MusicActivty.playbutton));
        view.findViewById(R.id.nextButton).performClick();
        assertEquals(9, deliver().getIntExtra("moving", 0));
        assertEquals("静夜思", text(controller.get().getWindow().getDecorView(), R.id.songName3));
        view.findViewById(R.id.preButton).performClick();
        assertEquals(11, deliver().getIntExtra("moving", 0));
        assertEquals("春晓", text(controller.get().getWindow().getDecorView(), R.id.songName3));

        // The body opens the player again on the item playing; it goes on playing.
        waitFor(() -> {
            Notification latest = shadowOf(manager).getNotification(1);
            return latest != null && latest.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.songName) != null;
        });
        // Sending the body's PendingIntent records an activity start on the application, read back
        // just below.
        shadowOf(manager).getNotification(1).contentIntent.send();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicActivty.class.getName(), reopen.getComponent().getClassName());
        assertEquals("v1", reopen.getStringExtra("voice_id"));
        // Delivering it to the running activity must queue no new service request. The state also
        // stays at the value seen after a good start.
        controller.newIntent(reopen);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(2, MusicActivty.PlayState);
    }

    @Test
    public void anItemThatFailsToLoadShowsNotPlayingAndPlayTriesItAgain() throws Exception {
        // Makes setting b.mp3 as the shadow player's data source throw, so the first start of that
        // item fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url("b.mp3")), new IOException("unreachable"));
        openActivity(audioplay(1, "u1", false));
        deliver();
        // PlayState 1 here differs from the 2 seen after a good start, and the button offers play.
        assertEquals(1, MusicActivty.PlayState);
        assertEquals(R.drawable.play2, imageOf(MusicActivty.playbutton));
        click(R.id.play_button);
        // Play after the failure sends the start code again (2), not the resume code 7 seen after
        // a pause.
        assertEquals(2, deliver().getIntExtra("moving", 0));
    }

    @Test
    public void theServiceKeepsOnlyTheCpuAwakeAndLetsWifiGoAndAReopenedScreenListensOnce() throws Exception {
        openActivity(audioplay(0, "u1", false));
        deliver();
        // mFlags is read by reflection from the latest wake lock. Masking with 0xffff drops option
        // bits such as ACQUIRE_CAUSES_WAKEUP and leaves the lock level.
        int flags = ReflectionHelpers.getField(ShadowPowerManager.getLatestWakeLock(), "mFlags");
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, flags & 0xffff);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // One Wi-Fi lock is held while the service lives, and it is released on destroy.
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        service.destroy();
        // Cleared so tearDown doesn't destroy the same service a second time.
        service = null;
        assertEquals(0, shadowOf(wifi).getActiveLockCount());

        // A second opening in the same process must leave one receiver for UPDATE_ACTION, not one
        // per opening.
        openActivity(audioplay(1, "u1", false));
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(MusicActivty.UPDATE_ACTION)).size());
    }

    @Test
    public void likeCommentAndShare() throws Exception {
        // As the guest, like shows the login toast and leaves the count and webattion untouched.
        openActivity(audioplay(0, GUEST, false));
        deliver();
        click(R.id.zan_button);
        assertEquals("需要登录,才能对作品点赞！", ShadowToast.getTextOfLatestToast());
        assertEquals("5", MusicActivty.badgeView1.getText().toString());
        assertEquals("", MusicActivty.webattion);

        openActivity(audioplay(0, "u1", false));
        deliver();
        // A signed-in like raises 5 to 6, switches the icon and records zan_click. A second like
        // is refused with a toast, and the count stays 6.
        click(R.id.zan_button);
        assertEquals("6", MusicActivty.badgeView1.getText().toString());
        assertEquals(R.drawable.dianzan_on, imageOf(MusicActivty.dianzanbutton));
        assertEquals("zan_click", MusicActivty.webattion);
        click(R.id.zan_button);
        assertEquals("您已经点过赞了！", ShadowToast.getTextOfLatestToast());
        assertEquals("6", MusicActivty.badgeView1.getText().toString());
        click(R.id.pinglun_button);
        assertEquals("pinglun_click", MusicActivty.webattion);

        // Share starts ShareBoardActivity with the source name as title, the item's name as
        // content, its cover URL unchanged, and the page URL, user and session passed through.
        click(R.id.fenxiang_button);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareBoardActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("唐诗", share.getStringExtra("title"));
        assertEquals("春晓", share.getStringExtra("content"));
        assertEquals(server.url() + "covers/cover.jpg", share.getStringExtra("ImgUrl"));
        assertEquals("poems.html?id=9", share.getStringExtra("openurl"));
        assertEquals("u1", share.getStringExtra("userId"));
        assertEquals("s1", share.getStringExtra("sessionid"));
    }

    @Test
    public void historyAndDestroy() throws Exception {
        openActivity(audioplay(1, "u1", false));
        deliver();
        // From position 1, previous plays the first item and next returns to the second, so the
        // second item is played twice.
        click(R.id.previous_button);
        deliver();
        click(R.id.next_button);
        deliver();
        // Newest first, each item once.
        assertEquals("静夜思,杜甫;春晓,李白", app.getSharedPreferences("com.norterix.rp", Context.MODE_PRIVATE).getString("near_play", null));

        // Leaving the app (its host MainActivity destroyed) stops the player.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // The saved index is 1, the position of the item playing when MainActivity went away.
        assertEquals(1, app.getSharedPreferences("com.norterix.rp", Context.MODE_PRIVATE).getInt("index", -1));
        assertEquals(PlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The screen no longer follows the service.
        app.sendBroadcast(new Intent(MusicActivty.UPDATE_STATE).putExtra("state", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.pause2, imageOf(MusicActivty.playbutton));
    }
}
