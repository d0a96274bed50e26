/*
 * Opens the camera or the image picker according to the type extra. On a result, it decodes the
 * returned bitmap, scales it to a square, writes it under the app's external files folder and
 * sends the file's absolute path to a Unity object's method. The activity finishes after every
 * result, whether the photo was saved or not, and failures are only logged.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 设置头像：拍照或从相册选图，按photoSize缩放后保存为 folderName/fileName，再把保存路径发给Unity
 */
public class PhotoActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other value, or no type extra at all, opens the picker instead of the camera.
        if ("TakePhoto".equals(getIntent().getStringExtra("type"))) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            try {
                Bitmap photo;
                if (requestCode == REQUEST_CAMERA) {
                    // With no output file requested, the camera returns only its small thumbnail
                    // in the data extra.
                    photo = (Bitmap) data.getExtras().get("data");
                } else {
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        photo = BitmapFactory.decodeStream(in);
                    }
                }
                savePhoto(photo);
            } catch (Exception e) {
                UniuSDkLoger.e("PhotoActivity", "save photo fail:" + e);
            }
        }
        finish();
    }

    private void savePhoto(Bitmap photo) throws Exception {
        Intent intent = getIntent();
        // Without photoSize the width is used, so a 640x480 picture becomes 640x640; both sides
        // get the same size, which stretches non-square images.
        int size = intent.getIntExtra("photoSize", photo.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(photo, size, size, true);
        File folder = new File(getExternalFilesDir(null), intent.getStringExtra("folderName"));
        folder.mkdirs();
        String fileName = intent.getStringExtra("fileName");
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A name ending in .png, in any letter case, is written as PNG and anything else as
            // JPEG; the quality of 100 only affects JPEG.
            scaled.compress(fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        UnityPlayer.UnitySendMessage(intent.getStringExtra("objectName"), intent.getStringExtra("funcName"), file.getAbsolutePath());
    }
}
