/*
 * Maps a login error code to user-facing Chinese text. Codes 1, 100, 101 and 103 cover a wrong
 * phone or code, an expired code, a wrong code and requests sent too often; any other code falls
 * back to the network-problem message.
 */
package com.obrabex.libs.matrixlogin;

import android.content.Context;

class ErrorMessage {
    static String getErrorMessage(Context context,int errorCode){
        String message = "亲，你的网络不给力，请检查网络";
        switch(errorCode){
            case 1:
                message = "你的手机号或验证码不正确，请重试";
                break;
            case 100:
                message = "你的验证码已过期，请重新获取";
                break;
            case 101:
                message = "你的验证码不正确，请重试";
                break;
            case 103:
                message = "你的操作太频繁了，请稍后重试";
                break;
        }
        return message;
    }
}
