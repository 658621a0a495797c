package com.elrara.apps.vtr.services;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.DeepLinkRouter;
import com.obrabex.libs.matrixupgrade.UpgradeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upgrade: the main screen's start check and vtr://upgrade, the dialog, the APK download and its install
 * (vtr://download: home DeepLinkRouterTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Before
    public void setUp() throws Exception {
        Services.clearLibraryState();
        // Without a mounted state, the download step would see no external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its storage
    }

    /** Download ids the app recorded (DownloadHelper's own record). */
    private static List<Long> recordedDownloads() {
        // Keys have the form "download_id_" plus the numeric id, so "download_id_7" yields 7. Any
        // key in this file without that prefix would break the substring and parse.
        List<Long> ids = new ArrayList<>();
        for (String key : Services.app().getSharedPreferences("apk_download", Context.MODE_PRIVATE).getAll().keySet()) {
            ids.add(Long.parseLong(key.substring("download_id_".length())));
        }
        return ids;
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) Services.app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void startCheckOffersTheUpgradeAndTheDownloadedApkIsInstalled() throws Exception {
        StubServer server = TestApp.server();
        TestApp.start();
        assertTrue(TestApp.await(() -> Services.shownDialogWith(R.id.upgrade_ok_txt) != null));
        // The check sends the installed version 1.0, which is what the dialog's optional offer is
        // judged against.
        assertEquals("1.0", server.last("/mobi/v1/config/latest.json").param("version"));
        Dialog dialog = Services.shownDialogWith(R.id.upgrade_ok_txt);
        assertEquals("发现新版本 1.2", ((TextView) dialog.findViewById(R.id.upgrade_title_txt)).getText().toString());
        // 1.0 is not below the lowest version: optional, with the attached app offered
        assertEquals(View.GONE, dialog.findViewById(R.id.upgrade_force_txt).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_upgrade_attach).getVisibility());

        dialog.findViewById(R.id.upgrade_ok_txt).performClick();
        List<Long> ids = recordedDownloads();
        // One click queues two downloads: the new APK and the attached app offered in the dialog.
        assertEquals(2, ids.size());
        List<String> urls = new ArrayList<>();
        DownloadManager.Request apk = null;
        for (long id : ids) {
            DownloadManager.Request request = downloads().getRequest(id);
            urls.add(shadowOf(request).getUri().toString());
            // The APK request is picked out by its URL ending, because the order of keys from the
            // preferences map is not fixed.
            if (shadowOf(request).getUri().toString().endsWith("vtr-1.2.apk")) {
                apk = request;
            }
        }
        assertTrue(urls.contains("http://static.example/apk/carins-helper.apk"));
        assertNotNull(apk);
        long apkId = shadowOf(apk).getId();

        // the download arrives, then the host announces it
        Uri destination = shadowOf(apk).getDestination();
        File file = new File(destination.getPath());
        // Creates the file the download would have written, at the path the request named.
        file.getParentFile().mkdirs();
        // createNewFile returns false when the file is already there, hence the exists fallback.
        assertTrue(file.createNewFile() || file.exists());
        Services.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, apkId));
        // Runs the queued main-looper work, so the completion broadcast has been handled before
        // the started activity is read.
        TestApp.idle();
        Intent install = shadowOf(Services.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the same file the download request named as its
        // destination.
        assertEquals(file.getPath(), install.getData().getPath());
    }

    @Test
    public void cancelledUpgradeIsOfferedAgainByTheLink() throws Exception {
        Activity main = TestApp.start();
        assertTrue(TestApp.await(() -> Services.shownDialogWith(R.id.upgrade_cancel_txt) != null));
        Services.shownDialogWith(R.id.upgrade_cancel_txt).findViewById(R.id.upgrade_cancel_txt).performClick();
        // After the cancel tap, no shown dialog still contains the cancel view.
        assertNull(Services.shownDialogWith(R.id.upgrade_cancel_txt));
        // Cancelling queues no download, so the app's record stays empty.
        assertTrue(recordedDownloads().isEmpty());

        DeepLinkRouter.openUrl(main, "vtr://upgrade");
        assertTrue(TestApp.await(() -> Services.shownDialogWith(R.id.upgrade_ok_txt) != null));
    }

    @Test
    public void versionsAreComparedPartByPart() {
        // 1.2.10 is below 1.3: an optional upgrade, not "none"
        UpgradeInfo info = new UpgradeInfo("1.2.10", "1.0", "1.3", false, "", "", "", "", "");
        assertEquals(UpgradeInfo.UPGRADE_TYPE_UPGRADE, info.getUpgradeType());
    }
}
