/*
 * Opens ShareBoardActivity with the extras the page's "fenxiang" sends and clicks its buttons,
 * checking what reached the share service through log entries under its tag.
 */
package com.norterix.rp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norterix.rp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The share board as the page's "fenxiang" opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShareBoardActivityTest {

    /**
     * setup() runs create, start and resume, so the board's buttons exist before clicking.
     */
    private ShareBoardActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareBoardActivity.class);
        intent.putExtra("ImgUrl", "http://127.0.0.1/p/cover.jpg");
        intent.putExtra("userId", "u1");
        intent.putExtra("sessionid", "s1");
        intent.putExtra("title", "唐诗");
        intent.putExtra("content", "春晓");
        intent.putExtra("openurl", "http://127.0.0.1/poems.html?id=9");
        return Robolectric.buildActivity(ShareBoardActivity.class, intent).setup().get();
    }

    @Test
    public void aTargetGetsTheItemHandedToTheShareServiceAndCancelSharesNothing() {
        ShareBoardActivity board = open();
        // A share target logs exactly one entry: the target name, title, content, image URL and
        // open URL joined by " | ". The board then finishes.
        board.findViewById(R.id.share_wechat_circle).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("UMShareAPI").size());
        assertEquals("not shared (stand-in): WEIXIN_CIRCLE 唐诗 | 春晓 | http://127.0.0.1/p/cover.jpg | http://127.0.0.1/poems.html?id=9",
                ShadowLog.getLogsForTag("UMShareAPI").get(0).msg);
        assertTrue(board.isFinishing());

        board = open();
        board.findViewById(R.id.share_cancel).performClick();
        // The log count is still 1 because ShadowLog keeps entries for the whole test; cancel
        // added none and only finished the board.
        assertEquals(1, ShadowLog.getLogsForTag("UMShareAPI").size());
        assertTrue(board.isFinishing());
    }
}
