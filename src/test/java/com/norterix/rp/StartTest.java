/*
 * Robolectric tests of the app's start: the application object, the OkGo client setup, and the
 * launcher MainActivity loading its Cordova start page. The first test also checks the first-start
 * flag, the base URL and the two plugin entries, then draws the window into target/start.png. The
 * second test checks that building OkHttpUtil with false still installs a cookie jar on OkGo.
 */
package com.norterix.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.norterix.rp.business.definenetwork.OkHttpUtil;
import com.norterix.rp.ui.MainActivity;
import com.norterix.rp.util.SharePreUtil;
import com.selvenor.config.CoffeeConfig;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.OkHttpClient;

/** The start as Android runs it: MyApplication, then the launcher MainActivity; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstStartLoadsTheStartPageWithBothPlugins() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue("OkHttpUtil set OkGo up", OkGo.getInstance().getOkHttpClient().cookieJar() instanceof CookieJarImpl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The web view is looked up by id 100, and its Robolectric shadow records the last URL
        // loaded.
        String url = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(activity.getWindow().getDecorView().findViewById(100))).getLastLoadedUrl();
        System.out.println("Loaded page: " + url);
        assertEquals("file:///android_asset/www/startPage.html", url);
        // The flag reads true when absent, so false shows the first start has recorded itself.
        assertFalse(SharePreUtil.getBoolean(activity, "isFirst", true));
        assertEquals("http://127.0.0.1:18080/", CoffeeConfig.BaseUrl);

        // pluginEntries is private to CordovaActivity, so it is read by reflection.
        Field field = CordovaActivity.class.getDeclaredField("pluginEntries");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<PluginEntry> entries = (List<PluginEntry>) field.get(activity);
        StringBuilder plugins = new StringBuilder();
        for (PluginEntry entry : entries) {
            System.out.println("Plugin entry: " + entry.service + " -> " + entry.pluginClass);
            // Each entry is written as "service=class;", so the contains checks below match whole
            // pairs.
            plugins.append(entry.service).append('=').append(entry.pluginClass).append(';');
        }
        assertTrue(plugins.toString().contains("J0Reader=com.norterix.rp.plugin.J0Reader;"));
        assertTrue(plugins.toString().contains("NetWorkRequest=com.norterix.rp.plugin.NetWorkRequest;"));

        View view = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes the draw produce real pixels. The bitmap takes the decor
        // view's laid-out size, and the PNG is written relative to the working directory.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void withTheSystemTrustOkGoIsSetUpWithoutTheClientCertificate() {
        // A plain client is installed first, so the assertion can only pass if OkHttpUtil sets a
        // cookie jar again.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient());
        // Only the constructor's effect on OkGo is checked; the instance itself is discarded.
        new OkHttpUtil(RuntimeEnvironment.getApplication(), false, "none.bks", "");
        assertTrue(OkGo.getInstance().getOkHttpClient().cookieJar() instanceof CookieJarImpl);
    }
}
