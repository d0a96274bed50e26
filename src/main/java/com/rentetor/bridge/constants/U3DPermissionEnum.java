/*
 * Maps Unity's permission numbers to Android permission names, filled once at class load: 1
 * camera, 2 microphone, 3 read and 4 write external storage.
 */
package com.rentetor.bridge.constants;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

/**
 * Unity端的权限编号 -> Android权限
 */
public class U3DPermissionEnum {
    /**
     * Keys are Short, so a lookup must pass a short; an Integer key never matches.
     */
    public static final Map<Short, String> pM = new HashMap<>();

    static {
        //头像拍照
        pM.put((short) 1, Manifest.permission.CAMERA);
        //语音房间
        pM.put((short) 2, Manifest.permission.RECORD_AUDIO);
        //相册
        pM.put((short) 3, Manifest.permission.READ_EXTERNAL_STORAGE);
        //更新下载
        pM.put((short) 4, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
