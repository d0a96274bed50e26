/*
 * Builds an encrypted token for a given app, user and lifetime, returning it with an error code
 * instead of throwing. generateToken04 validates the inputs, writes the claims as JSON and
 * encrypts them with the secret as the AES key under a random IV. It then packs the expiry, the IV
 * and the ciphertext into one Base64 string.
 */
package com.rentetor.sdk.zego;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 生成语音房间的token04："04" + Base64(过期时间8字节、IV长度2字节、IV、密文长度2字节、密文)，
 * 密文是用密钥以AES/CBC/PKCS5Padding加密的JSON（app_id、user_id、payload等）。与 ZegoGetToken.decryptToken 对应。
 */
public class TokenServerAssistant {
    /**
     * When true, every generateToken04 call prints its outcome to standard output.
     */
    public static boolean VERBOSE = false;

    public enum ErrorCode {
        SUCCESS,
        ILLEGAL_APP_ID,
        ILLEGAL_USER_ID,
        ILLEGAL_SECRET,
        ILLEGAL_EFFECTIVE_TIME,
        OTHER
    }

    public static class ErrorInfo {
        public ErrorCode code;
        public String message;

        ErrorInfo(ErrorCode code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class TokenInfo {
        /**
         * Stays empty unless generation succeeded; error is set on every path.
         */
        public String data = "";
        public ErrorInfo error;
    }

    public static TokenInfo generateToken04(long appId, String userId, String secret, int effectiveTimeInSeconds, String payload) {
        TokenInfo token = new TokenInfo();
        // The checks run in this order and only the first failure is reported, so appId 0 with an
        // empty userId yields ILLEGAL_APP_ID.
        if (appId <= 0) {
            token.error = new ErrorInfo(ErrorCode.ILLEGAL_APP_ID, "appId must be positive");
        } else if (userId == null || userId.isEmpty()) {
            token.error = new ErrorInfo(ErrorCode.ILLEGAL_USER_ID, "userId is empty");
        } else if (secret == null || secret.length() != 32) {
            token.error = new ErrorInfo(ErrorCode.ILLEGAL_SECRET, "secret must be 32 characters");
        } else if (effectiveTimeInSeconds <= 0) {
            token.error = new ErrorInfo(ErrorCode.ILLEGAL_EFFECTIVE_TIME, "effective time must be positive");
        } else {
            try {
                SecureRandom random = new SecureRandom();
                long now = System.currentTimeMillis() / 1000;
                // Both times are seconds since the epoch: now 1,000,000 with 3600 seconds gives
                // expire 1,003,600.
                long expire = now + effectiveTimeInSeconds;
                JSONObject json = new JSONObject();
                json.put("app_id", appId);
                json.put("user_id", userId);
                json.put("nonce", random.nextInt());
                json.put("ctime", now);
                json.put("expire", expire);
                json.put("payload", payload == null ? "" : payload);

                // Each token gets a fresh random IV, so equal inputs encrypt differently.
                byte[] iv = new byte[16];
                random.nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
                byte[] encrypted = cipher.doFinal(json.toString().getBytes("UTF-8"));

                // The layout is 8 + 2 + 16 + 2 + n bytes; PKCS5 padding rounds the JSON up to a
                // multiple of 16, so 100 bytes of JSON give n = 112 and a 140-byte buffer.
                ByteBuffer buffer = ByteBuffer.allocate(8 + 2 + iv.length + 2 + encrypted.length).order(ByteOrder.BIG_ENDIAN);
                buffer.putLong(expire);
                buffer.putShort((short) iv.length);
                buffer.put(iv);
                buffer.putShort((short) encrypted.length);
                buffer.put(encrypted);
                // The "04" prefix is plain text placed ahead of the Base64.
                token.data = "04" + Base64.getEncoder().encodeToString(buffer.array());
                token.error = new ErrorInfo(ErrorCode.SUCCESS, "");
            } catch (Exception e) {
                token.error = new ErrorInfo(ErrorCode.OTHER, e.toString());
            }
        }
        if (VERBOSE) {
            System.out.println("generateToken04 result: " + token.error.code + " " + token.error.message);
        }
        return token;
    }
}
