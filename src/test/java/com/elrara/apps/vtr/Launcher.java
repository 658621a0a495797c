package com.elrara.apps.vtr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as the host would: the stand-in server, the Application from the
 * manifest, the launcher activity and each activity started after it (splash, main screen), then
 * each argument (a vtr:// link) opened from the main screen through DeepLinkRouter. After each
 * screen it prints the visible texts and writes target/screens/NN-Name.png.
 */
public class Launcher {
    private static final String LINKS = "launcher.links";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // links come as arguments, or as -Dlinks="..." (Maven's exec.args would also reach the aapt step)
        System.setProperty(LINKS, args.length > 0 ? String.join("\n", args) : System.getProperty("links", "").replace(' ', '\n'));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        private int screens;

        @Test
        public void run() throws Exception {
            StubServer.start();
            Activity splash = TestApp.launch();
            show(splash);
            shadowOf(Looper.getMainLooper()).idleFor(TestApp.SPLASH_DELAY);
            Activity main = TestApp.next(splash);
            show(main);
            for (String link : System.getProperty(LINKS, "").split("\n")) {
                if (link.isEmpty()) {
                    continue;
                }
                System.out.println("== open " + link);
                DeepLinkRouter.openUrl(main, link);
                Activity next = TestApp.next(main);
                show(next != null ? next : main);
            }
        }

        /** Lets the screen's loads answer and 1 s pass, then prints its texts and writes its PNG. */
        private void show(Activity activity) throws Exception {
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
            System.out.println("== screen " + name);
            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            File dir = new File("target/screens");
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            // The first draw lets scrolls in progress (a pager's page change) reach their end.
            decor.draw(new Canvas(bitmap));
            bitmap.eraseColor(0);
            decor.draw(new Canvas(bitmap));
            File png = new File(dir, name + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (" + png.getPath() + ")");
        }

        private static void printTexts(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    System.out.println("   " + text.toString().trim().replace('\n', ' '));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
