package com.elrara.apps.vtr.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.MatrixHttpRequestConfig;
import com.obrabex.libs.matrixspalshscreen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchSplashTest {
    public static class S extends SplashScreenActivity {
        protected void setupLogo(ImageView v) {}
        protected void setupDefaultLayout(RelativeLayout v) {}
        protected void setupAppName(TextView v) {}
        protected void setupFirstLogo(ImageView v) {}
        protected void setupSlogan(TextView v) {}
        protected Class<?> getNextActivityClass() { return android.app.Activity.class; }
    }

    @Test
    public void splash() throws Exception {
        stubserver.StubServer server = stubserver.StubServer.start();
        HttpRequestBuilder.configure(MatrixHttpRequestConfig.Env.OFFICIAL, "http://service.example", "1001", false);
        BitmapLoaderConfig.init(RuntimeEnvironment.getApplication(), false);
        S s = Robolectric.buildActivity(S.class).setup().get();
        ImageView ad = s.findViewById(com.obrabex.libs.matrixspalshscreen.R.id.splash_advert_imageview);
        for (int i = 0; i < 100 && !ad.hasOnClickListeners(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("size=" + server.last("/mobi/v1/config/splash.json").param("size") + " host=" + server.last("/mobi/v1/config/splash.json").host);
        assertTrue(ad.hasOnClickListeners());
        ad.performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals("fromSplashScreen", next.getStringExtra("from"));
        System.out.println(next.getStringExtra("link"));
    }
}
