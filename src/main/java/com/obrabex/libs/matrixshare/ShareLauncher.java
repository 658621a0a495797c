/*
 * Opens a share board offering WeChat Moments, WeChat friend and QQ friend, in that order. Each
 * item wraps a strategy, and every strategy holds the same ShareContent. Each call builds a new
 * item list and a new ShareBoard and shows it right away. Tapping an item runs its strategy, which
 * then dismisses the board.
 */
package com.obrabex.libs.matrixshare;

import android.app.Activity;

import com.obrabex.libs.matrixshareboard.ShareBoard;
import com.obrabex.libs.matrixshareboard.ShareBoardItem;

import java.util.ArrayList;
import java.util.List;

public class ShareLauncher {
    
    public static void share(Activity activity, ShareContent shareContent) {
        List<ShareBoardItem> shareItemList = new ArrayList<ShareBoardItem>();
        shareItemList.add(new ShareBoardItem(
            "朋友圈", 
            R.drawable.matrixshare_weixin_line_selector, 
            new WeixinTimelineStrategy(shareContent)));
        shareItemList.add(new ShareBoardItem(
            "微信好友", 
            R.drawable.matrixshare_weixin_freind_selector, 
            new WeixinFriendStrategy(shareContent)));
        shareItemList.add(new ShareBoardItem(
            "QQ好友", 
            R.drawable.matrixshare_qq_selector, 
            new MatrixShareQQStrategy(shareContent)));
        ShareBoard shareBoard = new ShareBoard(
                activity,
                shareItemList);
        shareBoard.show();
    }
}
