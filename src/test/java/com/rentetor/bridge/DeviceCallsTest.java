/*
 * Robolectric tests of device features reached through SDKManager in the main host. They cover
 * copying text to the clipboard, vibrating, and picking an avatar from the camera or the photo
 * library, which must be scaled, saved and reported back by message.
 */
package com.rentetor.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.rentetor.multisdklibrary.sdk.utils.PhotoActivity;
import com.zenvivia.gat.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class DeviceCallsTest extends AppTestBase {

    @Test
    public void clipboardAndVibration() {
        initApp();
        SDKManager.copyToClipboard("text");
        // The copy may land after the call returns, so the clipboard is polled.
        waitUntil(() -> ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertEquals("text", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        SDKManager.ScreenShark(300);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern {0, 300}: no delay, then vibrate for the 300 ms passed in.
        assertArrayEquals(new long[]{0, 300}, shadowOf(vibrator).getPattern());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    /** PhotoActivity opened by the call, with the device's answer to what it asked for. */
    private PhotoActivity pick(boolean camera, int resultCode, Intent answer) {
        if (camera) {
            // These arguments reappear below: "Avatar" and "OnPhoto" in the message, "head" and
            // "me.png" in the saved path, and 64 as the width.
            SDKManager.SettingAvaterFromCamera("Avatar", "OnPhoto", "head", "me.png", 64);
        } else {
            SDKManager.SettingAvaterFromPhotoLibrary("Avatar", "OnPhoto", "head", "me.png", 64);
        }
        PhotoActivity photo = next(main, PhotoActivity.class);
        // This is the intent PhotoActivity started for a result; receiveResult feeds the given
        // code and data back to PhotoActivity.
        Intent asked = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.getAction());
        shadowOf(photo).receiveResult(asked, resultCode, answer);
        return photo;
    }

    private void assertSavedAndSent(Activity photo) {
        // Saved under the app's external files directory, using the folder and file name passed
        // in.
        File saved = new File(photo.getExternalFilesDir(null), "head/me.png");
        assertEquals("Avatar.OnPhoto: " + saved.getAbsolutePath(), unityMessages().get(unityMessages().size() - 1));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the image size, so no pixels are loaded.
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(64, size.outWidth);
        assertTrue(photo.isFinishing());
    }

    @Test
    public void cameraPhotoIsScaledSavedAndSent() {
        initApp();
        Bitmap shot = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // A 200x150 bitmap returned in the "data" extra, as a camera thumbnail is, must be scaled
        // down to width 64.
        assertSavedAndSent(pick(true, Activity.RESULT_OK, new Intent().putExtra("data", shot)));
    }

    @Test
    public void albumPhotoIsScaledSavedAndSent() throws Exception {
        initApp();
        File picked = new File(main.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 120x90 PNG picked by file Uri must also end up 64 wide.
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertSavedAndSent(pick(false, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))));
    }

    @Test
    public void cancelledPickSendsNothing() {
        initApp();
        PhotoActivity photo = pick(false, Activity.RESULT_CANCELED, null);
        assertTrue(photo.isFinishing());
        // A cancelled pick still finishes PhotoActivity but sends no Avatar message.
        assertTrue(unityMessages().stream().noneMatch(m -> m.startsWith("Avatar.")));
    }
}
