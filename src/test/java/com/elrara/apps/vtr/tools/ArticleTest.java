package com.elrara.apps.vtr.tools;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.tools.app.cararticle.detail.ArticleDetailActivity;
import com.elrara.apps.vtr.main.tools.app.cararticle.detail.ShareJsBridge;
import com.elrara.apps.vtr.scroll.ScrollListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void pagesArticlesAndOpensOneWithItsCollectStateAndShare() throws Exception {
        Activity list = Tools.open("vtr://cararticle");
        StubServer server = TestApp.server();
        ListView rows = ((ScrollListView) list.findViewById(R.id.article_list_listview)).getRefreshableView();
        // the first page of ten, with the ad slot at index 4
        assertTrue(Tools.awaitRows(rows, 11));
        assertEquals("0", server.last("/v3/get_article_list.json").param("offset"));

        // the end of the list in view loads the next page from the offset the server gave
        Tools.layout(rows);
        assertTrue(Tools.awaitRows(rows, 21));
        // The second request carries offset 10, the size of the first page.
        assertEquals("10", server.last("/v3/get_article_list.json").param("offset"));

        // A fresh layout makes the newly loaded rows exist as children before the first one is
        // clicked.
        Tools.layout(rows);
        rows.getChildAt(0).performClick();
        Activity detail = TestApp.next(list);
        assertTrue(detail instanceof ArticleDetailActivity);
        WebView web = (WebView) detail.findViewById(R.id.article_detail_webview);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("http://news.example/article/1001.html", shadowWeb.getLastLoadedUrl());

        // once the page has loaded, the collect state is asked and the share button shows
        shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
        View share = detail.findViewById(R.id.article_detail_share_imagebtn);
        assertTrue(TestApp.await(() -> share.getVisibility() == View.VISIBLE));
        // The request path carries the article id 1001, matching the loaded URL.
        assertNotNull(server.last("/api/v1/user/0/articleCollect/1001"));

        // the page's share call opens the share board
        ((ShareJsBridge) shadowWeb.getJavascriptInterface("Android"))
                .Share("{\"desc\":\"新手上路\",\"image\":\"\",\"link\":\"http://news.example/article/1001.html\"}", 0);
        // Lets posted work run so the popup has been shown before it is read.
        TestApp.idle();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Tools.texts(board.getContentView()).contains("朋友圈"));
    }
}
