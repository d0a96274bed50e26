package com.rentetor.sdk.thrid.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.rentetor.bridge.SDKManager;
import com.zenvivia.gat.AppTestBase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ShareTest extends AppTestBase {
    private static final String MEDIA = "http://127.0.0.1:18480/media/";

    private static String shared(int type, String url) {
        ShadowLog.clear();
        SDKManager.share((short) type, url);
        waitUntil(() -> unityMessage("SharedCallback") != null);
        return unityMessage("SharedCallback");
    }

    @Test
    public void imageFileAndImageUrlAreSharedAsPhotos() throws Exception {
        initApp();
        File image = new File(main.getFilesDir(), "shot.png");
        Files.copy(Paths.get("stubs/server/standin/data/share.png"), image.toPath());
        assertEquals("success", shared(1, image.getPath()));
        assertNotNull(((SharePhotoContent) ShareDialog.getLastShown()).getPhotos().get(0).getBitmap());
        assertEquals("success", shared(2, MEDIA + "share.png"));
        assertNotNull(((SharePhotoContent) ShareDialog.getLastShown()).getPhotos().get(0).getBitmap());
    }

    @Test
    public void cancelledOrFailedDialogReportsFailed() {
        initApp();
        ShareDialog.setNextAction("cancel");
        assertEquals("failed", shared(2, MEDIA + "share.png"));
        ShareDialog.setNextAction("error");
        assertEquals("failed", shared(2, MEDIA + "share.png"));
    }

    @Test
    public void videoUrlIsDownloadedAndSharedAsVideo() {
        initApp();
        assertEquals("success", shared(3, MEDIA + "share.mp4"));
        Uri local = ((ShareVideoContent) ShareDialog.getLastShown()).getVideo().getLocalUrl();
        assertEquals(24, new File(local.getPath()).length());
    }

    @Test
    public void emptyUrlReachesNothing() throws Exception {
        initApp();
        SDKManager.share((short) 1, "");
        waitSeconds(0.5);
        assertNull(ShareDialog.getLastShown());
        assertTrue(unityMessage("SharedCallback") == null);
    }
}
