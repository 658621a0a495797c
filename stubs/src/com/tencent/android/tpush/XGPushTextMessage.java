// Stand-in for the XG (Tencent) push SDK's XGPushTextMessage (a delivered text/pass-through message).
package com.tencent.android.tpush;

public class XGPushTextMessage {
    final String content;

    XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
