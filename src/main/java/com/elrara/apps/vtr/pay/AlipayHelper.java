/*
 * Runs an Alipay payment off the UI thread and reports the outcome on the thread that called pay.
 * pay creates a Handler on the caller's looper and starts a thread that runs the blocking
 * PayTask.payV2. The result map is posted back tagged 33, and the handler calls onSuccess with the
 * result string or onFailure. A null callback is allowed and skipped.
 */
package com.elrara.apps.vtr.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayHelper {
    public static final void pay(final Activity activity, final String orderInfo, final PayCallback callback) {
        // Bound to the calling thread's looper, so pay must be called from a thread with a looper,
        // normally the UI thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 33:
                        Map<String, String> payResult = (Map<String, String>)msg.obj;
                        String resultStatus = payResult.get("resultStatus");
                        String payResultStr = payResult.get("result");
                        //判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            if(callback != null){
                                callback.onSuccess(payResultStr);
                            }
                        } else {
                            if(callback != null){
                                callback.onFailure();
                            }
                        }
                        break;
                }
            }
        };
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                //v2.0接口
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 33;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public interface PayCallback{
        void onSuccess(String result);
        void onFailure();
    }
}
