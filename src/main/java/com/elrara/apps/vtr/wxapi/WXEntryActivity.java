package com.elrara.apps.vtr.wxapi;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.weixin.WxResultActivity;

/**
 * WeChat's callback screen for login and share results (WeChat starts <package>.wxapi.WXEntryActivity).
 */
public class WXEntryActivity extends WxResultActivity {

    @Override
    protected String getAppId() {
        return getString(R.string.weixin_id);
    }
}
