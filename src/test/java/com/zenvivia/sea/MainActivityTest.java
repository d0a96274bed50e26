/*
 * Starts MainActivity without the initApp helper and presses init. It then waits until the product
 * maps are loaded and Unity has been sent the advertising id, and checks product 1001's SKU and
 * that SKU's price.
 */
package com.zenvivia.sea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rentetor.sdk.constants.Constant;
import com.zenvivia.gat.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void initLoadsTheProductMapsAndSendsTheAdvertisingId() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, "init");
        // The expected message is built from the id AdvertisingIdClient gives for this activity.
        String adid = "UniuSDK.sdkGetADID: " + AdvertisingIdClient.getAdvertisingIdInfo(main).getId();
        waitUntil(() -> Constant.googlePayMap != null && unityMessages().contains(adid));
        assertEquals("com.zenvivia.gat.gems30", Constant.googlePayMap.get("1001"));
        assertEquals("$0.99", Constant.googleAmountMap.get("com.zenvivia.gat.gems30"));
    }
}
