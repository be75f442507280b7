/*
 * Drives the SDK's login screen, web host, request layer, dialogs and permission handling under
 * Robolectric against a local SdkServer. The server is started before each test and stopped after
 * it, and CoffeeConfig.BaseUrl is pointed at it so every request the app builds goes there.
 * Screens are opened through their own start helpers: a plain host Activity catches the Intent,
 * and the target is built from it. Background work is awaited with waitUntil, which steps the main
 * looper until a condition holds. post wraps RequestManager.httpRequest with a Heard listener that
 * records callback order, and assertError checks the failure sequence.
 */
package com.example.yougusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.yougusdk.bean.MusicType;
import com.example.yougusdk.bean.QrCodeBean;
import com.example.yougusdk.bean.SharedEvent;
import com.example.yougusdk.bean.WebContent;
import com.example.yougusdk.bean.RequestMusicType;
import com.example.yougusdk.presenter.ConfirmLoginPresenter;
import com.example.yougusdk.ui.ConfirmLoginActivity;
import com.example.yougusdk.ui.ProtocolActivity;
import com.example.yougusdk.ui.ReadingRecordActivity;
import com.example.yougusdk.widget.dialog.SimpleDialog;
import com.selvenor.base.IBaseActivity;
import com.selvenor.base.Result;
import com.selvenor.config.CoffeeConfig;
import com.selvenor.http.NetWorkCodeException;
import com.selvenor.http.ParamHelper;
import com.selvenor.http.RequestBuilder;
import com.selvenor.http.RequestManager;
import com.selvenor.http.rx.RxObservableListener;
import com.selvenor.http.rx.RxUtil;
import com.selvenor.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SdkServer;

/** The SDK's request framework, QR-code login, commitment page and dialogs, against the SDK server. */
@RunWith(RobolectricTestRunner.class)
public class SdkHostTest {
    private Application app;
    private SdkServer server;

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        new PublicParameters(app);
        // Port 0 lets the server take a free port, so url() is the only way to learn the address;
        // stub answers come from stubs/server/sdk and its store sits under the application's cache
        // folder.
        server = new SdkServer(0, new File("stubs/server/sdk"), new File(app.getCacheDir(), "sdk-store"));
        server.start();
        // BaseUrl is static and shared by every request, so it is set again for each test; a test
        // that redirects it is undone here on the next run.
        CoffeeConfig.BaseUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The main looper only runs queued work when the shadow is idled. Each turn advances its clock
     * 20 ms, running posts that have become due, then sleeps 10 ms so network and Rx threads make
     * real progress. The condition is checked first, so one that already holds returns at once;
     * after 20 s of wall time fail() throws and ends the test.
     */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of letting the loop run on
                // unchecked.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * start only receives a plain host, so the Intent it fired is taken back and used to build the
     * real screen; the activity therefore gets exactly the extras the helper put in.
     */
    private ConfirmLoginActivity openLogin(String qrCode) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmLoginActivity.Companion.start(host, new QrCodeBean(qrCode, 1, 0, "user7"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ConfirmLoginActivity.class, intent).setup().get();
    }

    /** Logs in with the code, waiting for the toast it ends with. */
    private ConfirmLoginActivity login(String qrCode) {
        // Clearing the toasts matters when a test logs in twice: without it the wait below would
        // be satisfied at once by the first login's toast.
        ShadowToast.reset();
        ConfirmLoginActivity activity = openLogin(qrCode);
        activity.findViewById(R.id.btnLogin).performClick();
        // The login ends with a toast whether it succeeds or the server refuses, so any toast
        // marks the answer's arrival.
        waitUntil("the login's answer", () -> ShadowToast.shownToastCount() > 0);
        return activity;
    }

