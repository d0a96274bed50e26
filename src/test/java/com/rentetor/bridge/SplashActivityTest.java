/*
 * Robolectric tests of SplashActivity's update check. It fetches an update file from a local
 * server and finds the entry for this channel, or else the "self" entry. It then either opens
 * MainActivity with the launch intent's data or shows an update prompt. Confirming the prompt asks
 * for storage if needed, downloads the listed APK through DownloadManager, shows its progress and
 * starts the installer; failures show a network error toast.
 */
package com.rentetor.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvivia.gat.AppTestBase;
import com.zenvivia.sea.MainActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

public class SplashActivityTest extends AppTestBase {

    /**
     * Lists only version 1.4 for channel com.zenvivia.gat, the app's own package, and the tests
     * expect the update prompt with this file.
     */
    private static final String NO_1_3 = "{\"issdkcheckupdate\":true,\"androidupdate\":[{\"channel\":\"com.zenvivia.gat\","
            + "\"url\":\"http://127.0.0.1:18480/update/gat.apk\",\"version\":[\"1.4\"]}]}";

    /**
     * Set by confirmedDownload so the download tests can inspect it.
     */
    private SplashActivity splash;

    private Intent openedAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("data", "pullup-7")).setup().get();
        // The next activity starts only after the update file has been fetched, so the test polls
        // for it.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void listedVersionOpensTheRealActivityWithThePullupData() {
        Intent next = openedAfterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pullup-7", next.getStringExtra("data"));
    }

    @Test
    public void noConfigForThisChannelStillOpensTheGame() {
        server.setUpdateFile("{\"issdkcheckupdate\":true,\"androidupdate\":[{\"channel\":\"com.other.game\","
                + "\"url\":\"http://127.0.0.1:18480/update/other.apk\",\"version\":[\"1.3\"]}]}");
        // A file that lists only another channel does not block the game.
        assertEquals(MainActivity.class.getName(), openedAfterSplash().getComponent().getClassName());
    }

    @Test
    public void quotedAnswerWithoutThisVersionAsksToUpdate() {
        // This is the same JSON sent as one quoted JSON string with a leading byte order mark. The
        // splash must strip both to read it, and then finds no entry for its version.
        server.setUpdateFile("\uFEFF\"{\\\"issdkcheckupdate\\\":true,\\\"androidupdate\\\":[{\\\"channel\\\":\\\"com.zenvivia.gat\\\","
                + "\\\"url\\\":\\\"http://127.0.0.1:18480/update/gat.apk\\\",\\\"version\\\":[\\\"1.4\\\"]}]}\"");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Declining the update kills the process without opening the game.
        press(alert("当前版本过低，点击确定前往更新。"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void selfChannelDecidesWhenThisChannelIsNotListed() {
        // The "self" entry lists only 1.2; with no entry for this channel, that list decides the
        // case and brings up the prompt.
        server.setUpdateFile("{\"issdkcheckupdate\":true,\"androidupdate\":[{\"channel\":\"self\","
                + "\"url\":\"http://127.0.0.1:18480/update/gat.apk\",\"version\":[\"1.2\"]}]}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(alert("当前版本过低，点击确定前往更新。"));
    }

    /** The update confirmed with storage granted; the download has its first quarter. */
    private DownloadManager.Request confirmedDownload() {
        server.setUpdateFile(NO_1_3);
        // With storage granted and mounted, confirming starts the download at once instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, Downloads is inside the external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) splash.getSystemService(DownloadManager.class));
        DownloadManager.Request request;
        // Robolectric's download queries wait on this lock: the first report waits for the size a device would
        // know by then, and for a title, without which Robolectric's cursor fails
        synchronized (ShadowDownloadManager.class) {
            press(alert("当前版本过低，点击确定前往更新。"), AlertDialog.BUTTON_POSITIVE);
            // The first queued request is the APK download.
            request = downloads.getRequest(0);
            request.setTitle("xinwu.apk");
            // 500 of 2000 bytes is the 25% the download tests assert.
            shadowOf(request).setTotalSize(2000);
            shadowOf(request).setBytesSoFar(500);
        }
        return request;
    }

    @Test
    public void confirmDownloadsTheListedApkShowsItsProgressAndInstallsIt() {
        DownloadManager.Request request = confirmedDownload();
        assertEquals("http://127.0.0.1:18480/update/gat.apk", shadowOf(request).getUri().toString());
        // Saved as xinwu.apk in the public Download directory.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/xinwu.apk"));
        // The text comes from 500 / 2000 = 25%; the test polls until the screen shows it.
        waitUntil(() -> "25%".equals(((TextView) view(splash, "progress")).getText().toString()));
        assertEquals(25, ((ProgressBar) view(splash, "pb_update")).getProgress());
        assertTrue(view(splash, "ll_content").isShown());
        // Reporting all 2000 bytes completes the download and triggers the install.
        shadowOf(request).setBytesSoFar(2000);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // At this API level the APK is shared through the app's FileProvider as a content Uri.
        assertEquals("content://com.zenvivia.gat.fileprovider/download/xinwu.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadSaysTheNetworkFailed() {
        DownloadManager.Request request = confirmedDownload();
        // A failed status must end in the network error toast, with no install started.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        waitUntil(() -> "网络异常，请重启游戏".equals(toast()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void apkInstalledBelowAndroid7IsNotLeftWritableByOthers() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forces API 23 through reflection; the finally block restores the real level so later
        // tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            DownloadManager.Request request = confirmedDownload();
            Path apk = Paths.get(shadowOf(request).getDestination().getPath());
            // The file gets content and owner-only permissions before completion, so any widening
            // seen afterwards comes from the splash.
            Files.write(apk, new byte[]{1});
            Files.setPosixFilePermissions(apk, PosixFilePermissions.fromString("rw-------"));
            shadowOf(request).setBytesSoFar(2000);
            waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            // Below Android 7 the installer gets a plain file Uri and has to read the file
            // directly, hence others-read without others-write.
            assertEquals(Uri.fromFile(apk.toFile()), shadowOf(splash).getNextStartedActivity().getData());
            // The permission change may come after the install intent, so the test polls for it.
            waitUntil(() -> permissions(apk).contains(PosixFilePermission.OTHERS_READ));
            assertFalse(permissions(apk).contains(PosixFilePermission.OTHERS_WRITE));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Wraps the checked IOException so the call can sit inside waitUntil lambdas.
     */
    private static Set<PosixFilePermission> permissions(Path file) {
        try {
            return Files.getPosixFilePermissions(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void confirmWithoutStorageAsksAndADenialLeadsToTheAppSettings() {
        server.setUpdateFile(NO_1_3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        press(alert("当前版本过低，点击确定前往更新。"), AlertDialog.BUTTON_POSITIVE);
        // Storage was never granted in this test, so confirming requests it first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, a second prompt leads on confirm to this app's details page in system
        // settings.
        press(alert("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。"), AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zenvivia.gat", settings.getDataString());
    }

    @Test
    public void noServerSaysTheNetworkFailedAndStays() {
        // With the server stopped the fetch fails, so the splash shows the network error toast and
        // opens nothing.
        StandInServer.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> "网络异常，请重启游戏".equals(toast()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
