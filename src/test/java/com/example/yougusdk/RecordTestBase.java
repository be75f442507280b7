package com.example.yougusdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.example.yougusdk.bean.BackMusicModel;
import com.example.yougusdk.manager.TranscodeBgmManager;
import com.example.yougusdk.manager.UploadOpusManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lkdont.sound.Decoder;
import com.selvenor.config.CoffeeConfig;

import org.junit.After;
import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.SdkServer;

/**
 * What the record screens' tests share: the SDK server on a free port, FileDownloader's service bound
 * in-process, a microphone giving a tone of the given amplitude in real time, and waiting on the
 * main looper.
 */
public abstract class RecordTestBase {
    protected Application app;
    protected SdkServer server;
    protected volatile int micAmplitude = 6000;

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        new PublicParameters(app);
        // FileDownloader keeps its database from the first test's (by now deleted) folder otherwise
        FileDownloader.setupOnApplicationOnCreate(app);
        server = new SdkServer(0, new File("stubs/server/sdk"), new File(app.getCacheDir(), "sdk-store"));
        server.start();
        CoffeeConfig.BaseUrl = server.url();
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // in one process the service's and the app's snapshot flow are one: its messages go to the app
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = (short) (micAmplitude * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
                }
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        ShadowAudioRecord.clearSource();
        // a music download started by the test ends (transcoded or failed) before the next test
        waitUntil("the music downloads", () -> DataSupport.where("isEncode=0").findFirst(BackMusicModel.class) == null);
        FileDownloader.getImpl().unBindService();
        server.stop();
        // a request or task cut off by the test's end must not hold the next test's managers
        for (Class<?> manager : new Class<?>[]{UploadOpusManager.class, TranscodeBgmManager.class}) {
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Lets the main looper run (its clock going on) until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void playable(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** The largest absolute sample of an MP3 file, decoded. */
    protected static int peak(File mp3) throws IOException {
        Decoder decoder = new Decoder();
        decoder.initDecoder("mp3");
        byte[] in = new byte[4096];
        byte[] out = new byte[1 << 20];
        int peak = 0;
        try (FileInputStream stream = new FileInputStream(mp3)) {
            int n;
            while ((n = stream.read(in)) > 0) {
                decoder.feedData(in, n);
                int size = decoder.receiveDecodedData(out);
                for (int i = 0; i + 1 < size; i += 2) {
                    peak = Math.max(peak, Math.abs((short) ((out[i] & 0xff) | (out[i + 1] << 8))));
                }
            }
        }
        decoder.close();
        return peak;
    }
}