    @Test
    public void loginWithAnIssuedCodeSucceedsOnce() {
        String code = server.issueQrCode();
        ConfirmLoginActivity activity = login(code);
        assertTrue(activity.mPresenter instanceof ConfirmLoginPresenter);
        assertEquals(app.getString(R.string.request_login_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The latest dialog is the loading dialog the login opened; after the answer it must no
        // longer be showing.
        assertFalse("the loading dialog is hidden", ShadowDialog.getLatestDialog().isShowing());

        // The code is used now: the server refuses it and its message is shown; the screen stays.
        activity = login(code);
        assertEquals("Unknown or used QR code", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginWithAnUnknownCodeShowsTheServersError() {
        ConfirmLoginActivity activity = login("no-such-code");
        assertEquals("Unknown or used QR code", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Cancelling sends no request and finishes the screen within the click, so no wait is
        // needed.
        activity.findViewById(R.id.btnCancelLogin).performClick();
        assertTrue(activity.isFinishing());
    }

    /** What a request's listener heard, in order. */
    private static class Heard<T> extends RxObservableListener<T> {
        /**
         * The callback names are kept in order so tests compare the whole sequence; data and error
         * keep the value from the last onNext and onError.
         */
        final List<String> calls = new ArrayList<>();
        T data;
        NetWorkCodeException.ResponseThrowable error;

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onNext(T data) {
            calls.add("next");
            this.data = data;
        }

        @Override
        public void onError(NetWorkCodeException.ResponseThrowable error) {
            calls.add("error");
            this.error = error;
        }

        @Override
        public void onComplete() {
            calls.add("complete");
        }
    }

    /**
     * The path is appended to BaseUrl, the body is serialised by ParamHelper, and transform names
     * the element type the answer is read into. Success and failure both end with onComplete, so
     * waiting for "complete" covers both; a request that never completes fails after 20 s.
     */
    private static <T> Heard<T> post(String path, Object body, Class<?> transform, RequestBuilder.ReqType type) {
        Heard<T> heard = new Heard<>();
        RequestManager.getInstance().httpRequest(new RequestBuilder<>(heard).setAppendUrl(path)
                .setTransformClass(transform).setRequestBody(ParamHelper.getOkHttpBody(body))
                .setHttpTypeAndReqType(RequestBuilder.HttpType.DEFAULT_POST, type));
        waitUntil(path, () -> heard.calls.contains("complete"));
        return heard;
    }

    private static void assertError(Heard<?> heard, int code, String message) {
        // A failure must give start, error and complete, with no onNext between them.
        assertEquals(List.of("start", "error", "complete"), heard.calls);
        assertEquals(code, heard.error.getCode());
        // Only the start of the message is fixed, because the framework may append detail; the
        // full message is the assertion text, so a mismatch shows it.
        assertTrue(heard.error.getMessage(), heard.error.getMessage().startsWith(message));
    }

    /** Takes the SharedEvents posted on EventBus. */
    public static class SharedEvents {
        final List<SharedEvent> events = new ArrayList<>();

        @Subscribe
        public void onShared(SharedEvent event) {
            events.add(event);
        }
    }

    @Test
    public void webHostLoadsTheUsersPageAndOpensEachScreen() throws IOException {
        Activity cordova = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(cordova, "user7", "Ann", "session-1", "http://127.0.0.1/a.png", "2");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(cordova).getNextStartedActivity()).setup().get();
        ShadowWebView page = shadowOf(web.webView);
        assertEquals(server.url() + "sdk/index.html?userId=user7&userName=Ann&headImgUrl=http%3A%2F%2F127.0.0.1%2Fa.png&share=2",
                page.getLastLoadedUrl());
        assertEquals("session-1", SpUtils.load("sessionId"));
        // The page is fetched from the server to confirm it calls the three bridge methods this
        // test then invokes directly.
        try (InputStream in = new URL(page.getLastLoadedUrl()).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("android.record(") && html.contains("android.scanLogin(") && html.contains("android.shared("));
        }

        // The bridge is registered on the WebView under the name "android", the object the page's
        // scripts call.
        JsInterface js = (JsInterface) page.getJavascriptInterface("android");
        js.record("{\"resourceId\":3,\"content\":\"Line one\",\"author\":\"Li Bai\",\"resName\":\"Night\",\"baseUserId\":\"user7\",\"isFreeReadRes\":0}");
        Intent record = shadowOf(web).getNextStartedActivity();
        assertEquals(ReadingRecordActivity.class.getName(), record.getComponent().getClassName());
        WebContent content = (WebContent) record.getSerializableExtra("data");
        assertEquals(3, content.getResourceId());
        assertEquals("Night", content.getResName());

        js.scanLogin("{\"qrCode\":\"abc\",\"dataType\":1,\"deviceId\":0,\"baseUserId\":\"user7\"}");
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals(ConfirmLoginActivity.class.getName(), login.getComponent().getClassName());
        // The comparison relies on QrCodeBean equality, so every field parsed from the JSON must
        // match.
        assertEquals(new QrCodeBean("abc", 1, 0, "user7"), login.getSerializableExtra("data"));

        SharedEvents shared = new SharedEvents();
        EventBus.getDefault().register(shared);
        // @Subscribe defaults to delivery on the posting thread, so the event is collected before
        // shared returns and before the subscriber is unregistered.
        js.shared("{\"title\":\"Night\",\"content\":\"My reading\",\"imageUrl\":null,\"shared\":\"2\"}");
        EventBus.getDefault().unregister(shared);
        assertEquals(List.of(new SharedEvent("Night", "My reading", null, "2")), shared.events);

        // This entry point takes an activity id and an empty head image; the empty value stays in
        // the URL as "headImgUrl=", and the id comes last.
        WebViewActivity.skipActivity(cordova, "user7", "Ann", "session-2", "", 12);
        web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(cordova).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().endsWith("&headImgUrl=&activityId=12"));
        assertEquals("session-2", SpUtils.load("sessionId"));
    }

    @Test
    public void answersAreReadByTheirTypeAndFailuresMappedToOnError() throws IOException {
        // No_CACHE_LIST with MusicType.class reads the answer's data as a list of MusicType; the
        // server's second type is "Calm".
        Heard<Result<List<MusicType>>> types = post("/v1/bgmusic/queryBgMusicType", new RequestMusicType(0, 1, 1000),
                MusicType.class, RequestBuilder.ReqType.No_CACHE_LIST);
        assertEquals(List.of("start", "next", "complete"), types.calls);
        assertTrue(types.data.isSuccessAndData());
        assertEquals("Calm", types.data.getData().get(1).getTypeName());

        // The server fails (a music query without a type): its own code and message.
        assertError(post("/v1/bgmusic/queryBgMusicsByType", new QrCodeBean("x", 1, 0, "u"), null,
                RequestBuilder.ReqType.NO_CACHE_MODEL), 500, "服务器内部错误-》java.lang.NullPointerException");
        // An HTTP error: a path the server does not have.
        assertError(post("/v1/nothing", new RequestMusicType(0, 1, 1), null, RequestBuilder.ReqType.NO_CACHE_MODEL),
                NetWorkCodeException.HTTP_ERROR, "找不到");
        // An answer that is not the server's JSON.
        assertError(post("/sdk/index.html", new RequestMusicType(0, 1, 1), null, RequestBuilder.ReqType.NO_CACHE_MODEL),
                NetWorkCodeException.PARSE_ERROR, "解析错误");
        // A network failure: nothing listens at the address.
        int port;
        // Binding port 0 and closing the socket at once yields a port where nothing listens, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // BaseUrl stays pointing at the dead port until the next @Before sets it again.
        CoffeeConfig.BaseUrl = "http://127.0.0.1:" + port + "/";
        assertError(post("/v1/bgmusic/queryBgMusicType", new RequestMusicType(0, 1, 1000), MusicType.class,
                RequestBuilder.ReqType.No_CACHE_LIST), NetWorkCodeException.NETWORD_ERROR, "连接失败");

        // Local work that fails keeps its local code through RxSubscriber.
        List<NetWorkCodeException.ResponseThrowable> local = new ArrayList<>();
        RxUtil rxUtil = new RxUtil();
        rxUtil.setIoListener(emitter -> {
            throw new IllegalStateException("disk full");
        });
        rxUtil.setMainListener(new RxUtil.MainListener<Object>() {
            @Override
            public void doInMain(Object mData) {
            }

            @Override
            public void onError(NetWorkCodeException.ResponseThrowable mError) {
                local.add(mError);
            }

            @Override
            public void onComplete() {
            }
        });
        // Getting the observer is what starts the IO work here; the thrown exception reaches
        // onError on the main listener, hence the wait below.
        rxUtil.getIODisposableObserver();
        waitUntil("the local error", () -> !local.isEmpty());
        // A thrown local exception is given UNKNOWN, not one of the network codes used above.
        assertEquals(NetWorkCodeException.UNKNOWN, local.get(0).getCode());
    }

    @Test
    public void commitmentPageShowsItsTextAndBackClosesIt() {
        Activity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        // Unlike the login screen, this page has no presenter.
        assertNull(((ProtocolActivity) activity).mPresenter);
        assertTrue(((TextView) activity.findViewById(R.id.tvContent)).getText().toString().startsWith("您承诺并保证"));
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void simpleDialogAnswersConfirmAndCancel() {
        Activity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        List<Integer> answers = new ArrayList<>();
        SimpleDialog.OnItemClickListener listener = answers::add;
        SimpleDialog dialog = SimpleDialog.SimpleDialogBuilder.Companion.aSimpleDialog(activity)
                .withTitle("Leave?").withSure("Yes").withCancel("No").withListener(listener).build();
        dialog.show();
        assertEquals("Leave?", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // Both buttons answer the same listener in click order, positive then negative; the second
        // click still reaches it after the first.
        dialog.findViewById(R.id.tvConfirm).performClick();
        dialog.findViewById(R.id.tvCancel).performClick();
        assertEquals(List.of(SimpleDialog.BTN_POSITIVE, SimpleDialog.BTN_NEGATIVE), answers);

        // Without withCancel the cancel button and its divider are hidden at build time, leaving
        // only the confirm button.
        dialog = SimpleDialog.SimpleDialogBuilder.Companion.aSimpleDialog(activity).withSure("OK").build();
        assertEquals(View.GONE, dialog.findViewById(R.id.tvCancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.viewLine).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvConfirm).getVisibility());
    }

    @Test
    public void permissionAnswersReachTheListener() {
        // ProtocolActivity serves as a concrete IBaseActivity for the permission flow.
        IBaseActivity<?> activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        List<String> heard = new ArrayList<>();
        IBaseActivity.OnPermissionRequestListener listener = new IBaseActivity.OnPermissionRequestListener() {
            @Override
            public void onSuccess() {
                heard.add("granted");
            }

            @Override
            public void onFailure(boolean isForever) {
                heard.add(isForever ? "refused for good" : "refused");
            }
        };
        int[] denied = {PackageManager.PERMISSION_DENIED};
        shadowOf(app).denyPermissions(mic);
        // The request goes out with code 1000, which the result calls below must repeat to reach
        // the listener.
        activity.askPermission(mic, listener);
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial while a rationale may still be shown counts as a plain refusal; with the
        // rationale off, the next denial is reported as refused for good.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(mic[0], true);
        activity.onRequestPermissionsResult(1000, mic, denied);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(mic[0], false);
        activity.onRequestPermissionsResult(1000, mic, denied);
        shadowOf(app).grantPermissions(mic);
        activity.onRequestPermissionsResult(1000, mic, new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission is granted by now, so asking again answers onSuccess directly without any
        // result call; that is the fourth "granted".
        activity.askPermission(mic, listener);
        assertEquals(List.of("refused", "refused for good", "granted", "granted"), heard);
    }
}
