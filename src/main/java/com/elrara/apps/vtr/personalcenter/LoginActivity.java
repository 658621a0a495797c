package com.elrara.apps.vtr.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.browser.BrowserActivity;
import com.elrara.apps.vtr.config.ServerConfig;
import com.elrara.libs.login.DTLoginActivity;

public class LoginActivity extends DTLoginActivity {    

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected int getLogoRes() {
        return R.drawable.login_logo;
    }

    @Override
    protected void showAgreement() {
        // The address is absolute, so H5Activity does not prefix it again as long as
        // ServerConfig.baseUrl starts with "http".
        String url = ServerConfig.baseUrl + "/agreement.html";
        BrowserActivity.start(this, "用户协议", url);
    }

    @Override
    protected int getSinaLoginRes() {
        return R.drawable.common_btn_login_sina;
    }

    @Override
    protected int getTencentLoginRes() {
        return R.drawable.common_btn_login_tencent;
    }

    @Override
    protected String getExtraText() {
        return null;
    }

	@Override
	protected View createCopyrightView() {
		// Inflating with a null parent ignores the layout_* attributes on the layout's root until
		// the view is added to a parent.
		return LayoutInflater.from(this).inflate(R.layout.view_login_copyright, null);
	}

}
