/*
 * Tests sharing from an article page through to the result that reaches the command fragment
 * waiting on the host. The page's JS bridge opens the share board, and a cell tap starts a command
 * that launches the WeChat or QQ front screen for a result. Services.ForResult opens that screen
 * and hands its result back to the command, found by fragment tag. setUp opens a fresh article
 * page from the main screen as the host for every test, and commandWaiting reports whether a
 * command fragment is still attached. The insurance test adds its own command subclass that logs
 * callbacks to a static list.
 */
package com.elrara.apps.vtr.services;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.tools.app.cararticle.detail.ArticleDetailActivity;
import com.elrara.apps.vtr.main.tools.app.cararticle.detail.ShareJsBridge;
import com.obrabex.libs.insuranceShare.ShareActivity;
import com.obrabex.libs.insuranceShare.ShareActivityCmd;
import com.obrabex.libs.insuranceShare.ShareEntity;
import com.obrabex.libs.insuranceShare.ShareHelper;
import com.obrabex.libs.insuranceShare.SharePlatform;
import com.obrabex.libs.qq.QQEntranceActivity;
import com.obrabex.libs.weixin.LibShareEntranceActivity;
import com.obrabex.libs.weixin.entity.AbsWeixinShareEntity;
import com.obrabex.libs.weixin.entity.WeixinShareFactory;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share: the share board of MatrixLibHelper.showShare and the insurance share popup, through the
 * WeChat and QQ front screens and back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Share payload handed to the bridge as JSON; its link is the url the WeChat request must
     * carry as its webpage.
     */
    private static final String ARTICLE = "{\"desc\":\"雨天行车注意事项\",\"image\":\"http://static.example/images/vtr_icon.png\","
            + "\"link\":\"http://news.example/article/1.html\"}";

    /**
     * The article page built in setUp; every share in this class starts from it, and results
     * return to its fragment manager.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Services.clearLibraryState();
        // an article page, opened from the main screen as the article list opens it
        Activity main = TestApp.start();
        // Starting the article page with the main screen as context records the start on the main
        // screen, where TestApp.next picks it up and opens it.
        ArticleDetailActivity.start(main, "http://news.example/article/1.html", "1");
        host = TestApp.next(main);
    }

    /** The article page's share call (its JS bridge "Android"), then a tap on the board's cell. */
    private void shareFromPageTo(int cell, String label) {
        WebView page = (WebView) host.findViewById(R.id.article_detail_webview);
        ((ShareJsBridge) shadowOf(page).getJavascriptInterface("Android")).Share(ARTICLE, 0);
        // Runs the looper so anything the bridge call posted has run before the latest popup
        // window is read.
        TestApp.idle();
        PopupWindow board = shadowOf(Services.app()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        GridView cells = (GridView) board.getContentView().findViewById(R.id.matrixshare_dialog_gridview);
        // The board has three cells; the tests use cell 1 for WeChat friends and cell 2 for QQ,
        // and the label check ties each index to its platform.
        assertEquals(3, cells.getAdapter().getCount());
        // getView with no view to reuse builds the cell afresh; clicking it stands in for a tap on
        // the board.
        View item = cells.getAdapter().getView(cell, null, cells);
        assertEquals(label, ((TextView) item).getText().toString());
        item.performClick();
        // The tap closes the board before the share command takes over.
        assertFalse(board.isShowing());
    }

    private boolean commandWaiting(String cmdClass) {
        // Idles first so pending fragment additions or removals have run before the lookup by tag.
        TestApp.idle();
        return host.getFragmentManager().findFragmentByTag(cmdClass) != null;
    }

    @Test
    public void wechatFriendShareGoesThroughWeChatAndItsResultComesBack() throws Exception {
        shareFromPageTo(1, "微信好友");
        // the thumbnail loads, then the command starts WeChat's front screen for its result (the
        // article page's own start is still in the list until then)
        assertTrue(TestApp.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null
                && LibShareEntranceActivity.class.getName().equals(
                        shadowOf(host).peekNextStartedActivityForResult().intent.getComponent().getClassName())));
        // Consumes the next for-result start, which the await above made sure is WeChat's front
        // screen.
        Services.ForResult front = Services.openForResult(host);
        assertTrue(front.front.get() instanceof LibShareEntranceActivity);
        // Reads the WeChat request back from the entity in the start intent, to check its title,
        // thumbnail and webpage url.
        SendMessageToWX.Req sent = ((AbsWeixinShareEntity) front.intent.getSerializableExtra("share_entity")).getReq(false);
        assertEquals("违章查询", sent.message.title);
        assertNotNull(sent.message.thumbData);
        assertEquals("http://news.example/article/1.html", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);

        // WeChat answers through the app's WXEntryActivity, which hands it to the waiting front screen
        Activity entry = TestApp.open(shadowOf(front.front.get()).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        // The entry screen forwards the answer, which is delivered as a new intent to the
        // still-open front screen; that screen then finishes with result 100.
        front.front.newIntent(shadowOf(entry).getNextStartedActivity());
        assertTrue(front.front.get().isFinishing());
        assertEquals(100, shadowOf(front.front.get()).getResultCode()); // shared

        // The tag under which the WeChat share command waits; returnTo finds the command by this
        // tag rather than through Robolectric's receiveResult.
        String cmd = "com.obrabex.libs.matrixshare.MatrixShareWeixinStrategy$ShareCmd";
        assertTrue(commandWaiting(cmd));
        front.returnTo(host, cmd);
        // Once the result is handed back, the command fragment is gone, which shows the result was
        // consumed.
        assertFalse(commandWaiting(cmd));
    }

    @Test
    public void qqShareGoesThroughQQAndItsResultComesBack() throws Exception {
        shareFromPageTo(2, "QQ好友");
        // The QQ start comes asynchronously, so it is awaited before openForResult reads it.
        assertTrue(TestApp.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null));
        Services.ForResult front = Services.openForResult(host);
        assertTrue(front.front.get() instanceof QQEntranceActivity);
        // The QQ front screen finishes by itself; unlike WeChat, there is no entry screen to relay
        // an answer.
        assertTrue(TestApp.await(() -> front.front.get().isFinishing()));
        assertEquals(0, shadowOf(front.front.get()).getResultCode()); // shared

        String cmd = "com.obrabex.libs.matrixshare.MatrixShareQQStrategy$ShareCmd";
        assertTrue(commandWaiting(cmd));
        front.returnTo(host, cmd);
        assertFalse(commandWaiting(cmd));
    }

    /** The insurance screens' share command (ClaimsTitleFragment.ShareCmd, in the car-insurance area). */
    public static class InsuranceShareCmd extends ShareActivityCmd<Activity> {
        /**
         * Static and shared by all instances, so the insurance test clears it first and reads it
         * after the chain of results returns.
         */
        static final List<String> results = new ArrayList<>();

        @Override
        public void onSuccess(Activity activity, SharePlatform platform) {
            results.add("success " + platform);
        }

        @Override
        public void onFailure(Activity activity, SharePlatform platform) {
            results.add("failure " + platform);
        }

        @Override
        public void onCancel(Activity activity, SharePlatform platform) {
            results.add("cancel " + platform);
        }
    }

    @Test
    public void insuranceSharePopupSharesToQQThroughItsShareScreen() throws Exception {
        InsuranceShareCmd.results.clear();
        ShareHelper.shareActivity(host, new ShareEntity("车险理赔指南", "出险后三步走", "http://static.example/images/vtr_icon.png",
                "http://news.example/claims.html"), new InsuranceShareCmd());
        // The insurance popup is a dialog, located by its grid view's id.
        Dialog popup = Services.shownDialogWith(R.id.popwindow_share_gridview);
        GridView platforms = (GridView) popup.findViewById(R.id.popwindow_share_gridview);
        // QQ, Qzone, WeChat, timeline: the app gives QQ and WeChat ids, no Weibo key
        assertEquals(4, platforms.getAdapter().getCount());
        // Position 0 is QQ, as the label check confirms.
        View qq = platforms.getAdapter().getView(0, null, platforms);
        assertEquals("QQ好友", ((TextView) qq).getText().toString());
        qq.performClick();
        assertFalse(popup.isShowing());

        // Runs the looper so the share screen's start for a result is recorded before it is
        // opened.
        TestApp.idle();
        Services.ForResult shareScreen = Services.openForResult(host);
        assertTrue(shareScreen.front.get() instanceof ShareActivity);
        // Two levels deep: the host starts ShareActivity for a result, and ShareActivity starts
        // the QQ front screen for its own result.
        Services.ForResult qqFront = Services.openForResult(shareScreen.front.get());
        assertTrue(qqFront.front.get() instanceof QQEntranceActivity);
        assertTrue(TestApp.await(() -> qqFront.front.get().isFinishing()));
        // Results go back innermost first. The QQ result goes to the share screen's ShareQQCmd,
        // which finishes the share screen. The share screen's result then goes to the host's
        // command, which records success.
        qqFront.returnTo(shareScreen.front.get(), ShareActivity.ShareQQCmd.class.getName());
        assertTrue(shareScreen.front.get().isFinishing());
        shareScreen.returnTo(host, InsuranceShareCmd.class.getName());
        assertEquals(Collections.singletonList("success PLATFORM_QQ"), InsuranceShareCmd.results);
    }

    @Test
    public void overLongChineseDescriptionGivesNoWeChatEntity() {
        // 400 CJK characters: 1200 bytes in UTF-8, over the 1 KB limit though under 1024 characters
        String desc = new String(new char[400]).replace('\0', '违');
        // Passes a null thumbnail with the article's title and url, leaving the description's
        // length as the case under test.
        assertNull(WeixinShareFactory.createWebShareEntity("违章查询", desc, null, "http://news.example/article/1.html"));
    }
}
