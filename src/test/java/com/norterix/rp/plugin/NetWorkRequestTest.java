/*
 * Drives each action of the NetWorkRequest Cordova plugin under Robolectric against a local
 * NetWorkServer that serves the temporary folder. setUp starts the server, builds MainActivity and
 * reads the live plugin out of the activity's CordovaWebView. Each test then goes through call(),
 * which hands the plugin an Answers callback that records every PluginResult. Network actions
 * answer from other threads, so await and awaitToast pump the main looper and sleep until the
 * expected answer or toast shows up. answerPermission completes permission flows the way the
 * system would, and tearDown unregisters the plugin from the default EventBus and stops the
 * server.
 */
package com.norterix.rp.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.example.yougusdk.Config;
import com.example.yougusdk.WebViewActivity;
import com.example.yougusdk.bean.SharedEvent;
import com.norterix.rp.activtiy.MusicActivty;
import com.norterix.rp.bean.MediaItem;
import com.norterix.rp.ui.MainActivity;
import com.norterix.rp.ui.ShareBoardActivity;
import com.norterix.rp.ui.dialog.PermissionsDialog;
import com.norterix.rp.util.ScanActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import server.NetWorkServer;

/** Each action of the NetWorkRequest plugin as the page calls it, the plugin taken from Cordova's plugin manager. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkRequestTest {
    /**
     * A new folder for each test. NetWorkServer serves from it, so app.apk written here is fetched
     * below at files/app.apk and cover.jpg at images/cover.jpg.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NetWorkServer server;
    private MainActivity activity;
    private ShadowActivity shadowActivity;
    /**
     * This is the instance Cordova's plugin manager holds, not a new one, so it is wired to the
     * activity and its webview as in the app.
     */
    private CordovaPlugin plugin;

    /** The callback of one call: what the plugin answered. */
    static class Answers extends CallbackContext {
        /**
         * Results are added from network threads while the test thread reads size() and last(), so
         * a copy-on-write list avoids concurrent-modification failures.
         */
        final List<PluginResult> results = new CopyOnWriteArrayList<>();

        Answers() {
            // No webview is given. That holds only because sendPluginResult is overridden, so no
            // result is ever forwarded to one.
            super("NetWorkRequest0", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            // Keeps every result, including repeated progress answers on one callback, so a whole
            // sequence can be checked (downloadApk sends several).
            results.add(result);
        }

        PluginResult last() {
            // Throws IndexOutOfBoundsException while no answer has come, so callers await first
            // for asynchronous actions.
            return results.get(results.size() - 1);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Every address in the tests is built from server.url(), never from the port passed here.
        server = new NetWorkServer(0, folder.getRoot());
        server.start();
        // setup() runs create, start and resume, so Cordova has loaded its plugins before the
        // lookup below.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowActivity = shadowOf(activity);
        // appView is a field of CordovaActivity read by reflection. If it were renamed,
        // getDeclaredField would throw NoSuchFieldException and every test would fail in setUp.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        plugin = ((CordovaWebView) appView.get(activity)).getPluginManager().getPlugin("NetWorkRequest");
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() is a process-wide singleton. Without this, plugins from earlier
        // tests would still receive events posted by later ones, such as the SharedEvent test.
        EventBus.getDefault().unregister(plugin);
        server.stop();
    }

    /**
     * The assert only proves the action name is known (execute returned true). For asynchronous
     * actions the result list can still be empty here.
     */
    private Answers call(String action, String args) throws Exception {
        Answers answers = new Answers();
        assertTrue(plugin.execute(action, new JSONArray(args), answers));
        return answers;
    }

    /** Runs the main thread until the call has n answers (the requests answer from OkHttp's threads). */
    private static Answers await(Answers answers, int n) throws InterruptedException {
        // At most 500 rounds with a 20 ms sleep each, so roughly 10 seconds plus idling time,
        // before the assertion reports how many answers came.
        for (int i = 0; i < 500 && answers.results.size() < n; i++) {
            // Runs tasks the plugin has posted to the main thread, which is where some answers and
            // all toasts come from.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // n is a minimum, not an exact count: extra answers, such as further download progress,
        // still pass.
        assertTrue("answers: " + answers.results.size(), answers.results.size() >= n);
        return answers;
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared. If a toast with the same text is already showing, the
        // wait ends at once, so each wait in a test looks for a different text.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The user's answer to the system's permission screen. */
    private void answerPermission(String permission, int requestCode, boolean granted) {
        // Drops activities already recorded as started, so the next getNextStartedActivity sees
        // only what this answer starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        if (granted) {
            // A grant is also recorded in the application shadow, so later permission checks by
            // the plugin see it. A denial leaves whatever state an earlier step set.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // Going through the activity lets CordovaActivity route the answer, by request code, to
        // the plugin that asked.
        activity.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Runs what the answer posts to the main thread, such as toasts, dialog dismissal and
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postSendsTheFormAndAnswersTheBodyOrTheError() throws Exception {
        // The fields of P are sent as the form, and the body the server returns echoes them under
        // "data". The non-ASCII name checks that the encoding survives the round trip.
        Answers ok = await(call("post", "[{url:'" + server.url() + "form', P:{userId:'7', name:'读者 1'}}]"), 1);
        assertEquals(PluginResult.Status.OK.ordinal(), ok.last().getStatus());
        JSONObject data = new JSONObject(ok.last().getStrMessage()).getJSONObject("data");
        assertEquals("7", data.getString("userId"));
        assertEquals("读者 1", data.getString("name"));

        // An unknown path gives ERROR whose message is the text "Not Found", not a body.
        Answers refused = await(call("post", "[{url:'" + server.url() + "missing', P:{}}]"), 1);
        assertEquals(PluginResult.Status.ERROR.ordinal(), refused.last().getStatus());
        assertEquals("Not Found", refused.last().getStrMessage());

        int closedPort;
        // Binds a loopback socket to a free ephemeral port and closes it at the end of the try, so
        // connecting to that port is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // A connection that never opens also ends as ERROR. Only the status is checked, not the
        // message.
        Answers unreachable = await(call("post", "[{url:'http://127.0.0.1:" + closedPort + "/form', P:{}}]"), 1);
        assertEquals(PluginResult.Status.ERROR.ordinal(), unreachable.last().getStatus());
    }

    @Test
    public void getfandnegurlSendsTheAccessHeadersAndAnswersTheUrlAfterTheRedirect() throws Exception {
        // The answer is the URL reached after the redirect, with the query built from P. The name
        // 张三 is percent-encoded as its UTF-8 bytes, giving %E5%BC%A0%E4%B8%89.
        Answers ok = await(call("getfandnegurl", "[{url:'" + server.url() + "fandeng', P:{userId:'42', userName:'张三'}}]"), 1);
        assertEquals(PluginResult.Status.OK.ordinal(), ok.last().getStatus());
        assertEquals(server.url() + "fandeng/home?userId=42&userName=%E5%BC%A0%E4%B8%89", ok.last().getStrMessage());

        // P without userId is refused by the server, and the plugin answers ERROR.
        Answers refused = await(call("getfandnegurl", "[{url:'" + server.url() + "fandeng', P:{userName:'x'}}]"), 1);
        assertEquals(PluginResult.Status.ERROR.ordinal(), refused.last().getStatus());
    }

    @Test
    public void getwenxuanurlEncryptsAndSignsTheParametersWithTheGivenAppkey() throws Exception {
        // Sixteen ASCII characters give 16 bytes each: an AES-128 key and the 16-byte IV that CBC
        // needs.
        String key = "0123456789abcdef", iv = "fedcba9876543210";
        // getwenxuanurl answers synchronously, so last() is read without await.
        Answers answers = call("getwenxuanurl", "[{userId:'7', username:'reader', appkey:'KEY9', appsec:'SEC', CRYPT_KEY:'"
                + key + "', IV:'" + iv + "'}]");
        String answer = answers.last().getStrMessage();
        assertTrue(answer, answer.startsWith("params=") && answer.contains("&sign="));
        // substring(7) skips "params=" (7 characters). The part before "&sign=" is URL-decoded
        // back to the Base64 ciphertext.
        String q = URLDecoder.decode(answer.substring(7, answer.indexOf("&sign=")), "UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
        String plain = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(q)), StandardCharsets.UTF_8);
        // The plaintext lists appkey, appsec, timestamp, userID and userName in that fixed order,
        // with keys spelled differently from the input. The timestamp is current time, so any
        // digits match.
        assertTrue(plain, plain.matches("appkey=KEY9&appsec=SEC&timestamp=\\d+&userID=7&userName=reader"));
        StringBuilder md5 = new StringBuilder();
        // The signature is the lowercase hex MD5 of the plaintext before encryption, 32
        // characters. "%02x" keeps leading zeros, so byte 0x0a becomes "0a".
        for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        // +6 skips "&sign=".
        assertEquals(md5.toString(), answer.substring(answer.indexOf("&sign=") + 6));

        // A 5-byte key is not a valid AES key length, so encryption fails and the plugin answers
        // ERROR with its fixed failure text.
        Answers failed = call("getwenxuanurl", "[{userId:'7', CRYPT_KEY:'short', IV:'" + iv + "'}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), failed.last().getStatus());
        assertEquals("加密失败", failed.last().getStrMessage());
    }

    @Test
    public void downloadApkAsksForStorageThenDownloadsWithProgressAndCheckApkInstallsTheFile() throws Exception {
        // 100,000 bytes from a Random seeded with 1 give repeatable content, large enough that at
        // least one progress answer arrives before the final one.
        byte[] apk = new byte[100_000];
        new java.util.Random(1).nextBytes(apk);
        Files.write(new File(folder.getRoot(), "app.apk").toPath(), apk);
        // The filename in P differs from the served name, showing that the saved file is named
        // from P.
        String args = "[{url:'" + server.url() + "files/app.apk', P:{filename:'app-2.apk'}}]";

        // Before downloading, the plugin asks for WRITE_EXTERNAL_STORAGE.
        Answers refused = call("downloadApk", args);
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestCode, false);
        // The sleep and idle give a download that wrongly started time to answer, so the emptiness
        // check below means something.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing is downloaded without the permission", refused.results.isEmpty());
        // A refusal is reported only by a toast; the callback gets no result.
        assertEquals("读写权限获取失败!", ShadowToast.getTextOfLatestToast());

        Answers answers = call("downloadApk", args);
        // The second call makes its own request, so its request code is read anew.
        answerPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowActivity.getLastRequestedPermission().requestCode, true);
        // Each await waits for one more answer. The loop stops once the latest message contains
        // "true", i.e. finish:true; progress messages carry finish:false and a number.
        for (int i = 0; i < 500 && (answers.results.isEmpty() || !answers.last().getMessage().contains("true")); i++) {
            await(answers, answers.results.size() + 1);
        }
        // Each message is JSON with finish, progress as a fraction where 1 means done, and the
        // saved filename.
        JSONObject finish = new JSONObject(answers.last().getMessage());
        assertTrue(finish.getBoolean("finish"));
        assertEquals(1, finish.getInt("progress"));
        assertEquals("app-2.apk", finish.getString("filename"));
        JSONObject first = new JSONObject(answers.results.get(0).getMessage());
        assertFalse(first.getBoolean("finish"));
        // Progress is a fraction between 0 and 1, not a percentage.
        assertTrue(first.getDouble("progress") > 0 && first.getDouble("progress") <= 1);

        // FileProvider keeps its roots in a static cache: on a device one process, here one per earlier test.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // checkApk locates the downloaded file by P.filename and starts an install intent for it.
        call("checkApk", "[{url:'', P:{filename:'app-2.apk'}}]");
        Intent install = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.norterix.rp.imagepicker.provider", install.getData().getAuthority());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file saved in the external Download directory appears under the provider path
        // /download.
        assertEquals("/download/app-2.apk", install.getData().getPath());
        // The saved bytes equal the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/app-2.apk").toPath()));

        // A download that fails is answered as failed.
        Answers failed = await(call("downloadApk", "[{url:'" + server.url() + "files/none.apk', P:{filename:'none.apk'}}]"), 1);
        // The server has no none.apk, so the download fails and is answered as ERROR.
        assertEquals(PluginResult.Status.ERROR.ordinal(), failed.last().getStatus());
    }

    @Test
    public void saveImageDownloadsTheImageIntoTheGallery() throws Exception {
        // A small byte array, compared byte for byte after saving.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(new File(folder.getRoot(), "cover.jpg").toPath(), image);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Fixes the id the shadow resolver gives the gallery insert, so the stream registered
        // below matches the URI the plugin writes to. With another id the bytes would go elsewhere
        // and the array check would fail.
        shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);

        // saveImage reports through toasts, not callback results, so the test waits for a toast.
        call("saveImage", "[{sessionid:'s1', userId:'7', url:'" + server.url() + "images/cover.jpg'}]");
        awaitToast("图片已保存到相册");
        assertArrayEquals(image, gallery.toByteArray());
        // The inserted gallery row declares image/jpeg as its MIME type.
        assertEquals("image/jpeg", shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.MIME_TYPE));

        // A path the server lacks ends in the failure toast.
        call("saveImage", "[{sessionid:'s1', userId:'7', url:'" + server.url() + "images/none.jpg'}]");
        awaitToast("图片保存失败");
    }

    @Test
    public void camerUtilWithTheCameraAllowedScansAndTheResultReachesThePage() throws Exception {
        // With CAMERA already granted, the scan starts at once without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("CamerUtil", "[]");
        ShadowActivity.IntentForResult scan = shadowActivity.getNextStartedActivityForResult();
        assertEquals(new ComponentName(activity, ScanActivity.class), scan.intent.getComponent());

        // The scan result is delivered to the activity and routed to the plugin that started the
        // scan, which hands it to the page.
        shadowActivity.receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "BOX-17").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        ShadowWebView webView = Shadow.extract(activity.getWindow().getDecorView().findViewById(100));
        // The page gets the scan text as a document event named scanresult, fired by loading a
        // javascript: URL, with the text quoted.
        assertEquals("javascript:cordova.fireDocumentEvent('scanresult',{text:\"BOX-17\"})", webView.getLastLoadedUrl());

        // The plugin's own permission callback, with the one permission it asks for.
        plugin.onRequestPermissionResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant delivered straight to the plugin with request code 10 also starts the scan.
        assertEquals(new ComponentName(activity, ScanActivity.class), shadowActivity.getNextStartedActivity().getComponent());
    }

    @Test
    public void camerUtilAsksAFirstTimeUserForTheCamera() throws Exception {
        // Without a prior refusal, the plugin requests CAMERA with code 10 and shows a
        // PermissionsDialog while asking.
        call("CamerUtil", "[]");
        assertEquals(10, shadowActivity.getLastRequestedPermission().requestCode);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionsDialog);
    }

    @Test
    public void camerUtilAsksForTheCameraAndSendsARefusedUserToTheSettings() throws Exception {
        PackageManager pm = activity.getPackageManager();
        // Rationale true means the user refused before. The plugin still asks, and its explanation
        // dialog stays up until the answer.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        call("CamerUtil", "[]");
        assertEquals(10, shadowActivity.getLastRequestedPermission().requestCode);
        PermissionsDialog explained = (PermissionsDialog) ShadowDialog.getLatestDialog();
        assertTrue(explained.isShowing());
        // Any answer closes the dialog, and a grant starts the scan.
        answerPermission(Manifest.permission.CAMERA, 10, true);
        assertFalse(explained.isShowing());
        assertEquals(new ComponentName(activity, ScanActivity.class), shadowActivity.getNextStartedActivity().getComponent());

        // Undoes the grant recorded by answerPermission above.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        call("CamerUtil", "[]");
        answerPermission(Manifest.permission.CAMERA, 10, false);
        // A refusal gives a toast and starts nothing.
        assertEquals("你拒绝了权限申请，无法打开相机功能。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowActivity.getNextStartedActivity());

        // Denied with rationale false is the state in which Android no longer shows the request.
        // The plugin then offers a dialog whose positive button opens this app's details page in
        // Settings.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        call("CamerUtil", "[]");
        AlertDialog toSettings = (AlertDialog) ShadowDialog.getLatestDialog();
        toSettings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowActivity.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.norterix.rp", settings.getDataString());
    }

    @Test
    public void mediaUtilAnswersTheRecordAudioPermission() throws Exception {
        // With MODIFY_AUDIO_SETTINGS already granted, the request names RECORD_AUDIO alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        Answers answers = call("MediaUtil", "[]");
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // A denial answers ERROR with key "error"; a later grant with the same request code
        // answers OK with key "success" on the same callback.
        answerPermission(Manifest.permission.RECORD_AUDIO, request.requestCode, false);
        assertEquals(PluginResult.Status.ERROR.ordinal(), answers.last().getStatus());
        assertEquals("error", new JSONObject(answers.last().getStrMessage()).getString("key"));

        answerPermission(Manifest.permission.RECORD_AUDIO, request.requestCode, true);
        assertEquals(PluginResult.Status.OK.ordinal(), answers.last().getStatus());
        assertEquals("success", new JSONObject(answers.last().getStrMessage()).getString("key"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void audioplayOpensThePlayerOnTheListAndGetplayIdAnswersItsState() throws Exception {
        // index arrives as the string '1'. The time lengths use both m:ss and h:mm:ss forms, and
        // one item has empty author and picture fields.
        call("audioplay", "[{data:[{voice_id:'v1', voice_name:'One', voice_time_length:'01:05', voice_file_url:'a/1.mp3', author_name:'',"
                + " opus_pic_url:''}, {voice_id:'v2', voice_name:'Two', voice_time_length:'1:02:03', voice_file_url:'a/2.mp3',"
                + " author_name:'Li', opus_pic_url:'p/2.jpg'}], index:'1', url:'" + server.url() + "', picurl:'p/list.jpg',"
                + " sessionid:'s1', userId:'7', source_name:'Book', source_id:'b9', pinglun_num:3, zan_num:5, openurl:'o', hasPraise:true}]");
        Intent intent = shadowActivity.getNextStartedActivity();
        assertEquals(new ComponentName(activity, MusicActivty.class), intent.getComponent());
        // The whole list travels as one Serializable extra under "mediallist".
        List<MediaItem> items = (List<MediaItem>) intent.getSerializableExtra("mediallist");
        assertEquals(2, items.size());
        assertEquals("v2", items.get(1).getId());
        // The string index '1' becomes int extra 1, and voice_id is taken from that item, "v2".
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals("v2", intent.getStringExtra("voice_id"));
        assertEquals(5, intent.getIntExtra("zan_num", -1));

        // getplayId has a state to report only after the player activity is created from this
        // intent. Its position comes back as the string "1".
        Robolectric.buildActivity(MusicActivty.class, intent).setup();
        JSONObject state = new JSONObject(call("getplayId", "[]").last().getStrMessage());
        assertEquals("v2", state.getString("voice_id"));
        assertEquals("b9", state.getString("source_id"));
        assertEquals("1", state.getString("position"));
    }

    @Test
    public void openYouGuAndFenxiangOpenTheirScreensWithTheUsersData() throws Exception {
        // With activityId, the string '12' becomes int extra 12 and the DATA extra holds the
        // userId.
        call("openYouGu", "[{headImgUrl:'h.png', userId:'7', userName:'reader', userSex:'1', sessionid:'s1', share:'1', activityId:'12'}]");
        Intent activityPage = shadowActivity.getNextStartedActivity();
        assertEquals(new ComponentName(activity, WebViewActivity.class), activityPage.getComponent());
        assertEquals("7", activityPage.getStringExtra(Config.DATA));
        assertEquals(12, activityPage.getIntExtra(Config.ACTIVITY_ID, -1));
        // Without activityId, the share value is passed under the SHARED extra instead.
        call("openYouGu", "[{headImgUrl:'h.png', userId:'7', userName:'reader', userSex:'1', sessionid:'s1', share:'1'}]");
        Intent home = shadowActivity.getNextStartedActivity();
        assertEquals(new ComponentName(activity, WebViewActivity.class), home.getComponent());
        assertEquals("1", home.getStringExtra(Config.SHARED));

        // fenxiang passes its fields on as extras under the same names.
        call("fenxiang", "[{ImgUrl:'i.png', userId:'7', sessionid:'s1', title:'T', content:'C', openurl:'o'}]");
        Intent share = shadowActivity.getNextStartedActivity();
        assertEquals(new ComponentName(activity, ShareBoardActivity.class), share.getComponent());
        assertEquals("T", share.getStringExtra("title"));
        assertEquals("o", share.getStringExtra("openurl"));
    }

    @Test
    public void theSdksShareIsHandedOnToTheShareBoard() {
        // The start is checked right after posting, so the plugin's subscriber runs on the posting
        // thread and turns the event into a share board start.
        EventBus.getDefault().post(new SharedEvent("t", "c", "http://127.0.0.1/i.png", "2"));
        Intent next = shadowActivity.getNextStartedActivity();
        assertEquals(ShareBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t", next.getStringExtra("title"));
        assertEquals("c", next.getStringExtra("content"));
        assertEquals("http://127.0.0.1/i.png", next.getStringExtra("ImgUrl"));
    }

    @Test
    public void callPayAndUpdateHuaWeiOpenTheAppOrTheStore() throws Exception {
        PackageManager pm = activity.getPackageManager();
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // An installed package with a MAIN/LAUNCHER activity. The pay action for this payWay
        // starts that launcher activity.
        shadowOf(pm).installPackage(weixin);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
        call("callPay", "[{payWay:'myWeiXinPay'}]");
        // The start goes through the application context, so it is read from the application
        // shadow.
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        call("callPay", "[{payWay:'myAlibabaPay'}]");
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.eg.android.AlipayGphone", market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());

        // Opens a store page through an ACTION_VIEW intent whose URI scheme is hiapplink.
        call("updateHuaWei", "[{url:'u'}]");
        Intent store = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("hiapplink", store.getData().getScheme());
    }

    @Test
    public void openTaobaoStartsAnExportedComponentOrAnswersTheMessage() throws Exception {
        ComponentName shop = new ComponentName("com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
        ActivityInfo welcome = new ActivityInfo();
        welcome.packageName = shop.getPackageName();
        welcome.name = shop.getClassName();
        // Only an exported activity in an installed package counts as available.
        welcome.exported = true;
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = shop.getPackageName();
        taobao.activities = new ActivityInfo[]{welcome};
        shadowOf(activity.getPackageManager()).installPackage(taobao);
        // The component named by className and classNameValue is started with url as its data, and
        // the call answers OK.
        Answers opened = await(call("openTaobao", "[{url:'taobao://item?id=1', className:'com.taobao.taobao',"
                + " classNameValue:'com.taobao.tao.welcome.Welcome', message:'no app'}]"), 1);
        assertEquals(PluginResult.Status.OK.ordinal(), opened.last().getStatus());
        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals(shop, started.getComponent());
        assertEquals("taobao://item?id=1", started.getDataString());

        // A class not in the package is answered as ERROR carrying the message from the arguments.
        Answers missing = await(call("openTaobao", "[{url:'taobao://item?id=1', className:'com.taobao.taobao',"
                + " classNameValue:'com.taobao.Missing', message:'no app'}]"), 1);
        assertEquals(PluginResult.Status.ERROR.ordinal(), missing.last().getStatus());
        assertEquals("no app", missing.last().getStrMessage());
    }
}
