/*
 * Splash screen set up through the hooks of SplashScreenActivity: a white background, the logo
 * image, app name and slogan in a fixed colour and size, and MainActivity as the screen that
 * follows. onCreate also initialises the ad configuration centre from EnvConfig once the base
 * class's own setup has run.
 */
package com.elrara.apps.vtr.splashscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.config.EnvConfig;
import com.elrara.apps.vtr.main.MainActivity;
import com.elrara.dsp.dtdsp.DspAdConfigCenter;
import com.obrabex.libs.matrixspalshscreen.SplashScreenActivity;

/**
 * 欢迎页
 */
public class WelcomeActivity  extends SplashScreenActivity {
    @Override
    protected Class<?> getNextActivityClass() {
        return MainActivity.class;
    }

    @Override
    protected void setupDefaultLayout(RelativeLayout rootLayout) {
        rootLayout.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void setupLogo(ImageView logoView) {
        logoView.setImageResource(R.drawable.icon_welcome_logo);
    }

    /**
     * Left empty, so the first logo view keeps whatever the base class gives it.
     */
    @Override
    protected void setupFirstLogo(ImageView firstLogoView) {
    }

    @Override
    protected void setupAppName(TextView appNameView) {
        appNameView.setText(R.string.app_name);
        appNameView.setTextColor(getResources().getColor(R.color.text1));
        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it a second time.
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xl));
    }

    @Override
    protected void setupSlogan(TextView sloganView) {
        sloganView.setText(R.string.slogan);
        sloganView.setTextColor(getResources().getColor(R.color.text1));
        sloganView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_xl));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after super.onCreate; the second argument is true for any envIndex other than 0.
        super.onCreate(savedInstanceState);
        // 初始化广告配置中心
        DspAdConfigCenter.init(getApplicationContext(), EnvConfig.envIndex != 0, EnvConfig.enabled);
    }
}
