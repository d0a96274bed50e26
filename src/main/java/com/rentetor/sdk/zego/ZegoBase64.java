package com.rentetor.sdk.zego;

import android.util.Base64;

/**
 * 与 java.util.Base64 用法相同的Base64编解码（基于android.util.Base64，低版本系统可用）
 */
public class ZegoBase64 {
    private static final Decoder DECODER = new Decoder();
    private static final Encoder ENCODER = new Encoder();

    public static Decoder getDecoder() {
        return DECODER;
    }

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static class Decoder {
        public byte[] decode(byte[] src) {
            return Base64.decode(src, Base64.NO_WRAP);
        }
    }

    public static class Encoder {
        public String encodeToString(byte[] src) {
            return Base64.encodeToString(src, Base64.NO_WRAP);
        }
    }
}
