// Stand-in for the XG (Tencent) push SDK's XGPushRegisterResult: the result of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    XGPushRegisterResult() {
    }
}
