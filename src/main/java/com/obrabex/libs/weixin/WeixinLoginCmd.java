/*
 * Declares empty command bases for WeChat login, one bound to an activity and one to a fragment,
 * adding nothing to AbsActivityCmd and AbsFragmentCmd.
 */
package com.obrabex.libs.weixin;

import android.app.Activity;
import android.app.Fragment;

import com.obrabex.libs.common.invokeDelegation.AbsActivityCmd;
import com.obrabex.libs.common.invokeDelegation.AbsFragmentCmd;

public class WeixinLoginCmd {
    
    public static abstract class LoginActivityCmd<T extends Activity> extends AbsActivityCmd<T> {
        
    }
    
    public static abstract class LoginFragmentCmd<T extends Fragment> extends AbsFragmentCmd<T> {
        
    }
}
