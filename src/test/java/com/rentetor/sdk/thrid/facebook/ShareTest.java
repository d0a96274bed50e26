/*
 * Shares through the bridge and checks two things: the SharedCallback answer sent to Unity, and
 * the content the Facebook share dialog last showed. As these tests use them, type 1 shares a
 * local image file, type 2 an image URL and type 3 a video URL; the URLs point at the local server
 * under MEDIA. ShareDialog's static settings make a share post, cancel, error or refuse a content
 * type.
 */
package com.rentetor.sdk.thrid.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.rentetor.bridge.SDKManager;
import com.rentetor.sdk.callback.ShareCallback;
import com.zenvivia.gat.AppTestBase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class ShareTest extends AppTestBase {
    private static final String MEDIA = "http://127.0.0.1:18480/media/";

    private static String shared(int type, String url) {
        // Clearing the log first makes unityMessage see only this share's answer, not one left by
        // an earlier call.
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
        // A non-null bitmap shows the image was loaded into pixels, both from the copied file here
        // and from the downloaded URL below.
        assertNotNull(((SharePhotoContent) ShareDialog.getLastShown()).getPhotos().get(0).getBitmap());
        assertEquals("success", shared(2, MEDIA + "share.png"));
        assertNotNull(((SharePhotoContent) ShareDialog.getLastShown()).getPhotos().get(0).getBitmap());
    }

    @Test
    public void shareThatCannotFinishReportsFailed() {
        initApp();
        ShareDialog.setNextAction("cancel");
        assertEquals("failed", shared(2, MEDIA + "share.png"));
        ShareDialog.setNextAction("error");
        assertEquals("failed", shared(2, MEDIA + "share.png"));
        assertEquals("failed", shared(2, MEDIA + "missing.png"));
        // From here the dialog refuses photo content, so the same image share now fails.
        ShareDialog.setCannotShow(SharePhotoContent.class);
        assertEquals("failed", shared(2, MEDIA + "share.png"));
        ShareDialog.setCannotShow(ShareVideoContent.class);
        assertEquals("failed", shared(3, MEDIA + "share.mp4"));
        // The refused video never became the shown content, so the last content is still a photo.
        assertTrue(ShareDialog.getLastShown() instanceof SharePhotoContent);
    }

    @Test
    public void shareFromANewActivityShowsThereOnceTheFirstIsGone() {
        // A one-element array lets the anonymous callback store a result the test can read.
        String[] result = new String[1];
        ShareCallback callback = new ShareCallback() {
            @Override
            public void shareSuccess() {
                result[0] = "success";
            }

            @Override
            public void shareFailed() {
                result[0] = "failed";
            }
        };
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        FacebookShare.getInstance().shareImage(first.get(), MEDIA + "share.png", callback);
        waitUntil(() -> "success".equals(result[0]));
        // The first activity is destroyed before the second share, and that share must still
        // succeed on the newly set-up one.
        first.pause().stop().destroy();
        // Cleared so the wait below ends only on the second share's answer.
        result[0] = null;
        FacebookShare.getInstance().shareImage(Robolectric.setupActivity(Activity.class), MEDIA + "share.png", callback);
        waitUntil(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    @Test
    public void videoUrlIsDownloadedAndSharedAsVideo() {
        initApp();
        assertEquals("success", shared(3, MEDIA + "share.mp4"));
        Uri local = ((ShareVideoContent) ShareDialog.getLastShown()).getVideo().getLocalUrl();
        // The video is read back from a local path, so it was downloaded first; its size must
        // match a fixed byte count.
        assertEquals(24, new File(local.getPath()).length());
    }

    @Test
    public void emptyUrlReachesNothing() throws Exception {
        initApp();
        SDKManager.share((short) 1, "");
        // With nothing to wait for, half a second of real and looper time lets any share or
        // callback appear.
        waitSeconds(0.5);
        assertNull(ShareDialog.getLastShown());
        assertTrue(unityMessage("SharedCallback") == null);
    }
}
