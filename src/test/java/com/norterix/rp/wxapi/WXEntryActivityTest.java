/*
 * Robolectric tests for WXEntryActivity: each test builds the activity through its full lifecycle
 * and hands it a WeChat request or response. It then checks the URL loaded into the view with id
 * 100, whether the activity is finishing, or the latest toast. The two helpers build a
 * ShowMessageFromWX request that carries a given messageExt, and read back the URL that was
 * loaded.
 */
package com.norterix.rp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norterix.rp.ui.MainActivity;
import com.norterix.rp.util.SharePreUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static ShowMessageFromWX.Req showMessage(String ext) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = ext;
        return req;
    }

    private static String loadedUrl(Activity activity) {
        // Gives null when the activity has no view with id 100, so an activity that finished
        // without loading a page reads as null instead of throwing. Otherwise it gives the URL
        // last passed to that WebView, as its shadow records it.
        return activity.findViewById(100) == null ? null
                : ((ShadowWebView) Shadow.extract(activity.findViewById(100))).getLastLoadedUrl();
    }

    @Test
    public void aMessageFromWeChatOpensTheStartPageWithItsDataButNotOnARootedDevice() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        activity.onReq(showMessage("bookid=7"));
        assertEquals("file:///android_asset/www/startPage.html?openurl=true&bookid=7", loadedUrl(activity));
        assertFalse(activity.isFinishing());

        // Build tags that contain test-keys are what this half of the test treats as a rooted
        // device. The activity built after this is expected to finish and load nothing.
        ShadowBuild.setTags("release-keys,test-keys");
        WXEntryActivity rooted = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        rooted.onReq(showMessage("bookid=7"));
        assertTrue(rooted.isFinishing());
        assertNull(loadedUrl(rooted));
    }

    @Test
    public void theLauncherOpenedAfterAMessageStillLoadsTheStartPage() {
        // The isFirst preference is set to false before MainActivity is built. The launcher is
        // then expected to load the bare start page, without the openurl and bookid query that the
        // earlier message produced.
        SharePreUtil.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onReq(showMessage("bookid=7"));
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("file:///android_asset/www/startPage.html", loadedUrl(launcher));
    }

    @Test
    public void aShareAnswerIsToldAndCloses() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A response with its fields left at their defaults is expected to show the success toast
        // and close the activity.
        activity.onResp(new SendMessageToWX.Resp());
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
