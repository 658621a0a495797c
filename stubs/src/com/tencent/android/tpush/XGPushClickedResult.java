// Stand-in for the XG (Tencent) push SDK's XGPushClickedResult: a click on a shown notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    XGPushClickedResult() {
    }
}
