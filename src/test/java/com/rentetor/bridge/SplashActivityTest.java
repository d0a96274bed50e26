package com.rentetor.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvivia.gat.AppTestBase;
import com.zenvivia.sea.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
