/*
 * Robolectric checks that the app's Application registers itself with both SDK layers, and that
 * SDKManager.init, once given an activity, sets up the bill server address.
 */
package com.rentetor.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.rentetor.multisdklibrary.sdk.MultiApplication;
import com.rentetor.sdk.application.UniuApplication;
import com.zenvivia.gat.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SdkInitTest extends AppTestBase {

    @Test
    public void applicationHandsItselfToTheAdapter() {
        assertSame(RuntimeEnvironment.getApplication(), MultiApplication.getInstance());
        assertSame(MultiApplication.getInstance(), UniuApplication.app);
    }

    @Test
    public void initBuildsTheChannelOnTheActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The SDK is given the activity before init runs.
        SDKManager.getSDKInterface().setmContext(activity);
        SDKManager.init();
        // Loopback port 18480 is the same host the update URLs in SplashActivityTest use.
        assertEquals("http://127.0.0.1:18480/bill/", SDKManager.GetBillServer());
    }
}
