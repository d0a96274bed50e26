package com.rentetor.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;

import com.zenvivia.gat.AppTestBase;
import com.zenvivia.sea.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class SplashActivityTest extends AppTestBase {

    private Intent openedAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("data", "pullup-7")).setup().get();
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
        assertEquals(MainActivity.class.getName(), openedAfterSplash().getComponent().getClassName());
    }

    @Test
    public void quotedAnswerWithoutThisVersionAsksToUpdate() {
        server.setUpdateFile("\uFEFF\"{\\\"issdkcheckupdate\\\":true,\\\"androidupdate\\\":[{\\\"channel\\\":\\\"com.zenvivia.gat\\\","
                + "\\\"url\\\":\\\"http://127.0.0.1:18480/update/gat.apk\\\",\\\"version\\\":[\\\"1.4\\\"]}]}\"");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        press(alert("当前版本过低，点击确定前往更新。"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void selfChannelDecidesWhenThisChannelIsNotListed() {
        server.setUpdateFile("{\"issdkcheckupdate\":true,\"androidupdate\":[{\"channel\":\"self\","
                + "\"url\":\"http://127.0.0.1:18480/update/gat.apk\",\"version\":[\"1.2\"]}]}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(alert("当前版本过低，点击确定前往更新。"));
    }
}
