// Stand-in for the Weibo SDK's IWeiboShareAPI implementation: plays the Weibo app. sendRequest
// posts the message and answers as Weibo does, by starting the sending activity again
// (SINGLE_TOP) with the answer in "_weibo_resp_errcode" (0: shared) and "_weibo_transaction";
// handleWeiboResponse reads that answer from the new intent and calls the handler.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

final class WeiboShareApi implements f {
    private static final String KEY_ERRCODE = "_weibo_resp_errcode";
    private static final String KEY_TRANSACTION = "_weibo_transaction";

    private final String appKey;

    WeiboShareApi(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public boolean a() {
        return !TextUtils.isEmpty(appKey);
    }

    @Override
    public boolean a(Intent intent, e.a handler) {
        if (intent == null || handler == null || !intent.hasExtra(KEY_ERRCODE)) {
            return false;
        }
        c response = new c();
        response.b = intent.getIntExtra(KEY_ERRCODE, 2);
        response.a = intent.getStringExtra(KEY_TRANSACTION);
        handler.a(response);
        return true;
    }

    @Override
    public boolean a(Activity activity, i request, com.sina.weibo.sdk.auth.a authInfo, String token,
            com.sina.weibo.sdk.auth.c listener) {
        if (activity == null || request == null || request.c == null) {
            return false;
        }
        boolean hasContent = request.c.a != null || request.c.b != null || request.c.c_3 != null;
        Intent answer = new Intent(activity, activity.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(KEY_ERRCODE, hasContent ? 0 : 2);
        answer.putExtra(KEY_TRANSACTION, request.a);
        activity.startActivity(answer);
        return true;
    }
}
